/*
 * Validates and submits a listing form with size, grade, material, moisture, unit and packing
 * fields. initData hands section setup to a posted task, puts a decimal filter on the length field
 * only and resets optionList. publish checks fields in a fixed order and stops at the first blank
 * or bad value with a toast. On success it locks the button, shows progress and posts the upload
 * task. fillSourceInfo and restoreFromCache copy the same ten views to and from sourceInfo, and
 * fillPurchaseUnit prefills the spec fields from a purchase request.
 */
package com.lantatia.emulian.fragment.publish;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.constant.PackageType;
import com.lantatia.emulian.bean.LocalSourceInfo;
import com.lantatia.emulian.bean.PurchaseDetailInfo;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.utils.DecimalInputFilter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 园林绿化货源发布
 */

public class SLandScapeFragment extends BaseSourceFragment {

    private EditText lengthEt;
    private EditText widthEt;
    private EditText heightEt;
    private EditText gradeEt;
    private EditText materialEt;
    private EditText moistureEt;
    /**
     * Set only through the option sheet opened in onClick; its text is what fillSourceInfo stores.
     */
    private TextView packageTypeTv;
    private EditText unitEt;
    /**
     * Packing width and height are never checked by publish, but they are saved and restored like
     * the other fields.
     */
    private EditText packWidthEt;
    private EditText packHeightEt;

    /**
     * Packs the cached listing and the purchase detail into the arguments under the keys
     * cache_info and w_purchase_info, so any reader must use the same keys.
     */
    public static SLandScapeFragment newInstance(LocalSourceInfo info, PurchaseDetailInfo purchaseDetailInfo) {
        SLandScapeFragment f = new SLandScapeFragment();
        Bundle args = new Bundle();
        args.putParcelable("cache_info", info);
        args.putParcelable("w_purchase_info", purchaseDetailInfo);
        f.setArguments(args);
        return f;
    }

    @Override
    protected void initEvents() {
        super.initEvents();
    }

    @Override
    protected void initData() {
        super.initData();
        // Deferred with post so section setup runs after the current UI work; the task is handed
        // this fragment.
        expandLayout.post(new InitLandscapeDataTask(this));
        packageTypeTv.setOnClickListener(this);
        // Only length gets the filter; width and height accept whatever their layout allows.
        lengthEt.setFilters(new InputFilter[]{new DecimalInputFilter(999.999, 3)});
        // Replaces the option list held by the base class with a fresh empty one on each initData.
        optionList = new ArrayList<>();
    }

    @Override
    protected void publish() {
        super.publish();
        // equals("") after trim behaves like isEmpty, so whitespace-only input fails too. The
        // first failure shows its toast and ends the press.
        if (lengthEt.getText().toString().trim().equals("")) {
            showToast("\u8bf7\u586b\u5199\u957f\u5ea6");
        } else if (widthEt.getText().toString().trim().equals("")) {
            showToast("\u8bf7\u586b\u5199\u5177\u4f53\u5bbd\u5ea6");
        } else if (heightEt.getText().toString().trim().equals("")) {
            showToast("\u8bf7\u586b\u5199\u5177\u4f53\u539a\u5ea6");
        } else if (gradeEt.getText().toString().trim().equals("")) {
            showToast("\u8bf7\u586b\u5199\u7b49\u7ea7");
        } else if (materialEt.getText().toString().trim().equals("")) {
            showToast("\u8bf7\u586b\u5199\u6750\u8d28");
        } else if (moistureEt.getText().toString().trim().equals("")) {
            showToast("\u8bf7\u586b\u5199\u542b\u6c34\u7387");
        } else if (stockAddressTv.getText().toString().isEmpty()) {
            showToast("\u8bf7\u9009\u62e9\u5b58\u8d27\u57ce\u5e02");
        } else if (priceEt.getText().toString().trim().equals("")) {
            showToast("\u8bf7\u586b\u5199\u4ef7\u683c");
        } else if (priceUnitTv.getText().toString().trim().equals("")) {
            showToast("\u8bf7\u9009\u62e9\u8d27\u6e90\u5355\u4f4d");
        } else if (stockNumEt.getText().toString().trim().equals("")) {
            showToast("\u8bf7\u586b\u5199\u5e93\u5b58\u6570");
        } else if (startNumEt.getText().toString().trim().equals("")) {
            showToast("\u8bf7\u586b\u5199\u8d77\u552e\u6570");
        } else if (!isNumber(stockNumEt.getText().toString().trim())) {
            showToast("\u8bf7\u586b\u5199\u5e93\u5b58\u6570");
        } else if (!isNumber(startNumEt.getText().toString().trim())) {
            showToast("\u8bf7\u586b\u5199\u8d77\u552e\u6570");
        } else if (Double.parseDouble(stockNumEt.getText().toString().trim()) < Double.parseDouble(startNumEt.getText().toString().trim())) {
            showToast("\u8d77\u552e\u6570\u4e0d\u80fd\u5927\u4e8e\u5e93\u5b58\u6570");
        } else if (simpleInfoEt.getText().toString().trim().isEmpty()) {
            showToast("\u8bf7\u586b\u5199\u7b80\u5355\u63cf\u8ff0");
        } else if (imageList == null || imageList.size() < 1) {
            showToast("\u8bf7\u4e0a\u4f20\u8d27\u54c1\u4e3b\u56fe");
        } else if (detailImageList == null || detailImageList.size() < 1) {
            showToast("\u8bf7\u4e0a\u4f20\u8d27\u54c1\u8be6\u60c5\u56fe");
        } else {
            // The button is locked and an uncancelable dialog shown before the upload is queued,
            // so no second submit can start from the UI.
            publishTv.setClickable(false);
            showUncancelableProgress("\u6b63\u5728\u53d1\u5e03...");
            // Runs 50 ms later through the view's message queue, so the upload starts only after
            // this handler has returned.
            publishTv.postDelayed(new PublishLandscapeTask(), 50);
        }
    }

