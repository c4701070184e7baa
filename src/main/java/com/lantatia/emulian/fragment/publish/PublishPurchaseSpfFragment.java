/*
 * Builds the purchase-request form whose length and width are chosen from fixed lists, extending
 * PurchaseEditFragment and filling in its hooks. initView binds the layout-specific views,
 * initEvents picks a width widget from purchaseDetail.catId, loadData wires clicks, and onClick
 * opens list pickers that write into the text views. publish checks the fields in order and stops
 * at the first failure with a toast; once all pass, collectInput copies the form into
 * purchaseDetail before the create or update call. fillForm goes the other way, showing stored
 * values with unit suffixes.
 */
package com.lantatia.emulian.fragment.publish;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.PurchaseDetailInfo;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.utils.MoneyUtils;

import java.util.Arrays;

/**
 * 发布/编辑求购（长度、宽度从列表中选择）
 */
public class PublishPurchaseSpfFragment extends PurchaseEditFragment {
    /**
     * Target of the width picker; its text is only checked and filled when widthLayoutChoice is in
     * use.
     */
    private TextView widthText;
    /**
     * Two alternative width rows: initEvents shows widthLayout for catId 183005 and
     * widthLayoutChoice for 183006, and later steps test which one is visible.
     */
    private View widthLayout, widthLayoutChoice;

    public static PublishPurchaseSpfFragment newInstance(PurchaseDetailInfo purchaseDetailInfo, boolean edit) {
        PublishPurchaseSpfFragment f = new PublishPurchaseSpfFragment();
        Bundle args = new Bundle();
        // A null detail leaves the key out of the arguments entirely instead of storing a null
        // entry.
        if (purchaseDetailInfo != null) {
            args.putParcelable("purchase_cache_info", purchaseDetailInfo);
        }
        args.putBoolean("purchase_edit", edit);
        f.setArguments(args);
        return f;
    }

    @Override
    protected void publish() {
        if (woodText.getText().toString().isEmpty()) {
            showToast("请选择求购树种");
        } else if (lengthText.getText().toString().trim().isEmpty()) {
            showToast("请选择具体长度");
        } else if (widthLayoutChoice.getVisibility() == View.VISIBLE && widthText.getText().toString().trim().isEmpty()) {
            showToast("请选择宽度");
        } else if (unitText.getText().toString().trim().isEmpty()) {
            showToast("请选择单位");
        } else if (purchaseNumEt.getText().toString().trim().isEmpty()) {
            showToast("请根据单位填写求购数量");
        } else if (deliveryPointText.getText().toString().trim().isEmpty()) {
            showToast("请选择具体交货地");
        } else if (!priceMinEt.getText().toString().trim().isEmpty() && !priceMaxEt.getText().toString().trim().isEmpty()
                && MoneyUtils.compareAmounts(priceMaxEt.getText().toString().trim(), priceMinEt.getText().toString().trim()) == -1) {
            // Reached only when both prices are filled and comparing max against min returns -1,
            // meaning max is below min.
            showToast("最低价不能大于最高价");
        } else {
            // purchaseDetail must hold the form values before either the create or the update call
            // runs.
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
        // Visibility stands in for catId here: the fixed width row means width "4" is written,
        // otherwise the base class value is kept.
        if (widthLayout.getVisibility() == View.VISIBLE) {
            purchaseDetail.specTypeWidth = "4";
        }
        // Height is set to "2" for every catId in this form.
        purchaseDetail.specTypeHeight = "2";

        // Only new requests go into the publish cache; editing an existing one leaves the cache as
        // it is.
        if (!editMode) AppCache.setPublishPurchaseCache(purchaseDetail);
    }

    @Override
    protected void fillForm() {
        super.fillForm();

        woodText.setText(purchaseDetail.mcatName);
        // The stored length is shown with the feet unit string appended, for example "8" becomes
        // "8" followed by R.string.feet.
        if (purchaseDetail.specTypeLength != null)
            lengthText.setText(purchaseDetail.specTypeLength + getString(R.string.feet));
        // Width is only shown for catId 183006, the case whose picker row is visible.
        if (purchaseDetail.catId == 183006 && purchaseDetail.specTypeWidth != null)
            widthText.setText(purchaseDetail.specTypeWidth + getString(R.string.inch));
    }

    @Override
    protected void initView(View v) {
        super.initView(v);

        woodText = v.findViewById(R.id.wood_tv);
        widthText = v.findViewById(R.id.width_tv);
        widthLayout = v.findViewById(R.id.width_layout);
        widthLayoutChoice = v.findViewById(R.id.width_layout_choice);

        TextView hintTv = v.findViewById(R.id.purchase_num_hint_tv);
        hintTv.setText(getString(R.string.purchase_amount_hint, "立方米"));
    }

    @Override
    protected void initEvents() {
        super.initEvents();

        // Reads purchaseDetail, so it must be set before this runs; any other catId leaves both
        // rows as the layout defines them.
        if (purchaseDetail.catId == 183005) {
            widthLayout.setVisibility(View.VISIBLE);
            widthLayoutChoice.setVisibility(View.GONE);
        } else if (purchaseDetail.catId == 183006) {
            widthLayout.setVisibility(View.GONE);
            widthLayoutChoice.setVisibility(View.VISIBLE);
        }

        if (editMode) woodText.setEnabled(false); //修改模式不填写树种
    }

    @Override
    protected void loadData() {
        super.loadData();

        // Routes all three clicks to onClick, which handles length and width itself and passes
        // every click to the base class first.
        woodText.setOnClickListener(this);
        lengthText.setOnClickListener(this);
        widthText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each picker gets its options from a string array resource and writes the choice into the
        // given TextView.
        switch (v.getId()) {
            case R.id.length_et:
                showPicker("请选择具体长度", lengthText, Arrays.asList(getResources().getStringArray(R.array.length_spf)));
                break;
            case R.id.width_tv:
                showPicker("请选择具体宽度", widthText, Arrays.asList(getResources().getStringArray(R.array.width_spf)));
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation only; views are looked up later in initView.
        return inflater.inflate(R.layout.fragment_publish_purchase_spf, container, false);
    }
}
