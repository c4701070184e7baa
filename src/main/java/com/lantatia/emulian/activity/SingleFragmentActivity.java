/*
 * Base for screens made of one fragment. It sets a shared container layout and, in initViews, adds
 * the fragment that a subclass builds in createFragment.
 */
package com.lantatia.emulian.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lantatia.emulian.R;
import com.lantatia.emulian.core.BaseActivity;

/**
 * 单Fragment的Activity，即用一个Fragment完成所有功能
 */

public abstract class SingleFragmentActivity extends BaseActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_single_fragment);
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        FragmentManager fm = getSupportFragmentManager();

        Fragment fragment;
        // 判断当前的container中有没有此fragment
        if (fm.findFragmentById(R.id.id_fragment_container) == null) {
            // After the activity is recreated, the fragment manager already holds the restored
            // fragment in the container, so a new one is created only when the container is empty,
            // which avoids stacking duplicates. commitAllowingStateLoss lets the add go through
            // even after state has been saved, at the cost of the transaction possibly being lost
            // on restore.
            fragment = createFragment();

            // 将fragment放入容器中
            fm.beginTransaction().add(R.id.id_fragment_container, fragment).commitAllowingStateLoss();

        }
    }

    protected abstract Fragment createFragment();
}
