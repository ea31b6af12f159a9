/*
 * Serializable public-field record pairing a user id with a chat user id on a platform, plus
 * verification and deletion flags.
 */
package com.fenritec.cim.entity;

import java.io.Serializable;

public class RsUserChatAccountEntity implements Serializable {

    public Integer id;
    public Integer userId;
    public Long    chatUserId;
    public Short   platform;
    public Short   verification;
    public Boolean isDel;

}
