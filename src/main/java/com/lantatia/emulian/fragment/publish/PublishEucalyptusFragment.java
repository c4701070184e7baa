/*
 * Builds the form for publishing a eucalyptus supply listing on top of the same
 * SupplyPublishFragment base, using length, width, thickness, grade, unit, packing and processing
 * fields. Processing and packing are chosen from resource string arrays through the base class's
 * showUnitPicker, which writes the choice into the tapped TextView. submit validates the fields in
 * a fixed order, copies the form into sourceInfo, and then posts the video upload. restoreFields
 * and initPurchaseUnit fill the widgets from the cached listing and from the purchase detail.
 */
package com.lantatia.emulian.fragment.publish;

import android.os.Bundle;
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

import java.util.Arrays;

/**
 * 发布桉木
 */
public class PublishEucalyptusFragment extends SupplyPublishFragment {
    private EditText lengthEt;          // 货品长度
    private EditText widthEt;           // 货品宽度
    private EditText heightEt;          // 货品厚度
    private EditText gradeEt;           //桉木等级
    private TextView packingWayTv;
    private TextView processMethodTv;   //加工
    /**
     * Saved to sourceInfo.unit but never checked by submit, so it may be saved empty.
     */
    private EditText unitEt;            //单位
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_publish_source_eucalyptus_m, container, false);
    }

    public static PublishEucalyptusFragment newInstance(LocalSourceInfo sourceInfo , PurchaseDetailInfo purchaseDetail) {
        PublishEucalyptusFragment fragment = new PublishEucalyptusFragment();
        Bundle args = new Bundle();
        args.putParcelable("cache_info", sourceInfo);
        args.putParcelable("w_purchase_info", purchaseDetail);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        lengthEt = view.findViewById(R.id.length_et);
        widthEt = view.findViewById(R.id.width_et);
        heightEt = view.findViewById(R.id.height_et);
        gradeEt = view.findViewById(R.id.grade_et);
        unitEt = view.findViewById(R.id.measurement_unit);
        // The processing row uses the id handling_way_man_made, and the matching case in onClick
        // depends on that id.
        processMethodTv = view.findViewById(R.id.handling_way_man_made);
        packingWayTv = view.findViewById(R.id.packing_way);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
    }

    @Override
    protected void loadData() {
        super.loadData();

        // Posted so the measured height is known after layout; this form has no sections of its
        // own to collapse, only the shared expandLayout.
        expandLayout.post(new Runnable() {
            @Override
            public void run() {
                expandLayout.setClickView(expandText);
                expandLayout.setMeasureHeight(expandLayout.getMeasuredHeight());
                expandLayout.initExpand(false);
            }
        });
        packingWayTv.setOnClickListener(this);
        processMethodTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.handling_way_man_made:
                // The pickers use different string arrays, R.array.handling_way for processing and
                // R.array.pack_way for packing.
                showUnitPicker("请选择加工方式", processMethodTv, Arrays.asList(getResources().getStringArray(R.array.handling_way)));
                break;
            case R.id.packing_way:
                showUnitPicker("请选择包装方式", packingWayTv, Arrays.asList(getResources().getStringArray(R.array.pack_way)));
                break;
        }
    }


    @Override
    protected void submit() {
        super.submit();
        // Checks run in order and stop at the first failure. Packing, processing and unit are not
        // required. As in the stock check below, stock "5" with start "8" is rejected, while equal
        // values pass.
        if (lengthEt.getText().toString().trim().isEmpty()) {
            showToast("请填写长度");
        }  else if (widthEt.getText().toString().trim().isEmpty()) {
            showToast("请填写具体宽度");
        } else if (heightEt.getText().toString().trim().isEmpty()) {
            showToast("请填写具体厚度");
        } else if (gradeEt.getText().toString().trim().isEmpty()) {
            showToast("请填写等级");
        }  else if (stockAddressText.getText().toString().isEmpty()) {
            showToast("请选择存货城市");
        } else if (priceEdit.getText().toString().trim().isEmpty()) {
            showToast("请填写价格");
        } else if (priceUnitText.getText().toString().trim().isEmpty()) {
            showToast("请选择货源单位");
        } else if (stockNumEdit.getText().toString().trim().isEmpty()) {
            showToast("请填写库存数");
        } else if (startNumEdit.getText().toString().trim().isEmpty()) {
            showToast("请填写起售数");
        } else if (Double.parseDouble(stockNumEdit.getText().toString().trim())<Double.parseDouble(startNumEdit.getText().toString().trim())) {
            showToast("起售数不能大于库存数");
        } else if (simpleInfoEdit.getText().toString().trim().isEmpty()) {
            showToast("请填写简单描述");
        } else if (imageList ==null || imageList.size() <1 ) {
            showToast("请上传货品主图");
        } else if (detailImageList == null || detailImageList.size() < 1) {
            showToast("请上传货品详情图");
        } else {
            publishButton.setClickable(false);
            showUncancelableProgress("正在发布...");
            // Called before the upload is posted, so sourceInfo and the cache hold the current
            // form values when uploadVideos runs 50 ms later.
            fillSourceInfo();
            publishButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    uploadVideos();
                }
            }, 50);
        }
    }

    @Override
    protected void fillSourceInfo() {
        super.fillSourceInfo();
        sourceInfo.degree = gradeEt.getText().toString().trim();
        sourceInfo.specTypeLength = lengthEt.getText().toString().trim();
        sourceInfo.specTypeWidth = widthEt.getText().toString().trim();
        sourceInfo.specTypeHeight = heightEt.getText().toString().trim();
        // The package code is derived from the displayed text through PackageType.codeOf, and the
        // text itself is kept in packageTypeStr so restoreFields can show it again. Processing is
        // stored only as text.
        sourceInfo.packageType = PackageType.codeOf(packingWayTv.getText().toString());
        sourceInfo.packageTypeStr = packingWayTv.getText().toString();
        sourceInfo.processMethodStr = processMethodTv.getText().toString();
        sourceInfo.unit =unitEt.getText().toString().trim();
        AppCache.setPublishSourceCache(sourceInfo);
    }

    @Override
    protected void restoreFields() {
        super.restoreFields();
        lengthEt.setText(sourceInfo.specTypeLength);
        widthEt.setText(sourceInfo.specTypeWidth);
        heightEt.setText(sourceInfo.specTypeHeight);
        gradeEt.setText(sourceInfo.degree);
        packingWayTv.setText(sourceInfo.packageTypeStr);
        processMethodTv.setText(sourceInfo.processMethodStr);
        unitEt.setText(sourceInfo.unit);
    }

    @Override
    protected void initPurchaseUnit() {
        super.initPurchaseUnit();
        // Only length, width and thickness come from the purchase detail; grade, packing,
        // processing and unit are left as they are.
        lengthEt.setText(purchaseDetail.specTypeLength);
        widthEt.setText(purchaseDetail.specTypeWidth);
        heightEt.setText(purchaseDetail.specTypeHeight);

        lengthEt.setOnFocusChangeListener(this);
        widthEt.setOnFocusChangeListener(this);
        heightEt.setOnFocusChangeListener(this);

    }
}
