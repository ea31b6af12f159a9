/*
 * Supplies the app's configuration to the remote module through IAppVarProvider: server roots, web
 * page URLs and IntentBean navigation targets. URLs built through Constant first pass through
 * serverRoot, which can move them to another host, and then through getUrlPingSignToken, which
 * adds the login token, the user id, a random number and its encoded signature. The
 * getIntentComment overloads turn a page description into a native activity, an in-app scheme, a
 * web page or the home scheme. One shared instance comes from getInstance, and it also caches the
 * case list scheme intent.
 */
package com.fenritec.app.conf;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.fenritec.app.App;
import com.fenritec.app.manger.AppDataManger;
import com.fenritec.app.network.NetWorkHelper;
import com.fenritec.app.utils.Utils;
import com.fenritec.appremote.bean.IntentBean;
import com.fenritec.appremote.bean.IntentJumpBean;
import com.fenritec.appremote.bean.JumpPageInfoBean;
import com.fenritec.appremote.bean.PageTypeInfoBean;
import com.fenritec.appremote.intf.IAppVarProvider;
import com.fenritec.web.X5WebActivity;

import java.util.HashMap;
import java.util.Map;

public class AppVarProvider implements IAppVarProvider {
    private static AppVarProvider mInstance;

    /**
     * Created lazily on the first call; the second null check inside the lock stops two threads
     * that both saw null from each building an instance.
     */
    public static AppVarProvider getInstance() {
        if (null == mInstance) {
            synchronized (AppVarProvider.class) {
                if (null == mInstance) {
                    mInstance = new AppVarProvider();
                }
            }
        }
        return mInstance;
    }

    /**
     * The setting "app.server.root" (a system property, e.g. http://127.0.0.1:8080/) points every
     * root of the app at that server, keeping the root's path; unset, a root stays as it is.
     */
    public static String serverRoot(String root) {
        String server = System.getProperty("app.server.root");
        return server == null || server.isEmpty() ? root : root.replaceFirst("^[a-z]+://[^/]+/", server);
    }

    @Override
    public String getApiRoot() {
        return serverRoot("https://app.example/");
    }

    @Override
    public String getCimRoot() {
        return serverRoot("http://chat.example:8680/");
    }

    @Override
    public String getH5Root() {
        return serverRoot("https://app.example/managed/");
    }

    @Override
    public String getWxId() {
        return "WX_APP_ID_PLACEHOLDER";
    }

    @Override
    public String getWebDefUrl() {
        // The URL is signed at call time with the current token and a fresh random number, so
        // repeated calls can return different strings.
        return Constant.getH5RootUrl("#/f0f");
    }

    @Override
    public String getWebDefParlorUrl() {
        return Constant.getH5RootUrl("#/beautySalon2");
    }

    @Override
    public String getUrlPingSignToken(String url) {
        // A null url becomes empty, and checkUrlKeyAndAppend skips an empty buffer, so the result
        // is then an empty string with no parameters.
        if (url == null) {
            url = "";
        }
        StringBuilder sb = new StringBuilder(url);
        // The order matters: the first key added opens the query with "?" and later keys use "&".
        // For example, "…/#/f0f" becomes "…/#/f0f?token=…&userId=…&_random=…&_sign=…".
        checkUrlKeyAndAppend(sb, "token", AppDataManger.getInstance().getToken());
        checkUrlKeyAndAppend(sb, "userId", AppDataManger.getInstance().getUserID());
        int ran = Utils.randomNum(6);
        checkUrlKeyAndAppend(sb, "_random", ran + "");
        // The signature is computed from the same ran that was written as _random, so the two
        // values must come from one draw.
        checkUrlKeyAndAppend(sb, "_sign", NetWorkHelper.getInstance().encode(ran));
        return sb.toString();
    }


    /**
     * 检查url的key/value是否存在,不存在则追加,用于进行Url的签名验证/登录验证.
     */
    private void checkUrlKeyAndAppend(StringBuilder sb, String key, String value) {
        if (sb == null) {
            return;
        }
        String url = sb.toString();
        if (Utils.isEmpty(url) || Utils.isEmpty(key)) {
            return;
        }
        // If the key is already in the URL, its existing value is kept and nothing is added.
        if (!url.contains(key + "=")) {
            if (!url.contains("?")) {
                sb.append("?");
            } else {
                sb.append("&");
            }
            sb.append(key);
            sb.append("=");
            sb.append(value);
        }
    }


    @Override
    public IntentBean getCategoryArticleListIntent(String id) {
        Map<String, String> param = new HashMap<>();
        param.put("id", "" + id);
        return new IntentBean(App.getInstance(), "com.fenritec.app.plugin.slist.CategoryArticleListActivity", param);
    }

