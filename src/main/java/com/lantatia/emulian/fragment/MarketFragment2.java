/*
 * Shows the market tab: a toolbar with a location label, a search entry and a more button, with a
 * MarketSourceFragment hosted as a child in id_fragment_container. onCreate reads the category id
 * and index from the arguments. onCreateView inflates the layout once and then reuses it. initData
 * builds the child from the stored category id and attaches it through showFragment. onResume
 * keeps the location label in step with AreaCache, setSourceCatId lets callers switch category
 * before or after the child exists, and toolbar and popup-menu clicks all go through one onClick
 * switch.
 */
package com.lantatia.emulian.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.CityListActivity;
import com.lantatia.emulian.activity.HelpCenterActivity;
import com.lantatia.emulian.activity.LoginActivity;
import com.lantatia.emulian.activity.MainActivity;
import com.lantatia.emulian.activity.PurchaseOrdersActivity;
import com.lantatia.emulian.activity.SearchActivity;
import com.lantatia.emulian.activity.message.MessageCenterActivity;
import com.lantatia.emulian.activity.publish.PublishAndUpdatePurchaseActivity;
import com.lantatia.emulian.bean.AreaInfo;
import com.lantatia.emulian.core.AreaCache;
import com.lantatia.emulian.core.BaseFragment;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.fragment.market.MarketSourceFragment;
import com.lantatia.emulian.utils.LogUtils;
import com.lantatia.emulian.utils.ShortcutHelper;
import com.lantatia.emulian.utils.StatusBarUtils;
import com.lantatia.emulian.view.CustomPopWindow;

/**
 * 市场
 */
public class MarketFragment2 extends BaseFragment implements View.OnClickListener {
    private Toolbar toolbar;
    private TextView locationTv;

    /**
     * Assigned only in showToolbarMenu. The menu-item cases in onClick dismiss it, which works
     * because those items get their listener in that same call, before any click on them can
     * arrive.
     */
    private CustomPopWindow popupWindow;
    LinearLayout moreLayout;

    // 商品一级分类id
    private int sourceCatId = -1;
    /**
     * Argument key read in onCreate. A missing key leaves sourceCatId at -1, which is passed
     * unchanged to MarketSourceFragment.newInstance.
     */
    public static final String keySourceCatId = "key_source_cat_id";
    private MarketSourceFragment sourceFragment;

    /**
     * Argument key for curIndex; when it is absent, onCreate falls back to defaultIndex, 0.
     */
    public static final String keyCurIndex = "key_cur_index";
    public static final int defaultIndex = 0;
    private int curIndex = defaultIndex;

    /**
     * Kept across onCreateView calls so the inflated hierarchy and the views bound in initViews
     * survive when the fragment's view is requested again.
     */
    protected View rootView;

    // 弹出菜单各项点击事件
    private void bindMenuListeners(View v) {
        v.findViewById(R.id.toolbar_menu_one_lyt).setOnClickListener(this);
        v.findViewById(R.id.toolbar_menu_two_lyt).setOnClickListener(this);
        v.findViewById(R.id.toolbar_menu_three_lyt).setOnClickListener(this);
        v.findViewById(R.id.toolbar_menu_four_lyt).setOnClickListener(this);

        // Items five and six are forced visible here, so they appear whatever visibility the
        // layout gives them.
        v.findViewById(R.id.toolbar_menu_five_lyt).setVisibility(View.VISIBLE);
        v.findViewById(R.id.toolbar_menu_six_lyt).setVisibility(View.VISIBLE);

        v.findViewById(R.id.toolbar_menu_five_lyt).setOnClickListener(this);
        v.findViewById(R.id.toolbar_menu_six_lyt).setOnClickListener(this);
    }

