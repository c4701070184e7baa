/*
 * Shows a list of image-and-text items in a non-scrolling list view. newInstance stores the list
 * in the fragment arguments as a Serializable, loadData reads it back and binds it to a
 * BODetailImageAdapter, and updateImages later swaps the contents of that same list and notifies
 * the adapter.
 */
package com.lantatia.emulian.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.lantatia.emulian.R;
import com.lantatia.emulian.adapter.BODetailImageAdapter;
import com.lantatia.emulian.bean.BODetailInfo;
import com.lantatia.emulian.core.BaseFragment;
import com.lantatia.emulian.utils.ListUtils;
import com.lantatia.emulian.view.NoScrollListView;

import java.io.Serializable;
import java.util.List;

/**
 * 图文信息
 */
public class ImageTextFragment extends BaseFragment {
    /**
     * Argument key under which newInstance stores the item list and loadData reads it back.
     */
    public static final String IMAGE_LIST_KEY = "image_text_list_key";

    private NoScrollListView listView;
    private List<BODetailInfo.ImgBean> imageList;
    private BODetailImageAdapter adapter;

    public static ImageTextFragment newInstance(List<BODetailInfo.ImgBean> imageTexts) {
        ImageTextFragment f = new ImageTextFragment();

        Bundle args = new Bundle();
        // The cast only succeeds for List implementations that are Serializable, such as
        // ArrayList.
        args.putSerializable(IMAGE_LIST_KEY, (Serializable) imageTexts);
        f.setArguments(args);

        return f;
    }

    @Override
    protected void initView(View view) {
        listView = (NoScrollListView) view.findViewById(R.id.list_view);
    }

    @Override
    protected void loadData() {
        // imageList and adapter are first assigned here, so updateImages depends on loadData
        // having run before it.
        imageList = (List<BODetailInfo.ImgBean>) getArguments().getSerializable(IMAGE_LIST_KEY);
        adapter = new BODetailImageAdapter(activityContext, imageList);
        listView.setDividerHeight(0);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initEvents() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bo_image, container, false);
    }

    /**
     * 更新图文信息
     *
     * @param newObjs
     */
    public void updateImages(List<BODetailInfo.ImgBean> newObjs) {
        // Contents are replaced in place so imageList stays the same list object handed to the
        // adapter in loadData; a null or empty newObjs leaves the list empty.
        imageList.clear();
        if (ListUtils.isNotEmpty(newObjs)) {
            imageList.addAll(newObjs);
        }

        adapter.notifyDataSetChanged();
    }
}
