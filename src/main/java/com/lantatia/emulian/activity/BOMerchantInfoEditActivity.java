/*
 * Shows and submits a merchant profile form (business name, phone, region, detailed address,
 * category, credit code, license photos, personal identity data, ID photos and an introduction) in
 * add, claim or resubmit mode. On start, initData picks the mode from the launch extra, and
 * loadData either fetches the profile or uses the passed one; fillMerchantInfo then fires the
 * personal and company authentication lookups, whose results fill and may lock their fields.
 * Pressing commit runs validateAndSubmit, which fills submitInfo and starts a fixed chain:
 * personal authentication, then company authentication, then the merchant record. Each step starts
 * only after the previous one's success callback. The two needSubmit flags let a retry skip steps
 * that already succeeded or whose records are approved or under review. License photos are
 * uploaded as soon as they are picked, and their URLs gather in imageUrls; an EventBus location
 * event can fill the region and detailed address.
 */
package com.lantatia.emulian.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.lantatia.emulian.R;
import com.lantatia.emulian.adapter.EditImageAdapter;
import com.lantatia.emulian.api.AuthApi;
import com.lantatia.emulian.api.InfoApi;
import com.lantatia.emulian.api.MessageApi;
import com.lantatia.emulian.bean.AuthCompInfo;
import com.lantatia.emulian.bean.AuthTNInfo;
import com.lantatia.emulian.bean.BODetailInfo;
import com.lantatia.emulian.bean.BOMerchantDetailInfo;
import com.lantatia.emulian.bean.BOMerchantLocationInfo;
import com.lantatia.emulian.bean.BOMerchantTypeInfo;
import com.lantatia.emulian.bean.BOMerchantUpdLocationInfo;
import com.lantatia.emulian.bean.BaseAuthInfo;
import com.lantatia.emulian.bean.ImageBean;
import com.lantatia.emulian.bean.PicInfo;
import com.lantatia.emulian.constant.CertificateType;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.event.BOMerchantClaimBackHomeEvent;
import com.lantatia.emulian.event.BOMerchantClaimEvent;
import com.lantatia.emulian.event.BOMerchantEvent;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.ListUtils;
import com.lantatia.emulian.utils.StringUtils;
import com.lantatia.emulian.view.EditImageView;
import com.lantatia.emulian.view.EditImageViewForHomePage;
import com.lantatia.emulian.view.LoadingView;
import com.lantatia.emulian.view.NoScrollGridView;
import com.lantatia.emulian.view.RecyclerView.OnItemClickListener;
import com.lantatia.emulian.view.bo.BOLocationDialog;
import com.lantatia.emulian.view.dialog.BottomSheetView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家信息编辑页：新增、认领或重新提交商家信息
 */

public class BOMerchantInfoEditActivity extends BaseActivity implements EditImageView.OnActionListener {
    /**
     * Intent extra key for the serialized BOMerchantDetailInfo passed by startWithInfo; initData
     * reads it only in claim and resubmit modes.
     */
    private static final String EXTRA_INFO_ID = "info_id";
    /**
     * Intent extra key for the launch label. That one string becomes the page title and is
     * compared against string resources to pick the mode.
     */
    private static final String EXTRA_FROM_TYPE = "from_type_id";
    private static final String MODE_ADD = "merchant_add";
    private static final String MODE_CLAIM = "merchant_claim";
    private static final String MODE_EDIT = "merchant_edit";

    /**
     * Request codes that onActivityResult uses to send each picker result to the right ID-photo
     * slot or to the license photo grid.
     */
    private static final int REQUEST_CERT_FRONT = 1001;
    private static final int REQUEST_CERT_BACK = 1002;
    private static final int REQUEST_CERT_HAND = 1003;
    private static final int REQUEST_PIC_LIST = 1004;
    /**
     * 企业认证&商家联系人信息
     */
    private ScrollView scrollView;
    private EditText nameEdit;
    private EditText phoneEdit;
    private TextView addressText;
    private ImageView toLocationIcon;
    private EditText detailAddressEdit;
    private TextView merchantTypeText;
    private EditText creditCodeEdit;
    private NoScrollGridView licensePicGrid;

    /**
     * 个人认证信息
     */
    private EditText personalNameEdit;
    private EditText personalPhoneEdit;
    private TextView certTypeText;
    private EditText certNumberEdit;
    private EditImageViewForHomePage certFrontImage;
    private EditImageViewForHomePage certBackImage;
    private EditImageViewForHomePage certHandImage;

    /**
     * 其他
     */
    private EditText introductionEdit;

    /**
     * 认领
     */
    private RelativeLayout claimLayout;
    private TextView backHomeButton;

    private TextView commitButton;
    private LinearLayout imageLayout;

    private LoadingView loadingView;

    /**
     * 控制布局
     */
    private LinearLayout nameLayout;
    private LinearLayout phoneLayout;
    private LinearLayout addressLayout;
    private LinearLayout detailAddressLayout;
    private LinearLayout typeLayout;
    private LinearLayout creditCodeLayout;
    private LinearLayout personalNameLayout;
    private LinearLayout personalPhoneLayout;
    private LinearLayout certTypeLayout;
    private LinearLayout certNumberLayout;

    /**
     * Adapter for the license photo grid; it renders picList, and lockCompanyFields makes it
     * read-only.
     */
    private EditImageAdapter picAdapter;
    /**
     * License photos in display order; entries with needUpLoad7ny false already have a remote url,
     * and only those go into imageUrls.
     */
    private List<PicInfo> picList;

