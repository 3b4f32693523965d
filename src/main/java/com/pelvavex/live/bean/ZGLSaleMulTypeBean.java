/*
 * Tags a sale item with an int type so goods and coupons can share one sorted list.
 */
package com.pelvavex.live.bean;

import java.util.Objects;

public class ZGLSaleMulTypeBean implements Comparable<ZGLSaleMulTypeBean> {
    public int type;
    public ZGLSaleTypeParentBean object;

    public ZGLSaleMulTypeBean(int type, ZGLSaleTypeParentBean object) {
        this.type = type;
        this.object = object;
    }

    /**
     * Sorting delegates entirely to the wrapped item's compareTo, so type plays no part in order,
     * while equality and hashing use both type and item.
     */
    @Override
    public int compareTo(ZGLSaleMulTypeBean another) {
        return object.compareTo(another.object);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ZGLSaleMulTypeBean that = (ZGLSaleMulTypeBean) o;
        return type == that.type &&
                object.equals(that.object);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, object);
    }
}
