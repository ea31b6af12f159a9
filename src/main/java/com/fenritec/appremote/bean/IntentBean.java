/*
 * Describes a page to open. It holds an IntentJumpBean target, given as package and class or as a
 * scheme and possibly holding a nested inner target, plus a string parameter map; Gson can turn
 * both into JSON. The constructors differ in how they fill the target and in the autoCheck flag.
 * The Class-based ones without an inner name and the scheme-only one set autoCheck false, and the
 * rest leave it true. getInner turns the nested target into its own IntentBean.
 */
package com.fenritec.appremote.bean;

import android.content.Context;

import com.google.gson.Gson;

import java.util.Map;

public class IntentBean {

    public IntentJumpBean jump;
    public Map<String, String> params;

    private boolean autoCheck = true;
    public String id;

    public IntentBean() {
    }

    public IntentBean(String packageName, String className) {
        jump = new IntentJumpBean();
        jump.setPackageName(packageName);
        jump.setClassName(className);
    }

    public IntentBean(Context context, String className) {
        this(context.getPackageName(), className);
    }

    public IntentBean(String packageName, String className, Map<String, String> params) {
        jump = new IntentJumpBean();
        jump.setPackageName(packageName);
        jump.setClassName(className);
        this.params = params;
    }

    public IntentBean(Context context, String className, Map<String, String> params) {
        this(context.getPackageName(), className, params);
    }

    public IntentBean(String packageName, Class clss) {
        this(packageName, clss, (Map<String, String>) null);
    }

    public IntentBean(Context context, Class clss) {
        this(context, clss, (Map<String, String>) null);
    }

    public IntentBean(String packageName, Class clss, Map<String, String> params) {
        jump = new IntentJumpBean();
        jump.setPackageName(packageName);
        jump.setClassName(clss.getName());
        this.params = params;
        autoCheck = false;
    }

    public IntentBean(Context context, Class clss, Map<String, String> params) {
        jump = new IntentJumpBean();
        jump.setPackageName(context.getPackageName());
        jump.setClassName(clss.getName());
        this.params = params;
        autoCheck = false;
    }

    public IntentBean(String scheme) {
        jump = new IntentJumpBean();
        jump.setScheme(scheme);
        autoCheck = false;
    }

    public IntentBean(String scheme, Map<String, String> params) {
        jump = new IntentJumpBean();
        jump.setScheme(scheme);
        this.params = params;
    }

    /**
     * Builds a two-level target: the outer jump names clss and the inner one names className, both
     * in packageName.
     */
    public IntentBean(String packageName, Class clss, String className, Map<String, String> params) {
        jump = new IntentJumpBean();
        jump.setPackageName(packageName);
        jump.setClassName(clss.getName());
        IntentJumpBean inner = new IntentJumpBean();
        inner.setPackageName(packageName);
        inner.setClassName(className);
        jump.setInner(inner);
        this.params = params;
        autoCheck = true;
    }

    public IntentBean(IntentJumpBean jump, Map<String, String> params) {
        this.jump = jump;
        this.params = params;
    }

    /**
     * Returns null when there is no nested target. The new bean shares this bean's params map
     * rather than copying it.
     */
    public IntentBean getInner() {
        if (jump == null || jump.getInner() == null) {
            return null;
        }
        IntentJumpBean inner = jump.getInner();
        return new IntentBean(inner, params);
    }

    /**
     * Gson writes the fields, not the getters, so a package not yet derived by getPackageName
     * stays absent. Null fields are omitted, and a null jump gives the text null.
     */
    public String getJumpJson() {
        Gson gson = new Gson();
        return gson.toJson(jump);
    }

    public String getParamsJson() {
        Gson gson = new Gson();
        return gson.toJson(params);
    }
}
