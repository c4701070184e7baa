/*
 * Lists logistic query records, each inside a DragLayout that can be swiped open to reveal delete
 * and pin-to-top actions. getView fills the text from a LogisticOrderInfo and picks the status
 * label, help link and action button from its status. It also wires taps that open the help page,
 * the pay screen or the result screen, or that report back to a LogisticRecordListener. Every
 * DragLayout this adapter inflates is kept in dragLayouts with this adapter as its open listener,
 * so onOpen can close the others. In edit mode, swiping is turned off and tapping a row toggles
 * its checked flag. checkedCount holds the running total, and setEditMode resets it and redraws
 * the list.
 */
package com.lantatia.emulian.adapter;

import android.app.Dialog;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.BaseWebViewActivity;
import com.lantatia.emulian.activity.logistic.LogisticPayActivity;
import com.lantatia.emulian.activity.logistic.LogisticResultNewActivity;
import com.lantatia.emulian.bean.logistic.LogisticOrderInfo;
import com.lantatia.emulian.core.AppConfig;
import com.lantatia.emulian.utils.DialogUtils;
import com.lantatia.emulian.view.dragview.DragLayout;
import com.lantatia.emulian.view.dragview.OnDragViewOpenListener;

import java.util.List;

public class LogisticRecordAdapter extends BaseAdapter implements OnDragViewOpenListener {

    private Context context;
    private LayoutInflater inflater;
    private List<LogisticOrderInfo> orders;
    /**
     * Keys run 0, 1, 2 and so on in the order rows were first inflated, one entry for each
     * inflated row.
     */
    private SparseArray<DragLayout> dragLayouts = new SparseArray<>();      //保存已创建的DragLayout
    private LogisticRecordListener listener;
    private boolean editMode = false;
    /**
     * Running total of checked records, reported to the listener after each tap in edit mode.
     */
    private int checkedCount = 0;

    public LogisticRecordAdapter(Context context, List<LogisticOrderInfo> orders) {
        this.context = context;
        this.orders = orders;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return orders == null ? 0 : orders.size();
    }

    @Override
    public Object getItem(int i) {
        // getView reads records straight from orders. This returns null for every position, and
        // getItemId returns 0.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        LogisticRecordHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_logistics_record, parent, false);
            holder = new LogisticRecordHolder();

            holder.dragLayout = convertView.findViewById(R.id.drag_layout);
            holder.checkBox = convertView.findViewById(R.id.delete_cb);
            holder.carIdText = convertView.findViewById(R.id.car_id_tv);
            holder.logTypeText = convertView.findViewById(R.id.log_type_tv);
            holder.logTimeText = convertView.findViewById(R.id.log_time_tv);
            holder.logResultText = convertView.findViewById(R.id.log_result_tv);
            holder.logHelpText = convertView.findViewById(R.id.log_help_tv);
            holder.logStatusText = convertView.findViewById(R.id.log_status_tv);
            holder.logActionText = convertView.findViewById(R.id.log_action_tv);
            holder.deleteText = convertView.findViewById(R.id.delete_tv);
            holder.topText = convertView.findViewById(R.id.top_tv);
            holder.contentLayout = convertView.findViewById(R.id.content_layout);

            holder.dragLayout.setOpenListener(this);    //注册监听以在一个DragLayout打开时关闭其它的
            // Using the current size as the key appends the new layout. For example, the third row
            // ever inflated is stored under key 2.
            dragLayouts.put(dragLayouts.size(), holder.dragLayout);

            convertView.setTag(holder);
        } else {
            holder = (LogisticRecordHolder) convertView.getTag();
        }

        LogisticOrderInfo info = orders.get(i);

        holder.carIdText.setText(info.contentNo);
        // tMethodType "2" is shown as 全程, and any other value is shown as 即时. equals is called on
        // the field, so it must not be null.
        holder.logTypeText.setText(info.tMethodType.equals("2") ? "全程" : "即时");
        holder.logTimeText.setText(context.getString(R.string.logistic_record_time, info.addTime));
        holder.logResultText.setText(info.getContentStr());
        // isTop 0 means the record is not pinned: the button offers pinning and the background is
        // cleared. Any other value offers unpinning and uses the divider colour.
        holder.topText.setText(info.isTop == 0 ? "置顶" : "取消置顶");
        holder.contentLayout.setBackgroundResource(info.isTop == 0 ? R.color.none : R.color.divider_color);

        //根据info.status设置状态标签、帮助入口和操作按钮
        switch (info.status) {
            // Status 0 (unpaid) hides the status label, shows the help link and sets the action to
            // pay. A status outside 0–4 matches no case, so these three views keep whatever they
            // were last set to.
            case 0:     //未支付
                holder.logStatusText.setVisibility(View.GONE);
                holder.logHelpText.setVisibility(View.VISIBLE);
                holder.logActionText.setText("去支付");
                break;
            // Status 1 shows neither a label nor help, only the view-details action.
            case 1:
                holder.logStatusText.setVisibility(View.GONE);
                holder.logHelpText.setVisibility(View.GONE);
                holder.logActionText.setText("查看详情");
                break;
            case 2:     //在途
                holder.logStatusText.setVisibility(View.VISIBLE);
                holder.logStatusText.setBackgroundResource(R.drawable.btn_round_bg_blue_micro);
                holder.logStatusText.setText("在途");
                holder.logHelpText.setVisibility(View.GONE);
                holder.logActionText.setText("查看详情");
                break;
            case 3:     //到站
                // For status 3, the arrived label shows only when tMethodType is "2". For any
                // other type the label is hidden.
                if (info.tMethodType.equals("2")) {     //全程才显示到站
                    holder.logStatusText.setVisibility(View.VISIBLE);
                    holder.logStatusText.setBackgroundResource(R.drawable.btn_round_bg_orange_micro);
                    holder.logStatusText.setText("到站");
                } else {
                    holder.logStatusText.setVisibility(View.GONE);
                }
                holder.logHelpText.setVisibility(View.GONE);
                holder.logActionText.setText("查看详情");
                break;
            // Status 4 shows the help link, as status 0 does, but its action is view details.
            case 4:
                holder.logStatusText.setVisibility(View.GONE);
                holder.logHelpText.setVisibility(View.VISIBLE);
                holder.logActionText.setText("查看详情");
                break;
        }

