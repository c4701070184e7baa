/*
 * Shows the agency application result after AgencyActivity receives a successful response. Its
 * only interaction is the auth_refresh_tv view, whose listener is attached in findViews and simply
 * finishes the activity, and initViews and initData add nothing.
 */
package com.lantatia.emulian.activity.agency;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lantatia.emulian.R;
import com.lantatia.emulian.core.BaseActivity;

/**
 * 代购申请结果
 */

public class AgencyResultActivity extends BaseActivity {
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_agency_result);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, AgencyResultActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void findViews() {
        findViewById(R.id.auth_refresh_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }
}
