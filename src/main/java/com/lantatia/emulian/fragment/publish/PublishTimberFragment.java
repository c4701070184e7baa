/*
 * Drives the timber listing form: it gathers wood species, origin, dimensions, defect details,
 * processing and packing choices, checks them, and writes them into the inherited sourceInfo
 * before starting the upload. The species and origin lists are fetched from CatalogApi the first
 * time they are needed, then kept in fields and shown in bottom sheets. Which width and tolerance
 * views are shown depends on sourceInfo.catId, and refreshSpecViews reapplies this on every
 * onStart. submit validates, then fillSourceInfo copies the fields into sourceInfo and caches it.
 * restoreFields and initPurchaseUnit fill the form back from a cached draft or from a purchase
 * record.
 */
package com.lantatia.emulian.fragment.publish;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantatia.emulian.R;
import com.lantatia.emulian.api.CatalogApi;
import com.lantatia.emulian.bean.LocalSourceInfo;
import com.lantatia.emulian.bean.PlaceInfo;
import com.lantatia.emulian.bean.PurchaseDetailInfo;
import com.lantatia.emulian.bean.WoodInfo;
import com.lantatia.emulian.constant.PackageType;
import com.lantatia.emulian.constant.ProcessMethod;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.utils.DecimalInputFilter;
import com.lantatia.emulian.utils.MoneyUtils;
import com.lantatia.emulian.utils.NetworkUtils;
import com.lantatia.emulian.view.ExpandLayout;
import com.lantatia.emulian.view.RecyclerView.OnItemClickListener;
import com.lantatia.emulian.view.dialog.BottomSheetView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

/**
 * 发布木材货源Fragment
 */
public class PublishTimberFragment extends SupplyPublishFragment {

    private TextView woodText;//树种
    private TextView placeText;//产地
    private EditText lengthEt;//长度
    private EditText widthEt;//宽度
    private EditText heightEt;//厚度
    private TextView mixText;//是否混装
    private View mixLayout;//混装布局
    private View defaultWLayout;//默认宽度布局
    private View plankWLayout;//板材宽度布局
    private EditText widthMinEt;//板材宽度-最小
    private EditText widthMaxEt;//板材宽度-最大
    /**
     * When checked, plank width is treated as absent: both range fields are cleared and disabled,
     * and submit skips the width range check.
     */
    private CheckBox widthCb;//无宽度

    /**
     * Stays null until the first successful species load; onClick uses null to decide between
     * fetching and showing the picker.
     */
    private List<WoodInfo> woodList;//树种列表
    /**
     * Must be set before the origin picker can open; purchase mode sets it directly from the
     * purchase record.
     */
    private WoodInfo selectedWood;//已选择的树种
    /**
     * Fetched once and then reused, so choosing a different species does not reload the origin
     * list.
     */
    private List<PlaceInfo> placeList;//产地列表
    private PlaceInfo selectedPlace;//已选择的产地

    private RadioGroup rottenRg;//是否腐烂
    private ExpandLayout expandRotten;//是否腐烂展开布局
    private EditText rottenEt;//腐烂

    private RadioGroup pocketRg;//是否兜肚
    private ExpandLayout expandPocket;//是否兜肚展开布局
    private EditText pocketEt;//兜肚

    private EditText knotEt;//死节活节
    private EditText decorticateRatioEt;//剥皮率
    private TextView handlingWayText;//加工方式

    private EditText toleranceWidthEt;//宽度公差
    private EditText toleranceHeightEt;//高度公差
    private LinearLayout toleranceLayoutW;//宽度公差布局
    private LinearLayout toleranceLayoutH;//高度公差布局

    private TextView packingWayText;//包装方式
    private EditText packingWidthEt;//宽度装载
    private EditText packingHeightEt;//高度装载

