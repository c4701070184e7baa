/*
 * Shows a list of image-and-text entries in a non-scrolling list view. newInstance stores the list
 * in the fragment arguments, initEvents reads it back and binds it to a BOImageAdapter, and
 * replaceImages later swaps the contents in place; replaceImages needs initEvents to have set
 * imageList and adapter first.
 */
package com.lantatia.emulian.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantatia.emulian.R;
import com.lantatia.emulian.adapter.BOImageAdapter;
import com.lantatia.emulian.bean.BODetailInfo;
import com.lantatia.emulian.core.BaseFragment;
import com.lantatia.emulian.utils.ListUtils;
import com.lantatia.emulian.view.NoScrollListView;

import java.io.Serializable;
import java.util.List;

/**
 * @description 图文信息列表
 */
public class BOImageFragment extends BaseFragment {

    public static final String IMAGE_TEXT_LIST_KEY = "image_text_list_key";

    private NoScrollListView listView;
    private List<BODetailInfo.ImgBean> imageList;
    private BOImageAdapter adapter;

    public static BOImageFragment newInstance(List<BODetailInfo.ImgBean> list) {
        BOImageFragment fragment = new BOImageFragment();
        Bundle bundle = new Bundle();
        // The cast needs a Serializable list implementation such as ArrayList; any other List type
        // fails here with a ClassCastException.
        bundle.putSerializable(IMAGE_TEXT_LIST_KEY, (Serializable) list);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bo_image, container, false);
    }

    @Override
    protected void initViews(View rootView) {
        listView = (NoScrollListView) rootView.findViewById(R.id.list_view);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvents() {
        // Reads the list back from the arguments; this step uses listView, so initViews must
        // already have found it.
        imageList = (List<BODetailInfo.ImgBean>) getArguments().getSerializable(IMAGE_TEXT_LIST_KEY);
        adapter = new BOImageAdapter(context, imageList);
        listView.setDividerHeight(0);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Empties the held list and copies the new entries into it instead of replacing the reference,
     * so the list object handed to the adapter stays the same. Null or empty input leaves the list
     * empty.
     */
    public void replaceImages(List<BODetailInfo.ImgBean> imageList) {
        this.imageList.clear();
        if (ListUtils.isNotEmpty(imageList)) {
            this.imageList.addAll(imageList);
        }
        adapter.notifyDataSetChanged();
    }
}
