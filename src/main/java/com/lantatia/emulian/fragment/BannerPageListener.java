/*
 * Opens the page for a tapped NewsFragment slide by passing it to ActionRouter.
 */
package com.lantatia.emulian.fragment;

import com.lantatia.emulian.action.ActionRouter;
import com.lantatia.emulian.adapter.GalleryAdapter;
import com.lantatia.emulian.bean.SlideInfo;

/**
 * 点击资讯幻灯片：按幻灯片的动作打开对应页面
 */
class BannerPageListener implements GalleryAdapter.OnItemClickListener2 {
    final NewsFragment fragment;

    BannerPageListener(NewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int index, Object item) {
        // Items that are not SlideInfo are ignored. Taps while the fragment has no activity are
        // ignored too, because route is given that activity.
        if (item instanceof SlideInfo && fragment.getActivity() != null) {
            ActionRouter.route(fragment.getActivity(), (SlideInfo) item);
        }
    }
}
