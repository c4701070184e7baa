/*
 * First page of the credit application, covering credit type, housing, address and contact
 * details. initEvents runs checkAuthAndLoad, which either loads the real-name record and the area
 * tree or shows a dialog whose buttons close the activity. loadData wires the selectors and the
 * credit-type radio group, which falls back to its last choice when company verification is
 * missing. Province, city and district are picked in turn from areaList; each pick stores an area
 * code in creditInfo and its index as the tag the next level reads.
 */
package com.lantatia.emulian.fragment.credit;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.auth.UserAuthActivity;
import com.lantatia.emulian.api.AuthApi;
import com.lantatia.emulian.api.XmCreditApi;
import com.lantatia.emulian.bean.AuthTNInfo;
import com.lantatia.emulian.bean.BaseAuthInfo;
import com.lantatia.emulian.bean.xmcredit.CreAccountInfo;
import com.lantatia.emulian.bean.xmcredit.XMAreaInfo;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.utils.DialogUtils;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.view.EditImageView;
import com.lantatia.emulian.view.RecyclerView.OnItemClickListener;
import com.lantatia.emulian.view.dialog.BottomSheetView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

public class UserInfoFragment extends CreditApplyFragment {
    private EditText nameEt;
    private EditText mobileEt;
    private TextView residenceTypeTv;
    private TextView provinceTv;
    private TextView cityTv;
    private TextView areaTv;
    private EditText detailAddressEt;
    private EditText idCardEt;
    private EditText emailEt;
    private EditImageView image1Iv;
    private EditImageView image2Iv;
    private EditImageView image3Iv;
    private RadioGroup creditTypeRg;

    public static final String KEY_AUTH_LIST = "key_auth_list";
    /**
     * Id of the last accepted radio button, used to undo a choice refused for lack of company
     * verification; -1 when nothing is checked.
     */
    private int checkedCreditTypeId;
    /**
     * Verification records read from the arguments in checkAuthAndLoad and consulted again
     * whenever the company option is picked.
     */
    private List<BaseAuthInfo> authList;
    /**
     * Province tree from loadAreas: each province holds its cities in childArea, and each city
     * holds its districts.
     */
    private List<XMAreaInfo> areaList;

