/*
 * Plain public-field record of a user profile: contact details, name, avatar, body measurements,
 * dates and flags. Role and occupation start at zero on construction; every other field starts
 * null.
 */
package com.fenritec.cim.entity;

import java.util.Date;

public class UserEntity {

    public Integer id;
    public String  phonenumber;
    public String  nickname;
    public String  headimage;
    public Short   role = 0;
    public Integer occupation = 0;
    public String  sex;
    public Date    birthday;
    public Double  weight;
    public Short   height;
    public String  descr;
    public Date    updatetime;
    public Date    createtime;
    public Boolean isdel;
    public String  invitecode;
    public String  email;
    public Boolean advisor;
    public Short   stat;
}
