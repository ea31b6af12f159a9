// The stand-in backend's contacts, beside its chat part: friends (search by name or phone number;
// requests that the receiver's verification setting lets through, keeps for accepting, or refuses;
// accept, ignore, delete), the company (departments with their employees' chat accounts), a chat
// user's profile (the employee's department in "dataMap"), and a customer's advisor. A change that
// concerns another user reaches that user's sockets as a system notice.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import server.StubServer.Refusal;

final class Contacts {
    /** A friend request's status; a search row's status for friends (the app's CimFriendsStatusEnum). */
    private static final int OPEN = 0, IGNORED = 1, PASSED = 2, ALREADY_FRIENDS = 3;
    /** Who may send a friend request: anyone, or nobody. */
    private static final short ANYONE = 0, NOBODY = 2;
    private static final short CUSTOMERS = 1;
    /** The system notices of a friend added and a friend deleted. */
    private static final int NOTICE_FRIEND_ADDED = 70000, NOTICE_FRIEND_DELETED = 70001;

    private final Gson gson = new Gson();
    private final Store store;
    private final Chat chat;

    private Contacts(Store store, Chat chat) {
        this.store = store;
        this.chat = chat;
    }

    static void register(final StubServer server, final Chat chat) {
        final Contacts contacts = new Contacts(server.store, chat);
        server.route("/api/friend/searchFriendList", r -> contacts.search(chat.mine(r, "chatId"), r.need("friendUsername", "请输入用户名")));
        server.route("/api/friend/addFriendRequest", r -> contacts.request(chat.mine(r, "chatId"), chat.known(r, "myFrienCimId"), r.get("msg")));
        server.route("/api/appfriend/getFriendApplyList", r -> contacts.requests(chat.mine(r, "chatId")));
        server.route("/api/friend/operFriendRequest", r -> contacts.answer(chat.mine(r, "chatId"), chat.id(r, "sendUserId"), chat.id(r, "operType")));
        server.route("/api/friend/delFriend", r -> {
            long me = chat.mine(r, "chatId");
            long friend = chat.id(r, "currentChatId");
            if (!server.store.friendsOf(me).contains(friend)) {
                throw new Refusal("400", "该用户不是你的好友");
            }
            server.store.befriend(me, friend, false);
            chat.notice(friend, NOTICE_FRIEND_DELETED, Chat.friendship(me, friend), null);
            return null;
        });
        server.route("/api/department265/getChatListByDepartment", r -> {
            if (server.store.employee(r.user().id) == null) {
                throw new Refusal("403", "只有员工可以查看组织架构");
            }
            JsonObject departments = new JsonObject();
            JsonObject company = contacts.department(0, "公司", (short) chat.id(r, "platform"), departments);
            JsonObject dataMap = new JsonObject();
            dataMap.add("departmentInfo", departments);
            return StubServer.Body.mapped(company, dataMap);
        });
        server.route("/api/account26/getChatUserInfoByChatId", r -> contacts.profile(chat.mine(r, "chatId"), chat.known(r, "targetChatId")));
        server.route("/api/chat26/genAdvisorChatId", r -> contacts.advisorFor(r.user()));
        server.route("/api/accountSelf/setMyAdvisor", r -> contacts.setAdvisor(r.user(), r.need("account", "请输入顾问账号")));
    }

    /** The users of my platform whose name contains the text or whose phone number it is, me left out. */
    private JsonArray search(long me, String text) {
        short platform = store.account(me).platform;
        JsonArray found = new JsonArray();
        for (Store.User user : store.users()) {
            for (Store.ChatAccount account : user.chatAccountList) {
                if (account.platform == platform && account.id != me && !account.isDel
                        && (account.username.contains(text) || user.nickname.contains(text) || user.phonenumber.equals(text))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("frienChatId", account.id);
                    row.addProperty("username", account.username);
                    row.addProperty("headImg", user.headimage);
                    row.addProperty("descr", user.descr);
                    row.addProperty("status", store.friendsOf(me).contains(account.id) ? ALREADY_FRIENDS : 0);
                    found.add(row);
                }
            }
        }
        return found;
    }

