/*
 * Answers a peer's JSON announcement by replying to the sender's ip, on the port the JSON names.
 * The reply is a type 4 message carrying this device's share port, local ip and nickname. Type 4
 * is the type WelcomeHandler registers PeerInfoListener for.
 */
package com.solmera.owl.modules.sendapp;

import com.google.gson.Gson;
import com.solmera.framework.util.LogUtil;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.modules.sendapp.entity.TerminalEntity;
import com.solmera.owl.modules.sendapp.entity.WifiInfoEntity;
import com.solmera.sdk.socket.receiver.StringReceiver;

import java.net.Socket;

class TerminalInfoListener extends StringReceiver {
	final ShareAppManager manager;
	final ShareAppListActivity activity;

	TerminalInfoListener(ShareAppManager manager, ShareAppListActivity activity) {
		super();
		this.manager = manager;
		this.activity = activity;
	}

	@Override
	public void deliver(String ip, String message) {
		Gson gson = new Gson();
		// Parsing sits outside the try, so an exception from Gson is not caught here. An empty
		// message yields a null entity, which fails at entity.port inside the try and is logged.
		TerminalEntity entity = gson.fromJson(message,
				TerminalEntity.class);
		try {
			WifiInfoEntity info = new WifiInfoEntity();
			info.port = ShareSocketHelper.sharePort;
			info.ip = ShareAppListActivity.localIp;
			info.name = AppPrefs.getNickname(activity);
			ShareSocketHelper.getSocket().sendAsync(ip, entity.port,
					4, info);
		} catch (Exception e) {
			LogUtil.error(e.toString());
		}
	}

	@Override
	public void handleSocket(Socket socket) {
	}
}
