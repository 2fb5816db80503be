/*
 * Draws the post it reads from the hosting SquareDetailActivity, so it only works inside that
 * activity. Taps other than the voice note go to separate listener objects that are each given
 * this fragment. The package-visible methods and fields are what those objects can reach. At most
 * one AudioPlayTask lives in audioTask, and only onClick and onStop start or stop it.
 */
package com.solmera.owl.modules.main.square.detail;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.util.ToastUtils;
import com.solmera.framework.widget.AsyncImageView;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.R;
import com.solmera.owl.entity.SquareAddLikeEntity;
import com.solmera.owl.entity.SquareInfo;
import com.solmera.owl.modules.main.friend.FriendDetailActivity;
import com.solmera.owl.modules.main.game.GameDetailAc;
import com.solmera.owl.util.TimeFormatUtils;
import com.solmera.owl.util.audio.AudioPlayTask;

/**
 * The post at the top of the details: its author, theme or game, text, picture, voice note and
 * counts. The author opens their profile, the game starts (or opens its page when it is not on
 * the phone), the like count likes the post once, the voice plays (a second tap stops it) and a
 * tap on the picture loads the post's views again.
 */
public class SquareDetailHeaderViewFragment extends Fragment implements View.OnClickListener {
    /** The theme names of the posts whose packageName is "1" to "4". */
    private static final int[] THEME_TITLE_IDS = {R.string.square_one_zixun, R.string.square_one_bagua,
            R.string.square_one_joke, R.string.square_one_huodong};

    /**
     * Package-visible so the listener objects given this fragment can read the post and update the
     * counts and the voice views.
     */
    SquareInfo squareInfo;
    TextView commentCountView;
    TextView likeCountView;
    View voiceLoadingView;
    ImageView voicePlayView;
    private TextView nameView, appNameView, contentView, timeView, playText;
    private AsyncImageView faceView, imageView;
    private View playLayout;
    private AudioPlayTask audioTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast ties this fragment to SquareDetailActivity; in any other host it throws
        // ClassCastException.
        squareInfo = ((SquareDetailActivity) getActivity()).squareInfo;
        View view = inflater.inflate(R.layout.square_sendcomment_header, container, false);
        nameView = (TextView) view.findViewById(R.id.user_name);
        appNameView = (TextView) view.findViewById(R.id.app_name);
        contentView = (TextView) view.findViewById(R.id.topic_describle);
        timeView = (TextView) view.findViewById(R.id.topic_time);
        commentCountView = (TextView) view.findViewById(R.id.comment_tv);
        likeCountView = (TextView) view.findViewById(R.id.love_tv);
        faceView = (AsyncImageView) view.findViewById(R.id.user_face);
        imageView = (AsyncImageView) view.findViewById(R.id.image_src);
        playLayout = view.findViewById(R.id.play_lay);
        playText = (TextView) view.findViewById(R.id.play_text);
        voicePlayView = (ImageView) view.findViewById(R.id.play_icon);
        voiceLoadingView = view.findViewById(R.id.play_progress);

        nameView.setOnClickListener(new AuthorClickListener(this));
        faceView.setOnClickListener(new AuthorAvatarClickListener(this));
        appNameView.setOnClickListener(new LaunchAppClickListener(this));
        likeCountView.setOnClickListener(new LikeButtonClickListener(this));
        imageView.setOnClickListener(new HeaderRefreshClickListener(this));
        playLayout.setOnClickListener(this);
        // Fills the views before they are returned, so the post shows on first display.
        refresh();
        return view;
    }

    /**
     * Shows the post in the views.
     */
    void refresh() {
        nameView.setText("" + squareInfo.nickname);
        // A one-character packageName marks a theme: "3" gives index 2, the joke theme's title.
        // Longer names are real packages and show the app name.
        if (squareInfo.packageName != null && squareInfo.packageName.length() == 1) {
            appNameView.setText(THEME_TITLE_IDS[Integer.valueOf(squareInfo.packageName) - 1]);
        } else {
            appNameView.setText("" + squareInfo.appName);
        }
        contentView.setText("" + squareInfo.content);
        timeView.setText(TimeFormatUtils.formatTimeAgo(squareInfo.time, getActivity()));
        // Counts are turned into text first, because setText with a bare int would treat the
        // number as a string resource id.
        commentCountView.setText("" + squareInfo.commentCount);
        likeCountView.setText("" + squareInfo.likeCount);
        faceView.setUrl(squareInfo.getSamllFace());
        imageView.setUrl(squareInfo.getImageContent());
        // The length is shown with a trailing quote mark, e.g. 12 shows as 12". The play row is
        // hidden when the length is 0.
        playText.setText(squareInfo.audioLength + "\"");
        playLayout.setVisibility(squareInfo.audioLength > 0 ? View.VISIBLE : View.GONE);
    }

    void openUserProfile(int userId, String nickname) {
        Intent intent = new Intent(getActivity(), FriendDetailActivity.class);
        intent.putExtra("userID", userId);
        intent.putExtra("nickname", nickname);
        startActivity(intent);
    }

    /**
     * Themes ("1" to "4") are no apps. A game that is not on the phone opens its page instead.
     */
    void launchApp(String packageName) {
        // Null, empty and one-character names (the themes) open nothing.
        if (packageName == null || packageName.length() <= 1) {
            return;
        }
        // The launch intent is null when the package is not installed or has no launcher entry;
        // the game's page in this app opens instead.
        Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            intent = new Intent(getActivity(), GameDetailAc.class);
            intent.putExtra("packageName", packageName);
        }
        startActivity(intent);
    }

    /**
     * A post liked already is not liked again; the tap only says so.
     */
    void handleLikeClick() {
        if (squareInfo.isLike == 1) {
            ToastUtils.show(getActivity(), R.string.square_detail_liked_already);
        }
    }

    /**
     * LikeCallback shows the count the server gives back. The post counts as liked from now on,
     * so that a second tap sends nothing.
     */
    void sendLike() {
        HttpRequest request = new HttpRequest(ApiUrls.getInstance().gossipAddLike);
        request.addParam("userID", AppPrefs.getUserId(getActivity()));
        request.addParam("topicid", squareInfo.topicid);
        request.addParam("ownerID", squareInfo.ownerID);
        request.setListener(new LikeCallback(this).setBackType(SquareAddLikeEntity.class));
        request.start(getActivity());
        // Set when the request is started, before any answer arrives.
        squareInfo.isLike = 1;
    }

    /**
     * The voice note: a tap plays it, a tap while it plays stops it.
     */
    @Override
    public void onClick(View v) {
        // A running task means the voice is playing. The tap stops it and clears the task, so the
        // next tap starts a new one.
        if (audioTask != null && audioTask.getStatus() == AsyncTask.Status.RUNNING) {
            audioTask.cancelPlay();
            audioTask = null;
            return;
        }
        // An AsyncTask runs only once, so every play gets a new task and a finished one is simply
        // replaced.
        audioTask = new AudioPlayTask();
        audioTask.setListener(new VoicePlayListener(this));
        audioTask.execute(squareInfo);
    }

    @Override
    public void onStop() {
        // Leaving the screen stops the voice. The task is dropped in any state, so returning to
        // the screen starts playback afresh.
        if (audioTask != null && audioTask.getStatus() == AsyncTask.Status.RUNNING) {
            audioTask.cancelPlay();
        }
        audioTask = null;
        super.onStop();
    }
}
