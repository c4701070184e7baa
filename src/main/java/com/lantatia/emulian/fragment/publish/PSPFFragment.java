/*
 * Publish form for an SPF purchase request, built on BasePurchaseFragment. initViews binds the
 * wood, width and hint views, and initEvents picks which width widget to show by category id.
 * publish checks the fields in a fixed order, then collectInput copies them into purchaseInfo, and
 * the request is published or sent as an update depending on editMode. fillForm goes the other
 * way, writing purchaseInfo back into the views with unit suffixes.
 */
package com.lantatia.emulian.fragment.publish;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.PurchaseDetailInfo;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.utils.MoneyUtils;

import java.util.Arrays;

/**
 * SPF求购发布页
 */
public class PSPFFragment extends BasePurchaseFragment {
    /**
     * initEvents makes exactly one of widthLayout and widthChoiceLayout visible for ids 183005 and
     * 183006. For any other id both keep the visibility set in the layout file.
     */
    private TextView widthText;
    private View widthLayout;
    private View widthChoiceLayout;

    /**
     * The edit flag is always stored. info goes under "purchase_cache_info" only when it is
     * non-null, so a fresh request carries no parcel under that key.
     */
    public static PSPFFragment newInstance(PurchaseDetailInfo info, boolean editMode) {
        PSPFFragment fragment = new PSPFFragment();
        Bundle bundle = new Bundle();
        if (info != null) {
            bundle.putParcelable("purchase_cache_info", info);
        }
        bundle.putBoolean("purchase_edit", editMode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initEvents() {
        super.initEvents();

        int catId = purchaseInfo.catId;

        // Category 183005 shows the fixed width layout and 183006 shows the width choice. publish
        // and collectInput later branch on which layout is visible, not on the id.
        if (catId == 183005) {
            widthLayout.setVisibility(View.VISIBLE);
            widthChoiceLayout.setVisibility(View.GONE);
        } else if (catId == 183006) {
            widthLayout.setVisibility(View.GONE);
            widthChoiceLayout.setVisibility(View.VISIBLE);
        }

        // 编辑模式下不能编辑树种
        if (editMode) {
            extraView.setEnabled(false);
        }
    }

    @Override
    protected void initData() {
        super.initData();

        // The switch in onClick has no case for extraView, so its click is handled only by
        // super.onClick.
        extraView.setOnClickListener(this);
        lengthView.setOnClickListener(this);
        widthText.setOnClickListener(this);
    }

    @Override
    protected void publish() {
        if (extraView.getText().toString().isEmpty()) {
            showToast("请选择求购树种");
            return;
        }
        if (lengthView.getText().toString().trim().isEmpty()) {
            showToast("请选择具体长度");
            return;
        }
        // Width is required only while the choice layout is visible, so category 183005, which
        // shows the fixed layout, skips this check.
        if (widthChoiceLayout.getVisibility() == View.VISIBLE && widthText.getText().toString().trim().isEmpty()) {
            showToast("请选择宽度");
            return;
        }
        if (unitView.getText().toString().trim().isEmpty()) {
            showToast("请选择单位");
            return;
        }
        if (purchaseNumEt.getText().toString().trim().isEmpty()) {
            showToast("请根据单位填写求购数量");
            return;
        }
        if (deliveryPointView.getText().toString().trim().isEmpty()) {
            showToast("请选择具体交货地");
            return;
        }
        // The price range is compared only when both ends are filled, and either end may stay
        // blank. It fails only when MoneyUtils.compare(max, min) returns -1.
        if (!priceMinEt.getText().toString().trim().isEmpty() && !priceMaxEt.getText().toString().trim().isEmpty()) {
            if (MoneyUtils.compare(priceMaxEt.getText().toString().trim(), priceMinEt.getText().toString().trim()) == -1) {
                showToast("最低价不能大于最高价");
                return;
            }
        }

        // collectInput must run before either call so the request carries the current form values.
        // In create mode it also saves the draft.
        collectInput();

        if (!editMode) {
            publishPurchase();
        } else {
            confirmUpdate();
        }
    }

    @Override
    protected void collectInput() {
        super.collectInput();

        // While the fixed width layout shows, width is set to the constant "4". Otherwise
        // specTypeWidth keeps whatever super.collectInput or earlier state left in it. Height is
        // set to "2" in every case.
        if (widthLayout.getVisibility() == View.VISIBLE) {
            purchaseInfo.specTypeWidth = "4";
        }
        purchaseInfo.specTypeHeight = "2";

        // 缓存求购信息
        if (!editMode) {
            AppCache.savePurchaseCache(purchaseInfo);
        }
    }

    @Override
    protected void fillForm() {
        super.fillForm();

        extraView.setText(purchaseInfo.mcatName);
        if (purchaseInfo.specTypeLength != null) {
            // The feet string is appended only for display after the stored length.
            lengthView.setText(purchaseInfo.specTypeLength + getString(R.string.feet));
        }
        // Width is written back only for category 183006, the one that shows the width choice.
        if (purchaseInfo.catId == 183006 && purchaseInfo.specTypeWidth != null) {
            widthText.setText(purchaseInfo.specTypeWidth + getString(R.string.inch));
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            // Each picker gets its target TextView and its options from a string array resource:
            // length_spf for length, width_spf for width.
            case R.id.length_et:
                showOptionSheet("请选择具体长度", lengthView,
                        Arrays.asList(getResources().getStringArray(R.array.length_spf)));
                break;
            case R.id.width_tv:
                showOptionSheet("请选择具体宽度", widthText,
                        Arrays.asList(getResources().getStringArray(R.array.width_spf)));
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_publish_purchase_spf, container, false);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        extraView = (TextView)view.findViewById(R.id.wood_tv);
        widthText = (TextView)view.findViewById(R.id.width_tv);
        widthLayout = view.findViewById(R.id.width_layout);
        widthChoiceLayout = view.findViewById(R.id.width_layout_choice);

        TextView hintTv = (TextView) view.findViewById(R.id.purchase_num_hint_tv);
        // The quantity hint takes 立方米 (cubic metres) as its unit argument.
        hintTv.setText(getString(R.string.purchase_amount_hint, "立方米"));
    }
}