    @Override
    protected void initView(View v) {
        super.initView(v);

        woodText = (TextView) v.findViewById(R.id.source_wood);
        placeText = (TextView) v.findViewById(R.id.source_place);
        lengthEt = (EditText) v.findViewById(R.id.length_et);
        widthEt = (EditText) v.findViewById(R.id.width_et);
        heightEt = (EditText) v.findViewById(R.id.height_et);
        mixText = (TextView) v.findViewById(R.id.source_mix);
        mixLayout = v.findViewById(R.id.mix_layout);
        defaultWLayout = v.findViewById(R.id.default_w_layout);
        plankWLayout = v.findViewById(R.id.plank_w_layout);

        rottenRg = (RadioGroup) v.findViewById(R.id.rotten_rg);
        expandRotten = (ExpandLayout) v.findViewById(R.id.expand_rotten);
        rottenEt = (EditText) v.findViewById(R.id.rotten_et);

        pocketRg = (RadioGroup) v.findViewById(R.id.pocket_rg);
        expandPocket = (ExpandLayout) v.findViewById(R.id.expand_pocket);
        pocketEt = (EditText) v.findViewById(R.id.pocket_et);
        decorticateRatioEt = (EditText) v.findViewById(R.id.decorticate_ratio);

        knotEt = (EditText) v.findViewById(R.id.knot_et);
        handlingWayText = (TextView) v.findViewById(R.id.handling_way);
        toleranceWidthEt = (EditText) v.findViewById(R.id.tolerance_width_et);
        toleranceLayoutW = (LinearLayout) v.findViewById(R.id.tolerance_layout_w);
        toleranceLayoutH = (LinearLayout) v.findViewById(R.id.tolerance_layout_h);
        toleranceHeightEt = (EditText) v.findViewById(R.id.tolerance_height_et);
        packingWayText = (TextView) v.findViewById(R.id.packing_way);
        packingWidthEt = (EditText) v.findViewById(R.id.packing_width_et);
        packingHeightEt = (EditText) v.findViewById(R.id.packing_height_et);

        // These three views are looked up inside plankWLayout rather than the root view, so their
        // ids are resolved within that sub-layout.
        widthMinEt = (EditText) plankWLayout.findViewById(R.id.width_min_et);
        widthMaxEt = (EditText) plankWLayout.findViewById(R.id.width_max_et);
        widthCb = (CheckBox) plankWLayout.findViewById(R.id.width_cb);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The measurements are posted so they run after the pending layout pass; read directly in
        // loadData, measured heights can still be zero. Each height is stored before
        // initExpand(false) is called on the same layout.
        expandLayout.post(new Runnable() {
            public void run() {
                expandLayout.setClickView(expandText);
                expandLayout.setMeasureHeight(expandLayout.getMeasuredHeight());
                expandRotten.setMeasureHeight(expandRotten.getMeasuredHeight());
                expandPocket.setMeasureHeight(expandPocket.getMeasuredHeight());
                expandRotten.initExpand(false);
                expandPocket.initExpand(false);
                expandLayout.initExpand(false);
            }
        });

        woodText.setOnClickListener(this);
        placeText.setOnClickListener(this);
        mixText.setOnClickListener(this);
        packingWayText.setOnClickListener(this);
        handlingWayText.setOnClickListener(this);

        // Only the length field gets this filter, built with 999.999 and 3; width and height input
        // is not filtered here.
        lengthEt.setFilters(new InputFilter[]{new DecimalInputFilter(999.999, 3)});

        initRadioListeners();
    }

