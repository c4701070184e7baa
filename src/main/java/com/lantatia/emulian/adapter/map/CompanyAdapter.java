/*
 * Feeds an AdapterView with rows for map company results and routes taps back to a host through
 * CompanyClickListener. getView inflates a row once, caches its child views in a ViewHolder stored
 * as the row's tag, and on every bind rewires each click handler to the company now at that
 * position. Row taps, address taps and fold changes go to the listener when one is set. The
 * homepage and phone buttons act directly through ActionRouter and PhoneUtils. The introduction
 * text is either shown whole or collapsed and expanded through bindDescription, and each company's
 * toFold flag keeps that state across rebinds.
 */
package com.lantatia.emulian.adapter.map;

import android.content.Context;
import android.text.InputFilter;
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

public class CompanyAdapter extends BaseAdapter {
    /**
     * Optional callback target; null is allowed, and each use of it checks for null first.
     */
    private CompanyClickListener listener;
    private final Context context;
    /**
     * Backing list, held by reference rather than copied, so changes to the caller's list show up
     * on the next bind; getCount treats null as empty.
     */
    private List<MapCompanyInfo> companies;
    private final LayoutInflater inflater;

    public void setOnCompanyClickListener(CompanyClickListener listener) {
        this.listener = listener;
    }

    /**
     * Host callbacks; onItemClick, onFoldChanged and onAddressClick are fired from the click
     * handlers set in getView.
     */
    public interface CompanyClickListener {
        void onItemClick(MapCompanyInfo company);

        /**
         * toFold is the value then written to the company's toFold flag, view is the row's root
         * layout and viewParent is the parent passed to getView.
         */
        void onFoldChanged(boolean toFold, View view, View viewParent);

        void onAddressClick(MapCompanyInfo company);

        void onCompanyAction(MapCompanyInfo company);
    }

