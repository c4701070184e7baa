/*
 * Shows one row per video directory, each with the first video's image as its cover, the directory
 * name and the number of videos in it. The constructor copies the map's keys into an array, and
 * that array fixes which directory each adapter position stands for; getDirName, getVideos and
 * binding all read positions through it. A listener set through setOnItemClickListener is handed
 * to each holder when the holder is created.
 */
package com.lantatia.emulian.activity.video;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.utils.DeviceInfo;
import com.lantatia.emulian.utils.ImageLoader;
import com.lantatia.emulian.view.RecyclerView.CustomViewHolder;
import com.lantatia.emulian.view.RecyclerView.OnItemClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import java.util.List;
import java.util.Map;

public class VideoDirAdapter extends RecyclerView.Adapter<VideoDirAdapter.VideoDirViewHolder> {
    private Context context;
    private LayoutInflater inflater;

    /**
     * Maps a directory name to its videos; the caller's map is kept by reference.
     */
    private Map<String, List<Video>> dirVideos;
    private String[] dirNames;

    private OnItemClickListener clickListener;
    private ResizeOptions imageOptions;

    public VideoDirAdapter(Context context, Map<String, List<Video>> dirVideos) {
        this.context = context;
        inflater = LayoutInflater.from(context);

        this.dirVideos = dirVideos;
        imageOptions = new ResizeOptions(DeviceInfo.dip2px(context, 60), DeviceInfo.dip2px(context, 60));

        // Key order follows the map's own iteration order, so position 0 is whichever key the map
        // yields first; keys added to the map afterwards are not in this array.
        dirNames = dirVideos.keySet().toArray(new String[dirVideos.size()]);
    }

    public String getDirName(int position) {
        // A position at or past the end of the key array gives an empty name instead of an
        // exception.
        if (position < dirNames.length) {
            return dirNames[position];
        }
        return "";
    }

    public List<Video> getVideos(int position) {
        if (position < dirNames.length) {
            return this.dirVideos.get(dirNames[position]);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return dirVideos == null ? 0 : dirVideos.size();
    }

    @Override
    public VideoDirViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_photo_dir, parent, false);
        // The holder receives the listener value current at creation, so setOnItemClickListener
        // must be called before rows are first laid out; earlier holders keep the old value.
        return new VideoDirViewHolder(view, clickListener);
    }

    @Override
    public void onBindViewHolder(VideoDirViewHolder holder, int position) {
        List<Video> images = getVideos(position);
        // The first video's path is the cover, decoded at 60 by 60 dp, so every directory's list
        // must hold at least one video.
        ImageLoader.loadImage(images.get(0).path, holder.icon, imageOptions);
        holder.nameView.setText(getDirName(position));
        holder.countView.setText(String.valueOf(images.size()));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    class VideoDirViewHolder extends CustomViewHolder {
        SimpleDraweeView icon;
        TextView nameView;
        TextView countView;

        public VideoDirViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            icon = (SimpleDraweeView) itemView.findViewById(R.id.icon_iv);
            nameView = (TextView) itemView.findViewById(R.id.name_tv);
            countView = (TextView) itemView.findViewById(R.id.num_tv);
        }
    }
}
