/*
 * Screen in an authentication flow where a corporate bank account is entered: it shows an
 * account-type picker and a bank picker, plus text fields for account name, card number, branch
 * and mobile, and one permit image. initViews binds the views, initData then attaches click
 * listeners to the two picker fields, and initEvents casts the shared authInfo to corInfo. The
 * draft, review and locked-down hooks fill in error rows, texts, hints and enabled state from
 * corInfo. onNextClick validates the input, writes it back into corInfo and calls
 * openConfirmActivity.
 */
package com.lantatia.emulian.fragment.auth;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.api.WalletApi;
import com.lantatia.emulian.adapter.BankTypeAdapter;
import com.lantatia.emulian.type.AccountTypeUtils;
import com.lantatia.emulian.bean.AuthCorInfo;
import com.lantatia.emulian.bean.BankCard;
import com.lantatia.emulian.bean.BaseAuthInfo;
import com.lantatia.emulian.utils.UiUtil;
import com.lantatia.emulian.utils.ListUtils;
import com.lantatia.emulian.utils.StringUtils;
import com.lantatia.emulian.view.dialog.BottomSheetRecyclerView;
import com.lantatia.emulian.view.dialog.BottomSheetView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Desc: 对公账户信息
 */

public class AuthCorAccountFragment extends BaseAuthFragment {

    /**
     * These two fields open pickers when tapped instead of taking typed input; they are
     * package-private and get their listeners in initData.
     */
    TextView accountTypeView, bankView;
    private TextView accountNameView;
    private TextView bankCardView;
    private TextView depositBankView;
    private TextView mobileView;

    /**
     * Cache behind bankAdapter: showBankPicker reuses both only when the adapter exists and the
     * list is non-empty; otherwise it replaces them and fetches again.
     */
    List<BankCard> bankCards;
    BankTypeAdapter bankAdapter;

