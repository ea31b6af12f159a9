// The stand-in backend's points: a sign a day (a second the same day is refused), each day of a
// seven-day streak earning its seeded points, the tasks that earn points with today's done state,
// and the user's history of points, newest first, ten a page after lastId.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;

import server.StubServer.Refusal;

final class Points {
    private static final int PAGE = 10;
    private static final int TASK_SIGN = 1;
    private static final int TASK_PROFILE = 3;

    static void register(final StubServer server) {
        final Store store = server.store;

        server.route("/api/score/signDaysScoreList", r -> new StubServer.Body[]{
                new StubServer.Body("data", store.signDayScores), new StubServer.Body("attach", signInfo(r.user()))});
        server.route("/api/scoreSelf/sign", r -> {
            Store.User user = r.user();
            synchronized (user) {
                long today = LocalDate.now().toEpochDay();
                if (user.lastSignDay == today) {
                    throw new Refusal("400", "今日已签到");
                }
                user.signStreak = user.lastSignDay == today - 1 ? user.signStreak + 1 : 1;
                user.lastSignDay = today;
                int score = Integer.parseInt(store.signDayScores.get((user.signStreak - 1) % store.signDayScores.size()));
                user.scoreCount += score;
                JsonObject record = new JsonObject();
                record.addProperty("id", user.scoreRecords.size() + 1);
                record.addProperty("userId", user.id);
                record.addProperty("scoreNum", score);
                record.addProperty("scoreWayId", TASK_SIGN);
                record.addProperty("scoreWayName", "签到");
                record.addProperty("createTime", System.currentTimeMillis());
                user.scoreRecords.add(record);
                JsonObject signed = signInfo(user);
                signed.addProperty("score", score);
                return signed;
            }
        });
        server.route("/api/score/scoreActive", r -> {
            Store.User user = r.user();
            JsonArray tasks = new JsonArray();
            for (JsonObject seeded : store.scoreTasks) {
                JsonObject task = seeded.deepCopy();
                int id = task.get("id").getAsInt();
                boolean done = id == TASK_SIGN ? user.lastSignDay == LocalDate.now().toEpochDay()
                        : id == TASK_PROFILE && !user.sex.isEmpty() && user.birthday != 0 && !user.descr.isEmpty();
                task.addProperty("timesToday", done ? 1 : 0);
                tasks.add(task);
            }
            return tasks;
        });
        server.route("/api/scoreSelf/getList", r -> {
            Store.User user = r.user();
            JsonArray page;
            synchronized (user) {
                page = Content.page(user.scoreRecords, r.cursor("lastId"), PAGE, null, null);
            }
            return new StubServer.Body[]{new StubServer.Body("data", page), new StubServer.Body("attach", signInfo(user))};
        });
    }

    /** The streak as the sign screens read it: days signed in a row, the days of the week shown signed, the total. */
    private static JsonObject signInfo(Store.User user) {
        synchronized (user) {
            long today = LocalDate.now().toEpochDay();
            boolean signedToday = user.lastSignDay == today;
            int repeat = user.lastSignDay >= today - 1 ? user.signStreak : 0;
            JsonObject info = new JsonObject();
            info.addProperty("signRepeatDays", repeat);
            info.addProperty("showSignDays", signedToday ? (repeat - 1) % 7 + 1 : repeat % 7);
            info.addProperty("score", user.scoreCount);
            info.addProperty("signToday", signedToday);
            return info;
        }
    }
}
