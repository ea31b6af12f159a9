/*
 * Drives the mine tab of MainActivity under Robolectric: article collections, likes and visit
 * records, the campaign, case and category lists, the points and daily sign-in screens, and the
 * reminder screens. Each test starts from mineTab with its own phone number. It sets up server
 * data through user.call, clicks through the views and polls with Wait.until, because the screens
 * fill in asynchronously from the server. scrollTo and opensWebPage are shared: scrollTo keeps
 * pulling a paged RecyclerView to its end until a row with the text appears, and opensWebPage then
 * clicks that row and expects X5WebActivity to be started.
 */
package com.fenritec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fenritec.app.plugin.notifiy.AddNotifiActivity;
import com.fenritec.app.plugin.notifiy.EditDrankActivity;
import com.fenritec.app.plugin.notifiy.NotifiActivity;
import com.fenritec.app.plugin.notifiy.WeekChoiceActivity;
import com.fenritec.app.plugin.score.SignActivity;
import com.fenritec.app.plugin.score.SignDayActivity;
import com.fenritec.app.plugin.score.dialog.SignSuccessDialog;
import com.fenritec.app.plugin.slist.ActivActivity;
import com.fenritec.app.plugin.slist.CaseListActivity;
import com.fenritec.app.plugin.slist.CategoryArticleListActivity;
import com.fenritec.app.plugin.slist.MyCollectListActivity;
import com.fenritec.app.plugin.slist.MyLikeListActivity;
import com.fenritec.app.plugin.slist.MyRecordListActivity;
import com.fenritec.cim.Peer;
import com.fenritec.web.X5WebActivity;
import com.google.gson.JsonObject;
import com.youth.banner.Banner;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The mine tab's lists, points and reminders, and the lists reached through a jump. */
@RunWith(RobolectricTestRunner.class)
public class MineListsTest extends ScreenTest {
    /** Waits for a row, scrolling down so that later pages load. */
    private static TextView scrollTo(Activity activity, int id, String text) throws InterruptedException {
        // Requires the activity to contain a RecyclerView with id recyclerView; a screen without
        // one fails here before any waiting.
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        Wait.until(text, () -> {
            // Scrolling to the last item on every poll is what makes a paged list request its next
            // page, so a row beyond the first page appears after one or more rounds.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return shown(activity, id, text) != null;
        });
        // Looked up again after the wait, because the polling lambda can only return a boolean.
        return shown(activity, id, text);
    }

    private static void opensWebPage(Activity activity, int id, String text) throws InterruptedException {
        scrollTo(activity, id, text);
        // The click goes to the row that holds the matched text, not to the text view itself.
        rowOf(shown(activity, id, text)).performClick();
        // getNextStartedActivity pops the application's queue of started intents, so any earlier
        // start that was not consumed would be read here instead and fail the check.
        Intent page = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(X5WebActivity.class.getName(), page.getComponent().getClassName());
    }

    /**
     * Posts {"articleId": articleId} to the path as the signed-in user and requires the response's
     * code field to be the string "200".
     */
    private void call(String path, int articleId) throws Exception {
        JsonObject article = new JsonObject();
        article.addProperty("articleId", articleId);
        assertEquals("200", user.call(path, article).get("code").getAsString());
    }

