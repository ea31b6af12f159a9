// The stand-in backend's routes of an article page's menu: the article with the user's collect and
// like state (each call counts as a visit for the user's visit records), and collect, like and
// their cancels. The state is the user's sets in Store.User, which the counters and lists read.
package server;

import com.google.gson.JsonObject;

import java.util.Set;

import server.StubServer.Refusal;

final class Articles {
    static void register(final StubServer server) {
        final Store store = server.store;

        server.route("/api/article/info", r -> {
            Store.User user = r.user();
            JsonObject article = article(store, r).deepCopy();
            int id = article.get("id").getAsInt();
            synchronized (store) {
                user.readArticles.add(id);
                article.addProperty("isCollect", user.collectedArticles.contains(id));
                article.addProperty("isLike", user.likedArticles.contains(id));
            }
            return article;
        });
        server.route("/api/articleFunc/collect", r -> mark(store, r, r.user().collectedArticles, true, "已经收藏过了", "收藏成功"));
        server.route("/api/articleFunc/cancelCollect", r -> mark(store, r, r.user().collectedArticles, false, "还没有收藏", "已取消收藏"));
        server.route("/api/articleFunc/like", r -> mark(store, r, r.user().likedArticles, true, "已经点过赞了", "点赞成功"));
        server.route("/api/articleFunc/cancelLike", r -> mark(store, r, r.user().likedArticles, false, "还没有点赞", "已取消点赞"));
    }

    /** Adds the article to the user's set, or takes it out; refused when it is already so. */
    private static Object mark(Store store, StubServer.Request r, Set<Integer> set, boolean add, String already, String done) throws Refusal {
        int id = article(store, r).get("id").getAsInt();
        synchronized (store) {
            if (add ? !set.add(id) : !set.remove(id)) {
                throw new Refusal("400", already);
            }
        }
        return new StubServer.Body("message", done);
    }

    private static JsonObject article(Store store, StubServer.Request r) throws Refusal {
        String id = r.need("articleId", "缺少文章id");
        for (JsonObject article : store.articles) {
            if (article.get("id").getAsString().equals(id)) {
                return article;
            }
        }
        throw new Refusal("400", "文章不存在");
    }
}
