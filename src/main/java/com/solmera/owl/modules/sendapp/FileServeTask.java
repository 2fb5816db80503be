/*
 * Answers a file request by writing a reply header and then the bytes of the matching shared APK.
 * The JSON request names a package. The reply is the big-endian short 10, an int length and a
 * small JSON body. For the first list item with that package, an int file length and the file's
 * bytes follow. While the file is sent, that item's downloadingcount is raised and then lowered,
 * and each change posts to handler2 so the adapter redraws.
 */
package com.solmera.owl.modules.sendapp;

import android.os.Handler;
import android.widget.BaseAdapter;

import com.solmera.owl.modules.sendapp.entity.AppItem;
import com.solmera.sdk.socket.ByteUtils;
import com.solmera.sdk.socket.receiver.StringReceiver;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves an APK for a type-9 request, the body that came on the connection.
 */
class FileServeTask extends StringReceiver {
	final AppShareManager manager;
	final BaseAdapter adapter;
	final List list;
	FileServeTask(AppShareManager manager, BaseAdapter adapter, List list){
		super();
		this.manager = manager;
		this.adapter = adapter;
		this.list = list;
	}
	
	@Override
	public void handleSocket(Socket socket) {
	}

	@Override
	public void handleSocket(Socket socket, String requestBody) {
		try {
			JSONObject jobj = new JSONObject(requestBody);
			// The key "packegname" matches the spelling SendTask uses when it builds its request.
			String packageName = jobj.optString("packegname");
			OutputStream serverOutput = socket.getOutputStream();
			// The header is written before the list is searched, so it goes out even when no item
			// matches.
			serverOutput.write(ByteUtil.shortToBigEndianBytes(10));
			String text = "{packegname:\""+packageName+"\"}";
            byte[] body = text.getBytes("UTF-8");
            // The length prefix counts the bytes of the UTF-8 body, not its characters.
            byte[] info_len = ByteUtils.intToBytes(body.length);
            serverOutput.write(info_len);
			serverOutput.write(body);
			for(Object object : list){
				AppItem appItem = (AppItem)object;
				if(appItem.packegName.equals(packageName)){
					try {
						appItem.downloadingcount ++;
						handler2.sendEmptyMessage(0);
						String filename = appItem.pagkegAddr;
						File appfile = new File(filename);
						// A missing file writes neither a length nor any data; the finally block
						// still closes the connection.
						if (appfile.exists()) {
							// The length is cast to int, so the prefix can only describe files up
							// to Integer.MAX_VALUE bytes.
							byte[] file_len = ByteUtils.intToBytes((int) appfile.length());
							serverOutput.write(file_len);
							FileInputStream fileInput = new FileInputStream(
									appfile);
							int temp = 0;
							byte[] b = new byte[1024];
							while ((temp = fileInput.read(b, 0, b
									.length)) > 0) {
								serverOutput.write(b,0,temp);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					finally {
						serverOutput.flush();
						serverOutput.close();
						socket.close();
						appItem.downloadingcount --;
						handler2.sendEmptyMessage(0);
					}
					// only the first matching item is served
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();		
		}
	}
	
	/**
	 * Bound to the looper of the thread that constructs this task; its messages only trigger
	 * notifyDataSetChanged on the adapter.
	 */
	Handler handler2 = new UiRefreshHandler(this);

	@Override
	public void deliver(String sender, String t) {
	}
}
