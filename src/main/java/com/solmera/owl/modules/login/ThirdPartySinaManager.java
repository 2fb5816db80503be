/*
 * Manages the user's Sina Weibo account for finding friends. It signs in through WeiboUtil and
 * binds the Weibo uid to the app user. It then pages through the user's Weibo friends 200 at a
 * time, asks the app server which of them are registered, and merges in relation data from the
 * server. One shared instance keeps the growing friend list in mAccountInfoList and the paging
 * position in mLoadFollowInfo. init resets the list and the first-page flag. loadData and
 * getRegisteredXyList then call each other until hasNext turns false. Invites go out as a Weibo
 * post or as a server notification.
 */
package com.solmera.owl.modules.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.R;
import com.solmera.owl.entity.ThirdPartyGetRegisteredListEntity;
import com.solmera.owl.entity.ThirdPartyGetRelationListEntity;
import com.solmera.owl.entity.ThirdPartyGetRelationListEntity.Releation;
import com.solmera.owl.entity.ThirdPartyIsBindEntity;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.util.MyUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

/**
 * 新浪账号管理
 */
public class ThirdPartySinaManager extends AbsThirdAccountManager {

    /**
     * Shared instance for the process. clearData sets it to null, so the next getInstance builds a
     * fresh manager with an empty list and cursor.
     */
    private static ThirdPartySinaManager sSinaManager = null;

    /**
     * Friends gathered across every page, plus any added by getNotFollowRequestedList.
     * moveRequestedFrontAndSetRelation sorts it in place.
     */
    Vector<ThirdPartyAccountInfo> mAccountInfoList = new Vector<>();
    LoadFollowInfo mLoadFollowInfo = new LoadFollowInfo();

    /**
     * Tells the starting cursor of 0 apart from a cursor of 0 sent back by Weibo, which means
     * there are no more pages.
     */
    private boolean mIsFirstZeroCursor = true;

    private ThirdPartySinaManager(Context context) {
        super(context);
    }

    /**
     * Only the creation step is locked. The context is replaced on every call outside the lock, so
     * the shared instance uses whichever context asked for it last.
     */
    public static ThirdPartySinaManager getInstance(Context context) {
        synchronized (ThirdPartySinaManager.class) {
            if (sSinaManager == null) {
                sSinaManager = new ThirdPartySinaManager(context);
            }
        }
        sSinaManager.setConext(context);
        return sSinaManager;
    }

    @Override
    public boolean isBind() {
        return getIsBindEntity().isSinaBind();
    }

    @Override
    public int getDataSize() {
        return mAccountInfoList.size();
    }

