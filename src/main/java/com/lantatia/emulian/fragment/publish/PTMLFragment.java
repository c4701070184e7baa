/*
 * Publish form for a purchase request whose size is typed in as length, width and thickness. The
 * parent category (pcatId) decides whether the wood species row shows, which example values the
 * hints carry, and whether species is required. The category (catId) decides whether width is one
 * field or a min/max pair with an "unlimited" checkbox, and whether the usage-count row shows.
 * publish validates, collectInput copies the fields into purchaseInfo and saves a draft in create
 * mode, and fillForm restores them. The "0"/"0" width pair links collectInput and fillForm.
 */
package com.lantatia.emulian.fragment.publish;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.PurchaseDetailInfo;
import com.lantatia.emulian.constant.StatusCodes;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.utils.DecimalInputFilter;
import com.lantatia.emulian.utils.MoneyUtils;
import com.lantatia.emulian.view.NonZeroEditText;

/**
 * TML求购发布页
 */
public class PTMLFragment extends BasePurchaseFragment {
    private View woodLayout;
    private EditText widthEdit;
    private EditText heightEdit;
    private EditText usageCountEdit;
    private View usageCountLayout;

    private LinearLayout defaultWidthLayout;
    private LinearLayout plankWidthLayout;
    /**
     * widthMinEdit, widthMaxEdit and widthCheckBox replace widthEdit only for category 183003.
     * When the box is checked, width is treated as unlimited.
     */
    NonZeroEditText widthMinEdit;
    NonZeroEditText widthMaxEdit;
    private CheckBox widthCheckBox;

    private TextView lengthHintText;
    private TextView widthHintText;
    private TextView heightHintText;
    private TextView purchaseNumHintText;

