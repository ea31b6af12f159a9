/*
 * Turns an IntentBean destination into an Android Intent and launches it, choosing between a host
 * activity, a RePlugin plugin activity, a detour through LoadingDialogActivity, or a URL view.
 * getAppIntent does the resolution and returns an AppIntent that bundles the intent with a plugin
 * flag and an animation flag. turnToActivity launches that result, through RePlugin for plugin
 * intents and through the context otherwise; the overload without a context uses the top Activity
 * tracked by ClassConcrete. getRemoteIntent and getAutoIntent build intents for callers that start
 * them themselves, sending plugin targets to the loading page with the jump and params JSON as
 * extras. checkInstall follows nested jump beans to the innermost one to decide whether its
 * package can be opened.
 */
package com.fenritec.app.manger;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenritec.app.App;
import com.fenritec.app.R;
import com.fenritec.app.activity.LoadingDialogActivity;
import com.fenritec.app.activity.PluginFragmentActivity;
import com.fenritec.app.base.ActivityToolBase;
import com.fenritec.app.bean.AppIntent;
import com.fenritec.app.utils.ToastUtil;
import com.fenritec.app.utils.UrlUtil;
import com.fenritec.appremote.bean.IntentBean;
import com.fenritec.appremote.bean.IntentJumpBean;
import com.fenritec.appremote.intf.IActivityTool;
import com.fenritec.lib.base.ClassConcrete;
import com.qihoo360.replugin.RePlugin;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 页面跳转管理工具
 */
public abstract class ActivityToolRemote extends ActivityToolBase implements IActivityTool {

    /**
     * Starts whatever getAppIntent resolves from the given context; a null AppIntent, or one whose
     * intent is null, shows an invalid-jump toast and launches nothing.
     */
    public void turnToActivity(Context context, IntentBean intentBean) {

        AppIntent appIntent = getAppIntent(intentBean);

        if (appIntent != null && appIntent.intent != null) {

            // Plugin intents carry a component name built by RePlugin, so they are started through
            // RePlugin.startActivity rather than context.startActivity.
            if (appIntent.isPlugInIntent) {
                RePlugin.startActivity(context, appIntent.intent);
            } else {
                context.startActivity(appIntent.intent);
                // shouldShowAnim is false only when the target is the loading page; an Activity
                // context then uses R.anim.sign_standend for both the enter and exit transition,
                // while a non-Activity context keeps the default transition.
                if (!appIntent.shouldShowAnim && context instanceof Activity) {
                    ((Activity) context).overridePendingTransition(R.anim.sign_standend, R.anim.sign_standend);
                }
            }
        } else {
            ToastUtil.show("无效的跳转");
        }

    }

    @Override
    public void turnToActivity(IntentBean intentBean) {
        // The launch context is the topmost Activity known to ClassConcrete; with none, the method
        // toasts and returns without resolving the bean.
        Activity curActivity = ClassConcrete.getInstance().topClass(Activity.class);
        if (curActivity == null) {
            ToastUtil.show("跳转失效");
            return;
        }
        turnToActivity(curActivity, intentBean);
    }

    /**
     * Recurses through getInner until it reaches a bean with no inner target, then checks only
     * that bean: true if its package is the host's own package, otherwise whether RePlugin reports
     * it as an installed plugin. A null bean gives false.
     */
    private boolean checkInstall(IntentJumpBean intent) {

        if (intent == null) return false;
        IntentJumpBean inner = intent.getInner();
        if (inner != null) {
            return checkInstall(inner);
        }

        if (TextUtils.equals(App.getInstance().getPackageName(), intent.getPackageName())) {
            return true;
        }

        return RePlugin.isPluginInstalled(intent.getPackageName());
    }

    /**
     * 生成远程页面跳转Intent
     *
     * @param intentBean 目的地
     * @return 跳转到加载页的Intent
     */
    public Intent getRemoteIntent(IntentBean intentBean) {
        // Always targets LoadingDialogActivity in the host and passes id, the jump JSON and the
        // params JSON, leaving the real resolution to that page.
        ComponentName componentName = new ComponentName(App.getInstance(), LoadingDialogActivity.class);
        Intent result = new Intent();
        result.setComponent(componentName);
        result.putExtra("id", intentBean.id);
        result.putExtra("jump", intentBean.getJumpJson());
        result.putExtra("params", intentBean.getParamsJson());
        return result;
    }

    /**
     * 根据传入的参数如果是远程跳转就使用{@link #getRemoteIntent(IntentBean)} 规则,内部跳转使用{@link #getAppIntent(IntentBean)}得到的Intent
     */
    public Intent getAutoIntent(IntentBean intentBean) {
        // Plugin targets are swapped for the loading-page intent from getRemoteIntent; every other
        // target returns getAppIntent's intent unchanged, which can be null when neither
        // resolution branch produces one.
        AppIntent appIntent = getAppIntent(intentBean);
        if (appIntent.isPlugInIntent) {
            return getRemoteIntent(intentBean);
        } else {
            return appIntent.intent;
        }
    }

