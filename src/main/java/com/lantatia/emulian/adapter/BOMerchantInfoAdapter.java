/*
 * Shows merchant entries with title, type, phone, location and an introduction that can be folded
 * when long. bind gives the row, the phone button and the location fresh click handlers carrying
 * the current item, and decides whether the introduction needs fold controls; applyIntro then sets
 * the line and character limits for the chosen state. Each item's toFold flag picks that state
 * whenever the row is bound. getAdapter lets code given only a holder reach the enclosing adapter
 * and its listener.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.BOMerchantInfo;
import com.lantatia.emulian.utils.StringUtils;

import java.util.List;

/**
 * 类描述：商家信息适配器
 */
public class BOMerchantInfoAdapter extends RecyclerView.Adapter<BOMerchantInfoAdapter.MerchantInfoViewHolder> {
    private final static int COLLAPSED_MAX_LINES = 2;// 折叠状态展示的行数
    private final static int COLLAPSED_LENGTH = 30;// 折叠状态展示的长度
    private final static int COLLAPSED_LENGTH_LIMIT_SHORT = 49;// 不需要折叠时展示的最大长度
    private final static int EXPANDED_LENGTH = 300;// 展开状态展示的长度

    Context context;
    /**
     * Host callbacks, set through setListener and reachable from a holder via getAdapter.
     */
    MerchantInfoListener listener;

    private List<BOMerchantInfo> items;
    private LayoutInflater inflater;

    public BOMerchantInfoAdapter(Context context, List<BOMerchantInfo> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(MerchantInfoViewHolder holder, int position) {
        holder.bind(position, items.get(position));
    }

    @Override
    public MerchantInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_bo_merchant_info, parent, false);
        return new MerchantInfoViewHolder(view);
    }

    public void setListener(MerchantInfoListener listener) {
        this.listener = listener;
    }

    /**
     * 内部ViewHolder
     */
    class MerchantInfoViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        LinearLayout itemLayout;

        private LinearLayout titleLayout;
        private TextView titleView;
        private TextView typeView;
        private TextView phoneView;
        private LinearLayout locationLayout;
        private TextView locationView;
        private TextView introView;
        private TextView introFoldButton;
        private TextView introUnfoldButton;

        public MerchantInfoViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            itemLayout = (LinearLayout) itemView.findViewById(R.id.bo_merchant_item_layout);
            titleLayout = (LinearLayout) itemView.findViewById(R.id.bo_merchant_title_layout);
            titleView = (TextView) itemView.findViewById(R.id.bo_merchant_name_tv);
            typeView = (TextView) itemView.findViewById(R.id.bo_merchant_type_tv);
            phoneView = (TextView) itemView.findViewById(R.id.bo_merchant_phone_btn);
            locationLayout = (LinearLayout) itemView.findViewById(R.id.bo_merchant_location_layout);
            locationView = (TextView) itemView.findViewById(R.id.bo_merchant_location_tv);
            introView = (TextView) itemView.findViewById(R.id.bo_merchant_introduction_tv);
            introFoldButton = (TextView) itemView.findViewById(R.id.bo_merchant_introduction_to_fold_btn);
            introUnfoldButton = (TextView) itemView.findViewById(R.id.bo_merchant_introduction_to_unfold_btn);
        }

        BOMerchantInfoAdapter getAdapter() {
            return BOMerchantInfoAdapter.this;
        }

        /**
         * 绑定数据
         */
        public void bind(int position, BOMerchantInfo info) {
            // A null item returns at once, leaving the reused row showing its previous merchant.
            if (info == null) return;

            // 1.点击事件
            itemLayout.setOnClickListener(new MerchantItemClickListener(this, info));

            // 2.标题
            titleView.setText(info.title);

            // 3.类型
            typeView.setText(info.type.name);

            // 4.电话
            phoneView.setText(info.phone);
            // The phone button is hidden when there is no number, though its text and handler are
            // still set.
            phoneView.setVisibility(StringUtils.isEmpty(info.phone) ? View.GONE : View.VISIBLE);
            phoneView.setOnClickListener(new MerchantPhoneClickListener(this, info));

            // 5.位置
            locationView.setText(info.special_address);
            // Each handler is built with this bind's item, so a reused row never acts on the
            // merchant it showed before.
            locationView.setOnClickListener(new MerchantLocationClickListener(this, info));

            // 6.介绍
            if (StringUtils.isEmpty(info.introduction)) {
                introFoldButton.setVisibility(View.GONE);
                introUnfoldButton.setVisibility(View.GONE);
                introView.setVisibility(View.GONE);
            } else {
                introView.setVisibility(View.VISIBLE);
                String introduction = info.introduction;
                // Folding applies when the text exceeds 49 characters or splits into at least
                // three pieces on line breaks; split drops trailing empty pieces, so a final line
                // break adds nothing. A 60-character single line folds, as does text of three
                // short lines; a 40-character single line does not.
                if (introduction.length() > COLLAPSED_LENGTH_LIMIT_SHORT || introduction.split("\n").length >= 3) {// 过长和带换行的进行折叠
                    // info.toFold sets the starting state each time the row is bound.
                    applyIntro(introduction, info.toFold);
                } else {
                    introFoldButton.setVisibility(View.GONE);
                    introUnfoldButton.setVisibility(View.GONE);
                    introView.setText(introduction);
                    // This limit equals the fold threshold, so text short enough for this branch
                    // fits within it.
                    introView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(COLLAPSED_LENGTH_LIMIT_SHORT)});
                }
                introFoldButton.setOnClickListener(new IntroFoldClickListener(this, introduction, info));
                introUnfoldButton.setOnClickListener(new IntroUnfoldClickListener(this, introduction, info));
            }
        }

        /**
         * When fold is true the full text shows, up to 100 lines and 300 characters, with only the
         * unfold button visible; when false at most 2 lines and the first 30 characters show, with
         * only the fold button visible. A 120-character intro with fold false shows characters 1
         * to 30.
         */
        void applyIntro(String introduction, boolean fold) {
            if (fold) {
                introView.setMaxLines(100);
                // Filters go on before setText because a TextView runs its filters on text as it
                // is set; the other order would cut the text by the previous limit.
                introView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(EXPANDED_LENGTH)});
                introView.setText(introduction);
                introFoldButton.setVisibility(View.GONE);
                introUnfoldButton.setVisibility(View.VISIBLE);
            } else {
                introView.setMaxLines(COLLAPSED_MAX_LINES);
                introView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(COLLAPSED_LENGTH)});
                introView.setText(introduction);
                introFoldButton.setVisibility(View.VISIBLE);
                introUnfoldButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Callbacks the host supplies: an item tap, an introduction toggle carrying a flag and two
     * views, and a phone tap.
     */
    public interface MerchantInfoListener {
        public void onItemClick(BOMerchantInfo info);

        public void onIntroToggle(boolean toFold, View v1, View v2);

        public void onPhoneClick(BOMerchantInfo info);
    }
}
