/*
 * Handles the document upload step of a credit application: each image slot picks one photo,
 * compresses it, uploads it and shows the returned URL. onAddClick chooses a request code for the
 * tapped slot, and the image picker returns through onActivityResult with that code.
 * handlePickedImage and uploadImage then carry the code to the upload callback, which uses it to
 * pick the view that receives the URL. For customer type "C" the three license slots are locked
 * and filled from the company's existing validation record; otherwise the user uploads them.
 * validate requires the mandatory slots, and save copies their URLs into creditInfo.
 */
package com.lantatia.emulian.fragment.credit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.Nullable;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.BaseWebViewActivity;
import com.lantatia.emulian.api.AuthApi;
import com.lantatia.emulian.api.MessageApi;
import com.lantatia.emulian.bean.AuthCompInfo;
import com.lantatia.emulian.bean.ImageBean;
import com.lantatia.emulian.bean.xmcredit.CreAccountInfo;
import com.lantatia.emulian.core.AppConfig;
import com.lantatia.emulian.core.ApiClient.Callback;
import com.lantatia.emulian.picker.FrescoEngine;
import com.lantatia.emulian.picker.ImagePicker;
import com.lantatia.emulian.picker.clip.util.BitmapUtils;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.view.EditImageView;

import org.json.JSONException;

/**
 * 企业账户申请-资料上传
 */
public class CreditDatumFragment extends CreditApplyFragment implements EditImageView.OnActionListener {
    /**
     * Request codes, one per image slot. Each travels from the picker request to the upload
     * callback so the resulting URL goes back to the slot that was tapped.
     */
    private static final int REQ_IMG_1 = 1001;  //营业执照
    private static final int REQ_IMG_2 = 1002;  //营业执照
    private static final int REQ_IMG_3 = 1003;  //营业执照
    private static final int REQ_BANK_FRONT = 1004; //银行卡正面照
    private static final int REQ_BANK_BACK = 1005;  //银行卡反面照
    private static final int REQ_OTHER_PLACE = 1006;    //客户们经营场所
    private static final int REQ_CONTRACT = 1007;   //经营场所产权证明/租赁合同
    private static final int REQ_OTHER = 1008;  //其他(可选)

    /**
     * Image slots whose getImage value is the uploaded URL, or null when empty; validate and save
     * read them directly.
     */
    private EditImageView imgIv1, imgIv2, imgIv3, bankFrontImg, bankBackImg, placeImg, contractImg, otherImg;
    private RadioButton letterCompRb;
    /**
     * Customer type the license slots were last set up for; it starts null, so the first
     * refreshImageState call always configures them.
     */
    private String custType;

    /**
     * Uploads one compressed image while a progress dialog is shown. The dialog is dismissed on
     * both outcomes before anything else happens.
     */
    private void uploadImage(String imgPath, final int requestCode) {
        showProgress("正在上传图片...");
        MessageApi.uploadSinglePic(activityContext, imgPath, new Callback() {
            @Override
            public void onFail(String error) {
                dismissProgress();
                showToast(error);
            }

            @Override
            public void onSuccess(String json) throws JSONException {
                dismissProgress();
                // Takes the first URL in fileurlArray because only one file is sent. Any exception
                // while parsing or reading it, such as an empty array, ends in the generic failure
                // toast and leaves the slot unchanged. A request code not in the switch is
                // ignored.
                try {
                    String url = GsonProvider.getGson()
                            .fromJson(json, ImageBean.class)
                            .fileurlArray.get(0);
                    switch (requestCode){
                        case REQ_IMG_1:
                            imgIv1.setImage(url);
                            break;
                        case REQ_IMG_2:
                            imgIv2.setImage(url);
                            break;
                        case REQ_IMG_3:
                            imgIv3.setImage(url);
                            break;
                        case REQ_BANK_FRONT:
                            bankFrontImg.setImage(url);
                            break;
                        case REQ_BANK_BACK:
                            bankBackImg.setImage(url);
                            break;
                        case REQ_OTHER_PLACE:
                            placeImg.setImage(url);
                            break;
                        case REQ_CONTRACT:
                            contractImg.setImage(url);
                            break;
                        case REQ_OTHER:
                            otherImg.setImage(url);
                            break;
                    }
                } catch (Exception e) {
                    showToast("图片上传失败，请稍后重试");
                }
            }
        });
    }

