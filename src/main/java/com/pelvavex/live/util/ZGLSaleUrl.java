/*
 * Builds the sale-related endpoint and H5 page URLs, choosing between test and production hosts by
 * ZGLConstants.IS_TEST and passing each result through ZGLAPIConstants.pointHere before returning
 * it. The page URLs carry the current phone, a sign made by ZGLUtils.sha1 from that phone, the
 * room and goods ids and the fixed Sale_VERSION. The goods detail URLs also append any promotion
 * parameters.
 */
package com.pelvavex.live.util;

import android.text.TextUtils;

import com.pelvavex.live.api.zgLiveNetWork.ZGLAPIConstants;

public class ZGLSaleUrl {
    private static final String TAG = ZGLSaleUrl.class.getSimpleName();

    /**
     * Sent as the version query parameter in every page URL built below.
     */
    private static final String Sale_VERSION = "1.2.0";

    /**
     * The four API getters below differ only in host and path; none adds query parameters.
     */
    public static String getSaleGoodsListUrl() {
        String host = "";
        if (ZGLConstants.IS_TEST) {
            host = "http://erp.test.example/api/live_goods/newList";
        } else {
            host = "http://erp.example/api/live_goods/newList";
        }
        return ZGLAPIConstants.pointHere(host);
    }


    public static String getSaleCouponListUrl() {
        String host = "";
        if (ZGLConstants.IS_TEST) {
            host = "http://erp.test.example/api/live_goods/studentCouponList";
        } else {
            host = "http://erp.example/api/live_goods/studentCouponList";
        }
        return ZGLAPIConstants.pointHere(host);
    }

    public static String getSaleCouponPostUrl() {
        String host = "";
        if (ZGLConstants.IS_TEST) {
            host = "http://shop.test.example/api/coupon/receive";
        } else {
            host = "http://shop.example/api/coupon/receive";
        }
        return ZGLAPIConstants.pointHere(host);
    }

    public static String getSaleCouponRecvListUrl() {
        String host = "";
        if (ZGLConstants.IS_TEST) {
            host = "http://erp.test.example/api/live_goods/studentReceiveCouponList";
        } else {
            host = "http://erp.example/api/live_goods/studentReceiveCouponList";
        }
        return ZGLAPIConstants.pointHere(host);
    }


    public static String getGoodsListUrl(String roomId) {
        return getGoodsListUrl(roomId, "");
    }

    /**
     * Values are joined in unencoded, so callers supply them already URL-safe. A couponsToken of
     * abc makes listType coupons&couponsToken=abc, adding a second parameter; null or empty gives
     * all.
     */
    public static String getGoodsListUrl(String roomId, String couponsToken) {
        String phone = ZGLConstants.sCurPhone;
        // The sign is derived only from the phone, so every URL for the same user carries the same
        // sign.
        String sign = ZGLUtils.sha1(phone);
        String listType = "all";
        if (!TextUtils.isEmpty(couponsToken)) {
            listType = "coupons&couponsToken=" + couponsToken;
        }

        String url = "";
        if (ZGLConstants.IS_TEST) {
            // The query comes after the #, so it sits in the fragment and is read by the page
            // script rather than sent to the server.
            url = "https://live.test.example/h5/#/sell?room_id=";
        } else {
            url = "https://live.example/h5/#/sell?room_id=";
        }
        url += roomId + "&from=" + "offcncloud" + "&phone=" + phone +
                "&sign=" + sign + "&platform=android&version=" + Sale_VERSION + "&ssoId="
                + ZGLConstants.sCurSSOID + "&listType=" + listType;
        ZGLLogUtils.e(TAG, url);
        return ZGLAPIConstants.pointHere(url);
    }

    /**
     * Same as getGoodsDetailUrl except that it adds noSku=1 after roomId.
     */
    public static String getGoodsNoSpecificationDetailUrl(String roomId, String goodsId) {
        String phone = ZGLConstants.sCurPhone;
        String sign = ZGLUtils.sha1(phone);
        String url = "";
        if (ZGLConstants.IS_TEST) {
            url = "https://shop.test.example/goods/detail/";
        } else {
            url = "https://shop.example/goods/detail/";
        }
        url += goodsId +
                "?phone=" + phone + "&sign=" + sign + "&platform=Android&version=" +
                Sale_VERSION + "&from=offcncloud&roomId=" + roomId + "&noSku=1";

        // Appended with a leading & only when set and non-empty, e.g. a=1 gives ...&roomId=r1&a=1.
        if (ZGLConstants.sPromotionParams != null && ZGLConstants.sPromotionParams.isEmpty() != true) {
            url += "&" + ZGLConstants.sPromotionParams;
        }

        ZGLLogUtils.e(TAG, url);
        return ZGLAPIConstants.pointHere(url);
    }


    /**
     * The common detail page; roomId goes last so the optional promotion parameters follow it.
     */
    public static String getGoodsDetailUrl(String roomId, String goodsId) {
        String phone = ZGLConstants.sCurPhone;
        String sign = ZGLUtils.sha1(phone);
        String url = "";
        if (ZGLConstants.IS_TEST) {
            url = "https://shop.test.example/goods/detail/";
        } else {
            url = "https://shop.example/goods/detail/";
        }
        url += goodsId +
                "?phone=" + phone + "&sign=" + sign + "&platform=Android&version=" +
                Sale_VERSION + "&from=offcncloud&roomId=" + roomId;

        if (ZGLConstants.sPromotionParams != null && ZGLConstants.sPromotionParams.isEmpty() != true) {
            url += "&" + ZGLConstants.sPromotionParams;
        }

        ZGLLogUtils.e(TAG, url);
        return ZGLAPIConstants.pointHere(url);
    }


    /**
     * Builds exactly the same URL as getGoodsDetailUrl.
     */
    public static String getGoodsSpecificationDetailUrl(String roomId, String goodsId) {
        String phone = ZGLConstants.sCurPhone;
        String sign = ZGLUtils.sha1(phone);
        String url = "";
        if (ZGLConstants.IS_TEST) {
            url = "https://shop.test.example/goods/detail/";
        } else {
            url = "https://shop.example/goods/detail/";
        }
        url += goodsId +
                "?phone=" + phone + "&sign=" + sign + "&platform=Android&version=" +
                Sale_VERSION + "&from=offcncloud&roomId=" + roomId;
        if (ZGLConstants.sPromotionParams != null && ZGLConstants.sPromotionParams.isEmpty() != true) {
            url += "&" + ZGLConstants.sPromotionParams;
        }
        ZGLLogUtils.e(TAG, url);
        return ZGLAPIConstants.pointHere(url);
    }

}
