package com.pelvavex.live.bean.ZGLSaleGoodsNewListBean;

import b7.c_2;

import java.util.List;

/**
 * Prices come in two forms here: minPrice and maxPrice as Integer, and displayPrice as text. This
 * class does not derive displayPrice from the other two.
 */
public class ZGLGoods {

	@c_2("promotePictures")
	private List<String> promotePictures;

	/**
	 * countRoomIdOrder and activity are nested objects and may be null when absent. paidOrderCount
	 * and allOrderCount appear both here and inside countRoomIdOrder, and nothing here keeps them
	 * in step.
	 */
	@c_2("countRoomIdOrder")
	private ZGLCountRoomIdOrder countRoomIdOrder;

	@c_2("activity")
	private ZGLActivity activity;

	@c_2("sn")
	private String sn;

	@c_2("name")
	private String name;

	@c_2("indicateType")
	private Integer indicateType;

	@c_2("maxPrice")
	private Integer maxPrice;

	@c_2("owned")
	private Integer owned;

	@c_2("paidOrderCount")
	private Integer paidOrderCount;

	@c_2("hoursNumber")
	private Integer hoursNumber;

	@c_2("minPrice")
	private Integer minPrice;

	@c_2("pubStatus")
	private Integer pubStatus;

	@c_2("hasSpecification")
	private Integer hasSpecification;

	/**
	 * pictures and promotePictures may each be null rather than empty when absent.
	 */
	@c_2("pictures")
	private List<String> pictures;

	@c_2("spuId")
	private String spuId;

	@c_2("displayPrice")
	private String displayPrice;

	/**
	 * Kept as text, like soldoutAt. This class does not parse either one.
	 */
	@c_2("pubAwayAt")
	private String pubAwayAt;

	@c_2("goodsId")
	private Integer goodsId;

	@c_2("systemSn")
	private String systemSn;

	@c_2("allOrderCount")
	private Integer allOrderCount;

	@c_2("soldoutAt")
	private String soldoutAt;

	public List<String> getPromotePictures() {
		return promotePictures;
	}

	public ZGLCountRoomIdOrder getCountRoomIdOrder() {
		return countRoomIdOrder;
	}

	public ZGLActivity getActivity() {
		return activity;
	}

	public String getSn() {
		return sn;
	}

	public String getName() {
		return name;
	}

	public Integer getIndicateType() {
		return indicateType;
	}

	public Integer getMaxPrice() {
		return maxPrice;
	}

	public Integer getOwned() {
		return owned;
	}

	public Integer getPaidOrderCount() {
		return paidOrderCount;
	}

	public Integer getHoursNumber() {
		return hoursNumber;
	}

	public Integer getMinPrice() {
		return minPrice;
	}

	public Integer getPubStatus() {
		return pubStatus;
	}

	public Integer getHasSpecification() {
		return hasSpecification;
	}

	public List<String> getPictures() {
		return pictures;
	}

	public String getSpuId() {
		return spuId;
	}

	public String getDisplayPrice() {
		return displayPrice;
	}

	public String getPubAwayAt() {
		return pubAwayAt;
	}

	public Integer getGoodsId() {
		return goodsId;
	}

	public String getSystemSn() {
		return systemSn;
	}

	public Integer getAllOrderCount() {
		return allOrderCount;
	}

	public String getSoldoutAt() {
		return soldoutAt;
	}

	public void setPromotePictures(List<String> promotePictures) {
		this.promotePictures = promotePictures;
	}

	public void setCountRoomIdOrder(ZGLCountRoomIdOrder countRoomIdOrder) {
		this.countRoomIdOrder = countRoomIdOrder;
	}

	public void setActivity(ZGLActivity activity) {
		this.activity = activity;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIndicateType(Integer indicateType) {
		this.indicateType = indicateType;
	}

	public void setMaxPrice(Integer maxPrice) {
		this.maxPrice = maxPrice;
	}

	public void setOwned(Integer owned) {
		this.owned = owned;
	}

	public void setPaidOrderCount(Integer paidOrderCount) {
		this.paidOrderCount = paidOrderCount;
	}

	public void setHoursNumber(Integer hoursNumber) {
		this.hoursNumber = hoursNumber;
	}

	public void setMinPrice(Integer minPrice) {
		this.minPrice = minPrice;
	}

	public void setPubStatus(Integer pubStatus) {
		this.pubStatus = pubStatus;
	}

	public void setHasSpecification(Integer hasSpecification) {
		this.hasSpecification = hasSpecification;
	}

	public void setPictures(List<String> pictures) {
		this.pictures = pictures;
	}

	public void setSpuId(String spuId) {
		this.spuId = spuId;
	}

	public void setDisplayPrice(String displayPrice) {
		this.displayPrice = displayPrice;
	}

	public void setPubAwayAt(String pubAwayAt) {
		this.pubAwayAt = pubAwayAt;
	}

	public void setGoodsId(Integer goodsId) {
		this.goodsId = goodsId;
	}

	public void setSystemSn(String systemSn) {
		this.systemSn = systemSn;
	}

	public void setAllOrderCount(Integer allOrderCount) {
		this.allOrderCount = allOrderCount;
	}

	public void setSoldoutAt(String soldoutAt) {
		this.soldoutAt = soldoutAt;
	}

}
