/*
 * Shows one merchant's details: its name, phone, address, introduction, a fixed map pin and a
 * short list of its listings. The launching intent supplies an id and collection. Loading is a
 * chain: the detail request fills detailInfo and the UI, and only then is the listing request
 * sent, since it needs detailInfo.user_id. The loading view is hidden only when both requests
 * succeed; either failure shows the error state, and its retry reruns the whole chain. detailInfo
 * is shared by the click handlers, which do nothing or show a toast while it is still null.
 */
package com.lantatia.emulian.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.lantatia.emulian.R;
import com.lantatia.emulian.adapter.BusinessInfoAdapter;
import com.lantatia.emulian.api.InfoApi;
import com.lantatia.emulian.bean.BOInfo;
import com.lantatia.emulian.bean.BOMerchantDetailInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.AppConfig;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.event.BOMerchantClaimBackHomeEvent;
import com.lantatia.emulian.utils.AssetLoader;
import com.lantatia.emulian.utils.DeviceInfo;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.ListUtils;
import com.lantatia.emulian.utils.PhoneUtils;
import com.lantatia.emulian.utils.StringUtils;
import com.lantatia.emulian.view.LoadingView;
import com.lantatia.emulian.view.NoScrollListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * 商家详情
 */
public class BOMerchantInfoActivity extends BaseActivity {
    /**
     * Intent extra keys written by launch and read back in initData, so the two must stay in sync.
     */
    private static final String EXTRA_FROM_ID = "from_id";
    private static final String EXTRA_FROM_COLLECTION = "from_collection";
    private LinearLayout titleLayout;
    private TextView nameTv;
    private TextView claimBtn;
    private TextView phoneBtn;
    private LinearLayout locationLayout;
    private LinearLayout businessListLayout;
    private TextView locationTv;
    private TextView introductionTv;
    private TextView moreBusinessBtn;
    private NoScrollListView businessListView;
    private TextureMapView mapView;
    private TextView callBtn;
    private LoadingView loadingView;
    private AMap aMap;
    private UiSettings uiSettings;
    private BusinessInfoAdapter adapter;

    /**
     * Both come straight from the intent and are passed unchanged to the detail request; a missing
     * extra leaves them null.
     */
    private String fromId;
    private String fromCollection;
    /**
     * The adapter holds this same list instance, so it is changed in place and never reassigned.
     */
    private List<BOInfo> businessList;
    /**
     * Null until the detail request succeeds, and also null if the response parses to null.
     */
    private BOMerchantDetailInfo detailInfo;

