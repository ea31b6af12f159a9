// The stand-in backend's reminders: each user's list, the water reminder "每天八杯水提醒" first
// (its data the times of day, "8:00,9:00"), then the user's own (data the week days, 0 Sunday to
// 6 Saturday, at one time "H:m"); add, edit, switch and delete, and the user's push switch.
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import server.StubServer.Refusal;

final class Reminders {
    private static final String WATER = "每天八杯水提醒";
    private static final int ICON_WATER = 1;
    private static final int ICON_OTHER = 3;
    private static final String WEEK = "日一二三四五六";

    static void register(final StubServer server) {
        final Store store = server.store;

        server.route("/api/pushSel/switchSysNotification", r -> {
            r.user().sysNotification = Boolean.parseBoolean(r.need("switch", "缺少switch"));
            return null;
        });
        server.route("/api/pushSel/listNotification", r -> list(store, r.user()));
        server.route("/api/pushSel/infoNotification", r -> {
            JsonObject reminder = find(store, r.user(), r.get("id"));
            JsonObject info = new JsonObject();
            info.add("name", reminder.get("name"));
            info.add("time", reminder.get("time"));
            info.add("data", reminder.getAsJsonObject("timerInfo").get("data"));
            return info;
        });
        server.route("/api/pushSel/addNotification", r -> {
            Store.User user = r.user();
            synchronized (store) {
                JsonObject reminder = new JsonObject();
                reminder.addProperty("id", store.nextReminderId++);
                reminder.addProperty("userId", user.id);
                reminder.addProperty("iconType", ICON_OTHER);
                reminder.addProperty("isOpen", true);
                reminder.add("timerInfo", new JsonObject());
                set(reminder, r);
                list(store, user).add(reminder);
            }
            return new StubServer.Body("message", "添加成功");
        });
        server.route("/api/pushSel/editNotification", r -> {
            synchronized (store) {
                set(find(store, r.user(), r.get("notificationId")), r);
            }
            return new StubServer.Body("message", "编辑成功");
        });
        server.route("/api/pushSel/switchNotification", r -> {
            find(store, r.user(), r.get("notificationId")).addProperty("isOpen", Boolean.parseBoolean(r.need("switch", "缺少switch")));
            return null;
        });
        server.route("/api/pushSel/delNotification", r -> {
            Store.User user = r.user();
            JsonObject reminder = find(store, user, r.get("notificationId"));
            if (reminder.get("iconType").getAsInt() == ICON_WATER) {
                throw new Refusal("400", "该提醒不能删除");
            }
            synchronized (store) {
                list(store, user).remove(reminder);
            }
            return new StubServer.Body("message", "删除成功");
        });
    }

    private static List<JsonObject> list(Store store, Store.User user) {
        synchronized (store) {
            if (user.reminders == null) {
                user.reminders = new ArrayList<>();
                JsonObject water = new JsonObject();
                water.addProperty("id", store.nextReminderId++);
                water.addProperty("userId", user.id);
                water.addProperty("iconType", ICON_WATER);
                water.addProperty("isOpen", false);
                water.addProperty("name", WATER);
                water.addProperty("descr", "定时提醒喝水");
                water.addProperty("time", "");
                water.add("timerInfo", new JsonObject());
                water.getAsJsonObject("timerInfo").addProperty("data", "");
                water.addProperty("pushDescr", "未设置提醒时间");
                user.reminders.add(water);
            }
            return user.reminders;
        }
    }

    private static JsonObject find(Store store, Store.User user, String id) throws Refusal {
        for (JsonObject reminder : list(store, user)) {
            if (reminder.get("id").getAsString().equals(id)) {
                return reminder;
            }
        }
        throw new Refusal("400", "通知不存在");
    }

    /** Name, time and days (or, for the water reminder, its times) from the request, checked. */
    private static void set(JsonObject reminder, StubServer.Request r) throws Refusal {
        String name = r.need("name", "请输入通知名称");
        String time = r.get("time");
        String data = r.get("data");
        boolean water = reminder.get("iconType").getAsInt() == ICON_WATER;
        String[] items = data.isEmpty() ? new String[0] : data.split(",");
        StringBuilder days = new StringBuilder();
        for (String item : items) {
            if (water ? !time(item) : !item.matches("[0-6]")) {
                throw new Refusal("400", water ? "提醒时间错误" : "请选择星期");
            }
            if (!water) {
                days.append(days.length() == 0 ? "周" : ",周").append(WEEK.charAt(Integer.parseInt(item)));
            }
        }
        if (!water && (items.length == 0 || !time(time))) {
            throw new Refusal("400", items.length == 0 ? "请选择星期" : "请选择时间");
        }
        reminder.addProperty("name", name);
        reminder.addProperty("time", time);
        reminder.getAsJsonObject("timerInfo").addProperty("data", data);
        reminder.addProperty("pushDescr", water ? (items.length == 0 ? "未设置提醒时间" : "每天" + items.length + "次")
                : (items.length == 7 ? "每天" : days) + " " + time);
    }

    private static boolean time(String text) {
        return text.matches("([01]?\\d|2[0-3]):[0-5]?\\d");
    }
}
