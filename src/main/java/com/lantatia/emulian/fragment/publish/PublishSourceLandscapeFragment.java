/*
 * Extends the supply publish form with the landscape goods fields: three size fields, grade,
 * material, moisture content, unit, packing width and height, and a packing way picker. Each
 * override calls its super method first and then handles only the fields declared here. initView
 * binds the views, and loadData wires the click listener and the length filter. submit checks the
 * required fields in order and then schedules the upload. fillSourceInfo and restoreFields copy
 * these fields to and from sourceInfo, and fillSourceInfo also saves the object to AppCache.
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

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Description: 景观货源
 */
public class PublishSourceLandscapeFragment extends SupplyPublishFragment {

    /**
     * Size fields; initPurchaseUnit prefills them from the purchase detail, and they are the first
     * three checks in submit.
     */
    private EditText lengthEt;
    private EditText widthEt;
    private EditText heightEt;

    /**
     * Grade, material and moisture content, stored in sourceInfo as degree, material and
     * waterRatio.
     */
    private EditText gradeEt;
    private EditText materialEt;
    private EditText moistureContentEt;

    /**
     * Unit and packing size fields are copied in fillSourceInfo and restoreFields, but submit
     * never checks them, so they may be left empty.
     */
    private EditText measurementUnitEt;
    private EditText packingWidthEt;
    private EditText packingHeightEt;
    private TextView packingWayText;

    /**
     * Packs both objects into the arguments under the keys cache_info and w_purchase_info;
     * Bundle.putParcelable accepts null, so either one may be absent.
     */
    public static PublishSourceLandscapeFragment newInstance(LocalSourceInfo sourceInfo, PurchaseDetailInfo purchaseInfo) {
        PublishSourceLandscapeFragment fragment = new PublishSourceLandscapeFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("cache_info", sourceInfo);
        bundle.putParcelable("w_purchase_info", purchaseInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        // Each id must exist in fragment_publish_source_landscape, or findViewById returns null
        // and the first later call on that field throws.
        lengthEt = view.findViewById(R.id.length_et);
        widthEt = view.findViewById(R.id.width_et);
        heightEt = view.findViewById(R.id.height_et);

        gradeEt = view.findViewById(R.id.grade_et);
        materialEt = view.findViewById(R.id.material_et);
        moistureContentEt = view.findViewById(R.id.moisture_content_et);

        measurementUnitEt = view.findViewById(R.id.measurement_unit);
        packingWidthEt = view.findViewById(R.id.packing_width_et);
        packingHeightEt = view.findViewById(R.id.packing_height_et);
        packingWayText = view.findViewById(R.id.packing_way);
    }

    @Override
    protected void initEvents() {
        // Adds no events of its own; the click listener and input filter for this form are
        // attached in loadData instead.
        super.initEvents();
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
        // The fragment handles this click itself, through the onClick below.
        packingWayText.setOnClickListener(this);

        // Only the length field gets a DecimalInputFilter, built with 999.999 and 3; width and
        // height take whatever input the layout allows.
        lengthEt.setFilters(new InputFilter[]{new DecimalInputFilter(999.999, 3)});

        // Replaces the inherited unitNames with a new empty list each time loadData runs.
        unitNames = new ArrayList<>();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Only the packing way id is handled here; every other id is left to super.onClick.
        switch (v.getId()) {
            case R.id.packing_way:
                // Opens a picker over the pack_way string array with packingWayText as its target,
                // so fillSourceInfo later reads the chosen text.
                showUnitPicker("请选择包装方式", packingWayText, Arrays.asList(getResources().getStringArray(R.array.pack_way)));
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_publish_source_landscape, container, false);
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
        if (lengthEt.getText().toString().trim().equals("")) {
            showToast("请填写长度");
            return;
        }
        if (widthEt.getText().toString().trim().equals("")) {
            showToast("请填写具体宽度");
            return;
        }
        if (heightEt.getText().toString().trim().equals("")) {
            showToast("请填写具体厚度");
            return;
        }
        if (gradeEt.getText().toString().trim().equals("")) {
            showToast("请填写等级");
            return;
        }
        if (materialEt.getText().toString().trim().equals("")) {
            showToast("请填写材质");
            return;
        }

        if (moistureContentEt.getText().toString().trim().equals("")) {
            showToast("请填写含水率");
            return;
        }

        if (stockAddressText.getText().toString().isEmpty()) {
            showToast("请选择存货城市");
            return;
        }

        if (priceEdit.getText().toString().trim().equals("")) {
            showToast("请填写价格");
            return;
        }

        if (priceUnitText.getText().toString().trim().equals("")) {
            showToast("请选择货源单位");
            return;
        }
        if (stockNumEdit.getText().toString().trim().equals("")) {
            showToast("请填写库存数");
            return;
        }
        if (startNumEdit.getText().toString().trim().equals("")) {
            showToast("请填写起售数");
            return;
        }

        // Both counts are parsed as doubles. Stock 5 with start 8 gives 5 < 8, which blocks the
        // submit, while equal counts such as 5 and 5 pass.
        if (Double.parseDouble(stockNumEdit.getText().toString().trim()) <
                Double.parseDouble(startNumEdit.getText().toString().trim())) {
            showToast("起售数不能大于库存数");
            return;
        }

        if (simpleInfoEdit.getText().toString().trim().isEmpty()) {
            showToast("请填写简单描述");
            return;
        }

        // A null list and an empty list are both rejected, so at least one main image and, below,
        // one detail image are required.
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
        // The base fields are filled first, and then the landscape fields are written into the
        // same sourceInfo object.
        super.fillSourceInfo();

        sourceInfo.degree = gradeEt.getText().toString().trim();
        sourceInfo.material = materialEt.getText().toString().trim();
        sourceInfo.waterRatio = moistureContentEt.getText().toString().trim();


        sourceInfo.specTypeLength = lengthEt.getText().toString().trim();
        sourceInfo.specTypeWidth = widthEt.getText().toString().trim();
        sourceInfo.specTypeHeight = heightEt.getText().toString().trim();
        // packageType is derived from the picker text through PackageType.codeOf, and the raw text
        // is kept beside it so restoreFields can show it again.
        sourceInfo.packageType = PackageType.codeOf(packingWayText.getText().toString());
        sourceInfo.packageTypeStr = packingWayText.getText().toString();

        sourceInfo.unit = measurementUnitEt.getText().toString().trim();
        sourceInfo.packWidth = packingWidthEt.getText().toString().trim();
        sourceInfo.packHeight = packingHeightEt.getText().toString().trim();

        // The cache write comes after every field is set, so the cached object holds this form's
        // full state.
        AppCache.setPublishSourceCache(sourceInfo);
    }

    @Override
    protected void restoreFields() {
        // Mirrors fillSourceInfo field for field, except packageType, which is not read back; the
        // picker shows packageTypeStr instead.
        super.restoreFields();

        lengthEt.setText(sourceInfo.specTypeLength);
        widthEt.setText(sourceInfo.specTypeWidth);
        heightEt.setText(sourceInfo.specTypeHeight);

        gradeEt.setText(sourceInfo.degree);
        materialEt.setText(sourceInfo.material);
        moistureContentEt.setText(sourceInfo.waterRatio);
        packingWayText.setText(sourceInfo.packageTypeStr);
        packingWidthEt.setText(sourceInfo.packWidth);
        packingHeightEt.setText(sourceInfo.packHeight);

        measurementUnitEt.setText(sourceInfo.unit);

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
