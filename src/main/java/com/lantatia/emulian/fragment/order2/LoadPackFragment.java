/*
 * Collects the details for loading an order: quantity, total price, driver, phone, plate, freight
 * and optional photos. It then checks them, asks for confirmation and submits them. initEvents
 * takes the WOrder from the arguments and keeps the total price in step with the quantity, while
 * loadData sets the input filters and the image list. A tap on the confirm button runs
 * validateInput, which leads either to checkLoadPackQuantity or straight to showConfirmDialog.
 * Confirming submits at once, or first uploads the chosen images whose result feeds submitOrder.
 * On success an OrderActionSucEvent is posted, this fragment is popped and the host reloads.
 */
package com.lantatia.emulian.fragment.order2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.OrderInfoActivity;
import com.lantatia.emulian.adapter.EditImageListAdapter2;
import com.lantatia.emulian.api.MessageApi;
import com.lantatia.emulian.api.ShipmentApi;
import com.lantatia.emulian.bean.ImageBean;
import com.lantatia.emulian.bean.WOrder;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.ApiEndpoints;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.event.OrderActionSucEvent;
import com.lantatia.emulian.utils.DecimalInputFilter;
import com.lantatia.emulian.utils.DialogUtils;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.MoneyUtils;
import com.lantatia.emulian.utils.StringUtils;
import com.lantatia.emulian.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * 类描述：装车
 */
public class LoadPackFragment extends OrderTabBaseFragment {


    private TextView nameTv;
    private TextView goodsTv;
    private TextView stateTv;
    private TextView priceTv;
    private TextView moneyTv;


    private TextView loadPackNumTv;
    private TextView priceInput;
    private EditText driverNameEt;
    private EditText driverPhoneEt;
    private EditText carPlateEt;
    private TextView freightTv;

    private GridView imageGrid;
    private TextView confirmTv;

    /**
     * Holds the local paths of the picked images. It is created in loadData and appended to in
     * onActivityResult, and its size decides whether an upload runs before submission.
     */
    protected List<String> selectedImagePaths;
    protected EditImageListAdapter2 imageAdapter;
    private WOrder order;

    /**
     * Both modes are handed to the image adapter in loadData.
     */
    public final static int SELECT_ADAPTER_MODE = 3;
    public final static int DEFAULT_ADAPTER_MODE = 0;

    /**
     * Checks the loaded quantity against requireQuantity, using stockupRate as the tolerance. With
     * a requirement of 100 and a rate of 0.05 the limit is 5. Loading 94 gives -6, which is not
     * below 5, so it is refused with the shortfall wording. Loading 97 gives -3 and a rate of
     * 0.0300, so the user is asked to confirm a 3% shortfall. Loading exactly 100 falls through to
     * the plain confirmation.
     */
    private void checkLoadPackQuantity() {

        // 装车数量与需求数量之差
        double deviationPrice = MoneyUtils.subtractToDouble(loadPackNumTv.getText().toString().trim(), this.order.requireQuantity);
        // 差值的绝对值
        String deviationPriceStr = String.valueOf(Math.abs(deviationPrice));
        WOrder order = this.order;
        // 需求数量 × 备货比例
        String minErrPrice = MoneyUtils.multiplyAmounts(order.requireQuantity, order.stockupRate);
        // Any result other than -1 means the absolute difference is at least the limit, so hitting
        // the limit exactly is already refused. The toast quotes the allowed rate, not the actual
        // difference.
        if (MoneyUtils.compareAmounts(deviationPriceStr, minErrPrice) != -1) {
            // 拒绝
            if (deviationPrice < 0) {
                showToast(getString(R.string.order_load_pack_range_tips, getString(R.string.order_load_pack_less), MoneyUtils.formatPercent(this.order.stockupRate), getString(R.string.order_load_pack_refuse)));
            } else {
                showToast(getString(R.string.order_load_pack_range_tips, getString(R.string.order_load_pack_more), MoneyUtils.formatPercent(this.order.stockupRate), getString(R.string.order_load_pack_refuse)));
            }
            return;
        }
        // 差值占需求数量的比例
        String deviationRate = MoneyUtils.divideAmounts(String.valueOf(Math.abs(deviationPrice)), this.order.requireQuantity, 4);
        if (deviationPrice < 0 && Double.parseDouble(deviationRate) > 0) {
            // 少于需求数量，提示确认
            showConfirmDialog(getString(R.string.order_load_pack_range_tips, getString(R.string.order_load_pack_less), MoneyUtils.formatPercent(deviationRate), getString(R.string.order_load_pack_confirm)));
        } else if (deviationPrice > 0 && Double.parseDouble(deviationRate) > 0) {
            // 多于需求数量，提示确认
            showConfirmDialog(getString(R.string.order_load_pack_range_tips, getString(R.string.order_load_pack_more), MoneyUtils.formatPercent(deviationRate), getString(R.string.order_load_pack_confirm)));
        } else {
            showConfirmDialog(activityContext.getString(R.string.order_dialog_load_pack_tip));
        }


    }


