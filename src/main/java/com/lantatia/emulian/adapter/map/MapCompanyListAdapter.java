/*
 * Binds a list of map companies to four row layouts. Position 0 is an animated arrow whose
 * direction follows that item's arrowDown flag, and the last position is a footer. Items flagged
 * noData get a placeholder row. Every other item gets a content row with a name, type icon,
 * homepage button, phone, address and an introduction that can be folded. getItemViewType picks
 * the layout and getView inflates it once per view, caching child views in a holder stored as the
 * view tag. Taps go to the CompanyListListener given to setListener, and each item's toFold flag
 * carries the fold state across rebinds.
 */
package com.lantatia.emulian.adapter.map;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantatia.emulian.R;
import com.lantatia.emulian.action.ActionRouter;
import com.lantatia.emulian.bean.map.MapCompanyInfo;
import com.lantatia.emulian.utils.FrescoUtil;
import com.lantatia.emulian.utils.PhoneUtils;
import com.lantatia.emulian.utils.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class MapCompanyListAdapter extends BaseAdapter {
    private static final String LOG_TAG = "w";
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * The caller's list is kept as given, not copied, so later changes to it appear after
     * notifyDataSetChanged; a null list yields zero rows.
     */
    private List<MapCompanyInfo> items;
    /**
     * Optional, since every callback checks it for null. Without it the fold buttons still redraw
     * the row but do not record toFold.
     */
    private CompanyListListener listener;

    /**
     * Values returned by getItemViewType; they must stay within 0..3 because getViewTypeCount
     * returns 4 and the list recycles views by type index.
     */
    private static final int TYPE_ARROW = 0;
    private static final int TYPE_CONTENT = 1;
    private static final int TYPE_FOOTER = 2;
    private static final int TYPE_NO_DATA = 3;

    /**
     * Introductions up to 49 characters are shown whole with no fold buttons; longer ones go
     * through updateIntroduction.
     */
    private static final int SHORT_LIMIT = 49;
    /**
     * In the collapsed form a LengthFilter cuts the text to its first 38 characters on at most two
     * lines, so a 120-character intro shows only characters 0 to 37.
     */
    private static final int COLLAPSED_LENGTH = 38;
    private static final int COLLAPSED_LINES = 2;
    /**
     * In the expanded form up to 300 characters are shown on at most five lines; the five is
     * written inline in updateIntroduction.
     */
    private static final int EXPANDED_LENGTH = 300;

    public MapCompanyListAdapter(Context context, List<MapCompanyInfo> items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setListener(CompanyListListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Position is checked before item data, so the first and last positions are always arrow
        // and footer even if flagged noData. Content rows appear only at positions 1 to size-2, so
        // at least three entries are needed before one shows.
        if (position == 0) {
            return TYPE_ARROW;
        } else if (position == items.size() - 1) {
            return TYPE_FOOTER;
        } else if (items.get(position).noData) {
            return TYPE_NO_DATA;
        } else {
            return TYPE_CONTENT;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        if (getItemViewType(position) == TYPE_ARROW) {
            ListArrowHolder holder = null;
            if (convertView == null) {
                holder = new ListArrowHolder();
                convertView = inflater.inflate(R.layout.item_map_company_list_arrow, parent, false);
                holder.arrowImage = (ImageView) convertView.findViewById(R.id.map_arrow_iv);
                convertView.setTag(holder);
            } else {
                holder = (ListArrowHolder) convertView.getTag();
            }

            // The direction comes from the item at position 0; arrowDown true picks the downward
            // animation.
            boolean isOn = items.get(position).arrowDown;
            holder.arrowImage.setBackgroundResource(isOn ? R.drawable.anim_arrow_down : R.drawable.anim_arrow_up);
            // The cast requires both drawable resources to be animation lists.
            AnimationDrawable drawable = (AnimationDrawable) holder.arrowImage.getBackground();

            // restart the animation each time the row is bound
            if (drawable.isRunning()) {
                drawable.stop();
            }

            drawable.start();
        } else if (getItemViewType(position) == TYPE_CONTENT) {
            final ContentHolder holder;
            if (convertView == null) {
                holder = new ContentHolder();
                convertView = inflater.inflate(R.layout.item_map_company_content, parent, false);
                holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.map_company_item_layout);
                holder.childLayout = (RelativeLayout) convertView.findViewById(R.id.map_company_item_child_layout);
                holder.nameTv = (TextView) convertView.findViewById(R.id.map_company_name_tv);
                holder.typeImage = (SimpleDraweeView) convertView.findViewById(R.id.map_company_type_iv);
                holder.homepageBtn = (ImageView) convertView.findViewById(R.id.map_to_homepage_btn);
                holder.phoneTv = (TextView) convertView.findViewById(R.id.map_company_telephone_btn);
                holder.addressTv = (TextView) convertView.findViewById(R.id.map_company_location_tv);
                holder.introTv = (TextView) convertView.findViewById(R.id.map_company_detail_tv);
                holder.foldBtn = (TextView) convertView.findViewById(R.id.map_company_detail_to_fold_btn);
                holder.unfoldBtn = (TextView) convertView.findViewById(R.id.map_company_detail_to_unfold_btn);
                convertView.setTag(holder);
            } else {
                holder = (ContentHolder) convertView.getTag();
            }
            final MapCompanyInfo info = items.get(position);

            // A null item skips binding, so a recycled view keeps whatever the previous item put
            // in it.
            if (info != null) {

                // Listeners are set again on every bind because each one captures this row's info;
                // a recycled view would otherwise act on the item it showed before.
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onCompanyClick(info);
                        }
                    }
                });
                holder.nameTv.setText(info.title);

                // Only the first type image URL is used, and an empty one hides the icon so a
                // recycled row does not keep a stale picture.
                if (StringUtils.isEmpty(info.merchant_type_img.get(0))) {
                    holder.typeImage.setVisibility(View.GONE);
                } else {
                    holder.typeImage.setVisibility(View.VISIBLE);
                    FrescoUtil.setImageUrl(holder.typeImage, info.merchant_type_img.get(0));
                }

                // Status "1" selects the normal icon. The click opens the homepage only for that
                // status when a listener is set and shows a toast otherwise; user_id must parse as
                // an int or Integer.valueOf throws NumberFormatException.
                holder.homepageBtn.setBackgroundResource(info.status.equals("1") ?
                    R.drawable.icon_map_to_homepage_normal : R.drawable.icon_map_to_homepage_disable);
                holder.homepageBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null && info.status.equals("1")) {
                            ActionRouter.openUserWebPage(context, Integer.valueOf(info.user_id));
                        } else {
                            Toast.makeText(context, context.getString(R.string.map_company_no_homepage), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                holder.phoneTv.setText(info.phone);
                // An empty phone hides the view, so the call handler below can only be tapped when
                // a number is shown.
                holder.phoneTv.setVisibility(StringUtils.isEmpty(info.phone) ? View.GONE : View.VISIBLE);
                holder.phoneTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PhoneUtils.callPhone(context, info.phone);
                    }
                });

                holder.addressTv.setText(info.address);
                holder.addressTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAddressClick(info);
                        }
                    }
                });

                // With no introduction the text and both buttons are hidden, and no fold handlers
                // are attached.
                if (StringUtils.isEmpty(info.introduction)) {
                    holder.foldBtn.setVisibility(View.GONE);
                    holder.unfoldBtn.setVisibility(View.GONE);
                    holder.introTv.setVisibility(View.GONE);
                } else {
                    holder.introTv.setVisibility(View.VISIBLE);
                    final String intro = info.introduction;
                    if (intro.length() <= SHORT_LIMIT) {
                        holder.foldBtn.setVisibility(View.GONE);
                        holder.unfoldBtn.setVisibility(View.GONE);
                        // The filter is reset before setText because a recycled row may still
                        // carry a 38- or 300-char filter from a longer intro.
                        holder.introTv.setFilters(new InputFilter[]{
                                new InputFilter.LengthFilter(SHORT_LIMIT)
                        });
                        holder.introTv.setText(intro);
                    } else {
                        // Longer intros start in the state stored on the item. toFold true takes
                        // the isExpanded branch (five lines, 300 characters, unfold button shown),
                        // and false gives the two-line, 38-character form with the fold button. No
                        // refresh is requested because getView is already binding the row.
                        updateIntroduction(holder, intro, info.toFold, false);
                    }
                    // foldBtn expands and unfoldBtn collapses. Each one redraws the row and calls
                    // notifyDataSetChanged, and only when a listener is set does it report the
                    // change with the row layout and list parent and store the same flag in
                    // toFold.
                    holder.foldBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            updateIntroduction(holder, intro, true, true);
                            if (listener != null) {
                                listener.onFoldChanged(true, holder.itemLayout, parent);
                                info.toFold = true;
                            }
                        }
                    });
                    holder.unfoldBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            updateIntroduction(holder, intro, false, true);
                            if (listener != null) {
                                listener.onFoldChanged(false, holder.itemLayout, parent);
                                info.toFold = false;
                            }
                        }
                    });
                }
            }
        } else if (getItemViewType(position) == TYPE_NO_DATA) {
            Log.d(LOG_TAG, "getView: 261");
            // The placeholder row has no per-item data, so binding ends once the holder is found.
            NoDataHolder holder = null;
            if (convertView == null) {
                holder = new NoDataHolder();
                convertView = inflater.inflate(R.layout.item_map_company_no_data, parent, false);
                holder.layout = (LinearLayout) convertView.findViewById(R.id.map_company_no_data_layout);
                convertView.setTag(holder);
            } else {
                holder = (NoDataHolder) convertView.getTag();
            }

        } else {
            // Footer branch, reached for the last position; its text comes from the layout and is
            // not changed here.
            DownNoneHolder holder = null;
            if (convertView == null) {
                holder = new DownNoneHolder();
                convertView = inflater.inflate(R.layout.item_map_company_down_none, parent, false);
                holder.noneTv = (TextView) convertView.findViewById(R.id.map_company_none_tv);
                convertView.setTag(holder);
            } else {
                holder = (DownNoneHolder) convertView.getTag();
            }
        }
        return convertView;
    }

    /**
     * Switches the intro TextView between its expanded and collapsed forms by replacing both the
     * line limit and the length filter. setText runs after setFilters because filters apply to
     * text as it is set, not to text already shown. Exactly one of the two buttons is left
     * visible. The button handlers pass true so the list rebinds and re-measures, while getView
     * passes false because it is already binding.
     */
    private void updateIntroduction(ContentHolder holder, String intro, boolean isExpanded, boolean notifyDataSetChange) {
        if (isExpanded) {
            holder.introTv.setMaxLines(5);
            holder.introTv.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(EXPANDED_LENGTH)
            });
            holder.introTv.setText(intro);
            holder.foldBtn.setVisibility(View.GONE);
            holder.unfoldBtn.setVisibility(View.VISIBLE);
        } else {
            holder.introTv.setMaxLines(COLLAPSED_LINES);
            holder.introTv.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(COLLAPSED_LENGTH)
            });
            holder.introTv.setText(intro);
            holder.foldBtn.setVisibility(View.VISIBLE);
            holder.unfoldBtn.setVisibility(View.GONE);
        }
        if (notifyDataSetChange) {
            notifyDataSetChanged();
        }
    }

    class ListArrowHolder {
        ImageView arrowImage;
    }

    /**
     * Holds the content row's child views, filled once when the view is inflated and reused by
     * every later bind of that view.
     */
    class ContentHolder {
        LinearLayout itemLayout;
        SimpleDraweeView typeImage;
        RelativeLayout childLayout;
        TextView nameTv;
        ImageView homepageBtn;
        TextView phoneTv;
        TextView addressTv;
        TextView introTv;
        TextView foldBtn;
        TextView unfoldBtn;

        LinearLayout contentLayout;
    }

    class DownNoneHolder {
        TextView noneTv;
    }

    class NoDataHolder {
        LinearLayout layout;
    }

    /**
     * Callbacks for content rows: getView calls onCompanyClick on a row tap, onAddressClick on an
     * address tap, and onFoldChanged after a fold button with the same flag it stores in toFold.
     */
    public interface CompanyListListener {
        void onCompanyClick(MapCompanyInfo cInfo);
        void onCompanyAction(MapCompanyInfo cInfo);
        void onFoldChanged(boolean isFold, View v, View parent);
        void onAddressClick(MapCompanyInfo cInfo);
    }
}
