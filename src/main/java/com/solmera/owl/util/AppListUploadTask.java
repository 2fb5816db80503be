/*
 * Runs on the thread that AppListCallback starts. It passes the server's appList, the reported
 * package list and the context to GameInfoDao.addInstalledPackages.
 */
package com.solmera.owl.util;

import com.solmera.owl.db.GameInfoDao;
import com.solmera.owl.entity.AppIsGameInfo;

 class AppListUploadTask implements Runnable{

	final AppListCallback owner;
	final AppIsGameInfo list;
	
	AppListUploadTask(AppListCallback owner,AppIsGameInfo list){
		this.owner=owner;
		this.list=list;
	}
	
	public void run(){
		GameInfoDao.getInstance(owner.context).addInstalledPackages(list.appList, owner.packageList,owner.context);
	}
}
