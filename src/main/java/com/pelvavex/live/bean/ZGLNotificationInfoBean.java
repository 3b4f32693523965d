/*
 * Serializable holder for a received push notification. It stores a title, content, raw data,
 * object name, extra text, sender and target ids, names and portrait, a group id, a push id and
 * the receive time. Every field is private and has a plain getter and setter. No method derives or
 * checks any value, so each field holds exactly what its setter last stored. Unset fields stay
 * null, or 0 for pushId and receivedTime.
 */
package com.pelvavex.live.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ZGLNotificationInfoBean implements Serializable {

    private String pushTitle;
    private transient Bitmap userImg;//通知显示的logo（不参与序列化，反序列化后为null）
    private String pushContent;
    private String pushData;
    private String targetId;//会话Id
    private String senderId;//发送人id
    private String objectName;
    private String extra;
    /**
     * This is a String, not a boolean, so callers compare its text; it is null until setIsFromPush
     * is called.
     */
    private String isFromPush;
    private String toId;//群发标识的组id
    private String senderName;//发送人名称
    private String senderPortrait;//发送人头像
    private String targetUserName;
    /**
     * Stays 0 until setPushId is called.
     */
    private int pushId;
    private long receivedTime;//收到push时的时间

    public String getExtra() {
        return extra;
    }

    public String getIsFromPush() {
        return isFromPush;
    }

    public String getObjectName() {
        return objectName;
    }

    public String getPushContent() {
        return pushContent;
    }

    public String getPushData() {
        return pushData;
    }

    public int getPushId() {
        return pushId;
    }

    public String getPushTitle() {
        return pushTitle;
    }

    /**
     * Returns whatever setReceivedTime stored; no unit or range is enforced here.
     */
    public long getReceivedTime() {
        return receivedTime;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSenderPortrait() {
        return senderPortrait;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTargetUserName() {
        return targetUserName;
    }

    public String getToId() {
        return toId;
    }

    /**
     * Returns null for a deserialized copy and for any bean whose setUserImg was never called.
     */
    public Bitmap getUserImg() {
        return userImg;
    }

    public void setExtra(String mExtra) {
        this.extra = mExtra;
    }

    public void setIsFromPush(String mIsFromPush) {
        this.isFromPush = mIsFromPush;
    }

    public void setObjectName(String mObjectName) {
        this.objectName = mObjectName;
    }

    public void setPushContent(String mPushContent) {
        this.pushContent = mPushContent;
    }

    public void setPushData(String mPushData) {
        this.pushData = mPushData;
    }

    public void setPushId(int mPushId) {
        this.pushId = mPushId;
    }

    public void setPushTitle(String mPushTitle) {
        this.pushTitle = mPushTitle;
    }

    public void setReceivedTime(long mReceivedTime) {
        this.receivedTime = mReceivedTime;
    }

    public void setSenderId(String mSenderId) {
        this.senderId = mSenderId;
    }

    public void setSenderName(String mSenderName) {
        this.senderName = mSenderName;
    }

    public void setSenderPortrait(String mSenderPortrait) {
        this.senderPortrait = mSenderPortrait;
    }

    public void setTargetId(String mTargetId) {
        this.targetId = mTargetId;
    }

    public void setTargetUserName(String mTargetUserName) {
        this.targetUserName = mTargetUserName;
    }

    public void setToId(String mToId) {
        this.toId = mToId;
    }

    /**
     * This is the only field excluded from serialization, so it must be set again after a bean is
     * restored.
     */
    public void setUserImg(Bitmap userImg) {
        this.userImg = userImg;
    }
}
