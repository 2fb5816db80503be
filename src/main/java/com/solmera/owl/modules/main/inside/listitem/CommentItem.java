/*
 * A list row that shows one comment on a topic, built from a CommentInfo and its TopicInfo.
 * getView reuses recycled views through CommentViewHolder, applies the background stored by
 * setBackground, and renders the comment's clickable spans. A tap on the row gives the comment's
 * author a delete menu. The menu's button calls back into onClick with id 20, which sends the
 * delete request. For anyone else, the row is handed to the hosting screen so they can reply.
 */
package com.solmera.owl.modules.main.inside.listitem;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solmera.framework.net.task.HttpRequest;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.R;
import com.solmera.owl.entity.BaseEntity;
import com.solmera.owl.entity.CommentInfo;
import com.solmera.owl.entity.TopicInfo;
import com.solmera.owl.modules.main.MainActivity;
import com.solmera.owl.modules.main.friend.FriendDetailActivity;
import com.solmera.owl.modules.main.inside.InsideFragment;
import com.solmera.owl.modules.main.inside.UnReadMessageActivity;
import com.solmera.owl.widget.ButtonDialog;
import com.solmera.owl.widget.SpanClickMethod;

public class CommentItem implements View.OnClickListener, CommentRow {
    /**
     * Four selector drawables, public as candidate values for setBackground.
     */
    public static final int[] backgroundSelectors = { R.drawable.inside_top_selector, R.drawable.inside_middle_selector, R.drawable.inside_bottom_selector, R.drawable.inside_single_selector };
    CommentInfo comment;
    TopicInfo topic;
    /**
     * The drawable resource id applied in getView. It stays 0 until setBackground is called, and 0
     * clears the text's background.
     */
    private int background;
    private ButtonDialog actionMenu;

    public CommentItem(CommentInfo commentInfo, TopicInfo topicInfo) {
        comment = commentInfo;
        topic = topicInfo;
    }

    @Override
    public View getView(Context context, LayoutInflater inflater, View view) {
        CommentViewHolder holder;
        // A null view means a new row is inflated. Otherwise the tag must be a CommentViewHolder,
        // so only views made by this item type may be passed back in.
        if (view == null) {
            holder = new CommentViewHolder();
            view = inflater.inflate(R.layout.inside_list_item_comment, null);
            holder.text = (TextView) view.findViewById(R.id.tex_comment);
            view.setTag(holder);
        } else {
            holder = (CommentViewHolder) view.getTag();
        }
        // Background, movement method, text and listener are all set on every call, because a
        // recycled view may still hold another comment's values.
        holder.text.setBackgroundResource(background);
        // The movement method is what lets clickable spans in the comment text respond to taps.
        holder.text.setMovementMethod(SpanClickMethod.getInstance(context));
        holder.text.setText(comment.getSpanComment(context));
        view.setOnClickListener(this);
        return view;
    }

    public void deleteComment(Context context) {
        HttpRequest httpRequest = new HttpRequest(ApiUrls.getInstance().circleDeleteThemeComment);
        // Sends the topic's themeID and the comment's index. The reply goes to
        // CommentActionCallback, which broadcasts the change.
        httpRequest.addParam("themeID", Integer.valueOf(topic.themeID));
        httpRequest.addParam("index", Integer.valueOf(comment.index));
        httpRequest.setListener((new CommentActionCallback(this, context)).setBackType(BaseEntity.class));
        httpRequest.start(context);
    }

    @Override
    public int getViewType() {
        // Type 1 keeps comment rows apart from line (2), new-comment (3) and mark (4) rows, so a
        // recycled view reaches the getView that made it.
        return 1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // id of the delete button in the action menu
            case 20:
                // The menu button was added with this item as its listener, so the request is sent
                // from here.
                deleteComment(v.getContext());
                break;

            // Any other id is a tap on the row itself.
            default:
                Context context = v.getContext();
                // The comment's author gets only a delete/cancel menu; for example, user 7 tapping
                // a comment with ownerID 7 sees the menu. Other users have their reply handed to
                // the host screen. In MainActivity the fragment tagged inside is looked up and
                // must exist, and in any other context the tap does nothing.
                if (comment.ownerID == AppPrefs.getUserId(context)) {
                    actionMenu = new ButtonDialog();
                    actionMenu.addHighlightButton(context.getString(R.string.delete), this, 20);
                    actionMenu.addDismissButton(context.getString(R.string.cancel));
                    // The cast requires the row's context to be an Activity.
                    actionMenu.show((Activity) context);
                } else if (context instanceof MainActivity) {
                    ((InsideFragment) ((MainActivity) context).getSupportFragmentManager().findFragmentByTag("inside")).replyToComment(this);
                } else if (context instanceof FriendDetailActivity) {
                    ((FriendDetailActivity) context).postCommentEdit(this);
                } else if (context instanceof UnReadMessageActivity) {
                    ((UnReadMessageActivity) context).replyToComment(this);
                }
                break;
        }
    }

    @Override
    public TopicInfo getTopic() {
        return topic;
    }

    @Override
    public CommentInfo getComment() {
        return comment;
    }

    @Override
    public void setBackground(int i) {
        // The value is only stored here and takes effect the next time getView runs.
        background = i;
    }
}
