/*
 * Collects app-level helpers on top of LibUtils: installing and launching a bundled test plugin
 * through RePlugin, querying the network type and target SDK, and a login gate.
 * dealNetDataAndCheckInterception turns a response bean into null or an exception to raise.
 * isNetError classifies throwables, and tipNetError combines that classification with ApiException
 * codes to choose between the login screen, a dialog and toasts.
 */
package com.fenritec.app.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenritec.app.activity.LoginActivity;
import com.fenritec.app.base.BaseActivity;
import com.fenritec.app.base.BaseLogicActivity;
import com.fenritec.app.base.base.BaseNetBean;
import com.fenritec.app.manger.AppDataManger;
import com.fenritec.app.network.ApiException;
import com.fenritec.lib.LibUtils;
import com.fenritec.lib.LogUtil;
import com.fenritec.lib.conf.HttpCode;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;
import com.qihoo360.replugin.utils.FileUtils;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.TimeoutException;

/**
 * @ 描    述: 处理APP一些Util
 */
public class MAppUtil extends LibUtils {

    private static double latitude;
    private static double longitude;

    /**
     * 模拟安装外部插件
     *
     * @param context
     */
    public static void simulateInstallExternalPlugin(Context context) {
        String pluginApkFile = "plugins" + File.separator + "testapplication.apk";
        String pluginFilePath = context.getFilesDir().getAbsolutePath() + File.separator
                + "testapplication.apk";
        File pluginFile = new File(pluginFilePath);
        // The old copy is deleted first so that a copy which never opened its output leaves no
        // file, and the install step below is then skipped.
        if (pluginFile.exists()) {
            FileUtils.deleteQuietly(pluginFile);
        }
        copyAssetsFileToAppFiles(context, pluginApkFile, "testapplication.apk");
        PluginInfo info = null;
        if (pluginFile.exists()) {
            info = RePlugin.install(pluginFilePath);
        }
        // info stays null both when the file is missing and when RePlugin.install fails, and
        // either case ends in the toast.
        if (info != null) {
            RePlugin.startActivity(context, RePlugin.createIntent(info.getName(), "com.fenritec.test.testapplication.MainActivity"));
        } else {
            Toast.makeText(context, "install external plugin failed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 复制文件Asset到 APPFiles
     *
     * @param context
     * @param fromPath From Asset
     * @param toFile   APPFile
     */
    public static void copyAssetsFileToAppFiles(Context context, String fromPath,
                                                String toFile) {
        InputStream inputStream = null;
        FileOutputStream bfw = null;
        try {
            // openFileOutput writes into the same getFilesDir() directory that
            // simulateInstallExternalPlugin builds its path from, and MODE_PRIVATE replaces any
            // existing file of that name.
            inputStream = context.getAssets().open(fromPath);
            //getFilesDir()方法用于获取/data/data/<package name>/files目录
            //mode=Context.MODE_WORLD_READABLE、Context.MODE_WORLD_WRITEABLE用来控制其他应用是否有权限读写该文件
            bfw = context.openFileOutput(toFile, Context.MODE_PRIVATE);
            // The copy runs in 1024-byte chunks, and only the count actually read is written, so
            // the last partial chunk adds no stale bytes.
            byte[] buffer = new byte[1024];
            int length = 0;
            //按字节读取文件内容
            while ((length = inputStream.read(buffer)) != -1) {
                //将读取的字节写入到输出流
                bfw.write(buffer, 0, length);
            }
            //刷新缓冲区
            bfw.flush();
        } catch (Exception e) {
            // Failures are printed, not thrown, so callers learn of them only by inspecting the
            // output file.
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
                bfw.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 获取网络类型
     *
     * @param context 上下文
     * @return 返回网络类型
     */
    public static String getNetworkTypename(Context context) {
        try {
            String netType = "";
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return "unknown";
            }
            // getActiveNetworkInfo returns null when no network is active; the exception from
            // getTypeName is then caught below, so that case also yields "unknown".
            NetworkInfo info = cm.getActiveNetworkInfo();
            // WIFI and MOBILE are normalized to upper case whatever case the system reports, and
            // any other type name is returned unchanged.
            if (info.getTypeName().equalsIgnoreCase("WIFI")) {
                netType = "WIFI";
            } else if (info.getTypeName().equalsIgnoreCase("MOBILE")) {
                netType = "MOBILE";
            } else {
                netType = info.getTypeName();
            }
            return netType;
        } catch (Exception e) {
            return "unknown";
        }
    }


    /**
     * Get TargetSdkVersion
     *
     * @param ctx
     * @return
     */
    public static int getTagVerion(Context ctx) {
        int version = 0;
        try {
            final PackageInfo info = ctx.getPackageManager().getPackageInfo(
                    ctx.getPackageName(), 0);
            // This is the target SDK of this app's own package; if the lookup fails, 0 is
            // returned.
            version = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }


    public static boolean checkLoginAndContinue(Context activity) {
        // A null context or a logged-out user returns false, and only the logged-out case shows a
        // toast.
        if (activity == null)
            return false;
        if (!AppDataManger.getInstance().isLogin()) {
            ToastUtil.show("\u8bf7\u5148\u767b\u5f55!");
            return false;
        }
        return true;
    }


    /**
     * 处理数据 与 服务器返回码   并 检测符合要求
     * <p>
     * 返回值 不为空 则需要拦截
     *
     * @param context
     * @param baseBean
     */
    public static final Exception dealNetDataAndCheckInterception(Context context, Object baseBean, boolean isContinue) {
        // Null means the data passes and a non-null exception means intercept. A null bean gives
        // ApiException -201, and a BaseNetBean whose code is not in HttpCode.SUCCESS gives an
        // ApiException carrying its code and message. Any other object passes, and an exception
        // thrown while checking is returned instead of thrown.
        if (baseBean != null) {
            try {
                if (baseBean instanceof BaseNetBean) {
                    BaseNetBean bean = ((BaseNetBean) baseBean);

                    // Arrays.binarySearch needs HttpCode.SUCCESS sorted ascending, and a
                    // non-negative index means the code is present.
                    if (Arrays.binarySearch(HttpCode.SUCCESS, bean.code) >= 0) {
                        // 服务器返回 "成功" 则 不拦截
                        return null;
                    } else {
                        // 服务器返回 "失败" 则 需要拦截
                        LogUtil.showlog("msg:" + bean.message);
                        return new ApiException(bean.code, bean.message);
                    }
                }
                return null;
            } catch (Exception e) {
                return e;
            }
        } else {
            return new ApiException(-201, "\u6570\u636e\u51fa\u9519");
        }
    }

    /**
     * 判断是否是网络错误
     *
     * @param throwable
     * @return
     */
    public static boolean isNetError(Throwable throwable) {
        // A null throwable counts as a network error, and any class whose name contains
        // HttpException qualifies without being imported here.
        return throwable == null
                || throwable instanceof IOException
                || throwable instanceof TimeoutException
                || throwable.getClass().getName().contains("HttpException");
    }

    /**
     * 提示网络错误
     * <p>--------------状态码 处理----------------
     * <p>
     * 401 客户端验证失败 跳转到登录
     * 501 服务器内部错误 显示系统错误提示
     * 网络异常 提示网络错误
     * 其他异常 提示网络或系统错误
     */
    public static final void tipNetError(final Context context, Throwable t, final Observable netObservable, boolean forceRequest, boolean onlyShowNetErrorCode) {
        if (t == null) {
            ToastUtil.show("\u7cfb\u7edf\u9519\u8bef,\u8bf7\u91cd\u8bd5");
            return;
        }

        if (t instanceof ApiException) {
            //错误码
            ApiException e = ((ApiException) t);

            //401 客户端验证失败 跳转到登录
            if (TextUtils.equals(e.getCode() + "", "401")) {
                // Codes are compared as strings, so 401 becomes "401". The login screen and
                // message appear only when onlyShowNetErrorCode is true; otherwise a 401 shows
                // nothing.
                if (onlyShowNetErrorCode) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                    AppDataManger.getInstance().isLogin();
                    if (!TextUtils.isEmpty(e.getMsg())) {
                        ToastUtil.show(e.getMsg());
                    }
                }
            }
            //501 服务器内部错误
            else if (TextUtils.equals(e.getCode() + "", "501")) {
                // A 501 opens the activity's dialog when the context is a BaseActivity and
                // otherwise shows a fixed toast.
                if (context instanceof BaseActivity) {
                    ((BaseLogicActivity) context).showNetCode501OkDialog(e.getMsg());
                } else {
                    ToastUtil.show("\u7cfb\u7edf\u9519\u8bef:237");
                }
            }
            // 提示服务器返回错误
            else if (forceRequest) {
                // A negative result means the code string is absent from HttpCode.NO_TIP_CODE,
                // which must be sorted, so only absent codes show the message; with forceRequest
                // false, nothing is shown.
                if (Arrays.binarySearch(HttpCode.NO_TIP_CODE, e.getCode() + "") <= -1) {
                    // 提示服务器返回错误
                    ToastUtil.show(t.getMessage());
                }
            }

        } else if (isNetError(t)) {
            //网络通信问题
            //提示网络错误
            if (forceRequest) {
                // Network failures show a toast only when forceRequest is set, and the remaining
                // throwables below follow the same rule with a broader message.
                String errorStr = "\u7f51\u7edc\u9519\u8bef";
                ToastUtil.show(errorStr + ",\u8bf7\u91cd\u8bd5");
            }
        } else {
            //其他抛出异常问题
            if (forceRequest)
                ToastUtil.show("\u7f51\u7edc\u6216\u7cfb\u7edf\u9519\u8bef,\u8bf7\u91cd\u8bd5");
        }
    }
}