    /**
     * Personal and company authentication records. They are loaded from the server or created
     * empty by the fill methods, then filled from the form and resent by the submit chain, so they
     * must be non-null before commit.
     */
    private AuthTNInfo personalAuth;
    private AuthCompInfo companyAuth;
    /**
     * Profile being edited; fillMerchantInfo replaces a null value with an empty object, because
     * submitMerchant, validateAndSubmit and onEvent read and write its id, form fields and
     * coordinates.
     */
    private BOMerchantDetailInfo merchantInfo;
    /**
     * Request body built by validateAndSubmit; it is created once and reused, so a later attempt
     * overwrites the fields it sets again.
     */
    private BOMerchantDetailInfo submitInfo;

    private String fromType;

    private BOLocationDialog locationDialog;

    /**
     * Comma-joined remote URLs of the license photos, rebuilt by collectImageUrls and extended by
     * uploadImages; submitCompanyAuth splits it back into a list.
     */
    private StringBuffer imageUrls;

    private PicInfo frontPicInfo;
    private PicInfo backPicInfo;
    private PicInfo handPicInfo;

    /**
     * True until the personal authentication call succeeds or the record is locked as approved or
     * verifying; a false value makes submitPersonalAuth skip the network call.
     */
    private boolean needSubmitPersonal = true;

    /**
     * Same rule as needSubmitPersonal, applied to the company authentication step of the chain.
     */
    private boolean needSubmitCompany = true;

    private String mode = MODE_ADD;

    /**
     * Reads the form in screen order and stops at the first empty required value, showing that
     * field's hint as a toast. Only when every check passes does it start submitPersonalAuth.
     */
    private void validateAndSubmit() {
        if (submitInfo == null) {
            submitInfo = new BOMerchantDetailInfo();
        }

        // The category picker stores the chosen BOMerchantTypeInfo as the view tag, and the
        // display text is not read here; no selection yields an empty type, which the category
        // check below rejects.
        BOMerchantTypeInfo type = (BOMerchantTypeInfo) merchantTypeText.getTag();
        submitInfo.merchantType = type == null ? "" : type.value;

        // The region tag holds the chosen province, city and district list. It is replaced only
        // when non-empty, so an earlier list in submitInfo stays when the tag is empty.
        @SuppressWarnings("unchecked")
        List<BOMerchantLocationInfo> locations = (List<BOMerchantLocationInfo>) addressText.getTag();
        if (ListUtils.isNotEmpty(locations)) {
            submitInfo.merchantLocation = new ArrayList<>();

            for (BOMerchantLocationInfo ele : locations) {
                submitInfo.merchantLocation.add(new BOMerchantUpdLocationInfo(ele.name, ele.mark));
            }
        }

        // The tag holds the certificate code set by showCertTypeDialog or fillPersonalAuth, not
        // the label shown to the user.
        String certType = (String) certTypeText.getTag();//证件类型

        submitInfo.merchantTitle = nameEdit.getText().toString();

        if (StringUtils.isEmpty(submitInfo.merchantTitle)) {
            toast(nameEdit.getHint().toString());
            return;
        }

        submitInfo.merchantPhone = phoneEdit.getText().toString();

        if (StringUtils.isEmpty(submitInfo.merchantPhone)) {
            toast(phoneEdit.getHint().toString());
            return;
        }

        if (ListUtils.isEmpty(submitInfo.merchantLocation)) {
            toast(addressText.getHint().toString());
            return;
        }

        submitInfo.merchantAddress = detailAddressEdit.getText().toString();

        if (StringUtils.isEmpty(submitInfo.merchantAddress)) {
            toast(detailAddressEdit.getHint().toString());
            return;
        }

        if (StringUtils.isEmpty(submitInfo.merchantType)) {
            toast(merchantTypeText.getHint().toString());
            return;
        }

        submitInfo.unifiedCreditCode = creditCodeEdit.getText().toString();

        if (StringUtils.isEmpty(submitInfo.unifiedCreditCode)) {
            toast(creditCodeEdit.getHint().toString());
            return;
        }

        // The assignment inside the condition copies the joined license URLs into merchantImg
        // before the emptiness test; a null buffer (no photos collected yet) fails without
        // touching it.
        if (imageUrls == null || StringUtils.isEmpty(submitInfo.merchantImg = imageUrls.toString())) {
            toast(getString(R.string.bo_merchant_license_hint));
            return;
        }

        submitInfo.trueName = personalNameEdit.getText().toString();

        if (StringUtils.isEmpty(submitInfo.trueName)) {
            toast(personalNameEdit.getHint().toString());
            return;
        }

        submitInfo.userPhone = personalPhoneEdit.getText().toString();

        if (StringUtils.isEmpty(submitInfo.userPhone)) {
            toast(personalPhoneEdit.getHint().toString());
            return;
        }

        submitInfo.trueName = personalNameEdit.getText().toString();

        if (StringUtils.isEmpty(submitInfo.trueName)) {
            toast(personalNameEdit.getHint().toString());
            return;
        }

        submitInfo.certificateType = certType;

        if (StringUtils.isEmpty(submitInfo.certificateType)) {
            toast(certTypeText.getHint().toString());
            return;
        }

        submitInfo.certificateNum = certNumberEdit.getText().toString();

        if (StringUtils.isEmpty(submitInfo.certificateNum)) {
            toast(certNumberEdit.getHint().toString());
            return;
        }

        // getImage returns what the slot holds; onActivityResult first puts the local path there,
        // and uploadCertImage swaps in the remote URL on success or clears it on failure.
        submitInfo.userCertFrontUrl = certFrontImage.getImage();

        if (StringUtils.isEmpty(submitInfo.userCertFrontUrl)) {
            toast(getString(R.string.bo_merchant_personal_cert_pic_front_hint));
            return;
        }

        submitInfo.userCertBackUrl = certBackImage.getImage();

        if (StringUtils.isEmpty(submitInfo.userCertBackUrl)) {
            toast(getString(R.string.bo_merchant_personal_cert_pic_back_hint));
            return;
        }

        submitInfo.userCertHandUrl = certHandImage.getImage();

        if (StringUtils.isEmpty(submitInfo.userCertHandUrl)) {
            toast(getString(R.string.bo_merchant_personal_cert_pic_hand_hint));
            return;
        }

        // The three ID photo URLs are joined as front, back, hand; for example "f,b,h".
        submitInfo.userImg = submitInfo.userCertFrontUrl + "," + submitInfo.userCertBackUrl + "," + submitInfo.userCertHandUrl;
        submitInfo.merchantIntroduction = introductionEdit.getText().toString();

        // The coordinates come from merchantInfo, which only onEvent updates from a map pick here,
        // or from the loaded profile.
        submitInfo.merchantLongitude = merchantInfo.longitude;
        submitInfo.merchantLatitude = merchantInfo.latitude;

        submitPersonalAuth();
    }