    @Test
    public void collectionsLikesAndVisitsListTheUsersArticlesByPages() throws Exception {
        MainActivity activity = mineTab("13900000301");
        // the same user, on the article pages: collects all twelve, likes two, reads three
        for (int id = 1; id <= 12; id++) {
            call("api/articleFunc/collect", id);
        }
        call("api/articleFunc/like", 3);
        call("api/articleFunc/like", 5);
        for (int id = 7; id <= 9; id++) {
            call("api/article/info", id);
        }

        activity.findViewById(R.id.layoutMyCollect).performClick();
        Activity collected = next(MyCollectListActivity.class);
        // The collection list is newest first: issue 12 shows on arrival while issue 1 is not yet
        // loaded, and opensWebPage below must scroll to reach it.
        Wait.until("newest first", () -> shown(collected, R.id.tvTitle, "护肤小课堂 第12期") != null);
        assertNull(shown(collected, R.id.tvTitle, "护肤小课堂 第1期"));
        opensWebPage(collected, R.id.tvTitle, "护肤小课堂 第1期");

        activity.findViewById(R.id.layoutMyLike).performClick();
        Activity liked = next(MyLikeListActivity.class);
        // Only articles 3 and 5 were liked, so both must appear in the like list.
        Wait.until("likes", () -> shown(liked, R.id.tvTitle, "护肤小课堂 第5期") != null && shown(liked, R.id.tvTitle, "护肤小课堂 第3期") != null);

        activity.findViewById(R.id.layoutMyVistor).performClick();
        Activity visited = next(MyRecordListActivity.class);
        // Visits come only from the three api/article/info calls for articles 7 to 9, so the
        // newest, 9, appears first.
        Wait.until("visits", () -> shown(visited, R.id.tvTitle, "护肤小课堂 第9期") != null);
        opensWebPage(visited, R.id.tvTitle, "护肤小课堂 第7期");
        // Checked after scrolling down to 7, the oldest visit: article 3 was liked but never read,
        // so it has no visit record.
        assertNull(shown(visited, R.id.tvTitle, "护肤小课堂 第3期"));
    }

    @Test
    public void campaignsCasesAndACategorysArticlesAreListedAndOpen() throws Exception {
        MainActivity activity = mineTab("13900000302");
        activity.findViewById(R.id.layoutActive).performClick();
        Activity campaigns = next(ActivActivity.class);
        Wait.until("campaigns", () -> shown(campaigns, R.id.tvTitle, "会员活动 第12期") != null);
        // Clicking the oldest campaign jumps to a category list, with the id passed as the string
        // extra "1".
        rowOf(scrollTo(campaigns, R.id.tvTitle, "会员活动 第1期")).performClick();
        Intent jump = shadowOf(app).getNextStartedActivity();
        assertEquals(CategoryArticleListActivity.class.getName(), jump.getComponent().getClassName());
        assertEquals("1", jump.getStringExtra("id"));

        // the shop's banners name the cases and a category of articles
        touchTab(activity, 3);
        // Both checks are needed: the banner view only exists once the shop tab's content is
        // inflated, and its pager fills to four pages after the data arrives.
        Wait.until("banners", () -> activity.findViewById(R.id.banner) != null
                && ((Banner) activity.findViewById(R.id.banner)).getViewPager().getAdapter().getCount() == 4);
        Banner banner = activity.findViewById(R.id.banner);
        ((android.view.View) banner.getViewPager().getAdapter().instantiateItem(banner.getViewPager(), 2)).performClick();
        Activity cases = next(CaseListActivity.class);
        Wait.until("cases", () -> shown(cases, R.id.tvTitle, "护理案例 第12例") != null);
        opensWebPage(cases, R.id.tvTitle, "护理案例 第1例");

        ((android.view.View) banner.getViewPager().getAdapter().instantiateItem(banner.getViewPager(), 3)).performClick();
        Activity articles = next(CategoryArticleListActivity.class);
        // The header shows the category name, and the list must carry issue 12 before the absence
        // of issue 11 is checked.
        Wait.until("the category's articles", () -> shown(articles, R.id.tvHeaderTitle, "美容") != null
                && shown(articles, R.id.tvTitle, "护肤小课堂 第12期") != null);
        assertNull(shown(articles, R.id.tvTitle, "护肤小课堂 第11期"));
        opensWebPage(articles, R.id.tvTitle, "护肤小课堂 第2期");
    }

