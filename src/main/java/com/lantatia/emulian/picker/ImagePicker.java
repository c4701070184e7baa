package com.lantatia.emulian.picker;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.lantatia.emulian.activity.PhotoPickerActivity;

/**
 * 选图入口, builder style: {@code ImagePicker.from(fragment).maxSelectable(1).countable(true)
 * .imageEngine(new FrescoEngine()).forResult(code)}. It opens PhotoPickerActivity; the fragment gets the first
 * picked image as {@code data.getData()} in onActivityResult (and all of them under "default_select_array").
 */
public class ImagePicker {

    private final Fragment fragment;
    private int maxCount = 1;
    private boolean camera;
    private boolean countable;

    private ImagePicker(Fragment fragment) {
        this.fragment = fragment;
    }

    public static ImagePicker from(Fragment fragment) {
        return new ImagePicker(fragment);
    }

    /** How many images may be picked (at least 1). */
    public ImagePicker maxSelectable(int max) {
        maxCount = Math.max(1, max);
        return this;
    }

    /** Same as maxSelectable. */
    public ImagePicker count(int max) {
        return maxSelectable(max);
    }

    /** Same as maxSelectable. */
    public ImagePicker maxCount(int max) {
        return maxSelectable(max);
    }

    /** Whether the picker shows how many of the allowed images are picked. */
    public ImagePicker countable(boolean countable) {
        this.countable = countable;
        return this;
    }

    /** Whether the picker offers taking a photo with the camera. */
    public ImagePicker showCamera(boolean show) {
        camera = show;
        return this;
    }

    /** Same as showCamera. */
    public ImagePicker capture(boolean capture) {
        return showCamera(capture);
    }

    /** The picker grid always loads its thumbnails with Fresco, so the engine only has to be the Fresco one. */
    public ImagePicker imageEngine(FrescoEngine engine) {
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), PhotoPickerActivity.class);
        intent.putExtra(PhotoPickerActivity.EXTRA_MAX_COUNT, maxCount);
        intent.putExtra(PhotoPickerActivity.EXTRA_SHOW_CAMERA, camera);
        intent.putExtra(PhotoPickerActivity.EXTRA_COUNTABLE, countable);
        fragment.startActivityForResult(intent, requestCode);
    }

    /** Same as forResult. */
    public void start(int requestCode) {
        forResult(requestCode);
    }
}
