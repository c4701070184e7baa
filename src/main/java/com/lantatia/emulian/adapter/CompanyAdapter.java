/*
 * Binds a list of CompanyInfo to rows inflated from item_company, keeping a view holder in each
 * row's tag so recycled rows skip the findViewById lookups. Each bind fills the icon, name and
 * score, and swaps the focus button's left drawable by focus state. It also rebuilds the keyword
 * tag layout and attaches a call handler that dials the company's mobile number. Context is kept
 * for strings, drawables and the phone call.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.CompanyInfo;
import com.lantatia.emulian.utils.DecimalUtil;
import com.lantatia.emulian.utils.FrescoUtil;
import com.lantatia.emulian.utils.PhoneUtils;
import com.lantatia.emulian.view.flowlayout.FlowLayout;
import com.lantatia.emulian.view.flowlayout.TagAdapter;
import com.lantatia.emulian.view.flowlayout.TagFlowLayout;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class CompanyAdapter extends BaseAdapter {

    private Context context;
    private List<CompanyInfo> companies;
    private LayoutInflater inflater;

    public CompanyAdapter(Context context, List<CompanyInfo> companies) {
        this.context = context;
        this.companies = companies;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return companies == null ? 0 : companies.size();
    }

    @Override
    public CompanyInfo getItem(int position) {
        return companies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CompanyViewHolder holder;
        // A holder is created only for freshly inflated rows; recycled rows carry it in their tag,
        // so that tag must not be replaced elsewhere.
        if (convertView == null) {
            holder = new CompanyViewHolder();
            convertView = inflater.inflate(R.layout.item_company, parent, false);
            holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.icon_iv);
            holder.nameView = (TextView) convertView.findViewById(R.id.name_tv);
            holder.authView = (TextView) convertView.findViewById(R.id.company_auth_tv);
            holder.scoreView = (TextView) convertView.findViewById(R.id.comment_score_tv);
            holder.callButton = (ImageView) convertView.findViewById(R.id.call_iv);
            holder.flowLayout = (TagFlowLayout) convertView.findViewById(R.id.flow_layout);
            holder.timeView = (TextView) convertView.findViewById(R.id.time_tv);
            holder.focusButton = (TextView) convertView.findViewById(R.id.focus_btn);
            holder.shareButton = (TextView) convertView.findViewById(R.id.share_btn);
            convertView.setTag(holder);
        } else {
            holder = (CompanyViewHolder) convertView.getTag();
        }

        // info is final so the anonymous click listener below can capture it; a new listener is
        // attached on each bind, so a recycled row calls the number of the company it currently
        // shows.
        final CompanyInfo info = getItem(position);

        FrescoUtil.setImageUrl(holder.icon, info.thumb);
        holder.nameView.setText(info.company);
        holder.scoreView.setText(context.getString(R.string.comment_score, DecimalUtil.formatOneDecimal(info.sell_score)));

        if (info.isFocus()) {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.icon_focus_true_list);
            // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
            // drawable's minimum size before it is attached on the left.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.focusButton.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.icon_focus_false_list);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.focusButton.setCompoundDrawables(drawable, null, null, null);
        }

        // A new TagAdapter is built on every bind, so a recycled row always shows the current
        // company's keywords; each tag view is inflated fresh from item_keyword with no reuse.
        holder.flowLayout.setAdapter(new TagAdapter<String>(info.getKeywordList()) {
            @Override
            public View getView(FlowLayout parent, int position, String title) {
                View view = inflater.inflate(R.layout.item_keyword, parent, false);
                TextView nameView = (TextView) view.findViewById(R.id.name_tv);
                nameView.setText(title);
                return view;
            }
        });

        holder.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtils.callPhone(context, info.mobile);
            }
        });

        return convertView;
    }

    /**
     * Row view cache stored in the row's tag; getView reads it back with a cast, so every row this
     * adapter hands out must carry one.
     */
    public class CompanyViewHolder {
        private SimpleDraweeView icon;

        private TextView nameView; //公司名称

        private TextView authView; //认证信息

        private TextView scoreView;

        private ImageView callButton;

        private TagFlowLayout flowLayout; //标签流式布局

        private TextView timeView;

        private TextView focusButton;

        private TextView shareButton;
    }

}
