/*
 * Holds one activity entry parsed by Gson, with each field bound to the JSON key named in its
 * SerializedName annotation. It is reached through ZGLGoods.getActivity and in turn carries a list
 * of ZGLSkus. The getters and setters read and write the fields directly, with no checks or
 * conversions. Numbers are boxed Integers, so a key absent from the JSON leaves null rather than
 * zero, and callers must check before unboxing.
 */
package com.pelvavex.live.bean.ZGLSaleGoodsNewListBean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ZGLActivity {

	@SerializedName("activityId")
	private Integer activityId;

	@SerializedName("promotionPrice")
	private Integer promotionPrice;

	@SerializedName("skus")
	private List<ZGLSkus> skus;

	@SerializedName("startTime")
	private String startTime;

	@SerializedName("stock")
	private Integer stock;

	@SerializedName("endTime")
	private String endTime;

	@SerializedName("hasSpecification")
	private Integer hasSpecification;

	@SerializedName("title")
	private String title;

	@SerializedName("minActivityPrice")
	private Integer minActivityPrice;

	@SerializedName("maxActivityPrice")
	private Integer maxActivityPrice;

	@SerializedName("orderStockTotal")
	private Integer orderStockTotal;

	public Integer getActivityId() {
		return activityId;
	}

	public Integer getPromotionPrice() {
		return promotionPrice;
	}

	public List<ZGLSkus> getSkus() {
		return skus;
	}

	public String getStartTime() {
		return startTime;
	}

	public Integer getStock() {
		return stock;
	}

	public String getEndTime() {
		return endTime;
	}

	public Integer getHasSpecification() {
		return hasSpecification;
	}

	public String getTitle() {
		return title;
	}

	public Integer getMinActivityPrice() {
		return minActivityPrice;
	}

	public Integer getMaxActivityPrice() {
		return maxActivityPrice;
	}

	public Integer getOrderStockTotal() {
		return orderStockTotal;
	}

	public void setActivityId(Integer activityId) {
		this.activityId = activityId;
	}

	public void setPromotionPrice(Integer promotionPrice) {
		this.promotionPrice = promotionPrice;
	}

	public void setSkus(List<ZGLSkus> skus) {
		this.skus = skus;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setStock(Integer stock) {
		this.stock = stock;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setHasSpecification(Integer hasSpecification) {
		this.hasSpecification = hasSpecification;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMinActivityPrice(Integer minActivityPrice) {
		this.minActivityPrice = minActivityPrice;
	}

	public void setMaxActivityPrice(Integer maxActivityPrice) {
		this.maxActivityPrice = maxActivityPrice;
	}

	public void setOrderStockTotal(Integer orderStockTotal) {
		this.orderStockTotal = orderStockTotal;
	}

}
