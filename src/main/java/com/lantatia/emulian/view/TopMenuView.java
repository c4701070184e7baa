/*
 * Builds a top-menu item from an inflated layout holding a label and an icon, centered on a
 * list-selector background. Optional XML attributes set the label text, its color, the icon and
 * its tint during construction. The public state methods then restyle the same two child views:
 * most pairs recolor the label and swap and tint the icon, the Self pair restyles only the label
 * and hides the icon, and the map pair puts a drawable beside the label. Each method sets only the
 * properties it names, so anything it skips keeps what earlier calls left.
 */
package com.lantatia.emulian.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantatia.emulian.R;

/**
 * 顶部菜单组件View
 */

public class TopMenuView extends LinearLayout {
    private TextView nameTv;

    private ImageView iconIv;

    /**
     * Assigned only after init returns, so init must use its context parameter; the map-menu
     * methods read this field later.
     */
    private Context mContext;

    public TopMenuView(Context context) {
        this(context, null);
    }

    public TopMenuView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors funnel here with a null attribute set or a zero default style.
     */
    public TopMenuView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
        mContext = context;
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        // Inflating with this as root attaches the layout's children directly to this
        // LinearLayout, which is why findViewById below finds them.
        LayoutInflater.from(context).inflate(R.layout.layout_top_menu_view, this);

        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.base_list_selector);
        nameTv = (TextView) findViewById(R.id.name_tv);
        iconIv = (ImageView) findViewById(R.id.icon_iv);
        if (attrs != null) {
            // Indices into R.styleable.TopMenuView: 2 text, 3 text color, 1 icon, 0 icon color
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TopMenuView);
            // Each attribute is applied only when present, so unset ones keep what the inflated
            // layout defines.
            if (typedArray.hasValue(2))
                nameTv.setText(typedArray.getString(2));
            if (typedArray.hasValue(3))
                nameTv.setTextColor(typedArray.getColor(3, getResources().getColor(R.color.title_color)));
            if (typedArray.hasValue(1))
                iconIv.setImageResource(typedArray.getResourceId(1, R.drawable.icon_arrow_down_dark));
            if (typedArray.hasValue(0))
                iconIv.setColorFilter(typedArray.getColor(0, getResources().getColor(R.color.title_color)));
            // Returns the TypedArray to the system once all reads are done; nothing may be read
            // from it after this.
            typedArray.recycle();
        }
    }

    /**
     * 修改文字描述
     */
    public void setText(int resId) {
        nameTv.setText(resId);
    }

    public void setText(String text) {
        nameTv.setText(text);
    }

    /**
     * 变成已选中状态
     */
    public void onSelected() {
        nameTv.setTextColor(getResources().getColor(R.color.main_color));
        iconIv.setColorFilter(getResources().getColor(R.color.main_color));
        iconIv.setImageResource(R.drawable.icon_arrow_up_green);
    }

    /**
     * 变成未选标状态
     */
    public void disSelected() {
        nameTv.setTextColor(getResources().getColor(R.color.title_color));
        iconIv.setColorFilter(getResources().getColor(R.color.title_color));
        // Uses the black down arrow, not the dark one given as the XML icon fallback.
        iconIv.setImageResource(R.drawable.icon_arrow_down_black);
    }

    /**
     * 变成已选中商机信息状态
     */
    public void onSelectedBO() {
        nameTv.setTextColor(getResources().getColor(R.color.main_green_light));
        iconIv.setColorFilter(getResources().getColor(R.color.main_green_light));
        iconIv.setImageResource(R.drawable.icon_topmenu_selected_bo);
    }

    /**
     * 变成已选中商机信息-分析状态
     */
    public void onSelectedBOAnalysisTime() {
        nameTv.setTextColor(getResources().getColor(R.color.green));
        iconIv.setColorFilter(getResources().getColor(R.color.green));
        iconIv.setImageResource(R.drawable.icon_topmenu_selected_bo_analysis_time);
    }

    /**
     * 变成未选标商机信息状态
     */
    public void disSelectedBO() {
        nameTv.setTextColor(getResources().getColor(R.color.title_color));
        iconIv.setColorFilter(getResources().getColor(R.color.title_color));
        iconIv.setImageResource(R.drawable.icon_topmenu_unselected_bo);
    }

    /**
     * 变成未选标商机信息-分析状态
     */
    public void disSelectedBOAnalysisTime() {
        // Keeps the same green text and tint as onSelectedBOAnalysisTime; only the icon drawable
        // tells the two states apart.
        nameTv.setTextColor(getResources().getColor(R.color.green));
        iconIv.setColorFilter(getResources().getColor(R.color.green));
        iconIv.setImageResource(R.drawable.icon_topmenu_unselected_bo_analysis_time);
    }

    /**
     * 变成选中自己的信息状态
     */
    public void onSelectedSelf() {
        nameTv.setTextColor(getResources().getColor(R.color.white));
        // The icon is hidden here and no method in this class makes it visible again,
        // disSelectedSelf included.
        iconIv.setVisibility(GONE);
        // Padding is in raw pixels, so its on-screen size varies with screen density.
        nameTv.setPadding(15, 0, 15, 0);
        nameTv.setBackgroundResource(R.drawable.btn_round_bg_green_normal);
    }

    /**
     * 变成未选标自己的信息状态
     */
    public void disSelectedSelf() {
        nameTv.setTextColor(getResources().getColor(R.color.title_color));
        iconIv.setVisibility(GONE);
        // Clears the rounded background but leaves the 15-pixel padding from onSelectedSelf in
        // place.
        nameTv.setBackgroundResource(R.color.none);
    }

    /**
     * 选中地图菜单状态
     */
    public void onSelectedMapMenu() {
        nameTv.setTextColor(getResources().getColor(R.color.map_text_blue));
        // The arrow goes at the end of the label as a compound drawable; iconIv is left untouched,
        // so its earlier image and visibility still show.
        Drawable drawar = mContext.getResources().getDrawable(R.drawable.icon_map_topmenu_selected);
        drawar.setBounds(0, 0, drawar.getMinimumWidth(), drawar.getMinimumHeight());
        nameTv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawar, null);
    }

    /**
     * 未选中地图菜单状态
     */
    public void disSelectedMapMenu() {
        nameTv.setTextColor(getResources().getColor(R.color.map_text_gray));
        // Mirrors onSelectedMapMenu with the gray color and unselected drawable, replacing the
        // selected one on the same side of the label.
        Drawable drawar = mContext.getResources().getDrawable(R.drawable.icon_map_topmenu_unselected);
        drawar.setBounds(0, 0, drawar.getMinimumWidth(), drawar.getMinimumHeight());
        nameTv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawar, null);
    }

    /**
     * 选中订阅菜单状态
     */
    public void onSelectedSubscribeMenu() {
        nameTv.setTextColor(getResources().getColor(R.color.main_color));
        iconIv.setColorFilter(getResources().getColor(R.color.main_color));
        iconIv.setImageResource(R.drawable.icon_subscribe_add_green);
    }

    /**
     * 未选中订阅菜单状态
     */
    public void disSelectedSubscribeMenu() {
        nameTv.setTextColor(getResources().getColor(R.color.title_color));
        iconIv.setColorFilter(getResources().getColor(R.color.title_color));
        iconIv.setImageResource(R.drawable.icon_subscribe_add_dark);
    }
}
