/*
 * Gift catalog entry holding ID, BeanNum, name, type, image URL, status and AddTime, each with a
 * getter and setter. isEnabled turns the numeric status into a yes-or-no availability check.
 */
package com.pelvavex.live.bean;

public class ZGLGiftContentBean {
    /**
     * 礼物id
     */
    private int ID;

    private int BeanNum;

    /**
     * 礼物名称
     */
    private String GiftName;

    /**
     * 礼物类型
     */
    private int GiftType;

    /**
     * 礼物图片路径
     */
    private String ImgUrl;

    /**
     * 礼物状态，0 为可用
     */
    private int Status;

    /**
     * 添加时间
     */
    private long AddTime;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getBeanNum() {
        return BeanNum;
    }

    public void setBeanNum(int beanNum) {
        BeanNum = beanNum;
    }

    public String getGiftName() {
        return GiftName;
    }

    public void setGiftName(String giftName) {
        GiftName = giftName;
    }

    public int getGiftType() {
        return GiftType;
    }

    public void setGiftType(int giftType) {
        GiftType = giftType;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public long getAddTime() {
        return AddTime;
    }

    public void setAddTime(long addTime) {
        AddTime = addTime;
    }

    public boolean isEnabled() {
        // Only Status 0 counts as enabled, so an entry built with default values is enabled, and
        // any non-zero status, such as 1 or -1, is not.
        return Status == 0;
    }
}
