package com.fenritec.cim.entity;

/**
 * Answer of the CIM server's /login call (read from dataBody): where the client opens its
 * socket, as wss://netAccessHost:cimServerPort/webSocket.
 */
public class CIMServerResVO {

    public String  netAccessHost;//对外接入地址
    public Integer cimServerPort;//cim 服务端口

    public String getNetAccessHost() {
        return netAccessHost;
    }
}
