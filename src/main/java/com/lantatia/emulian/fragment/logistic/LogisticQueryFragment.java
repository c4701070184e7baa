/*
 * Shows a list of logistic query entries that another component hands in through showData, and
 * opens the pay screen for a tapped entry if that entry is enabled. onCreateView inflates the
 * layout and initView looks up the list and loading views. loadData then creates the adapter and
 * the click handling. showData fills the adapter and switches the loading view to hidden or to its
 * no-data state.
 */
package com.lantatia.emulian.fragment.logistic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.logistic.LogisticPayActivity;
import com.lantatia.emulian.adapter.LogisticQueryAdapter;
import com.lantatia.emulian.bean.logistic.LogisticQueryInfo;
import com.lantatia.emulian.core.BaseFragment;
import com.lantatia.emulian.view.LoadingView;

import java.util.List;

/**
 * <p>Title: LogisticQueryFragment</p>
 * <p/>
 * <p>Description: 物流查询界面的Fragment</p>
 */
public class LogisticQueryFragment extends BaseFragment {
    private static final String KEY_PARAMS_TYPE = "params_type";
    private ListView listView;
    private LoadingView loadingView; //加载界面
    private LogisticQueryAdapter adapter;

    public static LogisticQueryFragment newInstance(int queryType) {
        LogisticQueryFragment fragment = new LogisticQueryFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_PARAMS_TYPE, queryType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        listView = (ListView) view.findViewById(R.id.list_view);
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void loadData() {
        // The adapter is created only here, so showData depends on loadData having run first.
        adapter = new LogisticQueryAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogisticQueryInfo item = adapter.getItem(position);
                // Tapping a disabled entry does nothing.
                if (item.isEnable()) {
                    LogisticPayActivity.start(getActivity(), adapter.getItem(position));
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_logistic_home, container, false);
    }

    public void showData(List<LogisticQueryInfo> list) {
        adapter.setData(list);
        // A null or empty list shows the no-data state, and any non-empty list hides the loading
        // view.
        if (list != null && !list.isEmpty()) {
            loadingView.hide();
        } else {
            loadingView.noData();
        }
    }
}
