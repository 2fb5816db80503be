/*
 * Start handler for a DownloadTask request. A download that begins at byte zero deletes any old
 * local file and reports an action. It then fires a second request to the moreDownload URL with
 * the package, version code and distribution, whose string reply goes to ApkPathCallback. The base
 * onStart always runs afterwards.
 */
package com.solmera.owl.service;

import android.content.Context;

import com.solmera.framework.net.handler.ResponseHandler;
import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.entity.AppInfo;
import com.solmera.sdk.datareport.action.ActionReporter;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

class DownloadStartCallback extends ResponseHandler<AppInfo> {

    final DownloadTask task;
    final DownloadService service;
    final Context context;

    DownloadStartCallback(DownloadTask task, DownloadService service, Context context) {
        this.task = task;
        this.service = service;
        this.context = context;
    }

    @Override
    public void onStart(HttpRequest request) {
        // range 0 means a fresh download. A resumed one keeps its partial file and skips the extra
        // request.
        if (task.appInfo.range == 0) {
            try {
                File file = new File(task.appInfo.getAppLocalPath());
                if (file.exists()) {
                    file.delete();
                }
                HashMap<String, Object> paramsaction = new HashMap<String, Object>();
                paramsaction.put("packageName", task.appInfo.packageName);
                paramsaction.put("from", task.appInfo.downloadFrom);
                ActionReporter.report(50025, paramsaction);
                HttpRequest request1 = new HttpRequest();
                request1.setUrl(ApiUrls.getInstance().moreDownload);
                request1.addParam("packageName", task.appInfo.packageName);
                request1.addParam("versionCode", task.appInfo.versionCode);
                request1.addParam("distribution", task.appInfo.distribution);
                request1.setResponseHandler(new ApkPathCallback(this));
                request1.start(task.service.getApplicationContext());
            } catch (FileNotFoundException e) {
                // getAppLocalPath can throw FileNotFoundException; the app then drops to state 0
                // with a broadcast, while super.onStart still runs.
                ToastUtils.show(context, "请插入SD卡");
                task.appInfo.state = 0;
                task.service.sendStateBroadcast(task.appInfo, 1);
            }
        }
        super.onStart(request);
    }

}
