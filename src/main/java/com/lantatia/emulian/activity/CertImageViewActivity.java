/*
 * Shows the payment certificate images of one order in a grid. start passes the order id as an
 * extra. initData sets the retry action and calls loadCertImages, which fetches the order detail
 * through WalletApi, parses the "thumb" field as a JSON list of strings and hands it to
 * EditImageListAdapter2. The back_detail view simply finishes the activity.
 */
package com.lantatia.emulian.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.adapter.EditImageListAdapter2;
import com.lantatia.emulian.api.WalletApi;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.view.LoadingView;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CertImageViewActivity extends BaseActivity {
    /**
     * Extra key shared by start and initData; a missing extra leaves orderId at -1, and the
     * request is still made with that id.
     */
    private static String KEY_ID_ORDER = "key_id_order";
    private int orderId;
    private LoadingView loadingView;
    private GridView imageGrid;

    public static void start(Context sourceContext, int idOrder) {
        Intent intent = new Intent(sourceContext, CertImageViewActivity.class);
        intent.putExtra(KEY_ID_ORDER, idOrder);
        sourceContext.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_cert_image_view);
    }

    @Override
    protected void findViews() {
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        imageGrid = (GridView) findViewById(R.id.img_gv);
    }

    @Override
    protected void initData() {
        orderId = getIntent().getIntExtra(KEY_ID_ORDER, -1);
        // The retry handler is set before the first load, so a failure on the first attempt can
        // already be retried from the error view.
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCertImages();
            }
        });
        loadCertImages();
    }

    @Override
    protected void initViews() {
        findViewById(R.id.back_detail).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_detail:
                finish();
                break;
            default:
                break;
        }
    }

    private void loadCertImages() {
        loadingView.loading();
        WalletApi.fetchOrderDetail(this, orderId, new ApiClient.Callback() {
            @Override
            public void onFail(String message) {
                loadingView.netErr();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                JSONObject jsonObject = new JSONObject(response);
                // optString gives a value even when "thumb" is absent; if the parsed list is null
                // or empty, the grid gets no adapter and only the loading view is hidden.
                List<String> imgList = GsonProvider.getGson().fromJson(jsonObject.optString("thumb"),
                        new TypeToken<List<String>>() {}.getType());
                if (imgList != null && imgList.size() > 0) {
                    imageGrid.setAdapter(new EditImageListAdapter2(CertImageViewActivity.this, imgList));
                }
                loadingView.hide();
            }
        });
    }
}
