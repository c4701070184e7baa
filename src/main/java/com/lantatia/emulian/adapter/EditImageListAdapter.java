/*
 * Backs a list of image cells where each entry is either a local path (String) or an existing
 * picture (PicInfo). In editable mode one extra trailing cell with a null image is shown. The
 * shared actionListener handles three taps: add opens PhotoPickerActivity for the slots still
 * free, delete removes the entry and refreshes, and tapping an image opens PictureViewActivity
 * over every image. The caller's list is edited in place on delete.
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
 * 类描述： 添加图片显示的BaseAdapter
 */

public class EditImageListAdapter<T> extends BaseAdapter {

    private Context context;

    /**
     * 当用fragment的时候需要此初始化
     */
    private Fragment fragment;

    private LayoutInflater inflater;

    private List<T> items;

    /**
     * Caps the number of cells. When editing, it covers the items plus the add cell, so once items
     * reach maxCount the add cell is gone.
     */
    private int maxCount = 0;

    //是否可编辑,默认：true
    private boolean editable = true;

    //默认选择照片
    private boolean defaultPicker = true;

    /**
     * Passed through to the picker so the caller can match the returned result. It stays 0 until
     * setRequestCode is called.
     */
    private int requestCode;

    private EditImageView.OnActionListener actionListener = new EditImageView.OnActionListener() {
        @Override
        public void onAddClick(View v) {
            if (defaultPicker) {
                if (fragment != null) {
                    // The count passed is how many more images may be picked: maxCount 9 with 4
                    // items lets the picker select 5. Starting from the fragment sends the result
                    // to the fragment rather than to its activity.
                    PhotoPickerActivity.startMultiSelect(fragment, maxCount - items.size(), requestCode);
                } else {
                    PhotoPickerActivity.startMultiSelect((Activity) context, maxCount - items.size(), requestCode);
                }
            } else {
                // This branch leaves out the camera and always treats context as the activity,
                // even when a fragment was supplied.
                PhotoPickerActivity.startMultiSelectNoCamera((Activity) context, maxCount - items.size(), requestCode);
            }

        }

        @Override
        public void onDeleteClick(View v) {
            // Removes by the index that getView stored on the view, then redraws so later cells
            // shift down and the add cell can return.
            items.remove(((EditImageView) v).getPosition());
            notifyDataSetChanged();
        }

        @Override
        public void onShowImg(View v, String imgPath) {
            ArrayList<String> itemsString = new ArrayList<>();
            // The tapped entry's type decides how the URL list is built, and every entry then gets
            // the same cast, so the list must hold only PicInfo or only String.
            T type = items.get(((EditImageView) v).getPosition());
            if (type instanceof PicInfo) {
                for (int i = 0; i < items.size(); i++) {
                    itemsString.add(((PicInfo) items.get(i)).url);
                }
            } else if (type instanceof String) {
                itemsString.addAll((List<String>) items);
            }
            // The viewer opens on the tapped index within the full list of images.
            PictureViewActivity.start(context, ((EditImageView) v).getPosition(), itemsString);
        }


    };

    public EditImageListAdapter(Fragment fragment, Context context, @NonNull List<T> items, int maxCount) {
        this.fragment = fragment;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.maxCount = maxCount;
    }

    public EditImageListAdapter(Context context, @NonNull List<T> items, int maxCount) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.maxCount = maxCount;
    }

    /**
     * Read-only form: maxCount is the current size and editable is false, so getCount returns
     * exactly items.size() with no add cell, and each view receives setEditable(false).
     */
    public EditImageListAdapter(Context context, @NonNull List<T> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.maxCount = items.size();
        this.editable = false;
    }

    public void setDefaultPicker(boolean defaultPicker) {
        this.defaultPicker = defaultPicker;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    @Override
    public int getCount() {
        if (!editable) {
            return items.size();
        } else {
            // With maxCount 9, three items give 4 cells (the fourth is the add cell), while nine
            // items give 9 cells and no add cell.
            return Math.min(maxCount, items.size() + 1);
        }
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
        ImageViewHolder holder;

        // A new row gets its holder stored as the tag; a recycled row reads the holder back
        // instead of searching for the view again.
        if (convertView == null) {
            holder = new ImageViewHolder();
            convertView = inflater.inflate(R.layout.item_edit_iv_list_homepage, parent, false);
            holder.imageView = (EditImageViewForHomePage) convertView.findViewById(R.id.image_view);

            convertView.setTag(holder);
        } else {
            holder = (ImageViewHolder) convertView.getTag();
        }

        // Reset to VISIBLE first, because a recycled view may have been hidden by an empty path on
        // an earlier bind.
        holder.imageView.setVisibility(View.VISIBLE);
        if (position < items.size()) {  //需要判断添加图片位置
            T item = items.get(position);
            holder.imageView.setPosition(position);
            holder.imageView.setEditable(editable);
            //本地添加图片传入String
            if (item instanceof String) {
                holder.imageView.setImage((String) item);
                // An empty path hides the cell entirely.
                holder.imageView.setVisibility(((String) item).isEmpty() ? View.GONE : View.VISIBLE);
            } else if (item instanceof PicInfo) {
                //已有图片集传入PicInfo
                holder.imageView.setImage(((PicInfo) item).url);
            }
        } else {    //未添加图片为null
            // A position past the last item is the add cell, marked by a null image. Its position
            // and editable flag are not updated on this path.
            holder.imageView.setImage(null);
        }
        // The same listener instance serves every cell. It tells cells apart by the position
        // stored on the view.
        holder.imageView.setOnActionListener(actionListener);
        return convertView;
    }

    static class ImageViewHolder {
        EditImageViewForHomePage imageView;
    }

}
