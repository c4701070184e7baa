/*
 * Shows one logistic order's track records as a vertical timeline, and row 0 is treated as the
 * latest point. The constructor takes the record list from the order once. onBindViewHolder picks
 * each row's icon, connector line, text color and texts from its position and from the order
 * status, which is read at bind time.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.logistic.LogisticOrderInfo;

import java.util.List;

public class LogisticTrackRecordNewAdapter extends RecyclerView.Adapter<LogisticTrackRecordNewAdapter.NewTrackViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Must not be null, since the constructor reads its trackRecordList and each bind reads its
     * status.
     */
    private LogisticOrderInfo orderInfo;
    /**
     * Holds the same list the order held at construction. If the order later gets a new list
     * object, this adapter does not see it.
     */
    private List<LogisticOrderInfo.TrackRecordListBean> trackRecords;

    public LogisticTrackRecordNewAdapter(Context context, LogisticOrderInfo orderInfo) {
        this.context = context;
        this.orderInfo = orderInfo;
        this.trackRecords = orderInfo.trackRecordList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(NewTrackViewHolder holder, int position) {
        LogisticOrderInfo.TrackRecordListBean record = trackRecords.get(position);
        if (orderInfo.status == 3 && position == 0) {   //运单已完成时，第一条定位轨迹用“已完成”图标
            holder.stateIcon.setImageResource(R.drawable.icon_logistic_track_record_complete);
        } else { //否则第一条用当前图标，其余用之前的图标
            holder.stateIcon.setImageResource(position == 0 ? R.drawable.icon_logistic_track_record_current : R.drawable.icon_logistic_track_record_previous);
        }
        // The connector line is hidden only on the last row, so the timeline ends at the last
        // point. With 3 records, rows 0 and 1 show a line and row 2 does not.
        holder.lineView.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
        holder.operateText.setText(record.operation);
        // Row 0 uses main_color as the current point, and every later row is gray.
        holder.operateText.setTextColor(context.getResources().getColor(position == 0 ? R.color.main_color : R.color.title_color_gray));
        holder.timeText.setText(record.operatingTime);
        // Shows the station name followed by its code in parentheses.
        holder.stateText.setText(record.currentStationName + "(" + record.currentStation + ")");
        // distanceEnd is formatted into the logistics_distance_detail string, so its format
        // specifier must fit that field's type.
        holder.distanceText.setText(String.format(context.getString(R.string.logistics_distance_detail), record.distanceEnd));
    }

    @Override
    public int getItemCount() {
        return trackRecords == null ? 0 : trackRecords.size();
    }

    @Override
    public NewTrackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NewTrackViewHolder(inflater.inflate(R.layout.item_logistic_track_record_new, parent, false));
    }

    class NewTrackViewHolder extends RecyclerView.ViewHolder {
        ImageView stateIcon;    //轨迹类型
        View lineView;    //点与点之间的分割线
        TextView operateText, timeText, stateText, distanceText;  //当前操作、操作时间、当前位置、距离目的地

        public NewTrackViewHolder(View itemView) {
            super(itemView);
            stateIcon = (ImageView) itemView.findViewById(R.id.immediately_state_iv);
            lineView = itemView.findViewById(R.id.immediately_line_view);
            operateText = (TextView) itemView.findViewById(R.id.immediately_operate_tv);
            timeText = (TextView) itemView.findViewById(R.id.immediately_time_tv);
            stateText = (TextView) itemView.findViewById(R.id.immediately_state_tv);
            distanceText = (TextView) itemView.findViewById(R.id.distance_tv);
        }
    }
}
