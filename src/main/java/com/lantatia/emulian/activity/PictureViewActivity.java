/*
 * Shows a list of image URLs from the intent as a full-screen pager that opens at a given index.
 * Each page is a zoomable PhotoDraweeView loaded through Fresco with a resize hint and resized to
 * the decoded image's dimensions once it arrives; tapping an image closes the activity. A position
 * indicator follows the selected page and is hidden when there is a single image.
 */
package com.lantatia.emulian.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lantatia.emulian.R;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.view.lvp.ImagePositionViews;
import com.lantatia.emulian.widget.photodraweeview.MultiTouchViewPager;
import com.lantatia.emulian.widget.photodraweeview.OnViewTapListener;
import com.lantatia.emulian.widget.photodraweeview.PhotoDraweeView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.List;

public class PictureViewActivity extends BaseActivity {

    /**
     * Intent keys shared by start and initData.
     */
    private static String EXTRA_POSITION = "cur_position";
    private static String EXTRA_IMAGE_LIST = "img_list";
    private MultiTouchViewPager viewPager;
    private ImagePositionViews indicator;
    private ImagePagerAdapter adapter;

    /**
     * Backing list read directly by the adapter; its contents are replaced in initData, not the
     * list itself.
     */
    private List<String> imageUrls;

    public static void start(Context context, int current, ArrayList<String> imageUrls) {
        Intent intent = new Intent(context, PictureViewActivity.class);
        intent.putExtra(EXTRA_POSITION, current);
        intent.putStringArrayListExtra(EXTRA_IMAGE_LIST, imageUrls);
        context.startActivity(intent);
    }

    /**
     * Wraps one URL in a one-item list at index 0, which also hides the indicator.
     */
    public static void startSingle(Context context, String imgUrl) {
        ArrayList<String> imageList = new ArrayList<>();
        imageList.add(imgUrl);
        start(context, 0, imageList);
    }

    @Override
    protected void setContentView() {
        // The full-screen flag is set before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_picture_view);
    }

    @Override
    protected void findViews() {
        viewPager = findViewById(R.id.viewpager);
        indicator = findViewById(R.id.indicator);
    }

    @Override
    protected void initData() {
        List<String> imgs = getIntent().getStringArrayListExtra(EXTRA_IMAGE_LIST);
        int position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        // Without the list extra the pager stays empty.
        if (imgs != null) {
            imageUrls.clear();
            imageUrls.addAll(imgs);
            // ViewPager needs notifyDataSetChanged after the item count changes, or it rejects the
            // adapter's new count.
            adapter.notifyDataSetChanged();
            if (imageUrls.size() == 1)
                indicator.setVisibility(View.GONE);
            else
                indicator.initViews(imageUrls.size());
            // The position is not range-checked here; ViewPager clamps it to the first or last
            // page.
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    protected void initViews() {
        // The list and adapter are created here and used by initData, so initViews must run before
        // initData.
        imageUrls = new ArrayList<>();
        adapter = new ImagePagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The page index is wrapped by the indicator's own count before it is passed on.
                indicator.setCurrent(i % indicator.getCount());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Returning false tells BaseActivity not to show a toolbar, keeping the screen full-screen.
     */
    @Override
    protected boolean hasToolbar() {
        return false;
    }

    /**
     * Inner class, so getCount and instantiateItem read the activity's imageUrls directly.
     */
    public class ImagePagerAdapter extends PagerAdapter {


        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the view returned by instantiateItem, so it can be removed as a View.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // A new view is built per page; ViewPager destroys pages that leave its offscreen
            // range.
            final PhotoDraweeView photoView = new PhotoDraweeView(container.getContext());
            photoView.setOnViewTapListener(new OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    finish();
                }
            });
            AbstractDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
            // ResizeOptions asks Fresco to decode at about 480 by 360 instead of full size, which
            // limits memory per page.
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrls.get(position)))
                    .setResizeOptions(new ResizeOptions(480, 360)).build();
            controller.setImageRequest(imageRequest);
            // Passing the old controller lets Fresco reuse it.
            controller.setOldController(photoView.getController());
            controller.setControllerListener(new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                    super.onFinalImageSet(id, imageInfo, anim);
                    // Without image info there are no dimensions to size the view to.
                    if (imageInfo == null) {
                        return;
                    }
                    // 根据图片大小
                    photoView.update(imageInfo.getWidth(), imageInfo.getHeight());
                }
            });
            photoView.setController(controller.build());
            // If addView fails, the stack trace is printed and the view is still returned as the
            // page key.
            try {
                container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return photoView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the key, so identity comparison matches a
            // page to its view.
            return view == object;
        }
    }

}
