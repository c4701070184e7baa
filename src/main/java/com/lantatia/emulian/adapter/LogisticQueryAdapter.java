/*
 * Lists delivery methods, each row showing the method's icon and name and then either its prices
 * with a nested list of description lines or a disabled panel. setData replaces the list and
 * refreshes the view; getView binds each LogisticQueryInfo through a holder cached in the row's
 * tag. Every bound row gets a fresh LogisticQueryAdapter2 built over tMethodDesc.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.logistic.LogisticQueryInfo;
import com.lantatia.emulian.utils.MoneyUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class LogisticQueryAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;

    private List<LogisticQueryInfo> infos;

    public LogisticQueryAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setData(List<LogisticQueryInfo> infos){
        this.infos = infos ;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return infos == null ? 0 : infos.size();
    }

    @Override
    public LogisticQueryInfo getItem(int i) {
        return infos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null ;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_logistic_query, viewGroup, false);
            holder = new ViewHolder();
            holder.iconIv = convertView.findViewById(R.id.icon_iv);
            holder.nameTv = convertView.findViewById(R.id.name_tv);
            holder.infoLayout = convertView.findViewById(R.id.info_layout);
            holder.disableLayout = convertView.findViewById(R.id.disable_layout);
            holder.feeTv = convertView.findViewById(R.id.fee_tv);
            holder.feeCurTv = convertView.findViewById(R.id.fee_cur_tv);
            holder.infoListView = convertView.findViewById(R.id.info_list_view);

            // The nested list only displays description lines: it has no dividers and is made
            // non-clickable, unpressed and disabled.
            holder.infoListView.setDividerHeight(0);
            holder.infoListView.setClickable(false);
            holder.infoListView.setPressed(false);
            holder.infoListView.setEnabled(false);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        LogisticQueryInfo info = getItem(i);

        holder.iconIv.setImageURI(info.tMethodIcon);
        holder.nameTv.setText(info.tMethodName);

        // isEnable picks which of the two panels shows; both visibilities are set each time
        // because the row may be recycled from the other state.
        if (info.isEnable()) {
            holder.infoLayout.setVisibility(View.VISIBLE);
            holder.disableLayout.setVisibility(View.GONE);

            // The original price shows struck through only when compareAmounts returns 1 against
            // "0"; otherwise feeTv is hidden and only the current price shows.
            if (MoneyUtils.compareAmounts(info.tMethodOriginalPrice, "0") == 1) {   //有原始价格
                holder.feeTv.setVisibility(View.VISIBLE);
                holder.feeTv.setText("¥" + MoneyUtils.fenToYuan(info.tMethodOriginalPrice));
                // setFlags replaces all of the paint's flags with the strike-through flag rather
                // than adding it to them.
                holder.feeTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);                            //居中方式打印横线
            } else {  //无原始价格
                holder.feeTv.setVisibility(View.GONE);
            }
            holder.feeCurTv.setText("¥" + MoneyUtils.fenToYuan(info.tMethodCurrentPrice));

            // A new adapter is attached on every bind, so a recycled row never shows the previous
            // method's lines.
            LogisticQueryAdapter2 adapter2 = new LogisticQueryAdapter2(context, info.tMethodDesc);
            holder.infoListView.setAdapter(adapter2);
        } else {
            holder.infoLayout.setVisibility(View.GONE);
            holder.disableLayout.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    private class ViewHolder {
        SimpleDraweeView iconIv;
        TextView nameTv, feeTv, feeCurTv;
        View infoLayout, disableLayout;
        ListView infoListView;
    }
}
