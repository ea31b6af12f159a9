/*
 * Keeps two weak registries behind one lock. One maps a key to a single callable object; the other
 * maps a dynamic key to a list whose last live entry is the current target. keyOf builds keys from
 * the class name and identity hash, so put and remove agree without storing the key. getClassType
 * and getMethod turn the names in a RequestBean into a Class and a Method for reflective calls.
 */
package com.soltezo.hermes.core.utils;

import com.soltezo.hermes.core.request.RequestBean;
import com.soltezo.hermes.core.request.RequestParameter;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The objects this process offers to calls: callable objects by key ("class#hash") and dynamic
 * objects by their dynamic key, newest last. Objects are held weakly, so a screen that is gone
 * drops out by itself.
 */
public class ObjectCenter {
    private static final ObjectCenter INSTANCE = new ObjectCenter();

    private final Map<String, WeakReference<Object>> objects = new HashMap<>();
    private final Map<String, List<WeakReference<Object>>> dynamics = new HashMap<>();

    public static ObjectCenter getInstance() {
        return INSTANCE;
    }

    /**
     * For example, an object of com.a.Foo with identity hash 255 gets com.a.Foo#ff. Identity
     * hashes are not unique, so two live objects can share a key, and then the later put replaces
     * the earlier.
     */
    public static String keyOf(Object o) {
        return o.getClass().getName() + "#" + Integer.toHexString(System.identityHashCode(o));
    }

    public synchronized String put(Object o) {
        // A null object gets no key and nothing is stored.
        if (o == null) {
            return null;
        }
        String key = keyOf(o);
        objects.put(key, new WeakReference<>(o));
        return key;
    }

    public synchronized Object get(String key) {
        // A null key and a collected object both give null, the same answer as for an unknown key.
        WeakReference<Object> ref = key == null ? null : objects.get(key);
        return ref == null ? null : ref.get();
    }

    public synchronized void remove(Object o) {
        if (o != null) {
            objects.remove(keyOf(o));
        }
    }

    /** Moves o to the top of the objects registered under key. */
    public synchronized void putDynamic(String key, Object o) {
        // The list is created on first use for each key and kept even after it becomes empty.
        List<WeakReference<Object>> stack = dynamics.get(key);
        if (stack == null) {
            stack = new ArrayList<>();
            dynamics.put(key, stack);
        }
        // Removing o first keeps at most one entry per object, so registering it again moves it to
        // the end instead of listing it twice; dead entries are swept on the same pass.
        removeFrom(stack, o);
        stack.add(new WeakReference<>(o));
    }

    public synchronized void removeDynamic(String key, Object o) {
        List<WeakReference<Object>> stack = dynamics.get(key);
        if (stack != null) {
            removeFrom(stack, o);
        }
    }

    /** The newest object still alive under key, or null. */
    public synchronized Object getDynamic(String key) {
        List<WeakReference<Object>> stack = dynamics.get(key);
        if (stack == null) {
            return null;
        }
        // Walks from the newest entry down, dropping collected entries as it goes, so afterwards
        // the last entry is the returned object. Example: entries A, B (collected) and C
        // (collected) return A and leave only A.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Object o = stack.get(i).get();
            if (o != null) {
                return o;
            }
            stack.remove(i);
        }
        return null;
    }

    private static void removeFrom(List<WeakReference<Object>> stack, Object o) {
        Iterator<WeakReference<Object>> it = stack.iterator();
        while (it.hasNext()) {
            Object cur = it.next().get();
            // Compares by identity, not equals, so only that very object is removed.
            if (cur == null || cur == o) {
                it.remove();
            }
        }
    }

    /** The class of a dynamic key's current object, or the class a name stands for. */
    public Class<?> getClassType(boolean dynamic, String name) {
        // For a dynamic request the name is a dynamic key, and the live object's own class is
        // used; if nothing is registered the name is tried as a class name.
        if (dynamic) {
            Object o = getDynamic(name);
            if (o != null) {
                return o.getClass();
            }
        }
        // Primitive names need their own cases because Class.forName cannot load them; an unknown
        // name gives null.
        switch (name) {
            case "int": return int.class;
            case "long": return long.class;
            case "boolean": return boolean.class;
            case "float": return float.class;
            case "double": return double.class;
            case "short": return short.class;
            case "byte": return byte.class;
            case "char": return char.class;
        }
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** The public method of cls that the request names, matched by name and parameter classes. */
    public Method getMethod(Class<?> cls, RequestBean requestBean) {
        RequestParameter[] parameters = requestBean.getRequestParameters();
        int count = parameters == null ? 0 : parameters.length;
        for (Method m : cls.getMethods()) {
            // Skips methods whose name or parameter count differs; overloads with equal counts are
            // told apart by the class names below.
            if (!m.getName().equals(requestBean.getMethodName()) || m.getParameterTypes().length != count) {
                continue;
            }
            Class<?>[] types = m.getParameterTypes();
            boolean same = true;
            for (int i = 0; i < count && same; i++) {
                String name = parameters[i].getParameterClassName();
                // A null class name matches any type at that position, and the first match in
                // getMethods order wins. Names come from getName, so a parameter named int matches
                // int but not java.lang.Integer.
                same = name == null || name.equals(types[i].getName());
            }
            if (same) {
                return m;
            }
        }
        return null;
    }
}
