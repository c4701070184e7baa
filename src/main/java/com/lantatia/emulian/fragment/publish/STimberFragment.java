/*
 * Drives a timber listing form: species, origin, dimensions, defects, tolerances, packing and
 * processing method, on top of the shared fields of BaseSourceFragment. Species and origin lists
 * are fetched through CatalogApi the first time their field is tapped, and are then offered in
 * bottom sheets; origin cannot be picked before a species. Which width, tolerance and mix sections
 * are visible depends on sourceInfo.catId, and publish() relies on that visibility to decide which
 * width fields are required. A valid form is copied into sourceInfo by fillSourceInfo(), written
 * to AppCache, and handed to TimberPublishRunnable after a short delay; restoreFromCache() and
 * fillPurchaseUnit() refill the form the other way.
 */
package com.lantatia.emulian.fragment.publish;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.api.CatalogApi;
import com.lantatia.emulian.bean.LocalSourceInfo;
import com.lantatia.emulian.bean.PlaceInfo;
import com.lantatia.emulian.bean.PurchaseDetailInfo;
import com.lantatia.emulian.bean.WoodInfo;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.constant.PackageType;
import com.lantatia.emulian.constant.ProcessMethod;
import com.lantatia.emulian.utils.DecimalInputFilter;
import com.lantatia.emulian.utils.MoneyUtils;
import com.lantatia.emulian.utils.NetworkUtils;
import com.lantatia.emulian.view.ExpandLayout;
import com.lantatia.emulian.view.dialog.BottomSheetView;

import java.util.Arrays;
import java.util.List;

/**
 * 原木发布 与 锯材发布合用
 */
public class STimberFragment extends BaseSourceFragment {
    TextView sourceWood; // 树种
    TextView sourcePlace; // 产地
    private EditText lengthEt; // 长度
    private EditText widthEt; // 宽
    private EditText heightEt; // 高
    private TextView sourceMix; // 是否混装
    private View mixLayout; // 混装容器
    private View defaultWLayout; // 默认宽度容器
    /**
     * Shown only when catId is 183003, in place of defaultWLayout; publish() checks this
     * visibility to pick which width rules apply.
     */
    private View plankWLayout; // 板材宽度容器（最小-最大）

    // 板材宽度
    EditText widthMinEt;
    EditText widthMaxEt;
    /**
     * When checked, publish() skips both min/max width checks, so the range may be left empty.
     */
    private CheckBox widthCb;

    // 腐朽展开与收起
    private RadioGroup rottenRg;
    ExpandLayout expandRotten;
    private EditText rottenEt;
    // 夹皮
    private RadioGroup pocketRg;
    ExpandLayout expandPocket;
    private EditText pocketEt;

    private EditText knotEt; // 节子
    private EditText decorticateRatio; // 去皮比例
    private TextView handlingWay; // 加工方式
    private EditText toleranceWidthEt; // 宽的公差
    private LinearLayout toleranceLayoutW; // 宽公差容器
    private LinearLayout toleranceLayoutH; // 高公差容器
    private EditText toleranceHeightEt; // 高的公差
    private TextView packingWay; // 包装方式
    private EditText packWidthEt; // 每捆数量的宽
    private EditText packHeightEt; // 每捆数量的高

