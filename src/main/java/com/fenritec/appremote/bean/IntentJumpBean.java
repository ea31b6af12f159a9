/*
 * Holds one jump target, given by package and class or by scheme, optionally with a nested inner
 * target. getPackageName derives a missing package from the class name.
 */
package com.fenritec.appremote.bean;

import android.text.TextUtils;

public class IntentJumpBean {
    private String packageName;
    private String className;
    private String scheme;
    private IntentJumpBean inner;

    public String getPackageName() {
        if (TextUtils.isEmpty(packageName)) {
            if (!TextUtils.isEmpty(className)) {
                // Derive the package name from the leading segments of the class name
                String[] arr = className.split("\\.");
                // For example, a.b.c.Main gives a.b.c and a.b.Main gives a.b. Two or fewer
                // segments leave the package unset. A derived value is stored in the field, so
                // later calls return it directly.
                if (arr.length > 3) {
                    packageName = String.format("%s.%s.%s", arr[0], arr[1], arr[2]);
                } else if (arr.length > 2) {
                    packageName = String.format("%s.%s", arr[0], arr[1]);
                }
            }
        }

        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public IntentJumpBean getInner() {
        return inner;
    }

    public void setInner(IntentJumpBean inner) {
        this.inner = inner;
    }
}
