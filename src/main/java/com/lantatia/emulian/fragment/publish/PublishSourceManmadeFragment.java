/*
 * Extends the supply publish form with the man-made goods fields: size, grade, material, usage
 * count, unit, handling way and packing way. sourceInfo.catId decides which optional sections
 * appear. Three categories show the usage count input, and a single category shows the handling
 * section, which is rechecked on each onStart. submit checks the required fields in order, and it
 * requires the usage count only while that section is visible. It then fills and caches sourceInfo
 * before it schedules the upload. fillSourceInfo and restoreFields map the same fields to and from
 * sourceInfo.
 */
package com.lantatia.emulian.fragment.publish;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.LocalSourceInfo;
import com.lantatia.emulian.bean.PurchaseDetailInfo;
import com.lantatia.emulian.constant.PackageType;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.utils.DecimalInputFilter;

import java.util.Arrays;

/**
 * Description: 人造货源
 */
public class PublishSourceManmadeFragment extends SupplyPublishFragment {

    /**
     * Size fields; initPurchaseUnit prefills them from the purchase detail, and they are the first
     * three checks in submit.
     */
    private EditText lengthEt;
    private EditText widthEt;
    private EditText heightEt;

    private EditText gradeEt;
    private EditText materialEt;
    /**
     * Usage count input and its wrapper; submit requires the input only while the wrapper is
     * visible.
     */
    private EditText usageCountEt;
    private View usageCountLayout;
    /**
     * Handling way picker text and its wrapper, whose visibility updateHandlingVisibility sets.
     */
    private TextView handlingWayText;
    private View handlingLayout;
    private EditText measurementUnitEt;
    private TextView packingWayText;

