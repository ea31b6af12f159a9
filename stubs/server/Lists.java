// The stand-in backend's content lists: the user's collected, liked and read articles (kept in the
// user's sets in the order they were added; a record's id is its place in that order), campaigns,
// success cases, and a category's articles. Lists are newest first, ten a page after lastId (the
// read records after the page flag, the next flag in attach.pageFlag).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import server.StubServer.Refusal;

final class Lists {
    private static final int PAGE = 10;

    static void register(final StubServer server) {
        final Store store = server.store;

        server.route("/api/collectSelf/collectArticleList", r -> records(store, r.user(), r.user().collectedArticles, cursor(r, "lastId")));
        server.route("/api/likeSelf/likeArticleList", r -> records(store, r.user(), r.user().likedArticles, cursor(r, "lastId")));
        server.route("/api/recordSelf/recordArticleList", r -> {
            JsonArray page = records(store, r.user(), r.user().readArticles, cursor(r, "pageFlag"));
            JsonObject attach = new JsonObject();
            attach.addProperty("pageFlag", page.size() == 0 ? r.get("pageFlag")
                    : page.get(page.size() - 1).getAsJsonObject().get("id").getAsString());
            return new StubServer.Body[]{new StubServer.Body("data", page), new StubServer.Body("attach", attach)};
        });
        server.route("/api/campaign/listAllCampaignById", r -> page(store.campaigns, cursor(r, "lastId"), PAGE, null));
        server.route("/api/case/listAllCaseById", r -> page(store.cases, cursor(r, "lastId"),
                r.get("size").isEmpty() ? PAGE : cursor(r, "size"), null));
        server.route("/api/article/listByCategoryId", r -> category(store, r, "id", r.need("categoryId", "缺少categoryId")));
        server.route("/api/article/listByCategoryName", r -> category(store, r, "name", r.need("categoryName", "缺少categoryName")));
    }

    private static int cursor(StubServer.Request r, String name) throws Refusal {
        try {
            return r.get(name).isEmpty() ? 0 : Integer.parseInt(r.get(name));
        } catch (NumberFormatException e) {
            throw new Refusal("400", "无效的" + name);
        }
    }

    /** The user's records of one set, newest first, after lastId; each with its article. */
    private static JsonArray records(Store store, Store.User user, Set<Integer> articleIds, int lastId) {
        List<JsonObject> records = new ArrayList<>();
        synchronized (user) {
            for (int articleId : articleIds) {
                JsonObject record = new JsonObject();
                record.addProperty("id", records.size() + 1);
                record.addProperty("userid", user.id);
                record.addProperty("articleid", articleId);
                record.addProperty("isdel", false);
                for (JsonObject article : store.articles) {
                    if (article.get("id").getAsInt() == articleId) {
                        record.add("articleInfo", article);
                    }
                }
                records.add(record);
            }
        }
        return page(records, lastId, PAGE, null);
    }

    private static Object category(Store store, StubServer.Request r, String key, String value) throws Refusal {
        for (JsonObject category : store.articleCategories) {
            if (category.get(key).getAsString().equals(value)) {
                JsonArray page = page(store.articles, cursor(r, "lastId"), PAGE, category.get("id").getAsInt());
                return new StubServer.Body[]{new StubServer.Body("data", page), new StubServer.Body("attach", category)};
            }
        }
        throw new Refusal("400", "分类不存在");
    }

    /** The items (of the category, when one is given) after lastId, highest id first. */
    private static JsonArray page(List<JsonObject> items, int lastId, int size, Integer category) {
        JsonArray page = new JsonArray();
        for (int i = items.size() - 1; i >= 0 && page.size() < size; i--) {
            JsonObject item = items.get(i);
            if ((lastId <= 0 || item.get("id").getAsInt() < lastId)
                    && (category == null || item.get("category").getAsInt() == category)) {
                page.add(item);
            }
        }
        return page;
    }
}
