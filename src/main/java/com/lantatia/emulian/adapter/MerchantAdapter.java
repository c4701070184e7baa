/*
 * Binds merchant records to RecyclerView rows that show a name, a type, a phone button, an address
 * and an introduction that can switch between a short and a long form. Each holder sends row taps,
 * address taps and fold changes to an optional OnMerchantActionListener, while the phone button
 * dials directly through PhoneUtils. When a listener is set, the chosen form is written back to
 * the record's toFold flag, so a rebound row shows the introduction the way it was left.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.BOMerchantInfo;
import com.lantatia.emulian.utils.PhoneUtils;
import com.lantatia.emulian.utils.StringUtils;

import java.util.List;

public class MerchantAdapter extends RecyclerView.Adapter<MerchantAdapter.MerchantViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    private List<BOMerchantInfo> merchants;
    private OnMerchantActionListener listener;

    /**
     * Introductions longer than this many characters, or with three or more lines, get the fold
     * controls. Shorter ones are shown whole, capped at this length.
     */
    private static final int INTRO_SHORT_LIMIT = 49;
    /**
     * The collapsed form allows at most two lines and 30 characters. The expanded form allows up
     * to 300 characters.
     */
    private static final int INTRO_FOLDED_LINES = 2;
    private static final int INTRO_FOLDED_LENGTH = 30;
    private static final int INTRO_EXPANDED_LENGTH = 300;

    class MerchantViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private LinearLayout itemLayout;
        private LinearLayout titleLayout;
        private TextView nameText;
        private TextView typeText;
        private TextView phoneButton;
        private LinearLayout locationLayout;
        private TextView locationText;
        private TextView introText;
        private TextView foldButton;
        private TextView unfoldButton;

        public MerchantViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
            itemLayout = itemView.findViewById(R.id.bo_merchant_item_layout);
            titleLayout = itemView.findViewById(R.id.bo_merchant_title_layout);
            nameText = itemView.findViewById(R.id.bo_merchant_name_tv);
            typeText = itemView.findViewById(R.id.bo_merchant_type_tv);
            phoneButton = itemView.findViewById(R.id.bo_merchant_phone_btn);
            locationLayout = itemView.findViewById(R.id.bo_merchant_location_layout);
            locationText = itemView.findViewById(R.id.bo_merchant_location_tv);
            introText = itemView.findViewById(R.id.bo_merchant_introduction_tv);
            foldButton = itemView.findViewById(R.id.bo_merchant_introduction_to_fold_btn);
            unfoldButton = itemView.findViewById(R.id.bo_merchant_introduction_to_unfold_btn);
        }

        /**
         * isFolded true produces the long form, with up to 100 lines and 300 characters,
         * foldButton hidden and unfoldButton shown. false produces the two-line, 30-character form
         * with the buttons swapped. The LengthFilter is set before setText because TextView runs
         * its filters over text passed to setText, so a 120-character introduction shows only its
         * first 30 characters when collapsed.
         */
        private void applyIntroduction(String tempIntro, boolean isFolded) {
            if (isFolded) {
                introText.setMaxLines(100);
                introText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(INTRO_EXPANDED_LENGTH)});
                introText.setText(tempIntro);
                foldButton.setVisibility(View.GONE);
                unfoldButton.setVisibility(View.VISIBLE);
            } else {
                introText.setMaxLines(INTRO_FOLDED_LINES);
                introText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(INTRO_FOLDED_LENGTH)});
                introText.setText(tempIntro);
                foldButton.setVisibility(View.VISIBLE);
                unfoldButton.setVisibility(View.GONE);
            }
        }

        /**
         * Listeners are set again on every bind, so the anonymous classes capture this record and
         * a recycled holder acts on the record it now shows.
         */
        public void bind(int pos, final BOMerchantInfo info) {
            if (info == null) {
                return;
            }

            // 设置点击事件回调
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(info);
                    }
                }
            });

            nameText.setText(info.title);
            // info.type must be non-null here, or binding throws NullPointerException.
            typeText.setText(info.type.name);

            phoneButton.setText(info.phone);
            // An empty phone hides the button. Its click listener is still set, but a gone view
            // cannot be tapped.
            phoneButton.setVisibility(StringUtils.isEmpty(info.phone) ? View.GONE : View.VISIBLE);
            phoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhoneUtils.call(context, info.phone);
                }
            });

            locationText.setText(info.special_address);
            locationText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onLocationClick(info);
                }
            });

            if (StringUtils.isEmpty(info.introduction)) {
                foldButton.setVisibility(View.GONE);
                unfoldButton.setVisibility(View.GONE);
                introText.setVisibility(View.GONE);
            } else {
                introText.setVisibility(View.VISIBLE);
                final String introduction = info.introduction;

                // 简介较短时无需折叠
                if (introduction.length() > INTRO_SHORT_LIMIT || introduction.split("\n").length >= 3) {
                    // Restores the form saved in the record's toFold flag.
                    applyIntroduction(introduction, info.toFold);
                } else {
                    foldButton.setVisibility(View.GONE);
                    unfoldButton.setVisibility(View.GONE);
                    // Replaces any 30- or 300-character filter left over from an earlier binding
                    // of this holder.
                    introText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(INTRO_SHORT_LIMIT)});
                    introText.setText(introduction);
                }

                foldButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping foldButton switches to the long form and reports true. The flag
                        // is written back only when a listener is set.
                        applyIntroduction(introduction, true);
                        if (listener != null) {
                            listener.onFoldChanged(true, itemLayout, itemView);
                            info.toFold = true;
                        }
                    }
                });

                unfoldButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping unfoldButton returns to the two-line form and reports false.
                        applyIntroduction(introduction, false);
                        if (listener != null) {
                            listener.onFoldChanged(false, itemLayout, itemView);
                            info.toFold = false;
                        }
                    }
                });
            }
        }
    }

    public MerchantAdapter(Context context, List<BOMerchantInfo> merchants) {
        this.context = context;
        this.merchants = merchants;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return merchants == null ? 0 : merchants.size();
    }

    @Override
    public MerchantViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MerchantViewHolder(inflater.inflate(R.layout.item_bo_merchant_info, parent, false));
    }

    @Override
    public void onBindViewHolder(MerchantViewHolder holder, int position) {
        holder.bind(position, merchants.get(position));
    }

    public interface OnMerchantActionListener {
        /**
         * Receives the new state together with the row's item layout and its root view.
         */
        void onFoldChanged(boolean toFold, View view, View view1);

        void onItemClick(BOMerchantInfo info);

        void onLocationClick(BOMerchantInfo info);
    }

    public void setListener(OnMerchantActionListener listener) {
        this.listener = listener;
    }
}
