/*
 * Connects the app's third-party account features to a Tencent Weibo client held in one shared
 * instance: it authorizes or binds a Tencent account, pages through the user's follow list, and
 * invites or notifies contacts. init resets the paging state, then either loads follows together
 * with the app server's relation list when the bound account is authorized, or otherwise only
 * fetches bind status. Follow-list paging is a callback chain: loadData appends a page to the
 * shared mAccountInfoList, getRegisteredXyList asks the app server which of those ids are
 * registered, then loops back into loadData until the page cursor says no more. Authorization
 * results reach mTencentAuthListener, which each login or bind call replaces and the
 * activity-result listener forwards to.
 */
package com.solmera.owl.modules.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.R;
import com.solmera.owl.entity.ThirdPartyGetRegisteredListEntity;
import com.solmera.owl.entity.ThirdPartyGetRelationListEntity;
import com.solmera.owl.entity.ThirdPartyIsBindEntity;
import com.solmera.owl.entity.TencentFollowListEntity;
import com.solmera.owl.modules.login.tencent.MyPublishListener;
import com.solmera.owl.modules.login.tencent.MyWeiboAuthListener;
import com.solmera.owl.modules.login.tencent.PublishException;
import com.solmera.owl.modules.login.tencent.PublishRequest;
import com.solmera.owl.modules.login.tencent.TXWeibo;
import com.solmera.owl.modules.login.tencent.WeiboAuthException;
import com.weibo.sdk.android.util.MyUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class ThirdPartyTencentManager extends AbsThirdAccountManager{
    /**
     * Created by the first getInstance call; clearData sets it back to null, so the next
     * getInstance builds a new manager with a new TXWeibo client.
     */
    private static ThirdPartyTencentManager sTencentManager = null;
    /**
     * Accumulates contacts across all follow-list pages and from getNotFollowRequestedList; only
     * init empties it. getData returns this same Vector, so callers see later additions.
     */
    Vector<ThirdPartyAccountInfo> mAccountInfoList = new Vector<ThirdPartyAccountInfo>();
    TXWeibo mTencentWeibo = null;
    /**
     * Paging cursor shared by loadData and hasNext; init resets it to position 0 with hasNext
     * true, and each loaded page overwrites both fields.
     */
    RequestFollowListInfo mFollowListInfo = new RequestFollowListInfo();
    /**
     * Replaced by each bindThirdPartyAccout and loginUseTencentWeibo call, so only the most recent
     * flow receives authorization results; null until one of them runs.
     */
    private MyWeiboAuthListener mTencentAuthListener = null;
    IAuthListener mAuthListener;
    static class RequestFollowListInfo {
        public int nextStartPos;
        public boolean hasNext;
    }
    private ThirdPartyTencentManager(Context context){
        super(context);
        // The context is cast to Activity, so any getInstance call that creates the manager must
        // pass an Activity or the cast throws ClassCastException.
        mTencentWeibo = TXWeibo.newInstance("YOUR_APP_KEY", "YOUR_APP_SECRET", (Activity)context);
    }
    
    /**
     * The lock only guards creation; every call, including later ones, then points the shared
     * manager at the given context through setConext.
     */
    public static ThirdPartyTencentManager getInstance(Context context){
        synchronized (ThirdPartyTencentManager.class) {
            if(sTencentManager == null){
                sTencentManager = new ThirdPartyTencentManager(context);
            }
        }
        sTencentManager.setConext(context);
        return sTencentManager;
    }
    
    
    private final TencentActivityResultListener mActivityResultListener = new TencentActivityResultListener() {
        
        @Override
        public void onActivityResult(int resultCode, Intent data) {
            MyUtil.LOGD("onActivityResult,resultCode:" + resultCode + "data:" + data);
            if(mTencentWeibo.isAlreadyAuthed()){
                if(getTencentAuthListener() != null){
                    getTencentAuthListener().onComplete();
                }
            }else{
                if(getTencentAuthListener() != null){
                    getTencentAuthListener().onCancel();
                }
            }
        }
    };
    
    public TencentActivityResultListener getActivityResultListener(){
        return mActivityResultListener;
    }
    
    public MyWeiboAuthListener getTencentAuthListener(){
        return mTencentAuthListener;
    }
    
    @Override
    public boolean isBind(){
        return getIsBindEntity().isTencentBind();
    }
    
    @Override
    public boolean isAuthed(){
        // Being authorized is not enough: the client's open id must also equal the qq id in the
        // bind entity, so an authorization for a different Tencent account counts as not authed.
        if(mTencentWeibo.isAlreadyAuthed() && mTencentWeibo.getOpenId().equals(getIsBindEntity().qq)){
            return true;
        }
        return false;
    }
    
    @Override
    public int getDataSize(){
        return mAccountInfoList.size();
    }
    
    @Override
    public void bindThirdPartyAccout(final IAuthListener authListener){
        mAuthListener = authListener;
        // Drops any earlier authorization before auth() starts, so onComplete below compares the
        // open id of the account just authorized.
        clearAuth();
        mTencentAuthListener = new MyWeiboAuthListener(){

            @Override
            public void onException(WeiboAuthException e) {
                ToastUtils.show(mContext, R.string.third_account_auth_fail);
                e.printStackTrace();
                mAuthListener.onAuthFaile();
            }

            //fails if another account is already bound, binds the account if none is
            @Override
            public void onComplete() {
                // Example: bound qq id "A" with new open id "B" fails and clears auth; bound "A"
                // with open id "A" skips binding and reports done; with nothing bound, the new
                // open id is bound to the current user id, then done is reported.
                if(getIsBindEntity().isTencentBind() && !getOpenId().equals(getIsBindEntity().qq)){
                    mAuthListener.onAuthFaile();
                    clearAuth();
                }else{
                    if(!getIsBindEntity().isTencentBind()){
                        // onAuthDone on the next line follows straight after this call on the same
                        // path, whether or not binding ran.
                        bindAccount(mAuthListener, "qq",getOpenId(), AppPrefs.getUserId(mContext)+"");
                    }
                    authListener.onAuthDone();
                }
            }

            @Override
            public void onCancel() {
                mAuthListener.onCancel();
            }
        };
        // The listener must be set before auth() so the result of this authorization reaches this
        // flow.
        mTencentWeibo.setAuthListener(getTencentAuthListener());
        mTencentWeibo.auth();
        
    }
    
    public void loginUseTencentWeibo(final IAuthListener listener){
        // Unlike binding, login accepts whatever account authorizes and makes no check against the
        // bound qq id.
        clearAuth();
        mTencentAuthListener = new MyWeiboAuthListener(){
        
            @Override
            public void onException(WeiboAuthException e) {
                listener.onAuthFaile();
            }
        
            @Override
            public void onComplete() {
                listener.onAuthDone();
            }
        
            @Override
            public void onCancel() {
                listener.onCancel();
            }
        };
        mTencentWeibo.setAuthListener(getTencentAuthListener());
        mTencentWeibo.auth();
        
    }

    @Override
    public void loadData(final LoadWeiboFollowListener listener) {
        MyUtil.LOGD("loadData,load tencent follows");
        // When the cursor says no more pages, nothing is requested and the listener is never
        // called.
        if(mFollowListInfo.hasNext){
            MyUtil.LOGD("loadData,start load,the nextStartPos is:" + mFollowListInfo.nextStartPos); 
            mTencentWeibo.getFollowList(mFollowListInfo.nextStartPos,new LoadFollowListener(){

                @Override
                public void onLoadFollowDone(TencentFollowListEntity entity) {
                    if(entity != null){
                        // A hasnext of 0 is taken to mean another page follows; any other value
                        // ends paging.
                        mFollowListInfo.hasNext = (entity.data.hasnext == 0) ? true : false;
                        mFollowListInfo.nextStartPos = entity.data.nextstartpos;
                        // Each follow becomes a contact entry appended to the shared list, with
                        // the pinyin of the nickname stored alongside.
                        for(TencentFollowListEntity.Info info:entity.data.info){
                            ThirdPartyAccountInfo infor = new ThirdPartyAccountInfo();
                            infor.setThirdAccount(info.name);
                            infor.setThirdPartyNickName(info.nick);
                            infor.setThirdHeadUrl(info.head + "/100");
                            infor.setThirdId(info.openid);
                            infor.setPingyin(getPingyin(info.nick));
                            mAccountInfoList.add(infor);
                        }
                        // Chains into the registered-user check, which calls loadData again while
                        // pages remain, so the listener hears once at the end of the whole chain
                        // or at the first error.
                        getRegisteredXyList(listener);
                    }else{
                        // A null page reports an error without touching the cursor, so hasNext
                        // keeps its previous value.
                        listener.onError();
                    }
                }
            
            });
        }

    }
    
    @Override
    public Vector<ThirdPartyAccountInfo> getData() {
        return mAccountInfoList;
    }

    @Override
    public void init(final IThridPartyInitDoneListener mInitListener){
        // Starts a fresh load: contacts from earlier runs are dropped and the cursor returns to
        // position 0 with paging enabled.
        mAccountInfoList.clear();
        this.mInitListener = mInitListener;
        mFollowListInfo.hasNext = true;
        mFollowListInfo.nextStartPos = 0;
        // Re-attaches the current auth listener, which is null if no login or bind flow has run.
        mTencentWeibo.setAuthListener(getTencentAuthListener());
        // When authorized, two independent requests run, the follow-list chain and the
        // relation-list fetch, and each reports to callInitDone on its own. The stored relation
        // entity is later read by setAccountInfoUseOwlData and moveRequestedFrontAndSetRelation;
        // the 2 passed here is the same value notifyOwlServer passes.
        if(isAuthed()){
            loadData(new LoadWeiboFollowListener(){
        
                @Override
                public void onDone() {
                    callInitDone(true, mInitListener);
                }
        
                @Override
                public void onError() {
                    callInitDone(false, mInitListener);
                }
            
            });
            getRelationListFromeOwl(new GetRelationListListener(){
            
                @Override
                public void onError() {
                    MyUtil.LOGD("on get relation list faile");
                    callInitDone(false, mInitListener);
                }
            
                @Override
                public void onDone(ThirdPartyGetRelationListEntity entity) {
                    MyUtil.LOGD("on get relation list done:" + entity);
                    setTencentRelationListEntity(entity);
                    callInitDone(true, mInitListener);
                }
            }, 2);
        }else{
            // Without authorization only the server's bind status is fetched and stored via
            // setBindInfo, which isBind and isAuthed then read through getIsBindEntity.
            getAccountStatusFromOwl(new GetAccountStatusListener(){
            
                @Override
                public void onError() {
                    MyUtil.LOGE("get account status error");
                    mInitListener.onInitError();
                }
            
                @Override
                public void onDone(ThirdPartyIsBindEntity entity) {
                    MyUtil.LOGD("get account status success,oid=" + entity.oid + ",qq="+entity.qq+",weibo="+entity.weibo);
                    setBindInfo(entity);
                    mInitListener.onInitDone();
                }
            });
        }
    }

    @Override
    public void sendFriendsRequest(ThirdPartyAccountInfo accountInfo,
            final IThridPartyRequestListener listener) {
        // Contacts that are not registered users get a public post mentioning them; registered
        // ones are reported to the app server instead.
        if(!isRegisteredXy(accountInfo)){
            sendInviteWeibo(accountInfo, listener);
        }else{
            notifyOwlServer(accountInfo, listener);
        }
        
    }
    
    @Override
    public void notifyOwlServer(ThirdPartyAccountInfo accountInfo,final IThridPartyRequestListener listener){
        MyUtil.LOGD("notifyOwlServer,the userId is,"+accountInfo.getUserID());
        notifyOwlInviteFriend(new NotifyOwlInviteFriendsListener(){
            @Override
            public void onFaile() {
                listener.onRequestException();
            }
            @Override
            public void onDone() {
                listener.onRequestSuccess();
            }
            
        }, accountInfo.getThirdId(), 2);
    }
    
    private void sendInviteWeibo(ThirdPartyAccountInfo accountInfo,
            final IThridPartyRequestListener listener){
        Resources res = mContext.getResources();
        // The post is "@", the contact's account name, a space and the invitation text, e.g.
        // account "alice" gives "@alice " followed by that text.
        String content = "@" + accountInfo.getThirdAccount() + " " + res.getString(R.string.third_account_invite_weibo_content);
        PublishRequest req = new PublishRequest(content);
        req.setmPublishListener(new MyPublishListener(){

            @Override
            public void onException(PublishException e) {
                listener.onRequestException();
            }

            @Override
            public void onComplete() {
                listener.onRequestSuccess();
            }

            // A cancelled publish is reported to the caller as a failure, the same as an
            // exception.
            @Override
            public void onCancel() {
                listener.onRequestException();
            }
            
        });
        mTencentWeibo.publish(req);
        
    }
    
    @Override
    public void acceptFriendsRequest(ThirdPartyAccountInfo accountInfo,
            IThridPartyRequestListener listener) {
        super.acceptFriendsRequest(accountInfo, listener);
    }

    @Override
    public String[] getAccountDisplayTitle() {
        return new String[]{mContext.getResources().getString(R.string.third_account_bind_tencent_weibo)};
    }

    @Override
    public void clearData() {
        // Only the static reference is cleared; this object's contact list and cursor are left as
        // they are.
        sTencentManager = null;
    }

    @Override
    public boolean hasNext() {
        return mFollowListInfo.hasNext;
    }

    @Override
    public int getGroupIconResource() {
        return isBind()?R.drawable.third_party_qq_bind:R.drawable.third_party_qq_unbind;
    }
    
    public interface LoadFollowListener{
        public void onLoadFollowDone(TencentFollowListEntity entity);
    }
    public interface IGetTencentAccountInfoListener{
        public void onGetInfoFaile();
        public void onGetInfoSuccess(ThirdPartyAccountInfo info);
    }
    public void getTencentAccountInfo(final IGetTencentAccountInfoListener listener){
        mTencentWeibo.getTencentAccountInfo(listener);
    }

    @Override
    public void setAccountInfoUseOwlData(ThirdPartyAccountInfo accountInfo) {
        // Copies server relation data onto the contact whose Tencent open id equals a relation's
        // interID; relations with an empty interID are skipped, and if several match, the last
        // one's values win. A null relation entity leaves the contact unchanged.
        ThirdPartyGetRelationListEntity entity = getTencentRelationListEntity();
        if(entity != null){
            for(ThirdPartyGetRelationListEntity.Releation releation:entity.userList){
                if(!TextUtils.isEmpty(releation.interID) && releation.interID.equals(accountInfo.getThirdId()) ){
                    accountInfo.setStatus(releation.state);
                    accountInfo.setUserID(releation.userid);
                    accountInfo.setXyNickName(releation.nickname);
                    accountInfo.setGener(releation.sex);
                }
            }
        }
    }

    @Override
    public void clearAuth() {
        mTencentWeibo.delAuth();
    }
    
    public String getToken(){
        return  mTencentWeibo.getAccessToken();
    }
    
    public String getOpenId(){
        return  mTencentWeibo.getOpenId();
    }
    
    @Override
    public Drawable getDefaultDrawable() {
        return mContext.getResources().getDrawable(R.drawable.third_party_default_qq_header);
    }

    final void getRegisteredXyList(final LoadWeiboFollowListener listener) {
        List<String> list = new ArrayList<String>();
        //ids from the end of the list, newest first
        for(int i =mAccountInfoList.size()-1; i + 200 >= mAccountInfoList.size()&& i >= 0;i--){
            list.add(mAccountInfoList.get(i).getThirdId());
        }
        
        getRegisteredXYList("qq", list, new GetRegisteredListListener(){
            
            @Override
            public void onError() {
                listener.onError();
            }
        
            @Override
            public void onDone(ThirdPartyGetRegisteredListEntity registeredEntity) {
                // Matching runs over every contact, not only the ids just sent, setting the app
                // user id and nickname wherever a registered id equals the contact's open id. A
                // null list skips matching but paging still continues.
                if(registeredEntity.list != null){
                    for(ThirdPartyAccountInfo accountInfo:mAccountInfoList){
                        for(ThirdPartyGetRegisteredListEntity.RegisteredInfo info: registeredEntity.list){
                            if(accountInfo.getThirdId().equals(info.id)){
                                accountInfo.setUserID(info.userID);
                                accountInfo.setXyNickName(info.nickname);
                            }
                        }
                        
                    }
                }
                // Calling loadData again continues the chain; onDone fires only once the cursor
                // reports no further page.
                if(hasNext()){
                    loadData(listener);
                }else
                {
                    listener.onDone();
                }
            }
        });
        
    }

    @Override
    public void moveRequestedFrontAndSetRelation() {
        // Relation data is applied before sorting, and sequenceList then runs on the list already
        // sorted by S_NAME_COMPARE.
        setRelationList(getTencentRelationListEntity());
        Collections.sort(mAccountInfoList, S_NAME_COMPARE);
        sequenceList();
    }

    @Override
    public void getNotFollowRequestedList(final IThridPartyRequestListener listener) {
        // Fetches Tencent profiles for the relations getNotContainList returns and appends them to
        // the shared contact list, built the same way as followed accounts. An empty result
        // succeeds at once without a request.
        ArrayList<ThirdPartyGetRelationListEntity.Releation> list = getNotContainList(getTencentRelationListEntity());
        if(list.size() == 0){
            listener.onRequestSuccess();
        }else{
            StringBuffer sb = new StringBuffer();
            for(ThirdPartyGetRelationListEntity.Releation releation: list){
                sb.append(releation.interID + "_");
            }
            // Removes the trailing separator, e.g. ids a and b give "a_b_" then "a_b"; the empty
            // case returns above, so there is always a character to delete.
            sb.deleteCharAt(sb.length() - 1);
            mTencentWeibo.getUserInfos(sb.toString(), new LoadFollowListener(){
                
                @Override
                public void onLoadFollowDone(TencentFollowListEntity entity) {
                    // A null response fails the request and adds nothing to the list.
                    if(entity == null){
                        listener.onRequestException();
                        return;
                    }
                    for(TencentFollowListEntity.Info info:entity.data.info){
                        ThirdPartyAccountInfo infor = new ThirdPartyAccountInfo();
                        infor.setThirdAccount(info.name);
                        infor.setThirdPartyNickName(info.nick);
                        infor.setThirdHeadUrl(info.head + "/100");
                        infor.setThirdId(info.openid);
                        infor.setPingyin(getPingyin(info.nick));
                        mAccountInfoList.add(infor);
                    }
                    listener.onRequestSuccess();
                }
            
            });
        }
        
    }
    
    public interface TencentActivityResultListener {
        public void onActivityResult(int resultCode, Intent data);
    }

    @Override
    public void setTodayInvite(View contentView, ImageView icon, ImageView invite,
            TextView inviter) {
        
    }

    
}
