/*
 * Shows hot search keywords as a list of text labels; tapping any label runs SearchActivity.search
 * with that label's text. getView binds each SearchKey's keyword and attaches the one shared click
 * listener, so the search term comes from what is displayed rather than from a position.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.SearchActivity;
import com.lantatia.emulian.bean.SearchKey;

import java.util.List;

public class HotSearchAdapter extends BaseAdapter {
    private SearchActivity activity;
    private List<SearchKey> keywords;
    private LayoutInflater inflater;

    public HotSearchAdapter(SearchActivity activity, List<SearchKey> keywords) {
        this.activity = activity;
        this.keywords = keywords;
        // The inflater comes from the same activity that later receives the search calls.
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * One listener instance serves every row, because it reads the tapped TextView's own text
     * instead of a captured position.
     */
    private View.OnClickListener keywordClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView keywordText = (TextView) v;
            activity.search(keywordText.getText().toString());
        }
    };

    @Override
    public int getCount() {
        return keywords == null ? 0 : keywords.size();
    }

    @Override
    public Object getItem(int i) {
        return keywords.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        HotSearchHolder holder;

        // Only a missing view is inflated; recycled rows get their holder back from the tag.
        if (view == null) {
            holder = new HotSearchHolder();
            view = inflater.inflate(R.layout.item_hot_search, viewGroup, false);
            holder.keywordText = (TextView) view.findViewById(R.id.text_left);
            view.setTag(holder);
        } else {
            holder = (HotSearchHolder) view.getTag();
        }
        holder.keywordText.setText(keywords.get(i).keyword);
        holder.keywordText.setOnClickListener(keywordClickListener);
        return view;
    }

    class HotSearchHolder {
        private TextView keywordText;
    }
}
