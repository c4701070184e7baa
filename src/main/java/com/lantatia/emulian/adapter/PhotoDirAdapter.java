/*
 * Lists photo folders from a map of folder name to photos; each row shows the first photo as a
 * 60dp thumbnail, the folder name and the photo count. Folder names are taken once from the map's
 * keys in its iteration order, and a position indexes into that array to find the photos.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.Photo;
import com.lantatia.emulian.utils.DeviceInfo;
import com.lantatia.emulian.utils.FrescoUtil;
import com.lantatia.emulian.view.RecyclerView.CustomViewHolder;
import com.lantatia.emulian.view.RecyclerView.OnItemClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import java.util.List;
import java.util.Map;

/**
 * 图片文件夹列表适配器
 */
public class PhotoDirAdapter extends RecyclerView.Adapter<PhotoDirAdapter.DirViewHolder> {
    private Context context;
    private Map<String,List<Photo>> photoMap;
    /**
     * Snapshot of the map's keys made in the constructor; later changes to the map are not
     * reflected here.
     */
    private String[] dirNames;
    private ResizeOptions thumbSize;
    private OnItemClickListener itemClickListener;
    private LayoutInflater inflater;

    public PhotoDirAdapter(Context context, Map<String,List<Photo>> map) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        photoMap = map;
        // Thumbnails are requested at 60dp by 60dp so Fresco can decode them small.
        thumbSize = new ResizeOptions(DeviceInfo.dpToPx(context,60),DeviceInfo.dpToPx(context,60));
        //文件夹名字数组
        dirNames = photoMap.keySet().toArray(new String[photoMap.size()]);
    }

    public String getDirName(int position) {
        // A position past the array gives an empty name here, and getPhotos gives null.
        return position < dirNames.length ? dirNames[position] : "";
    }

    public List<Photo> getPhotos(int position) {
        return position < dirNames.length ? photoMap.get(dirNames[position]) : null;
    }

    @Override
    public void onBindViewHolder(DirViewHolder holder, final int position) {
        List<Photo> photoList = getPhotos(position);

        //图片封面（文件夹下的第一张图片）
        FrescoUtil.loadImageWithOptions("file://" + photoList.get(0).uri, holder.coverView, thumbSize);

        //文件夹名
        holder.nameTv.setText(getDirName(position));
        //图片数
        holder.countTv.setText(String.valueOf(photoList.size()));
    }

    @Override
    public DirViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_photo_dir, viewGroup, false);
        // Each holder keeps the listener in effect when it is created, so setOnItemClickListener
        // must come before rows are created.
        return new DirViewHolder(view, itemClickListener);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return photoMap == null ? 0 : photoMap.size();
    }

    class DirViewHolder extends CustomViewHolder {
        SimpleDraweeView coverView;
        TextView nameTv;
        TextView countTv;

        public DirViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);

            coverView = (SimpleDraweeView) itemView.findViewById(R.id.icon_iv);
            nameTv = (TextView)itemView.findViewById(R.id.name_tv);
            countTv = (TextView)itemView.findViewById(R.id.num_tv);
        }
    }
}
