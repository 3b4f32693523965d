/*
 * One price option for a gift: pay_id, pay_price and pay_count, with a formatter that shows the
 * price without trailing zeros.
 */
package com.pelvavex.live.bean;

import java.math.BigDecimal;

/**
 * 礼物价格具体
 */
public class ZGLGiftPaySpecBean {

    private String pay_id;
    private double pay_price;
    private int pay_count;

    public ZGLGiftPaySpecBean() {}

    public ZGLGiftPaySpecBean(String pay_id, double pay_price, int pay_count) {
        this.pay_id = pay_id;
        this.pay_price = pay_price;
        this.pay_count = pay_count;
    }

    public String getPayPriceNormal(){
        // Going through String.valueOf(double) gives BigDecimal the short decimal form instead of
        // the double's exact binary value. 12.50 prints "12.5", and 10.0 prints "10", because
        // toPlainString avoids the "1E+1" that stripTrailingZeros would otherwise show.
        return new BigDecimal(String.valueOf(pay_price)).stripTrailingZeros().toPlainString();
    }

    public int getPay_count() {
        return pay_count;
    }

    public void setPay_count(int pay_count) {
        this.pay_count = pay_count;
    }

    public String getPay_id() {
        return pay_id;
    }

    public void setPay_id(String pay_id) {
        this.pay_id = pay_id;
    }

    public double getPay_price() {
        return pay_price;
    }

    public void setPay_price(double pay_price) {
        this.pay_price = pay_price;
    }

    @Override
    public String toString() {
        return "ZGLGiftPaySpecBean{" +
                "pay_id=" + pay_id +
                ", pay_price=" + pay_price +
                ", pay_count=" + pay_count +
                '}';
    }
}
