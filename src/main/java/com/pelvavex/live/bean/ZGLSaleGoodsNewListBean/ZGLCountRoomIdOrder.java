/*
 * Carries order counts for one item identified by spuId, bound by Gson from the keys in each
 * SerializedName annotation and reached through ZGLGoods.getCountRoomIdOrder. The two counts are
 * separate fields with no relation enforced between them. userOrderList is returned as stored and
 * may be null.
 */
package com.pelvavex.live.bean.ZGLSaleGoodsNewListBean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ZGLCountRoomIdOrder {

	@SerializedName("paidOrderCount")
	private Integer paidOrderCount;

	@SerializedName("userOrderList")
	private List<ZGLUserOrderList> userOrderList;

	@SerializedName("spuId")
	private String spuId;

	@SerializedName("allOrderCount")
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
