/*
 * Builds the purchase-request form in which length, width and thickness are typed in, extending
 * PurchaseEditFragment. initEvents uses pcatId to set the tree-species row and example hints, and
 * uses catId to choose between one width field and a min/max width range with a checkbox. publish
 * checks width and then the other fields, stopping at the first failure with a toast, and only
 * then calls collectInput and the create or update call. collectInput and fillForm are mirror
 * images: the checked box is stored as width "0" and peak "0", and that pair restores the checked
 * state.
 */
package com.lantatia.emulian.fragment.publish;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.PurchaseDetailInfo;
import com.lantatia.emulian.constant.StatusCodes;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.utils.DecimalInputFilter;
import com.lantatia.emulian.utils.MoneyUtils;
import com.lantatia.emulian.view.NonZeroEditText;

/**
 * 发布/编辑求购（长、宽、厚手动填写）
 */
public class PublishPurchaseTmlFragment extends PurchaseEditFragment {
    private View woodLayout, usageCountLayout;
    /**
     * Single width field, used when catId is not 183003.
     */
    private LinearLayout defaultWidthLayout;
    /**
     * Min/max width range with the checkbox, shown only for catId 183003.
     */
    private LinearLayout plankWidthLayout;
    private EditText widthEt, heightEt, usageCountEt;
    /**
     * Range ends are read as trimmed strings and compared as amounts, not as numbers the field has
     * parsed.
     */
    private NonZeroEditText widthMinEt, widthMaxEt;
    private CheckBox widthCb;
    private TextView lengthHintTv, widthHintTv, heightHintTv, purchaseNumHintTv;

    public static PublishPurchaseTmlFragment newInstance(PurchaseDetailInfo purchaseDetailInfo, boolean edit) {
        PublishPurchaseTmlFragment f = new PublishPurchaseTmlFragment();
        Bundle args = new Bundle();
        if (purchaseDetailInfo != null) {
            args.putParcelable("purchase_cache_info", purchaseDetailInfo);
        }
        args.putBoolean("purchase_edit", edit);
        f.setArguments(args);
        return f;
    }

