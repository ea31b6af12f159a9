// The stand-in backend's content routes: the start's switches and device report (the push token
// kept per device and user), the home articles, banners by type, the shop's categories and goods,
// and the user's counters. Lists are newest (highest id) first and paged by lastId: a page holds
// the items after lastId.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Each route reads the shared Store and returns JSON; the list routes go through page, which walks
 * a list from its end backward and stops at a full page, so the results come out highest id first
 * only while the store keeps each list in ascending id order.
 */
final class Content {
    private static final int PAGE = 10;

    static void register(final StubServer server) {
        final Store store = server.store;

        server.route("/api/pushSel/getSysNotificationSwitch", r -> {
            Store.User user = store.userByToken(r.get("token"));
            return user == null || user.sysNotification == null ? store.notificationSwitch : user.sysNotification;
        });
        server.route("/api/common/postDeviceInfo", r -> {
            Store.User user = store.userByToken(r.get("token"));
            if (!r.get("apnsToken").isEmpty()) {
                synchronized (store.pushTokens) {
                    store.pushTokens.put(Store.device(r.get("identity"), user == null ? null : user.phonenumber), r.get("apnsToken"));
                }
            }
            return null;
        });
        server.route("/api/article/list", r -> page(store.articles, r.cursor("lastId"), PAGE, null, null));
        server.route("/api/banner/listBanner", r -> {
            int type = r.number("type");
            JsonArray found = new JsonArray();
            for (JsonObject banner : store.banners) {
                if (banner.get("typeid").getAsInt() == type) {
                    found.add(banner);
                }
            }
            return found;
        });
        server.route("/api/shop/mainList", r -> {
            JsonArray categories = new JsonArray();
            for (JsonObject category : store.categories) {
                JsonObject row = category.deepCopy();
                row.add("goodList", page(store.goods, r.cursor("lastId"), PAGE, "category", category.get("id").getAsInt()));
                categories.add(row);
            }
            return categories;
        });
        server.route("/api/shop/categoryGoodList", r -> page(store.goods, r.cursor("lastId"), PAGE, "category", r.number("categoryId")));
        server.route("/api/shop/categoryGoodListByName", r -> {
            String name = r.need("name", "请输入分类名");
            for (JsonObject category : store.categories) {
                if (category.get("categoryname").getAsString().equals(name)) {
                    return page(store.goods, r.cursor("lastId"), PAGE, "category", category.get("id").getAsInt());
                }
            }
            throw new StubServer.Refusal("400", "分类不存在");
        });
        server.route("/api/accountSelf/checkInfoNumber", r -> {
            Store.User user = r.user();
            JsonObject numbers = new JsonObject();
            numbers.addProperty("unReadMsgCount", Profile.unreadSysMessages(store, user));
            numbers.addProperty("scoreCount", user.scoreCount);
            numbers.addProperty("articleLikeCount", user.likedArticles.size());
            numbers.addProperty("articleReadCount", user.readArticles.size());
            numbers.addProperty("articleCollectCount", user.collectedArticles.size());
            return numbers;
        });
    }

    /** The items (whose field has the value, when a field is given) after lastId, highest id first, size to a page. */
    static JsonArray page(List<JsonObject> items, int lastId, int size, String field, Integer value) {
        JsonArray page = new JsonArray();
        for (int i = items.size() - 1; i >= 0 && page.size() < size; i--) {
            JsonObject item = items.get(i);
            int id = item.get("id").getAsInt();
            if ((lastId <= 0 || id < lastId) && (field == null || item.get(field).getAsInt() == value)) {
                page.add(item);
            }
        }
        return page;
    }
}
