/*
 * Holds one topic and turns it into list rows: getItems builds, once, the topic's own content
 * item, its comment rows with an optional marker before the first unread comment, and a closing
 * LineItem. The cached items list and the comment-row list mBackgroundItems are shared state.
 * addComment and deleteComment edit both in place, together with a larger list passed by the
 * caller, and need getItems to have run first. After each change the comment rows are restyled so
 * the first, middle and last ones get their own backgrounds. Only part of the fields travel
 * through a Parcel, and two lazily cached spannable strings render clickable nickname lists.
 */
package com.solmera.owl.entity;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import com.solmera.framework.widget.adapter.ChatItem;
import com.solmera.framework.widget.span.ClickableTextSpan;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.modules.main.friend.FriendDetailActivity;
import com.solmera.owl.modules.main.inside.listitem.BackgroundStyled;
import com.solmera.owl.modules.main.inside.listitem.CommentItem;
import com.solmera.owl.modules.main.inside.listitem.CommentRow;
import com.solmera.owl.modules.main.inside.listitem.LineItem;
import com.solmera.owl.modules.main.inside.listitem.NewCommentItem;
import com.solmera.owl.modules.main.inside.listitem.TopicListItem;
import com.solmera.owl.modules.main.inside.listitem.TopicMarkItem;

import java.util.ArrayList;
import java.util.List;

public class TopicInfo extends BaseEntity implements Parcelable {

    public static final String KEY_THIS = "topic";
    public static final String KEY_THEME_ID = "topic_id";
    public static final String KEY_COMMENT_ID = "topic_comment_id";
    public static final String KEY_ACTION = "action";
    public static final int KEY_ACTION_DELETE = 1;
    public static final int KEY_ACTION_DELETE_COMMENT = 2;

    public int themeID;
    public String packageName;
    public String appName;
    public String img;
    public int ownerID;
    public String appCategory;
    public String ownerName;
    public String ownerImage;
    public String content;
    public long timeStamp;
    public int likeCount;
    public int replyCount;
    public int distribution;
    public int type;
    public String likerInfo;
    public ArrayList<UserInfo> openList;
    public String atInfo;
    public ArrayList<ImageContent> mulImageList;
    public int openCount;
    public boolean isLike;
    public int versionCode;
    public ArrayList<CommentInfo> comments;
    public ArrayList<UserInfo> replyerList;
    public ArrayList<UserInfo> likerList;
    public Info info;

