/*
 * Plain employee record whose private fields are read and written only through paired getters and
 * setters, with no checks or conversions in between. Every field is a wrapper or reference type,
 * so each starts out null and stays null until set; unboxing a null result, for example assigning
 * getStat() to a byte, throws NullPointerException.
 */
package com.fenritec.cim.entity.db;

import java.util.Date;

public class CoUserEmployeeEntity {
    private Integer id;

    /**
     * Date fields are stored by reference: the setter keeps the caller's object and the getter
     * hands back that same object, so changing it later alters this record.
     */
    private Date createTime;

    private Date updateTime;

    /**
     * The flag field is isDel but its accessors are getDel and setDel, so getter-based bean tools
     * see a property named del, while field-based mapping sees isDel.
     */
    private Boolean isDel;

    private String cnName;

    /**
     * No range is enforced on stat; any Byte, including null, is stored as given.
     */
    private Byte stat;

    private String phoneNumber;

    private String jobNumber;

    private String image;

    private Date jumpTime;

    private Date exitTime;

    /**
     * The ids below are held as plain Integer values; no related record is loaded from them here.
     */
    private Integer stationId;

    private Integer departmentId;

    private Integer netAcceptId;

    private Integer bindIp;

    private Integer remarkCharId;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Boolean getDel() {
        return isDel;
    }

    public void setDel(Boolean del) {
        isDel = del;
    }

    public String getCnName() {
        return cnName;
    }

    public void setCnName(String cnName) {
        this.cnName = cnName;
    }

    public Byte getStat() {
        return stat;
    }

    public void setStat(Byte stat) {
        this.stat = stat;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Date getJumpTime() {
        return jumpTime;
    }

    public void setJumpTime(Date jumpTime) {
        this.jumpTime = jumpTime;
    }

    public Date getExitTime() {
        return exitTime;
    }

    public void setExitTime(Date exitTime) {
        this.exitTime = exitTime;
    }

    public Integer getStationId() {
        return stationId;
    }

    public void setStationId(Integer stationId) {
        this.stationId = stationId;
    }

    public Integer getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(Integer departmentId) {
        this.departmentId = departmentId;
    }

    public Integer getNetAcceptId() {
        return netAcceptId;
    }

    public void setNetAcceptId(Integer netAcceptId) {
        this.netAcceptId = netAcceptId;
    }

    public Integer getBindIp() {
        return bindIp;
    }

    public void setBindIp(Integer bindIp) {
        this.bindIp = bindIp;
    }

    public Integer getRemarkCharId() {
        return remarkCharId;
    }

    public void setRemarkCharId(Integer remarkCharId) {
        this.remarkCharId = remarkCharId;
    }
}
