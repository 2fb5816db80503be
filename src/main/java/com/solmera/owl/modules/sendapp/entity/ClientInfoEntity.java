/*
 * One connected client; ip is overwritten with the sender address and is used, with port, to reach
 * it.
 */
package com.solmera.owl.modules.sendapp.entity;

import com.solmera.sdk.socket.annotation.FilePath;

/**
 * 客户端->主机   头像，昵称，uid
 */
public class ClientInfoEntity {

    public String uid;
    @FilePath
    public String headlocalpath;
    public String headurl;
    public String nickname;
    public String ip;
    public int port;
}
