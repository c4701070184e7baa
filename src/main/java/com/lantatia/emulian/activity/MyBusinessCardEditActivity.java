/*
 * Lets a merchant edit their business card: shop name, address, contact, phone, introduction and a
 * background picked from a banner. Loading is a chain of three requests, each started from the
 * previous one's success: the user's sequence, then the list of background choices, then the saved
 * card, which fills the form. Confirming asks in a dialog, checks the fields, copies the chosen
 * banner's color and picture into the card and saves it. On success it posts a
 * HomePageCardUpdEvent and closes. The card object is shared by loading, validation and saving,
 * and is replaced whole when the saved card arrives.
 */
package com.lantatia.emulian.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.api.ShopApi;
import com.lantatia.emulian.bean.HomePageBackgroundInfo;
import com.lantatia.emulian.bean.HomePageCardInfo;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.event.HomePageCardUpdEvent;
import com.lantatia.emulian.fragment.BannerHomePageFragment;
import com.lantatia.emulian.utils.DialogUtils;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.ListUtils;
import com.lantatia.emulian.utils.StringUtils;
import com.lantatia.emulian.view.LoadingView;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * 商户名片管理
 */
public class MyBusinessCardEditActivity extends BaseActivity {

    private BannerHomePageFragment bannerFragment;
    private EditText shopNameEdit;
    private EditText shopAddressEdit;
    private EditText contactsEdit;
    private EditText telEdit;
    private EditText introduceEdit;
    private TextView introduceCountView;
    private TextView confirmButton;
    private TextView cancelButton;
    private LoadingView loadingView;
    /**
     * Value returned by the user-info request. It identifies the shop when fetching and saving the
     * card, so it must be set before loadCardInfo or submitCard run.
     */
    private String sequence;
    /**
     * Typed as Object so it can be handed to the banner fragment. Each element is parsed as a
     * HomePageBackgroundInfo and is cast back when read.
     */
    private List<Object> backgroundList;
    /**
     * Starts as an empty card in initData. It is replaced by the server's copy when one exists;
     * otherwise it stays empty and is filled from the form.
     */
    private HomePageCardInfo cardInfo;

    /**
     * Copies each field from the form into cardInfo in screen order and stops at the first empty
     * one, showing that field's hint as the message. Fields before the failing one are already
     * written into the card, which is harmless because the next attempt copies them again.
     */
    private boolean validateInput() {
        cardInfo.shopName = shopNameEdit.getText().toString();
        if (StringUtils.isEmpty(cardInfo.shopName)) {
            toast(shopNameEdit.getHint().toString());
            return false;
        }

        cardInfo.shopAddress = shopAddressEdit.getText().toString();
        if (StringUtils.isEmpty(cardInfo.shopAddress)) {
            toast(shopAddressEdit.getHint().toString());
            return false;
        }

        cardInfo.shopContacts = contactsEdit.getText().toString();
        if (StringUtils.isEmpty(cardInfo.shopContacts)) {
            toast(contactsEdit.getHint().toString());
            return false;
        }

        cardInfo.shopTel = telEdit.getText().toString();
        if (StringUtils.isEmpty(cardInfo.shopTel)) {
            toast(telEdit.getHint().toString());
            return false;
        }

        cardInfo.shopIntroduce = introduceEdit.getText().toString();
        if (StringUtils.isEmpty(cardInfo.shopIntroduce)) {
            toast(introduceEdit.getHint().toString());
            return false;
        }

        return true;
    }


    /**
     * Second step of loading. It fetches the background choices and gives them to the banner. Only
     * then does it request the card, so that fillViews can match the card's picture against this
     * list.
     */
    private void loadContactCard() {
        ShopApi.fetchBasicsByType(this, "CONTACT_CARD", new ApiClient.Callback() {
            @Override
            public void onFail(String err) {
                loadingView.netErr();
                toast(err);
            }

            @Override
            public void onSuccess(String json) throws JSONException {
                backgroundList = GsonProvider.getGson().fromJson(json, new TypeToken<List<HomePageBackgroundInfo>>() {
                }.getType());
                bannerFragment.setBanners(backgroundList);

                loadCardInfo();
            }
        });
    }

    /**
     * First step of the load chain and the entry point for retries. It shows the loading state
     * that the last step hides.
     */
    private void loadSequence() {
        loadingView.loading();
        ShopApi.fetchUserInfo(this, AppCache.getUserInfo().userid, new ApiClient.Callback() {
            @Override
            public void onFail(String err) {
                loadingView.netErr();
                toast(err);
            }

            @Override
            public void onSuccess(String json) throws JSONException {
                sequence = GsonProvider.getGson().fromJson(json, String.class);
                loadContactCard();
            }
        });
    }

    /**
     * Last step of the chain; it needs sequence from the first step.
     */
    private void loadCardInfo() {
        ShopApi.fetchContactCard(this, sequence, new ApiClient.Callback() {
            @Override
            public void onFail(String err) {
                // This exact message means no card has been saved yet. The loading view is hidden
                // without an error so the merchant sees an empty form to fill in, while any other
                // failure shows the retry state.
                if ("[您尚未配置商户信息，请前往配置]".equals(err)) {
                    loadingView.hide();
                } else {
                    loadingView.netErr();
                    toast(err);
                }
            }

            @Override
            public void onSuccess(String json) throws JSONException {
                cardInfo = GsonProvider.getGson().fromJson(json, HomePageCardInfo.class);
                fillViews();
                loadingView.hide();
            }
        });
    }

