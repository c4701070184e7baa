package com.lantatia.emulian.activity.publish;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.MainActivity;
import com.lantatia.emulian.activity.MyPurchaseEditListActivity;
import com.lantatia.emulian.bean.PurchaseDetailInfo;
import com.lantatia.emulian.core.BaseActivity;

/**
 * 发布求购的结果：成功可查看我的求购或回首页；失败时返回表单修改后重新发布
 */
public class PurchaseResultActivity extends BaseActivity {
    private static final String EXTRA_PURCHASE = "purchase_detail";
    private static final String EXTRA_SUCCESS = "success";

    private TextView resultTv, detailTv, leftBtn, rightBtn;
    private boolean success;

    public static void start(Context context, PurchaseDetailInfo purchaseDetail, boolean success) {
        Intent intent = new Intent(context, PurchaseResultActivity.class);
        intent.putExtra(EXTRA_PURCHASE, purchaseDetail);
        intent.putExtra(EXTRA_SUCCESS, success);
        context.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_purchase_result);
    }

    @Override
    protected void findViews() {
        resultTv = (TextView) findViewById(R.id.result_tv);
        detailTv = (TextView) findViewById(R.id.detail_tv);
        leftBtn = (TextView) findViewById(R.id.left_btn);
        rightBtn = (TextView) findViewById(R.id.right_btn);
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.toolbar_title_tv)).setText("发布结果");
        success = getIntent().getBooleanExtra(EXTRA_SUCCESS, false);
        PurchaseDetailInfo purchase = getIntent().getParcelableExtra(EXTRA_PURCHASE);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        if (success) {
            resultTv.setText("求购发布成功");
            detailTv.setText(purchase == null ? "" : purchase.pcatName + " " + purchase.catName + "  " + purchase.purchaseQuantity + purchase.pUnit);
            leftBtn.setText("返回首页");
            rightBtn.setText("查看我的求购");
        } else {
            resultTv.setText("求购发布失败");
            detailTv.setText("网络缓慢或服务器问题，请返回修改后重新提交");
            leftBtn.setText("返回首页");
            rightBtn.setText("重新发布");
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                MainActivity.startMainActivityWithTab(this, 0);
                finish();
                break;
            case R.id.right_btn:
                // 失败时发布页仍在，关闭本页即回到表单
                if (success) {
                    MyPurchaseEditListActivity.start(this);
                }
                finish();
                break;
        }
    }
}
