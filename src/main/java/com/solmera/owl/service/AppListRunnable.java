/*
 * Background job that resets GameInfoDao play counts for the owning AppGameCallback's appList,
 * using the service's application context.
 */
package com.solmera.owl.service;

import com.solmera.owl.db.GameInfoDao;

class AppListRunnable implements Runnable {

    final AppGameCallback owner;

    AppListRunnable(AppGameCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        GameInfoDao.getInstance(owner.service.getApplicationContext()).resetPlayCounts(owner.appList);
    }

}