    @Test
    public void signingInEarnsTheDaysPointsOnceADay() throws Exception {
        MainActivity activity = mineTab("13900000303");
        activity.findViewById(R.id.layoutMyScore).performClick();
        Activity points = next(SignActivity.class);
        // A fresh user starts with 0 points and 5 to earn today, and the daily task row below must
        // still be marked not done.
        Wait.until("points", () -> shown(points, R.id.tvTotalScore, "0分") != null
                && shown(points, R.id.tvGetScoreToday, "今日可得5积分") != null
                && shown(points, R.id.tvName, "每日签到") != null);
        assertEquals("未完成", ((TextView) rowOf(shown(points, R.id.tvName, "每日签到")).findViewById(R.id.btnStatus)).getText().toString());

        activity.findViewById(R.id.layoutSign).performClick();
        Activity days = next(SignDayActivity.class);
        // The sign-in screen must list at least seven day cells before the sign button is pressed.
        Wait.until("seven days", () -> ((RecyclerView) days.findViewById(R.id.recyclerView)).getAdapter().getItemCount() >= 7);
        days.findViewById(R.id.btnDoSign).performClick();
        // Success must show both a SignSuccessDialog and the button's changed text.
        Wait.until("signed", () -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof SignSuccessDialog)
                && shown(days, R.id.btnDoSign, "今日已签到") != null);
        // The points screen, still alive beneath, reloads: the total goes from 0 to 5 with the
        // day's points, and the task row turns to done.
        Wait.until("new total", () -> shown(points, R.id.tvTotalScore, "5分") != null
                && shown(points, R.id.tvGetScoreToday, "今日已签到") != null
                && "已完成".contentEquals(((TextView) rowOf(shown(points, R.id.tvName, "每日签到")).findViewById(R.id.btnStatus)).getText()));
        ((android.support.v4.view.ViewPager) points.findViewById(R.id.viewPager)).setCurrentItem(1);
        Wait.until("history", () -> shown(points, R.id.tvScore, "+5") != null && shown(points, R.id.tvName, "签到") != null);

