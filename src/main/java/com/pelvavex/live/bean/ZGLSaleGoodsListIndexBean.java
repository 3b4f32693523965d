/*
 * Orders a room's goods list by rank and identifies its entries by goods_id.
 */
package com.pelvavex.live.bean;

import java.util.Objects;

public class ZGLSaleGoodsListIndexBean implements Comparable<ZGLSaleGoodsListIndexBean> {

    public String id;
    public String room_id;
    public String goods_id;
    public int rank;
    public int status;
    public String create_name;
    public String updater_name;
    public int remind_status;
    public String remind_at;
    public String updated_at;
    public String created_at;

    public ZGLSaleGoodsListIndexBean(String goods_id, int rank) {
        this.goods_id = goods_id;
        this.rank = rank;
    }

    /**
     * Orders by rank ascending. Equal ranks are ordered by goods_id.
     */
    @Override
    public int compareTo(ZGLSaleGoodsListIndexBean other) {
        int byRank = Integer.compare(rank, other.rank);
        return byRank != 0 ? byRank : goods_id.compareTo(other.goods_id);
    }

    /**
     * Equality and hashing use goods_id alone while compareTo also uses rank. Two entries with one
     * goods_id and different ranks are therefore equal yet compare as unequal: a HashSet keeps one
     * of them and a TreeSet keeps both.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ZGLSaleGoodsListIndexBean that = (ZGLSaleGoodsListIndexBean) o;
        return goods_id.equals(that.goods_id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(goods_id);
    }

    /**
     * remind_status 2 counts as reminded, and any other value does not.
     */
    public boolean isReminded() {
        return remind_status == 2;
    }
}
