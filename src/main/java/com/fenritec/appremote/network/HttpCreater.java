/*
 * Builds API proxies: each create method makes a fresh HttpRunnable with the given tag and flags,
 * sets the NetReq root, and returns a proxy of the given interface bound to that runnable. create
 * takes the root as given, while createDefault and createCim ask IAppVarProvider over SunHermes
 * for the API or CIM root. The caller then invokes one annotated method on the proxy and calls
 * exec on the runnable it returns.
 */
package com.fenritec.appremote.network;

import com.fenritec.appremote.intf.IAppVarProvider;
import com.soltezo.hermes.core.SunHermes;

public class HttpCreater {
    private static HttpCreater mInstance;

    /**
     * Lazily creates one shared instance; it keeps no request state, so every create call is
     * independent.
     */
    public static HttpCreater getInstance(){
        if(mInstance == null){
            synchronized (HttpCreater.class){
                if(mInstance  == null){
                    mInstance = new HttpCreater();
                }
            }
        }
        return mInstance;
    }


    /*拼接好根路径的请求，根路径参数：root*/
    public<T> T create(Object object,String root,boolean showPorgressDialog,boolean alsoTip,boolean checkLogin, Class<T> clazz){
        HttpRunnable<?> httpRunnable = new HttpRunnable<>(object,showPorgressDialog,alsoTip,checkLogin);
        httpRunnable.getNetReq().root =root;
        return httpRunnable.<T>api(clazz);
    }

    /*主站点的api请求*/
    @SuppressWarnings("unchecked")
    public <T> T createDefault(Object object, boolean showPorgressDialog, boolean alsoTip, boolean checkLogin, Class<T> clazz){
        HttpRunnable<?> httpRunnable = new HttpRunnable<>(object,showPorgressDialog,alsoTip,checkLogin);
        IAppVarProvider hermes = SunHermes.getDefault().getInstance(IAppVarProvider.class);
        httpRunnable.getNetReq().root =hermes.getApiRoot();
        return httpRunnable.<T>api(clazz);
    }
    /*CIM站点的api请求*/
    public <T> T createCim(Object object,boolean showPorgressDialog,boolean alsoTip,boolean checkLogin, Class<T> clazz){
        HttpRunnable<?> httpRunnable = new HttpRunnable<>(object,showPorgressDialog,alsoTip,checkLogin);
        IAppVarProvider hermes = SunHermes.getDefault().getInstance(IAppVarProvider.class);
        httpRunnable.getNetReq().root =hermes.getCimRoot();
        return httpRunnable.<T>api(clazz);
    }
}
