/*
 * Lists news articles in a pull-to-refresh list, with a banner of slides as its non-selectable
 * header. Cached news from AppCache fills the list before the base class's initEvents runs. Each
 * refresh also reloads the slides through BannerApi alongside the list request, whose parameters
 * are fixed. Tapping a row opens NewsInfoActivity for that article's itemid. The host activity
 * must be a BaseActivity, because onResume casts to it to show the toolbar.
 */
package com.lantatia.emulian.fragment;

import android.view.View;
import android.widget.BaseAdapter;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.NewsInfoActivity;
import com.lantatia.emulian.adapter.NewsAdapter;
import com.lantatia.emulian.api.BannerApi;
import com.lantatia.emulian.bean.News;
import com.lantatia.emulian.core.ApiUrls;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.constant.EmptyState;
import com.lantatia.emulian.net.RequestParams;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 资讯列表fragment
 *
 * 
 */
public class NewsFragment extends BasePullToRefreshListViewFragment<News> {

    /**
     * Looked up through the child fragment manager once the header layout is inflated; initData
     * then sets its ratio and listener.
     */
    BannerFragment bannerFragment;

    /**
     * 加载并显示本地缓存的新闻数据
     */
    private void loadCachedNews() {
        List<News> cachedNews = AppCache.getCachedNews();
        // With no cache, the loading view and the list are left as they are until data is loaded.
        if (cachedNews != null) {
            loadingView.hide();
            // The cached items replace the list contents rather than being added to them.
            dataList.clear();
            dataList.addAll(cachedNews);
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取幻灯片数据
     */
    private void loadSlides() {
        BannerApi.loadBanners(context, "newsSlide", "", new NewsSlideCallback(this));
    }

    @Override
    protected void initEvents() {
        // Runs before super.initEvents, so the cached rows are already in place when the base
        // class sets up its events.
        loadCachedNews(); // 载入缓存数据
        super.initEvents();
    }

    @Override
    protected void initData() {
        super.initData();

        // 添加幻灯片
        View bannerView = inflater.inflate(R.layout.layout_banner_frag, null);
        // The header is added with isSelectable false, so tapping the banner does not count as a
        // list item click.
        listView.addHeaderView(bannerView, null, false);
        // This relies on layout_banner_frag declaring a BannerFragment with id banner_frag; the
        // cast fails for any other fragment type.
        bannerFragment = (BannerFragment) getChildFragmentManager().findFragmentById(R.id.banner_frag);
        bannerFragment.setAspectRatio(0.6f); // 设置幻灯片比例
        bannerFragment.setBannerListener(new BannerPageListener(this));
    }

    @Override
    public void showError(String message) {
        super.showError(message);
    }

    @Override
    protected Type getDataType() {
        return new NewsTypeToken(this).getType();
    }

    @Override
    protected EmptyState getEmptyState() {
        return EmptyState.NEWS;
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.put("mid", "21"); // 资讯的mid是21
        // Both values stay the same for every page of the news list.
        params.put("id_sort", 6);
        return params;
    }

    @Override
    protected String getUrl() {
        return ApiUrls.NEWS_LIST;
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new NewsAdapter(context, dataList);
    }

    @Override
    protected void onItemClick(View view, int position) {
        // Opens the detail screen using the itemid of the article at the tapped position.
        NewsInfoActivity.start(context, ((NewsAdapter)listAdapter).getItem(position).itemid);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BaseActivity) getActivity()).showToolbar();
    }

    @Override
    protected void onLoadStart(boolean isRefresh) {
        // 在刷新操作时同时加载幻灯片
        if (isRefresh) {
            // Slides load before super.onLoadStart, so loading further pages leaves the banner
            // unchanged.
            loadSlides();
        }
        super.onLoadStart(isRefresh);
    }
}
