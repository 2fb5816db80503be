/*
 * Finishes a DownloadTask once its file has been written. On success it reports an action, drops
 * the task from DownloadService.downloadTasks, sets state 5, takes the task's bytes off the
 * service size totals and broadcasts. For uptype 1 it rebuilds the file through
 * applyPatchToOldApk, and with auto-install on it opens the package installer view. On failure it
 * sets state 1 and does the same task and size cleanup, but sends no report.
 */
package com.solmera.owl.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.solmera.framework.http.callback.FilePathCallback;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.util.Download;
import com.solmera.sdk.datareport.action.ActionReporter;

import java.io.File;
import java.util.HashMap;

class DownloadCompleteCallback extends FilePathCallback {

    final DownloadTask task;
    final DownloadService service;
    final Context context;

    DownloadCompleteCallback(DownloadTask task, DownloadService service, Context context) {

        this.task = task;
        this.service = service;
        this.context = context;
    }

    @Override
    public void callback(Object info) {
        onDownloaded((String) info);
    }

    public void onDownloaded(String info) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("packageName", task.appInfo.packageName);
        params.put("from", task.appInfo.downloadFrom);
        ActionReporter.report(50010, params);

        DownloadService.downloadTasks.remove(task.appInfo.packageName);
        task.service.stopIfIdle();
        task.appInfo.state = 5;
        task.service.saveState(task.appInfo);
        Intent updateIntent = new Intent();
        // 从Service启动Activity需要加这个Flag
        updateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        updateIntent.setAction(android.content.Intent.ACTION_VIEW);
        // totalLength was added to the total size once, at the first progress event, and to the
        // current size in steps, so both drop by the full length here.
        task.service.subtractTotalSize(task.totalLength);
        task.service.subtractCurrentSize(task.totalLength);
        task.service.sendStateBroadcast(task.appInfo, 1);
        if (task.appInfo.uptype == 1) {
            // The downloaded file is renamed to path + "_new", which frees the original path.
            // applyPatchToOldApk then gets appInfo.file, the renamed file and the original path.
            String localPath = info + "_new";
            final File oldName = new File(info);
            final File newName = new File(localPath);
            oldName.renameTo(newName);
            Download.create().applyPatchToOldApk(task.appInfo.file, localPath, info);
        }
        if (AppPrefs.getDownloadAutoInstall(task.service.getApplicationContext())) {
            // The install view opens whatever file sits at the original path, which for uptype 1
            // is what applyPatchToOldApk left there.
            updateIntent.setDataAndType(Uri
                    .fromFile(new File(info)), "application/vnd.android.package-archive");
            context.startActivity(updateIntent);
            task.service.notificationBuilder.update(task.service.getDownloadingNames());
        }
    }

    @Override
    public void onHasAnyException(Throwable t) {
        // Failure path: state 1 is saved and broadcast, then the same task removal, size
        // subtraction and stopIfIdle run as on success.
        task.appInfo.state = 1;
        task.service.saveState(task.appInfo);
        task.service.sendStateBroadcast(task.appInfo, 1);
        DownloadService.downloadTasks.remove(task.appInfo.packageName);
        task.service.subtractTotalSize(task.totalLength);
        task.service.subtractCurrentSize(task.totalLength);
        task.service.stopIfIdle();
    }
}
