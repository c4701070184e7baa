/*
 * Corporate bank account verification form: it shows the account type, account name, bank, card
 * number, branch and mobile number from an AuthCorInfo. Only the first image slot is kept visible
 * and used. Account type and bank are picked from bottom-sheet dialogs that write codes into
 * corInfo at once, while the typed fields are copied back only in submitAuth after validation. The
 * bank list is fetched once through GeneralApi, cached in bankCards and in AppCache, and reused by
 * later dialogs.
 */
package com.lantatia.emulian.fragment.auth;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantatia.emulian.R;
import com.lantatia.emulian.adapter.BankTypeAdapter;
import com.lantatia.emulian.api.GeneralApi;
import com.lantatia.emulian.bean.AuthCorInfo;
import com.lantatia.emulian.bean.BankCard;
import com.lantatia.emulian.bean.BaseAuthInfo;
import com.lantatia.emulian.constant.AccountType;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.ListUtils;
import com.lantatia.emulian.utils.StringUtils;
import com.lantatia.emulian.utils.UiUtil;
import com.lantatia.emulian.view.RecyclerView.OnItemClickListener;
import com.lantatia.emulian.view.dialog.BottomSheetRecyclerView;
import com.lantatia.emulian.view.dialog.BottomSheetView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

public class AuthCorporateAccountFragment extends AuthInfoFragment {
    /**
     * Typed view of authInfo, set in initEvents. The dialogs update its type and bank codes
     * immediately, and submitAuth updates the typed fields.
     */
    private AuthCorInfo corInfo;

    private TextView accountTypeTv;
    private TextView accountNameEt;
    private TextView bankTv;
    private TextView bankCardEt;
    private TextView depositBankEt;
    private TextView mobileEt;

