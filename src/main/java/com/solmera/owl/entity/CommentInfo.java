/*
 * Holds one topic comment and turns it into styled text for a list row. getSpanComment makes only
 * the owner's name clickable, opening FriendDetailActivity with the owner's id and nickname.
 * Equality and hashing use index alone, so collections treat two comments with the same index as
 * one.
 */
package com.solmera.owl.entity;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import com.solmera.framework.widget.span.ClickableTextSpan;
import com.solmera.owl.modules.main.friend.FriendDetailActivity;

/**
 * One comment on a topic. index identifies it within its topic; desterName is the user it
 * replies to, empty for a comment on the topic itself. readState 0 marks it unread.
 */
public class CommentInfo {
	public int readState;
	public int index;
	public int ownerID;
	public int likeCount;
	public boolean isLike;
	public String comment;
	public String desterName;
	public String ownerName;
	public String ownerImg;
	public long timeStamp;

	/**
	 * Builds "owner：comment", or "owner回复dester：comment" for a reply, with the owner's name
	 * opening his FriendDetailActivity.
	 */
	public SpannableStringBuilder getSpanComment(final Context context) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append(ownerName);
		ClickableTextSpan clickableOwner = new ClickableTextSpan(context);
		clickableOwner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ownerID and ownerName are read when the name is clicked, not when the text is
				// built, so later changes to these fields show through.
				Intent intent = new Intent();
				intent.setClass(context, FriendDetailActivity.class);
				intent.putExtra("userID", ownerID);
				intent.putExtra("nickname", ownerName);
				context.startActivity(intent);
			}
		});
		// The span covers only the owner's name, which is appended before anything else;
		// INCLUSIVE_EXCLUSIVE lets text inserted at its start join the link but keeps text
		// appended after it out.
		builder.setSpan(clickableOwner, 0, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		if (!TextUtils.isEmpty(desterName)) {
			builder.append("回复").append(desterName);
		}
		builder.append("：").append(comment);
		return builder;
	}

	/**
	 * Comments are the same when they have the same index.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof CommentInfo && ((CommentInfo) o).index == index;
	}

	@Override
	public int hashCode() {
		// Matches equals: two comments with equal index always get equal hash codes.
		return index;
	}
}
