/*
 * Shows an order's payment, delivery, stock-up and balance state and lets the user act on it.
 * updateOrder stores the order and calls refreshPaymentView, which fills the payment section and,
 * only for earnest-style settlement, the stock-up and balance sections. Payment buttons open a
 * PasswordDialogFragment whose six-digit password goes to OrderApi2.payOrder; on success the local
 * order fields are updated and the view is redrawn without reloading. The stock-up button uploads
 * the photo picked through ImagePicker, then reports its stored path with OrderApi2.stockupOrder.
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
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.PictureViewActivity;
import com.lantatia.emulian.api.MessageApi;
import com.lantatia.emulian.api.OrderApi2;
import com.lantatia.emulian.bean.Order;
import com.lantatia.emulian.constant.PayType;
import com.lantatia.emulian.constant.PaymentStatus;
import com.lantatia.emulian.constant.StockUpStatus;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.picker.FrescoEngine;
import com.lantatia.emulian.picker.ImagePicker;
import com.lantatia.emulian.picker.clip.util.BitmapUtils;
import com.lantatia.emulian.utils.DateUtils;
import com.lantatia.emulian.view.EditImageView;
import com.lantatia.emulian.view.FlowRadioGroup;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付信息
 */

public class OrderPayFragment extends OrderBaseFragment {
    /**
     * Request code matched in onActivityResult to recognise the result of the photo picker opened
     * from stockImgView.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 1001;

    private TextView titleTv;
    private TextView totalTv;
    private TextView freightTv;
    private TextView earnestTv;
    private Button payEarnestBtn;

    private FlowRadioGroup deliveryGroup;
    private LinearLayout deliverySelfLayout;
    private EditText contactEt;
    private EditText phoneEt;

    private View stockingLayout;
    private EditImageView stockImgView;
    private TextView stockStateTv;
    private TextView stockRestTimeTv;
    private Button stockCompleteBtn;

    private View payRestLayout;
    private TextView restTv;
    private Button payRestBtn;

    /**
     * Local path of the picked stock-up photo, possibly a downsampled copy; null until a photo is
     * picked and again after it is deleted, and the stock-complete button refuses to submit while
     * it is empty.
     */
    private String imagePath = null;

    @Override
    protected void initView(View view) {
        super.initView(view);
        titleTv = (TextView) view.findViewById(R.id.title_tv);
        totalTv = (TextView) view.findViewById(R.id.total_tv);
        freightTv = (TextView) view.findViewById(R.id.freight_tv);
        earnestTv = (TextView) view.findViewById(R.id.earnest_tv);
        payEarnestBtn = (Button) view.findViewById(R.id.pay_earnest_btn);

        deliveryGroup = (FlowRadioGroup) view.findViewById(R.id.delivery_rg);
        deliverySelfLayout = (LinearLayout) view.findViewById(R.id.delivery_by_self_layout);
        contactEt = (EditText) view.findViewById(R.id.contact_et);
        phoneEt = (EditText) view.findViewById(R.id.phone_et);

        stockingLayout = view.findViewById(R.id.stocking_layout);
        stockImgView = (EditImageView) view.findViewById(R.id.stock_img_iv);
        stockStateTv = (TextView) view.findViewById(R.id.stock_state_tv);
        stockRestTimeTv = (TextView) view.findViewById(R.id.stock_rest_time_tv);
        stockCompleteBtn = (Button) view.findViewById(R.id.stock_complete_btn);

        payRestLayout = view.findViewById(R.id.pay_rest_layout);
        restTv = (TextView) view.findViewById(R.id.rest_tv);
        payRestBtn = (Button) view.findViewById(R.id.pay_rest_btn);
    }