    @Override
    protected void fillSourceInfo() {
        super.fillSourceInfo();
        sourceInfo.degree = gradeEt.getText().toString().trim();
        sourceInfo.material = materialEt.getText().toString().trim();
        sourceInfo.waterRatio = moistureEt.getText().toString().trim();
        sourceInfo.specTypeLength = lengthEt.getText().toString().trim();
        sourceInfo.specTypeWidth = widthEt.getText().toString().trim();
        sourceInfo.specTypeHeight = heightEt.getText().toString().trim();
        // Both the derived code and the label are stored. restoreFromCache restores only the
        // label, so the code is rebuilt from it on the next fill.
        sourceInfo.packageType = PackageType.codeOf(packageTypeTv.getText().toString());
        sourceInfo.packageTypeStr = packageTypeTv.getText().toString();
        sourceInfo.unit = unitEt.getText().toString().trim();
        sourceInfo.packWidth = packWidthEt.getText().toString().trim();
        sourceInfo.packHeight = packHeightEt.getText().toString().trim();
        // Persists the whole updated sourceInfo, including the fields the base class filled.
        AppCache.saveSourceInfo(sourceInfo);
    }

    @Override
    protected void restoreFromCache() {
        // Base restore first, then the ten views mirrored from the same sourceInfo fields that
        // fillSourceInfo writes.
        super.restoreFromCache();
        lengthEt.setText(sourceInfo.specTypeLength);
        widthEt.setText(sourceInfo.specTypeWidth);
        heightEt.setText(sourceInfo.specTypeHeight);
        gradeEt.setText(sourceInfo.degree);
        materialEt.setText(sourceInfo.material);
        moistureEt.setText(sourceInfo.waterRatio);
        packageTypeTv.setText(sourceInfo.packageTypeStr);
        packWidthEt.setText(sourceInfo.packWidth);
        packHeightEt.setText(sourceInfo.packHeight);
        unitEt.setText(sourceInfo.unit);
    }

    @Override
    protected void fillPurchaseUnit() {
        super.fillPurchaseUnit();
        // Only length, width and height come from the purchase request, and each gets this
        // fragment's inherited focus handler.
        lengthEt.setText(purchaseDetail.specTypeLength);
        widthEt.setText(purchaseDetail.specTypeWidth);
        heightEt.setText(purchaseDetail.specTypeHeight);
        lengthEt.setOnFocusChangeListener(this);
        widthEt.setOnFocusChangeListener(this);
        heightEt.setOnFocusChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base handles shared views first; here only the packing picker is added, fed from the
        // pack_way string array.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.packing_way:
                showOptionSheet("\u8bf7\u9009\u62e9\u5305\u88c5\u65b9\u5f0f", packageTypeTv, Arrays.asList(getResources().getStringArray(R.array.pack_way)));
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's host attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_publish_source_landscape, container, false);
    }

    @Override
    protected void initViews(View root) {
        // Base views are bound first. Every field here must be set before initData or publish uses
        // it.
        super.initViews(root);
        lengthEt = (EditText) root.findViewById(R.id.length_et);
        widthEt = (EditText) root.findViewById(R.id.width_et);
        heightEt = (EditText) root.findViewById(R.id.height_et);
        gradeEt = (EditText) root.findViewById(R.id.grade_et);
        materialEt = (EditText) root.findViewById(R.id.material_et);
        moistureEt = (EditText) root.findViewById(R.id.moisture_content_et);
        unitEt = (EditText) root.findViewById(R.id.measurement_unit);
        packWidthEt = (EditText) root.findViewById(R.id.packing_width_et);
        packHeightEt = (EditText) root.findViewById(R.id.packing_height_et);
        packageTypeTv = (TextView) root.findViewById(R.id.packing_way);
    }

    /**
     * Posted by publish only after every check passes. Starts the upload chain: videos, then
     * images, then the submit.
     */
    private class PublishLandscapeTask implements Runnable{
        @Override
        public void run() {
            uploadVideos();
        }
    }
}
