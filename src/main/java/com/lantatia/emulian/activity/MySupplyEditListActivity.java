package com.lantatia.emulian.activity;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lantatia.emulian.R;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.fragment.publish.SupplyListFragment;
import com.lantatia.emulian.utils.AuthUtils;
import com.google.android.material.tabs.TabLayout;

/**
 * 我的供应：已上架（A）和已下架（B）两个列表，可编辑、上下架、删除，菜单发布新供应
 */
public class MySupplyEditListActivity extends BaseActivity {
    private static final String[] TITLES = {"已上架", "已下架"};
    private static final String[] STATUSES = {"A", "B"};

    private TabLayout tabLayout;
    private ViewPager viewPager;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MySupplyEditListActivity.class));
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_my_supply_edit_list);
    }

    @Override
    protected void findViews() {
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.toolbar_title_tv)).setText("我的供应");
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return SupplyListFragment.newInstance(STATUSES[position]);
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initData() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.my_supply_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_publish) {
            AuthUtils.publishWithAuth(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
