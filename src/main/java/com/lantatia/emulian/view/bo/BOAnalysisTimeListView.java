/*
 * A compound view that inflates a layout holding a ListView of time options and fills it through a
 * BOAnalysisTimeAdapter. setData copies the given list into its own field list and builds a fresh
 * adapter each time. Taps reported by the adapter go to whatever OnSelectListener is set when the
 * tap happens, so the listener may be set before or after setData.
 */
package com.lantatia.emulian.view.bo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.lantatia.emulian.R;
import com.lantatia.emulian.adapter.BOAnalysisTimeAdapter;
import com.lantatia.emulian.bean.BOAnalysisTimeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 分析页面选择时间的列表view
 */

public class BOAnalysisTimeListView extends LinearLayout {
    private ListView listView;
    private List<BOAnalysisTimeInfo> mData;
    private OnSelectListener onSelectListener;
    private Context mContext;

    public BOAnalysisTimeListView(Context context) {
        this(context, null);
    }

    public BOAnalysisTimeListView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BOAnalysisTimeListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

        // mContext is assigned after init, which is safe here because init only uses its own
        // parameter.
        mContext = context;
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_bo_analysis_time_list_view, this);

        listView = (ListView) findViewById(R.id.bo_analysis_time_list_view);
    }

    public void setData(List<BOAnalysisTimeInfo> data) {
        if (mData == null) {
            mData = new ArrayList<>();
        }
        // Clearing and refilling one list copies the caller's references, so later changes to the
        // caller's list do not reach the adapter; a null argument makes addAll throw.
        mData.clear();
        mData.addAll(data);

        // A new adapter is created on every call, so each call rebuilds the list view's contents
        // from scratch.
        BOAnalysisTimeAdapter adapter = new BOAnalysisTimeAdapter(mContext, mData);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        adapter.notifyDataSetChanged();
        adapter.setOnTimeSelectedListener(new BOAnalysisTimeAdapter.OnTimeSelectedListener() {
            @Override
            public void onSelected(BOAnalysisTimeInfo item) {
                // The field is read at tap time, so a listener set after setData still receives
                // selections.
                if (null != onSelectListener) {
                    onSelectListener.onSelected(item);
                }
            }
        });
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    public interface OnSelectListener {
        void onSelected(BOAnalysisTimeInfo item);
    }
}
