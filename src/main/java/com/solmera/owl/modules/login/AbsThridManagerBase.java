/*
 * Shared base for third-party account managers: it shows each contact's friend status in a list
 * row, sends the friend actions the user picks to the owl server, and keeps the contact list
 * sorted. Subclasses supply the data list through getData() and the platform hooks such as
 * clearAuth, getInitTotalCount and sendFriendsRequest. A row click goes to acceptRequest,
 * sendRequest or ignoreRequest, which call the HTTP helpers further down. The matching listener
 * then writes the new status back into the list entries and redraws the row. The bind snapshot is
 * held in a static field, so every manager instance reads and writes the same object.
 */
package com.solmera.owl.modules.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.framework.util.DensityUtils;
import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.R;
import com.solmera.owl.entity.BaseEntity;
import com.solmera.owl.entity.FriendReqAcceptEntity;
import com.solmera.owl.entity.ThirdPartyGetRegisteredListEntity;
import com.solmera.owl.entity.ThirdPartyGetRelationListEntity;
import com.solmera.owl.entity.ThirdPartyGetRelationListEntity.Releation;
import com.solmera.owl.entity.ThirdPartyIsBindEntity;
import com.weibo.sdk.android.util.MyUtil;

import java.util.List;
import java.util.Vector;

/**
 * Status codes used throughout: 0 means an incoming request (new friend), 1 already friends, 2
 * request sent, 3 can request or invite, and 4 marks an unregistered contact who has just been
 * invited. The context passed in must be a ThirdPartyBaseActivity, because the refresh helpers
 * cast it.
 */
public abstract class AbsThridManagerBase implements IThirdPartyAccountManager {

    public static final int RELATION_TYPE_OWL = 0;
    public static final int RELATION_TYPE_SINA = 1;
    public static final int RELATION_TYPE_TENCENT = 2;
    public static final int RELATION_TYPE_PHONE = 3;

    /**
     * Right margin in dp that the setStatusTo helpers put on the status text so it clears its left
     * drawable; clearStatus sets it back to zero.
     */
    private static int TEXTVIEW_MARGIN = 5;

    protected Context mContext;
    /**
     * Static, so all subclasses and instances share one bind snapshot; setBindInfo changes this
     * object in place, and setIsBindEntity swaps it for every manager at once.
     */
    private static ThirdPartyIsBindEntity mIsBindEntity = new ThirdPartyIsBindEntity();

    private ThirdPartyGetRelationListEntity mTencentRelationListEntity = null;
    private ThirdPartyGetRelationListEntity mSinaRelationListEntiry = null;
    protected IThridPartyInitDoneListener mInitListener;

    /**
     * Set by any failed callInitDone in the current round and cleared once the round completes, so
     * a single failure makes the whole init report an error.
     */
    protected boolean mIsInitFaile = false;
    /**
     * Number of callInitDone calls so far in this round, compared against getInitTotalCount().
     */
    private int mInitCount = 0;

