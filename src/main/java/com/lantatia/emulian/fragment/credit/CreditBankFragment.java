/*
 * Credit application step that collects a required debit card and an optional credit card and
 * writes them into creditInfo.mbXMCreditInfoBankcard. Tapping either bank field fetches the
 * debit-bank list from WalletApi once, caches it in bankList and shows it in a bottom sheet; a
 * pick displays the bank name and stores its code. The expiry field opens a reusable year-month
 * picker. validate checks the debit fields and, when they pass, calls save to copy the text fields
 * into the model.
 */
package com.lantatia.emulian.fragment.credit;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lantatia.emulian.R;
import com.lantatia.emulian.api.WalletApi;
import com.lantatia.emulian.bean.BankCard;
import com.lantatia.emulian.bean.xmcredit.CreAccountInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.view.RecyclerView.OnItemClickListener;
import com.lantatia.emulian.view.dialog.BottomSheetView;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;

/**
 * 信用资料填写-银行卡信息
 */
public class CreditBankFragment extends CreditApplyFragment {
    private TextView debitBankText;
    private EditText debitCardNumEdit;
    private EditText debitPhoneEdit;
    private EditText depositBankEdit;

    private TextView creditBankText;
    private EditText creditCardNumEdit;
    private EditText creditAmountEdit;
    private TextView validDateText;
    private EditText creditPhoneEdit;

    /**
     * Created on first use and then reused, so the last chosen date is kept between openings.
     */
    private DatePickerDialog validDatePicker;

    /**
     * Null until a fetch returns a list. onClick uses null to choose between fetching and opening
     * the picker, and one list serves both bank fields.
     */
    private List<BankCard> bankList;

    private void showValidDatePicker() {
        if (validDatePicker == null) {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // onDateSet formats the choice as year年month月 with the zero-based month shifted by
            // one, so month index 0 becomes 1月 and the day is dropped. The text goes into both the
            // field and the dialog title.
            validDatePicker = new DatePickerDialog(activityContext, R.style.AppTheme_AppDate, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
                    String text = year + "年" + (month + 1) + "月";
                    validDatePicker.setTitle(text);
                    validDateText.setText(text);
                }
            }, year, month, day) {
                // The empty override makes the dialog ignore wheel changes instead of running its
                // default handling while the user scrolls.
                @Override
                public void onDateChanged(@NonNull DatePicker picker, int year, int month, int dayOfMonth) {
                }
            };
            // Dates before the current moment cannot be picked.
            validDatePicker.getDatePicker().setMinDate(calendar.getTimeInMillis());