    @Override
    public void bindThirdPartyAccout(final IAuthListener listener) {
        WeiboUtil.loginWeibo(mContext, new IWeiboLoginCallback() {
            @Override
            public void onWeiboException(WeiboException e) {
                listener.onAuthFaile();
            }

            @Override
            public void onError(WeiboDialogError e) {
                listener.onAuthFaile();
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onCancel();
            }

            @Override
            public void onComplete(final String uid, final String token) {
                // Sign-in is accepted when no Weibo account is bound yet, or when the signed-in
                // uid matches the bound one. In the first case the bind request goes out and
                // onAuthDone fires right away, without waiting for its result. A different uid
                // fails the sign-in and clears it, so the wrong Weibo login does not stay stored.
                if (!getIsBindEntity().isSinaBind() || uid.equals(getIsBindEntity().weibo)) {
                    if (!getIsBindEntity().isSinaBind()) {
                        bindAccount(listener, "weibo", uid, AppPrefs.getUserId(mContext) + "");
                    }
                    listener.onAuthDone();
                } else {
                    listener.onAuthFaile();
                    clearAuth();
                }
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
    }

    @Override
    public void loadData(final LoadWeiboFollowListener listener) {
        // Example: after init the cursor is 0 and the flag is true, so the first page is fetched
        // and the flag is cleared. Once Weibo sends back next_cursor 0, the next call ends at once
        // with onDone.
        if (mLoadFollowInfo.nextCursor == 0 && !mIsFirstZeroCursor) {
            listener.onDone();
        } else {
            mIsFirstZeroCursor = false;
            WeiboUtil.getFriends(new IWeiboCallback() {
                @Override
                public void onIOException(IOException e) {
                    listener.onError();
                }

                @Override
                public void onError(WeiboException e) {
                    MyUtil.LOGD("load sina data error");
                    listener.onError();
                }

                @Override
                public void onData(FriendsListResp friendsListResp) {
                    MyUtil.LOGD("load sina data done," + friendsListResp);
                    // The cursor and total are replaced from every page response. hasNext and the
                    // next loadData depend on these values.
                    mLoadFollowInfo.nextCursor = friendsListResp.getNext_cursor();
                    mLoadFollowInfo.totalNumber = friendsListResp.getTotal_number();
                    ThirdPartyAccountInfo info;
                    for (WeiboUserInfoResp userInfo : friendsListResp.getUsers()) {
                        info = new ThirdPartyAccountInfo();
                        // Each friend starts with status 3. setAccountInfoUseOwlData later copies
                        // in the state from the server's relation list.
                        info.setStatus(3);
                        info.setThirdAccount(userInfo.getName());
                        info.setThirdHeadUrl(userInfo.getProfile_image_url());
                        info.setThirdId(String.valueOf(userInfo.getId()));
                        info.setThirdPartyNickName(userInfo.getScreen_name());
                        info.setPingyin(getPingyin(userInfo.getScreen_name()));
                        MyUtil.LOGD(info.toString());
                        mAccountInfoList.add(info);
                    }

                    // Paging goes on from here. The registration check calls loadData again while
                    // hasNext holds.
                    getRegisteredXyList(listener);
                }
            }, mContext, 200, mLoadFollowInfo.nextCursor);
            MyUtil.LOGD("sina load data,nextCursor:" + mLoadFollowInfo.nextCursor);
        }
    }

    @Override
    public Vector<ThirdPartyAccountInfo> getData() {
        return mAccountInfoList;
    }

    @Override
    public void init(final IThridPartyInitDoneListener listener) {
        // The list and flag must be reset before loading, or a second init would add the same
        // friends again and skip the first page.
        mIsFirstZeroCursor = true;
        mAccountInfoList.clear();
        if (isAuthed()) {
            // Friend loading and the relation-list request run at the same time. Each one reports
            // its own result to callInitDone.
            loadData(new LoadWeiboFollowListener() {

                @Override
                public void onError() {
                    callInitDone(false,listener);
                }

                @Override
                public void onDone() {
                    callInitDone(true,listener);
                }
            });
            getRelationListFromeOwl(new GetRelationListListener() {
                @Override
                public void onError() {
                    MyUtil.LOGE("on get relation list error");
                    callInitDone(false,listener);
                }

                @Override
                public void onDone(ThirdPartyGetRelationListEntity entity) {
                    setSinaRelationListEntiry(entity);
                    callInitDone(true,listener);
                }
            }, 1);
        } else {
            // Without a matching Weibo login, only the bind status is fetched and stored. isBind
            // and isAuthed both read that stored entity.
            getAccountStatusFromOwl(new GetAccountStatusListener() {
                @Override
                public void onError() {
                    MyUtil.LOGE("get account status error");
                    listener.onInitError();
                }

                @Override
                public void onDone(ThirdPartyIsBindEntity entity) {
                    MyUtil.LOGD("get account status success,oid=" + entity.oid + ",qq=" + entity.qq + ",weibo=" + entity.weibo);
                    setBindInfo(entity);
                    listener.onInitDone();
                }
            });
        }
    }

    @Override
    public void sendFriendsRequest(ThirdPartyAccountInfo info, final IThridPartyRequestListener listener) {
        // Friends who are not registered get a Weibo invite. Registered friends get a server
        // notification.
        if (!isRegisteredXy(info)) {
            sendInviteWeibo(info, listener);
        } else {
            notifyOwlServer(info, listener);
        }
    }

    private void sendInviteWeibo(ThirdPartyAccountInfo info, final IThridPartyRequestListener listener) {
        Resources res = mContext.getResources();

        ArrayList<String> list = new ArrayList<>();
        list.add(info.getThirdAccount());
        // A friend with a non-empty user id other than 0 goes to the server instead of receiving a
        // Weibo post.
        if (!TextUtils.isEmpty(info.getUserID()) && Integer.valueOf(info.getUserID()) != 0) {
            notifyOwlServer(info, listener);
        } else {
            // Posts the invite text from resources, passing the friend's account name in the list
            // argument. Any success response counts as a sent request.
            WeiboUtil.publishWeibo(mContext, new RequestListener() {
                @Override
                public void onIOException(IOException e) {
                    MyUtil.LOGE("send sina weibo exception");
                    e.printStackTrace();
                    listener.onRequestException();
                }

                @Override
                public void onError(WeiboException e) {
                    MyUtil.LOGE("send sina weibo error");
                    e.printStackTrace();
                    listener.onRequestException();
                }

                @Override
                public void onComplete(String response) {
                    listener.onRequestSuccess();
                }
            }, res.getString(R.string.third_account_invite_weibo_content), null, list);
        }
    }

    @Override
    public void acceptFriendsRequest(ThirdPartyAccountInfo info, final IThridPartyRequestListener listener) {
        super.acceptFriendsRequest(info, listener);
    }

    @Override
    public String[] getAccountDisplayTitle() {
        return new String[]{mContext.getResources().getString(R.string.third_account_bind_sina_weibo)};
    }

    @Override
    public void clearData() {
        // Only the shared reference is dropped. A caller still holding this object keeps its list
        // and cursor.
        sSinaManager = null;
    }

    @Override
    public boolean hasNext() {
        // True while the total is unknown (-1) or fewer entries are held than the total. Example:
        // total 450 with 400 held gives true, and 450 held gives false. Entries added by
        // getNotFollowRequestedList also count toward the size.
        return getDataSize() < mLoadFollowInfo.totalNumber || mLoadFollowInfo.totalNumber == -1;
    }

    @Override
    public int getGroupIconResource() {
        return isBind() ? R.drawable.third_party_sina_bind : R.drawable.third_party_sina_unbind;
    }

    @Override
    public void notifyOwlServer(ThirdPartyAccountInfo info, final IThridPartyRequestListener listener) {
        //关注的时候，不会修改根据接口返回时修改用户状态，而是统一在刷新列表后根据是否有relationdata修改。
        notifyOwlInviteFriend(new NotifyOwlInviteFriendsListener() {
            @Override
            public void onFaile() {
                listener.onRequestException();
            }

            @Override
            public void onDone() {
                listener.onRequestSuccess();
            }
        }, info.getThirdId(), 1);
    }

    @Override
    public void setAccountInfoUseOwlData(ThirdPartyAccountInfo info) {
        ThirdPartyGetRelationListEntity sRelations = getSinaRelationListEntiry();
        if (sRelations != null) {
            for (Releation realeation : sRelations.userList) {
                // Entries are matched by interID against the Weibo id. If several relations match,
                // the last one's state, user id and nickname are kept.
                if (!TextUtils.isEmpty(realeation.interID) && realeation.interID.equals(info.getThirdId())) {
                    info.setStatus(realeation.state);
                    info.setUserID(realeation.userid);
                    info.setXyNickName(realeation.nickname);
                }
            }
        }
    }

    @Override
    public void setTodayInvite(View view, ImageView level, ImageView sex, TextView nick) {
    }

    @Override
    public void clearAuth() {
        // Removes all WebView cookies before clearing the stored Weibo token, so the next Weibo
        // sign-in does not reuse a cookie session.
        CookieManager.getInstance().removeAllCookie();
        WeiboUtil.clearAuth(mContext);
    }

    @Override
    public boolean isAuthed() {
        // Needs both a stored Weibo token and its open id equal, ignoring case, to the Weibo id
        // the server has bound to this user.
        return (WeiboUtil.isOauthSina(mContext) && WeiboUtil.getOpenId(mContext).equalsIgnoreCase(getIsBindEntity().weibo));
    }

    @Override
    public Drawable getDefaultDrawable() {
        return mContext.getResources().getDrawable(R.drawable.third_party_default_sina_header);
    }

    final void getRegisteredXyList(final LoadWeiboFollowListener listener) {
        //每次检查当前和已检查的
        List<String> checkList = new ArrayList<>();
        int i;
        // Collects the ids of the newest entries, up to 200, from last to first. Example: with 450
        // entries, i runs from 449 down to 250, giving 200 ids. With 50 entries, i runs from 49 to
        // 0.
        for (i = mAccountInfoList.size() - 1; (i + 200) >= mAccountInfoList.size() && i >= 0; i--) {
            checkList.add(mAccountInfoList.get(i).getThirdId());
        }
        getRegisteredXYList("weibo", checkList, new GetRegisteredListListener() {
            @Override
            public void onError() {
                listener.onError();
            }

            @Override
            public void onDone(ThirdPartyGetRegisteredListEntity entity) {
                // The whole list is matched against the returned entries by Weibo id, not just the
                // ids sent. A match sets the app user id and nickname.
                if (entity.list != null) {
                    for (ThirdPartyAccountInfo data : mAccountInfoList) {
                        for (ThirdPartyGetRegisteredListEntity.RegisteredInfo info : entity.list) {
                            if (data.getThirdId().equals(info.id)) {
                                data.setUserID(info.userID);
                                data.setXyNickName(info.nickname);
                            }
                        }
                    }
                }
                // Asks for the next page only after this batch is checked, so each page's check
                // sees that page's entries at the end of the list.
                if (hasNext()) {
                    loadData(listener);
                } else {
                    listener.onDone();
                }
            }

        });
    }

    @Override
    public void moveRequestedFrontAndSetRelation() {
        ThirdPartyGetRelationListEntity entity = getSinaRelationListEntiry();
        // The list is sorted by name first. setRelationList and sequenceList then work on that
        // sorted order.
        Collections.sort(mAccountInfoList, S_NAME_COMPARE);
        setRelationList(entity);
        sequenceList();
    }

    @Override
    public void getNotFollowRequestedList(final IThridPartyRequestListener listener) {
        // Finds relations from the server that are not yet in the friend list, and fetches each
        // one's Weibo profile so they can be added.
        ArrayList<Releation> notContainList = getNotContainList(getSinaRelationListEntiry());
        if (notContainList.size() == 0) {
            listener.onRequestSuccess();
        } else {
            // Profiles are fetched one at a time. Each completion pops the next id and reuses this
            // same listener. An error stops the chain and reports failure, but entries already
            // added stay in the list.
            final Stack<Releation> stack = new Stack<>();
            stack.addAll(notContainList);
            WeiboUtil.getUserInfo(mContext, stack.pop().interID, new RequestListener() {
                @Override
                public void onIOException(IOException e) {
                    MyUtil.LOGE("getUserInfo error:" + e.getMessage());
                    e.printStackTrace();
                    listener.onRequestException();
                }

                @Override
                public void onError(WeiboException e) {
                    MyUtil.LOGE("getUserInfo error:" + e.getMessage());
                    e.printStackTrace();
                    listener.onRequestException();
                }

                @Override
                public void onComplete(String json) {
                    WeiboUserInfoResp resp = new Gson().fromJson(json, WeiboUserInfoResp.class);
                    ThirdPartyAccountInfo info = new ThirdPartyAccountInfo();
                    info.setStatus(3);
                    info.setThirdAccount(resp.getName());
                    info.setThirdHeadUrl(resp.getProfile_image_url());
                    info.setThirdId(String.valueOf(resp.getId()));
                    info.setThirdPartyNickName(resp.getScreen_name());
                    info.setPingyin(getPingyin(resp.getScreen_name()));
                    MyUtil.LOGD(info.toString());
                    mAccountInfoList.add(info);
                    if (!stack.empty()) {
                        WeiboUtil.getUserInfo(mContext, stack.pop().interID, this);
                    } else {
                        listener.onRequestSuccess();
                    }

                }

            });
        }
    }

    /**
     * Paging state: a cursor of 0 starts at the first page, and a total of -1 means no page has
     * arrived yet.
     */
    static class LoadFollowInfo {
        public int nextCursor = 0;
        public int totalNumber = -1;
    }

}
