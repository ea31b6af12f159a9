/*
 * Robolectric tests that sign a new user in and drive two screens against the server at
 * server.root(): the in-app browser opened from an article row, and the period calendar opened
 * from a tile in tab 3. The browser checks go through the shadow of the WebView the screen holds:
 * the URL it loaded, its back history, the bridge object registered as lztAppJs (which script
 * calls from a separate thread), the more-menu popup and the file chooser. The calendar checks
 * read the day cells of the month the pager shows and compare them with dates that forecast
 * computes here. Server work is asynchronous, so steps wait either with Wait.until or, through
 * loading and answered, on the progress dialogs each screen shows and closes for its requests.
 */
package com.fenritec.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.fenritec.app.widget.RatingBar;
import com.fenritec.cim.Peer;
import com.fenritec.lib.base.ClassConcrete;
import com.fenritec.lib.conf.CommonPushAction;
import com.fenritec.plugin_menst.MenstActivity;
import com.fenritec.plugin_menst.activity.MenstSettingActivity;
import com.fenritec.plugin_menst.widget.MenstCalendarlView;
import com.fenritec.plugin_menst.widget.MenstDayStat;
import com.fenritec.plugin_menst.widget.MenstDayView;
import com.fenritec.plugin_menst.widget.MenstViewPager;
import com.fenritec.plugin_pay.OrderPayActivity;
import com.fenritec.web.X5WebActivity;
import com.fenritec.web.js.LztAppJavaScript;
import com.fenritec.web.widget.CheckableImageView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** The in-app browser (its page, JS bridge, article menu, file input) and the period calendar, signed in. */
@RunWith(RobolectricTestRunner.class)
public class WebAndPeriodTest extends ScreenTest {

    /** The start, signed in as a new user who has let the app write to the storage. */
    /** The newest article, opened from the home tab in the browser. */
    private X5WebActivity articlePage(String phone) throws Exception {
        // Each test signs in with its own phone number. The article row is found by its title text
        // and clicked through rowOf, and the intent the main screen then started is opened as the
        // browser screen.
        MainActivity activity = signedIn(phone);
        Wait.until("articles", () -> shown(activity, R.id.tvTitle, "护肤小课堂 第12期") != null);
        rowOf(shown(activity, R.id.tvTitle, "护肤小课堂 第12期")).performClick();
        return open(X5WebActivity.class, shadowOf(activity).getNextStartedActivity());
    }

    /** The system WebView the X5 stand-in holds. */
    private static WebView webView(Activity page) {
        // Takes child 0 of the webViewBase container and casts it, so a layout whose first child
        // is not a WebView fails here with a ClassCastException.
        return (WebView) ((ViewGroup) page.findViewById(R.id.webViewBase)).getChildAt(0);
    }

    /** Calls the bridge as a page's script does: on the WebView's own bridge thread. */
    private static <T> T script(Callable<T> call) throws Exception {
        // The call runs on a new thread named JavaBridge, the name Android gives the thread that
        // runs JavaScript interface calls, so it runs off the main looper as it would from a page.
        // The thread is joined first and the main looper idled after, so anything the bridge
        // method posted to the main thread runs before the result is read. An exception from the
        // call comes back from task.get() wrapped in an ExecutionException.
        FutureTask<T> task = new FutureTask<>(call);
        Thread bridge = new Thread(task, "JavaBridge");
        bridge.start();
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
        return task.get();
    }

    @Test
    public void articlePageLoadsItsSignedUrlWalksBackAndClosesAfterPayment() throws Exception {
        X5WebActivity page = articlePage("13900001301");
        String url = page.getIntent().getStringExtra("url");
        // Only the prefix is fixed: the _random value differs with each load, and the _sign part
        // after it is only checked for being present.
        assertTrue(url, url.startsWith(server.root() + "managed/#/article24?articleId=12&token=" + user.login.get("token").getAsString()
                + "&userId=" + user.login.get("id").getAsInt() + "&_random="));
        assertTrue(url.contains("&_sign="));
        WebView web = webView(page);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // the page has loaded and names its title; then a link opens the next page
        shadowOf(web).pushEntryToHistory(url);
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "护肤小课堂 第12期");
        assertNotNull(shown(page, R.id.tvHeaderTitle, "护肤小课堂 第12期"));
        String next = server.root() + "managed/#/caseDetails?id=3";
        // A false result means the WebView loads the link itself instead of the screen handling
        // it.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next));
        shadowOf(web).pushEntryToHistory(next);

