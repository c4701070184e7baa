/*
 * Shows a list of SourceImage items, passed in through the fragment arguments, as a single-column
 * vertical list inside a pull-to-refresh container whose pull gestures are switched off.
 * newInstance packs the list into a Bundle. initView finds the container, and initWidget takes its
 * inner RecyclerView. initData then reads the list back and attaches the adapter, so it relies on
 * initView having set recyclerView first.
 */
package com.lantatia.emulian.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.lantatia.emulian.R;
import com.lantatia.emulian.adapter.SourceImageAdapter;
import com.lantatia.emulian.bean.SourceImage;
import com.lantatia.emulian.core.BaseFragment;
import com.lantatia.emulian.view.pulltorefresh.PullToRefreshBase;
import com.lantatia.emulian.view.pulltorefresh.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ImageTextListFragment extends BaseFragment {

    public static final String ARG_IMAGE_LIST = "image_text_list_key";

    private PullToRefreshRecyclerView refreshView;
    private RecyclerView recyclerView;

    public static ImageTextListFragment newInstance(List<SourceImage> data){
        ImageTextListFragment fragment = new ImageTextListFragment();
        Bundle bundle = new Bundle();
        // The cast only succeeds for an ArrayList; passing any other List implementation throws
        // ClassCastException here, before the fragment is created.
        bundle.putParcelableArrayList(ARG_IMAGE_LIST, (ArrayList<? extends Parcelable>) data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler, container, false);
    }

    @Override
    protected void initView(View view) {
        refreshView = (PullToRefreshRecyclerView) view.findViewById(R.id.refresh_view);
        initWidget();
    }

    protected void initWidget() {
        // DISABLED turns off the pull gestures, so the wrapper only hosts the list and never
        // starts a refresh.
        refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        recyclerView = refreshView.getRefreshableView();
    }

    @Override
    protected void initData() {
        // The list comes from newInstance; a fragment built any other way has no arguments,
        // getArguments() returns null and this line throws.
        ArrayList<SourceImage> sourceImages = getArguments().getParcelableArrayList(ARG_IMAGE_LIST);
        RecyclerView.Adapter<SourceImageAdapter.SourceImageHolder> adapter = new SourceImageAdapter(activityContext, sourceImages);
        // A staggered grid with a single span lays items out one per row, like a plain vertical
        // list.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
