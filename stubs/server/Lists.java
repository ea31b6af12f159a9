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

        server.route("/api/collectSelf/collectArticleList", r -> records(store, r.user(), r.user().collectedArticles, r.cursor("lastId")));
        server.route("/api/likeSelf/likeArticleList", r -> records(store, r.user(), r.user().likedArticles, r.cursor("lastId")));
        server.route("/api/recordSelf/recordArticleList", r -> {
            JsonArray page = records(store, r.user(), r.user().readArticles, r.cursor("pageFlag"));
            JsonObject attach = new JsonObject();
            attach.addProperty("pageFlag", page.size() == 0 ? r.get("pageFlag")
                    : page.get(page.size() - 1).getAsJsonObject().get("id").getAsString());
            return new StubServer.Body[]{new StubServer.Body("data", page), new StubServer.Body("attach", attach)};
        });
        server.route("/api/campaign/listAllCampaignById", r -> Content.page(store.campaigns, r.cursor("lastId"), PAGE, null, null));
        server.route("/api/case/listAllCaseById", r -> Content.page(store.cases, r.cursor("lastId"),
                r.get("size").isEmpty() ? PAGE : r.number("size"), null, null));
        server.route("/api/article/listByCategoryId", r -> category(store, r, "id", r.need("categoryId", "缺少categoryId")));
        server.route("/api/article/listByCategoryName", r -> category(store, r, "name", r.need("categoryName", "缺少categoryName")));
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
        return Content.page(records, lastId, PAGE, null, null);
    }

    private static Object category(Store store, StubServer.Request r, String key, String value) throws Refusal {
        for (JsonObject category : store.articleCategories) {
            if (category.get(key).getAsString().equals(value)) {
                JsonArray page = Content.page(store.articles, r.cursor("lastId"), PAGE, "category", category.get("id").getAsInt());
                return new StubServer.Body[]{new StubServer.Body("data", page), new StubServer.Body("attach", category)};
            }
        }
        throw new Refusal("400", "分类不存在");
    }
}
