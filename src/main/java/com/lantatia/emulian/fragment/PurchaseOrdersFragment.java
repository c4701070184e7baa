/*
 * Shows the signed-in user's purchase cart as a flat list of type 1 header rows and type 2 goods
 * rows, with checkboxes, a summary bar and two ways to place an order. loadCart fetches the cart
 * through OrderApi2.listCart, flattens it with ListUtils.toParentInfoList and builds a fresh
 * PurchaseOrderAdapter. The adapter's callbacks lead back into checkbox syncing, the quantity
 * dialog, seller authentication or another reload. parentInfoList and adapter are shared state,
 * swapped on each successful load and read by the summary, select-all and order buttons. loadCart
 * uses views found in initView and initRecyclerView, so both must have run before it.
 */
package com.lantatia.emulian.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.action.ActionRouter;
import com.lantatia.emulian.action.MyLinearLayoutManager;
import com.lantatia.emulian.action.OrderCallback;
import com.lantatia.emulian.action.OrderPageCallback;
import com.lantatia.emulian.action.SimpleCallback;
import com.lantatia.emulian.activity.BaseWebViewActivity;
import com.lantatia.emulian.activity.MainActivity;
import com.lantatia.emulian.activity.PurchaseOrdersConfirmInfoActivity;
import com.lantatia.emulian.activity.PurchaseOrdersNormalConfirmInfoActivity;
import com.lantatia.emulian.adapter.PurchaseOrderAdapter;
import com.lantatia.emulian.api.AuthApi;
import com.lantatia.emulian.api.OrderApi2;
import com.lantatia.emulian.bean.BaseAuthInfo;
import com.lantatia.emulian.bean.PurchaseOrderInfo;
import com.lantatia.emulian.bean.PurchaseOrderParentInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.core.AppConfig;
import com.lantatia.emulian.core.BaseFragment;
import com.lantatia.emulian.event.PurchaseOrderEvent;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.ListUtils;
import com.lantatia.emulian.utils.NetworkUtils;
import com.lantatia.emulian.utils.StatusBarUtils;
import com.lantatia.emulian.view.LoadingView;
import com.google.android.material.appbar.AppBarLayout;

import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * The fragment itself is the click listener for the no-network layout, source icon, back icon,
 * both order buttons and the help icon, and onClick dispatches on the view id.
 */
