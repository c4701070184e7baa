/*
 * Shows a manually swiped banner pager with a position indicator and keeps its own copy of the
 * banner list so a caller can ask which banner is on screen. loadData attaches an empty adapter
 * and the indicator listener; setBanners fills the list, swaps in a populated adapter and locks
 * swiping when only one banner exists. getCurrentBanner and setCurrentBanner work on pager
 * positions, so they need setBanners to have run first.
 */
package com.lantatia.emulian.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.lantatia.emulian.R;
import com.lantatia.emulian.adapter.GalleryAdapter;
import com.lantatia.emulian.core.BaseFragment;
import com.lantatia.emulian.view.lvp.ImagePositionViews;
import com.lantatia.emulian.view.lvp.NoScrollLoopViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告宣传图
 */
public class BannerHomePageFragment extends BaseFragment {

	private NoScrollLoopViewPager galleryPager;
	private ImagePositionViews indicatorViews;
	private ImageView defaultImage, closeImage;
	private GalleryAdapter galleryAdapter;
	/**
	 * Copy of the last non-empty list given to setBanners, indexed by pager position in
	 * getCurrentBanner.
	 */
	private List<Object> banners;

	@Override
	protected void initView(View view) {
		galleryPager = (NoScrollLoopViewPager) view.findViewById(R.id.gallery);
		indicatorViews = (ImagePositionViews) view.findViewById(R.id.indicator);
		defaultImage = (ImageView) view.findViewById(R.id.default_iv);
	}
	
	@Override
	protected void initEvents() {

	}

	@Override
	protected void loadData() {
		galleryAdapter = new GalleryAdapter(activityContext);

		galleryPager.setAdapter(galleryAdapter);

		galleryPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				// Folds the position into the indicator range: position 4 with 3 dots selects dot
				// 1.
				indicatorViews.setCurrent(arg0 % indicatorViews.getCount());
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_banner_homepage, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		galleryPager = null;
	}

	public Object getCurrentBanner() {
		// The pager's current item is used directly as a list index; banners must already be set,
		// and an index at or past the list size throws.
		int index = galleryPager.getCurrentItem();
		return banners.get(index);
	}

	public void setCurrentBanner(int position){
		galleryPager.setCurrentItem(position);
	}

	public void setBanners(List<Object> banners) {
		if(this.banners == null){
			this.banners = new ArrayList<>();
		}
		// The stored list is cleared on every call; a null or empty argument leaves it empty while
		// the pager keeps its previous adapter.
		this.banners.clear();
		if(banners != null && banners.size() > 0) {
			this.banners.addAll(banners);
			galleryAdapter = new GalleryAdapter(getActivity());
			galleryAdapter.setData(banners);
			galleryPager.setAdapter(galleryAdapter);
			indicatorViews.initViews(banners.size());
			defaultImage.setVisibility(View.INVISIBLE);

			if(banners.size() == 1){
				indicatorViews.setVisibility(View.GONE);
				galleryPager.setNoScroll(true);
			}else {
				indicatorViews.setVisibility(View.VISIBLE);
				galleryPager.setNoScroll(false);
			}

		}
	}

}
