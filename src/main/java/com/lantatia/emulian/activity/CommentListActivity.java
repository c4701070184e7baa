/*
 * Shows a product's comments in four tabs (all, good, medium, bad), each a CommentListFragment in
 * a ViewPager. The fragments receive the product id and their tab position as arguments. The tab
 * titles show counts that start() copies from an SPInfo into the intent. The comment button opens
 * CommentActivity after a login check. A returned Comment raises the counts, is inserted into the
 * ALL tab and one grade tab, and triggers a title refresh. If anything was added, finish() hands
 * the updated four counts back to the caller with RESULT_OK.
 */
package com.lantatia.emulian.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.Comment;
import com.lantatia.emulian.bean.SPInfo;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.fragment.CommentListFragment;
import com.google.android.material.tabs.TabLayout;

/**
 * 产品或者企业的评论列表类
 */
public class CommentListActivity extends BaseActivity {
    // 评论页面传递的参数键和值定义
    public static final String TAB_ID_KEY = "tab_id";
    /**
     * 全部、好评、中评、差评四个tab对象
     */
    public enum CommentTab {
        /**
         * 全部
         */
        ALL("全部"),
        /**
         * 好评
         */
        GOOD("好评"),

        /**
         * 中评
         */
        MID("中评"),

        /**
         * 差评
         */
        BAD("差评");
        private final String name;

        private CommentTab(String name) {
            this.name = name;
        }

        /**
         * Null-safe comparison against the display label, not against the constant name.
         */
        public boolean matches(String name) {
            return name != null && this.name.equals(name);
        }

        /**
         * Returns the Chinese display label given in the constructor.
         */
        public String toString() {
            return this.name;
        }
    }

    /**
     * Used both to launch CommentActivity and to recognise its result in onActivityResult.
     */
    public static final int REQUEST_COMMENT = 101;
    /**
     * These keys name the incoming count extras and also the outgoing result extras set in
     * finish().
     */
    public static String KEY_COMMENT_TOTAL = "comment_total";
    public static String KEY_COMMENT_GOOD = "comment_good";
    public static String KEY_COMMENT_MEDIUM = "comment_medium";
    public static String KEY_COMMENT_BAD = "comment_bad";

    private ViewPager viewPager;
    private TabLayout tabLayout;

    private TabPagerAdapter pagerAdapter;

    /**
     * The array order fixes the page positions (0 ALL, 1 GOOD, 2 MID, 3 BAD); the fixed indexes
     * passed to addCommentToTab in onActivityResult depend on this order.
     */
    private CommentTab tabs[] = new CommentTab[]{
        CommentTab.ALL,
        CommentTab.GOOD,
        CommentTab.MID,
        CommentTab.BAD
    };

    private int productId;
    // 评论的总数量
    private int totalCount;
    // 好评的数量
    private int goodCount;

    // 差评的数量
    private int badCount;

    private int mediumCount;

    /**
     * 是否修改了评论数据
     */
    private boolean dataChanged = false;

    /**
     * Goes through the adapter's instantiateItem so the existing or restored fragment for that tab
     * is used, or one is created on demand. A null result is skipped.
     */
    private void addCommentToTab(int index, Comment cmt) {
        // FragmentPagerAdapter expects instantiateItem to be bracketed by startUpdate and
        // finishUpdate, because instantiateItem may queue a fragment transaction that finishUpdate
        // commits.
        pagerAdapter.startUpdate(viewPager);
        CommentListFragment fragment = (CommentListFragment) pagerAdapter.instantiateItem(viewPager, index);
        pagerAdapter.finishUpdate(viewPager);
        if (fragment != null) {
            fragment.addComment(cmt);
        }
    }

