/*
 * Watches package install and uninstall broadcasts and keeps the local game table in step with
 * them. Every broadcast first starts OwlDesktopService. It then takes the package name from the
 * intent data and looks it up in the map that GameInfoDao.loadAll returns. An install of a tracked
 * game deletes its downloaded file and re-registers it as installed. A plain uninstall removes the
 * tracked row. A replacing removal copies the installed version into the row. Each handled change
 * is announced through notifyDownloadChanged with type 1.
 */
package com.solmera.owl.broadcast;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.solmera.framework.net.file.ApkFileProcessor;
import com.solmera.owl.db.GameInfoDao;
import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.service.OwlDesktopService;
import com.solmera.owl.util.AppListReporter;
import com.solmera.sdk.datareport.action.ActionReporter;

import java.io.FileNotFoundException;
import java.util.Map;

public class KeepWatchAppBroadcase extends BroadcastReceiver {
    /**
     * Set at the start of each onReceive; notifyDownloadChanged and registerInstalledApp depend on
     * it being set before they run.
     */
    private Context appContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.appContext = context;
        // getAction() is dereferenced here and below, so an intent without an action would throw.
        if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
            Log.i("keep watch app boardcase", "action time tick");
        }

        // The service is started for every broadcast, including ones without package data that
        // return just below.
        startDesktopService(context);

        String packageName = null;
        // Package broadcasts carry data such as "package:com.example.game". If no colon is
        // present, indexOf gives -1 and substring(0) keeps the whole string.
        String pkgString = intent.getDataString();
        if (pkgString == null)
            return;
        int pkgNameStartIndex = pkgString.indexOf(":");
        packageName = pkgString.substring(pkgNameStartIndex + 1);

        GameInfoDao gameInfoDao = GameInfoDao.getInstance(context);
        // The map is keyed by package name, and only packages present in it are treated as tracked
        // games.
        Map<String, AppInfo> ownerGamePackageAndInfo = gameInfoDao.loadAll();

        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            // Every installed package is reported, whether or not it is tracked.
            AppListReporter.reportInstalledApp(packageName, context);
            if (ownerGamePackageAndInfo
                    .containsKey(packageName)) {
                AppInfo localAppInfo = ownerGamePackageAndInfo
                        .get(packageName);
                if (localAppInfo != null) {
                    System.out.println("安装了:" + packageName + "包名的程序");
                    try {
                        // The downloaded file is deleted once the app is installed. A
                        // FileNotFoundException is only printed, so the record is still updated.
                        new ApkFileProcessor()
                                .deleteFiles(new String[]{localAppInfo.getAppLocalPath()});
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    localAppInfo.state = 6;
                    ContentValues cv = new ContentValues();
                    cv.put("state", 6);
                    // The old row is deleted before registerInstalledApp writes the package again,
                    // which keeps two rows for one package from existing.
                    gameInfoDao.removeByPackage(packageName);
                    gameInfoDao.registerInstalledApp(packageName,
                            this.appContext);
                    notifyDownloadChanged(localAppInfo, 1);
                }
            }
        }

        if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
            // EXTRA_REPLACING is true when the removal is part of an upgrade of the same package
            // rather than an uninstall.
            boolean isUpdateApk = intent.getBooleanExtra(
                    Intent.EXTRA_REPLACING, false);
            if (!isUpdateApk) {
                // remove returns null for untracked packages, so an uninstalled untracked app is
                // neither reported nor announced.
                AppInfo uninstalledAppInfo = ownerGamePackageAndInfo
                        .remove(packageName);
                if (uninstalledAppInfo != null) {
                    AppListReporter.reportUninstalledApp(packageName, context);
                    GameInfoDao.getInstance(context)
                            .removeByPackage(packageName);
                    // The in-memory copy is set to state 0 before it is broadcast, because its
                    // database row is already gone.
                    uninstalledAppInfo.state = 0;
                    notifyDownloadChanged(uninstalledAppInfo, 1);
                }
            } else {
                if (ownerGamePackageAndInfo
                        .containsKey(packageName)) {
                    AppInfo localAppInfo = ownerGamePackageAndInfo
                            .get(packageName);
                    if (localAppInfo != null) {
                        System.out.println("安装了:" + packageName + "包名的程序");
                        try {
                            new ApkFileProcessor()
                                    .deleteFiles(new String[]{localAppInfo.getAppLocalPath()});
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }

                        try {
                            // getPackageInfo throws NameNotFoundException when the package is not
                            // installed at this moment. In that case the row is left unchanged,
                            // but the change is still announced below.
                            PackageInfo packageInfo = context
                                    .getPackageManager().getPackageInfo(
                                            packageName, 0);
                            localAppInfo.versionCode = packageInfo.versionCode;
                            localAppInfo.localVersionCode = packageInfo.versionCode;
                            localAppInfo.versionName = packageInfo.versionName;
                            localAppInfo.localVersionName = packageInfo.versionName;
                            localAppInfo.uptype = 0;
                            localAppInfo.state = 6;

                            // Both the remote and local version fields get the installed version,
                            // and range, up_type and progress are reset to 0, so the row no longer
                            // looks like a pending update.
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("state", 6);
                            contentValues.put("versionCode",
                                    localAppInfo.versionCode);
                            contentValues.put("versionName",
                                    localAppInfo.versionName);
                            contentValues.put("localVersionCode",
                                    localAppInfo.versionCode);
                            contentValues.put("localVersionName",
                                    localAppInfo.versionName);
                            contentValues.put("range", 0);
                            contentValues
                                    .put("up_type", 0);
                            contentValues.put("progress", 0);
                            gameInfoDao.updateByPackage(contentValues,
                                    packageName);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }

                        notifyDownloadChanged(localAppInfo, 1);
                    }
                }

                // When the replaced package is this app itself, a counter value is reported,
                // whether or not the app is tracked.
                if (packageName.equals(this.appContext.getPackageName())) {
                    ActionReporter.reportValue(50001,
                            "count", "1");

                }

            }
        }

    }

    /**
     * The AppInfo and the change type are broadcast with the action
     * "com.solmera.owl.broadcase.download" through the application context, for listeners of that
     * action.
     */
    private void notifyDownloadChanged(AppInfo app, int downloadType) {
        Intent updateDownloadNotifyIntent = new Intent();
        updateDownloadNotifyIntent.setAction("com.solmera.owl.broadcase.download");
        updateDownloadNotifyIntent.putExtra("appinfo", app);
        updateDownloadNotifyIntent.putExtra("download_type_change", downloadType);
        this.appContext.getApplicationContext().sendBroadcast(
                updateDownloadNotifyIntent);
    }

    public void startDesktopService(Context context) {

        Intent desktopService = new Intent(context,
                OwlDesktopService.class);
        desktopService.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startService(desktopService);


    }
}
