/*
 * Loads the next page of conversations when the list reports it reached its end, by calling
 * PrivateLetterActivity.loadLetters.
 */
package com.solmera.owl.modules.main.chat;

import com.solmera.framework.widget.pull2refresh.LoadMoreListener;

class PrivateLetterRefreshListener implements LoadMoreListener {
        final PrivateLetterActivity listActivity;
        PrivateLetterRefreshListener(PrivateLetterActivity activity) {
            this.listActivity = activity;
        }
        @Override
        public void onLoadMore() {
            listActivity.loadLetters();
        }
    }
