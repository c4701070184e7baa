/*
 * Collects the company or work section of a credit application and copies it into accountInfo on
 * submit. The form follows accountInfo.custType: for C it shows socialIdEdit with company hints,
 * otherwise it hides that field and uses personal hints. isInputValid chooses its messages the
 * same way. Province, city and area come from a tree fetched through XmCreditApi during event
 * setup. Each level opens a bottom sheet over a child list, and a level opens only after the level
 * above has text. updateWorkFields runs at setup and each time the fragment is shown again.
 */
package com.lantatia.emulian.fragment.credit;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.api.XmCreditApi;
import com.lantatia.emulian.bean.xmcredit.CreAccountInfo;
import com.lantatia.emulian.bean.xmcredit.XMAreaInfo;
import com.lantatia.emulian.view.dialog.BottomSheetView;

import java.util.List;

/**
 * 企业
 */

public class ApplyCompanyFragment extends BaseApplyFragment {
    private EditText comNameEdit;
    private EditText socialIdEdit;
    private EditText mobileEdit;
    private TextView provinceText;
    TextView cityText;
    TextView areaText;
    private EditText addressEdit;
    private EditText yearEdit;
    private EditText incomeEdit;

    /**
     * Remembers the custType the fields were last laid out for. It is null at first, so the first
     * updateWorkFields call always applies.
     */
    private String lastCustType;
    /**
     * Area tree from XmCreditApi.fetchCreditList. It stays null until loaded, and the pickers ignore clicks while it
     * is null.
     */
    List<XMAreaInfo> areas;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_credit_apply_company, container, false);
    }

    @Override
    protected void initViews(View view) {
        comNameEdit = (EditText) view.findViewById(R.id.comp_name_et);
        socialIdEdit = (EditText) view.findViewById(R.id.social_id_et);
        mobileEdit = (EditText) view.findViewById(R.id.mobile_et);
        provinceText = (TextView) view.findViewById(R.id.province_tv);
        cityText = (TextView) view.findViewById(R.id.city_tv);
        areaText = (TextView) view.findViewById(R.id.area_tv);
        addressEdit = (EditText) view.findViewById(R.id.address_et);
        yearEdit = (EditText) view.findViewById(R.id.year_et);
        incomeEdit = (EditText) view.findViewById(R.id.incom_et);

        TextView titleTv = (TextView) view.findViewById(R.id.comp_title_tv);
        titleTv.setText(Html.fromHtml(getString(R.string.credit_company_title)));
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        // The area request is sent during event setup; AreaListCallback receives this fragment.
        loadAreas();
    }

    @Override
    protected void initData() {
        super.initData();
        provinceText.setOnClickListener(this);
        cityText.setOnClickListener(this);
        areaText.setOnClickListener(this);

        // Applies the custType layout after the listeners are in place.
        updateWorkFields();
    }

    @Override
    public boolean isInputValid() {
        // Stops at the first missing field with one toast. socialIdEdit is required only when
        // custType is C.
        if (comNameEdit.getText().toString().isEmpty())
            showToast("请填写企业名称");
        else if (accountInfo.custType.equals("C") && socialIdEdit.getText().toString().isEmpty())
            showToast("请填写企业证件号(统一企业信用代码/注册号)");
        else if (mobileEdit.getText().toString().isEmpty())
            showToast("请填写企业手机号码");
        else if (provinceText.getText().toString().isEmpty())
            showToast("请选择企业所在省份");
        else if (cityText.getText().toString().isEmpty())
            showToast("请选择企业所在城市");
        else if (areaText.getText().toString().isEmpty())
            showToast("请选择企业所在地区");
        else if (addressEdit.getText().toString().isEmpty())
            showToast("请填写企业所在详细地址");
        else if (yearEdit.getText().toString().isEmpty()) {
            // The year field holds a founding year for C and working years otherwise, so the
            // message follows custType.
            if (accountInfo.custType.equals("C"))
                showToast("请填写企业创办年份");
            else
                showToast("请填写工作年份");
        } else if (incomeEdit.getText().toString().isEmpty()) {
            if (accountInfo.custType.equals("C"))
                showToast("请填写企业年收入");
            else
                showToast("请填写个人税后年收入");
        } else {
            submit();
            return true;
        }

        return false;
    }

    @Override
    public void submit() {
        accountInfo.mbXMCreditInfoWork.comName = comNameEdit.getText().toString().trim();
        // bizCode is blanked for any custType other than C, so a value typed earlier under C is
        // not sent. Province, city and area are not written by this method.
        accountInfo.bizCode = accountInfo.custType.equals("C") ? socialIdEdit.getText().toString().trim() : "";
        accountInfo.mbXMCreditInfoWork.comPhone = mobileEdit.getText().toString().trim();
        accountInfo.mbXMCreditInfoWork.comLoc = addressEdit.getText().toString().trim();
        accountInfo.mbXMCreditInfoWork.workLife = yearEdit.getText().toString().trim();
        accountInfo.mbXMCreditInfoWork.income = incomeEdit.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.city_tv:
                // Each level requires the one above to have text. This check runs before the null
                // check on areas, so the toast shows even while the tree is loading.
                if (provinceText.getText().toString().isEmpty()) {
                    showToast("请先选择省份");
                    return;
                }

                if (areas == null)
                    return;

                // The city list comes from areas at the Integer index stored as cityText's tag;
                // for example, tag 3 shows areas.get(3).childArea. A missing tag makes the
                // unboxing throw.
                showAreaPicker("请选择城市", cityText, areas.get((Integer) cityText.getTag()).childArea);
                break;

            case R.id.area_tv:
                if (cityText.getText().toString().isEmpty()) {
                    showToast("请先选择城市");
                    return;
                }

                if (areas == null)
                    return;

                // Two tags index the tree. With cityText tagged 3 and areaText tagged 5, the list
                // is areas.get(3).childArea.get(5).childArea.
                showAreaPicker("请选择地区", areaText, areas.get((Integer) cityText.getTag()).childArea.get((Integer) areaText.getTag()).childArea);
                break;

            case R.id.province_tv:
                if (areas == null)
                    return;

                // The province picker shows the top-level list directly.
                showAreaPicker("请选择省份", provinceText, areas);

                break;
        }
    }

    private void updateWorkFields() {
        // Skipping an unchanged custType keeps what the user typed into year and income. custType
        // must not be null here.
        if (accountInfo.custType.equals(lastCustType))
            return;

        lastCustType = accountInfo.custType;
        // Year and income are cleared on a type change because their meaning switches between
        // company and personal values.
        yearEdit.setText(null);
        incomeEdit.setText(null);
        if (accountInfo.custType.equals("C")) {
            socialIdEdit.setVisibility(View.VISIBLE);
            yearEdit.setHint(getString(R.string.credit_company_year_comp));
            incomeEdit.setHint(getString(R.string.credit_company_income_comp));
        } else {
            socialIdEdit.setVisibility(View.GONE);
            yearEdit.setHint(getString(R.string.credit_company_year_personal));
            incomeEdit.setHint(getString(R.string.credit_company_income_personal));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-checks custType whenever the fragment becomes visible, so a change made while it was
        // hidden updates the fields.
        if (!hidden)
            updateWorkFields();
    }

    public static ApplyCompanyFragment newInstance(CreAccountInfo accountInfo) {
        ApplyCompanyFragment fragment = new ApplyCompanyFragment();
        Bundle bundle = new Bundle();
        // Stored under key_info, the same key the bank form uses.
        bundle.putParcelable("key_info", accountInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void loadAreas() {
        // AreaListCallback receives this fragment; areas stays null until it has been assigned.
        XmCreditApi.fetchCreditList(context, new AreaListCallback(this));
    }

    private void showAreaPicker(String title, final TextView dstView, final List<XMAreaInfo> items) {
        // The sheet opens in its loading state before items are set. AreaItemClickListener
        // receives the target view, the list shown and the sheet.
        BottomSheetView<XMAreaInfo> picker = new BottomSheetView<>(context);
        picker.show();
        picker.setTitle(title);
        picker.loading();
        picker.setOnItemClickListener(
                new AreaItemClickListener(this, dstView, items, picker));
        picker.setData(items);
    }
}
