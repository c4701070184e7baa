/*
 * Shows one row per video folder, taken from a map of folder name to video list. Each row shows
 * the first video's thumbnail, the folder name and the video count. The constructor copies the
 * map's keys into an array, and getFolderName and getFolderVideos both turn a row position into a
 * folder through that array. Each holder receives the click listener when it is created, so
 * setOnItemClickListener must run before rows are built.
 */
package com.lantatia.emulian.activity.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.utils.DeviceInfo;
import com.lantatia.emulian.utils.FrescoUtil;
import com.lantatia.emulian.view.RecyclerView.CustomViewHolder;
import com.lantatia.emulian.view.RecyclerView.OnItemClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import java.util.List;
import java.util.Map;

public class VideoFolderAdapter extends RecyclerView.Adapter<VideoFolderAdapter.FolderViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private Map<String, List<Video>> folders;
    private String[] folderNames;
    private OnItemClickListener listener;
    private ResizeOptions resizeOptions;

    public VideoFolderAdapter(Context context, Map<String, List<Video>> folders) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.folders = folders;
        // Thumbnails are decoded at 60dp square, converted to pixels for this device's density.
        resizeOptions = new ResizeOptions(DeviceInfo.dpToPx(context, 60), DeviceInfo.dpToPx(context, 60));

        // Row order is the map's key iteration order at construction time.
        folderNames = folders.keySet().toArray(new String[folders.size()]);
    }

    /**
     * Positions past the last folder give an empty string instead of throwing.
     */
    public String getFolderName(int position) {
        if (position < folderNames.length) {
            return folderNames[position];
        } else {
            return "";
        }
    }

    /**
     * Positions past the last folder give null, so callers must check the result before using it.
     */
    public List<Video> getFolderVideos(int position) {
        if (position < folderNames.length) {
            return folders.get(folderNames[position]);
        } else {
            return null;
        }
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = inflater.inflate(R.layout.item_photo_dir, viewGroup, false);
        return new FolderViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        List<Video> videos = getFolderVideos(position);
        // The first video's path is the folder cover, so every folder's list must hold at least
        // one video or get(0) throws.
        FrescoUtil.loadImageWithOptions(videos.get(0).path, holder.icon, resizeOptions);
        holder.nameTv.setText(getFolderName(position));
        holder.numTv.setText(String.valueOf(videos.size()));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The row count is the number of map entries, one row per folder name.
        return folders == null ? 0 : folders.size();
    }

    /**
     * Caches the thumbnail, name and count views once per inflated row so binding does no view
     * lookups.
     */
    class FolderViewHolder extends CustomViewHolder {

        SimpleDraweeView icon;
        TextView nameTv, numTv;

        public FolderViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);

            icon = (SimpleDraweeView) itemView.findViewById(R.id.icon_iv);
            nameTv = (TextView) itemView.findViewById(R.id.name_tv);
            numTv = (TextView) itemView.findViewById(R.id.num_tv);
        }
    }

}
