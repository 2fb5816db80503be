/*
 * Runs as a background Runnable: it sleeps between tries and sends over ShareSocketHelper's
 * socket, reporting back only through the activity's handler. The fields step and reply are shared
 * with onWritten, the SenderCallback. step says which message was written last, so onWritten
 * either reads the join answer into reply or hands the socket to the dispatcher.
 */
package com.solmera.owl.modules.sendapp;

import android.os.Handler;

import com.solmera.framework.FileCache;
import com.solmera.framework.util.LogUtil;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.modules.sendapp.entity.ClientInfoEntity;
import com.solmera.owl.modules.sendapp.entity.SocketIDS;
import com.solmera.sdk.socket.ByteUtils;
import com.solmera.sdk.socket.sender.ByteArraysSender;
import com.solmera.sdk.socket.sender.ObjectSender;
import com.solmera.sdk.socket.sender.SenderCallback;

import java.io.IOException;
import java.net.Socket;

/**
 * A client's half of joining a room. It introduces this phone to the host (type 1, with the
 * avatar) and reads the host's answer: 0 joined, 1 this uid is already in the room from another
 * address; the host then pushes the user list (11). It then asks for the shared games (5), whose
 * answer, a type-6 list, comes back on the same connection and goes to the type-6 receiver. While
 * the host cannot be reached it tries again each second, up to MAX_TRIES times. The outcome goes
 * to the activity's ShareListHandler.
 */
class SendClientInfoTask implements Runnable, SenderCallback {
	static final int MAX_TRIES = 10;

	final ShareAppListActivity activity;
	private int step;
	private int reply;

	SendClientInfoTask(ShareAppListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ClientInfoEntity info = new ClientInfoEntity();
		info.uid = String.valueOf(AppPrefs.getUserId(activity));
		info.nickname = AppPrefs.getNickname(activity);
		info.headurl = ApiUrls.getInstance().getUserIconSmallUrl(AppPrefs.getIcon(activity));
		try {
			// The avatar's cache path is optional: a failure is logged and the join goes on
			// without it.
			info.headlocalpath = FileCache.getProvider().getCachePath(info.headurl);
		} catch (Exception e) {
			LogUtil.log(e.toString());
		}
		info.ip = ShareAppListActivity.localIp;
		info.port = ShareSocketHelper.sharePort;

		// -1 stands for no answer yet; the loop ends as soon as onWritten stores any answer.
		reply = -1;
		for (int i = 0; i < MAX_TRIES && reply == -1; i++) {
			// There is no wait before the first try. With MAX_TRIES 10 there are nine one-second
			// waits before HOST_LOST.
			if (i > 0) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// An interrupt ends the task without telling the handler.
					return;
				}
			}
			step = SocketIDS.MESSAGE_ID_ClientConnectHost;
			ObjectSender<ClientInfoEntity> connect = new ObjectSender<ClientInfoEntity>(info, step);
			connect.setCallback(this);
			ShareSocketHelper.getSocket().sendMessage(ShareAppListActivity.hostAddress, ShareSocketHelper.sharePort, connect);
		}
		if (reply == -1) {
			tell(ShareListHandler.HOST_LOST);
			return;
		}
		// Any answer other than 0 is taken as UID_TAKEN.
		if (reply != 0) {
			tell(ShareListHandler.UID_TAKEN);
			return;
		}
		// step switches before the request is sent, so onWritten hands this reply to the
		// dispatcher instead of reading it as a join answer.
		step = SocketIDS.MESSAGE_ID_GetGameList;
		ByteArraysSender ask = new ByteArraysSender(step);
		ask.setCallback(this);
		ShareSocketHelper.getSocket().sendMessage(ShareAppListActivity.hostAddress, ShareSocketHelper.sharePort, ask);
		tell(ShareListHandler.JOINED);
	}

	/**
	 * The activity sets its handler just after starting this task.
	 */
	private void tell(int outcome) {
		Handler handler = activity.handler;
		if (handler != null) {
			handler.sendEmptyMessage(outcome);
		}
	}

	@Override
	public void onWritten(Socket socket) {
		try {
			if (step == SocketIDS.MESSAGE_ID_ClientConnectHost) {
				reply = ByteUtils.readInt(socket.getInputStream());
			} else {
				ShareSocketHelper.getSocket().dispatch(socket);
			}
		} catch (IOException e) {
			LogUtil.error(e.toString());
		}
	}
}
