/*
 * Collects the basic company section of a credit account application and writes it into the shared
 * creditInfo object. initView binds the field views and initEvents starts fetching the area tree.
 * loadData wires the three area pickers and adapts the form to the customer type, and
 * onHiddenChanged repeats that adaptation whenever the fragment is shown again. Province, city and
 * district are chosen in cascading bottom sheets that store area codes directly in creditInfo.
 * validate checks every field in screen order and then calls save, which copies the typed text.
 */
package com.lantatia.emulian.fragment.credit;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantatia.emulian.R;
import com.lantatia.emulian.api.XmCreditApi;
import com.lantatia.emulian.bean.xmcredit.CreAccountInfo;
import com.lantatia.emulian.bean.xmcredit.XMAreaInfo;
import com.lantatia.emulian.core.ApiClient.Callback;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.view.RecyclerView.OnItemClickListener;
import com.lantatia.emulian.view.dialog.BottomSheetView;

import java.util.List;

import org.json.JSONException;

/**
 * 企业账户申请-基本信息
 */
public class CreditCompanyFragment extends CreditApplyFragment{
    /**
     * Text inputs read by validate and save; socialIdEt is only checked and saved when the
     * customer type is "C".
     */
    private EditText compNameEt, socialIdEt, mobileEt, addressEt, yearEt, incomeEt;
    /**
     * Area selectors. Besides their text, cityTv's tag holds the chosen province's index in
     * areaList, and areaTv's tag holds the chosen city's index within that province.
     */
    private TextView provinceTv, cityTv, areaTv;
    private List<XMAreaInfo> areaList;
    /**
     * Customer type the hints were last applied for; it starts null, so the first
     * refreshCustTypeHints call always applies them.
     */
    private String custType;

    /**
     * Fetches the whole province/city/district tree once. Until it arrives, areaList stays null
     * and every picker click in onClick returns without effect. A failed fetch shows its message,
     * and a province tap requests the tree again.
     */
    private void loadAreas() {
        XmCreditApi.fetchCreditList(activityContext, new Callback() {
            @Override
            public void onSuccess(String json) throws JSONException {
                areaList = GsonProvider.getGson().fromJson(json, new com.google.gson.reflect.TypeToken<List<XMAreaInfo>>() {}.getType());
            }

            @Override
            public void onFail(String error) {
                showToast(error);
            }
        });
    }

