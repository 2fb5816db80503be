/*
 * Plain holder pairing a remote IP string with a payload object and, optionally, its socket.
 */
package com.solmera.sdk.socket.entity;

import java.net.Socket;

public class MessageObject {
	public String ip;
	public Object obj;
	public Socket socket;

	public MessageObject() {
		super();
	}

	public MessageObject(String ip, Object obj, Socket socket) {
		super();
		this.ip = ip;
		this.obj = obj;
		this.socket = socket;
	}

	/**
	 * Socket stays null here.
	 */
	public MessageObject(String ip, Object obj) {
		this.ip = ip;
		this.obj = obj;
	}
}
