/*
 * Builds the SPF-specific part of a supply listing form on top of SupplyPublishFragment's shared
 * fields. Origin and wood species lists come from two catalog requests that are sent on the first
 * tap, kept in fields and picked from bottom sheets, while brand, grade, length and width are
 * picked from fixed string arrays. Each overridden hook calls super first, then wires or fills the
 * SPF views. submit validates every field in a fixed order, fillSourceInfo copies the choices into
 * sourceInfo and the local cache, and submitSource runs shortly after. initPurchaseUnit copies
 * spec values from purchaseDetail and fixes the wood choice so it cannot be picked again.
 */
package com.lantatia.emulian.fragment.publish;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantatia.emulian.R;
import com.lantatia.emulian.api.CatalogApi;
import com.lantatia.emulian.bean.LocalSourceInfo;
import com.lantatia.emulian.bean.PlaceInfo;
import com.lantatia.emulian.bean.PurchaseDetailInfo;
import com.lantatia.emulian.bean.WoodInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.utils.NetworkUtils;
import com.lantatia.emulian.view.RecyclerView.OnItemClickListener;
import com.lantatia.emulian.view.dialog.BottomSheetView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

/**
 * 发布SPF货源界面
 */
public class PublishSourceSpfFragment extends SupplyPublishFragment {
    /**
     * The length and width "Et" fields are plain TextViews: lengthEt is filled from a picker on
     * tap, while widthEt is only read when widthLayout is visible.
     */
    private TextView woodTv, placeTv, brandTv, gradeTv, lengthEt, widthEt, widthTv, heightEt;
    private View widthLayout, widthLayoutChoice;
    /**
     * Set by a bottom-sheet tap, by restoreFields or by initPurchaseUnit; submit refuses to
     * continue while either selection is null.
     */
    private PlaceInfo selectedPlace;
    private WoodInfo selectedWood;
    /**
     * Null until a request returns a non-null list, so onClick treats null as "not loaded" and
     * asks the server again on the next tap, including after a failure.
     */
    private List<PlaceInfo> placeList;
    private List<WoodInfo> woodList;

