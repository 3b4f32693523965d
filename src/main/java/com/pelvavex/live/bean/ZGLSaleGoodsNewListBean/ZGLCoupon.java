/*
 * Describes a coupon record deserialized by Gson, with every field bound to the JSON key in its
 * SerializedName annotation. Each getter returns its field and each setter overwrites it, with no
 * validation, defaults or derived values. It links to goods by both a numeric goodsId and a string
 * spuId, which are kept side by side without any check that they agree.
 */
package com.pelvavex.live.bean.ZGLSaleGoodsNewListBean;

import com.google.gson.annotations.SerializedName;

public class ZGLCoupon {

	/**
	 * quota, usedCount and takeCount are independent boxed counts. Nothing here keeps usedCount or
	 * takeCount within quota, and each may be null when its key is missing.
	 */
	@SerializedName("quota")
	private Integer quota;

	@SerializedName("usedCount")
	private Integer usedCount;

	@SerializedName("goodsId")
	private Integer goodsId;

	@SerializedName("spuId")
	private String spuId;

	/**
	 * used, receivedStatus and owned are Integer codes rather than booleans, so their values come
	 * straight from the JSON and are not mapped or checked here.
	 */
	@SerializedName("used")
	private Integer used;

	/**
	 * withAmount and couponMoney are stored as received, with no unit conversion or comparison
	 * between them in this class.
	 */
	@SerializedName("withAmount")
	private Integer withAmount;

	@SerializedName("type")
	private Integer type;

	@SerializedName("goodName")
	private String goodName;

	@SerializedName("couponMoney")
	private Integer couponMoney;

	/**
	 * Validity start and end stay unparsed strings, so any time comparison must be done by the
	 * caller.
	 */
	@SerializedName("validStartTime")
	private String validStartTime;

	@SerializedName("takeCount")
	private Integer takeCount;

	@SerializedName("receivedStatus")
	private Integer receivedStatus;

	@SerializedName("owned")
	private Integer owned;

	@SerializedName("couponId")
	private Integer couponId;

	/**
	 * token and systemSn are opaque strings passed through unchanged.
	 */
	@SerializedName("token")
	private String token;

	@SerializedName("validEndTime")
	private String validEndTime;

	@SerializedName("systemSn")
	private String systemSn;

	@SerializedName("name")
	private String name;

	public Integer getQuota() {
		return quota;
	}

	public Integer getUsedCount() {
		return usedCount;
	}

	public Integer getGoodsId() {
		return goodsId;
	}

	public String getSpuId() {
		return spuId;
	}

	public Integer getUsed() {
		return used;
	}

	public Integer getWithAmount() {
		return withAmount;
	}

	public Integer getType() {
		return type;
	}

	public String getGoodName() {
		return goodName;
	}

	public Integer getCouponMoney() {
		return couponMoney;
	}

	public String getValidStartTime() {
		return validStartTime;
	}

	public Integer getTakeCount() {
		return takeCount;
	}

	public Integer getReceivedStatus() {
		return receivedStatus;
	}

	public Integer getOwned() {
		return owned;
	}

	public Integer getCouponId() {
		return couponId;
	}

	public String getToken() {
		return token;
	}

	public String getValidEndTime() {
		return validEndTime;
	}

	public String getSystemSn() {
		return systemSn;
	}

	public String getName() {
		return name;
	}

	public void setQuota(Integer quota) {
		this.quota = quota;
	}

	public void setUsedCount(Integer usedCount) {
		this.usedCount = usedCount;
	}

	public void setGoodsId(Integer goodsId) {
		this.goodsId = goodsId;
	}

	public void setSpuId(String spuId) {
		this.spuId = spuId;
	}

	public void setUsed(Integer used) {
		this.used = used;
	}

	public void setWithAmount(Integer withAmount) {
		this.withAmount = withAmount;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public void setGoodName(String goodName) {
		this.goodName = goodName;
	}

	public void setCouponMoney(Integer couponMoney) {
		this.couponMoney = couponMoney;
	}

	public void setValidStartTime(String validStartTime) {
		this.validStartTime = validStartTime;
	}

	public void setTakeCount(Integer takeCount) {
		this.takeCount = takeCount;
	}

	public void setReceivedStatus(Integer receivedStatus) {
		this.receivedStatus = receivedStatus;
	}

	public void setOwned(Integer owned) {
		this.owned = owned;
	}

	public void setCouponId(Integer couponId) {
		this.couponId = couponId;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setValidEndTime(String validEndTime) {
		this.validEndTime = validEndTime;
	}

	public void setSystemSn(String systemSn) {
		this.systemSn = systemSn;
	}

	public void setName(String name) {
		this.name = name;
	}

}
