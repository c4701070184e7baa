/*
 * Shows a swipeable, self-advancing image banner that can be sized as a full-width strip or as a
 * dialog. loadData installs an empty GalleryAdapter and a page listener; setBanners later swaps in
 * a populated adapter and sets up the position indicator. A Handler message fires every
 * SCROLL_DELAY_MS to move to the next page; it is scheduled in onResume, cancelled in onPause and
 * onDestroy, and pushed back whenever the pager scrolls. The click listener is kept in a field so
 * each adapter created later receives it.
 */
package com.lantatia.emulian.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.lantatia.emulian.R;
import com.lantatia.emulian.adapter.GalleryAdapter;
import com.lantatia.emulian.core.BaseFragment;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.view.lvp.ImagePositionViews;
import com.lantatia.emulian.view.lvp.NoScrollLoopViewPager;

import java.util.List;

/**
 * 广告宣传图
 */
public class AdvertisementBannerFragment extends BaseFragment {
	/**
	 * 图片的 高 与 屏幕宽 的比值
	 */
	public final static float RATIO_SMALL = 60.0f / 100.0f;

	/**
	 * Height-to-screen-width ratios for setAspectRatio; on a 1080 px wide screen 2/3 gives 720 px
	 * and 3/4 gives 810 px.
	 */
	public final static float RATIO_MEDIUM = 2.0f / 3.0f;
	public final static float RATIO_LARGE = 3.0f / 4.0f;

	private RelativeLayout containerLayout;
	private RelativeLayout bannerContainer;
	private NoScrollLoopViewPager galleryPager;
	private ImagePositionViews indicatorViews;
	private ImageView defaultImage, closeImage;

	private GalleryAdapter galleryAdapter;
	private GalleryAdapter.OnItemClickListener2 itemClickListener;

	/**
	 * The only message this handler uses; removing it by this what value cancels any pending
	 * auto-advance.
	 */
	private final static int MSG_SCROLL = 1;
	private final static int SCROLL_DELAY_MS = 5000;

	/**
	 * Each tick removes any queued copy, advances one page with animation and queues the next, so
	 * the loop repeats without copies piling up. Wrap example: with 3 pages and current item 2,
	 * next is (2 + 1) % 3 = 0. The page step is skipped while views or adapter are null, but the
	 * next tick is still queued.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == MSG_SCROLL) {
				handler.removeMessages(MSG_SCROLL);

				if(galleryPager != null && indicatorViews != null && galleryAdapter != null) {
					int cur = galleryPager.getCurrentItem();
					int size = galleryAdapter.getCount();
					if(size != 0) {
						int next = (cur + 1) % size;
						galleryPager.setCurrentItem(next, true);
					}
				}
				handler.sendEmptyMessageDelayed(MSG_SCROLL, SCROLL_DELAY_MS);
			}
			return true;
		}
	});

	/**
	 * Restarts the countdown so the next auto-advance comes a full delay after the latest scroll
	 * callback.
	 */
	private void resetAutoScroll() {
		handler.removeMessages(MSG_SCROLL);
		handler.sendEmptyMessageDelayed(MSG_SCROLL, SCROLL_DELAY_MS);
	}

	@Override
	protected void initView(View view) {
		containerLayout = (RelativeLayout) view
				.findViewById(R.id.gallery_container);
		bannerContainer = (RelativeLayout) view.findViewById(R.id.banner_container);
		galleryPager = (NoScrollLoopViewPager) view.findViewById(R.id.gallery);
		indicatorViews = (ImagePositionViews) view.findViewById(R.id.indicator);
		defaultImage = (ImageView) view.findViewById(R.id.default_iv);
		closeImage = (ImageView) view.findViewById(R.id.close_iv);
	}
	
	@Override
	protected void initEvents() {

	}

