/*
 * Lets the buyer prove an offline bank payment. It shows the order summary and the company bank
 * accounts to pay into, collects proof images, and submits them. Input arrives as intent extras
 * written by the two start methods. initOrderInfo fills the summary and calls loadBankCards, whose
 * result showBankCards renders. Submission chains two server calls: submitCertificate uploads the
 * images, then submitOfflinePay sends the returned URLs against payOrderId. One waiting dialog
 * spans both calls. Each failure ends in showUploadFailDialog, and success posts a PayResultEvent
 * before offering the order or the home tab.
 */
package com.lantatia.emulian.activity.account;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.MainActivity;
import com.lantatia.emulian.activity.OrderInfoActivity;
import com.lantatia.emulian.adapter.EditImageListAdapter2;
import com.lantatia.emulian.adapter.NoScrollListAdapter;
import com.lantatia.emulian.api.MessageApi;
import com.lantatia.emulian.api.WalletApi;
import com.lantatia.emulian.bean.CompyBankcardInfo;
import com.lantatia.emulian.bean.ImageBean;
import com.lantatia.emulian.callback.ApiCallback;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.event.PayResultEvent;
import com.lantatia.emulian.utils.DateUtils;
import com.lantatia.emulian.utils.DeviceInfo;
import com.lantatia.emulian.utils.DialogUtils;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.MoneyUtils;
import com.lantatia.emulian.utils.PhoneUtils;
import com.lantatia.emulian.view.CustomProgressDialog;
import com.lantatia.emulian.view.LoadingView;
import com.lantatia.emulian.view.NoScrollListView;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 线下支付
 */
public class OfflinePayActivity extends BaseActivity {

    /**
     * Upper limit of selectable proof images, handed to the image adapter in initViews.
     */
    public static final int MAX_IMAGE_COUNT = 3;

    /**
     * Request code handed to the image adapter. Results carrying it are appended to imagePaths in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_PICK_IMAGE = 100;

    private static final int REQUEST_CODE_OTHER = 101;

    /**
     * 支付订单id
     */
    private static String KEY_PAY_ORDER_ID = "key_pay_order_id";

    /**
     * 订单id
     */
    private static String KEY_ID_ORDER = "key_id_order";

    /**
     * 商品id
     */
    private static String KEY_WGOODS_ID = "key_wgoods_id";

    /**
     * 商品分类id
     */
    private static String KEY_CAT_ID = "key_cat_id";

    /**
     * 支付金额
     */
    private static String KEY_TOTAL_PAY = "key_total_pay";

    /**
     * 订单添加时间
     */
    private static String KEY_ADD_TIME = "key_add_time";

    /**
     * 商品订单id
     */
    private static String KEY_WGOODS_ORDER_ID = "key_wgoods_order_id";

    private GridView imageGrid;

    private TextView okButton;

    /**
     * Shows loading, error and hidden states for the bank-card section. Its retry button reruns
     * loadBankCards with the current catId and wgoodsId.
     */
    private LoadingView loadingView;

    /**
     * 支付订单id
     */
    private int payOrderId;

    /**
     * Order opened by "查看订单" in the success dialog. It is -1 when the extra is absent.
     */
    private int orderId;

    /**
     * 商品id
     */
    private int wgoodsId;

    /**
     * 选中的图片列表
     */
    private List<String> imagePaths;

    /**
     * 图片适配器
     */
    private EditImageListAdapter2 imageAdapter;

    /**
     * 商品分类id
     */
    private int catId;

    /**
     * 是否正在显示上传失败提示框
     */
    private boolean isErrorDialogShowing = false;

    /**
     * Puts only the two ids, so catId later reads as -1. The order summary and bank-card section
     * are then hidden and no bank cards are requested.
     */
    public static void start(Context context, int payOrderId, int orderId) {
        Intent intent = new Intent(context, OfflinePayActivity.class);
        intent.putExtra(KEY_PAY_ORDER_ID, payOrderId);
        intent.putExtra(KEY_ID_ORDER, orderId);
        context.startActivity(intent);
    }

