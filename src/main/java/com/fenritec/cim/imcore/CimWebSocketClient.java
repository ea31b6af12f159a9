/*
 * Wraps a Java-WebSocket connection for one user on one platform. On open it sends a LOGIN
 * WebSocketBody carrying the user id and name, then reports the connection to CIMEventManager.
 * Incoming frames are parsed as WebSocketBody JSON. Except for typeless, PING and LOGIN frames,
 * their reqMsg is parsed again as an LztMsgBody and handed to CIMEventManager.onNewMessages. Close
 * and error callbacks are likewise forwarded to CIMEventManager, and dispose clears the stored
 * fields, which isDisposed detects through the null URI.
 */
package com.fenritec.cim.imcore;

import android.util.Log;

import com.fenritec.cim.conf.CImMsgType;
import com.fenritec.cim.entity.LztMsgBody;
import com.fenritec.cim.entity.WebSocketBody;
import com.fenritec.lib.inft.Disposable;
import com.soltezo.hermes.core.SunHermes;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

/**
 * @description websocket client
 */
public class CimWebSocketClient extends WebSocketClient implements Disposable {
    private URI mUri;
    private short mPlatform;
    private Long mUserId;
    private String mUsername;

    /**
     * mUri 链接地址
     * mPlatform 接入平台
     */
    CimWebSocketClient(short platform, URI uri, Long userId, String username) {
        // Draft_6455 fixes the handshake to the standard WebSocket protocol.
        super(uri, new Draft_6455());
        mPlatform = platform;
        mUri = uri;
        mUserId = userId;
        mUsername = username;
    }


    public short getPlatform() {
        return mPlatform;
    }

    public URI getUri() {
        return mUri;
    }

    public Long getUserId() {
        return mUserId;
    }

    public String getUsername() {
        return mUsername;
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        Log.e("JWebSocketClient", "onOpen()");
        // 成功连接后直接登录
        WebSocketBody body = new WebSocketBody();
        // requestId carries the user id and reqMsg the username. The server's LOGIN-typed reply is
        // later dropped in onMessage.
        body.setType(CImMsgType.LOGIN.id);
        body.setRequestId(mUserId);
        body.setReqMsg(mUsername);
        String json = SunHermes.getDefault().getGson().toJson(body);
        send(json);

        CIMEventManager.getInstance().onWebSocketConnected(CimWebSocketClient.this);
    }

    @Override
    public void onMessage(String message) {
        try {
            Log.i("JWebSocketClient", "onMessage:" + message);

            WebSocketBody te = SunHermes.getDefault().getGson().fromJson(message, WebSocketBody.class);
            Integer type = te.getType();
            if (type == null) {
                return;
            }
            if (type == CImMsgType.PING.id) {
                return;
            }
            if (type == CImMsgType.LOGIN.id) {
                return;
            }

            String m = te.getReqMsg();
            Log.e("CimWebSocketClient", "onMessage:" + m);
            // The payload is double-encoded: reqMsg is itself a JSON string of an LztMsgBody.
            LztMsgBody entity = SunHermes.getDefault().getGson().fromJson(m, LztMsgBody.class);
            // A message without its own senderId takes the frame's requestId as sender.
            if (entity.senderId == null) {
                entity.senderId = te.getRequestId();
            }
            CIMEventManager.getInstance().onNewMessages(CimWebSocketClient.this, entity);
        } catch (Exception e) {
            // Any failure while parsing or dispatching is printed and swallowed, so that frame is
            // dropped and later frames are still handled.
            e.printStackTrace();
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        // The codes are documented in class org.java_websocket.framing.CloseFrame
        CIMEventManager.getInstance().onWebSocketDisconnected(CimWebSocketClient.this);
        Log.e("JWebSocketClient", "onClose()");
    }

    @Override
    public void onError(Exception e) {
        CIMEventManager.getInstance().onWebSocketConnectError(CimWebSocketClient.this, e);
        Log.e("JWebSocketClient", "onError()");
    }

    @Override
    public void dispose() {
        // isDisposed checks only mUri; the other fields are reset but not consulted.
        mUri = null;
        mPlatform = 0;
        mUserId = 0L;
        mUsername = null;
    }

    @Override
    public boolean isDisposed() {
        return mUri == null;
    }
}
