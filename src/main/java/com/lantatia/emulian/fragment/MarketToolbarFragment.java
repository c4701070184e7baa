/*
 * Market page that shows only the source list, under a toolbar with a location label, a search
 * entry, a "more" button and a builder for a popup menu. onCreate reads the arguments and requests
 * a light status bar, and onHiddenChanged repeats that request whenever the fragment becomes
 * visible again. onResume copies the cached area name into the location label. initEvents creates
 * a MarketSourceFragment with the category from the arguments and adds it to the container;
 * setSourceCatId forwards later category changes to it. All clicks, from toolbar views and popup
 * rows alike, go through one onClick switch, which sends the user to login for actions that need a
 * signed-in user.
 */
package com.lantatia.emulian.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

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
import com.lantatia.emulian.utils.AuthUtils;
import com.lantatia.emulian.utils.LogUtils;
import com.lantatia.emulian.utils.StatusBarUtils;
import com.lantatia.emulian.view.CustomPopWindow;

/**
 * Function: 行情列表主页
 */

public class MarketToolbarFragment extends BaseFragment implements View.OnClickListener {

    public static final String KEY_CUR_INDEX = "key_cur_index";
    public static final String KEY_SOURCE_CAT_ID = "key_source_cat_id";
    public static final int DEFAULT_TAB = 0;

    protected View rootView;

    private Toolbar toolbar;
    private TextView locationText;
    LinearLayout moreLayout;
    private CustomPopWindow popupWindow;
    private MarketSourceFragment sourceFragment;

