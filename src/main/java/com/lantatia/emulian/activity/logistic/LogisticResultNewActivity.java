/*
 * Shows the tracking result for one logistics order. start() passes the order id as an intent
 * extra, initData reads it and loadOrderInfo requests the order through TransitApi, parsing the
 * JSON into orderInfo. bindOrderInfo then picks a layout from the order status. Status up to 1
 * inflates a waiting view. Status 2 or 3 shows either a full route list (method type "2") or a
 * single current-position block (method type "1"). Status 4 inflates a no-result view with help
 * and query-again buttons. The loading view moves between loading, network error, no data and
 * hidden, and its retry button reruns the same request. The arrow in onClick opens or closes the
 * extra detail section for the order's method type.
 */
package com.lantatia.emulian.activity.logistic;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.BaseWebViewActivity;
import com.lantatia.emulian.adapter.LogisticTrackNewAdapter;
import com.lantatia.emulian.api.TransitApi;
import com.lantatia.emulian.bean.logistic.LogisticOrderInfo;
import com.lantatia.emulian.core.AppConfig;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.utils.DeviceInfo;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.view.LoadingView;
import com.facebook.drawee.view.SimpleDraweeView;

import org.json.JSONException;

public class LogisticResultNewActivity extends BaseActivity {
    /**
     * Intent extra key written by start() and read back in initData, so both sides must use this
     * same constant.
     */
    private static String orderIdKey = "key_order_id";

    /**
     * Holds -1 when the launching intent carried no order id; that value is still sent to the
     * query unchanged.
     */
    private int orderId;
    /**
     * Stays null until a request succeeds and is replaced on every retry; bindOrderInfo and the
     * arrow toggle in onClick both read it.
     */
    private LogisticOrderInfo orderInfo;

    private SimpleDraweeView methodIcon;
    private TextView methodName;
    private TextView methodProperty;
    private TextView contentNo;
    private TextView time;
    private TextView currentState;

    private CardView headCard, recyclerCard;
    private RecyclerView recyclerView;

    private LoadingView loadingView;

    private ImageView currentStateIcon;
    private View lineView;
    private TextView immediateTime;
    private TextView immediateState;
    private TextView immediateOperate;
    private LinearLayout immediateMoreInfo;
    private LinearLayout immediateMoreExp;
    private TextView immediateStartName;
    private TextView immediateEndName;
    private TextView immediateGoodsName;
    private TextView immediateDistance;

    private LinearLayout wholeMoreExp;
    private TextView wholeStartName;
    private TextView wholeEndName;
    private TextView wholeGoodsName;

    private TextView arrowText;

    /**
     * Fills the expandable detail rows used for method type "2" from one track record; a null
     * record puts the no-data string into each of the three fields instead of leaving stale text.
     */
    private void showWholeTrack(LogisticOrderInfo.TrackRecordListBean trackRecord) {
        wholeStartName.setText(trackRecord != null ? trackRecord.startStationName : getString(R.string.logistics_no_data));
        wholeEndName.setText(trackRecord != null ? trackRecord.endStationName : getString(R.string.logistics_no_data));
        wholeGoodsName.setText(trackRecord != null ? trackRecord.goods : getString(R.string.logistics_no_data));
    }

    /**
     * Entry point for other screens; the id travels under orderIdKey and is read back in initData.
     */
    public static void start(Context context, int orderId) {
        Intent intent = new Intent(context, LogisticResultNewActivity.class);
        intent.putExtra(orderIdKey, orderId);
        context.startActivity(intent);
    }

