/*
 * Shows the device's video folders and hands the video picked in one back to the caller. initData
 * checks the read permission and, once it is granted, loadFolders queries VideoStore on a
 * background thread and posts the map to showFolders on the UI thread. A folder tap starts
 * VideoListActivity for result, and onActivityResult passes that result Intent on unchanged.
 * recyclerView and emptyTv are set in findViews and used later by initViews and showFolders.
 */
package com.lantatia.emulian.activity.video;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.view.RecyclerView.OnItemClickListener;

import java.util.List;
import java.util.Map;

/**
 * 选择视频: the device's video folders; a folder opens VideoListActivity, and the video chosen
 * there comes back to the caller as the Parcelable extra "select_video".
 */
public class VideoPickerActivity extends BaseActivity {

    /**
     * Key the caller reads from the result Intent; this class never writes it and only forwards
     * the Intent VideoListActivity returned.
     */
    public static final String EXTRA_SELECT_VIDEO = "select_video";
    /**
     * The two request codes only need to differ from each other, so each callback can tell its own
     * result from any other.
     */
    private static final int REQUEST_LIST = 1;
    private static final int REQUEST_PERMISSION = 2;

    private RecyclerView recyclerView;
    private TextView emptyTv;

    /**
     * The caller gets RESULT_OK with the video only after a pick; a denied permission or a back
     * press finishes without setResult, which Android reports as RESULT_CANCELED.
     */
    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, VideoPickerActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_video_picker);
    }

    @Override
    protected void findViews() {
        ((TextView) findViewById(R.id.toolbar_title_tv)).setText("选择视频");
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        emptyTv = (TextView) findViewById(R.id.empty_tv);
    }

    @Override
    protected void initViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Stays until showFolders either replaces it with the empty message or hides it.
        emptyTv.setText("加载中…");
    }

    @Override
    protected void initData() {
        String[] permissions = VideoStore.readPermissions();
        // Only the first entry is checked; VideoStore.readPermissions returns a single permission
        // for the running system version.
        if (ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            loadFolders();
        } else {
            // The answer arrives in onRequestPermissionsResult under REQUEST_PERMISSION; until
            // then the loading text stays.
            ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Requests this screen did not make are left to the superclass alone.
        if (requestCode != REQUEST_PERMISSION) {
            return;
        }
        // An empty grantResults array, as from an interrupted request, counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadFolders();
        } else {
            toast("没有读取视频的权限");
            // No setResult here, so the caller sees a cancelled pick.
            finish();
        }
    }

    private void loadFolders() {
        // The MediaStore query can be slow, so it runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Never null; when the store cannot be read the map is empty, which leads to the
                // no-videos message.
                final Map<String, List<Video>> folders = VideoStore.loadFolders(getApplicationContext());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The user may leave while the query runs; a finishing activity does not
                        // touch its views.
                        if (!isFinishing()) {
                            showFolders(folders);
                        }
                    }
                });
            }
        }).start();
    }

    private void showFolders(Map<String, List<Video>> folders) {
        final VideoFolderAdapter adapter = new VideoFolderAdapter(this, folders);
        // must be set before the rows are made: each holder keeps the listener it was built with
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(VideoPickerActivity.this, VideoListActivity.class);
                // The folder name at the tapped position tells VideoListActivity which group to
                // list.
                intent.putExtra(VideoListActivity.EXTRA_FOLDER, adapter.getFolderName(position));
                startActivityForResult(intent, REQUEST_LIST);
            }
        });
        recyclerView.setAdapter(adapter);
        // An empty map shows the message in place of an empty list.
        if (folders.isEmpty()) {
            emptyTv.setText("手机里没有视频");
            emptyTv.setVisibility(View.VISIBLE);
        } else {
            emptyTv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel or a null Intent from the list leaves the picker open, so another folder can be
        // chosen.
        if (requestCode == REQUEST_LIST && resultCode == RESULT_OK && data != null) {
            // hand the chosen video on to whoever started the picker
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
