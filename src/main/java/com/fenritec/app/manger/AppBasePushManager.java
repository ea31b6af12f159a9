/*
 * Acts as the head of a chain of push-service nodes. The constructor links the given nodes in
 * order, appends a new RealPushChain after the last one, and makes this object the head of every
 * node. Each operation except isSupport is passed to mNext, the first node given, so calls travel
 * down the chain from there. setRegToken also uploads the token to the server through ApiService
 * before forwarding it.
 */
package com.fenritec.app.manger;

import android.app.Activity;
import android.app.Application;

import com.fenritec.app.App;
import com.fenritec.app.api.ApiService;
import com.fenritec.app.base.base.BaseNetBean;
import com.fenritec.app.impl.push.RealPushChain;
import com.fenritec.app.intf.IPushChain;
import com.fenritec.app.network.NetObserver;
import com.fenritec.app.network.RetrofitClient;

import io.reactivex.Observable;

/**
 * 推送基类
 * 实现IPushChain类中代理操作的逻辑
 */
public class AppBasePushManager extends IPushChain {

    private boolean isInit;

    /**
     * At least one node is required: an empty array throws ArrayIndexOutOfBoundsException at
     * pushs[0].
     */
    public AppBasePushManager(IPushChain... pushs) {
        //伪造第一个节点
        setNext(pushs[0]);
        setHead(this);

        // Example with nodes A and B: head to A, A to B, B to a new RealPushChain; A, B and the
        // RealPushChain all get this object as head.
        for (int i = 0; i < pushs.length; i++) {
            IPushChain item = pushs[i];
            //这里可以进行链内部的顺序操作
            if ((i + 1) < pushs.length) {
                item.setNext(pushs[i + 1]);
            } else {
                //当没有下一个节点时
                RealPushChain chain = new RealPushChain();
                chain.setHead(this);
                item.setNext(chain);
            }

            //配置父节点(这里可以抽离到共同的父节点中减少每个节点的编写量,但会造成每一个链条可能包含相同的操作对象)
            item.setHead(this);
        }

    }


    /**
     * @param application 页面
     * @param isDebug     是否是测试环境
     * @param appId       app信息
     * @return 初始化结果
     */
    @Override
    public boolean init(Application application, boolean isDebug, String appId) {
        // The head adds nothing to init; the first node and those after it decide the result.
        return mNext.init(application, isDebug, appId);
    }

    /**
     * @param application 页面
     * @return 向{@link IPushChain #registerPush(Application)}
     */
    @Override
    public boolean registerPush(Application application) {
        return mNext.registerPush(application);
    }

    @Override
    public boolean unregisterPush(Application application) {
        // isInit is reset before the unregistration is forwarded, whatever result the chain
        // returns.
        isInit = false;
        return mNext.unregisterPush(application);
    }

    @Override
    public void setRegToken(String token) {
        // The token is posted as device info through Retrofit; the NetObserver has no callback and
        // its three flags are false, and its result is not inspected here, so the token is
        // forwarded to the chain regardless.
        Observable<BaseNetBean> observable = RetrofitClient.api(App.getInstance())
                .create(ApiService.class)
                .postDeviceInfoWithPushToken(token);
        new NetObserver(App.getInstance(), observable, null, false, false, false).startRequest();
        mNext.setRegToken(token);
    }

    @Override
    public String getRegToken() {
        return mNext.getRegToken();
    }

    @Override
    public boolean onUserLogin(Application application, String id) {
        return mNext.onUserLogin(application, id);
    }

    @Override
    public boolean onUserLogout(Application application, String id) {
        return mNext.onUserLogout(application, id);
    }

    @Override
    public boolean deleteTag(Application application, String tag) {
        return mNext.deleteTag(application, tag);
    }

    @Override
    public boolean setTag(Application application, String tag) {
        return mNext.setTag(application, tag);
    }

    @Override
    public boolean onActivityCreate(Application application, Activity activity) {
        return mNext.onActivityCreate(application, activity);
    }

    @Override
    public Boolean isSupport(Application application) {
        // The head reports support unconditionally; it does not ask the nodes.
        return true;
    }

    @Override
    public Boolean proceed(Application application) {
        return mNext.proceed(application);
    }

    @Override
    public IPushChain interruptToReal() {
        // The chain decides which node is returned; the head only passes the call on.
        return mNext.interruptToReal();
    }
}
