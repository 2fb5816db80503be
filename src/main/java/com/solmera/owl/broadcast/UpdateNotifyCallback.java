/*
 * Acts as the response handler of NetChangeBroadcast's index page request. When the database lists
 * updatable games, it builds an update notification. It ignores the parsed page and reads the
 * updatable games from GameInfoDao.
 */
package com.solmera.owl.broadcast;

import android.content.Context;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.owl.db.GameInfoDao;
import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.entity.IndexPage;

import java.util.List;

class UpdateNotifyCallback extends JsonCallback {
    final NetChangeBroadcast broadcast;
    final Context context;

    UpdateNotifyCallback(NetChangeBroadcast broadcaster, Context context) {
        broadcast = broadcaster;
        this.context = context;
    }

    @Override
    public void callback(Object o) {
        // The response is cast to IndexPage, although showUpdateCount reads only the database.
        showUpdateCount((IndexPage) o);
    }

    /**
     * 有可更新的游戏时显示通知
     */
    public void showUpdateCount(IndexPage result) {
        List<AppInfo> updatableApps = GameInfoDao.getInstance(context).getUpdatableGames();
        int upcount = updatableApps.size();
        if (upcount > 0) {
            // At most three names are listed. For five games the text is "A,B,C", then 等 and the
            // suffix; for two games it is "A,B" without 等. Exactly three games also get 等.
            int nameCount = updatableApps.size() > 2 ? 3 : updatableApps.size();
            StringBuilder gameNames = new StringBuilder();
            for (int i = 0; i < nameCount; i++) {
                gameNames.append(updatableApps.get(i).appLabel).append(',');
            }
            // This drops the trailing comma. The check upcount > 0 guarantees that at least one
            // name and comma were appended.
            gameNames.deleteCharAt(gameNames.length() - 1);
            if (updatableApps.size() > 2) {
                gameNames.append('等');
            }
            gameNames.append("可以更新!");
            broadcast.showUpdateNotification(
                    context,
                    "您有" + upcount
                            + "款应用可以更新",
                    gameNames.toString());
        }
    }
}
