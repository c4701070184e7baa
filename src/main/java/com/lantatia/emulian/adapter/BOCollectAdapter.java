/*
 * Shows the user's collected entries as swipe-to-reveal rows and lets them be removed. getView
 * binds each BOMyCollectInfo to a cached holder and wires three kinds of tap: the content opens
 * the detail screen, the outer layout closes the open row, and the delete label starts a confirm
 * flow. That flow runs through DeleteClickListener and DeleteConfirmListener and ends in
 * cancelCollect. The openedLayout field is shared by all rows so that only the most recently
 * opened row stays open.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.BOSourceDetailActivity;
import com.lantatia.emulian.api.InfoApi;
import com.lantatia.emulian.bean.BOMyCollectInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.utils.ListUtils;
import com.lantatia.emulian.utils.StringUtils;
import com.lantatia.emulian.view.CustomProgressDialog;
import com.lantatia.emulian.view.dragview.DragLayout;
import com.lantatia.emulian.view.dragview.OnDragViewOpenListener;

import java.util.List;

import org.json.JSONException;

public class BOCollectAdapter extends BaseAdapter {

    /**
     * Package-visible because DeleteClickListener reads it to build its dialog.
     */
    Context context;

    private List<BOMyCollectInfo> collects;

    /**
     * The row that most recently reported being dragged open, or null before any row opens; each
     * row's open listener updates it.
     */
    private DragLayout openedLayout;

    /**
     * Holds at most one dialog: showProgress replaces any existing one and hideProgress clears the
     * field.
     */
    private CustomProgressDialog progressDialog;

    public BOCollectAdapter(Context context, List<BOMyCollectInfo> collects) {
        this.context = context;
        this.collects = collects;
    }

    @Override
    public int getCount() {
        // ListUtils makes a null list and an empty list both count as 0 rows.
        return ListUtils.isNotEmpty(collects) ? collects.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return collects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;

    }

    private class BOCollectViewHolder {
        private LinearLayout itemLayout;
        private FrameLayout contentLayout;
        private DragLayout dragLayout;
        private TextView deleteView;

        private LinearLayout boItemLayout;//用来放内容布局
        private TextView titleView;
        private FrameLayout picLayout;
        private TextView typeView;
        private TextView locationView;
        private TextView readingCountView;
        private TextView commendCountView;
        private TextView publishDateView;
    }


    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        BOCollectViewHolder holder;
        if (convertView == null) {
            holder = new BOCollectViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_collect_bo_draglayout, parent, false);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_layout);
            holder.contentLayout = (FrameLayout) convertView.findViewById(R.id.content_layout);
            holder.dragLayout = (DragLayout) convertView.findViewById(R.id.drag_layout);
            holder.deleteView = (TextView) convertView.findViewById(R.id.delete_tv);
            holder.boItemLayout = (LinearLayout) convertView.findViewById(R.id.bo_item_layout);
            holder.titleView = (TextView) convertView.findViewById(R.id.bo_info_title);
            holder.picLayout = (FrameLayout) convertView.findViewById(R.id.all_of_pic_layout);
            holder.typeView = (TextView) convertView.findViewById(R.id.bo_type_tv);
            holder.locationView = (TextView) convertView.findViewById(R.id.bo_location_tv);
            holder.readingCountView = (TextView) convertView.findViewById(R.id.bo_reading_count_tv);
            holder.commendCountView = (TextView) convertView.findViewById(R.id.bo_commend_count_tv);
            holder.publishDateView = (TextView) convertView.findViewById(R.id.bo_publish_date_tv);
            convertView.setTag(holder);
        } else {
            // Recycled rows are rebound in full below, including their listeners.
            holder = (BOCollectViewHolder) convertView.getTag();

        }

        final BOMyCollectInfo collect = collects.get(position);
        if (collect != null) {

            holder.titleView.setText(collect.title);
            // Pictures are never shown in this list, so the layout is hidden on every bind.
            holder.picLayout.setVisibility(View.GONE);
            holder.typeView.setText(collect.type.name);
            // Only the last location entry is shown; a list of two regions shows the second one's
            // name. With no entries the view is hidden, and the other branch makes it visible
            // again on a recycled row.
            if (ListUtils.isEmpty(collect.location)) {
                holder.locationView.setVisibility(View.GONE);
            } else {
                holder.locationView.setText(collect.location.get(collect.location.size() - 1).name);
                holder.locationView.setVisibility(View.VISIBLE);
            }
            // Missing like, read and time values each fall back to the text "0"; the read value is
            // inserted into the bo_read_count format.
            holder.commendCountView.setText(StringUtils.isEmpty(collect.like) ? "0" : collect.like);
            holder.readingCountView.setText(String.format(context.getString(R.string.bo_read_count), StringUtils.isEmpty(collect.read) ? "0" : collect.read));
            holder.publishDateView.setText(StringUtils.isEmpty(collect.time) ? "0" : collect.time);

            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Listeners are reattached on each bind so that they capture this row's
                    // collect rather than the entry the recycled view showed before.
                    BOSourceDetailActivity.start(context, collect.form_id, collect.form_collection, 1003);
                }
            });

            holder.dragLayout.setDragEnable(true);
            holder.dragLayout.setOpenListener(new OnDragViewOpenListener() {
                @Override
                public void onOpen(DragLayout dragLayout) {
                    // When a different row opens, the previously opened one is closed before this
                    // row becomes openedLayout; reopening the same row closes nothing.
                    if (dragLayout != openedLayout && openedLayout != null) {
                        openedLayout.close();
                    }
                    openedLayout = dragLayout;
                }
            });

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the outer layout of any row closes whichever row is open, not
                    // necessarily this one.
                    if (openedLayout != null) {
                        openedLayout.close();
                    }
                }
            });

            // The adapter, the entry and its position travel with the listener so that the confirm
            // step can call cancelCollect later.
            holder.deleteView.setOnClickListener(new DeleteClickListener(this,collect,position));

        }
        return convertView;
    }

    /**
     * Sends favoriteForm for the item. On a "true" reply it removes that item from the list and
     * refreshes the list; otherwise the list is left unchanged.
     */
    final void cancelCollect(final BOMyCollectInfo collect, final int position) {
        showProgress(context.getString(R.string.working));
        // Sends the entry's form_id and form_collection with the current user's id, so a logged-in
        // user is required. Both callbacks dismiss the progress dialog before doing anything else.
        InfoApi.favoriteForm(context, collect.form_id, collect.form_collection, MainApplication.getCurrentUser().userid, new ApiClient.Callback() {
            @Override
            public void onFail(String error) {
                hideProgress();
            }

            @Override
            public void onSuccess(String data) throws JSONException {
                hideProgress();
                if (!TextUtils.isEmpty(data) && data.equalsIgnoreCase("true")) {
                    Toast.makeText(context, context.getString(R.string.order_dialog_success), Toast.LENGTH_SHORT).show();
                    // List.remove(Object) finds the entry by equals, not by the position argument,
                    // so it still hits the right entry if rows shifted after the tap.
                    collects.remove(collect);
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(context, context.getString(R.string.order_dialog_failure), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    /**
     * Dismisses and unregisters the dialog, then drops the reference; when no dialog is held it
     * does nothing, so both callbacks can call it.
     */
    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog.unRegister();
            progressDialog = null;
        }
    }

    /**
     * Any dialog still held is torn down before a new one is created. The new dialog can be
     * cancelled with back but not by a touch outside it.
     */
    public void showProgress(String message) {
        if (progressDialog != null) {
            hideProgress();
        }
        progressDialog = CustomProgressDialog.createDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }
}
