/*
 * A list row that can hand back the TopicInfo it displays.
 */
package com.solmera.owl.modules.main.inside.listitem;

import com.solmera.framework.widget.adapter.ChatItem;
import com.solmera.owl.entity.TopicInfo;

public interface TopicHolder extends ChatItem {
    public abstract TopicInfo getTopic();
}
