/*
 * Validates and submits a listing form whose visible rows depend on the category id in sourceInfo.
 * initEvents shows the usage-count row for three ids, and onStart shows the processing-method row
 * for one id and hides it otherwise. publish runs a fixed chain of checks and requires a usage
 * count only while its row is visible. On success it locks the button, fills and caches
 * sourceInfo, and posts the upload task. restoreFromCache and fillPurchaseUnit refill the views
 * from a cached listing or a purchase request.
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

import java.util.Arrays;

/**
 * 人造板材货源发布
 */

public class SManMadeFragment extends BaseSourceFragment {

    private EditText lengthEt;
    private EditText widthEt;
    private EditText heightEt;
    private EditText gradeEt;
    private EditText materialEt;
    private EditText usageCountEt;
    /**
     * The visibility of this row decides whether publish requires a usage count; initEvents is
     * what shows it.
     */
    private View usageCountLayout;
    private TextView processMethodTv;
    /**
     * Row around the processing-method picker, shown or hidden on every onStart by
     * toggleHandlingLayout.
     */
    private View handlingLayout;
    private TextView packageTypeTv;
    private EditText unitEt;

    public static SManMadeFragment newInstance(LocalSourceInfo info, PurchaseDetailInfo purchaseDetailInfo) {
        SManMadeFragment f = new SManMadeFragment();
        Bundle args = new Bundle();
        args.putParcelable("cache_info", info);
        args.putParcelable("w_purchase_info", purchaseDetailInfo);
        f.setArguments(args);
        return f;
    }

    /*加工方式显示控制*/
    private void toggleHandlingLayout() {
        // Only category 188009 shows the row, and any other id hides it. sourceInfo must already
        // be set when onStart calls this.
        if (sourceInfo.catId == 188009) {
            handlingLayout.setVisibility(View.VISIBLE);
        } else {
            handlingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        // Ids 188002, 188003 and 188010 show the usage-count row. Any other id leaves it as the
        // layout set it, and nothing here hides it again.
        switch (sourceInfo.catId) {
            case 188002:
            case 188003:
            case 188010:
                usageCountLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Deferred with post so section setup runs after the current UI work; the task is handed
        // this fragment.
        expandLayout.post(new InitManMadeDataTask(this));
        packageTypeTv.setOnClickListener(this);
        processMethodTv.setOnClickListener(this);
        // Only length gets the filter; width and height accept whatever their layout allows.
        lengthEt.setFilters(new InputFilter[]{new DecimalInputFilter(999.999, 3)});
    }

    @Override
    protected void publish() {
        super.publish();
        if (lengthEt.getText().toString().trim().isEmpty()) {
            showToast("\u8bf7\u586b\u5199\u957f\u5ea6");
        } else if (widthEt.getText().toString().trim().isEmpty()) {
            showToast("\u8bf7\u586b\u5199\u5177\u4f53\u5bbd\u5ea6");
        } else if (heightEt.getText().toString().trim().isEmpty()) {
            showToast("\u8bf7\u586b\u5199\u5177\u4f53\u539a\u5ea6");
        } else if (gradeEt.getText().toString().trim().isEmpty()) {
            showToast("\u8bf7\u586b\u5199\u7b49\u7ea7");
        } else if (materialEt.getText().toString().trim().isEmpty()) {
            showToast("\u8bf7\u586b\u5199\u6750\u8d28");
        } else if (usageCountLayout.getVisibility() == View.VISIBLE && usageCountEt.getText().toString().trim().isEmpty()) {
            showToast("\u8bf7\u586b\u5199\u4f7f\u7528\u6b21\u6570");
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
            publishTv.setClickable(false);
            showUncancelableProgress("\u6b63\u5728\u53d1\u5e03...");
            // Fills and caches sourceInfo before queueing, so the task sees the values that were
            // just validated.
            fillSourceInfo();
            // Runs 50 ms later through the view's message queue, after this handler has returned;
            // the task is handed this fragment.
            publishTv.postDelayed(new PublishManMadeTask(this), 50);
        }
    }

    @Override
    protected void fillSourceInfo() {
        super.fillSourceInfo();
        sourceInfo.degree = gradeEt.getText().toString().trim();
        sourceInfo.material = materialEt.getText().toString().trim();
        sourceInfo.specTypeLength = lengthEt.getText().toString().trim();
        sourceInfo.specTypeWidth = widthEt.getText().toString().trim();
        sourceInfo.specTypeHeight = heightEt.getText().toString().trim();
        // Both the derived code and the label are stored. restoreFromCache restores only the
        // label, so the code is rebuilt from it on the next fill.
        sourceInfo.packageType = PackageType.codeOf(packageTypeTv.getText().toString());
        sourceInfo.packageTypeStr = packageTypeTv.getText().toString();
        sourceInfo.processMethodStr = processMethodTv.getText().toString();
        sourceInfo.unit = unitEt.getText().toString().trim();
        // Saved whether or not the usage row is visible, so a hidden row still stores whatever
        // text it holds.
        sourceInfo.useTimes = usageCountEt.getText().toString().trim();
        AppCache.saveSourceInfo(sourceInfo);
    }

    @Override
    protected void restoreFromCache() {
        // Base restore first, then each view mirrored from the same sourceInfo field that
        // fillSourceInfo writes; packageType is left out because only its label is shown.
        super.restoreFromCache();
        lengthEt.setText(sourceInfo.specTypeLength);
        widthEt.setText(sourceInfo.specTypeWidth);
        heightEt.setText(sourceInfo.specTypeHeight);
        gradeEt.setText(sourceInfo.degree);
        materialEt.setText(sourceInfo.material);
        packageTypeTv.setText(sourceInfo.packageTypeStr);
        processMethodTv.setText(sourceInfo.processMethodStr);
        unitEt.setText(sourceInfo.unit);
        usageCountEt.setText(sourceInfo.useTimes);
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
        // The base handles shared views first; this switch adds the processing and packing option
        // sheets, each fed from a string-array resource.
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
        return inflater.inflate(R.layout.fragment_publish_source_manmade, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the processing row follows whatever sourceInfo.catId holds at
        // that moment.
        toggleHandlingLayout();
    }

    @Override
    protected void initViews(View root) {
        // Base views are bound first. Every field here must be set before initEvents, initData or
        // publish dereferences it.
        super.initViews(root);
        lengthEt = (EditText) root.findViewById(R.id.length_et);
        widthEt = (EditText) root.findViewById(R.id.width_et);
        heightEt = (EditText) root.findViewById(R.id.height_et);
        gradeEt = (EditText) root.findViewById(R.id.grade_et);
        materialEt = (EditText) root.findViewById(R.id.material_et);
        usageCountEt = (EditText) root.findViewById(R.id.usage_count_et);

        // Kept as a plain View because only its visibility is read or changed.
        usageCountLayout = root.findViewById(R.id.usage_count_layout);
        unitEt = (EditText) root.findViewById(R.id.measurement_unit);
        processMethodTv = (TextView) root.findViewById(R.id.handling_way_man_made);
        handlingLayout = root.findViewById(R.id.handling_layout);
        packageTypeTv = (TextView) root.findViewById(R.id.packing_way);
    }

}
