/*
 * Helpers for cross-process object proxies. They collect a class's interfaces and build a dynamic
 * Proxy whose calls go to SunHermesInvocationHandler. getAllInterfacesStr and getEffectInterfaces
 * convert an interface list to a semicolon-separated name string and back. The reverse direction
 * appends ObjectInterface to non-null input. Process names are found through ActivityManager.
 */
package com.fenritec.appcallable;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.soltezo.hermes.core.intf.ObjectInterface;
import com.soltezo.hermes.core.utils.SunHermesInvocationHandler;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

public class Utils {

    /**
     * 生成一个代理，代表类为cls的IPC调用
     */
    public static <T> T createClassProxy(final int processId, final String flag, final Class cls, final Gson gson) {
        // Includes superclass interfaces, which may repeat.
        List<Type> interfaces = new ArrayList<Type>();
        getAllInterfaces(interfaces, cls);
        Class[] IPCObjInterfaces = new Class[interfaces.size()];
        for (int i = 0; i < IPCObjInterfaces.length; i++) {
            Type type = interfaces.get(i);
            // A parameterized type such as Comparable<Foo> becomes its raw Comparable class.
            IPCObjInterfaces[i] = (Class) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        }
        return createClassProxy(processId, IPCObjInterfaces, flag, cls, gson);
    }

    /**
     * 生成一个代理，代表类为cls的IPC调用
     */
    public static <T> T createClassProxy(final int processId, final Class<?>[] ipcObjInterfaces, final String flag, final Class cls, final Gson gson) {
        // Proxy.newProxyInstance throws IllegalArgumentException on a repeated interface.
        // LinkedHashSet drops repeats but keeps first-seen order, so a class and its parent that
        // both implement Runnable give one entry.
        Class<?>[] distinctInterfaces = new LinkedHashSet<Class<?>>(Arrays.asList(ipcObjInterfaces)).toArray(new Class<?>[0]);
        // Every interface must be visible from Utils's class loader.
        return (T) Proxy.newProxyInstance(Utils.class.getClassLoader(), distinctInterfaces,
                                          new SunHermesInvocationHandler(processId, flag, cls,
                                                                         gson));
    }

    /**
     * Adds the interfaces each class in the chain declares directly, up to Object. Interfaces
     * inherited only through other interfaces are not added.
     */
    public static void getAllInterfaces(List<Type> result, Class cls) {
        if (cls == null) return;

        Type[] interfaces = cls.getGenericInterfaces();
        if (interfaces != null && interfaces.length > 0) {
            result.addAll(Arrays.asList(interfaces));
        }

        Class superCls = cls.getSuperclass();
        if (cls != null && cls != Object.class) {
            getAllInterfaces(result, superCls);
        }
    }

    public static String getAllInterfacesStr(Class cls) {
        if (cls == null)
            return null;
        List<Type> interfaces = new ArrayList<Type>();
        getAllInterfaces(interfaces, cls);
        List<String> interfacesNamesList = new ArrayList<String>();
        for (Type type : interfaces) {
            try {
                // The cast throws for parameterized types, so generic interfaces are silently left
                // out of the string.
                interfacesNamesList.add(((Class) type).getName());
            } catch (Exception ignored) {

            }
        }
        // No interfaces give an empty string.
        return TextUtils.join(";", interfacesNamesList);
    }

    public static void getEffectInterfaces(List<Class> result, String interfacesStr) {
        if (interfacesStr == null) {
            return;
        }
        // An empty string splits into one empty name, which forName rejects and the catch skips.
        // Classes that load but are not interfaces are also skipped.
        String[] interfacesName = interfacesStr.split(";");
        for (String interfaceName : interfacesName) {
            try {
                Class cls = Class.forName(interfaceName);
                if (cls.isInterface()) {
                    result.add(cls);
                }
            } catch (Exception ignored) {

            }
        }
        //添加固定接口
        result.add(ObjectInterface.class);
    }

    public static Class<?>[] getEffectInterfaces(String interfacesStr) {
        List<Class> result = new ArrayList<Class>();
        getEffectInterfaces(result, interfacesStr);
        Class[] interfaces = new Class[result.size()];
        result.toArray(interfaces);
        return interfaces;
    }

    /**
     * 获取当前进程名称
     */
    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = manager.getRunningAppProcesses();
        // Returns null when the list is unavailable or no entry has this pid.
        if (infos == null) return null;
        String name = null;
        for (ActivityManager.RunningAppProcessInfo info : infos) {
            if (info.pid == pid) {
                name = info.processName;
                break;
            }
        }
        return name;
    }

    public static String getProcessNameByComponent(Context context, ComponentName component) {
        String name = null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        //最多获取100个正在运行的service
        List<ActivityManager.RunningServiceInfo> serviceList = manager.getRunningServices(100);
        for (ActivityManager.RunningServiceInfo rsi : serviceList) {
            if (rsi.service != null && rsi.service.equals(component)) {
                name = rsi.process;
                break;
            }
        }
        return name;
    }
}
