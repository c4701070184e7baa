/*
 * Collects the bank-card part of a credit application and writes it into the shared accountInfo
 * when submit runs. isInputValid requires all four debit-card fields and calls submit only once
 * they are filled. The credit-card fields are optional, and submit either copies them or clears
 * them all. While bankCards is null, a tap on either bank field fetches through WalletApi; once it
 * is set, both fields open the same picker over it. The expiry date comes from a DatePickerDialog
 * built on first use and reused afterwards.
 */
package com.lantatia.emulian.fragment.credit;

import android.app.DatePickerDialog;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.api.WalletApi;
import com.lantatia.emulian.bean.BankCard;
import com.lantatia.emulian.bean.xmcredit.CreAccountInfo;
import com.lantatia.emulian.view.dialog.BottomSheetView;

import java.util.Calendar;
import java.util.List;

public class ApplyBankFragment extends BaseApplyFragment {
    private TextView debitBankText;
    private EditText debitIdEdit;
    private EditText debitMobileEdit;
    private EditText depositEdit;
    private TextView creditBankText;
    private EditText creditIdEdit;
    private EditText creditAmountEdit;
    TextView dateText;
    private EditText creditMobileEdit;

    /**
     * Built on the first showExpiryDialog call and reused, so the picker keeps the last chosen
     * date between openings.
     */
    DatePickerDialog expiryDialog;
    /**
     * Null until a bank list has been received. While it is null, tapping a bank field fetches the
     * list instead of opening the picker.
     */
    List<BankCard> bankCards;

