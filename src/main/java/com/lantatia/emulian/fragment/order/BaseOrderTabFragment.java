/*
 * Base for order detail screens that draws a fixed six-step progress strip, from submit to
 * complete, in a TabLayout that cannot be tapped. The current step index comes from the arguments:
 * that step is drawn as current and later steps as pending. Three line views are positioned under
 * the tab centres. initViews reads the index before the tabs are built, because buildTabView
 * compares against it. It then calls the findViews and setupViews hooks for subclasses.
 */
package com.lantatia.emulian.fragment.order;

import com.google.android.material.tabs.TabLayout;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.core.BaseFragment;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.utils.DeviceInfo;

/**
 * 公用的TAB Fragment
 */

public class BaseOrderTabFragment extends BaseFragment {

	protected TabLayout tabLayout;
	/**
	 * A 0-based index into steps; it defaults to 0 when the argument is missing.
	 */
	protected int currentIndex;

	public static final String TAB_CURRENT_INDEX_KEY = "tab_current_index";

	public enum OrderStep {
		SUBMIT("提交"),
		EARNEST("定金"),
		LOAD_PACK("装车"),
		FINAL_PAYMENT("尾款"),
		DELIVER("发货"),
		COMPLETE("完成");

		private final String label;

		OrderStep(String label) {
			this.label = label;
		}

		@Override
		public String toString() {
			return label;
		}
	}

	/**
	 * The array order is the display order and the index space for currentIndex.
	 */
	private OrderStep[] steps = new OrderStep[]{
			OrderStep.SUBMIT,
			OrderStep.EARNEST,
			OrderStep.LOAD_PACK,
			OrderStep.FINAL_PAYMENT,
			OrderStep.DELIVER,
			OrderStep.COMPLETE
	};

	private void setupTabLayout() {
		tabLayout.setTabMode(TabLayout.MODE_FIXED);
		// A zero-height indicator hides the selection underline, so progress is shown only by
		// icons and colours.
		tabLayout.setSelectedTabIndicatorHeight(0);
		tabLayout.setFocusable(false);
		addStepTabs();
	}

	private void addStepTabs() {
		for (int i = 0; i < steps.length; i++) {
			TabLayout.Tab tab = tabLayout.newTab();
			tab.setCustomView(buildTabView(i));
			// When the custom view already has a parent, that container is also made
			// non-clickable, so taps cannot select a step.
			View tabCustomView = (View) tab.getCustomView().getParent();
			if (tabCustomView != null) {
				tabCustomView.setClickable(false);
				tabCustomView.setFocusable(false);
			}
			tabLayout.addTab(tab);
		}
	}

	@Override
	protected void initViews(View view) {

		currentIndex = getArguments().getInt(TAB_CURRENT_INDEX_KEY, 0);

		tabLayout = (TabLayout) view.findViewById(R.id.tabs);
		setupTabLayout();
		// 状态标签栏分割线
		updateLineMargins(view, currentIndex);
		findViews(view);
		setupViews();
	}

	/**
	 * For subclasses: find their own views; runs after the tab strip is set up.
	 */
	protected void findViews(View view) {
	}

	/**
	 * For subclasses: set listeners and adapters, after findViews.
	 */
	protected void setupViews() {
	}

	@Override
	protected void initEvents() {

	}

	@Override
	protected void initData() {

	}

	public View buildTabView(int index) {
		// Inflating with a null root means layout params from the XML root are not applied.
		View view = LayoutInflater.from(context).inflate(R.layout.layout_order_info_tab, null);
		TextView statusTv = (TextView) view.findViewById(R.id.status_tv);
		statusTv.setText(steps[index].toString());
		// 当前步骤
		if (index == currentIndex) {
			ImageView iconIv = (ImageView) view.findViewById(R.id.icon_iv);
			iconIv.setImageResource(R.drawable.tab_order_current_disable);
			statusTv.setTextColor(ContextCompat.getColor(context, R.color.orange_btn_normal));
		}
		// 往后的步骤
		if (index > currentIndex) {
			ImageView iconIv = (ImageView) view.findViewById(R.id.icon_iv);
			iconIv.setImageResource(R.drawable.tab_order_undoing);
		}

		view.setFocusable(false);
		view.setClickable(false);
		return view;
	}

	/*
	* 设置分隔线
	*
	* @param currentIndex
	*/
	private void updateLineMargins(View parentView, int currentIndex) {

		View lineViewPre = parentView.findViewById(R.id.line_view_pre);
		View lineViewNow = parentView.findViewById(R.id.line_view_now);
		View lineViewNext = parentView.findViewById(R.id.line_view_next);

		// This is half of one tab's width, and it needs the tabs to be added first, since a tab
		// count of 0 would divide by zero. With a 1080-pixel screen and 6 tabs it is 1080 / 6 / 2
		// = 90.
		int width = MainApplication.screenWidth / tabLayout.getTabCount() / 2;
		int topMargin = DeviceInfo.dp2px(context, 20);
		FrameLayout.LayoutParams layoutParamsPre = (FrameLayout.LayoutParams) lineViewPre.getLayoutParams();
		FrameLayout.LayoutParams layoutParamsNow = (FrameLayout.LayoutParams) lineViewNow.getLayoutParams();
		FrameLayout.LayoutParams layoutParamsNext = (FrameLayout.LayoutParams) lineViewNext.getLayoutParams();

		if (currentIndex > 0) {
			// With width 90 and currentIndex 2, the "now" line starts at 1 * 180 + 90 = 270, the
			// centre of tab 1, and the "next" line starts at 2 * 180 + 90 = 450, the centre of tab
			// 2.
			layoutParamsNow.setMargins((currentIndex - 1) * width * 2 + width, topMargin, width, 0);
			layoutParamsNext.setMargins(currentIndex * width * 2 + width, topMargin, width, 0);
		} else {
			layoutParamsNow.setMargins(width, topMargin, width, 0);
			layoutParamsNext.setMargins(width, topMargin, width, 0);
		}
		// The left and right margins of one half-tab width each run this line from the first tab
		// centre to the last.
		layoutParamsPre.setMargins(width, topMargin, width, 0);

		lineViewPre.setLayoutParams(layoutParamsPre);
		lineViewNow.setLayoutParams(layoutParamsNow);
		lineViewNext.setLayoutParams(layoutParamsNext);
	}
}
