package com.pelvavex.live.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A student on stage in a small class without a lead: uid ("uuid_platform", as
 * ZGLSmallClassMemberBean.getUid) and the window index it shows in.
 */
public class ZGLScLeadlessStageInfoBean {
    @SerializedName("uid")
    public String uidWrapper;
    public int wndindex;
}
