/*
 * Collects the load details for one order (quantity, price, driver, plate, freight, photos) and
 * submits them as a shipment. findViews binds the widgets, setupViews sets input filters and the
 * photo grid, and initData fills the header from the order passed in the arguments. Tapping
 * confirm runs checkInput, then checkLoadPackRange when the order has a tolerance, and ends in a
 * toast or a confirm dialog. Photo picks come back through onActivityResult into imagePaths, the
 * same list the grid adapter holds; uploadImages and submitLoadPack hand this fragment to helper
 * listeners and callbacks.
 */
package com.lantatia.emulian.fragment.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.lantatia.emulian.R;
import com.lantatia.emulian.adapter.ExpressImageAdapter;
import com.lantatia.emulian.api.ShipmentApi;
import com.lantatia.emulian.api.MessageApi;
import com.lantatia.emulian.bean.ImageBean;
import com.lantatia.emulian.bean.WOrder;
import com.lantatia.emulian.core.ApiUrls;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.utils.DecimalInputFilter;
import com.lantatia.emulian.utils.DialogUtils;
import com.lantatia.emulian.utils.NumberUtils;
import com.lantatia.emulian.utils.StringUtils;
import com.lantatia.emulian.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class LoadPackFragment extends BaseOrderTabFragment {
    /**
     * Request code used by the image adapter when it starts the picker; onActivityResult matches
     * it to append the picked paths.
     */
    public static final int REQUEST_ADD_IMAGE = 0;  //添加图片
    public static final int MAX_IMAGE_COUNT = 3;  //物流单最大3张

    private TextView loadPackNumEt;
    TextView priceEt;
    private EditText driverNameEt;
    private EditText driverPhoneEt;
    private EditText carPlateEt;
    private TextView freightEt;
    private GridView imgGv;
    private TextView nameTv;
    private TextView goodsTv;
    private TextView stateTv;
    private TextView priceTv;
    private TextView moneyTv;
    private TextView confirmTv;

    /**
     * The same list instance is given to imageAdapter, so adding to it and calling
     * notifyDataSetChanged is enough to refresh the grid.
     */
    protected List<String> imagePaths;      //默认物流图片数组
    protected ExpressImageAdapter imageAdapter;      //运输实物照片gridView的adapter
    /**
     * Left at package level so the helper listener and callback classes can reach it; it stays
     * null if the arguments hold no order.
     */
    WOrder order;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_load_pack, container, false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.confirm_tv) {  //点击确认装货
            checkInput();
        }
    }

    /**
     * Reuses a single Toast, so a new message replaces the visible one instead of queueing behind
     * it.
     */
    @Override
    public void showToast(String msg) {
        if (toast != null) {
            toast.setText(msg);
            toast.setDuration(Toast.LENGTH_LONG);
        } else {
            toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    protected void initData() {
        // The views must already be bound by findViews, since the header fields below are written
        // straight away.
        order = getArguments().getParcelable("order_item_info");
        if (order != null) {
            nameTv.setText(context.getString(R.string.order_buyer_colon, order.buyerName));
            goodsTv.setText(order.catName);
            stateTv.setText(order.orderStatusName);
            moneyTv.setText(order.paymentAmount);
            priceTv.setText(order.priceDisplay);
            // Seller status 3 switches the button label to the delivery-confirm text; every other
            // status keeps the layout's default label.
            if (order.sellerOrderStatus == 3) {
                confirmTv.setText(R.string.order_deliver_confirm);
            }
        }

        loadPackNumEt.addTextChangedListener(new LoadPackNumTextWatcher(this));
    }

    @Override
    protected void setupViews() {
        confirmTv.setOnClickListener(this);

        // setFilters replaces the whole filter array, so any filters declared in the layout are
        // dropped for these two fields.
        loadPackNumEt.setFilters(new InputFilter[]{new DecimalInputFilter(999999.9999, 4)});

        freightEt.setFilters(new InputFilter[]{new DecimalInputFilter(1E9, 2)});

        imagePaths = new ArrayList<>();
        // MAX_IMAGE_COUNT caps the grid at three photos and REQUEST_ADD_IMAGE is the code the
        // adapter's picker result will carry.
        imageAdapter = new ExpressImageAdapter(context, imagePaths, MAX_IMAGE_COUNT, REQUEST_ADD_IMAGE);
        imgGv.setAdapter(imageAdapter);
    }

    /**
     * Shows a non-cancelable dialog before the upload; ImageUploadCallback gets this fragment so
     * it can act on the result.
     */
    protected void uploadImages() {
        showLoading("正在加载...");
        MessageApi.uploadPicList(context, MainApplication.getCurrentUser().userid, MainApplication.getCurrentUser().username, imagePaths, new ImageUploadCallback(this));
    }

    @Override
    protected void findViews(View view) {
        super.findViews(view);
        nameTv = (TextView) view.findViewById(R.id.name_tv);
        goodsTv = (TextView) view.findViewById(R.id.goods_tv);
        stateTv = (TextView) view.findViewById(R.id.state_tv);
        priceTv = (TextView) view.findViewById(R.id.price_tv);
        moneyTv = (TextView) view.findViewById(R.id.money_tv);
        loadPackNumEt = (TextView) view.findViewById(R.id.load_pack_num_et);
        priceEt = (TextView) view.findViewById(R.id.price_et);
        driverNameEt = (EditText) view.findViewById(R.id.driver_name_et);
        driverPhoneEt = (EditText) view.findViewById(R.id.driver_phone_et);
        carPlateEt = (EditText) view.findViewById(R.id.car_plate_et);
        freightEt = (TextView) view.findViewById(R.id.freight_et);
        imgGv = (GridView) view.findViewById(R.id.img_gv);
        confirmTv = (TextView) view.findViewById(R.id.confirm_tv);
    }

    /**
     * Checks run in order and only the first failure is reported; when the order has no
     * stockupRate or requireQuantity, there is no tolerance to test, so the generic confirm dialog
     * is shown.
     */
    private void checkInput() {
        if (loadPackNumEt.getText().toString().trim().equals("")) {
            showToast("请填写装车数量");
        } else if (NumberUtils.toDouble(priceEt.getText().toString().trim()) < order.deposit) {
            showToast("平台暂不支持此类交易，订单总额必须大于定金，请重新确定订单～");
        } else if (driverNameEt.getText().toString().trim().equals("")) {
            showToast("请填写司机姓名");
        } else if (driverPhoneEt.getText().toString().trim().equals("")) {
            showToast("请填写手机号码");
        } else if (!StringUtils.isMobile(driverPhoneEt.getText().toString().trim())) {
            showToast("号码格式错误,请重新填写");
        } else if (TextUtils.isEmpty(order.stockupRate) || TextUtils.isEmpty(order.requireQuantity)) {
            showConfirmDialog(context.getString(R.string.order_dialog_load_pack_tip));  //装货量 stockupRate相对于 需求量 requireQuantity合理范围不在判断范围内
        } else {
            checkLoadPackRange();
        }
    }

    /**
     * result is entered quantity minus requireQuantity, and the allowance is requireQuantity times
     * stockupRate. With requireQuantity 100 and stockupRate 0.1 the allowance is 10: entering 112
     * gives a difference of 12, which is out of range and gets a refusal toast, while entering 95
     * gives -5, which is in range.
     */
    private void checkLoadPackRange() {  //检查装车车量是否 合理  stockupRate 和 requireQuantity
        double result = NumberUtils.subtract(loadPackNumEt.getText().toString().trim(), order.requireQuantity);
        String loadPackNum = String.valueOf(Math.abs(result));
        String rel = NumberUtils.multiply(order.requireQuantity, order.stockupRate);
        // Any value from NumberUtils.compare other than -1 counts as out of range, so a difference
        // equal to the allowance is also refused.
        if (NumberUtils.compare(loadPackNum, rel) != -1) {  //超出范围
            if (result < 0.0) {  //减少
                showToast(getString(R.string.order_load_pack_range_tips, getString(R.string.order_load_pack_less),
                        NumberUtils.format(order.stockupRate), getString(R.string.order_load_pack_refuse)));

            } else {  //多
                showToast(getString(R.string.order_load_pack_range_tips, getString(R.string.order_load_pack_more),
                        NumberUtils.format(order.stockupRate), getString(R.string.order_load_pack_refuse)));

            }
            // Stops here so that no confirm dialog is opened after a refusal.
            return;
        }
        // The in-range deviation is turned into a fraction of requireQuantity with 4 decimals; 95
        // against 100 gives 5/100 = 0.05, shown in the "less" confirm text.
        rel = Math.abs(result) + "";  //更新rel
        rel = NumberUtils.divide(rel, order.requireQuantity, 4);
        if (result < 0.0 && Double.parseDouble(rel) > 0.0) {  //减少
            showConfirmDialog(getString(R.string.order_load_pack_range_tips, getString(R.string.order_load_pack_less),
                    NumberUtils.format(rel), getString(R.string.order_load_pack_confirm)));

        } else if (result > 0.0 && Double.parseDouble(rel) > 0) {  //多
            showConfirmDialog(getString(R.string.order_load_pack_range_tips, getString(R.string.order_load_pack_more),
                    NumberUtils.format(rel), getString(R.string.order_load_pack_confirm)));

        } else {
            showConfirmDialog(context.getString(R.string.order_dialog_load_pack_tip));
        }
    }

    /**
     * Whether anything is submitted is decided by LoadPackConfirmListener, which gets this
     * fragment; no title is passed.
     */
    private void showConfirmDialog(String msg) {
        DialogUtils.showConfirmDialog(context, null, msg, context.getString(R.string.order_dialog_confirm), context.getString(R.string.order_dialog_cancel), new LoadPackConfirmListener(this));
    }

    /**
     * Pay type 1 posts to a separate endpoint; the price is the only field sent without trimming.
     */
    void submitLoadPack(ImageBean tmpImgPath) {
        ShipmentApi.submitShipment(order.wPayType == 1 ? ApiUrls.LOAD_PACK_BY_PAY_TYPE_ONE : ApiUrls.LOAD_PACK, context,
                order.oid, loadPackNumEt.getText().toString().trim(), priceEt.getText().toString(), driverNameEt.getText().toString().trim(), driverPhoneEt.getText().toString().trim(),
                carPlateEt.getText().toString().trim(), freightEt.getText().toString().trim(), tmpImgPath,
                new LoadPackSubmitCallback(this));
    }

    /**
     * Closes any dialog that is still showing first, so only one progress dialog is tracked in
     * progressDialog at a time.
     */
    public void showLoading(String msg){
        if (progressDialog!=null) {
            dismissProgress();
        }

        progressDialog = CustomProgressDialog.createDialog(context);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled picks and results without data leave the photo list unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_ADD_IMAGE:
                    imagePaths.addAll(data.getStringArrayListExtra("default_select_array"));
                    imageAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }
}
