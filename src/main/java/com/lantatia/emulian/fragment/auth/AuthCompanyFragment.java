/*
 * Company verification form: it shows the company name, a radio choice between a unified credit
 * code and a registration code, and both code fields from an AuthCompInfo, and it writes the edits
 * back on submit. initEvents casts the shared authInfo to compInfo before handing control to the
 * base class. The state hooks (editable, completed, under review), the error placement and
 * submitAuth all read compInfo without null checks. The radio listener added in loadData decides
 * which code field is editable. submitAuth validates the form in a fixed order, copies the values
 * back and then calls openAuthConfirm.
 */
package com.lantatia.emulian.fragment.auth;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.AuthCompInfo;
import com.lantatia.emulian.bean.BaseAuthInfo;
import com.lantatia.emulian.view.EditImageView;

import java.util.ArrayList;
import java.util.List;

public class AuthCompanyFragment extends AuthInfoFragment {
    /**
     * Typed view of the base class's authInfo. It is set only in initEvents, and submitAuth
     * changes it in place rather than building a new object.
     */
    private AuthCompInfo compInfo;
    private TextView hintTv;

    private TextView companyNameEt;
    private RadioGroup unityRadioGroup;
    private TextView creditCodeEt;
    private TextView registerCodeEt;

    public static AuthCompanyFragment newInstance(BaseAuthInfo authInfo) {
        AuthCompanyFragment fragment = new AuthCompanyFragment();
        Bundle bundle = new Bundle();
        // The info travels as a Parcelable under the "auth_info" argument key, the same key used
        // by the other auth fragments here.
        bundle.putParcelable("auth_info", authInfo);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_auth_company, container, false);
    }

    @Override
    protected void bindAuthInfo() {
        super.bindAuthInfo();

        imgTitle.setText("上传照片");
        imgIntroText.setText(getString(R.string.auth_comp_img_tips));
    }

    @Override
    protected void setupEditableForm() {
        companyNameEt.setText(compInfo.company);
        // isUnify is used directly as a child index of the radio group, so it must be a valid
        // index there. submitAuth stores 0 for the credit-code button and 1 otherwise, so a saved
        // credit-code choice re-checks child 0.
        unityRadioGroup.check(unityRadioGroup.getChildAt(compInfo.isUnify).getId());
        creditCodeEt.setText(compInfo.unifiedCreditCode);
        registerCodeEt.setText(compInfo.registerCode);
    }

    @Override
    protected void showCompletedState() {
        // Completed records show the stored values only as hints, so the text of these fields
        // stays empty unless the user types.
        companyNameEt.setHint(compInfo.company);
        unityRadioGroup.check(unityRadioGroup.getChildAt(compInfo.isUnify).getId());
        creditCodeEt.setHint(compInfo.unifiedCreditCode);
        registerCodeEt.setHint(compInfo.registerCode);
    }

    @Override
    protected void showReviewState() {
        // Each radio button is disabled one by one, because disabling a ViewGroup does not disable
        // its children.
        companyNameEt.setEnabled(false);
        for (int i = 0; i < unityRadioGroup.getChildCount(); i++) {
            unityRadioGroup.getChildAt(i).setEnabled(false);
        }
        creditCodeEt.setEnabled(false);
        registerCodeEt.setEnabled(false);
    }

    @Override
    protected void initView(View root) {
        super.initView(root);

        companyNameEt = root.findViewById(R.id.comp_name_et);
        unityRadioGroup = root.findViewById(R.id.is_unity_rg);
        creditCodeEt = root.findViewById(R.id.social_code_et);
        registerCodeEt = root.findViewById(R.id.business_license_et);
        hintTv = root.findViewById(R.id.hint_tv);

    }


    @Override
    protected void initEvents() {
        // The cast happens before super.initEvents(), so compInfo is already set if the base class
        // reaches an overridden hook from there.
        compInfo = (AuthCompInfo) authInfo;

        super.initEvents();
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Choosing a code type enables only the matching code field, disables the other one,
        // clears the other field's hint and shows the shared hint text. For example, picking
        // is_register_rb leaves only registerCodeEt editable.
        unityRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (compInfo == null) {
                    return;
                }
                // Approved or verifying records are ignored here, so the fields that
                // showReviewState disabled stay disabled.
                if (compInfo.status == BaseAuthInfo.STATUS_APPROVED || compInfo.status == BaseAuthInfo.STATUS_VERIFYING) {
                    return;
                }
                hintTv.setVisibility(View.VISIBLE);
                switch (checkedId) {
                    case R.id.is_credit_rb:
                        creditCodeEt.setEnabled(true);
                        registerCodeEt.setEnabled(false);
                        hintTv.setText(getString(R.string.auth_comp_code_hint));
                        creditCodeEt.setHint(getString(R.string.auth_comp_social_code_hint));
                        registerCodeEt.setHint(null);
                        break;
                    case R.id.is_register_rb:
                        creditCodeEt.setEnabled(false);
                        registerCodeEt.setEnabled(true);
                        hintTv.setText(getString(R.string.auth_comp_code_hint));
                        creditCodeEt.setHint(null);
                        registerCodeEt.setHint(getString(R.string.auth_comp_business_license_hint));
                        break;
                    // Any other id, such as -1 when the group is cleared, leaves the fields as
                    // they are.
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void setupInputViews() {
        if (!TextUtils.isEmpty(compInfo.companyErrorInfo)) {
            // Each server error text is inserted into headerLayout just after the row holding its
            // field, at the index of the field's parent plus one. This needs that parent to be a
            // direct child of headerLayout; otherwise indexOfChild gives -1 and the text lands at
            // index 0.
            addErrorText(compInfo.companyErrorInfo, headerLayout.indexOfChild((View) companyNameEt.getParent()) + 1);
        }
        if (!TextUtils.isEmpty(compInfo.creCodeErrorInfo)) {
            addErrorText(compInfo.creCodeErrorInfo, headerLayout.indexOfChild((View) creditCodeEt.getParent()) + 1);
        }
        if (!TextUtils.isEmpty(compInfo.registerCodeErrorInfo)) {
            addErrorText(compInfo.registerCodeErrorInfo, headerLayout.indexOfChild((View) registerCodeEt.getParent()) + 1);
        }
        if (!TextUtils.isEmpty(compInfo.imageErrorInfo)) {
            imgFailText.setText(compInfo.imageErrorInfo);
        }
    }

    @Override
    protected void submitAuth() {
        // The checks run in order and stop at the first failure with a toast, so one problem is
        // reported per tap and compInfo is untouched until all checks pass.
        if (companyNameEt.getText().toString().trim().isEmpty()) {
            showToast("公司名称不能为空", 1);
            return;
        }
        // -1 is what RadioGroup returns when no button is checked.
        if (unityRadioGroup.getCheckedRadioButtonId() == -1) {
            showToast("请选择证件类型,是否为三证合一", 1);
            return;
        }
        //社会信用代码
        if (unityRadioGroup.getCheckedRadioButtonId() == R.id.is_credit_rb && creditCodeEt.getText().toString().trim().isEmpty()) {
            showToast("请填写社会信用代码或注册号", 1);
            return;
        }
//       注册号
        if (unityRadioGroup.getCheckedRadioButtonId() == R.id.is_register_rb && registerCodeEt.getText().toString().trim().isEmpty()) {
            //非三证合一
            showToast("请填写组织机构代码/注册号/营业执照注册号",1);
            return;
        }

        // Every image slot with a non-empty image reference is collected and empty slots are
        // skipped; at least one image is required.
        List<String> images = new ArrayList<>();
        for (EditImageView iv : imageViews) {
            if (!TextUtils.isEmpty(iv.getImage())) {
                images.add(iv.getImage());
            }
        }
        if (images.size() == 0) {
            showToast("请上传有效证件照片");
            return;
        }
        compInfo.images = images;
        compInfo.company = companyNameEt.getText().toString().trim();
        boolean radio = unityRadioGroup.getCheckedRadioButtonId() == R.id.is_credit_rb;
        // The credit-code button maps to 0 and anything else to 1, which matches the child index
        // that setupEditableForm checks.
        compInfo.isUnify = radio ? 0 : 1;
        // Both codes are saved whichever type is chosen, so a field disabled by the radio listener
        // still passes on whatever text it held.
        compInfo.unifiedCreditCode = creditCodeEt.getText().toString().trim();
        compInfo.registerCode = registerCodeEt.getText().toString().trim();

        openAuthConfirm();
    }
}