    /**
     * Second step of the chain; it resends the company record built from the form and moves on to
     * submitMerchant only when the reply JSON has a non-empty "type".
     */
    private void submitCompanyAuth() {
        if (needSubmitCompany) {
            // Splitting the joined buffer gives one list entry per URL; for "a,b,c" the record
            // gets [a, b, c].
            companyAuth.images = new ArrayList<>(Arrays.asList(imageUrls.toString().split(",")));
            companyAuth.company = submitInfo.merchantTitle;
            companyAuth.unifiedCreditCode = submitInfo.unifiedCreditCode;
            // isUnify is reset to 0 on each send, the same value fillCompanyAuth gives a fresh
            // record.
            companyAuth.isUnify = 0;

            AuthApi.submitAuthInfo(this, companyAuth, new ApiClient.Callback() {
                @Override
                public void onFail(String message) {
                    stopWaiting();
                    toast(getString(R.string.bo_merchant_upd_fail_tip));
                    needSubmitCompany = true;
                }

                @Override
                public void onSuccess(String result) throws JSONException {
                    String type = new JSONObject(result).optString("type");

                    if (TextUtils.isEmpty(type)) {
                        stopWaiting();
                        toast(getString(R.string.bo_merchant_upd_fail_tip));
                        needSubmitCompany = true;
                    } else {
                        needSubmitCompany = false;
                        submitMerchant();
                    }
                }
            });
        } else {
            // The company step is already done or locked, so the chain goes straight to the
            // merchant record.
            submitMerchant();
        }
    }

    /**
     * First step of the chain. It opens the waiting dialog that the final callback of any path
     * closes, and sends the personal record only when needSubmitPersonal is true.
     */
    private void submitPersonalAuth() {
        waitingSomething(getString(R.string.working));

        if (needSubmitPersonal) {
            // The image list order is fixed as front, back, hand, matching image1 to image3 that
            // fillPersonalAuth reads back.
            List<String> list = new ArrayList<>();
            list.add(submitInfo.userCertFrontUrl);
            list.add(submitInfo.userCertBackUrl);
            list.add(submitInfo.userCertHandUrl);
            personalAuth.images = list;
            personalAuth.truename = submitInfo.trueName;
            personalAuth.certificateType = submitInfo.certificateType;
            personalAuth.certificateNum = submitInfo.certificateNum;

            AuthApi.submitAuthInfo(this, personalAuth, new ApiClient.Callback() {
                @Override
                public void onFail(String message) {
                    stopWaiting();
                    toast(getString(R.string.bo_merchant_upd_fail_tip));
                    needSubmitPersonal = true;
                }

                @Override
                public void onSuccess(String result) throws JSONException {
                    String type = new JSONObject(result).optString("type");

                    if (TextUtils.isEmpty(type)) {
                        stopWaiting();
                        toast(getString(R.string.bo_merchant_upd_fail_tip));
                        needSubmitPersonal = true;
                    } else {
                        needSubmitPersonal = false;
                        submitCompanyAuth();
                    }
                }
            });
        } else {
            submitCompanyAuth();
        }
    }

    /**
     * Rebuilds imageUrls from the photos that are already remote, then uploads picList and appends
     * the returned URLs. For existing a and b plus one new photo returned as c, the buffer becomes
     * "a,b" and then "a,b,c".
     */
    private void uploadImages() {
        waitingSomething("正在上传图片...");

        collectImageUrls();

        // picList still holds every entry, including ones already uploaded; this code passes the
        // whole list and relies on the API to handle which entries need uploading.
        MessageApi.uploadPicInfos(mContext, picList, AppCache.getUserInfo().userid, AppCache.getUserInfo().username, new ApiClient.Callback() {
            @Override
            public void onFail(String message) {
                stopWaiting();
                toast(message);
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                stopWaiting();
                ImageBean imageBean = GsonProvider.getGson().fromJson(result, ImageBean.class);
                if (imageBean != null) {
                    String urls = imageBean.getUrlStr();
                    // The comma is added only when the buffer already has content, so the result
                    // never starts with a separator.
                    if (!StringUtils.isEmpty(imageUrls.toString())) {
                        imageUrls.append(",").append(urls);
                    } else {
                        imageUrls.append(urls);
                    }
                }
            }
        });
    }

