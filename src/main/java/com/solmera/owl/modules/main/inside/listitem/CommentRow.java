/*
 * A list row that holds a comment together with its topic and accepts a background, as CommentItem
 * does.
 */
package com.solmera.owl.modules.main.inside.listitem;

import com.solmera.framework.widget.adapter.ChatItem;
import com.solmera.owl.entity.CommentInfo;

public interface CommentRow
        extends ChatItem, BackgroundStyled, TopicHolder {
    public abstract CommentInfo getComment();
}
