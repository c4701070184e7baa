/*
 * Describes a coupon and offers two list filters. getAvailableCouponList keeps coupons whose
 * category or goods lists match an item, and getSelectCouponList keeps coupons whose threshold and
 * value fit an order amount.
 */
package com.lantatia.emulian.bean;

import android.text.TextUtils;

import com.lantatia.emulian.utils.MoneyUtils;

import java.util.ArrayList;
import java.util.List;

public class CouponInfo {
    public String couponId;
    public String stationId;
    public String cpnCatId;
    public String name;
    public String amount;
    public String limitedAmount;
    public long endTime;
    public long startTime;
    public String actyId;
    public String effectiveTime;
    public String isMutex;
    public String isValid;
    public List<String> pcatId;
    public List<String> catId;
    public List<String> wgoodsId;

    /**
     * A coupon qualifies on any of three matches: info.pcatId in pcatId, catId in catId, or the
     * text catId + "," + info.wgoodsId in wgoodsId, e.g. catId 12 and wgoodsId 7 look for "12,7".
     * A null clist or info returns null; otherwise the result is a new list, possibly empty.
     */
    public static List<CouponInfo> getAvailableCouponList(List<CouponInfo> clist, MetaSourceInfo info, int catId) {
        if (clist != null && info != null) {
            List<CouponInfo> couponList = new ArrayList<>();

            for (CouponInfo ci : clist) {
                if (equals(String.valueOf(info.pcatId), ci.pcatId) || equals(String.valueOf(catId), ci.catId) || equals(catId + "," + info.wgoodsId, ci.wgoodsId)) {
                    couponList.add(ci);
                }
            }
            return couponList;
        }
        return null;
    }

    // 获取可选的优惠券列表
    public static List<CouponInfo> getSelectCouponList(List<CouponInfo> clist, String amount, String fee) {
        // A null list or an empty amount returns null. compareAmounts must return more than -1, so
        // an amount equal to the limit still passes. Example: amount "100", limitedAmount "80",
        // coupon amount "20" and fee "5": 100 is checked against 80, then against the sum of 20
        // and 5.
        if (clist != null && !TextUtils.isEmpty(amount)) {
            List<CouponInfo> couponList = new ArrayList<>();
            for (CouponInfo ci : clist) {
                // 限额不为0时，订单金额低于限额则不能使用此券
                if (ci.limitedAmount.equals("0") || MoneyUtils.compareAmounts(amount, ci.limitedAmount) > -1) {
                    // 订单金额低于券额加上费用时也不能使用
                    if (MoneyUtils.compareAmounts(amount, MoneyUtils.addAmounts(ci.amount, fee)) > -1) {
                        couponList.add(ci);
                    }
                }
            }
            return couponList;
        }
        return null;
    }

    /**
     * Returns true only when some element equals str; a null or empty list gives false.
     */
    public static boolean equals(String str, List<String> strList) {
        if (strList != null && !strList.isEmpty()) {
            for (String s : strList) {
                if (s.equals(str)) {
                    return true;
                }
            }
        }
        return false;
    }
}