    /**
     * The edit flag is always stored, while the purchase parcel is added only when info is
     * non-null.
     */
    public static PTMLFragment newInstance(PurchaseDetailInfo info, boolean editMode) {
        PTMLFragment fragment = new PTMLFragment();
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

        // The species row appears only for the timber parent category, matching publish, which
        // requires a species only for timber.
        if (purchaseInfo.pcatId != StatusCodes.CAT_ID_TIMBER) {
            woodLayout.setVisibility(View.GONE);
        } else {
            woodLayout.setVisibility(View.VISIBLE);
        }

        // 编辑模式下不能编辑树种
        if (editMode) {
            extraView.setEnabled(false);
        }

        // Each parent category passes its own example numbers into the same three hint strings and
        // picks its own unit string. A pcatId other than these three leaves the hints as the
        // layout set them.
        switch (purchaseInfo.pcatId) {
            case StatusCodes.CAT_ID_TIMBER:
                lengthHintText.setText(getString(R.string.purchase_length_hint, "4"));
                widthHintText.setText(getString(R.string.purchase_width_hint, "38"));
                heightHintText.setText(getString(R.string.purchase_height_hint, "68"));
                purchaseNumHintText.setText(getString(R.string.purchase_timber_unit));
                break;
            case StatusCodes.CAT_ID_MANMADE:
                lengthHintText.setText(getString(R.string.purchase_length_hint, "3"));
                widthHintText.setText(getString(R.string.purchase_width_hint, "915"));
                heightHintText.setText(getString(R.string.purchase_height_hint, "13"));
                purchaseNumHintText.setText(getString(R.string.purchase_manmade_unit));
                break;
            case StatusCodes.CAT_ID_LANDSCAPE:
                lengthHintText.setText(getString(R.string.purchase_length_hint, "4"));
                widthHintText.setText(getString(R.string.purchase_width_hint, "90"));
                heightHintText.setText(getString(R.string.purchase_height_hint, "10"));
                purchaseNumHintText.setText(getString(R.string.purchase_landscape_unit));
                break;
        }

        // Category 183003 swaps the single width field for the min/max pair and attaches the
        // checkbox listener. Ids 188002, 188003 and 188010 reveal the usage-count row. Every other
        // id keeps the default layout.
        switch (purchaseInfo.catId) {
            case 183003:
                defaultWidthLayout.setVisibility(View.GONE);
                plankWidthLayout.setVisibility(View.VISIBLE);
                widthCheckBox.setOnCheckedChangeListener(new WidthCheckedListener(this));
                break;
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

        extraView.setOnClickListener(this);
        // setFilters replaces any filters already on lengthView with this single
        // DecimalInputFilter.
        lengthView.setFilters(new InputFilter[] {new DecimalInputFilter(999.999, 3)});
    }

    @Override
    protected void publish() {
        String widthMin = widthMinEdit.getText().toString().trim();     // 宽度最小值
        String widthMax = widthMaxEdit.getText().toString().trim();     // 宽度最大值

        // The min/max width rules apply only while the plank layout shows and "unlimited" is
        // unchecked. At least one bound must be filled. When both are, the pair is rejected if
        // MoneyUtils.compare(min, max) returns 1, for example min 300 and max 200.
        if (plankWidthLayout.getVisibility() == View.VISIBLE && !widthCheckBox.isChecked()) {
            if (widthMin.isEmpty() && widthMax.isEmpty()) {
                showToast("请填写具体宽度");
                return;
            }
            if (!widthMin.isEmpty() && !widthMax.isEmpty()) {
                if (MoneyUtils.compare(widthMin, widthMax) == 1) {
                    showToast("最小宽度不能大于最大宽度");
                    return;
                }
            }
        }

        // Species is required only for the timber parent, the one case where its row is visible.
        if (purchaseInfo.pcatId == StatusCodes.CAT_ID_TIMBER && extraView.getText().toString().isEmpty()) {
            showToast("请选择求购树种");
            return;
        }

        if (lengthView.getText().toString().trim().isEmpty()) {
            showToast("请填写具体长度");
            return;
        }

        // The single width field is required only while its layout shows, so category 183003
        // relies on the plank checks above instead.
        if (defaultWidthLayout.getVisibility() == View.VISIBLE) {
            if (widthEdit.getText().toString().trim().isEmpty()) {
                showToast("请填写具体宽度");
                return;
            }
        }

        if (heightEdit.getText().toString().trim().isEmpty()) {
            showToast("请填写具体厚度");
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
        // As in the other checks, a blank price end skips the comparison. Only compare(max, min)
        // returning -1 blocks publishing.
        if (!priceMinEt.getText().toString().trim().isEmpty() && !priceMaxEt.getText().toString().trim().isEmpty()) {
            if (MoneyUtils.compare(priceMaxEt.getText().toString().trim(), priceMinEt.getText().toString().trim()) == -1) {
                showToast("最低价不能大于最高价");
                return;
            }
        }

        // collectInput runs only after every check passes, so a failed check leaves purchaseInfo
        // and the saved draft untouched.
        collectInput();

        if (!editMode) {
            // 发布求购信息
            publishPurchase();
        } else {
            confirmUpdate();
        }
    }

    @Override
    protected void collectInput() {
        super.collectInput();

        purchaseInfo.specTypeLength = lengthView.getText().toString().trim();
        // For category 183003, a checked "unlimited" box is stored as "0" for both width and width
        // peak. fillForm reads that same pair to restore the checked state, so these two methods
        // must change together.
        if (purchaseInfo.catId == 183003) {
            if (widthCheckBox.isChecked()) {        // 宽面不限
                purchaseInfo.specTypeWidth = "0";
                purchaseInfo.specTypeWidthPeak = "0";
            } else {
                purchaseInfo.specTypeWidth = widthMinEdit.getText().toString().trim();
                purchaseInfo.specTypeWidthPeak = widthMaxEdit.getText().toString().trim();
            }
        } else {
            // For other categories only specTypeWidth is set here, and specTypeWidthPeak keeps its
            // earlier value.
            purchaseInfo.specTypeWidth = widthEdit.getText().toString().trim();
        }

        purchaseInfo.specTypeHeight = heightEdit.getText().toString().trim();
        // useTimes is read even when the usage-count row is hidden, in which case it holds
        // whatever the field contains, usually an empty string.
        purchaseInfo.useTimes = usageCountEdit.getText().toString().trim();

        // 缓存求购信息
        if (!editMode) {
            AppCache.savePurchaseCache(purchaseInfo);
        }
    }

    @Override
    protected void fillForm() {
        super.fillForm();

        extraView.setText(purchaseInfo.mcatName);

        lengthView.setText(purchaseInfo.specTypeLength);
        if (purchaseInfo.catId == 183003) {
            // Both values "0" means width was saved as unlimited. The box is checked, and the
            // min/max fields are disabled and cleared so nothing typed there is collected.
            if ("0".equals(purchaseInfo.specTypeWidth) && "0".equals(purchaseInfo.specTypeWidthPeak)) {
                widthCheckBox.setChecked(true);
                widthMinEdit.setEnabled(false);
                widthMaxEdit.setEnabled(false);
                widthMinEdit.setText(null);
                widthMaxEdit.setText(null);
            } else {
                // Any other pair, including one "0" with a real value, is shown as typed values
                // with the box left unchecked.
                widthMinEdit.setText(purchaseInfo.specTypeWidth);
                widthMaxEdit.setText(purchaseInfo.specTypeWidthPeak);
            }
        } else {
            widthEdit.setText(purchaseInfo.specTypeWidth);
        }

        heightEdit.setText(purchaseInfo.specTypeHeight);
        usageCountEdit.setText(purchaseInfo.useTimes);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_publish_purchase_tml, container, false);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        woodLayout = view.findViewById(R.id.wood_layout);
        extraView = (TextView)view.findViewById(R.id.wood_tv);

        widthEdit = (EditText)view.findViewById(R.id.width_et);
        heightEdit = (EditText)view.findViewById(R.id.height_et);
        usageCountEdit = (EditText)view.findViewById(R.id.usage_count_et);
        usageCountLayout = view.findViewById(R.id.usage_count_layout);

        defaultWidthLayout = (LinearLayout)view.findViewById(R.id.default_w_layout);
        plankWidthLayout = (LinearLayout)view.findViewById(R.id.plank_w_layout);
        widthMinEdit = (NonZeroEditText)view.findViewById(R.id.width_min_et);
        widthMaxEdit = (NonZeroEditText)view.findViewById(R.id.width_max_et);
        widthCheckBox = (CheckBox)view.findViewById(R.id.width_cb);

        lengthHintText = (TextView)view.findViewById(R.id.length_hint_tv);
        widthHintText = (TextView)view.findViewById(R.id.width_hint_tv);
        heightHintText = (TextView)view.findViewById(R.id.height_hint_tv);
        purchaseNumHintText = (TextView)view.findViewById(R.id.purchase_num_hint_tv);
    }
}
