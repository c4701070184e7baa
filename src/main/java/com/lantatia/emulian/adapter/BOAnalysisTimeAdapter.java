/*
 * Binds a list of BOAnalysisTimeInfo entries to rows that show each entry's name, and reports a
 * tapped entry through OnTimeSelectedListener. The adapter keeps the list object it is given, and
 * setTimes refills that same object, so the caller's list and the rows stay in step.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.BOAnalysisTimeInfo;
import com.lantatia.emulian.utils.ListUtils;

import java.util.List;

/**
 * BO时间选择适配器
 */
public class BOAnalysisTimeAdapter extends BaseAdapter {
    /**
     * Item选中回调
     */
    public interface OnTimeSelectedListener {
        void onSelected(BOAnalysisTimeInfo timeInfo);
    }

    private List<BOAnalysisTimeInfo> timeList;
    private Context context;
    private OnTimeSelectedListener listener;

    public BOAnalysisTimeAdapter(Context context, List<BOAnalysisTimeInfo> list) {
        this.context = context;
        this.timeList = list;
    }

    /**
     * 设置数据
     * @param list 数据
     */
    public void setTimes(List<BOAnalysisTimeInfo> list) {
        // Empties and refills the list passed to the constructor rather than replacing it, so a
        // null list from the constructor throws here; notifyDataSetChanged then redraws every row.
        this.timeList.clear();
        this.timeList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 设置时间选中监听器
     * @param listener 监听器
     */
    public void setOnTimeSelectedListener(OnTimeSelectedListener listener) {
        this.listener = listener;
    }


    @Override
    public int getCount() {
        return ListUtils.isEmpty(timeList) ? 0 : timeList.size();
    }

    @Override
    public Object getItem(int position) {
        return timeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so no state carries
        // over from a recycled row.
        View view = LayoutInflater.from(context).inflate(R.layout.item_bo_analysis_time, parent, false);

        LinearLayout timeLayout = (LinearLayout) view.findViewById(R.id.bo_analysis_time_item_layout);
        TextView timeTv = (TextView) view.findViewById(R.id.bo_analysis_time_item_name_tv);

        final BOAnalysisTimeInfo timeInfo = timeList.get(position);
        timeTv.setText(timeInfo.name);

        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after the rows are drawn still
                // receives taps; with none set, a tap does nothing.
                if (listener != null) {
                    listener.onSelected(timeInfo);
                }
            }
        });

        return view;
    }
}
