/*
 * Serializable link from a user id to a chat user id on a platform; all fields are boxed and may
 * be null.
 */
package com.fenritec.app.bean;

import java.io.Serializable;

public class RsUserChatAccountEntity implements Serializable {
    public Integer id;

    public Integer userId;

    public Short platform;

    public Long chatUserId;

    public Boolean isDel;

}
