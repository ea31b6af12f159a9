/*
 * Reports group creation as success with id and name, error, or cancel.
 */
package com.fenritec.cim.intf;

public interface OnCreateGroupActionListener {
    void onSuccess(long parent_group_id, String parent_group_name);
    void onError(int code, String msg);
    void onCancel();
}
