/*
 * Shows a flat list of merchant-type entries inside one ListView and forwards the entry the
 * adapter reports as selected to an optional OnSelectListener. Each setData call refills the
 * view's own list and attaches a new SelectableListAdapter built on it.
 */
package com.lantatia.emulian.view.bo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.lantatia.emulian.R;
import com.lantatia.emulian.adapter.SelectableListAdapter;
import com.lantatia.emulian.bean.BOMerchantTypeInfo;

import java.util.ArrayList;
import java.util.List;

public class BOSingleListView extends LinearLayout{
    private List<BOMerchantTypeInfo> mData;
    private OnSelectListener onSelectListener;
    private ListView listView;
    private Context mContext;

    public BOSingleListView(Context context) {
        this(context, null);
    }

    public BOSingleListView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BOSingleListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init uses the context parameter, so it does not depend on mContext, which is set
        // afterwards and only used later by setData.
        init(context);
        mContext = context;
    }

    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.layout_bo_single_list_view, this);

        listView = (ListView)findViewById(R.id.bo_single_list_view);
    }

    /**
     * @param data           数据
     */
    public void setData(List<BOMerchantTypeInfo> data, boolean isFilter){
        // The backing list is created on first use and refilled on each call; data must be
        // non-null, or addAll throws.
        if(mData == null){
            mData = new ArrayList<>();
        }
        mData.clear();
        mData.addAll(data);

        // A fresh adapter is built on every call, and isFilter is passed straight to it.
        SelectableListAdapter<BOMerchantTypeInfo> adapter = new SelectableListAdapter<>(mContext, mData, isFilter);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        adapter.notifyDataSetChanged();
        adapter.setOnItemSelectedListener(new SelectableListAdapter.OnItemSelectedListener<BOMerchantTypeInfo>() {
            @Override
            public void onSelected(BOMerchantTypeInfo item) {
                // The listener is read when a selection happens, so it can be set after setData;
                // selections made while it is null are dropped.
                if (onSelectListener != null) {
                    onSelectListener.onSelected(item);
                }
            }
        });
    }

    public interface OnSelectListener{
        void onSelected(BOMerchantTypeInfo select);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }
}
