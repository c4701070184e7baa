/*
 * Binds a logistics order's track records into RecyclerView rows, one record per row in list
 * order. The first row is emphasised with the current icon and main colour, or with the complete
 * icon when the order status is 3. Later rows use the previous icon and grey text. Each row also
 * shows the station, the time and a distance formatted from a string resource, and the connecting
 * line is hidden on the last row.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.logistic.LogisticOrderInfo;

import java.util.List;

public class LogisticTrackNewAdapter extends RecyclerView.Adapter<LogisticTrackNewAdapter.LogisticTrackNewViewHolder > {

    private Context context;
    private LayoutInflater inflater;
    private List<LogisticOrderInfo.TrackRecordListBean> trackRecords;
    private LogisticOrderInfo orderInfo;

    public LogisticTrackNewAdapter(Context ctx, LogisticOrderInfo orderInfo) {
        this.context = ctx;
        this.orderInfo = orderInfo;
        // The adapter holds the order's own record list, so orderInfo must be non-null; a null
        // record list yields zero items.
        this.trackRecords = orderInfo.trackRecordList;

        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public LogisticTrackNewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_logistic_track_record_new, parent, false);
        return new LogisticTrackNewViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LogisticTrackNewViewHolder holder, int position) {
        LogisticOrderInfo.TrackRecordListBean trackRecord = trackRecords.get(position);
        // Status 3 only changes the first row's icon; every row after the first takes the previous
        // icon either way.
        if (orderInfo.status == 3 && position == 0) { // 如果已经完成，第一条跟踪记录显示已完成
            holder.stateIcon.setImageResource(R.drawable.icon_logistic_track_record_complete);
        } else {
            holder.stateIcon.setImageResource(position == 0 ? R.drawable.icon_logistic_track_record_current : R.drawable.icon_logistic_track_record_previous);
        }

        // Visibility is set on every bind because a recycled holder may last have been the final
        // row, whose line was hidden.
        holder.lineView.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
        holder.operateText.setText(trackRecord.operation);
        holder.operateText.setTextColor(context.getResources().getColor(position == 0 ? R.color.main_color : R.color.title_color_gray));
        holder.timeText.setText(trackRecord.operatingTime);
        holder.stateText.setText(trackRecord.currentStationName + "(" + trackRecord.currentStation + ")");
        // distanceEnd is substituted into the logistics_distance_detail format string with
        // String.format.
        holder.distanceText.setText(String.format(context.getString(R.string.logistics_distance_detail), trackRecord.distanceEnd));
    }

    @Override
    public int getItemCount() {
        return trackRecords == null ? 0 : trackRecords.size();
    }

    class LogisticTrackNewViewHolder extends RecyclerView.ViewHolder {

        ImageView stateIcon;
        View lineView;
        TextView operateText;
        TextView timeText;
        TextView stateText;
        TextView distanceText;

        public LogisticTrackNewViewHolder(View itemView) {
            super(itemView);

            stateIcon = itemView.findViewById(R.id.immediately_state_iv);
            lineView = itemView.findViewById(R.id.immediately_line_view);
            operateText = itemView.findViewById(R.id.immediately_operate_tv);
            timeText = itemView.findViewById(R.id.immediately_time_tv);
            stateText = itemView.findViewById(R.id.immediately_state_tv);
            distanceText = itemView.findViewById(R.id.distance_tv);
        }
    }
}
