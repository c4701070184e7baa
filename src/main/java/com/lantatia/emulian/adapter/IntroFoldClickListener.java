/*
 * Expands a merchant's introduction in its row and tells the adapter's listener about it.
 */
package com.lantatia.emulian.adapter;

import android.view.View;

import com.lantatia.emulian.bean.BOMerchantInfo;

/**
 * 商户简介的“展开全文”按钮：显示全文（最多300字），换成收起按钮。
 * 状态记在 info.toFold 上，行被复用后重新绑定时保持；监听者借 onIntroToggle 调整列表位置。
 */
public class IntroFoldClickListener implements View.OnClickListener {
    private final BOMerchantInfoAdapter.MerchantInfoViewHolder holder;
    private final String introduction;
    private final BOMerchantInfo info;

    public IntroFoldClickListener(BOMerchantInfoAdapter.MerchantInfoViewHolder holder, String introduction, BOMerchantInfo info) {
        this.holder = holder;
        this.introduction = introduction;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        // true selects the full-text form that applyIntro draws.
        holder.applyIntro(introduction, true);
        // Saved on the bean so a later bind of this item shows the same state.
        info.toFold = true;
        BOMerchantInfoAdapter.MerchantInfoListener listener = holder.getAdapter().listener;
        if (listener != null) {
            // The row layout and the item view are passed so the listener can work out how to move
            // the list.
            listener.onIntroToggle(true, holder.itemLayout, holder.itemView);
        }
    }
}
