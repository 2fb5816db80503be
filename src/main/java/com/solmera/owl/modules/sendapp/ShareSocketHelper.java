/*
 * Creates one MessageCenter on the first getSocket call and hands that same instance to every
 * caller. It also holds the port used for shares and broadcasts.
 */
package com.solmera.owl.modules.sendapp;

import com.solmera.sdk.socket.ByteUtils;
import com.solmera.sdk.socket.MessageCenter;

public class ShareSocketHelper {
	private static MessageCenter socketInstance;
	public static int sharePort = 20345;

	public static MessageCenter getSocket() {
		if (socketInstance == null) {
			socketInstance = new MessageCenter();
		}
		return socketInstance;
	}

	public static byte[] createPacket() {
		return ByteUtils.intToBytes(1);
	}
}
