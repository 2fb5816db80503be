/*
 * Shows the user's phone contacts who are not yet friends, so they can pick numbers to share the
 * app with. initViews builds the contact list through addPhoneContacts, hands it to
 * FriendImportAdapter and wires up a SideBar index. The SideBar's letter popup is added straight
 * to the WindowManager, which is why onDestroy removes it. The top bar views arrive through the
 * initLeft, initRight and initMiddle overrides and are configured in initTopbarView. finishImport
 * sends the numbers selected in the adapter to the server as JSON and closes the screen when the
 * reply reports success.
 */
package com.solmera.owl.modules.main.friend;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.framework.util.ToastUtils;
import com.solmera.framework.widget.SideBar;
import com.solmera.owl.Application;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.BaseActivity;
import com.solmera.owl.R;
import com.solmera.owl.db.FriendsCache;
import com.solmera.owl.entity.BaseEntity;
import com.solmera.owl.entity.Contact;
import com.solmera.owl.entity.FriendInfo;
import com.solmera.owl.modules.main.MainActivity;
import com.solmera.sdk.datareport.action.ActionReporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 分享好友导入Activity
 */
public class ShareFriendImportActivity extends BaseActivity{
	private static final String TAG = "ShareFriendImportActivity";
	private ListView listView;
	private SideBar indexBar;
	private WindowManager mWindowManager;
	private TextView mDialogText;
	
