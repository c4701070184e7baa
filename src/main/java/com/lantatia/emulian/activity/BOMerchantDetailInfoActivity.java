/*
 * Shows the current user's merchant profile as read-only fields. loadMerchantDetail fetches the
 * profile and fills the basic fields. fillMerchantDetail then sends two verification requests,
 * personal ("truename") and company, in parallel, and each fills its own section when it returns.
 * The edit menu opens BOMerchantInfoEditActivity with the loaded profile, and a
 * BOMerchantClaimEvent closes this screen.
 */
package com.lantatia.emulian.activity;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.adapter.EditImageAdapter;
import com.lantatia.emulian.api.AuthApi;
import com.lantatia.emulian.api.InfoApi;
import com.lantatia.emulian.bean.AuthCompInfo;
import com.lantatia.emulian.bean.AuthTNInfo;
import com.lantatia.emulian.bean.BOMerchantDetailInfo;
import com.lantatia.emulian.bean.BOMerchantLocationInfo;
import com.lantatia.emulian.bean.PicInfo;
import com.lantatia.emulian.constant.CertificateType;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.event.BOMerchantClaimEvent;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.StringUtils;
import com.lantatia.emulian.view.EditImageView;
import com.lantatia.emulian.view.EditImageViewForHomePage;
import com.lantatia.emulian.view.LoadingView;
import com.lantatia.emulian.view.NoScrollGridView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * 商家详情页
 */

public class BOMerchantDetailInfoActivity extends BaseActivity implements EditImageView.OnActionListener {
    private LinearLayout nameLayout;
    private TextView nameText;

    private LinearLayout phoneLayout;
    private TextView phoneText;

    private LinearLayout addressLayout;
    private TextView addressText;

    private LinearLayout detailAddressLayout;
    private TextView detailAddressText;

    private LinearLayout typeLayout;
    private TextView typeText;

    private LinearLayout creditCodeLayout;
    private TextView creditCodeText;

    private NoScrollGridView licensePicGrid;

    private LinearLayout personalNameLayout;
    private TextView personalNameText;

    private LinearLayout personalPhoneLayout;
    private TextView personalPhoneText;

    private LinearLayout certTypeLayout;
    private TextView certTypeText;

    private LinearLayout certNumberLayout;
    private TextView certNumberText;

    private LinearLayout imageLayout;
    private EditImageViewForHomePage certFrontImage;
    private EditImageViewForHomePage certBackImage;
    private EditImageViewForHomePage certHandImage;

    private TextView introductionText;

    private LoadingView loadingView;

    /**
     * This stays null when the server returns "{}" for the profile. In that case the edit screen
     * receives null.
     */
    private BOMerchantDetailInfo merchantDetail;
    private AuthCompInfo companyAuth;
    private AuthTNInfo personalAuth;

    /**
     * Starts the screen with no extras; the profile is always fetched for the current user.
     */
    public static void start(Context context) {
        Intent i = new Intent(context, BOMerchantDetailInfoActivity.class);
        context.startActivity(i);
    }

