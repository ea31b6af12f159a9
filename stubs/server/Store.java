// The stand-in backend's data, in memory, seeded from server/seed.json.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

final class Store {
    /** A user as the app's LoginInfoEntity reads it; the password hash is never sent. */
    static final class User {
        int id;
        String phonenumber;
        String nickname;
        String headimage = "";
        String token;
        String empJobNumber;
        List<ChatAccount> chatAccountList = new ArrayList<>();
        String descr = "";
        String sex = "";
        long birthday;
        String occupationStr = "";
        JsonObject addr;
        /** The customer's advisor: a staff member's customer chat account. */
        Long advisorChatUserId;
        String advisorChatAccount;
        transient String pwd;
        /** The newest system message the user has read (postRead marks all read). */
        transient int sysMsgReadId;
        /** Signing in for points: the day of the last sign (epoch day) and the streak up to it. */
        transient long lastSignDay = -2;
        transient int signStreak;
        transient final List<JsonObject> scoreRecords = new ArrayList<>();
        /** The user's reminders (made with the water reminder first) and push switch, null until set. */
        transient List<JsonObject> reminders;
        transient Boolean sysNotification;
        transient int scoreCount;
        transient final java.util.Set<Integer> likedArticles = new java.util.LinkedHashSet<>();
        transient final java.util.Set<Integer> readArticles = new java.util.LinkedHashSet<>();
        transient final java.util.Set<Integer> collectedArticles = new java.util.LinkedHashSet<>();
    }

    /** A chat account of a user, on one platform (1 customers, 2 staff), as the app's CIMAccountEntity reads it. */
    static final class ChatAccount {
        long id;
        int sysUserId;
        short platform;
        String username;
        short type = 1;
        boolean isDel;
        /** Who may send a friend request: 0 anyone, 1 after accepting, 2 nobody. */
        transient short verification;
    }

    /** An order as the app's OrderEntity reads it, with its goods lines, express and refund records. */
    static final class Order {
        long orderid;
        int userid;
        short stat;
        double totalPayPrice;
        Integer paymethodid;
        String contactname;
        String contactphone;
        String addr;
        long createtime;
        Long paytime;
        Long deliverytime;
        Long signintime;
        Long closetime;
        List<JsonObject> orderGoods = new ArrayList<>();
        JsonObject expressInfo;
        JsonObject orderRefundInfo;
    }

    private static final class Seed {
        List<SeedUser> users = new ArrayList<>();
        List<Order> orders = new ArrayList<>();
        boolean notificationSwitch;
        List<JsonObject> articles = new ArrayList<>();
        List<JsonObject> banners = new ArrayList<>();
        List<JsonObject> categories = new ArrayList<>();
        List<JsonObject> goods = new ArrayList<>();
        List<JsonObject> occupations = new ArrayList<>();
        List<JsonObject> areas = new ArrayList<>();
        List<JsonObject> sysMessages = new ArrayList<>();
        List<JsonObject> articleCategories = new ArrayList<>();
        List<JsonObject> campaigns = new ArrayList<>();
        List<JsonObject> cases = new ArrayList<>();
        List<String> signDayScores = new ArrayList<>();
        List<JsonObject> scoreTasks = new ArrayList<>();
        List<JsonObject> departments = new ArrayList<>();
        List<JsonObject> employees = new ArrayList<>();
        List<JsonObject> groups = new ArrayList<>();
        List<JsonObject> friendRequests = new ArrayList<>();
    }

    /** The app's content, as seeded: articles, banners, goods and their categories. */
    final List<JsonObject> articles = new ArrayList<>();
    final List<JsonObject> banners = new ArrayList<>();
    final List<JsonObject> categories = new ArrayList<>();
    final List<JsonObject> goods = new ArrayList<>();
    /** The profile's choices: occupations, and areas (province, city, area by parentid); system messages. */
    final List<JsonObject> occupations = new ArrayList<>();
    final List<JsonObject> areas = new ArrayList<>();
    final List<JsonObject> sysMessages = new ArrayList<>();
    /** The content lists: article categories, campaigns, success cases. */
    final List<JsonObject> articleCategories = new ArrayList<>();
    final List<JsonObject> campaigns = new ArrayList<>();
    final List<JsonObject> cases = new ArrayList<>();
    /** Points: what each day of a seven-day sign streak earns, and the tasks that earn points. */
    final List<String> signDayScores = new ArrayList<>();
    final List<JsonObject> scoreTasks = new ArrayList<>();
    /** What users sent: feedback, and uploaded files by name. */
    final List<JsonObject> suggestions = new ArrayList<>();
    final java.util.Map<String, byte[]> uploads = new java.util.concurrent.ConcurrentHashMap<>();
    boolean notificationSwitch;
    /** The push token each device sent, per device and signed-in user (see device()). */
    final java.util.Map<String, String> pushTokens = new java.util.HashMap<>();
    int nextReminderId = 1;
    /** The users' orders, as seeded, highest id last. */
    final List<Order> orders = new ArrayList<>();
    /** The company: departments (by parentId, 0 the top) and employees (userId, departmentId); groups as seeded. */
    final List<JsonObject> departments = new ArrayList<>();
    final List<JsonObject> employees = new ArrayList<>();
    final List<JsonObject> groups = new ArrayList<>();
    /** Friend requests (sendUserId, acceptUserId: chat ids; status 0 open, 1 ignored, 2 passed) and friendships by chat id. */
    final List<JsonObject> friendRequests = new ArrayList<>();
    final java.util.Map<Long, java.util.Set<Long>> friends = new java.util.HashMap<>();

