package com.lantatia.emulian.fragment.refund;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.AfterSalesOrderInfoActivity;
import com.lantatia.emulian.activity.ApplyRefundActivity;
import com.lantatia.emulian.activity.ApplyRefundCommitSuccessActivity;
import com.lantatia.emulian.activity.RefuseRefundSuccessActivity;
import com.lantatia.emulian.adapter.AfterSalesOrderAdapter;
import com.lantatia.emulian.adapter.ApplyRefundReasonAdapter;
import com.lantatia.emulian.api.AfterSaleApi;
import com.lantatia.emulian.bean.ApplyRefundReasonInfo;
import com.lantatia.emulian.bean.WOrder;
import com.lantatia.emulian.constant.EmptyState;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.ApiEndpoints;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.event.AfterSalesEvent;
import com.lantatia.emulian.fragment.PullListFragment;
import com.lantatia.emulian.net.RequestParams;
import com.lantatia.emulian.utils.DeviceInfo;
import com.lantatia.emulian.utils.DialogUtils;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.view.pulltorefresh.PullToRefreshListView;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * After-sales list for one role, buyer or seller, chosen by the argument passed to newInstance.
 * Any AfterSalesEvent reloads it from the first page.
 */
public class RefundListFragment extends PullListFragment {
    /**
     * Fixed status filter sent with every list request; nothing in this class changes it.
     */
    private String orderStatus = "E";
    /**
     * Replaced in onCreateView by the "_user_type" argument. The role checks call userType.equals,
     * so the argument must be non-null.
     */
    private String userType = "buyer";

    /**
     * Refusal reason text that is sent when the seller confirms. It starts as the first fetched
     * reason and follows the row the seller taps.
     */
    String reasonContent;
    private List<ApplyRefundReasonInfo.DataBean> refuseReasons;
    private PopupWindow popup;
    private ListView reasonListView;
    private ApplyRefundReasonAdapter reasonAdapter;
    private EditText reasonNote;
    String refuseNote;

