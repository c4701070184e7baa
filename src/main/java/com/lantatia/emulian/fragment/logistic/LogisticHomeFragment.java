/*
 * Shows logistic query results in a list, with a loading view that either hides or shows a no-data
 * state. newInstance puts an int type into the argument bundle. initViews finds the list and
 * loading views in the inflated layout. initData then creates the adapter, attaches it to the list
 * and sets an item click listener that holds this fragment. showData uses both adapter and
 * loadingView, so it must run only after initViews and initData.
 */
package com.lantatia.emulian.fragment.logistic;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.adapter.LogisticQueryAdapter;
import com.lantatia.emulian.bean.logistic.LogisticQueryInfo;
import com.lantatia.emulian.core.BaseFragment;
import com.lantatia.emulian.view.LoadingView;

import java.util.List;

public class LogisticHomeFragment extends BaseFragment {
    private static final String PARAMS_TYPE = "params_type";
    private LoadingView loadingView;
    private ListView listView;
    LogisticQueryAdapter adapter;

    /**
     * Fragment arguments are restored when the system recreates the fragment, so the type survives
     * where a constructor argument would not.
     */
    public static LogisticHomeFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(PARAMS_TYPE, type);
        LogisticHomeFragment fragment = new LogisticHomeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_logistic_home, container, false);
    }

    @Override
    protected void initViews(View view) {
        listView = (ListView) view.findViewById(R.id.list_view);
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
    }

    @Override
    protected void initEvents() {

    }

    /**
     * The adapter gets the list even when it is null or empty. An empty list switches the loading
     * view to its no-data state, while a list of three results hides it.
     */
    public void showData(List<LogisticQueryInfo> data) {
        adapter.setData(data);
        if (data == null || data.isEmpty()) {
            loadingView.noData();
        } else {
            loadingView.hide();
        }
    }

    @Override
    protected void initData() {
        adapter = new LogisticQueryAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new LogisticItemClickListener(this));
    }
}
