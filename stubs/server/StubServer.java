// Stand-in for the app's REST backend, which is not in this repository: an HTTP server on
// 127.0.0.1 (NanoHTTPD) that keeps its data in memory, seeded from server/seed.json, and does the
// work of each route from the request. Answers use the envelope the app's beans read: "code" is
// always a string, "200" on success, another code with "message" on a refusal, and the result in
// "data". Form, multipart and JSON bodies are read alike; the app's extra query parameters are
// ignored but for "token", which names the signed-in user. launch() sets the setting
// "app.server.root" that points the app's roots at it.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

public final class StubServer extends NanoHTTPD {
    public static final String ROOT_SETTING = "app.server.root";
    private static StubServer running;

    final Gson gson = new Gson();
    final Store store = new Store();
    final Sms sms = new Sms();
    private final Map<String, Route> routes = new HashMap<>();
    private final Chat chat;
    private final List<String> served = java.util.Collections.synchronizedList(new java.util.ArrayList<>());

    /** Answers one route: the result that goes into "data", or a Refusal. */
    interface Route {
        Object answer(Request request) throws Refusal;
    }

    /** A refusal with its code and message. */
    static final class Refusal extends Exception {
        final String code;

        Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A result that is a web page, sent as HTML with its status instead of in an envelope. */
    static final class Page {
        final Response.Status status;
        final String html;

        Page(Response.Status status, String title, String body) {
            this.status = status;
            this.html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                    + body + "</body></html>";
        }
    }

    /** A result that goes into another field of the envelope than "data"; several go as an array. */
    static final class Body {
        final String field;
        final Object value;
        JsonObject dataMap;

        Body(String field, Object value) {
            this.field = field;
            this.value = value;
        }

        /** The result in "data" and, beside it, the "dataMap" the app looks related records up in by path and key. */
        static Body mapped(Object data, JsonObject dataMap) {
            Body body = new Body("data", data);
            body.dataMap = dataMap;
            return body;
        }
    }

    /** The parameters of one request, from its query and its body, and who sends it. */
    final class Request {
        final Map<String, String> params = new HashMap<>();
        /** A multipart body's files: part name to the temporary file NanoHTTPD wrote. */
        final Map<String, String> files = new HashMap<>();

        String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        /** A whole-number parameter that must be there. */
        int number(String name) throws Refusal {
            try {
                return Integer.parseInt(need(name, "缺少" + name));
            } catch (NumberFormatException e) {
                throw new Refusal("400", "无效的" + name);
            }
        }

        /** A paging cursor: a whole number, 0 (the first page) when not sent. */
        int cursor(String name) throws Refusal {
            return get(name).isEmpty() ? 0 : number(name);
        }

        String need(String name, String message) throws Refusal {
            String value = get(name);
            if (value.isEmpty()) {
                throw new Refusal("400", message);
            }
            return value;
        }

        /** The signed-in user the token names; refused with 401 when there is none. */
        Store.User user() throws Refusal {
            Store.User user = store.userByToken(get("token"));
            if (user == null) {
                throw new Refusal("401", "请先登录");
            }
            return user;
        }
    }

    private StubServer(int port) {
        super("127.0.0.1", port);
        Accounts.register(this);
        chat = Chat.register(this);
        Contacts.register(this, chat);
        Content.register(this);
        Profile.register(this);
        Lists.register(this);
        Points.register(this);
        Reminders.register(this);
        Orders.register(this);
        Articles.register(this);
        Menstruation.register(this);
    }

    /** Starts the server once for this JVM, on a free port, and points the app at it. */
    public static synchronized StubServer launch() throws IOException {
        if (running == null) {
            int port;
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            StubServer server = new StubServer(port);
            server.start(SOCKET_READ_TIMEOUT, true);
            System.setProperty(ROOT_SETTING, server.root());
            System.out.println("[server] listening on " + server.root());
            running = server;
        }
        return running;
    }

