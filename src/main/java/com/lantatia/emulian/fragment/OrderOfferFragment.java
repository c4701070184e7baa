/*
 * Lets a seller submit or revise a quotation made of a total, a freight charge, a payment type
 * (full payment or earnest money) and one quotation photo. onClick checks the input and passes
 * whole-number amounts to submitOffer. submitOffer uploads the photo and then, depending on
 * whether an order is set, either creates a new offer for the purchase id given to newInstance or
 * updates the existing order. A new offer closes the host activity on success, while an update
 * copies the values into the order and locks the form through applyState(false). The photo path is
 * shared between the picker result, the delete action and submission.
 */
package com.lantatia.emulian.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.PictureViewActivity;
import com.lantatia.emulian.api.MessageApi;
import com.lantatia.emulian.api.OfferApi;
import com.lantatia.emulian.api.OrderApi2;
import com.lantatia.emulian.bean.Order;
import com.lantatia.emulian.constant.PayType;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.picker.FrescoEngine;
import com.lantatia.emulian.picker.ImagePicker;
import com.lantatia.emulian.picker.clip.util.BitmapUtils;
import com.lantatia.emulian.utils.StringUtils;
import com.lantatia.emulian.view.EditImageView;
import com.lantatia.emulian.view.FlowRadioGroup;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderOfferFragment extends OrderBaseFragment {
    /**
     * Bundle key for the purchase id; createOffer reads it back from the fragment arguments.
     */
    private static String PURCHASE_ID_KEY = "key_purchase_id";

    private static final int REQUEST_CODE_PICK_IMAGE = 1001;

    private EditImageView offerImageView;
    private EditText totalEdit;
    private EditText earnestEdit;
    private EditText freightEdit;
    private FlowRadioGroup payRadioGroup;

    private LinearLayout earnestLayout;

    private Button offerButton;

    /**
     * Local path of the chosen quotation photo. It is null when nothing is picked or the photo was
     * deleted, and onClick refuses to submit while it is empty.
     */
    private String offerImagePath = null;

    /**
     * The purchase id is stored in the arguments so it is available when createOffer runs;
     * createOffer needs a fragment built this way.
     */
    public static OrderOfferFragment newInstance(int purchaseId) {
        OrderOfferFragment fragment = new OrderOfferFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(PURCHASE_ID_KEY, purchaseId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_offer, container, false);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        offerImageView = (EditImageView) view.findViewById(R.id.offer_list_iv);
        totalEdit = (EditText) view.findViewById(R.id.total_et);
        earnestEdit = (EditText) view.findViewById(R.id.earnest_et);
        freightEdit = (EditText) view.findViewById(R.id.freight_et);
        payRadioGroup = (FlowRadioGroup) view.findViewById(R.id.pay_rg);
        earnestLayout = (LinearLayout) view.findViewById(R.id.earnest_layout);
        offerButton = (Button) view.findViewById(R.id.offer_btn);
    }

    @Override
    protected void loadData() {
        payRadioGroup.setOnCheckedChangeListener(new FlowRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(FlowRadioGroup group, int checkedId) {
                // The earnest field is shown only for the earnest option and hidden for full
                // payment. Any other checked id leaves its visibility unchanged.
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.pay_all_rb:
                        earnestLayout.setVisibility(View.GONE);
                        break;
                    case R.id.pay_earnest_rb:
                        earnestLayout.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        offerImageView.setOnActionListener(new EditImageView.OnActionListener() {
            @Override
            public void onAddClick(View v) {
                // Opens the picker for a single image, with the result handled in
                // onActivityResult.
                ImagePicker.from(OrderOfferFragment.this)
                        .maxSelectable(1)
                        .countable(true)
                        .imageEngine(new FrescoEngine())
                        .forResult(REQUEST_CODE_PICK_IMAGE);
            }

            @Override
            public void onDeleteClick(View v) {
                offerImagePath = null;
            }

            @Override
            public void onShowImg(View view, String imgUrl) {
                PictureViewActivity.startSingle(activityContext, imgUrl);
            }
        });

        offerButton.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_PICK_IMAGE) {
            if (data != null) {
                Uri uri = data.getData();

                String filePath = BitmapUtils.getFilePath(getActivity(), uri);
                // A downsampled copy is saved with 1080 as the size limit. If the copy's path
                // comes back empty, the original file path is used instead.
                offerImagePath = BitmapUtils.saveDownsampled(filePath, 1080);

                if (TextUtils.isEmpty(offerImagePath)) {
                    offerImagePath = filePath;
                }
                offerImageView.setImage("file://" + offerImagePath);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.offer_btn) {
            // Checks run in a fixed order: total, then freight, then photo, then earnest. The
            // first failure shows its message and stops, so only one problem is reported per tap.
            String total = totalEdit.getText().toString().trim();
            String freight = freightEdit.getText().toString().trim();
            if (total.equals("")) {
                showToast("请输入报价总金额");
                return;
            }
            if (!StringUtils.isNumeric(total)) {
                showToast("总金额请输入数字");
                return;
            }
            if (freight.equals("")) {
                showToast("请输入运费");
                return;
            }
            if (!StringUtils.isNumeric(freight)) {
                showToast("运费请输入数字");
                return;
            }
            if (TextUtils.isEmpty(offerImagePath)) {
                showToast("请选择报价单照片");
                return;
            }
            // Earnest stays 0 unless the earnest option is chosen and passes its checks.
            int earnest = 0;
            final int payType;
            // Any checked id other than the earnest button, including no selection at all, is
            // treated as full payment.
            switch (payRadioGroup.getCheckedRadioButtonId()) {
                case R.id.pay_earnest_rb:
                    payType = PayType.PAY_EARNEST.getCode();

                    String earnestStr = earnestEdit.getText().toString().trim();
                    if (earnestStr.equals("")) {
                        showToast("请输入定金");
                        return;
                    }
                    if (!StringUtils.isNumeric(earnestStr)) {
                        showToast("定金请输入数字");
                        return;
                    }
                    // The earnest is read only when the earnest option is chosen, so a value left
                    // in a hidden field is not used.
                    earnest = Integer.valueOf(earnestStr);
                    break;
                default:
                    payType = PayType.PAY_ALL.getCode();
                    break;
            }

            // The amounts are sent as whole numbers parsed from the trimmed text.
            submitOffer(payType, Integer.valueOf(total), Integer.valueOf(freight), earnest);
        }
    }

    @Override
    public void updateOrder(Order order, boolean addToTop) {

    }

    /**
     * false shows the stored offer read-only (photo, total, payment type, earnest and freight) and
     * hides the offer button. true clears the image and selects full payment. With no order it
     * does nothing. The base loaded flag and the image view's editable state both follow the
     * argument.
     */
    private void applyState(boolean isOffered) {
        if (order == null) {
            return;
        }
        loaded = isOffered;
        offerImageView.setEditable(isOffered);

        if (!isOffered) {
            offerImageView.setImage(order.seller_price_img);
            totalEdit.setText(String.valueOf(order.price_offer));
            // Only the PAY_ALL code selects full payment; any other settlement code selects the
            // earnest option.
            if (order.payment_settle == PayType.PAY_ALL.getCode()) {
                payRadioGroup.check(R.id.pay_all_rb);
            } else {
                payRadioGroup.check(R.id.pay_earnest_rb);
            }
            // The stored earnest is shown even for a full-payment order, although its row is then
            // hidden by the radio listener.
            earnestEdit.setText(String.valueOf(order.price_settle));
            freightEdit.setText(String.valueOf(order.express_price));

            totalEdit.setEnabled(false);
            earnestEdit.setEnabled(false);
            freightEdit.setEnabled(false);
            payRadioGroup.setEnabled(false);

            offerButton.setVisibility(View.GONE);
        } else {
            offerImageView.setImage("");
            payRadioGroup.check(R.id.pay_all_rb);
        }
    }

    /**
     * The photo is uploaded first because both the create and update calls need the server path it
     * returns. The progress dialog stays up until one of the branches finishes.
     */
    private void submitOffer(final int payType, final int total, final int freight, final int earnest) {
        showProgress("正在提交报价...");

        MessageApi.uploadAlbumFile(activityContext
                , MainApplication.getCurrentUser().userid
                , MainApplication.getCurrentUser().username
                , offerImagePath
                , new ApiClient.Callback() {
                    @Override
                    public void onFail(String message) {
                        dismissProgress();
                        showToast(message);
                    }

                    @Override
                    public void onSuccess(String json) throws JSONException {
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(json);
                            // "saveto" is the uploaded photo's server path; optString gives an
                            // empty string when the key is absent.
                            String imgPath = obj.optString("saveto");
                            // An existing order means this offer revises that order; without one,
                            // a new offer is created for the purchase id.
                            if (order != null) {
                                updateOffer(imgPath, payType, total, freight, earnest);
                            } else {
                                createOffer(imgPath, payType, total, freight, earnest);
                            }
                        } catch (Exception ex) {
                            dismissProgress();
                            showToast("报价失败，请稍后重试");
                        }
                    }
                });
    }

    /**
     * 首次报价, 发送到求购方
     */
    private void createOffer(final String imgPath, int payType, int total, int freight, int earnest) {
        // Sends the first offer for the purchase id from the arguments. Note that earnest is
        // passed before freight, which differs from this method's parameter order.
        OfferApi.submitSellerOffer(activityContext
                , MainApplication.getCurrentUser().username
                , getArguments().getInt(PURCHASE_ID_KEY)
                , imgPath
                , payType
                , total
                , earnest
                , freight
                , new ApiClient.Callback() {
                    @Override
                    public void onFail(String message) {
                        dismissProgress();
                        showToast(message);
                    }

                    @Override
                    public void onSuccess(String json) throws JSONException {
                        dismissProgress();
                        // Only the exact reply "true" counts as success. The host activity is then
                        // finished, because this screen has no order to switch into.
                        if (json.equals("true")) {
                            showToast("报价成功");
                            getActivity().finish();
                        } else {
                            showToast("报价失败，请稍后重试");
                        }
                    }
                });
    }

    /**
     * 修改报价，给买家
     */
    private void updateOffer(final String imgPath, final int payType, final int total, final int freight, final int earnest) {
        // Updates the existing order's offer, passing earnest before freight just as createOffer
        // does.
        OrderApi2.offerOrder(activityContext
                , MainApplication.getCurrentUser().username
                , order.itemid
                , imgPath
                , payType
                , total
                , earnest
                , freight
                , new ApiClient.Callback() {
                    @Override
                    public void onFail(String message) {
                        dismissProgress();
                        showToast(message);
                    }

                    @Override
                    public void onSuccess(String json) throws JSONException {
                        dismissProgress();
                        if (json.equals("true")) {
                            showToast("报价成功,等待买家付款");
                            // The accepted values are copied into the local order so that
                            // applyState(false) shows them read-only without reloading.
                            order.seller_price_img = imgPath;
                            order.payment_settle = payType;
                            order.price_offer = total;
                            order.price_settle = earnest;
                            order.express_price = freight;
                            applyState(false);
                        } else {
                            showToast("报价失败，请稍后重试");
                        }
                    }
                });
    }
}
