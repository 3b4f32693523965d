/*
 * Describes a sale activity. startTime and endTime are parsed as yyyy-MM-dd HH:mm:ss, and
 * indicateType 1 together with hoursNumber decides whether a label shows before the start.
 */
package com.pelvavex.live.bean;

public class ZGLSaleGoodsActivityBean {

    public String adminName;
    public String startTime;
    public int hoursNumber;
    public int adminSsoId;
    public int isDelete;
    public int shopId;
    public String createdAt;
    public String updatedAt;
    public int indicateType;
    public int id;
    public String name;
    public String title;
    public String endTime;
    public int closeOrderCountDown;
    public int buyLimit;
    public int buyLimitNum;
}