    /**
     * Copies the loaded card into the form; setting the introduction text also updates its
     * character counter.
     */
    private void fillViews() {
        shopNameEdit.setText(cardInfo.shopName);
        shopAddressEdit.setText(cardInfo.shopAddress);
        contactsEdit.setText(cardInfo.shopContacts);
        telEdit.setText(cardInfo.shopTel);
        introduceEdit.setText(cardInfo.shopIntroduce);
        if (!StringUtils.isEmpty(cardInfo.shopBgPicture) && ListUtils.isNotEmpty(backgroundList)) {
            // The loop does not stop at a match, so if several backgrounds share the card's
            // picture the last one is selected. For example, with three entries where only index 1
            // matches, banner 1 is shown. With no saved picture or an empty list, the banner keeps
            // its default.
            for (int i = 0; i < backgroundList.size(); i++) {
                if (((HomePageBackgroundInfo) backgroundList.get(i)).url_picture.equals(cardInfo.shopBgPicture)) {
                    bannerFragment.setCurrentBanner(i);
                }
            }
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MyBusinessCardEditActivity.class);
        context.startActivity(intent);
    }

    private void submitCard() {
        waitingSomething(getString(R.string.working));
        // If no banner is selected, the card keeps the color and picture it was loaded with.
        HomePageBackgroundInfo info = (HomePageBackgroundInfo) bannerFragment.getCurrentBanner();
        if (info != null) {
            cardInfo.shopBgColor = info.code_bg_color;
            cardInfo.shopBgPicture = info.url_picture;
        }
        cardInfo.shopSequence = sequence;
        ShopApi.saveContactCard(this, cardInfo, new ApiClient.Callback() {
            @Override
            public void onFail(String err) {
                stopWaiting();
                toast(err);
            }

            @Override
            public void onSuccess(String json) throws JSONException {
                stopWaiting();
                // The server answers with a JSON boolean. False means the save was refused, and
                // the screen stays open so the merchant can try again.
                Boolean success = GsonProvider.getGson().fromJson(json, Boolean.class);
                if (success.booleanValue()) {
                    // Posted before finish so that subscribers to this event, elsewhere in the
                    // app, are told the card changed.
                    EventBus.getDefault().post(new HomePageCardUpdEvent());
                    toast("商户名片信息更新完成!");
                    finish();
                } else {
                    toast("网络异常，信息更新失败，请稍后重试！");
                }
            }
        });
    }

    @Override
    protected void findViews() {
        bannerFragment = (BannerHomePageFragment) getSupportFragmentManager().findFragmentById(R.id.banner_fragment);
        shopNameEdit = (EditText) findViewById(R.id.my_homepage_base_name_et);
        shopAddressEdit = (EditText) findViewById(R.id.my_homepage_base_address_et);
        contactsEdit = (EditText) findViewById(R.id.my_homepage_base_contract_et);
        telEdit = (EditText) findViewById(R.id.my_homepage_base_mobile_et);
        introduceEdit = (EditText) findViewById(R.id.my_homepage_base_introduction_et);
        introduceCountView = (TextView) findViewById(R.id.my_homepage_base_introduction_num_tv);
        confirmButton = (TextView) findViewById(R.id.confirm_update_card_btn);
        cancelButton = (TextView) findViewById(R.id.cancel_update_card_btn);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        introduceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length in the counter string. With the 300-character filter
                // below, the count stays in the range 0 to 300.
                introduceCountView.setText(String.format(getString(R.string.my_home_page_base_introduction_number), String.valueOf(s.length())));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Longer typed or pasted text is cut at 300 characters.
        introduceEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(300)
        });
    }

    @Override
    protected void initData() {
        // A fresh card on each call, so a retry after a failure does not carry over a half-loaded
        // card.
        cardInfo = new HomePageCardInfo();
        loadSequence();
    }

    @Override
    protected void initViews() {
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts the whole three-step chain from the first request.
                initData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_update_card_btn:
                DialogUtils.showTipDialog(this, "提示", "是否放弃提交？", "是", "否", new DialogUtils.DialogActionListener() {
                    @Override
                    public void onCancel(Dialog dlg) {
                        dlg.dismiss();
                    }

                    @Override
                    public void onSure(Dialog dlg) {
                        MyBusinessCardEditActivity.this.finish();
                        dlg.dismiss();
                    }
                });
                break;
            case R.id.confirm_update_card_btn:
                DialogUtils.showTipDialog(this, "提示", "是否提交？", "是", "否", new DialogUtils.DialogActionListener() {
                    @Override
                    public void onCancel(Dialog dlg) {
                        dlg.dismiss();
                    }

                    @Override
                    public void onSure(Dialog dlg) {
                        // The dialog is dismissed whether or not validation passes. A failed check
                        // leaves the form as it is and shows a message.
                        if (validateInput()) {
                            waitingSomething(getString(R.string.working));
                            MyBusinessCardEditActivity.this.submitCard();
                        }
                        dlg.dismiss();
                    }
                });
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resizes the window for the soft keyboard so the lower fields and buttons stay reachable
        // while typing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_my_home_page_card_edit);
    }
}
