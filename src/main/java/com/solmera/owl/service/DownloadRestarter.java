/*
 * Goes over the service's restarts set and starts each game whose package has no running download
 * task. If nothing is left waiting, it lets the service stop when idle.
 */
package com.solmera.owl.service;

import com.solmera.owl.entity.AppInfo;

import java.util.ArrayList;

/**
 * Starts again, on the main thread, the games whose download action 3 reset once their old
 * download has ended.
 */
class DownloadRestarter implements Runnable {

    final DownloadService service;

    DownloadRestarter(DownloadService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // Iterates over a copy because entries are removed from restarts inside the loop.
        for (String packageName : new ArrayList<String>(service.restarts)) {
            AppInfo appInfo = service.appDb.loadAll().get(packageName);
            if (!DownloadService.downloadTasks.containsKey(packageName)) {
                service.restarts.remove(packageName);
                // A package missing from appDb's loadAll map is removed from restarts and gets no
                // new download.
                if (appInfo != null) {
                    service.startTask(appInfo);
                }
            }
        }
        // A game whose old download still runs is started by the next call, when that ends.
        if (service.restarts.isEmpty()) {
            // Runs only when nothing is left waiting. While a restart waits for its old task to
            // end, the service stays up.
            service.stopIfIdle();
        }
    }
}
