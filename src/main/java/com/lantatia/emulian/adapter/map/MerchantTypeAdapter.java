/*
 * Lists merchant types in a row layout chosen by the caller, showing each type's name in blue when
 * selected and in the title colour otherwise. Both colour branches set the colour on every bind
 * because a recycled view keeps the colour of the row it showed last.
 */
package com.lantatia.emulian.adapter.map;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.BOMerchantTypeInfo;

import java.util.List;

public class MerchantTypeAdapter extends ArrayAdapter<BOMerchantTypeInfo> {
    private int layoutRes;
    private Context context;

    public MerchantTypeAdapter(Context context, int layoutRes, List<BOMerchantTypeInfo> items) {
        super(context, layoutRes, items);
        this.layoutRes = layoutRes;
        this.context = context;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        BOMerchantTypeInfo type = getItem(position);
        TypeHolder holder;
        // The layout passed to the constructor must contain a company_type_name TextView; it is
        // looked up once per inflated view and cached in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
            holder = new TypeHolder();
            holder.nameTv = (TextView) convertView.findViewById(R.id.company_type_name);
            convertView.setTag(holder);
        } else {
            holder = (TypeHolder) convertView.getTag();
        }

        holder.nameTv.setText(type.name);

        if(type.selected) {
            holder.nameTv.setTextColor(ContextCompat.getColor(context, R.color.map_text_blue));
            Log.d("testuser", "getView: 1");
        } else {
            Log.d("testuser", "getView: 2");
            holder.nameTv.setTextColor(ContextCompat.getColor(context, R.color.title_color));
        }

        return convertView;
    }

    class TypeHolder {
        TextView nameTv;
    }
}
