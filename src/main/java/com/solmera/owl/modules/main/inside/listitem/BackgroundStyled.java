/*
 * List items whose background drawable resource is set before their view is built.
 */
package com.solmera.owl.modules.main.inside.listitem;

import com.solmera.framework.widget.adapter.ChatItem;

public interface BackgroundStyled extends ChatItem {
    public abstract void setBackground(int i);
}