    /**
     * 提交订单
     *
     * @param imageBean 已上传的图片，没有图片时为 null
     */
    private void submitOrder(ImageBean imageBean) {
        // A wPayType of 1 goes to allpaysendpackWorderService and any other value goes to
        // stockupWorderService. Freight and plate are sent even when empty, and imageBean is null
        // when no images were picked.
        ShipmentApi.submitShipment(order.wPayType == 1 ? ApiEndpoints.allpaysendpackWorderService : ApiEndpoints.stockupWorderService, activityContext, order.oid, loadPackNumTv.getText().toString().trim(),
                priceInput.getText().toString(), driverNameEt.getText().toString().trim(), driverPhoneEt.getText().toString().trim(),
                carPlateEt.getText().toString().trim(), freightTv.getText().toString().trim(), imageBean, new ApiClient.Callback() {
                    @Override
                    public void onFail(String code) {
                        showToast(activityContext.getString(R.string.order_dialog_failure));
                    }

                    @Override
                    public void onSuccess(String json) throws JSONException {
                        showToast(activityContext.getString(R.string.order_dialog_success));
                        // The event is posted before the activity check, so listeners hear of the
                        // success even when this fragment has already left its activity.
                        EventBus.getDefault().post(new OrderActionSucEvent());
                        // 成功
                        if (getActivity() == null) {
                            return;
                        }
                        // The host is cast to OrderInfoActivity after the pop, so this fragment
                        // must only be hosted there.
                        getActivity().getSupportFragmentManager().popBackStack();
                        ((OrderInfoActivity) getActivity()).reload();
                    }
                });
    }

    /**
     * 显示确认对话框
     */
    private void showConfirmDialog(String message) {
        DialogUtils.showTipDialog(activityContext, null, message,
                activityContext.getString(R.string.order_dialog_confirm),
                activityContext.getString(R.string.order_dialog_cancel), new DialogUtils.DialogActionListener() {

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onSure(Dialog dialog) {
                        // With no picked images the order is sent directly with a null ImageBean.
                        // Otherwise the images are uploaded first, and submission waits on that
                        // result.
                        if (selectedImagePaths.size() == 0) {
                            submitOrder(null);
                        } else {
                            uploadImagesAndSubmit();
                        }
                        dialog.dismiss();
                    }

                });
    }

    /**
     * 校验输入
     */
    private void validateInput() {
        if (loadPackNumTv.getText().toString().trim().equals("")) {
            showToast("请填写装车数量");
        } else if (MoneyUtils.yuanToCents(priceInput.getText().toString().trim()) < order.deposit) {
            //提示用户
            showToast("平台暂不支持此类交易，订单总额必须大于定金，请重新确定订单～");
        } else if (driverNameEt.getText().toString().trim().equals("")) {
            showToast("请填写司机姓名");
        } else if (driverPhoneEt.getText().toString().trim().equals("")) {
            showToast("请填写手机号码");
        } else if (!StringUtils.isMobileNumber(driverPhoneEt.getText().toString().trim())) {
            showToast("号码格式错误,请重新填写");
        } else if (!TextUtils.isEmpty(order.stockupRate) && !TextUtils.isEmpty(order.requireQuantity)) {
            // 超出备货比例范围则拒绝
            checkLoadPackQuantity();
        } else {
            showConfirmDialog(activityContext.getString(R.string.order_dialog_load_pack_tip));
        }
    }


    /**
     * 上传图片并提交
     */
    protected void uploadImagesAndSubmit() {
        // The dialog cannot be cancelled, so it stays until one of the callbacks below dismisses
        // it.
        showLoading("正在加载...");
        MessageApi.uploadPicList(activityContext, MainApplication.getCurrentUser().userid, MainApplication.getCurrentUser().username, selectedImagePaths, new ApiClient.Callback() {

            @Override
            public void onFail(String code) {
                dismissProgress();
                showToast(activityContext.getString(R.string.order_dialog_failure));
            }

            @Override
            public void onSuccess(String json) throws JSONException {
                // A response without pidArray counts as a failure and nothing is submitted. The
                // progress dialog is dismissed in both cases.
                ImageBean imageBean = GsonProvider.getGson().fromJson(json, ImageBean.class);
                if (imageBean == null || imageBean.pidArray == null) {
                    showToast(activityContext.getString(R.string.order_dialog_failure));
                } else {
                    submitOrder(imageBean);
                }
                dismissProgress();
            }
        });
    }

