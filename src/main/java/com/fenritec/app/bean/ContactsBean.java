package com.fenritec.app.bean;

import com.fenritec.app.utils.Utils;

@Deprecated
public class ContactsBean implements Comparable<ContactsBean> {
    public String contactsId;
    public int id;
    public long photoId;
    public byte[] photoBytes;
    public String name;
    public String nickname;
    public String number;
    public String sortKey;
    public String sex;
    //正在关注状态 0 未关注 1 关注 2 互相关注
    public String follow;
    public String head_img;
    public String photoUri;
    public String user_id;
    public String titleType;

    public ContactsBean(String titleType) {
        this.titleType = titleType;
    }

    public ContactsBean() {
    }


    /**
     * Sorts entries without a user_id ahead of entries with one. If both have one, or both ids
     * are empty, the result is 0. A null argument returns 1.
     */
    @Override
    public int compareTo(ContactsBean contactsBean) {
        if (contactsBean != null) {
            if (Utils.isNotEmpty(contactsBean.user_id) && Utils.isNotEmpty(user_id)) {
                return 0;
            }
            if (Utils.isNotEmpty(contactsBean.user_id) && Utils.isEmpty(user_id)) {
                return -1;
            }
            if (Utils.isEmpty(contactsBean.user_id) && Utils.isNotEmpty(user_id)) {
                return 1;
            }
            return 0;
        }
        return 1;
    }
}
