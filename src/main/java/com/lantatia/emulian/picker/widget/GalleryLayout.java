/*
 * Renders one picker grid cell. setup hands it the Fresco drawee for the thumbnail and the shared
 * selection collection, then setItem binds a picture each time the cell is reused. onMeasure keeps
 * the cell square, and dispatchDraw asks the collection whether the bound picture's Uri is
 * selected before painting the overlay. setup has to run before setItem for a thumbnail to load;
 * otherwise the picture is only remembered. Nothing here listens to the collection, so a selection
 * change shows only after the cell is redrawn.
 */
package com.lantatia.emulian.picker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lantatia.emulian.picker.control.SelectedUriCollection;
import com.lantatia.emulian.picker.model.Picture;

/**
 * 图片格子: a square grid cell that shows one picture's thumbnail and, when the picture is in the shared
 * SelectedUriCollection, dims it and draws a check mark in the top-right corner. Clicks are left to the grid.
 */
public class GalleryLayout extends FrameLayout {

    /** Thumbnails are decoded at about this size, whatever the cell's size. */
    private static final int THUMB_SIZE = 256;

    /**
     * These stay null until setup runs, and setItem and dispatchDraw check for null rather than
     * failing.
     */
    private SimpleDraweeView thumbnail;
    private SelectedUriCollection selectedUris;
    private Picture picture;
    /**
     * The Paint and Path are reused for every draw, so each draw sets again the style, color and
     * path it needs.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path checkPath = new Path();

    public GalleryLayout(Context context) {
        this(context, null);
    }

    public GalleryLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GalleryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setup(SimpleDraweeView thumbnail, SelectedUriCollection selectedUris) {
        this.thumbnail = thumbnail;
        this.selectedUris = selectedUris;
        // a drawee has no size of its own, so it fills the square cell
        ViewGroup.LayoutParams params = thumbnail.getLayoutParams();
        // Only a wrap_content height is changed; an explicit height from the layout is kept.
        if (params != null && params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            thumbnail.setLayoutParams(params);
        }
    }

    public void setItem(Picture picture) {
        this.picture = picture;
        if (thumbnail != null) {
            // Decoding near 256x256 keeps a thumbnail's memory close to that size even for a
            // full-size photo.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(picture.getUri())
                    .setResizeOptions(new ResizeOptions(THUMB_SIZE, THUMB_SIZE))
                    .build();
            // Passing the old controller lets Fresco reuse it when a recycled cell is bound to
            // another picture.
            thumbnail.setController(Fresco.newDraweeControllerBuilder()
                    .setOldController(thumbnail.getController())
                    .setImageRequest(request)
                    .build());
        }
        // Redraws so the overlay matches the new picture's selected state.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // square cells: the height follows the column width
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so the dim layer and the check mark land on top of the thumbnail.
        super.dispatchDraw(canvas);
        if (picture == null || selectedUris == null || !selectedUris.isSelected(picture.getUri())) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        // FILL has to be set again because the previous selected draw left the paint in STROKE
        // style.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x66000000);
        canvas.drawRect(0, 0, w, h, paint);

        // For a 240 px cell, r = 30, the circle center is at (195, 45) and the check stroke is 7.5
        // px wide.
        float r = Math.min(w, h) / 8f;
        float cx = w - r * 1.5f;
        float cy = r * 1.5f;
        paint.setColor(Color.parseColor("#FF8C00"));
        canvas.drawCircle(cx, cy, r, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(r / 4f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.WHITE);
        checkPath.reset();
        checkPath.moveTo(cx - r * 0.5f, cy);
        checkPath.lineTo(cx - r * 0.1f, cy + r * 0.4f);
        checkPath.lineTo(cx + r * 0.5f, cy - r * 0.35f);
        canvas.drawPath(checkPath, paint);
    }
}
