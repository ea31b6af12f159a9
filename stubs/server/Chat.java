// The stand-in backend's chat part: the CIM root's /offLine and /login (answering in "dataBody" the
// host and port of its WebSocket endpoint on 127.0.0.1), that endpoint (Java-WebSocket, over TLS
// with the certificate in server/stub-tls.p12, for 127.0.0.1), which takes the login and ping
// frames and pushes messages to the receivers' sockets, and the main API's chat routes. Messages
// are sent over REST, stored, and pushed with "receiverId" set to each receiver, as the app's
// socket client expects. Groups (seeded and created) are searched, viewed, joined by request, grown
// by the owner's invitations, left, and dissolved; each change reaches the members it concerns as a
// system notice (sender 1) that the app's client decodes.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import server.StubServer.Refusal;

final class Chat {
    private static final int FRAME_LOGIN = 1;
    private static final int FRAME_TEXT = 2;
    private static final int STATUS_REVOKE = 2;
    private static final int TYPE_REVOKED = 79999;
    private static final long SYSTEM = 1;
    private static final int NOTICE_CREATE_GROUP = 70103;
    private static final int NOTICE_KICKED = 70109;
    private static final int NOTICE_DISSOLVED = 70111;
    private static final int NOTICE_MEMBER_EXIT = 70113;
    private static final short ACCOUNT_USER = 1;
    private static final short ACCOUNT_GROUP = 2;

    /** A group, as the app's IMGroupEntity reads it. */
    static final class Group {
        long id;
        long ownerCimId;
        String name;
        String introduce = "";
        String headPortraitImage = "";
        transient short platform;
        transient final List<Long> members = new ArrayList<>();
        transient final List<JsonObject> joinRequests = new ArrayList<>();
    }

    /** A stored message: the app's LztMsgBody, and who deleted it for themselves. */
    private static final class Message {
        final JsonObject body;
        final Set<Long> deletedFor = new HashSet<>();

        Message(JsonObject body) {
            this.body = body;
        }

        long time() {
            return body.get("timestamp").getAsLong();
        }

        boolean between(long chatId, long peer) {
            if (body.has("groupId") && !body.get("groupId").isJsonNull() && body.get("groupId").getAsLong() > 0) {
                return body.get("groupId").getAsLong() == peer;
            }
            long sender = body.get("senderId").getAsLong();
            long receiver = body.get("receiverId").getAsLong();
            return (sender == chatId && receiver == peer) || (sender == peer && receiver == chatId);
        }
    }

    /** One row of a chat account's conversation list. */
    private static final class Session {
        int unread;
        boolean deleted;
        JsonObject lastMsg;
    }

    private final Gson gson = new Gson();
    private final Store store;
    private final Sockets sockets;
    private final Map<Long, Group> groups = new HashMap<>();
    private final List<Message> messages = new ArrayList<>();
    private final Map<Long, Map<Long, Session>> sessions = new HashMap<>();
    private final Map<String, Long> readPoints = new HashMap<>();
    private long nextGroupId = 500000;

    private Chat(Store store) {
        this.store = store;
        this.sockets = new Sockets();
        sockets.setReuseAddr(true);
        sockets.setWebSocketFactory(new DefaultSSLWebSocketServerFactory(tls()));
        sockets.start();
        for (JsonObject seed : store.groups) {
            Group group = gson.fromJson(seed, Group.class);
            group.platform = seed.get("platform").getAsShort();
            for (JsonElement member : seed.getAsJsonArray("members")) {
                group.members.add(member.getAsLong());
                session(member.getAsLong(), group.id);
            }
            groups.put(group.id, group);
        }
    }

