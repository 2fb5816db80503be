/*
 * HTTP download request for one app, built and started entirely in its constructor. It reuses the
 * service's stored AppInfo for the package when there is one and resumes from its saved range. It
 * wires the start, progress and completion handlers, then runs on DownloadService.executor.
 */
package com.solmera.owl.service;

import android.content.Context;

import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.entity.AppInfo;

import java.io.FileNotFoundException;

class DownloadTask extends HttpRequest {

    AppInfo appInfo;
    /**
     * Read by onSegmentDone to choose between resetting the task and saving state 1.
     */
    boolean updateMode;
    /**
     * Set at the first progress event and later subtracted from the service totals.
     */
    long totalLength;
    final DownloadService service;
    long lastTime;

    public void start(AppInfo appInfo) {
        // A known package keeps its saved AppInfo, including range and progress, and only its
        // state is saved. A new one is inserted. Either way the state becomes 2.
        if (service.appInfos.containsKey(appInfo.packageName)) {
            this.appInfo = service.appInfos.get(appInfo.packageName);
            this.appInfo.state = 2;
            service.saveState(this.appInfo);
        } else {
            this.appInfo = appInfo;
            this.appInfo.state = 2;
            service.appDb.insert(this.appInfo);
        }
    }

    public DownloadTask(DownloadService downloadService, AppInfo appInfo) {
        service = downloadService;
        start(appInfo);
        Context context = service.getApplicationContext();
        setUrl(ApiUrls.getInstance().getAppDownloadUrl(this.appInfo));
        setMode(1);
        // Open-ended range: a range of 4096 sends bytes=4096-, so the server continues where the
        // file stopped.
        addHeader("RANGE", "bytes=" + this.appInfo.range + "-");
        setListener(new DownloadStartCallback(this, downloadService, context));

        //设置进度事件，以及进度事件中的具体事件

        lastTime = System.currentTimeMillis();
        //目前只用在此处更改进度
        setProgressListener(new DownloadProgressListener(this, downloadService));
        try {
            // Building the handler needs the local path, which may throw. If it does, the request
            // never starts and state falls back to 0.
            setResponseHandler(new DownloadCompleteCallback(this, downloadService, context).setFileName(this.appInfo.getAppLocalPath()));
            startOn(context, DownloadService.executor);
            service.sendStateBroadcast(this.appInfo, 1);
        } catch (FileNotFoundException e) {
            ToastUtils.show(context, "请插入SD卡");
            this.appInfo.state = 0;
            service.sendStateBroadcast(this.appInfo, 1);
        }

    }


    public void setUpdateMode(boolean updateMode) {
        this.updateMode = updateMode;
    }


}
