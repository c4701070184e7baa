/*
 * Same display-only spec list as the general spec view, but bound to the home-sale adapter
 * instead. Constructors chain down to the three-argument one, which calls init. Data always flows
 * through setData into the two lists the adapter was built with, and the display setters only
 * forward to the adapter.
 */
package com.lantatia.emulian.view.spec;

import android.content.Context;
import android.util.AttributeSet;

import com.lantatia.emulian.adapter.GoodsSpecForHomeSaleAdapter;
import com.lantatia.emulian.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

public class SpecInfoViewForHomeSale extends NoScrollListView {

    private List<String> mDataName;
    private List<String> mDataValue;
    private GoodsSpecForHomeSaleAdapter mAdapter;

    public SpecInfoViewForHomeSale(Context context) {
        this(context, null);
    }

    /**
     * The lists are created before the adapter so the adapter receives the very instances that
     * setData later clears and refills.
     */
    private void init() {
        setDividerHeight(0);
        setClickable(false);
        setPressed(false);
        setEnabled(false);

        mDataName = new ArrayList<>();
        mDataValue = new ArrayList<>();
        mAdapter = new GoodsSpecForHomeSaleAdapter(getContext(), mDataName, mDataValue);
        setAdapter(mAdapter);

    }

    /**
     * Clearing first means a call with null for both arguments empties the view, and
     * notifyDataSetChanged then redraws from the new contents.
     */
    public void setData(List<String> name, List<String> value) {

        mDataName.clear();
        mDataValue.clear();
        if (name != null) {
            mDataName.addAll(name);
        }
        if (value != null) {
            mDataValue.addAll(value);
        }
        mAdapter.notifyDataSetChanged();
    }

    public void setIsShowNewView(boolean show) {
        mAdapter.setSingleColumn(show);
    }

    public void setKey(int type){
        mAdapter.setType(type);
    }

    public void setTextColor(int left_color, int right_color){
        mAdapter.setColors(left_color, right_color);
    }

    public SpecInfoViewForHomeSale(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only this constructor calls init; the other two reach it through this(...).
     */
    public SpecInfoViewForHomeSale(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

}