    IntentBean caseListActivitySchemeIntent;

    @Override
    public IntentBean getCaseListActivityScheme() {
        // Built on the first call and kept in the field, so later calls return the same object.
        if (caseListActivitySchemeIntent == null) {
            IntentJumpBean jumpBean = new IntentJumpBean();
            jumpBean.setPackageName("com.fenritec.slist");
            jumpBean.setClassName("com.fenritec.slist.CaseListActivity");

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("jump", App.getInstance().getGson().toJson(jumpBean));

            // The Gson JSON text of the jump bean goes after "jump=" exactly as produced, with no
            // URL encoding.
            caseListActivitySchemeIntent = new IntentBean("lztapp://load?jump=" + jsonObject.get("jump").getAsString());
        }
        return caseListActivitySchemeIntent;
    }

    // 业务侧
    @Override
    public IntentBean getIntentComment(JumpPageInfoBean jumpBean) {
        if (jumpBean == null) {
            return getDefaultIntent();
        }
        return getIntentComment(jumpBean.pageTypeInfo, jumpBean.param);
    }

    @Override
    public IntentBean getIntentComment(PageTypeInfoBean pageBean, String param) {
        IntentBean intent = null;
        String className; // android application notice 页面包类名
        // A non-empty androidPath makes a native intent, and param is passed as its "id" extra,
        // even if param is empty.
        if (pageBean != null && !TextUtils.isEmpty(className = pageBean.androidPath)) {
            intent = new IntentBean();

            IntentJumpBean jumpBean = new IntentJumpBean();
            jumpBean.setClassName(className);
            intent.jump = jumpBean;

            HashMap<String, String> params = new HashMap<>();
            params.put("id", param);

            intent.params = params;
        }
        if (intent == null && TextUtils.isEmpty(param)) {
            intent = getDefaultIntent();
        }
        if (intent == null && AppVarProvider.getInstance().isAppScheme(param)) {
            intent = new IntentBean(param);
        }
        // param cannot be null here, because a null param was already caught by the empty check
        // above.
        if (intent == null && param.startsWith("http")) {
            intent = AppVarProvider.getInstance().getX5WebActivity("", param);
        }
        if (intent == null) {
            intent = getDefaultIntent();
        }
        return intent;
    }

    @Override
    public boolean isAppScheme(String param) {
        if (TextUtils.isEmpty(param)) {
            return false;
        }
        return param.startsWith("lztapp://");
    }

    @Override
    public String getGoodInfoUrl(String goodId) {
        return Constant.getAppWebUrl("commodityDetails.html?id=" + goodId);
    }

    @Override
    public IntentBean getDefaultIntent() {
        return new IntentBean("lztapp://home");
    }

    @Override
    public IntentBean getIntentComment(int pageType, String goodsId, JumpPageInfoBean jumpBean) {

        IntentBean intent = null;
        // Only pageType 1 with no jumpBean opens the goods detail page. Any other case is
        // delegated, and a null jumpBean then yields the home scheme.
        if (jumpBean == null && pageType == 1) {
            String url = AppVarProvider.getInstance().getGoodInfoUrl(goodsId);
            intent = AppVarProvider.getInstance().getX5WebActivity("", url);
        }
        if (intent == null) {
            intent = getIntentComment(jumpBean);
        }
        return intent;
    }

    @Override
    public IntentBean getMyCollectListIntentBean() {
        return new IntentBean(App.getInstance(), "com.fenritec.app.plugin.slist.MyCollectListActivity");
    }

    @Override
    public IntentBean getMyLikeListIntentBean() {
        return new IntentBean(App.getInstance(), "com.fenritec.app.plugin.slist.MyLikeListActivity");
    }

    @Override
    public IntentBean getMyRecordListIntentBean() {
        return new IntentBean(App.getInstance(), "com.fenritec.app.plugin.slist.MyRecordListActivity");
    }

    @Override
    public IntentBean getX5WebActivity(String title, String url) {
        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("title", title);
        return new IntentBean(App.getInstance(), X5WebActivity.class, params);
    }

    @Override
    public IntentBean getCaseIntentBean(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("url", Constant.getH5RootUrl("#/caseDetails?id=" + id));
        return new IntentBean(App.getInstance(), X5WebActivity.class, params);
    }

    @Override
    public String getArticleInfoUrl(String articleId) {
        return Constant.getH5RootUrl("#/article24?articleId=" + articleId);
    }

    @Override
    public Long getCoutmerChatId() {
        // The id is parsed from the string on every call.
        return Long.valueOf("1575873858106");
    }
}
