/*
 * Holds one chat or feedback message and picks the row that draws it. The sender side decides
 * between To and From, and the type decides between text and voice, which gives four kinds of row.
 */
package com.solmera.owl.entity;

import android.content.Context;

import com.solmera.framework.widget.adapter.ChatItem;
import com.solmera.owl.modules.main.more.feedback.item.FromTextItem;
import com.solmera.owl.modules.main.more.feedback.item.FromVoiceItem;
import com.solmera.owl.modules.main.more.feedback.item.ToTextItem;
import com.solmera.owl.modules.main.more.feedback.item.ToVoiceItem;

import java.util.ArrayList;
import java.util.Collection;

/**
 * One chat or feedback message. from 0 is the user's own, 1 the other side's; type 0 is text, 1
 * voice, whose content is "fileName,seconds".
 */
public class Message {
	public int id;
	public int uid;
	public int from;
	public String content;
	public long date;
	public int type;
	public String icon;
	/** The other side of a chat, set by the chat screen; null in feedback. */
	public UserInfo userInfo;

	/** The message's own icon, else the chat partner's. */
	public String getIcon(Context context) {
		// Only a null icon falls back to userInfo; in feedback, where userInfo is null, the result
		// can still be null.
		if (icon == null && userInfo != null) {
			return userInfo.icon;
		}
		return icon;
	}

	/** The rows that show this message in a ChatAdapter. */
	public Collection<ChatItem> getItem(Context context) {
		ArrayList<ChatItem> items = new ArrayList<ChatItem>();
		// Any from other than 0 counts as the other side and any type other than 1 as text, so
		// every message gets exactly one row.
		if (from == 0) {
			items.add(type == 1 ? new ToVoiceItem(this) : new ToTextItem(this));
		} else {
			items.add(type == 1 ? new FromVoiceItem(this) : new FromTextItem(this));
		}
		return items;
	}
}
