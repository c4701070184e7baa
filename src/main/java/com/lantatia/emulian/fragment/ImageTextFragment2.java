/*
 * Shows a detail list built from a list of SourceImage items plus one MetaSourceInfo header, both
 * handed over as Parcelables in the fragment arguments. newInstance packs them into the bundle,
 * and initEvents unpacks them into a RecyclerAdapter. The adapter is attached to the recycler view
 * that initViews found and configured, so initViews must run first.
 */
package com.lantatia.emulian.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.MetaSourceInfo;
import com.lantatia.emulian.bean.SourceImage;
import com.lantatia.emulian.core.BaseFragment;
import com.lantatia.emulian.view.pulltorefresh.RecyclerAdapter;
import com.lantatia.emulian.view.pulltorefresh.SourceDetailRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ImageTextFragment2 extends BaseFragment {
    private SourceDetailRecyclerView recyclerView;

    /**
     * These bundle keys are shared by newInstance and initEvents.
     */
    public static final String IMAGE_TEXT_LIST_KEY = "image_text_list_key";
    public static final String IMAGE_TEXT_HEAD_KEY = "IMAGE_TEXT_HEAD";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler_detail, container, false);
    }

    @Override
    protected void initEvents() {
        List<SourceImage> sourceImageList = getArguments().getParcelableArrayList(IMAGE_TEXT_LIST_KEY);
        MetaSourceInfo infoHead = getArguments().getParcelable(IMAGE_TEXT_HEAD_KEY);

        RecyclerView.Adapter adapter = new RecyclerAdapter(context, sourceImageList, infoHead);
        recyclerView.setAdapter(adapter);
        // The adapter is built only once, here, from the arguments, so the list never changes
        // afterwards.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews(View rootView) {
        recyclerView = (SourceDetailRecyclerView)rootView.findViewById(R.id.refresh_view);
        // Fixed size lets RecyclerView skip re-measuring itself when adapter content changes.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // With smooth scrollbar off, the scrollbar thumb is computed from item positions and
        // counts rather than pixel offsets.
        layoutManager.setSmoothScrollbarEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * 实例化Fragment
     */
    public static ImageTextFragment2 newInstance(List<SourceImage> sourceImages, MetaSourceInfo infoHead) {
        ImageTextFragment2 fragment = new ImageTextFragment2();
        Bundle bundle = new Bundle();
        // The cast requires the caller to pass an ArrayList. Any other List implementation throws
        // ClassCastException here.
        bundle.putParcelableArrayList(IMAGE_TEXT_LIST_KEY, (ArrayList<SourceImage>) sourceImages);
        bundle.putParcelable(IMAGE_TEXT_HEAD_KEY, infoHead);
        fragment.setArguments(bundle);
        return fragment;
    }
}
