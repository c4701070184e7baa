/*
 * Loads one logistics order by its id and shows the method details and tracking state. initData
 * reads the id extra and calls loadOrder. Its success callback stores the parsed order and calls
 * showOrder, and a failure shows a network error whose retry repeats the request. showOrder uses
 * the status to choose between a waiting view, the tracking list, and a no-result view whose help
 * and query-again buttons are handled in onClick.
 */
package com.lantatia.emulian.activity.logistic;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.BaseWebViewActivity;
import com.lantatia.emulian.adapter.LogisticTrackRecordAdapter;
import com.lantatia.emulian.api.TransitApi;
import com.lantatia.emulian.bean.logistic.LogisticOrderInfo;
import com.lantatia.emulian.core.AppConfig;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.view.LoadingView;
import com.facebook.drawee.view.SimpleDraweeView;

import org.json.JSONException;

/**
 * 显示物流运单查询结果
 */
public class LogisticResultActivity extends BaseActivity {

    // 物流方式信息
    private SimpleDraweeView methodIcon;
    private TextView methodName;
    private TextView methodProperty;
    private TextView contentNo;
    private TextView time;
    private TextView currentState;

    private RecyclerView recyclerView;
    private LoadingView loadingView;

    /**
     * -1 when the launching intent carried no id.
     */
    private int orderId;
    private LogisticOrderInfo order;

    private static String EXTRA_ORDER_ID = "key_order_id";

    private void loadOrder() {
        loadingView.loading();
        TransitApi.queryByToId(this, orderId, new ApiClient.Callback() {
            @Override
            public void onFail(String msg) {
                // Uses netErr rather than noData, so a failed request and an empty reply look
                // different.
                loadingView.netErr();
            }

            @Override
            public void onSuccess(String resp) throws JSONException {
                // A null parse result, such as from an empty body, shows the no-data state.
                order = GsonProvider.getGson().fromJson(resp, LogisticOrderInfo.class);
                if (order == null)
                    loadingView.noData();
                else {
                    loadingView.hide();
                    showOrder();
                }
            }
        });
    }

    private void showOrder() {
        if (order == null) return;
        methodIcon.setImageURI(order.tMethodIcon);
        methodName.setText(order.tMethodName);
        // Case is ignored, so "foreign" also shows 国外; every other value shows 国内.
        methodProperty.setText(order.tMethodProperty.equalsIgnoreCase("FOREIGN") ? "国外" : "国内");
        contentNo.setText(order.contentNo);
        time.setText(order.addTime);
        // Hidden first, and shown again below only for a matching status and method type.
        currentState.setVisibility(View.GONE);

        // Status 0 or 1 means waiting, 2 or 3 show the tracking list, 4 shows the no-result view,
        // and higher values leave the list without an adapter.
        if (order.status <= 1) {
            recyclerView.setVisibility(View.GONE);
            ((ViewStub) findViewById(R.id.waiting_view_stub)).inflate();
        } else if (order.status <= 3) {
            // Only method type "2" shows the state line: status 2 reads 在途 and status 3 reads 到站.
            if (order.tMethodType.equals("2")) {
                currentState.setVisibility(View.VISIBLE);
                currentState.setText(order.status == 2 ? "在途" : "到站");
            }

            recyclerView.setAdapter(new LogisticTrackRecordAdapter(this, order));
        } else if (order.status == 4) {
            //查询不到记录
            recyclerView.setVisibility(View.GONE);
            View view = ((ViewStub) findViewById(R.id.no_result_view_stub)).inflate();
            // Both buttons are routed to this activity's onClick, which switches on their ids.
            view.findViewById(R.id.no_result_help_btn).setOnClickListener(this);
            view.findViewById(R.id.query_again_btn).setOnClickListener(this);
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_logistic_result);
    }

    @Override
    protected void findViews() {
        methodIcon = (SimpleDraweeView) findViewById(R.id.method_icon_iv);
        methodName = (TextView) findViewById(R.id.method_name_tv);
        methodProperty = (TextView) findViewById(R.id.method_property_tv);
        contentNo = (TextView) findViewById(R.id.content_no_tv);
        time = (TextView) findViewById(R.id.time_tv);
        currentState = (TextView) findViewById(R.id.current_state_tv);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
    }

    @Override
    protected void initData() {
        orderId = getIntent().getIntExtra(EXTRA_ORDER_ID, -1);
        loadOrder();
    }

    @Override
    protected void initViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadOrder();
            }
        });
    }

    /**
     * The order id is the only extra; without it initData falls back to -1.
     */
    public static void start(Context context, int orderId) {
        Intent intent = new Intent(context, LogisticResultActivity.class);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.no_result_help_btn:
                BaseWebViewActivity.startWithUrl(mContext, AppConfig.LOGISTIC_HELP_URL);
                break;
            case R.id.query_again_btn:
                //Check again
                LogisticHomeActivity.start(mContext);
                // Finishing keeps back from returning to this result once the query screen is open
                // again.
                finish();
                break;
        }
    }
}
