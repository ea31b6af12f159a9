/*
 * Pairs an optional user record and an optional group record; either may be null.
 */
package com.fenritec.app.bean;

import android.support.annotation.Nullable;

public class ChatItemNetBean {

    @Nullable
    public UserInfoEntity userInfo;
    @Nullable
    public ChatGroupInfo groupInfo;
}