        // A second sign-in on the same day is refused by a toast, and the server's scoreCount is
        // checked below to still be 5.
        days.findViewById(R.id.btnDoSign).performClick();
        Wait.until("refused", () -> "今日已签到".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, user.call("api/accountSelf/checkInfoNumber", new JsonObject()).getAsJsonObject("data").get("scoreCount").getAsInt());
    }

    @Test
    public void remindersAreSwitchedAddedEditedAndDeleted() throws Exception {
        MainActivity activity = mineTab("13900000304");
        // A second reminder is created directly on the server, at "22:0" on days 0 to 6. The list
        // later shows it as "每天 22:0", with the minutes as sent.
        JsonObject other = new JsonObject();
        other.addProperty("name", "早睡");
        other.addProperty("time", "22:0");
        other.addProperty("data", "0,1,2,3,4,5,6");
        user.call("api/pushSel/addNotification", other);
        activity.findViewById(R.id.layoutNotic).performClick();
        NotifiActivity reminders = next(NotifiActivity.class);
        Switch all = reminders.findViewById(R.id.imgSwitch);
        // The water reminder must be listed and the global push switch must start on before it is
        // turned off.
        Wait.until("the water reminder first", () -> shown(reminders, R.id.tvTitle, "每天八杯水提醒") != null && all.isChecked());
        all.performClick();
        Wait.until("push off", () -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server is asked directly, so the toast alone does not decide the outcome.
        assertFalse(user.call("api/pushSel/getSysNotificationSwitch", new JsonObject()).get("data").getAsBoolean());

        // the water reminder's eight times
        rowOf(shown(reminders, R.id.tvTitle, "每天八杯水提醒")).performClick();
        EditDrankActivity water = next(EditDrankActivity.class);
        Wait.until("times", () -> shown(water, R.id.tvTitle, "第2杯:9:00") != null);
        // After only cups 1 and 2 are toggled and the screen is saved, the list reads twice a day.
        // So these two are then the only times switched on.
        rowOf(shown(water, R.id.tvTitle, "第1杯:8:00")).findViewById(R.id.btnSwitch).performClick();
        rowOf(shown(water, R.id.tvTitle, "第2杯:9:00")).findViewById(R.id.btnSwitch).performClick();
        // On this screen tvTitleRight saves; on the reminder editor further down the same id
        // deletes.
        water.findViewById(R.id.tvTitleRight).performClick();
        Wait.until("water saved", () -> shown(reminders, R.id.tvPushTime, "每天2次") != null && saying("保存成功") != null);
        ok("保存成功");
        returnTo(reminders, water);

        // a new one: week days, a time, and a name (an empty one is refused)
        scrollTo(reminders, R.id.tvTitle, "每天八杯水提醒");
        RecyclerView list = reminders.findViewById(R.id.recyclerView);
        // The list's last item is the add entry, not a reminder row.
        list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView.performClick();
        AddNotifiActivity add = next(AddNotifiActivity.class);
        add.findViewById(R.id.layoutRepeat).performClick();
        // The week picker is started for a result, so the test opens it itself and feeds its
        // result back into the add screen by hand below.
        Intent week = shadowOf(add).getNextStartedActivityForResult().intent;
        WeekChoiceActivity days = open(WeekChoiceActivity.class, week);
        rowOf(shown(days, R.id.tvTitle, "星期一")).findViewById(R.id.btnSwitch).performClick();
        rowOf(shown(days, R.id.tvTitle, "星期三")).findViewById(R.id.btnSwitch).performClick();
        // The back press is what sets the picker's result.
        days.onBackPressed();
        shadowOf(add).receiveResult(week, shadowOf(days).getResultCode(), shadowOf(days).getResultIntent());
        returnTo(add, days);
        assertEquals("周一,周三", ((TextView) add.findViewById(R.id.tvRepeat)).getText().toString());
        add.findViewById(R.id.layoutTime).performClick();
        // The time picker comes up as the latest dialog; 7:30 is set and confirmed with the
        // positive button.
        AlertDialog time = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TimePicker) time.findViewById(R.id.timePicker)).setHour(7);
        ((TimePicker) time.findViewById(R.id.timePicker)).setMinute(30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The first attempt has no name and must be refused by the toast.
        add.findViewById(R.id.btnDone).performClick();
        Wait.until("empty name refused", () -> "请输入通知名称".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) add.findViewById(R.id.tvName)).setText("敷面膜");
        add.findViewById(R.id.btnDone).performClick();
        Wait.until("added", () -> shown(reminders, R.id.tvTitle, "敷面膜") != null
                && shown(reminders, R.id.tvPushTime, "周一,周三 7:30") != null && saying("添加成功") != null);
        ok("添加成功");
        returnTo(reminders, add);

        // switched off, then edited and deleted on its own screen
        rowOf(shown(reminders, R.id.tvTitle, "敷面膜")).findViewById(R.id.imgSwitch).performClick();
        // Only this reminder's row switch is turned off, read back from the row's own Switch.
        Wait.until("switched off", () -> !((Switch) rowOf(shown(reminders, R.id.tvTitle, "敷面膜")).findViewById(R.id.imgSwitch)).isChecked());
        rowOf(shown(reminders, R.id.tvTitle, "敷面膜")).performClick();
        AddNotifiActivity edit = next(AddNotifiActivity.class);
        // The editor opened from the row is filled from the saved reminder.
        Wait.until("its settings", () -> "敷面膜".contentEquals(((EditText) edit.findViewById(R.id.tvName)).getText())
                && "周一,周三".contentEquals(((TextView) edit.findViewById(R.id.tvRepeat)).getText()));
        ((EditText) edit.findViewById(R.id.tvName)).setText("晚间敷面膜");
        edit.findViewById(R.id.btnDone).performClick();
        Wait.until("edited", () -> shown(reminders, R.id.tvTitle, "晚间敷面膜") != null && saying("编辑成功") != null);
        ok("编辑成功");
        edit.findViewById(R.id.tvTitleRight).performClick();
        ok("确认要删除该通知吗?");
        // After the delete is confirmed, the editor finishes and the row leaves the list.
        Wait.until("deleted", () -> edit.isFinishing() && shown(reminders, R.id.tvTitle, "晚间敷面膜") == null);
        returnTo(reminders, edit);

        // another, deleted with a long press
        assertTrue(shown(reminders, R.id.tvPushTime, "每天 22:0") != null);
        // Clears the queue of started intents, so the check after the long press sees only what
        // the press itself started.
        shadowOf(app).clearNextStartedActivities();
        View row = rowOf(shown(reminders, R.id.tvTitle, "早睡"));
        // A long press is simulated by hand: the press goes down at time 0, the main looper is
        // advanced past the tap and long-press timeouts plus 100 ms, and the release follows at
        // event time 1000.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 1, 1, 0));
        ok("确认删除该提示");
        // the release after a long press opens no editor
        assertNull(shadowOf(app).getNextStartedActivity());
        // The water reminder must survive the long-press delete of the other one.
        Wait.until("deleted by a long press", () -> shown(reminders, R.id.tvTitle, "早睡") == null);
        assertTrue(shown(reminders, R.id.tvTitle, "每天八杯水提醒") != null);
        // Runs any work still posted to the main looper before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
