/*
 * Keys for stored preferences, each paired with a default value whose type differs by entry. The
 * typed getters cast that default, so each one suits only entries of the matching type.
 */
package com.fenritec.app.conf;

public enum SharePreferenceKey {


    FIRST_RUN("", true),//是否是首次启动
    SESSION_GENERATE_TIME("sessionGenerateTime", 0l),
    SESSION_ID("session_id", ""),
    ACCOUNT_INFO("ACCOUNT_INFO", null),//登录信息
    USER_INFO("userklgergwer", null),//用户信息
    LOGIN_ACCOUNT("pibfgds", ""),//登录账号
    LAST_CONVERSATION_LIST("LastConversationList", null),
    PUSH_TIME("pusdjhg", 0l),
    LOGIN_PWD("wrwe15jgrfwegr", ""),
    CIM_ROOT("cim_rejhgre", "0.0.0.0"),
    IS_TIPS_OPEN_NOTIFY("a12a312g3424", false),

    ;
    private String key;
    private Object defValue;

    SharePreferenceKey(String key, Object defValue) {
        this.key = key;
        this.defValue = defValue;
    }

    public String getKey() {
        return key;
    }

    /**
     * The cast unboxes defValue. A default of another type, such as the Long 0l of PUSH_TIME,
     * throws ClassCastException, and a null default, as on ACCOUNT_INFO, throws
     * NullPointerException.
     */
    public int getDefInt() {
        return (int) defValue;
    }

    public boolean getDefBoolean() {
        return (boolean) defValue;
    }

    public String getDefString() {
        return (String) defValue;
    }

    public long getDefLong() {
        return (long) defValue;
    }

    public float getDefFloat() {
        return (float) defValue;
    }
}
