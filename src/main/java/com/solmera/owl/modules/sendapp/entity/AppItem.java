/*
 * Describes one shared app as sent between devices. status holds a getInstallStatus code,
 * downloadingcount counts active transfers, and pagkegAddr is the file DownloadHandler streams.
 */
package com.solmera.owl.modules.sendapp.entity;

import com.solmera.sdk.socket.annotation.FilePath;

public class AppItem {
    @FilePath
    public String appIcon;
    public String appName;
    public String showPackegSize;
    public String packegName;
    public int version;
    public int packegSize;
    public int status;
    public float downloadprogress;
    public int downloadingcount;

    public String ip;
    public String nickname;
    public String uid;
    public int port;

    public String pagkegAddr;//安装包地址
}