    public CompanyAdapter(Context context, List<MapCompanyInfo> companies) {
        this.context = context;
        this.companies = companies;
        // Resolved once here, so each getView call can inflate rows without looking the service up
        // again.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows rather than failing.
        return companies != null ? companies.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return companies.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id does not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available: inflate one against parent
        // without attaching it, look up its child views once, and keep them in the tag so later
        // binds skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_map_search_company, parent, false);
            holder = new ViewHolder();
            holder.layout = (LinearLayout) convertView.findViewById(R.id.map_company_item_layout);
            holder.typeIcon = (SimpleDraweeView) convertView.findViewById(R.id.map_company_type_iv);
            holder.childLayout = (RelativeLayout) convertView.findViewById(R.id.map_company_item_child_layout);
            holder.nameText = (TextView) convertView.findViewById(R.id.map_company_name_tv);
            holder.homepageButton = (ImageView) convertView.findViewById(R.id.map_to_homepage_btn);
            holder.telephoneButton = (TextView) convertView.findViewById(R.id.map_company_telephone_btn);
            holder.locationText = (TextView) convertView.findViewById(R.id.map_company_location_tv);
            holder.detailText = (TextView) convertView.findViewById(R.id.map_company_detail_tv);
            holder.foldButton = (TextView) convertView.findViewById(R.id.map_company_detail_to_fold_btn);
            holder.unfoldButton = (TextView) convertView.findViewById(R.id.map_company_detail_to_unfold_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The anonymous listeners below can only capture effectively final locals, so the holder
        // is copied into a final variable.
        final ViewHolder finalHolder = holder;
        final MapCompanyInfo company = companies.get(position);
        // For a null entry nothing is rebound, and the row is returned as inflated or as it was
        // last bound.
        if (company != null) {
            // Handlers are set on every bind, not only at inflation, so a recycled row reports the
            // company now at this position instead of the one it showed before.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(company);
                    }
                }
            });

            holder.nameText.setText(company.title);
            List<String> tradeList = company.merchant_type_img;
            // Only the first image URL is used. The icon is hidden when the list is null, empty,
            // or its first entry is empty, and later entries are never tried.
            if (tradeList == null || tradeList.isEmpty()) {
                holder.typeIcon.setVisibility(View.GONE);
            } else if (StringUtils.isEmpty(tradeList.get(0))) {
                holder.typeIcon.setVisibility(View.GONE);
            } else {
                holder.typeIcon.setVisibility(View.VISIBLE);
                FrescoUtil.setImageUrl(holder.typeIcon, company.merchant_type_img.get(0));
            }
            // status must be non-null here; the value "1" picks the normal homepage icon and any
            // other value picks the disabled one.
            holder.homepageButton.setBackgroundResource(company.status.equals("1") ? R.drawable.icon_map_to_homepage_normal : R.drawable.icon_map_to_homepage_disable);
            holder.homepageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening the web page needs both a registered listener and status "1", and
                    // user_id must parse as an int or Integer.valueOf throws
                    // NumberFormatException; in every other case a short toast is shown instead.
                    if (listener != null && company.status.equals("1")) {
                        ActionRouter.openUserWebPage(context, Integer.valueOf(company.user_id));
                    } else {
                        Toast.makeText(context, "2", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            holder.telephoneButton.setText(company.phone);
            // Hidden when phone is empty; a tap passes the same phone string to PhoneUtils.call.
            holder.telephoneButton.setVisibility(StringUtils.isEmpty(company.phone) ? View.GONE : View.VISIBLE);
            holder.telephoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhoneUtils.call(context, company.phone);
                }
            });
            holder.locationText.setText(company.address);
            holder.locationText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddressClick(company);
                    }
                }
            });
            // With no introduction, the text and both toggle buttons are hidden and no new toggle
            // handlers are set on this bind.
            if (StringUtils.isEmpty(company.introduction)) {
                holder.foldButton.setVisibility(View.GONE);
                holder.unfoldButton.setVisibility(View.GONE);
                holder.detailText.setVisibility(View.GONE);
            } else {
                holder.detailText.setVisibility(View.VISIBLE);
                final String description = company.introduction;
                // Text of at most 49 characters is shown whole with no toggle. The length filter
                // is reset because filters on a recycled TextView persist from earlier binds and
                // setText runs text through them. E.g. a 49-character introduction stays here
                // intact, while a 50-character one goes to bindDescription.
                if (description.length() <= SHORT_TEXT_LIMIT) {
                    holder.foldButton.setVisibility(View.GONE);
                    holder.unfoldButton.setVisibility(View.GONE);
                    holder.detailText.setText(description);
                    holder.detailText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(SHORT_TEXT_LIMIT)});
                } else {
                    // Longer text uses the company's stored toFold flag, so a row scrolled away
                    // and back keeps its collapsed or expanded state.
                    bindDescription(holder, description, company.toFold);
                }
                // foldButton calls bindDescription with true, the 5-line branch; the flag is
                // written back to the company only when a listener is set.
                holder.foldButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bindDescription(finalHolder, description, true);
                        if (listener != null) {
                            listener.onFoldChanged(true, finalHolder.layout, parent);
                            company.toFold = true;
                        }
                    }
                });
                // unfoldButton calls bindDescription with false, the 2-line branch, and otherwise
                // mirrors the handler above.
                holder.unfoldButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bindDescription(finalHolder, description, false);
                        if (listener != null) {
                            listener.onFoldChanged(false, finalHolder.layout, parent);
                            company.toFold = false;
                        }
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * With fold true, allows 5 lines and 300 characters and shows unfoldButton; with fold false,
     * allows 2 lines and 38 characters and shows foldButton. Filters are set before setText
     * because TextView applies them to the text set afterwards. E.g. a 120-character introduction
     * shows its first 38 characters when fold is false and all 120 when fold is true, each still
     * capped by its line limit.
     */
    private void bindDescription(ViewHolder holder, String description, boolean fold) {
        if (fold) {
            holder.detailText.setMaxLines(5);
            holder.detailText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(EXPANDED_TEXT_LIMIT)}); // 文本最多300个字符
            holder.detailText.setText(description);
            holder.foldButton.setVisibility(View.GONE);
            holder.unfoldButton.setVisibility(View.VISIBLE);
        } else {
            holder.detailText.setMaxLines(COLLAPSED_MAX_LINES);
            holder.detailText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(COLLAPSED_TEXT_LIMIT)}); // 最多2行19个字 约40个字
            holder.detailText.setText(description);
            holder.foldButton.setVisibility(View.VISIBLE);
            holder.unfoldButton.setVisibility(View.GONE);
        }
    }

    /**
     * SHORT_TEXT_LIMIT decides whether a toggle is offered at all; the other three shape the two
     * states in bindDescription.
     */
    private static final int SHORT_TEXT_LIMIT = 49; // 短的区分文本 小于等于这个值直接展示
    private static final int COLLAPSED_TEXT_LIMIT = 38; // 折叠两行时显示的文本字数
    private static final int COLLAPSED_MAX_LINES = 2; // 收起显示两行
    private static final int EXPANDED_TEXT_LIMIT = 300; // 展开显示的最大文本

    /**
     * Caches one row's child views; it is made once per inflated row and reused through the row's
     * tag.
     */
    class ViewHolder {
        LinearLayout layout;
        SimpleDraweeView typeIcon;
        RelativeLayout childLayout;
        TextView nameText;
        ImageView homepageButton;
        TextView telephoneButton;
        TextView locationText;
        TextView detailText;
        TextView foldButton;
        TextView unfoldButton;
    }
}
