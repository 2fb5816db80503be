/*
 * Shows a friend's profile card. onCreate sets up the top bar and fills the name, sex and avatar
 * from an optional "userInfo" extra so the card has content right away. Every onResume then
 * requests the friend card for the "userID" extra and overwrites the fields with the server data.
 * The request also stores the nickname, remark and target id, which scanBarCode and changeRemark
 * later pass on to the QR-code and remark screens. Helpers for picking or capturing a head image
 * start other activities with request codes declared here.
 */
package com.solmera.owl.modules.main.friend;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.util.StorageUtils;
import com.solmera.framework.widget.AsyncImageView;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.Application;
import com.solmera.owl.BaseActivity;
import com.solmera.owl.R;
import com.solmera.owl.entity.FriendCardEntity;
import com.solmera.owl.entity.UserInfo;
import com.solmera.owl.modules.main.more.ChangeRemarkActivity;
import com.solmera.owl.modules.main.more.Finishable;
import com.solmera.owl.modules.main.more.MoreMyQrCodeActivity;
import com.solmera.owl.util.ImageStorage;
import com.solmera.owl.widget.ButtonDialog;

import java.io.File;
import java.util.Map;

public class FriendCardActivity extends BaseActivity implements
        View.OnClickListener, Finishable {
    private static final String TAG = FriendCardActivity.class.getSimpleName();
    /**
     * Request codes passed to startActivityForResult: 0 for the gallery pick and 1 for the camera
     * capture. The value 2 is also reused as an options-menu item id.
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final String IMAGE_FILE_NAME = "faceImage.jpg";
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int RESULT_REQUEST_CODE = 2;
    /**
     * Compared against the clicked view's id in onClick, not against menu item ids.
     */
    private static final int ACTION_TAKE_PHOTO = 5;
    private static final int ACTION_TAKE_PHOTO_FROM_LOCAL = 6;

    private TextView nameView, signView, sexView, nidView, playTimeView;
    private AsyncImageView myHeadFace;
    /**
     * Set from the "userID" extra each time sendRequest runs (every onResume), and 0 if the extra
     * is missing; scanBarCode and changeRemark read it.
     */
    private int targetUserId;
    private ButtonDialog menuWindow;

    /**
     * Seeded from the "userInfo" extra's nickname and replaced by the server nickname after each
     * successful card response.
     */
    private String userName;

    /**
     * Stays null until the first card response with ok == 1 arrives; changeRemark forwards
     * whatever value it holds at that moment.
     */
    private String remarkName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_personal_card);
        initTopbarView();
        initBaseInfo();

    }

    /**
     * Re-reads the target id before building the request, so the id used by the other screens
     * always matches the last request sent.
     */
    private void sendRequest() {
        HttpRequest request = new HttpRequest(ApiUrls.getInstance().friendCard);
        targetUserId = getIntent().getIntExtra("userID", 0);
        request.addParam("userID", targetUserId);
        request.setResponseHandler(new JsonCallback<FriendCardEntity>() {

            @Override
            public void callback(FriendCardEntity t) {
                // Only a response with ok == 1 updates the views; any other value leaves the
                // values filled in from the intent extras on screen.
                if (t.ok == 1) {
                    updateFriendInfo(t);
                }

            }

            @Override
            public void onHasAnyException(Throwable e) {
                super.onHasAnyException(e);
            }
        }.setBackType(FriendCardEntity.class));
        request.start(this);
    }

    public void scanBarCode(View view) {
        Intent intent = new Intent(this, MoreMyQrCodeActivity.class);
        intent.putExtra("userID", targetUserId);
        intent.putExtra("userName", userName);
        startActivity(intent);
    }

    /**
     * The title uses FriendsUtil.getShowName(remark, nickname), and the local remarkName shadows
     * the field. The field keeps the raw server remark so ChangeRemarkActivity edits the remark
     * itself, not the display name.
     */
    protected void updateFriendInfo(FriendCardEntity friendEntity) {
        myHeadFace.setUrl(ApiUrls.getInstance().getUserIconSmallUrl(friendEntity.icon));
        String remarkName = FriendsUtil.getShowName(friendEntity.remark, friendEntity.nickname);
        nameView.setText(remarkName);
        userName = friendEntity.nickname;
        this.remarkName = friendEntity.remark;
        // Only sex == 2 maps to the girl label; every other value, including 0 or unknown codes,
        // shows the boy label.
        int ss = R.string.sex_boy;
        if (friendEntity.sex == 2) {
            ss = R.string.sex_girl;
        }
        sexView.setText(getResources().getString(ss));
        String sign = friendEntity.sign;

        // A literal "null" string from the server is treated like an empty signature and shows the
        // hint text instead.
        if (TextUtils.isEmpty(sign) || sign.equals("null")) {
            signView.setText(R.string.sig_tip);
        } else {
            signView.setText(sign);
        }

        nidView.setText(friendEntity.nid);

        TextView contactView = (TextView) findViewById(R.id.contact_friend_tip);
        Map<?, ?> mappedContacts = ((Application) getApplication())
                .getContactMap();
        // The friend counts as a phone-contact friend only when its oid is a key of the
        // application's contact map; the values of that map are not checked.
        if (mappedContacts.keySet().contains(friendEntity.oid)) {
            contactView.setText("通讯录好友");
        } else {
            contactView.setText("非通讯录好友");
        }
        String playTimeString = FriendsUtil.getPlayTimeString(friendEntity.totalPlayTime);
        playTimeView.setText(playTimeString);
    }

    @Override
    protected void onResume() {
        // Requesting on every resume refreshes the card when returning from ChangeRemarkActivity,
        // so an edited remark shows without restarting the screen.
        super.onResume();

        sendRequest();
    }

    /**
     * Must run before any card response arrives, because updateFriendInfo writes into the views
     * found here. onCreate runs before onResume, which keeps that order.
     */
    private void initBaseInfo() {
        UserInfo userInfo = (UserInfo) getIntent()
                .getSerializableExtra("userInfo");

        // The avatar image is nested inside the user_face container, so it is looked up in two
        // steps.
        myHeadFace = (AsyncImageView) findViewById(R.id.user_face).findViewById(
                R.id.image_src);
        if (userInfo != null) {
            myHeadFace.setUrl(ApiUrls.getInstance().getUserIconSmallUrl(userInfo.icon));
        }
        nameView = (TextView) findViewById(R.id.name_tip);
        if (userInfo != null) {
            nameView.setText(userInfo.nickname);
            userName = userInfo.nickname;
        }
        sexView = (TextView) findViewById(R.id.sex_tip);
        if (userInfo != null) {
            int ss = R.string.sex_boy;
            if (userInfo.sex == 2) {
                ss = R.string.sex_girl;
            }
            sexView.setText(getResources().getString(ss));
        }
        // Signature, id and play time have no fallback from the extra; they stay as laid out until
        // the server response fills them.
        signView = (TextView) findViewById(R.id.sig_tip);
        nidView = (TextView) findViewById(R.id.nid_tip);
        playTimeView = (TextView) findViewById(R.id.play_time_tip);

    }

    /**
     * mTitleView, mLeftView and mRightView come from BaseActivity and must already exist when
     * onCreate calls this.
     */
    private void initTopbarView() {

        mTitleView.setText(R.string.personal_card);
        mTitleView.setVisibility(View.VISIBLE);

        mLeftView.setVisibility(View.VISIBLE);
        ((TextView) mLeftView.findViewById(R.id.view_text))
                .setText(R.string.back);

        mRightView.setVisibility(View.GONE);

        mLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Asks any app able to return an image for content; the result comes back under
     * IMAGE_REQUEST_CODE (0).
     */
    public void localImageForHead() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, IMAGE_REQUEST_CODE);
    }

    public void cameraForHead() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The output file in the image directory is only requested when external storage is
        // mounted; otherwise the intent carries no EXTRA_OUTPUT and the camera app chooses what to
        // return.
        if (StorageUtils.isExternalStorageMounted()) {
            intent.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(ImageStorage.getInstance().getImageDirPath(),
                            IMAGE_FILE_NAME)));
        }
        startActivityForResult(intent, CAMERA_REQUEST_CODE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu item ids are 2, 3 and 4; the first reuses RESULT_REQUEST_CODE as its id.
        menu.add(0, RESULT_REQUEST_CODE, 0, "拍照");
        menu.add(0, 3, 0, "选择本地图片");
        menu.add(0, 4, 0, "取消");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onClick(View v) {
        // Dispatch uses the clicked view's id, so it only reacts to views whose ids equal 5 or 6.
        // Both branches dismiss menuWindow after starting the picker.
        switch (v.getId()) {
            case ACTION_TAKE_PHOTO:
                cameraForHead();
                menuWindow.dismiss();
                break;
            case ACTION_TAKE_PHOTO_FROM_LOCAL:
                localImageForHead();
                menuWindow.dismiss();
                break;
        }
    }

    /**
     * Passes the target id and the raw remark (null before the first response) to the remark
     * editor. onResume then reloads the card on return.
     */
    public void changeRemark(View view) {
        Intent intent = new Intent(this, ChangeRemarkActivity.class);
        intent.putExtra("userID", targetUserId);
        intent.putExtra("remark", remarkName);
        startActivity(intent);
    }

}
