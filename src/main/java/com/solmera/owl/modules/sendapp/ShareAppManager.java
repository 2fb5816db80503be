/*
 * Holds the host-side sharing state and wires socket message ids to their receivers. sharedApps,
 * clients and uids are static, so every manager instance and receiver reads and changes the same
 * collections. registerHandlers must run before traffic arrives, and close removes all receivers.
 * The send methods loop over clients and post to each client's ip and port, while getInstallStatus
 * gives each app its status code.
 */
package com.solmera.owl.modules.sendapp;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.BaseAdapter;

import com.solmera.owl.modules.sendapp.entity.AppItem;
import com.solmera.owl.modules.sendapp.entity.ClientInfoEntity;
import com.solmera.owl.modules.sendapp.entity.SocketIDS;
import com.solmera.owl.util.AppManager;
import com.solmera.sdk.socket.ByteUtils;
import com.solmera.sdk.socket.MessageCenter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ShareAppManager {

    /**
     * Appended by AppListResponseHandler, and read when answering list and download requests.
     */
    public static List<AppItem> sharedApps = new ArrayList<AppItem>();//分享的APP

    /**
     * Keyed by the sender IP set in ClientConnectListener.deliver.
     */
    public static HashMap<String, ClientInfoEntity> clients = new HashMap<String, ClientInfoEntity>();//已连接设备

    /**
     * Checked together with clients to tell a new connect from a reconnect.
     */
    public static HashSet<String> uids = new HashSet<String>();//已连接

    public void registerHandlers(ShareAppListActivity act, BaseAdapter adapter) {
        ShareSocketHelper.getSocket().addTcpReceiver(SocketIDS.MESSAGE_ID_ClientConnectHost, new ClientConnectListener(this, ClientInfoEntity.class, act));
        // The share-list receiver gets a raw ArrayList class plus the full List<AppItem> type from
        // the token, so the generic list can be deserialized.
        ShareSocketHelper.getSocket().addTcpReceiver(SocketIDS.MESSAGE_ID_ShareGameList, new AppListResponseHandler(this, new ArrayList<AppItem>().getClass(), act, adapter).setType(new AppListTypeToken2(this).getType()));
        ShareSocketHelper.getSocket().addTcpReceiver(SocketIDS.MESSAGE_ID_GetGameList, new GetGameListHandler(this));
        ShareSocketHelper.getSocket().addTcpReceiver(SocketIDS.MESSAGE_ID_DownloadGame, new DownloadHandler(this, adapter));
        ShareSocketHelper.getSocket().addTcpReceiver(SocketIDS.MESSAGE_ID_ClientExit, new ClientEventListener(this, act, adapter));
        // Host discovery arrives over UDP; every other message id here uses TCP.
        ShareSocketHelper.getSocket().addUdpReceiver(SocketIDS.FindHOST, new TerminalInfoListener(this, act));
    }

    public void close() {
        ShareSocketHelper.getSocket().clearReceivers();
    }

    /**
     * 判断APP(packegName)的安装状态
     */
    public int getInstallStatus(Context _context, String packegName, int ver, String filepath, long format) {
        // The status codes are: 0 for not installed and no complete package, 2 for a package file
        // present at the expected size, 3 for installed at this version or newer, and 4 for
        // installed but older. A null or empty name stays 0.
        int status = 0;
        if (packegName != null && !"".equals(packegName)) {
            try {
                // An uninstalled package surfaces as NameNotFoundException, which sends control to
                // the file check.
                int versionCode = AppManager.getVersionCode(_context, packegName);
                // E.g. installed code 7 against ver 5 gives 3, and installed code 4 against ver 5
                // gives 4.
                if (versionCode >= ver) {
                    status = 3;//已安装
                } else {
                    status = 4;//已安装旧版本
                }
            } catch (PackageManager.NameNotFoundException e) {
                File f = new File(filepath);
                if (f.exists()) {
                    long len = f.length();
                    // format is compared as a byte count: a 1048576-byte file against format
                    // 1048576 gives 2, and any other length gives 0.
                    if (len == format) {//文件大小一致
                        status = 2;
                    } else {
                        status = 0;
                    }
                } else {
                    status = 0;
                }
            }
        }
        return status;
    }

    /**
     * 推送APP列表
     */
    void sendAppList(List<AppItem> items) {
        Iterator<Map.Entry<String, ClientInfoEntity>> iter = clients.entrySet().iterator();
        MessageCenter messageCenter = ShareSocketHelper.getSocket();
        while (iter.hasNext()) {
            Map.Entry<String, ClientInfoEntity> entry = iter.next();
            String key = entry.getKey();
            ClientInfoEntity val = entry.getValue();
            // Every registered client receives the same list at its own ip and port.
            messageCenter.sendAsync(val.ip, val.port, SocketIDS.MESSAGE_ID_PushGameList, items);
        }
    }

    void pushUserList(List<ClientInfoEntity> items, Context context) {
        Iterator<Map.Entry<String, ClientInfoEntity>> iter = clients.entrySet().iterator();
        MessageCenter messageCenter = ShareSocketHelper.getSocket();
        while (iter.hasNext()) {
            Map.Entry<String, ClientInfoEntity> entry = iter.next();
            String key = entry.getKey();
            ClientInfoEntity val = entry.getValue();
            // ClientConnectListener passes every entry of clients, so each recipient also finds
            // itself in the list.
            messageCenter.sendAsync(val.ip, val.port, SocketIDS.MESSAGE_ID_PushUserList, items);
        }
    }

    void notifyHostExit() {
        Iterator<Map.Entry<String, ClientInfoEntity>> iter = clients.entrySet().iterator();
        MessageCenter messageCenter = ShareSocketHelper.getSocket();
        while (iter.hasNext()) {
            Map.Entry<String, ClientInfoEntity> entry = iter.next();
            String key = entry.getKey();
            ClientInfoEntity val = entry.getValue();
            // The exit notice carries only a zero int as its payload.
            messageCenter.sendAsync(val.ip, val.port, SocketIDS.MESSAGE_ID_HostExit, ByteUtils.intToBytes(0));
        }
    }

}
