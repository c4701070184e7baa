package com.lantatia.emulian.activity.video;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.core.BaseActivity;

/**
 * 视频播放: full screen play of the url or local path in the extra "path". The extra "type" is
 * "portrait" or "landscape" (from the video's first frame) and fixes the screen orientation.
 */
public class VideoPlayerActivity extends BaseActivity {

    private VideoView videoView;
    private ProgressBar progressBar;
    private MediaController mediaController;
    /** Where playback stood when the screen was left, to go on from there. */
    private int position;
    /** Whether playback was running when the screen was left, to go on playing or stay paused. */
    private boolean playing = true;

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected void setContentView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        String type = getIntent().getStringExtra("type");
        if ("portrait".equals(type)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if ("landscape".equals(type)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setContentView(R.layout.activity_video_player);
    }

    @Override
    protected void findViews() {
        videoView = (VideoView) findViewById(R.id.video_view);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
    }

    @Override
    protected void initViews() {
        mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                progressBar.setVisibility(View.GONE);
                if (position > 0) {
                    videoView.seekTo(position);
                }
                if (playing) {
                    videoView.start();
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                position = 0;
                // 播放完毕: leave the controls up so it can be played again
                mediaController.show(0);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                progressBar.setVisibility(View.GONE);
                toast("视频无法播放");
                finish();
                return true;
            }
        });
    }

    @Override
    protected void initData() {
        String path = getIntent().getStringExtra("path");
        if (TextUtils.isEmpty(path)) {
            toast("亲~不好意思暂无视频哟~");
            finish();
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        // a local path (no scheme) is played as a file, anything else as a uri
        videoView.setVideoPath(path);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (progressBar.getVisibility() != View.VISIBLE) {
            playing = videoView.isPlaying();
            position = videoView.getCurrentPosition();
            if (playing) {
                videoView.pause();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (position > 0) {
            videoView.seekTo(position);
        }
        if (playing) {
            videoView.start();
        }
    }

    @Override
    protected void onDestroy() {
        videoView.stopPlayback();
        super.onDestroy();
    }
}