    /** A friend request, as the receiver's verification setting decides: passed at once, kept open, or refused. */
    private Object request(long me, long target, String msg) throws Refusal {
        Store.ChatAccount to = store.account(target);
        if (target == me) {
            throw new Refusal("400", "不能添加你自己...");
        }
        if (to.platform != store.account(me).platform) {
            throw new Refusal("400", "无此用户...");
        }
        if (store.friendsOf(me).contains(target)) {
            throw new Refusal("400", "该用户已经是你的好友...");
        }
        if (to.verification == NOBODY) {
            throw new Refusal("400", "对方拒绝任何人添加好友");
        }
        JsonObject request = new JsonObject();
        request.addProperty("sendUserId", me);
        request.addProperty("acceptUserId", target);
        request.addProperty("status", to.verification == ANYONE ? PASSED : OPEN);
        request.addProperty("msg", msg);
        request.addProperty("requestTime", System.currentTimeMillis());
        synchronized (store) {
            store.friendRequests.removeIf(old -> old.get("sendUserId").getAsLong() == me
                    && old.get("acceptUserId").getAsLong() == target && old.get("status").getAsInt() == OPEN);
            store.friendRequests.add(request);
        }
        if (to.verification == ANYONE) {
            befriend(me, target, request);
        } else {
            chat.notice(target, NOTICE_FRIEND_ADDED, request, null);
        }
        return null;
    }

    /** Both sides become friends, see each other in their conversation lists, and are told. */
    private void befriend(long sender, long acceptor, JsonObject request) {
        store.befriend(sender, acceptor, true);
        chat.open(sender, acceptor);
        chat.open(acceptor, sender);
        chat.notice(sender, NOTICE_FRIEND_ADDED, request, null);
        chat.notice(acceptor, NOTICE_FRIEND_ADDED, request, null);
    }

    /** The receiver passes (2) or ignores (1) an open request. */
    private Object answer(long me, long sender, long operType) throws Refusal {
        if (operType != IGNORED && operType != PASSED) {
            throw new Refusal("400", "无效的操作");
        }
        JsonObject request = null;
        synchronized (store) {
            for (JsonObject candidate : store.friendRequests) {
                if (candidate.get("sendUserId").getAsLong() == sender && candidate.get("acceptUserId").getAsLong() == me
                        && candidate.get("status").getAsInt() == OPEN) {
                    request = candidate;
                }
            }
            if (request == null) {
                throw new Refusal("400", "好友请求不存在");
            }
            request.addProperty("status", operType);
        }
        if (operType == PASSED) {
            befriend(sender, me, request);
        }
        return null;
    }

    /** My friend requests, sent and received, newest first, and the join requests to my groups; their users and groups in "dataMap". */
    private StubServer.Body requests(long me) throws Refusal {
        JsonArray rows = new JsonArray();
        JsonObject users = new JsonObject();
        JsonObject groups = new JsonObject();
        List<JsonObject> requests;
        synchronized (store) {
            requests = new java.util.ArrayList<>(store.friendRequests);
        }
        for (int i = requests.size() - 1; i >= 0; i--) {
            JsonObject request = requests.get(i).deepCopy();
            if (request.get("sendUserId").getAsLong() != me && request.get("acceptUserId").getAsLong() != me) {
                continue;
            }
            for (String side : new String[]{"send", "accept"}) {
                long chatId = request.get(side + "UserId").getAsLong();
                int sysUserId = store.account(chatId).sysUserId;
                request.addProperty(side + "SysUserId", sysUserId);
                users.add(String.valueOf(sysUserId), chat.userInfo(chatId));
            }
            JsonObject row = new JsonObject();
            row.add("friendRequestInfo", request);
            row.add("requestTime", request.get("requestTime"));
            rows.add(row);
        }
        for (JsonObject request : chat.joinRequestsTo(me)) {
            long applicant = request.get("userCimId").getAsLong();
            int sysUserId = store.account(applicant).sysUserId;
            request.addProperty("requestUserId", sysUserId);
            users.add(String.valueOf(sysUserId), chat.userInfo(applicant));
            Chat.Group group = chat.group(request.get("groupCimId").getAsLong());
            if (group != null) {
                groups.add(String.valueOf(group.id), gson.toJsonTree(group));
            }
            JsonObject row = new JsonObject();
            row.add("groupRequestInfo", request);
            rows.add(row);
        }
        JsonObject dataMap = new JsonObject();
        dataMap.add("userInfo", users);
        dataMap.add("IMGroupInfo", groups);
        return StubServer.Body.mapped(rows, dataMap);
    }