    /**
     * -1 is kept when the arguments carry no category, and is passed as is to
     * MarketSourceFragment.newInstance.
     */
    private int sourceCatId = -1;
    private int curIndex = DEFAULT_TAB;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            curIndex = getArguments().getInt(KEY_CUR_INDEX, DEFAULT_TAB);
            sourceCatId = getArguments().getInt(KEY_SOURCE_CAT_ID, -1);
        }
        // Hiding and showing this fragment does not recreate it, so this status bar setting would
        // otherwise apply only on creation; onHiddenChanged requests it again.
        StatusBarUtils.setStatusBarLightModeAuto(true, getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached. autoInitViews is true only when a new view is inflated and
        // false when the cached view is reused.
        if (rootView == null) {
            autoInitViews = true;
            rootView = inflater.inflate(R.layout.fragment_market2, container, false);
        } else {
            autoInitViews = false;
        }
        // 避免渲染多次fragment时，rootView的之前的parentView存在
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A reused rootView may still be attached to its previous parent, and a view with a parent
        // cannot be added elsewhere, so it is detached first.
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only when the fragment becomes visible, because another screen may have changed the
        // status bar style while this one was hidden.
        if (!hidden) {
            StatusBarUtils.setStatusBarLightModeAuto(true, getActivity());
        }
    }

    @Override
    protected void initView(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        locationText = toolbar.findViewById(R.id.location_tv);
        locationText.setOnClickListener(this);
        toolbar.findViewById(R.id.search_tv).setOnClickListener(this);
        moreLayout = view.findViewById(R.id.ll_more);
        moreLayout.setOnClickListener(this);
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void initEvents() {
        // The child list is built here with the category from the arguments, or with the value
        // stored by an earlier setSourceCatId call.
        sourceFragment = MarketSourceFragment.newInstance(sourceCatId);
        showFragment(sourceFragment);
        initExtra();
    }

    private void initExtra() {
    }

    private void showFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        LogUtils.logDebug("MarketFragment", "showFragment:" + fragment + ":" + fragment.isAdded());
        androidx.fragment.app.FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // The first call adds the child to the container; later calls only show it.
        if (!fragment.isAdded()) {
            ft.add(R.id.id_fragment_container, fragment);
        } else {
            ft.show(fragment);
        }
        ft.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.logDebug("MarketFragment2", "onResume");
        AreaInfo info = AreaCache.getAreaInfo(activityContext);
        // The label is rewritten only when the cached area name differs from the current text, so
        // each resume picks up any area change made while the page was away.
        if (!info.areaname.equals(locationText.getText())) {
            locationText.setText(info.areaname);
        }
    }

    private void showPopupMenu() {
        // Inflated with no parent, because the popup window becomes the host of this view.
        View view = LayoutInflater.from(activityContext).inflate(R.layout.layout_popup_toolbar_menu_new, null);
        bindPopupItems(view);
        // The popup is kept in a field so that the row cases in onClick can dismiss it.
        popupWindow = new CustomPopWindow.PopupWindowBuilder(activityContext)
                .setView(view)
                .create()
                .showAsDropDown(moreLayout);
    }

    private void bindPopupItems(View view) {
        view.findViewById(R.id.toolbar_menu_one_lyt).setOnClickListener(this);
        view.findViewById(R.id.toolbar_menu_two_lyt).setOnClickListener(this);
        view.findViewById(R.id.toolbar_menu_three_lyt).setOnClickListener(this);
        view.findViewById(R.id.toolbar_menu_four_lyt).setOnClickListener(this);
        // Rows five and six are forced visible before their click listeners are set.
        view.findViewById(R.id.toolbar_menu_five_lyt).setVisibility(View.VISIBLE);
        view.findViewById(R.id.toolbar_menu_six_lyt).setVisibility(View.VISIBLE);
        view.findViewById(R.id.toolbar_menu_five_lyt).setOnClickListener(this);
        view.findViewById(R.id.toolbar_menu_six_lyt).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The more button opens purchase orders for a signed-in user and the login screen
            // otherwise.
            case R.id.ll_more:
                if (MainApplication.isLoggedIn()) {
                    PurchaseOrdersActivity.start(activityContext);
                } else {
                    LoginActivity.start(activityContext);
                }
                break;
            case R.id.toolbar_menu_one_lyt:
                MessageCenterActivity.start(activityContext);
                // Every popup row case dismisses the popup after acting, and popupWindow is set
                // only in showPopupMenu, so these cases depend on that method having run.
                popupWindow.dissmiss();
                break;
            case R.id.toolbar_menu_two_lyt:
                MainActivity.startMainActivityWithTab(activityContext, 0);
                popupWindow.dissmiss();
                break;
            case R.id.toolbar_menu_three_lyt:
                HelpCenterActivity.start(activityContext);
                popupWindow.dissmiss();
                break;
            case R.id.toolbar_menu_four_lyt:
                // Row four opens nothing; it only shows a toast.
                showToast("暂未开通");
                popupWindow.dissmiss();
                break;
            case R.id.toolbar_menu_five_lyt:
                // Rows five and six share the same rule: signed-in users get the publish action,
                // everyone else gets the login screen.
                if (MainApplication.isLoggedIn()) {
                    PublishAndUpdatePurchaseActivity.start(activityContext);
                } else {
                    LoginActivity.start(activityContext);
                }
                popupWindow.dissmiss();
                break;
            case R.id.toolbar_menu_six_lyt:
                if (MainApplication.isLoggedIn()) {
                    AuthUtils.publishWithAuth(activityContext);
                } else {
                    LoginActivity.start(activityContext);
                }
                popupWindow.dissmiss();
                break;
            case R.id.location_tv:
                // 选择地区
                CityListActivity.start(activityContext);
                break;
            case R.id.search_tv:
                activityContext.startActivity(new Intent(activityContext, SearchActivity.class));
                break;
        }
    }

    public void setLocationText(String text){
        // Before initView the label does not exist, so the text is dropped; onResume later sets
        // the label from AreaCache anyway.
        if(locationText == null){
            return;
        }
        locationText.setText(text);
    }

    /**
     * 显示市场指定catId的市场列表
     *
     * @param catId
     */
    public void setSourceCatId(int catId) {
        // Unlike showSourceCategory, this switches no tab: an existing list is updated in place,
        // and the stored value is used only when initEvents builds the list.
        if (sourceFragment != null) {
            sourceFragment.setCategory(catId);
        }
        sourceCatId = catId;
    }
}
