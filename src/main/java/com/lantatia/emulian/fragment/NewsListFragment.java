/*
 * Shows the news list with a banner carousel as its list header, built on PullListFragment. Cached
 * news from AppCache fills the list before any network request, and each successful response is
 * written back to that cache. A load that starts with first set also fetches the banner slides.
 * The banner is a child fragment found inside the inflated header, so it exists only after
 * initListView has run.
 */
package com.lantatia.emulian.fragment;

import android.view.View;
import android.widget.BaseAdapter;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.NewsInfoActivity;
import com.lantatia.emulian.adapter.GalleryAdapter;
import com.lantatia.emulian.adapter.NewsAdapter;
import com.lantatia.emulian.api.BannerApi;
import com.lantatia.emulian.bean.News;
import com.lantatia.emulian.bean.SlideInfo;
import com.lantatia.emulian.constant.EmptyState;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.ApiEndpoints;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.net.RequestParams;
import com.lantatia.emulian.utils.GsonProvider;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;

/**
 * 资讯列表
 */
public class NewsListFragment extends PullListFragment<News> {

    private BannerFragment bannerFragment;

    /**
     * Fills the list from the last cached response and hides the loading view; when nothing is
     * cached it does nothing, and the normal network load shows progress.
     */
    private void loadCachedNews() {
        List<News> news = AppCache.getNewsList();
        if (news != null) {
            loadingView.hide();
            items.clear();
            items.addAll(news);
            adapter.notifyDataSetChanged();
        }
    }

    private void loadSlides() {
        BannerApi.loadBanners(activityContext, "newsSlide", "", new ApiClient.Callback() {
            @Override
            public void onFail(String message) {

            }

            @Override
            public void onSuccess(String result) throws JSONException {
                List<SlideInfo> slides = GsonProvider.getGson().fromJson(result, new TypeToken<List<SlideInfo>>() {
                }.getType());
                // An empty slide list leaves the banner as it was; the null check covers a
                // response that arrives before initListView has found the banner fragment.
                if (slides.size() > 0) {
                    if (bannerFragment != null)
                        bannerFragment.setBanners((List) slides);
                }
            }
        });
    }

    @Override
    protected void onLoadStart(boolean first) {
        // Banners reload only on a first or refreshing load, not on each later page.
        if (first) {
            loadSlides();
        }
        super.onLoadStart(first);
    }

    @Override
    protected void onLoadSuccess(String result) {
        // Stores the raw response string, which loadCachedNews later reads back as a news list
        // through AppCache.getNewsList.
        AppCache.setNewsList(result);
    }

    @Override
    protected void initEvents() {
        // Cached items are placed before the base events start, so the list has content before the
        // first network load begins.
        loadCachedNews();
        super.initEvents();
    }

    @Override
    protected void initListView() {
        super.initListView();
        // 设置头部轮播图
        View header = inflater.inflate(R.layout.layout_banner_frag, null);
        // Passing false for isSelectable keeps the banner header from acting as a list item.
        listView.addHeaderView(header, null, false);
        // The child fragment manager is used because the banner fragment lives inside the header
        // layout, not the activity's own layout.
        bannerFragment = (BannerFragment) getChildFragmentManager().findFragmentById(R.id.banner_frag);
        bannerFragment.setAspectRatio(0.6f);
        bannerFragment.setItemClickListener(new GalleryAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(int position, Object item) {
                if (item instanceof SlideInfo) {
                    SlideInfo info = (SlideInfo) item;
                }
            }
        });
    }

    @Override
    protected void onItemClick(View view, int position) {
        // Opens the detail screen with the itemid of the clicked news item.
        News news = ((NewsAdapter) adapter).getItem(position);
        NewsInfoActivity.start(activityContext, news.itemid);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BaseActivity) getActivity()).showToolbar();
    }

    @Override
    protected EmptyState getEmptyState() {
        return EmptyState.NEWS;
    }

    @Override
    protected RequestParams createRequestParams() {
        RequestParams params = new RequestParams();
        params.putString("mid", "21");
        params.putInt("id_sort", 6);
        return params;
    }

    @Override
    protected Type getItemType() {
        return new TypeToken<List<News>>() {
        }.getType();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.NEWS_LIST;
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new NewsAdapter(activityContext, items);
    }
}
