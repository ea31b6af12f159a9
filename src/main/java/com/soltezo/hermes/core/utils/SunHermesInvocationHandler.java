/*
 * Turns a proxied interface call into a reflective call on a real object. invoke looks up the
 * target by flag in ObjectCenter each time. The static call, also used by SunHermes, answers
 * equals, hashCode and toString itself and returns defaultValue when there is no target or
 * matching method. Otherwise it invokes the method and rethrows whatever that throws.
 */
package com.soltezo.hermes.core.utils;

import com.google.gson.Gson;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Handler of a proxy that stands for a callable object registered under the key flag. In one
 * process the object is in ObjectCenter, so the call goes to it directly.
 */
public class SunHermesInvocationHandler implements InvocationHandler {
    private final int processId;
    private final String flag;
    private final Class cls;
    private final Gson gson;

    public SunHermesInvocationHandler(int processId, String flag, Class cls, Gson gson) {
        this.processId = processId;
        this.flag = flag;
        this.cls = cls;
        this.gson = gson;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // The lookup happens per call, so once the object is collected or removed the proxy
        // returns default values.
        return call(proxy, ObjectCenter.getInstance().get(flag), method, args);
    }

    /** Calls method on target by name and parameter types; Object's methods answer for the proxy. */
    public static Object call(Object proxy, Object target, Method method, Object[] args) throws Throwable {
        // Also checked by name and arity, so an interface that redeclares equals, hashCode or
        // toString still gets the proxy's answers instead of the target's.
        if (method.getDeclaringClass() == Object.class || isObjectMethod(method)) {
            switch (method.getName()) {
                // Equality and hash follow the proxy's identity, so two proxies for the same
                // target are not equal.
                case "equals": return proxy == args[0];
                case "hashCode": return System.identityHashCode(proxy);
                default: return "Proxy of " + (target == null ? "nothing" : target.toString());
            }
        }
        if (target == null) {
            return defaultValue(method.getReturnType());
        }
        // If target implements the method's interface, the same Method is used; otherwise a public
        // method with the same name and parameter types is looked up on target's class.
        Method real = method.getDeclaringClass().isInstance(target) ? method : findMethod(target.getClass(), method);
        if (real == null) {
            return defaultValue(method.getReturnType());
        }
        try {
            real.setAccessible(true);
            return real.invoke(target, args);
        } catch (InvocationTargetException e) {
            // Unwraps the reflection wrapper so callers see the target's own exception.
            throw e.getCause();
        }
    }

    private static boolean isObjectMethod(Method m) {
        String name = m.getName();
        int count = m.getParameterTypes().length;
        return (name.equals("equals") && count == 1) || (count == 0 && (name.equals("hashCode") || name.equals("toString")));
    }

    private static Method findMethod(Class<?> cls, Method method) {
        try {
            return cls.getMethod(method.getName(), method.getParameterTypes());
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    public static Object defaultValue(Class<?> type) {
        // Reference types and void give null; primitives give their zero, since a proxy returning
        // null for a primitive return type would throw.
        if (!type.isPrimitive() || type == void.class) return null;
        if (type == boolean.class) return false;
        if (type == char.class) return (char) 0;
        if (type == long.class) return 0L;
        if (type == float.class) return 0f;
        if (type == double.class) return 0d;
        if (type == short.class) return (short) 0;
        if (type == byte.class) return (byte) 0;
        // Falls through to int 0, the only primitive left after the checks above.
        return 0;
    }
}
