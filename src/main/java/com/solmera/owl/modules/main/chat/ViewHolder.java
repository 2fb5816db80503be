/*
 * Caches a private-letter row's avatar, name, unread badge and last-message views, so a recycled
 * row skips findViewById.
 */
package com.solmera.owl.modules.main.chat;

import android.widget.TextView;

import com.solmera.framework.widget.AsyncImageView;

class ViewHolder {
        AsyncImageView avatarView;
        TextView nameView;
        TextView unreadCountView;
        TextView contentView;
    }
