/*
 * Backs a grid of images that can be added, removed and opened full screen; items are either URL
 * strings or PicInfo objects. In edit mode getCount adds one trailing cell for adding pictures
 * until maxImages is reached. Every cell's actions go through the shared actionListener, which
 * starts the photo picker for the remaining slots, removes the tapped item, or opens the picture
 * viewer on the full URL list. The constructor without a max builds a read-only adapter sized to
 * the list it receives.
 */
package com.lantatia.emulian.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.PhotoPickerActivity;
import com.lantatia.emulian.activity.PictureViewActivity;
import com.lantatia.emulian.bean.PicInfo;
import com.lantatia.emulian.view.EditImageView;
import com.lantatia.emulian.view.EditImageViewForHomePage;

import java.util.ArrayList;
import java.util.List;

/**
 * 可编辑图片列表的适配器
 */

public class EditImageAdapter<T> extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<T> items;
    private int maxImages = 0;
    private boolean editable = true;    // 默认可编辑，false表示只需要显示图片，此时图片数量就是集合大小
    private boolean photoPickerMode = true; // true: PhotoPickerActivity.startMultiSelect； false: PhotoPickerActivity.startMultiSelectNoCamera
    private int requestCode;    // 选取返回时的requestCode
    private Fragment fragment;

    /**
     * One listener instance serves every cell. It finds the tapped item through the position
     * stored on the EditImageView during getView.
     */
    private EditImageView.OnActionListener actionListener = new EditImageView.OnActionListener() {
        @Override
        public void onAddClick(View view) {
            if (photoPickerMode) {
                if (fragment != null) {
                    // Asks the picker only for the remaining slots; for example, maxImages 9 with
                    // 4 items requests 5. Results return with requestCode to the fragment when one
                    // was given, and otherwise to the context, which must be an Activity.
                    PhotoPickerActivity.startMultiSelect(fragment, maxImages - items.size(), requestCode);
                } else {
                    PhotoPickerActivity.startMultiSelect((Activity) context, maxImages - items.size(), requestCode);
                }
            } else {
                // The no-camera picker always launches from the context, even when a fragment was
                // supplied.
                PhotoPickerActivity.startMultiSelectNoCamera((Activity) context, maxImages - items.size(), requestCode);
            }
        }

        @Override
        public void onDeleteClick(View view) {
            EditImageView imageView = (EditImageView)view;
            // Removes the item at the cell's stored position, then refreshes so later positions
            // shift down and the add cell can reappear.
            items.remove(imageView.getPosition());
            notifyDataSetChanged();
        }

        @Override
        public void onShowImg(View view, String imgUrl) {
            ArrayList<String> imgUrls = new ArrayList<>();

            // The type of the tapped item decides how the URL list is built, so the list is taken
            // to hold a single element type. The viewer then opens at the tapped position within
            // that list.
            T obj = items.get(((EditImageView)view).getPosition());
            if (obj instanceof PicInfo) {
                for (int i = 0; i < items.size(); i++) {
                    imgUrls.add(((PicInfo)items.get(i)).url);
                }
            } else if (obj instanceof String) {
                imgUrls.addAll((List<String>)items);
            }

            PictureViewActivity.start(context, ((EditImageView)view).getPosition(), imgUrls);
        }
    };

    public EditImageAdapter(Context context, @NonNull List<T> items, int max) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.maxImages = max;
    }

    public EditImageAdapter(Fragment fragment, Context context, @NonNull List<T> items, int max) {
        this.fragment = fragment;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.maxImages = max;
    }

    public EditImageAdapter(Context context, @NonNull List<T> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.maxImages = items.size();
        this.editable = false;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setPhotoPickerMode(boolean photoPickerMode) {
        this.photoPickerMode = photoPickerMode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    @Override
    public int getCount() {
        // Example in edit mode with maxImages 9: 3 items give 4 cells (3 images plus the add
        // cell), and 9 items give 9 cells with no add cell. Read-only mode shows exactly the
        // items.
        return editable ? Math.min(maxImages, items.size() + 1) : items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        EditImageViewHolder holder = null;
        if (convertView == null) {
            holder = new EditImageViewHolder();
            convertView = inflater.inflate(R.layout.item_edit_iv_list_homepage, parent, false);
            holder.imageView = (EditImageViewForHomePage) convertView.findViewById(R.id.image_view);
            convertView.setTag(holder);
        } else {
            holder = (EditImageViewHolder)convertView.getTag();
        }

        // Visibility is reset first because a recycled cell may have been hidden earlier by an
        // empty string.
        holder.imageView.setVisibility(View.VISIBLE);
        if (i < items.size()) {
            T obj = items.get(i);
            holder.imageView.setPosition(i);
            holder.imageView.setEditable(editable);
            if (obj instanceof String) {
                holder.imageView.setImage((String) obj);
                // An empty URL string hides its cell, although the cell still occupies a position
                // in the grid.
                holder.imageView.setVisibility(((String) obj).isEmpty() ? View.GONE : View.VISIBLE);
            } else if (obj instanceof PicInfo) {
                holder.imageView.setImage(((PicInfo)obj).url);
            }
        } else {
            // Positions past the items belong to the add cell, which is bound with a null image
            // and receives the same action listener.
            holder.imageView.setImage(null);
        }

        holder.imageView.setOnActionListener(actionListener);

        return convertView;
    }

    static class EditImageViewHolder {
        EditImageViewForHomePage imageView;
    }
}
