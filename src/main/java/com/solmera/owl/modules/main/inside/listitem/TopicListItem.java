/*
 * Model and view binder for one topic row, used through the TopicHolder interface. getView
 * inflates or reuses a row, fills every child view from the TopicInfo and registers this object as
 * the click listener. onClick routes by view ID to the profile screen, the app detail screen, the
 * delete dialog or the comment popup. It also handles layout_love and layout_comment, IDs no row
 * view bound here carries; this item is handed to CommentPopupWindow at construction. The like and
 * delete requests go out from here, and their callbacks update the same TopicInfo or broadcast the
 * change.
 */
package com.solmera.owl.modules.main.inside.listitem;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.util.DensityUtils;
import com.solmera.framework.util.ToastUtils;
import com.solmera.framework.widget.AsyncImageView;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.Application;
import com.solmera.owl.R;
import com.solmera.owl.dialog.CommentPopupWindow;
import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.entity.BaseEntity;
import com.solmera.owl.entity.ImageContent;
import com.solmera.owl.entity.TopicInfo;
import com.solmera.owl.entity.TopicLikeEntity;
import com.solmera.owl.modules.main.MainActivity;
import com.solmera.owl.modules.main.friend.FriendDetailActivity;
import com.solmera.owl.modules.main.game.GameDetailAc;
import com.solmera.owl.modules.main.inside.InsideFragment;
import com.solmera.owl.modules.main.inside.UnReadMessageActivity;
import com.solmera.owl.util.TimeFormatUtils;
import com.solmera.owl.util.HighlightLinkMovementMethod;
import com.solmera.sdk.utils.DeviceInfo;

public class TopicListItem implements View.OnClickListener, TopicHolder {

    /**
     * Shared with the callbacks: they read themeID, and LikeCallback2 changes this object in
     * place.
     */
    TopicInfo topic;
    /**
     * Stays null when the constructor gets a null context; the layout_enter, layout_love and
     * layout_comment branches of onClick use it.
     */
    CommentPopupWindow popupWindow;

    public TopicListItem(TopicInfo topic, Context context) {
        this.topic = topic;
        if (context != null) {
            this.popupWindow = new CommentPopupWindow(context, this);
        }
    }