    protected AbsThridManagerBase(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * The context is cast to Activity, ThirdPartyBaseActivity and sometimes
     * ThirdPartyAccountActivity later on, so a replacement must be one of these for the UI
     * callbacks to work.
     */
    public void setConext(Context context) {
        this.mContext = context;
    }

    public ThirdPartyIsBindEntity getIsBindEntity() {
        return mIsBindEntity;
    }

    public void setIsBindEntity(ThirdPartyIsBindEntity entity) {
        mIsBindEntity = entity;
    }

    public ThirdPartyGetRelationListEntity getTencentRelationListEntity() {
        return mTencentRelationListEntity;
    }

    public ThirdPartyGetRelationListEntity getSinaRelationListEntiry() {
        return mSinaRelationListEntiry;

    }

    public void setTencentRelationListEntity(ThirdPartyGetRelationListEntity entity) {
        this.mTencentRelationListEntity = entity;
    }

    public void setSinaRelationListEntiry(ThirdPartyGetRelationListEntity entity) {
        this.mSinaRelationListEntiry = entity;
    }

    /**
     * Copies only oid, qq and weibo into the shared static entity instead of replacing it, so
     * callers that already hold a reference to the shared object see the new values.
     */
    protected void setBindInfo(ThirdPartyIsBindEntity entity) {
        ThirdPartyIsBindEntity bindInfo = getIsBindEntity();
        bindInfo.oid = entity.oid;
        bindInfo.qq = entity.qq;
        bindInfo.weibo = entity.weibo;
    }

    /**
     * Builds a fresh status object on each call, using isBind() and the first entry of the
     * display-title array as the account type name.
     */
    @Override
    public ThirdPartyAccountStatus getAccountStatus() {
        ThirdPartyAccountStatus accountStatus = new ThirdPartyAccountStatus();
        accountStatus.setBinded(isBind());
        accountStatus.setAccountTypeDisplayName(getAccountDisplayTitle()[0]);
        return accountStatus;
    }

    /**
     * Draws one list row from info.getStatus(). clearStatus runs first because row views are
     * reused, so nothing from the previous contact stays visible. A status with no case here, such
     * as 4, is left in the cleared state: empty text, no icon, divider shown.
     */
    protected void setStatusImv(final View statusLayout, final ImageView statusDividerImv, final ImageView statusImv, final TextView statusTv, final View ignoreLayout,
                                final ThirdPartyAccountInfo info, final int position) {
        Resources resource = mContext.getResources();

        clearStatus(statusImv, statusTv, statusDividerImv, ignoreLayout, statusLayout);
        switch (info.getStatus()) {
            // Incoming request: the ignore button is shown next to the accept area, and the two
            // lead to acceptRequest and ignoreRequest.
            case 0:
                ignoreLayout.setVisibility(View.VISIBLE);
                statusImv.setVisibility(View.VISIBLE);
                statusTv.setText(resource.getString(R.string.third_account_accept_request));
                statusTv.setTextColor(resource.getColor(R.color.third_account_green));
                statusLayout.setClickable(true);
                statusTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                statusLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        acceptRequest(statusLayout, statusDividerImv, statusImv, statusTv, info);
                    }
                });
                ignoreLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        // The button stays disabled until the server answers, so repeated taps
                        // cannot send several ignore requests; both branches of ignoreRequest turn
                        // it back on.
                        ignoreLayout.setClickable(false);
                        ignoreRequest(ignoreLayout, statusLayout, info);
                    }
                });
                break;
            case 1:
                statusDividerImv.setVisibility(View.GONE);
                statusLayout.setClickable(false);
                setStatusToAlreadyFriends(statusImv, statusTv);
                break;
            case 2:
                statusLayout.setClickable(false);
                statusDividerImv.setVisibility(View.GONE);
                setStatusToAlreadySend(statusImv, statusTv);
                break;
            // Contact the user can act on. A non-empty userID means an owl account exists, so the
            // row offers a friend request; otherwise it offers an invite. sendRequest chooses its
            // follow-up with the stricter isRegisteredXy check.
            case 3:
                statusTv.setTextColor(resource.getColor(R.color.third_account_original));
                statusLayout.setClickable(true);
                statusImv.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(info.getUserID())) {
                    statusImv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.third_party_already_friends));
                    statusTv.setText(resource.getString(R.string.third_account_request));
                } else {
                    statusImv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.third_party_invite));
                    statusTv.setText(resource.getString(R.string.third_account_invite));
                }
                statusTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                statusLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendRequest(statusLayout, statusDividerImv, statusImv, statusTv, info);
                    }
                });
                break;
        }
    }

    /**
     * UI wrapper around the network overload below, which has the same name but different
     * parameters. The refresh spinner runs while the request is pending, and both outcomes stop
     * it.
     */
    protected void ignoreRequest(final View ignoreLayout, final View statusLayout, final ThirdPartyAccountInfo info) {
        startRefreshImv();
        ignoreRequest(info, new IThridPartyRequestListener() {
            @Override
            public void onRequestSuccess() {
                stopRefrehImv();
                ignoreLayout.setClickable(true);
                ignoreLayout.setVisibility(View.GONE);
                // INVISIBLE rather than GONE, so the row keeps its layout size until the adapter
                // refresh below removes the entry.
                statusLayout.setVisibility(View.INVISIBLE);
                // The entry is removed from the backing list first, so the adapter refresh that
                // follows no longer draws it.
                removeItem(info);
                if (mContext instanceof ThirdPartyAccountActivity) {
                    ((ThirdPartyAccountActivity) mContext).getExpandableAdapter().notifyDataSetChanged();
                }

                ToastUtils.show(mContext, R.string.third_account_operate_success);
            }

            @Override
            public void onRequestException() {
                stopRefrehImv();
                ignoreLayout.setClickable(true);
                ToastUtils.show(mContext, R.string.third_account_operate_faile);
            }
        });
    }

    /**
     * Vector.remove(Object) matches with equals and removes only the first match, so a second
     * equal entry stays in the list.
     */
    protected void removeItem(ThirdPartyAccountInfo info) {
        getData().remove(info);
    }

    /**
     * The row is blocked from clicks until the result arrives. Both callbacks post their work with
     * runOnUiThread, so mContext must be an Activity and the listener may be called from any
     * thread.
     */
    protected void sendRequest(final View statusLayout, final ImageView statusDividerImv, final ImageView statusImv, final TextView statusTv, final ThirdPartyAccountInfo info) {
        statusLayout.setClickable(false);
        startRefreshImv();
        sendFriendsRequest(info, new IThridPartyRequestListener() {
            @Override
            public void onRequestSuccess() {
                Activity activity = (Activity) mContext;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(mContext, R.string.third_account_invite_success);

                        // A registered contact moves to status 2 (request sent) in every entry
                        // with the same thirdId. An unregistered one gets status 4, which
                        // sequenceList later groups with the unregistered invites, and the row
                        // switches to the today-invited look.
                        if (isRegisteredXy(info)) {
                            info.setStatus(2);
                            if (statusDividerImv != null)
                                statusDividerImv.setVisibility(View.GONE);
                            setSameDataStatus(info, 2);
                            setStatusToAlreadySend(statusImv, statusTv);
                        } else {
                            setSameDataStatus(info, 4);
                            setTodayInvite(statusLayout, statusDividerImv, statusImv, statusTv);
                        }

                        statusLayout.setClickable(true);
                        if (mContext instanceof ThirdPartyAccountActivity) {
                            ((ThirdPartyAccountActivity) mContext).notifyDataChange();
                        }
                        stopRefrehImv();
                    }
                });
            }

            @Override
            public void onRequestException() {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(mContext, R.string.third_account_invite_faile);
                        statusLayout.setClickable(true);
                        stopRefrehImv();
                    }
                });
            }
        });
    }

    /**
     * Applies the status to every entry whose thirdId equals the one given, so duplicate entries
     * for one contact stay in step. For example, two entries with thirdId "a1" both become 2 after
     * one sent request.
     */
    final void setSameDataStatus(ThirdPartyAccountInfo param, int status) {
        List<ThirdPartyAccountInfo> list = getData();
        for (ThirdPartyAccountInfo info : list) {
            if (info.getThirdId().equals(param.getThirdId())) {
                info.setStatus(status);
            }
        }
    }

    /**
     * The row is blocked until the server replies. On success the entry becomes status 1 and is
     * redrawn as already friends. acceptFriendsRequest shows its own toasts as well as the ones
     * here.
     */
    protected void acceptRequest(final View statusLayout, final ImageView statusDividerImv, final ImageView statusImv, final TextView statusTv, final ThirdPartyAccountInfo info) {
        statusLayout.setClickable(false);
        acceptFriendsRequest(info, new IThridPartyRequestListener() {
            @Override
            public void onRequestSuccess() {
                statusLayout.setClickable(true);
                ToastUtils.show(mContext, R.string.third_account_accept_requst_success);
                if (statusDividerImv != null) {
                    statusDividerImv.setVisibility(View.GONE);
                }
                info.setStatus(1);
                setStatusToAlreadyFriends(statusImv, statusTv);
            }

            @Override
            public void onRequestException() {
                ToastUtils.show(mContext, R.string.third_account_accept_requst_faile);
                statusLayout.setClickable(true);
            }
        });
    }

    /**
     * Resets a row to a neutral baseline: icon hidden, text and right margin cleared, divider
     * shown, ignore button hidden and status area visible. setStatusImv relies on this before it
     * draws each case.
     */
    protected void clearStatus(ImageView statusImv, TextView statusTv, ImageView statusDividerImv, View ignoreLayout, View statusLayout) {
        statusImv.setVisibility(View.GONE);
        if (statusTv != null)
            statusTv.setText("");
        ((ViewGroup.MarginLayoutParams) statusTv.getLayoutParams()).setMargins(0, 0, 0, 0);
        statusDividerImv.setVisibility(View.VISIBLE);
        ignoreLayout.setVisibility(View.GONE);
        statusLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Final look after a request is sent: green text with a left drawable and the right margin
     * set, and the separate status icon hidden.
     */
    protected void setStatusToAlreadySend(ImageView statusImv, TextView statusTv) {
        Resources resource = mContext.getResources();

        statusTv.setText(resource.getString(R.string.third_account_already_send_request));
        statusTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.third_party_alread_be_send_request, 0, 0, 0);
        statusTv.setTextColor(resource.getColor(R.color.third_account_green));
        ((ViewGroup.MarginLayoutParams) statusTv.getLayoutParams()).setMargins(0, 0, (int) DensityUtils.dpToPx(TEXTVIEW_MARGIN, mContext), 0);
        statusImv.setVisibility(View.GONE);
    }

    /**
     * Final look once the contact is a friend: same layout as the sent state but with the friends
     * text, color and drawable.
     */
    protected void setStatusToAlreadyFriends(ImageView statusImv, TextView statusTv) {
        Resources resource = mContext.getResources();

        statusTv.setText(resource.getString(R.string.third_account_already_be_friends));
        statusTv.setTextColor(resource.getColor(R.color.third_account_alread_be_friends));
        statusTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.third_party_already_be_friends, 0, 0, 0);
        ((ViewGroup.MarginLayoutParams) statusTv.getLayoutParams()).setMargins(0, 0, (int) DensityUtils.dpToPx(TEXTVIEW_MARGIN, mContext), 0);
        statusImv.setVisibility(View.GONE);
    }

    /**
     * Requires mContext to be a ThirdPartyBaseActivity, or the cast throws ClassCastException.
     */
    private void startRefreshImv() {
        ((ThirdPartyBaseActivity) mContext).startRefresh();
    }

    final void stopRefrehImv() {
        ((ThirdPartyBaseActivity) mContext).stopRefresh();
    }

    /************************* 与owl服务器的各种交互***************************/
    public void bindAccount(final IAuthListener listener, String type, String oid, String userID) {
        // The userID sent to the server comes from AppPrefs; the userID argument appears only in
        // the log line. The oid argument is sent as the "id" parameter.
        HttpRequest httpRequest = new HttpRequest(ApiUrls.getInstance().userBind);
        httpRequest.addParam("userID", AppPrefs.getUserId(mContext));
        httpRequest.addParam("type", type);
        httpRequest.addParam("id", oid);
        MyUtil.LOGD("bind account, userID=" + userID + ",type=" + type + "id=" + oid);
        httpRequest.setResponseHandler(new JsonCallback<BaseEntity>() {
            @Override
            public void callback(BaseEntity entity) {
                MyUtil.LOGD("bind success,entity.ok=" + entity.ok);
                // Only ok == 1 counts as success. Any other value, and any exception, also calls
                // clearAuth, so a failed bind leaves no local authorization behind.
                if (entity.ok == 1) {
                    listener.onAuthDone();
                } else {
                    MyUtil.LOGD("bind msg:" + entity.msg);
                    listener.onAuthFaile();
                    clearAuth();
                }
            }

            @Override
            public void onHasAnyException(Throwable throwable) {
                clearAuth();
                MyUtil.LOGE("bind error");
                listener.onAuthFaile();
                throwable.printStackTrace();
            }
        }.setBackType(BaseEntity.class));
        httpRequest.start(mContext);
    }

    public void notifyOwlInviteFriend(final NotifyOwlInviteFriendsListener listener, String destID, int type) {
        // Records an invite on the owl server for the current user. destID and type are sent as
        // given, and ok == 1 decides between onDone and onFaile.
        HttpRequest httpRequest = new HttpRequest(ApiUrls.getInstance().friendInviteWeb);
        httpRequest.addParam("userID", AppPrefs.getUserId(mContext));
        httpRequest.addParam("type", type);
        httpRequest.addParam("destID", destID);
        MyUtil.LOGD("send invite info to owl:userID=" + AppPrefs.getUserId(mContext) + ",type=" + type + ",destID=" + destID);
        httpRequest.setResponseHandler(new JsonCallback<BaseEntity>() {
            @Override
            public void callback(BaseEntity entity) {
                MyUtil.LOGD("notifyOwlInviteFriend,entity.ok=" + entity.ok + ",msg=" + entity.msg);
                if (entity.ok == 1) {
                    listener.onDone();
                } else {
                    listener.onFaile();
                }
            }

            @Override
            public void onHasAnyException(Throwable throwable) {
                MyUtil.LOGE("bind error");
                listener.onFaile();
                throwable.printStackTrace();
            }
        }.setBackType(BaseEntity.class));
        httpRequest.start(mContext);
    }

    public void getRelationListFromeOwl(final GetRelationListListener listener, int type) {
        // Requests the server's relation list for the current user and the given type. The result
        // goes to the listener only and is not stored here; setRelationList is how it gets merged
        // into the data.
        HttpRequest httpRequest = new HttpRequest(ApiUrls.getInstance().moreUserListByType);
        httpRequest.addParam("userID", AppPrefs.getUserId(mContext));
        httpRequest.addParam("type", type);
        MyUtil.LOGD("getRelationListFromeOwl,type=" + type);
        httpRequest.setResponseHandler(new JsonCallback<ThirdPartyGetRelationListEntity>() {
            @Override
            public void callback(ThirdPartyGetRelationListEntity entity) {
                if (entity.ok == 1) {
                    MyUtil.LOGD("get relation list done:" + entity.toString());
                    listener.onDone(entity);
                } else {
                    listener.onError();
                }
            }

            @Override
            public void onHasAnyException(Throwable throwable) {
                MyUtil.LOGE("get relation list error");
                listener.onError();
                throwable.printStackTrace();
            }
        }.setBackType(ThirdPartyGetRelationListEntity.class));
        httpRequest.start(mContext);
    }

    public void getAccountStatusFromOwl(final GetAccountStatusListener listener) {
        // Asks the server for the current user's bind state. The entity goes to the listener only;
        // setBindInfo or setIsBindEntity must be called to update the shared snapshot.
        HttpRequest httpRequest = new HttpRequest(ApiUrls.getInstance().userBindCheck);
        httpRequest.addParam("userID", AppPrefs.getUserId(mContext));
        httpRequest.setResponseHandler(new JsonCallback<ThirdPartyIsBindEntity>() {
            @Override
            public void callback(ThirdPartyIsBindEntity entity) {
                if (entity.ok == 1) {
                    listener.onDone(entity);
                } else {
                    listener.onError();
                }
            }

            @Override
            public void onHasAnyException(Throwable throwable) {
                MyUtil.LOGE("get relation list error");
                listener.onError();
                throwable.printStackTrace();
            }
        }.setBackType(ThirdPartyIsBindEntity.class));
        httpRequest.start(mContext);
    }

    /**
     * Accepts an incoming request, using the contact's owl userID as destID. Success shows a
     * toast, sends the accept-new-friend broadcast and only then calls the listener; a failed
     * reply and an exception both end in onRequestException.
     */
    @Override
    public void acceptFriendsRequest(final ThirdPartyAccountInfo info, final IThridPartyRequestListener listener) {
        HttpRequest httpRequest = new HttpRequest(ApiUrls.getInstance().friendReqAccept);
        httpRequest.addParam("destID", info.getUserID());

        httpRequest.setResponseHandler(new JsonCallback<FriendReqAcceptEntity>() {
            @Override
            public void callback(FriendReqAcceptEntity entity) {
                if (entity.ok == 1) {
                    MyUtil.LOGE("accept request success");
                    ToastUtils.show(mContext, R.string.third_account_accept_requst_success);
                    sendBroadCast();
                    listener.onRequestSuccess();
                } else {
                    MyUtil.LOGE("accept request error");
                    ToastUtils.show(mContext, R.string.third_account_accept_requst_faile);
                    listener.onRequestException();
                }
            }

            // Sent with no extras, and only from the accepted branch above.
            protected void sendBroadCast() {
                Intent intent = new Intent();
                intent.setAction("com.solmera.owl.broadcase.ACCEPT_NEW_FRIEND");
                mContext.sendBroadcast(intent);
            }

            @Override
            public void onHasAnyException(Throwable throwable) {
                super.onHasAnyException(throwable);
                MyUtil.LOGE("accept request error");
                ToastUtils.show(mContext, R.string.third_account_accept_requst_faile);
                listener.onRequestException();
            }
        }.setBackType(FriendReqAcceptEntity.class));
        httpRequest.start(mContext);
    }

    protected void getRegisteredXYList(String type, List<String> list, final GetRegisteredListListener listener) {
        // The account ids go out as one JSON array string built by Gson, for example the list a, b
        // becomes ["a","b"]. The server's reply of which ones are registered goes to the listener
        // unchanged.
        HttpRequest httpRequest = new HttpRequest(ApiUrls.getInstance().friendFilterRegistered);
        httpRequest.addParam("type", type);
        httpRequest.addParam("list", new Gson().toJson(list));
        MyUtil.LOGD("getRegisteredXYList,the type is:" + type + "\nlist gosn is:" + new Gson().toJson(list));
        httpRequest.setResponseHandler(new JsonCallback<ThirdPartyGetRegisteredListEntity>() {
            @Override
            public void callback(ThirdPartyGetRegisteredListEntity entity) {
                if (entity.ok == 1) {
                    MyUtil.LOGE("getRegisteredXYlist success,the list is:" + entity.toString());
                    listener.onDone(entity);
                } else {
                    MyUtil.LOGE("get registered list error,ok is:" + entity.ok + "," + entity.msg);
                    listener.onError();
                }
            }

            @Override
            public void onHasAnyException(Throwable throwable) {
                super.onHasAnyException(throwable);
                throwable.printStackTrace();
                MyUtil.LOGE("get registered list exception");
                listener.onError();
            }
        }.setBackType(ThirdPartyGetRegisteredListEntity.class));

        httpRequest.start(mContext);
    }

    public abstract void clearAuth();

    /**
     * Called once for each init step. Synchronized because the steps can finish on different
     * threads while they share the counter and the failure flag. With getInitTotalCount() of 2, a
     * success followed by a failure gives onInitError on the second call. Two successes start
     * getNotFollowRequestedList, then reorder and merge before onInitDone.
     */
    protected synchronized void callInitDone(boolean isSuccess, final IThridPartyInitDoneListener listener) {
        if (!isSuccess)
            mIsInitFaile = true;
        mInitCount++;
        if (mInitCount == getInitTotalCount()) {
            if (mIsInitFaile)
                listener.onInitError();
            else
                getNotFollowRequestedList(new IThridPartyRequestListener() {
                    @Override
                    public void onRequestSuccess() {
                        moveRequestedFrontAndSetRelation();
                        listener.onInitDone();
                    }

                    @Override
                    public void onRequestException() {
                        listener.onInitError();
                    }
                });
            // Resets the counter and flag as soon as the last step arrives, before the async
            // follow-up request finishes, so a new round can start counting right away.
            clearStatus();
        }
    }

    /**
     * This no-argument overload resets init bookkeeping only; the five-argument clearStatus resets
     * row views.
     */
    private void clearStatus() {
        this.mIsInitFaile = false;
        mInitCount = 0;
    }

    /**
     * Registered means the userID is non-empty and parses to a nonzero integer: "123" gives true,
     * while "0" and "" give false.
     */
    public boolean isRegisteredXy(ThirdPartyAccountInfo info) {
        return !TextUtils.isEmpty(info.getUserID()) && Integer.valueOf(info.getUserID()) != 0;
    }

    /**
     * Shows the letter header only when an entry's first pinyin letter differs, ignoring case,
     * from the entry before it, so the list must already be sorted. Position 0 always shows its
     * header. With "li" then "zhang", "z" differs from "l" and the second row shows a "z" header.
     * A previous entry with empty pinyin hides the header.
     */
    protected void setGroup(LinearLayout head, TextView tv, int position) {
        String pingyin = ((ThirdPartyAccountInfo) getData().get(position)).getPingyin();
        if (!TextUtils.isEmpty(pingyin)) {
            pingyin = pingyin.substring(0, 1);
        }
        if (position == 0) {
            head.setVisibility(View.VISIBLE);
            tv.setText("" + pingyin);
        } else {
            String preName = ((ThirdPartyAccountInfo) getData().get(position - 1)).getPingyin();
            if (!TextUtils.isEmpty(preName)) {
                preName = preName.substring(0, 1);
                if (!preName.equalsIgnoreCase(pingyin)) {
                    head.setVisibility(View.VISIBLE);
                    tv.setText("" + pingyin);
                } else {
                    head.setVisibility(View.GONE);
                }
            } else {
                head.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Merges server relations into the local list by matching thirdId to interID. Every matching
     * entry takes the server's state, userid, nickname and sex; entries with no match keep their
     * values. The nested loops cost relations times entries.
     */
    public void setRelationList(ThirdPartyGetRelationListEntity entity) {
        Vector<ThirdPartyAccountInfo> dataVec = getData();
        for (Releation relation : entity.userList) {
            for (ThirdPartyAccountInfo info : dataVec) {
                if (info.getThirdId().equals(relation.interID)) {
                    info.setStatus(relation.state);
                    info.setUserID(relation.userid);
                    info.setXyNickName(relation.nickname);
                    info.setGener(relation.sex);
                }
            }
        }
    }

    /**
     * Callback pair for getRelationListFromeOwl; onError covers both a non-ok reply and a
     * transport exception.
     */
    public interface GetRelationListListener {
        public void onDone(ThirdPartyGetRelationListEntity entity);

        public void onError();
    }

    /**
     * Callback pair for getAccountStatusFromOwl, with the same split between success and error.
     */
    public interface GetAccountStatusListener {
        public void onDone(ThirdPartyIsBindEntity entity);

        public void onError();
    }

    /**
     * Callback pair for getRegisteredXYList; onDone gets the server's filtered entity unchanged.
     */
    public interface GetRegisteredListListener {
        public void onDone(ThirdPartyGetRegisteredListEntity entity);

        public void onError();
    }

    /**
     * Callback pair for notifyOwlInviteFriend.
     */
    public interface NotifyOwlInviteFriendsListener {
        public void onDone();

        public void onFaile();
    }

    /**
     * Rebuilds the list in place in five groups: 0, registered 3 or 4, unregistered 3 or 4, 2,
     * then 1. Order inside each group is kept. An entry whose status is outside 0 to 4 is left out
     * of every group and so is dropped by the clear.
     */
    public void sequenceList() {
        Vector<ThirdPartyAccountInfo> list = getData();
        //新朋友
        Vector<ThirdPartyAccountInfo> tempList1 = new Vector<ThirdPartyAccountInfo>();
        //邀请(注册用户)
        Vector<ThirdPartyAccountInfo> tempList2 = new Vector<ThirdPartyAccountInfo>();
        //邀请(未注册用户)
        Vector<ThirdPartyAccountInfo> tempList3 = new Vector<ThirdPartyAccountInfo>();
        //邀请已经发出
        Vector<ThirdPartyAccountInfo> tempList4 = new Vector<ThirdPartyAccountInfo>();
        //已经是好友
        Vector<ThirdPartyAccountInfo> tempList5 = new Vector<ThirdPartyAccountInfo>();

        for (ThirdPartyAccountInfo info : list) {
            if (info.getStatus() == 0) {
                tempList1.add(info);
            }
            // A registered contact with status 4 is set back to 3, so it shows the request option
            // again. An unregistered one keeps 4.
            if ((info.getStatus() == 3 || info.getStatus() == 4) &&
                    isRegisteredXy(info)) {
                info.setStatus(3);
                tempList2.add(info);
            }
            if ((info.getStatus() == 3 || info.getStatus() == 4) &&
                    !isRegisteredXy(info)) {
                tempList3.add(info);
            }

            if (info.getStatus() == 2) {
                tempList4.add(info);
            }

            if (info.getStatus() == 1) {
                tempList5.add(info);
            }
        }

        // The list is cleared and refilled in the same Vector instance, so anything holding a
        // reference to getData() sees the new order.
        list.clear();
        list.addAll(tempList1);
        list.addAll(tempList2);
        list.addAll(tempList3);
        list.addAll(tempList4);
        list.addAll(tempList5);
    }

    /**
     * Network call behind the UI ignoreRequest, using the contact's owl userID as destID. Only ok
     * == 1 counts as success; other replies and exceptions both end in onRequestException.
     */
    protected void ignoreRequest(final ThirdPartyAccountInfo info, final IThridPartyRequestListener listener) {
        HttpRequest httpRequest = new HttpRequest(ApiUrls.getInstance().friendReqIgnore);
        httpRequest.addParam("destID", info.getUserID());
        MyUtil.LOGD("refuseFriend,dest id = " + info.getUserID());
        httpRequest.setResponseHandler(new JsonCallback<FriendReqAcceptEntity>() {
            @Override
            public void callback(FriendReqAcceptEntity entity) {
                if (entity.ok == 1) {
                    listener.onRequestSuccess();
                } else {
                    MyUtil.LOGE("refuseFriend faile," + entity.msg);
                    listener.onRequestException();
                }
            }

            @Override
            public void onHasAnyException(Throwable throwable) {
                super.onHasAnyException(throwable);
                throwable.printStackTrace();
                MyUtil.LOGE("refuseFriend faile," + throwable.getMessage());
                listener.onRequestException();
            }
        }.setBackType(FriendReqAcceptEntity.class));
        httpRequest.start(mContext);
    }

    /**
     * Counts entries with status 0, the incoming requests, by a full pass over the current data;
     * an empty list gives 0.
     */
    @Override
    public int getRequestCount() {
        int requestCount = 0;
        List<ThirdPartyAccountInfo> list = getData();
        for (ThirdPartyAccountInfo info : list) {
            if (info.getStatus() == 0)
                requestCount++;
        }

        return requestCount;
    }
}
