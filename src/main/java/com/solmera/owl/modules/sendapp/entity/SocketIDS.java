/*
 * Message ids shared by host and clients; each receiver is registered under one of these.
 */
package com.solmera.owl.modules.sendapp.entity;

public class SocketIDS {
    public static final int MESSAGE_ID_ClientConnectHost = 1;//客户端请求链接到主机:传输客户端信息
    public static final int MESSAGE_ID_HostExit = 13;//主机断开连接，发给全部客户端
    public static final int MESSAGE_ID_ClientExit = 12;//客户端断开连接，发给主机
    public static final int MESSAGE_ID_ShareGameList = 3;//分享游戏列表:传应用信息
    public static final int MESSAGE_ID_GetGameList = 5;//获取游戏列表（向主机申请，主机回应6）:应用信息
    public static final int MESSAGE_ID_DownloadGame = 9;//下载应用（向主机申请下载）：客户端->主机传输包名
    public static final int MESSAGE_ID_PushGameList = 8;//应用列表推送：传应用信息
    /**
     * Reply to MESSAGE_ID_GetGameList, carrying sharedApps.
     */
    public static final int MESSAGE_ID_ResponseGetGameList = 6;
    public static final int MESSAGE_ID_ResponseOK = 0;
    public static final int MESSAGE_ID_PushUserList = 11;//用户列表推送：传用户信息
    /**
     * Its value 10 is the 0x0a header DownloadHandler writes before a file.
     */
    public static final int MESSAGE_ID_ResponseDownloadGame = 10;
    public static final int FindHOST = 2;//寻找主机：udp
    public static final int ReportFindHost = 4;
}
