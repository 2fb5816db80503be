/*
 * Static helpers that keep reading from the stream until the wanted bytes are in; an early end of
 * the stream throws.
 */
package com.solmera.owl.modules.sendapp;

import com.solmera.sdk.socket.ByteUtils;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * The parts of the type-9 reply that the socket layer's ByteUtils does not cover: the header, a
 * 16-bit big-endian number, and a string with its little-endian int length in front.
 */
class ByteUtil {

	static byte[] shortToBigEndianBytes(int value) {
		// High byte first: 300 gives {1, 44}.
		return new byte[] { (byte) (value >> 8), (byte) value };
	}

	static short readShort(InputStream in) throws IOException {
		byte[] b = readFully(in, 2);
		// The cast brings back the sign: bytes FF FE read as -2.
		return (short) (((b[0] & 0xFF) << 8) | (b[1] & 0xFF));
	}

	static String readUtfString(InputStream in) throws IOException {
		int len = ByteUtils.readInt(in);
		return new String(readFully(in, len), "UTF-8");
	}

	private static byte[] readFully(InputStream in, int len) throws IOException {
		byte[] b = new byte[len];
		int read = 0;
		// read may return fewer bytes than asked, so the loop goes on until len bytes are in; len
		// 0 returns an empty array.
		while (read < len) {
			int c = in.read(b, read, len - read);
			if (c < 0) {
				throw new EOFException();
			}
			read += c;
		}
		return b;
	}
}
