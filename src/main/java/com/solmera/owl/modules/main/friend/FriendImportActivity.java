/*
 * Runs the contact-import step and uses login as its driver. onCreate builds the contact list with
 * a side index bar and a floating letter overlay, then calls doLogin. A login reply with ok == 1
 * stores the session and user profile and opens MainActivity. A reply with ok == 5 only stores the
 * token and calls sendRequest. sendRequest uploads the normalized phone numbers of the
 * application's cached contacts, drops the contacts the server reports as done, and summarizes
 * them. If there are no cached contacts, it goes straight back to doLogin. The remaining contacts
 * can be picked for invites in finishImport; when the screen was opened from login, finishImport
 * also logs in again to move on.
 */
package com.solmera.owl.modules.main.friend;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.widget.SideBar;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.Application;
import com.solmera.owl.BaseActivity;
import com.solmera.owl.R;
import com.solmera.owl.anim.ShakeAnimator;
import com.solmera.owl.entity.BaseEntity;
import com.solmera.owl.entity.Contact;
import com.solmera.owl.entity.ImportEntity;
import com.solmera.owl.modules.main.MainActivity;
import com.solmera.owl.util.PhoneNormalizer;
import com.solmera.sdk.datareport.CommonParams;
import com.solmera.sdk.datareport.action.ActionReporter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FriendImportActivity extends BaseActivity {
    private static final String TAG = "FriendImportActivity";
    /**
     * Built over contactList itself, so changes to that list followed by notifyDataSetChanged are
     * what the list view shows.
     */
    FriendImportAdapter friendImportAdapter;
    /**
     * Cleared and refilled from Application.contacts on every sendRequest; contacts the server
     * already handled are removed from it in the upload callback.
     */
    ArrayList<Contact> contactList = new ArrayList<Contact>();
    private WindowManager mWindowManager = null;
    private LayoutInflater mInflater;
    private TextView mDialogText;
    private ListView listView;
    private SideBar indexBar;
    TextView importDescrible;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Names are compared by the string PingYinUtil.getPingYin produces for them, and null names
     * sort after all others: compare(null, "A") returns 1, compare("A", null) returns -1, and two
     * nulls are equal.
     */
    public static Comparator<Contact> nameComparator = new Comparator<Contact>() {

        @Override
        public int compare(Contact obj1, Contact obj2) {
            String name1 = obj1.name;
            String name2 = obj2.name;
            if (name1 == null) {
                return name2 == null ? 0 : 1;
            }
            if (name2 == null) {
                return -1;
            }
            return PingYinUtil.getPingYin(name1).compareTo(
                    PingYinUtil.getPingYin(name2));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_import);
        mInflater = LayoutInflater.from(this);
        initViews();
        doLogin();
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
        // The letter overlay is added straight to the WindowManager, not to the activity's layout,
        // so it has to be removed by hand here. Removal only happens while it is still attached.
        if (mWindowManager != null && mDialogText != null
                && mDialogText.getParent() != null) {
            mWindowManager.removeView(mDialogText);
        }
        super.onDestroy();
    }


    private void initViews() {
        importDescrible = (TextView) findViewById(R.id.import_descroble);
        listView = (ListView) findViewById(R.id.importl_list_friend);
        friendImportAdapter = new FriendImportAdapter(this, contactList);
        listView.setAdapter(friendImportAdapter);
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        indexBar = (SideBar) findViewById(R.id.sideBar);
        // The overlay starts invisible; the side bar is given this view below and uses it to show
        // the current index letter.
        mDialogText = (TextView) mInflater.inflate(
                R.layout.fragment_friend_popup, null);
        mDialogText.setVisibility(View.INVISIBLE);
        indexBar.setListView(listView);

        // Not focusable and not touchable, so the floating overlay never takes input away from the
        // list underneath; translucent allows a see-through background.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        mWindowManager.addView(mDialogText, lp);
        indexBar.setTextView(mDialogText);


        // Reads the top-bar views stored by initLeft, initRight and initMiddle, so those callbacks
        // must have run before this point or the fields are still null.
        initTopbarView();
    }

    private View leftView;

    private ImageView leftImageView;

    private TextView leftTextView;

    private TextView titileTextView;

    private View rightView;

    private ImageView rightImageView;

    private TextView rightTextView;

    /**
     * Keeps the left views so initTopbarView can configure them later; the right and middle
     * overrides below do the same.
     */
    @Override
    public void initLeft(ImageView leftImageView, TextView leftTextView,
                         View leftView) {
        this.leftView = leftView;
        this.leftImageView = leftImageView;
        this.leftTextView = leftTextView;
        super.initLeft(leftImageView, leftTextView, leftView);

    }

    @Override
    public void initRight(ImageView rightImageView, TextView rightTextView,
                          View rightView) {
        this.rightView = rightView;
        this.rightImageView = rightImageView;
        this.rightTextView = rightTextView;
        super.initRight(rightImageView, rightTextView, rightView);
    }

    @Override
    public void initMiddle(TextView titileTextView) {
        this.titileTextView = titileTextView;
        super.initMiddle(titileTextView);
    }

    private void initTopbarView() {

        titileTextView.setText(R.string.invite_friends);

        leftView.setVisibility(View.VISIBLE);
        leftTextView.setText(R.string.back);

        rightView.setVisibility(View.VISIBLE);
        rightImageView.setVisibility(View.GONE);
        rightTextView.setVisibility(View.VISIBLE);
        // The right-hand text acts as the skip action, and tapping it goes straight to doLogin
        // without importing.
        rightTextView.setText("跳过");

        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoBack();
            }
        });

        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLogin();
            }
        });
    }

    /**
     * The "from" extra decides where the screen goes next. With nothing selected, "contact" simply
     * closes the screen and "login" does nothing at this point. With a selection, the phones are
     * sent as a JSON array in "destNum", and an ok == 1 reply closes the screen when coming from
     * "contact".
     */
    public void finishImport(View view) {
        List<String> list = friendImportAdapter.getSelectedPhones();
        if (list == null || list.size() == 0) {
            String from = getIntent().getStringExtra("from");
            if(TextUtils.equals(from, "login")){
            }else if(TextUtils.equals(from, "contact")){
                gotoBack();
            }
        }else{
            // Reports how many phone numbers were selected for invitation.
            ActionReporter.reportValue(50301, "count", list.size());
            HttpRequest httpRequest = new HttpRequest(ApiUrls.getInstance().friendInviteContact);
            Gson gson = new Gson();
            httpRequest.addParam("destNum", gson.toJson(list));
            httpRequest.setResponseHandler(new JsonCallback<BaseEntity>() {
                @Override
                public void callback(BaseEntity t) {
                    if (t.ok == 1) {
                        String from = getIntent().getStringExtra("from");
                        if(TextUtils.equals(from, "login")){
                        }else if(TextUtils.equals(from, "contact")){
                            gotoBack();
                        }
                    }
                }

                @Override
                public void onHasAnyException(Throwable e) {
                    super.onHasAnyException(e);
                }
            }.setBackType(BaseEntity.class));
            httpRequest.start(this);
        }
        // Runs right after the invite request is started, without waiting for its reply, so a
        // login-origin flow moves on even if the invite fails.
        if(TextUtils.equals(getIntent().getStringExtra("from"), "login")) {
            doLogin();
        }

    }



    final void gotoBack() {
        finish();
    }

    /**
     * Builds a map from each contact's id to its list of normalized phone numbers; contacts
     * without phones are left out of the map but stay in the list. Gson serializes the map into
     * the "contactList" parameter.
     */
    private void sendRequest() {
        Application application = (Application) getApplication();
        contactList.clear();
        if (application.contacts != null) {
            contactList.addAll(application.contacts);
        }
        Log.d(TAG, "before = " + contactList.size());
        if (contactList != null && contactList.size() != 0) {
            Map<Object, ArrayList<String>> tempList = new HashMap<Object, ArrayList<String>>();
            Gson gson = new Gson();
            for (Contact friend : contactList) {
                if (friend.phones != null && friend.phones.size() != 0) {
                    ArrayList<String> list = new ArrayList<String>();
                    for(int i=0;i<friend.phones.size();i++)
                    {
                        String temp = friend.phones.get(i);
                        temp = PhoneNormalizer.normalizePhone(temp);
                        list.add(temp);
                    }
                    tempList.put(friend.id, list);
                }
            }
            HttpRequest httpRequest = new HttpRequest(ApiUrls.getInstance().friendUploadContact);
            httpRequest.addParam("contactList", gson.toJson(tempList));
            Log.d(TAG, gson.toJson(tempList) + "");
            httpRequest.setResponseHandler(new JsonCallback<ImportEntity>() {
                @Override
                public void callback(ImportEntity t) {

                    // The report is sent for every parsed reply, before ok is checked.
                    HashMap<String, Object> hashMap = new HashMap<String, Object>();
                    hashMap.put("count", "1");
                    ActionReporter.report(50028, hashMap);
                    Log.d(TAG, "entity = " + t);
                    if (t.ok == 1) {
                        if (t.idsDone != null && t.idsDone.size() > 0) {
                            importDescrible.setVisibility(View.VISIBLE);
                            // Removing through the iterator is what allows deleting inside the
                            // loop without a ConcurrentModificationException.
                            Iterator<Contact> iterator = contactList.iterator();
                            List<String> nameList = new ArrayList<String>();
                            while (iterator.hasNext()) {
                                Contact contact = iterator.next();
                                if (contact != null
                                        && contact.id != null
                                        && t.idsDone.contains(contact.id)) {
                                    iterator.remove();
                                    // Only the first three matched names are kept for the summary.
                                    // If A, B, C and D all match, nameStr becomes "A,B,C".
                                    if (nameList.size() < 3)
                                        nameList.add(contact.name);
                                }
                            }
                            if (nameList.size() > 0) {
                                String nameStr = "";
                                for (int i = 0; i < nameList.size(); i++) {
                                    if (i == 0) {
                                        nameStr += nameList.get(i);
                                    } else {
                                        nameStr += "," + nameList.get(i);
                                    }
                                }
                                // The count shown is idsDone.size() from the server reply, not the
                                // number of contacts actually removed from the list.
                                importDescrible.setText(String.format(
                                        getResources().getString(
                                                R.string.import_contact_txt),
                                        nameStr, t.idsDone.size()));
                            }
                            Log.d(TAG, "after = " + contactList.size());
                        } else {
                            // When no ids came back, the description is hidden, but the adapter is
                            // still refreshed below because the list was reloaded.
                            importDescrible.setVisibility(View.GONE);
                        }

                        friendImportAdapter.notifyDataSetChanged();
                    }
                }
            }.setBackType(ImportEntity.class));
            httpRequest.start(this);
        } else {
            doLogin();
        }
    }

    /**
     * Sends the stored oid, password and push id, along with the common report params as JSON in
     * "fprar" and the number of cached contacts in "contactNum". Only ok == 1 and ok == 5 are
     * acted on. A reply missing any field read below throws JSONException, which is only printed,
     * so the screen stays as it is.
     */
    public void doLogin() {
        HttpRequest request = new HttpRequest(ApiUrls.getInstance().userLogin);
        HashMap<String, Object> params = CommonParams.buildParams(this);
        Gson gson = new Gson();
        request.addParam("fprar", gson.toJson(params));
        request.addParam("oid", AppPrefs.getOid(this));
        request.addParam("passworld", AppPrefs.getPassword(this));
        request.addParam("pushid", AppPrefs.getPushId(this));
        List contacts = ((Application) getApplication()).contacts;
        int count = contacts != null ? contacts.size() : 0;
        request.addParam("contactNum", count);
        request.setResponseHandler(new JsonCallback<JSONObject>(){
            @Override
            public void callback(JSONObject obj) {
                try {
                    if (obj.getInt("ok") == 1) {
                        // Every value is saved before MainActivity starts, so a missing key
                        // partway through leaves some values saved and the navigation skipped.
                        AppPrefs.setUserId(obj.getInt("userID"),FriendImportActivity.this);
                        AppPrefs.setToken(obj.getString("token"),FriendImportActivity.this);
                        AppPrefs.setUsername(obj.getString("uname"),FriendImportActivity.this);
                        JSONObject userInfoJson = obj.getJSONObject("userinfo");
                        AppPrefs.setIcon(userInfoJson.getString("icon"),FriendImportActivity.this);
                        AppPrefs.setNickname(userInfoJson.getString("nickname"),FriendImportActivity.this);
                        AppPrefs.setSign(userInfoJson.getString("sign"),FriendImportActivity.this);
                        AppPrefs.setSex(userInfoJson.getInt("sex"),FriendImportActivity.this);
                        AppPrefs.setPassword(userInfoJson.getString("passworld"),FriendImportActivity.this);
                        Intent intent = new Intent(FriendImportActivity.this,
                                MainActivity.class);
                        // A "logined" value of 0 marks this as the user's first login.
                        AppPrefs.setFirstLogin(obj.getInt("logined") == 0,FriendImportActivity.this);
                        // CLEAR_TOP together with finish() leaves MainActivity on top instead of
                        // this screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                        finish();
                    } else if (obj.getInt("ok") == 5) {
                        AppPrefs.setToken(obj.getString("token"),FriendImportActivity.this);
                        // Code 5 leads into the contact upload; when there are no cached contacts,
                        // sendRequest calls doLogin again.
                        sendRequest();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHasAnyException(Throwable e) {
                super.onHasAnyException(e);
                e.printStackTrace();
            }
        });
        request.start(this);
    }

    /**
     * Down time of the last counted back press; it starts at 0, so the first press is measured
     * against 0.
     */
    private long backKeyDownTime;

    // Pressing back twice within 1.5 seconds closes the screen
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A press whose down time is under 1500 ms after the stored one finishes the screen.
        // Otherwise, while ShakeAnimator is shaking, the press only stops the shaking and returns
        // before the time is stored, so it does not count as the first of a pair. Example: a toast
        // press at 10000 and another at 10800 give 800 < 1500, and the screen closes.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getDownTime() - backKeyDownTime < 1500) {
                finish();
            } else {
                if (ShakeAnimator.shaking) {
                    ShakeAnimator.setShaking(false, getApplicationContext());
                    return true;
                } else {
                    Toast.makeText(this.getApplicationContext(),
                            R.string.enter_again_back, Toast.LENGTH_SHORT)
                            .show();
                }
            }
            // Every counted back press is consumed here; other keys fall through to the default
            // handling below.
            backKeyDownTime = event.getDownTime();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
