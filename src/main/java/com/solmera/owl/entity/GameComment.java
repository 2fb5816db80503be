/*
 * Holds one game comment entry with its reply lines and renders them as coloured text. getComment
 * walks the comment list from its end to its start, so a newest-first list prints oldest first. It
 * finds each line's addressee through nameOf, which searches the lines first and then the entry's
 * owner. Names go through appendName, which colours each one with its own span.
 */
package com.solmera.owl.entity;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.solmera.owl.ApiUrls;

import java.io.Serializable;
import java.util.List;

/**
 * One entry of a game's comments. index is the comment's id, or a friend's event: -1 installed,
 * -2 played, -3 total play time. comment holds the lines of the entry, newest first: the replies,
 * then the entry's own text. Passed between screens as a Serializable extra.
 */
public class GameComment implements Serializable {
	private static final long serialVersionUID = 1L;
	public int ownerID;
	public String ownerName;
	/** the owner's icon version info, "dir,middle,small,big" */
	public String ownerImg;
	public long timeStamp;
	public int index;
	public int loveCount;
	public boolean isLike;
	public List<AppCommentInfo> comment;

	public String getUserImage() {
		return ApiUrls.getInstance().getUserIconSmallUrl(ownerImg);
	}

	/**
	 * The lines oldest first, one a line: "name: text", or "name 回复 name: text" when the line is
	 * addressed to someone named among the lines; names are coloured.
	 */
	public SpannableStringBuilder getComment(Context context) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		if (comment == null) {
			return builder;
		}
		for (int i = comment.size() - 1; i >= 0; i--) {
			AppCommentInfo line = comment.get(i);
			// A newline goes only between lines, never at the start or the end.
			if (builder.length() > 0) {
				builder.append("\n");
			}
			appendName(builder, line.ownerName);
			String dest = nameOf(line.destID);
			// A line addressed to 0, to an unknown id or to its own author gets no reply part:
			// destID 7 with ownerID 7 prints just "name: text".
			if (dest != null && line.destID != line.ownerID) {
				builder.append(" 回复 ");
				appendName(builder, dest);
			}
			builder.append(": ").append(line.content == null ? "" : line.content);
		}
		return builder;
	}

	private String nameOf(int userId) {
		if (userId == 0) {
			return null;
		}
		// The first line whose owner matches wins; the entry's owner is the fallback, so a reply
		// to him resolves even when no line carries his id.
		for (AppCommentInfo line : comment) {
			if (line.ownerID == userId) {
				return line.ownerName;
			}
		}
		return ownerID == userId ? ownerName : null;
	}

	private static void appendName(SpannableStringBuilder builder, String name) {
		int start = builder.length();
		builder.append(name == null ? "" : name);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor("#F08060")), start, builder.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
}
