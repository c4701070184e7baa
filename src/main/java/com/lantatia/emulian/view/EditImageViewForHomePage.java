/*
 * Variant of EditImageView that keeps all of its click and image logic and only inflates a
 * different layout. The overriding init is called from the superclass constructors. It therefore
 * sets mContext, iconIv and deleteIv itself and ends with the same hideDelete and setImage(null)
 * reset.
 */
package com.lantatia.emulian.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.lantatia.emulian.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 主页专用控件
 */
public class EditImageViewForHomePage extends EditImageView {
    public EditImageViewForHomePage(Context context) {
        super(context);
    }

    public EditImageViewForHomePage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditImageViewForHomePage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context) {
        mContext = context;

        // This layout must hold views with ids icon_iv and delete_iv, since the inherited methods
        // use both without null checks.
        LayoutInflater.from(context).inflate(R.layout.layout_edit_image_view_homepage, this);

        iconIv = (SimpleDraweeView) findViewById(R.id.icon_iv);
        deleteIv = (ImageView) findViewById(R.id.delete_iv);

        iconIv.setOnClickListener(this);
        deleteIv.setOnClickListener(this);

        hideDelete();
        setImage(null);
    }
}
