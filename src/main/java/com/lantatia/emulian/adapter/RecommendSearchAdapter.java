/*
 * Feeds recommended search keywords to an AdapterView, one text row per entry. getCount guards
 * against an empty list, and getView either inflates a row or reuses one, then shows the entry's
 * keywords string.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.BORecommendSearchInfo;
import com.lantatia.emulian.utils.ListUtils;

import java.util.List;

public class RecommendSearchAdapter extends BaseAdapter {
    private List<BORecommendSearchInfo> recommendList;
    private LayoutInflater inflater;

    public RecommendSearchAdapter(Context context, List<BORecommendSearchInfo> recommendList) {
        this.recommendList = recommendList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Reports zero rows whenever ListUtils.isEmpty judges the list empty, so the view never
        // asks getItem or getView for a row from it.
        return ListUtils.isEmpty(recommendList) ? 0 : recommendList.size();
    }

    @Override
    public Object getItem(int position) {
        return recommendList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final BORecommendSearchInfo info = recommendList.get(position);
        RecommendViewHolder viewHolder = null;
        // A null convertView means there is no row to recycle, so one is inflated and its TextView
        // is cached in a holder stored as the tag. Otherwise the holder is read back from the tag,
        // which skips findViewById on every scroll.
        if (convertView == null) {
            viewHolder = new RecommendViewHolder();
            convertView = inflater.inflate(R.layout.item_bo_search_recommend, parent, false);
            viewHolder.keywordTv = (TextView) convertView.findViewById(R.id.bo_search_recommend_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RecommendViewHolder) convertView.getTag();
        }

        viewHolder.keywordTv.setText(info.keywords);
        return convertView;
    }

    class RecommendViewHolder {
        public TextView keywordTv;
    }
}
