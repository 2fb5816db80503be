/*
 * Feedback and chat replies share this shape, and each Message builds its own rows.
 */
package com.solmera.owl.entity;

import java.util.ArrayList;

/**
 * A page of messages: the feedback thread (feedbackRead) or a private chat (chatMessage).
 */
public class FeedbackMessageList extends BaseEntity {
	public ArrayList<Message> list;
}
