/*
 * Shows a source's image-and-text description in a vertical RecyclerView. newInstance stores the
 * SourceImage list and the MetaSourceInfo head in the arguments bundle, and initEvents reads both
 * back and hands them to a RecyclerAdapter.
 */
package com.lantatia.emulian.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.MetaSourceInfo;
import com.lantatia.emulian.bean.SourceImage;
import com.lantatia.emulian.core.BaseFragment;
import com.lantatia.emulian.view.pulltorefresh.RecyclerAdapter;
import com.lantatia.emulian.view.pulltorefresh.SourceDetailRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 供应单详情
 */
public class SourceDetailFragment extends BaseFragment {

    //当做一个参数传递供应单页的图文描述
    public static final String EXTRA_IMAGE_LIST = "image_text_list_key";
    /**
     * Argument key for the MetaSourceInfo shown as the head of the list.
     */
    public static final String EXTRA_HEAD_INFO = "IMAGE_TEXT_HEAD";

    private SourceDetailRecyclerView detailRecyclerView;

    /**
     * The list must actually be an ArrayList, because it is cast before being stored; any other
     * List implementation throws ClassCastException here.
     */
    public static SourceDetailFragment newInstance(List<SourceImage> list, MetaSourceInfo head) {
        SourceDetailFragment detailFragment = new SourceDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(EXTRA_IMAGE_LIST, (ArrayList<? extends Parcelable>) list);
        bundle.putParcelable(EXTRA_HEAD_INFO,head);
        detailFragment.setArguments(bundle);
        return detailFragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler_detail, container, false);
    }

    @Override
    protected void initView(View view) {
        detailRecyclerView = (SourceDetailRecyclerView) view.findViewById(R.id.refresh_view);
        //设置固定大小
        detailRecyclerView.setHasFixedSize(true);
        //设置布局管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activityContext);
        // Items are laid out top to bottom in list order.
        linearLayoutManager.setReverseLayout(false);
        detailRecyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    protected void initEvents() {
        // These are the arguments written by newInstance; a fragment created some other way has no
        // arguments, and getArguments() returns null.
        ArrayList<SourceImage> images = getArguments().getParcelableArrayList(EXTRA_IMAGE_LIST);
        MetaSourceInfo head = getArguments().getParcelable(EXTRA_HEAD_INFO);
        // The adapter receives the head info together with the image list.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerAdapter(activityContext, images,head);
        detailRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();//刷新数据
    }

    @Override
    protected void loadData() {

    }
}
