package com.solmera.owl.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.solmera.owl.db.GameInfoDao;
import com.solmera.owl.dialog.ConfirmDialog;
import com.solmera.owl.entity.AppInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 游戏下载服务. Each start names an "action" and the game ("appinfo"): 0 starts or resumes its
 * download (on mobile data once ConfirmDialog has asked: "is_always_download"), 1 pauses it, 2 pauses every download (mobile data with Wi-Fi only set), 3 downloads it
 * again from the start, 4 cancels it and drops what was fetched. Each game's download is a
 * DownloadTask (a ranged GET of its apk into ApkCache) on the "DOWNLOAD #n" pool; its listeners
 * keep the game_info row, the sizes and the notification up to date, broadcast each change
 * ("com.solmera.owl.broadcase.download") and stop the service once nothing is left.
 */
public class DownloadService extends Service {

    static final Map<String, DownloadTask> downloadTasks = Collections.synchronizedMap(new HashMap<String, DownloadTask>());
    static final ExecutorService executor = Executors.newFixedThreadPool(3, new DownloadThreadFactory());

    /** The stored games by package (GameInfoDao's live map). */
    Map<String, AppInfo> appInfos;
    GameInfoDao appDb;
    DownloadNotifier notificationBuilder;
    /** Games to download again once their running download has been reset (action 3). */
    final Set<String> restarts = Collections.synchronizedSet(new HashSet<String>());
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int lastStartId;
    private long totalSize;
    private long currentSize;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appDb = GameInfoDao.getInstance(this);
        notificationBuilder = new DownloadNotifier(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            stopIfIdle();
            return START_NOT_STICKY;
        }
        lastStartId = startId;
        appInfos = appDb.loadAll();
        AppInfo appInfo = intent.getParcelableExtra(AppInfo.KEY_THIS);
        int action = intent.getIntExtra("action", 0);
        if (action == 2) {
            for (DownloadTask task : new ArrayList<DownloadTask>(downloadTasks.values())) {
                task.getTask().cancel(true);
            }
        } else if (appInfo != null) {
            DownloadTask task = downloadTasks.get(appInfo.packageName);
            switch (action) {
            case 0:
                if (task == null) {
                    if (intent.getBooleanExtra("is_always_download", false) || !isMobileNetwork()) {
                        startTask(appInfo);
                    } else {
                        // On mobile data the user is asked first; ConfirmDialog answers with
                        // action 0 and is_always_download, or action 1.
                        Intent confirm = new Intent(this, ConfirmDialog.class);
                        confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        confirm.putExtra(AppInfo.KEY_THIS, appInfo);
                        startActivity(confirm);
                    }
                }
                break;
            case 1:
                if (task != null) {
                    task.getTask().cancel(true);
                } else {
                    // Nothing runs for it: a game never stored goes back to "download", a stored
                    // one left downloading (its download ended with the process) to paused.
                    AppInfo local = appInfo.getLocalInfo(this);
                    if (local == appInfo) {
                        local.state = 0;
                    } else if (local.state == 2) {
                        local.state = 1;
                        saveState(local);
                    }
                    sendStateBroadcast(local, 1);
                }
                break;
            case 3:
            case 4:
                if (task != null) {
                    // Its end (DownloadProgressListener.onSegmentDone) resets it; stopIfIdle then
                    // starts it again if asked.
                    if (action == 3) {
                        restarts.add(appInfo.packageName);
                    }
                    task.setUpdateMode(true);
                    task.getTask().cancel(true);
                } else {
                    resetTask(appInfo.getLocalInfo(this));
                    sendStateBroadcast(appInfo.getLocalInfo(this), 1);
                    if (action == 3) {
                        startTask(appInfo.getLocalInfo(this));
                    }
                }
                break;
            }
        }
        stopIfIdle();
        return START_NOT_STICKY;
    }

    /** The phone is on a network other than Wi-Fi (mobile data). */
    boolean isMobileNetwork() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo active = cm.getActiveNetworkInfo();
        return active != null && active.isConnected() && active.getType() != ConnectivityManager.TYPE_WIFI;
    }

    void startTask(AppInfo appInfo) {
        downloadTasks.put(appInfo.packageName, new DownloadTask(this, appInfo));
        notificationBuilder.update(getDownloadingNames());
    }

    /** Stores the download state of the game (state, range, progress, fetched size). */
    void saveState(AppInfo appInfo) {
        ContentValues values = new ContentValues();
        values.put("state", appInfo.state);
        values.put("range", appInfo.range);
        values.put("progress", appInfo.progress);
        values.put("current_length", appInfo.currentLength);
        appDb.updateByPackage(values, appInfo.packageName);
        AppInfo stored = appDb.loadAll().get(appInfo.packageName);
        if (stored != null && stored != appInfo) {
            stored.state = appInfo.state;
            stored.range = appInfo.range;
            stored.progress = appInfo.progress;
            stored.currentLength = appInfo.currentLength;
        }
    }

    /** type 0: progress; 1: the state changed. */
    void sendStateBroadcast(AppInfo appInfo, int type) {
        Intent intent = new Intent("com.solmera.owl.broadcase.download");
        intent.putExtra(AppInfo.KEY_THIS, appInfo);
        intent.putExtra("download_type_change", type);
        sendBroadcast(intent);
    }

    /**
     * Drops what was fetched of the game: it goes back to what it was before the download (an
     * installed game to updatable or installed, any other to not downloaded).
     */
    void resetTask(AppInfo appInfo) {
        try {
            new File(appInfo.getAppLocalPath()).delete();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        appInfo.range = 0;
        appInfo.progress = 0;
        appInfo.currentLength = "0KB";
        if (appInfo.isOwnerGame == 6) {
            appInfo.state = appInfo.localVersionCode < appInfo.versionCode ? 4 : 6;
        } else {
            appInfo.state = 0;
        }
        saveState(appInfo);
    }

    /**
     * Ends the service, and its notification, once no download is left. Called as each download
     * ends, on any thread: the games to download again are started first, on the main thread.
     */
    void stopIfIdle() {
        if (!restarts.isEmpty()) {
            handler.post(new DownloadRestarter(this));
        } else if (downloadTasks.isEmpty()) {
            notificationBuilder.update("");
            stopSelf(lastStartId);
        }
    }

    synchronized void addTotalSize(long size) {
        totalSize += size;
    }

    synchronized void addCurrentSize(long size) {
        currentSize += size;
    }

    synchronized void subtractTotalSize(long size) {
        totalSize = Math.max(0, totalSize - size);
    }

    synchronized void subtractCurrentSize(long size) {
        currentSize = Math.max(0, currentSize - size);
    }

    synchronized void updateNotificationProgress() {
        notificationBuilder.setProgress(totalSize > 0 ? (int) (currentSize * 100 / totalSize) : 0);
    }

    /** The names of the games downloading, "A,B". */
    String getDownloadingNames() {
        StringBuilder names = new StringBuilder();
        synchronized (downloadTasks) {
            for (DownloadTask task : downloadTasks.values()) {
                if (names.length() > 0) {
                    names.append(',');
                }
                names.append(task.appInfo.appLabel);
            }
        }
        return names.toString();
    }
}
