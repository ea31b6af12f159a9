/*
 * Serializable chat account record; all fields are boxed and may be null.
 */
package com.fenritec.app.bean;

import java.io.Serializable;

public class CIMAccountEntity implements Serializable {
    public Long id;

    public Integer sysUserId;

    public Short platform;

    public String username;

    public Short type;

    public Boolean isDel;

}
