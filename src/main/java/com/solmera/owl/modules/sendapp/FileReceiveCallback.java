/*
 * Reads the reply to a type-9 file request sent by SendTask and saves it as the item's cached APK,
 * reporting progress through the task's handler. The reply is a short, a header string and an int
 * file size, followed by the file bytes until the stream ends. On success the app is recorded in
 * GameInfoDao, the byte count is added to saved data, and the status is set to 3 or 2. A failure
 * while writing deletes the partial file. Every failure sets status -1 and sends message 0.
 */
package com.solmera.owl.modules.sendapp;

import android.content.ContentValues;
import android.os.Message;

import com.solmera.owl.ApkCache;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.db.GameInfoDao;
import com.solmera.owl.entity.AppInfo;
import com.solmera.sdk.socket.ByteUtils;
import com.solmera.sdk.socket.sender.SenderCallback;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

class FileReceiveCallback implements SenderCallback{
	final SendTask task;
	FileReceiveCallback(SendTask task){
		this.task = task;
	}
	

	@Override
	public void onWritten(Socket socket) {
		try {
			InputStream fileInput = socket.getInputStream();
				// The short and the header string are read only to move the stream forward to the
				// file size.
				ByteUtil.readShort(fileInput);
				ByteUtil.readUtfString(fileInput);
				int filesize = ByteUtils.readInt(fileInput);
				String apkName = task.item.packegName+"_"+task.item.version;
				// The cache name comes from the received package name and version. It must be a
				// bare file name with no directory part; otherwise the item fails before any file
				// is touched.
				if (!apkName.equals(new File(apkName).getName())) {
					task.item.status = -1;
					task.handler.sendEmptyMessage(0);
					return;
				}
				File downloadApk = new File(ApkCache.getApkFile(apkName));
				if (downloadApk.exists()) {// 文件已存在则先删除后再创建新的
					downloadApk.delete();
				}
				try {
					downloadApk.createNewFile();
					FileOutputStream fos = new FileOutputStream(downloadApk);
					BufferedOutputStream outputStream = new BufferedOutputStream(fos);
					int tempSize = 0;
					int temp =0;
					float percent = 0;
					// Each read takes up to 500 KB; chunks are written as they arrive.
					byte[] b = new byte[1024 * 500];
					while ((temp = fileInput.read(b, 0, b.length)) > 0) {
						tempSize += temp;
						outputStream.write(b,0,temp);
						// Percent of the announced file size: 250,000 of 1,000,000 bytes gives 25.
						// When the item's packegSize is 0, the percent is bytes/1000 instead.
						if(task.item.packegSize != 0){
							percent = (float)((tempSize *1.0 / filesize )*100);
						}
						else {
							percent = (float)(tempSize / 1000.0);
						}
						// Message 1 is posted and downloadprogress raised whenever percent exceeds
						// the last stored value minus one. arg1 carries this chunk's byte count,
						// not the running total.
						if (percent > task.item.downloadprogress - 1) {
	                        task.item.downloadprogress = percent;
							Message msg = new Message();
							msg.what = 1;
							msg.arg1 = temp;
							task.handler.sendMessage(msg);
	                    } 
					}
					// Streams are closed before the length check, so on a short stream the bytes
					// already written stay on disk until the catch below deletes the file.
					outputStream.flush();
					outputStream.close();
					socket.close();
					// A stream that ends with fewer bytes than announced is treated as a failure;
					// receiving more bytes than announced passes.
					if (tempSize < filesize) {
						throw new IOException("Stream ended before the file was complete");
					}
					// Set to 100 once the stream ends with all filesize bytes.
					task.item.downloadprogress = 100;
					// Static count of completed transfers, kept on the list activity.
					ShareAppListActivity.transferCount ++;
					
					AppInfo gameInfo = new AppInfo();
					gameInfo.packageName = task.item.packegName;
					gameInfo.appLabel = task.item.appName;
					gameInfo.img = "file:///"+task.item.appIcon;
					gameInfo.versionCode = task.item.version;
					// The app is recorded as a finished download: state 5, progress 100, and a
					// size string formatted from the item's packegSize.
					gameInfo.state = 5;
					gameInfo.currentLength = AppItemAdapter.formatSize(task.item.packegSize, true);
					gameInfo.size = gameInfo.currentLength;
					gameInfo.progress = 100;
					// Rows are matched by package name. An existing row is updated in place;
					// otherwise a new row is inserted.
					if(GameInfoDao.getInstance(task.owner.context).loadAll().get(task.item.packegName) != null){
						ContentValues values = new ContentValues();
						values.put("name", gameInfo.appLabel);
						values.put("packageName", gameInfo.packageName);
						values.put("versionCode", gameInfo.versionCode);
						values.put("img", gameInfo.getBigIcon());
						values.put("state", gameInfo.state);
						values.put("size", gameInfo.size);
						values.put("progress", gameInfo.progress);
						GameInfoDao.getInstance(task.owner.context).updateByPackage(values, task.item.packegName);
					}
					else{
						GameInfoDao.getInstance(task.owner.context).insert(gameInfo);
					}
					
					// An empty file counts as failed. Otherwise the received byte count is added
					// to saved data, and the status is 3 when the package is already installed and
					// 2 when it is not.
					if (downloadApk.length() > 0) {
						AppPrefs.addSavedData(task.owner.context, (float)tempSize);
						if(task.owner.isPackageInstalled(task.owner.context, task.item.packegName)){
							task.item.status = 3;
						}
						else {
							task.item.status = 2;
						}
					} else {
						task.item.status = -1;
					}
					// Message 0 tells the handler that the status changed; the return skips the
					// failure report below.
					task.handler.sendEmptyMessage(0);
					return;
				} catch (Exception e) {
					downloadApk.delete();// 文件下载失败及时删除该destFile
					e.printStackTrace();
				}
				// Reached only after the inner catch, to report the failed transfer.
				task.item.status = -1;
				task.handler.sendEmptyMessage(0);
		} catch (Exception e) {
			e.printStackTrace();
			// Errors before the file is created, such as while reading the header, land here. The
			// socket is closed because the normal path never reached its close.
			task.item.status = -1;
			task.handler.sendEmptyMessage(0);
			try {
				socket.close();
			} catch (Exception ignored) {
			}
		}
	}

}