    /**
     * Adds the details initOrderInfo needs. total_pay is shown through formatCentsAsYuan, add_time
     * through DateUtils.formatTime, and catId plus wgoodsId select the bank cards to query.
     */
    public static void startWithDetails(Context context, int payOrderId, int orderId,
                                        int catId, int wgoodsId, long total_pay, long add_time, String wgoodsOrderId) {
        Intent intent = new Intent(context, OfflinePayActivity.class);
        intent.putExtra(KEY_PAY_ORDER_ID, payOrderId);
        intent.putExtra(KEY_ID_ORDER, orderId);
        intent.putExtra(KEY_CAT_ID, catId);
        intent.putExtra(KEY_WGOODS_ID, wgoodsId);
        intent.putExtra(KEY_TOTAL_PAY, total_pay);
        intent.putExtra(KEY_ADD_TIME, add_time);
        intent.putExtra(KEY_WGOODS_ORDER_ID, wgoodsOrderId);
        context.startActivity(intent);
    }

    /**
     * 显示长时间等待的对话框
     *
     * @param msg 要显示的消息
     */
    public void showWaiting(String msg) {
        // Calls stopWaiting first when a dialog already exists, so a new call never leaves an
        // older one open. The dialog cannot be cancelled by the user. Only the upload callbacks
        // close it.
        if (mWaitingProgress != null)
            stopWaiting();

        mWaitingProgress = CustomProgressDialog.createDialog(mContext);
        mWaitingProgress.setMessage(msg);
        mWaitingProgress.setCancelable(false);
        mWaitingProgress.setCanceledOnTouchOutside(false);
        mWaitingProgress.show();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_offline_pay);
    }

    @Override
    protected void findViews() {
        imageGrid = (GridView) findViewById(R.id.img_gv);
        okButton = (TextView) findViewById(R.id.ok_btn);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        TextView authTip = (TextView) findViewById(R.id.auth_tip_tv);
        // The tip text is the auth_tips resource formatted with the service number. Tapping the
        // span dials that same number.
        SpannableString ss = new SpannableString(getString(R.string.auth_tips, "400-000-0000"));
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PhoneUtils.callPhone(OfflinePayActivity.this, "400-000-0000");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the link in the orange text color without the default underline.
                ds.setColor(ContextCompat.getColor(mContext, R.color.orange_text_color));
                ds.setUnderlineText(false);
            }
        };
        // The clickable range is the last 13 characters (length − 12 − 1 to length). It covers the
        // 12-character number only if auth_tips places the number at the very end of the string.
        ss.setSpan(span, ss.length() - 12 - 1, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        authTip.setText(ss);
        // A transparent highlight avoids a tinted box on tap. LinkMovementMethod is what lets a
        // ClickableSpan receive clicks at all.
        authTip.setHighlightColor(Color.TRANSPARENT);
        authTip.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void initData() {
        // Missing extras fall back to -1. payOrderId is sent unchanged to uploadThumbs.
        payOrderId = getIntent().getIntExtra(KEY_PAY_ORDER_ID, -1);
        orderId = getIntent().getIntExtra(KEY_ID_ORDER, -1);

        initOrderInfo();
    }

    @Override
    protected void initViews() {
        okButton.setOnClickListener(this);
        // The same list instance is given to the adapter. onActivityResult appends to it and calls
        // notifyDataSetChanged, and onClick reads its size, so it must not be replaced.
        imagePaths = new ArrayList<>();
        imageAdapter = new EditImageListAdapter2(mContext, imagePaths, MAX_IMAGE_COUNT, REQUEST_CODE_PICK_IMAGE);
        imageGrid.setAdapter(imageAdapter);

        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBankCards();
            }
        });
    }

    /**
     * 接收选中图片的路径
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without data, leaves the selection unchanged.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_CODE_PICK_IMAGE:
                    // New paths are appended after earlier ones, so repeated picks accumulate.
                    imagePaths.addAll(data.getStringArrayListExtra("default_select_array"));
                    imageAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.ok_btn:
                // At least one image is required before the confirmation dialog appears.
                if (imagePaths.size() == 0) {
                    toast("请上传图片");
                } else {
                    showConfirmSubmitDialog();
                }
                break;
        }
    }

    /**
     * 加载订单信息
     */
    private void initOrderInfo() {
        // catId of -1 marks a launch without details. The whole summary layout is hidden,
        // loadBankCards is never called, and loadingView is never put into loading.
        catId = getIntent().getIntExtra(KEY_CAT_ID, -1);
        if (catId == -1) {
            findViewById(R.id.full_layout).setVisibility(View.GONE);
            return;
        }

        wgoodsId = getIntent().getIntExtra(KEY_WGOODS_ID, -1);
        // Missing amount and time default to 0. The three value rows below match the three labels
        // by index.
        long totalPay = getIntent().getLongExtra(KEY_TOTAL_PAY, 0);
        long addTime = getIntent().getLongExtra(KEY_ADD_TIME, 0);
        String wgoodsOrderId = getIntent().getStringExtra(KEY_WGOODS_ORDER_ID);

        ListView orderLv = (ListView) findViewById(R.id.order_lv);
        List<String> leftDatas = new ArrayList<>();
        List<String> rightDatas = new ArrayList<>();
        leftDatas.add("订单编号");
        leftDatas.add("订单时间");
        leftDatas.add("订单金额");
        rightDatas.add(wgoodsOrderId);
        rightDatas.add(DateUtils.formatTime(addTime, "yyyy-MM-dd HH:mm:ss"));
        rightDatas.add(MoneyUtils.formatCentsAsYuan(totalPay));

        NoScrollListAdapter adapter = new NoScrollListAdapter(this, leftDatas, rightDatas);
        adapter.setDisplayMode(0, 2);
        orderLv.setAdapter(adapter);

        loadBankCards();
    }

    /**
     * 加载银行卡信息
     */
    private void loadBankCards() {
        // A failure and an empty or null list both end in netErr. The retry listener set in
        // initViews can then reload.
        loadingView.loading();
        WalletApi.queryWgoodsCategory(this, catId, wgoodsId, new ApiClient.Callback() {
            @Override
            public void onFail(String message) {
                loadingView.netErr();
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                // The response is expected to be a JSON array of bank-card objects.
                List<CompyBankcardInfo> bankcards = GsonProvider.getGson().fromJson(result, new TypeToken<List<CompyBankcardInfo>>() {
                }.getType());
                if (bankcards != null && bankcards.size() > 0) {
                    loadingView.hide();
                    showBankCards(bankcards);
                } else {
                    loadingView.netErr();
                }
            }
        });
    }

    /**
     * 显示所有银行卡信息
     *
     * @param bankcards 银行卡列表
     */
    private void showBankCards(List<CompyBankcardInfo> bankcards) {
        // Cards are appended to bank_layout. Existing children are not removed first.
        LinearLayout layout = (LinearLayout) findViewById(R.id.bank_layout);

        // Each card becomes its own NoScrollListView of four label/value rows, paired by index.
        for (CompyBankcardInfo bankcard : bankcards) {
            List<String> leftDatas = new ArrayList<>();
            List<String> rightDatas = new ArrayList<>();
            leftDatas.add("所属银行");
            leftDatas.add("开 户 行");
            leftDatas.add("银行账户");
            leftDatas.add("开户名称");
            rightDatas.add(bankcard.cAccBankName);
            rightDatas.add(bankcard.cAccBankBranch);
            rightDatas.add(bankcard.cAccountNum);
            rightDatas.add(bankcard.companyName);

            ListView cardLv = new NoScrollListView(this);
            cardLv.setDivider(null);
            // Only cards after the first get explicit params: height 4 rows × 24 dp = 96 dp and an
            // 8 dp top margin. The first card keeps the default params applied by addView.
            if (layout.getChildCount() > 0) { // 不是第一个卡片
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceInfo.dpToPx(this, leftDatas.size() * 24));
                params.topMargin = DeviceInfo.dpToPx(this, 8);
                cardLv.setLayoutParams(params);
            }
            cardLv.setAdapter(new NoScrollListAdapter(this, leftDatas, rightDatas));
            cardLv.setBackgroundResource(R.drawable.shape_rectangle_dash);
            // Pads each card 8 dp on every side inside its dashed border.
            cardLv.setPadding(DeviceInfo.dpToPx(this, 8), DeviceInfo.dpToPx(this, 8), DeviceInfo.dpToPx(this, 8), DeviceInfo.dpToPx(this, 8));

            layout.addView(cardLv);
        }
    }

    /**
     * 提交凭证
     */
    private void submitCertificate() {
        // The waiting dialog opened here stays up through the image upload and the payment
        // submission. Each terminal callback closes it.
        showWaiting(getString(R.string.working));
        // Uploads the selected local paths under the current user's id and name. A successful
        // response must carry fileurlArray for the second step to run.
        MessageApi.uploadPicList(mContext, MainApplication.getCurrentUser().userid, MainApplication.getCurrentUser().username, imagePaths, new ApiClient.Callback() {
            @Override
            public void onFail(String message) {
                stopWaiting();
                showUploadFailDialog();
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                ImageBean imgBean = GsonProvider.getGson().fromJson(result, ImageBean.class);
                // A null body or a missing URL array counts as an upload failure, so the chain
                // stops before the payment call.
                if (imgBean == null || imgBean.fileurlArray == null) {
                    stopWaiting();
                    showUploadFailDialog();
                    return;
                }
                submitOfflinePay(imgBean.fileurlArray);
            }
        });
    }

    /**
     * 提交线下支付
     *
     * @param imgs 线下支付凭证图片
     */
    private void submitOfflinePay(List<String> imgs) {
        // Links the server-side image URLs to payOrderId.
        WalletApi.uploadThumbs(this, MainApplication.getCurrentUser().userid, imgs, payOrderId, new ApiCallback() {
            @Override
            public void onError(int code, String msg) {
                stopWaiting();
                showUploadFailDialog();
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                stopWaiting();
                // The event goes out on the default EventBus before the dialog shows, so
                // subscribers learn of the payment even if the user leaves the dialog.
                EventBus.getDefault().post(new PayResultEvent(PayResultEvent.PayStatus.SUCCESS));
                showUploadSuccessDialog();
            }
        });
    }

    /**
     * 显示上传失败对话框
     */
    private void showUploadFailDialog() {
        // Stops a second failure dialog from stacking on an open one. Both buttons clear the flag.
        if (isErrorDialogShowing) return;
        isErrorDialogShowing = true;

        DialogUtils.showTipDialogWithOptions(this, "上传失败", getString(R.string.upload_cert_fail_tip),
                "重新提交", getString(R.string.order_dialog_cancel), true, false, new DialogUtils.DialogActionListener() {
                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                        isErrorDialogShowing = false;
                        // "取消" leaves the screen. "重新提交" only dismisses, keeping imagePaths, so
                        // pressing the ok button again resubmits the same images.
                        finish();
                    }

                    @Override
                    public void onSure(Dialog dialog) {
                        dialog.dismiss();
                        isErrorDialogShowing = false;
                    }
                });
    }

    /**
     * 显示上传成功对话框
     */
    private void showUploadSuccessDialog() {
        // Both choices finish this screen. The positive button opens the order details for
        // orderId, and the negative one opens MainActivity on tab 0.
        DialogUtils.showTipDialogWithOptions(this, "上传成功", getString(R.string.upload_cert_suc_tip),
                "查看订单", "返回首页", false, false, new DialogUtils.DialogActionListener() {
                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                        MainActivity.startMainActivityWithTab(OfflinePayActivity.this, 0);
                        finish();
                    }

                    @Override
                    public void onSure(Dialog dialog) {
                        dialog.dismiss();
                        OrderInfoActivity.startAsBuyer(OfflinePayActivity.this, orderId);
                        finish();
                    }
                });
    }

    /**
     * 显示确认提交对话框
     */
    private void showConfirmSubmitDialog() {
        // Submission starts only from the positive button. Cancelling just closes the dialog.
        DialogUtils.showTipDialog(mContext, null, "是否确认提交？",
                mContext.getString(R.string.order_dialog_confirm), mContext.getString(R.string.order_dialog_cancel),
                new DialogUtils.DialogActionListener() {
                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onSure(Dialog dialog) {
                        submitCertificate();
                        dialog.dismiss();
                    }
                });
    }
}
