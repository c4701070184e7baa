/*
 * Collects the document photos for the credit application. Eight EditImageView slots each map to a
 * request code that opens a single-image picker, and the picked file is uploaded with that same
 * code as its type. refreshCustType runs when data is first loaded and whenever the page is shown
 * again; for customer type "C" it clears and locks the three licence slots and requests the
 * company validation info. isInputValid checks the required slots in a fixed order and, when all
 * pass, calls submit to copy the images into accountInfo. Four radio buttons show HTML-formatted
 * labels and open their agreement pages in a web view when clicked.
 */
package com.lantatia.emulian.fragment.credit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.lantatia.emulian.R;
import com.lantatia.emulian.api.AuthApi;
import com.lantatia.emulian.api.MessageApi;
import com.lantatia.emulian.activity.BaseWebViewActivity;
import com.lantatia.emulian.bean.xmcredit.CreAccountInfo;
import com.lantatia.emulian.core.AppConfig;
import com.lantatia.emulian.picker.FrescoEngine;
import com.lantatia.emulian.picker.ImagePicker;
import com.lantatia.emulian.picker.clip.util.UriResolver;
import com.lantatia.emulian.view.EditImageView;

/**
 * 授信申请-材料提交页
 */
public class ApplyDatumFragment extends BaseApplyFragment implements EditImageView.OnActionListener {
    /**
     * Request codes given to ImagePicker.start. The same value comes back as onActivityResult's
     * requestCode and is then passed to the upload as its type, so each code must stay unique
     * among the eight slots.
     */
    static final int REQUEST_LICENSE_1 = 1001;
    static final int REQUEST_LICENSE_2 = 1002;
    static final int REQUEST_LICENSE_3 = 1003;
    static final int REQUEST_BANK_FRONT = 1004;
    static final int REQUEST_BANK_BACK = 1005;
    static final int REQUEST_PLACE = 1006;
    static final int REQUEST_CONTRACT = 1007;
    static final int REQUEST_OTHER = 1008;
    EditImageView licenseImg1;
    EditImageView licenseImg2;
    EditImageView licenseImg3;
    EditImageView bankFrontImg;
    EditImageView bankBackImg;
    EditImageView placeImg;
    EditImageView contractImg;
    EditImageView otherImg;
    /**
     * Customer type the licence slots were last set up for. It starts null, so the first
     * refreshCustType call always reconfigures the slots as long as custType is non-null.
     */
    private String lastCustType;
    /**
     * Kept as a field because refreshCustType shows it only for type "C" and hides it for any
     * other type.
     */
    private RadioButton letterCompRb;

