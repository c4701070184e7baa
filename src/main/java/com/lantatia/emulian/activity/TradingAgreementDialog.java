/*
 * Shows the trade contract agreement in a web fragment, inside a window 90% of the screen wide,
 * and reports the user's choice to the caller through the activity result. Confirming sets
 * RESULT_OK before closing. Cancel and back close without setting a result, so the caller gets the
 * default cancelled result.
 */
package com.lantatia.emulian.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lantatia.emulian.R;
import com.lantatia.emulian.core.AppConfig;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.fragment.BaseWebViewFragment;

/**
 * 交易合同签署协议页面
 */
public class TradingAgreementDialog extends BaseActivity {

    public static void startForResult(Activity context, int requestCode) {
        Intent i = new Intent(context, TradingAgreementDialog.class);
        context.startActivityForResult(i, requestCode);
    }


    @Override
    protected void setContentView() {
        setContentView(R.layout.dialog_trading_agreement);
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected void findViews() {
        findViewById(R.id.ok_tv).setOnClickListener(this);
        findViewById(R.id.cancel_tv).setOnClickListener(this);
        // The fragment is declared in the layout, so it exists once setContentView has run and
        // only needs the agreement URL.
        BaseWebViewFragment fragment = (BaseWebViewFragment) getSupportFragmentManager().findFragmentById(R.id.webview_frag);
        fragment.setUrl(AppConfig.TRADE_PROTOCOL_URL);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        Window dialogWindow = this.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width is 90% of the stored screen width; for example, 1080 px gives 972 px.
        lp.width = (int) (MainApplication.screenWidth * 0.9);
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onBackPressed() {
        finish();
        // Closes with no animation, the same as the two buttons.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ok_tv:
                // The result has to be set before finish so that the caller's onActivityResult
                // receives RESULT_OK.
                setResult(RESULT_OK);
                // 同意后继续关闭页面
            case R.id.cancel_tv:
                finish();
                overridePendingTransition(0, 0);
                break;

        }
    }

}