            //隐藏日的选择列，只选年月
            DatePicker mDpPicker = validDatePicker.getDatePicker();
            // Walks the picker's view tree and hides child 2 of the first nested group as the day
            // column. The casts and that index assume this exact layout shape.
            ViewGroup rootLayout = (ViewGroup) mDpPicker.getChildAt(0);
            ViewGroup layout = (ViewGroup) rootLayout.getChildAt(0);
            View dayView = layout.getChildAt(2);
            dayView.setVisibility(View.GONE);
        }
        // Reset on every show because onDateSet overwrote the title with the chosen value.
        validDatePicker.setTitle("请选择有效期");
        validDatePicker.show();
    }

    private void loadBankList(final TextView textView) {
        showProgress(getString(R.string.working));
        WalletApi.fetchDebitBankCards(activityContext, "xm", new ApiClient.Callback() {
            @Override
            public void onSuccess(String data) throws JSONException {
                // A null result leaves bankList null, so the next tap fetches again. An empty list
                // is cached, so this fetch shows nothing and later taps open an empty sheet.
                bankList = GsonProvider.getGson().fromJson(data, new com.google.gson.reflect.TypeToken<List<BankCard>>() {
                }.getType());
                if (bankList != null) {
                    if (bankList.size() > 0) {
                        showBankPicker(textView);
                    }
                }
                dismissProgress();
            }

            @Override
            public void onFail(String errorMsg) {
                dismissProgress();
                showToast(errorMsg);
            }
        });
    }

    public static CreditBankFragment newInstance(CreAccountInfo info) {
        CreditBankFragment fragment = new CreditBankFragment();
        Bundle args = new Bundle();
        // Stores info in the arguments under key_info.
        args.putParcelable("key_info", info);
        fragment.setArguments(args);
        return fragment;
    }

    private void showBankPicker(final TextView textView) {
        final BottomSheetView bottomSheetView = new BottomSheetView<BankCard>(activityContext);
        bottomSheetView.show();
        bottomSheetView.setTitle("请选择所属银行");
        bottomSheetView.loading();
        bottomSheetView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position is checked against the cached list. The field shows bankName while
                // the model gets bankCode, and the TextView id decides whether that is the debit
                // bankName or the credit creditBankName.
                if (bankList != null && bankList.size() > position) {
                    textView.setText(bankList.get(position).bankName);
                    if (textView.getId() == R.id.debit_bank_tv) {
                        creditInfo.mbXMCreditInfoBankcard.bankName = bankList.get(position).bankCode;
                    } else {
                        creditInfo.mbXMCreditInfoBankcard.creditBankName = bankList.get(position).bankCode;
                    }

                }
                bottomSheetView.dismiss();
            }
        });
        bottomSheetView.setData(bankList);
    }

    @Override
    protected void initView(View view) {
        debitBankText = view.findViewById(R.id.debit_bank_tv);
        debitCardNumEdit = view.findViewById(R.id.debit_id_et);
        debitPhoneEdit = view.findViewById(R.id.debit_mobile_et);
        depositBankEdit = view.findViewById(R.id.deposit_et);

        creditBankText = view.findViewById(R.id.credit_bank_tv);
        creditCardNumEdit = view.findViewById(R.id.credit_id_et);
        creditAmountEdit = view.findViewById(R.id.credit_amount_et);
        validDateText = view.findViewById(R.id.date_tv);
        creditPhoneEdit = view.findViewById(R.id.credit_mobile_et);

        TextView debitTitleText = view.findViewById(R.id.debit_title_tv);
        TextView creditTitleText = view.findViewById(R.id.credit_title_tv);

        // Html.fromHtml lets the title strings carry markup.
        debitTitleText.setText(Html.fromHtml(getString(R.string.credit_bank_debit_title)));
        creditTitleText.setText(Html.fromHtml(getString(R.string.credit_bank_credit_title)));
    }

    @Override
    protected void loadData() {
        // super.loadData runs first; then this fragment becomes the click listener for the three
        // picker fields.
        super.loadData();
        debitBankText.setOnClickListener(this);
        creditBankText.setOnClickListener(this);
        validDateText.setOnClickListener(this);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public boolean validate() {
        if (debitBankText.getText().toString().isEmpty()) {
            showToast("请选择所属银行");
            return false;
        }
        if (debitCardNumEdit.getText().toString().isEmpty()) {
            showToast("请填写借记卡卡号");
            return false;
        }
        if (debitPhoneEdit.getText().toString().isEmpty()) {
            showToast("请填写借记卡银行预留手机号");
            return false;
        }
        if (depositBankEdit.getText().toString().isEmpty()) {
            showToast("请填写借记卡开户行");
            return false;
        }
        save();
        return true;
    }

    @Override
    public void save() {
        // The debit bank code is not set here because showBankPicker already wrote it.
        creditInfo.mbXMCreditInfoBankcard.bankcardNum = debitCardNumEdit.getText().toString().trim();
        creditInfo.mbXMCreditInfoBankcard.bankPhone = debitPhoneEdit.getText().toString().trim();
        creditInfo.mbXMCreditInfoBankcard.bankBranch = depositBankEdit.getText().toString().trim();

        //如果选填项为空，置空值
        if (creditBankText.getText().toString().isEmpty() && creditCardNumEdit.getText().toString().trim().isEmpty()
                && creditPhoneEdit.getText().toString().trim().isEmpty() && creditAmountEdit.getText().toString().trim().isEmpty()
                && validDateText.getText().toString().trim().isEmpty()) {
            creditInfo.mbXMCreditInfoBankcard.creditBankName = "";
            creditInfo.mbXMCreditInfoBankcard.creditCardNum = "";
            creditInfo.mbXMCreditInfoBankcard.creditPhone = "";
            creditInfo.mbXMCreditInfoBankcard.creditLimit = "";
            creditInfo.mbXMCreditInfoBankcard.authDate = "";
        } else {
            creditInfo.mbXMCreditInfoBankcard.creditCardNum = creditCardNumEdit.getText().toString().trim();
            creditInfo.mbXMCreditInfoBankcard.creditPhone = creditPhoneEdit.getText().toString().trim();
            creditInfo.mbXMCreditInfoBankcard.creditLimit = creditAmountEdit.getText().toString().trim();
            creditInfo.mbXMCreditInfoBankcard.authDate = validDateText.getText().toString().trim();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Bank fields fetch the list on the first tap and reuse the cached list afterwards.
        switch (v.getId()) {
            case R.id.date_tv:
                showValidDatePicker();
                break;
            case R.id.debit_bank_tv:
                if (bankList == null) {
                    loadBankList(debitBankText);
                } else {
                    showBankPicker(debitBankText);
                }
                break;
            case R.id.credit_bank_tv:
                if (bankList == null) {
                    loadBankList(creditBankText);
                } else {
                    showBankPicker(creditBankText);
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_credit_apply_bank, container, false);
    }
}