    /**
     * Uploads one ID photo and writes the result back into the same slot, so the slot ends up
     * holding a remote URL or nothing.
     */
    private void uploadCertImage(String filePath, final EditImageViewForHomePage imageView) {
        waitingSomething("正在上传图片...");

        MessageApi.uploadSinglePic(mContext, filePath, new ApiClient.Callback() {
            @Override
            public void onFail(String message) {
                stopWaiting();
                // Clearing the slot drops the local path that onActivityResult showed, so
                // validation asks for this photo again.
                imageView.setImage(null);
                toast(message);
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                stopWaiting();
                ImageBean imageBean = GsonProvider.getGson().fromJson(result, ImageBean.class);
                // Only the first URL of the reply is used, since a single file was sent.
                imageView.setImage(imageBean.fileurlArray.get(0));
            }
        });
    }

    /**
     * Fetches the company authentication record. A reply of "{}" means none exists, and
     * companyAuth then stays null so fillCompanyAuth creates a blank one.
     */
    private void loadCompanyAuth() {
        AuthApi.getCurrentValidateInfo(mContext, "company", new ApiClient.Callback() {
            @Override
            public void onFail(String message) {
                toast(message);
                loadingView.netErr();
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                if (!"{}".equals(result)) {
                    companyAuth = GsonProvider.getGson().fromJson(result, AuthCompInfo.class);
                }
                fillCompanyAuth();
                loadingView.hide();
            }
        });
    }

    /**
     * Fetches the profile when none was passed in the intent; otherwise it fills the form from the
     * passed object. The loading view's retry button calls this again after a network error.
     */
    private void loadData() {
        if (merchantInfo == null) {
            loadingView.loading();
            loadMerchantInfo();
        } else {
            fillMerchantInfo();
        }
    }

    private void loadMerchantInfo() {
        InfoApi.getUserProfile(this, new ApiClient.Callback() {
            @Override
            public void onFail(String message) {
                toast(message);
                loadingView.netErr();
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                if (!"{}".equals(result)) {
                    // A TypeToken is used to parse the reply into a single BOMerchantDetailInfo.
                    merchantInfo = GsonProvider.getGson().fromJson(result, new TypeToken<BOMerchantDetailInfo>() {
                    }.getType());
                }

                fillMerchantInfo();
                loadingView.hide();
            }
        });
    }

    /**
     * Fetches the personal authentication record under the "truename" type; "{}" leaves
     * personalAuth null for fillPersonalAuth to replace.
     */
    private void loadPersonalAuth() {
        AuthApi.getCurrentValidateInfo(mContext, "truename", new ApiClient.Callback() {
            @Override
            public void onFail(String message) {
                toast(message);
                loadingView.netErr();
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                if (!"{}".equals(result)) {
                    personalAuth = GsonProvider.getGson().fromJson(result, AuthTNInfo.class);
                }
                fillPersonalAuth();
                loadingView.hide();
            }
        });
    }

    /**
     * Starts a fresh buffer and joins the url of each photo whose needUpLoad7ny is false, in list
     * order; an empty list leaves an empty buffer, which validation rejects.
     */
    private void collectImageUrls() {
        imageUrls = new StringBuffer();

        for (PicInfo ele : picList) {
            if (!ele.needUpLoad7ny) {
                if (StringUtils.isEmpty(imageUrls.toString())) {
                    imageUrls.append(ele.url);
                } else {
                    imageUrls.append(",").append(ele.url);
                }
            }
        }
    }

    /**
     * Used when the company record is approved or under review. It disables its fields, greys
     * their backgrounds and freezes the grid, and the false flag makes the submit chain skip the
     * company call.
     */
    private void lockCompanyFields() {
        //企业认证信息锁定
        nameEdit.setEnabled(false);
        nameLayout.setBackgroundResource(R.drawable.bg_bo_edit_layout_gray);
        creditCodeEdit.setEnabled(false);
        creditCodeLayout.setBackgroundResource(R.drawable.bg_bo_edit_layout_gray);

        picAdapter.setEditable(false);
        picAdapter.notifyDataSetChanged();

        needSubmitCompany = false;
    }

    /**
     * Personal counterpart of lockCompanyFields, covering the name, certificate type and number
     * fields and all three photo slots. The phone field is left editable.
     */
    private void lockPersonalFields() {
        personalNameEdit.setEnabled(false);
        personalNameLayout.setBackgroundResource(R.drawable.bg_bo_edit_layout_gray);
        certTypeText.setEnabled(false);
        certTypeLayout.setBackgroundResource(R.drawable.bg_bo_edit_layout_gray);
        certNumberEdit.setEnabled(false);
        certNumberLayout.setBackgroundResource(R.drawable.bg_bo_edit_layout_gray);

        certFrontImage.setEditable(false);
        certBackImage.setEditable(false);
        certHandImage.setEditable(false);

        needSubmitPersonal = false;
    }