        /**
         * 帮助中心
         * */
        holder.logHelpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseWebViewActivity.startWithUrl(context, AppConfig.LOGISTIC_HELP_URL);
            }
        });

        /**
         * 按钮操作，去支付或查看详情
         * */
        holder.logActionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any status other than 0 opens the result screen by toId. Status 0 passes the
                // whole record to the pay screen.
                if (info.status != 0) {     //查看详情
                    LogisticResultNewActivity.start(context, info.toId);
                } else {        //去支付
                    LogisticPayActivity.start(context, info);
                }
            }
        });

        // The checkbox shows only in edit mode, and its state comes from the record so a recycled
        // row shows this record's choice.
        holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.checkBox.setChecked(info.checked);
        /**
         * 点击整行的响应
         * */
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is read from the checkbox and written to both the checkbox and the
                // record, so the choice survives the next rebind. For example, with checkedCount
                // at 2, tapping an unchecked row makes it 3 and reports 3.
                boolean checked = !holder.checkBox.isChecked();
                holder.checkBox.setChecked(checked);
                info.checked = checked;
                // ++ and -- change the field and return the new value, which is assigned back, so
                // the net change is exactly plus or minus one.
                checkedCount = checked ? ++checkedCount : --checkedCount;

                if (listener != null) {
                    listener.onCheckedChanged(checkedCount);
                }
            }
        });

        holder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion goes through a confirmation dialog before the listener hears about it.
                confirmDelete(info);
            }
        });

        holder.topText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchTop(info);
            }
        });

        // In edit mode, swiping, the help link and the action button are turned off, and only the
        // row body reacts, to toggle the checkbox. Outside edit mode this is reversed.
        holder.dragLayout.setDragEnable(!editMode);
        holder.logHelpText.setClickable(!editMode);
        holder.logActionText.setClickable(!editMode);
        holder.contentLayout.setClickable(editMode);

        return convertView;
    }

    /**
     * 全选或取消全选
     */
    public void setAllChecked(boolean checked) {
        // Sets the flag on every record and sets the count to match, for example 5 records and
        // true gives 5. It neither redraws nor calls the listener, so callers must refresh the
        // list themselves.
        for (LogisticOrderInfo info : orders) {
            info.checked = checked;
        }

        checkedCount = checked ? orders.size() : 0;
    }

    /**
     * 设置列表编辑模式
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // The checks are cleared before notifyDataSetChanged so that the rebind shows every box
        // unchecked in the new mode.
        setAllChecked(false);       //退出或进入编辑模式时默认不选中任何项
        notifyDataSetChanged();
    }

    /**
     * 确认是否删除对应的物流查询记录
     */
    private void confirmDelete(LogisticOrderInfo info) {
        DialogUtils.showTipDialog(context, null, "您将删除当前查询记录，删除的记录将无法恢复！", null, null, new DialogUtils.DialogActionListener() {
            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onSure(Dialog dialog) {
                if (listener != null) {
                    // The listener is expected to do the deletion; the adapter leaves the record
                    // in orders.
                    listener.onDelete(info);
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * 调度置顶或取消置顶操作
     */
    private void dispatchTop(LogisticOrderInfo info) {
        // The adapter leaves isTop unchanged; the listener decides how the pin state changes.
        if (listener != null) {
            listener.onTop(info);
        }
    }

    /**
     * set对应的监听
     */
    public void setListener(LogisticRecordListener listener) {
        this.listener = listener;
    }

    /**
     * DragLayout打开状态变化时，其它已打开的DragLayout要关闭
     */
    @Override
    public void onOpen(DragLayout dragLayout) {
        // Walks every stored DragLayout and closes each one that is not, by reference, the one
        // that just opened, so at most the opened one stays open.
        DragLayout layout;
        for (int i = 0; i < dragLayouts.size(); i++) {
            layout = dragLayouts.valueAt(i);
            if (dragLayout != layout) {
                layout.close();
            }
        }
    }

    /**
     * Caches a row's views. It is stored as the row's tag and read back when the row is recycled.
     */
    static class LogisticRecordHolder {
        CheckBox checkBox;
        TextView carIdText;
        TextView logTypeText;
        TextView logTimeText;
        TextView logResultText;
        TextView logStatusText;
        TextView logHelpText;
        TextView logActionText;
        TextView deleteText;
        DragLayout dragLayout;
        TextView topText;
        View contentLayout;
    }

    public interface LogisticRecordListener {
        void onDelete(LogisticOrderInfo info);

        void onTop(LogisticOrderInfo info);

        /**
         * Receives checkedCount after each toggle made in edit mode.
         */
        void onCheckedChanged(int checkedCount);
    }
}
