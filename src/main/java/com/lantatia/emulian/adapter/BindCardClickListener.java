/*
 * Opens the bind-card screen from a pay-way row. It only starts the screen, using the adapter's
 * context; the new card is not added here.
 */
package com.lantatia.emulian.adapter;

import android.view.View;

import com.lantatia.emulian.activity.account.BindCardActivity;

/**
 * “绑定银行卡”行：打开绑卡页。绑卡成功后由页面收到 BindCardSucEvent 再调 PayWayAdapter.addBankCard。
 */
public class BindCardClickListener implements View.OnClickListener {
    private final PayWayAdapter.BindCardViewHolder holder;
    private final PayWayAdapter adapter;

    public BindCardClickListener(PayWayAdapter.BindCardViewHolder holder, PayWayAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        BindCardActivity.start(adapter.context);
    }
}