    @Override
    protected void initEvents() {
        deliveryGroup.setOnCheckedChangeListener(new FlowRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(FlowRadioGroup group, int checkedId) {
                // Buyer-arranged delivery shows the contact and phone fields, seller delivery
                // hides them, and any other id leaves the layout unchanged.
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.delivery_by_buyer_rb:
                        deliverySelfLayout.setVisibility(View.VISIBLE);
                        break;
                    case R.id.delivery_by_seller_rb:
                        deliverySelfLayout.setVisibility(View.GONE);
                        break;
                }
            }
        });

        // The fragment itself handles both payment buttons and the stock-complete button in
        // onClick.
        payEarnestBtn.setOnClickListener(this);
        payRestBtn.setOnClickListener(this);

        stockImgView.setOnActionListener(new EditImageView.OnActionListener() {
            @Override
            public void onAddClick(View view) {
                // Opens the picker for a single image; its result comes back through
                // onActivityResult under REQUEST_CODE_PICK_IMAGE.
                ImagePicker.from(OrderPayFragment.this)
                        .maxCount(1)
                        .capture(true)
                        .imageEngine(new FrescoEngine())
                        .forResult(REQUEST_CODE_PICK_IMAGE);
            }

            @Override
            public void onDeleteClick(View view) {
                // Clearing the path makes the stock-complete button ask for a photo again.
                imagePath = null;
            }

            @Override
            public void onShowImg(View view, String url) {
                PictureViewActivity.startSingle(activityContext, url);
            }
        });

        stockCompleteBtn.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks, other request codes and a null intent are ignored, leaving any earlier
        // photo in place.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_PICK_IMAGE && data != null) {
            Uri uri = data.getData();
            String filePath = BitmapUtils.getFilePath(getActivity(), uri);
            // The picked image is saved again downsampled with 1080 as the size argument; if that
            // gives no path, the original file is used as it is.
            imagePath = BitmapUtils.saveDownsampled(filePath, 1080);
            if (TextUtils.isEmpty(imagePath)) imagePath = filePath;
            stockImgView.setImage("file://" + imagePath);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_earnest_btn: //支付定金或全款
                // When the buyer arranges delivery, both contact name and phone must be non-blank
                // after trimming before any payment dialog opens.
                if (deliveryGroup.getCheckedRadioButtonId() == R.id.delivery_by_buyer_rb &&
                        (TextUtils.isEmpty(contactEt.getText().toString().trim()) ||
                                TextUtils.isEmpty(phoneEt.getText().toString().trim()))) {
                    showToast("请填写您选择的物流联系人信息");
                    return;
                }

                // Only an unpaid order can pay here; payment_settle decides whether the full
                // amount or the earnest is charged, and any other settle code does nothing.
                if (order.payment_status == PaymentStatus.NOT_PAID.getCode()) {
                    if (order.payment_settle == PayType.PAY_ALL.getCode()) {
                        showPasswordDialog(OrderApi2.PAY_TYPE_ALL);
                    } else if (order.payment_settle == PayType.PAY_EARNEST.getCode()) {
                        showPasswordDialog(OrderApi2.PAY_TYPE_EARNEST);
                    }
                } else {
                    showToast("已支付");
                }
                break;
            case R.id.pay_rest_btn: //支付尾款
                // The balance can only be paid while payment_status is PAID_EARNEST, that is after
                // the earnest and before the rest.
                if (order.payment_status == PaymentStatus.PAID_EARNEST.getCode()) {
                    showPasswordDialog(OrderApi2.PAY_TYPE_REST);
                } else {
                    showToast("请先支付定金");
                }
                break;
            case R.id.stock_complete_btn:
                if (TextUtils.isEmpty(imagePath)) {
                    showToast("请选择备货照片");
                } else {
                    submitStockup();
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_pay, container, false);
    }

    /**
     * Entry point for the host: hides the loading placeholder, keeps the new order and redraws,
     * passing the flag on as the clearing or initialising switch for the stock-up and balance
     * sections.
     */
    @Override
    public void updateOrder(Order order, boolean needRefreshStockingState) {
        hideWaitingView();
        this.order = order;
        refreshPaymentView(needRefreshStockingState);
    }

    private void refreshPaymentView(boolean needRefreshStockingState) {
        // Nothing is drawn until an order has been supplied, which also keeps the update helpers
        // below from reading a null order.
        if (order == null) return;

        // Earnest settlement shows all three sections; any other settle code is treated as a
        // one-off purchase, so stocking and balance are hidden.
        if (order.payment_settle == PayType.PAY_EARNEST.getCode()) {
            updatePaymentInfo(false);
            updateStockingInfo(needRefreshStockingState);
            updateRestPayment(needRefreshStockingState);
        } else {
            updatePaymentInfo(true);
            stockingLayout.setVisibility(View.GONE);
            payRestLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 输入支付密码进行支付
     * @param payType 支付类型
     */
    private void showPasswordDialog(final String payType) {
        // The dialog is shown first and the listener attached right after; the listener only fires
        // once six digits have been entered.
        final PasswordDialogFragment dialog = new PasswordDialogFragment();
        dialog.show(getActivity().getSupportFragmentManager(), "password_frag");
        dialog.setPasswordListener(new PasswordDialogFragment.OnPasswordListener() {
            @Override
            public void onComplete(String password) {
                String name = null;
                String mobile = null;
                // Delivery is sent as 1 for buyer-arranged with name and mobile, or 0 for seller
                // delivery; a balance payment keeps -1 and null contact fields because delivery
                // was chosen with the first payment.
                int delivery = -1;
                if (payType.equals(OrderApi2.PAY_TYPE_ALL) || payType.equals(OrderApi2.PAY_TYPE_EARNEST)) { //支付全款或定金才传物流信息
                    if (deliveryGroup.getCheckedRadioButtonId() == R.id.delivery_by_buyer_rb) {
                        name = contactEt.getText().toString().trim();
                        mobile = phoneEt.getText().toString().trim();
                        delivery = 1;
                    } else {
                        delivery = 0;
                    }

                }
                requestPay(dialog, payType, password, delivery, name, mobile);
            }
        });
    }

    /**
     * Sends the payment for the current user and order, and tells the dialog the outcome so it can
     * animate success or failure.
     */
    private void requestPay(final PasswordDialogFragment dialog, final String payType, String password, final int delivery, final String name, final String mobile) {
        OrderApi2.payOrder(activityContext, MainApplication.getCurrentUser().username, order.itemid, payType,
                password, delivery, name, mobile, new ApiClient.Callback() {
                    @Override
                    public void onFail(String err) {
                        showToast(err);
                        dialog.showFailure();
                    }

                    @Override
                    public void onSuccess(String data) throws JSONException {
                        // The server reports success with the literal body true; any other body
                        // counts as failure.
                        if (data.equals("true")) {
                            dialog.showSuccess();
                            if (payType.equals(OrderApi2.PAY_TYPE_ALL)) { //支付全款
                                order.payment_status = PaymentStatus.PAID_ALL.getCode();
                                order.express_buyer = delivery;
                                if (order.express_buyer == 1) {
                                    order.express_buyer_name = name;
                                    order.express_buyer_mobile = mobile;
                                }
                            } else if (payType.equals(OrderApi2.PAY_TYPE_EARNEST)) { //支付定金
                                order.payment_status = PaymentStatus.PAID_EARNEST.getCode();
                                order.express_buyer = delivery;
                                // The stock-up countdown starts now in epoch seconds, so
                                // updateStockingInfo first shows the full 604800-second window.
                                order.stockup_add_time = System.currentTimeMillis() / 1000;
                                if (delivery == 1) {
                                    order.express_buyer_name = name;
                                    order.express_buyer_mobile = mobile;
                                }

                            } else if (payType.equals(OrderApi2.PAY_TYPE_REST)) { //支付尾款
                                order.payment_status = PaymentStatus.PAID_LAST.getCode();
                            }

                            // Redraws from the locally updated order without clearing, so if the
                            // order is IN_STOCK the photo is read-only and the stock button shows
                            // as waiting.
                            refreshPaymentView(false);
                        } else {
                            dialog.showFailure();
                        }
                    }
                });
    }

    /**
     * 提交备货照片
     */
    private void submitStockup() {
        // Two chained requests: the photo is uploaded first, then the server path it returns is
        // attached to the order; the progress dialog is dismissed at every end of that chain.
        showProgress("正在提交备货信息...");

        MessageApi.uploadAlbumFile(activityContext, MainApplication.getCurrentUser().userid,
                MainApplication.getCurrentUser().username, imagePath, new ApiClient.Callback() {
                    @Override
                    public void onFail(String err) {
                        dismissProgress();
                        showToast(err);
                    }

                    @Override
                    public void onSuccess(String data) throws JSONException {
                        try {
                            JSONObject object = new JSONObject(data);
                            // saveto in the upload response holds the stored path that is sent to
                            // stockupOrder and later shown as stockup_img.
                            final String path = object.optString("saveto");
                            OrderApi2.stockupOrder(activityContext, MainApplication.getCurrentUser().username,
                                    order.itemid, path, new ApiClient.Callback() {
                                        @Override
                                        public void onFail(String err) {
                                            dismissProgress();
                                            showToast(err);
                                        }

                                        @Override
                                        public void onSuccess(String data) throws JSONException {
                                            dismissProgress();

                                            if (data.equals("true")) {
                                                order.stockup_status = StockUpStatus.COMPLETE.getCode();
                                                order.stockup_img = path;
                                                // Redrawing with true puts the stock-up section into
                                                // its COMPLETE state with the uploaded photo and,
                                                // while only the earnest is paid, shows the balance
                                                // button disabled as waiting for payment.
                                                refreshPaymentView(true);
                                            } else {
                                                showToast("操作失败，请稍后重试");
                                            }
                                        }
                                    });

                        } catch (Exception e) {
                            // Reached when the upload response is not valid JSON, among other
                            // exceptions; the user gets the generic retry message.
                            dismissProgress();
                            showToast("操作失败，请稍后重试");
                        }
                    }
                });
    }

    /**
     * 更新支付信息
     */
    private void updatePaymentInfo(boolean isPurchase) {
        // isPurchase is true for full-payment orders: the title and button switch to purchase
        // wording and the earnest line is hidden; otherwise the earnest amount is shown.
        totalTv.setText(getString(R.string.rmb_yuan, order.price_offer));
        freightTv.setText(getString(R.string.rmb_yuan, order.express_price));

        if (isPurchase) { //采购-支付款项
            titleTv.setText(R.string.order_purchase_pay_all);
            earnestTv.setVisibility(View.GONE);
            payEarnestBtn.setText(R.string.order_pay_now);
        } else { //采购-支付定金
            earnestTv.setText(getString(R.string.order_earnest_num, order.price_settle));
        }

        // An unpaid order defaults to seller delivery and stays editable; once paid, the stored
        // delivery choice is shown, its fields are locked and the pay button is hidden so the
        // order cannot be paid again from here.
        if (order.payment_status == PaymentStatus.NOT_PAID.getCode()) {
            deliveryGroup.check(R.id.delivery_by_seller_rb);
        } else {
            if (order.express_buyer == 1) {
                deliveryGroup.check(R.id.delivery_by_buyer_rb);

                contactEt.setText(order.express_buyer_name);
                phoneEt.setText(order.express_buyer_mobile);

                contactEt.setEnabled(false);
                phoneEt.setEnabled(false);
            } else {
                deliveryGroup.check(R.id.delivery_by_seller_rb);
            }

            deliveryGroup.setEnabled(false);
            payEarnestBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 更新备货信息
     */
    private void updateStockingInfo(boolean needClear) {
        // Stock-up only starts after a payment, so unpaid orders hide the section.
        if (order.payment_status == PaymentStatus.NOT_PAID.getCode()) {
            stockingLayout.setVisibility(View.GONE);
            return;
        }

        stockingLayout.setVisibility(View.VISIBLE);
        stockStateTv.setText(StockUpStatus.labelOf(order.stockup_status));

        // Remaining time is the seven-day window minus the seconds since stockup_add_time; for
        // example, added 86400 seconds ago gives 604800 - 86400 = 518400 seconds, six days, and
        // the value turns negative once the window has passed.
        if (order.stockup_status == StockUpStatus.IN_STOCK.getCode()) {
            // 备货期限为7天（604800秒）
            int diff = 604800 - (int) (System.currentTimeMillis() / 1000 - order.stockup_add_time);
            stockRestTimeTv.setText(getString(R.string.order_delivery_rest_time, DateUtils.formatDuration(diff)));
            // needClear resets the photo and lets the user pick one; otherwise the photo is
            // read-only and the button is disabled with a waiting label.
            if (needClear) { //清空操作数据
                stockImgView.setImage(null);
                stockImgView.setEditable(true);
            } else {
                stockImgView.setEditable(false);
                stockCompleteBtn.setEnabled(false);
                stockCompleteBtn.setText("等待备货");
            }
        } else if (order.stockup_status == StockUpStatus.COMPLETE.getCode()) {
            stockRestTimeTv.setVisibility(View.GONE);
            stockCompleteBtn.setVisibility(View.GONE);
            stockImgView.setEditable(false);
            stockImgView.setImage(order.stockup_img);
        } else {
            // Any other stock-up status shows only its label, hiding the timer and button and
            // locking the photo.
            stockRestTimeTv.setVisibility(View.GONE);
            stockImgView.setEditable(false);
            stockCompleteBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 更新待支付信息
     */
    private void updateRestPayment(boolean needInitalizePayment) {
        // The balance section appears only after a payment, and only once stock-up is neither in
        // progress nor timed out.
        if (order.payment_status == PaymentStatus.NOT_PAID.getCode() ||
                order.stockup_status == StockUpStatus.IN_STOCK.getCode() ||
                order.stockup_status == StockUpStatus.TIMEOUT.getCode()) {
            payRestLayout.setVisibility(View.GONE);
        } else {
            payRestLayout.setVisibility(View.VISIBLE);
            // The balance is the offer price minus the earnest; for example, an offer of 1000 with
            // 300 settled shows 700.
            restTv.setText(getString(R.string.order_rest_num, order.price_offer - order.price_settle));

            // With the initialise flag and only the earnest paid, the button is disabled as
            // waiting; once the balance or full amount is paid it is hidden, and in other cases it
            // is left as it was.
            if (needInitalizePayment && order.payment_status == PaymentStatus.PAID_EARNEST.getCode()) {
                payRestBtn.setEnabled(false);
                payRestBtn.setText("等待付款");
            } else if (order.payment_status == PaymentStatus.PAID_LAST.getCode() ||
                    order.payment_status == PaymentStatus.PAID_ALL.getCode()) {
                payRestBtn.setVisibility(View.GONE);
            }
        }
    }
}
