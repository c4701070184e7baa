package com.lantatia.emulian.activity.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.utils.DeviceInfo;
import com.lantatia.emulian.utils.FrescoUtil;
import com.lantatia.emulian.view.RecyclerView.CustomViewHolder;
import com.lantatia.emulian.view.RecyclerView.OnItemClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 视频列表: the videos of one folder in a grid. Started with EXTRA_FOLDER (from VideoPickerActivity)
 * it shows that folder only; started by startForResult it shows all videos, and the bar at the
 * bottom opens the folder list (VideoDirAdapter) to switch. A tapped video is returned as the
 * Parcelable extra "select_video", with its cover made.
 */
public class VideoListActivity extends BaseActivity {

    public static final String EXTRA_FOLDER = "folder";
    private static final int REQUEST_PERMISSION = 1;

    private RecyclerView recyclerView;
    private RecyclerView dirRecyclerView;
    private TextView emptyTv;
    private TextView dirTv;

    private String folder;
    private VideoGridAdapter videoAdapter;
    private boolean choosing;

    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, VideoListActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_video_list);
    }

    @Override
    protected void findViews() {
        ((TextView) findViewById(R.id.toolbar_title_tv)).setText("选择视频");
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        dirRecyclerView = (RecyclerView) findViewById(R.id.dir_recycler_view);
        emptyTv = (TextView) findViewById(R.id.empty_tv);
        dirTv = (TextView) findViewById(R.id.dir_tv);
    }

    @Override
    protected void initViews() {
        folder = getIntent().getStringExtra(EXTRA_FOLDER);
        if (folder != null) {
            ((TextView) findViewById(R.id.toolbar_title_tv)).setText(folder);
        }

        videoAdapter = new VideoGridAdapter(this);
        videoAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                chooseVideo(videoAdapter.getVideo(position));
            }
        });
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(videoAdapter);

        dirRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        dirRecyclerView.setVisibility(View.GONE);
        dirTv.setVisibility(View.GONE);
        dirTv.setOnClickListener(this);

        emptyTv.setText("加载中…");
    }

    @Override
    protected void initData() {
        String[] permissions = VideoStore.readPermissions();
        if (ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            loadVideos();
        } else {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSION) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadVideos();
        } else {
            toast("没有读取视频的权限");
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dir_tv) {
            dirRecyclerView.setVisibility(dirRecyclerView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        if (dirRecyclerView.getVisibility() == View.VISIBLE) {
            dirRecyclerView.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    private void loadVideos() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, List<Video>> folders = folder == null
                        ? VideoStore.loadAll(getApplicationContext())
                        : VideoStore.loadFolders(getApplicationContext());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            showVideos(folders);
                        }
                    }
                });
            }
        }).start();
    }

    private void showVideos(Map<String, List<Video>> folders) {
        if (folder != null) {
            showFolder(folder, folders.get(folder));
            return;
        }
        if (folders.isEmpty()) {
            showFolder(VideoStore.ALL_VIDEOS, null);
            return;
        }
        final VideoDirAdapter dirAdapter = new VideoDirAdapter(this, folders);
        dirAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                dirRecyclerView.setVisibility(View.GONE);
                showFolder(dirAdapter.getDirName(position), dirAdapter.getVideos(position));
            }
        });
        dirRecyclerView.setAdapter(dirAdapter);
        dirTv.setVisibility(View.VISIBLE);
        showFolder(dirAdapter.getDirName(0), dirAdapter.getVideos(0));
    }

    private void showFolder(String name, List<Video> videos) {
        dirTv.setText(name);
        videoAdapter.setVideos(videos);
        if (videoAdapter.getItemCount() == 0) {
            emptyTv.setText("没有视频");
            emptyTv.setVisibility(View.VISIBLE);
        } else {
            emptyTv.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the cover off the main thread, then returns the video.
     */
    private void chooseVideo(final Video video) {
        if (video == null || choosing) {
            return;
        }
        choosing = true;
        waitingSomething("请稍候…");
        new Thread(new Runnable() {
            @Override
            public void run() {
                VideoStore.makeCover(getApplicationContext(), video);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopWaiting();
                        choosing = false;
                        if (isFinishing()) {
                            return;
                        }
                        Intent data = new Intent();
                        data.putExtra(VideoPickerActivity.EXTRA_SELECT_VIDEO, video);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                });
            }
        }).start();
    }

    /**
     * mm:ss (h:mm:ss from an hour) of a duration in milliseconds.
     */
    static String formatDuration(long millis) {
        long seconds = millis / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.CHINA, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Square cells: the video's first frame (Fresco reads local videos) and its length.
     */
    static class VideoGridAdapter extends RecyclerView.Adapter<VideoGridAdapter.VideoViewHolder> {
        private LayoutInflater inflater;
        private List<Video> videos = new ArrayList<>();
        private OnItemClickListener listener;
        private ResizeOptions resizeOptions;

        VideoGridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            int size = DeviceInfo.dpToPx(context, 120);
            resizeOptions = new ResizeOptions(size, size);
        }

        void setVideos(List<Video> list) {
            videos = list == null ? new ArrayList<Video>() : list;
            notifyDataSetChanged();
        }

        Video getVideo(int position) {
            return position >= 0 && position < videos.size() ? videos.get(position) : null;
        }

        void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }

        @Override
        public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_video_grid, parent, false);
            // a cell is as tall as its square cover and the length below it
            view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            return new VideoViewHolder(view, listener);
        }

        @Override
        public void onBindViewHolder(VideoViewHolder holder, int position) {
            Video video = videos.get(position);
            FrescoUtil.loadImageWithOptions(video.path, holder.coverIv, resizeOptions);
            holder.durationTv.setText(formatDuration(video.duration));
        }

        static class VideoViewHolder extends CustomViewHolder {
            SimpleDraweeView coverIv;
            TextView durationTv;

            VideoViewHolder(View itemView, OnItemClickListener listener) {
                super(itemView, listener);
                coverIv = (SimpleDraweeView) itemView.findViewById(R.id.cover_iv);
                durationTv = (TextView) itemView.findViewById(R.id.duration_tv);
                coverIv.setAspectRatio(1f);
            }
        }
    }
}