    /**
     * Fills the company fields from the loaded record. It either locks them or refreshes the grid
     * for editing, and with no record it prepares a blank one so submitCompanyAuth has an object
     * to fill.
     */
    private void fillCompanyAuth() {
        if (companyAuth != null) {
            nameEdit.setText(companyAuth.company);
            // Shows the unified credit code if present, otherwise falls back to the record's
            // registerCode.
            creditCodeEdit.setText(StringUtils.isEmpty(companyAuth.unifiedCreditCode) ? companyAuth.registerCode : companyAuth.unifiedCreditCode);
            // picList is cleared and rebuilt from image1 to image3, skipping empty ones. The
            // entries are marked as already uploaded, so collectImageUrls picks them up straight
            // away.
            picList.clear();
            if (!StringUtils.isEmpty(companyAuth.image1)) {
                picList.add(new PicInfo(companyAuth.image1, false));
            }
            if (!StringUtils.isEmpty(companyAuth.image2)) {
                picList.add(new PicInfo(companyAuth.image2, false));
            }
            if (!StringUtils.isEmpty(companyAuth.image3)) {
                picList.add(new PicInfo(companyAuth.image3, false));
            }
            collectImageUrls();
            if (companyAuth.status == BaseAuthInfo.STATUS_APPROVED || companyAuth.status == BaseAuthInfo.STATUS_VERIFYING) {
                lockCompanyFields();
            } else {
                picAdapter.notifyDataSetChanged();

                if (mode.equals(MODE_CLAIM)) {
                    if (merchantInfo != null && StringUtils.isEmpty(merchantInfo.title)) {
                        personalNameEdit.setText(merchantInfo.title);
                    }
                }
            }
        } else {
            companyAuth = new AuthCompInfo();
            companyAuth.type = "company";
            companyAuth.isUnify = 0;
        }
    }

    /**
     * Fills the merchant fields and, unless it returns early, starts both authentication lookups.
     * Status 2 only shows the claim overlay; status 1 opens the merchant detail screen and closes
     * this one, unless the launch label is the resubmit title.
     */
    private void fillMerchantInfo() {
        if (merchantInfo != null) {
            if (2 == merchantInfo.merchant_status) {
                claimLayout.setVisibility(View.VISIBLE);
                return;
            } else if (1 == merchantInfo.merchant_status && !getString(R.string.bo_merchant_info_edit_reset_title).equals(fromType)) {// 不是重新提交则进入商户详情
                BOMerchantDetailInfoActivity.start(this);
                finish();
                return;
            }

            nameEdit.setText(merchantInfo.title);
            phoneEdit.setText(merchantInfo.phone);

            // Region names are joined with a trailing space each; for example A, B, C gives "A B C
            // ".
            StringBuilder sb = new StringBuilder();
            for (BOMerchantLocationInfo ele : merchantInfo.location) {
                sb.append(ele.name).append(" ");
            }

            addressText.setText(sb.toString());
            // The location list and type object are stored as view tags because validateAndSubmit
            // reads the tags, not the displayed text.
            addressText.setTag(merchantInfo.location);
            detailAddressEdit.setText(merchantInfo.address);
            merchantTypeText.setText(merchantInfo.type.name);
            merchantTypeText.setTag(merchantInfo.type);
            personalPhoneEdit.setText(merchantInfo.user_phone);
            introductionEdit.setText(merchantInfo.introduction);

            // In claim mode every profile field filled from the listing is made read-only, and the
            // map-pick icon is hidden.
            if (mode.equals(MODE_CLAIM)) {
                nameEdit.setEnabled(false);
                nameLayout.setBackgroundResource(R.drawable.bg_bo_edit_layout_gray);
                phoneEdit.setEnabled(false);
                phoneLayout.setBackgroundResource(R.drawable.bg_bo_edit_layout_gray);
                addressText.setEnabled(false);
                addressLayout.setBackgroundResource(R.drawable.bg_bo_edit_layout_gray);
                toLocationIcon.setVisibility(View.GONE);
                detailAddressEdit.setEnabled(false);
                detailAddressLayout.setBackgroundResource(R.drawable.bg_bo_edit_layout_gray);
                merchantTypeText.setEnabled(false);
                typeLayout.setBackgroundResource(R.drawable.bg_bo_edit_layout_gray);
                introductionEdit.setEnabled(false);
                introductionEdit.setBackgroundResource(R.drawable.bg_bo_edit_layout_gray);
            }
        } else {
            merchantInfo = new BOMerchantDetailInfo();
        }

        // The loading view is shown again before the two authentication requests; each success
        // callback hides it and each failure shows the network error state.
        loadingView.loading(2);
        loadPersonalAuth();
        loadCompanyAuth();
    }

    /**
     * Fills the personal fields and slots from the loaded record, locks them if it is approved or
     * verifying, and otherwise leaves them editable. With no record it creates a blank "truename"
     * record.
     */
    private void fillPersonalAuth() {
        if (personalAuth != null) {
            personalNameEdit.setText(personalAuth.truename);
            // The text shows the label for the stored certificate code, while the tag keeps the
            // code itself for submission.
            certTypeText.setText(CertificateType.labelOf(personalAuth.certificateType));
            certTypeText.setTag(personalAuth.certificateType);
            certNumberEdit.setText(personalAuth.certificateNum);
            certFrontImage.setImage(personalAuth.image1);
            certBackImage.setImage(personalAuth.image2);
            certHandImage.setImage(personalAuth.image3);

            if (personalAuth.status == BaseAuthInfo.STATUS_APPROVED || personalAuth.status == BaseAuthInfo.STATUS_VERIFYING) {
                lockPersonalFields();
            }
        } else {
            personalAuth = new AuthTNInfo();
            personalAuth.type = "truename";
        }
    }

