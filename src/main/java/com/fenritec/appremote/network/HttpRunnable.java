/*
 * Carries one remote HTTP request from building to delivery. The API proxy fills its NetReq and
 * result type, exec queues it on the RemoteManager pool, and run, off the main thread, waits for
 * the service connection, sends the NetReq through INetWorkRequester, parses the body and checks
 * BaseNetBean codes. onSuccess and onError then move to the main thread to close the progress
 * dialog, show tips or open login, and notify the Caller unless the request tag shows the page is
 * gone.
 */
package com.fenritec.appremote.network;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.fenritec.appcallable.CallableService;
import com.fenritec.appremote.RemoteManager;
import com.fenritec.appremote.bean.BaseNetBean;
import com.fenritec.appremote.intf.IActivityTool;
import com.fenritec.appremote.intf.IBaseActivity;
import com.fenritec.appremote.intf.IToastManager;
import com.fenritec.lib.conf.HttpCode;
import com.fenritec.lib.inft.Disposable;
import com.soltezo.hermes.core.SunHermes;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeoutException;

/**
 * http请求处理
 */
public class HttpRunnable<T> implements Runnable,Disposable{
    /*请求的参数*/
    private NetReq netReq;
    /**
     * The page object the request belongs to; isDisposed reads its lifecycle and the constructor
     * derives mContext from it.
     */
    private Object requestTag;
    /**
     * Set by exec and cleared after delivery or dispose, so non-null means the request is still
     * running.
     */
    private Caller caller;
    private boolean showProgressDialog;
    private boolean alsoTip;
    private boolean checkLogin;

    /**
     * With a null tag, isDisposed stays false until dispose is called.
     */
    public static HttpRunnable newEmpty(){
        return new HttpRunnable(null,false,false,false);
    }

    public void setNetReq(NetReq netReq){
        this.netReq = netReq;
    }

    /**
     * Lazily created so the creators and the proxy handler fill the same object that run later
     * sends.
     */
    public NetReq getNetReq(){
        if(netReq == null){
            netReq = new NetReq();
        }
        return netReq;
    }

    protected void setTranType(Type tranType) {
        this.tranType = tranType;
    }

    /*返回值类型*/
    private Type tranType;

    /**
     *
     * @param requestTag 请求标签，用于判断页面位活动状态释放请求
     * @param showProgressDialog 是否顯示等待對話框
     * @param alsoTip 是否弹出提示
     * @param checkLogin 是否检测登录状态
     */
    public HttpRunnable(Object requestTag, boolean showProgressDialog, boolean alsoTip, boolean checkLogin){
        this.requestTag = requestTag;
        this.showProgressDialog = showProgressDialog;
        this.alsoTip = alsoTip;
        this.checkLogin = checkLogin;
        // Finds a Context for connectService: an Activity or Context directly, a Fragment through
        // its activity or context, a View through its context; any other tag leaves mContext null.
        if(requestTag instanceof Activity){
            mContext = (Context) requestTag;
        }else if(requestTag instanceof android.app.Fragment){
            mContext =  ((android.app.Fragment)requestTag).getActivity();
        }else if(requestTag instanceof android.support.v4.app.Fragment){
            mContext = ((android.support.v4.app.Fragment)requestTag).getContext();
        }else if(requestTag instanceof Context){
            mContext = (Context)requestTag;
        }else if(requestTag instanceof View){
            mContext = ((View)requestTag).getContext();
        }
    }

    /**
     * 為HashMap 方式緩存準備的 生成類
     */
    private Map<Object,Object> bundle = null;
    private Context mContext;

    /**
     * Synchronized so that concurrent first calls share a single map.
     */
    public synchronized Map<Object, Object> getBundle() {
        if (bundle == null) {
            bundle = new HashMap<>();
        }
        return bundle;
    }

    /**
     * 24*3600 = 86400 seconds, one day, stored as NetReq.cacheTimes.
     */
    public HttpRunnable enableCahce(){
        return setRequestTime(24*3600);
    }

