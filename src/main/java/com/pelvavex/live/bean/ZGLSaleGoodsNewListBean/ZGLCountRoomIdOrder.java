package com.pelvavex.live.bean.ZGLSaleGoodsNewListBean;

import b7.c_2;

import java.util.List;

/**
 * Both counts are boxed and may be null. Check for null before unboxing or adding them.
 */
public class ZGLCountRoomIdOrder {

	@c_2("paidOrderCount")
	private Integer paidOrderCount;

	/**
	 * The order list may be null rather than empty.
	 */
	@c_2("userOrderList")
	private List<ZGLUserOrderList> userOrderList;

	@c_2("spuId")
	private String spuId;

	@c_2("allOrderCount")
	private Integer allOrderCount;

	public Integer getPaidOrderCount() {
		return paidOrderCount;
	}

	public List<ZGLUserOrderList> getUserOrderList() {
		return userOrderList;
	}

	public String getSpuId() {
		return spuId;
	}

	public Integer getAllOrderCount() {
		return allOrderCount;
	}

	public void setPaidOrderCount(Integer paidOrderCount) {
		this.paidOrderCount = paidOrderCount;
	}

	public void setUserOrderList(List<ZGLUserOrderList> userOrderList) {
		this.userOrderList = userOrderList;
	}

	public void setSpuId(String spuId) {
		this.spuId = spuId;
	}

	public void setAllOrderCount(Integer allOrderCount) {
		this.allOrderCount = allOrderCount;
	}

}