    @Override
    protected void publish() {
        //校验宽度
        String widthMinStr = widthMinEt.getText().toString().trim();
        String widthMaxStr = widthMaxEt.getText().toString().trim();
        // The range check applies only while the range row is visible and the box is unchecked; a
        // checked box needs no width at all.
        if (plankWidthLayout.getVisibility() == View.VISIBLE && !widthCb.isChecked()) {
            if (widthMinStr.isEmpty() && widthMaxStr.isEmpty()) {
                showToast("请填写具体宽度");
                return;
            } else {
                // One end alone is accepted; with both, a compare result of 1 (for example min
                // "120", max "90") blocks publishing.
                if (!widthMinStr.isEmpty() && !widthMaxStr.isEmpty() && MoneyUtils.compareAmounts(widthMinStr, widthMaxStr) == 1) {
                    showToast("最小宽度不能大于最大宽度");
                    return;
                }
            }
        }
        //校验其它
        if (purchaseDetail.pcatId == StatusCodes.CAT_ID_TIMBER && woodText.getText().toString().isEmpty()) {
            // Species is required only for timber, the one parent category for which initEvents
            // shows woodLayout.
            showToast("请选择求购树种");
        } else if (lengthText.getText().toString().trim().isEmpty()) {
            showToast("请填写具体长度");
        } else if (defaultWidthLayout.getVisibility() == View.VISIBLE && widthEt.getText().toString().trim().isEmpty()) {
            // Only enforced for the single-field layout; the range layout was checked above.
            showToast("请填写具体宽度");
        } else if (heightEt.getText().toString().trim().isEmpty()) {
            showToast("请填写具体厚度");
        } else if (unitText.getText().toString().trim().isEmpty()) {
            showToast("请选择单位");
        } else if (purchaseNumEt.getText().toString().trim().isEmpty()) {
            showToast("请根据单位填写求购数量");
        } else if (deliveryPointText.getText().toString().trim().isEmpty()) {
            showToast("请选择具体交货地");
        } else if (!priceMinEt.getText().toString().trim().isEmpty() && !priceMaxEt.getText().toString().trim().isEmpty()
                && MoneyUtils.compareAmounts(priceMaxEt.getText().toString().trim(), priceMinEt.getText().toString().trim()) == -1) {
            // Both prices must be present for the order check; a compare result of -1 for max
            // against min means max is below min.
            showToast("最低价不能大于最高价");
        } else {
            // Values are copied into purchaseDetail first so that create and update both send what
            // is on screen.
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
        // Length is stored as typed, trimmed, with no unit suffix.
        purchaseDetail.specTypeLength = lengthText.getText().toString().trim();
        if (purchaseDetail.catId ==  183003) {
            // A checked box is encoded as the pair "0"/"0", which fillForm treats as the checked
            // state.
            if (widthCb.isChecked()) {
                purchaseDetail.specTypeWidth = "0";
                purchaseDetail.specTypeWidthPeak = "0";
            } else {
                purchaseDetail.specTypeWidth = widthMinEt.getText().toString().trim();
                purchaseDetail.specTypeWidthPeak = widthMaxEt.getText().toString().trim();
            }
        } else {
            // Only specTypeWidth is written here; specTypeWidthPeak keeps whatever value it
            // already had.
            purchaseDetail.specTypeWidth = widthEt.getText().toString().trim();
        }
        purchaseDetail.specTypeHeight = heightEt.getText().toString().trim();
        // Read even when usageCountLayout is hidden, in which case it carries whatever the field
        // holds, usually empty.
        purchaseDetail.useTimes = usageCountEt.getText().toString().trim();

        // Only new requests are cached; edits leave the publish cache untouched.
        if (!editMode) AppCache.setPublishPurchaseCache(purchaseDetail);
    }

    @Override
    protected void fillForm() {
        super.fillForm();

        woodText.setText(purchaseDetail.mcatName);
        lengthText.setText(purchaseDetail.specTypeLength);
        if (purchaseDetail.catId ==  183003) {
            // Only both widths equal to "0" count as the checked box; a single "0" is shown as a
            // normal range value.
            if (("0").equals(purchaseDetail.specTypeWidth) && "0".equals(purchaseDetail.specTypeWidthPeak)) {
                widthCb.setChecked(true);
                // Disabling and clearing here, not just checking the box, gives the right state
                // whether or not the listener from initEvents is attached yet.
                widthMinEt.setEnabled(false);
                widthMaxEt.setEnabled(false);
                widthMinEt.setText(null);
                widthMaxEt.setText(null);
            } else {
                widthMinEt.setText(purchaseDetail.specTypeWidth);
                widthMaxEt.setText(purchaseDetail.specTypeWidthPeak);
            }
        } else {
            // Non-range categories show only the lower width; the peak is not displayed.
            widthEt.setText(purchaseDetail.specTypeWidth);
        }
        heightEt.setText(purchaseDetail.specTypeHeight);
        usageCountEt.setText(purchaseDetail.useTimes);
    }

    @Override
    protected void initView(View v) {
        super.initView(v);

        woodLayout = v.findViewById(R.id.wood_layout);
        woodText = v.findViewById(R.id.wood_tv);
        widthEt = v.findViewById(R.id.width_et);
        heightEt = v.findViewById(R.id.height_et);
        usageCountEt = v.findViewById(R.id.usage_count_et);
        usageCountLayout = v.findViewById(R.id.usage_count_layout);

        defaultWidthLayout = v.findViewById(R.id.default_w_layout);
        plankWidthLayout = v.findViewById(R.id.plank_w_layout);
        widthMinEt = v.findViewById(R.id.width_min_et);
        widthMaxEt = v.findViewById(R.id.width_max_et);
        widthCb = v.findViewById(R.id.width_cb);

        lengthHintTv = v.findViewById(R.id.length_hint_tv);
        widthHintTv = v.findViewById(R.id.width_hint_tv);
        heightHintTv = v.findViewById(R.id.height_hint_tv);
        purchaseNumHintTv = v.findViewById(R.id.purchase_num_hint_tv);
    }

    @Override
    protected void initEvents() {
        super.initEvents();

        // The species row appears only for timber, matching the species check in publish.
        if(purchaseDetail.pcatId != StatusCodes.CAT_ID_TIMBER) {
            woodLayout.setVisibility(View.GONE);
        } else {
            woodLayout.setVisibility(View.VISIBLE);
        }

        if (editMode) woodText.setEnabled(false); //修改模式不填写树种

        // Each parent category passes its own sample numbers into the shared hint format strings;
        // other pcatId values leave the hints as laid out.
        switch (purchaseDetail.pcatId) {
            case StatusCodes.CAT_ID_TIMBER:
                lengthHintTv.setText(getString(R.string.purchase_length_hint, "4"));
                widthHintTv.setText(getString(R.string.purchase_width_hint, "38"));
                heightHintTv.setText(getString(R.string.purchase_height_hint, "68"));
                purchaseNumHintTv.setText(getString(R.string.purchase_timber_unit));
                break;
            case StatusCodes.CAT_ID_MANMADE:
                lengthHintTv.setText(getString(R.string.purchase_length_hint, "3"));
                widthHintTv.setText(getString(R.string.purchase_width_hint, "915"));
                heightHintTv.setText(getString(R.string.purchase_height_hint, "13"));
                purchaseNumHintTv.setText(getString(R.string.purchase_manmade_unit));
                break;
            case StatusCodes.CAT_ID_LANDSCAPE:
                lengthHintTv.setText(getString(R.string.purchase_length_hint, "4"));
                widthHintTv.setText(getString(R.string.purchase_width_hint, "90"));
                heightHintTv.setText(getString(R.string.purchase_height_hint, "10"));
                purchaseNumHintTv.setText(getString(R.string.purchase_landscape_unit));
                break;
        }

        // catId sets the width layout and extra fields; values other than the cases below keep the
        // layout defaults.
        switch (purchaseDetail.catId) {
            case 183003: //宽度按范围填写，可勾选不限宽度
                defaultWidthLayout.setVisibility(View.GONE);
                plankWidthLayout.setVisibility(View.VISIBLE);
                // Checking the box disables and clears both range fields; unchecking only
                // re-enables them, so earlier input is not restored.
                widthCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            widthMinEt.setEnabled(false);
                            widthMaxEt.setEnabled(false);
                            widthMinEt.setText(null);
                            widthMaxEt.setText(null);
                        } else {
                            widthMinEt.setEnabled(true);
                            widthMaxEt.setEnabled(true);
                        }
                    }
                });
                break;
            // These three categories also ask for a usage count, which collectInput stores as
            // useTimes.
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

        woodText.setOnClickListener(this);
        // setFilters replaces any filters already on the length field with this single
        // DecimalInputFilter built from 999.999 and 3.
        lengthText.setFilters(new InputFilter[]{new DecimalInputFilter(999.999, 3)});
    }

    @Override
    public void onClick(View v) {
        // Adds nothing of its own; every click, including the species row, is left to the base
        // class.
        super.onClick(v);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation only; views are bound afterwards in initView.
        return inflater.inflate(R.layout.fragment_publish_purchase_tml, container, false);
    }
}
