/*
 * Contract that each third-party source (phone, Tencent, Sina) fulfils for the account list. It
 * covers init and binding with their listeners, account data held in a Vector, and row views for
 * an expandable list. Friend requests, acceptances and server notifications report through
 * IThridPartyRequestListener.
 */
package com.solmera.owl.modules.login;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Vector;

public interface IThirdPartyAccountManager {
	public final static int PER_PAGE_DEFAUL_COUNT = 200;
	/**
	 * Group positions of the sources; AbsThirdAccountManager passes a group position to
	 * ThirdPartyFactory as the account type.
	 */
	public final static int PHONE_LOCATION = 0;
	public final static int TENCENT_LOCATION = 1;
	public final static int SINA_LOCATION = 2;
	/**
	 * Relation status codes; AbsThirdAccountManager caps nickname length only for
	 * STATUS_ACCEPT_REQUESTED (0).
	 */
	public final static int STATUS_ACCEPT_REQUESTED = 0;
	public final static int STATUS_ALREADY_FRIENDS = 1;
	public final static int STATUS_SEND_REQUEST = 2;
	public final static int STATUS_NO_RELATION = 3;
	public final static int STATUS_INVITED_TODAY = 4;
	/**
	 * String keys for the account types, kept apart from the integer positions above.
	 */
	public interface AccountType{
		public static final String TENCENT = "qq";
		public static final String SINA = "weibo";
		public static final String PHONE = "oid";
	}
	void init(IThridPartyInitDoneListener listener);
	void bindThirdPartyAccout(IAuthListener loginListener);
	Vector<ThirdPartyAccountInfo> getData();
	ThirdPartyAccountStatus getAccountStatus();
	View setChildItem(int groupPosition, int childPosition, View convertView,
			ViewGroup parentView, boolean isLast);
	int getGroupIconResource();
	int getDataSize();
	String[] getAccountDisplayTitle();
	int getRequestCount();
	boolean isAuthed();
	void clearData();
	void sendFriendsRequest(ThirdPartyAccountInfo thirdAccountInfo,IThridPartyRequestListener listener);
	void acceptFriendsRequest(ThirdPartyAccountInfo thirdAccountInfo,IThridPartyRequestListener listener);
	void notifyOwlServer(ThirdPartyAccountInfo thirdAccountInfo,IThridPartyRequestListener listener);
	int getInitTotalCount();
	void getNotFollowRequestedList(IThridPartyRequestListener listener);
	void setTodayInvite(View sendRequestImv, ImageView sendInvitimgvLayout,
			ImageView divider, TextView textFriendsStatus);
	void moveRequestedFrontAndSetRelation();
	boolean isBind();
}