    /**
     * Fills the three license slots from the current "company" validation record. Failure is
     * ignored, so the slots stay empty, and because they are locked under "C", validate keeps
     * asking for the license.
     */
    private void loadCompanyImages() {
        AuthApi.getCurrentValidateInfo(activityContext, "company", new Callback() {
            @Override
            public void onSuccess(String json) throws JSONException {
                AuthCompInfo info = GsonProvider.getGson().fromJson(json, AuthCompInfo.class);
                imgIv1.setImage(info.image1);
                imgIv2.setImage(info.image2);
                imgIv3.setImage(info.image3);
            }

            @Override
            public void onFail(String error) {

            }
        });
    }

    /**
     * Reconfigures the license slots only when creditInfo's customer type differs from the cached
     * one. Each change first clears the three slots, so images from the previous type never carry
     * over. Switching to "C" locks them and reloads the company's images; switching away unlocks
     * them for manual upload and hides the company authorization option.
     */
    private void refreshImageState() {
        if (creditInfo.custType.equals(custType)) return;
        custType = creditInfo.custType;
        imgIv1.setImage(null);
        imgIv2.setImage(null);
        imgIv3.setImage(null);
        if (creditInfo.custType.equals("C")) {
            //企业模式，不能修改，只能加载企业的营业执照
            imgIv1.setEditable(false);
            imgIv2.setEditable(false);
            imgIv3.setEditable(false);
            //加载图片
            loadCompanyImages();
            //显示授权函(企业)RadioButton
            letterCompRb.setVisibility(View.VISIBLE);
        } else {
            imgIv1.setEditable(true);
            imgIv2.setEditable(true);
            imgIv3.setEditable(true);
            letterCompRb.setVisibility(View.GONE);
        }
    }

