/*
 * Validates and submits a listing form with size, grade, unit, processing-method and packaging
 * fields. initViews binds the fields, and initData adds collapsible sections and click handlers.
 * publish walks a fixed chain of checks; the first failure shows a toast and stops. When every
 * check passes, it locks the button, shows progress, copies the fields into the shared sourceInfo,
 * saves it with AppCache and posts a task that starts the upload. restoreFromCache and
 * fillPurchaseUnit push stored or purchase-request values back into the same views, so they must
 * stay in step with fillSourceInfo.
 */
package com.lantatia.emulian.fragment.publish;

import android.os.Bundle;
import androidx.annotation.Nullable;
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

import java.util.Arrays;

/**
 * 桉木货源发布
 */

public class SEucalyptusMFragment extends BaseSourceFragment {
    /**
     * Length, width and height inputs: publish requires each to be non-blank after trim, and
     * fillPurchaseUnit overwrites them from the purchase detail.
     */
    private EditText lengthEt;
    private EditText widthEt;
    private EditText heightEt;
    private EditText gradeEt;
    /**
     * These two are not typed into; their text comes from the option sheets opened in onClick, and
     * fillSourceInfo stores that displayed text.
     */
    private TextView processMethodTv;
    private TextView packageTypeTv;
    private EditText unitEt;

    /**
     * Packs the cached listing and the purchase detail into the arguments under the keys
     * cache_info and w_purchase_info, so any reader must use the same keys.
     */
    public static SEucalyptusMFragment newInstance(LocalSourceInfo info, PurchaseDetailInfo purchaseDetailInfo) {
        SEucalyptusMFragment f = new SEucalyptusMFragment();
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
        // Queued on the UI thread rather than run inline, so the sections are added only after the
        // current setup work finishes.
        expandLayout.post(new InitDataTask());
        packageTypeTv.setOnClickListener(this);
        processMethodTv.setOnClickListener(this);
    }

    @Override
    protected void publish() {
        super.publish();
        // Checks run top to bottom and stop at the first failure, so each press shows one toast.
        // Spec and grade come first, then address, price and counts, then description and images.
        if (lengthEt.getText().toString().trim().isEmpty()) {
            showToast("\u8bf7\u586b\u5199\u957f\u5ea6");
        } else if (widthEt.getText().toString().trim().isEmpty()) {
            showToast("\u8bf7\u586b\u5199\u5177\u4f53\u5bbd\u5ea6");
        } else if (heightEt.getText().toString().trim().isEmpty()) {
            showToast("\u8bf7\u586b\u5199\u5177\u4f53\u539a\u5ea6");
        } else if (gradeEt.getText().toString().trim().isEmpty()) {
            showToast("\u8bf7\u586b\u5199\u7b49\u7ea7");
        } else if (stockAddressTv.getText().toString().isEmpty()) {
            showToast("\u8bf7\u9009\u62e9\u5b58\u8d27\u57ce\u5e02");
        } else if (priceEt.getText().toString().trim().isEmpty()) {
            showToast("\u8bf7\u586b\u5199\u4ef7\u683c");
        } else if (priceUnitTv.getText().toString().trim().isEmpty()) {
            showToast("\u8bf7\u9009\u62e9\u8d27\u6e90\u5355\u4f4d");
        } else if (stockNumEt.getText().toString().trim().isEmpty()) {
            showToast("\u8bf7\u586b\u5199\u5e93\u5b58\u6570");
        } else if (startNumEt.getText().toString().trim().isEmpty()) {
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
            // Stops a second tap from starting another upload while this one is under way.
            publishTv.setClickable(false);
            showUncancelableProgress("\u6b63\u5728\u53d1\u5e03...");
            // Copies the form into sourceInfo and caches it before the posted task reads it.
            fillSourceInfo();
            // Runs 50 ms later through the view's message queue, so the upload starts only after
            // this handler has returned.
            publishTv.postDelayed(new PublishTask(), 50);
        }
    }

