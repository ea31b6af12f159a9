/*
 * Acts as a second user of the server at a root address. signIn or register keeps the data object
 * of the login answer, which then supplies the token for call, the nickname, and the chat accounts
 * that chatId searches. Every HTTP request goes through post, which fails with an AssertionError
 * unless the answer's code is "200". connect logs one chat account onto the server's WebSocket;
 * frames pushed to it are parsed on the socket's thread into received, a synchronized list that a
 * test can read meanwhile through receivedTexts.
 */
package com.fenritec.cim;

import com.fenritec.lib.Utils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import server.StubServer;

/** A user of the stand-in server outside the app, as on another phone: HTTP calls and its own socket. */
public final class Peer {
    private static final OkHttpClient HTTP = new OkHttpClient();
    public final JsonObject login;
    public final List<JsonObject> received = Collections.synchronizedList(new ArrayList<>());
    private final String root;
    private WebSocketClient socket;

    private Peer(String root, JsonObject login) {
        this.root = root;
        this.login = login;
    }

    /** Signs in over HTTP with the app's password hash. */
    public static Peer signIn(String root, String phone, String pwdHash) throws Exception {
        return new Peer(root, post(root + "api/account/login", new FormBody.Builder().add("phone", phone).add("pwd", pwdHash).build())
                .getAsJsonObject("data"));
    }

    /** Registers a new user with the code the stand-in SMS service sent, and signs in as it. */
    public static Peer register(StubServer server, String phone) throws Exception {
        // The code request comes first so that server.lastSmsCode has a code for this phone. Every
        // registered peer uses the hash of "secret" from Utils.getAppMD5 as its password.
        post(server.root() + "api/verify/getRegVerifyCode", new FormBody.Builder().add("phone", phone).build());
        String pwd = Utils.getAppMD5("secret");
        return new Peer(server.root(), post(server.root() + "api/account/register", new FormBody.Builder()
                .add("phone", phone).add("pwd", pwd).add("code", server.lastSmsCode(phone)).build()).getAsJsonObject("data"));
    }

    public String nickname() {
        return login.get("nickname").getAsString();
    }

    public long chatId(int platform) {
        // Returns the first chat account on the platform; if there is none, it fails with an
        // AssertionError naming the platform.
        for (JsonElement account : login.getAsJsonArray("chatAccountList")) {
            if (account.getAsJsonObject().get("platform").getAsInt() == platform) {
                return account.getAsJsonObject().get("id").getAsLong();
            }
        }
        throw new AssertionError("no chat account on platform " + platform);
    }

    /** Calls a main-API route with a JSON body, as the app's plugin requests do. */
    public JsonObject call(String path, JsonObject body) throws Exception {
        // The token goes in the query string, and the body is sent as application/json.
        return post(root + path + "?token=" + login.get("token").getAsString(),
                RequestBody.create(MediaType.parse("application/json"), body.toString()));
    }

    public JsonObject sendText(int platform, long to, String text) throws Exception {
        // Builds a text message (type 1) with a fresh uuid and the current time, sent from this
        // user's account on the platform. The message travels as a JSON string in msg, and the
        // same object is returned so a test can compare it with what a receiver gets.
        JsonObject msg = new JsonObject();
        msg.addProperty("uuid", UUID.randomUUID().toString());
        msg.addProperty("senderId", chatId(platform));
        msg.addProperty("type", 1);
        msg.addProperty("data", text);
        msg.addProperty("timestamp", System.currentTimeMillis());
        JsonObject body = new JsonObject();
        body.addProperty("platform", platform);
        body.addProperty("receiveUserId", to);
        body.addProperty("msg", msg.toString());
        call("api/chat26/sendMessage", body);
        return msg;
    }

    /** Logs the chat account of the platform in on its own socket and keeps what it is pushed. */
    public void connect(int platform) throws Exception {
        final long chatId = chatId(platform);
        JsonObject cim = post(root + "login", new FormBody.Builder().add("userId", String.valueOf(chatId)).add("userName", "peer").build())
                .getAsJsonObject("dataBody");
        socket = new WebSocketClient(URI.create("wss://127.0.0.1:" + cim.get("cimServerPort").getAsInt() + "/webSocket")) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                // The first frame, type 1 with this chat id as requestId, ties the socket to the
                // account.
                send("{\"type\":1,\"requestId\":" + chatId + ",\"reqMsg\":\"peer\"}");
            }

            @Override
            public void onMessage(String message) {
                JsonObject frame = JsonParser.parseString(message).getAsJsonObject();
                // Each frame's reqMsg is itself a JSON string holding the message, so it is parsed
                // a second time.
                received.add(JsonParser.parseString(frame.get("reqMsg").getAsString()).getAsJsonObject());
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
            }

            @Override
            public void onError(Exception ex) {
            }
        };
        // connectBlocking returns after the handshake. The 100 ms sleep gives the server time to
        // take the login frame sent from onOpen before the test goes on.
        socket.connectBlocking();
        Thread.sleep(100);
    }

    public List<String> receivedTexts() {
        List<String> texts = new ArrayList<>();
        // Iterating a synchronized list needs its lock held, because the socket thread may add to
        // it meanwhile.
        synchronized (received) {
            for (JsonObject msg : received) {
                texts.add(msg.get("data").getAsString());
            }
        }
        return texts;
    }

    private static JsonObject post(String url, RequestBody body) throws Exception {
        try (okhttp3.Response response = HTTP.newCall(new Request.Builder().url(url).post(body).build()).execute()) {
            JsonObject answer = JsonParser.parseString(response.body().string()).getAsJsonObject();
            // The code is compared as a string, so a numeric 200 in the answer passes as well.
            if (!"200".equals(answer.get("code").getAsString())) {
                throw new AssertionError(url + ": " + answer);
            }
            return answer;
        }
    }

    public static JsonArray array(JsonObject answer) {
        return answer.getAsJsonArray("data");
    }
}
