/*
 * Builds one tag view per keyword for a supply or purchase row's FlowLayout.
 */
package com.lantatia.emulian.adapter;

import android.view.View;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.view.flowlayout.FlowLayout;
import com.lantatia.emulian.view.flowlayout.TagAdapter;

import java.util.List;

/**
 * SPRecyclerAdapter 每一行的关键词标签：每个关键词一个 item_keyword 标签。
 */
public class KeywordAdapter extends TagAdapter<String> {
    private final SPRecyclerAdapter adapter;

    public KeywordAdapter(SPRecyclerAdapter adapter, List<String> keywords) {
        super(keywords);
        this.adapter = adapter;
    }

    @Override
    public View getView(FlowLayout parent, int position, String keyword) {
        // Uses the row adapter's inflater, so no context is kept here; attachToRoot is false
        // because the FlowLayout adds the returned view itself.
        View view = adapter.inflater.inflate(R.layout.item_keyword, parent, false);
        TextView nameView = view.findViewById(R.id.name_tv);
        nameView.setText(keyword);
        return view;
    }
}
