/*
 * Image slot for a video cover: shows either an add-video placeholder or a cover loaded from a URL
 * with a delete button, and forwards taps to its own OnActionListener. It copies EditImageView's
 * logic with private fields rather than extending it, so its listener is a separate interface type
 * and an EditImageView.OnActionListener cannot be passed in. mUrl decides both the look and which
 * callback a tap fires, and only setImage writes it. changeActionListener lets a caller handle
 * just two actions, change and delete.
 */
package com.lantatia.emulian.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.utils.FrescoUtil;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

/**
 * 视频封面专用控件
 */
public class EditImageViewForVideo extends FrameLayout implements View.OnClickListener {
    private ImageView deleteIv;
    private SimpleDraweeView iconIv;
    private String mUrl = null;
    private OnActionListener mListener;
    private Context mContext;
    private int position;
    /**
     * When false, an empty cover ignores taps, delete sends no callback, and setImage keeps the
     * delete button hidden.
     */
    private boolean editable = true;

    public interface OnActionListener {
        void onAddClick(View view);
        void onDeleteClick(View view);
        void onShowImg(View view, String imageUrl);
    }

    /**
     * Two-action form of OnActionListener: a tap on the cover (empty or loaded) asks to change
     * the video, the delete button asks to remove it.
     */
    public abstract static class changeActionListener implements OnActionListener {
        /**
         * Reached from both onAddClick and onShowImg, so one handler covers picking a first video
         * and replacing a loaded one.
         */
        public abstract void changeImage();

        public abstract void deleteImage();

        @Override
        public void onAddClick(View view) {
            changeImage();
        }

        @Override
        public void onDeleteClick(View view) {
            deleteImage();
        }

        /**
         * A tap on a loaded cover is handled exactly like an add, not as a request to view it.
         */
        @Override
        public void onShowImg(View view, String imageUrl) {
            changeImage();
        }
    }

    public EditImageViewForVideo(Context context) {
        super(context);

        init(context);
    }

    public EditImageViewForVideo(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public EditImageViewForVideo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    /**
     * Private, so unlike EditImageView a subclass cannot swap the layout; it inflates the same
     * layout resource and resets the slot to empty.
     */
    private void init(Context context) {
        mContext = context;

        LayoutInflater.from(context).inflate(R.layout.layout_edit_image_view, this);

        iconIv = (SimpleDraweeView) findViewById(R.id.icon_iv);
        deleteIv = (ImageView) findViewById(R.id.delete_iv);

        iconIv.setOnClickListener(this);
        deleteIv.setOnClickListener(this);

        hideDelete();
        setImage(null);
    }

    public String getImage() {
        return mUrl;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Hide the delete button
     */
    public void hideDelete() {
        deleteIv.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Add or show image
            case R.id.icon_iv:
                if (mListener != null) {
                    // With a URL the tap goes to onShowImg even when not editable, so through
                    // changeActionListener a read-only loaded cover still reaches changeImage.
                    if (!TextUtils.isEmpty(mUrl))
                        // show the image
                        mListener.onShowImg(this, mUrl);
                    else {
                        if (editable) {
                            // add click
                            mListener.onAddClick(this);
                        }
                    }
                }
                break;

            // delete image
            case R.id.delete_iv:
                // Cleared before the callback, so getImage() is already null when onDeleteClick
                // runs.
                setImage(null);

                if (mListener != null && editable)
                    mListener.onDeleteClick(this);

                break;

            default:
                break;
        }
    }

    /**
     * Only hides; after re-enabling, the delete button returns at the next setImage with a URL.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;

        if (!editable)
            hideDelete();
    }

    /**
     * Set the image by url
     */
    public void setImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            mUrl = url;

            FrescoUtil.loadImageWithOptions(url, iconIv, new ResizeOptions(480, 360));
            GenericDraweeHierarchy hierarchy = iconIv.getHierarchy();
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            hierarchy.setPlaceholderImage(R.drawable.default_img);

            if (editable)
                showDelete();
            else
                hideDelete();

        } else {
            mUrl = null;

            iconIv.setImageURI((String) null);
            // The empty state uses the video add icon; this placeholder is the only behavioural
            // difference from EditImageView.
            iconIv.getHierarchy().setPlaceholderImage(R.drawable.icon_add_img_video);
            hideDelete();
        }
    }

    public void setOnActionListener(OnActionListener listener) {
        mListener = listener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Show the delete button
     */
    public void showDelete() {
        deleteIv.setVisibility(View.VISIBLE);
    }
}
