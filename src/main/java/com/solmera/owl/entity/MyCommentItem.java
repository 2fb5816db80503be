/*
 * Holds one of the user's game comments with its replies and renders them as text: the comment
 * comes first, then each reply on its own line with the author's name coloured.
 */
package com.solmera.owl.entity;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.solmera.owl.ApiUrls;

import java.util.List;

/**
 * One of the user's comments on a game: the game (packageName, distribution, versionCode), the
 * time in seconds, the comment and the replies it got, oldest first.
 */
public class MyCommentItem {
	public String ownerName;
	/** the owner's icon version info, "dir,middle,small,big" */
	public String ownerImg;
	/**
	 * A boxed Long, so unlike the primitive timestamps elsewhere it can be null.
	 */
	public Long timeStamp;
	public String packageName;
	public int distribution;
	public int versionCode;
	public String content;
	public List<AppCommentInfo> replies;

	public String getUserImage() {
		return ApiUrls.getInstance().getUserIconSmallUrl(ownerImg);
	}

	/**
	 * The comment, then one line a reply: "name: text" with the name coloured.
	 */
	public SpannableStringBuilder getComment(Context context) {
		SpannableStringBuilder builder = new SpannableStringBuilder(content == null ? "" : content);
		if (replies != null) {
			// Replies are printed in list order, unlike GameComment.getComment, which walks its
			// list backwards.
			for (AppCommentInfo reply : replies) {
				builder.append("\n");
				// start marks where the name begins, so the colour covers only the name and not
				// the ": " after it; a null name or text becomes empty.
				int start = builder.length();
				builder.append(reply.ownerName == null ? "" : reply.ownerName);
				builder.setSpan(new ForegroundColorSpan(Color.parseColor("#F08060")), start, builder.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				builder.append(": ").append(reply.content == null ? "" : reply.content);
			}
		}
		return builder;
	}
}