    @Override
    protected void fillSourceInfo() {
        super.fillSourceInfo();
        sourceInfo.degree = gradeEt.getText().toString().trim();
        sourceInfo.specTypeLength = lengthEt.getText().toString().trim();
        sourceInfo.specTypeWidth = widthEt.getText().toString().trim();
        sourceInfo.specTypeHeight = heightEt.getText().toString().trim();
        // Both the code derived from the label and the label itself are stored. restoreFromCache
        // puts back only the label, so the code is recomputed from it on the next fill.
        sourceInfo.packageType = PackageType.codeOf(packageTypeTv.getText().toString());
        sourceInfo.packageTypeStr = packageTypeTv.getText().toString();
        sourceInfo.processMethodStr = processMethodTv.getText().toString();
        sourceInfo.unit = unitEt.getText().toString().trim();
        // Persists the whole updated sourceInfo, including the fields the base class filled.
        AppCache.saveSourceInfo(sourceInfo);
    }

    @Override
    protected void restoreFromCache() {
        // Runs the base restore first, then mirrors fillSourceInfo field by field. packageType is
        // the exception, since only its label is shown.
        super.restoreFromCache();
        lengthEt.setText(sourceInfo.specTypeLength);
        widthEt.setText(sourceInfo.specTypeWidth);
        heightEt.setText(sourceInfo.specTypeHeight);
        gradeEt.setText(sourceInfo.degree);
        packageTypeTv.setText(sourceInfo.packageTypeStr);
        processMethodTv.setText(sourceInfo.processMethodStr);
        unitEt.setText(sourceInfo.unit);
    }

    @Override
    protected void fillPurchaseUnit() {
        super.fillPurchaseUnit();
        // Only the three spec fields are prefilled from the purchase request, and this fragment's
        // inherited focus handler is attached to each of them.
        lengthEt.setText(purchaseDetail.specTypeLength);
        widthEt.setText(purchaseDetail.specTypeWidth);
        heightEt.setText(purchaseDetail.specTypeHeight);
        lengthEt.setOnFocusChangeListener(this);
        widthEt.setOnFocusChangeListener(this);
        heightEt.setOnFocusChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // Shared views are handled by the base class first. This switch only adds the two option
        // sheets, each given its target text view and a list read from a string-array resource.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.handling_way_man_made:
                showOptionSheet("\u8bf7\u9009\u62e9\u52a0\u5de5\u65b9\u5f0f", processMethodTv, Arrays.asList(getResources().getStringArray(R.array.handling_way)));
                break;
            case R.id.packing_way:
                showOptionSheet("\u8bf7\u9009\u62e9\u5305\u88c5\u65b9\u5f0f", packageTypeTv, Arrays.asList(getResources().getStringArray(R.array.pack_way)));
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's host attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_publish_source_eucalyptus_m, container, false);
    }

    @Override
    protected void initViews(View root) {
        // Base views are bound first. Every field bound here must be set before initData or
        // publish dereferences it.
        super.initViews(root);

        lengthEt = (EditText) root.findViewById(R.id.length_et);
        widthEt = (EditText) root.findViewById(R.id.width_et);
        heightEt = (EditText) root.findViewById(R.id.height_et);
        gradeEt = (EditText) root.findViewById(R.id.grade_et);
        unitEt = (EditText) root.findViewById(R.id.measurement_unit);
        processMethodTv = (TextView) root.findViewById(R.id.handling_way_man_made);
        packageTypeTv = (TextView) root.findViewById(R.id.packing_way);
    }

    /**
     * Runs after layout: records the measured height of the extra-information section (grade,
     * spec and packing rows, bound in initViews), lets its title toggle it and collapses it so the
     * form opens folded.
     */
    private class InitDataTask implements Runnable {
        @Override
        public void run() {
            // init() returns the layout, so addView and then setTitle can chain on the returned
            // values. The sections are added in the order grade, spec, packing.
            expandLayout.init().addView(
                    inflater.inflate(R.layout.fragment_publish_source_expand_item_gradle, expandLayout, false)).setTitle("等级");
            initSpec(inflater.inflate(R.layout.fragment_publish_source_expand_item_spec, expandLayout, false)).setTitle("规格");
            initPacking(inflater.inflate(R.layout.fragment_publish_source_expand_item_packing, expandLayout, false)).setTitle("包装");
            // Folded only after all three sections are in, so the form opens collapsed.
            expandLayout.collapse();
        }
    }

    /**
     * Posted by publish only after every check passes. Starts the upload chain: videos, then
     * images, then the submit.
     */
    private class PublishTask implements Runnable {
        @Override
        public void run() {
            uploadVideos();
        }
    }
}
