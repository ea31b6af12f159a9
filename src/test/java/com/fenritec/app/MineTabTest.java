/*
 * Drives the mine tab of the main screen under Robolectric, with a newly signed-in account for
 * each test, and checks profile edits, avatar upload, the friend verification setting, address
 * choice, feedback and system message paging. Each test starts from the inherited mineTab, opens
 * screens by clicking views and catches the started activity with next or the activity shadow.
 * Server work finishes asynchronously, so every check polls with Wait.until. Outcomes are checked
 * on screen through shown, and on the server through server.servedPaths and user.call.
 */
package com.fenritec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenritec.app.activity.CategoryGoodListActivity;
import com.fenritec.app.activity.EditMyAddressActivity;
import com.fenritec.app.activity.MyProfileActivity;
import com.fenritec.app.activity.SuggestActivity;
import com.fenritec.app.activity.SystemMessageListActivity;
import com.fenritec.app.manger.AppDataManger;
import com.fenritec.cim.Peer;
import com.fenritec.cim.imcore.CimClientManager;
import com.fenritec.lib.Utils;
import com.fenritec.plugin_baseui.MultiLineInputActivity;
import com.fenritec.plugin_baseui.SingleLineInputActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

/** The mine tab's account entries, signed in, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest extends ScreenTest {
    /**
     * Image bytes that pickImage writes to a cache file and returns as the user's picked picture.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    /**
     * Opens the profile from the mine tab's nickname and returns only after getUserInfo was served
     * and the nickname is displayed, so callers start on loaded fields.
     */
    private MyProfileActivity profile(MainActivity activity) throws Exception {
        activity.findViewById(R.id.tvNiceName0).performClick();
        MyProfileActivity profile = next(MyProfileActivity.class);
        Wait.until("the user's profile", () -> server.servedPaths().contains("/api/account/getUserInfo")
                && shown(profile, R.id.tvNiceName, user.nickname()) != null);
        return profile;
    }

    /**
     * Matches the String form of each entry in the latest AlertDialog's list; an entry not present
     * fails the test with its text.
     */
    private static void pick(String item) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (item.equals(String.valueOf(list.getItemAtPosition(i)))) {
                list.performItemClick(null, i, i);
                // Idling the main looper runs the click listener before pick returns, so the
                // caller's next wait sees its effects.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    /** Types into a text input screen started for a result, presses its button, and hands the result back. */
    private static void input(Activity profile, Class<? extends Activity> type, String text) {
        // Consumes the next for-result start, which is the one the preceding click made; the
        // assert fails if a different screen opened.
        Intent started = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), started.getComponent().getClassName());
        // Built from the captured intent itself, so any extras the profile passed reach the input
        // screen.
        Activity input = org.robolectric.Robolectric.buildActivity(type, started).setup().get();
        ((EditText) input.findViewById(R.id.editInput)).setText(text);
        input.findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // An empty entry keeps the screen open with a prompt dialog and sets no result, so nothing
        // is handed back; a later click starts a fresh input screen.
        if (text.isEmpty()) {
            assertEquals("请输入内容", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString());
            ((EditText) input.findViewById(R.id.editInput)).setText("x");
            return;
        }
        // A finishing screen has set its result, which receiveResult then delivers to the
        // profile's onActivityResult with its code and intent.
        assertTrue(input.isFinishing());
        shadowOf(profile).receiveResult(started, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
    }

    /** Answers the system picker with an image file, as a user picks one. */
    private void pickImage(Activity activity) throws Exception {
        // The picker intent is not inspected: whatever was last started for a result gets the
        // image.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        File image = new File(app.getCacheDir(), "picked.png");
        Files.write(image.toPath(), PNG);
        // The answer carries a file Uri in its data, as a gallery pick does.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
    }

    @Test
    public void profileEditsAreSavedAndReachTheMineTab() throws Exception {
        // Each test uses its own account number, so saved nicknames, settings and unread counts do
        // not carry over between tests.
        MainActivity activity = mineTab("13900000201");
        MyProfileActivity profile = profile(activity);

        profile.findViewById(R.id.layoutNiceName).performClick();
        // The empty entry goes first to exercise the prompt path, then the name is entered through
        // a second, new input screen.
        input(profile, SingleLineInputActivity.class, "");
        profile.findViewById(R.id.layoutNiceName).performClick();
        input(profile, SingleLineInputActivity.class, "小美");
        // Both screens must show the new name: the mine tab refreshes from the saved user, not
        // only the profile.
        Wait.until("nickname", () -> shown(profile, R.id.tvNiceName, "小美") != null
                && shown(activity, R.id.tvNiceName0, "小美") != null);

        profile.findViewById(R.id.layoutDesc).performClick();
        input(profile, MultiLineInputActivity.class, "喜欢护肤");
        Wait.until("description", () -> shown(profile, R.id.tvDesc, "喜欢护肤") != null);

        profile.findViewById(R.id.layoutSex).performClick();
        pick("女");
        Wait.until("sex", () -> shown(profile, R.id.tvSex, "女") != null);

        // DatePicker months start at zero, so month index 4 must appear as 05 in the year-month
        // text the profile shows.
        profile.findViewById(R.id.layoutDay).performClick();
        Dialog date = ShadowDialog.getLatestDialog();
        ((DatePicker) date.findViewById(R.id.datePicker)).updateDate(1990, 4, 20);
        ((AlertDialog) date).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until("birthday", () -> shown(profile, R.id.tvBirthday, "1990-05") != null);

        profile.findViewById(R.id.layoutJob).performClick();
        // The occupation list is fetched from the server, so pick waits until a dialog with a list
        // view exists.
        Wait.until("occupations", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        pick("工程师");
        Wait.until("occupation", () -> shown(profile, R.id.tvJob, "工程师") != null);
        // The locally cached user info carries the new name too, not only the views.
        assertEquals("小美", AppDataManger.getInstance().getUserInfo().getNickname());
    }

    @Test
    public void aPickedAvatarIsUploadedAndBecomesTheHeadImage() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MyProfileActivity profile = profile(mineTab("13900000202"));
        profile.findViewById(R.id.layoutHeadImage).performClick();
        pickImage(profile);
        // The head image becomes a URL under the server's files/ path once the upload's stored
        // location is saved.
        Wait.until("new head image", () -> AppDataManger.getInstance().getUserInfo().getHeadimage().startsWith(server.root() + "files/"));
        // A separate OkHttp client fetches that URL, proving the uploaded file is actually served
        // with a non-empty body.
        okhttp3.Response image = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(AppDataManger.getInstance().getUserInfo().getHeadimage()).build()).execute();
        assertTrue(image.isSuccessful() && image.body().bytes().length > 0);
    }

    @Test
    public void friendVerificationIsReadAndSaved() throws Exception {
        MainActivity activity = mineTab("13900000203");
        // with the chat not signed in, the profile signs it in first and then reads the setting
        CimClientManager.getInstance().logoutAll();
        MyProfileActivity profile = profile(activity);
        // The setting read for a new account shows allow-all before any change.
        Wait.until("verification", () -> shown(profile, R.id.tvFriendWay, app.getString(R.string.friend_allow_all)) != null);
        profile.findViewById(R.id.layoutFriendWay).performClick();
        pick(app.getString(R.string.friend_need_confirm));
        Wait.until("saved", () -> shown(profile, R.id.tvFriendWay, app.getString(R.string.friend_need_confirm)) != null);
        JsonObject platform = new JsonObject();
        platform.addProperty("platform", 1);
        // Read back from the server with platform 1, independent of what the screen shows; 1 is
        // the value stored for need-confirm here.
        assertEquals(1, user.call("api/chat26/getRsUserChatInfo", platform).getAsJsonObject("data").get("verification").getAsInt());
    }

    @Test
    public void addressIsChosenLevelByLevelAndShownOnTheProfile() throws Exception {
        MyProfileActivity profile = profile(mineTab("13900000204"));
        profile.findViewById(R.id.layoutAddress).performClick();
        Activity address = next(EditMyAddressActivity.class);
        ListView list = address.findViewById(R.id.listView);
        // Levels must be clicked in order: each click replaces the list with the next level,
        // loaded asynchronously, so each name is awaited before its click.
        for (String level : new String[]{"广东省", "深圳市", "南山区"}) {
            Wait.until(level, () -> list.getAdapter() != null && list.getCount() > 0
                    && indexOf(list, level) >= 0);
            // The index is looked up again after the wait, since the list only now holds the
            // awaited level.
            list.performItemClick(null, indexOf(list, level), 0);
        }
        // After the district, the latest dialog is the one asking for the street detail.
        Dialog detail = ShadowDialog.getLatestDialog();
        ((EditText) detail.findViewById(R.id.edtInput)).setText("科技园一号");
        detail.findViewById(R.id.ok).performClick();
        // The address screen finishes once the save succeeds.
        Wait.until("saved", address::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // back on the profile, it reads the user again
        returnTo(profile, address);
        // The profile joins province, city, district and detail with no separator.
        Wait.until("address", () -> shown(profile, R.id.tvMyAddr, "广东省深圳市南山区科技园一号") != null);
    }

    /**
     * Compares items with equals, so only String entries can match, unlike pick which uses
     * String.valueOf; returns -1 when absent.
     */
    private static int indexOf(ListView list, String text) {
        for (int i = 0; i < list.getCount(); i++) {
            if (text.equals(list.getItemAtPosition(i))) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void feedbackSendsTextContactAndPicture() throws Exception {
        MainActivity activity = mineTab("13900000205");
        activity.findViewById(R.id.layoutSuggest).performClick();
        Activity suggest = next(SuggestActivity.class);
        // Submitting with empty content only shows the prompt toast.
        suggest.findViewById(R.id.tvTitleRight).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        suggest.findViewById(R.id.tvImage).performClick();
        pickImage(suggest);
        ((TextView) suggest.findViewById(R.id.tvContent)).setText("希望多一些护肤课程");
        ((TextView) suggest.findViewById(R.id.tvContact)).setText("13900000205");
        suggest.findViewById(R.id.tvTitleRight).performClick();
        // The success dialog is recognised by its content text, since other dialogs may be latest
        // while the request runs.
        Wait.until("the server's answer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.content) != null
                && "感谢您的反馈，我们会尽快处理".contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText()));
        // The first upload precedes the last submit, so the picture was uploaded before the
        // feedback that refers to it.
        assertTrue(server.servedPaths().indexOf("/api/file/fileUpload") < server.servedPaths().lastIndexOf("/api/suggestionSelf/submit"));

        // the account signed in on another phone: the picture is refused each time, and the screen is not left blocked
        activity.findViewById(R.id.layoutSuggest).performClick();
        Activity again = next(SuggestActivity.class);
        again.findViewById(R.id.tvImage).performClick();
        pickImage(again);
        ((TextView) again.findViewById(R.id.tvContent)).setText("希望多一些护肤课程");
        // Signing the same account in through Peer makes the server refuse this session's upload.
        Peer.signIn(server.root(), "13900000205", Utils.getAppMD5("secret"));
        again.findViewById(R.id.tvTitleRight).performClick();
        Wait.until("upload given up", () -> "上传图片失败".equals(ShadowToast.getTextOfLatestToast()));
        // No progress dialog is left showing after the failure toast.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void systemMessagesArePagedAndACardOpensItsPage() throws Exception {
        MainActivity activity = mineTab("13900000206");
        // The badge counts the account's twelve unread system messages.
        Wait.until("unread badge", () -> shown(activity, R.id.tabUnread, "12") != null);
        activity.findViewById(R.id.imgSysMsg).performClick();
        Activity messages = next(SystemMessageListActivity.class);
        RecyclerView list = messages.findViewById(R.id.recyclerView);
        // Messages arrive newest first, numbered down from 12, and the first page stops before
        // message 2.
        Wait.until("first page", () -> shown(messages, R.id.tvTitle, "系统通知 第12条") != null);
        assertEquals(null, shown(messages, R.id.tvTitle, "系统通知 第2条"));
        list.scrollToPosition(9);
        // Each poll scrolls to the current last row, which triggers loading the next page until
        // message 1 appears.
        Wait.until("second page", () -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return shown(messages, R.id.tvTitle, "系统通知 第1条") != null;
        });

        // rowOf climbs from the title view to its row, whose click area opens the card's target
        // page.
        rowOf(shown(messages, R.id.tvTitle, "系统通知 第1条")).findViewById(R.id.layoutClick).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(CategoryGoodListActivity.class.getName(), page.getComponent().getClassName());
        // The card for message 1 opens the goods list with id "1".
        assertEquals("1", page.getStringExtra("id"));
        Wait.until("read", () -> server.servedPaths().contains("/api/messageFunc/postRead"));
        // The unread count is checked on the server after postRead was sent, not on the badge.
        assertEquals(0, user.call("api/accountSelf/checkInfoNumber", new JsonObject()).getAsJsonObject("data").get("unReadMsgCount").getAsInt());
    }
}
