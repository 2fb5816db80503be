/*
 * Binds a list of SquareCommentInfo to comment rows in a ListView, recycling inflated rows through
 * a CommentViewHolder stored as each row's tag. SquareDetailActivity builds it with an empty list
 * that both keep by reference, so later changes to that list appear only after the adapter is
 * notified. Each bind also attaches a fresh CommentNameClickListener to the name text.
 */
package com.solmera.owl.modules.main.square;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solmera.framework.widget.AsyncImageView;
import com.solmera.owl.R;
import com.solmera.owl.dialog.CommentPopupWindow;
import com.solmera.owl.entity.SquareCommentInfo;
import com.solmera.owl.util.TimeFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class SquareCommentAdapter extends BaseAdapter implements View.OnClickListener,AbsListView.OnScrollListener{


    /**
     * Kept by reference rather than copied. A null list is tolerated by getCount, which then
     * reports 0.
     */
    private List<SquareCommentInfo> comments;

    private Activity activity;

    private CommentPopupWindow commentDialog;

    /**
     * Reassigned on every getView call, so it points at the row bound most recently.
     */
    private CommentViewHolder holder;

    public SquareCommentAdapter(Activity context, ArrayList<SquareCommentInfo> comments) {
        this.activity = context;
        this.comments = comments;
        // The popup is built with the application context and with this adapter as its second
        // argument.
        commentDialog = new CommentPopupWindow(context.getApplicationContext(), this);
    }

    public int getCount() {
        return comments == null ? 0 : comments.size();
    }

    public Object getItem(int i) {
        // Has no bounds or null check; the list view only asks for positions below getCount.
        return comments.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {

        // A recycled view without a tag is treated like no view at all, so a new row is inflated
        // and tagged.
        if (view == null || view.getTag() == null) {
            holder = new CommentViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.square_comment_item, null);
            holder.faceImage = (AsyncImageView)view.findViewById(R.id.user_image);
            holder.nameText = (TextView)view.findViewById(R.id.user_name);
            holder.timeText = (TextView)view.findViewById(R.id.comment_time);
            holder.contentText = (TextView)view.findViewById(R.id.comment_content);
            // Content text is made clickable, separately from the name text that gets its own
            // listener below.
            holder.contentText.setClickable(true);
            view.setTag(holder);
        }else {
            holder = (CommentViewHolder) view.getTag();
        }

        SquareCommentInfo squareCommentInfo = comments.get(i);
        holder.faceImage.setUrl(squareCommentInfo.getSamllFace());
        holder.nameText.setText(squareCommentInfo.nickname);
        holder.contentText.setText(squareCommentInfo.content);
        // The "" + prefix turns whatever formatTimeAgo returns into a string for setText.
        holder.timeText.setText(""+ TimeFormatUtils.formatTimeAgo(squareCommentInfo.time, activity));
        holder.nameText.setOnClickListener(new CommentNameClickListener(this));

        return view;
    }

    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }

    public void onClick(View view) {
        switch(view.getId()){
            default:
                return;
        }

    }
}
