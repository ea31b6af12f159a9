/*
 * Hands out java.lang.reflect.Proxy objects for interfaces and routes every proxy call through
 * SunHermesInvocationHandler.call to a target found at call time. Static targets are looked up by
 * class name through findSingleton and cached per interface in proxies. Dynamic targets are
 * fetched from ObjectCenter by dynamicKey on every call, so registerDynamicObject and
 * unregisterDynamicObject change where later calls go. Binding is passed on to
 * ServiceConnectionManager, and getGson builds the shared Gson with the date, File and ClassLoader
 * adapters on first use. init should run before connectService is called with a null context.
 */
package com.soltezo.hermes.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltezo.hermes.core.adapter.ClassLoaderAdapter;
import com.soltezo.hermes.core.adapter.FileJsonAdapter;
import com.soltezo.hermes.core.adapter.GsonDateDeserializer;
import com.soltezo.hermes.core.adapter.GsonDateSerializer;
import com.soltezo.hermes.core.annotion.CallableClass;
import com.soltezo.hermes.core.intf.BindEventCallback;
import com.soltezo.hermes.core.utils.ObjectCenter;
import com.soltezo.hermes.core.utils.ServiceConnectionManager;
import com.soltezo.hermes.core.utils.SunHermesInvocationHandler;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Calls between the app's parts. An interface marked @CallableClass is reached through
 * getInstance: a static target is the singleton of the class the annotation names, a dynamic one
 * is the object registered last under its key. The parts share one process, so a call goes to the
 * target directly; CallableService answers the same calls through its binder.
 */
public class SunHermes {
    private static final SunHermes INSTANCE = new SunHermes();

    /**
     * Holds one proxy per interface for static targets, so repeated getInstance calls return the
     * same object; dynamic proxies are not stored here.
     */
    private final Map<Class<?>, Object> proxies = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by init to the application context when there is one, so this process-wide singleton
     * does not keep an Activity alive.
     */
    private volatile Context context;
    private volatile Gson gson;

    public static SunHermes getDefault() {
        return INSTANCE;
    }

    public void init(Context c) {
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
    }

    public Context getContext() {
        return context;
    }

    public Gson getGson() {
        // Built on the first call. The Date adapters are registered as deserializer and
        // serializer, and the File and ClassLoader adapters cover subclasses too because they use
        // registerTypeHierarchyAdapter.
        if (gson == null) {
            gson = new GsonBuilder()
                    .registerTypeAdapter(Date.class, new GsonDateDeserializer())
                    .registerTypeAdapter(Date.class, new GsonDateSerializer())
                    .registerTypeHierarchyAdapter(File.class, new FileJsonAdapter())
                    .registerTypeHierarchyAdapter(ClassLoader.class, new ClassLoaderAdapter())
                    .create();
        }
        return gson;
    }

    public void connectService(Context c, String packageName, String serviceName) {
        connectService(c, packageName, serviceName, null);
    }

    public void connectService(Context c, String packageName, String serviceName, BindEventCallback callback) {
        // Falls back to the context from init when c is null; with neither, the call does nothing
        // and the callback is never told.
        Context ctx = c != null ? c : context;
        if (ctx != null) {
            ServiceConnectionManager.getInstance().connect(ctx, packageName, serviceName, callback);
        }
    }

    public boolean isConnected(String packageName, String serviceName) {
        return ServiceConnectionManager.getInstance().isConnected(packageName, serviceName);
    }

    @SuppressWarnings("unchecked")
    public <T> T getInstance(Class<T> i) {
        CallableClass callable = i.getAnnotation(CallableClass.class);
        // A dynamic interface is not cached: each call builds a new proxy from getInstanceDynamic,
        // with no main-thread posting.
        if (callable != null && callable.dynamic()) {
            return getInstanceDynamic(false, i);
        }
        Object proxy = proxies.get(i);
        if (proxy == null) {
            // The annotation's target names the class that supplies the singleton. With no
            // annotation or an empty target the interface's own name is used, for example
            // com.x.IFoo stays com.x.IFoo.
            final String target = callable == null || callable.target().isEmpty() ? i.getName() : callable.target();
            proxy = newProxy(i, new InvocationHandler() {
                private Object instance;

                @Override
                public Object invoke(Object p, Method method, Object[] args) throws Throwable {
                    // Resolved on the first call rather than when the proxy is made, so the class
                    // may become available later. A null result is looked up again on the next
                    // call, and until then calls return the default of the return type.
                    if (instance == null) {
                        instance = findSingleton(target);
                    }
                    return SunHermesInvocationHandler.call(p, instance, method, args);
                }
            });
            proxies.put(i, proxy);
        }
        return (T) proxy;
    }

