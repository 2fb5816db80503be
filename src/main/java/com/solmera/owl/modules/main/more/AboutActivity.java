/*
 * Shows the installed version name, asks the appConfig endpoint for update information through
 * VersionCheckCallback, and lets the user download a newer package. Download progress arrives as
 * broadcasts on a fixed action, received by a DownloadProgressReceiver that is registered in
 * onCreate and unregistered in onDestroy. The message, button and progress views and
 * pendingVersion are package-visible fields, so the callback and receiver classes in this package
 * can reach them.
 */
package com.solmera.owl.modules.main.more;

import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.BaseActivity;
import com.solmera.owl.R;

import java.io.FileNotFoundException;

public class AboutActivity extends BaseActivity {
    TextView updateMessageView;

    Button updateNowButton;

    RelativeLayout progressLayout;

    ProgressBar progressBar;

    TextView progressTipView;

    /**
     * Version passed to ApkUpdateDownloader by downloadNewOwl; it stays 0 until something assigns
     * it.
     */
    int pendingVersion;

    private DownloadProgressReceiver downloadProgressReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        PackageManager pkManager = getPackageManager();
        String version = null;
        // If the package lookup throws, the version label keeps its layout text and the rest of
        // setup still runs.
        try {
            version = pkManager.getPackageInfo(getApplicationInfo().packageName, 0).versionName;
            TextView versionTextView = (TextView) findViewById(R.id.tex_version_name);
            final String versionNameFormat = getResources().getString(R.string.more_version);
            // The versionName is substituted into the more_version format string.
            String temp = String.format(versionNameFormat, version);
            versionTextView.setText(temp);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        updateMessageView = (TextView) findViewById(R.id.update_message);
        updateNowButton = (Button) findViewById(R.id.update_now_btn);
        initTitleBar();
        loadUpdateInfo();

        progressLayout = (RelativeLayout) findViewById(R.id.progress_rl);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        progressTipView = (TextView) findViewById(R.id.progress_tip);
        // Registration here pairs with the unregistration in onDestroy, so the receiver lives as
        // long as the activity.
        registerDownloadReceiver();
    }

    private void registerDownloadReceiver() {
        // Only broadcasts carrying this exact action reach the receiver, so the sender must use
        // the same string.
        IntentFilter intentFilter = new IntentFilter(
                "com.solmera.owl.broadcase.owldownload");
        downloadProgressReceiver = new DownloadProgressReceiver(AboutActivity.this);
        registerReceiver(downloadProgressReceiver, intentFilter);
    }

    private void loadUpdateInfo() {
        HttpRequest req = new HttpRequest(ApiUrls.getInstance().appConfig);
        req.setResponseHandler(new VersionCheckCallback(this)
                .setBackType(AppConfigEntity.class));
        req.start(this);
    }

    private void initTitleBar() {
        mTitleView.setText(R.string.about);
        mTitleView.setVisibility(View.VISIBLE);
        mLeftView.setVisibility(View.VISIBLE);
        ((TextView) mLeftView.findViewById(R.id.view_text)).setText(R.string.back);
        mRightView.setVisibility(View.GONE);
        // AboutFinishClickListener handles the back view for this screen.
        mLeftView.setOnClickListener(new AboutFinishClickListener(this));
    }


    @Override
    protected void onDestroy() {
        // Done before super.onDestroy; unregisterReceiver throws IllegalArgumentException if the
        // registration in onCreate never happened.
        unregisterReceiver(downloadProgressReceiver);
        super.onDestroy();
    }

    /**
     * Takes a View so it can serve as an android:onClick handler.
     */
    public void downloadNewOwl(View view) {
        try {
            ApkUpdateDownloader.downloadNewOwl(AboutActivity.this, pendingVersion);
        } catch (FileNotFoundException e) {
            ToastUtils.showLong(this, R.string.abount_updat_no_sdcard);
            e.printStackTrace();
        }

    }
}
