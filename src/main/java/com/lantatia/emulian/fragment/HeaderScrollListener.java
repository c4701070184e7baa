/*
 * Switches MeFragment's toolbar between a transparent style and a white style as its scroll view
 * moves. The switch point is a threshold derived from the screen width.
 */
package com.lantatia.emulian.fragment;

import android.view.View;

import com.lantatia.emulian.R;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.utils.ScrollUtils;
import com.lantatia.emulian.utils.StatusBarUtils;
import com.lantatia.emulian.view.MyScrollView;

/**
 * 滚动超过头部区域后，标题栏切换为白底深色图标，回到顶部时恢复透明
 */
class HeaderScrollListener implements MyScrollView.OnScrollListener {
    final MeFragment fragment;

    HeaderScrollListener(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScroll(int scrollY) {
        // Without an activity the status-bar call has no target, so the event is skipped.
        if (fragment.getActivity() == null) {
            return;
        }
        // Switch point: 60% of the screen width minus the toolbar and status-bar heights.
        int limit = (int) (MainApplication.screenWidth * 0.6f)
                - fragment.getResources().getDimensionPixelSize(R.dimen.toolbar_height)
                - fragment.getResources().getDimensionPixelSize(R.dimen.status_bar_height);
        // scrollY is passed through ScrollUtils before the comparison, so the threshold is checked
        // against the converted offset, not the raw scroll value.
        int offset = ScrollUtils.toPixelOffset(fragment.context, ScrollUtils.toScrollDistance(fragment.context, scrollY));
        // The test is strictly greater. Example: a 1080-pixel-wide screen gives 648; minus a
        // 168-pixel toolbar and a 72-pixel status bar the limit is 408, so an offset of 409 turns
        // the bar white and 408 keeps it transparent.
        if (offset > limit) {
            // Remembered so onHiddenChanged can reapply the same status bar style.
            fragment.lightWhite = true;
            // Every element is set again on each event, even when the style has not changed, so
            // the bar never ends up half switched.
            StatusBarUtils.setLightStatusBar(true, fragment.getActivity());
            fragment.appBar.setBackgroundColor(fragment.getResources().getColor(R.color.white));
            fragment.mPersonalCenterTv.setVisibility(View.VISIBLE);
            fragment.mSettingIv.setImageResource(R.drawable.icon_set_dark);
            fragment.messageIcon.setImageResource(R.drawable.icon_message_dark);
            fragment.toolbarShadow.setVisibility(View.VISIBLE);
        } else {
            // This branch undoes each change of the white branch: light status bar off,
            // transparent background, light icons, no title and no shadow.
            fragment.lightWhite = false;
            StatusBarUtils.setLightStatusBar(false, fragment.getActivity());
            fragment.appBar.setBackgroundColor(fragment.getResources().getColor(R.color.none));
            fragment.mPersonalCenterTv.setVisibility(View.GONE);
            fragment.mSettingIv.setImageResource(R.drawable.icon_set);
            fragment.messageIcon.setImageResource(R.drawable.icon_message);
            fragment.toolbarShadow.setVisibility(View.GONE);
        }
    }
}
