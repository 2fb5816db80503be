package com.solmera.sdk.utils;

import java.io.UnsupportedEncodingException;

public class Crypt {

	static {
		// The native library must load before any JNI method here runs; a load failure surfaces at
		// class initialization.
		System.loadLibrary("sdkcrypt");
	}

	/**
	 * 获取sdk加密的key
	 * 
	 * @return
	 */
	public byte[] getSdkKey() {
		return GetSDKKeyJni();
	}

	/**
	 * 加密接口
	 * 
	 * @param rawData
	 *            原始数据
	 * @param dwLen
	 *            原始数据长度
	 * @param resultData
	 *            加密后的数据
	 * @param szSafeLen
	 *            加密后的数据长度
	 * @return int 原始数据长度（dwLen）/ 加密后的数据长度 （szSafeLen）
	 */
	public int encrypt(byte[] rawData, int dwLen, byte[] resultData,
			int szSafeLen, byte[] keyCode) {
		return EncryptJni(rawData, dwLen, resultData, szSafeLen, keyCode);
	}

	/**
	 * 加密接口（直接传需要加密的字符串）
	 * 
	 * @param str
	 *            需要加密的原始字符串
	 * @return byte[] 加密之后的内容
	 */
	public byte[] encryptString(String str) {
		byte[] rawData = null;
		try {
			rawData = str.getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
		}
		// Output capacity is twice the input length, e.g. 6 input bytes give a 12-byte buffer.
		byte[] resultData = new byte[rawData.length * 2];
		byte[] keyCode = getSdkKey();
		int resultLen = encrypt(rawData, rawData.length, resultData,
				resultData.length, keyCode);
		// Trim to the length the native call returned so callers get only that many bytes.
		byte[] tmp = new byte[resultLen];
		System.arraycopy(resultData, 0, tmp, 0, resultLen);
		return tmp;
	}

	private native int EncryptJni(byte[] rawData, int dwLen,
			byte[] resultData, int szSafeLen, byte[] keyCode);

	private native byte[] GetSDKKeyJni();
}
