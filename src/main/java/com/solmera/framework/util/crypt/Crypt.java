/*
 * Loads the native library "crypt" once at class initialization and forwards each public call
 * unchanged to a native method, so all results, including what encrypt writes into dst, come from
 * native code.
 */
package com.solmera.framework.util.crypt;

public class Crypt {
	static {
		System.loadLibrary("crypt");
	}

	public byte[] getKey() {
		return GetKeyJni();
	}

	public int encrypt(byte[] src, int srcOffset, byte[] key, int keyOffset, byte[] dst) {
		return EncryptJni(src, srcOffset, key, keyOffset, dst);
	}

	public String fileMd5(String filename) {
		return Md5File(filename);
	}

	private native byte[] GetKeyJni();
	private native int EncryptJni(byte[] src, int srcOffset, byte[] key, int keyOffset, byte[] dst);
	private native String Md5File(String filename);
}
