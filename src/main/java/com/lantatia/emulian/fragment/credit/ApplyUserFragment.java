/*
 * Collects the applicant details for the credit application: credit type, housing, a three-level
 * province/city/area address, a detail address and e-mail, with three read-only ID image slots.
 * When events are set up, it checks the auth list passed in the arguments. If the user is logged
 * in and "truename" is approved, it requests the real-name info and the credit list; otherwise it
 * shows a confirm dialog. The address selectors open bottom sheets over areaList, using the cityTv
 * and areaTv tags as indexes. isInputValid toasts the first missing field and, when all pass,
 * calls submit.
 */
package com.lantatia.emulian.fragment.credit;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.api.AuthApi;
import com.lantatia.emulian.api.XmCreditApi;
import com.lantatia.emulian.bean.BaseAuthInfo;
import com.lantatia.emulian.bean.xmcredit.CreAccountInfo;
import com.lantatia.emulian.bean.xmcredit.XMAreaInfo;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.utils.DialogUtils;
import com.lantatia.emulian.view.EditImageView;
import com.lantatia.emulian.view.dialog.BottomSheetView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 授信申请-用户信息页
 */
public class ApplyUserFragment extends BaseApplyFragment {
    /**
     * Argument key under which newInstance stores the auth list and checkTrueName reads it back.
     */
    public static final String AUTH_LIST_KEY = "key_auth_list";
    List<BaseAuthInfo> authList;
    /**
     * Nested province, city and area lists. While it is null, the three address selectors return
     * without opening a sheet.
     */
    List<XMAreaInfo> areaList;
    EditText nameEt;
    EditText mobileEt;
    TextView cityTv;
    TextView areaTv;
    EditText idCardEt;
    EditImageView img1;
    EditImageView img2;
    EditImageView img3;
    int creditTypeId;
    private TextView resideTypeTv;
    private TextView provinceTv;
    private EditText detailAddressEt;
    private EditText emailEt;
    private RadioGroup creditTypeRg;

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        nameEt = (EditText) view.findViewById(R.id.name_et);
        mobileEt = (EditText) view.findViewById(R.id.mobile_et);
        resideTypeTv = (TextView) view.findViewById(R.id.reside_type_tv);
        provinceTv = (TextView) view.findViewById(R.id.province_tv);
        cityTv = (TextView) view.findViewById(R.id.city_tv);
        areaTv = (TextView) view.findViewById(R.id.area_tv);
        detailAddressEt = (EditText) view.findViewById(R.id.detail_address_et);
        idCardEt = (EditText) view.findViewById(R.id.id_card_et);
        emailEt = (EditText) view.findViewById(R.id.email_et);
        img1 = (EditImageView) view.findViewById(R.id.img_iv_1);
        img2 = (EditImageView) view.findViewById(R.id.img_iv_2);
        img3 = (EditImageView) view.findViewById(R.id.img_iv_3);
        creditTypeRg = (RadioGroup) view.findViewById(R.id.credit_type_rg);
    }

    @Override
    protected void initData() {
        super.initData();
        resideTypeTv.setOnClickListener(this);
        provinceTv.setOnClickListener(this);
        cityTv.setOnClickListener(this);
        areaTv.setOnClickListener(this);

        // The three ID image slots are locked so the user cannot edit them on this page.
        img1.setEditable(false);
        img2.setEditable(false);
        img3.setEditable(false);

        // Records the button checked at start, or -1 if none, before the listener begins reacting
        // to changes.
        creditTypeId = creditTypeRg.getCheckedRadioButtonId();
        creditTypeRg.setOnCheckedChangeListener(new CreditTypeCheckedListener(this));
    }

    @Override
    protected void initEvents() {
        checkTrueName();
    }

    @Override
    public boolean isInputValid() {
        // -1 is RadioGroup's value when no button is checked. Name, mobile and ID card are not
        // checked here, and only the first missing field shows a toast.
        if (creditTypeRg.getCheckedRadioButtonId() == -1) {
            showToast("请选择申请信贷类型");
        } else if (resideTypeTv.getText().toString().isEmpty()) {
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
            submit();
            return true;
        }
        return false;
    }

    @Override
    public void submit() {
        // Only phone, detail address and e-mail are written here, each as trimmed text.
        accountInfo.custPhone = mobileEt.getText().toString().trim();
        accountInfo.mbXMCreditInfoHouse.resideAddr = detailAddressEt.getText().toString().trim();
        accountInfo.custEmail = emailEt.getText().toString().trim();
    }

    public static ApplyUserFragment newInstance(CreAccountInfo info, ArrayList<BaseAuthInfo> list) {
        ApplyUserFragment fragment = new ApplyUserFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_info", info);
        // checkTrueName reads this list back under AUTH_LIST_KEY.
        bundle.putParcelableArrayList(AUTH_LIST_KEY, list);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_credit_apply_user, container, false);
    }

    private void checkTrueName() {
        // getArguments() returns null when the fragment was created without arguments, for example
        // not through newInstance, and this line would then throw.
        authList = getArguments().getParcelableArrayList(AUTH_LIST_KEY);
        // Both conditions must hold, so a logged-out user gets the dialog even if the list marks
        // truename as approved.
        boolean trueApproved = MainApplication.isLoggedIn()
                && BaseAuthInfo.isAuthApproved("truename", authList);

        if (trueApproved) {
            loadTrueNameInfo();
            loadAuthState();
        } else {
            // For the "truename" type, showAuthDialog passes false for both of its boolean flags.
            showAuthDialog("请先通过实名认证!", "truename");
        }
    }

    private void loadTrueNameInfo() {
        AuthApi.getCurrentValidateInfo(context, "truename", new TrueNameCallback(this));
    }

    private void loadAuthState() {
        // The response goes to AreaListCallback together with this fragment.
        XmCreditApi.fetchCreditList(context, new AreaListCallback(this));
    }

    void showAuthDialog(String msg, final String type) {
        // The two boolean arguments are false exactly when type is "truename" and true for any
        // other type. AuthDialogListener receives the type along with this fragment.
        DialogUtils.showConfirm(context, null, msg, "确定", "取消",
                !type.equals("truename"),
                !type.equals("truename"),
                new AuthDialogListener(this, type));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.reside_type_tv: {
                // The key array is passed as keys and the value array as values to the inherited
                // showOptionSheet.
                List<String> options = Arrays.asList(getResources().getStringArray(R.array.credit_reside_type_key));
                List<String> values = Arrays.asList(getResources().getStringArray(R.array.credit_reside_type_value));

                showOptionSheet("现住房情况", resideTypeTv, options, values);
                break;
            }
            case R.id.province_tv: {
                if (areaList == null) {
                    return;
                }
                showAreaSheet("请选择省份", provinceTv, areaList);
                break;
            }
            case R.id.city_tv: {
                // City needs a chosen province, and area below needs a chosen city. The check is
                // whether the selector text is non-empty.
                if (provinceTv.getText().toString().isEmpty()) {
                    showToast("请先选择省份");
                    return;
                }
                if (areaList == null) {
                    return;
                }
                // cityTv's tag is used as the index into areaList. The (int) cast unboxes it and
                // throws if no tag was set.
                List<XMAreaInfo> list = areaList.get((int) cityTv.getTag()).childArea;

                showAreaSheet("请选择城市", cityTv, list);
                break;
            }
            case R.id.area_tv: {
                if (cityTv.getText().toString().isEmpty()) {
                    showToast("请先选择城市");
                    return;
                }
                if (areaList == null) {
                    return;
                }
                int indexProvince = (int) cityTv.getTag();
                int indexCity = (int) areaTv.getTag();
                // Example: cityTv tag 2 and areaTv tag 0 select
                // areaList[2].childArea[0].childArea, the areas of the first city in the third
                // province.
                List<XMAreaInfo> list = areaList.get(indexProvince).childArea.get(indexCity).childArea;
                showAreaSheet("请选择地区", areaTv, list);

                break;
            }
        }
    }

    private void showAreaSheet(String title, final TextView textView, List<XMAreaInfo> list) {
        // Each tap builds a new sheet. loading() is called before the listener and data are set,
        // and the listener receives the sheet itself along with the target TextView and list.
        final BottomSheetView<XMAreaInfo> bottomSheetView = new BottomSheetView<>(context);
        bottomSheetView.show();
        bottomSheetView.setTitle(title);
        bottomSheetView.loading();
        bottomSheetView.setOnItemClickListener(new AreaItemClickListener(this, textView, list, bottomSheetView));
        bottomSheetView.setData(list);
    }
}
