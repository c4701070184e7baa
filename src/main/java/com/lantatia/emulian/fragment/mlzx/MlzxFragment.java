/*
 * Pages through MlzxInfo products in a ViewPager, with two dot views as the page indicator.
 * initData takes the dots' layout params and a 10dp step and hands them to MlzxPageChangeListener,
 * which gets the fragment as well. loadData puts the loading view in its loading state and calls
 * GeneralApi.getUserInfo with MlzxListCallback. The inner ChildPagerAdapter sizes childFragments
 * from infos and builds each child page on first request, so infos must be set before the adapter
 * is constructed. Each time the fragment is shown again, the status bar is set.
 */
package com.lantatia.emulian.fragment.mlzx;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantatia.emulian.R;
import com.lantatia.emulian.api.GeneralApi;
import com.lantatia.emulian.bean.MlzxInfo;
import com.lantatia.emulian.core.BaseFragment;
import com.lantatia.emulian.utils.StatusBarUtils;
import com.lantatia.emulian.view.LoadingView;

import java.util.List;

/**
 * 产品分页展示
 * 
 */
public class MlzxFragment extends BaseFragment{
	protected View rootView;

	ViewPager viewPager;
	LoadingView loadingView;
	View leftDot, rightDot;

	List<MlzxInfo> infos;
	private MlzxInfo currentInfo;

	/**
	 * Cache of child pages indexed by pager position, created by ChildPagerAdapter's constructor.
	 */
	private MlzxChildFragment[] childFragments;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			this.autoInit = true;
			rootView = inflater.inflate(R.layout.fragment_mlzx, container, false);
		} else {
			autoInit = false;
		}

		ViewGroup vg = (ViewGroup) rootView.getParent();
		if (vg != null) {
			vg.removeView(rootView);
		}
		return rootView;
	}

	@Override
	protected void initViews(View view) {
		viewPager = (ViewPager) view.findViewById(R.id.belief_content_vp);
		loadingView = (LoadingView) view.findViewById(R.id.loading_view);
		leftDot = view.findViewById(R.id.dot_left_view);
		rightDot = view.findViewById(R.id.dot_right_view);
	}

	@Override
	protected void initData() {
		final ViewGroup.LayoutParams leftParams = leftDot.getLayoutParams();
		final ViewGroup.LayoutParams rightParams = rightDot.getLayoutParams();
		// Pixel distance handed to the page listener, e.g. 20 px at density 2.0 or 15 px at
		// density 1.5.
		final int dotStep = dpToPx(10);

		loadingView.setRetryListener(new MlzxRetryListener(this));
		viewPager.addOnPageChangeListener(new MlzxPageChangeListener(this, rightParams, dotStep, leftParams));
	}

	protected final void loadData() {
		loadingView.loading(context.getString(R.string.loading));
		GeneralApi.getUserInfo(context, new MlzxListCallback(this));
	}

	@Override
	protected void initEvents() {
		loadData();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Runs only when the fragment becomes visible, not when it is hidden.
		if (!hidden) {
			StatusBarUtils.setStatusBar(false, getActivity());
		}
	}

	/**
	 * applyDimension multiplies dp by the display density and the cast truncates, so 10dp at
	 * density 1.33 gives 13.
	 */
	public int dpToPx(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context
				.getResources().getDisplayMetrics());
	}

/**
* 
* 子Fragment的Adapter
* 
*/
class ChildPagerAdapter extends FragmentStatePagerAdapter{

	ChildPagerAdapter(FragmentManager fm) {
		super(fm);
		// Each new adapter replaces the outer array, so pages cached by an earlier adapter are
		// dropped.
		childFragments = new MlzxChildFragment[infos.size()];
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Fragment getItem(int position) {
		// A position's child is built once from infos and the same instance is returned on every
		// later call for that position.
		if (null == childFragments[position]) {
			childFragments[position] = MlzxChildFragment.newInstance(infos.get(position));
		}
		return childFragments[position];
	}
}
}