    @Override
    protected void findViews() {
        methodIcon = findViewById(R.id.method_icon_iv);
        methodName = findViewById(R.id.method_name_tv);
        methodProperty = findViewById(R.id.method_property_tv);
        contentNo = findViewById(R.id.content_no_tv);
        time = findViewById(R.id.time_tv);
        currentState = findViewById(R.id.current_state_tv);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerCard = findViewById(R.id.recycler_card_view);

        loadingView = findViewById(R.id.loading_view);

        headCard = findViewById(R.id.head_cardview);

        currentStateIcon = findViewById(R.id.immediately_state_iv);
        lineView = findViewById(R.id.immediately_line_view);
        lineView.setVisibility(View.GONE);  //不需要此条竖线
        immediateTime = findViewById(R.id.immediately_time_tv);
        immediateState = findViewById(R.id.immediately_state_tv);
        immediateOperate = findViewById(R.id.immediately_operate_tv);
        immediateMoreInfo = findViewById(R.id.immediately_more_info_lyt);
        immediateMoreExp = findViewById(R.id.immediatelyinfo_more_exp_lyt);
        immediateStartName = findViewById(R.id.immediately_startame_tv);
        immediateEndName = findViewById(R.id.immediately_endname_tv);
        immediateGoodsName = findViewById(R.id.immediately_goodsname_tv);
        immediateDistance = findViewById(R.id.immediately_distance_tv);

        wholeMoreExp = (LinearLayout) findViewById(R.id.whole_more_exp_lyt);
        wholeStartName = findViewById(R.id.whole_startname_tv);
        wholeEndName = findViewById(R.id.whole_endname_tv);
        wholeGoodsName = findViewById(R.id.whole_goodsname_tv);
        arrowText = findViewById(R.id.arrow_tv);

        // The distance label is hidden on this screen. Only the arrow gets its click listener
        // here; the buttons inside the no-result view get theirs when that view is inflated in
        // bindOrderInfo.
        View distanceText = findViewById(R.id.distance_tv);
        distanceText.setVisibility(View.GONE);
        arrowText.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        orderId = getIntent().getIntExtra(orderIdKey, -1);
        // The first request is issued as soon as the id is known; later requests come only from
        // the loading view's retry button.
        loadOrderInfo();
    }

    /**
     * Puts the loading view into its loading state, then the callback moves it to exactly one of
     * three states: network error on failure, no data when parsing gives null, or hidden followed
     * by binding.
     */
    private void loadOrderInfo() {
        loadingView.loading();
        TransitApi.queryByToId(this, orderId, new ApiClient.Callback() {
            @Override
            public void onFail(String msg) {
                loadingView.netErr();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                // Gson returns null for an empty response body, which sends the screen to the
                // no-data state rather than into bindOrderInfo.
                orderInfo = GsonProvider.getGson().fromJson(response, LogisticOrderInfo.class);
                if (orderInfo == null) {
                    loadingView.noData();
                } else {
                    loadingView.hide();
                    // The loading overlay is hidden before the views are filled, so the bound
                    // content becomes visible as soon as it is set.
                    bindOrderInfo();
                }
            }
        });
    }

