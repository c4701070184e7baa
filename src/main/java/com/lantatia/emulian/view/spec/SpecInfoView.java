/*
 * Shows goods spec rows as a display-only list, backed by two parallel string lists of names and
 * values. Every constructor ends in the three-argument one, which runs init once to build the
 * lists and the adapter. After that, setData refills those same list objects and notifies the
 * adapter, and the other setters pass column mode, type and colors straight to it.
 */
package com.lantatia.emulian.view.spec;

import android.content.Context;
import android.util.AttributeSet;

import com.lantatia.emulian.adapter.GoodsSpecAdapter;
import com.lantatia.emulian.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

public class SpecInfoView extends NoScrollListView {

    private List<String> mDataName;
    private List<String> mDataValue;
    private GoodsSpecAdapter mAdapter;

    public SpecInfoView(Context context) {
        this(context, null);
    }

    /**
     * Zero divider height plus the non-clickable, unpressed, disabled state keep the rows from
     * showing selection or press feedback.
     */
    private void init() {
        setDividerHeight(0);
        setClickable(false);
        setPressed(false);
        setEnabled(false);

        mDataName = new ArrayList<>();
        mDataValue = new ArrayList<>();
        mAdapter = new GoodsSpecAdapter(getContext(), mDataName, mDataValue);
        setAdapter(mAdapter);

    }

    /**
     * A null argument counts as an empty list, and the two lists are copied separately with no
     * length comparison.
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

    public SpecInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpecInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

}
