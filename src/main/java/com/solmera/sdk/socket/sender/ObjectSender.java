/*
 * Sends one object, or a list of objects, over a socket along with the files its FilePath fields
 * point to. write first scans the payload with collectFields, which picks up a CodeField value and
 * the file paths. It then writes a code int, a length-prefixed JSON body, and one length-prefixed
 * file per path, in scan order. The callback runs only after all of this has been written without
 * an exception.
 */
package com.solmera.sdk.socket.sender;

import android.util.Log;

import com.google.gson.Gson;
import com.solmera.sdk.socket.ByteUtils;
import com.solmera.sdk.socket.annotation.CodeField;
import com.solmera.sdk.socket.annotation.FilePath;
import com.solmera.sdk.utils.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class ObjectSender<T> extends BaseSender {
	int code = 0;
	/**
	 * Set either by the two-argument constructor or by finding a CodeField; if it is false, 0 is
	 * sent as the code.
	 */
	private boolean hasCode = false;
	ArrayList<String> filePaths = new ArrayList<String>();
	T payload;

	public ObjectSender(T data) {
		payload = data;
	}

	public ObjectSender(T data, int code) {
		payload = data;
		this.code = code;
		this.hasCode = true;
	}

	/**
	 * If several objects carry a CodeField, the last one scanned sets the code; null FilePath
	 * values add no entry, so no file slot is sent for them.
	 */
	private void collectFields(T data, Class clazz) {
		Field[] fields = clazz.getDeclaredFields();
		try {
			for (int i = 0; i < fields.length; i++) {
				Field f = fields[i];
				f.setAccessible(true);
				if (f.isAnnotationPresent(CodeField.class)) {
					code = f.getInt(data);
					hasCode = true;
				} else if (f.isAnnotationPresent(FilePath.class)) {
					Object path = f.get(data);
					if (path != null) {
						filePaths.add(path.toString());
					}
				}
			}
		} catch (Exception e) {
			Log.e("SOCKET", e.toString());
		}
	}

	@Override
	public void write(Socket socket) {
		if (payload instanceof List) {
			List sdata = (List) payload;
			for (int i = 0; i < sdata.size(); i++) {
				Class clazz = sdata.get(i).getClass();
				collectFields((T) sdata.get(i), clazz);
			}
		} else {
			Class clazz = payload.getClass();
			collectFields(payload, clazz);
		}
		try {
			OutputStream os = socket.getOutputStream();
			if (hasCode) {
				os.write(ByteUtils.intToBytes(code));
			} else {
				os.write(ByteUtils.intToBytes(0));
			}
			Gson gson = new Gson();

			// The local storage root is swapped for "%sdcard%", so "<root>/a.jpg" travels as
			// "%sdcard%/a.jpg" and the receiver maps it to its own root.
			byte[] bData = gson.toJson(payload).replace(StoragePaths.getExternalStoragePath(), "%sdcard%").getBytes("UTF8");
			os.write(ByteUtils.intToBytes(bData.length));
			os.write(bData);

			if (filePaths != null && filePaths.size() > 0) {
				for (String path : filePaths) {
					File newfile = new File(path);
					// A missing or empty file still gets a 0 length, so every path keeps its slot
					// and the receiver stays in step.
					if (newfile.exists() && newfile.length() > 0) {

						os.write(ByteUtils.intToBytes((int) newfile.length()));
						FileInputStream fis = new FileInputStream(newfile);
						byte[] fData = new byte[1024];
						int flen = -1;
						while ((flen = fis.read(fData, 0, fData.length)) > 0) {
							os.write(fData, 0, flen);
						}
						fis.close();
					} else {
						os.write(ByteUtils.intToBytes(0));
					}
				}
			}
			os.flush();

		} catch (Exception e) {
			Log.e("SOCKET", e.toString());
			return;
		}
		if (callback != null) {
			callback.onWritten(socket);
		}
	}
}
