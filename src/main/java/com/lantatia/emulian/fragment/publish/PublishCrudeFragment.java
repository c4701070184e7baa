/*
 * Builds the form for publishing a log (raw timber) supply listing on top of
 * SupplyPublishFragment, which supplies the shared fields used here such as stock address, price,
 * unit, quantities, images and the publish button. newInstance places the cached listing and the
 * purchase detail into the arguments; initView binds this form's widgets, and loadData sizes the
 * collapsible sections after layout and sets the input filters. The origin list is fetched only
 * when the origin row is tapped and is then kept in placeList for later taps. submit checks the
 * fields in a fixed order and shows only the first problem it finds. fillSourceInfo and
 * restoreFields copy values between the widgets and sourceInfo, and initPurchaseUnit prefills the
 * size fields from purchaseDetail.
 */
package com.lantatia.emulian.fragment.publish;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantatia.emulian.R;
import com.lantatia.emulian.api.CatalogApi;
import com.lantatia.emulian.bean.LocalSourceInfo;
import com.lantatia.emulian.bean.PlaceInfo;
import com.lantatia.emulian.bean.PurchaseDetailInfo;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.core.ApiClient.Callback;
import com.lantatia.emulian.utils.DecimalInputFilter;
import com.lantatia.emulian.utils.MoneyUtils;
import com.lantatia.emulian.utils.NetworkUtils;
import com.lantatia.emulian.view.ExpandLayout;
import com.lantatia.emulian.view.RecyclerView.OnItemClickListener;
import com.lantatia.emulian.view.dialog.BottomSheetView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;

/**
 * 发布原木
 */
public class PublishCrudeFragment extends SupplyPublishFragment {
    /**
     * Its container wood_layout is hidden in initView, but a click listener is still attached in
     * loadData; this class's onClick handles only the origin row and passes every click to super
     * first.
     */
    private TextView sourceWoodTv;
    private TextView sourcePlaceTv;
    private EditText lengthEt;
    private EditText diameterMinEt;
    private EditText diameterMaxEt;

    private RadioGroup rottenRadioGroup;
    private ExpandLayout expandRotten;
    private EditText rottenEt;

    private RadioGroup pocketRadioGroup;
    private ExpandLayout expandPocket;
    private EditText pocketEt;

    private RadioGroup bendRadioGroup;
    private ExpandLayout expandBend;
    private EditText bendEt;

    private EditText barkEt;             // 树皮
    private EditText knotEt;
    private EditText wormholeEt;
    private EditText blueStainEt;
    private EditText newAndOldEt;