    /**
     * Stays null until loaded; while null, tapping the species field starts a load instead of
     * opening the sheet.
     */
    List<WoodInfo> woodList;
    /**
     * Null blocks both the origin sheet and publishing; set from the cache, from purchase data or
     * from the sheet's item listener.
     */
    WoodInfo woodInfo;
    /**
     * Same lazy rule as woodList: null means the next origin tap requests the list.
     */
    List<PlaceInfo> placeList;
    PlaceInfo placeInfo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment host attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_publish_source_timber, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so section visibility follows the current sourceInfo.catId;
        // sourceInfo and all views must already be set by then, or this throws.
        loadPriceUnits();
    }

    @Override
    protected void initData() {
        super.initData();
        // View.post defers TimberInitRunnable until the view is attached and the current UI pass
        // is done.
        expandLayout.post(new TimberInitRunnable(this));

        sourceWood.setOnClickListener(this);
        sourcePlace.setOnClickListener(this);
        sourceMix.setOnClickListener(this);
        packingWay.setOnClickListener(this);
        handlingWay.setOnClickListener(this);

        // Only length gets an input filter here; width, height and tolerances accept any text
        // their layouts allow.
        lengthEt.setFilters(new InputFilter[]{new DecimalInputFilter(999.999, 3)}); // 长度最大999.999，保留三位小数

        bindRadioListeners();
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        sourceWood = (TextView) view.findViewById(R.id.source_wood);
        sourcePlace = (TextView) view.findViewById(R.id.source_place);
        lengthEt = (EditText) view.findViewById(R.id.length_et);
        widthEt = (EditText) view.findViewById(R.id.width_et);
        heightEt = (EditText) view.findViewById(R.id.height_et);
        sourceMix = (TextView) view.findViewById(R.id.source_mix);
        mixLayout = view.findViewById(R.id.mix_layout);
        defaultWLayout = view.findViewById(R.id.default_w_layout);
        plankWLayout = view.findViewById(R.id.plank_w_layout);

        rottenRg = (RadioGroup) view.findViewById(R.id.rotten_rg);
        expandRotten = (ExpandLayout) view.findViewById(R.id.expand_rotten);
        rottenEt = (EditText) view.findViewById(R.id.rotten_et);

        pocketRg = (RadioGroup) view.findViewById(R.id.pocket_rg);
        expandPocket = (ExpandLayout) view.findViewById(R.id.expand_pocket);
        pocketEt = (EditText) view.findViewById(R.id.pocket_et);

        decorticateRatio = (EditText) view.findViewById(R.id.decorticate_ratio);
        knotEt = (EditText) view.findViewById(R.id.knot_et);
        handlingWay = (TextView) view.findViewById(R.id.handling_way);
        toleranceWidthEt = (EditText) view.findViewById(R.id.tolerance_width_et);
        toleranceLayoutW = (LinearLayout) view.findViewById(R.id.tolerance_layout_w);
        toleranceLayoutH = (LinearLayout) view.findViewById(R.id.tolerance_layout_h);
        toleranceHeightEt = (EditText) view.findViewById(R.id.tolerance_height_et);
        packingWay = (TextView) view.findViewById(R.id.packing_way);
        packWidthEt = (EditText) view.findViewById(R.id.packing_width_et);
        packHeightEt = (EditText) view.findViewById(R.id.packing_height_et);

        // These ids are looked up inside plankWLayout, so plankWLayout must be found first, just
        // above.
        widthMinEt = (EditText) plankWLayout.findViewById(R.id.width_min_et);
        widthMaxEt = (EditText) plankWLayout.findViewById(R.id.width_max_et);
        widthCb = (CheckBox) plankWLayout.findViewById(R.id.width_cb);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
    }

    /**
     * The keys "cache_info" and "w_purchase_info" are the only link to whatever reads the
     * arguments back, so they must match exactly; either value may be null.
     */
    public static STimberFragment newInstance(LocalSourceInfo info, PurchaseDetailInfo purchaseInfo) {
        STimberFragment fragment = new STimberFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("cache_info", info);
        bundle.putParcelable("w_purchase_info", purchaseInfo); // 求购发布字段
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Shows the sheet in a loading state; callers then attach a listener and data, which leaves
     * loading.
     */
    private void showSheet(String title, BottomSheetView sheetView) {
        sheetView.show();
        sheetView.setTitle(title);
        sheetView.loading();
    }

    /**
     * 产地
     */
    final void showPlaceSheet() {
        BottomSheetView<PlaceInfo> sheetView = new BottomSheetView<>(context);
        showSheet("请选择产地", sheetView);
        sheetView.setOnItemClickListener(new TimberPlaceItemClickListener(this, sheetView));
        sheetView.setData(placeList);
    }

    /**
     * 树种
     */
    final void showWoodSheet() {
        BottomSheetView<WoodInfo> sheetView = new BottomSheetView<>(context);
        showSheet("请选择树种", sheetView);
        sheetView.setOnItemClickListener(new TimberWoodItemClickListener(this, sheetView));
        sheetView.setData(woodList);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.source_place: // 产地
                // Origin depends on species, so without a woodInfo the tap only shows a toast.
                if (woodInfo == null) {
                    showToast("请先选择树种");
                    break;
                }
                // The sheet opens directly only once placeList is non-null; before that the tap
                // only requests it.
                if (placeList != null) {
                    showPlaceSheet();
                } else {
                    loadPlaces();
                }
                break;
            case R.id.source_wood: // 树种
                if (woodList != null) {
                    showWoodSheet();
                } else {
                    loadWoods();
                }
                break;
            case R.id.source_mix: // 是否混装
                // Whatever text ends up in packingWay and handlingWay is turned into codes by
                // PackageType.codeOf and ProcessMethod.codeOf in fillSourceInfo(), so these string
                // arrays must hold texts those methods accept.
                showOptionSheet("是否混装", sourceMix, Arrays.asList(getResources().getStringArray(R.array.specType)));
                break;
            case R.id.packing_way: // 包装方式
                showOptionSheet("请选择包装方式", packingWay, Arrays.asList(getResources().getStringArray(R.array.pack_way)));
                break;
            case R.id.handling_way: // 加工方式
                showOptionSheet("请选择加工方式", handlingWay, Arrays.asList(getResources().getStringArray(R.array.process_method)));
                break;
        }
    }

    private void loadWoods() {
        // Without a network the request is not sent and woodList stays null, so the next tap
        // retries.
        if (!NetworkUtils.isNetworkAvailable(context, false)) {
            showToast(getResources().getString(R.string.net_err));
            return;
        }
        CatalogApi.requestSummary(context, new TimberWoodsCallback(this));
    }

    private void loadPlaces() {
        // Same as loadWoods: no network leaves placeList null and a later tap tries again.
        if (!NetworkUtils.isNetworkAvailable(context, false)) {
            showToast(getResources().getString(R.string.net_err));
            return;
        }
        CatalogApi.requestDefault(context, new TimberPlacesCallback(this));
    }

    @Override
    protected void publish() {
        super.publish();

        // The width range checks run before the main chain and only when the plank section is
        // visible and its box unchecked. Both empty is rejected; one empty and one filled passes;
        // when both are filled, a compare result of 1 is taken as min greater than max and
        // rejected.
        String minWidth = widthMinEt.getText().toString().trim();
        String maxWidth = widthMaxEt.getText().toString().trim();
        if (plankWLayout.getVisibility() == View.VISIBLE && !widthCb.isChecked()) {
            if (minWidth.isEmpty() && maxWidth.isEmpty()) {
                showToast("请填写具体宽度");
                return;
            } else if (!minWidth.isEmpty() && !maxWidth.isEmpty() && MoneyUtils.compare(minWidth, maxWidth) == 1) { // 防止最小>最大
                showToast("最小宽度不能大于最大宽度");
                return;
            }
        }

        // Each branch shows one toast and stops, so only the first failing field is reported per
        // tap, in this order.
        if (woodInfo == null) {
            showToast("请选择树种");
        } else if (placeInfo == null) {
            showToast("请选择产地");
        } else if (lengthEt.getText().toString().trim().equals("")) { // 非空
            showToast("请填写长度");
        } else if (defaultWLayout.getVisibility() == View.VISIBLE
                && widthEt.getText().toString().trim().equals("")) {
            showToast("请填写具体宽度");
        } else if (heightEt.getText().toString().trim().equals("")) {
            showToast("请填写具体厚度");
        } else if (stockAddressTv.getText().toString().isEmpty()) {
            showToast("请选择存货城市");
        } else if (priceEt.getText().toString().trim().equals("")) {
            showToast("请填写价格");
        } else if (priceUnitTv.getText().toString().trim().equals("")) {
            showToast("请选择货源单位");
        } else if (stockNumEt.getText().toString().trim().equals("")) {
            showToast("请填写库存数");
        } else if (startNumEt.getText().toString().trim().equals("")) {
            showToast("请填写起售数");
        } else if (!isNumber(stockNumEt.getText().toString().trim())) {
            showToast("请填写库存数");
        } else if (!isNumber(startNumEt.getText().toString().trim())) {
            showToast("请填写起售数");
        } else if (Double.parseDouble(stockNumEt.getText().toString().trim())
                < Double.parseDouble(startNumEt.getText().toString().trim())) {
            showToast("起售数不能大于库存数");
        } else if (simpleInfoEt.getText().toString().trim().isEmpty()) {
            showToast("请填写简单描述");
        } else if (imageList == null || imageList.size() < 1) {
            showToast("请上传货品主图");
        } else if (detailImageList == null || detailImageList.size() < 1) {
            showToast("请上传货品详情图");
        } else {
            // The button stays unclickable and the progress dialog cannot be dismissed, so a
            // second tap cannot start another publish; sourceInfo is filled and cached before the
            // runnable is scheduled 50 ms later.
            publishTv.setClickable(false);
            showUncancelableProgress("正在发布...");
            fillSourceInfo();
            publishTv.postDelayed(new TimberPublishRunnable(this), 50);
        }
    }

    /**
     * 填充相同的资源信息
     */
    @Override
    protected void fillSourceInfo() {
        super.fillSourceInfo();

        // Text fields are trimmed, but packingWay and sourceMix text is stored as shown.
        sourceInfo.mWoodInfo = woodInfo;
        sourceInfo.mPlaceInfo = placeInfo;
        sourceInfo.specTypeLength = lengthEt.getText().toString().trim();
        sourceInfo.specTypeWidth = widthEt.getText().toString().trim();
        sourceInfo.specTypeHeight = heightEt.getText().toString().trim();
        sourceInfo.rotten = rottenEt.getText().toString().trim();
        sourceInfo.pocket = pocketEt.getText().toString().trim();
        sourceInfo.peelingPercent = decorticateRatio.getText().toString().trim();
        sourceInfo.knot = knotEt.getText().toString().trim();
        // The code goes to packageType, while the display text is kept in packageTypeStr so
        // restoreFromCache() can put the label back.
        sourceInfo.packageType = PackageType.codeOf(packingWay.getText().toString());
        sourceInfo.packageTypeStr = packingWay.getText().toString();
        sourceInfo.processMethod = ProcessMethod.codeOf(handlingWay.getText().toString());
        sourceInfo.dimenWidth = toleranceWidthEt.getText().toString().trim();
        sourceInfo.dimenHeight = toleranceHeightEt.getText().toString().trim();
        sourceInfo.packWidth = packWidthEt.getText().toString().trim();
        sourceInfo.packHeight = packHeightEt.getText().toString().trim();
        sourceInfo.specType = sourceMix.getText().toString();

        // 板材宽度 覆盖
        if (sourceInfo.catId == 183003) {
            sourceInfo.specTypeWidth = widthMinEt.getText().toString().trim(); // 覆盖
            sourceInfo.specTypeWidthMax = widthMaxEt.getText().toString().trim();
        }

        // Written after every field is set, so a later restoreFromCache() sees this exact state.
        AppCache.setPublishSourceCache(sourceInfo);
    }

    /**
     * 用求购信息填充规格与树种
     */
    @Override
    protected void fillPurchaseUnit() {
        super.fillPurchaseUnit();
        // The purchase width goes into both widthEt and widthMinEt, so it shows whichever width
        // layout is visible.
        lengthEt.setText(purchaseDetail.specTypeLength);
        widthEt.setText(purchaseDetail.specTypeWidth);
        widthMinEt.setText(purchaseDetail.specTypeWidth);
        widthMaxEt.setText(purchaseDetail.specTypeWidthPeak);
        heightEt.setText(purchaseDetail.specTypeHeight);
        // 求购字段信息
        sourceWood.setEnabled(false);

        woodInfo = new WoodInfo();
        woodInfo.mcatname = purchaseDetail.mcatName;
        woodInfo.mcatId = purchaseDetail.mcatId;
        sourceWood.setText(woodInfo.mcatname);

        // Focus listeners on the three dimensions are attached only when filling from a purchase.
        lengthEt.setOnFocusChangeListener(this);
        widthEt.setOnFocusChangeListener(this);
        heightEt.setOnFocusChangeListener(this);

    }

    /**
     * 从缓存恢复
     */
    @Override
    protected void restoreFromCache() {
        super.restoreFromCache();

        // 板材宽度
        if (sourceInfo.catId == 183003) {
            widthMinEt.setText(sourceInfo.specTypeWidth);
            widthMaxEt.setText(sourceInfo.specTypeWidthMax);
        }

        // Either may be null after restore; their labels are then left as they are, and publish()
        // asks the user to choose.
        woodInfo = sourceInfo.mWoodInfo;
        placeInfo = sourceInfo.mPlaceInfo;

        if (placeInfo != null) {
            sourcePlace.setText(placeInfo.proAreaName);
        }
        if (woodInfo != null) {
            sourceWood.setText(woodInfo.mcatname);
        }

        lengthEt.setText(sourceInfo.specTypeLength);
        widthEt.setText(sourceInfo.specTypeWidth);
        heightEt.setText(sourceInfo.specTypeHeight);
        sourceMix.setText(sourceInfo.mixStr);
        decorticateRatio.setText(sourceInfo.peelingPercent);
        packingWay.setText(sourceInfo.packageTypeStr);
        toleranceHeightEt.setText(sourceInfo.dimenHeight);
        toleranceWidthEt.setText(sourceInfo.dimenWidth);
        handlingWay.setText(sourceInfo.processMethodStr);
        packWidthEt.setText(sourceInfo.packWidth);
        packHeightEt.setText(sourceInfo.packHeight);
        sourceMix.setText(sourceInfo.specType);

        rottenEt.setText(sourceInfo.rotten);
        pocketEt.setText(sourceInfo.pocket);
        knotEt.setText(sourceInfo.knot);
    }

    public void loadPriceUnits() {
        // Three independent checks on catId. Example: 183003 hides the mix and tolerance sections
        // and shows the plank width range; 183001 shows only the mix section among these.
        if (sourceInfo.catId == 183001) {
            mixLayout.setVisibility(View.VISIBLE);
        } else {
            mixLayout.setVisibility(View.GONE);
        }

        if (sourceInfo.catId == 183002) {
            toleranceLayoutW.setVisibility(View.VISIBLE);
            toleranceLayoutH.setVisibility(View.VISIBLE);
        } else {
            toleranceLayoutW.setVisibility(View.GONE);
            toleranceLayoutH.setVisibility(View.GONE);
        }

        // 板材宽度
        if (sourceInfo.catId == 183003) {
            defaultWLayout.setVisibility(View.GONE);
            plankWLayout.setVisibility(View.VISIBLE);
            // The checkbox listener is attached only in the plank case, since the box is not
            // visible otherwise.
            widthCb.setOnCheckedChangeListener(new TimberWidthCheckedListener(this));
        } else {
            defaultWLayout.setVisibility(View.VISIBLE);
            plankWLayout.setVisibility(View.GONE);
        }
    }

    private void bindRadioListeners() {
        // Each listener receives this fragment, so the defect radio groups can act on its fields.
        rottenRg.setOnCheckedChangeListener(new TimberRottenCheckedListener(this));
        pocketRg.setOnCheckedChangeListener(new TimberPocketCheckedListener(this));
    }
}
