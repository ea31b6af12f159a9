/*
 * Keeps the websocket clients alive from a background thread. Every five seconds run() walks all
 * clients held by CimClientManager, reconnecting any that look closed and sending a JSON ping to
 * the rest. tryConnectAndPing can also be called directly with sendPing false, which only
 * reconnects. interrupt() ends the loop.
 */
package com.fenritec.cim.imcore.runable;

import com.fenritec.cim.conf.CImMsgType;
import com.fenritec.cim.entity.WebSocketBody;
import com.fenritec.cim.imcore.CimClientManager;
import com.fenritec.cim.imcore.CimWebSocketClient;
import com.fenritec.lib.inft.Disposable;
import com.soltezo.hermes.core.SunHermes;

import java.util.Map;

/**
 * 循环ping服务器的线程
 */

public class LoopPingThread extends Thread implements Disposable {

    /**
     * Set by interrupt() and volatile so the looping thread sees it. An interrupt that lands
     * during the sleep instead ends the loop through the InterruptedException caught in run().
     */
    private volatile boolean isCancel;
    /**
     * One ping body is shared by every client. Its request id is overwritten before each send, so
     * concurrent calls would share it.
     */
    private WebSocketBody pingData = new WebSocketBody();

    public LoopPingThread() {
        pingData.setType(CImMsgType.PING.id);
        pingData.setReqMsg("ping");
    }

    @Override
    public void interrupt() {
        super.interrupt();
        isCancel = true;
    }

    @Override
    public boolean isDisposed() {
        return false;
    }

    @Override
    public void dispose() {

    }

    @Override
    public void run() {
        try {
            for (; ; ) {
                Thread.sleep(1000 * 5);
                if (isCancel) {
                    break;
                }
                tryConnectAndPing(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 至少有一个客户端可用的时候就返回true
     */
    public boolean tryConnectAndPing(boolean sendPing) {
        boolean isConnected = false;
        Map<Short, CimWebSocketClient> webSocketClientMap = CimClientManager.getInstance().getWebSocketClientMap();
        for (CimWebSocketClient cimClient : webSocketClientMap.values()) {
            try {
                if (cimClient == null) {
                    return false;
                }
                // If any of the three flags is set, the client goes through reConnect. The client
                // then counts as available as soon as the reconnect is started, even before it has
                // connected.
                if (cimClient.isClosed() || cimClient.isTcpNoDelay() || cimClient.isClosing()) {
                    reConnect(cimClient);
                } else {
                    if (sendPing) {
                        pingData.setRequestId(cimClient.getUserId());
                        cimClient.send(SunHermes.getDefault().getGson().toJson(pingData));
                    }
                }
                isConnected = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isConnected;
    }

    private boolean reConnect(CimWebSocketClient cimClient) {
        if (cimClient == null) {
            return false;
        }
        cimClient.close();
        cimClient.reconnect();
        return true;
    }
}