    @Override
    public View getView(final Context context, LayoutInflater inflater, View conView) {
        TopicViewHolder viewHolder = null;
        // A null conView means a fresh row: it is inflated, and its child views are cached in a
        // TopicViewHolder stored as the tag. A recycled row gets its holder back from the tag.
        // Because rows are reused, each section below sets visibility in both branches so nothing
        // from a previous topic shows through.
        if (conView == null) {
            viewHolder = new TopicViewHolder();
            conView = inflater.inflate(R.layout.inside_list_item_new, null);
            viewHolder.gameIconView = (AsyncImageView) (conView.findViewById(R.id.game_icon));
            viewHolder.gameIconView.setDefaultImageResource(R.drawable.default_app_head_small);
            viewHolder.tipView = (TextView) conView.findViewById(R.id.zaiwan_tip);
            viewHolder.userFaceView = (AsyncImageView) conView.findViewById(R.id.user_face);
            viewHolder.userFaceView.setDefaultImageResource(R.drawable.default_avatar);
            viewHolder.userNameView = (TextView) conView.findViewById(R.id.user_name);
            viewHolder.appNameView = (TextView) conView.findViewById(R.id.app_name);
            viewHolder.describeView = (TextView) conView.findViewById(R.id.topic_describle);
            viewHolder.timeView = (TextView) conView.findViewById(R.id.topic_time);
            viewHolder.deleteView = (TextView) conView.findViewById(R.id.topic_delete);
            viewHolder.topicAtMineView = (TextView) conView.findViewById(R.id.topic_at_mine);
            viewHolder.atInfoView = (TextView) conView.findViewById(R.id.tex_at_info);
            viewHolder.likerInfoView = (TextView) conView.findViewById(R.id.tex_liker_info);
            viewHolder.enterLayout = conView.findViewById(R.id.layout_enter);

            viewHolder.imageView = (AsyncImageView) conView.findViewById(R.id.image_src);
            conView.setTag(viewHolder);
        } else {
            viewHolder = (TopicViewHolder) conView.getTag();
        }

        // display gameIconView
        if(TextUtils.isEmpty(topic.packageName)){
            viewHolder.gameIconView.setVisibility(View.GONE);
            viewHolder.tipView.setVisibility(View.GONE);
        }else {
            viewHolder.gameIconView.setVisibility(View.VISIBLE);
            viewHolder.gameIconView.setUrl(topic.getSmallIcon());
            viewHolder.gameIconView.setOnClickListener(this);
            viewHolder.tipView.setVisibility(View.VISIBLE);
            // Types 0 and 1 show playing, 3 shows share and 4 shows discuss. Any other type leaves
            // whatever tip text the recycled row already had.
            switch (topic.type) {
                case 0:
                case 1:
                    viewHolder.tipView.setText(R.string.playing);
                    break;
                case 3:
                    viewHolder.tipView.setText(R.string.share);
                    break;
                case 4:
                    viewHolder.tipView.setText(R.string.discuss);
                    break;
            }
        }

        // display user face
        viewHolder.userFaceView.setUrl(ApiUrls.getInstance().getUserIconSmallUrl(topic.ownerImage));
        viewHolder.userFaceView.setOnClickListener(this);

        // display username
        viewHolder.userNameView.setText(((Application) context
                .getApplicationContext()).getRemark(topic.ownerID,
                topic.ownerName));

        // Describe;
        if (TextUtils.isEmpty(topic.content)) {
            viewHolder.describeView.setVisibility(View.GONE);
        } else {
            viewHolder.describeView.setVisibility(View.VISIBLE);
            String content = null;
            // atInfo is appended to the text only on the current user's own topics. On other
            // people's topics it appears separately in topicAtMineView at the end of getView.
            if (topic.atInfo != null
                    && topic.ownerID == AppPrefs.getUserId(context)) {
                content = topic.content + topic.atInfo;
            } else {
                content = topic.content;
            }
            viewHolder.describeView.setText(content);
        }

        // A count of zero hides the open line and the liker line. Otherwise their text comes from
        // TopicInfo and is given HighlightLinkMovementMethod so spans inside it can be tapped.
        if(topic.openCount == 0){
            viewHolder.atInfoView.setVisibility(View.GONE);
        }else {
            viewHolder.atInfoView.setVisibility(View.VISIBLE);
            viewHolder.atInfoView.setText(
                    topic.getOpenInfo(context));
            viewHolder.atInfoView.setMovementMethod(HighlightLinkMovementMethod.getInstance(context));
        }
        if (topic.likeCount == 0) {
            viewHolder.likerInfoView.setVisibility(View.GONE);
        } else {
            viewHolder.likerInfoView.setVisibility(View.VISIBLE);
            viewHolder.likerInfoView.setText(topic.getLikerInfo(false, context));
            viewHolder.likerInfoView.setMovementMethod(HighlightLinkMovementMethod.getInstance(context));
        }
        // displayTime
        String date = TimeFormatUtils.formatTimeAgo(topic.timeStamp, context);
        viewHolder.timeView.setText(date);

        viewHolder.appNameView.setText(topic.appName);
        viewHolder.appNameView.setOnClickListener(this);
        viewHolder.userNameView.setOnClickListener(this);

        viewHolder.enterLayout.setOnClickListener(this);
        //display Image
        if (topic.mulImageList != null && topic.mulImageList.size() > 0 && topic.mulImageList.get(0) != null) {
            ImageContent image = topic.mulImageList.get(0);
            String urlSmall = ApiUrls.getInstance().getThemeSmallImageUrl(image.filename);
            // When the width is known, the view is sized from the image: each side is divided by
            // 1.5, multiplied by the screen density, then capped at max_topic_image_width keeping
            // the ratio. A 600x450 image at density 2.0 gives 800x600; with a 500 px cap the
            // height becomes 500*600/800 = 375. A width of 0 leaves the layout params as they
            // were.
            if (image.width != 0) {
                viewHolder.imageView.setDefaultImageDrawable(null);
                viewHolder.imageView.setBackgroundColor(context.getResources().getColor(R.color.inside_background));
                ViewGroup.LayoutParams params = viewHolder.imageView.getLayoutParams();
                int max_width = context.getResources().getDimensionPixelSize(R.dimen.max_topic_image_width);
                int height = (int) (image.height / 1.5 * DeviceInfo.getDensity(context)); //根据客户端密度 调整显示图片比例
                int width = (int) (image.width / 1.5 * DeviceInfo.getDensity(context));
                if (width > max_width) { // scale down to the maximum width, keeping the aspect ratio
                    // Multiplying before dividing keeps precision under integer division; width
                    // cannot be zero here because it exceeds max_width.
                    height = max_width * height / width;
                    params.width = max_width;
                    params.height = height;
                } else {
                    params.width = width;
                    params.height = height;
                }
            }
            viewHolder.imageView.setVisibility(View.VISIBLE);
            viewHolder.imageView.setUrl(urlSmall);
            // A new listener is made on every bind so it holds this topic's image rather than one
            // from a recycled row.
            viewHolder.imageView.setOnClickListener(new BigImageClickListener(this, context, image));
        } else {
            viewHolder.imageView.setVisibility(View.GONE);
        }

        // The owner sees the delete action and never the at-mine line; other users see at-mine
        // only when atInfo is non-empty.
        if (topic.ownerID == AppPrefs.getUserId(context)) {
            viewHolder.deleteView.setVisibility(View.VISIBLE);
            viewHolder.deleteView.setOnClickListener(this);
            viewHolder.topicAtMineView.setVisibility(View.GONE);
        } else {
            viewHolder.deleteView.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(topic.atInfo)){
                viewHolder.topicAtMineView.setVisibility(View.VISIBLE);
                viewHolder.topicAtMineView.setText(topic.atInfo);
            }else {
                viewHolder.topicAtMineView.setVisibility(View.GONE);
            }
        }
        return conView;
    }

    @Override
    public int getViewType() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        // Row views and popup buttons share this handler, so the branch is picked by view ID
        // alone.
        switch (v.getId()) {
            case R.id.user_face:
            case R.id.user_name:
                Intent intent2 = new Intent();
                intent2.setClass(v.getContext(), FriendDetailActivity.class);
                intent2.putExtra("userID", topic.ownerID);
                intent2.putExtra("nickname", topic.ownerName);
                v.getContext().startActivity(intent2);
                break;
            // The app icon and the app name open the game detail screen with an AppInfo assembled
            // from the topic's fields.
            case R.id.game_icon:
            case R.id.app_name:
                Intent intent3 = new Intent(v.getContext(), GameDetailAc.class);
                intent3.putExtra("packageName", topic.packageName);
                AppInfo appinfo = new AppInfo();
                appinfo.packageName = topic.packageName;
                appinfo.distribution = topic.distribution;
                appinfo.appLabel = topic.appName;
                appinfo.versionCode = topic.versionCode;
                appinfo.appCategory = topic.appCategory;

                intent3.putExtra("appinfo", appinfo);
                // Share topics (type 3) also pass a string of the form ",themeID|seconds": themeID
                // 42 with 1300 elapsed seconds gives ",42|1300".
                if (topic.type == 3) {
                    intent3.putExtra("play_by_share_list", "," + topic.themeID + "|"
                            + AppPrefs.getElapsedSeconds(v.getContext()));
                }
                v.getContext().startActivity(intent3);
                break;

            case R.id.topic_delete:
                showDeleteDialog(v.getContext());
                break;
            case R.id.layout_enter:
                // The negative offsets shift the popup 175 dp left and 28 dp up from its usual
                // place below the anchor.
                popupWindow.showAsDropDown(v, (int) DensityUtils.dpToPx(-175.0F, v.getContext()), (int) DensityUtils.dpToPx(-28.0F, v.getContext()));
                final Context context = v.getContext();

                // The host gets closeTouch(true) or setReplyMode(true) while the popup is open,
                // and LikeCallback2 reverses it after a successful like. Contexts of any other
                // type are not notified.
                if (context instanceof MainActivity) {
                    ((InsideFragment) ((MainActivity) context)
                            .getSupportFragmentManager()
                            .findFragmentByTag("inside")).closeTouch(true);
                } else if (context instanceof FriendDetailActivity) {
                    ((FriendDetailActivity) context).closeTouch(true);
                } else if (context instanceof UnReadMessageActivity) {
                    ((UnReadMessageActivity) context).setReplyMode(true);
                }
                break;
            case R.id.layout_love:
            	final Context context1 = v.getContext();
            	// An already-liked topic only gets a toast, so no second like request is sent from
            	// this row; the popup closes either way.
            	if(!topic.isLike){
                    likeTopic(context1);
            	}
                else {
                    ToastUtils.show(context1,R.string.is_like_topic);
                }
                popupWindow.dismiss();
                break;
            case R.id.layout_comment:
                // The popup is dismissed first, then the host that matches the context's type
                // receives this item to start a comment or reply.
                popupWindow.dismiss();

                final Context context2 = v.getContext();
                if (context2 instanceof MainActivity) {
                    ((InsideFragment) ((MainActivity) context2)
                            .getSupportFragmentManager()
                            .findFragmentByTag("inside")).postComment(this);
                } else if (context2 instanceof FriendDetailActivity) {
                    ((FriendDetailActivity) context2).postComment(this);
                } else if (context2 instanceof UnReadMessageActivity) {
                    ((UnReadMessageActivity) context2).replyToTopic(this);
                }
                break;

        }
    }

    /**
     * Posts themeID to the delete endpoint; InsideChangeCallback reads the reply as BaseEntity and
     * broadcasts on success. Neither the topic nor the list is changed here.
     */
    public void deleteTopic(Context context) {
        HttpRequest request = new HttpRequest(
                ApiUrls.getInstance().circleDeleteTheme);
        request.addParam("themeID", topic.themeID);
        request.setListener(new InsideChangeCallback(this,context).setBackType(BaseEntity.class));
        request.start(context);
    }

    public void showDeleteDialog(final Context context) {

        // The dialog is shown before its content is set, because an AlertDialog builds its window
        // content in show() and would replace anything set earlier. The inflated conView then
        // replaces the first layout so that its text and buttons can be looked up and wired.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.getWindow().setContentView(R.layout.popup_dialog_update);
        final LayoutInflater inflater = LayoutInflater.from(context);
        View conView = inflater.inflate(R.layout.popup_dialog_update, null);
        dialog.getWindow().setContentView(conView);
        dialog.setCancelable(true);

        String content = String.format(context.getString(R.string.sure_delete));

        TextView contentTv = (TextView) conView.findViewById(R.id.input_body);
        contentTv.setText(content);

        Button button = (Button) conView.findViewById(R.id.confirm_btn);
        button.setText(R.string.confirm);
        button.setOnClickListener(new DeleteConfirmListener(this,dialog));

        button = (Button) conView.findViewById(R.id.cancel_btn);
        button.setText(R.string.cancel);
        button.setOnClickListener(new DialogCancelListener(this,dialog));
    }

    /**
     * Posts themeID to the like endpoint; LikeCallback2 applies the result to this topic and
     * refreshes the host. isLike is not checked here; onClick does that before calling.
     */
    public void likeTopic(final Context context){
        HttpRequest request = new HttpRequest(
                ApiUrls.getInstance().circleLikeComment);
        request.addParam("themeID", topic.themeID);
        request.setListener(new LikeCallback2(this,context).setBackType(TopicLikeEntity.class));
        request.start(context);
    }

    @Override
    public TopicInfo getTopic() {
        return topic;
    }


}
