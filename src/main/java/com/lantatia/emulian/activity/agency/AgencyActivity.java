/*
 * Lets the user apply for a purchase agency for one purchase id by choosing a service station and
 * confirming a phone number. initData loads a banner, the applicant count and the station list,
 * and prefills the current user's mobile. Tapping the station field shows a bottom-sheet picker
 * from the cached stationList, fetching it first when absent. The apply button validates station
 * and phone before submitApply sends the request, and a "true" response opens
 * AgencyResultActivity, posts PurchaseSucEvent and finishes.
 */
package com.lantatia.emulian.activity.agency;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.action.ActionRouter;
import com.lantatia.emulian.api.BannerApi;
import com.lantatia.emulian.api.PurchaseApi;
import com.lantatia.emulian.bean.ServiceStationInfo;
import com.lantatia.emulian.bean.SlideInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.event.PurchaseSucEvent;
import com.lantatia.emulian.utils.FrescoUtil;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.NetworkUtils;
import com.lantatia.emulian.utils.StringUtils;
import com.lantatia.emulian.view.RecyclerView.OnItemClickListener;
import com.lantatia.emulian.view.dialog.BottomSheetView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代购申请
 */
public class AgencyActivity extends BaseActivity {
    /**
     * Intent extra key written by start() and read in initData.
     */
    private static final String KEY_PURCHASE_ID = "w_purchase_id";

    private SimpleDraweeView bannerIv;
    private TextView applyNumTv;
    private TextView stationTv;
    private TextView phoneEt;

