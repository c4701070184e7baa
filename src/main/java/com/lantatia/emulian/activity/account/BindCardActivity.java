/*
 * Collects a card holder's details and a bank type, then asks the server to send an SMS code for
 * binding that card. Five text fields plus the bank picked in a bottom sheet feed isInputValid,
 * which gates the next button. Clicking next packs the trimmed values into a BindCardBean and
 * calls WalletApi.bindBankCard. On success it opens BindCardCheckActivity with the bean and the
 * returned bankcardId. The activity is registered with EventBus from setContentView until
 * onDestroy, and it finishes itself when a BindCardSucEvent carrying a card arrives, which
 * BindCardCheckActivity posts after the code is verified.
 */
package com.lantatia.emulian.activity.account;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.adapter.BankTypeAdapter;
import com.lantatia.emulian.api.GeneralApi;
import com.lantatia.emulian.api.WalletApi;
import com.lantatia.emulian.bean.BankCard;
import com.lantatia.emulian.bean.BindCardBean;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.event.BindCardSucEvent;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.ListUtils;
import com.lantatia.emulian.utils.NetworkUtils;
import com.lantatia.emulian.utils.UiUtil;
import com.lantatia.emulian.view.RecyclerView.OnItemClickListener;
import com.lantatia.emulian.view.dialog.BottomSheetRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写银行卡信息页面
 */
