/*
 * RxJava observer for network calls that binds a request to a context, shows and closes a progress
 * dialog, screens each response and forwards outcomes to a NetBaseCallBack. startRequest
 * subscribes this observer, and onSubscribe stores the upstream Disposable in the inherited
 * AtomicReference. onNext vets each item through MAppUtil before calling onNetSuccess, and any
 * failure, including one thrown by the callback, reaches onError. The first terminal event
 * disposes the observer, so later events only set requestDone.
 */
package com.fenritec.app.network;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.fenritec.app.App;
import com.fenritec.app.utils.MAppUtil;
import com.fenritec.appremote.intf.IBaseActivity;
import com.fenritec.lib.LogUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.functions.Functions;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 封装一个适合本app使用的订阅者
 */

public final class NetObserver extends AtomicReference<Disposable>
        implements Observer, Disposable {


    /**
     * Always the empty consumer assigned in the constructor, so the accept call in onSubscribe
     * does nothing.
     */
    final Consumer<? super Disposable> onSubscribe;

    /**
     * 请求上下文,表明是从哪里发起的请求
     */
    private Object requestTag;

    private Context context;
    private Observable observable;
    private NetBaseCallBack callBack;
    private boolean isShowProgressDialog;//是否在执行过程中 显示进度
    private boolean alsoTip;//是否显示提示如果有异常情况
    /**
     * 是否检测登录。
     * true 为检测到用户在其他地方登录了会提示
     */
    private boolean checkLogin;


    /**
     * 此次请求是否完成
     */
    private boolean requestDone;

    /**
     * 标记此次请求，是否做出了响应
     *
     * @return
     */
    public boolean isRequestDone() {
        return requestDone;
    }

    /**
     * 是否已失效
     *
     * @return
     */
    public boolean isDisposed() {
        // Disposed means the reference holds the DISPOSED marker; before onSubscribe it holds null
        // and counts as live.
        return get() == DisposableHelper.DISPOSED;
    }

    /**
     * 设置成无效
     */
    @Override
    public void dispose() {
        DisposableHelper.dispose(this);
    }

    /**
     * 不需要进度条，遇到异常提示 默认不检测登录
     *
     * @param observable
     * @param callBack
     */
    public NetObserver(Object requestTag, Observable observable, NetBaseCallBack callBack) {
        this(requestTag, observable, callBack, false, true);
    }

    /**
     * 不需要进度条 默认不检测登录
     *
     * @param observable
     * @param callBack
     * @param alsoTip    是否在检查错误的时候提示
     */
    public NetObserver(Object requestTag, Observable observable, NetBaseCallBack callBack, boolean alsoTip) {
        this(requestTag, observable, callBack, false, alsoTip);
    }

    public Object getRequestTag() {
        return requestTag;
    }

    public NetObserver(Object requestTag,@NonNull Observable observable, @Nullable NetBaseCallBack callBack, boolean isShowProgressDialog, boolean alsoTip) {
        // The shorter constructors all chain here with checkLogin false, and the three- and
        // four-argument forms also pass isShowProgressDialog false.
        this(requestTag,observable,callBack,isShowProgressDialog,alsoTip,false);
    }

    /**
     * 构造方法，用于初始化基本所需信息
     * @param requestTag
     * @param observable
     * @param callBack
     * @param isShowProgressDialog
     * @param alsoTip
     * @param checkLogin
     */
    public NetObserver(Object requestTag, @NonNull Observable observable, @Nullable NetBaseCallBack callBack, boolean isShowProgressDialog, boolean alsoTip, boolean checkLogin) {
        this.requestTag = requestTag;
        // Activity is tested before the general Context case. A Fragment gives its getContext,
        // which is null when detached, and any other tag, null included, falls back to the
        // application.
        if (requestTag instanceof Activity) {
            context = (Activity) requestTag;
        } else if (requestTag instanceof Fragment) {
            context = ((Fragment) requestTag).getContext();
        } else if (requestTag instanceof Context) {
            context = (Context) requestTag;
        } else if (requestTag instanceof View) {
            context = ((View) requestTag).getContext();
        } else {
            context = App.getInstance();
        }
        this.observable = observable;
        this.callBack = callBack;
        this.isShowProgressDialog = isShowProgressDialog;
        this.alsoTip = alsoTip;
        this.checkLogin = checkLogin;
        onSubscribe = Functions.emptyConsumer();
    }

    //开始执行
    public void startRequest()
    {
        if(observable == null)
        {
            LogUtil.w("observable is null");
            return;
        }

        // 不在前台时只记录日志，仍然发起请求
       if(!MAppUtil.isAppOnForeground(context))
       {
           LogUtil.e("不要后台访问");
       }

        // Subscribing calls onSubscribe with the upstream Disposable, then delivers items and a
        // terminal event to this observer.
        observable.subscribe(this);
    }

    @Override
    public void onSubscribe(Disposable d) {
        // setOnce rejects and disposes a second Disposable, so subscribing the same observer twice
        // does not reset it.
        if (!DisposableHelper.setOnce(this, d)) {
            return;
        }

        try {
            if(isShowProgressDialog) {
                if(context instanceof IBaseActivity) {
                    ((IBaseActivity) context).showProgressDialog();
                }else {
                    LogUtil.e("无效activity:" + context);
                }
            }
            onSubscribe.accept(this);
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            onError(ex);
        }
    }

    @Override
    public void onNext(Object o) {
        if (isDisposed()) {
            return;
        }

        try {
            Throwable e = null;
            // A Throwable emitted as an item is treated as a failure; any other item goes to
            // MAppUtil, whose non-null result rejects it the same way.
            if(o instanceof Throwable)
            e = (Throwable)o;
            else
                e = MAppUtil.dealNetDataAndCheckInterception(context,o,alsoTip);

            if( e != null) throw e;

            if(callBack==null) return;

            callBack.onNetSuccess(observable,o);
        }catch (Throwable throwable)
        {
            // An exception from onNetSuccess also lands here, so the callback can receive
            // onNetError after its own success handler has run.
            onError(throwable);
        }



    }

    @Override
    public void onError(Throwable e) {

        // Disposing first makes a second onError or onComplete skip this block; exceptions from
        // the tip, the callback or the dialog are swallowed.
        if (!isDisposed()) {
            dispose();
            try {
                MAppUtil.tipNetError(context,e,observable,alsoTip,checkLogin);

                if(callBack!=null) {
                    callBack.onNetError(observable,e);
                }

                // The dialog is closed here whenever the context is an IBaseActivity, whether or
                // not one was shown, while onComplete closes it only when isShowProgressDialog is
                // set.
                if(context instanceof IBaseActivity) {
                    ((IBaseActivity) context).closeProgressDialog();
                }else {
                    LogUtil.e("无效activity:" + context);
                }
            } catch (Throwable ignored) {
            }
        }
        // requestDone is set on every terminal call, even one that arrives after disposal.
        requestDone = true;
    }

    @Override
    public void onComplete() {
        if (!isDisposed()) {
            dispose();
            try {
                if(isShowProgressDialog) {
                    if(context instanceof IBaseActivity) {
                        ((IBaseActivity) context).closeProgressDialog();
                    }else {
                        LogUtil.e("无效activity:" + context);
                    }
                }
            } catch (Throwable ignored) {
            }
        }
        requestDone = true;
    }
}