	@Override
	protected void loadData() {
		// Starts with an empty adapter so the pager is attached before setBanners supplies data.
		galleryAdapter = new GalleryAdapter(activityContext);

		if(itemClickListener != null) {
			galleryAdapter.setOnItemClickListener(itemClickListener);
		}

		galleryPager.setAdapter(galleryAdapter);

		galleryPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// Called repeatedly during any scroll, including the animated auto-advance, so the
				// timer restarts from the last movement.
				resetAutoScroll();
			}

			@Override
			public void onPageSelected(int arg0) {
				// Folds the page position into the indicator range: position 5 with 3 dots selects
				// dot 2.
				indicatorViews.setCurrent(arg0 % indicatorViews.getCount());
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_advertisement_banner, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// With the tick cancelled and galleryPager null, a late handler run skips the page change,
		// and the size setters return early because containerLayout is null.
		handler.removeMessages(MSG_SCROLL);

		containerLayout = null;
		galleryPager = null;
	}

	@Override
	public void onPause() {
		super.onPause();
		handler.removeMessages(MSG_SCROLL);
	}

	@Override
	public void onResume() {
		super.onResume();
		handler.sendEmptyMessageDelayed(MSG_SCROLL, SCROLL_DELAY_MS);
	}

	/**
	 * Shows the close icon, lets a tap on the banner container dismiss the dialog, and sizes the
	 * gallery to 75% of screen width by one full screen width tall: 810 x 1080 px on a 1080 px
	 * screen. Does nothing before initView or after onDestroy.
	 */
	public void applyDialogSize(AlertDialog dialog) {
		if(containerLayout == null) {
			return;
		}
		closeImage.setVisibility(View.VISIBLE);
		bannerContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
        });
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) containerLayout.getLayoutParams();
		layoutParams.width = (int) (MainApplication.screenWidth * 0.75);
		layoutParams.height = MainApplication.screenWidth;
		containerLayout.setLayoutParams(layoutParams);
    }

	/**
	 * Needs API 23 because View.setOnScrollChangeListener exists only from that level. A null or
	 * empty list is ignored; otherwise a new adapter replaces the old one, so earlier banners are
	 * dropped. One banner hides the indicator and locks swiping; two or more show it and unlock
	 * swiping.
	 */
	@RequiresApi(api = 23)
	public void setBanners(List<Object> banners) {
		if(banners != null && banners.size() > 0) {
			galleryAdapter = new GalleryAdapter(getActivity());

			if(itemClickListener != null) {
				galleryAdapter.setOnItemClickListener(itemClickListener);
			}

			galleryAdapter.setData(banners);
			galleryPager.setAdapter(galleryAdapter);
			indicatorViews.initViews(banners.size());
			defaultImage.setVisibility(View.INVISIBLE);

			if(banners.size() == 1){
				indicatorViews.setVisibility(View.GONE);
				galleryPager.setNoScroll(true);
				galleryPager.setOnScrollChangeListener(new View.OnScrollChangeListener() {
					@Override
					public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

					}
				});
			}else {
				indicatorViews.setVisibility(View.VISIBLE);
				galleryPager.setNoScroll(false);
			}

		}
	}

	/**
	 * Kept in a field so adapters created later by loadData or setBanners get it, and applied at
	 * once to the current adapter if one exists.
	 */
	public void setItemClickListener(GalleryAdapter.OnItemClickListener2 itemClickListener) {
		this.itemClickListener = itemClickListener;

		if(galleryAdapter != null) {
			galleryAdapter.setOnItemClickListener(itemClickListener);
		}
	}

	/**
	 * 设置宽高比
	 */
	public void setAspectRatio(float ratio) {
		// Width becomes the full screen width and height is width times ratio, truncated: 1080 ×
		// 0.6 = 648 px. No effect before initView or after onDestroy.
		if(containerLayout == null) {
			return;
		}
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) containerLayout.getLayoutParams();
		layoutParams.width = MainApplication.screenWidth;
		layoutParams.height = (int) (layoutParams.width * ratio);
		containerLayout.setLayoutParams(layoutParams);
	}
}
