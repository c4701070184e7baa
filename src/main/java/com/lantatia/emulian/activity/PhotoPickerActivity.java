/*
 * Runs the picker in a fixed order. initData reads the launch extras and asks for storage
 * permission; only after that is granted do loadAlbums and showAlbum query the MediaStore and hand
 * their cursors to the two adapters, which hold them until they are replaced or the activity is
 * destroyed. A tap on the grid either ends the screen at once (a single pick, clipped first when a
 * CropOption is set) or toggles the image in selectedUris, which the confirm button also reads.
 * Camera and clipper results return through onActivityResult. Every path that returns images ends
 * in finishWithResult, which turns the uris into file paths.
 */
package com.lantatia.emulian.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.CropOption;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.picker.adapter.AlbumAdapter;
import com.lantatia.emulian.picker.adapter.PictureAdapter;
import com.lantatia.emulian.picker.clip.util.BitmapUtils;
import com.lantatia.emulian.picker.control.SelectedUriCollection;
import com.lantatia.emulian.picker.model.Picture;
import com.lantatia.emulian.utils.DialogUtils;
import com.lantatia.emulian.view.camera.PortraitPictureActivity;
import com.lantatia.emulian.view.camera.RectCardView;
import com.lantatia.emulian.view.camera.TakePictureActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import permissions.dispatcher.PermissionRequest;

/**
 * 选择图片: lists the device's images from the MediaStore, newest first, by album, and lets the user pick up to
 * max_count of them (one pick returns at once), or take a photo when the camera is offered. The result carries the
 * picked files as file:// uri strings: the first under "default_select", all under "default_select_array", and the
 * first image's uri as the intent data. With a CropOption the single pick is clipped by ImageClipActivity first.
 */
public class PhotoPickerActivity extends BaseActivity {

    /**
     * Values below 1 are raised to 1 in initData, and 1 means a single tap returns at once.
     */
    public static final String EXTRA_MAX_COUNT = "max_count";
    /**
     * Defaults to false when absent, although every start helper sets it through pickIntent.
     */
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    /** Show "picked / allowed" on the confirm button. */
    public static final String EXTRA_COUNTABLE = "countable";
    /** Auth photo kind (front, back, hand, comp_corp_photo): the camera then frames that certificate. */
    private static final String EXTRA_AUTH_TYPE = "auth_type";
    /**
     * Only startCropForResult sets this extra.
     */
    private static final String EXTRA_CROP_OPTION = "crop_option";
    /**
     * Holds the first returned path; RESULT_SELECT_ARRAY holds all the returned paths in the order
     * of the list given to finishWithResult.
     */
    public static final String RESULT_SELECT = "default_select";
    public static final String RESULT_SELECT_ARRAY = "default_select_array";

    /**
     * Camera request; TakePictureActivity returns the photo path under TAKE_PICTURE_RESULT.
     */
    private static final int REQUEST_CAMERA = 201;
    /**
     * Clipper request; the clipped file comes back under avatar_path.
     */
    private static final int REQUEST_CLIP = 202;
    /** Bucket id of the "all images" row, as picker.model.Album knows it. */
    private static final String ALBUM_ALL = "-1";
    /**
     * Extra column in the album cursor that holds each album's image count.
     */
    private static final String ALBUM_COUNT = "count";

    private TextView titleText;
    private GridView photoGrid;
    private ListView albumList;
    private TextView albumNameText;
    private TextView cameraText;
    private TextView confirmText;
    private TextView emptyText;

    private AlbumAdapter albumAdapter;
    private PictureAdapter pictureAdapter;
    /**
     * Also handed to PictureAdapter. It only changes in multi-select, because a single pick
     * returns without touching it.
     */
    private final SelectedUriCollection selectedUris = new SelectedUriCollection();

    private int maxCount;
    private boolean showCamera;
    private boolean countable;
    private String authType;
    /**
     * Null unless launched through startCropForResult. When set, single picks and camera photos go
     * to the clipper first.
     */
    private CropOption cropOption;

