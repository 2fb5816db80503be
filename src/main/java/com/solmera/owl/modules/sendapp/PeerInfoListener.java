/*
 * Receives WifiInfoEntity objects from peers and tags each one as type 4 with the sender's ip. It
 * stamps the entry with the welcome screen's current scanCount so WifiRefreshTask can expire it
 * later. It then sends message 2 so the handler rebuilds the list.
 */
package com.solmera.owl.modules.sendapp;

import com.solmera.owl.modules.sendapp.entity.WifiInfoEntity;
import com.solmera.sdk.socket.receiver.ObjectReceiver;

import java.net.Socket;

class PeerInfoListener extends ObjectReceiver<WifiInfoEntity> {
	final WelcomeHandler welcomeHandler;

	PeerInfoListener(WelcomeHandler welcomeHandler, Class clazz) {
		super(clazz);
		this.welcomeHandler = welcomeHandler;
	}

	@Override
	public void deliver(String ip, WifiInfoEntity entity) {
		entity.type = 4;
		entity.ip = ip;
		welcomeHandler.activity.entityCountMap.put(entity,
				welcomeHandler.activity.scanCount);
		welcomeHandler.activity.handler.sendEmptyMessage(2);
	}

	@Override
	public void handleSocket(Socket socket) {
	}
}
