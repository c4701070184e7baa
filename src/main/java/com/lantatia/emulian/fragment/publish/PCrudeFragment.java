/*
 * Purchase-request form for crude wood, adding a length and a diameter range to the fields of
 * BasePurchaseFragment. publish checks the inputs in a fixed order and shows only the first
 * problem as a toast. When every check passes, collectInput copies the form into purchaseInfo and
 * the request is either published or, in edit mode, sent through an update confirmation. fillForm
 * writes purchaseInfo back into the fields.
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
import com.lantatia.emulian.bean.PurchaseDetailInfo;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.utils.DecimalInputFilter;
import com.lantatia.emulian.utils.NumberUtils;

public class PCrudeFragment extends BasePurchaseFragment {
    private EditText floorDiameterEt;

    private EditText peakDiameterEt;

    /**
     * A null draft leaves its key unset, while the edit flag is always stored.
     */
    public static PCrudeFragment newInstance(PurchaseDetailInfo cacheInfo, boolean isEdit) {
        PCrudeFragment fragment = new PCrudeFragment();
        Bundle args = new Bundle();
        if (cacheInfo != null)
            args.putParcelable("purchase_cache_info", cacheInfo);
        args.putBoolean("purchase_edit", isEdit);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initEvents() {
        super.initEvents();
    }

    @Override
    protected void initData() {
        super.initData();
        // These filters replace any filters set on the three fields in the layout.
        lengthView.setFilters(new InputFilter[]{new DecimalInputFilter(999.999, 3)});
        floorDiameterEt.setFilters(new InputFilter[]{new DecimalInputFilter(9999.99, 2)});
        peakDiameterEt.setFilters(new InputFilter[]{new DecimalInputFilter(9999.99, 2)});
    }

    @Override
    protected void publish() {
        if (lengthView.getText().toString().trim().isEmpty()) {
            showToast("请填写具体长度");
        } else if (floorDiameterEt.getText().toString().trim().isEmpty() && peakDiameterEt.getText().toString().trim().isEmpty()) {
            showToast("请填写径级");
        } else if (!floorDiameterEt.getText().toString().trim().isEmpty() && !peakDiameterEt.getText().toString().trim().isEmpty() && NumberUtils.compare(peakDiameterEt.getText().toString().trim(), floorDiameterEt.getText().toString().trim()) == -1) {
            showToast("最短径级不能大于最长径级");
        } else if (unitView.getText().toString().trim().isEmpty()) {
            showToast("请选择单位");
        } else if (purchaseNumEt.getText().toString().trim().isEmpty()) {
            showToast("请根据单位填写求购数量");
        } else if (deliveryPointView.getText().toString().trim().isEmpty()) {
            showToast("请选择具体交货地");
        } else if (!priceMinEt.getText().toString().trim().isEmpty() && !priceMaxEt.getText().toString().trim().isEmpty() && NumberUtils.compare(priceMaxEt.getText().toString().trim(), priceMinEt.getText().toString().trim()) == -1) {
            showToast("最低价不能大于最高价");
        } else {
            collectInput();
            // editMode chooses between creating a new request and confirming an update.
            if (!editMode) {
                publishPurchase();
            } else {
                confirmUpdate();
            }
        }
    }

    @Override
    protected void collectInput() {
        super.collectInput();
        purchaseInfo.specTypeLength = lengthView.getText().toString().trim();
        purchaseInfo.floorDiameter = floorDiameterEt.getText().toString().trim();
        purchaseInfo.peakDiameter = peakDiameterEt.getText().toString().trim();
        // In publish mode every collected form is cached as a draft even before it is sent; in
        // edit mode nothing is cached.
        if (!editMode)
            AppCache.setPublishPurchaseCache(purchaseInfo);
    }

    @Override
    protected void fillForm() {
        super.fillForm();
        lengthView.setText(purchaseInfo.specTypeLength);
        floorDiameterEt.setText(purchaseInfo.floorDiameter);
        peakDiameterEt.setText(purchaseInfo.peakDiameter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout must contain the diameter and hint ids that initViews looks up.
        return inflater.inflate(R.layout.fragment_publish_purchase_crude, container, false);
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);

        floorDiameterEt = (EditText) rootView.findViewById(R.id.diameter_min_et);
        peakDiameterEt = (EditText) rootView.findViewById(R.id.diameter_max_et);

        TextView purchaseNumHintTv = (TextView) rootView.findViewById(R.id.purchase_num_hint_tv);
        TextView lengthHintTv = (TextView) rootView.findViewById(R.id.length_hint_tv);
        purchaseNumHintTv.setText(getString(R.string.purchase_crude_unit));
        lengthHintTv.setText(getString(R.string.purchase_length_hint, 4 + ""));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

    }
}