    @Override
    protected void findViews() {
        titleLayout = findViewById(R.id.bo_merchant_title_layout);
        nameTv = findViewById(R.id.bo_merchant_name_tv);
        claimBtn = findViewById(R.id.bo_merchant_claim_btn);
        phoneBtn = findViewById(R.id.bo_merchant_phone_btn);
        locationLayout = findViewById(R.id.bo_merchant_location_layout);
        businessListLayout = findViewById(R.id.bo_merchant_business_list_layout);
        locationTv = findViewById(R.id.bo_merchant_location_tv);
        introductionTv = findViewById(R.id.bo_merchant_introduction_tv);
        moreBusinessBtn = findViewById(R.id.bo_merchant_more_business_btn);
        businessListView = findViewById(R.id.bo_merchant_business_lv);
        mapView = findViewById(R.id.bo_merchant_company_location_mapview);
        callBtn = findViewById(R.id.bo_merchant_call_btn);
        loadingView = findViewById(R.id.loading_view);
        // Only these three views route clicks to onClick; phoneBtn just displays the number.
        claimBtn.setOnClickListener(this);
        callBtn.setOnClickListener(this);
        moreBusinessBtn.setOnClickListener(this);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_bo_merchant_info);
    }

    @Override
    protected void initData() {
        fromId = getIntent().getStringExtra(EXTRA_FROM_ID);
        fromCollection = getIntent().getStringExtra(EXTRA_FROM_COLLECTION);
        businessList = new ArrayList<>();
        // The adapter is built on the empty list now and fills once loadBusinessList adds items
        // and calls notifyDataSetChanged.
        adapter = new BusinessInfoAdapter(this, businessList);
        businessListView.setDividerHeight(0);
        businessListView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BusinessInfoAdapter.BusinessItemClickListener() {
            @Override
            public void onItemClick(BOInfo info) {
                BOSourceDetailActivity.start(mContext, info.form_id, info.form_collection, 1001);
            }
        });
        // initMap must run before loadData, because the detail callback in showMerchantInfo calls
        // aMap to move the camera and add the marker.
        initMap();
        loadData();
        // A retry restarts at the detail request, not at whichever request failed.
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bo_merchant_call_btn) {
            // Dials only when details are loaded and the phone is non-empty; otherwise the user
            // gets a "no phone" toast.
            if (detailInfo != null && !StringUtils.isEmpty(detailInfo.phone)) {
                PhoneUtils.dial(this,detailInfo.phone);
            } else {
                toast(getString(R.string.bo_merchant_no_phone));
            }
        } else if (id == R.id.bo_merchant_more_business_btn) {
            if (detailInfo != null) {
                // The merchant's user_id is appended directly to the base URL; before details
                // load, the click does nothing.
                BaseWebViewActivity.startWithUrl(this, AppConfig.MERCHANT_BUSINESS_URL + detailInfo.user_id);
            }
        } else if (id == R.id.bo_merchant_claim_btn) {
            handleClaim();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map view gets the activity's lifecycle callbacks forwarded by hand, here and in
        // onDestroy, onPause and onResume; it is used right after super.onCreate, so it must
        // already be bound by then.
        mapView.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }


    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 商家认领点击
     */
    private void handleClaim() {
        if (detailInfo != null) {
            // claim_status picks the action: 0 defers to the user's own status, 1 or 3 shows an
            // already-claimed toast, 2 opens the claim detail screen, 4 reopens the edit screen
            // with the current info, and any other value shows a no-claim-info toast.
            if (detailInfo.claim_status == 0) {
                // 用户认领信息状态
                handleUserClaimStatus();
            } else if (detailInfo.claim_status == 1 || detailInfo.claim_status == 3) {
                toast(getString(R.string.bo_merchant_claim_already_tip));
            } else if (detailInfo.claim_status == 2) {
                // 认领信息
                BOMerchantDetailInfoActivity.start(this);
            } else if (detailInfo.claim_status == 4) {
                // 返回编辑
                BOMerchantInfoEditActivity.startWithInfo(this, detailInfo, getString(R.string.bo_merchant_info_edit_claim_title));
            } else {
                toast(getString(R.string.bo_merchant_have_no_claim_info_tip));
            }
        }
    }

    /**
     * 用户认领状态判断
     */
    private void handleUserClaimStatus() {
        // Reached only when claim_status is 0: user_status 0 opens the edit screen to create a
        // claim, 1 or 2 shows an already-claimed toast, and anything else shows the no-claim-info
        // toast.
        if (detailInfo.user_status == 0) {
            // 商家创建认领信息
            BOMerchantInfoEditActivity.startWithInfo(this, detailInfo,
                    getString(R.string.bo_merchant_info_edit_claim_title));
        } else if (detailInfo.user_status == 1 || detailInfo.user_status == 2) {
            toast(getString(R.string.bo_merchant_user_claim_already_tip));
        } else {
            toast(getString(R.string.bo_merchant_have_no_claim_info_tip));
        }
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        aMap = mapView.getMap();
        uiSettings = aMap.getUiSettings();
        // All gestures and zoom controls are off, so the map is a static preview that only code
        // can move.
        uiSettings.setAllGesturesEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        // The style file is copied out of the assets and its resulting path is given to the map as
        // custom style data.
        aMap.setCustomMapStyle(new CustomMapStyleOptions().setStyleDataPath(AssetLoader.copyAssetToFiles(this , "map_coverage_default.data")));
    }

    /**
     * 加载数据
     */
    private void loadData(){
        // Shows the loading state, then starts the detail request; the listing request follows
        // from its success callback.
        loadingView.loading();
        loadMerchantDetail();
    }

    /**
     * 请求商品数据
     */
    private void loadBusinessList(){
        // If the detail response parsed to null, there is no user_id to query, so the error state
        // is shown instead.
        if (detailInfo == null) {
            loadingView.netErr();
            return;
        }
        // The listings are looked up by the merchant's user_id.
        InfoApi.getUserSearchResults(this, 1, 3, detailInfo.user_id,
            new ApiClient.Callback() {
                @Override
                public void onFail(String msg) {
                    toast(msg);
                    loadingView.netErr();
                }

                @Override
                public void onSuccess(String json) throws JSONException {
                    List<BOInfo> list = GsonProvider.getGson().fromJson(json,
                            new TypeToken<List<BOInfo>>() {
                            }.getType());
                    // Clearing before adding stops a retry from duplicating entries; a null parse
                    // result leaves the list empty.
                    businessList.clear();
                    if (list != null) {
                        businessList.addAll(list);
                    }
                    // The whole listing section is hidden when the result is null or empty, rather
                    // than showing an empty list.
                    businessListLayout.setVisibility(ListUtils.isNotEmpty(list) ? View.VISIBLE : View.GONE);
                    adapter.notifyDataSetChanged();
                    // This is the only place the loading view is hidden, so the screen appears
                    // only after both requests have succeeded.
                    loadingView.hide();
                }
            }
        );
    }

    /**
     * 请求商家信息
     */
    private void loadMerchantDetail(){
        InfoApi.getFormDetail(this, fromId, fromCollection,
                new ApiClient.Callback() {
                    @Override
                    public void onFail(String msg) {
                        toast(msg);
                        loadingView.netErr();
                    }

                    @Override
                    public void onSuccess(String json) throws JSONException {
                        // The whole response body is parsed as one detail object; showMerchantInfo
                        // ignores a null result.
                        detailInfo = GsonProvider.getGson().fromJson(json,
                                new TypeToken<BOMerchantDetailInfo>() {
                                }.getType());
                        showMerchantInfo();
                        // Started only after the detail UI is filled, because the query reads
                        // detailInfo.user_id.
                        loadBusinessList();
                    }
                }
        );
    }

    /**
     * 显示商家信息详情
     */
    private void showMerchantInfo(){
        if (detailInfo != null) {
            nameTv.setText(detailInfo.title);
            phoneBtn.setText(detailInfo.phone);
            locationTv.setText(detailInfo.special_address);
            introductionTv.setText(detailInfo.introduction);
            // Centers on the merchant's coordinates at zoom 15 with no tilt and no rotation,
            // animating over 500 ms.
            CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(
                    new LatLng(detailInfo.latitude, detailInfo.longitude), 15, 0, 0));
            aMap.animateCamera(update, 500, null);
            ImageView imageView = new ImageView(mContext);
            // The pin is drawn from a 25 by 31 dp ImageView, and FIT_XY stretches the drawable to
            // exactly that size.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(DeviceInfo.dpToPx(mContext, 25), DeviceInfo.dpToPx(mContext, 31)));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(R.drawable.icon_bo_location_blue_point);
            // An anchor of (0.5, 1) puts the bottom center of the pin on the coordinate, so the
            // tip marks the location.
            MarkerOptions markerOptions = new MarkerOptions()
                    .anchor(0.5f, 1f)
                    .position(new LatLng(detailInfo.latitude, detailInfo.longitude))
                    .icon(BitmapDescriptorFactory.fromView(imageView));
            aMap.addMarker(markerOptions);
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(BOMerchantClaimBackHomeEvent event) {
        finish();
    }

    /**
     * 启动详情
     */
    public static void launch(Context context, String fromId, String fromCollection) {
        // Packs the two ids under the same keys initData reads; the caller's context starts the
        // activity.
        Intent intent = new Intent(context, BOMerchantInfoActivity.class);
        intent.putExtra(EXTRA_FROM_ID, fromId);
        intent.putExtra(EXTRA_FROM_COLLECTION, fromCollection);
        context.startActivity(intent);
    }
}