    /**
     * Reads fields in exactly the order writeToParcel writes them, so any reorder on one side must
     * be mirrored on the other. Fields not written (openList, atInfo, openCount, isLike,
     * versionCode, comments, replyerList, likerList, info and the caches) come back as their
     * defaults.
     */
    public static final Parcelable.Creator<TopicInfo> CREATOR = new Parcelable.Creator<TopicInfo>() {

        @Override
        public TopicInfo createFromParcel(Parcel source) {
            TopicInfo entity = new TopicInfo();
            entity.themeID = source.readInt();
            entity.packageName = source.readString();
            entity.appName = source.readString();
            entity.img = source.readString();
            entity.ownerID = source.readInt();
            entity.appCategory = source.readString();
            entity.ownerName = source.readString();
            entity.ownerImage = source.readString();
            entity.content = source.readString();
            entity.timeStamp = source.readLong();
            entity.likeCount = source.readInt();
            entity.replyCount = source.readInt();
            entity.distribution = source.readInt();
            entity.type = source.readInt();
            entity.likerInfo = source.readString();
            // The list is created first because readTypedList fills an existing list rather than
            // allocating one.
            entity.mulImageList = new ArrayList<ImageContent>();
            source.readTypedList(entity.mulImageList, ImageContent.CREATOR);
            return entity;
        }

        @Override
        public TopicInfo[] newArray(int size) {
            return new TopicInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(themeID);
        dest.writeString(packageName);
        dest.writeString(appName);
        dest.writeString(img);
        dest.writeInt(ownerID);
        dest.writeString(appCategory);
        dest.writeString(ownerName);
        dest.writeString(ownerImage);
        dest.writeString(content);
        dest.writeLong(timeStamp);
        dest.writeInt(likeCount);
        dest.writeInt(replyCount);
        dest.writeInt(distribution);
        dest.writeInt(type);
        dest.writeString(likerInfo);
        dest.writeTypedList(mulImageList);
    }

    /**
     * Returns img if set; otherwise it builds the icon URL from packageName, distribution and
     * versionCode and stores it in img, so later changes to those three fields don't alter the
     * returned URL.
     */
    public String getSmallIcon() {
        if (img != null) {
            return img;
        } else {
            img = ApiUrls.getInstance().getSmallIconUrl(packageName, distribution, versionCode);
            return img;
        }
    }

    /**
     * 评论类型
     */
    public static final int TYPE_TOPIC = 0;
    public static final int TYPE_COMMENT = 1;
    public static final int TYPE_LINE = 2;
    public static final int TYPE_NEW_COMMENT = 3;
    public static final int TYPE_MARK = 4;
    /**
     * Number of row types, matching the five constants 0 through 4 above.
     */
    public static final int ITEM_TYPE_COUNT = 5;

    /**
     * Non-static inner class, so each instance is tied to an enclosing TopicInfo.
     */
    public class Info {

        public float score;
    }

    /**
     * Row list built once by getItems and then edited in place by addComment and deleteComment;
     * its layout is content row, comment rows, then LineItem.
     */
    public ArrayList<ChatItem> items;

    /**
     * Types 0, 1, 3 and 4 all get a TopicListItem, type 2 (TYPE_LINE) gets a TopicMarkItem, and
     * any other value gives null, which getItems treats as no content.
     */
    public ChatItem getContentItem(Context context) {
        ChatItem item = null;
        switch (type) {
            case TopicInfo.TYPE_COMMENT:
            case TopicInfo.TYPE_NEW_COMMENT:
            case TopicInfo.TYPE_TOPIC:
            case TYPE_MARK:
                item = new TopicListItem(this, context);
                break;
            case TopicInfo.TYPE_LINE:
                item = new TopicMarkItem(this, context);
                break;
            default:
                break;
        }
        return item;
    }

    /**
     * If the content item is null, the empty list is cached and returned, so later calls also
     * return it empty until a rebuild is forced. Otherwise LineItem always goes last, which
     * addComment and getLastIndex rely on.
     */
    public List<ChatItem> getItems(Context context) {
        if (items != null) {
            return items;
        } else {
            items = new ArrayList<ChatItem>();
            ChatItem item = getContentItem(context);
            if (item == null) {
                return items;
            }

            items.add(item);
            mBackgroundItems = createCommentList();
            if (mBackgroundItems != null) {
                items.addAll(mBackgroundItems);
                resetCommentsBg(mBackgroundItems);
            }
            items.add(new LineItem());
            return items;
        }
    }

    /**
     * Clearing empties the old list object, so every earlier caller holding it sees it emptied, and
     * the rows are built again into a new one.
     */
    public List<ChatItem> getItems(boolean i, Context context) {
        if (i) {
            if (items != null) {
                items.clear();
                items = null;
            }
        }

        return getItems(context);
    }

    /**
     * Returns null, not an empty list, when there are no comments. hasGone lets only the first
     * comment with readState 0 get a NewCommentItem before it; for example, readStates 1, 0, 0
     * give CommentItem, NewCommentItem, CommentItem, CommentItem.
     */
    public List<BackgroundStyled> createCommentList() {
        if (comments == null) {
            return null;
        }
        int size = comments.size();
        if (size == 0) {
            return null;
        }
        boolean hasGone = true;
        ArrayList<BackgroundStyled> commentRows = new ArrayList<BackgroundStyled>();
        for (int i = 0; i < size; i++) {
            // the "new comments" marker goes before the first unread comment
            if (comments.get(i).readState == 0 && hasGone) {
                commentRows.add(new NewCommentItem());
                hasGone = false;
            }
            commentRows.add(new CommentItem(comments.get(i), this));
        }
        return commentRows;
    }

    /**
     * Picks a selector by position: a lone row gets index 3, the first of several gets 0, the last
     * gets 2 and any between get 1, so four rows get 0, 1, 1, 2. A NewCommentItem marker counts as
     * a row.
     */
    public void resetCommentsBg(List<BackgroundStyled> backgroundItems) {
        if (backgroundItems == null) {
            return;
        }
        int size = backgroundItems.size();
        if (size == 0) {
            return;
        }

        for (int i = 0; i < size; i++) {
            BackgroundStyled background = backgroundItems.get(i);
            if (i == 0) {
                if (size == 1) {
                    background.setBackground(CommentItem.backgroundSelectors[3]);
                } else {
                    background.setBackground(CommentItem.backgroundSelectors[0]);
                }
            } else {
                if (i == (size - 1)) {
                    background.setBackground(CommentItem.backgroundSelectors[2]);
                } else {
                    background.setBackground(CommentItem.backgroundSelectors[1]);
                }
            }
        }
    }

    /**
     * Finds, in the given list, this topic's last own row (the LineItem once getItems has run);
     * needs items to be built and non-empty, and gives -1 if that row isn't in the list.
     */
    public int getLastIndex(List<ChatItem> items) {
        return items.indexOf(this.items.get(this.items.size() - 1));
    }

    /**
     * Requires getItems to have run, since this.items is indexed directly.
     */
    public void addComment(CommentInfo commentInfo, List<ChatItem> items) {
        if (comments == null) {
            comments = new ArrayList<CommentInfo>();
        }
        comments.add(commentInfo);

        if (mBackgroundItems == null || mBackgroundItems.size() == 0) {
            mBackgroundItems = new ArrayList<BackgroundStyled>();
        }
        CommentItem row = new CommentItem(commentInfo, this);
        // With n comment rows the own list holds content at 0, rows 1..n and LineItem at n+1, so
        // lastIndex + 2 = n + 1 puts the new row just before LineItem; for example, n = 2 gives
        // lastIndex 1 and insertion at 3. With no rows, lastIndex is -1 and the row goes to index
        // 1, after the content item.
        int lastIndex = mBackgroundItems.size() - 1;
        ChatItem lastCommentItem;
        if (lastIndex == -1) {
            lastCommentItem = this.items.get(0);
        } else {
            lastCommentItem = mBackgroundItems.get(lastIndex);
        }
        this.items.add(lastIndex + 2, row);
        mBackgroundItems.add(row);
        // The caller's list gets the row right after the previous last comment row, or after the
        // content item; if that item isn't in the list, indexOf gives -1 and the row lands at
        // index 0.
        items.add(items.indexOf(lastCommentItem) + 1, row);
        resetCommentsBg(mBackgroundItems);
    }

    /**
     * Comment rows plus any NewCommentItem, the same objects that sit between the content item and
     * LineItem in items; null when there were no comments at build time.
     */
    private List<BackgroundStyled> mBackgroundItems;

    /**
     * Needs mBackgroundItems to be non-null, that is, comment rows built or added before. Only
     * rows implementing CommentRow are compared, using equals on the stored CommentInfo.
     */
    public void deleteComment(CommentInfo comment, List<ChatItem> items) {
        for (BackgroundStyled item : mBackgroundItems) {
            if (item instanceof CommentRow) {
                CommentRow row = (CommentRow) item;
                CommentInfo infoInRow = row.getComment();
                if (infoInRow.equals(comment)) {
                    comments.remove(comment);
                    mBackgroundItems.remove(item);
                    this.items.remove(item);
                    items.remove(item);
                    // Leaving the loop right after removing is required, since continuing the
                    // for-each over the modified mBackgroundItems would throw
                    // ConcurrentModificationException.
                    break;
                }
            }
        }
        resetCommentsBg(mBackgroundItems);
    }

    /**
     * openCount seen when mOpenStringBuilder was last built; a change in openCount forces a
     * rebuild.
     */
    private int mOpenCount;
    private SpannableStringBuilder mOpenStringBuilder;

    public SpannableStringBuilder getOpenInfo(final Context context) {

        if (openList == null) {
            return null;
        }

        // The cache is reused only while it is non-empty and openCount is unchanged, so editing
        // openList without changing openCount keeps the old text.
        if (!TextUtils.isEmpty(mOpenStringBuilder) && mOpenCount == openCount) {
            return mOpenStringBuilder;
        }
        mOpenCount = openCount;

        mOpenStringBuilder = new SpannableStringBuilder();

        int size = openList.size();
        // Each nickname gets a clickable span over just its characters; for example, names A and B
        // give A，B plus the suffix, with spans [0,1) and [2,3). An empty openList still yields the
        // suffix alone.
        for (int i = 0; i < size; i++) {
            final UserInfo info = openList.get(i);
            int start = mOpenStringBuilder.length();
            mOpenStringBuilder.append(info.nickname);
            ClickableTextSpan clickableNickname = new ClickableTextSpan
                    (context);
            // The listener keeps the context and UserInfo from this build, so a cached builder
            // returned later still opens FriendDetailActivity with them.
            clickableNickname.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, FriendDetailActivity.class);
                    intent.putExtra("userID", info.userID);
                    intent.putExtra("nickname", info.nickname);
                    context.startActivity(intent);
                }
            });
            mOpenStringBuilder.setSpan(clickableNickname, start, mOpenStringBuilder.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            if (i != size - 1) {
                mOpenStringBuilder.append("，");
            }
        }
        mOpenStringBuilder.append(" 玩过");

        return mOpenStringBuilder;
    }

    private SpannableStringBuilder mLikerBuilder;

    /**
     * Unlike getOpenInfo there is no count check: the cached text is rebuilt only when force is
     * true or it is empty. It is built the same way, with names joined by the full-width comma and
     * a fixed suffix.
     */
    public SpannableStringBuilder getLikerInfo(boolean force, final Context context) {
        if (likerList == null) {
            return null;
        } else if (!TextUtils.isEmpty(mLikerBuilder) && !force) {
            return mLikerBuilder;
        } else {

            mLikerBuilder = new SpannableStringBuilder();

            int size = likerList.size();
            for (int i = 0; i < size; i++) {
                final UserInfo info = likerList.get(i);

                int start = mLikerBuilder.length();
                mLikerBuilder.append(info.nickname);
                ClickableTextSpan clickableNickname = new ClickableTextSpan
                        (context);
                clickableNickname.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(context, FriendDetailActivity.class);
                        intent.putExtra("userID", info.userID);
                        intent.putExtra("nickname", info.nickname);
                        context.startActivity(intent);
                    }
                });
                mLikerBuilder.setSpan(clickableNickname, start, mLikerBuilder.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                if (i != size - 1) {
                    mLikerBuilder.append("，");
                }
            }
            mLikerBuilder.append(" 赞过");
            return mLikerBuilder;
        }
    }

}