    @Override
    protected void initViews(View view) {
        debitBankText = (TextView) view.findViewById(R.id.debit_bank_tv);
        debitIdEdit = (EditText) view.findViewById(R.id.debit_id_et);
        debitMobileEdit = (EditText) view.findViewById(R.id.debit_mobile_et);
        depositEdit = (EditText) view.findViewById(R.id.deposit_et);
        creditBankText = (TextView) view.findViewById(R.id.credit_bank_tv);
        creditIdEdit = (EditText) view.findViewById(R.id.credit_id_et);
        creditAmountEdit = (EditText) view.findViewById(R.id.credit_amount_et);
        dateText = (TextView) view.findViewById(R.id.date_tv);
        creditMobileEdit = (EditText) view.findViewById(R.id.credit_mobile_et);

        TextView debitTitleTv = (TextView) view.findViewById(R.id.debit_title_tv);
        TextView creditTitleTv = (TextView) view.findViewById(R.id.credit_title_tv);
        debitTitleTv.setText(Html.fromHtml(getString(R.string.credit_bank_debit_title)));
        creditTitleTv.setText(Html.fromHtml(getString(R.string.credit_bank_credit_title)));
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void initData() {
        super.initData();
        debitBankText.setOnClickListener(this);
        creditBankText.setOnClickListener(this);
        dateText.setOnClickListener(this);
    }

    @Override
    public boolean isInputValid() {
        // Checks run in order and stop at the first empty field, so only one toast appears.
        // Credit-card fields are not checked at all.
        if (debitBankText.getText().toString().isEmpty())
            showToast("请选择所属银行");
        else if (debitIdEdit.getText().toString().isEmpty())
            showToast("请填写借记卡卡号");
        else if (debitMobileEdit.getText().toString().isEmpty())
            showToast("请填写借记卡银行预留手机号");
        else if (depositEdit.getText().toString().isEmpty())
            showToast("请填写借记卡开户行");
        else {
            // Valid input is written to accountInfo here, so a true result also means the model
            // has been updated.
            submit();
            return true;
        }

        return false;
    }

    @Override
    public void submit() {
        // Debit values are trimmed before they are stored. This method does not write the debit
        // bank name.
        accountInfo.mbXMCreditInfoBankcard.bankcardNum = debitIdEdit.getText().toString().trim();
        accountInfo.mbXMCreditInfoBankcard.bankPhone = debitMobileEdit.getText().toString().trim();
        accountInfo.mbXMCreditInfoBankcard.bankBranch = depositEdit.getText().toString().trim();

        // The credit card counts as absent only when all five credit fields are empty. In that
        // case every stored credit value is reset to an empty string, so no stale value remains.
        if (creditBankText.getText().toString().isEmpty() && creditIdEdit.getText().toString().trim().isEmpty() &&
                creditMobileEdit.getText().toString().trim().isEmpty() && creditAmountEdit.getText().toString().trim().isEmpty() &&
                dateText.getText().toString().trim().isEmpty()) {
            accountInfo.mbXMCreditInfoBankcard.creditBankName = "";
            accountInfo.mbXMCreditInfoBankcard.creditCardNum = "";
            accountInfo.mbXMCreditInfoBankcard.creditPhone = "";
            accountInfo.mbXMCreditInfoBankcard.creditLimit = "";
            accountInfo.mbXMCreditInfoBankcard.authDate = "";
        } else {
            // Any single filled credit field selects this branch, which copies number, phone,
            // limit and date even if some of them are empty.
            accountInfo.mbXMCreditInfoBankcard.creditCardNum = creditIdEdit.getText().toString().trim();
            accountInfo.mbXMCreditInfoBankcard.creditPhone = creditMobileEdit.getText().toString().trim();
            accountInfo.mbXMCreditInfoBankcard.creditLimit = creditAmountEdit.getText().toString().trim();
            accountInfo.mbXMCreditInfoBankcard.authDate = dateText.getText().toString().trim();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            // 信用卡银行
            case R.id.credit_bank_tv:
                // Both bank fields share one list. The first tap fetches it, and BankListCallback
                // gets the tapped view as its target.
                if (bankCards == null)
                    loadBanks(creditBankText);
                else
                    showBankPicker(creditBankText);
                break;

            // 有效期
            case R.id.date_tv:
                showExpiryDialog();
                break;

            // 借记卡银行
            case R.id.debit_bank_tv:
                if (bankCards == null)
                    loadBanks(debitBankText);
                else
                    showBankPicker(debitBankText);
                break;
        }
    }

    private void showExpiryDialog() {
        if (expiryDialog == null) {
            // Today's date is both the initial selection and the minimum, so past expiry dates
            // cannot be picked.
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            expiryDialog = new ExpiryDatePickerDialog(this, context, R.style.AppTheme_AppDate, new ExpiryDateSetListener(this), year, month, day);
            expiryDialog.getDatePicker().setMinDate(c.getTimeInMillis());
            // Reaches into the DatePicker's internal layout and hides the third child of its first
            // inner group. This relies on ViewGroups at both levels of that hierarchy; otherwise
            // the casts fail.
            ViewGroup dateViewGroup = (ViewGroup) expiryDialog.getDatePicker().getChildAt(0);
            ViewGroup dateViewGroup1 = (ViewGroup) dateViewGroup.getChildAt(0);
            dateViewGroup1.getChildAt(2).setVisibility(View.GONE);
        }

        // The title is set on every show, not only when the dialog is created.
        expiryDialog.setTitle("请选择有效期");
        expiryDialog.show();
    }

    private void loadBanks(final TextView dstView) {
        showBlockingProgress(getString(R.string.working));
        // The list is requested with type xm after progress is shown. BankListCallback receives
        // this fragment and the target view.
        WalletApi.fetchDebitBankCards(context, "xm", new BankListCallback(this, dstView));
    }

    /**
     * 显示银行列表选择
     */
    void showBankPicker(final TextView dstView) {
        // The sheet is shown in its loading state before data is set. BankItemClickListener gets
        // the target view and the sheet itself.
        BottomSheetView<BankCard> picker = new BottomSheetView<>(context);
        picker.show();
        picker.setTitle("请选择所属银行");
        picker.loading();
        picker.setOnItemClickListener(
                new BankItemClickListener(this, dstView, picker));
        picker.setData(bankCards);
    }

    public static ApplyBankFragment newInstance(CreAccountInfo accountInfo) {
        ApplyBankFragment fragment = new ApplyBankFragment();
        Bundle bundle = new Bundle();
        // The account info travels under the key key_info, and the reading side must use the same
        // key.
        bundle.putParcelable("key_info", accountInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_credit_apply_bank, container, false);
    }
}
