/*
 * Shows a fixed layout with no views looked up, no data loaded and no listeners attached; start
 * launches it from any Context.
 */
package com.lantatia.emulian.activity;

import android.content.Context;
import android.content.Intent;

import com.lantatia.emulian.R;
import com.lantatia.emulian.core.BaseActivity;

public class BOPictureMarkExampleActivity extends BaseActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_bo_picture_mark_example);
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {

    }

    /**
     * Launches with an explicit Intent that carries no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, BOPictureMarkExampleActivity.class));
    }
}
