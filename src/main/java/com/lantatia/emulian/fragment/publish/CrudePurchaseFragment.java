/*
 * Adds the log-specific fields (length plus floor and peak diameter) to the shared purchase form.
 * Its overrides call the base version first and then handle these three fields: binding and hint
 * text, input filters, refilling from a saved detail, and copying into purchaseDetail. publish()
 * checks these fields alongside the base fields in a fixed order. If every check passes, the input
 * is copied out and either submitted as a new purchase or, in edit mode, sent through the update
 * confirmation.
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
import com.lantatia.emulian.bean.PurchaseDetailInfo;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.utils.DecimalInputFilter;
import com.lantatia.emulian.utils.MoneyUtils;

/**
 * 发布原木求购Fragment
 */
public class CrudePurchaseFragment extends PurchaseEditFragment {
    private EditText floorDiameterEt;
    private EditText peakDiameterEt;

    /**
     * The detail is stored only when non-null. Without it, the base initEvents reads null from the
     * arguments and skips fillForm, so the form starts empty.
     */
    public static CrudePurchaseFragment newInstance(PurchaseDetailInfo purchaseDetail, boolean editMode) {
        CrudePurchaseFragment fragment = new CrudePurchaseFragment();
        Bundle args = new Bundle();
        if (purchaseDetail != null) {
            args.putParcelable(PurchaseEditFragment.EXTRA_CACHE_INFO, purchaseDetail);
        }
        args.putBoolean(PurchaseEditFragment.EXTRA_EDIT, editMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_publish_purchase_crude, container, false);
    }

    @Override
    protected void publish() {
        // The checks run top to bottom, and only the first failing one shows a toast. Nothing is
        // collected or sent until every check passes.
        if (lengthText.getText().toString().trim().isEmpty()) {
            showToast("请填写具体长度");
        } else if (floorDiameterEt.getText().toString().trim().isEmpty() && peakDiameterEt.getText().toString().trim().isEmpty()) {
            showToast("请填写径级");
        } else if (!floorDiameterEt.getText().toString().trim().isEmpty() && !peakDiameterEt.getText().toString().trim().isEmpty()
                && MoneyUtils.compareAmounts(peakDiameterEt.getText().toString().trim(), floorDiameterEt.getText().toString().trim()) == -1) {
            showToast("最短径级不能大于最长径级");
        } else if (unitText.getText().toString().trim().isEmpty()) {
            showToast("请选择单位");
        } else if (purchaseNumEt.getText().toString().trim().isEmpty()) {
            showToast("请根据单位填写求购数量");
        } else if (deliveryPointText.getText().toString().trim().isEmpty()) {
            showToast("请选择具体交货地");
        } else if (!priceMinEt.getText().toString().trim().isEmpty() && !priceMaxEt.getText().toString().trim().isEmpty()
                && MoneyUtils.compareAmounts(priceMaxEt.getText().toString().trim(), priceMinEt.getText().toString().trim()) == -1) {
            showToast("最低价不能大于最高价");
        } else {
            // This must run before createPurchase or confirmUpdate, because both send
            // purchaseDetail, and it holds only what was copied into it.
            collectInput();
            if (!editMode) {
                createPurchase();
            } else {
                confirmUpdate();
            }
        }
    }

    @Override
    protected void collectInput() {
        super.collectInput();

        purchaseDetail.specTypeLength = lengthText.getText().toString().trim();
        purchaseDetail.floorDiameter = floorDiameterEt.getText().toString().trim();
        purchaseDetail.peakDiameter = peakDiameterEt.getText().toString().trim();

        // Only a new purchase is saved to the publish cache. In edit mode the edited detail stays
        // in memory only. confirmExit's save path also comes through here.
        if (!editMode) {
            AppCache.setPublishPurchaseCache(purchaseDetail);
        }
    }

    @Override
    protected void fillForm() {
        super.fillForm();
        lengthText.setText(purchaseDetail.specTypeLength);
        floorDiameterEt.setText(purchaseDetail.floorDiameter);
        peakDiameterEt.setText(purchaseDetail.peakDiameter);
    }

    @Override
    protected void initView(View rootView) {
        // The base views are bound first, so lengthText and the other shared fields exist before
        // this class uses them.
        super.initView(rootView);
        floorDiameterEt = rootView.findViewById(R.id.diameter_min_et);
        peakDiameterEt = rootView.findViewById(R.id.diameter_max_et);

        TextView purchaseNumHintTv = rootView.findViewById(R.id.purchase_num_hint_tv);
        TextView lengthHintTv = rootView.findViewById(R.id.length_hint_tv);

        purchaseNumHintTv.setText(getString(R.string.purchase_crude_unit));
        // The length hint text is built from the string resource with "4" as its argument.
        lengthHintTv.setText(getString(R.string.purchase_length_hint, "4"));
    }

    @Override
    protected void initEvents() {
        super.initEvents();
    }

    @Override
    protected void loadData() {
        // The base loadData sets filters on quantity and prices only, so setting lengthText's
        // filters here does not conflict with it.
        super.loadData();

        // setFilters replaces the whole filter array, so each of these fields ends up with only
        // its DecimalInputFilter.
        lengthText.setFilters(new InputFilter[]{new DecimalInputFilter(999.999, 3)});
        floorDiameterEt.setFilters(new InputFilter[]{new DecimalInputFilter(9999.99, 2)});
        peakDiameterEt.setFilters(new InputFilter[]{new DecimalInputFilter(9999.99, 2)});
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
