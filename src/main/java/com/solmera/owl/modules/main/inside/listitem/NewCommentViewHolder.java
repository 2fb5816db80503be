/*
 * Caches the background view of a new-comment row for reuse in getView.
 */
package com.solmera.owl.modules.main.inside.listitem;

import android.view.View;

class NewCommentViewHolder {
    View backgroundView;
}
