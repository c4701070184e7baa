/*
 * Lists after-sales orders for one user role and drives a seller's refusal of a refund. The role
 * string comes from newInstance through the arguments; it is sent with list requests and passed to
 * the adapter and the detail screen. Refusal runs as a chain. First, the adapter's callback
 * fetches refusal reasons, and SellerRefuseCallback stores them and opens a bottom popup. Next,
 * Sure takes the selected reason and asks for confirmation. Finally, submitRefund sends the reason
 * and the typed note. A successful submit posts an AfterSalesEvent, which this fragment's own
 * subscriber turns into a list refresh.
 */
package com.lantatia.emulian.fragment.afterssales;

import android.content.Context;
import android.content.DialogInterface;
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
import com.lantatia.emulian.adapter.AfterSalesAdapter;
import com.lantatia.emulian.adapter.ApplyRefundReasonAdapter;
import com.lantatia.emulian.api.OrderActionApi;
import com.lantatia.emulian.bean.ApplyRefundReasonInfo;
import com.lantatia.emulian.bean.WOrder;
import com.lantatia.emulian.core.ApiUrls;
import com.lantatia.emulian.callback.ApiCallback;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.constant.EmptyState;
import com.lantatia.emulian.event.AfterSalesEvent;
import com.lantatia.emulian.fragment.BasePullToRefreshListViewFragment;
import com.lantatia.emulian.net.RequestParams;
import com.lantatia.emulian.utils.DeviceInfo;
import com.lantatia.emulian.utils.DialogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BuyerAfterSalesFragment extends BasePullToRefreshListViewFragment {

    /**
     * Status filter sent with every list request; this class never changes it.
     */
    private String orderStatus = "E";
    String refundType;
    String refundReason;
    PopupWindow reasonPopup;
    private ListView refundReasonListView;
    private EditText reasonNoteEt;
    ApplyRefundReasonAdapter reasonAdapter;
    List<ApplyRefundReasonInfo.DataBean> refundReasons;
    /**
     * This default is replaced in onCreateView by the "_user_type" argument that newInstance sets.
     */
    String userType = "buyer";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // onCreateView can run again when the view is recreated while the fragment instance
        // survives. The check avoids registering twice, and onDestroy does the single matching
        // unregister.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        userType = getArguments().getString("_user_type");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread, so the reload can touch dataList and the views directly.
     * submitRefund posts this event after a successful refusal.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AfterSalesEvent event) {
        // 收到售后事件时刷新订单列表
        this.loadData(true);
    }

    @Override
    protected void onItemClick(View view, int position) {
        // Passes the tapped order from dataList, together with userType, to the after-sales detail
        // screen.
        AfterSalesOrderInfoActivity.start(context, dataList.get(position), userType);
    }

    @Override
    protected RequestParams getRequestParams() {
        // loadData puts these keys again and also adds the paging fields.
        RequestParams params = new RequestParams();
        params.put("userId", MainApplication.getCurrentUser().userid);
        params.put("orderStatus", orderStatus);
        params.put("userType", userType);
        return params;
    }


    @Override
    protected Type getDataType() {
        return new TypeToken<ArrayList<WOrder>>() {
        }.getType();
    }

    @Override
    protected String getUrl() {
        return ApiUrls.AFTER_SALES_ORDER_LIST;
    }

    @Override
    protected BaseAdapter createAdapter() {
        AfterSalesAdapter adapter = new AfterSalesAdapter(context, dataList, userType);
        // The adapter reports a seller's refuse tap here. The tap starts the reason-fetch step of
        // the chain rather than refusing at once.
        adapter.setListener(new AfterSalesAdapter.CallBack(){
                                @Override
                                public void onSellerRefuse(WOrder item) {
                                    refuseRefund(item);
                                }
                            });

        return adapter;
    }

    /**
     * 拒绝退款
     *
     * @param item
     */
    private void refuseRefund(WOrder item) {
        // The response is parsed by SellerRefuseCallback as a list of reasons. The callback keeps
        // item so that the popup and the final submission act on the same order.
        OrderActionApi.operate(context, "SELLER_REFUSE_REFUND", new SellerRefuseCallback(item));
    }

    @Override
    protected void setupListView() {
        super.setupListView();
        // A transparent divider 8 dp high becomes a gray gap between rows, because the list and
        // the refresh view share the gray background.
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.none)));
        listView.setDividerHeight(DeviceInfo.dp2px(context, 8));
        listView.setBackgroundColor(getResources().getColor(R.color.bg_color_gray));

        refreshView.setBackgroundColor(getResources().getColor(R.color.bg_color_gray));
    }

    /**
     * 用于外部调用刷新数据
     */
    public void refresh() {
        this.loadData(true);
    }

    @Override
    public boolean isLoadMoreEnabled() {
        // Turns off load-more for this list; loadData still sends page and pagesize fields.
        return false;
    }

    public static BuyerAfterSalesFragment newInstance(String userType) {
        BuyerAfterSalesFragment fragment = new BuyerAfterSalesFragment();
        Bundle extra = new Bundle();
        extra.putString("_user_type", userType);
        fragment.setArguments(extra);
        return fragment;
    }


    @Override
    protected EmptyState getEmptyState() {
        return EmptyState.ORDER;
    }

    /**
     * 设置退款原因弹窗
     */

    private void showRefuseReasonPopup(final WOrder item) {
        DisplayMetrics dm = new DisplayMetrics();
        // Screen width in pixels. It is used as the popup content's minimum width, so the
        // WRAP_CONTENT popup spans the display.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        // Dims the activity window to 70% while the popup is open. The dismiss listener below
        // restores 1 on every dismissal path, whether Sure, Cancel or an outside touch.
        setBackgroundAlpha(0.7f);
        // 初始化PopupWindow的布局
        View popView = LayoutInflater.from(context).inflate(R.layout.layout_refuse_refund_reason, null);
        popView.setMinimumWidth(width);
        refundReasonListView = (ListView) popView.findViewById(R.id.refund_reason_lv);
        reasonNoteEt = (EditText) popView.findViewById(R.id.reason_note);
        // A new adapter is made for each popup and filled with the refundReasons that
        // SellerRefuseCallback has just stored.
        reasonAdapter = new ApplyRefundReasonAdapter(context, "type");
        popView.findViewById(R.id.sure_btn).setOnClickListener(new SureClickListener(item));
        popView.findViewById(R.id.cancel_btn).setOnClickListener(new CancelClickListener());
        refundReasonListView.setAdapter(reasonAdapter);
        reasonAdapter.setItems(refundReasons);
        reasonPopup = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        reasonPopup.setContentView(popView);
        reasonPopup.setFocusable(true);
        reasonPopup.setOutsideTouchable(true);
        reasonPopup.setAnimationStyle(R.style.PopDialogAnim);
        // The loading view only supplies the window token; the popup is placed at the bottom,
        // horizontally centered, with no offset.
        reasonPopup.showAtLocation((View) getActivity().findViewById(R.id.loading_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Preselects the first reason, so Sure has a position to read even if the user taps no
        // row.
        reasonAdapter.setSelectedPosition(0);
        refundReasonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                reasonAdapter.setSelectedPosition(position);
                // Redraws the rows so the selection mark moves to the tapped reason.
                reasonAdapter.notifyDataSetChanged();
            }
        });
        reasonPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1);
            }
        });
    }

    private void confirmSellerRefund(String msg, final WOrder item) {

        Context context = this.context;
        // msg is the reason text chosen in SureClickListener. Only the confirm button's listener
        // continues to submitRefund.
        DialogUtils.showConfirmDialog(context, null, msg, context.getString(R.string.order_dialog_confirm), this.context.getString(R.string.order_dialog_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submitRefund(item);
                    }
                });
    }


    @Override
    public void loadData(final boolean isRefresh) {
        // Replaces the base loading so the request carries userType and orderStatus and the
        // response is parsed as a WOrder list.
        onLoadStart(isRefresh);
        if (isRefresh) {
            // A refresh restarts from page 1, and the success handler then clears dataList before
            // adding the new page.
            mIndex = 1;
        }

        // The full-screen loading state shows only when nothing is listed yet; a refresh over
        // existing rows keeps them visible.
        if (dataList.size() == 0 && hasLoading()) {
            loadingView.loading();
        }

        RequestParams params = getRequestParams();

        if (null == params) {
            params = new RequestParams();
        }

        // These keys are set again after getRequestParams; here userId comes from AppCache.
        params.put("page", mIndex);
        params.put("pagesize", 12);
        params.put("userType",userType);
        params.put("orderStatus", orderStatus);
        params.put("userId", AppCache.getUser().userid);

        ApiClient.getApi(context, getUrl(), params, new ApiCallback() {
            @Override
            public void onSuccess(String jsonString) {
                // The response replaces dataList on refresh and is appended otherwise. The empty
                // state shows only if dataList is still empty after the append.
                List<WOrder> list = new Gson().fromJson(jsonString, getDataType());

                if (isRefresh) {
                    dataList.clear();
                }
                dataList.addAll(list);
                boolean prompt = dataList.size() == 0;

                if (hasLoading()) {
                    loadingView.loadDone();
                    if (prompt) {
                        loadingView.empty(getEmptyState());
                    }
                }

                onLoadSuccess(isRefresh);
            }

            @Override
            public void onError(int code, String error) {
                onLoadFailed(isRefresh);
                // The network error view replaces only an empty list. With rows already shown, the
                // failure is reported only through onLoadFailed.
                if (dataList.size() == 0) {
                    if (hasLoading())
                        loadingView.network(error);
                }
            }
        });
    }

    /**
     * 提交拒绝退款的原因和备注
     * @param wOrder
     */
    private void submitRefund(final WOrder wOrder) {
        // The note is read from the EditText of the most recently built popup, which stays
        // referenced after dismissal; surrounding spaces are trimmed.
        refundReason = reasonNoteEt.getText().toString().trim();

        // refundType holds the chosen reason text and refundReason holds the typed note; both are
        // sent with the order's asoId under the current userType.
        OrderActionApi.operate(getActivity(), userType, refundType, wOrder.asoId, refundReason, new OrderActionApi.OnOperateListener() {
            @Override
            public void onSuccess(String jsonString) {
                // 发送信息通知退款列表刷新
                EventBus.getDefault().post(new AfterSalesEvent("拒绝退款成功"));
            }
        });
    }

    /**
     * 获取拒绝原因后显示原因弹窗
     */
    private class SellerRefuseCallback implements OrderActionApi.OnOperateListener {

        private WOrder item;

        SellerRefuseCallback(WOrder item) {
            this.item = item;
        }

        @Override
        public void onSuccess(String jsonString) {
            // Replaces refundReasons on every refuse tap, so each popup shows the list returned by
            // the latest request.
            refundReasons = new Gson().fromJson(jsonString, new TypeToken<List<ApplyRefundReasonInfo.DataBean>>() {
            }.getType());
            showRefuseReasonPopup(item);
        }
    }

    private class SureClickListener implements View.OnClickListener{

        private WOrder item;

        public SureClickListener(WOrder item){
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            if (reasonPopup != null) {
                // Dismissing fires the dismiss listener, which restores the window alpha before
                // the confirmation dialog appears.
                reasonPopup.dismiss();
            }
            // Takes the reason at the adapter's selected position, which is 0 unless the user
            // tapped another row.
            refundType = refundReasons.get(reasonAdapter.getSelectedPosition()).reason;
            confirmSellerRefund(refundType, item);
        }
    }

    private class CancelClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            if (reasonPopup != null) {
                reasonPopup.dismiss();
            }
        }
    }

    /**
     * 设置屏幕透明度
     *
     * @param alpha
     */
    private void setBackgroundAlpha(float alpha) {
        // Setting the alpha attribute on the activity window fades the whole window rather than a
        // single view; 1 is fully opaque.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = alpha;
        getActivity().getWindow().setAttributes(lp);
    }


}