    /**
     * 解析跳转目标，生成对应的Intent及跳转方式
     *
     * @param intentBean 目的地
     * @return 跳转信息，intentBean或其jump为空时返回null
     */
    public AppIntent getAppIntent(IntentBean intentBean) {
        // Defaults are non-plugin and animated; realIntent stays null when the jump has neither a
        // package/class pair nor a scheme, so the caller receives an AppIntent with a null intent.
        boolean isPlugInIntent = false;
        boolean shouldShowAnim = true;
        Intent realIntent = null;
        if (intentBean == null) return null;
        IntentJumpBean intent = intentBean.jump;

        if (intent == null) {
            return null;
        }

        /**针对其他app的页面跳转 */
        {
            // A package and class pair takes precedence over the scheme; the scheme branch is only
            // reached when either name is empty.
            if (!TextUtils.isEmpty(intent.getPackageName()) && !TextUtils.isEmpty(intent.getClassName())) {
                ComponentName componentName = null;
                // If the current thread's context class loader can load the class, the target is
                // addressed directly by package and class name; a load failure is logged and
                // leaves componentName null.
                try {
                    ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
                    Class<?> originActivityClass = classLoader.loadClass(intent.getClassName());
                    if (originActivityClass != null) {
                        componentName = new ComponentName(intent.getPackageName(), intent.getClassName());
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }

                //经加载页中转时，jump和params交给加载页处理
                boolean toLoadingPage;
                // Class not loadable: a package that is not an installed plugin is routed to the
                // loading page, while an installed plugin gets a RePlugin component name and the
                // plugin flag.
                if (componentName == null) {
                    if (!RePlugin.isPluginInstalled(intent.getPackageName())) {
                        toLoadingPage = true;
                        componentName = new ComponentName(App.getInstance(), LoadingDialogActivity.class);
                    } else {
                        toLoadingPage = false;
                        isPlugInIntent = true;
                        componentName = RePlugin.createComponentName(intent.getPackageName(), intent.getClassName());
                    }
                } else {
                    toLoadingPage = false;
                }

                // PluginFragmentActivity is a host class, so it usually loads; it is still sent to
                // the loading page when checkInstall finds the innermost target neither in the
                // host nor among installed plugins.
                if (TextUtils.equals(intent.getClassName(), PluginFragmentActivity.class.getName())
                        && !checkInstall(intentBean.jump)) {
                    componentName = new ComponentName(App.getInstance(), LoadingDialogActivity.class);
                    toLoadingPage = true;
                }
                // Only direct jumps animate; the loading page suppresses the transition in
                // turnToActivity.
                shouldShowAnim = !toLoadingPage;

                if (componentName != null) {

                    realIntent = new Intent();

                    realIntent.setComponent(componentName);

                    // The id extra is set for both the direct and the loading-page case.
                    realIntent.putExtra("id", intentBean.id);

                    // The loading page receives jump and params as JSON to resolve itself; a
                    // direct target instead gets each params entry as a separate string extra,
                    // e.g. params {a=1} becomes extra "a" = "1".
                    if (toLoadingPage) {
                        realIntent.putExtra("jump", intentBean.getJumpJson());
                        realIntent.putExtra("params", intentBean.getParamsJson());
                    } else if (intentBean.params != null && !intentBean.params.isEmpty()) {
                        Set<String> keys = intentBean.params.keySet();
                        for (String key : keys) {
                            realIntent.putExtra(key, intentBean.params.get(key));
                        }
                    }

                    //转换为宿主可以直接跳转的Intent
                    Map<String, String> fragmentParams = new HashMap<>();
                    // When the jump has an inner target, its package and class names are turned
                    // into extras by PluginFragmentActivity.buildFragmentActivityParams and copied
                    // onto the intent.
                    IntentJumpBean fragmentTarget = intent.getInner();
                    if (fragmentTarget != null) {
                        fragmentParams.putAll(PluginFragmentActivity.buildFragmentActivityParams(
                                fragmentTarget.getPackageName(), fragmentTarget.getClassName()));
                    }
                    if (fragmentParams != null && !fragmentParams.isEmpty()) {
                        Set<String> keys = fragmentParams.keySet();
                        for (String key : keys) {
                            realIntent.putExtra(key, fragmentParams.get(key));
                        }
                    }


                    //params页面参数
                    realIntent.putExtra("params", intentBean.getParamsJson());
                }
            } else if (!TextUtils.isEmpty(intent.getScheme())) {
                //处理URL
                if (intent.getScheme().contains("/goto?")) {
                    // A scheme containing "/goto?" is an in-app link: its id, jump (an
                    // IntentJumpBean as JSON) and params (a string map as JSON) are read from the
                    // query and rebuilt into a new IntentBean, which is resolved recursively;
                    // without a jump parameter realIntent stays null.
                    Map<String, String> params = UrlUtil.URLRequest(intent.getScheme());
                    String id = params.get("id");
                    String jump = params.get("jump");
                    String paramsJson = params.get("params");
                    if (!TextUtils.isEmpty(jump)) {
                        Gson gson = new Gson();
                        IntentJumpBean intentJumpBean = gson.fromJson(jump, IntentJumpBean.class);

                        Map<String, String> pp = null;
                        if (!TextUtils.isEmpty(paramsJson)) {
                            pp = gson.fromJson(paramsJson, new TypeToken<Map<String, String>>() {
                            }.getType());
                        }
                        // The recursive call resolves only the parsed package and class; its
                        // shouldShowAnim is not copied back, so this path keeps the default of
                        // true.
                        IntentBean intentB = new IntentBean(intentJumpBean.getPackageName(), intentJumpBean.getClassName(), pp);
                        intentB.id = id;
                        AppIntent appIntent = getAppIntent(intentB);
                        realIntent = appIntent.intent;
                        isPlugInIntent = appIntent.isPlugInIntent;
                    }
                } else {
                    // Any other scheme becomes an ACTION_VIEW intent on the parsed URI, leaving
                    // the choice of handler to the system.
                    realIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getScheme()));
                }
            }
        }
        // One AppIntent is built for every path that passed the null checks, even when realIntent
        // is still null.
        AppIntent result = new AppIntent();
        result.intent = realIntent;
        result.isPlugInIntent = isPlugInIntent;
        result.shouldShowAnim = shouldShowAnim;
        return result;
    }

}
