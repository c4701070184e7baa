/*
 * Reacts to the credit type radio buttons: it writes custType into the application and keeps the
 * last accepted id in fragment.creditTypeId.
 */
package com.lantatia.emulian.fragment.credit;

import android.widget.RadioGroup;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.BaseAuthInfo;
import com.lantatia.emulian.core.MainApplication;

/**
 * 申请信贷类型：个人为 "P"；企业为 "C"，但须先通过公司认证，否则提示认证并退回原来的选项
 */
class CreditTypeCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final ApplyUserFragment fragment;

    CreditTypeCheckedListener(ApplyUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The company choice needs a logged-in user whose authList shows the "company"
        // authorization approved.
        boolean companyApproved = MainApplication.isLoggedIn()
                && BaseAuthInfo.isAuthApproved("company", fragment.authList);
        switch (checkedId) {
            case R.id.personal_credit_rb:
                fragment.accountInfo.custType = "P";
                break;
            case R.id.comp_credit_rb:
                // A refusal reverts the group to creditTypeId. The early return skips saving the
                // refused id, and the nested call made by check() stores the previous id again.
                if (!companyApproved) {
                    fragment.showAuthDialog("请先通过公司认证!", "company");
                    // check() calls this listener again with the previous id.
                    group.check(fragment.creditTypeId);
                    return;
                } else {
                    fragment.accountInfo.custType = "C";
                }
                break;
            default:
                break;
        }
        // Reached for each accepted change, including ids with no case above.
        fragment.creditTypeId = checkedId;
    }
}
