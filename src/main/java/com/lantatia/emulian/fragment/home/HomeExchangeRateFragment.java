/*
 * Shows a small exchange-rate table on the home screen, with a date line and a unit line above it.
 * loadData wires the two click listeners and binds rateList to an ExchangeRateAdapter. initEvents
 * puts "-" placeholders in the date and unit texts and starts the first request. loadExchangeRate
 * fetches the rates through MessageApi, parses them with Gson and refills the shared rateList in
 * place so the same adapter keeps showing it. refresh, which other code can call, repeats that
 * request, and the "more" text opens the full rate list in a web page.
 */
package com.lantatia.emulian.fragment.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.BaseWebViewActivity;
import com.lantatia.emulian.adapter.ExchangeRateAdapter;
import com.lantatia.emulian.api.MessageApi;
import com.lantatia.emulian.bean.ExchangeRateInfo;
import com.lantatia.emulian.core.AppConfig;
import com.lantatia.emulian.core.BaseFragment;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 首页汇率栏
 */
public class HomeExchangeRateFragment extends BaseFragment {
    private TextView refreshTv;
    private TextView moreTv;
    private TextView exchangeRateDateTv;
    private TextView exchangeRateUnitTv;
    private NoScrollListView exchangeRateLv;
    private ExchangeRateAdapter adapter;
    /**
     * The list the adapter was built on; it is cleared and refilled rather than replaced, because
     * the adapter holds this same reference.
     */
    private List<ExchangeRateInfo.ERBean> rateList;

    @Override
    protected void initView(View view) {
        refreshTv = view.findViewById(R.id.refresh_tv);
        moreTv = view.findViewById(R.id.more_tv);
        exchangeRateDateTv = view.findViewById(R.id.exchange_rate_date_tv);
        exchangeRateUnitTv = view.findViewById(R.id.exchange_rate_unit_tv);
        exchangeRateLv = view.findViewById(R.id.exchange_rate_lv);
    }

    @Override
    protected void initEvents() {
        // Placeholders shown until a non-empty response arrives; they stay if the request fails or
        // returns no rows.
        exchangeRateDateTv.setText(getString(R.string.exchange_rate_date, "-"));
        exchangeRateUnitTv.setText(getString(R.string.exchange_rate_unit, "-"));
        loadExchangeRate();
    }

    @Override
    protected void loadData() {
        refreshTv.setOnClickListener(this);
        moreTv.setOnClickListener(this);
        rateList = new ArrayList<>();
        adapter = new ExchangeRateAdapter(getActivity(), rateList);
        exchangeRateLv.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.refresh_tv) {
            refresh();
        } else if (v.getId() == R.id.more_tv) {
            BaseWebViewActivity.startWithUrlAndTitle(activityContext, AppConfig.RATE_LIST_URL, "汇率");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_exchange_rate, container, false);
    }

    public void refresh() {
        loadExchangeRate();
    }

    private void loadExchangeRate() {
        MessageApi.getForexRates(activityContext, new ApiClient.Callback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                //数据转换
                ExchangeRateInfo info = GsonProvider.getGson().fromJson(result, ExchangeRateInfo.class);
                if (info != null) {
                    // A response with a null or empty list leaves the previous date, unit and rows
                    // on screen instead of blanking them.
                    if (info.list != null && !info.list.isEmpty()) {
                        exchangeRateDateTv.setText(getString(R.string.exchange_rate_date, info.time));
                        exchangeRateUnitTv.setText(getString(R.string.exchange_rate_unit, info.price));
                        // rateList and adapter are created in loadData, so they must exist before
                        // a success callback runs.
                        rateList.clear();
                        rateList.addAll(info.list);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFail(String error) {

            }
        });
    }
}