	private View leftView; 
	private  ImageView leftImageView;
	private   TextView leftTextView;
	private   View rightView;
	private   ImageView rightImageView;
	private   TextView rightTextView;
	private   TextView titileTextView;
	private LayoutInflater mInflater;
	private TextView importDescrible; //导入手机好友的说明
	/**
	 * Contacts with no cached friend among their numbers. addPhoneContacts replaces this list, and
	 * it becomes null when the application holds no contacts.
	 */
	private ArrayList<Contact> contactList = new ArrayList<Contact>();
	private FriendImportAdapter friendImportAdapter;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_import);
		this.mInflater = LayoutInflater.from(this);
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The popup TextView was added to the window manager directly, not to the layout, so it is
		// removed here before the activity goes away. The parent check skips removal when it was
		// never attached.
		if (mWindowManager != null && mDialogText != null
				&& mDialogText.getParent() != null) {
			mWindowManager.removeView(mDialogText);
		}
		super.onDestroy();
	}

	private void initViews() {
		importDescrible = (TextView) findViewById(R.id.import_descroble); 
		listView = (ListView) findViewById(R.id.importl_list_friend);
		// The cast holds because addPhoneContacts builds an ArrayList. The result may also be
		// null, in which case the adapter receives null.
		contactList=(ArrayList<Contact>) addPhoneContacts();
		friendImportAdapter = new FriendImportAdapter(this, contactList);
		((Button) findViewById(R.id.config_switch_account)).setText("分享");
		listView.setAdapter(friendImportAdapter);
		this.mWindowManager = (WindowManager) getSystemService("window");
		indexBar = (SideBar) findViewById(R.id.sideBar);
		// Letter popup for the side bar, inflated with no parent and kept invisible until the side
		// bar shows it.
		mDialogText = (TextView) mInflater.inflate(R.layout.fragment_friend_popup, null);
		mDialogText.setVisibility(View.INVISIBLE);
		indexBar.setListView(listView);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, 
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION, 24, -3);
		mWindowManager.addView(mDialogText, lp);
		indexBar.setTextView(this.mDialogText);
		// Runs last because it uses the top bar views stored by initLeft and initRight, so those
		// must already have been called; otherwise these fields are still null.
		initTopbarView();
	}
	
	@Override
	public void initLeft(ImageView paramImageView, TextView paramTextView,View paramView) {
		// Keeps the left bar views so initTopbarView can show them and attach the back action.
		this.leftView=paramView;
		this.leftImageView=paramImageView;
		this.leftTextView=paramTextView;
		super.initLeft(paramImageView, paramTextView, paramView);
	}

	@Override
	public void initRight(ImageView paramImageView, TextView paramTextView,View paramView) {
		this.rightView=paramView;
		this.rightImageView=paramImageView;
		this.rightTextView=paramTextView;
		super.initRight(paramImageView, paramTextView, paramView);
	}

	@Override
	public void initMiddle(TextView paramTextView) {
		this.titileTextView=paramTextView;
		super.initMiddle(paramTextView);
		this.titileTextView.setText("分享XY");
	}

	/**
	 * Reports a completed share to ActionReporter, with the number of phone numbers sent as count
	 * and a fixed share type.
	 */
	final void tongJi(int paramInt) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("count", paramInt);
		map.put("sharetype", 3);
	    ActionReporter.report(Integer.valueOf(50102), map);
	}
	
	/**
	 * 设置顶部导航
	 */
	private void initTopbarView(){
		findViewById(R.id.layout_import_describle).setVisibility(View.GONE);
		leftView.setVisibility(View.VISIBLE);
		leftTextView.setText(R.string.back);
		rightView.setVisibility(View.GONE);
		rightImageView.setVisibility(View.GONE);
		rightTextView.setVisibility(View.GONE);
		leftView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				gotoBack();
			}
		});
		rightTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				final List<String> list=new ArrayList<String>();
				ActionReporter.reportValue(
						Integer.valueOf(50101), "sharetype", Integer.valueOf(3));
				if ((list == null) || (list.size() == 0)) {
					ToastUtils.show(ShareFriendImportActivity.this, R.string.please_check);
					return;
				}
				HttpRequest localHttpRequest = new HttpRequest(ApiUrls.getInstance().friendInviteContact);
				localHttpRequest.addParam("userID", Integer.valueOf(AppPrefs.getUserId(ShareFriendImportActivity.this)));
				localHttpRequest.addParam("destNum", (Object) new Gson().toJson(list));
				localHttpRequest.setResponseHandler(new JsonCallback<BaseEntity>() {							
					@Override
					public void callback(BaseEntity paramBaseEntity) {
						// Only a reply with ok equal to 1 counts as success; anything else leaves
						// the screen as it is.
						if (paramBaseEntity.ok != 1) {
							return;
						}
						tongJi(list.size());
						// The from extra decides where to go: login opens MainActivity, contact
						// finishes this screen, and any other value, including none, stays here.
						String str = getIntent().getStringExtra("from");
						if (TextUtils.equals(str, "login")) {
							Intent localIntent = new Intent(ShareFriendImportActivity.this, MainActivity.class);
							localIntent.setFlags(67108864);
							startActivity(localIntent);
							return;
						}
						if (TextUtils.equals(str, "contact")) {
							gotoBack();
							return;
						}
					}
					
					@Override
					public void onHasAnyException(Throwable paramThrowable) {
						super.onHasAnyException(paramThrowable);
					}
				}.setBackType(BaseEntity.class));
				localHttpRequest.start(ShareFriendImportActivity.this);
			}
		});
	}
	
	/**
	 * Reads the numbers checked in the adapter; with none selected it shows a toast and sends
	 * nothing. Otherwise it posts the user id and the numbers as a JSON array string, so two
	 * numbers n1 and n2 become ["n1","n2"]. On a reply with ok equal to 1 it shows a success toast
	 * and finishes; other replies keep the screen open.
	 */
	public void finishImport(View paramView) {
		List<String> localList = friendImportAdapter.getSelectedPhones();
		if ((localList == null) || (localList.size() == 0)) {
			ToastUtils.show(this, R.string.please_check);
			return;
		}
		HttpRequest localHttpRequest = new HttpRequest(ApiUrls.getInstance().appShared);
		localHttpRequest.addParam("userID", Integer.valueOf(AppPrefs.getUserId(this)));
		localHttpRequest.addParam("phoneList", (Object) new Gson().toJson(localList));
		localHttpRequest.setResponseHandler(new JsonCallback<BaseEntity>() {			
			@Override
			public void callback(BaseEntity paramBaseEntity) {
				if (paramBaseEntity.ok == 1) {
					ToastUtils.show(ShareFriendImportActivity.this, "XY游戏神器分享给好友成功！");
					gotoBack();
				}
			}
			@Override
			public void onHasAnyException(Throwable paramThrowable) {
				super.onHasAnyException(paramThrowable);
			}
		}.setBackType(BaseEntity.class));
		localHttpRequest.start(this);
	}

	final void gotoBack() {
		finish();
	}

    /**
     * Filters the contacts held by the application against friends loaded from FriendsCache. A
     * contact is dropped when any of its phones equals a friend's userInfo.oid: a contact with
     * numbers A and B is dropped by a friend whose oid is B, while one with only C is kept. With
     * an empty cache every contact is kept. When the application has no contact list the method
     * returns null rather than an empty list.
     */
    protected List<Contact> addPhoneContacts() {
        List<FriendInfo> cached = new ArrayList<FriendInfo>();
        List<FriendInfo> friends = new ArrayList<FriendInfo>();
        List<FriendInfo> all= FriendsCache.getInstance(this).load();
        if(all!=null&&all.size()>0){
            cached=new ArrayList<FriendInfo>(all);
            friends= new ArrayList<FriendInfo>(all);
            Collections.sort(friends,nameComparator);
        }

        List<Contact> nofriends=new ArrayList<Contact>();
        List<Contact> contacts=null;
        Application app= (Application) getApplication();
        if((contacts=app.contacts)!=null){

            Log.d(TAG,"contactAllUser size="+contacts.size());

            nofriends.clear();

            boolean isfriend=false;
            for(Contact conta:contacts){
                List<String> phones=conta.phones;
                isfriend=false;

                for(FriendInfo fri:friends){
                    // Each friend needs userInfo set, and each contact a non-null phones list, or
                    // this check throws.
                    if(phones.contains(fri.userInfo.oid)){
                        isfriend=true;
                        break;
                    }
                }
                if(!isfriend){
                    nofriends.add(conta);
                }
            }

        } else {
            nofriends=null;
        }
        return nofriends;
    }
    public static Comparator<FriendInfo> nameComparator = new Comparator<FriendInfo>() {
        @Override
        public int compare(FriendInfo lhs, FriendInfo rhs) {
            // Sorts null nicknames after named ones and compares named ones by their
            // PingYinUtil.getPingYin form. A friend with no nickname compared against one with a
            // nickname yields 1, which places it later.
            if (lhs.userInfo.nickname == null) {
                return rhs.userInfo.nickname == null ? 0 : 1;
            } else if (rhs.userInfo.nickname == null) {
                return -1;
            } else {
                return PingYinUtil.getPingYin(lhs.userInfo.nickname).compareTo(PingYinUtil.getPingYin(rhs.userInfo.nickname));
            }
        }
    };

}
