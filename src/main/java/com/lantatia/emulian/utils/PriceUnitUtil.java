/*
 * Builds the quantity unit and price-unit labels for goods. getCubicUnitName returns 立方米 for any
 * catId, and getPriceUnitName puts it into the price_unit string. formatPrice takes its context
 * from MainApplication.appContext, so that must be set first.
 */
package com.lantatia.emulian.utils;

import android.content.Context;

import com.lantatia.emulian.R;
import com.lantatia.emulian.core.MainApplication;

/**
 * 货源没有自带单位（pUnit）时，按类目给出的默认单位：木材类目都按体积（立方米）计
 */
public class PriceUnitUtil {

    private static final String CUBIC_METER = "立方米";

    /**
     * 类目的数量单位
     */
    public static String getCubicUnitName(Context context, int catId) {
        return CUBIC_METER;
    }

    /**
     * 类目的价格单位，如 "元/立方米"
     */
    public static String getPriceUnitName(Context context, int catId) {
        return context.getString(R.string.price_unit, getCubicUnitName(context, catId));
    }

    /**
     * 元价格加上价格单位，如 "1200.00元/立方米"
     */
    public static String formatPrice(String yuan, int catId) {
        Context context = MainApplication.appContext;
        // yuan is joined as given with no number formatting, so the caller must supply text like
        // "1200.00".
        return yuan + getPriceUnitName(context, catId);
    }
}
