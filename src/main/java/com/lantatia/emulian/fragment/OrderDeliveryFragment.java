/*
 * Runs the seller's delivery step for an order. The user picks one delivery photo, which is stored
 * as a downsampled local file in imagePath. When complete is tapped, the input is checked and
 * submitDelivery runs a chained upload: the photo goes up through MessageApi first, and the saved
 * server path is then sent with OrderApi2.sendOrder. A "true" reply copies the submitted values
 * into the order, and applyState(false) switches the form into its read-only delivered state.
 * imagePath is shared by the picker result, the delete action and the submission.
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
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.PictureViewActivity;
import com.lantatia.emulian.api.OrderApi2;
import com.lantatia.emulian.api.MessageApi;
import com.lantatia.emulian.bean.Order;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.picker.FrescoEngine;
import com.lantatia.emulian.picker.ImagePicker;
import com.lantatia.emulian.picker.clip.util.BitmapUtils;
import com.lantatia.emulian.view.EditImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDeliveryFragment extends OrderBaseFragment {
    /**
     * Request code that ties the picker launched from onAddClick to the result handled in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 1001;

    private EditImageView deliveryImageView;
    private TextView stateView;
    private TextView restTimeView;
    private TextView deliveryView;
    private EditText contactEdit;
    private EditText phoneEdit;
    private TextView freightView;
    private EditText infoEdit;
    private Button completeButton;

    /**
     * Local file path of the chosen photo. It is null when nothing is picked or the photo was
     * deleted, and submission is refused while it is empty.
     */
    private String imagePath = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_delivery, container, false);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        deliveryImageView = (EditImageView) view.findViewById(R.id.delivery_img_iv);
        stateView = (TextView) view.findViewById(R.id.state_tv);
        restTimeView = (TextView) view.findViewById(R.id.rest_time_tv);
        deliveryView = (TextView) view.findViewById(R.id.delivery_tv);
        contactEdit = (EditText) view.findViewById(R.id.contact_et);
        phoneEdit = (EditText) view.findViewById(R.id.phone_et);
        freightView = (TextView) view.findViewById(R.id.freight_tv);
        infoEdit = (EditText) view.findViewById(R.id.info_et);

        completeButton = (Button) view.findViewById(R.id.complete_btn);
    }

    @Override
    protected void loadData() {
        deliveryImageView.setOnActionListener(new EditImageView.OnActionListener() {
            @Override
            public void onAddClick(View v) {
                // Opens the picker for a single image; the chosen image comes back through
                // onActivityResult with REQUEST_CODE_PICK_IMAGE.
                ImagePicker.from(OrderDeliveryFragment.this)
                        .maxSelectable(1)
                        .countable(true)
                        .imageEngine(new FrescoEngine())
                        .forResult(REQUEST_CODE_PICK_IMAGE);
            }

            @Override
            public void onDeleteClick(View v) {
                // Clearing the path makes onClick ask for a photo again before it will submit.
                imagePath = null;
            }

            @Override
            public void onShowImg(View v, String url) {
                // Opens the tapped image full screen in a single-picture viewer.
                PictureViewActivity.startSingle(activityContext, url);
            }
        });

        completeButton.setOnClickListener(this);
    }

    @Override
    public void updateOrder(Order order, boolean addToTop) {

    }

    /**
     * true gives the editable "waiting for delivery" form, and false gives the read-only
     * "delivered" view with the stored photo and contact details. With no order it does nothing.
     * The base loaded flag is set to the same value.
     */
    private void applyState(boolean isNotDelivered) {
        if (order == null) {
            return;
        }
        loaded = isNotDelivered;
        deliveryImageView.setEnabled(isNotDelivered);

        // When express_buyer is 1 the self-delivery label shows and the freight line is hidden.
        // Any other value shows the seller-delivery label and the freight amount.
        if (order.express_buyer == 1) {
            deliveryView.setText(R.string.order_delivery_by_self);
            freightView.setVisibility(View.GONE);
        } else {
            deliveryView.setText(R.string.order_delivery_by_seller);
            freightView.setText(getString(R.string.rmb_yuan, order.express_price));
        }

        if (!isNotDelivered) {
            // The delivered view shows the photo path the server saved, not the local file.
            deliveryImageView.setImage(order.send_img);
            stateView.setText("已发货");
            restTimeView.setVisibility(View.GONE);
            contactEdit.setText(order.express_name);
            phoneEdit.setText(order.express_mobile);

            infoEdit.setEnabled(false);
            contactEdit.setEnabled(false);
            phoneEdit.setEnabled(false);
            // The complete button is hidden, so a delivered order cannot be submitted a second
            // time.
            completeButton.setVisibility(View.GONE);
        } else {
            // The form starts with no photo, matching the null imagePath until the user picks one.
            deliveryImageView.setImage(null);
            stateView.setText("等待发货");
            restTimeView.setVisibility(View.VISIBLE);

            // When express_buyer is 1, the contact fields show the order's stored values and are
            // locked, so they cannot be changed.
            if (order.express_buyer == 1) {
                contactEdit.setText(order.express_name);
                phoneEdit.setText(order.express_mobile);

                contactEdit.setEnabled(false);
                phoneEdit.setEnabled(false);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes, and cancelled picks, are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_PICK_IMAGE) {
            if (data != null) {
                Uri uri = data.getData();
                // The picked Uri is turned into a file path, and a downsampled copy is saved with
                // 1080 as the size limit. If that copy's path comes back empty, the original file
                // is used instead.
                String filePath = BitmapUtils.getFilePath(getActivity(), uri);
                imagePath = BitmapUtils.saveDownsampled(filePath, 1080);

                if (TextUtils.isEmpty(imagePath)) {
                    imagePath = filePath;
                }
                deliveryImageView.setImage("file://" + imagePath);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.complete_btn) {
            //先判断物流信息
            if (order.express_seller == 1) {
                if (TextUtils.isEmpty(contactEdit.getText().toString().trim())
                        || TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                    showToast("请填写您选择的物流联系人信息");
                    return;
                }

            }
            // A delivery photo is required whatever the delivery mode.
            if (TextUtils.isEmpty(imagePath)) {
                showToast("请选择发货照片");
            } else {
                submitDelivery();
            }
        }
    }

    /**
     * Runs the two requests one after the other, because sendOrder needs the server path that the
     * upload returns. The progress dialog stays up until one of the paths ends, and every failure
     * path dismisses it and shows a toast.
     */
    private void submitDelivery() {
        showProgress("正在提交发货信息...");
        MessageApi.uploadAlbumFile(activityContext
                , MainApplication.getCurrentUser().userid
                , MainApplication.getCurrentUser().username
                , imagePath
                , new ApiClient.Callback() {
                    @Override
                    public void onFail(String message) {
                        dismissProgress();
                        showToast(message);
                    }

                    @Override
                    public void onSuccess(String json) throws JSONException {
                        try {
                            JSONObject obj = new JSONObject(json);
                            // "saveto" holds the server-side path of the uploaded photo; optString
                            // yields an empty string if the key is absent.
                            final String savedPath = obj.optString("saveto");

                            //如果是我来发货,则还要上传物流信息
                            final String contact;
                            final String phone;
                            // Contact and phone are sent only when express_seller is 1; otherwise
                            // both go as null.
                            if (order.express_seller == 1) {
                                contact = contactEdit.getText().toString().trim();
                                phone = phoneEdit.getText().toString().trim();
                            } else {
                                contact = null;
                                phone = null;
                            }

                            OrderApi2.sendOrder(activityContext
                                    , MainApplication.getCurrentUser().username
                                    , order.itemid
                                    , savedPath
                                    , contact
                                    , phone
                                    , new ApiClient.Callback() {
                                        @Override
                                        public void onFail(String message) {
                                            dismissProgress();
                                            showToast(message);
                                        }

                                        @Override
                                        public void onSuccess(String json) throws JSONException {
                                            dismissProgress();
                                            // Only the exact reply "true" counts as success; any
                                            // other text is treated as failure.
                                            if (json.equals("true")) {
                                                // The submitted values are mirrored into the local
                                                // order so applyState(false) can show them without
                                                // reloading the order.
                                                order.send_img = savedPath;
                                                if (order.express_seller == 1) {
                                                    order.express_name = contact;
                                                    order.express_mobile = phone;
                                                }
                                                applyState(false);
                                            } else {
                                                showToast("操作失败，请稍后重试");
                                            }
                                        }
                                    });
                        } catch (Exception ex) {
                            dismissProgress();
                            showToast("操作失败，请稍后重试");
                        }
                    }
                });
    }
}
