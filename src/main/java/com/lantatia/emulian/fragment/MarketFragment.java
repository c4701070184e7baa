/*
 * Hosts two child lists, a source list and a purchase list, switched by a radio group, plus
 * toolbar menu items for publishing either kind. onCreate reads the starting tab and source
 * category from the arguments. initEvents installs the radio listener before checking a tab, so
 * that first check is what creates and shows the first child. Each child is created lazily once
 * and then kept; showFragment hides the other child and adds or shows the chosen one in a single
 * transaction. selectPurchaseTab and showSourceCategory switch tabs by checking a radio button, so
 * they go through the same listener.
 */
package com.lantatia.emulian.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.LoginActivity;
import com.lantatia.emulian.activity.publish.PublishAndUpdatePurchaseActivity;
import com.lantatia.emulian.activity.publish.PublishSourceActivity;
import com.lantatia.emulian.core.BaseFragment;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.fragment.market.MarketSourceFragment;
import com.lantatia.emulian.fragment.market.PurchaseListFragment;
import com.lantatia.emulian.utils.LogUtils;

/**
 * Function: 行情列表主页
 */

public class MarketFragment extends BaseFragment implements MenuItem.OnMenuItemClickListener {

    /**
     * Argument keys read in onCreate; TAB_SOURCE and TAB_PURCHASE are the values stored under
     * KEY_CUR_INDEX.
     */
    public static final String KEY_CUR_INDEX = "key_cur_index";
    public static final String KEY_SOURCE_CAT_ID = "key_source_cat_id";
    public static final int TAB_SOURCE = 0;
    public static final int TAB_PURCHASE = 1;

    protected View rootView;

    private Toolbar toolbar;
    private RadioGroup marketTypeGroup;
    private RadioButton sourceTab;
    private RadioButton purchaseTab;
    private MarketSourceFragment sourceFragment;
    private PurchaseListFragment purchaseFragment;
    /**
     * -1 means no category was given; the value is passed unchanged to
     * MarketSourceFragment.newInstance when the source list is first built.
     */
    private int sourceCatId = -1;
    private int curIndex = TAB_SOURCE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            curIndex = getArguments().getInt(KEY_CUR_INDEX, TAB_SOURCE);
            sourceCatId = getArguments().getInt(KEY_SOURCE_CAT_ID, -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is inflated once and reused when the view is recreated; autoInitViews is true
        // only for a fresh inflation and false when the cached view is returned.
        if (rootView == null) {
            autoInitViews = true;
            rootView = inflater.inflate(R.layout.fragment_market, container, false);
        } else {
            autoInitViews = false;
        }
        // 避免渲染多次fragment时，rootView的之前的parentView存在
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A view that still has a parent cannot be added to another container, so a reused
        // rootView is detached from its old parent before it is returned.
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void setupMenu() {
        toolbar.inflateMenu(R.menu.publish_menu);
        MenuItem supplyItem = toolbar.getMenu().findItem(R.id.action_publish_supply);
        MenuItem purchaseItem = toolbar.getMenu().findItem(R.id.action_publish_purchase);
        // Titles pass through Html.fromHtml, so these string resources may contain markup.
        supplyItem.setTitle(Html.fromHtml(getString(R.string.market_publish_source)));
        purchaseItem.setTitle(Html.fromHtml(getString(R.string.market_publish_purchase)));
        supplyItem.setOnMenuItemClickListener(this);
        purchaseItem.setOnMenuItemClickListener(this);
    }

    private void setCurIndex(int index) {
        this.curIndex = index;
    }

    @Override
    protected void initView(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        marketTypeGroup = (RadioGroup) view.findViewById(R.id.market_type_rg);
        sourceTab = (RadioButton) view.findViewById(R.id.tab_source);
        purchaseTab = (RadioButton) view.findViewById(R.id.tab_purchase);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvents() {
        marketTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int viewId) {
                if (radioGroup.getCheckedRadioButtonId() == R.id.tab_source) {
                    // The category is read only when the source list is first created; later
                    // changes reach the list through setCategory in showSourceCategory.
                    if (sourceFragment == null) {
                        sourceFragment = MarketSourceFragment.newInstance(sourceCatId);
                    }
                    showFragment(sourceFragment);
                    setCurIndex(TAB_SOURCE);
                } else if (radioGroup.getCheckedRadioButtonId() == R.id.tab_purchase) {
                    if (purchaseFragment == null) {
                        purchaseFragment = new PurchaseListFragment();
                    }
                    showFragment(purchaseFragment);
                    setCurIndex(TAB_PURCHASE);
                }
            }
        });
        setCurIndex(curIndex);
        // Checking a button fires the listener installed above, which builds and shows the first
        // child. Any index other than TAB_PURCHASE falls back to the source tab.
        if (curIndex == TAB_PURCHASE) {
            purchaseTab.setChecked(true);
        } else {
            sourceTab.setChecked(true); // 默认显示资源列表
        }
        setupMenu();
    }

    private void showFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        LogUtils.logDebug("MarketFragment", "showFragment:" + fragment + ":" + fragment.isAdded());
        androidx.fragment.app.FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // 隐藏其他fragment
        if (fragment != purchaseFragment && purchaseFragment != null) {
            ft.hide(purchaseFragment);
        }
        if (fragment != sourceFragment && sourceFragment != null) {
            ft.hide(sourceFragment);
        }
        // A child not yet added is added once; after that it is only shown, so its state is kept
        // across tab switches.
        if (!fragment.isAdded()) {
            ft.add(R.id.id_fragment_container, fragment);
        } else {
            ft.show(fragment);
        }
        // commit schedules the transaction to run later rather than applying it immediately.
        ft.commit();
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // 用户没有登录，点击以上菜单项时，跳转到登录页面
        if (!MainApplication.isLoggedIn()) {
            LoginActivity.start(getActivity());
            return true;
        }
        switch (menuItem.getItemId()) {
            case R.id.action_publish_supply:
                PublishSourceActivity.start(getActivity());
                break;
            case R.id.action_publish_purchase:
                PublishAndUpdatePurchaseActivity.start(getActivity());
                break;
        }

        return true;
    }

    /**
     * 开放供需切换为求购列表
     */
    public void selectPurchaseTab() {
        // Relies on purchaseTab, so it only works after initView has run; the checked change then
        // triggers the radio listener.
        purchaseTab.setChecked(true);
    }

    /**
     * 显示市场指定catId的市场列表
     *
     * @param catId
     */
    public void showSourceCategory(int catId) {
        // An existing source list is updated in place. The stored sourceCatId only matters if the
        // list has not been created yet.
        if (sourceFragment != null) {
            sourceFragment.setCategory(catId);
        }
        sourceCatId = catId;
        // If the source tab is already checked, setChecked does not fire the listener again, so
        // the setCategory call above is what updates the visible list.
        sourceTab.setChecked(true);
    }
}
