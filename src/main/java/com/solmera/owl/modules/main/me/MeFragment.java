/*
 * Builds the "me" tab: a profile header filled from AppPrefs, menu rows that open other screens,
 * and badges for unread comments, game messages and private chats. On each resume it redraws the
 * header and, when a user id is stored, requests a summary from the moreMain endpoint.
 * MeMainEntityCallback hands a successful reply back to updateMessageCounts, which sets the row
 * badges, the hosting MainActivity's tab badge, and the change-password and new-message flags in
 * AppPrefs. The title bar's right slot becomes the feedback button once the base fragment calls
 * initRight.
 */
package com.solmera.owl.modules.main.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.widget.AsyncImageView;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.BaseFragment;
import com.solmera.owl.R;
import com.solmera.owl.db.GameInfoDao;
import com.solmera.owl.entity.MoreMainEntity;
import com.solmera.owl.modules.main.MainActivity;
import com.solmera.owl.modules.main.chat.PrivateLetterActivity;
import com.solmera.owl.modules.main.more.MoreMyCommentActivity;
import com.solmera.owl.modules.main.more.MorePersonalConfigActivity;
import com.solmera.owl.modules.main.more.ownerGame.OwnerGameActivity;

public class MeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Right-side title bar icon kept from initRight; it is given the feedback selector drawable
     * there.
     */
    private ImageView feedbackIcon = null;

    private View feedbackView = null;

    /**
     * Menu rows found in onCreateView; each is bound to this fragment's onClick, which chooses the
     * screen to open by view id.
     */
    private View meView = null;

    private View secretMailView = null;

    private View myGameView = null;

    private View myCommentView = null;

    private View systemConfigView = null;

    private AsyncImageView headerImage = null;

    private TextView nameText = null;
    private TextView accountText = null;
    /**
     * Badge labels; updateMessageCounts shows each one only when its count is above zero and sets
     * it to GONE otherwise.
     */
    private TextView gameMsgCountText = null;
    private TextView commentMsgCountText = null;
    private TextView secretChatCountText = null;

    @Override
    public void initMiddle(TextView titleTextView) {
        super.initMiddle(titleTextView);
        titleTextView.setText(R.string.me_me);
    }

    @Override
    public void initRight(ImageView rightImageView, TextView rightTextView, View rightView) {
        super.initRight(rightImageView, rightTextView, rightView);
        rightView.setVisibility(View.VISIBLE);
        // The click listener is attached to rightView as a whole, so feedbackView must be assigned
        // before bindFeedbackClick runs at the end of this method.
        this.feedbackIcon = rightImageView;
        rightImageView.setVisibility(View.VISIBLE);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText(R.string.feedback);
        this.feedbackView = rightView;
        rightImageView.setImageResource(R.drawable.me_feedback_selector);
        bindFeedbackClick();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.me_fragment_layout, null);
        meView = v.findViewById(R.id.me_me);
        secretMailView = v.findViewById(R.id.more_secret_maile);
        myGameView = v.findViewById(R.id.more_myGame);
        myCommentView = v.findViewById(R.id.more_myComment);
        systemConfigView = v.findViewById(R.id.more_systemConfig);

        // All five rows share this fragment as their listener, and onClick tells them apart by id.
        meView.setOnClickListener(this);
        secretMailView.setOnClickListener(this);
        myCommentView.setOnClickListener(this);
        myGameView.setOnClickListener(this);
        systemConfigView.setOnClickListener(this);

        // Header views used by refreshUserInfo; they are found here because onCreateView runs
        // before onResume calls that method.
        headerImage = (AsyncImageView) v.findViewById(R.id.me_me_header_imv);
        nameText = (TextView) v.findViewById(R.id.me_me_name_tv);
        accountText = (TextView) v.findViewById(R.id.me_me_account_tv);
        gameMsgCountText = (TextView) v.findViewById(R.id.new_my_game_msg_count);
        commentMsgCountText = (TextView) v.findViewById(R.id.new_my_comment_msg_count);
        secretChatCountText = (TextView) v.findViewById(R.id.me_secret_chat_count_tv);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 刷新用户信息
        refreshUserInfo();
        // A stored user id of zero or below is treated as signed out: no summary request is sent,
        // and the badges keep whatever they last showed.
        if (AppPrefs.getUserId(getActivity()) > 0) {
            loadMainEntity();
        }

    }

    private void loadMainEntity() {
        // The reply is parsed as MoreMainEntity and handed to MeMainEntityCallback, which calls
        // updateMessageCounts only when its ok field is 1.
        HttpRequest req = new HttpRequest(ApiUrls.getInstance().moreMain);
        req.setResponseHandler(new MeMainEntityCallback(MeFragment.this).setBackType(MoreMainEntity.class));
        req.start(getActivity());
    }


    /**
     * 刷新TAB未读数
     */
    private void updateTabBadge(MoreMainEntity result) {
        MainActivity activity = (MainActivity) getActivity();
        // getActivity() returns null when the fragment is not attached; the tab badge is then left
        // unchanged.
        if (activity == null) return;
        // Game messages are counted together with the games GameInfoDao reports as uninstalled, so
        // 0 messages and 2 uninstalled games still show the badge.
        if (result.commentCount > 0
                || result.gameMessageCount + GameInfoDao.getInstance(getActivity()).countUninstalledGames(getActivity()) > 0
                || result.chatMsgUnread > 0) {
            activity.setSetCountVisible(true);
        } else {
            activity.setSetCountVisible(false);
        }
    }

    /**
     * Called by MeMainEntityCallback after a successful reply. It updates the tab badge, the three
     * row badges and two AppPrefs flags from a single summary.
     */
    final void updateMessageCounts(MoreMainEntity result) {
        updateTabBadge(result);
        if (result.commentCount > 0) {
            commentMsgCountText.setVisibility(View.VISIBLE);
            // formatCount caps the label, so a count of 150 is shown as 99+.
            commentMsgCountText.setText(formatCount(result.commentCount));

        } else {
            commentMsgCountText.setVisibility(View.GONE);
        }
        // The uninstalled count comes from GameInfoDao for this test, for the label, and again for
        // needRemind below; for example, gameMessageCount 3 with 1 uninstalled game shows 4.
        if (result.gameMessageCount + GameInfoDao.getInstance(getActivity()).countUninstalledGames(getActivity()) > 0) {
            gameMsgCountText.setVisibility(View.VISIBLE);
            gameMsgCountText.setText(formatCount(result.gameMessageCount +
                            GameInfoDao.getInstance(getActivity()).countUninstalledGames(getActivity()))
            );
        } else {
            gameMsgCountText.setVisibility(View.GONE);
        }

        // Only a pwChange of exactly 0 stores false; any other value stores true.
        if (result.pwChange == 0) {
            AppPrefs.setChangePwd(false, getActivity());
        } else {
            AppPrefs.setChangePwd(true, getActivity());
        }

        if (result.chatMsgUnread > 0) {
            secretChatCountText.setVisibility(View.VISIBLE);
            // Unlike the other two badges, the chat count is not capped, so 120 is shown as 120.
            secretChatCountText.setText(result.chatMsgUnread + "");
        } else {
            secretChatCountText.setVisibility(View.GONE);
        }

        // 标签页新消息提醒
        int needRemind = result.commentCount + result.gameMessageCount + GameInfoDao.getInstance(getActivity()).countUninstalledGames(getActivity()) +
                result.chatMsgUnread;
        // needRemind sums the same four sources as the tab badge. For example, 1 comment + 0
        // messages + 0 uninstalled + 2 chats = 3, which stores the new-message flag as true. The
        // flag is written only while an activity is attached.
        MainActivity im = (MainActivity) getActivity();
        if (im != null) {
            if (needRemind > 0) {
                if (im != null) {
                    AppPrefs.setHasNewMsg(true, getActivity());
                }
            } else {
                if (im != null) {
                    AppPrefs.setHasNewMsg(false, getActivity());
                }
            }
        }
    }

    /**
     * Returns the count as text, or "99+" for anything above 99; a count of exactly 99 prints as
     * 99.
     */
    private String formatCount(int commentCount) {

        if (commentCount > 99) {
            return "99+";
        } else {
            return String.valueOf(commentCount);
        }
    }

    private void refreshUserInfo() {
        // A sex value of 1 picks default_head_small_ as the placeholder; any other value picks
        // default_head_women.
        if (AppPrefs.getSex(getActivity()) == 1) {
            headerImage.setDefaultImageResource(R.drawable.default_head_small_);
        } else {
            headerImage.setDefaultImageResource(R.drawable.default_head_women);
        }
        // ApiUrls turns the stored icon value into the small-icon URL.
        headerImage.setUrl(ApiUrls.getInstance().getUserIconSmallUrl(AppPrefs.getIcon(getActivity())));
        nameText.setText(AppPrefs.getNickname(getActivity()));
        accountText.setText("XY帐号：" + AppPrefs.getUsername(getActivity()));
    }

    private void bindFeedbackClick() {
        // Each call creates a new FeedbackClickListener, replacing any earlier listener on the
        // view.
        this.feedbackView.setOnClickListener(new FeedbackClickListener(this));
    }

    @Override
    public void onClick(View v) {
        // Ids not listed fall through to default and do nothing; the feedback view has its own
        // listener and never reaches this switch.
        switch (v.getId()) {

            case R.id.me_me:
                startActivity(new Intent(getActivity(), MorePersonalConfigActivity.class));
                break;
            case R.id.more_secret_maile:
                startActivity(new Intent(getActivity(), PrivateLetterActivity.class));
                break;
            case R.id.more_myGame:
                startActivity(new Intent(getActivity(), OwnerGameActivity.class));
                break;
            case R.id.more_myComment:
                startActivity(new Intent(getActivity(), MoreMyCommentActivity.class));
                break;
            // The more_systemConfig row opens MeSettingActivity here, and that screen reuses the
            // same id for its link to MoreSystemConfigActivity.
            case R.id.more_systemConfig:
                startActivity(new Intent(getActivity(), MeSettingActivity.class));
                break;

            default:
                break;
        }
    }

}