    /**
     * 展示Loading
     */
    public void showLoading(String message) {
        // Dismisses any earlier dialog first, so only one progress dialog is on screen and the
        // field refers to the visible one.
        if (progressDialog != null)
            dismissProgress();
        progressDialog = CustomProgressDialog.createDialog(activityContext);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        nameTv = (TextView) view.findViewById(R.id.name_tv);
        goodsTv = (TextView) view.findViewById(R.id.goods_tv);
        stateTv = (TextView) view.findViewById(R.id.state_tv);
        priceTv = (TextView) view.findViewById(R.id.price_tv);
        moneyTv = (TextView) view.findViewById(R.id.money_tv);

        loadPackNumTv = (TextView) view.findViewById(R.id.load_pack_num_et);
        priceInput = (TextView) view.findViewById(R.id.price_et);
        driverNameEt = (EditText) view.findViewById(R.id.driver_name_et);
        driverPhoneEt = (EditText) view.findViewById(R.id.driver_phone_et);
        carPlateEt = (EditText) view.findViewById(R.id.car_plate_et);
        freightTv = (TextView) view.findViewById(R.id.freight_et);

        imageGrid = (GridView) view.findViewById(R.id.img_gv);

        confirmTv = (TextView) view.findViewById(R.id.confirm_tv);
    }

    @Override
    protected void initEvents() {
        // The order comes from the "order_item_info" argument. If it is missing, the header labels
        // stay as laid out and the button keeps its default text.
        order = getArguments().getParcelable("order_item_info");
        if (order != null) {

            nameTv.setText(activityContext.getString(R.string.order_buyer_colon, order.buyerName));
            goodsTv.setText(order.catName);
            stateTv.setText(order.orderStatusName);
            moneyTv.setText(order.paymentAmount);
            priceTv.setText(order.priceDisplay);
            // For sellerOrderStatus 3 the button shows the delivery confirmation label instead of
            // the default one.
            if (order.sellerOrderStatus == 3) {
                confirmTv.setText(R.string.order_deliver_confirm);
            }

        }
        // 输入框改变监听
        loadPackNumTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String sellPirce = s.toString();
                // Each quantity change recomputes the total from order.price and writes it into
                // priceInput, which replaces anything typed there. Clearing the quantity clears
                // the total.
                if (!TextUtils.isEmpty(sellPirce)) {
                    // 实发总价 = 实发数量*单价
                    priceInput.setText(MoneyUtils.fenToYuan(MoneyUtils.multiplyAmountsPlain(sellPirce, order.price)));
                } else {

                    priceInput.setText("");
                }
            }
        });
    }

    @Override
    protected void loadData() {
        confirmTv.setOnClickListener(this);
        //工厂实发数量
        loadPackNumTv.setFilters(new InputFilter[]{new DecimalInputFilter(999999.9999, 4)});
        //运费
        freightTv.setFilters(new InputFilter[]{new DecimalInputFilter(1000000000.00, 2)});


        //配置
        selectedImagePaths = new ArrayList<>();
        // The adapter gets the same list instance that onActivityResult later appends to before
        // calling notifyDataSetChanged.
        imageAdapter = new EditImageListAdapter2(activityContext, selectedImagePaths, SELECT_ADAPTER_MODE, DEFAULT_ADAPTER_MODE);
        imageGrid.setAdapter(imageAdapter);
    }

    @Override
    public void showToast(String msg) {
        // A single Toast is reused, so a new message replaces the one on screen instead of queuing
        // behind it. Every message is shown long and centred.
        if (null != toast) {
            toast.setText(msg);
            toast.setDuration(Toast.LENGTH_LONG);
        } else {
            toast = Toast.makeText(activityContext, msg, Toast.LENGTH_LONG);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && null != data) {

            // Only request code 0 with a result is handled. The returned paths are appended, so
            // repeated picks add to the earlier selection instead of replacing it.
            if (requestCode == 0) {
                List<String> params = data.getStringArrayListExtra("default_select_array");
                selectedImagePaths.addAll(params);
                imageAdapter.notifyDataSetChanged();

            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.confirm_tv:
                // The button only starts validation; the actual submission starts from the
                // confirmation dialog.
                validateInput();
                break;
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_load_pack, container, false);
    }
}