    /**
     * Set only by a pick in the origin sheet or by restoreFields; submit refuses to publish while
     * it is null.
     */
    private PlaceInfo selectedPlace;
    /**
     * Stays null until a request parses to a non-null list, so each tap on the origin row retries
     * the request until one succeeds.
     */
    private List<PlaceInfo> placeList;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_publish_source_crude, container, false);
    }

    /**
     * Stores both objects as parcelable arguments under the keys "cache_info" and
     * "w_purchase_info"; Bundle.putParcelable also accepts null for either one.
     */
    public static PublishCrudeFragment newInstance(LocalSourceInfo sourceInfo, PurchaseDetailInfo purchaseDetail) {
        PublishCrudeFragment fragment = new PublishCrudeFragment();
        Bundle args = new Bundle();
        args.putParcelable("cache_info", sourceInfo);
        args.putParcelable("w_purchase_info", purchaseDetail);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        sourceWoodTv = view.findViewById(R.id.source_wood);
        // The wood-type row is hidden on this form, so the user never sees sourceWoodTv.
        view.findViewById(R.id.wood_layout).setVisibility(View.GONE);
        sourcePlaceTv = view.findViewById(R.id.source_place);
        lengthEt = view.findViewById(R.id.length_et);
        diameterMinEt = view.findViewById(R.id.diameter_min_et);
        diameterMaxEt = view.findViewById(R.id.diameter_max_et);

        rottenRadioGroup = view.findViewById(R.id.rotten_rg);
        expandRotten = view.findViewById(R.id.expand_rotten);
        rottenEt = view.findViewById(R.id.rotten_et);

        pocketRadioGroup = view.findViewById(R.id.pocket_rg);
        expandPocket = view.findViewById(R.id.expand_pocket);
        pocketEt = view.findViewById(R.id.pocket_et);

        bendRadioGroup = view.findViewById(R.id.bend_rg);
        expandBend = view.findViewById(R.id.expand_bend);
        bendEt = view.findViewById(R.id.bend_et);

        barkEt = view.findViewById(R.id.bark_et);
        knotEt = view.findViewById(R.id.knot_et);
        wormholeEt = view.findViewById(R.id.wormhole_et);
        blueStainEt = view.findViewById(R.id.blueStain_et);
        newAndOldEt = view.findViewById(R.id.newAndOld_et);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
    }

    @Override
    protected void loadData() {
        super.loadData();

        // Posted so it runs after the first layout pass, when getMeasuredHeight returns real
        // sizes; each height is recorded before initExpand(false) is called, so the value stored
        // is the height of the open section.
        expandLayout.post(new Runnable() {
            @Override
            public void run() {
                expandLayout.setClickView(expandText);
                expandLayout.setMeasureHeight(expandLayout.getMeasuredHeight());
                expandRotten.setMeasureHeight(expandRotten.getMeasuredHeight());
                expandPocket.setMeasureHeight(expandPocket.getMeasuredHeight());
                expandBend.setMeasureHeight(expandBend.getMeasuredHeight());

                expandRotten.initExpand(false);
                expandPocket.initExpand(false);
                expandBend.initExpand(false);

                expandLayout.initExpand(false);
            }
        });

        sourcePlaceTv.setOnClickListener(this);
        sourceWoodTv.setOnClickListener(this);
        // setFilters replaces the whole filter array, so any filter declared for these fields in
        // the layout (such as a maxLength) no longer applies; the diameter fields share one filter
        // setting and length has its own.
        diameterMinEt.setFilters(new InputFilter[]{new DecimalInputFilter(9999.99, 2)});
        diameterMaxEt.setFilters(new InputFilter[]{new DecimalInputFilter(9999.99, 2)});
        lengthEt.setFilters(new InputFilter[]{new DecimalInputFilter(999.999, 3)});

        // 带有展开功能的radio控件的监听控制
        bindRadioListeners();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.source_place:
                // A cached list opens the picker at once; otherwise loadPlaces fetches the list
                // and opens the picker itself when the fetch succeeds.
                if (placeList != null) {
                    showPlacePicker();
                } else {
                    loadPlaces();
                }
                break;
        }
    }

    /**
     * All three groups work the same way: checking the "yes" button opens the section holding its
     * text field, and checking any other button closes it. The isExpand test stops expand() from
     * running on a section that is already open. Closing a section leaves its text in place, so
     * fillSourceInfo still saves it.
     */
    private void bindRadioListeners() {
        rottenRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.is_rotten_rb) {
                    if (!expandRotten.isExpand()) {
                        expandRotten.expand();
                    }
                } else {
                    expandRotten.collapse();
                }
            }
        });
        pocketRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.is_pocket_rb) {
                    if (!expandPocket.isExpand()) {
                        expandPocket.expand();
                    }
                } else {
                    expandPocket.collapse();
                }
            }
        });
        bendRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.is_bend_rb) {
                    if (!expandBend.isExpand()) {
                        expandBend.expand();
                    }
                } else {
                    expandBend.collapse();
                }
            }
        });
    }

    private void loadPlaces() {
        // With no connection the method shows a toast and returns without sending a request,
        // leaving placeList null.
        if (!NetworkUtils.isNetworkConnected(activityContext, false)) {
            showToast(getResources().getString(R.string.net_err));
            return;
        }
        CatalogApi.requestDefault(activityContext, new Callback() {
            @Override
            public void onSuccess(String json) throws JSONException {
                Gson gson = new Gson();
                // Gson parses the response into a list of PlaceInfo; a JSON null body yields null,
                // which leads to the no-data toast instead of an empty picker.
                placeList = gson.fromJson(json, new TypeToken<List<PlaceInfo>>() {
                }.getType());
                if (placeList != null) {
                    showPlacePicker();
                } else {
                    showToast(getResources().getString(R.string.no_data));
                }
            }

            @Override
            public void onFail(String message) {
                showToast(getResources().getString(R.string.no_data));
            }
        });
    }

    private void showPlacePicker() {
        // A new sheet is built on every call. showSheet shows it and puts it into its loading
        // state before setData fills the rows from placeList.
        final BottomSheetView placeView = new BottomSheetView(activityContext);
        showSheet("请选择产地", placeView);
        placeView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // A position beyond the end of the list is ignored, but the sheet is dismissed in
                // either case.
                if (placeList != null && placeList.size() > position) {
                    selectedPlace = placeList.get(position);
                    sourcePlaceTv.setText(selectedPlace.proAreaName);
                }
                placeView.dismiss();
            }
        });
        placeView.setData(placeList);
    }

    private void showSheet(String title, BottomSheetView sheetView) {
        sheetView.show();
        sheetView.setTitle(title);
        sheetView.loading();
    }

    @Override
    protected void submit() {
        super.submit();
        if (selectedPlace == null) {
            showToast("请选择产地");
        } else if (lengthEt.getText().toString().trim().isEmpty()) {
            showToast("请填写长度");
        } else if (diameterMinEt.getText().toString().trim().isEmpty() && diameterMaxEt.getText().toString().trim().isEmpty()) {
            showToast("请填写径级");
        } else if (!diameterMinEt.getText().toString().trim().isEmpty() && !diameterMaxEt.getText().toString().trim().isEmpty() && (MoneyUtils.compareAmounts(diameterMinEt.getText().toString().trim(),
                diameterMaxEt.getText().toString().trim())) == 1) {
            showToast("最小径级不能大于最大径级");
        } else if (stockAddressText.getText().toString().isEmpty()) {
            showToast("请选择存货城市");
        } else if (priceEdit.getText().toString().trim().isEmpty()) {
            showToast("请填写价格");
        } else if (priceUnitText.getText().toString().trim().isEmpty()) {
            showToast("请选择货源单位");
        } else if (stockNumEdit.getText().toString().trim().isEmpty()) {
            showToast("请填写库存数");
        } else if (startNumEdit.getText().toString().trim().isEmpty()) {
            showToast("请填写起售数");
        } else if (Double.parseDouble(stockNumEdit.getText().toString().trim()) < Double.parseDouble(startNumEdit.getText().toString().trim())) {
            showToast("起售数不能大于库存数");
        } else if (simpleInfoEdit.getText().toString().trim().isEmpty()) {
            showToast("请填写简单描述");
        } else if (imageList == null || imageList.size() < 1) {
            showToast("请上传货品主图");
        } else if (detailImageList == null || detailImageList.size() < 1) {
            showToast("请上传货品详情图");
        } else {
            // The button is made unclickable and an uncancelable progress dialog is shown, so a
            // second tap cannot start another publish while this one runs.
            publishButton.setClickable(false);
            showUncancelableProgress("正在发布...");
            // The upload runs from a posted runnable, so it starts in a later main-thread message
            // after this click handler has returned.
            publishButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    uploadVideos();
                }
            }, 1);
        }
    }

    @Override
    protected void fillSourceInfo() {
        super.fillSourceInfo();
        sourceInfo.mPlaceInfo = selectedPlace;
        sourceInfo.specTypeLength = lengthEt.getText().toString().trim();
        sourceInfo.specTypeDiameter = diameterMinEt.getText().toString().trim();
        sourceInfo.specTypeDiameterMax = diameterMaxEt.getText().toString().trim();

        sourceInfo.rotten = rottenEt.getText().toString().trim();
        sourceInfo.pocket = pocketEt.getText().toString().trim();
        sourceInfo.bend = bendEt.getText().toString().trim();

        sourceInfo.knot = knotEt.getText().toString().trim();
        sourceInfo.wormhole = wormholeEt.getText().toString().trim();
        sourceInfo.blueStain = blueStainEt.getText().toString().trim();
        sourceInfo.newAndOld = newAndOldEt.getText().toString().trim();
        sourceInfo.bark = barkEt.getText().toString().trim();
        AppCache.setPublishSourceCache(sourceInfo);
    }

    @Override
    protected void restoreFields() {
        super.restoreFields();
        selectedPlace = sourceInfo.mPlaceInfo;
        if (selectedPlace != null) {
            sourcePlaceTv.setText(selectedPlace.proAreaName);
        }
        lengthEt.setText(sourceInfo.specTypeLength);
        diameterMinEt.setText(sourceInfo.specTypeDiameter);
        diameterMaxEt.setText(sourceInfo.specTypeDiameterMax);

        rottenEt.setText(sourceInfo.rotten);
        pocketEt.setText(sourceInfo.pocket);
        bendEt.setText(sourceInfo.bend);

        barkEt.setText(sourceInfo.bark);
        knotEt.setText(sourceInfo.knot);
        wormholeEt.setText(sourceInfo.wormhole);
        blueStainEt.setText(sourceInfo.blueStain);
        newAndOldEt.setText(sourceInfo.newAndOld);
    }

    @Override
    protected void initPurchaseUnit() {
        super.initPurchaseUnit();
        lengthEt.setText(purchaseDetail.specTypeLength);
        diameterMinEt.setText(purchaseDetail.floorDiameter);
        diameterMaxEt.setText(purchaseDetail.peakDiameter);

        lengthEt.setOnFocusChangeListener(this);
        diameterMinEt.setOnFocusChangeListener(this);
        diameterMaxEt.setOnFocusChangeListener(this);

    }
}
