/*
 * Lists news comments in a ListView. Each row shows the comment text, the commenter's name and the
 * add date string exactly as NewsComment returns them, with the holder kept in the view's tag for
 * reuse.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.NewsComment;

import java.util.List;

/**
 * 市场新闻评论列表adapter
 */
public class NewsCommentAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<NewsComment> comments;

    public NewsCommentAdapter(Context context, List<NewsComment> comments) {
        this.context = context;
        this.comments = comments;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return comments != null ? comments.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns Object, so callers must cast to NewsComment; getView reads the list directly
        // instead.
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_news_comment, parent, false);
            //初始化视图
            holder = new CommentViewHolder();

            holder.nameView = (TextView) convertView.findViewById(R.id.name_tv);

            holder.contentView = (TextView) convertView.findViewById(R.id.content_tv);

            holder.timeView = (TextView) convertView.findViewById(R.id.time_tv);

            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        // Every field is set on each bind, so a recycled row shows none of its previous comment.
        final NewsComment comment = comments.get(position);

        holder.contentView.setText(comment.getComment());

        holder.nameView.setText(comment.getName());

        holder.timeView.setText(comment.getAdd_date());

        return convertView;
    }

    /**
     * 评论条目ViewHolder
     */
    class CommentViewHolder {
        TextView contentView;

        TextView nameView;

        TextView timeView;
    }
}
