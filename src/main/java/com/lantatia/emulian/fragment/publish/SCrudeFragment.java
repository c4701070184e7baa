/*
 * Publish form for a crude-log source listing, built on BaseSourceFragment. It adds origin,
 * length, diameter range and defect fields to the base form. The origin list is fetched through
 * CatalogApi on the first tap and kept in places for a bottom-sheet picker. The rotten, pocket and
 * bend radio groups each drive their own ExpandLayout through listener objects that receive this
 * fragment. fillSourceInfo and restoreFromCache copy the same fields to and from sourceInfo, and
 * fillSourceInfo also saves it to AppCache. publish validates in order, then disables the button
 * and hands the actual submit to PublishRunnable.
 */
package com.lantatia.emulian.fragment.publish;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.api.CatalogApi;
import com.lantatia.emulian.bean.LocalSourceInfo;
import com.lantatia.emulian.bean.PlaceInfo;
import com.lantatia.emulian.bean.PurchaseDetailInfo;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.utils.DecimalInputFilter;
import com.lantatia.emulian.utils.MoneyUtils;
import com.lantatia.emulian.utils.NetworkUtils;
import com.lantatia.emulian.view.ExpandLayout;
import com.lantatia.emulian.view.dialog.BottomSheetView;

import java.util.List;

public class SCrudeFragment extends BaseSourceFragment {
    /**
     * woodText is bound and given a click listener, but its wood_layout is hidden in initViews.
     */
    private TextView woodText;
    TextView placeText;
    private EditText lengthEdit;
    private EditText diameterMinEdit;
    private EditText diameterMaxEdit;
    private RadioGroup rottenGroup;
    ExpandLayout rottenExpand;
    private EditText rottenEdit;
    private RadioGroup pocketGroup;
    ExpandLayout pocketExpand;
    private EditText pocketEdit;
    private RadioGroup bendGroup;
    ExpandLayout bendExpand;
    private EditText bendEdit;
    private EditText barkEdit;
    private EditText knotEdit;
    private EditText wormholeEdit;
    private EditText blueStainEdit;
    private EditText newAndOldEdit;

    /**
     * places stays null until the list has been loaded. onClick uses that null to choose between
     * requesting the list and opening the sheet. selectedPlace must be non-null for publish to
     * pass.
     */
    List<PlaceInfo> places;     // 产地列表
    PlaceInfo selectedPlace;    // 当前选中的产地

    /**
     * Both parcels are stored without a null check, so either key may hold null.
     */
    public static SCrudeFragment newInstance(LocalSourceInfo localInfo, PurchaseDetailInfo purchaseInfo) {
        SCrudeFragment fragment = new SCrudeFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("cache_info", localInfo);
        bundle.putParcelable("w_purchase_info", purchaseInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_publish_source_crude, container, false);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
    }

    @Override
    protected void initData() {
        super.initData();

        // View.post queues ExpandLayoutRunnable to run later on the main thread instead of running
        // it inside initData.
        expandLayout.post(new ExpandLayoutRunnable(this));

        woodText.setOnClickListener(this);
        placeText.setOnClickListener(this);

        // Diameter fields take DecimalInputFilter(9999.99, 2) and length takes (999.999, 3).
        // setFilters replaces any filters the fields already had.
        diameterMinEdit.setFilters(new InputFilter[]{new DecimalInputFilter(9999.99, 2)});
        diameterMaxEdit.setFilters(new InputFilter[]{new DecimalInputFilter(9999.99, 2)});
        lengthEdit.setFilters(new InputFilter[]{new DecimalInputFilter(999.999, 3)});

        bindRadioListeners();
    }

    @Override
    protected void fillPurchaseUnit() {
        super.fillPurchaseUnit();

        // Prefills length and the diameter range from the linked purchase request. This fragment
        // is then registered as the focus listener for these three fields.
        lengthEdit.setText(purchaseDetail.specTypeLength);
        diameterMinEdit.setText(purchaseDetail.floorDiameter);
        diameterMaxEdit.setText(purchaseDetail.peakDiameter);

        lengthEdit.setOnFocusChangeListener(this);
        diameterMinEdit.setOnFocusChangeListener(this);
        diameterMaxEdit.setOnFocusChangeListener(this);
    }