    /** A department with its sub-departments and employees, each employee with the chat account of the platform. */
    private JsonObject department(int id, String name, short platform, JsonObject departments) throws Refusal {
        JsonObject node = new JsonObject();
        node.addProperty("id", id);
        node.addProperty("name", name);
        JsonArray children = new JsonArray();
        for (JsonObject department : store.departments) {
            if (department.get("parentId").getAsInt() == id) {
                departments.add(department.get("id").getAsString(), department);
                children.add(department(department.get("id").getAsInt(), department.get("name").getAsString(), platform, departments));
            }
        }
        JsonArray employees = new JsonArray();
        for (JsonObject record : store.employees) {
            if (record.get("departmentId").getAsInt() == id) {
                JsonObject employee = record.deepCopy();
                employee.add("departmentInfo", node.deepCopy());
                for (Store.ChatAccount account : store.userById(record.get("userId").getAsInt()).chatAccountList) {
                    if (account.platform == platform) {
                        JsonObject link = new JsonObject();
                        link.addProperty("chatId", account.id);
                        employee.add("userChatAccount", link);
                        employee.add("userInfo", chat.userInfo(account.id));
                        employee.addProperty("isOnline", chat.online(account.id));
                    }
                }
                employees.add(employee);
            }
        }
        node.add("child", children);
        node.add("employeeList", employees);
        return node;
    }

    /** A chat user's profile: the account, the user, the friendship, the area, the employee record (its department in "dataMap") and whether online. */
    private StubServer.Body profile(long me, long target) throws Refusal {
        Store.ChatAccount account = store.account(target);
        Store.User user = store.userById(account.sysUserId);
        JsonObject profile = gson.toJsonTree(account).getAsJsonObject();
        profile.add("userInfo", chat.userInfo(target));
        if (store.friendsOf(me).contains(target)) {
            profile.add("friendInfo", Chat.friendship(me, target));
        }
        StringBuilder area = new StringBuilder();
        for (String part : new String[]{"province", "city", "area"}) {
            if (user.addr != null && user.addr.has(part)) {
                area.append(user.addr.getAsJsonObject(part).get("areaname").getAsString());
            }
        }
        profile.addProperty("areaName", area.toString());
        profile.addProperty("isOnline", chat.online(target));
        JsonObject dataMap = new JsonObject();
        JsonObject employee = store.employee(user.id);
        if (employee != null) {
            profile.add("coUserEmployeeInfo", employee);
            JsonObject departments = new JsonObject();
            for (JsonObject department : store.departments) {
                if (department.get("id").equals(employee.get("departmentId"))) {
                    departments.add(department.get("id").getAsString(), department);
                }
            }
            dataMap.add("departmentInfo", departments);
        }
        return StubServer.Body.mapped(profile, dataMap);
    }

    /** The customer chat account of the staff member with the fewest customers, the user left out. */
    private Long advisorFor(Store.User me) throws Refusal {
        Long best = null;
        long fewest = Long.MAX_VALUE;
        List<Store.User> users = store.users();
        for (Store.User staff : users) {
            for (Store.ChatAccount account : staff.chatAccountList) {
                if (staff != me && account.platform == CUSTOMERS && store.employee(staff.id) != null) {
                    long customers = users.stream().filter(user -> Long.valueOf(account.id).equals(user.advisorChatUserId)).count();
                    if (customers < fewest) {
                        best = account.id;
                        fewest = customers;
                    }
                }
            }
        }
        if (best == null) {
            throw new Refusal("400", "暂无可分配的顾问");
        }
        return best;
    }

    /** Makes a staff member's customer chat account the user's advisor; each sees the other in the conversation list. */
    private Object setAdvisor(Store.User me, String account) throws Refusal {
        Store.ChatAccount advisor;
        try {
            advisor = store.account(Long.parseLong(account));
        } catch (NumberFormatException e) {
            advisor = null;
        }
        if (advisor == null || advisor.platform != CUSTOMERS || advisor.sysUserId == me.id || store.employee(advisor.sysUserId) == null) {
            throw new Refusal("400", "顾问账号不存在");
        }
        Long customer = null;
        for (Store.ChatAccount mine : me.chatAccountList) {
            if (mine.platform == CUSTOMERS) {
                customer = mine.id;
            }
        }
        if (customer == null) {
            throw new Refusal("400", "聊天账号不存在");
        }
        synchronized (store) {
            me.advisorChatUserId = advisor.id;
            me.advisorChatAccount = account;
        }
        chat.open(customer, advisor.id);
        chat.open(advisor.id, customer);
        return null;
    }
}