    private static final class SeedUser {
        int id;
        String phonenumber;
        String nickname;
        String pwd;
        String empJobNumber;
        List<ChatAccount> chatAccountList = new ArrayList<>();
    }

    private final List<User> users = new ArrayList<>();

    Store() {
        try (Reader reader = new InputStreamReader(Store.class.getResourceAsStream("/server/seed.json"), StandardCharsets.UTF_8)) {
            Seed data = new Gson().fromJson(reader, Seed.class);
            notificationSwitch = data.notificationSwitch;
            articles.addAll(data.articles);
            banners.addAll(data.banners);
            categories.addAll(data.categories);
            goods.addAll(data.goods);
            occupations.addAll(data.occupations);
            areas.addAll(data.areas);
            sysMessages.addAll(data.sysMessages);
            articleCategories.addAll(data.articleCategories);
            campaigns.addAll(data.campaigns);
            cases.addAll(data.cases);
            signDayScores.addAll(data.signDayScores);
            scoreTasks.addAll(data.scoreTasks);
            for (Order order : data.orders) {
                for (JsonObject line : order.orderGoods) {
                    line.addProperty("orderId", order.orderid);
                }
                orders.add(order);
            }
            departments.addAll(data.departments);
            employees.addAll(data.employees);
            groups.addAll(data.groups);
            friendRequests.addAll(data.friendRequests);
            for (SeedUser seed : data.users) {
                User user = new User();
                user.id = seed.id;
                user.phonenumber = seed.phonenumber;
                user.nickname = seed.nickname;
                user.pwd = seed.pwd;
                user.empJobNumber = seed.empJobNumber;
                for (ChatAccount account : seed.chatAccountList) {
                    account.sysUserId = user.id;
                    user.chatAccountList.add(account);
                }
                users.add(user);
            }
        } catch (Exception e) {
            throw new IllegalStateException("server/seed.json can't be read", e);
        }
    }

    /** The key of a device's push token: the device's identity and the user's phone, none when signed out. */
    static String device(String identity, String phone) {
        return identity + "/" + (phone == null ? "" : phone);
    }

    synchronized User userByPhone(String phone) {
        for (User user : users) {
            if (user.phonenumber.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    /** The chat account with this id and the user who holds it, or null. */
    synchronized ChatAccount account(long chatId) {
        for (User user : users) {
            for (ChatAccount account : user.chatAccountList) {
                if (account.id == chatId) {
                    return account;
                }
            }
        }
        return null;
    }

    synchronized User userById(int id) {
        for (User user : users) {
            if (user.id == id) {
                return user;
            }
        }
        return null;
    }

    synchronized User userByToken(String token) {
        for (User user : users) {
            if (user.token != null && user.token.equals(token)) {
                return user;
            }
        }
        return null;
    }

    synchronized User addUser(String phone, String pwd) {
        User user = new User();
        user.id = users.isEmpty() ? 1 : users.get(users.size() - 1).id + 1;
        user.phonenumber = phone;
        user.nickname = "用户" + phone.substring(phone.length() - 4);
        user.pwd = pwd;
        ChatAccount account = new ChatAccount();
        account.id = 100000L + user.id;
        account.sysUserId = user.id;
        account.platform = 1;
        account.username = user.nickname;
        user.chatAccountList.add(account);
        users.add(user);
        return user;
    }

    synchronized List<User> users() {
        return new ArrayList<>(users);
    }

    /** The chat ids this chat account is friends with. */
    synchronized java.util.Set<Long> friendsOf(long chatId) {
        return new java.util.HashSet<>(friends.getOrDefault(chatId, java.util.Collections.emptySet()));
    }

    /** Makes two chat accounts friends, or (friends false) no longer friends, both ways. */
    synchronized void befriend(long one, long other, boolean friends) {
        for (long[] pair : new long[][]{{one, other}, {other, one}}) {
            java.util.Set<Long> set = this.friends.computeIfAbsent(pair[0], k -> new java.util.HashSet<>());
            if (friends) {
                set.add(pair[1]);
            } else {
                set.remove(pair[1]);
            }
        }
    }

    /** The employee record of a user, or null. */
    synchronized JsonObject employee(int userId) {
        for (JsonObject employee : employees) {
            if (employee.get("userId").getAsInt() == userId) {
                return employee;
            }
        }
        return null;
    }

    /** Signs the user in: a new token, which the app sends with every request. */
    synchronized User signIn(User user) {
        user.token = UUID.randomUUID().toString().replace("-", "");
        return user;
    }
}