    /**
     * 扩容项绑定事件
     */
    private void bindRadioListeners() {
        // Each radio group gets its own listener, which is handed this fragment so it can reach
        // the matching ExpandLayout and edit field.
        rottenGroup.setOnCheckedChangeListener(new RottenCheckedListener(this));
        pocketGroup.setOnCheckedChangeListener(new PocketCheckedListener(this));
        bendGroup.setOnCheckedChangeListener(new BendCheckedListener(this));
    }

    /**
     * 加载产地数据
     */
    private void loadPlaces() {
        // With no network, a toast is shown and no request is made, so places stays null and the
        // next tap tries again.
        if (!NetworkUtils.isNetworkAvailable(context, false)) {
            showToast(getResources().getString(R.string.net_err));
            return;
        }
        CatalogApi.requestDefault(context, new PlaceListCallback(this));
    }

    final void showPlaceSheet() {
        // showBottomSheet shows the sheet, sets its title and puts it in the loading state first.
        // The click listener and the places data are attached after that.
        BottomSheetView<PlaceInfo> sheetView = new BottomSheetView<>(context);
        showBottomSheet("请选择产地", sheetView);
        sheetView.setOnItemClickListener(new PlaceItemClickListener(this, sheetView));
        sheetView.setData(places);
    }

    @Override
    protected void fillSourceInfo() {
        super.fillSourceInfo();

        // selectedPlace is copied as an object, so the cache keeps the whole PlaceInfo.
        // restoreFromCache reads it back from here.
        sourceInfo.mPlaceInfo = selectedPlace;
        sourceInfo.specTypeLength = lengthEdit.getText().toString().trim();
        sourceInfo.specTypeDiameter = diameterMinEdit.getText().toString().trim();
        sourceInfo.specTypeDiameterMax = diameterMaxEdit.getText().toString().trim();

        sourceInfo.rotten = rottenEdit.getText().toString().trim();
        sourceInfo.pocket = pocketEdit.getText().toString().trim();
        sourceInfo.bend = bendEdit.getText().toString().trim();
        sourceInfo.knot = knotEdit.getText().toString().trim();
        sourceInfo.wormhole = wormholeEdit.getText().toString().trim();
        sourceInfo.blueStain = blueStainEdit.getText().toString().trim();
        sourceInfo.newAndOld = newAndOldEdit.getText().toString().trim();
        sourceInfo.bark = barkEdit.getText().toString().trim();

        // The draft is saved on every call, not just when publishing.
        AppCache.saveSourceCache(sourceInfo);
    }

    @Override
    protected void restoreFromCache() {
        super.restoreFromCache();

        // The place label is set only when the cached place is non-null, so an empty cache leaves
        // the layout's default text.
        selectedPlace = sourceInfo.mPlaceInfo;
        if (selectedPlace != null) {
            placeText.setText(selectedPlace.proAreaName);
        }
        lengthEdit.setText(sourceInfo.specTypeLength);
        diameterMinEdit.setText(sourceInfo.specTypeDiameter);
        diameterMaxEdit.setText(sourceInfo.specTypeDiameterMax);

        rottenEdit.setText(sourceInfo.rotten);
        pocketEdit.setText(sourceInfo.pocket);
        bendEdit.setText(sourceInfo.bend);
        barkEdit.setText(sourceInfo.bark);
        knotEdit.setText(sourceInfo.knot);
        wormholeEdit.setText(sourceInfo.wormhole);
        blueStainEdit.setText(sourceInfo.blueStain);
        newAndOldEdit.setText(sourceInfo.newAndOld);
    }