    public String root() {
        return "http://127.0.0.1:" + getListeningPort() + "/";
    }

    /** The SMS service's last code for a phone, as the user would read it on the phone. */
    public String lastSmsCode(String phone) {
        return sms.lastCode(phone);
    }

    /** Marks an order to pay as paid, as the payment service's notice would; no route does. */
    public void markOrderPaid(long orderId) throws Exception {
        Orders.markPaid(store, orderId);
    }

    /** Whether a chat account's socket has signed in on the chat endpoint, so that messages reach it. */
    public boolean online(long chatId) {
        return chat.online(chatId);
    }

    /** The push token a device sent through postDeviceInfo for a user (null phone: signed out), or null. */
    public String pushToken(String identity, String phone) {
        synchronized (store.pushTokens) {
            return store.pushTokens.get(Store.device(identity, phone));
        }
    }

    /** The paths of the requests answered so far, in order, as in the server's log. */
    public List<String> servedPaths() {
        synchronized (served) {
            return new java.util.ArrayList<>(served);
        }
    }

    void route(String path, Route route) {
        routes.put(path, route);
    }

    @Override
    public Response serve(IHTTPSession session) {
        JsonObject envelope = new JsonObject();
        try {
            // the body is read first, so that a kept-alive connection stays in step
            Request request = read(session);
            byte[] upload = session.getUri().startsWith("/files/") ? store.uploads.get(session.getUri().substring("/files/".length())) : null;
            if (upload != null) {
                return newFixedLengthResponse(Response.Status.OK, "application/octet-stream", new java.io.ByteArrayInputStream(upload), upload.length);
            }
            Route route = routes.get(session.getUri().replaceAll("/+", "/"));
            if (route == null) {
                return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "no route " + session.getUri());
            }
            served.add(session.getUri().replaceAll("/+", "/"));
            Object data = route.answer(request);
            if (data instanceof Page) {
                return newFixedLengthResponse(((Page) data).status, "text/html; charset=utf-8", ((Page) data).html);
            }
            envelope.addProperty("code", "200");
            envelope.addProperty("message", "成功");
            if (data instanceof Body) {
                envelope.add(((Body) data).field, gson.toJsonTree(((Body) data).value));
                if (((Body) data).dataMap != null) {
                    envelope.add("dataMap", ((Body) data).dataMap);
                }
            } else if (data instanceof Body[]) {
                for (Body body : (Body[]) data) {
                    envelope.add(body.field, gson.toJsonTree(body.value));
                }
            } else {
                envelope.add("data", gson.toJsonTree(data));
            }
        } catch (Refusal refusal) {
            System.out.println("[server] " + session.getUri() + " refused: " + refusal.code + " " + refusal.getMessage());
            envelope.addProperty("code", refusal.code);
            envelope.addProperty("message", refusal.getMessage());
        } catch (IOException | ResponseException e) {
            envelope.addProperty("code", "400");
            envelope.addProperty("message", "请求无法读取");
        }
        return newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8", gson.toJson(envelope));
    }

    private Request read(IHTTPSession session) throws IOException, ResponseException {
        Map<String, String> files = new HashMap<>();
        if (session.getMethod() == Method.POST || session.getMethod() == Method.PUT) {
            // JSON is UTF-8 by definition; with no charset named NanoHTTPD would read it as ASCII
            String type = session.getHeaders().get("content-type");
            if (type != null && type.startsWith("application/json") && !type.contains("charset")) {
                session.getHeaders().put("content-type", type + "; charset=utf-8");
            }
            session.parseBody(files);
        }
        Request request = new Request();
        for (Map.Entry<String, List<String>> entry : session.getParameters().entrySet()) {
            if (!entry.getValue().isEmpty()) {
                request.params.put(entry.getKey(), entry.getValue().get(0));
            }
        }
        request.files.putAll(files);
        String json = files.get("postData");
        if (json != null && json.trim().startsWith("{")) {
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                request.params.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        }
        return request;
    }
}