    /**
     * Packs both objects into the arguments under the keys cache_info and w_purchase_info; either
     * one may be null.
     */
    public static PublishSourceManmadeFragment newInstance(LocalSourceInfo sourceInfo, PurchaseDetailInfo purchaseInfo) {
        PublishSourceManmadeFragment fragment = new PublishSourceManmadeFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("cache_info", sourceInfo);
        bundle.putParcelable("w_purchase_info", purchaseInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Shows the handling section only when catId is 188009 and hides it for every other value.
     * Because onStart calls it, a changed catId takes effect the next time the fragment starts.
     */
    private void updateHandlingVisibility() {
        if (sourceInfo.catId == 188009) {
            handlingLayout.setVisibility(View.VISIBLE);
        } else {
            handlingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        lengthEt = view.findViewById(R.id.length_et);
        widthEt = view.findViewById(R.id.width_et);
        heightEt = view.findViewById(R.id.height_et);

        gradeEt = view.findViewById(R.id.grade_et);
        materialEt = view.findViewById(R.id.material_et);
        usageCountEt = view.findViewById(R.id.usage_count_et);
        usageCountLayout = view.findViewById(R.id.usage_count_layout);
        measurementUnitEt = view.findViewById(R.id.measurement_unit);
        handlingWayText = view.findViewById(R.id.handling_way_man_made);
        handlingLayout = view.findViewById(R.id.handling_layout);
        packingWayText = view.findViewById(R.id.packing_way);
    }

    @Override
    protected void initEvents() {
        super.initEvents();

        // 这些分类需要填写使用次数
        switch (sourceInfo.catId) {
            // Categories 188002, 188003 and 188010 show the usage count section. No branch hides
            // it, so any other category keeps the visibility the layout gives it.
            case 188002:
            case 188003:
            case 188010:
                usageCountLayout.setVisibility(View.VISIBLE);
                break;
        }
    }


    @Override
    protected void loadData() {
        super.loadData();
        // Posting to the view queue runs this after the layout pass, when getMeasuredHeight holds
        // the measured height rather than 0; that height is stored before initExpand(false) is
        // applied.
        expandLayout.post(new Runnable() {
            @Override
            public void run() {
                expandLayout.setClickView(expandText);
                expandLayout.setMeasureHeight(expandLayout.getMeasuredHeight());
                expandLayout.initExpand(false);
            }
        });
        // Both pickers send their clicks to the onClick below.
        packingWayText.setOnClickListener(this);
        handlingWayText.setOnClickListener(this);

        // Only the length field gets a DecimalInputFilter, built with 999.999 and 3; width and
        // height are not filtered here.
        lengthEt.setFilters(new InputFilter[]{new DecimalInputFilter(999.999, 3)});
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // The handling way and packing way ids each open a picker over their own string array,
        // with the matching text view as target; any other id is left to super.onClick.
        switch (v.getId()) {
            case R.id.handling_way_man_made:
                showUnitPicker("请选择加工方式", handlingWayText, Arrays.asList(getResources().getStringArray(R.array.handling_way)));
                break;
            case R.id.packing_way:
                showUnitPicker("请选择包装方式", packingWayText, Arrays.asList(getResources().getStringArray(R.array.pack_way)));
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_publish_source_manmade, container, false);
    }


    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, after the views are bound, so the handling section follows catId
        // even when the fragment returns from the background.
        updateHandlingVisibility();
    }

    /**
     * 上传数据之前，先验证参数
     */
    @Override
    protected void submit() {
        // The super call runs before any check, and nothing it returns stops the checks below;
        // each check returns at the first empty field, so one tap shows at most one toast.
        super.submit();

        // 验证参数
        if (lengthEt.getText().toString().trim().isEmpty()) {
            showToast("请填写长度");
            return;
        }
        if (widthEt.getText().toString().trim().isEmpty()) {
            showToast("请填写具体宽度");
            return;
        }
        if (heightEt.getText().toString().trim().isEmpty()) {
            showToast("请填写具体厚度");
            return;
        }
        if (gradeEt.getText().toString().trim().isEmpty()) {
            showToast("请填写等级");
            return;
        }
        if (materialEt.getText().toString().trim().isEmpty()) {
            showToast("请填写材质");
            return;
        }

        // Usage count is required only while its section is visible, which initEvents allows for
        // categories 188002, 188003 and 188010; the handling way is never checked.
        if (usageCountLayout.getVisibility() == View.VISIBLE) {
            if (usageCountEt.getText().toString().trim().isEmpty()) {
                showToast("请填写使用次数");
                return;
            }
        }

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

        // Both counts are parsed as doubles. Stock 5 with start 8 gives 5 < 8, which blocks the
        // submit, while equal counts pass.
        if (Double.parseDouble(stockNumEdit.getText().toString().trim()) <
                Double.parseDouble(startNumEdit.getText().toString().trim())) {
            showToast("起售数不能大于库存数");
            return;
        }

        if (simpleInfoEdit.getText().toString().trim().isEmpty()) {
            showToast("请填写简单描述");
            return;
        }

        // A null list and an empty list are both rejected, so at least one main image and one
        // detail image are required.
        if (imageList == null || imageList.size() < 1) {
            showToast("请上传货品主图");
            return;
        }

        if (detailImageList == null || detailImageList.size() < 1) {
            showToast("请上传货品详情图");
            return;
        }

        // 发布
        publishButton.setClickable(false);
        // The button was made unclickable just above so a second tap cannot start another publish;
        // nothing in this class makes it clickable again.
        showUncancelableProgress("正在发布...");

        // sourceInfo is filled and cached before the upload is scheduled, so the cached copy holds
        // the checked values by the time uploadVideos runs.
        fillSourceInfo();

        // uploadVideos is posted 50 ms later, so it runs only after this handler has returned and
        // the progress dialog has been requested.
        publishButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                uploadVideos();
            }
        }, 50L);
    }

    /**
     * 填充货源信息
     */
    @Override
    protected void fillSourceInfo() {
        // The base fields are filled first, and then the man-made fields are written into the same
        // sourceInfo object.
        super.fillSourceInfo();

        sourceInfo.degree = gradeEt.getText().toString().trim();
        sourceInfo.material = materialEt.getText().toString().trim();

        sourceInfo.specTypeLength = lengthEt.getText().toString().trim();
        sourceInfo.specTypeWidth = widthEt.getText().toString().trim();
        sourceInfo.specTypeHeight = heightEt.getText().toString().trim();
        // packageType is derived from the picker text through PackageType.codeOf, and the raw text
        // is kept beside it for restoreFields.
        sourceInfo.packageType = PackageType.codeOf(packingWayText.getText().toString());
        sourceInfo.packageTypeStr = packingWayText.getText().toString();

        // The handling way is stored only as text. useTimes is written even while its section is
        // hidden, and then it holds whatever the input contains.
        sourceInfo.processMethodStr = handlingWayText.getText().toString();
        sourceInfo.unit = measurementUnitEt.getText().toString().trim();
        sourceInfo.useTimes = usageCountEt.getText().toString().trim(); // 使用次数

        // The cache write comes after every field is set, so the cached object holds this form's
        // full state.
        AppCache.setPublishSourceCache(sourceInfo);
    }

    @Override
    protected void restoreFields() {
        // Mirrors fillSourceInfo by setting each field from sourceInfo; packageType is not read
        // back because packingWayText takes packageTypeStr.
        super.restoreFields();

        lengthEt.setText(sourceInfo.specTypeLength);
        widthEt.setText(sourceInfo.specTypeWidth);
        heightEt.setText(sourceInfo.specTypeHeight);

        gradeEt.setText(sourceInfo.degree);
        materialEt.setText(sourceInfo.material);
        packingWayText.setText(sourceInfo.packageTypeStr);

        handlingWayText.setText(sourceInfo.processMethodStr);
        measurementUnitEt.setText(sourceInfo.unit);
        usageCountEt.setText(sourceInfo.useTimes);

    }

    /**
     * 初始化求购单位
     */
    @Override
    protected void initPurchaseUnit() {
        super.initPurchaseUnit();

        // 长度、宽度、厚度
        lengthEt.setText(purchaseDetail.specTypeLength);
        // The three size fields are prefilled from the spec values in purchaseDetail.
        widthEt.setText(purchaseDetail.specTypeWidth);
        heightEt.setText(purchaseDetail.specTypeHeight);

        // This fragment is registered as the focus listener of the three size fields, so its
        // onFocusChange handler runs when any of them gains or loses focus.
        lengthEt.setOnFocusChangeListener(this);
        widthEt.setOnFocusChangeListener(this);
        heightEt.setOnFocusChangeListener(this);
    }
}
