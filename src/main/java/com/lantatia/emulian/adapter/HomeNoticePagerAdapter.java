/*
 * Pages news headlines two at a time in a vertical pager that loops over the list. instantiateItem
 * picks the pair for a page by index arithmetic, and each half opens NewsInfoActivity with its own
 * item id. Each page view is its own key: destroyItem removes the view that instantiateItem added,
 * and isViewFromObject matches them by identity.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.NewsInfoActivity;
import com.lantatia.emulian.bean.News;
import com.lantatia.emulian.view.verticaViewPager.PagerAdapter;

import java.util.List;

/**
 * @description:ViewPager适配器
 */

public class HomeNoticePagerAdapter extends PagerAdapter {
    private final static String TAG = "HomeNoticeAdapter";

    private Context context;

    private LayoutInflater inflater;

    private List<News> newsList;

    public HomeNoticePagerAdapter(Context context, List<News> newsList) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.newsList = newsList;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null or empty list gives no pages. One or two news fit on one page. Anything longer
        // reports Integer.MAX_VALUE pages so the pager keeps scrolling while instantiateItem wraps
        // the index.
        if (newsList == null || newsList.isEmpty()) {
            return 0;
        } else if (newsList.size() <= 2) {
            return 1;
        } else {
            return Integer.MAX_VALUE;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.item_home_notice, container, false);
        // Page p shows items 2p and 2p+1 modulo the size. With 5 news, page 2 shows items 4 and 0;
        // with a single news item, both halves show that same item.
        final News newsInfo1 = newsList.get((position * 2) % newsList.size());
        final News newsInfo2 = newsList.get((position * 2 + 1) % newsList.size());

        TextView tv_tag_1 = (TextView) view.findViewById(R.id.tag_tv_1);
        TextView tv_tag_2 = (TextView) view.findViewById(R.id.tag_tv_2);
        // Category tags are cut to their first two characters; shorter names are shown whole.
        tv_tag_1.setText(newsInfo1.catname.length() > 2 ? newsInfo1.catname.substring(0, 2) : newsInfo1.catname);
        tv_tag_2.setText(newsInfo2.catname.length() > 2 ? newsInfo2.catname.substring(0, 2) : newsInfo2.catname);

        TextView tv_content_1 = (TextView) view.findViewById(R.id.content_tv_1);
        TextView tv_content_2 = (TextView) view.findViewById(R.id.content_tv_2);
        tv_content_1.setText(newsInfo1.title);
        tv_content_2.setText(newsInfo2.title);

        // 分别跳转到不同的资讯详情
        view.findViewById(R.id.notice_view_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each listener captures its own News, so the two halves of a page open different
                // articles.
                NewsInfoActivity.start(context, newsInfo1.itemid);
            }
        });

        view.findViewById(R.id.notice_view_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsInfoActivity.start(context, newsInfo2.itemid);
            }
        });

        // The view is added to the container here because destroyItem later removes this same
        // object.
        container.addView(view);
        return view;
    }
}