    public static CreditDatumFragment newInstance(CreAccountInfo information){
        CreditDatumFragment fragment = new CreditDatumFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_info", information);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Resolves the picked URI to a file path and saves a compressed copy. If that yields no path,
     * the pick is dropped silently and no upload starts.
     */
    private void handlePickedImage(Uri uri, int requestCode) {
        String filePath = BitmapUtils.getFilePath(activityContext, uri);
        String imgPath = BitmapUtils.saveCompressedImage(filePath);
        if (TextUtils.isEmpty(imgPath)) return;
        uploadImage(imgPath, requestCode);
    }

    /**
     * Every slot reports its add and delete taps to this fragment, and the four option buttons get
     * HTML-formatted labels and open their documents through onClick.
     */
    @Override
    protected void initView(View view) {
        imgIv1 = view.findViewById(R.id.img_iv_1);
        imgIv2 = view.findViewById(R.id.img_iv_2);
        imgIv3 = view.findViewById(R.id.img_iv_3);
        bankFrontImg = view.findViewById(R.id.bank_front_img);
        bankBackImg = view.findViewById(R.id.bank_back_img);
        placeImg = view.findViewById(R.id.place_img);
        contractImg = view.findViewById(R.id.contract_img);
        otherImg = view.findViewById(R.id.other_img);
        imgIv1.setOnActionListener(this);
        imgIv2.setOnActionListener(this);
        imgIv3.setOnActionListener(this);
        bankFrontImg.setOnActionListener(this);
        bankBackImg.setOnActionListener(this);
        placeImg.setOnActionListener(this);
        contractImg.setOnActionListener(this);
        otherImg.setOnActionListener(this);

        letterCompRb = view.findViewById(R.id.letter_comp_rb);
        RadioButton letterPerRb = view.findViewById(R.id.letter_per_rb);
        RadioButton registerRb = view.findViewById(R.id.register_rb);
        RadioButton privateRb = view.findViewById(R.id.private_rb);

        letterCompRb.setText(Html.fromHtml(getString(R.string.credit_datum_letter_comp)));
        letterPerRb.setText(Html.fromHtml(getString(R.string.credit_datum_letter_personal)));
        registerRb.setText(Html.fromHtml(getString(R.string.credit_datum_register_protocol)));
        privateRb.setText(Html.fromHtml(getString(R.string.credit_datum_private_protocol)));

        letterCompRb.setOnClickListener(this);
        letterPerRb.setOnClickListener(this);
        registerRb.setOnClickListener(this);
        privateRb.setOnClickListener(this);
    }

    @Override
    protected void initEvents() {
        //no need to implement
    }

    @Override
    protected void loadData() {
        super.loadData();
        refreshImageState();
    }

    /**
     * Shows the first missing item and returns false. The license needs any one of the three
     * slots; bank front, bank back, premises photo and contract are each required, and otherImg is
     * optional. If all are present it calls save and returns true.
     */
    @Override
    public boolean validate() {
        if (imgIv1.getImage() == null && imgIv2.getImage() == null && imgIv3.getImage() == null)
            showToast("请上传企业营业执照");
        else if (bankFrontImg.getImage() == null)
            showToast("请上传银行卡正面照");
        else if (bankBackImg.getImage() == null)
            showToast("请上传银行卡反面照");
        else if (placeImg.getImage() == null)
            showToast("请上传客户以经营场所为背景的照片（客户+门头）");
        else if (contractImg.getImage() == null)
            showToast("请上传经营场所产权证明/租赁合同");
        else {
            save();
            return true;
        }

        return false;
    }

    /**
     * Only a successful pick that carries data is processed, and the request code is passed along
     * unchanged so the upload lands in the right slot.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            handlePickedImage(data.getData(), requestCode);
        }
    }

    /**
     * Maps the tapped slot to its request code and opens the single-image picker. License slots
     * return early for "C", backing up setEditable(false), and any other view falls to default and
     * does nothing.
     */
    @Override
    public void onAddClick(View v) {
        int code;
        switch (v.getId()) {
            case R.id.img_iv_1:
                if (creditInfo.custType.equals("C")) return;
                code = REQ_IMG_1;
                break;
            case R.id.img_iv_2:
                if (creditInfo.custType.equals("C")) return;
                code = REQ_IMG_2;
                break;
            case R.id.img_iv_3:
                if (creditInfo.custType.equals("C")) return;
                code = REQ_IMG_3;
                break;
            case R.id.bank_front_img:
                code = REQ_BANK_FRONT;
                break;
            case R.id.bank_back_img:
                code = REQ_BANK_BACK;
                break;
            case R.id.place_img:
                code = REQ_OTHER_PLACE;
                break;
            case R.id.contract_img:
                code = REQ_CONTRACT;
                break;
            case R.id.other_img:
                code = REQ_OTHER;
                break;
            default:
                return;
        }

        // maxSelectable(1) keeps one image per slot, matching the single URL that the upload
        // callback reads.
        ImagePicker.from(this)
                .maxSelectable(1)
                .countable(true)
                .imageEngine(new FrescoEngine())
                .forResult(code);
    }

    /**
     * Emptying a slot sets its image to null, which validate then treats as missing.
     */
    @Override
    public void onDeleteClick(View v) {
        ((EditImageView)v).setImage(null);
    }

    @Override
    public void onShowImg(View view, String url) {
        //no need to implement
    }

    /**
     * Taps on the option buttons open the matching agreement page in a web view, with each URL
     * taken from AppConfig.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.letter_per_rb:
                BaseWebViewActivity.startWithUrl(activityContext, AppConfig.LETTER_PERSONAL_URL);
                break;
            case R.id.letter_comp_rb:
                BaseWebViewActivity.startWithUrl(activityContext, AppConfig.LETTER_COMP_URL);
                break;
            case R.id.register_rb:
                BaseWebViewActivity.startWithUrl(activityContext, AppConfig.REGISTER_PROTOCOL_URL);
                break;
            case R.id.private_rb:
                BaseWebViewActivity.startWithUrl(activityContext, AppConfig.PRIVATE_PROTOCOL_URL);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_credit_apply_datum, container, false);
    }

    /**
     * Checks the customer type again whenever the fragment is shown, so a type change made while
     * it was hidden resets the license slots.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshImageState();
        }
    }

    /**
     * Copies the slot URLs into creditInfo; the license proof is taken from the first license slot
     * only.
     */
    @Override
    public void save() {
        creditInfo.licenseProof = imgIv1.getImage();
        creditInfo.bankCardPositive = bankFrontImg.getImage();
        creditInfo.bankCardNegative = bankBackImg.getImage();
        creditInfo.shopBackground = placeImg.getImage();
        creditInfo.rightProof = contractImg.getImage();
    }
}
