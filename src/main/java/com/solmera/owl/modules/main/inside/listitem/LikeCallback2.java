/*
 * Applies a successful like to the in-memory topic and then refreshes whichever screen shows it.
 * TopicListItem.likeTopic attaches it with TopicLikeEntity as the response type. When ok is 1 it
 * raises likeCount, puts the current user first among the likers and marks the topic liked. It
 * then asks the host, chosen by the context's type, to redraw and to undo the closeTouch(true) or
 * setReplyMode(true) set when the comment popup opened.
 */
package com.solmera.owl.modules.main.inside.listitem;

import android.content.Context;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.R;
import com.solmera.owl.entity.TopicInfo;
import com.solmera.owl.entity.TopicLikeEntity;
import com.solmera.owl.entity.UserInfo;
import com.solmera.owl.modules.main.MainActivity;
import com.solmera.owl.modules.main.friend.FriendDetailActivity;
import com.solmera.owl.modules.main.inside.InsideFragment;
import com.solmera.owl.modules.main.inside.UnReadMessageActivity;

import java.util.ArrayList;

class LikeCallback2 extends JsonCallback {

    final TopicListItem topicItem;
    final Context context;

    LikeCallback2(TopicListItem topicItem, Context context) {
        this.topicItem = topicItem;
        this.context = context;
    }

    @Override
    public void callback(Object obj) {
        TopicLikeEntity entity = (TopicLikeEntity) obj;
        applyLike(entity);
    }

    public void applyLike(TopicLikeEntity entity) {
        if (entity.ok == 1) {
            TopicInfo topic = topicItem.topic;
            topic.likeCount += 1;
            // A topic with no likes yet may carry a null list, so one is created before the
            // insert.
            if (topic.likerList == null) {
                topic.likerList = new ArrayList<UserInfo>();
            }
            UserInfo user = new UserInfo();
            user.nickname = AppPrefs.getNickname(context);
            user.userID = AppPrefs.getUserId(context);
            // Index 0 puts the new liker first; the user is built from stored preferences, not
            // from the reply.
            topic.likerList.add(0, user);
            topic.isLike = true;
            topic.getLikerInfo(true, context);
            // Hosts other than these three get no refresh, so the row keeps its old liker text
            // until it is redrawn.
            if (context instanceof MainActivity) {
                InsideFragment insideFragment = ((InsideFragment) ((MainActivity) context)
                        .getSupportFragmentManager()
                        .findFragmentByTag("inside"));

                insideFragment.refreshAdapter();
                insideFragment.closeTouch(false);
            } else if (context instanceof FriendDetailActivity) {
                ((FriendDetailActivity) context).refreshAdapter();
                ((FriendDetailActivity) context).closeTouch(false);
            } else if (context instanceof UnReadMessageActivity) {
                ((UnReadMessageActivity) context).refreshList();
                ((UnReadMessageActivity) context).setReplyMode(false);
            }

        }
    }

    @Override
    public void onHasAnyException(Throwable t) {
        ToastUtils.show(context, R.string.net_error);
        super.onHasAnyException(t);
    }
}