    public HttpRunnable setRequestTime(int cacheTimes){
        getNetReq().cacheTimes = cacheTimes;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> T api(Class<T> c){
        T t = null;
        try {
            t = (T) Proxy.newProxyInstance(c.getClassLoader(), new Class[]{c},new ApiInvocationHandler(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * Stores the caller before queueing so isExecuting is true at once; returning this lets the
     * page keep the handle for dispose.
     */
    public HttpRunnable<T> exec(Caller caller){
        this.caller =caller;
        RemoteManager.newInstance().getNetPoolExecutor().execute(this);
        return this;
    }

    @Override
    public void run() {
        if(showProgressDialog){
            SunHermes.getDefault()
                    .getInstanceDynamic(true, IBaseActivity.class)
                    .showProgressDialog();
        }
        //检查连接
        if(!SunHermes.getDefault().isConnected("com.fenritec.app",CallableService.class.getName())){
            SunHermes.getDefault().connectService(mContext,"com.fenritec.app",CallableService.class.getName());
            long timeMillis = System.currentTimeMillis();
            do{
                if ((System.currentTimeMillis() - timeMillis)<10*1000){
                    SystemClock.sleep(200);
                }else{
                    break;
                }
            }while(!SunHermes.getDefault().isConnected("com.fenritec.app",CallableService.class.getName()));
        }

        try {
            INetWorkRequester requester = SunHermes.getDefault().getInstance(false,5000,INetWorkRequester.class);
            if(requester != null) {
                NetResp resp = requester.doRequest(netReq);
                // A transport failure becomes code -1 carrying the response message.
                if (!resp.success) throw new HttpCallException("-1", resp.message) ;
                Object ret;
                // String results get the raw body; any other type is parsed by Gson into tranType,
                // for example a UserBean from a JSON object.
                if (tranType == String.class) {
                    ret = resp.body;
                } else {
                    ret = SunHermes.getDefault().getGson().fromJson(resp.body, tranType);
                }
                if (ret instanceof BaseNetBean) {
                    BaseNetBean baseNetBean = (BaseNetBean) ret;
                    // Arrays.binarySearch needs HttpCode.SUCCESS sorted; a negative result means
                    // the code is not a success code, so the bean's own code and message become
                    // the error.
                    if(Arrays.binarySearch(HttpCode.SUCCESS,baseNetBean.code) < 0){
                        throw  new HttpCallException(baseNetBean.code,baseNetBean.message);
                    }else {
                        onSuccess(ret);
                    }
                }else if (ret == null) {
                    throw  new HttpCallException("501","系统错误");
                } else {
                    onSuccess(ret);
                }
            }else {
                throw  new HttpCallException("-1","system error");
            }
        } catch (Exception e) {
            // Every failure in lookup, request or parsing reaches the Caller through onError.
            onError((e == null? new HttpCallException("-1","unKnow exception"):e));
        }
    }

    private void onSuccess(final Object ret){
        // Re-posts itself to the main looper so the dialog and the caller are touched only on the
        // UI thread; an exception thrown by the caller there is passed to onError.
        if(Looper.getMainLooper() != Looper.myLooper()){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try{
                        onSuccess(ret);
                    }catch (Exception e){
                        onError(e);
                    }
                }
            });
        }else {
            if(showProgressDialog){
                SunHermes.getDefault()
                        .getInstanceDynamic(true, IBaseActivity.class)
                        .closeProgressDialog();
            }
            // Delivery is skipped if the page is gone, but the request is still marked done and
            // successful.
            if(caller != null && !isDisposed()){
                caller.onNetSuccess(this,netReq,ret);
            }
            mIsRequestDone = true;
            mIsRequestSuccess = true;
            caller = null;
        }
    }

    /**
     * Null, IOException, TimeoutException, or any class whose name contains HttpException counts
     * as a network error when choosing the tip text.
     */
    private boolean isNetError(Throwable throwable) {
        if (throwable == null) return true;
        return throwable instanceof IOException
                || throwable instanceof TimeoutException
                || throwable.getClass().getName().contains("HttpException");
    }

    private void onError(final Exception e){
        if(Looper.getMainLooper() != Looper.myLooper()){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onError(e);
                }
            });
        }else {
            if(e != null)e.printStackTrace();
            if(showProgressDialog){
                SunHermes.getDefault()
                        .getInstanceDynamic(true,IBaseActivity.class)
                        .closeProgressDialog();
            }
            // With checkLogin, code 401 shows its message, opens the login page and turns off
            // alsoTip so no second tip follows.
            if (checkLogin && e instanceof HttpCallException) {
                HttpCallException d = ((HttpCallException) e);
                if (TextUtils.equals("401", d.getCode())) {
                    SunHermes.getDefault()
                            .getInstance(IToastManager.class)
                            .show(d.getMessage());
                    SunHermes.getDefault()
                            .getInstance(IActivityTool.class)
                            .gotoLoginActivity();
                    alsoTip = false;
                }
            }
            if(alsoTip){
                if(e == null){
                    SunHermes.getDefault().getInstance(IToastManager.class).show("系统错误");
                }else if(e instanceof HttpCallException) {
                    HttpCallException d = (HttpCallException) e;
                    // Code 501 shows a dialog, and only when a message exists; other codes toast
                    // their message or a default text.
                    if (TextUtils.equals("" + d.getCode(), "501")) {
                        if (!TextUtils.isEmpty(d.getMessage())) {
                            SunHermes.getDefault()
                                    .getInstanceDynamic(true, IBaseActivity.class)
                                    .showNetCode501OkDialog(d.getMessage());
                        }
                    } else {
                        String errMsg = d.getMessage();
                        if (TextUtils.isEmpty(errMsg)) {
                            errMsg = "系统或网络错误";
                        }
                        SunHermes.getDefault().getInstance(IToastManager.class).show(errMsg);
                    }
                }else if (isNetError(e)) {
                    SunHermes.getDefault().getInstance(IToastManager.class).show("网络错误");
                } else {
                    SunHermes.getDefault().getInstance(IToastManager.class).show("系统或网络错误");
                }
            }
            // The Caller hears the error even when a tip was already shown, unless the request is
            // disposed.
            if(caller != null && !isDisposed())
                caller.onNetError(this,netReq,e);
            mIsRequestDone = true;
            mIsRequestSuccess = false;
            caller = null;
        }
    }

    /**
     * Written on the main thread after delivery; both stay false until then.
     */
    private boolean mIsRequestDone;

    private boolean mIsRequestSuccess;
    private boolean mIsDispost;

    public boolean isRequestDone() {
        return mIsRequestDone;
    }

    public boolean isRequestSuccess() {
        return mIsRequestSuccess;
    }

    public boolean isExecuting() {
        return caller!=null;
    }

    @Override
    public void dispose() {
        mIsDispost = true;
        caller =null;
    }

    @Override
    public boolean isDisposed() {
        if(mIsDispost){
            return true;
        }
        if(requestTag instanceof Activity){
            Activity activity = (Activity) requestTag;
            // Before API 17 isDestroyed is unavailable, so only isFinishing counts.
            boolean isNotDestroyed = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? !activity.isDestroyed() : true;
            return !isNotDestroyed || activity.isFinishing();
        }else if(requestTag instanceof Fragment){
            Fragment fragment = (Fragment) requestTag;
            // A platform fragment counts as gone when it is not added or is being removed.
            return !(fragment.isAdded() && !fragment.isRemoving());
        }else if(requestTag instanceof android.support.v4.app.Fragment){
            android.support.v4.app.Fragment fragment = (android.support.v4.app.Fragment) requestTag;
            // a child fragment stays added while its parent's view is gone: without its view it is done
            return !(fragment.isAdded() && !fragment.isRemoving() && fragment.getView() != null);
        }else if(requestTag instanceof Context) {
            // A plain Context never expires.
            return false;
        }else if(requestTag instanceof View){
            View view = (View) requestTag;
            // Detachment is checked only on API 19 and up; on older versions a View tag never
            // expires.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !view.isAttachedToWindow();
        }else if(requestTag instanceof Disposable && requestTag != this){
            return ((Disposable)requestTag).isDisposed();
        }
        return false;
    }
}