    private void showBottomSheet(String title, BottomSheetView bottomSheetView) {
        bottomSheetView.show();
        bottomSheetView.setTitle(title);
        bottomSheetView.loading();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.source_place:
                // The first tap loads the list. Once places is non-null, later taps open the sheet
                // without another request.
                if (places != null) {
                    showPlaceSheet();
                } else {
                    loadPlaces();
                }
                break;
        }
    }

    @Override
    protected void publish() {
        // super.publish() runs first, and the checks below still run after it returns.
        super.publish();

        if (selectedPlace == null) {
            showToast("请选择产地");
            return;
        }
        if (lengthEdit.getText().toString().trim().isEmpty()) {
            showToast("请填写长度");
            return;
        }
        // At least one diameter bound is needed. When both are filled, the pair is rejected if
        // MoneyUtils.compare(min, max) returns 1, for example 40 and 30.
        if (diameterMinEdit.getText().toString().trim().isEmpty() && diameterMaxEdit.getText().toString().trim().isEmpty()) {
            showToast("请填写径级");
            return;
        }

        if (!diameterMinEdit.getText().toString().trim().isEmpty() && !diameterMaxEdit.getText().toString().trim().isEmpty()) {
            if (MoneyUtils.compare(diameterMinEdit.getText().toString().trim(), diameterMaxEdit.getText().toString().trim()) == 1) {
                showToast("最小径级不能大于最大径级");
                return;
            }
        }

        if (stockAddressTv.getText().toString().isEmpty()) {
            showToast("请选择存货城市");
            return;
        }
        if (priceEt.getText().toString().trim().isEmpty()) {
            showToast("请填写价格");
            return;
        }
        if (priceUnitTv.getText().toString().trim().isEmpty()) {
            showToast("请选择货源单位");
            return;
        }
        if (stockNumEt.getText().toString().trim().isEmpty()) {
            showToast("请填写库存数");
            return;
        }
        if (startNumEt.getText().toString().trim().isEmpty()) {
            showToast("请填写起售数");
            return;
        }
        // These run after the empty checks, so a non-numeric entry such as "abc" gets the same
        // "please fill in" toast as a blank one.
        if (!isNumber(stockNumEt.getText().toString().trim())) {
            showToast("请填写库存数");
            return;
        }
        if (!isNumber(startNumEt.getText().toString().trim())) {
            showToast("请填写起售数");
            return;
        }
        // Both strings are numbers here. Equal stock and start counts pass.
        if (Double.parseDouble(stockNumEt.getText().toString().trim()) < Double.parseDouble(startNumEt.getText().toString().trim())) {
            showToast("起售数不能大于库存数");
            return;
        }
        if (simpleInfoEt.getText().toString().trim().isEmpty()) {
            showToast("请填写简单描述");
            return;
        }
        // A null or empty image list fails, so at least one main image and one detail image are
        // required.
        if (imageList == null || imageList.size() < 1) {
            showToast("请上传货品主图");
            return;
        }
        if (detailImageList == null || detailImageList.size() < 1) {
            showToast("请上传货品详情图");
            return;
        }

        // The button is made unclickable before the progress dialog, so repeated taps can't start
        // a second publish. The 1 ms post runs PublishRunnable on a later main-thread turn, after
        // showUncancelableProgress returns.
        publishTv.setClickable(false);
        showUncancelableProgress("正在发布...");
        publishTv.postDelayed(new PublishRunnable(this), 1);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        woodText = (TextView) view.findViewById(R.id.source_wood);
        // The species row is hidden, so this form never asks for a wood species.
        view.findViewById(R.id.wood_layout).setVisibility(View.GONE);

        // placeText is the source_place view that onClick matches to open the origin picker.
        placeText = (TextView) view.findViewById(R.id.source_place);
        lengthEdit = (EditText) view.findViewById(R.id.length_et);
        diameterMinEdit = (EditText) view.findViewById(R.id.diameter_min_et);
        diameterMaxEdit = (EditText) view.findViewById(R.id.diameter_max_et);

        rottenGroup = (RadioGroup) view.findViewById(R.id.rotten_rg);
        rottenExpand = (ExpandLayout) view.findViewById(R.id.expand_rotten);
        rottenEdit = (EditText) view.findViewById(R.id.rotten_et);

        pocketGroup = (RadioGroup) view.findViewById(R.id.pocket_rg);
        pocketExpand = (ExpandLayout) view.findViewById(R.id.expand_pocket);
        pocketEdit = (EditText) view.findViewById(R.id.pocket_et);

        bendGroup = (RadioGroup) view.findViewById(R.id.bend_rg);
        bendExpand = (ExpandLayout) view.findViewById(R.id.expand_bend);
        bendEdit = (EditText) view.findViewById(R.id.bend_et);

        barkEdit = (EditText) view.findViewById(R.id.bark_et);
        knotEdit = (EditText) view.findViewById(R.id.knot_et);
        wormholeEdit = (EditText) view.findViewById(R.id.wormhole_et);
        blueStainEdit = (EditText) view.findViewById(R.id.blueStain_et);
        newAndOldEdit = (EditText) view.findViewById(R.id.newAndOld_et);
    }
}
