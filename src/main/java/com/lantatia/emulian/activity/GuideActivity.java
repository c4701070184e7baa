package com.lantatia.emulian.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lantatia.emulian.R;
import com.lantatia.emulian.core.BaseActivity;

/**
 * 引导页: shown once after an install or an update, before the main screen.
 */
public class GuideActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, GuideActivity.class));
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_guide);
    }

    @Override
    protected void findViews() {
        findViewById(R.id.guide_start_tv).setOnClickListener(this);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.guide_start_tv) {
            MainActivity.startMainActivity(this);
            finish();
        }
    }
}