    public <T> T getInstance(boolean mainThread, int timeout, Class<T> i) {
        return getInstance(i);
    }

    public <T> T getInstanceDynamic(Class<T> i) {
        return getInstanceDynamic(false, i);
    }

    /** A proxy that calls the object registered last for i, on the main thread when asked. */
    @SuppressWarnings("unchecked")
    public <T> T getInstanceDynamic(final boolean mainThread, Class<T> i) {
        // The key is computed once here, but the target is fetched on every call, so the proxy
        // follows whatever object is newest under the key at that moment.
        final String key = dynamicKey(i);
        return (T) newProxy(i, new InvocationHandler() {
            @Override
            public Object invoke(final Object p, final Method method, final Object[] args) throws Throwable {
                final Object target = ObjectCenter.getInstance().getDynamic(key);
                // Runs in place in three cases: no thread switch is asked for, there is no target
                // (call then returns the default value), or the caller is already on the main
                // thread. In that last case, waiting for a task posted to the caller's own thread
                // could only run out the timeout.
                if (!mainThread || target == null || Looper.myLooper() == Looper.getMainLooper()) {
                    return SunHermesInvocationHandler.call(p, target, method, args);
                }
                // Seeded with the default for the return type, for example 0 for int or null for
                // an object, so a timeout or a throw inside the posted task yields that value.
                final AtomicReference<Object> result = new AtomicReference<>(SunHermesInvocationHandler.defaultValue(method.getReturnType()));
                final CountDownLatch done = new CountDownLatch(1);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            result.set(SunHermesInvocationHandler.call(p, target, method, args));
                        } catch (Throwable ignored) {
                        }
                        done.countDown();
                    }
                });
                // Void methods are posted without waiting; others wait at most one second, and a
                // result that arrives later is not returned in place of the seeded default.
                if (method.getReturnType() != void.class) {
                    done.await(1, TimeUnit.SECONDS);
                }
                return result.get();
            }
        });
    }

    public String registerCallableObject(Object o) {
        return ObjectCenter.getInstance().put(o);
    }

    public void unregisterCallableObject(Object o) {
        ObjectCenter.getInstance().remove(o);
    }

    /**
     * Null objects are ignored. Registering an object already present moves it to the top, so it
     * becomes the target of dynamic proxies for i.
     */
    public void registerDynamicObject(Class<?> i, Object o) {
        if (o != null) {
            ObjectCenter.getInstance().putDynamic(dynamicKey(i), o);
        }
    }

    public void unregisterDynamicObject(Class<?> i, Object o) {
        if (o != null) {
            ObjectCenter.getInstance().removeDynamic(dynamicKey(i), o);
        }
    }

    /**
     * Uses the same rule as the static target name in getInstance, so an object registered under
     * an interface and a proxy for that interface meet on one key.
     */
    private static String dynamicKey(Class<?> i) {
        CallableClass callable = i.getAnnotation(CallableClass.class);
        return callable == null || callable.target().isEmpty() ? i.getName() : callable.target();
    }

    private static Object newProxy(Class<?> i, InvocationHandler handler) {
        return Proxy.newProxyInstance(i.getClassLoader(), new Class<?>[]{i}, handler);
    }

    /** The static getInstance() of the named class, or its Kotlin object, or null. */
    private static Object findSingleton(String className) {
        // Any failure ends as null rather than an exception: a missing class, a missing INSTANCE
        // field, or a throwing getInstance.
        try {
            Class<?> cls = Class.forName(className);
            try {
                // invoke(null) succeeds only for a static getInstance. A Kotlin object exposes its
                // instance as the static INSTANCE field, which the fallback reads.
                return cls.getMethod("getInstance").invoke(null);
            } catch (NoSuchMethodException e) {
                Field field = cls.getField("INSTANCE");
                return field.get(null);
            }
        } catch (Exception e) {
            return null;
        }
    }
}