    /* 传入的采购id */
    private int purchaseId;
    /* 选择的服务站 */
    private ServiceStationInfo selectedStation;
    /* 服务站 */
    private List<ServiceStationInfo> stationList;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_agency);
    }

    /**
     * Without the extra, initData falls back to a purchase id of -1.
     */
    public static void start(Context context, int purchaseId) {
        Intent intent = new Intent(context, AgencyActivity.class);
        intent.putExtra(KEY_PURCHASE_ID, purchaseId);
        context.startActivity(intent);
    }

    @Override
    protected void findViews() {
        bannerIv = (SimpleDraweeView) findViewById(R.id.banner_iv);
        applyNumTv = (TextView) findViewById(R.id.apply_num_tv);
        stationTv = (TextView) findViewById(R.id.station_tv);
        phoneEt = (TextView) findViewById(R.id.phone_et);
    }

    @Override
    protected void initViews() {
        setTransStatusBar();
        /* add listener */
        stationTv.setOnClickListener(this);
        findViewById(R.id.agency_history_tv).setOnClickListener(this);
        findViewById(R.id.apply_tv).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        purchaseId = getIntent().getIntExtra(KEY_PURCHASE_ID, -1);

        /* 首次进入页面,加载banner和申请人数及站点信息 */
        loadBanner();

        // false only caches the count and stations without opening the picker; the station tap
        // passes true.
        loadStationNums(false);

        // The prefilled mobile stays editable and is what submitApply sends, trimmed.
        phoneEt.setText(MainApplication.getCurrentUser().mobile);
    }

    private void submitApply() {
        waitingSomething(getString(R.string.working));
        // selectedStation is set only by the picker, together with stationTv's text, which the
        // apply click checks before this runs.
        PurchaseApi.notifyPurchaseByMobile(this, MainApplication.getCurrentUser().userid, purchaseId,
                selectedStation.sStationId, phoneEt.getText().toString().trim(), new ApiClient.Callback() {
                    @Override
                    public void onFail(String error) {
                        stopWaiting();
                        toast(error);
                    }

                    @Override
                    public void onSuccess(String result) throws JSONException {
                        stopWaiting();

                        // Only a body of "true" in any case counts as success; an empty or other
                        // body shows a generic failure toast.
                        if (!TextUtils.isEmpty(result) && result.equalsIgnoreCase("true")) {
                            AgencyResultActivity.start(mContext);

                            /* 提交成功,通知刷新列表 */
                            EventBus.getDefault().post(new PurchaseSucEvent());

                            // Finishing after starting the result screen removes the form from the
                            // back stack, so going back from the result does not return here.
                            finish();
                        } else {
                            toast("申请失败,请稍后再试");
                        }
                    }
                });
    }

    /**
     * 加载banner
     */
    private void loadBanner() {
        // Asks for the "wpagencyBanner" banners; only the first slide is shown and its tap goes
        // through ActionRouter, while an empty list leaves the banner untouched.
        BannerApi.loadBanners(mContext, "wpagencyBanner", "", new ApiClient.Callback() {
            @Override
            public void onFail(String error) {
                toast(error);
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                List<SlideInfo> lst = GsonProvider.getGson().fromJson(result, new TypeToken<List<SlideInfo>>() {
                }.getType());
                if (lst.size() > 0) {
                    final SlideInfo slide = lst.get(0);
                    FrescoUtil.setImageUrl(bannerIv, slide.image_src);
                    bannerIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActionRouter.route(AgencyActivity.this, slide);
                        }
                    });
                }
            }
        });
    }

    /**
     * 加载申请人数和服务站信息列表
     */
    private void loadStationNums(final boolean isShow) {
        // Without a network the request is skipped with a toast, and stationList stays as it was.
        if (!NetworkUtils.isNetworkConnected(mContext, Boolean.FALSE)) {
            toast(getResources().getString(R.string.net_err));
            return;
        }

        PurchaseApi.loadPurchaseStatistics(mContext, new ApiClient.Callback() {
            @Override
            public void onFail(String error) {
                toast(error);
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                JSONObject obj = new JSONObject(result);

                /* 申请人数 */
                String totalNum = obj.optString("totalNum");
                // The count is shown as the raw string, so a missing "totalNum" gives an empty
                // label.
                applyNumTv.setText(totalNum);

                /* 站点列表 */
                String sStationNumList = obj.optString("sStationNumList");
                // optString returns "" when "sStationNumList" is missing and Gson parses "" to
                // null, so stationList becomes null; with isShow true that case shows no_data
                // instead of the picker.
                stationList = new Gson().fromJson(sStationNumList, new TypeToken<List<ServiceStationInfo>>() {
                }.getType());
                // Calls from initData stop here, leaving the list cached for a later tap.
                if (!isShow)
                    return;

                if (stationList != null) {
                    showStationPicker();
                } else {
                    toast(getResources().getString(R.string.no_data));
                }
            }
        });
    }

    /**
     * Fetches stations from the purchase-types request instead of the statistics one, replacing
     * stationList and opening the picker; a failure shows no_data rather than the server error.
     */
    private void loadStationList() {
        if (!NetworkUtils.isNetworkConnected(mContext, Boolean.FALSE)) {
            toast(getResources().getString(R.string.net_err));
            return;
        }

        PurchaseApi.loadPurchaseTypes(mContext, new ApiClient.Callback() {
            @Override
            public void onFail(String error) {
                toast(getResources().getString(R.string.no_data));
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                stationList = new Gson().fromJson(result, new TypeToken<List<ServiceStationInfo>>() {
                }.getType());
                if (stationList != null) {
                    showStationPicker();
                } else {
                    toast(getResources().getString(R.string.no_data));
                }
            }
        });
    }

    /**
     * A fresh sheet is built on each call over the current stationList.
     */
    private void showStationPicker() {
        final BottomSheetView sheet = new BottomSheetView<ServiceStationInfo>(mContext);
        sheet.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The bounds check keeps a tap from reading past a list that changed after the
                // sheet was filled; the sheet is dismissed either way.
                if (stationList != null && stationList.size() > position) {
                    selectedStation = stationList.get(position);
                    stationTv.setText(selectedStation.sStationName);
                }
                sheet.dismiss();
            }
        });
        // The sheet is shown first; title, loading state and data are set on it afterwards.
        sheet.show();
        sheet.setTitle("请选择代购服务站");
        sheet.loading();
        sheet.setData(stationList);
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first; this switch handles only apply and station.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.apply_tv:
                // Checks stop at the first failure: station text, non-empty phone, then
                // StringUtils.isPhoneNumber on the trimmed phone.
                if (stationTv.getText().toString().isEmpty()) {
                    toast("请选择服务站点");
                    return;
                }

                if (phoneEt.getText().toString().trim().isEmpty()) {
                    toast("请填写手机号码");
                    return;
                }

                if (!StringUtils.isPhoneNumber(phoneEt.getText().toString().trim())) {
                    toast("请填写正确手机号码");
                    return;
                }

                submitApply();
                break;

            case R.id.station_tv:
                // A cached list opens at once; otherwise the statistics request fetches it and
                // opens the picker on success.
                if (stationList != null) {
                    showStationPicker();
                } else {
                    loadStationNums(true);
                }
                break;
        }
    }
}
