/*
 * Handles the index-page response that NetChangeBroadcast requests, so the local game records
 * follow the server. It stores the page, then drops local owned games that the server's "my" list
 * no longer contains. Afterwards it overwrites that list with the surviving local entries and
 * stamps the check time.
 */
package com.solmera.owl.broadcast;

import android.content.Context;

import com.solmera.framework.net.handler.ResponseHandler;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.db.GameInfoDao;
import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.entity.IndexPage;

import java.util.List;

class AppUpdateCallback extends ResponseHandler<IndexPage> {
    final NetChangeBroadcast broadcast;
    final Context context;

    AppUpdateCallback(NetChangeBroadcast netChangeBroadcast, Context context) {
        broadcast = netChangeBroadcast;
        this.context = context;
    }

    @Override
    public void onResult(IndexPage result) {
        // A null page or any ok value other than 1 leaves the database and the last-check time
        // untouched.
        if (null == result || result.ok != 1)
            return;
        GameInfoDao dbUtil = GameInfoDao.getInstance(context);
        dbUtil.saveIndexPage(result);

        // update self state in 'my' array
        List<AppInfo> prevApps = dbUtil.getOwnedGames();
        List<AppInfo> nowApps = result.my;

        if (nowApps != null) {
            // This prunes prevApps in place and in the database, so the copy below holds only the
            // survivors.
            removeUninstalledApps(dbUtil, prevApps, nowApps);
            nowApps.clear();
            nowApps.addAll(prevApps);
        }
        // In seconds, as NetChangeBroadcast compares it.
        AppPrefs.setLastCheckUpdateTime(System.currentTimeMillis() / 1000, context);
    }

    private void removeUninstalledApps(final GameInfoDao dbUtil,
                                       List<AppInfo> appsGotLocal, List<AppInfo> appsGotRemote) {
        // The loop walks backwards so that removing the current element leaves the unvisited
        // indexes unchanged. Membership is tested with indexOf, which compares by AppInfo.equals.
        for (int i = appsGotLocal.size() - 1; i >= 0; i--) {
            AppInfo deprecated = appsGotLocal.get(i);
            if (appsGotRemote.indexOf(deprecated) == -1) {
                // Entries whose isOwnerGame is 6 are kept even when the server omits them.
                if (deprecated.isOwnerGame != 6) {
                    appsGotLocal.remove(deprecated);
                    dbUtil.removeByPackage(deprecated.packageName);
                }
            }
        }
    }
}