    /**
     * 获取产地信息
     */
    private void loadPlaces() {
        // With no connection the request is skipped and placeList stays null, so the next tap
        // tries again.
        if (!NetworkUtils.isNetworkConnected(activityContext, false)) {
            showToast(getResources().getString(R.string.net_err));
            return;
        }

        CatalogApi.requestDefault(activityContext, new ApiClient.Callback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                // Gson yields null for an empty body, which shows the no-data toast instead of
                // opening an empty sheet.
                placeList = new Gson().fromJson(result, new TypeToken<List<PlaceInfo>>() {
                }.getType());
                if (placeList != null) {
                    showPlaceSheet();
                }else{
                    showToast(getResources().getString(R.string.no_data));
                }
            }

            @Override
            public void onFail(String error) {
                // A failed request leaves placeList as it was and shows the same message as an
                // empty result.
                showToast(getResources().getString(R.string.no_data));
            }
        });
    }

    /**
     * 获取木材信息
     */
    private void loadWoods() {
        if (!NetworkUtils.isNetworkConnected(activityContext, false)) {
            showToast(getResources().getString(R.string.net_err));
            return;
        }

        // Same flow as loadPlaces, but the summary request fills woodList and opens the wood
        // sheet.
        CatalogApi.requestSummary(activityContext, new ApiClient.Callback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                woodList = new Gson().fromJson(result, new TypeToken<List<WoodInfo>>() {
                }.getType());
                if (woodList != null) {
                    showWoodSheet();
                }else{
                    showToast(getResources().getString(R.string.no_data));
                }
            }

            @Override
            public void onFail(String error) {
                showToast(getResources().getString(R.string.no_data));
            }
        });
    }



    /**
     * The cache and purchase detail are stored as parcelables under "cache_info" and
     * "w_purchase_info", so any code reading these arguments must use the same keys.
     */
    public static PublishSourceSpfFragment newInstance(LocalSourceInfo cache, PurchaseDetailInfo purchaseDetailInfo) {
        PublishSourceSpfFragment fragment = new PublishSourceSpfFragment();
        Bundle args = new Bundle();
        args.putParcelable("cache_info", cache);
        args.putParcelable("w_purchase_info", purchaseDetailInfo);
        fragment.setArguments(args);
        return fragment;
    }



    /**
     * 显示产地列表
     */
    private void showPlaceSheet() {
        // The sheet is shown with a title and a loading state before the list is handed to it in
        // setData below.
        final BottomSheetView sheet = new BottomSheetView<PlaceInfo>(activityContext);
        showLoadingSheet("请选择产地",sheet);


        sheet.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int i) {
                // The size check ignores a tap whose index lies beyond the current list, but the
                // sheet is dismissed in either case.
                if (placeList != null && placeList.size() > i) {
                    selectedPlace = placeList.get(i);
                    placeTv.setText(selectedPlace.proAreaName);
                }
                sheet.dismiss();
            }
        });

        sheet.setData(placeList);
    }

    /**
     * Calls show, then setTitle, then loading, so the sheet is visible before its title and
     * loading state are set.
     */
    private void showLoadingSheet(String title, BottomSheetView sheet) {
        sheet.show();
        sheet.setTitle(title);
        sheet.loading();
    }

    /**
     * 显示木材列表
     */
    private void showWoodSheet() {
        final BottomSheetView sheet = new BottomSheetView<WoodInfo>(activityContext);
        showLoadingSheet("请选择树种",sheet);


        sheet.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int i) {
                // Same guard as the place sheet: selectedWood changes only for an index inside
                // woodList.
                if (woodList != null && woodList.size() > i) {
                    selectedWood = woodList.get(i);
                    woodTv.setText(selectedWood.mcatname);
                }
                sheet.dismiss();
            }
        });
        sheet.setData(woodList);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        woodTv = (TextView) view.findViewById(R.id.source_wood);
        placeTv = (TextView)view.findViewById(R.id.source_place);
        brandTv = (TextView)view.findViewById(R.id.brand_tv);
        gradeTv = (TextView)view.findViewById(R.id.grade_tv);
        lengthEt = (TextView)view.findViewById(R.id.length_et);
        widthEt = (TextView)view.findViewById(R.id.width_et);
        widthLayout = view.findViewById(R.id.width_layout);
        widthLayoutChoice = view.findViewById(R.id.width_layout_choice);
        widthTv = (TextView) view.findViewById(R.id.width_tv);
        heightEt = (TextView)view.findViewById(R.id.height_et);
    }

    @Override
    protected void initEvents() {
        super.initEvents();

        // 按分类切换宽度的输入方式：手动输入或列表选择
        if (sourceInfo.catId == 183005){
            widthLayout.setVisibility(View.VISIBLE);
            widthLayoutChoice.setVisibility(View.GONE);
        }else if (sourceInfo.catId == 183006){
            widthLayout.setVisibility(View.GONE);
            widthLayoutChoice.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void loadData() {
        super.loadData();

        // widthEt and heightEt get no click listener, so they stay typed inputs; the listed views
        // route taps to onClick below.
        woodTv.setOnClickListener(this);
        placeTv.setOnClickListener(this);
        brandTv.setOnClickListener(this);
        gradeTv.setOnClickListener(this);
        lengthEt.setOnClickListener(this);
        widthTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.source_wood:
                // A loaded list is reused without a new request, so the catalog is fetched at most
                // once after a successful load.
                if (woodList != null) {
                    showWoodSheet();
                } else {
                    loadWoods();
                }
                break;

            case R.id.source_place:
                if (placeList != null) {
                    showPlaceSheet();
                } else {
                    loadPlaces();
                }
                break;
            case R.id.brand_tv:
                // Brand and grade choices come from fixed resource arrays; the picked text lands
                // in the TextView that submit later checks for emptiness.
                List<String> barndList =  Arrays.asList(getResources().getStringArray(R.array.brand_spf));
                showUnitPicker("请选择具体品牌", brandTv,barndList);
                break;
            case R.id.grade_tv:
                List<String> gradelist =  Arrays.asList(getResources().getStringArray(R.array.degree_spf));
                showUnitPicker("请选择具体等级", gradeTv,gradelist);
                break;
            case R.id.length_et:
                // Without a purchase detail, or once the listener reports the spec choice as
                // locked, the length picker opens at once; otherwise lockSpecChoice is called and
                // the picker opens 1000 ms later through postDelayed on the view.
                if (purchaseDetail == null || listener.isSpecChoiceLocked()) {
                    List<String> szielist =  Arrays.asList(getResources().getStringArray(R.array.length_spf));
                    showUnitPicker("请选择具体长度", lengthEt,szielist);
                } else {
                    listener.lockSpecChoice();
                    lengthEt.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            List<String> szielist =  Arrays.asList(getResources().getStringArray(R.array.length_spf));
                            showUnitPicker("请选择具体长度", lengthEt,szielist);
                        }
                    }, 1000);
                }
                break;
            case R.id.width_tv:
                // Width follows the same rule as length, using the width array and widthTv.
                if (purchaseDetail == null || listener.isSpecChoiceLocked()) {
                    List<String> w =  Arrays.asList(getResources().getStringArray(R.array.width_spf));
                    showUnitPicker("请选择具体宽度", widthTv,w);
                } else {
                    listener.lockSpecChoice();
                    widthTv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            List<String> w =  Arrays.asList(getResources().getStringArray(R.array.width_spf));
                            showUnitPicker("请选择具体宽度", widthTv,w);
                        }
                    }, 1000);
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment host adds the returned view itself.
        return inflater.inflate(R.layout.fragment_publish_source_spf, container, false);
    }

    @Override
    protected void submit() {
        // super.submit runs before any SPF check below, so its effects happen even when a check
        // here stops the publish.
        super.submit();

        if (selectedWood == null) {
            showToast("请选择树种");
            return;
        }
        if (selectedPlace == null) {
            showToast("请选择产地");
            return;
        }

        if(brandTv.getText().toString().trim().isEmpty()){
            showToast("请选择品牌");
            return;
        }
        if(gradeTv.getText().toString().trim().isEmpty()){
            showToast("请选择级别");
            return;
        }
        if (lengthEt.getText().toString().trim().isEmpty()) {
            showToast("请选择长度");
            return;
        }
        // Width is required only when the list-choice layout is visible; a typed width in
        // widthLayout is never checked here.
        if(widthLayoutChoice.getVisibility()==View.VISIBLE && widthTv.getText().toString().trim().isEmpty()){
            showToast("请选择宽度");
            return;
        }


        // Unlike the other checks, this text is not trimmed, so a city made only of spaces passes.
        if (stockAddressText.getText().toString().isEmpty()) {
            showToast("请选择存货城市");
            return;
        }

        if (priceEdit.getText().toString().trim().isEmpty()) {
            showToast("请填写价格");
            return;
        }

        if (priceUnitText.getText().toString().trim().isEmpty()) {
            showToast("请选择货源单位");
            return;
        }

        if (stockNumEdit.getText().toString().trim().isEmpty()) {
            showToast("请填写库存数");
            return;
        }

        if (startNumEdit.getText().toString().trim().isEmpty()) {
            showToast("请填写起售数");
            return;
        }

        // Stock must not be lower than the starting quantity: stock 10 with start 20 is rejected
        // because 10 < 20, while 20 and 20 passes.
        if (Double.parseDouble(stockNumEdit.getText().toString().trim()) < Double.parseDouble(startNumEdit.getText().toString().trim())) {
            showToast("起售数不能大于库存数");
            return;
        }

        if (simpleInfoEdit.getText().toString().trim().isEmpty()) {
            showToast("请填写简单描述");
            return;
        }

        if (imageList == null || imageList.size() < 1) {
            showToast("请上传货品主图");
            return;
        }

        if (detailImageList == null || detailImageList.size() < 1) {
            showToast("请上传货品详情图");
            return;
        }

        // The button is disabled and an uncancelable progress dialog is shown before anything is
        // filled, so repeated taps cannot start a second publish.
        publishButton.setClickable(false);
        showUncancelableProgress("正在发布...");

        fillSourceInfo();

        // submitSource is posted 50 ms later rather than called directly, so it runs after the
        // progress dialog has been requested on the UI thread.
        publishButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                submitSource();
            }
        }, 50);
    }

    @Override
    protected void fillSourceInfo() {
        // The shared fields are filled by super first, and the SPF values below are then written
        // into the same sourceInfo.
        super.fillSourceInfo();

        sourceInfo.mPlaceInfo = selectedPlace;
        sourceInfo.mWoodInfo = selectedWood;
        sourceInfo.brand = brandTv.getText().toString().trim();
        sourceInfo.degree = gradeTv.getText().toString().trim();

        // 宽度输入框可见时才提交其中的内容
        if (widthLayout.getVisibility() == View.VISIBLE){
            // When widthLayout is hidden, specTypeWidth keeps whatever value it already held, for
            // example one set by initPurchaseUnit.
            sourceInfo.specTypeWidth = widthEt.getText().toString().trim();
        }
        sourceInfo.specTypeHeight = heightEt.getText().toString().trim();

        // 缓存到本地
        AppCache.setPublishSourceCache(sourceInfo);
    }

    @Override
    protected void restoreFields() {
        super.restoreFields();

        // Restoring the selections into the fields lets submit's null checks pass without choosing
        // the place and wood again.
        selectedPlace = sourceInfo.mPlaceInfo;
        selectedWood = sourceInfo.mWoodInfo;
        if (selectedPlace != null) {
            placeTv.setText(selectedPlace.proAreaName);
        }
        if (selectedWood != null) {
            woodTv.setText(sourceInfo.mWoodInfo.mcatname);
        }
        if (sourceInfo.specTypeLength != null) {
            // The stored length has no unit, so the feet string is appended only for display; for
            // example "12" is shown as "12" followed by that string.
            lengthEt.setText(sourceInfo.specTypeLength + getString(R.string.feet));
        }
        // Width is restored into widthTv only for catId 183006; for 183005 the typed widthEt is
        // not refilled here.
        if (sourceInfo.catId== 183006 && sourceInfo.specTypeWidth!= null) {
            widthTv.setText(sourceInfo.specTypeWidth + getString(R.string.inch));
        }
        heightEt.setText(sourceInfo.specTypeHeight);

        brandTv.setText(sourceInfo.brand);
        gradeTv.setText(sourceInfo.degree);


    }

    @Override
    protected void initPurchaseUnit() {
        super.initPurchaseUnit();

        // The unit suffixes here are literal strings, while sourceInfo keeps the raw purchase
        // values without units.
        lengthEt.setText(purchaseDetail.specTypeLength + "英尺");
        widthEt.setText(purchaseDetail.specTypeWidth);
        widthTv.setText(purchaseDetail.specTypeWidth + "英寸");
        heightEt.setText(purchaseDetail.specTypeHeight);
        sourceInfo.specTypeLength = purchaseDetail.specTypeLength;
        sourceInfo.specTypeWidth = purchaseDetail.specTypeWidth;
        // The wood choice is fixed to the purchase: the view is disabled and selectedWood is built
        // from the purchase's ids and name, so submit's wood check passes without woodList ever
        // loading.
        woodTv.setEnabled(false);
        selectedWood = new WoodInfo();
        selectedWood.mcatname = purchaseDetail.mcatName;
        selectedWood.mcatId = purchaseDetail.mcatId;
        woodTv.setText(selectedWood.mcatname);
    }


}