    /**
     * 初始化radio的监听
     */
    private void initRadioListeners() {
        rottenRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Any other checked id, including -1 when the group is cleared, collapses the
                // rotten detail section; expand is skipped if the section is already open.
                if (i == R.id.is_rotten_rb) {
                    if (!expandRotten.isExpand())
                        expandRotten.expand();
                } else
                    expandRotten.collapse();
            }
        });

        pocketRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.is_pocket_rb) {
                    if (!expandPocket.isExpand())
                        expandPocket.expand();
                } else
                    expandPocket.collapse();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.source_wood:
                // Species are loaded lazily: the first click fetches them and opens the picker on
                // success, and later clicks reuse the cached list.
                if (woodList != null)
                    showWoodPicker();
                else
                    loadWoods();
                break;
            case R.id.source_place:
                // Origin selection is blocked until a species is chosen, even though the origin
                // request itself does not use the species.
                if (selectedWood == null) {
                    showToast("请先选择树种");
                    return;
                }
                if (placeList != null)
                    showPlacePicker();
                else
                    loadPlaces();
                break;
            case R.id.source_mix:
                //是否混装选择
                showUnitPicker("是否混装", mixText, Arrays.asList(getResources().getStringArray(R.array.specType)));
                break;
            case R.id.handling_way:
                //加工方式选择
                showUnitPicker("请选择加工方式", handlingWayText, Arrays.asList(getResources().getStringArray(R.array.process_method)));
                break;
            case R.id.packing_way:
                //包装方式选择
                showUnitPicker("请选择包装方式", packingWayText, Arrays.asList(getResources().getStringArray(R.array.pack_way)));
                break;
        }
    }

    /**
     * 加载树种
     */
    private void loadWoods() {
        // The network check runs before the request; with no connection only a toast is shown and
        // woodList stays null, so the next click tries again.
        if (!NetworkUtils.isNetworkConnected(activityContext, false)) {
            showToast(getResources().getString(R.string.net_err));
            return;
        }

        CatalogApi.requestSummary(activityContext, new ApiClient.Callback() {
            public void onFail(String result) {
                showToast(getResources().getString(R.string.no_data));
            }

            public void onSuccess(String result) throws JSONException {
                // Gson returns null for a JSON null body, which leads to the no-data toast; an
                // empty JSON array gives an empty list and opens an empty picker.
                woodList = new Gson().fromJson(result, new TypeToken<List<WoodInfo>>() {
                }.getType());
                if (woodList != null)
                    showWoodPicker();
                else
                    showToast(getResources().getString(R.string.no_data));
            }
        });
    }

    /**
     * The sheet is shown, given its title and put into its loading state; callers then attach the
     * click listener and call setData.
     */
    private void prepareSheet(String title, BottomSheetView sheetView) {
        sheetView.show();
        sheetView.setTitle(title);
        sheetView.loading();
    }

    /**
     * 显示树种选择器
     */
    private void showWoodPicker() {
        final BottomSheetView sheetView = new BottomSheetView<>(activityContext);
        prepareSheet("请选择树种", sheetView);

        sheetView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(View view, int position) {
                // The bounds check ignores positions beyond the current list; the sheet is
                // dismissed whether or not a species was picked.
                if (woodList != null && woodList.size() > position) {
                    selectedWood = woodList.get(position);
                    woodText.setText(selectedWood.mcatname);
                }
                sheetView.dismiss();
            }
        });
        // setData is called after the listener is attached, so the sheet is fully set up by the
        // time items are handed to it.
        sheetView.setData(woodList);
    }

    /**
     * 加载产地
     */
    private void loadPlaces() {
        // Same flow as loadWoods: no connection means no request, and placeList stays null so a
        // later click retries.
        if (!NetworkUtils.isNetworkConnected(activityContext, false)) {
            showToast(getResources().getString(R.string.net_err));
            return;
        }

        CatalogApi.requestDefault(activityContext, new ApiClient.Callback() {
            public void onSuccess(String result) throws JSONException {
                placeList = new Gson().fromJson(result, new TypeToken<List<PlaceInfo>>() {
                }.getType());
                if (placeList != null)
                    showPlacePicker();
                else
                    showToast(getResources().getString(R.string.no_data));
            }

            public void onFail(String result) {
                showToast(getResources().getString(R.string.no_data));
            }
        });
    }

    /**
     * 显示产地选择
     */
    private void showPlacePicker() {
        final BottomSheetView sheetView = new BottomSheetView<>(activityContext);
        prepareSheet("请选择产地", sheetView);

        sheetView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(View view, int position) {
                // Mirrors the species picker: an out-of-range position leaves selectedPlace
                // unchanged, and the sheet always closes.
                if (placeList != null && placeList.size() > position) {
                    selectedPlace = placeList.get(position);
                    placeText.setText(selectedPlace.proAreaName);
                }
                sheetView.dismiss();
            }
        });
        sheetView.setData(placeList);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_publish_source_timber, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The category-specific layout is reapplied on every start, so a catId changed while the
        // fragment was stopped is reflected when it returns.
        refreshSpecViews();
    }

    public static PublishTimberFragment newInstance(LocalSourceInfo local, PurchaseDetailInfo purchase) {
        PublishTimberFragment fragment = new PublishTimberFragment();
        Bundle bundle = new Bundle();
        // Either argument may be null; both are stored as parcelables under these keys in the
        // fragment's arguments.
        bundle.putParcelable("cache_info", local);
        bundle.putParcelable("w_purchase_info", purchase);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 刷新部分组件
     */
    public void refreshSpecViews() {
        //按品类显示对应的规格布局
        if (sourceInfo.catId == 183001)
            mixLayout.setVisibility(View.VISIBLE);
        else
            mixLayout.setVisibility(View.GONE);

        if (sourceInfo.catId == 183002) {
            toleranceLayoutW.setVisibility(View.VISIBLE);
            toleranceLayoutH.setVisibility(View.VISIBLE);
        } else {
            toleranceLayoutW.setVisibility(View.GONE);
            toleranceLayoutH.setVisibility(View.GONE);
        }

        if (sourceInfo.catId == 183003) {
            defaultWLayout.setVisibility(View.GONE);
            plankWLayout.setVisibility(View.VISIBLE);
            // A new listener is attached on each call, replacing the previous one, so repeated
            // onStart calls leave only one active listener.
            widthCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        widthMinEt.setEnabled(false);
                        widthMaxEt.setEnabled(false);
                        // Clearing the text when "no width" is ticked means fillSourceInfo copies
                        // empty width strings for a plank listing.
                        widthMinEt.setText(null);
                        widthMaxEt.setText(null);
                    } else {
                        widthMinEt.setEnabled(true);
                        widthMaxEt.setEnabled(true);
                    }
                }
            });
        } else {
            defaultWLayout.setVisibility(View.VISIBLE);
            plankWLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 提交
     */
    @Override
    protected void submit() {
        // The shared checks in super.submit() run first; the timber checks below still run
        // afterwards, because this method does not look at its result.
        super.submit();

        String widthMin = widthMinEt.getText().toString().trim();
        String widthMax = widthMaxEt.getText().toString().trim();
        // The range check applies only while the plank layout is visible and "no width" is
        // unticked. Both fields empty is rejected, while only one filled passes. With both filled,
        // a compareAmounts result of 1 is taken as min greater than max, e.g. min 30 and max 20 is
        // rejected.
        if (plankWLayout.getVisibility() == View.VISIBLE && !widthCb.isChecked()) {
            if (widthMin.isEmpty() && widthMax.isEmpty()) {
                showToast("请填写具体宽度");
                return;
            } else if (!widthMin.isEmpty() && !widthMax.isEmpty()) {
                if (MoneyUtils.compareAmounts(widthMin, widthMax) == 1) {
                    showToast("最小宽度不能大于最大宽度");
                    return;
                }
            }
        }

        if (selectedWood == null) {
            showToast("请选择树种");
            return;
        }
        if (selectedPlace == null) {
            showToast("请选择产地");
            return;
        }
        if (lengthEt.getText().toString().trim().equals("")) {
            showToast("请填写长度");
            return;
        }
        // The single width field is required only while its layout is visible; in plank mode the
        // range check above covers width instead.
        if (defaultWLayout.getVisibility() == View.VISIBLE && widthEt.getText().toString().trim().equals("")) {
            showToast("请填写具体宽度");
            return;
        }
        // Checks run in a fixed order, and the first one that fails shows its toast and returns,
        // so only one message appears per attempt.
        if (heightEt.getText().toString().trim().equals("")) {
            showToast("请填写具体厚度");
            return;
        } else if (stockAddressText.getText().toString().isEmpty()) {
            showToast("请选择存货城市");
            return;
        } else if (priceEdit.getText().toString().trim().equals("")) {
            showToast("请填写价格");
            return;
        } else if (priceUnitText.getText().toString().trim().equals("")) {
            showToast("请选择货源单位");
            return;
        } else if (stockNumEdit.getText().toString().trim().equals("")) {
            showToast("请填写库存数");
            return;
        } else if (startNumEdit.getText().toString().trim().equals("")) {
            showToast("请填写起售数");
            return;
        } else if (Double.parseDouble(stockNumEdit.getText().toString().trim()) < Double.parseDouble(startNumEdit.getText().toString().trim())) {
            showToast("起售数不能大于库存数");
            return;
        } else if (simpleInfoEdit.getText().toString().trim().isEmpty()) {
            showToast("请填写简单描述");
            return;
        } else if (imageList == null || imageList.size() < 1) {
            showToast("请上传货品主图");
            return;
        } else if (detailImageList == null || detailImageList.size() < 1) {
            showToast("请上传货品详情图");
            return;
        }

        // The button is made unclickable and an uncancelable progress dialog is shown before the
        // upload starts, which blocks a second submit while it runs.
        publishButton.setClickable(false);
        showUncancelableProgress("正在发布...");
        // sourceInfo has to be filled before uploadVideos runs, which happens 50 ms later on the
        // button's handler.
        fillSourceInfo();
        publishButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                uploadVideos();
            }
        }, 50);
    }

    /**
     * 填充货源信息
     */
    @Override
    protected void fillSourceInfo() {
        super.fillSourceInfo();

        // The picked WoodInfo and PlaceInfo objects are stored as they are, so restoreFields can
        // show their names again from sourceInfo.
        sourceInfo.mWoodInfo = selectedWood;
        sourceInfo.mPlaceInfo = selectedPlace;
        sourceInfo.specTypeLength = lengthEt.getText().toString().trim();
        sourceInfo.specTypeWidth = widthEt.getText().toString().trim();
        sourceInfo.specTypeHeight = heightEt.getText().toString().trim();
        sourceInfo.rotten = rottenEt.getText().toString().trim();
        sourceInfo.pocket = pocketEt.getText().toString().trim();
        sourceInfo.peelingPercent = decorticateRatioEt.getText().toString().trim();
        sourceInfo.knot = knotEt.getText().toString().trim();
        // Package type and processing method are stored as codes looked up from the displayed
        // text; the packing text is also kept in packageTypeStr for restoring.
        sourceInfo.packageType = PackageType.codeOf(packingWayText.getText().toString());
        sourceInfo.packageTypeStr = packingWayText.getText().toString();
        sourceInfo.processMethod = ProcessMethod.codeOf(handlingWayText.getText().toString());
        sourceInfo.dimenWidth = toleranceWidthEt.getText().toString().trim();
        sourceInfo.dimenHeight = toleranceHeightEt.getText().toString().trim();
        sourceInfo.packWidth = packingWidthEt.getText().toString().trim();
        sourceInfo.packHeight = packingHeightEt.getText().toString().trim();
        sourceInfo.specType = mixText.getText().toString();

        // For catId 183003 the single width value copied above is overwritten with the range
        // minimum, and the maximum goes into its own field.
        if (sourceInfo.catId == 183003) {
            sourceInfo.specTypeWidth = widthMinEt.getText().toString().trim();
            sourceInfo.specTypeWidthMax = widthMaxEt.getText().toString().trim();
        }

        // The draft is written to AppCache on every fill, including just before the upload starts.
        AppCache.setPublishSourceCache(sourceInfo);
    }

    @Override
    protected void restoreFields() {
        super.restoreFields();

        // Reverses the plank mapping in fillSourceInfo: specTypeWidth holds the range minimum for
        // catId 183003.
        if(sourceInfo.catId == 183003) {
            widthMinEt.setText(sourceInfo.specTypeWidth);
            widthMaxEt.setText(sourceInfo.specTypeWidthMax);
        }

        // Selections come back from the cache as objects, so submit's null checks pass for
        // restored values without reopening the pickers.
        selectedWood = sourceInfo.mWoodInfo;
        selectedPlace = sourceInfo.mPlaceInfo;
        if (selectedPlace != null)
            placeText.setText(selectedPlace.proAreaName);
        if (selectedWood != null)
            woodText.setText(sourceInfo.mWoodInfo.mcatname);

        lengthEt.setText(sourceInfo.specTypeLength);
        widthEt.setText(sourceInfo.specTypeWidth);
        heightEt.setText(sourceInfo.specTypeHeight);
        // mixText is set twice; the later specType value replaces mixStr whenever both are
        // present.
        mixText.setText(sourceInfo.mixStr);
        decorticateRatioEt.setText(sourceInfo.peelingPercent);
        packingWayText.setText(sourceInfo.packageTypeStr);
        toleranceHeightEt.setText(sourceInfo.dimenHeight);
        toleranceWidthEt.setText(sourceInfo.dimenWidth);
        handlingWayText.setText(sourceInfo.processMethodStr);
        packingWidthEt.setText(sourceInfo.packWidth);
        packingHeightEt.setText(sourceInfo.packHeight);
        mixText.setText(sourceInfo.specType);
        rottenEt.setText(sourceInfo.rotten);
        pocketEt.setText(sourceInfo.pocket);
        knotEt.setText(sourceInfo.knot);
    }

    @Override
    protected void initPurchaseUnit() {
        // Called to prefill the form from a purchase record in purchaseDetail.
        super.initPurchaseUnit();

        lengthEt.setText(purchaseDetail.specTypeLength);
        // The purchase width goes into both the single width field and the range minimum, so
        // whichever layout refreshSpecViews shows is already filled.
        widthEt.setText(purchaseDetail.specTypeWidth);
        widthMinEt.setText(purchaseDetail.specTypeWidth);
        widthMaxEt.setText(purchaseDetail.specTypeWidthPeak);
        heightEt.setText(purchaseDetail.specTypeHeight);

        // The species is fixed by the purchase: disabling woodText stops its picker from opening,
        // and a WoodInfo is built from the purchase's name and id. The chained assignment sets
        // both the object's name and the displayed text.
        woodText.setEnabled(false);
        selectedWood = new WoodInfo();
        woodText.setText(selectedWood.mcatname = purchaseDetail.mcatName);
        selectedWood.mcatId = purchaseDetail.mcatId;

        // The fragment itself receives focus changes for the three dimension fields; its handling
        // comes from the superclass or from elsewhere in the class.
        lengthEt.setOnFocusChangeListener(this);
        widthEt.setOnFocusChangeListener(this);
        heightEt.setOnFocusChangeListener(this);
    }
}
