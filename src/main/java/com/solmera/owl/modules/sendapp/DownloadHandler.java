/*
 * Serves an APK to a client that asks for it by package name. The request JSON carries the name,
 * and the reply is a header echoing it, followed by the file length and bytes of the matching
 * shared app. The app's downloadingcount is raised during the transfer and lowered afterwards.
 * Each change posts to a ProgressHandler, which refreshes the adapter.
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

import org.json.JSONObject;

class DownloadHandler extends StringReceiver {

    final ShareAppManager manager;
    final BaseAdapter adapter;

    DownloadHandler(ShareAppManager manager, BaseAdapter adapter) {
        this.manager = manager;
        this.adapter = adapter;
    }

    @Override
    public void deliver(String ip, String t) {
    }

    /**
     * A Handler built with no arguments binds to the Looper of the creating thread, so this object
     * must be constructed on a thread with a Looper, such as the main thread.
     */
    Handler progressHandler = new ProgressHandler(this);

    @Override
    public void handleSocket(Socket socket) {
    }

    @Override
    public void handleSocket(Socket socket, String packageName) {
        //处理文件请求
        try {
            JSONObject jsObj = new JSONObject(packageName);
            String packagename = jsObj.optString("packegname");
            OutputStream os = socket.getOutputStream();
            // The reply header starts with 0x0a, the value of MESSAGE_ID_ResponseDownloadGame,
            // followed by the length-prefixed JSON echo.
            os.write(ByteUtil.shortToBigEndianBytes(0x0a));
            String d = "{packegname:\"" + packagename + "\"}";
            byte[] data = d.getBytes("UTF-8");
            os.write(ByteUtils.intToBytes(data.length));
            os.write(data);
            for (AppItem appItem : ShareAppManager.sharedApps) {
                if (appItem.packegName.equals(packagename)) {//请求下载的是当前item
                    try {
                        appItem.downloadingcount++;
                        progressHandler.sendEmptyMessage(0);
                        File f = new File(appItem.pagkegAddr);
                        // If the file is missing, no length or data is written; the stream is
                        // still closed in finally.
                        if (f.exists()) {
                            os.write(ByteUtils.intToBytes((int) f.length()));
                            FileInputStream fis = new FileInputStream(f);
                            byte[] buf = new byte[1024];
                            int len = -1;
                            // Copies in 1 KB chunks: a 2500-byte file goes out as 1024, 1024 and
                            // 452 bytes.
                            while ((len = fis.read(buf, 0, buf.length)) > 0) {
                                os.write(buf, 0, len);
                            }
                            fis.close();
                        }
                        // Only the first matching app is served.
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    } finally {
                        // Closing here ends the transfer, and the count drops back even when the
                        // copy threw.
                        os.flush();
                        os.close();
                        socket.close();
                        appItem.downloadingcount--;
                        progressHandler.sendEmptyMessage(0);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
