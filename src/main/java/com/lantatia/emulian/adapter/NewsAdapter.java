/*
 * Fills a ListView of news rows, each with a thumbnail, title, date and introduction taken from a
 * News item. The holder made when a row is first inflated is stored as the view's tag and read
 * back when the row is recycled.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.News;
import com.lantatia.emulian.utils.DateUtils;
import com.lantatia.emulian.utils.FrescoUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 市场新闻列表adapter
 */
public class NewsAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<News> newsList;

    public NewsAdapter(Context context, List<News> newsList) {
        this.context = context;
        this.newsList = newsList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return newsList != null ? newsList.size() : 0;
    }

    @Override
    public News getItem(int position) {
        return newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsAdapter.NewsViewHolder holder;

        // Views are looked up only once per inflated row; recycled rows reuse the holder stored in
        // the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_news, parent, false);
            holder = new NewsAdapter.NewsViewHolder();
            holder.iconView = (SimpleDraweeView) convertView.findViewById(R.id.item_news_icon);
            holder.titleView = (TextView) convertView.findViewById(R.id.item_news_title);
            holder.dateView = (TextView) convertView.findViewById(R.id.item_news_date);
            holder.introView = (TextView) convertView.findViewById(R.id.item_news_content);
            convertView.setTag(holder);
        } else {
            holder = (NewsAdapter.NewsViewHolder) convertView.getTag();
        }

        News news = getItem(position);
        holder.titleView.setText(news.title);
        // addtime is multiplied by 1000 to give milliseconds. The L suffix makes the product a
        // long, so a value such as 1,600,000,000 does not wrap around as an int product would.
        String sendtime = DateUtils.formatDate(news.addtime * 1000L, "yyyy-MM-dd");
        holder.dateView.setText(sendtime);
        holder.introView.setText(news.introduce);
        //设置图片
        FrescoUtil.setImageUrl(holder.iconView, news.thumb);
        return convertView;
    }

    /**
     * 新闻条目ViewHolder
     */
    class NewsViewHolder {
        SimpleDraweeView iconView;
        TextView titleView;
        TextView dateView;
        TextView introView;

    }
}