    /**
     * The auth list travels with the application object so this page can check real-name and
     * company verification without a request.
     */
    public static UserInfoFragment newInstance(CreAccountInfo info, ArrayList<BaseAuthInfo> list) {
        UserInfoFragment fragment = new UserInfoFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_INFO, info);
        args.putParcelableArrayList(KEY_AUTH_LIST, list);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        nameEt = view.findViewById(R.id.name_et);
        mobileEt = view.findViewById(R.id.mobile_et);
        residenceTypeTv = view.findViewById(R.id.reside_type_tv);
        provinceTv = view.findViewById(R.id.province_tv);
        cityTv = view.findViewById(R.id.city_tv);
        areaTv = view.findViewById(R.id.area_tv);
        detailAddressEt = view.findViewById(R.id.detail_address_et);
        idCardEt = view.findViewById(R.id.id_card_et);
        emailEt = view.findViewById(R.id.email_et);
        image1Iv = view.findViewById(R.id.img_iv_1);
        image2Iv = view.findViewById(R.id.img_iv_2);
        image3Iv = view.findViewById(R.id.img_iv_3);
        creditTypeRg = view.findViewById(R.id.credit_type_rg);
    }

    @Override
    protected void initEvents() {
        checkAuthAndLoad();
    }

    @Override
    protected void loadData() {
        super.loadData();
        residenceTypeTv.setOnClickListener(this);
        provinceTv.setOnClickListener(this);
        cityTv.setOnClickListener(this);
        areaTv.setOnClickListener(this);
        image1Iv.setEditable(false);
        image2Iv.setEditable(false);
        image3Iv.setEditable(false);
        // Captured before the listener is attached, so the first refused company pick can revert
        // to the layout's default.
        checkedCreditTypeId = creditTypeRg.getCheckedRadioButtonId();
        creditTypeRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Both the login state and an approved company record are needed; otherwise the
                // company choice is refused.
                boolean isCompanyAuth = MainApplication.isLoggedIn() && BaseAuthInfo.isAuthApproved("company", authList);
                switch (checkedId) {
                    case R.id.personal_credit_rb:
                        creditInfo.custType = "P";
                        break;
                    case R.id.comp_credit_rb:
                        if (!isCompanyAuth) {
                            showAuthRequiredDialog("请先通过公司认证!", "company");
                            // Re-checking the previous button fires this listener again with that
                            // id, which stores it back; the return skips recording the refused
                            // company id. If nothing was checked before, check(-1) clears the
                            // group instead.
                            group.check(checkedCreditTypeId);
                            return;
                        } else {
                            creditInfo.custType = "C";
                        }
                        break;
                }
                checkedCreditTypeId = checkedId;
            }
        });
    }

    @Override
    public boolean validate() {
        // -1 is RadioGroup's value for no selection. Name, ID card and mobile are not among the
        // required fields.
        if (creditTypeRg.getCheckedRadioButtonId() == -1) {
            showToast("请选择申请信贷类型");
        } else if (residenceTypeTv.getText().toString().isEmpty()) {
            showToast("请选择现住房情况");
        } else if (provinceTv.getText().toString().isEmpty()) {
            showToast("请选择省份");
        } else if (cityTv.getText().toString().isEmpty()) {
            showToast("请选择城市");
        } else if (areaTv.getText().toString().isEmpty()) {
            showToast("请选择地区");
        } else if (detailAddressEt.getText().toString().isEmpty()) {
            showToast("请填写详细地址");
        } else if (emailEt.getText().toString().isEmpty()) {
            showToast("请填写邮箱");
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
            case R.id.reside_type_tv:
                // Keys and values are parallel arrays; the base dialog stores the key at the
                // picked position as the house record's resideType.
                showOptionsDialog("现住房情况", residenceTypeTv
                        , Arrays.asList(getResources().getStringArray(R.array.credit_reside_type_key))
                        , Arrays.asList(getResources().getStringArray(R.array.credit_reside_type_value)));
                break;
            case R.id.province_tv:
                // areaList stays null until loadAreas succeeds. Taps before then, or after a
                // failed load, request the areas again.
                if (areaList == null) {
                    loadAreas();
                    return;
                } else {
                    showAreaPicker("请选择省份", provinceTv, areaList);
                }
                break;
            case R.id.city_tv:
                // Province text and cityTv's tag are set together by a province pick, so requiring
                // the text ensures the tag below exists.
                if (provinceTv.getText().toString().isEmpty()) {
                    showToast("请先选择省份");
                    return;
                } else if (areaList == null) {
                    return;
                } else {
                    // cityTv's tag is the province index, so this lists that province's cities;
                    // e.g. a province at position 3 shows areaList.get(3).childArea.
                    showAreaPicker("请选择城市", cityTv, areaList.get((Integer) cityTv.getTag()).childArea);
                }
                break;
            case R.id.area_tv:
                // City text exists only after a city pick, which also sets areaTv's tag; a new
                // province pick clears the city text and forces a fresh city choice first.
                if (cityTv.getText().toString().isEmpty()) {
                    showToast("请先选择城市");
                    return;
                } else if (areaList == null) {
                    return;
                } else {
                    // The province index comes from cityTv's tag and the city index from areaTv's
                    // tag; e.g. tags 3 and 1 list areaList.get(3).childArea.get(1).childArea.
                    showAreaPicker("请选择地区", areaTv, areaList.get((Integer) cityTv.getTag()).childArea.get((Integer) areaTv.getTag()).childArea);
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_credit_apply_user, container, false);
    }

    /**
     * Residence type and the province, city and district codes were stored as they were picked, so
     * only the typed fields remain. The text is trimmed but its format is not checked.
     */
    @Override
    public void save() {
        creditInfo.custPhone = mobileEt.getText().toString().trim();
        creditInfo.mbXMCreditInfoHouse.resideAddr = detailAddressEt.getText().toString().trim();
        creditInfo.custEmail = emailEt.getText().toString().trim();
    }

    private void checkAuthAndLoad() {
        // Kept in the field so the credit-type listener can check company verification later
        // against the same list.
        authList = getArguments().getParcelableArrayList(KEY_AUTH_LIST);
        boolean isTrueNameAuthenticated = MainApplication.isLoggedIn() && BaseAuthInfo.isAuthApproved("truename", authList);
        // Without real-name approval nothing is loaded, and both of the dialog's buttons close the
        // activity.
        if (isTrueNameAuthenticated) {
            loadTrueNameInfo();
            loadAreas();
        } else {
            showAuthRequiredDialog("请先通过实名认证!", "truename");
        }
    }

    private void loadTrueNameInfo() {
        // Shows the verified name, the ID number and the user's mobile as hints rather than text,
        // and the three document images in views set read-only in loadData. A failure leaves the
        // fields blank.
        AuthApi.getCurrentValidateInfo(activityContext, "truename", new ApiClient.Callback() {
            @Override
            public void onSuccess(String json) throws JSONException {
                AuthTNInfo info = GsonProvider.getGson().fromJson(json, AuthTNInfo.class);
                nameEt.setHint(info.truename);
                mobileEt.setHint(MainApplication.getCurrentUser().mobile);
                idCardEt.setHint(info.certificateNum);
                image1Iv.setImage(info.image1);
                image2Iv.setImage(info.image2);
                image3Iv.setImage(info.image3);
            }

            @Override
            public void onFail(String message) {
            }
        });
    }

    private void loadAreas() {
        XmCreditApi.fetchCreditList(activityContext, new ApiClient.Callback() {
            @Override
            public void onSuccess(String json) throws JSONException {
                // areaList is replaced only on success; on failure it keeps its previous value and
                // the toast shows the returned message.
                areaList = GsonProvider.getGson().fromJson(json, new TypeToken<List<XMAreaInfo>>() {
                }.getType());
            }

            @Override
            public void onFail(String message) {
                showToast(message);
            }
        });
    }

    private void showAreaPicker(String title, final TextView textView, final List<XMAreaInfo> areas) {
        // The sheet is shown in a loading state before setData. Its listener captures this level's
        // list, so each position maps to the entry that was displayed.
        final BottomSheetView<XMAreaInfo> sheet = new BottomSheetView<>(activityContext);
        sheet.show();
        sheet.setTitle(title);
        sheet.loading();
        sheet.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // the selected index is kept as the tag of the next level's view
                switch (textView.getId()) {
                    case R.id.province_tv:
                        // A new province invalidates the lower levels: the city and district text
                        // are cleared, so validate and the tap guards demand fresh picks.
                        creditInfo.mbXMCreditInfoHouse.residePro = areas.get(position).areaCode;
                        cityTv.setText(null);
                        areaTv.setText(null);
                        cityTv.setTag(position);
                        break;
                    case R.id.city_tv:
                        // A new city clears only the district text and passes its index on to
                        // areaTv.
                        creditInfo.mbXMCreditInfoHouse.resideCity = areas.get(position).areaCode;
                        areaTv.setText(null);
                        areaTv.setTag(position);
                        break;
                    case R.id.area_tv:
                        creditInfo.mbXMCreditInfoHouse.resideArea = areas.get(position).areaCode;
                        break;
                }
                textView.setText(areas.get(position).areaName);
                sheet.dismiss();
            }
        });
        sheet.setData(areas);
    }

    private void showAuthRequiredDialog(String message, final String authType) {
        // The two boolean arguments are false for the real-name case and true otherwise, so the
        // real-name dialog is configured differently from the company one.
        DialogUtils.showTipDialogWithOptions(activityContext, null,
                message, "确定", "取消", !authType.equals("truename"), !authType.equals("truename"),
                new DialogUtils.DialogActionListener() {
                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                        // Cancelling closes the hosting activity in both the real-name and company
                        // cases.
                        getActivity().finish();
                    }

                    @Override
                    public void onSure(Dialog dialog) {
                        dialog.dismiss();
                        // Opens verification for the requested type, then closes this activity.
                        UserAuthActivity.start(activityContext, authType);
                        getActivity().finish();
                    }
                });
    }
}
