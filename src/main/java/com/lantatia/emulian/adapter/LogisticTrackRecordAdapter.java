/*
 * Shows a logistics order's track records as a RecyclerView timeline of operation, time and
 * station. The icon style is chosen per order: when tMethodType is "1", every row gets a round
 * green marker pushed down by a 16 dp top margin. Otherwise the first row gets the current icon,
 * or the complete icon for status 3, and the rest get the previous icon. The line below each
 * marker is hidden only on the last row.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.logistic.LogisticOrderInfo;
import com.lantatia.emulian.utils.DeviceInfo;

import java.util.List;

/**
 * 物流详情 - 运输跟踪记录 - 适配器
 */
public class LogisticTrackRecordAdapter extends RecyclerView.Adapter<LogisticTrackRecordAdapter.LogisticTrackViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<LogisticOrderInfo.TrackRecordListBean> trackRecords;
    private LogisticOrderInfo orderInfo;

    public LogisticTrackRecordAdapter(Context ctx, LogisticOrderInfo orderInfo) {
        this.context = ctx;
        this.orderInfo = orderInfo;
        this.trackRecords = orderInfo.trackRecordList;

        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public LogisticTrackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_logistic_track_record, parent, false);
        return new LogisticTrackViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LogisticTrackViewHolder holder, int position) {
        LogisticOrderInfo.TrackRecordListBean trackRecord = trackRecords.get(position);
        // orderInfo is never reassigned after construction, so every row takes the same branch and
        // the enlarged top margin never needs resetting on recycled holders; tMethodType must be
        // non-null because equals is called on it.
        if (orderInfo.tMethodType.equals("1")) {
            // 调整状态图标上方的边距
            RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) holder.stateIcon.getLayoutParams();
            iconParams.topMargin = DeviceInfo.dpToPx(context, 16);    // 16dp
            holder.stateIcon.setLayoutParams(iconParams);

            holder.stateIcon.setImageResource(R.drawable.green_round_bg_normal);
        } else {
            if (orderInfo.status == 3 && position == 0) { // 如果已经完成，第一条跟踪记录显示已完成
                holder.stateIcon.setImageResource(R.drawable.icon_logistic_track_record_complete);
            } else {
                holder.stateIcon.setImageResource(position == 0 ? R.drawable.icon_logistic_track_record_current : R.drawable.icon_logistic_track_record_previous);
            }
        }

        holder.lineView.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);

        holder.operateText.setText(trackRecord.operation);
        holder.timeText.setText(trackRecord.operatingTime);
        // Station text joins name and code, e.g. name Hub and code 12 give "Hub(12)".
        holder.stateText.setText(trackRecord.currentStationName + "(" + trackRecord.currentStation + ")");
    }

    @Override
    public int getItemCount() {
        // A null record list counts as zero rows, so an order without records can still be shown.
        return trackRecords == null ? 0 : trackRecords.size();
    }

    class LogisticTrackViewHolder extends RecyclerView.ViewHolder {

        ImageView stateIcon;
        View lineView;
        TextView operateText;
        TextView timeText;
        TextView stateText;

        public LogisticTrackViewHolder(View itemView) {
            super(itemView);

            stateIcon = itemView.findViewById(R.id.state_iv);
            lineView = itemView.findViewById(R.id.line_view);
            operateText = itemView.findViewById(R.id.operate_tv);
            timeText = itemView.findViewById(R.id.time_tv);
            stateText = itemView.findViewById(R.id.state_tv);
        }
    }
}
