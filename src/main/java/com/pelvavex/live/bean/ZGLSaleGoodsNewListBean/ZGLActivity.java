package com.pelvavex.live.bean.ZGLSaleGoodsNewListBean;

import b7.c_2;

import java.util.List;

/**
 * Every numeric field is a boxed Integer, so a missing value stays null. Unboxing it into an int
 * throws NullPointerException. Using == between two Integer objects compares references, not
 * values.
 */
public class ZGLActivity {

	@c_2("activityId")
	private Integer activityId;

	@c_2("promotionPrice")
	private Integer promotionPrice;

	/**
	 * skus may be null rather than empty when absent.
	 */
	@c_2("skus")
	private List<ZGLSkus> skus;

	/**
	 * Start and end times are kept as text. Nothing in this class parses or orders them, so any
	 * time comparison must parse them first.
	 */
	@c_2("startTime")
	private String startTime;

	@c_2("stock")
	private Integer stock;

	@c_2("endTime")
	private String endTime;

	@c_2("hasSpecification")
	private Integer hasSpecification;

	@c_2("title")
	private String title;

	@c_2("minActivityPrice")
	private Integer minActivityPrice;

	@c_2("maxActivityPrice")
	private Integer maxActivityPrice;

	@c_2("orderStockTotal")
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