    /** One image, camera offered; result to the activity. */
    public static void startSingleSelect(Activity activity, int requestCode) {
        activity.startActivityForResult(pickIntent(activity, 1, true), requestCode);
    }

    public static void startMultiSelect(Activity activity, int maxCount, int requestCode) {
        activity.startActivityForResult(pickIntent(activity, maxCount, true), requestCode);
    }

    /**
     * The intent is built from the fragment's host activity, but the result goes back to the
     * fragment.
     */
    public static void startMultiSelect(Fragment fragment, int maxCount, int requestCode) {
        fragment.startActivityForResult(pickIntent(fragment.getActivity(), maxCount, true), requestCode);
    }

    public static void startMultiSelectNoCamera(Activity activity, int maxCount, int requestCode) {
        activity.startActivityForResult(pickIntent(activity, maxCount, false), requestCode);
    }

    /** One certificate photo; the camera (if shown) frames the given kind: front, back, hand or comp_corp_photo. */
    public static void startForAuth(Activity activity, String authType, boolean showCamera, int requestCode) {
        // Always a single pick; the auth type only changes which camera screen opens.
        Intent intent = pickIntent(activity, 1, showCamera);
        intent.putExtra(EXTRA_AUTH_TYPE, authType);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startForAuth(Fragment fragment, String authType, boolean showCamera, int requestCode) {
        Intent intent = pickIntent(fragment.getActivity(), 1, showCamera);
        intent.putExtra(EXTRA_AUTH_TYPE, authType);
        fragment.startActivityForResult(intent, requestCode);
    }

    /** Same as startForAuth. */
    public static void startForResult(Fragment fragment, String authType, boolean showCamera, int requestCode) {
        startForAuth(fragment, authType, showCamera, requestCode);
    }

    /** One image (gallery or camera), clipped to the option's aspect ratio before it is returned. */
    public static void startCropForResult(Activity activity, int requestCode, CropOption option) {
        Intent intent = pickIntent(activity, 1, true);
        intent.putExtra(EXTRA_CROP_OPTION, option);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Base intent for every start helper, carrying only the count and the camera flag; callers add
     * the auth type or crop option themselves.
     */
    private static Intent pickIntent(Activity activity, int maxCount, boolean showCamera) {
        Intent intent = new Intent(activity, PhotoPickerActivity.class);
        intent.putExtra(EXTRA_MAX_COUNT, maxCount);
        intent.putExtra(EXTRA_SHOW_CAMERA, showCamera);
        return intent;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_photo_picker);
    }

    @Override
    protected void findViews() {
        titleText = (TextView) findViewById(R.id.toolbar_title_tv);
        photoGrid = (GridView) findViewById(R.id.photo_grid);
        albumList = (ListView) findViewById(R.id.album_list);
        albumNameText = (TextView) findViewById(R.id.album_name_tv);
        cameraText = (TextView) findViewById(R.id.camera_tv);
        confirmText = (TextView) findViewById(R.id.confirm_tv);
        emptyText = (TextView) findViewById(R.id.empty_tv);
    }

    @Override
    protected void initViews() {
        // Two dp of gap between cells, rounded to pixels: at density 3.0 that is 6 px.
        int spacing = Math.round(2 * getResources().getDisplayMetrics().density);
        photoGrid.setNumColumns(4);
        photoGrid.setHorizontalSpacing(spacing);
        photoGrid.setVerticalSpacing(spacing);
        // Starts with no cursor; showAlbum supplies one after storage permission is granted.
        pictureAdapter = new PictureAdapter(this, null, selectedUris);
        photoGrid.setAdapter(pictureAdapter);
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Turns the tapped row of the current picture cursor into a Picture so that its
                // uri can be passed on.
                onPictureClick(Picture.fromCursor((Cursor) pictureAdapter.getItem(position)).getUri());
            }
        });

        albumAdapter = new AlbumAdapter(this, null);
        albumList.setAdapter(albumAdapter);
        albumList.setVisibility(View.GONE);
        albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Album rows come from the MatrixCursor built in loadAlbums, so the bucket id and
                // name columns are always present.
                Cursor c = (Cursor) albumAdapter.getItem(position);
                String bucketId = c.getString(c.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                String name = c.getString(c.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                // The list closes before the grid switches to the chosen album.
                albumList.setVisibility(View.GONE);
                showAlbum(bucketId, name);
            }
        });

        albumNameText.setOnClickListener(this);
        cameraText.setOnClickListener(this);
        confirmText.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Clamps the count: a missing extra, 0 or -2 all become 1, which is single-pick mode.
        maxCount = Math.max(1, intent.getIntExtra(EXTRA_MAX_COUNT, 1));
        showCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, false);
        countable = intent.getBooleanExtra(EXTRA_COUNTABLE, false);
        authType = intent.getStringExtra(EXTRA_AUTH_TYPE);
        cropOption = intent.getParcelableExtra(EXTRA_CROP_OPTION);

        // With 9 allowed, the title reads 选择图片（最多9张）.
        titleText.setText(maxCount > 1 ? "选择图片（最多" + maxCount + "张）" : "选择图片");
        cameraText.setText("拍照");
        cameraText.setVisibility(showCamera ? View.VISIBLE : View.GONE);
        // one pick returns at once, so only multi-select needs the confirm button
        confirmText.setVisibility(maxCount > 1 ? View.VISIBLE : View.GONE);
        emptyText.setText("没有图片");
        emptyText.setVisibility(View.GONE);
        albumNameText.setText("全部图片");
        // Sets the button text and disables the button while nothing is picked.
        updateConfirm();

        // Loading waits for the permission result, so the grid stays empty until
        // onWriteStoragePermitted runs.
        PhotoPickerPermissionHelper.requestStoragePermission(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.album_name_tv:
                // Toggles the album overlay; picking a row or pressing back also hides it.
                albumList.setVisibility(albumList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.camera_tv:
                // In multi-select a full selection blocks the camera, because the photo would be
                // added on top of it; a single pick may always shoot.
                if (maxCount > 1 && selectedUris.count() >= maxCount) {
                    toast("最多只能选择" + maxCount + "张图片");
                } else {
                    PhotoPickerPermissionHelper.requestCameraPermission(this);
                }
                break;
            case R.id.confirm_tv:
                // Even with the button disabled, this check keeps an empty result from being
                // returned.
                if (selectedUris.count() > 0) {
                    finishWithResult(selectedUris.asList());
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open album list, and only a second press leaves the picker.
        if (albumList.getVisibility() == View.VISIBLE) {
            albumList.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    private void onPictureClick(Uri uri) {
        // Single mode never stores the uri in selectedUris; it returns or clips right away.
        if (maxCount == 1) {
            if (cropOption != null) {
                // The clipper needs a file path; an unreadable uri gives an empty path, and
                // startClip then shows a toast instead.
                startClip(BitmapUtils.getFilePath(this, uri));
            } else {
                finishWithResult(Collections.singletonList(uri));
            }
            return;
        }
        // Tapping a picked image again unpicks it, even when the limit is reached.
        if (selectedUris.isSelected(uri)) {
            selectedUris.remove(uri);
        } else if (selectedUris.count() >= maxCount) {
            toast("最多只能选择" + maxCount + "张图片");
            return;
        } else {
            selectedUris.add(uri);
        }
        // Redraws the grid so the cells reflect the new state of selectedUris.
        pictureAdapter.notifyDataSetChanged();
        updateConfirm();
    }

    private void updateConfirm() {
        int count = selectedUris.count();
        // For example, with countable set and 2 of 9 picked, the button shows 完成(2/9).
        confirmText.setText(countable ? "完成(" + count + "/" + maxCount + ")" : "完成");
        confirmText.setEnabled(count > 0);
    }

    /** The device's images, newest first; one album's only for a bucket id. Null when the media store gives none. */
    private Cursor queryPictures(String bucketId) {
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        String selection = null;
        String[] args = null;
        // Both null and ALBUM_ALL mean no filter, so loadAlbums and the all-images row query the
        // whole store.
        if (bucketId != null && !ALBUM_ALL.equals(bucketId)) {
            selection = MediaStore.Images.Media.BUCKET_ID + "=?";
            args = new String[]{bucketId};
        }
        try {
            return getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, selection, args,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
        } catch (SecurityException e) {
            return null;
        }
    }

    /** Fills the album list: "all images" first, then one row per folder in order of its newest image. */
    private void loadAlbums() {
        MatrixCursor albums = new MatrixCursor(new String[]{MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, ALBUM_COUNT});
        // Insertion-ordered maps: because the query is newest-first, each folder is first met at
        // its newest image, which fixes its place in the list. Images in Camera, then Screenshots,
        // then Camera give the rows all (3), Camera (2), Screenshots (1).
        Map<String, String> names = new LinkedHashMap<>();
        Map<String, Integer> counts = new LinkedHashMap<>();
        int total = 0;
        Cursor c = queryPictures(null);
        if (c != null) {
            try {
                int idIndex = c.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
                int nameIndex = c.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                while (c.moveToNext()) {
                    String bucketId = c.getString(idIndex);
                    if (!names.containsKey(bucketId)) {
                        names.put(bucketId, c.getString(nameIndex));
                        counts.put(bucketId, 0);
                    }
                    counts.put(bucketId, counts.get(bucketId) + 1);
                    total++;
                }
            } finally {
                // Closed here because this cursor only feeds the counts; the adapter receives the
                // new MatrixCursor instead.
                c.close();
            }
        }
        // CursorAdapter needs an _id column, so each row gets a running id starting at 0.
        long rowId = 0;
        albums.addRow(new Object[]{rowId++, ALBUM_ALL, "全部图片", total});
        for (Map.Entry<String, String> album : names.entrySet()) {
            albums.addRow(new Object[]{rowId++, album.getKey(), album.getValue(), counts.get(album.getKey())});
        }
        // changeCursor closes the album cursor it held before.
        albumAdapter.changeCursor(albums);
    }

    private void showAlbum(String bucketId, String name) {
        // Both the all-images row and buckets without a name show 全部图片.
        albumNameText.setText(ALBUM_ALL.equals(bucketId) || TextUtils.isEmpty(name) ? "全部图片" : name);
        Cursor c = queryPictures(bucketId);
        // The adapter takes over this cursor and closes the previous one; a null cursor empties
        // the grid.
        pictureAdapter.changeCursor(c);
        emptyText.setVisibility(c == null || c.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /** Returns the picked images; those that can't be read as files are left out. */
    private void finishWithResult(List<Uri> uris) {
        ArrayList<String> paths = new ArrayList<>();
        Uri first = null;
        for (Uri uri : uris) {
            String path = BitmapUtils.getFilePath(this, uri);
            if (!TextUtils.isEmpty(path)) {
                paths.add(Uri.fromFile(new File(path)).toString());
                if (first == null) {
                    first = uri;
                }
            }
        }
        // If no uri converts, the picker stays open so the user can choose again.
        if (paths.isEmpty()) {
            toast("图片读取失败，请重新选择");
            return;
        }
        Intent data = new Intent();
        data.setData(first);
        data.putExtra(RESULT_SELECT, paths.get(0));
        data.putStringArrayListExtra(RESULT_SELECT_ARRAY, paths);
        setResult(RESULT_OK, data);
        finish();
    }

    private void startClip(String path) {
        if (TextUtils.isEmpty(path)) {
            toast("图片读取失败，请重新选择");
            return;
        }
        // Passes Y over X; an X of 0 or less falls back to 1.0, a square.
        float ratio = cropOption.getAspectRatioX() > 0
                ? cropOption.getAspectRatioY() / cropOption.getAspectRatioX() : 1.0f;
        Intent intent = new Intent(this, ImageClipActivity.class);
        // The clipper reads the source from file_path and the ratio from its scaleExtraKey.
        intent.putExtra("file_path", path);
        intent.putExtra(ImageClipActivity.scaleExtraKey, ratio);
        startActivityForResult(intent, REQUEST_CLIP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result from either child leaves the picker open as it was.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            String path = data.getStringExtra(TakePictureActivity.TAKE_PICTURE_RESULT);
            if (TextUtils.isEmpty(path)) {
                return;
            }
            // With a crop option, a camera photo goes through the clipper just like a gallery
            // pick.
            if (cropOption != null) {
                startClip(path);
                return;
            }
            // the photo joins what is already picked
            List<Uri> uris = selectedUris.asList();
            // The new photo comes after the images already picked.
            uris.add(Uri.fromFile(new File(path)));
            finishWithResult(uris);
        } else if (requestCode == REQUEST_CLIP) {
            String path = data.getStringExtra("avatar_path");
            // An empty clip path keeps the picker open.
            if (!TextUtils.isEmpty(path)) {
                finishWithResult(Collections.singletonList(Uri.fromFile(new File(path))));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the grant results to PhotoPickerPermissionHelper together with this activity.
        PhotoPickerPermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onDestroy() {
        // The null checks cover a destroy that happens before initViews created the adapters;
        // changeCursor(null) closes the cursors the adapters hold.
        if (pictureAdapter != null) {
            pictureAdapter.changeCursor(null);
        }
        if (albumAdapter != null) {
            albumAdapter.changeCursor(null);
        }
        super.onDestroy();
    }

    // ---- storage permission (PhotoPickerPermissionHelper) ----

    void onWriteStoragePermitted() {
        // Loads the albums first, then fills the grid with the whole store under the label 全部图片.
        loadAlbums();
        showAlbum(ALBUM_ALL, null);
    }

    void showStorageRationale(final PermissionRequest request) {
        showPermissionRationale(request, "需要存储权限", "选择图片需要读取手机里的照片");
    }

    /** Asks before a permission request: 允许 goes on with it, 拒绝 cancels it. */
    private void showPermissionRationale(final PermissionRequest request, String title, String message) {
        DialogUtils.showTipDialog(mContext, title, message, "允许", "拒绝",
                new DialogUtils.DialogActionListener() {
                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                        request.cancel();
                    }

                    @Override
                    public void onSure(Dialog dialog) {
                        dialog.dismiss();
                        request.proceed();
                    }
                });
    }

    void onWriteStorageDenied() {
        // Without storage nothing can be listed, so the picker closes; a camera denial below only
        // shows a toast.
        toast("没有存储权限，无法选择图片");
        finish();
    }

    void onWriteStorageNeverAskAgain() {
        toast("请在系统设置中允许存储权限后再选择图片");
        finish();
    }

    // ---- camera permission (PhotoPickerPermissionHelper) ----

    /** Opens the in-app camera; for an auth photo it frames the certificate kind. */
    void NeedsPermissionCamera() {
        // Without an auth type the camera takes a plain photo with no frame.
        if (authType == null) {
            TakePictureActivity.startForResult(this, REQUEST_CAMERA);
            return;
        }
        switch (authType) {
            case "front":
                TakePictureActivity.startForResult(this, REQUEST_CAMERA, RectCardView.CERT_CARD_FRONT,
                        "请将身份证人像面放在虚线框内");
                break;
            case "back":
                TakePictureActivity.startForResult(this, REQUEST_CAMERA, RectCardView.CERT_CARD_BACK,
                        "请将身份证国徽面放在虚线框内");
                break;
            // The hand-held shot uses the portrait camera screen instead of TakePictureActivity.
            case "hand":
                PortraitPictureActivity.startForResult(this, REQUEST_CAMERA, RectCardView.CERT_CARD_HAND,
                        "请手持身份证拍照");
                break;
            // Any other value, comp_corp_photo included, gets the generic certificate frame.
            default:
                TakePictureActivity.startForResult(this, REQUEST_CAMERA, RectCardView.CERT_CARD_OTHER,
                        "请将证件放在虚线框内");
                break;
        }
    }

    void showRationale(final PermissionRequest request) {
        showPermissionRationale(request, "需要相机权限", "拍照需要使用相机");
    }

    /**
     * The picker stays open, so the gallery can still be used.
     */
    void showDenied() {
        toast("没有相机权限，无法拍照");
    }

    void showNeverAskAgain() {
        toast("请在系统设置中允许相机权限后再拍照");
    }
}