    /**
     * Shows the certificate type labels from the cert_type array. The chosen label is displayed
     * and its code, from CertificateType.codeOf, is stored as the tag.
     */
    private void showCertTypeDialog() {
        final BottomSheetView<String> sheet = new BottomSheetView<>(mContext);
        sheet.setTitle("请选择账户类型");
        final List<String> certTypes = Arrays.asList(getResources().getStringArray(R.array.cert_type));
        sheet.setData(certTypes);
        sheet.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                certTypeText.setText(certTypes.get(position));
                certTypeText.setTag(CertificateType.codeOf(certTypes.get(position)));
                sheet.dismiss();
            }
        });
        sheet.show();
    }

    /**
     * The region dialog is built once and reused on later clicks, so its listener is attached only
     * once.
     */
    private void showLocationDialog() {
        if (locationDialog == null) {
            locationDialog = new BOLocationDialog(this);
            locationDialog.setOnSelectLocationListener(new BOLocationDialog.OnSelectLocationListener() {
                @Override
                public void selectLocation(BOMerchantLocationInfo provinceItem, BOMerchantLocationInfo cityItem, BOMerchantLocationInfo districtItem) {
                    // Levels that come back null are left out of the list and shown as empty text;
                    // with only a province chosen, the list has one entry and the text is the name
                    // followed by two spaces.
                    List<BOMerchantLocationInfo> selectLocations = new ArrayList<>();
                    String province = "";
                    String city = "";
                    String district = "";

                    if (provinceItem != null) {
                        selectLocations.add(provinceItem);
                        province = provinceItem.name;
                    }
                    if (cityItem != null) {
                        selectLocations.add(cityItem);
                        city = cityItem.name;
                    }
                    if (districtItem != null) {
                        selectLocations.add(districtItem);
                        district = districtItem.name;
                    }
                    addressText.setText(String.format("%1$s %2$s %3$s", province, city, district));
                    addressText.setTag(selectLocations);
                }
            });
        }

        locationDialog.show();
    }

    /**
     * Fills the category sheet from the cache, or fetches the categories first when the cache is
     * empty. The shown list and the cached list differ by a leading "all categories" entry that
     * only the cache has.
     */
    private void showMerchantTypeDialog() {
        final BottomSheetView<BOMerchantTypeInfo> sheet = new BottomSheetView<>(mContext);
        sheet.setTitle("请选择商家类型");
        // A one-element array holds the list so the anonymous callbacks can replace it; the click
        // listener always reads the list the sheet currently shows.
        final List<BOMerchantTypeInfo>[] typesHolder = new List[]{AppCache.getBoMerchantTypes()};

        if (ListUtils.isEmpty(typesHolder[0])) {
            waitingSomething(getString(R.string.working));

            InfoApi.getCompanyCategories(this, new ApiClient.Callback() {
                @Override
                public void onFail(String message) {
                    toast(message);
                    stopWaiting();
                }

                @Override
                public void onSuccess(String result) throws JSONException {
                    typesHolder[0] = GsonProvider.getGson().fromJson(result, new TypeToken<List<BOMerchantTypeInfo>>() {
                    }.getType());
                    sheet.setData(typesHolder[0]);

                    // The cached list gets a leading "全部商家类型" entry for other screens. This
                    // screen's branch below shows a copy of that list without index 0.
                    List<BOMerchantTypeInfo> cachedTypes = new ArrayList<>(typesHolder[0]);
                    cachedTypes.add(0, new BOMerchantTypeInfo("全部商家类型", "", true));
                    AppCache.setBoMerchantTypes(cachedTypes);

                    stopWaiting();
                }
            });
        } else {
            // Copying the sublist leaves the cache itself unchanged. A cache that holds only the
            // leading entry gives an empty sheet.
            typesHolder[0] = new ArrayList<>(typesHolder[0].subList(1, typesHolder[0].size()));
            sheet.setData(typesHolder[0]);
        }

        sheet.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                merchantTypeText.setText(typesHolder[0].get(position).name);
                merchantTypeText.setTag(typesHolder[0].get(position));
                sheet.dismiss();
            }
        });

        sheet.show();
    }

    /**
     * Launches with a profile to claim or resubmit. fromType must equal the matching title string
     * for initData to read the passed object.
     */
    public static void startWithInfo(Context context, BOMerchantDetailInfo merchantInfo, String fromType) {
        Intent intent = new Intent(context, BOMerchantInfoEditActivity.class);
        intent.putExtra(EXTRA_FROM_TYPE, fromType);
        intent.putExtra(EXTRA_INFO_ID, merchantInfo);
        context.startActivity(intent);
    }

    /**
     * Launches without a profile, so loadData fetches the user's own profile.
     */
    public static void start(Context context, String fromType) {
        Intent intent = new Intent(context, BOMerchantInfoEditActivity.class);
        intent.putExtra(EXTRA_FROM_TYPE, fromType);
        context.startActivity(intent);
    }

    /**
     * Last step of the chain. It copies the form id fields from the loaded profile, sets
     * merchantStatus from the launch label, and sends the record.
     */
    private void submitMerchant() {
        submitInfo.form_id = merchantInfo.form_id;
        submitInfo.form_collection = merchantInfo.form_collection;

        // The claim title gives "2", the resubmit title "1", and any other label "3".
        if (getString(R.string.bo_merchant_info_edit_claim_title).equals(fromType)) {
            submitInfo.merchantStatus = "2";
        } else if (getString(R.string.bo_merchant_info_edit_reset_title).equals(fromType)) {
            submitInfo.merchantStatus = "1";
        } else {
            submitInfo.merchantStatus = "3";
        }

        InfoApi.submitMerchantInfo(this, submitInfo, new ApiClient.Callback() {
            @Override
            public void onFail(String message) {
                stopWaiting();
                toast(getString(R.string.bo_merchant_upd_fail_tip));
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                stopWaiting();
                // Only a literal "true" reply counts as success; it shows the claim overlay with
                // its back-home button and posts BOMerchantClaimEvent for other screens.
                if ("true".equals(result)) {
                    claimLayout.setVisibility(View.VISIBLE);
                    EventBus.getDefault().post(new BOMerchantClaimEvent());
                } else {
                    toast(getString(R.string.bo_merchant_upd_fail_tip));
                }
            }
        });
    }

    @Override
    protected void findViews() {
        scrollView = (ScrollView) findViewById(R.id.bo_merchant_scrollview);
        nameEdit = (EditText) findViewById(R.id.bo_merchant_name_edt);
        phoneEdit = (EditText) findViewById(R.id.bo_merchant_phone_edt);
        addressText = (TextView) findViewById(R.id.bo_merchant_adress_tv);
        toLocationIcon = (ImageView) findViewById(R.id.bo_merchant_to_location_iv);
        detailAddressEdit = (EditText) findViewById(R.id.bo_merchant_detail_adress_edt);
        merchantTypeText = (TextView) findViewById(R.id.bo_merchant_type_tv);
        creditCodeEdit = (EditText) findViewById(R.id.bo_merchant_detail_credit_code_edt);
        licensePicGrid = (NoScrollGridView) findViewById(R.id.bo_merchant_license_pic_gv);
        personalNameEdit = (EditText) findViewById(R.id.bo_merchant_personal_name_edt);
        personalPhoneEdit = (EditText) findViewById(R.id.bo_merchant_personal_phone_edt);
        certTypeText = (TextView) findViewById(R.id.bo_merchant_personal_cert_type_tv);
        certNumberEdit = (EditText) findViewById(R.id.bo_merchant_personal_cert_number_edt);
        imageLayout = (LinearLayout) findViewById(R.id.img_layout);
        certFrontImage = (EditImageViewForHomePage) findViewById(R.id.bo_merchant_cert_front_iv);
        certBackImage = (EditImageViewForHomePage) findViewById(R.id.bo_merchant_cert_back_iv);
        certHandImage = (EditImageViewForHomePage) findViewById(R.id.bo_merchant_cert_hand_iv);
        introductionEdit = (EditText) findViewById(R.id.bo_merchant_introduction_edt);
        commitButton = (TextView) findViewById(R.id.bo_merchant_info_commit);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        nameLayout = (LinearLayout) findViewById(R.id.bo_merchant_name_layout);
        phoneLayout = (LinearLayout) findViewById(R.id.bo_merchant_phone_layout);
        addressLayout = (LinearLayout) findViewById(R.id.bo_merchant_adress_layout);
        detailAddressLayout = (LinearLayout) findViewById(R.id.bo_merchant_detail_adress_layout);
        typeLayout = (LinearLayout) findViewById(R.id.bo_merchant_type_layout);
        creditCodeLayout = (LinearLayout) findViewById(R.id.bo_merchant_detail_credit_code_layout);
        personalNameLayout = (LinearLayout) findViewById(R.id.bo_merchant_personal_name_layout);
        personalPhoneLayout = (LinearLayout) findViewById(R.id.bo_merchant_personal_phone_layout);
        certTypeLayout = (LinearLayout) findViewById(R.id.bo_merchant_personal_cert_type_layout);
        certNumberLayout = (LinearLayout) findViewById(R.id.bo_merchant_personal_cert_number_layout);

        //认领
        claimLayout = (RelativeLayout) findViewById(R.id.bo_merchant_claim_layout);
        backHomeButton = (TextView) findViewById(R.id.bo_merchant_back_home_btn);

        // 滚动视图先于子控件获取焦点，触摸时请求焦点
        scrollView.setDescendantFocusability(ScrollView.FOCUS_BEFORE_DESCENDANTS);
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        // Returning false lets the scroll view still handle the touch after taking focus, which
        // pulls focus away from the active text field.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocusFromTouch();
                return false;
            }
        });

        // The activity itself handles these clicks through onClick, and the three ID slots send
        // add, delete and preview actions to the listener methods below.
        addressText.setOnClickListener(this);
        toLocationIcon.setOnClickListener(this);
        merchantTypeText.setOnClickListener(this);
        certTypeText.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        backHomeButton.setOnClickListener(this);

        certFrontImage.setOnActionListener(this);
        certBackImage.setOnActionListener(this);
        certHandImage.setOnActionListener(this);
    }

    @Override
    protected void initData() {
        // The launch label is both the page title and the value that selects the mode below; an
        // unknown or missing label keeps the default add mode.
        fromType = getIntent().getStringExtra(EXTRA_FROM_TYPE);

        setTitle(fromType);

        if (getString(R.string.bo_merchant_info_edit_claim_title).equals(fromType)) {
            merchantInfo = (BOMerchantDetailInfo) getIntent().getSerializableExtra(EXTRA_INFO_ID);
            mode = MODE_CLAIM;
        } else if (getString(R.string.bo_merchant_info_edit_reset_title).equals(fromType)) {
            merchantInfo = (BOMerchantDetailInfo) getIntent().getSerializableExtra(EXTRA_INFO_ID);
            mode = MODE_EDIT;
        }

        // picList must exist before loadData runs, because fillCompanyAuth clears and refills it.
        picList = new ArrayList<>();
        picAdapter = new EditImageAdapter(this, picList, 3);
        picAdapter.setRequestCode(REQUEST_PIC_LIST);
        licensePicGrid.setAdapter(picAdapter);

        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        loadData();
    }

    @Override
    protected void initViews() {
        // Caps the introduction at 300 characters. With 305 typed, the first 300 are kept and the
        // cursor is placed at the end. The check uses the trimmed length, so surrounding spaces
        // alone never trigger it.
        introductionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().length() > 300) {
                    // setText fires this watcher again, but the cut text then passes the check, so
                    // it does not loop.
                    introductionEdit.setText(s.toString().substring(0, 300));
                    introductionEdit.setSelection(300);
                    toast(R.string.bo_merchant_introduce_length_tip);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Picker results come back under "default_select" for one photo or "default_select_array" for
     * several. Cancelled results and missing data are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && data != null) {
            String result = data.getStringExtra("default_select");

            if (requestCode == REQUEST_CERT_FRONT) {
                // The local path is shown at once so the user sees the pick; uploadCertImage later
                // replaces it with the remote URL or clears it.
                certFrontImage.setImage(result);
                uploadCertImage(result, certFrontImage);
            } else if (requestCode == REQUEST_CERT_BACK) {
                certBackImage.setImage(result);
                uploadCertImage(result, certBackImage);
            } else if (requestCode == REQUEST_CERT_HAND) {
                certHandImage.setImage(result);
                uploadCertImage(result, certHandImage);
            }else if (requestCode == REQUEST_PIC_LIST) {
                List<String> selectPathList = data.getStringArrayListExtra("default_select_array");

                if (ListUtils.isNotEmpty(selectPathList)) {
                    for (String path : selectPathList) {
                        // Each picked path is wrapped as an ImgBean, an inner class of
                        // BODetailInfo, flagged as needing upload. This keeps it out of imageUrls
                        // until uploadImages adds the returned URL.
                        BODetailInfo tempPIC = new BODetailInfo();
                        PicInfo picInfo = tempPIC.new ImgBean(path, true);
                        picList.add(picInfo);
                    }
                }
                // The upload runs even when no paths came back; in that case it only rebuilds
                // imageUrls from the photos already uploaded.
                uploadImages();
                picAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * An empty ID slot was tapped. The picker opens for that side, and its request code brings the
     * result back to the same slot.
     */
    @Override
    public void onAddClick(View view) {
        int id = view.getId();
        if (id == R.id.bo_merchant_cert_front_iv) {
            PhotoPickerActivity.startForAuth(this, "front", true, REQUEST_CERT_FRONT);
        } else if (id == R.id.bo_merchant_cert_back_iv) {
            PhotoPickerActivity.startForAuth(this, "back", true, REQUEST_CERT_BACK);
        } else if (id == R.id.bo_merchant_cert_hand_iv) {
            PhotoPickerActivity.startForAuth(this, "hand", true, REQUEST_CERT_HAND);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.bo_merchant_adress_tv) {
            showLocationDialog();
        } else if (id == R.id.bo_merchant_to_location_iv) {
            BOMerchantSelectLocationActivity.start(this);
        } else if (id == R.id.bo_merchant_type_tv) {
            showMerchantTypeDialog();
        } else if (id == R.id.bo_merchant_personal_cert_type_tv) {
            showCertTypeDialog();
        } else if (id == R.id.bo_merchant_info_commit) {
            validateAndSubmit();
        } else if (id == R.id.bo_merchant_back_home_btn) {
            // Closes this screen, tells listeners to return home, and opens the main screen on tab
            // 0.
            finish();
            EventBus.getDefault().post(new BOMerchantClaimBackHomeEvent());
            MainActivity.startMainActivityWithTab(mContext, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The soft keyboard is kept hidden when the screen opens; together with the scroll view
        // taking focus, no field is focused at start.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Registration is needed for onEvent to receive the location result from the map picker
        // screen.
        EventBus.getDefault().register(this);
    }

    /**
     * Clearing the slot empties its image value, so validation asks for that photo again.
     */
    @Override
    public void onDeleteClick(View view) {
        ((EditImageView) view).setImage(null);
    }

    /**
     * Receives a map pick on the posting thread and turns its reverse-geocoded address into the
     * same three-level region list that the region dialog builds.
     */
    @SuppressWarnings("unchecked")
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(BOMerchantEvent result) {
        List<BOMerchantLocationInfo> locations = new ArrayList<>();
        RegeocodeAddress addressResult = result.getRegeocodeResult().getRegeocodeAddress();

        BOMerchantLocationInfo province = new BOMerchantLocationInfo();
        province.name = addressResult.getProvince();
        // The marks are built from the area code by zero-filling: for "330106" the province gets
        // "330000", the city "330100" and the district the full code.
        province.mark = addressResult.getAdCode().substring(0, 2) + "0000";
        locations.add(province);

        BOMerchantLocationInfo city = new BOMerchantLocationInfo();
        city.name = addressResult.getCity();
        city.mark = addressResult.getAdCode().substring(0, 4) + "00";
        locations.add(city);

        BOMerchantLocationInfo district = new BOMerchantLocationInfo();
        district.name = addressResult.getDistrict();
        district.mark = addressResult.getAdCode();
        locations.add(district);

        LatLng latlng = result.getLatLng();
        // The coordinates are kept on merchantInfo, where validateAndSubmit reads them when
        // building the request.
        merchantInfo.latitude = latlng.latitude;
        merchantInfo.longitude = latlng.longitude;

        // Removing the province, city and district names from the formatted address leaves the
        // street part; for "ProvCityDistRoad 1" the detail field gets "Road 1".
        String address = addressResult.getFormatAddress()
                .replace(province.name, "")
                .replace(city.name, "")
                .replace(district.name, "");

        addressText.setText(String.format("%1$s %2$s %3$s", province.name, city.name, district.name));
        addressText.setTag(locations);
        detailAddressEdit.setText(address);
    }

    /**
     * Opens a full-screen view of the tapped ID photo.
     */
    @Override
    public void onShowImg(View view, String imgUrl) {
        PictureViewActivity.startSingle(mContext, imgUrl);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_bo_merchant_info_edit);
    }
}
