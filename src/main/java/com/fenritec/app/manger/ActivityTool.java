package com.fenritec.app.manger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.fenritec.app.App;
import com.fenritec.app.activity.CategoryGoodListActivity;
import com.fenritec.app.activity.LoginActivity;
import com.fenritec.app.api.ApiService;
import com.fenritec.app.base.base.BaseMapBean;
import com.fenritec.app.bean.GoodCategoryBean;
import com.fenritec.app.chat.ChatActivity26;
import com.fenritec.app.conf.AppVarProvider;
import com.fenritec.app.conf.Constant;
import com.fenritec.app.network.NetBaseCallBack;
import com.fenritec.app.network.NetObserver;
import com.fenritec.app.network.RetrofitClient;
import com.fenritec.appremote.bean.IntentBean;
import com.fenritec.cim.conf.CIMConversationType;
import com.fenritec.lib.base.ClassConcrete;

import io.reactivex.Observable;

/**
 * The app's page jumps (the target of IActivityTool): each goto opens its screen, web pages in
 * X5WebActivity.
 */
public class ActivityTool extends ActivityToolRemote {
    /**
     * Created eagerly; every caller shares this one instance.
     */
    private static final ActivityTool INSTANCE = new ActivityTool();

    public static ActivityTool getInstance() {
        return INSTANCE;
    }

    @Override
    public void gotoLoginActivity() {
        // No context here: the jump starts from the application context.
        turnToActivity(new IntentBean(App.getInstance(), LoginActivity.class));
    }

    @Override
    public void gotoMyProfileActivity() {
        // Named by a string, so renaming MyProfileActivity breaks this without a compile error.
        turnToActivity(new IntentBean(App.getInstance(), "com.fenritec.app.activity.MyProfileActivity"));
    }

    @Override
    public void gotoWebActivity(String url, String title) {
        // This method takes the URL first, getX5WebActivity the title first.
        turnToActivity(AppVarProvider.getInstance().getX5WebActivity(title, url));
    }

    public void gotoWebActivity(Context context, String title, String url) {
        turnToActivity(context, AppVarProvider.getInstance().getX5WebActivity(title, url));
    }

    /** Opens an H5 page of the app; its callers pass the title first, then the page's path. */
    @Override
    public void gotoAppWebActivity(String title, String path) {
        // The path is turned into a full H5 URL before opening.
        gotoWebActivity(Constant.getH5RootUrl(path), title);
    }

    /** Opens the address screen, which saves the address itself; true, so the caller reads the user again. */
    @Override
    public boolean gotoEditMyAddressActivity() {
        turnToActivity(new IntentBean(App.getInstance(), "com.fenritec.app.activity.EditMyAddressActivity"));
        // Always true; the screen saves the address itself.
        return true;
    }

    @Override
    public void gotoCustomerService() {
        gotoCustomerService(null);
    }

    /** Opens the chat with customer service; content, when given, is sent as the first message. */
    @Override
    public void gotoCustomerService(String content) {
        gotoChat(AppVarProvider.getInstance().getCoutmerChatId(), "APP客服", "", content);
    }

    private void gotoChat(Long chatId, String name, String headImage, String autoSend) {
        // The top Activity keeps the chat in the current task; from the application context
        // startActivity needs FLAG_ACTIVITY_NEW_TASK or it throws.
        Activity activity = ClassConcrete.getInstance().topClass(Activity.class);
        Context context = activity != null ? activity : App.getInstance();
        Intent intent = ChatActivity26.navToChatIntent(context, chatId, name, "", headImage,
                CIMConversationType.C2C.value(), autoSend == null ? "" : autoSend);
        // When navToChatIntent returns null nothing opens.
        if (intent != null) {
            if (activity == null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /** Asks the server for the tracking page of the order and opens it. */
    @Override
    public void gotoExpressNumberDetail(Long orderId, String shipmentId) {
        Observable observable = RetrofitClient.api(App.getInstance()).create(ApiService.class).getExpressQuery(orderId);
        new NetObserver(App.getInstance(), observable, new NetBaseCallBack() {
            @Override
            public void onNetSuccess(Observable method, Object response) {
                // The reply's data is the URL of the tracking page.
                gotoWebActivity(((BaseMapBean<String>) response).data, "物流详情");
            }

            @Override
            public void onNetError(Observable method, Throwable ex) {
            }
        }).startRequest();
    }

    @Override
    public void gotoPermissionSetting() {
        gotoPermissionSetting(App.getInstance());
    }

    public void gotoPermissionSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void gotoNotificationSetting(Activity activity) {
        // The notification settings screen exists from Android 8.0 (O); older versions get the app
        // details screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName()));
        } else {
            gotoPermissionSetting(activity);
        }
    }

    @Override
    public void gotoGoodInfoActivity(String goodId) {
        // Opened with an empty title.
        gotoWebActivity(AppVarProvider.getInstance().getGoodInfoUrl(goodId), "");
    }

    /** The goods page (H5) of the goods id, started from the context given. */
    public void gotoGoodInfoActivity(Context context, String goodId) {
        turnToActivityFrom(context, AppVarProvider.getInstance().getX5WebActivity("",
                AppVarProvider.getInstance().getGoodInfoUrl(goodId)));
    }

    /** The article page (H5) of the article id. */
    public void gotoArticleInfoActivity(Context context, int articleId) {
        turnToActivityFrom(context, AppVarProvider.getInstance().getX5WebActivity("",
                AppVarProvider.getInstance().getArticleInfoUrl(String.valueOf(articleId))));
    }

    /** The success-case page of the case id. */
    public void gotoCaseInfoActivity(Context context, String caseId) {
        turnToActivityFrom(context, AppVarProvider.getInstance().getCaseIntentBean(caseId));
    }

    /**
     * The goods of one category: CategoryGoodListActivity gets the category as "data" and its id
     * as "id" (a null category opens it with neither, and it closes with a toast).
     */
    public void gotoCategoryGoodListActivity(Context context, GoodCategoryBean category) {
        Activity activity = ClassConcrete.getInstance().topClass(Activity.class);
        // The caller's context first, then the top Activity, then the application.
        Context from = context != null ? context : activity != null ? activity : App.getInstance();
        Intent intent = new Intent(from, CategoryGoodListActivity.class);
        if (category != null) {
            intent.putExtra("data", category);
            intent.putExtra("id", String.valueOf(category.getId()));
        }
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }

    /** turnToActivity from the context given, or from the top Activity when there is none. */
    private void turnToActivityFrom(Context context, IntentBean intentBean) {
        if (context == null) {
            turnToActivity(intentBean);
        } else {
            turnToActivity(context, intentBean);
        }
    }

    @Override
    public void gotoC2CChatActivity(String userId, String userName, String userIconUrl) {
        // Long.valueOf throws NumberFormatException when userId is not a number.
        gotoChat(Long.valueOf(userId), userName, userIconUrl, "");
    }
}