    @Override
    protected void initViews(View view) {
        licenseImg1 = (EditImageView) view.findViewById(R.id.img_iv_1);
        licenseImg2 = (EditImageView) view.findViewById(R.id.img_iv_2);
        licenseImg3 = (EditImageView) view.findViewById(R.id.img_iv_3);
        bankFrontImg = (EditImageView) view.findViewById(R.id.bank_front_img);
        bankBackImg = (EditImageView) view.findViewById(R.id.bank_back_img);
        placeImg = (EditImageView) view.findViewById(R.id.place_img);
        contractImg = (EditImageView) view.findViewById(R.id.contract_img);
        otherImg = (EditImageView) view.findViewById(R.id.other_img);

        // All eight slots share this fragment as their listener. onAddClick tells them apart by
        // view id, and onDeleteClick casts the view back to EditImageView.
        licenseImg1.setOnActionListener(this);
        licenseImg2.setOnActionListener(this);
        licenseImg3.setOnActionListener(this);
        bankFrontImg.setOnActionListener(this);
        bankBackImg.setOnActionListener(this);
        placeImg.setOnActionListener(this);
        contractImg.setOnActionListener(this);
        otherImg.setOnActionListener(this);

        letterCompRb = (RadioButton) view.findViewById(R.id.letter_comp_rb);
        RadioButton letterPerRb = (RadioButton) view.findViewById(R.id.letter_per_rb);
        RadioButton registerRb = (RadioButton) view.findViewById(R.id.register_rb);
        RadioButton privateRb = (RadioButton) view.findViewById(R.id.private_rb);

        // Html.fromHtml turns the markup in each string resource into styled label text.
        Spanned spanned = Html.fromHtml(getString(R.string.credit_datum_letter_comp));
        letterCompRb.setText(spanned);
        spanned = Html.fromHtml(getString(R.string.credit_datum_letter_personal));
        letterPerRb.setText(spanned);
        spanned = Html.fromHtml(getString(R.string.credit_datum_register_protocol));
        registerRb.setText(spanned);
        spanned = Html.fromHtml(getString(R.string.credit_datum_private_protocol));
        privateRb.setText(spanned);

        // These clicks go to onClick, which opens the agreement page that matches the button.
        letterCompRb.setOnClickListener(this);
        letterPerRb.setOnClickListener(this);
        registerRb.setOnClickListener(this);
        privateRb.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // refreshCustType calls equals on accountInfo.custType, so custType must be non-null by
        // this point or the call throws.
        super.initData();
        refreshCustType();
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public boolean isInputValid() {
        // Only the first failing check shows a toast. The licence passes if any one of its three
        // slots has an image, and the "other" slot is never required. Example: licence slot 2
        // filled and bank front empty gives the bank-front toast.
        if (licenseImg1.getImage() == null &&
                licenseImg2.getImage() == null &&
                licenseImg3.getImage() == null) {
            showToast("请上传企业营业执照");
        } else if (bankFrontImg.getImage() == null) {
            showToast("请上传银行卡正面照");
        } else if (bankBackImg.getImage() == null) {
            showToast("请上传银行卡反面照");
        } else if (placeImg.getImage() == null) {
            showToast("请上传客户以经营场所为背景的照片（客户+门头）");
        } else if (contractImg.getImage() == null) {
            showToast("请上传经营场所产权证明/租赁合同");
        } else {
            // The method returns true only after submit has copied the images; every failure path
            // returns false.
            submit();
            return true;
        }
        return false;
    }

    @Override
    public void submit() {
        accountInfo.licenseProof = licenseImg1.getImage();
        accountInfo.bankCardPositive = bankFrontImg.getImage();
        accountInfo.bankCardNegative = bankBackImg.getImage();
        accountInfo.shopBackground = placeImg.getImage();
        accountInfo.rightProof = contractImg.getImage();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-checks the customer type each time the page becomes visible, so a custType change
        // made while it was hidden resets the licence slots.
        if (!hidden) {
            refreshCustType();
        }
    }

    private void refreshCustType() {
        // If the type is unchanged, any licence images already picked are kept. lastCustType is
        // updated before the reset, so repeat calls return early. Example: "C" then "C" returns at
        // once; "C" then another type clears and unlocks the slots.
        if (accountInfo.custType.equals(lastCustType)) {
            return;
        }
        lastCustType = accountInfo.custType;
        // Any change of type discards all three licence images, whatever the new type is.
        licenseImg1.setImage(null);
        licenseImg2.setImage(null);
        licenseImg3.setImage(null);

        // For "C" the slots are made non-editable, and onAddClick also ignores taps on them, so
        // the user cannot pick licence images for this type.
        if (accountInfo.custType.equals("C")) {
            licenseImg1.setEditable(false);
            licenseImg2.setEditable(false);
            licenseImg3.setEditable(false);

            loadCompanyInfo();
            letterCompRb.setVisibility(View.VISIBLE);
        } else {
            licenseImg1.setEditable(true);
            licenseImg2.setEditable(true);
            licenseImg3.setEditable(true);
            letterCompRb.setVisibility(View.GONE);
        }
    }

    private void loadCompanyInfo() {
        // The result is handled asynchronously by CompanyAuthCallback, which is given this
        // fragment.
        AuthApi.getCurrentValidateInfo(context, "company", new CompanyAuthCallback(this));
    }

    public static ApplyDatumFragment newInstance(CreAccountInfo info) {
        ApplyDatumFragment fragment = new ApplyDatumFragment();
        Bundle bundle = new Bundle();
        // The account info is stored in the fragment arguments under "key_info".
        bundle.putParcelable("key_info", info);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_credit_apply_datum, container, false);
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first for every view. Only the four radio button ids below open a web
        // page; any other id falls through with no further action.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.register_rb: {
                BaseWebViewActivity.startWithUrl(context, AppConfig.REGISTER_PROTOCOL_URL);
                break;
            }
            case R.id.private_rb: {
                BaseWebViewActivity.startWithUrl(context, AppConfig.PRIVATE_PROTOCOL_URL);
                break;
            }
            case R.id.letter_per_rb: {
                BaseWebViewActivity.startWithUrl(context, AppConfig.LETTER_PERSONAL_URL);
                break;
            }
            case R.id.letter_comp_rb: {
                BaseWebViewActivity.startWithUrl(context, AppConfig.LETTER_COMP_URL);
                break;
            }
        }
    }

    /**
     * 上传图片
     */
    private void uploadImage(String path, final int type) {
        // The blocking progress appears before the upload starts. type is the request code chosen
        // in onAddClick, and it goes to ImageUploadCallback together with this fragment.
        showBlockingProgress("正在上传图片...");
        MessageApi.uploadSinglePic(context, path, new ImageUploadCallback(this, type));
    }

    @Override
    public void onShowImg(View v, String url) {

    }

    @Override
    public void onAddClick(View v) {
        // resId doubles as the picker request code. An unknown view id returns before any picker
        // opens.
        int resId = 0;
        switch (v.getId()) {
            case R.id.img_iv_1:
                // Licence slots are locked for type "C", so taps on them are ignored here,
                // matching refreshCustType.
                if (accountInfo.custType.equals("C")) return;
                resId = REQUEST_LICENSE_1;
                break;
            case R.id.img_iv_2:
                if (accountInfo.custType.equals("C")) return;
                resId = REQUEST_LICENSE_2;
                break;
            case R.id.img_iv_3:
                if (accountInfo.custType.equals("C")) return;
                resId = REQUEST_LICENSE_3;
                break;
            case R.id.bank_front_img:
                resId = REQUEST_BANK_FRONT;
                break;
            case R.id.bank_back_img:
                resId = REQUEST_BANK_BACK;
                break;
            case R.id.place_img:
                resId = REQUEST_PLACE;
                break;
            case R.id.contract_img:
                resId = REQUEST_CONTRACT;
                break;
            case R.id.other_img:
                resId = REQUEST_OTHER;
                break;
            default:
                return;
        }

        // Opens the picker for a single image, with the camera allowed and FrescoEngine as the
        // image engine. The chosen image returns through onActivityResult with resId as the
        // requestCode.
        ImagePicker.from(this)
                .count(1)
                .showCamera(true)
                .imageEngine(new FrescoEngine())
                .start(resId);
    }

    @Override
    public void onDeleteClick(View v) {
        // The cast holds because initViews registers this listener only on the eight EditImageView
        // slots. Clearing changes only the view; accountInfo changes on the next submit.
        EditImageView editImageView = (EditImageView) v;
        editImageView.setImage(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without data are ignored. Otherwise requestCode is passed on
        // unchanged as the upload type.
        if (resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();
            handleImageResult(uri, requestCode);
        }
    }

    private void handleImageResult(Uri uri, final int type) {
        // Resolves the content Uri to a file and then to a path. A null or empty path stops here
        // with no upload and no message.
        String path = UriResolver.getPath(UriResolver.toFile(context, uri));

        if (TextUtils.isEmpty(path)) {
            return;
        }
        uploadImage(path, type);
    }
}
