// The stand-in backend's routes of the mine tab's account entries: the user's profile and its
// one-field changes (nickname, sex, birthday, description, head image, occupation, address), the
// occupations and areas to choose from, file upload (kept in memory and served under /files/),
// feedback, and the system messages with their read mark.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.UUID;

import server.StubServer.Refusal;

final class Profile {
    private static final int PAGE = 10;

    static void register(final StubServer server) {
        final Store store = server.store;

        server.route("/api/account/getUserInfo", r -> {
            Store.User me = r.user();
            Store.User user = store.userById(r.number("id"));
            if (user == null) {
                throw new Refusal("400", "用户不存在");
            }
            JsonObject info = server.gson.toJsonTree(user).getAsJsonObject();
            if (user != me) {
                info.remove("token");
            }
            return info;
        });
        server.route("/api/accountSelf/changeProfile", r -> {
            Store.User user = r.user();
            synchronized (store) {
                if (r.params.containsKey("nickName")) {
                    user.nickname = r.need("nickName", "请输入昵称");
                } else if (r.params.containsKey("sex")) {
                    String sex = r.get("sex");
                    if (!sex.equals("男") && !sex.equals("女")) {
                        throw new Refusal("400", "性别错误");
                    }
                    user.sex = sex;
                } else if (r.params.containsKey("birthday")) {
                    try {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d");
                        format.setLenient(false);
                        user.birthday = format.parse(r.get("birthday")).getTime();
                    } catch (ParseException e) {
                        throw new Refusal("400", "生日格式错误");
                    }
                } else if (r.params.containsKey("descr")) {
                    user.descr = r.get("descr");
                } else if (r.params.containsKey("headImage")) {
                    user.headimage = r.need("headImage", "请选择头像");
                } else if (r.params.containsKey("occupation")) {
                    user.occupationStr = find(store.occupations, "id", r.number("occupation"), "行业不存在").get("name").getAsString();
                } else if (r.params.containsKey("address")) {
                    JsonObject province = find(store.areas, "areaid", r.number("provinceId"), "地区不存在");
                    JsonObject city = find(store.areas, "areaid", r.number("cityId"), "地区不存在");
                    JsonObject area = find(store.areas, "areaid", r.number("areaId"), "地区不存在");
                    if (province.get("parentid").getAsInt() != 0 || !within(city, province) || !within(area, city)) {
                        throw new Refusal("400", "地区不存在");
                    }
                    JsonObject addr = new JsonObject();
                    addr.addProperty("id", user.id);
                    addr.addProperty("addr", r.get("address"));
                    addr.add("province", province);
                    addr.add("city", city);
                    addr.add("area", area);
                    user.addr = addr;
                } else {
                    throw new Refusal("400", "没有要修改的资料");
                }
            }
            return new StubServer.Body("message", "修改成功");
        });
        server.route("/api/occupation/listOccupation", r -> store.occupations);
        server.route("/api/area/listProvince", r -> children(store, 0));
        server.route("/api/area/listCity", r -> children(store, r.number("provinceId")));
        server.route("/api/area/listArea", r -> children(store, r.number("cityId")));
        server.route("/api/file/fileUpload", r -> {
            r.user();
            String file = r.files.get("file");
            if (file == null) {
                throw new Refusal("400", "请选择文件");
            }
            String name = UUID.randomUUID().toString().replace("-", "");
            try {
                store.uploads.put(name, Files.readAllBytes(Paths.get(file)));
            } catch (IOException e) {
                throw new Refusal("500", "文件保存失败");
            }
            return server.root() + "files/" + name;
        });
        server.route("/api/suggestionSelf/submit", r -> {
            Store.User user = r.user();
            JsonObject suggestion = new JsonObject();
            suggestion.addProperty("userId", user.id);
            suggestion.addProperty("content", r.need("content", "请输入内容"));
            suggestion.addProperty("contact", r.get("contact"));
            suggestion.addProperty("image", r.get("image"));
            synchronized (store.suggestions) {
                store.suggestions.add(suggestion);
            }
            return new StubServer.Body("message", "感谢您的反馈，我们会尽快处理");
        });
        server.route("/api/message/listSysMsg", r -> {
            r.user();
            return Content.page(store.sysMessages, r.cursor("lastId"), PAGE, null, null);
        });
        server.route("/api/messageFunc/postRead", r -> {
            Store.User user = r.user();
            for (JsonObject message : store.sysMessages) {
                user.sysMsgReadId = Math.max(user.sysMsgReadId, message.get("id").getAsInt());
            }
            return null;
        });
    }

    /** The user's system messages not read yet. */
    static int unreadSysMessages(Store store, Store.User user) {
        int count = 0;
        for (JsonObject message : store.sysMessages) {
            if (message.get("id").getAsInt() > user.sysMsgReadId) {
                count++;
            }
        }
        return count;
    }

    private static boolean within(JsonObject area, JsonObject parent) {
        return area.get("parentid").getAsInt() == parent.get("areaid").getAsInt();
    }

    private static JsonArray children(Store store, int parentId) {
        JsonArray found = new JsonArray();
        for (JsonObject area : store.areas) {
            if (area.get("parentid").getAsInt() == parentId) {
                found.add(area);
            }
        }
        return found;
    }

    private static JsonObject find(java.util.List<JsonObject> items, String key, int id, String missing) throws Refusal {
        for (JsonObject item : items) {
            if (item.get(key).getAsInt() == id) {
                return item;
            }
        }
        throw new Refusal("400", missing);
    }
}
