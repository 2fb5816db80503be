/*
 * Caches one row's views in its tag so rebinding skips the findViewById lookups.
 */
package com.solmera.owl.modules.main.square.detail;

import android.widget.TextView;

import com.solmera.framework.widget.AsyncImageView;

class CommentViewHolder
{
  AsyncImageView avatarView;
  TextView contentView;
  TextView nameView;
  TextView timeView;
}
