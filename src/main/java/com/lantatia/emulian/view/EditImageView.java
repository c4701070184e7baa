/*
 * Shows one image slot that is either empty, with an add placeholder, or filled from a URL with a
 * delete button over it, and reports taps to an OnActionListener. mUrl decides both how the slot
 * looks and which callback a tap on the image fires. Within this class only setImage writes mUrl,
 * and it sets the delete button's visibility at the same time. init ends with setImage(null), so
 * every new view starts empty. A subclass may override init to inflate another layout, but that
 * layout must still provide both view ids, because the other methods use iconIv and deleteIv
 * directly.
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
 * 带删除按钮的ImageView
 */
public class EditImageView extends FrameLayout implements View.OnClickListener {
    protected ImageView deleteIv;
    protected SimpleDraweeView iconIv;
    protected String mUrl = null;   // 图片url
    protected OnActionListener mListener;
    protected Context mContext;
    /**
     * Caller-defined slot index; the view only stores and returns it, so a listener can tell which
     * slot fired.
     */
    protected int position;
    /**
     * When false, tapping an empty slot does nothing, delete sends no callback, and setImage keeps
     * the delete button hidden.
     */
    protected boolean editable = true;

    public interface OnActionListener {
        void onAddClick(View view);
        void onDeleteClick(View view);
        void onShowImg(View view, String imageUrl);
    }

    public EditImageView(Context context) {
        super(context);

        init(context);
    }

    public EditImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        init(context);
    }

    public EditImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        init(context);
    }

    /**
     * Get the image url
     */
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
    
    /**
     * Runs from each constructor after this class's field initializers, so editable is already
     * true when setImage(null) runs below.
     */
    protected void init(Context context) {
        mContext = context;

        LayoutInflater.from(context).inflate(R.layout.layout_edit_image_view, this);

        iconIv = (SimpleDraweeView) findViewById(R.id.icon_iv);
        deleteIv = (ImageView) findViewById(R.id.delete_iv);

        iconIv.setOnClickListener(this);
        deleteIv.setOnClickListener(this);

        hideDelete();
        setImage(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Add or show image
        case R.id.icon_iv:
            if (mListener != null) {
                // A non-empty URL means the slot holds an image, so a tap asks to view it whatever
                // editable is; an empty slot only asks to add one while editable.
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
            // Cleared before the listener is told, so getImage() already returns null inside
            // onDeleteClick; the clearing itself does not depend on editable, only the callback
            // does.
            setImage(null);

            if (mListener != null && editable)
                mListener.onDeleteClick(this);

            break;

        default:
            break;
        }
    }

    /**
     * Turning editing off hides the delete button at once; turning it back on shows it only at the
     * next setImage with a URL.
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
        // TextUtils.isEmpty treats null and "" alike, so both take the clearing branch.
        if (!TextUtils.isEmpty(url)) {
            mUrl = url;

            // Decoding is requested at 480x360, the result is centre-cropped into the view, and
            // default_img shows while loading.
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
            iconIv.getHierarchy().setPlaceholderImage(R.drawable.icon_add_img);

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