    public static RefundListFragment newInstance(String userType) {
        RefundListFragment fragment = new RefundListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("_user_type", userType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * On success it restores the window, opens the success screen, closes the popup and posts an
     * event that reloads this list. On failure the popup stays open for another try.
     */
    private void refuseRefund(final WOrder order) {
        refuseNote = reasonNote.getText().toString().trim();
        AfterSaleApi.submitAfterSaleRecord(getActivity(), userType, reasonContent, order.asoId, refuseNote,
                new ApiClient.Callback() {
                    @Override
                    public void onSuccess(String json) throws JSONException {
                        setWindowAlpha(1);
                        RefuseRefundSuccessActivity.start(activityContext);
                        popup.dismiss();
                        EventBus.getDefault().post(new AfterSalesEvent("拒绝退款成功"));
                    }

                    @Override
                    public void onFail(String errMsg) {
                        showToast(errMsg);
                    }
                });
    }

    /**
     * Reasons are fetched each time the refusal popup opens. The response must hold at least one
     * reason, because the first one is preselected.
     */
    private void fetchRefuseReasons(final WOrder order) {
        AfterSaleApi.loadAfterSaleReasons(activityContext,"SELLER_REFUSE_REFUND", new ApiClient.Callback() {
            @Override
            public void onSuccess(String json) throws JSONException {
                refuseReasons = GsonProvider.getGson().fromJson(json,
                        new TypeToken<List<ApplyRefundReasonInfo.DataBean>>(){}.getType());
                reasonContent = refuseReasons.get(0).getReasonContent();
                showRefusePopup(order);
            }

            @Override
            public void onFail(String errMsg) {
                showToast(errMsg);
            }
        });
    }

    /**
     * Dims or restores the whole activity window behind the popup: 0.7 while the popup is open, 1
     * to restore.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = alpha;
        getActivity().getWindow().setAttributes(lp);
    }

    private void showRefusePopup(final WOrder order) {
        //获取屏幕宽度
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        setWindowAlpha(0.7f);
        View view = LayoutInflater.from(activityContext).inflate(R.layout.layout_refuse_refund_reason, null);
        // Minimum width of the screen width, so the WRAP_CONTENT popup spans the full screen.
        view.setMinimumWidth(widthPixels);
        reasonListView = view.findViewById(R.id.refund_reason_lv);
        reasonNote = view.findViewById(R.id.reason_note);
        reasonAdapter = new ApplyRefundReasonAdapter(activityContext, "type");
        view.findViewById(R.id.sure_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refuseRefund(order);
            }
        });
        view.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setWindowAlpha(1);
                popup.dismiss();
            }
        });

        reasonListView.setAdapter(reasonAdapter);
        reasonAdapter.setItems(refuseReasons);

        popup = new PopupWindow(view,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popup.setContentView(view);
        popup.setFocusable(true);
        //设置点击外部可关闭窗口
        popup.setOutsideTouchable(true);
        //自定义显示动画
        popup.setAnimationStyle(R.style.PopDialogAnim);
        // loading_view only supplies a window to attach to. The popup sits at the bottom centre of
        // the screen.
        popup.showAtLocation((View) getActivity().findViewById(R.id.loading_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        // Position 0 matches the reasonContent preset in fetchRefuseReasons; keep the two in step.
        reasonAdapter.setSelectedPosition(0);
        reasonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                reasonAdapter.setSelectedPosition(position);
                // refuseRefund sends reasonContent, so it must follow the highlighted row.
                reasonContent = refuseReasons.get(position).getReasonContent();
                reasonAdapter.notifyDataSetChanged();
            }
        });
        //pop退出时注入窗口透明度
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1);
            }
        });
    }
    /**
     * A seller's confirm agrees to the refund and a buyer's confirm cancels their application.
     * Both post AfterSalesEvent on success, which reloads the list.
     */
    private void showConfirmDialog(String content, final WOrder order) {
        DialogUtils.showTipDialog(activityContext,
                null, content,
                activityContext.getString(R.string.order_dialog_confirm),
                activityContext.getString(R.string.order_dialog_cancel), new DialogUtils.DialogActionListener() {
                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onSure(Dialog dialog) {
                        // The loading view stays up until one of the callbacks hides it. The
                        // dialog closes at once without waiting for the request.
                        loadingView.loading();
                        if (userType.equals("seller")) {
                            AfterSaleApi.loadAfterSaleByRole(activityContext, String.valueOf(order.asoId), userType, new ApiClient.Callback() {
                                @Override
                                public void onSuccess(String json) throws JSONException {
                                    ApplyRefundCommitSuccessActivity.startWithType(activityContext, "", "seller_agree_refund");
                                    EventBus.getDefault().post(new AfterSalesEvent("同意退款成功"));
                                    loadingView.hide();
                                }

                                @Override
                                public void onFail(String errMsg) {
                                    loadingView.hide();
                                    showToast(errMsg);
                                }
                            });
                        } else {
                            AfterSaleApi.loadAfterSaleDetail(activityContext, order.asoId, new ApiClient.Callback() {
                                @Override
                                public void onSuccess(String json) throws JSONException {
                                    showToast("取消申请成功");
                                    EventBus.getDefault().post(new AfterSalesEvent("取消申请成功"));
                                    loadingView.hide();
                                }

                                @Override
                                public void onFail(String errMsg) {
                                    loadingView.hide();
                                    showToast(errMsg);
                                }
                            });
                        }
                        dialog.dismiss();
                    }
                });
    }

    @Override
    protected void loadData(final boolean isRefresh) {
        // A refresh restarts at page 1. page only advances after a full page arrives.
        onLoadStart(isRefresh);
        if (isRefresh)
            page = 1;

        if (items.size() == 0 && isShowLoading())
            loadingView.loading();

        // The keys put below replace those from createRequestParams; here userId comes from
        // AppCache.getUserInfo().
        RequestParams params = createRequestParams();
        if (params == null)
            params = new RequestParams();

        params.put("page", page);
        // Page size 12 must match the 12 in the full-page check further down.
        params.put("pagesize", 12);
        params.put("userType", userType);
        params.put("orderStatus", orderStatus);
        params.put("userId", AppCache.getUserInfo().userid);

        ApiClient.getApi(activityContext, getUrl(), params, new ApiClient.Callback() {
            @Override
            public void onSuccess(String json) throws JSONException {
                onLoadSuccess(json);
                refreshView.onRefreshComplete();
                refreshView.setLoadFinish(PullToRefreshListView.LoadStatus.SU);

                List data = GsonProvider.getGson().fromJson(json, getItemType());

                // Rows are cleared only once new data has arrived, so old rows stay visible during
                // a refresh and after a failed one.
                if (isRefresh)
                    items.clear();

                items.addAll(data);
                if (adapter != null)
                    adapter.notifyDataSetChanged();

                // A full page means more may follow. For example, 12 rows advance page and show
                // the footer, while 7 rows end the list. A last page of exactly 12 costs one extra
                // request that returns fewer.
                if (data.size() >= 12 && isLoadMoreEnabled()) {
                    page++;
                    refreshView.showFooter();
                } else
                    refreshView.hideFooter();

                if (isShowLoading()) {
                    if (items.size() == 0)
                        loadingView.noData(getEmptyState());
                    else
                        loadingView.hide();
                }
            }

            @Override
            public void onFail(String errMsg) {
                onLoadFail(errMsg);
                refreshView.onRefreshComplete();
                refreshView.setLoadFinish(PullToRefreshListView.LoadStatus.ERR);

                if (isShowError())
                    showToast(errMsg);

                // The network-error view replaces the list only when nothing is loaded; otherwise
                // the existing rows stay.
                if (items.size() == 0 && isShowLoading())
                    loadingView.netErr();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so events keep arriving while the
        // fragment exists.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Set before delegating to super, because createAdapter and createRequestParams read
        // userType.
        userType = getArguments().getString("_user_type");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread because it touches views. Events this fragment posts itself also
     * land here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AfterSalesEvent event) {
        loadData(true);
    }

    @Override
    protected void onItemClick(View view, int position) {
        AfterSalesOrderInfoActivity.startWithUserType(activityContext, items.get(position), userType);
    }

    @Override
    protected boolean isShowError() {
        // List load errors are not toasted; an empty list shows the network-error view instead.
        return false;
    }

    @Override
    protected EmptyState getEmptyState() {
        return EmptyState.ORDER;
    }

    @Override
    protected RequestParams createRequestParams() {
        RequestParams params = new RequestParams();
        params.put("userId", MainApplication.getCurrentUser().userid);
        params.put("orderStatus", orderStatus);
        params.put("userType", userType);
        return params;
    }

    @Override
    protected Type getItemType() {
        return new TypeToken<List<WOrder>>() {}.getType();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.lstWorderService;
    }

    @Override
    protected BaseAdapter createAdapter() {
        // The adapter shares items with the base class, so the base's clear and addAll show up
        // after notifyDataSetChanged.
        AfterSalesOrderAdapter withdrawalAdapter = new AfterSalesOrderAdapter(activityContext, items, userType);
        withdrawalAdapter.setOnOperateListener(new AfterSalesOrderAdapter.OnOperateListener() {
            @Override
            public void onOperateClick(WOrder order) {
                if (userType.equals("seller")) {
                    showConfirmDialog("同意买家退款申请", order);
                } else {
                    showConfirmDialog("您将取消退款申请", order);
                }
            }

            @Override
            public void onChangeClick(WOrder order) {
                // A buyer reopens the refund form to change it, and a seller gets the refusal
                // popup once its reasons are fetched.
                if (userType.equals("buyer")) {
                    ApplyRefundActivity.startWithApplyType(activityContext, order, userType, "buyer_change_order");
                } else {
                    fetchRefuseReasons(order);
                }
            }
        });
        return withdrawalAdapter;
    }

    @Override
    protected void initListView() {
        super.initListView();
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.none)));
        listView.setDividerHeight(DeviceInfo.dpToPx(activityContext, 8));
        listView.setBackgroundColor(getResources().getColor(R.color.bg_color_gray));
        refreshView.setBackgroundColor(getResources().getColor(R.color.bg_color_gray));
    }
    public void refreshList() {
        loadData(true);
    }
}