        page.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());

        // no url: the default page; a payment's end closes the browser
        X5WebActivity empty = open(X5WebActivity.class, new Intent(app, X5WebActivity.class).putExtra("title", "服务"));
        assertTrue(shadowOf(webView(empty)).getLastLoadedUrl().startsWith(server.root() + "managed/#/f0f?token="));
        assertNotNull(shown(empty, R.id.tvHeaderTitle, "服务"));
        // The pay-end action is posted through ClassConcrete. Idling the main looper delivers it
        // before the check that the browser has finished.
        ClassConcrete.getInstance().postDataUpdate(CommonPushAction.ON_ORDER_PAY_END, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(empty.isFinishing());
    }

    @Test
    public void pageScriptReachesEachBridgeMethod() throws Exception {
        X5WebActivity page = articlePage("13900001302");
        // The bridge object the screen registered on the WebView under lztAppJs, the name a page's
        // script uses to reach it.
        LztAppJavaScript js = (LztAppJavaScript) shadowOf(webView(page)).getJavascriptInterface("lztAppJs");

        script(() -> {
            js.toast("页面提示");
            return null;
        });
        assertEquals("页面提示", ShadowToast.getTextOfLatestToast());
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        assertEquals(info.versionCode, (int) script(js::getVersionCode));
        // A missing versionName is expected to come back as an empty string, not null.
        assertEquals(info.versionName == null ? "" : info.versionName, script(js::getLztAppVersion));
        // True here because the user is signed in.
        assertTrue(script(js::checkLoginAndContinue));

        script(() -> {
            js.phoneCall("400-0000000");
            return null;
        });
        assertEquals("tel:400-0000000", shadowOf(app).getNextStartedActivity().getDataString());
        script(() -> {
            js.goCustomerService();
            return null;
        });
        Intent service = shadowOf(app).getNextStartedActivity();
        // The customer-service intent is expected to carry this exact INTENT_DATA value and an
        // empty CHAT_AUTO_SEND. callAskGuest, below, passes its argument through as CHAT_AUTO_SEND
        // instead.
        assertEquals(1575873858106L, service.getLongExtra("INTENT_DATA", 0));
        assertEquals("", service.getStringExtra("CHAT_AUTO_SEND"));
        script(() -> {
            js.callAskGuest("2001");
            return null;
        });
        assertEquals("2001", shadowOf(app).getNextStartedActivity().getStringExtra("CHAT_AUTO_SEND"));
        script(() -> {
            js.orderPay("2001", "99.5");
            return null;
        });
        Intent pay = shadowOf(app).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        // The order id, given as the string "2001", arrives as a long extra.
        assertEquals(2001L, pay.getLongExtra("orderId", 0));

        // A package with this name is installed so that mapGuide finds a map app to start. The
        // call passes longitude 113.337949 before latitude 23.141839, and the started URI is
        // expected to hold them as lat=23.141839 and then lon=113.337949.
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.autonavi.minimap";
        shadowOf(app.getPackageManager()).installPackage(maps);
        script(() -> {
            js.mapGuide("示例门店", 113.337949, 23.141839);
            return null;
        });
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().contains("&lat=23.141839&lon=113.337949"));
        script(() -> {
            js.newTab(server.root() + "managed/#/orderInfo?id=2001", "订单详情");
            return null;
        });
        Intent tab = shadowOf(app).getNextStartedActivity();
        assertEquals(X5WebActivity.class.getName(), tab.getComponent().getClassName());
        assertEquals(server.root() + "managed/#/orderInfo?id=2001", tab.getStringExtra("url"));
        assertEquals("订单详情", tab.getStringExtra("title"));

        // a picture the server serves, saved to the gallery
        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNk+A8AAQUBAScY42YAAAAASUVORK5CYII=");
        // The PNG bytes are uploaded as a multipart form to the file route with the token. The
        // answer's data string is the stored picture's address, which is what saveImage is given.
        RequestBody file = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "flower.png", RequestBody.create(MediaType.parse("image/png"), png)).build();
        String picture;
        try (okhttp3.Response response = new OkHttpClient().newCall(new Request.Builder()
                .url(server.root() + "api/file/fileUpload?token=" + user.login.get("token").getAsString()).post(file).build()).execute()) {
            picture = JsonParser.parseString(response.body().string()).getAsJsonObject().get("data").getAsString();
        }
        script(() -> {
            js.saveImage(picture);
            return null;
        });
        // String.valueOf turns a null toast text into "null", so polling before any toast has
        // shown does not throw.
        Wait.until("saved", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("保存成功:"));
        // The toast text after the 保存成功: prefix is the saved file's path, and that file must hold
        // exactly the uploaded bytes.
        assertArrayEquals(png, Files.readAllBytes(Paths.get(ShadowToast.getTextOfLatestToast().substring("保存成功:".length()))));
    }

    @Test
    public void articleMenuShowsAndSavesCollectAndLike() throws Exception {
        X5WebActivity page = articlePage("13900001303");
        // Article 11 is liked through the server before the menu opens, so its like icon should
        // start checked and its collect icon unchecked.
        JsonObject article = new JsonObject();
        article.addProperty("articleId", "11");
        user.call("api/articleFunc/like", article);
        // the article page links to another article, which the menu is about
        WebView web = webView(page);
        String url = server.root() + "managed/#/article24?articleId=11";
        // Loading article 11's URL and finishing that page makes the menu refer to article 11
        // rather than to the article first opened.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        page.findViewById(R.id.layoutRightBtnMore).performClick();
        View menu = shadowOf(app).getLatestPopupWindow().getContentView();
        CheckableImageView collect = menu.findViewById(R.id.imgCollect);
        CheckableImageView like = menu.findViewById(R.id.imgLike);
        // The icons' states load asynchronously after the popup shows, so the test waits for them.
        Wait.until("the article's state", like::isChecked);
        assertFalse(collect.isChecked());

        // a touch on an icon saves through its row
        touch(menu, collect);
        Wait.until("collected", collect::isChecked);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        touch(menu, like);
        Wait.until("like taken back", () -> !like.isChecked());
        assertEquals("已取消点赞", ShadowToast.getTextOfLatestToast());
        // After collect is turned on and the like taken back, the server should count one collect,
        // no like and one read for this user.
        JsonObject counts = user.call("api/accountSelf/checkInfoNumber", new JsonObject()).getAsJsonObject("data");
        assertEquals(1, counts.get("articleCollectCount").getAsInt());
        assertEquals(0, counts.get("articleLikeCount").getAsInt());
        assertEquals(1, counts.get("articleReadCount").getAsInt());
        // A click on the collect row toggles the same state as a touch on its icon, here turning
        // it back off.
        menu.findViewById(R.id.layoutMenuCollect).performClick();
        Wait.until("collect taken back", () -> !collect.isChecked());
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());

        // The open-in-browser row starts an ACTION_VIEW for the URL of the page the menu was
        // opened for.
        menu.findViewById(R.id.layoutMenuOpenBrow).performClick();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url, browser.getDataString());
    }

    @Test
    public void pageFileInputGetsThePickedFile() throws Exception {
        X5WebActivity page = articlePage("13900001304");
        WebView web = webView(page);
        // A one-element array lets the lambda store the Uri array the callback receives.
        Uri[][] given = new Uri[1][];
        // A true result tells the WebView that the screen handles the chooser. The screen then
        // starts a chooser intent for a result.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> given[0] = value, null));
        ShadowActivity.IntentForResult chooser = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(0x7b, chooser.requestCode);
        // The started intent is a chooser that wraps a GET_CONTENT intent in EXTRA_INTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Returning RESULT_OK with one picked Uri as the data must hand the callback exactly that
        // one Uri.
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new Uri[]{picked}, given[0]);
    }

    /** The day's cell in the month the calendar shows. */
    private static MenstDayView day(MenstActivity menst, int day) {
        // Child 0 of the month view is skipped, and every later child is cast to MenstDayView.
        // Only a visible cell counts, so a day number on a hidden cell is passed over, and a day
        // that is not found fails with an AssertionError.
        MenstCalendarlView month = ((MenstViewPager) menst.findViewById(R.id.viewPager)).getCurrCalendarlView();
        for (int i = 1; i < month.getChildCount(); i++) {
            MenstDayView cell = (MenstDayView) month.getChildAt(i);
            if (cell.getDay() == day && cell.getVisibility() == View.VISIBLE) {
                return cell;
            }
        }
        throw new AssertionError("no day " + day);
    }

    private static TreeSet<Integer> days(MenstActivity menst, MenstDayStat stat) {
        // Collects the visible days that have one state. Days of 0 or less are left out, and the
        // TreeSet keeps the rest sorted, so toString gives lists such as [1, 2, 3, 4, 5].
        MenstCalendarlView month = ((MenstViewPager) menst.findViewById(R.id.viewPager)).getCurrCalendarlView();
        TreeSet<Integer> found = new TreeSet<>();
        for (int i = 1; i < month.getChildCount(); i++) {
            MenstDayView cell = (MenstDayView) month.getChildAt(i);
            if (cell.getVisibility() == View.VISIBLE && cell.getDay() > 0 && cell.getMenstDayStat() == stat) {
                found.add(cell.getDay());
            }
        }
        return found;
    }

    /** The forecast five-day periods of a month, a cycle on from the last start. */
    private static Set<Integer> forecast(LocalDate lastStart, int cycle, YearMonth month) {
        // Starts step forward one cycle at a time, beginning one cycle after lastStart, until a
        // start falls after the month's end. Each start's five days count only where they fall
        // inside the month. For lastStart January 1, a 21-day cycle and February: January 22 adds
        // nothing, February 12 adds days 12 to 16, and March 5 ends the loop.
        Set<Integer> found = new TreeSet<>();
        for (LocalDate start = lastStart.plusDays(cycle); !start.isAfter(month.atEndOfMonth()); start = start.plusDays(cycle)) {
            for (int i = 0; i < 5; i++) {
                if (YearMonth.from(start.plusDays(i)).equals(month)) {
                    found.add(start.plusDays(i).getDayOfMonth());
                }
            }
        }
        return found;
    }

    private void showsMonth(MenstActivity menst, YearMonth month) throws InterruptedException {
        // Both the header text "M 月 YYYY" and the month view's period info must be present, so the
        // cells are read only after the month's data has loaded.
        Wait.until("month " + month, () -> shown(menst, R.id.tvMonth, month.getMonthValue() + " 月 " + month.getYear()) != null
                && ((MenstViewPager) menst.findViewById(R.id.viewPager)).getCurrCalendarlView().getMonthPeriodInfo() != null);
    }

    /** A finger's tap at the middle of the view, dispatched from the top of the laid-out popup as the system does. */
    private static void touch(View popup, View view) {
        // The popup is measured and laid out at 480 by 480 so that its children get sizes and
        // positions. The view's bounds are then moved into popup coordinates, and its centre gets
        // a down event and, 10 ms later, an up event. Idling the main looper runs the click that
        // Android posts on the up event.
        popup.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        popup.layout(0, 0, 480, 480);
        Rect at = new Rect(0, 0, view.getWidth(), view.getHeight());
        ((ViewGroup) popup).offsetDescendantRectToMyCoords(view, at);
        popup.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at.exactCenterX(), at.exactCenterY(), 0));
        popup.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, at.exactCenterX(), at.exactCenterY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on a rating bar at the share of its width that gives the level. */
    private static void rate(RatingBar bar, int level) {
        // The x position is the middle of the level's fifth of the width: for a 500-pixel bar,
        // level 3 gives 500 × 2.5 / 5 = 250. Only an up event is sent, at y 1.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bar.getWidth() * (level - 0.5f) / 5, 1, 0));
    }

    /** The progress dialogs the screen has shown, one for each of its requests that shows one. */
    private static List<Dialog> loading(Activity screen) {
        List<Dialog> found = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A dialog belongs to the screen when its context wraps that screen itself. It counts
            // as a progress dialog when it has a tvTip view.
            if (((ContextWrapper) dialog.getContext()).getBaseContext() == screen && dialog.findViewById(R.id.tvTip) != null) {
                found.add(dialog);
            }
        }
        return found;
    }

    /** Waits until the screen has shown more than the given progress dialogs and closed them all: its requests are answered. */
    private static void answered(Activity screen, int before) throws InterruptedException {
        // Requiring more dialogs than before makes the wait see the new request's dialog first;
        // otherwise closed dialogs from earlier requests would end the wait at once. With before
        // at 2, it waits until a third dialog has shown and all three are closed.
        Wait.until("answers", () -> loading(screen).size() > before && loading(screen).stream().noneMatch(Dialog::isShowing));
    }

    /** Taps a day of the month shown and waits for its detail. */
    private static void tapDay(MenstActivity menst, int day) throws InterruptedException {
        // Counts the screen's progress dialogs before the tap, so that answered waits for the one
        // the tap's request shows.
        int before = loading(menst).size();
        day(menst, day).performClick();
        answered(menst, before);
    }

    /** The message dialog showing, the latest first. */
    private static Dialog messageDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walks back from the newest shown dialog and returns the first one that is still showing
        // and has a content view; gives null when none is.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(R.id.content) != null) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** Taps the message dialog's ok button. */
    private static void ok() {
        // Throws a NullPointerException when no message dialog is showing.
        messageDialog().findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message() {
        Dialog dialog = messageDialog();
        // Returning an empty string when no dialog shows lets the waits compare text without a
        // null check.
        return dialog == null ? "" : ((TextView) dialog.findViewById(R.id.content)).getText().toString();
    }

    private static void pick(int setting, Activity screen, String item) {
        // Clicks the setting row, then clicks every item in the latest dialog's list that equals
        // the text, passing its position as both position and id.
        screen.findViewById(setting).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
            }
        }
    }

    @Test
    public void periodCalendarFromTheShopMenu() throws Exception {
        MainActivity main = signedIn("13900001305");
        // Tab 3 is touched and the tile is found by its 经期记录 text. The click goes to the text's
        // parent view.
        touchTab(main, 3);
        Wait.until("shop menu", () -> shown(main, R.id.text, "经期记录") != null);
        ((View) shown(main, R.id.text, "经期记录").getParent()).performClick();
        Intent tile = shadowOf(app).getNextStartedActivity();
        // The same intent is used again later to open the calendar once the settings are saved.
        assertEquals(app.getPackageName(), tile.getComponent().getPackageName());
        MenstActivity firstUse = open(MenstActivity.class, tile);

        // no settings yet: the first-use dialog leads to the settings screen, once
        Wait.until("first-use dialog", () -> message().equals("这是您第一次开始记录经期，请录入相关信息以便进行预测"));
        ok();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(MenstSettingActivity.class.getName(), settings.getComponent().getClassName());
        // Only one activity was started by the ok tap.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(firstUse.isFinishing());
        MenstSettingActivity setting = open(MenstSettingActivity.class, settings);
        answered(setting, 0);
        // Backing out before saving keeps the settings screen open and shows a message.
        setting.onBackPressed();
        assertFalse(setting.isFinishing());
        assertEquals("请先设置", message());
        // The dialog is dismissed directly, without its ok button.
        messageDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        // five days, a 21-day cycle, the last period from the first of last month
        YearMonth thisMonth = YearMonth.now();
        YearMonth lastMonth = thisMonth.minusMonths(1);
        pick(R.id.layoutSetting1, setting, "5天");
        pick(R.id.layoutSetting2, setting, "21天");
        setting.findViewById(R.id.layoutSetting3).performClick();
        Dialog date = ShadowDialog.getLatestDialog();
        ((DatePicker) date.findViewById(R.id.datePicker)).updateDate(lastMonth.getYear(), lastMonth.getMonthValue() - 1, 1);
        ((AlertDialog) date).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        setting.findViewById(R.id.btnOk).performClick();
        Wait.until("saved", () -> message().equals("设置成功"));
        ok();
        assertTrue(setting.isFinishing());

        // last month: recorded days 1-5, the ovulation day 8 in its period after them up to 12, forecast 22-26
        MenstActivity menst = open(MenstActivity.class, tile);
        // The calendar opens on this month; the left arrow then moves it back one month.
        showsMonth(menst, thisMonth);
        menst.findViewById(R.id.imgMonthLeft).performClick();
        showsMonth(menst, lastMonth);
        // the month before, added by that step and shown while swiping on, is laid out at the pager's width
        MenstViewPager pager = menst.findViewById(R.id.viewPager);
        // Idling 100 ms lets the pager lay out the page it added before the current one, which
        // must then be as wide as the pager.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(pager.getWidth(), pager.getMenstCalendarlView(pager.getCurrentItem() - 1).getWidth());
        assertEquals("[1, 2, 3, 4, 5]", days(menst, MenstDayStat.MENSES).toString());
        // headSet(22) keeps only days before 22, so the DANGER and OVULATION days of the cycle
        // forecast from day 22 are not compared.
        assertEquals("[8]", days(menst, MenstDayStat.DANGER).headSet(22).toString());
        assertEquals("[6, 7, 9, 10, 11, 12]", days(menst, MenstDayStat.OVULATION).headSet(22).toString());
        assertEquals("[22, 23, 24, 25, 26]", days(menst, MenstDayStat.FORECAST).toString());

        // a recorded day: its switch on, and flow and pain ratings that are saved
        RatingBar flow = menst.findViewById(R.id.ratingWater);
        RatingBar pain = menst.findViewById(R.id.ratingPain);
        Switch period = menst.findViewById(R.id.imgSwitch);
        // Day 2 is a recorded day, so its switch is on and both rating bars show.
        tapDay(menst, 2);
        assertTrue(period.isChecked() && flow.isShown() && pain.isShown());
        rate(flow, 3);
        rate(pain, 2);
        // Each rating is saved by one request. The wait counts served paths ending in
        // setMenstruationFlowAndPain until there are two.
        Wait.until("levels saved", () -> server.servedPaths().stream().filter(p -> p.endsWith("setMenstruationFlowAndPain")).count() == 2);
        // Tapping day 3 and then day 2 again shows that levels are loaded per day: 0 and 0 for day
        // 3, then 3 and 2 again for day 2.
        tapDay(menst, 3);
        Wait.until("day 3's levels", () -> flow.getStar() + pain.getStar() == 0);
        tapDay(menst, 2);
        Wait.until("day 2's levels", () -> flow.getStar() == 3 && pain.getStar() == 2);

        // day 18 switched on starts a period; day 20 switched off ends it the day before
        tapDay(menst, 18);
        // Day 18 is outside the recorded period, so its switch is off and the flow bar is hidden.
        assertFalse(period.isChecked() || flow.isShown());
        // Switching day 18 on is expected to mark five days, 18 to 22, which is the period length
        // that was set.
        period.performClick();
        Wait.until("period from day 18", () -> days(menst, MenstDayStat.MENSES).containsAll(Arrays.asList(18, 19, 20, 21, 22)));
        tapDay(menst, 20);
        assertTrue(period.isChecked());
        // Switching day 20 off is expected to end that period on day 19 and leave the first period
        // untouched.
        period.performClick();
        Wait.until("period ends on day 19", () -> days(menst, MenstDayStat.MENSES).toString().equals("[1, 2, 3, 4, 5, 18, 19]"));

        // next month lies ahead: a forecast day shows its state
        YearMonth nextMonth = thisMonth.plusMonths(1);
        // From last month, two right taps pass through this month to the next.
        menst.findViewById(R.id.imgMonthRight).performClick();
        showsMonth(menst, thisMonth);
        menst.findViewById(R.id.imgMonthRight).performClick();
        showsMonth(menst, nextMonth);
        // The expected forecast now counts from day 18 of last month with the 21-day cycle. If
        // last month is a January of a common year: January 18 + 21 is February 8, and February 8
        // + 21 is March 1, so March gives days 1 to 5 and 22 to 26.
        Set<Integer> forecast = forecast(lastMonth.atDay(18), 21, nextMonth);
        assertEquals(forecast, days(menst, MenstDayStat.FORECAST));
        // The earliest forecast day is tapped. For a forecast day the recording layout is hidden,
        // and the status text gives the estimated state.
        day(menst, forecast.iterator().next()).performClick();
        assertEquals(View.GONE, menst.findViewById(R.id.layoutSetting).getVisibility());
        assertNotNull(shown(menst, R.id.tvStatus, "推算当日处于月经期"));

        // a new 30-day cycle set from the header: the month shown reloads with it
        menst.findViewById(R.id.layoutRightBtnMore).performClick();
        MenstSettingActivity change = open(MenstSettingActivity.class, shadowOf(app).getNextStartedActivity());
        answered(change, 0);
        ok();
        pick(R.id.layoutSetting2, change, "30天");
        change.findViewById(R.id.btnOk).performClick();
        // The expected forecast is computed from the first of last month, the date entered on the
        // settings screen, not from the day-18 start recorded on the calendar.
        Wait.until("new forecast", () -> days(menst, MenstDayStat.FORECAST).equals(forecast(lastMonth.atDay(1), 30, nextMonth)));
    }
}
