/*
 * Decodes a list of SlideInfo from the answer and passes it to NewsFragment's bannerFragment.
 */
package com.lantatia.emulian.fragment;

import com.google.gson.reflect.TypeToken;
import com.lantatia.emulian.bean.SlideInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.utils.GsonProvider;

import java.util.List;

/**
 * 资讯幻灯片：有数据时交给头部的 BannerFragment，空结果保留原来的图片
 */
class NewsSlideCallback implements ApiClient.Callback {
    final NewsFragment fragment;

    NewsSlideCallback(NewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void onSuccess(String result) {
        List<SlideInfo> slides = GsonProvider.getGson().fromJson(result, new TypeToken<List<SlideInfo>>() {
        }.getType());
        // A missing bannerFragment also leaves the banner unchanged.
        if (slides != null && slides.size() > 0 && fragment.bannerFragment != null) {
            // This raw List cast is what the rawtypes and unchecked suppressions on the method
            // cover.
            fragment.bannerFragment.setBanners((List) slides);
        }
    }

    /**
     * A failure leaves the banner as it was.
     */
    @Override
    public void onFail(String errorInfo) {
    }
}