public class BindCardActivity extends BaseActivity {
    /**
     * Starts with no extras, so every field and the bank choice begin empty.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, BindCardActivity.class);
        context.startActivity(intent);
    }

    private EditText nameEt;
    private EditText cardNumberEt;
    private TextView cardTypeTv;
    private EditText depositBankEt;
    private EditText idCardNumberEt;
    private EditText phoneEt;
    private TextView nextBtn;

    /**
     * Holds the list the picker adapter shows; it is filled once from the server and then reused
     * on later openings of the picker.
     */
    private List<BankCard> bankCards;
    private BankTypeAdapter bankCardAdapter;
    /**
     * Stays null until the user picks a bank, which keeps isInputValid false and the next button
     * disabled.
     */
    private BankCard bankCard;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_bind_card);
        // Registering here, paired with unregister in onDestroy, lets the success event from the
        // check screen close this form while it is still on the back stack.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void findViews() {
        nameEt = findViewById(R.id.name_et);
        cardNumberEt = findViewById(R.id.card_number_et);
        cardTypeTv = findViewById(R.id.card_type_tv);
        depositBankEt = findViewById(R.id.deposit_bank_et);
        idCardNumberEt = findViewById(R.id.id_card_number_et);
        phoneEt = findViewById(R.id.phone_et);
        nextBtn = findViewById(R.id.next_btn);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        // One watcher is shared by all five fields, and every edit recomputes from all of them, so
        // the order in which fields are filled does not matter.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                nextBtn.setEnabled(isInputValid());
            }
        };
        nameEt.addTextChangedListener(watcher);
        cardNumberEt.addTextChangedListener(watcher);
        depositBankEt.addTextChangedListener(watcher);
        idCardNumberEt.addTextChangedListener(watcher);
        phoneEt.addTextChangedListener(watcher);

        // The bank type view is not watched by the TextWatcher; its effect on the button comes
        // from the picker's item click instead.
        cardTypeTv.setOnClickListener(this);
        // Starts disabled. The watcher or a bank pick turns it on, and only once isInputValid passes.
        nextBtn.setEnabled(false);
        nextBtn.setOnClickListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindCardSuc(BindCardSucEvent event) {
        // Events without a card are ignored; otherwise the binding is done, so the form is closed.
        if (event.bankCard == null) return;
        finish();
    }

    private boolean isInputValid() {
        // Trimming makes whitespace-only input count as empty, for example "  " fails the check.
        return !nameEt.getText().toString().trim().isEmpty()
                && !cardNumberEt.getText().toString().trim().isEmpty()
                && !depositBankEt.getText().toString().trim().isEmpty()
                && !idCardNumberEt.getText().toString().trim().isEmpty()
                && !phoneEt.getText().toString().trim().isEmpty()
                && bankCard != null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.card_type_tv:
                //银行类型选择
                if (UiUtil.isFastClick()) return;
                showBankPicker();
                break;
            case R.id.next_btn:
                // The button is only enabled while isInputValid holds, and nothing resets bankCard
                // to null, so bankCard is set when this runs.
                BindCardBean bean = new BindCardBean();
                bean.bankType = bankCard.bankName;//银行名称
                bean.bankCode = bankCard.bankCode;//银行编号
                bean.bankMobile = phoneEt.getText().toString().trim();//银行预留手机号
                bean.truename = nameEt.getText().toString().trim();//银行卡持卡人姓名
                bean.bankBranch = depositBankEt.getText().toString().trim();//银行开户所属支行名称
                bean.cardPersonId = idCardNumberEt.getText().toString().trim();//持卡人身份证号
                bean.cardNo = cardNumberEt.getText().toString().trim();//银行卡号

                requestSmsCode(bean);
                break;
        }
    }

    private void showBankPicker() {
        // A new sheet is built on every open, while the adapter and its list are reused.
        BottomSheetRecyclerView bottomSheetRecyclerView = new BottomSheetRecyclerView(mContext);
        bottomSheetRecyclerView.setTitle(R.string.bind_card_type_hint);
        // Cached path: once an adapter exists and the list has entries, the sheet is shown at once
        // with no request.
        if (bankCardAdapter != null && !ListUtils.isEmpty(bankCards)) {
            bottomSheetRecyclerView.setAdapter(bankCardAdapter);
            bottomSheetRecyclerView.show();
        } else {
            // The adapter keeps a reference to bankCards, so the clear and addAll in onSuccess
            // change what it displays.
            bankCards = new ArrayList<>();
            bankCardAdapter = new BankTypeAdapter(mContext, bankCards);
            waitingSomething(getString(R.string.working));
            GeneralApi.getDebitBankCards(mContext, "xm", new ApiClient.Callback() {
                @Override
                public void onFail(String error) {
                    stopWaiting();
                    toast("网络异常，请稍后重试！");
                }

                @Override
                public void onSuccess(String data) throws JSONException {
                    stopWaiting();
                    // An empty or null result is treated as a failure and the sheet is not shown;
                    // bankCards stays empty, so the next open requests the list again.
                    List<BankCard> list = GsonProvider.getGson().fromJson(data, new com.google.gson.reflect.TypeToken<List<BankCard>>() {}.getType());
                    if (ListUtils.isNotEmpty(list)) {
                        AppCache.setBankCards(list);
                        bankCards.clear();
                        bankCards.addAll(list);
                        bottomSheetRecyclerView.setAdapter(bankCardAdapter);
                        bottomSheetRecyclerView.show();
                    } else {
                        toast("网络异常，请稍后重试！");
                    }
                }
            });
        }
        // The listener is attached on every open, and each one captures the sheet built by that
        // call, so dismiss closes the sheet that was picked from.
        bankCardAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                BankCard card = bankCardAdapter.getCard(position);
                bankCard = card;
                cardTypeTv.setText(card.bankName);
                // Picking a bank can supply the last missing input, and the TextWatcher does not
                // see this change, so the button state is recomputed here.
                nextBtn.setEnabled(isInputValid());
                bottomSheetRecyclerView.dismiss();
            }
        });
    }

    private void requestSmsCode(final BindCardBean bean) {
        // When offline, this returns before any request is made.
        if (!NetworkUtils.isNetworkConnected(this, false)) {
            toast(R.string.net_err);
            return;
        }
        // This request makes the server send the SMS code; the check screen repeats the same call
        // when the user asks for a resend.
        WalletApi.bindBankCard(this, MainApplication.getCurrentUser().userid, bean.bankCode, bean.bankType, bean.cardPersonId, bean.bankMobile, bean.truename, bean.cardNo, bean.bankBranch,
                new ApiClient.Callback() {
                    @Override
                    public void onFail(String error) {
                        toast(error);
                    }

                    @Override
                    public void onSuccess(String data) throws JSONException {
                        toast("短信验证码已发送");
                        // Keeps -1 when the response has no bankcardId, and that value is passed
                        // on to the check screen as it is.
                        int bankCardId = -1;
                        JSONObject json = new JSONObject(data);
                        bankCardId = json.optInt("bankcardId", -1);
                        BindCardCheckActivity.start(BindCardActivity.this, bean, bankCardId);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching an activity that is
        // being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