    @Override
    protected void findViews() {
        nameLayout = (LinearLayout) findViewById(R.id.bo_merchant_name_layout);
        nameText = (TextView) findViewById(R.id.bo_merchant_name_edt);

        phoneLayout = (LinearLayout) findViewById(R.id.bo_merchant_phone_layout);
        phoneText = (TextView) findViewById(R.id.bo_merchant_phone_edt);

        addressLayout = (LinearLayout) findViewById(R.id.bo_merchant_adress_layout);
        addressText = (TextView) findViewById(R.id.bo_merchant_adress_tv);

        detailAddressLayout = (LinearLayout) findViewById(R.id.bo_merchant_detail_adress_layout);
        detailAddressText = (TextView) findViewById(R.id.bo_merchant_detail_adress_edt);

        typeLayout = (LinearLayout) findViewById(R.id.bo_merchant_type_layout);
        typeText = (TextView) findViewById(R.id.bo_merchant_type_tv);

        creditCodeLayout = (LinearLayout) findViewById(R.id.bo_merchant_detail_credit_code_layout);
        creditCodeText = (TextView) findViewById(R.id.bo_merchant_detail_credit_code_edt);

        licensePicGrid = (NoScrollGridView) findViewById(R.id.bo_merchant_license_pic_gv);

        personalNameLayout = (LinearLayout) findViewById(R.id.bo_merchant_personal_name_layout);
        personalNameText = (TextView) findViewById(R.id.bo_merchant_personal_name_edt);

        personalPhoneLayout = (LinearLayout) findViewById(R.id.bo_merchant_personal_phone_layout);
        personalPhoneText = (TextView) findViewById(R.id.bo_merchant_personal_phone_edt);

        certTypeLayout = (LinearLayout) findViewById(R.id.bo_merchant_personal_cert_type_layout);
        certTypeText = (TextView) findViewById(R.id.bo_merchant_personal_cert_type_tv);

        certNumberLayout = (LinearLayout) findViewById(R.id.bo_merchant_personal_cert_number_layout);
        certNumberText = (TextView) findViewById(R.id.bo_merchant_personal_cert_number_edt);

        imageLayout = (LinearLayout) findViewById(R.id.img_layout);
        certFrontImage = (EditImageViewForHomePage) findViewById(R.id.bo_merchant_cert_front_iv);
        certBackImage = (EditImageViewForHomePage) findViewById(R.id.bo_merchant_cert_back_iv);
        certHandImage = (EditImageViewForHomePage) findViewById(R.id.bo_merchant_cert_hand_iv);

        introductionText = (TextView) findViewById(R.id.bo_merchant_introduction_edt);

        loadingView = (LoadingView) findViewById(R.id.loading_view);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        // Retry reruns the whole chain: the profile first, then both verification requests.
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMerchantDetail();
            }
        });
        loadMerchantDetail();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_menu, menu);
        // Inflates edit_menu; its action_edit item is handled in onOptionsItemSelected.
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * POSTING delivery runs finish on the thread that posts the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(BOMerchantClaimEvent event) {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_edit) {
            // The edit screen gets whatever merchantDetail holds at tap time, including null
            // before the profile has loaded.
            BOMerchantInfoEditActivity.startWithInfo(this, merchantDetail, this.getString(R.string.bo_merchant_info_edit_reset_title));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadMerchantDetail() {
        loadingView.loading();
        InfoApi.getUserProfile(BOMerchantDetailInfoActivity.this, new ApiClient.Callback() {
            @Override
            public void onSuccess(String json) throws JSONException {
                // "{}" is treated as having no profile, so merchantDetail keeps its previous
                // value. The fill step still runs, so the verification requests go out either way.
                if (!"{}".equals(json)) {
                    merchantDetail = GsonProvider.getGson().fromJson(json, new TypeToken<BOMerchantDetailInfo>() {
                    }.getType());
                }
                loadingView.hide();
                fillMerchantDetail();
            }

            @Override
            public void onFail(String error) {
                toast(error);
                loadingView.netErr();
            }
        });
    }

    private void loadPersonalAuth() {
        // "truename" selects the personal verification record; loadCompanyAuth uses "company" for
        // the business record.
        AuthApi.getCurrentValidateInfo(mContext, "truename", new ApiClient.Callback() {
            @Override
            public void onSuccess(String json) throws JSONException {
                personalAuth = GsonProvider.getGson().fromJson(json, AuthTNInfo.class);
                fillPersonalAuth();
                // Each of the two verification callbacks calls hide once, pairing with the
                // loading(2) call in fillMerchantDetail.
                loadingView.hide();
            }

            @Override
            public void onFail(String error) {
                // A failure in either request shows the network-error view; its retry starts again
                // from the profile.
                toast(error);
                loadingView.netErr();
            }
        });
    }

    private void loadCompanyAuth() {
        AuthApi.getCurrentValidateInfo(mContext, "company", new ApiClient.Callback() {
            @Override
            public void onSuccess(String json) throws JSONException {
                companyAuth = GsonProvider.getGson().fromJson(json, AuthCompInfo.class);
                fillCompanyAuth();
                loadingView.hide();
            }

            @Override
            public void onFail(String error) {
                toast(error);
                loadingView.netErr();
            }
        });
    }

    private void fillMerchantDetail() {
        if (merchantDetail != null) {
            nameText.setText(merchantDetail.title);

            phoneText.setText(merchantDetail.phone);

            // Location names are joined with a trailing space, for example names "A" and "B" give
            // "A B ". The raw location list and type object are kept as view tags.
            StringBuilder region = new StringBuilder();
            for (BOMerchantLocationInfo location : merchantDetail.location) {
                region.append(location.name);
                region.append(" ");
            }
            addressText.setText(region.toString());
            addressText.setTag(merchantDetail.location);

            detailAddressText.setText(merchantDetail.address);

            typeText.setText(merchantDetail.type.name);
            typeText.setTag(merchantDetail.type);

            personalPhoneText.setText(merchantDetail.user_phone);
            introductionText.setText(merchantDetail.introduction);
        }
        //填充认证信息
        loadingView.loading(2);//共有2个请求
        loadPersonalAuth();
        loadCompanyAuth();
    }

    private void fillPersonalAuth() {
        if (personalAuth != null) {
            personalNameText.setText(personalAuth.truename);
            certTypeText.setText(CertificateType.labelOf(personalAuth.certificateType));
            certNumberText.setText(personalAuth.certificateNum);

            // Listeners are attached before the images are set, and editing is disabled, so only
            // onShowImg responds.
            certFrontImage.setOnActionListener(this);
            certBackImage.setOnActionListener(this);
            certHandImage.setOnActionListener(this);

            certFrontImage.setImage(personalAuth.image1);
            certBackImage.setImage(personalAuth.image2);
            certHandImage.setImage(personalAuth.image3);

            certFrontImage.setEditable(false);
            certBackImage.setEditable(false);
            certHandImage.setEditable(false);

        }
    }

    private void fillCompanyAuth() {
        if (companyAuth != null) {
            // The company name overwrites the title set from the profile whenever company
            // verification exists. The unified credit code is preferred, and registerCode is used
            // when it is empty.
            nameText.setText(companyAuth.company);
            creditCodeText.setText(StringUtils.isEmpty(companyAuth.unifiedCreditCode) ?
                    companyAuth.registerCode : companyAuth.unifiedCreditCode);

            // The list is given to the adapter before it is filled, and only non-empty image
            // strings are added, so the grid shows between zero and three pictures.
            List<PicInfo> picList = new ArrayList<>();
            EditImageAdapter<PicInfo> imageAdapter = new EditImageAdapter<>(this, picList);
            licensePicGrid.setAdapter(imageAdapter);

            if (!StringUtils.isEmpty(companyAuth.image1))
                picList.add(new PicInfo(companyAuth.image1, false));
            if (!StringUtils.isEmpty(companyAuth.image2))
                picList.add(new PicInfo(companyAuth.image2, false));
            if (!StringUtils.isEmpty(companyAuth.image3))
                picList.add(new PicInfo(companyAuth.image3, false));

            imageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void setContentView() {
        // Registering here lets a claim event close this screen.
        setContentView(R.layout.activity_bo_merchant_detail_info);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onAddClick(View view) {

    }

    @Override
    public void onDeleteClick(View view) {

    }

    @Override
    public void onShowImg(View view, String url) {
        // Tapping a verification image opens it full-screen by its URL.
        PictureViewActivity.startSingle(mContext, url);
    }
}
