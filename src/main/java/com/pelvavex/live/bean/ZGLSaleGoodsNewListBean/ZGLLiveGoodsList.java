/*
 * Holds one entry of a live room's sale list, filled by Gson from the JSON keys in the
 * annotations, where type says whether the goods or the coupon object carries the data. Identity
 * rests on the id alone: equals and hashCode both read getId(). compareTo orders entries by
 * remindAt, as turned into a long by ZGLUtils.getTimeLong, with the latest first.
 */
package com.pelvavex.live.bean.ZGLSaleGoodsNewListBean;

import com.google.gson.annotations.SerializedName;

import com.pelvavex.live.bean.ZGLSaleTypeParentBean;
import com.pelvavex.live.util.ZGLUtils;

import java.util.Objects;

//商品和优惠券的bean,继承实现比较接口
public class ZGLLiveGoodsList extends ZGLSaleTypeParentBean {

    @SerializedName("coupon")
    private ZGLCoupon coupon;//优惠券详情，当type=2有值
    @SerializedName("goods")
    private ZGLGoods goods;//商品详情，当type=1有值
    @SerializedName("id")
    private Integer id;
    @SerializedName("newRank")
    private Integer newRank;
    @SerializedName("remark")
    private String remark;
    @SerializedName("remindAt")
    private String remindAt;//创建时间
    @SerializedName("remindStatus")
    private Integer remindStatus;
    @SerializedName("roomId")
    private String roomId;
    @SerializedName("status")
    private Integer status;//状态
    @SerializedName("type")
    private Integer type;//商品or优惠券   1：商品，2：优惠券

    /**
     * Codes matching the values of type. Being non-static and not transient, Gson writes them out
     * under the names GOODS and COUPON when this bean is serialized.
     */
    private Integer GOODS =1;
    private Integer COUPON =2;

    @Override
    public boolean equals(Object obj) {
        //比较两个对象的地址值，若一样则一个对象
        if (this == obj) return true;

        //obj为null或者两个对象的字节码对象不相等，直接返回false
        if (obj == null || getClass() != obj.getClass()) return false;
        ZGLLiveGoodsList person = (ZGLLiveGoodsList) obj;

        // Equality ignores every field but id, so two entries with the same id count as one in
        // sets and maps; keep this in step with hashCode.
        return getId().equals(person.getId());
    }

    @Override
    public int hashCode() {
        // Hashes the id alone to match equals; Objects.hash wraps it in a one-element array, so id
        // 5 gives 31 * 1 + 5 = 36.
        return Objects.hash(getId());
    }

    @Override
    public int compareTo(ZGLSaleTypeParentBean o) {
        // Stays 0 when both times are equal, or when anything in the try block throws, such as an
        // unreadable remindAt or an argument that fails the cast to ZGLLiveGoodsList.
        int isBigger=0;

        try {
            long appScheduleTimeLong = ZGLUtils.getTimeLong(getRemindAt());
            long currentPositionTimeLong = ZGLUtils.getTimeLong(((ZGLLiveGoodsList)o).getRemindAt());
            // Reversed sign puts later times first: if this parses to 2000 and the other to 1000,
            // the result is -1, so this entry comes first in an ascending sort.
            if (appScheduleTimeLong>currentPositionTimeLong){
                isBigger=-1;
            }else if (appScheduleTimeLong<currentPositionTimeLong){
                isBigger=1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isBigger;
    }

    public ZGLCoupon getCoupon() {
        return coupon;
    }

    public ZGLGoods getGoods() {
        return goods;
    }

    public Integer getId() {
        return id;
    }

    public Integer getNewRank() {
        return newRank;
    }

    public String getRemark() {
        return remark;
    }

    public String getRemindAt() {
        return remindAt;
    }

    public Integer getRemindStatus() {
        return remindStatus;
    }

    public String getRoomId() {
        return roomId;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getType() {
        return type;
    }

    public void setCoupon(ZGLCoupon coupon) {
        this.coupon = coupon;
    }

    public void setGoods(ZGLGoods goods) {
        this.goods = goods;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setNewRank(Integer newRank) {
        this.newRank = newRank;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRemindAt(String remindAt) {
        this.remindAt = remindAt;
    }

    public void setRemindStatus(Integer remindStatus) {
        this.remindStatus = remindStatus;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