    private void showToolbarMenu() {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_popup_toolbar_menu_new, null);
        bindMenuListeners(v);
        // The popup drops down anchored below moreLayout, and the result is stored so the menu
        // cases in onClick can dismiss it after a choice.
        popupWindow = new CustomPopWindow.PopupWindowBuilder(context).setView(v).create().showAsDropDown(moreLayout);
    }

    @Override
    protected void initViews(View v) {
        toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        locationTv = (TextView) toolbar.findViewById(R.id.location_tv);
        locationTv.setOnClickListener(this);
        toolbar.findViewById(R.id.search_tv).setOnClickListener(this);

        moreLayout = (LinearLayout) v.findViewById(R.id.ll_more);
        moreLayout.setOnClickListener(this);

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initData() {
        // Built from sourceCatId as it stands at this point, so a category from the arguments or
        // from an earlier setSourceCatId call is the one the child starts with.
        sourceFragment = MarketSourceFragment.newInstance(sourceCatId);
        showFragment(sourceFragment);

        initEmpty();
    }

    private void initEmpty() {

    }

    /**
     * Returns quietly when called before initViews has bound locationTv, so callers may push text
     * at any point in the lifecycle. The text is not stored, and onResume replaces it with the
     * AreaCache name when the two differ.
     */
    public void setLocationText(String location) {
        if (locationTv == null) {
            return;
        }

        locationTv.setText(location);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The more button opens the purchase orders screen for a logged-in user and the login
            // screen otherwise.
            case R.id.ll_more:
                if (MainApplication.isLoggedIn()){
                    PurchaseOrdersActivity.start(context);
                }else{
                    LoginActivity.start(context);
                }
                break;
            case R.id.location_tv:
                CityListActivity.start(context);
                break;
            case R.id.search_tv:
                context.startActivity(new Intent(context, SearchActivity.class));
                break;
            case R.id.toolbar_menu_five_lyt:                //发布采购
                if (MainApplication.isLoggedIn()){
                    PublishAndUpdatePurchaseActivity.start(context);
                }else{
                    LoginActivity.start(context);
                }
                // Each menu case closes the popup after acting, including when the login screen is
                // opened instead of the target.
                popupWindow.dissmiss();
                break;
            case R.id.toolbar_menu_four_lyt:
                showToast("暂未开通");
                popupWindow.dissmiss();
                break;
            case R.id.toolbar_menu_one_lyt:                 //消息中心
                MessageCenterActivity.start(context);
                popupWindow.dissmiss();
                break;
            case R.id.toolbar_menu_six_lyt:
                if (MainApplication.isLoggedIn()) {
                    ShortcutHelper.open(context);
                } else {
                    LoginActivity.start(context);
                }
                popupWindow.dissmiss();
                break;
            case R.id.toolbar_menu_three_lyt:               //帮助中心
                HelpCenterActivity.start(context);
                popupWindow.dissmiss();
                break;
            case R.id.toolbar_menu_two_lyt:
                // Returns to MainActivity with tab index 0 selected.
                MainActivity.startMainActivityWithTab(context, 0);
                popupWindow.dissmiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Arguments are optional; without them both fields keep their defaults, index 0 and
            // category -1.
            curIndex = getArguments().getInt(keyCurIndex, defaultIndex);
            sourceCatId = getArguments().getInt(keySourceCatId, -1);
        }

        // 设置状态栏
        StatusBarUtils.setDarkMode(true, getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates the layout and sets autoInit true; later calls hand back the
        // same view with autoInit false, marking it as reused.
        if (rootView == null) {
            autoInit = true;

            rootView = inflater.inflate(R.layout.fragment_market2, container, false);
        } else {
            autoInit = false;
        }

        // A reused view may still be attached to the container from the previous pass. Android
        // allows only one parent per view, so it is detached here; otherwise adding it again would
        // throw IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Show and hide switching does not pass through onResume, so the dark status bar set in
        // onCreate is applied again each time the fragment becomes visible.
        if (!hidden) {
            StatusBarUtils.setDarkMode(true, getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        LogUtils.log("MarketFragment2", "onResume");

        // Dereferences both the returned area and locationTv, so it relies on AreaCache yielding
        // an area and on initViews having run before the first resume.
        AreaInfo areaInfo = AreaCache.getCurrentArea(context);
        // Re-read on every resume so the label follows the area AreaCache currently holds. The
        // text is only replaced when the name differs.
        if (!areaInfo.areaname.equals(locationTv.getText())) {
            locationTv.setText(areaInfo.areaname);
        }
    }

    /**
     * 切换到指定分类
     *
     * @param catId 分类id
     */
    public void setSourceCatId(int catId) {
        // If initData has not created the child yet, only the stored id changes, and initData
        // later passes it to newInstance. For example, setSourceCatId(5) before initData means the
        // child starts with category 5.
        if (sourceFragment != null) {
            sourceFragment.setCategory(catId);
        }

        sourceCatId = catId;
    }

    private void showFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }

        LogUtils.log("MarketFragment", "showFragment:" + fragment + ":" + fragment.isAdded());

        // 显示Fragment
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Adding a fragment that is already added throws, so a repeat call only shows it.
        if (!fragment.isAdded()) {
            transaction.add(R.id.id_fragment_container, fragment);
        } else {
            transaction.show(fragment);
        }
        // commitAllowingStateLoss lets the transaction run even after the host has saved its
        // state, where commit would throw. The cost is that the change can be lost if that saved
        // state is restored.
        transaction.commitAllowingStateLoss();
    }

}