    /**
     * Caches one fragment per tab in fragments[]; the page count is the number of tabs passed in.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        CommentTab[] tabs;
        Fragment[] fragments;

        public TabPagerAdapter(FragmentManager fm, CommentTab[] tabs) {
            super(fm);
            this.tabs = tabs;
            this.fragments = new Fragment[tabs.length];
        }

        @Override
        public Fragment getItem(int position) {
            // Each position gets its fragment built once per adapter; FragmentPagerAdapter only
            // calls getItem when it finds no existing fragment for that position.
            if (fragments[position] == null) {
                fragments[position] = new CommentListFragment();
                // 利用bundle来传递productId参数值
                Bundle bundle = new Bundle();
                bundle.putInt(SPInfo.ID_PRODUCT, productId);
                // The tab position tells the fragment which grade filter to apply, matching the
                // order of the tabs array.
                bundle.putInt(TAB_ID_KEY, position);
                fragments[position].setArguments(bundle);
            }
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            CharSequence title = null;
            // Each title is the label plus the current count in brackets; for example a goodCount
            // of 12 gives the good label followed by "(12)". All four enum values are covered, so
            // the title is not null for the tabs used.
            switch (tabs[position]) {
                case ALL:
                    title = getString(R.string.all) + "(" + totalCount + ")";
                    break;
                case GOOD:
                    title = getString(R.string.good_comment) + "(" + goodCount + ")";
                    break;
                case MID:
                    title = getString(R.string.mid_comment) + "(" + mediumCount + ")";
                    break;
                case BAD:
                    title = getString(R.string.bad_comment) + "(" + badCount + ")";
                    break;
            }
            return title;
        }
    }

    // 设置TabLayout
    private void setupViewPager() {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabs);

        viewPager.setAdapter(pagerAdapter);
        // The limit equals the tab count, so all four pages stay alive; addCommentToTab then
        // normally finds the existing fragment instead of creating a new one.
        viewPager.setOffscreenPageLimit(tabs.length);

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // setupWithViewPager takes tab titles from getPageTitle and rebuilds them when the adapter
        // reports a change.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
    }

    /**
     * 显示评论页面
     */
    public static void start(Activity context, SPInfo sp, int requestCode) {
        Intent intent = new Intent(context, CommentListActivity.class);
        // The product id and the four counts are copied from the SPInfo so this page can show
        // totals before any fragment loads.
        intent.putExtra(SPInfo.ID_PRODUCT, sp.itemid);
        intent.putExtra(CommentListActivity.KEY_COMMENT_TOTAL, sp.comment_total);
        intent.putExtra(CommentListActivity.KEY_COMMENT_GOOD, sp.comment_good);
        intent.putExtra(CommentListActivity.KEY_COMMENT_MEDIUM, sp.comment_medium);
        intent.putExtra(CommentListActivity.KEY_COMMENT_BAD, sp.comment_bad);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_comment_list);
    }

    /**
     * 获取tab和view页面
     */
    @Override
    protected void findViews() {
        viewPager = this.findViewById(R.id.viewpager);
        tabLayout = this.findViewById(R.id.tabs);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void finish() {
        // If nothing was added, no result is set, so the caller's count extras are only present
        // when new comments exist.
        if (dataChanged) {
            Intent intent = new Intent();
            intent.putExtra(KEY_COMMENT_TOTAL, totalCount);
            intent.putExtra(KEY_COMMENT_GOOD, goodCount);
            intent.putExtra(KEY_COMMENT_MEDIUM, mediumCount);
            intent.putExtra(KEY_COMMENT_BAD, badCount);

            setResult(Activity.RESULT_OK, intent);
        }

        super.finish();
    }

    @Override
    protected void initViews() {
        // productId must be read before setupViewPager, because getItem copies it into each
        // fragment's arguments.
        productId = getIntent().getIntExtra(SPInfo.ID_PRODUCT, -1);

        // Each count defaults to 0 when its extra is absent.
        totalCount = getIntent().getIntExtra(KEY_COMMENT_TOTAL, 0);
        goodCount = getIntent().getIntExtra(KEY_COMMENT_GOOD, 0);
        mediumCount = getIntent().getIntExtra(KEY_COMMENT_MEDIUM, 0);
        badCount = getIntent().getIntExtra(KEY_COMMENT_BAD, 0);

        setupViewPager();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_COMMENT) {
                // A RESULT_OK without data is ignored and leaves counts unchanged.
                if (data == null)
                    return;

                dataChanged = true;

                // The "Comment" extra is the Comment that CommentActivity built after a successful
                // submit.
                Comment comment = (Comment) data.getSerializableExtra("Comment");
                totalCount++;
                // Every new comment goes to the ALL tab at position 0, and then to exactly one
                // grade tab.
                addCommentToTab(0, comment);

                // Grades 4 and 5 count as good, 2 and 3 as medium, and anything lower (including 0
                // when no star was picked) as bad; for example grade 3 raises mediumCount and goes
                // to tab 2.
                if (comment.getGrade() >= 4) {
                    goodCount++;
                    addCommentToTab(1, comment);
                } else if (comment.getGrade() >= 2) {
                    mediumCount++;
                    addCommentToTab(2, comment);
                } else {
                    badCount++;
                    addCommentToTab(3, comment);
                }

                // Notifying the adapter makes the TabLayout rebuild its titles with the new
                // counts.
                pagerAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_btn:
                MainApplication application = (MainApplication) getApplication();
                // Without a login the user is sent to LoginActivity and no comment page opens.
                if (!MainApplication.isLoggedIn()) {
                    toast("请先登录");
                    LoginActivity.start(mContext);
                } else {
                    // REQUEST_COMMENT routes the returned Comment into onActivityResult above.
                    CommentActivity.start(this, productId, REQUEST_COMMENT);
                }
                break;
        }
    }
}
