/*
 * Wraps a single activity bean under the field info.
 */
package com.pelvavex.live.bean;

public class ZGLSaleGoodsActivityBeanWrapper {
    public ZGLSaleGoodsActivityBean info;
}