    /**
     * Same object as authInfo after the cast in initEvents, so onNextClick's writes land in the
     * shared auth data.
     */
    AuthCorInfo corInfo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_auth_corporate_account, container, false);
    }

    @Override
    protected void initData() {
        super.initData();
        // Needs initViews to have bound these views first; if they are still null these calls
        // throw a NullPointerException.
        accountTypeView.setOnClickListener(this);
        bankView.setOnClickListener(this);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        accountTypeView = (TextView) view.findViewById(R.id.account_type_tv);
        accountNameView = (TextView) view.findViewById(R.id.account_name_et);
        bankView = (TextView) view.findViewById(R.id.bank_tv);
        bankCardView = (TextView) view.findViewById(R.id.bank_card_et);
        depositBankView = (TextView) view.findViewById(R.id.deposit_bank_et);
        mobileView = (TextView) view.findViewById(R.id.mobile_et);
    }

    /**
     * The "auth_info" argument must really be an AuthCorInfo, or the cast in initEvents throws a
     * ClassCastException.
     */
    public static AuthCorAccountFragment newInstance(BaseAuthInfo authInfo) {
        AuthCorAccountFragment fragment = new AuthCorAccountFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("auth_info", authInfo);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected void initEvents() {
        // Assigned before super.initEvents so corInfo is already non-null when the base class's
        // event setup runs.
        corInfo = (AuthCorInfo) (authInfo);
        super.initEvents();
    }

    @Override
    protected void setupDraftButtons() {
        // 账户名称错误信息
        if (!TextUtils.isEmpty(corInfo.cAccNameErrorInfo)) {
            // Index of the field's row in headerLayout plus one puts the message directly below
            // that row, e.g. row at child 3 gives insert index 4. Each later index is looked up
            // fresh, so rows shifted by an earlier insert are still found.
            addErrorView(corInfo.cAccNameErrorInfo, headerLayout.indexOfChild(((View)accountNameView.getParent())) + 1);
        }
        // 卡号错误信息
        if (!TextUtils.isEmpty(corInfo.cAccNumErrorInfo)) {
            addErrorView(corInfo.cAccNumErrorInfo, headerLayout.indexOfChild(((View)bankCardView.getParent())) + 1);
        }
        // 开户行支行错误信息
        if (!TextUtils.isEmpty(corInfo.cAccBankBranchErrorInfo)) {
            addErrorView(corInfo.cAccBankBranchErrorInfo, headerLayout.indexOfChild(((View)depositBankView.getParent())) + 1);
        }
        // 手机号错误信息
        if (!TextUtils.isEmpty(corInfo.cAccMobileErrorInfo)) {
            addErrorView(corInfo.cAccMobileErrorInfo, headerLayout.indexOfChild(((View)mobileView.getParent())) + 1);
        }
        // 图片错误信息
        if (!TextUtils.isEmpty(corInfo.imageErrorInfo)) {
            // Image errors reuse failText rather than getting an inserted row.
            failText.setText(corInfo.imageErrorInfo);
        }
    }

    @Override
    protected void refreshViews() {
        super.refreshViews();
        // Only slot 0 (the account permit) is used here; onNextClick reads only imageViews[0], so
        // slots 1 and 2 are hidden.
        imageViews[1].setVisibility(View.GONE);
        imageViews[2].setVisibility(View.GONE);
    }

    @Override
    protected void setupReviewButtons() {
        accountTypeView.setText(AccountTypeUtils.getAccountTypeName(corInfo.cAccountType));

        accountNameView.setText(corInfo.cAccount);

        bankView.setText(corInfo.cAccBankName);

        bankCardView.setText(corInfo.cAccountNum);

        depositBankView.setText(corInfo.cAccBankBranch);

        mobileView.setText(corInfo.cAccMobile);
    }

    @Override
    protected void disableEditing() {
        // Same values as setupReviewButtons, but set as hints so they still show when the text is
        // empty.
        accountTypeView.setHint(AccountTypeUtils.getAccountTypeName(corInfo.cAccountType));

        accountNameView.setHint(corInfo.cAccount);

        bankView.setHint(corInfo.cAccBankName);

        bankCardView.setHint(corInfo.cAccountNum);

        depositBankView.setHint(corInfo.cAccBankBranch);

        mobileView.setHint(corInfo.cAccMobile);
    }

    @Override
    protected void hideEditControls() {
        accountTypeView.setEnabled(false);

        accountNameView.setEnabled(false);

        bankView.setEnabled(false);

        bankCardView.setEnabled(false);

        depositBankView.setEnabled(false);

        mobileView.setEnabled(false);
    }

    @Override
    protected void onNextClick() {
        // Checks run top to bottom and stop at the first failure with one toast; trimming makes
        // whitespace-only input count as empty.
        if (accountTypeView.getText().toString().trim().isEmpty()) {
            showToastWithDuration("请选择账户类型", 1);
            return;
        }

        if (accountNameView.getText().toString().trim().isEmpty()) {
            showToastWithDuration("开户名称不能为空", 1);
            return;
        }

        if (bankView.getText().toString().trim().isEmpty()) {
            showToastWithDuration("请选择所属银行", 1);
            return;
        }

        if (bankCardView.getText().toString().trim().isEmpty()) {
            showToastWithDuration("银行卡号不能为空", 1);
            return;
        }

        if (depositBankView.getText().toString().trim().isEmpty()) {
            showToastWithDuration("开户行不能为空", 1);
            return;
        }

        if (mobileView.getText().toString().trim().isEmpty()) {
            showToastWithDuration("手机号不能为空", 1);
            return;
        }

        // Format check comes after the emptiness check, so an empty number gets the "cannot be
        // empty" message instead.
        if (!StringUtils.isMobile(mobileView.getText().toString().trim())) {
            showToast("手机号码格式错误,请重新填写");
            return;
        }

        // Holds at most one entry, so the empty-list check below means "no permit uploaded".
        List<String> imageList = new ArrayList<>();
        if (!TextUtils.isEmpty(imageViews[0].getImage())) {
            imageList.add(imageViews[0].getImage());
        }

        if (imageList.size() == 0) {
            showToast("请上传开户许可证");
            return;
        }

        // corInfo is written only after every check passes; account type and bank name are not
        // copied from the views here, only the four typed fields and the image list.
        corInfo.images = imageList;
        corInfo.cAccount = accountNameView.getText().toString().trim();
        corInfo.cAccountNum = bankCardView.getText().toString().trim();
        corInfo.cAccBankBranch = depositBankView.getText().toString().trim();
        corInfo.cAccMobile = mobileView.getText().toString().trim();
        openConfirmActivity();
    }

    private void showAccountTypePicker() {
        BottomSheetView accountTypePicker = new BottomSheetView<>(context);
        accountTypePicker.setTitle("请选择账户类型");

        // Options come from the corporate_type string array, and the same list goes to the
        // listener so a clicked position can be matched to its label.
        List<String> accountTypes = Arrays.asList(getResources().getStringArray(R.array.corporate_type));
        accountTypePicker.setData(accountTypes);
        accountTypePicker.setOnItemClickListener(new AccountTypeClickListener(this, accountTypes, accountTypePicker));
        accountTypePicker.show();
    }

    private void showBankPicker() {
        final BottomSheetRecyclerView bankTypePicker = new BottomSheetRecyclerView(context);
        bankTypePicker.setTitle(R.string.bind_card_type_hint);

        // Fetch path: a fresh empty list and adapter, a blocking progress indicator, then the
        // request with a callback holding the picker; the picker is not shown here. Cached path:
        // the picker shows at once.
        if (bankAdapter == null || ListUtils.isEmpty(bankCards)) {
            bankCards = new ArrayList<>();
            bankAdapter = new BankTypeAdapter(context, bankCards);
            showBlockingProgress(getString(R.string.working));
            WalletApi.fetchDebitBankCards(context, "xm", new BankListCallback(this, bankTypePicker));
        } else {
            bankTypePicker.setAdapter(bankAdapter);
            bankTypePicker.show();
        }
        // Set after the branch on whichever adapter is now current, so both paths get a listener
        // tied to this new picker.
        bankAdapter.setOnItemClickListener(new BankItemClickListener(this, bankTypePicker));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.account_type_tv:
                showAccountTypePicker();
                break;
            case R.id.bank_tv:
                // When UiUtil.isFastClick() flags a rapid repeat tap, the tap is ignored, so one
                // burst of taps cannot start several bank fetches or pickers.
                if (UiUtil.isFastClick()) {
                    return;
                }

                showBankPicker();
                break;
        }
    }
}