    /** The endpoint's TLS context: its key and certificate from server/stub-tls.p12. */
    private static SSLContext tls() {
        try (InputStream in = Chat.class.getResourceAsStream("/server/stub-tls.p12")) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, "stubserver".toCharArray());
            KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            managers.init(keys, "stubserver".toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(managers.getKeyManagers(), null, null);
            return context;
        } catch (Exception e) {
            throw new IllegalStateException("server/stub-tls.p12 can't be read", e);
        }
    }

    /** The WebSocket endpoint: a socket belongs to the chat id its login frame names. */
    private final class Sockets extends WebSocketServer {
        private final Map<Long, Set<WebSocket>> byChatId = new HashMap<>();

        Sockets() {
            super(new InetSocketAddress("127.0.0.1", 0));
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            JsonObject frame = JsonParser.parseString(message).getAsJsonObject();
            if (frame.has("type") && frame.get("type").getAsInt() == FRAME_LOGIN) {
                long chatId = frame.get("requestId").getAsLong();
                synchronized (byChatId) {
                    conn.setAttachment(chatId);
                    byChatId.computeIfAbsent(chatId, k -> new HashSet<>()).add(conn);
                }
            }
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            Long chatId = conn.getAttachment();
            synchronized (byChatId) {
                if (chatId != null && byChatId.containsKey(chatId)) {
                    byChatId.get(chatId).remove(conn);
                }
            }
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            System.out.println("[chat] socket error " + ex);
        }

        @Override
        public void onStart() {
        }

        boolean online(long chatId) {
            synchronized (byChatId) {
                return byChatId.getOrDefault(chatId, new HashSet<>()).stream().anyMatch(WebSocket::isOpen);
            }
        }

        void push(long chatId, JsonObject body) {
            JsonObject frame = new JsonObject();
            frame.addProperty("type", FRAME_TEXT);
            frame.add("requestId", body.get("senderId"));
            frame.addProperty("reqMsg", body.toString());
            synchronized (byChatId) {
                for (WebSocket conn : byChatId.getOrDefault(chatId, new HashSet<>())) {
                    if (conn.isOpen()) {
                        conn.send(frame.toString());
                    }
                }
            }
        }

        void offLine(long chatId) {
            Set<WebSocket> open;
            synchronized (byChatId) {
                open = byChatId.remove(chatId);
            }
            // closed outside the lock: a closing connection holds its own lock and calls onClose, which takes this one
            for (WebSocket conn : open == null ? new HashSet<WebSocket>() : open) {
                conn.close();
            }
        }
    }

    static Chat register(final StubServer server) {
        final Chat chat = new Chat(server.store);
        server.route("/offLine", r -> {
            chat.sockets.offLine(chat.known(r, "userId"));
            return null;
        });
        server.route("/login", r -> {
            chat.known(r, "userId");
            JsonObject answer = new JsonObject();
            answer.addProperty("netAccessHost", "127.0.0.1");
            answer.addProperty("cimServerPort", chat.sockets.getPort());
            return new StubServer.Body("dataBody", answer);
        });
        server.route("/api/appChat29/getMyChatList", r -> chat.sessionList(chat.mine(r, "chatId")));
        server.route("/api/appChats/delMyChatSession", r -> {
            chat.session(chat.mine(r, "chatId"), chat.id(r, "receiverId")).deleted = true;
            return null;
        });
        server.route("/api/chat26/sendMessage", r -> chat.send(r));
        server.route("/api/chat26/listChatMsgRecordByLastTimePoint", r -> chat.history(r));
        server.route("/api/friend/singUnReadMsgList", r -> {
            long me = chat.mine(r, "chatId");
            long peer = chat.id(r, "currentChatId");
            chat.session(me, peer).unread = 0;
            chat.readPoints.put(me + ":" + peer, System.currentTimeMillis());
            return null;
        });
        server.route("/api/appChat29/getMsgReadTimePoint", r -> chat.readTimePoints(chat.mine(r, "chatId"), chat.id(r, "currentChatId")));
        server.route("/api/friend/shiftOneMsg", r -> chat.revoke(chat.mine(r, "chatId"), r.need("msgId", "消息不存在")));
        server.route("/api/friend/delChatMsgRecord", r -> {
            long me = chat.mine(r, "chatId");
            for (JsonElement id : JsonParser.parseString(r.need("msgIds", "消息不存在")).getAsJsonArray()) {
                chat.message(id.getAsString()).deletedFor.add(me);
            }
            return null;
        });
        server.route("/api/chat26/getRsUserChatInfo", r -> {
            Store.User user = r.user();
            for (Store.ChatAccount account : user.chatAccountList) {
                if (account.platform == chat.id(r, "platform")) {
                    JsonObject link = new JsonObject();
                    link.addProperty("userId", user.id);
                    link.addProperty("chatUserId", account.id);
                    link.addProperty("platform", account.platform);
                    link.addProperty("verification", account.verification);
                    link.addProperty("isDel", account.isDel);
                    return link;
                }
            }
            throw new Refusal("400", "聊天账号不存在");
        });
        server.route("/api/friend/setFriendRequestVerification", r -> {
            Store.ChatAccount account = server.store.account(chat.mine(r, "chatId"));
            long verification = chat.id(r, "verification");
            if (account.platform != chat.id(r, "platform") || verification < 0 || verification > 2) {
                throw new Refusal("400", "无效的验证方式");
            }
            account.verification = (short) verification;
            return null;
        });
        server.route("/api/account26/getUserInfoByChatId", r -> {
            long me = chat.mine(r, "chatId");
            long target = chat.id(r, "targetChatId");
            JsonObject info = chat.userInfo(target);
            info.addProperty("myFriend", server.store.friendsOf(me).contains(target));
            info.addProperty("myAdvisor", Long.valueOf(target).equals(r.user().advisorChatUserId));
            return info;
        });
        server.route("/api/imGroup/createGroup", r -> chat.createGroup(r));
        server.route("/api/imGroup/getMyGroupInfoByChatId", r -> {
            long me = chat.mine(r, "chatId");
            Group group = chat.group(r, me);
            JsonObject answer = new JsonObject();
            answer.add("imGroup", chat.gson.toJsonTree(group));
            JsonObject membership = new JsonObject();
            membership.addProperty("userCimId", me);
            membership.addProperty("groupCimId", group.id);
            membership.addProperty("remindType", 2);
            answer.add("rsUserIMGroup", membership);
            return answer;
        });
        server.route("/api/imGroup/joinGroup", r -> {
            long me = chat.mine(r, "chatId");
            synchronized (chat) {
                Group group = chat.groups.get(chat.id(r, "groupCimId"));
                if (group == null) {
                    throw new Refusal("400", "群不存在");
                }
                if (group.members.contains(me)) {
                    throw new Refusal("400", "你已在该群");
                }
                JsonObject request = new JsonObject();
                request.addProperty("id", group.joinRequests.size() + 1);
                request.addProperty("userCimId", me);
                request.addProperty("groupCimId", group.id);
                request.addProperty("status", 1);
                request.addProperty("joinText", r.get("joinText"));
                request.addProperty("platform", group.platform);
                if (!r.get("inviterCimId").isEmpty()) {
                    request.addProperty("inviterCimId", chat.id(r, "inviterCimId"));
                }
                group.joinRequests.add(request);
            }
            return null;
        });
        server.route("/api/imGroup/getAllApplyGroupInfo", r -> {
            long me = chat.mine(r, "chatId");
            Group group = chat.group(r, me);
            if (group.ownerCimId != me) {
                throw new Refusal("400", "只有群主能查看入群申请");
            }
            JsonArray requests = new JsonArray();
            synchronized (chat) {
                for (JsonObject request : group.joinRequests) {
                    JsonObject row = request.deepCopy();
                    row.add("requestUserInfo", chat.userInfo(request.get("userCimId").getAsLong()));
                    row.add("groupEntity", chat.gson.toJsonTree(group));
                    requests.add(row);
                }
            }
            return requests;
        });
        server.route("/api/imGroup/getGroupInfoByChatId", r -> chat.group(r, chat.mine(r, "chatId")));
        server.route("/api/imGroup/loadGroupMembers", r -> {
            Group group = chat.group(r, chat.mine(r, "chatId"));
            JsonArray members = new JsonArray();
            for (long member : group.members) {
                Store.ChatAccount account = server.store.account(member);
                JsonObject row = new JsonObject();
                row.addProperty("chatId", member);
                row.addProperty("groupChatId", group.id);
                row.addProperty("username", account.username);
                row.addProperty("headImg", "");
                row.addProperty("userRemindType", 2);
                members.add(row);
            }
            return members;
        });
        server.route("/api/imGroup/searchGroup", r -> chat.searchGroups(chat.mine(r, "chatId"), r.need("keywords", "请输入群名称"), "true".equals(r.get("needMemberList"))));
        server.route("/api/imGroup/loadGroupMembersFullInfo", r -> {
            chat.mine(r, "chatId");
            JsonArray members = new JsonArray();
            for (long member : chat.with(chat.existing(r), 0)) {
                Store.ChatAccount account = server.store.account(member);
                JsonObject row = chat.gson.toJsonTree(account).getAsJsonObject();
                row.add("userInfo", chat.userInfo(member));
                row.add("employeeInfo", server.store.employee(account.sysUserId));
                members.add(row);
            }
            return members;
        });
        server.route("/api/imGroup/inviteGroupMember", r -> {
            long me = chat.mine(r, "chatId");
            Group group = chat.owned(r, me);
            List<Long> invited = new ArrayList<>();
            for (JsonElement id : JsonParser.parseString(r.need("inviteCimIdList", "请选择成员")).getAsJsonArray()) {
                Store.ChatAccount account = server.store.account(id.getAsLong());
                if (account == null || account.platform != group.platform) {
                    throw new Refusal("400", "聊天账号不存在");
                }
                if (!group.members.contains(account.id) && !invited.contains(account.id)) {
                    invited.add(account.id);
                }
            }
            synchronized (chat) {
                for (long member : invited) {
                    group.members.add(member);
                    chat.session(member, group.id);
                }
            }
            for (long member : invited) {
                chat.notice(member, NOTICE_CREATE_GROUP, group, group.id);
            }
            return null;
        });
        server.route("/api/imGroup/groupOwnerRemoveMember", r -> {
            long me = chat.mine(r, "chatId");
            Group group = chat.owned(r, me);
            long member = chat.id(r, "memberCimId");
            if (member == me || !group.members.contains(member)) {
                throw new Refusal("400", "该成员不在群内");
            }
            chat.leave(group, member);
            chat.notice(member, NOTICE_KICKED, membership(member, group), group.id);
            return null;
        });
        server.route("/api/imGroup/groupMemberQuitGroup", r -> {
            long me = chat.mine(r, "chatId");
            Group group = chat.group(r, me);
            if (group.ownerCimId == me) {
                throw new Refusal("400", "群主不能退出群聊，请解散该群");
            }
            chat.leave(group, me);
            for (long member : chat.with(group, me)) {
                chat.notice(member, NOTICE_MEMBER_EXIT, membership(me, group), group.id);
            }
            return null;
        });
        server.route("/api/imGroup/dissolutionOfGroup", r -> {
            long me = chat.mine(r, "chatId");
            Group group = chat.owned(r, me);
            List<Long> members = chat.with(group, 0);
            synchronized (chat) {
                chat.groups.remove(group.id);
            }
            for (long member : members) {
                chat.leave(group, member);
                chat.notice(member, NOTICE_DISSOLVED, group, group.id);
            }
            return null;
        });
        return chat;
    }

    /** A user's membership of a group, as the app's RsUserIMGroupEntity reads it. */
    private static JsonObject membership(long member, Group group) {
        JsonObject membership = new JsonObject();
        membership.addProperty("userCimId", member);
        membership.addProperty("groupCimId", group.id);
        return membership;
    }

    /** Pushes a system notice (sender 1) whose data is the entity's JSON; group notices carry the group's id. */
    void notice(long receiver, int type, Object entity, Long groupId) {
        JsonObject notice = new JsonObject();
        notice.addProperty("uuid", UUID.randomUUID().toString());
        notice.addProperty("senderId", SYSTEM);
        notice.addProperty("receiverId", receiver);
        notice.addProperty("groupId", groupId);
        notice.addProperty("type", type);
        notice.addProperty("data", gson.toJson(entity));
        notice.addProperty("timestamp", System.currentTimeMillis());
        sockets.push(receiver, notice);
    }

    boolean online(long chatId) {
        return sockets.online(chatId);
    }

    /** Puts the peer in the owner's conversation list (a new friend, an advisor). */
    synchronized void open(long owner, long peer) {
        session(owner, peer).deleted = false;
    }

    /** The open join requests to the groups this chat account owns. */
    synchronized List<JsonObject> joinRequestsTo(long owner) {
        List<JsonObject> requests = new ArrayList<>();
        for (Group group : groups.values()) {
            if (group.ownerCimId == owner) {
                for (JsonObject request : group.joinRequests) {
                    requests.add(request.deepCopy());
                }
            }
        }
        return requests;
    }

    synchronized Group group(long id) {
        return groups.get(id);
    }

    private synchronized Group existing(StubServer.Request r) throws Refusal {
        Group group = groups.get(id(r, "groupCimId"));
        if (group == null) {
            throw new Refusal("400", "群不存在");
        }
        return group;
    }

    private Group owned(StubServer.Request r, long me) throws Refusal {
        Group group = group(r, me);
        if (group.ownerCimId != me) {
            throw new Refusal("400", "只有群主可以操作");
        }
        return group;
    }

    /** The members, and one who has just left. */
    private synchronized List<Long> with(Group group, long member) {
        List<Long> members = new ArrayList<>(group.members);
        if (member > 0 && !members.contains(member)) {
            members.add(member);
        }
        return members;
    }

    private synchronized void leave(Group group, long member) {
        group.members.remove(member);
        sessions.getOrDefault(member, new LinkedHashMap<>()).remove(group.id);
    }

    private synchronized JsonArray searchGroups(long me, String keywords, boolean withMembers) throws Refusal {
        short platform = store.account(me).platform;
        JsonArray found = new JsonArray();
        for (Group group : groups.values()) {
            if (group.platform == platform && (group.name.contains(keywords) || String.valueOf(group.id).equals(keywords))) {
                JsonObject row = gson.toJsonTree(group).getAsJsonObject();
                row.addProperty("isInChatGroup", group.members.contains(me));
                if (withMembers) {
                    JsonArray members = new JsonArray();
                    for (long member : group.members) {
                        members.add(userInfo(member));
                    }
                    row.add("memberList", members);
                }
                found.add(row);
            }
        }
        return found;
    }

    long id(StubServer.Request r, String name) throws Refusal {
        try {
            return Long.parseLong(r.need(name, "缺少" + name));
        } catch (NumberFormatException e) {
            throw new Refusal("400", "无效的" + name);
        }
    }

    /** A chat account that exists. */
    long known(StubServer.Request r, String name) throws Refusal {
        long chatId = id(r, name);
        if (store.account(chatId) == null) {
            throw new Refusal("400", "聊天账号不存在");
        }
        return chatId;
    }

    /** A chat account of the signed-in user. */
    long mine(StubServer.Request r, String name) throws Refusal {
        Store.User user = r.user();
        long chatId = id(r, name);
        for (Store.ChatAccount account : user.chatAccountList) {
            if (account.id == chatId) {
                return chatId;
            }
        }
        throw new Refusal("403", "不是你的聊天账号");
    }

    private synchronized Group group(StubServer.Request r, long me) throws Refusal {
        Group group = groups.get(id(r, "groupCimId"));
        if (group == null || !group.members.contains(me)) {
            throw new Refusal("400", "群不存在");
        }
        return group;
    }

    private synchronized Session session(long owner, long peer) {
        return sessions.computeIfAbsent(owner, k -> new LinkedHashMap<>()).computeIfAbsent(peer, k -> new Session());
    }

    private synchronized Message message(String uuid) throws Refusal {
        for (Message message : messages) {
            if (uuid.equals(message.body.get("uuid").getAsString())) {
                return message;
            }
        }
        throw new Refusal("400", "消息不存在");
    }

    /** A friendship as the app's FriendEntity reads it. */
    static JsonObject friendship(long me, long friend) {
        JsonObject friendship = new JsonObject();
        friendship.addProperty("myUserId", me);
        friendship.addProperty("myFriendUserId", friend);
        friendship.addProperty("remarks", "");
        return friendship;
    }

    JsonObject userInfo(long chatId) throws Refusal {
        Store.ChatAccount account = store.account(chatId);
        if (account == null) {
            throw new Refusal("400", "聊天账号不存在");
        }
        Store.User user = store.userById(account.sysUserId);
        JsonObject info = new JsonObject();
        info.addProperty("id", user.id);
        info.addProperty("nickname", user.nickname);
        info.addProperty("headimage", user.headimage);
        info.addProperty("phonenumber", user.phonenumber);
        info.addProperty("chatId", chatId);
        return info;
    }

    private synchronized JsonArray sessionList(long me) throws Refusal {
        JsonArray rows = new JsonArray();
        for (Map.Entry<Long, Session> entry : sessions.getOrDefault(me, new LinkedHashMap<>()).entrySet()) {
            Session session = entry.getValue();
            if (session.deleted) {
                continue;
            }
            long peer = entry.getKey();
            JsonObject row = new JsonObject();
            row.addProperty("id", peer);
            Group group = groups.get(peer);
            if (group != null) {
                row.addProperty("type", ACCOUNT_GROUP);
                row.addProperty("platform", group.platform);
                row.addProperty("username", group.name);
                row.add("imGroupInfo", gson.toJsonTree(group));
                row.addProperty("groupNumber", group.members.size());
            } else {
                Store.ChatAccount account = store.account(peer);
                row.addProperty("type", ACCOUNT_USER);
                row.addProperty("platform", account.platform);
                row.addProperty("username", account.username);
                row.add("userInfo", userInfo(peer));
                row.add("coUserEmployeeInfo", store.employee(account.sysUserId));
                if (store.friendsOf(me).contains(peer)) {
                    row.add("friendInfo", friendship(me, peer));
                }
            }
            row.add("lastMsg", session.lastMsg);
            row.addProperty("unReadCount", session.unread);
            rows.add(row);
        }
        return rows;
    }

    /** Stores the message the signed-in user sends and pushes it to each receiver's sockets. */
    private Object send(StubServer.Request r) throws Refusal {
        JsonObject body = JsonParser.parseString(r.need("msg", "消息为空")).getAsJsonObject();
        long sender = body.get("senderId").getAsLong();
        Store.User user = r.user();
        boolean own = false;
        for (Store.ChatAccount account : user.chatAccountList) {
            own |= account.id == sender;
        }
        if (!own) {
            throw new Refusal("403", "不是你的聊天账号");
        }
        long to = id(r, "receiveUserId");
        if (!body.has("uuid")) {
            body.addProperty("uuid", UUID.randomUUID().toString());
        }
        if (!body.has("timestamp")) {
            body.addProperty("timestamp", System.currentTimeMillis());
        }
        body.addProperty("status", 0);
        List<Long> receivers = new ArrayList<>();
        synchronized (this) {
            Group group = groups.get(to);
            if (group != null) {
                if (!group.members.contains(sender)) {
                    throw new Refusal("400", "你不在该群");
                }
                body.addProperty("groupId", to);
                receivers.addAll(group.members);
                receivers.remove(sender);
            } else {
                if (store.account(to) == null) {
                    throw new Refusal("400", "聊天账号不存在");
                }
                body.addProperty("receiverId", to);
                receivers.add(to);
            }
            messages.add(new Message(body));
            Session mine = session(sender, to);
            mine.lastMsg = body;
            mine.deleted = false;
            for (long receiver : receivers) {
                Session theirs = session(receiver, group != null ? to : sender);
                theirs.lastMsg = body;
                theirs.unread++;
                theirs.deleted = false;
            }
        }
        for (long receiver : receivers) {
            JsonObject copy = body.deepCopy();
            copy.addProperty("receiverId", receiver);
            sockets.push(receiver, copy);
        }
        return null;
    }

    /** The conversation's messages before lastTimePoint, newest first, size at most. */
    private synchronized JsonArray history(StubServer.Request r) throws Refusal {
        long me = mine(r, "chatId");
        long peer = id(r, "currentChatId");
        long before = r.get("lastTimePoint").isEmpty() ? Long.MAX_VALUE : Long.parseLong(r.get("lastTimePoint"));
        int size = r.get("size").isEmpty() ? 20 : Integer.parseInt(r.get("size"));
        JsonArray page = new JsonArray();
        for (int i = messages.size() - 1; i >= 0 && page.size() < size; i--) {
            Message message = messages.get(i);
            if (message.between(me, peer) && !message.deletedFor.contains(me) && message.time() < before) {
                page.add(message.body);
            }
        }
        return page;
    }

    /** When each other member last read the conversation, by chat id. */
    private synchronized Map<String, Long> readTimePoints(long me, long peer) {
        Map<String, Long> points = new HashMap<>();
        Group group = groups.get(peer);
        for (long other : group != null ? group.members : java.util.Collections.singletonList(peer)) {
            String key = other + ":" + (group != null ? peer : me);
            if (other != me && readPoints.containsKey(key)) {
                points.put(String.valueOf(other), readPoints.get(key));
            }
        }
        return points;
    }

    /** Revokes a message its sender sent, and tells the other side with a MESSAGE_REVOKED notice. */
    private Object revoke(long me, String uuid) throws Refusal {
        Message message = message(uuid);
        JsonObject body = message.body;
        if (body.get("senderId").getAsLong() != me) {
            throw new Refusal("400", "只能撤回自己的消息");
        }
        body.addProperty("status", STATUS_REVOKE);
        JsonObject revoked = new JsonObject();
        revoked.addProperty("id", uuid);
        revoked.add("senderId", body.get("senderId"));
        revoked.add("receiverId", body.get("receiverId"));
        revoked.add("groupId", body.get("groupId"));
        List<Long> receivers = new ArrayList<>();
        synchronized (this) {
            if (body.has("groupId") && !body.get("groupId").isJsonNull()) {
                receivers.addAll(groups.get(body.get("groupId").getAsLong()).members);
                receivers.remove(me);
            } else {
                receivers.add(body.get("receiverId").getAsLong());
            }
        }
        for (long receiver : receivers) {
            JsonObject notice = new JsonObject();
            notice.addProperty("uuid", UUID.randomUUID().toString());
            notice.addProperty("senderId", me);
            notice.addProperty("receiverId", receiver);
            notice.add("groupId", body.get("groupId"));
            notice.addProperty("type", TYPE_REVOKED);
            notice.addProperty("data", revoked.toString());
            notice.addProperty("timestamp", System.currentTimeMillis());
            sockets.push(receiver, notice);
        }
        return null;
    }

    private Group createGroup(StubServer.Request r) throws Refusal {
        long me = mine(r, "chatId");
        Group group = new Group();
        group.ownerCimId = me;
        group.name = r.need("groupName", "请输入群名称");
        group.platform = store.account(me).platform;
        group.members.add(me);
        for (String id : r.get("memberIds").split(",")) {
            if (!id.trim().isEmpty()) {
                long member = Long.parseLong(id.trim());
                if (store.account(member) == null) {
                    throw new Refusal("400", "聊天账号不存在");
                }
                if (!group.members.contains(member)) {
                    group.members.add(member);
                }
            }
        }
        synchronized (this) {
            group.id = nextGroupId++;
            groups.put(group.id, group);
            for (long member : group.members) {
                session(member, group.id);
            }
        }
        for (long member : group.members) {
            notice(member, NOTICE_CREATE_GROUP, group, group.id);
        }
        return group;
    }
}
