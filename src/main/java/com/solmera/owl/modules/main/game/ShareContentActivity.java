/*
 * Prepares share text and a picture for a game or for the app, then sends them to the target
 * picked by flag. For a game, onCreate fills the text, loads the big icon (ShareImageLoadListener
 * gets the image, and imagePath names its file in the cache dir) and asks shortUrl for the game's
 * link (ShareUrlCallback). For flag 0 without Sina authorization, it starts authorization at once.
 * onClick publishes through the chosen channel; the listeners report back through
 * ShareResultHandler.
 */
package com.solmera.owl.modules.main.game;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.util.ToastUtils;
import com.solmera.framework.widget.AsyncImageView;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.BaseActivity;
import com.solmera.owl.R;
import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.modules.login.WeiboUtil;
import com.solmera.owl.modules.login.tencent.PublishRequest;
import com.solmera.owl.modules.login.tencent.TXWeibo;
import com.weibo.sdk.android.Weibo;

import java.io.File;

/**
 * Shares a game (extra appinfo, with friendCount, the friends who play it) or the app itself
 * (extra shareOwnApp) to flag 0 Sina Weibo, 1 Tencent Weibo, 2 a WeChat friend or 3 WeChat
 * Moments. The text, at most 100 characters, carries a short link to the game (ApiUrls.shortUrl);
 * the game's icon goes with it as the picture. Sina Weibo asks for authorization first and the
 * page closes if it is refused.
 */
public class ShareContentActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Results from the publish listeners pass through this handler so the toast is shown on the
	 * main thread.
	 */
	Handler handler = new ShareResultHandler(this);
	/**
	 * This is set only when authorization was started here; ShareAuthListener holds the activity
	 * and can read it.
	 */
	boolean finishOnAuthFail;
	/** set once Sina Weibo authorized the sharing */
	boolean submitting;
	String imagePath;
	TextView lengthHint;
	EditText contentEdit;
	int friendCount;
	AppInfo appInfo;
	int flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		flag = getIntent().getIntExtra("flag", 0);
		appInfo = getIntent().getParcelableExtra("appinfo");
		friendCount = getIntent().getIntExtra("friendCount", 0);
		setContentView(R.layout.share_content);

		lengthHint = (TextView) findViewById(R.id.share_length_hint);
		contentEdit = (EditText) findViewById(R.id.share_content_edit);
		contentEdit.addTextChangedListener(new ShareTextWatcher(this));
		findViewById(R.id.share_content_root).setOnClickListener(new EmptyClickListener(this));
		findViewById(R.id.share_send_btn).setOnClickListener(this);
		AsyncImageView iconView = (AsyncImageView) findViewById(R.id.image_src);

		if (appInfo != null) {
			// There is one file per package in the cache dir. Whether it exists is only checked
			// when the button is pressed.
			imagePath = new File(getCacheDir(), "share_" + appInfo.packageName + ".png").getPath();
			iconView.setOnImageViewLoadListener(new ShareImageLoadListener(this));
			iconView.setUrl(appInfo.getBigIcon());
			// For example, friendCount 3 inserts "和3个好友" after "我"; with 0 the friends part is
			// left out.
			contentEdit.setText("我" + (friendCount > 0 ? "和" + friendCount + "个好友" : "") + "在玩"
					+ appInfo.appLabel + "，快来一起玩！");
			HttpRequest request = new HttpRequest(ApiUrls.getInstance().shortUrl);
			request.addParam("packageName", appInfo.packageName);
			request.setResponseHandler(new ShareUrlCallback(this));
			request.start(this);
		} else {
			iconView.setVisibility(View.GONE);
			// The app share hides the icon, leaves imagePath null and puts the apk link at the end
			// of the text.
			contentEdit.setText("我在用XY游戏神器，和好友一起发现好游戏，快来一起玩！" + ApiUrls.getInstance().apkFile);
		}

		// Only flag 0 needs authorization, and only when it is not already granted.
		if (flag == 0 && !WeiboUtil.isOauthSina(this)) {
			finishOnAuthFail = true;
			Weibo weibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY",
					"http://owl.example/router.php?c=user&a=loginCallbackWeibo");
			weibo.authorize(this, new ShareAuthListener(this));
		}
	}

	@Override
	public void onClick(View v) {
		String content = contentEdit.getText().toString();
		// The picture is attached only if the icon file exists by the time the button is pressed;
		// otherwise null goes to the publisher.
		String picture = imagePath != null && new File(imagePath).exists() ? imagePath : null;
		switch (flag) {
		case 0:
			WeiboUtil.publishWeibo(this, new WeiboRequestListener(this), content, picture, null);
			break;
		case 1:
			// Flag 1 sends the text alone; the picture is not passed.
			PublishRequest request = new PublishRequest(content);
			request.setmPublishListener(new TencentPublishListener(this));
			TXWeibo.newInstance("YOUR_APP_KEY", "YOUR_APP_SECRET", this).publish(request);
			break;
		// This branch covers flags 2 and 3 and any other value; both WeChat targets send the same
		// plain-text intent.
		default:
			// no WeChat SDK: the text goes to WeChat's own share screen
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, content);
			intent.setPackage("com.tencent.mm");
			// The page finishes only after the share screen started. Without WeChat installed,
			// startActivity throws ActivityNotFoundException, and the page stays open with a
			// toast.
			try {
				startActivity(intent);
				finish();
			} catch (ActivityNotFoundException e) {
				ToastUtils.show(this, "请先安装微信");
			}
			break;
		}
	}

	@Override
	public void initMiddle(TextView titleTextView) {
		super.initMiddle(titleTextView);
		String[] targets = { "新浪微博", "腾讯微博", "微信好友", "微信朋友圈" };
		int target = getIntent().getIntExtra("flag", 0);
		// The range check keeps an unknown flag from throwing; the title then names no target.
		titleTextView.setText("分享到" + (target >= 0 && target < targets.length ? targets[target] : ""));
	}
}