public class PurchaseOrdersFragment extends BaseFragment implements View.OnClickListener {
    LinearLayout noNetLayout;
    LinearLayout noOrderLayout;
    LinearLayout noSourceLayout;
    LoadingView loadingView;
    LinearLayout goodsInfoLayout;
    CoordinatorLayout coordinatorLayout;
    private AppBarLayout appBar;
    private Toolbar toolbar;
    TextView selectedGoodsText;
    TextView totalPriceText;
    TextView supplierText;
    CheckBox checkAll;
    TextView normalOrderButton;
    TextView fastOrderButton;
    ImageView backIcon;
    ImageView selectSourceIcon;
    ImageView titleBackIcon;
    RelativeLayout titleSelfLayout;
    ImageView helpIcon;// 帮助图标
    /**
     * Replaced by a new instance on every successful load that has sellers; loadCart clears the
     * old one's orders before requesting again.
     */
    PurchaseOrderAdapter adapter;
    /**
     * Flat row list shared with the adapter; null until a load returns at least one seller, and
     * replaced on each such load.
     */
    List<PurchaseOrderParentInfo> parentInfoList;
    private RecyclerView recyclerView;
    private boolean loaded;
    /**
     * Kept across onCreateView calls, so later calls reuse the inflated layout instead of
     * inflating again.
     */
    protected View rootView;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate only once. autoInitViews records whether this call produced a new view or reused the
        // cached one.
        if (rootView == null) {
            autoInitViews = true;
            rootView = inflater.inflate(R.layout.fragment_purchase_orders, container, false);
        } else {
            autoInitViews = false;
        }
        // 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // The check is needed because onCreateView runs again for a reused view while the fragment
        // is still registered, and EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initRecyclerView(rootView);
        return rootView;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering happens in onDestroy rather than when the view goes away, so reload events
        // still arrive while the cached view is detached, matching the guarded register in
        // onCreateView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any PurchaseOrderEvent causes a full reload. It is delivered on the main thread because
     * loadCart changes view visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PurchaseOrderEvent event) {
        loadCart();
    }

    private void initRecyclerView(View rootView) {
        recyclerView = rootView.findViewById(R.id.refresh_view);
        loadingView = rootView.findViewById(R.id.loading_view);
        MyLinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(activityContext);
        linearLayoutManager.setScrollEnabled(false);
        // A plain LinearLayoutManager is installed here, which the instanceof check in the scroll
        // listener below depends on.
        recyclerView.setLayoutManager(new LinearLayoutManager(activityContext));
        // Scrolls of the list are not passed on to nested scrolling parents such as the
        // coordinator layout's app bar.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Runs on every scroll state change, not only when scrolling stops. With row 0
                // visible the custom title bar is hidden and the status bar mode is set with
                // false; otherwise the title bar shows and true is passed. The toolbar is hidden
                // in both branches, and toolbar and titleSelfLayout come from initView.
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    if (((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition() == 0) {
                        toolbar.setVisibility(View.GONE);
                        titleSelfLayout.setVisibility(View.GONE);
                        StatusBarUtils.setStatusBarLightModeAuto(false, getActivity());
                    } else {
                        toolbar.setVisibility(View.GONE);
                        titleSelfLayout.setVisibility(View.VISIBLE);
                        StatusBarUtils.setStatusBarLightModeAuto(true, getActivity());
                    }
                }
            }
        });
    }

    @Override
    protected void initView(View view) {
        titleBackIcon = view.findViewById(R.id.title_back_iv);
        backIcon = view.findViewById(R.id.back_iv);
        // When MainActivity hosts the fragment, both back icons are hidden; elsewhere back_iv
        // finishes the hosting activity through onClick.
        if (getActivity()instanceof MainActivity) {
            titleBackIcon.setVisibility(View.INVISIBLE);
            backIcon.setVisibility(View.GONE);
        }
        titleSelfLayout = view.findViewById(R.id.title_self_rl);
        coordinatorLayout = view.findViewById(R.id.purchase_order_cl);
        toolbar = view.findViewById(R.id.toolbar);
        appBar = view.findViewById(R.id.appbar);
        StatusBarUtils.setStatusBarPadding(appBar, getActivity(), false);
        selectedGoodsText = view.findViewById(R.id.purchase_order_selected_goods);
        supplierText = view.findViewById(R.id.purchase_order_supplier);
        totalPriceText = view.findViewById(R.id.purchase_order_total_price);
        checkAll = view.findViewById(R.id.purchase_order_checkbox);
        normalOrderButton = view.findViewById(R.id.purchase_order_normal_order);
        fastOrderButton = view.findViewById(R.id.purchase_order_fast_order);
        goodsInfoLayout = view.findViewById(R.id.goods_info_ll);
        helpIcon = view.findViewById(R.id.purchase_order_help);
        noNetLayout = view.findViewById(R.id.purchase_order_no_net_ll);
        noOrderLayout = view.findViewById(R.id.purchase_order_no_order_ll);
        noSourceLayout = view.findViewById(R.id.purchase_order_no_source_ll);
        selectSourceIcon = view.findViewById(R.id.select_source_iv);
        noNetLayout.setOnClickListener(this);
        selectSourceIcon.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        fastOrderButton.setOnClickListener(this);
        normalOrderButton.setOnClickListener(this);
        helpIcon.setOnClickListener(this);
        // Copies the box's new state onto every row, headers and goods alike, then redraws the
        // whole list; it reads parentInfoList, so a load with sellers must already have filled it.
        checkAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkAll.isChecked()) {
                    for (PurchaseOrderParentInfo purchaseOrderInfo : parentInfoList
                    ) {
                        purchaseOrderInfo.isChecked = true;
                    }
                } else {
                    for (PurchaseOrderParentInfo purchaseOrderInfo : parentInfoList
                    ) {
                        purchaseOrderInfo.isChecked = false;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initEvents() {

        // The first load is started here. loadData is left empty, so every load goes through
        // loadCart.
        loadCart();
    }

    @Override
    protected void loadData() {

    }

    private void loadCart() {
        // Resets the screen to a loading state and empties the current adapter, so the old rows
        // vanish while the request runs.
        goodsInfoLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        noOrderLayout.setVisibility(View.GONE);
        if (adapter != null) {
            adapter.clearOrders();
        }
        // Without cached user info no request is sent, and the loading view shown above stays
        // visible.
        if (AppCache.getUserInfo()!=null){
            OrderApi2.listCart(activityContext, new ApiClient.Callback() {
                @Override
                public void onFail(String message) {
                    // A failure shows the empty-order layout together with the no-network layout.
                    // Tapping the no-network layout calls loadCart again.
                    loadingView.setVisibility(View.GONE);
                    goodsInfoLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    noOrderLayout.setVisibility(View.VISIBLE);
                    noNetLayout.setVisibility(View.VISIBLE);
                    noSourceLayout.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(String body) throws JSONException {
                    recyclerView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    // A null or empty sellerList is treated as an empty cart and takes the else
                    // branch below.
                    PurchaseOrderInfo purchaseOrderInfo = new Gson().fromJson(body, PurchaseOrderInfo.class);
                    List<PurchaseOrderInfo.SellerListBean> purchaseOrderInfos = purchaseOrderInfo.sellerList;
                    if (purchaseOrderInfos != null && purchaseOrderInfos.size() > 0) {
                        // Each load builds a new row list and adapter and wires every listener
                        // again, so positions handed out by earlier callbacks refer to the
                        // previous list.
                        parentInfoList = ListUtils.toParentInfoList(purchaseOrderInfo);
                        adapter = new PurchaseOrderAdapter(activityContext, parentInfoList);
                        // The adapter's source callback triggers a full reload of the cart.
                        adapter.setSourceListener(new SimpleCallback() {
                            @Override
                            public void onFinished() {
                                loadCart();
                            }
                        });
                        // The action callback opens the quantity dialog for the row at the
                        // reported position.
                        adapter.setActionListener(new OrderCallback() {
                            @Override
                            public void onOrdersReceived(List<PurchaseOrderParentInfo> items, int position) {
                                showQuantityDialog(items, position);
                            }
                        });
                        // The group callback fetches the seller's authentication list and then
                        // opens that seller's page.
                        adapter.setGroupListener(new PurchaseOrderAdapter.OnGroupCheckListener() {

                            @Override
                            public void onItemsChecked(List<PurchaseOrderParentInfo> items, int position) {
                                loadSellerAuth(items, position);
                            }
                        });
                        recyclerView.setAdapter(adapter);
                        // Type 1 copies a row's new state onto its goods rows; type 2 sets one
                        // goods row and may flip its header. Both then recompute the summary and
                        // select-all. For example, unchecking one of two goods under a checked
                        // header clears that header and clears select-all.
                        adapter.setCheckListener(new OrderPageCallback() {
                            @Override
                            public void onOrderPageReceived(List<PurchaseOrderParentInfo> items, int position, boolean isChecked, int type) {
                                switch (type) {
                                    case 1:
                                        toggleItemChecked(items, position, isChecked);
                                        updateSummary(parentInfoList);
                                        if (isAllChecked(parentInfoList)) {
                                            checkAll.setChecked(true);
                                        } else {
                                            checkAll.setChecked(false);
                                        }
                                        break;
                                    case 2:
                                        updateItemChecked(items, position, isChecked);
                                        updateSummary(parentInfoList);
                                        if (isAllChecked(parentInfoList)) {
                                            checkAll.setChecked(true);
                                        } else {
                                            checkAll.setChecked(false);
                                        }
                                        break;

                                    default:
                                        break;
                                }
                            }
                        });
                        adapter.notifyDataSetChanged();
                        // Summary texts and select-all are computed once here, before any checkbox
                        // callback has fired.
                        updateSummary(parentInfoList);
                        loadingView.setVisibility(View.GONE);
                        goodsInfoLayout.setVisibility(View.VISIBLE);
                        noOrderLayout.setVisibility(View.GONE);
                    } else {
                        goodsInfoLayout.setVisibility(View.GONE);
                        noOrderLayout.setVisibility(View.VISIBLE);
                        noSourceLayout.setVisibility(View.VISIBLE);
                        noNetLayout.setVisibility(View.GONE);
                    }
                }
            });
        }


    }

    /**
     * Summary texts come from the list passed in, but select-all is always checked against the
     * field parentInfoList. QuantityCallback passes the list it received from the adapter
     * callback.
     */
    final void updateSummary(List<PurchaseOrderParentInfo> purchaseOrderInfos) {
        String supplierMsg = ListUtils.getSupplierInfo(purchaseOrderInfos);
        String goodsMsg = ListUtils.getSelectedGoodsInfo(purchaseOrderInfos);
        String priceMsg = ListUtils.getTotalPrice(purchaseOrderInfos);
        selectedGoodsText.setText(goodsMsg);
        supplierText.setText(supplierMsg);
        totalPriceText.setText(priceMsg);
        if (isAllChecked(parentInfoList)) {
            checkAll.setChecked(true);
        } else {
            checkAll.setChecked(false);
        }
    }

    /**
     * 判断是否全部选中
     */
    public static boolean isAllChecked(List<PurchaseOrderParentInfo> items) {
        // Headers count as rows here, and an empty list returns true because no row is unchecked.
        for (PurchaseOrderParentInfo info : items) {
            if (!info.isChecked) {
                return false;
            }
        }
        return true;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_source_iv:
                MainActivity.startMarketCategory(activityContext, AppCache.getSourceCatIds());
                break;
            case R.id.purchase_order_no_net_ll:
                loadCart();
                break;
            case R.id.purchase_order_fast_order:
                // At least one selected goods row is required. ListUtils builds the seller and
                // goods parameters from the whole row list, and the last three arguments are
                // passed as empty strings.
                if (ListUtils.getSelectedItems(parentInfoList) != null && ListUtils.getSelectedItems(parentInfoList).size() > 0) {
                    PurchaseOrdersConfirmInfoActivity.start(activityContext, ListUtils.buildSellerParam(parentInfoList), ListUtils.buildGoodsParam(parentInfoList), "", "", "");
                } else {
                    Toast.makeText(getActivity(), "您还未选择下单的货品，请选择后再下单", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.purchase_order_normal_order:
                // Normal order takes exactly one selected row: more than one, or none, shows a
                // toast and returns before launching.
                if (ListUtils.getSelectedCount(parentInfoList) > 1) {
                    Toast.makeText(getActivity(), "普通下单只能选取一个货品", Toast.LENGTH_SHORT).show();
                    return;
                } else if (ListUtils.getSelectedCount(parentInfoList) == 0) {
                    Toast.makeText(getActivity(), "请选取一个货品", Toast.LENGTH_SHORT).show();
                    return;
                }
                PurchaseOrdersNormalConfirmInfoActivity.launch(activityContext, Double.parseDouble(ListUtils.getSelectedGoodsInfo(parentInfoList)),
                        parentInfoList.get(1).catId,
                        parentInfoList.get(1).wgoodsId,
                        ListUtils.buildGoodsParam(parentInfoList),
                        parentInfoList.get(1).id_cart_wgoods);
                break;
            case R.id.purchase_order_help:
                BaseWebViewActivity.startWithUrl(activityContext, AppConfig.QUICKLY_ORDER_URL);
                break;
            case R.id.back_iv:
                // Reachable only outside MainActivity, since initView hides back_iv there.
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    /**
     * 同步子商品的选中状态
     */
    private void syncChildrenChecked(List<PurchaseOrderParentInfo> items, int position, boolean isChecked) {
//再找到跟当前被点击的父类id一样的所有子类
        for (int i = 0; i < items.size(); i++) {
            // Matches every type 2 row sharing the clicked row's itemId and changes and redraws
            // only those whose state differs. With three goods of which one already matches, two
            // notifyItemChanged calls are made.
            if (items.get(i).getItemId() == items.get(position).getItemId()
                    && items.get(i).getItemType() == 2) {
                if (items.get(i).isChecked() != isChecked) {
                    items.get(i).setChecked(isChecked);
                    adapter.notifyItemChanged(i);
                }
            }
        }

    }

    /**
     * 设置店铺名称的选中状态
     */
    private void setGroupChecked(List<PurchaseOrderParentInfo> items, int itemID, boolean isChecked) {
        for (PurchaseOrderParentInfo item : items) {
            // Sets every type 1 row with that itemId but notifies nothing; callers redraw the
            // header themselves with notifyItemChanged.
            if (item.getItemType() == 1 && item.getItemId() == itemID) {
                item.setChecked(isChecked);
            }
        }
    }

    /**
     * 弹出修改货品数量的对话框
     */
    private void showQuantityDialog(List<PurchaseOrderParentInfo> parentInfoList, int position) {
        // The field is prefilled with String.valueOf of the stored double quantity, so 3.0 shows
        // as "3.0".
        View view = LayoutInflater.from(activityContext).inflate(R.layout.dialog_purchase_order_select_count, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
        builder.setView(view);
        final Dialog dialog = builder.create();
        final EditText quantityEdit = view.findViewById(R.id.count_content);
        quantityEdit.setText(String.valueOf(parentInfoList.get(position).wgoodsQuantity));
        TextView cancelText = view.findViewById(R.id.cancel_tv);
        TextView okText = view.findViewById(R.id.ok_tv);

        quantityEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // OK passes the dialog, field, list and position to QuantityClickListener; the dialog
        // closes only once the server answers, on success or failure.
        okText.setOnClickListener(new QuantityClickListener(this,quantityEdit,parentInfoList,position,dialog));

        dialog.setContentView(view);
        // Back or an outside touch dismisses the dialog without sending anything.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }
    private void loadSellerAuth(List<PurchaseOrderParentInfo> items, int position) {
        // When offline, the network error string is toasted and no request is made; a failed
        // request toasts the server message.
        if (NetworkUtils.isNetworkAvailable(activityContext, false)) {
            AuthApi.getValidateList(activityContext, items.get(position).id_seller, new ApiClient.Callback() {
                @Override
                public void onFail(String message) {
                    showToast(message);
                }

                @Override
                public void onSuccess(String body) throws JSONException {
                    // The parsed list is kept in authInfoList before the user page opens for the
                    // same row's id_seller.
                    authInfoList = GsonProvider.getGson().fromJson(body, new TypeToken<List<BaseAuthInfo>>() {
                    }.getType());
                    ActionRouter.openUserWebPage(activityContext, items.get(position).id_seller);

                }
            });
        } else {
            showToast(activityContext.getString(R.string.net_err));
        }
    }
    /**
     * Replaced by each successful authentication request and null before the first one.
     */
    private List<BaseAuthInfo> authInfoList;
    /**
     * True when any entry's type equals "company"; false when no list has loaded yet.
     */
    private boolean hasCompanyAuth() {
        if (authInfoList == null) {
            return false;
        }
        for (BaseAuthInfo authInfo : authInfoList) {
            if (authInfo.type.equals("company")) {
                return true;
            }
        }

        return false;
    }
    /**
     * Sets the goods row, then scans the rows ListUtils.getSameGroupItems returns. At the first
     * unchecked one it returns, first unchecking the header only if the header was checked and
     * this change is an uncheck. If none is unchecked, the header is checked. Example: header off,
     * a1 checked, a2 unchecked; checking a2 leaves no unchecked row, so the header turns on.
     */
    private void updateItemChecked(List<PurchaseOrderParentInfo> items, int position, boolean isChecked) {
        int itemId = items.get(position).getItemId();
        // 仅在列表静止且不在计算布局时更新选中状态
        if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                && !recyclerView.isComputingLayout()) {
            // Notify calls made while RecyclerView computes a layout throw IllegalStateException,
            // which is why this method and toggleItemChecked do nothing in that state.
            items.get(position).setChecked(isChecked);
            // The header is looked up before the loop so its earlier state can be compared with
            // isChecked.
            PurchaseOrderParentInfo item = ListUtils.findGroupItem(items, itemId);
            adapter.notifyDataSetChanged();
            List<PurchaseOrderParentInfo> sameIdChildren = ListUtils.getSameGroupItems(items, position);
            for (int i = 0; i < sameIdChildren.size(); i++) {
                if (!sameIdChildren.get(i).isChecked()) {
                    if (item.isChecked() && !isChecked) {
                        setGroupChecked(items, itemId, false);
                        int groupPosition = ListUtils.findGroupPosition(items, itemId);
                        adapter.notifyItemChanged(groupPosition);
                    }
                    return;
                }
            }

            setGroupChecked(items, itemId, true);
            int groupPosition = ListUtils.findGroupPosition(items, itemId);
            adapter.notifyItemChanged(groupPosition);
        }
    }

    private void toggleItemChecked(List<PurchaseOrderParentInfo> items, int position, boolean isChecked) {
        // 仅在列表静止且不在计算布局时更新选中状态
        if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                && !recyclerView.isComputingLayout()) {
            // The header's own state is written here, and syncChildrenChecked redraws only those
            // goods rows whose state changes.
            items.get(position).setChecked(isChecked);
            syncChildrenChecked(items, position, isChecked);
        }
    }
}
