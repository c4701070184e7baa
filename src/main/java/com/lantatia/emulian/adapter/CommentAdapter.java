/*
 * Shows each comment as a row with author, text, date and a five-slot star rating built from the
 * comment's grade. getView reuses the holder cached in the row tag, fills the text fields, then
 * rebuilds the stars inside scoreLayout on every bind.
 */
package com.lantatia.emulian.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.Comment;
import com.lantatia.emulian.utils.ScreenMetrics;
import com.lantatia.emulian.utils.ScrollUtils;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

    private Context context;
    private List<Comment> comments;
    private LayoutInflater inflater;

    public CommentAdapter(Context ctx, List<Comment> comments) {
        this.context = ctx;
        this.comments = comments;

        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(int position) {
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
            convertView = inflater.inflate(R.layout.item_comment, parent, false);

            holder = new CommentViewHolder();
            holder.scoreLayout = convertView.findViewById(R.id.score_layout);
            holder.nameText = convertView.findViewById(R.id.name_tv);
            holder.contentText = convertView.findViewById(R.id.content_tv);
            holder.timeText = convertView.findViewById(R.id.time_tv);

            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        Comment comment = comments.get(position);
        holder.contentText.setText(comment.getContent());
        holder.nameText.setText(comment.getCustomer_name());
        holder.timeText.setText(comment.getDate_add());
        // Recycled rows still hold the previous comment's stars, so without clearing first they
        // would pile up on each bind.
        holder.scoreLayout.removeAllViews();

        // The context is cast to Activity to read screen density, so the adapter must be built
        // with an Activity context.
        float density = ScreenMetrics.getMetrics((Activity) context).density;

        // Filled stars are added up to the grade and empty ones fill the rest up to five; a grade
        // of 3 gives three filled then two empty, each 16 dp square converted with the density.
        for (int index = 0; index < comment.getGrade(); index++) {
            ImageView image = new ImageView(context);
            image.setLayoutParams(new LinearLayout.LayoutParams(ScrollUtils.dipToPx(16f, density), ScrollUtils.dipToPx(16f, density)));
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setImageResource(R.drawable.icon_star_true);
            holder.scoreLayout.addView(image);
        }
        for (int index = comment.getGrade(); index < 5; index++) {
            ImageView image = new ImageView(context);
            image.setLayoutParams(new LinearLayout.LayoutParams(ScrollUtils.dipToPx(16f, density), ScrollUtils.dipToPx(16f, density)));
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setImageResource(R.drawable.icon_star_false);
            holder.scoreLayout.addView(image);
        }
        return convertView;
    }

    class CommentViewHolder {
        LinearLayout scoreLayout;
        TextView nameText;
        TextView contentText;
        TextView timeText;
    }
}