    public static AuthCorporateAccountFragment newInstance(BaseAuthInfo authInfo) {
        AuthCorporateAccountFragment fragment = new AuthCorporateAccountFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("auth_info", authInfo);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_auth_corporate_account, container, false);
    }

    @Override
    protected void bindAuthInfo() {
        super.bindAuthInfo();

        // This form takes a single permit image, so slots 1 and 2 are hidden and submitAuth reads
        // only imageViews[0].
        imageViews[1].setVisibility(View.GONE);
        imageViews[2].setVisibility(View.GONE);
    }

    @Override
    protected void setupEditableForm() {
        // The stored account type code is turned into its display label; the dialog does the
        // reverse mapping with AccountType.codeOf.
        accountTypeTv.setText(AccountType.labelOf(corInfo.cAccountType));
        accountNameEt.setText(corInfo.cAccount);
        bankTv.setText(corInfo.cAccBankName);
        bankCardEt.setText(corInfo.cAccountNum);
        depositBankEt.setText(corInfo.cAccBankBranch);
        mobileEt.setText(corInfo.cAccMobile);
    }

    @Override
    protected void showCompletedState() {
        accountTypeTv.setHint(AccountType.labelOf(corInfo.cAccountType));
        accountNameEt.setHint(corInfo.cAccount);
        bankTv.setHint(corInfo.cAccBankName);
        bankCardEt.setHint(corInfo.cAccountNum);
        depositBankEt.setHint(corInfo.cAccBankBranch);
        mobileEt.setHint(corInfo.cAccMobile);
    }

    @Override
    protected void showReviewState() {
        // Under review every input is disabled, including the two picker views, so their dialogs
        // cannot be opened by a click.
        accountTypeTv.setEnabled(false);
        accountNameEt.setEnabled(false);
        bankTv.setEnabled(false);
        bankCardEt.setEnabled(false);
        depositBankEt.setEnabled(false);
        mobileEt.setEnabled(false);
    }

    @Override
    protected void initView(View root) {
        super.initView(root);

        accountTypeTv = root.findViewById(R.id.account_type_tv);
        accountNameEt = root.findViewById(R.id.account_name_et);
        bankTv = root.findViewById(R.id.bank_tv);
        bankCardEt = root.findViewById(R.id.bank_card_et);
        depositBankEt = root.findViewById(R.id.deposit_bank_et);
        mobileEt = root.findViewById(R.id.mobile_et);
    }

    @Override
    protected void initEvents() {
        // The cast happens before super.initEvents(), so corInfo is set if the base class reaches
        // an overridden hook from there.
        corInfo = (AuthCorInfo) authInfo;

        super.initEvents();
    }

    @Override
    protected void loadData() {
        super.loadData();

        // The fragment itself handles both picker clicks; onClick routes them by view id after the
        // base class has seen the click.
        accountTypeTv.setOnClickListener(this);
        bankTv.setOnClickListener(this);
    }

    @Override
    protected void setupInputViews() {
        if (!TextUtils.isEmpty(corInfo.cAccNameErrorInfo)) {
            // Each error text goes into headerLayout right after the row of its field, at the
            // parent's index plus one. Account type and bank have no error slot here.
            addErrorText(corInfo.cAccNameErrorInfo, headerLayout.indexOfChild((View) accountNameEt.getParent()) + 1);
        }
        if (!TextUtils.isEmpty(corInfo.cAccNumErrorInfo)) {
            addErrorText(corInfo.cAccNumErrorInfo, headerLayout.indexOfChild((View) bankCardEt.getParent()) + 1);
        }
        if (!TextUtils.isEmpty(corInfo.cAccBankBranchErrorInfo)) {
            addErrorText(corInfo.cAccBankBranchErrorInfo, headerLayout.indexOfChild((View) depositBankEt.getParent()) + 1);
        }
        if (!TextUtils.isEmpty(corInfo.cAccMobileErrorInfo)) {
            addErrorText(corInfo.cAccMobileErrorInfo, headerLayout.indexOfChild((View) mobileEt.getParent()) + 1);
        }
        if (!TextUtils.isEmpty(corInfo.imageErrorInfo)) {
            imgFailText.setText(corInfo.imageErrorInfo);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.account_type_tv:
                showAccountTypeDialog();
                break;
            case R.id.bank_tv:
                // The bank picker can start a network request, so rapid repeat taps are dropped to
                // avoid stacking several requests and sheets.
                if (UiUtil.isFastClick()) {
                    return;
                }
                showBankDialog();
                break;
        }
    }

    //账户类型选择
    private void showAccountTypeDialog() {
        BottomSheetView<String> dialog = new BottomSheetView<>(activityContext);
        dialog.setTitle("请选择账户类型");
        // Labels come from the corporate_type string array. The chosen label is shown as text and
        // also converted to a code, so the label and cAccountType stay in step.
        List<String> accountTypes = Arrays.asList(getResources().getStringArray(R.array.corporate_type));
        dialog.setData(accountTypes);
        dialog.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                accountTypeTv.setText(accountTypes.get(position));
                corInfo.cAccountType = AccountType.codeOf(accountTypes.get(position));
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //银行类型dialog
    private List<BankCard> bankCards;
    /**
     * bankCards and bankAdapter are kept across dialogs. The adapter holds the same list object,
     * so cards added to bankCards after a fetch appear in it.
     */
    private BankTypeAdapter bankAdapter;

    private void showBankDialog() {
        final BottomSheetRecyclerView sheet = new BottomSheetRecyclerView(activityContext);
        sheet.setTitle(R.string.bind_card_type_hint);

        // The cached adapter is reused only when the list is non-empty. After a failed or empty
        // fetch the next tap builds a fresh list and adapter and fetches again.
        if (bankAdapter != null && !ListUtils.isEmpty(bankCards)) {
            sheet.setAdapter(bankAdapter);
            sheet.show();
        } else {
            bankCards = new ArrayList<>();
            // A new empty list is bound to a new adapter before the request; the success callback
            // fills this same list.
            bankAdapter = new BankTypeAdapter(activityContext, bankCards);
            showProgress(getString(R.string.working));
            // A progress dialog is shown first and is dismissed on both success and failure, so it
            // does not stay up after either outcome.
            GeneralApi.getDebitBankCards(activityContext, "xm", new ApiClient.Callback() {
                @Override
                public void onSuccess(String value) throws JSONException {
                    dismissProgress();
                    // The response body is parsed as a JSON array of BankCard. The cards are
                    // stored in AppCache and appended to the adapter's list before the sheet is
                    // shown.
                    List<BankCard> cards = GsonProvider.getGson().fromJson(value, new TypeToken<List<BankCard>>() {
                    }.getType());
                    if (ListUtils.isNotEmpty(cards)) {
                        AppCache.setBankCards(cards);
                        bankCards.addAll(cards);
                        sheet.setAdapter(bankAdapter);
                        sheet.show();
                    } else {
                        // An empty or missing card list is treated like a network failure: the
                        // sheet is never shown and nothing is cached.
                        showToast("网络异常，请稍后重试！");
                    }
                }

                @Override
                public void onFail(String error) {
                    dismissProgress();
                    showToast("网络异常，请稍后重试！");
                }
            });
        }

        // The listener is attached after either branch, so in the fetch case it is already in
        // place before the response arrives. Each call attaches a new listener tied to the sheet
        // created in this call.
        bankAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                BankCard card = bankAdapter.getCard(position);
                bankTv.setText(card.bankName);
                // Bank code and name are written to corInfo at selection time; submitAuth does not
                // read them again from the view.
                corInfo.cAccBankCode = card.bankCode;
                corInfo.cAccBankName = card.bankName;
                sheet.dismiss();
            }
        });
    }

    @Override
    protected void submitAuth() {
        // Checks run in screen order and stop at the first failure. The account type and bank
        // checks look only at the displayed text, not at the codes in corInfo.
        if (accountTypeTv.getText().toString().trim().isEmpty()) {
            showToast("请选择账户类型", 1);
            return;
        }
        if (accountNameEt.getText().toString().trim().isEmpty()) {
            showToast("开户名称不能为空", 1);
            return;
        }
        if (bankTv.getText().toString().trim().isEmpty()) {
            showToast("请选择所属银行", 1);
            return;
        }
        if (bankCardEt.getText().toString().trim().isEmpty()) {
            showToast("银行卡号不能为空", 1);
            return;
        }
        if (depositBankEt.getText().toString().trim().isEmpty()) {
            showToast("开户行不能为空", 1);
            return;
        }
        if (mobileEt.getText().toString().trim().isEmpty()) {
            showToast("手机号不能为空", 1);
            return;
        }
        // After the non-empty check, the trimmed number must also pass StringUtils.isMobileNumber.
        if (!StringUtils.isMobileNumber(mobileEt.getText().toString().trim())) {
            showToast("手机号码格式错误,请重新填写");
            return;
        }

        List<String> images = new ArrayList<>();
        // Only the first slot is read, matching the single visible image view.
        if (!TextUtils.isEmpty(imageViews[0].getImage())) {
            images.add(imageViews[0].getImage());
        }
        if (images.size() == 0) {
            showToast("请上传开户许可证");
            return;
        }
        // Account type and bank are not copied here, because the dialogs already stored them.
        corInfo.images = images;
        corInfo.cAccount = accountNameEt.getText().toString().trim();
        corInfo.cAccountNum = bankCardEt.getText().toString().trim();
        corInfo.cAccBankBranch = depositBankEt.getText().toString().trim();
        corInfo.cAccMobile = mobileEt.getText().toString().trim();

        openAuthConfirm();
    }

}
