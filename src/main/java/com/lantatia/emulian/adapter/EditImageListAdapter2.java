/*
 * Backs a grid of image thumbnails that works in two modes. The editable constructor takes a
 * maxImages cap and a picture mode, and the grid appends a trailing add slot until the cap is
 * reached. EditImageView actions are routed here: add opens the multi-select photo picker, delete
 * removes the path from images and from the parallel originalImages list, and a tap opens the
 * full-screen viewer. The read-only constructor sets the cap to the starting list size and shows
 * images only. The images list is the caller's own and is changed in place on delete.
 */
package com.lantatia.emulian.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.PhotoPickerActivity;
import com.lantatia.emulian.activity.PictureViewActivity;
import com.lantatia.emulian.view.EditImageView;

import java.util.ArrayList;
import java.util.List;

public class EditImageListAdapter2 extends BaseAdapter {

    private List<String> images;//显示图片
    private List<String> originalImages;//原图片地址
    private LayoutInflater inflater;
    private Context context;
    private int pictureMode = 0;
    private int maxImages = 0;
    private boolean editable = true;

    private EditImageView.OnActionListener actionListener = new EditImageView.OnActionListener() {
        @Override
        public void onAddClick(View view) {
            // Asks the picker only for the remaining room; with maxImages 9 and 3 images, it
            // requests 6.
            PhotoPickerActivity.startMultiSelect((Activity) context, maxImages - images.size(), pictureMode);
        }

        @Override
        public void onDeleteClick(View view) {
            // The position that getView stored on the view picks the entry; originalImages must
            // keep the same order for the paired removal to hit the same item.
            images.remove(((EditImageView) view).getPosition());
            if(originalImages!=null)
                originalImages.remove(((EditImageView) view).getPosition());
            notifyDataSetChanged();
        }

        @Override
        public void onShowImg(View view, String path) {
            // The viewer gets the whole list and starts at the tapped index; the list must be an
            // ArrayList for this cast.
            PictureViewActivity.start(context, ((EditImageView) view).getPosition(), (ArrayList<String>) images);
        }
    };

    public EditImageListAdapter2(Context context, List<String> images, int maxImages, int pictureMode) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.images = images;
        this.maxImages = maxImages;
        this.pictureMode = pictureMode;
    }

    public EditImageListAdapter2(Context context, List<String> images) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.images = images;
        this.maxImages = images == null ? 0 : images.size();
        editable = false;
    }


    @Override
    public int getCount() {
        // Editable example: a cap of 9 with 4 images gives 5 rows, the fifth being the add slot; 9
        // images give 9 rows and no add slot; a null list gives just the add slot.
        if (editable)
            return images == null ? 1 : images.size() == maxImages ? maxImages : images.size() + 1;
        else
            return images == null ? 0 : images.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EditImageHolder holder;
        if (convertView == null) {
            holder = new EditImageHolder();
            convertView = inflater.inflate(R.layout.item_edit_iv_list, parent, false);
            holder.imageView = (EditImageView) convertView.findViewById(R.id.image_view);
            convertView.setTag(holder);
        } else {
            holder = (EditImageHolder) convertView.getTag();
        }
        if (!editable) {
            holder.imageView.setEditable(false);
        }
        // A row shows an image when it is not the last row, or when the list is at the cap so the
        // last row is a real image rather than the add slot.
        if (position < getCount() - 1 || (images != null && images.size() == maxImages)) {
            holder.imageView.setImage(images.get(position));
            holder.imageView.setPosition(position);
            holder.imageView.setEditable(editable);
        } else {
            // A null image makes the view render as the add slot.
            holder.imageView.setImage(null);
        }
        holder.imageView.setOnActionListener(actionListener);
        return convertView;
    }

    public void setOriginalImages(List<String> originalImages){
        this.originalImages=originalImages;
    }
    static class EditImageHolder {
        EditImageView imageView;
    }
}
