/*
 * Handles one page of the conversation list. On success it appends the page to the activity's
 * letters, clearing them first when pageSize is 0. It then advances page, refreshes the adapter
 * and may ask for the next page. Whatever the reply, it removes the refresh image, sets hasMore
 * and ends the pull-to-refresh state.
 */
package com.solmera.owl.modules.main.chat;

import android.widget.ListView;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.R;
import com.solmera.owl.entity.PrivateLetterListEntity;

class PrivateLetterListCallback extends JsonCallback {
        final PrivateLetterActivity listActivity;
        PrivateLetterListCallback(PrivateLetterActivity activity) {
            this.listActivity = activity;
        }
        @Override
        public void callback(Object obj) {
            handleListResult((PrivateLetterListEntity) obj);
        }

        public void handleListResult(PrivateLetterListEntity obj) {
            listActivity.removeRefushImageView();
            if (obj.ok == 1) {
                if (obj.userList != null) {
                    // pageSize is 0 on a fresh load, since ReloadReceiver resets it. In that case
                    // the old rows are replaced; otherwise the page is appended.
                    if (listActivity.pageSize == 0) {
                        listActivity.letters.clear();
                    }
                    System.out.println("返回参数成功--------" + obj.userList.get(0).lastMessage);
                    listActivity.letters.addAll(obj.userList);
                    // pageSize ends up holding the total row count, not the size of one page:
                    // after two pages of 10 rows it is 20.
                    listActivity.pageSize = listActivity.letters.size();
                    listActivity.adapter.notifyDataSetChanged();
                    // page counts the pages received; ReloadReceiver sets it back to 0.
                    listActivity.page++;
                    // The list tells its end only when it comes into view: where the end stays in
                    // view once these rows are laid out, the next page is asked for here.
                    listActivity.listView.post(new Runnable() {
                        @Override
                        public void run() {
                            ListView list = listActivity.listView.getRefreshableView();
                            if (list.getLastVisiblePosition() == list.getCount() - 1) {
                                listActivity.loadLetters();
                            }
                        }
                    });
                }
            }
            // hasMore is set true after every reply, including ok != 1 and a null list.
            listActivity.hasMore = true;
            listActivity.listView.onRefreshComplete();
        }

        @Override
        public void onHasAnyException(Throwable e) {
            // Any error runs the same clean-up as a reply, plus a network-error toast, and the
            // letters are left as they were.
            listActivity.hasMore = true;
            listActivity.removeRefushImageView();
            listActivity.listView.onRefreshComplete();
            ToastUtils.show(listActivity, R.string.net_error);
        }
    }
