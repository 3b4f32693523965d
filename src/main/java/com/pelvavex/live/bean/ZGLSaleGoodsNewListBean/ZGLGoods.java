/*
 * Models one goods entry deserialized by Gson, binding each field to the JSON key in its
 * SerializedName annotation. It is the root of this package's tree: getCountRoomIdOrder yields a
 * ZGLCountRoomIdOrder holding the order list, and getActivity yields a ZGLActivity holding its
 * SKUs, each null when its key is absent. Every accessor reads or writes its field directly with
 * no copying or checks, so nested objects and lists are shared with whoever holds them.
 */
package com.pelvavex.live.bean.ZGLSaleGoodsNewListBean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ZGLGoods {

	/**
	 * Two separate picture lists are kept, promotePictures and pictures; neither is copied or
	 * defaulted, so either getter may return null.
	 */
	@SerializedName("promotePictures")
	private List<String> promotePictures;

	/**
	 * Gson builds these nested objects from sub-objects of the same JSON entry.
	 */
	@SerializedName("countRoomIdOrder")
	private ZGLCountRoomIdOrder countRoomIdOrder;

	@SerializedName("activity")
	private ZGLActivity activity;

	@SerializedName("sn")
	private String sn;

	@SerializedName("name")
	private String name;

	@SerializedName("indicateType")
	private Integer indicateType;

	/**
	 * minPrice and maxPrice are numeric while displayPrice is a separate string. Nothing here
	 * derives one from the others, so they can disagree.
	 */
	@SerializedName("maxPrice")
	private Integer maxPrice;

	@SerializedName("owned")
	private Integer owned;

	/**
	 * paidOrderCount and allOrderCount also appear inside countRoomIdOrder. The two copies are
	 * independent fields and are not kept in step.
	 */
	@SerializedName("paidOrderCount")
	private Integer paidOrderCount;

	@SerializedName("hoursNumber")
	private Integer hoursNumber;

	@SerializedName("minPrice")
	private Integer minPrice;

	/**
	 * pubStatus and indicateType are raw Integer codes whose values are not decoded anywhere in
	 * this class.
	 */
	@SerializedName("pubStatus")
	private Integer pubStatus;

	@SerializedName("hasSpecification")
	private Integer hasSpecification;

	@SerializedName("pictures")
	private List<String> pictures;

	@SerializedName("spuId")
	private String spuId;

	@SerializedName("displayPrice")
	private String displayPrice;

	/**
	 * pubAwayAt and soldoutAt are kept as the strings received, and are null when absent.
	 */
	@SerializedName("pubAwayAt")
	private String pubAwayAt;

	/**
	 * goodsId, spuId, sn and systemSn are all carried in parallel. The class defines no equals, so
	 * instances compare by reference.
	 */
	@SerializedName("goodsId")
	private Integer goodsId;

	@SerializedName("systemSn")
	private String systemSn;

	@SerializedName("allOrderCount")
	private Integer allOrderCount;

	@SerializedName("soldoutAt")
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
