/*
 * Entry screen opened through a URI. When the launching intent carries data, it logs the URI and
 * toasts its name and page query parameters. After a fixed delay it always opens MainActivity and
 * closes itself.
 */
package com.lantatia.emulian.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.lantatia.emulian.R;

public class H5StartActivity extends StartActivity {
    TextView tvData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_scheme);
        tvData = this.findViewById(R.id.tv_data);


        Intent intent = this.getIntent();
        if (intent.getData() != null) {
            Uri uri = intent.getData();
            Log.d("qw",uri.toString());
            String name = uri.getQueryParameter("name");
            String text = uri.getQueryParameter("page");
            // TextUtils.isEmpty covers both null and empty, so a missing parameter shows as blank
            // instead of the word null.
            Toast.makeText(this, "去页面：" + (TextUtils.isEmpty(name) ? "" : name) + "\n" + "text： " + (TextUtils.isEmpty(text) ? "" : text), Toast.LENGTH_LONG).show();
        }

        // The hop runs whether or not a URI was present: it waits 2000 ms, then finish() removes
        // this screen from the back stack.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(H5StartActivity.this, MainActivity.class));
                finish();
            }
        }, 2000);
    }
}