    /**
     * Builds the fragment with the application info stored in its arguments under "key_info".
     */
    public static CreditCompanyFragment newInstance(CreAccountInfo information){
        CreditCompanyFragment fragment = new CreditCompanyFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_info", information);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Switches the form between company ("C") and other customer types. It returns early when the
     * type matches the cached custType, so the year and income fields are cleared only on an
     * actual type change, and showing the fragment again keeps typed values. For "C" the social ID
     * field is shown with company hints; any other type hides it and uses personal hints.
     */
    private void refreshCustTypeHints() {
        if (creditInfo.custType.equals(custType)) return;
        custType = creditInfo.custType;
        yearEt.setText(null);
        incomeEt.setText(null);
        if (creditInfo.custType.equals("C")) {
            socialIdEt.setVisibility(View.VISIBLE);
            yearEt.setHint(getString(R.string.credit_company_year_comp));
            incomeEt.setHint(getString(R.string.credit_company_income_comp));
        } else {
            socialIdEt.setVisibility(View.GONE);
            yearEt.setHint(getString(R.string.credit_company_year_personal));
            incomeEt.setHint(getString(R.string.credit_company_income_personal));
        }
    }

    /**
     * Opens a bottom sheet listing the given areas. On a tap it records the chosen area code in
     * creditInfo, shows the area name in targetView and dismisses the sheet. The listener branches
     * on targetView's id, so this one method serves all three levels.
     */
    private void showAreaPicker(String title, final TextView targetView, final List<XMAreaInfo> areas) {
        final BottomSheetView sheet = new BottomSheetView<XMAreaInfo>(activityContext);
        sheet.show();
        sheet.setTitle(title);
        sheet.loading();
        sheet.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                switch (targetView.getId()) {
                    // A new province invalidates the lower levels. Their text is cleared so
                    // validate demands a new pick, and the tapped position becomes cityTv's tag so
                    // the city picker can find this province's children.
                    case R.id.province_tv:
                        creditInfo.mbXMCreditInfoWork.comPro = areas.get(position).areaCode;
                        cityTv.setText(null);
                        areaTv.setText(null);
                        cityTv.setTag(position);
                        break;
                    // A new city likewise clears the district and stores its index on areaTv for
                    // the district picker.
                    case R.id.city_tv:
                        creditInfo.mbXMCreditInfoWork.comCity = areas.get(position).areaCode;
                        areaTv.setText(null);
                        areaTv.setTag(position);
                        break;
                    case R.id.area_tv:
                        creditInfo.mbXMCreditInfoWork.comArea = areas.get(position).areaCode;
                        break;
                }

                targetView.setText(areas.get(position).areaName);
                sheet.dismiss();
            }
        });
        sheet.setData(areas);
    }

    @Override
    protected void initView(View view) {
        compNameEt = view.findViewById(R.id.comp_name_et);
        socialIdEt = view.findViewById(R.id.social_id_et);
        mobileEt = view.findViewById(R.id.mobile_et);
        provinceTv = view.findViewById(R.id.province_tv);
        cityTv = view.findViewById(R.id.city_tv);
        areaTv = view.findViewById(R.id.area_tv);
        addressEt = view.findViewById(R.id.address_et);
        yearEt = view.findViewById(R.id.year_et);
        incomeEt = view.findViewById(R.id.incom_et);

        TextView titleTv = view.findViewById(R.id.comp_title_tv);
        titleTv.setText(Html.fromHtml(getString(R.string.credit_company_title)));
    }

    /**
     * Starts the area fetch as soon as events are set up, so the tree can arrive before the first
     * picker tap.
     */
    @Override
    protected void initEvents() {
        super.initEvents();
        loadAreas();
    }

    /**
     * Attaches the three area click handlers, which onClick routes, and applies the customer-type
     * layout for the current creditInfo.
     */
    @Override
    protected void loadData() {
        super.loadData();
        provinceTv.setOnClickListener(this);
        //城市
        cityTv.setOnClickListener(this);
        //地区
        areaTv.setOnClickListener(this);
        //根据企业或者个人，处理 socialIdEt yearEt incomeEt
        refreshCustTypeHints();
    }

    /**
     * Checks fields top to bottom and toasts only the first empty one; for example, with both name
     * and mobile empty, only the name message appears. Only when every check passes is save called
     * and true returned.
     */
    @Override
    public boolean validate() {
        if (compNameEt.getText().toString().isEmpty())
            showToast("请填写企业名称");
        else if (creditInfo.custType.equals("C") && socialIdEt.getText().toString().isEmpty())
            showToast("请填写企业证件号(统一企业信用代码/注册号)");
        else if (mobileEt.getText().toString().isEmpty())
            showToast("请填写企业手机号码");
        else if (provinceTv.getText().toString().isEmpty())
            showToast("请选择企业所在省份");
        else if (cityTv.getText().toString().isEmpty())
            showToast("请选择企业所在城市");
        else if (areaTv.getText().toString().isEmpty())
            showToast("请选择企业所在地区");
        else if (addressEt.getText().toString().isEmpty())
            showToast("请填写企业所在详细地址");
        else if (yearEt.getText().toString().isEmpty()) {
            // The year and income messages follow the same "C" versus other split as the hints.
            if (creditInfo.custType.equals("C"))
                showToast("请填写企业创办年份");
            else
                showToast("请填写工作年份");
        } else if (incomeEt.getText().toString().isEmpty()) {
            if (creditInfo.custType.equals("C"))
                showToast("请填写企业年收入");
            else
                showToast("请填写个人税后年收入");
        } else {
            save();
            return true;
        }

        return false;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // If the area fetch failed or has not finished, the tap starts it again instead of
            // opening a picker, and the user must tap again once the tree arrives.
            case R.id.province_tv:
                if (areaList == null) {
                    loadAreas();
                    return;
                }
                showAreaPicker("请选择省份", provinceTv, areaList);
                break;
            // City needs a province first. Province text is only set by the picker, which also
            // sets cityTv's tag, so the tag cast below has a value once this check passes.
            case R.id.city_tv:
                if (provinceTv.getText().toString().isEmpty()) {
                    showToast("请先选择省份");
                    return;
                }
                if (areaList == null) return;
                XMAreaInfo province = areaList.get((Integer) cityTv.getTag());
                showAreaPicker("请选择城市", cityTv, province.childArea);
                break;
            // District resolves two levels. cityTv's tag selects the province entry (held in the
            // local named city), then areaTv's tag selects the city inside its childArea, whose
            // own childArea holds the districts.
            case R.id.area_tv:
                if (cityTv.getText().toString().isEmpty()) {
                    showToast("请先选择城市");
                    return;
                }
                if (areaList == null) return;
                XMAreaInfo city = areaList.get((Integer) cityTv.getTag());

                showAreaPicker("请选择地区", areaTv, city.childArea.get((Integer) areaTv.getTag()).childArea);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_credit_apply_company, container, false);
    }

    /**
     * Re-applies the customer-type layout each time the fragment becomes visible, so a customer
     * type changed in creditInfo while it was hidden takes effect on return.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden)
            refreshCustTypeHints();
    }

    /**
     * Copies trimmed text into creditInfo. Area codes are not set here because the picker already
     * wrote them. For types other than "C", bizCode is set to an empty string, so a social ID
     * typed earlier under "C" is not kept.
     */
    @Override
    public void save() {
        creditInfo.mbXMCreditInfoWork.comName = compNameEt.getText().toString().trim();
        creditInfo.bizCode = creditInfo.custType.equals("C") ? socialIdEt.getText().toString().trim() : "";
        creditInfo.mbXMCreditInfoWork.comPhone = mobileEt.getText().toString().trim();
        creditInfo.mbXMCreditInfoWork.comLoc = addressEt.getText().toString().trim();
        creditInfo.mbXMCreditInfoWork.workLife = yearEt.getText().toString().trim();
        creditInfo.mbXMCreditInfoWork.income = incomeEt.getText().toString().trim();
    }
}
