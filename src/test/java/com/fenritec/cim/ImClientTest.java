/*
 * Drives the IM client against a chat server launched afresh for each test. Setup signs in two
 * accounts, applies the first one's login to AppDataManger so the client has a user to log in for,
 * and keeps the second as `service` to send messages and server calls. A dynamic-proxy
 * CIMEventListener copies each pushed message into a shared list, and tests poll that list and the
 * connection state with Wait.until instead of fixed sleeps. Teardown detaches the listener and
 * logs every socket out, so the client singletons carry nothing into the next test.
 */
package com.fenritec.cim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenritec.app.Wait;
import com.fenritec.app.activity.LoginActivity;
import com.fenritec.app.bean.LoginInfoEntity;
import com.fenritec.app.manger.AppDataManger;
import com.fenritec.cim.entity.LztMsgBody;
import com.fenritec.cim.imcore.CIMEventManager;
import com.fenritec.cim.imcore.CimClientManager;
import com.fenritec.cim.imcore.CimWebSocketClient;
import com.fenritec.cim.imcore.intf.CIMEventListener;
import com.fenritec.lib.Utils;
import com.google.gson.JsonObject;
import com.soltezo.hermes.core.SunHermes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.StubServer;

/** The IM client against the stand-in chat server: login after sign-in, reconnect, sign-out. */
@RunWith(RobolectricTestRunner.class)
public class ImClientTest {
    /**
     * Key given to isImConnect, sendText and the socket map to pick the one socket these tests
     * watch.
     */
    private static final short OUTSIDE = 1;
    /**
     * Synchronized so the listener can add while the test thread reads, though iterating still
     * needs the list's own lock, as arrives takes it.
     */
    private final List<LztMsgBody> pushed = Collections.synchronizedList(new ArrayList<>());
    /**
     * One proxy answers every CIMEventListener method, and only onNewMessages records anything,
     * taking its second argument as the message body.
     */
    private final CIMEventListener listener = (CIMEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{CIMEventListener.class}, (proxy, method, args) -> {
                if (method.getName().equals("onNewMessages")) {
                    pushed.add((LztMsgBody) args[1]);
                }
                // equals and hashCode answer by identity, so a lookup by equals in the listener
                // registry finds this same proxy when signOut removes it; every other method
                // returns null.
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : null;
            });
    private StubServer server;
    private Peer service;

    @Before
    public void signIn() throws Exception {
        server = StubServer.launch();
        Peer me = Peer.signIn(server.root(), "13800000001", Utils.getAppMD5("123456"));
        // The first account's login JSON is parsed with the app's own Gson into LoginInfoEntity
        // before CimClientManager.login is ever called.
        AppDataManger.getInstance().applyLoginInfo(SunHermes.getDefault().getGson().fromJson(me.login, LoginInfoEntity.class));
        // This account's login is never applied; it only sends messages and server calls.
        service = Peer.signIn(server.root(), "13800000003", Utils.getAppMD5("123456"));
        // Added before any test calls login, so no push arriving right after the socket opens is
        // missed.
        CIMEventManager.getInstance().addCIMEventListener(listener);
    }

    @After
    public void signOut() {
        CIMEventManager.getInstance().removeCIMEventListener(listener);
        CimClientManager.getInstance().logoutAll();
    }

    /**
     * Polls until some recorded body's data equals text; text.equals(body.data) makes a null data
     * simply not match, and the lock stops a concurrent add from breaking the loop.
     */
    private void arrives(String text) throws InterruptedException {
        Wait.until("pushed " + text, () -> {
            synchronized (pushed) {
                for (LztMsgBody body : pushed) {
                    if (text.equals(body.data)) {
                        return true;
                    }
                }
            }
            return false;
        });
    }

    private void login() throws InterruptedException {
        CimClientManager.getInstance().login();
        // Waits on both ends, the client's socket and the server's view of 20001 being online, so
        // a message sent straight after is not lost.
        Wait.until("socket open", () -> CimClientManager.getInstance().isImConnect(OUTSIDE) && server.online(20001));
    }

    @Test
    public void loginOpensTheChatAccountsSocketAndReconnectsAClosedOne() throws Exception {
        login();
        service.sendText(OUTSIDE, 20001, "hello");
        arrives("hello");
        // get(0) is the hello message, since the list was empty when this test began.
        assertEquals(Long.valueOf(20001), pushed.get(0).receiverId);

        // the server takes the account offline, which closes its socket
        JsonObject offLine = new JsonObject();
        offLine.addProperty("userId", 20001);
        // The server call takes a JSON object whose userId names the account to take offline.
        service.call("offLine", offLine);
        // The client must have seen the close before tryReconnect, or there would be nothing to
        // reconnect.
        Wait.until("socket closed", () -> !CimClientManager.getInstance().isImConnect(OUTSIDE));
        CimClientManager.getInstance().tryReconnect();
        Wait.until("socket open again", () -> CimClientManager.getInstance().isImConnect(OUTSIDE) && server.online(20001));
        Thread.sleep(200);
        service.sendText(OUTSIDE, 20001, "again");
        // Matching by text means the hello still in the list cannot satisfy this wait.
        arrives("again");
    }

    @Test
    public void signOutClosesTheSocketsAndClearsTheImStores() throws Exception {
        login();
        // Kept before sign-out, because the map is empty afterwards and the closed socket could
        // not be found.
        CimWebSocketClient socket = CimClientManager.getInstance().getWebSocketClientMap().get(OUTSIDE);
        service.sendText(OUTSIDE, 20001, "before sign-out");
        arrives("before sign-out");
        // commit writes synchronously, so the later emptiness check shows sign-out cleared this
        // entry rather than it never being stored.
        CimClientManager.getInstance().getConversationSp().edit().putString("1-20001", "{}").commit();

        // Starting LoginActivity is what signs the client out here; the checks below expect the
        // socket closed, the map empty, no user logged in and the conversation store cleared.
        Robolectric.buildActivity(LoginActivity.class).setup();
        Wait.until("socket closed", socket::isClosed);
        assertTrue(CimClientManager.getInstance().getWebSocketClientMap().isEmpty());
        assertFalse(CimClientManager.getInstance().isUserLogin());
        assertTrue(CimClientManager.getInstance().getConversationSp().getAll().isEmpty());
    }
}