    @Override
    protected void initViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is turned off so the list does not handle scroll gestures separately
        // from its parent.
        recyclerView.setNestedScrollingEnabled(false);
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadOrderInfo();
            }
        });
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_logistic_result_new);
    }

    /**
     * Fills the single current-position block used for method type "1". The status icon is pushed
     * down 16dp, converted to pixels for the device. The state line is built as "name(code)" and
     * the distance gets a "km" suffix, so a distanceEnd of 12 shows "12km". A null record shows
     * the no-data string in every field.
     */
    private void showImmediateTrack(LogisticOrderInfo.TrackRecordListBean trackRecord) {
        immediateMoreInfo.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams currentStateLp = (RelativeLayout.LayoutParams) currentStateIcon.getLayoutParams();
        currentStateLp.topMargin = DeviceInfo.dpToPx(mContext, 16);
        currentStateIcon.setLayoutParams(currentStateLp);
        currentStateIcon.setImageResource(R.drawable.green_round_bg_normal);  //轨迹节点状态一直为在途中，绿色状态图标
        immediateTime.setText(trackRecord != null ? trackRecord.operatingTime : getString(R.string.logistics_no_data));
        immediateState.setText(trackRecord != null ? trackRecord.currentStationName + "(" + trackRecord.currentStation + ")" : getString(R.string.logistics_no_data));
        immediateOperate.setText(trackRecord != null ? trackRecord.operation : getString(R.string.logistics_no_data));
        immediateStartName.setText(trackRecord != null ? trackRecord.startStationName : getString(R.string.logistics_no_data));
        immediateEndName.setText(trackRecord != null ? trackRecord.endStationName : getString(R.string.logistics_no_data));
        immediateGoodsName.setText(trackRecord != null ? trackRecord.goods : getString(R.string.logistics_no_data));
        immediateDistance.setText(trackRecord != null ? trackRecord.distanceEnd + "km" : getString(R.string.logistics_no_data));
    }

    /**
     * Chooses which sections are visible from orderInfo.status and tMethodType. The current-state
     * label is hidden first and made visible again only in the type "2" branch.
     */
    private void bindOrderInfo() {
        if (orderInfo == null) return;
        methodIcon.setImageURI(orderInfo.tMethodIcon);
        methodName.setText(orderInfo.tMethodName);
        // Compares with "FOREIGN" ignoring case: a match shows the foreign label, and any other
        // value shows the domestic one.
        methodProperty.setText(orderInfo.tMethodProperty.equalsIgnoreCase("FOREIGN") ? "国外" : "国内");
        contentNo.setText(orderInfo.contentNo);
        time.setText(orderInfo.addTime);
        currentState.setVisibility(View.GONE);
        // Status 0 and 1, and any negative value, land here; header, list card and list are hidden
        // and only the waiting view is shown.
        if (orderInfo.status <= 1) {  //待入
            headCard.setVisibility(View.GONE);
            recyclerCard.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            ((ViewStub) findViewById(R.id.waiting_view_stub)).inflate();
        } else if (orderInfo.status <= 3) {  //在途、到站
            // Only the first entry of the track list is shown. It stays null for an empty list, so
            // the show methods print the no-data text.
            LogisticOrderInfo.TrackRecordListBean trackRecord = null;
            if (!orderInfo.trackRecordList.isEmpty()) {
                trackRecord = orderInfo.trackRecordList.get(0);
            }
            // Type "2" gets the route list through LogisticTrackNewAdapter plus the whole-route
            // detail. Type "1" gets only the header and the single-position block. Any other type
            // leaves the section visibility as it was set in the layout.
            if (orderInfo.tMethodType.equals("2")) {
                currentState.setVisibility(View.VISIBLE);
                // Status 2 shows the in-transit label and status 3 shows the arrived label.
                currentState.setText(orderInfo.status == 2 ? "在途" : "到站");
                headCard.setVisibility(View.VISIBLE);
                recyclerCard.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setAdapter(new LogisticTrackNewAdapter(this, orderInfo));
                showWholeTrack(trackRecord);
            } else if (orderInfo.tMethodType.equals("1")) {
                headCard.setVisibility(View.VISIBLE);
                recyclerCard.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                showImmediateTrack(trackRecord);
            }
        } else if (orderInfo.status == 4) {
            headCard.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            recyclerCard.setVisibility(View.GONE);
            View containerView = ((ViewStub) findViewById(R.id.no_result_view_stub)).inflate();
            containerView.findViewById(R.id.no_result_help_btn).setOnClickListener(this);
            containerView.findViewById(R.id.query_again_btn).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.arrow_tv) {
            // The open or closed state is read back from the arrow's own text. Showing the "up"
            // string means the section is open, so this branch closes it and moves the arrow icon
            // below the text.
            if (arrowText.getText().equals(getString(R.string.logistics_up))) {  //收起
                arrowText.setText(getString(R.string.logistics_down));
                arrowText.setTextColor(getResources().getColor(R.color.blue_light));
                Drawable drawable = getResources().getDrawable(R.drawable.icon_logistics_more_arrow_down);
                // setCompoundDrawables draws nothing unless the drawable has bounds, so they are
                // set to its minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                arrowText.setCompoundDrawables(null, null, null, drawable);
                immediateMoreExp.setVisibility(View.GONE);
                wholeMoreExp.setVisibility(View.GONE);
            } else {  //展开
                // Opening moves the arrow icon above the text. Only the detail section that
                // matches the order's method type is made visible.
                arrowText.setText(getString(R.string.logistics_up));
                arrowText.setTextColor(getResources().getColor(R.color.second_title_color));
                Drawable drawable = getResources().getDrawable(R.drawable.icon_logistics_more_arrow_up);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                arrowText.setCompoundDrawables(null, drawable, null, null);
                if (orderInfo.tMethodType.equals("1")) {
                    immediateMoreExp.setVisibility(View.VISIBLE);
                }
                if (orderInfo.tMethodType.equals("2")) {
                    wholeMoreExp.setVisibility(View.VISIBLE);
                }
            }
        } else if (id == R.id.no_result_help_btn) {
            // Opens the fixed logistics help page in the web view screen.
            BaseWebViewActivity.startWithUrl(mContext, AppConfig.LOGISTIC_HELP_URL);
        } else if (id == R.id.query_again_btn) {
            // Goes back to the logistics home screen to start a new query, and closes this result
            // screen so it does not stay in the back stack.
            LogisticHomeActivity.start(mContext);
            finish();
        }
    }
}
