/*
 * Loads a list of product entries from the server and shows each entry as a page in a horizontal
 * pager, with two dot views below that change width and colour as the user swipes. loadBeliefList
 * drives the loading view, parses the JSON into infoList, reverses it and installs a fresh
 * adapter. That adapter builds one child fragment per entry on demand and caches it in pages.
 * loadData wires the retry button back to loadBeliefList and attaches the scroll listener that
 * animates the dots, and the root view is inflated once and reused when the view is recreated.
 */
package com.lantatia.emulian.fragment.belief;

import android.animation.ArgbEvaluator;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lantatia.emulian.R;
import com.lantatia.emulian.api.GeneralApi;
import com.lantatia.emulian.bean.MlzxInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseFragment;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.ListUtils;
import com.lantatia.emulian.utils.StatusBarUtils;
import com.lantatia.emulian.view.LoadingView;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;

public class BeliefFragment extends BaseFragment {

    /**
     * Kept across onCreateView calls so the layout is inflated only once per fragment instance.
     */
    protected View rootView;

    private ViewPager viewPager;
    /**
     * Sized by the adapter constructor to match infoList; getItem fills the null slots lazily.
     */
    private MlzxChildFragment pages[];
    /**
     * Holds the server order reversed, so index 0 is the last entry in the response.
     */
    private List<MlzxInfo> infoList;
    private MlzxInfo currentInfo;
    private LoadingView loadingView;

    private View leftDotView;
    private View rightDotView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // autoInitViews is true only on the first inflation and false when an existing view is
        // handed back.
        if (rootView == null) {
            autoInitViews = true;
            rootView = inflater.inflate(R.layout.fragment_mlzx, container, false);
        } else {
            autoInitViews = false;
        }
        // A view may have only one parent, so a reused root still attached to an old container is
        // detached before it is returned; adding it again while attached would throw.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    protected void initView(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.belief_content_vp);
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
        leftDotView = view.findViewById(R.id.dot_left_view);
        rightDotView = view.findViewById(R.id.dot_right_view);
    }

    @Override
    protected void initEvents() {
        loadBeliefList();

    }

    /**
     * Shows the loading state, then on success either shows a network error for an empty or null
     * list or hides the loader and builds a new adapter; each success replaces the previous
     * adapter and its page cache.
     */
    private void loadBeliefList() {
        loadingView.loading(context.getString(R.string.loading));
        GeneralApi.getUserInfo(context, new ApiClient.Callback() {
            @Override
            public void onSuccess(String json) throws JSONException {
                infoList = GsonProvider.getGson().fromJson(json, new TypeToken<List<MlzxInfo>>() {
                }.getType());
                if (ListUtils.isEmpty(infoList)) {
                    loadingView.netErr();
                    return;
                }
                loadingView.hide();
                // The list is reversed before the adapter is created because the adapter
                // constructor and getItem read infoList directly.
                Collections.reverse(infoList);
                BeliefPagerAdapter adapter = new BeliefPagerAdapter(getChildFragmentManager());
                viewPager.setAdapter(adapter);
            }

            @Override
            public void onFail(String errMsg) {
                showToast(errMsg);
                loadingView.netErr();
            }
        });
    }

    @Override
    protected void loadData() {

        // Both param objects are captured once and changed in place on every scroll frame;
        // setLayoutParams below reapplies them so the views lay out again.
        final ViewGroup.LayoutParams leftParams = leftDotView.getLayoutParams();
        final ViewGroup.LayoutParams rightParams = rightDotView.getLayoutParams();
        // The 10 dp gap between the 5 dp narrow dot and the 15 dp wide dot; at density 2.0 it is
        // 20 px.
        final int width = dpToPx(10);
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBeliefList();
            }
        });


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                ArgbEvaluator argbEvaluator = new ArgbEvaluator();
                ArgbEvaluator argbEvaluator2 = new ArgbEvaluator();

                GradientDrawable gradientDrawable = new GradientDrawable();
                GradientDrawable gradientDrawable2 = new GradientDrawable();

                gradientDrawable.setCornerRadius(50.0f);
                gradientDrawable2.setCornerRadius(50.0f);
                // An offset of 0 means the pager rests exactly on a page, so the dots keep the
                // size and colour set by the last scroll frame.
                if (positionOffset != 0) {
                    // Scrolling from page 0 toward page 1 grows the right dot and shrinks the left
                    // one: at offset 0.5 and density 2.0 the right dot becomes 10 + 20 × 0.5 = 20
                    // px and the left 30 − 10 = 20 px, while the right fades from light gray to
                    // green and the left from green to gray.
                    if (position == 0) {
                        rightParams.width = (int) (dpToPx(5) + width * positionOffset);
                        leftParams.width = (int) (dpToPx(15) - width * positionOffset);

                        gradientDrawable2.setColor(((int) argbEvaluator.evaluate(positionOffset, Color.LTGRAY, Color.rgb(18, 174, 46))));
                        gradientDrawable.setColor(((int) argbEvaluator2.evaluate(positionOffset, Color.rgb(18, 174, 46), Color.LTGRAY)));
                    } else {
                        // Any other position mirrors the widths using 1 − offset, so at offset
                        // 0.25 on density 2.0 the left dot is 10 + 15 = 25 px and the right 30 −
                        // 15 = 15 px; here the left colour runs from gray to green and the right
                        // from green to gray as the offset rises.
                        leftParams.width = (int) (dpToPx(5) + width * (1 - positionOffset));
                        rightParams.width = (int) (dpToPx(15) - width * (1 - positionOffset));

                        gradientDrawable.setColor(((int) argbEvaluator.evaluate(positionOffset, Color.LTGRAY, Color.rgb(18, 174, 46))));
                        gradientDrawable2.setColor(((int) argbEvaluator2.evaluate(positionOffset, Color.rgb(18, 174, 46), Color.LTGRAY)));
                    }
                    leftDotView.setBackgroundDrawable(gradientDrawable);
                    leftDotView.setLayoutParams(leftParams);

                    rightDotView.setBackgroundDrawable(gradientDrawable2);
                    rightDotView.setLayoutParams(rightParams);
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs when the fragment is shown again through a hide/show transaction and reapplies the
        // status bar mode through StatusBarUtils with false.
        if (!hidden) {
            StatusBarUtils.setStatusBarLightModeAuto(false, getActivity());
        }
    }

    /**
     * Converts density-independent pixels with the current display metrics and truncates toward
     * zero; at density 3.0, 5 dp gives 15 px.
     */
    public int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * An inner class, so it reads infoList and writes pages of the enclosing fragment; infoList
     * must be set before the adapter is constructed.
     */
    private class BeliefPagerAdapter extends FragmentPagerAdapter {

        BeliefPagerAdapter(FragmentManager fm) {
            super(fm);
            pages = new MlzxChildFragment[infoList.size()];
        }

        @Override
        public Fragment getItem(int position) {
            // The child fragment for each position is created once per adapter, and later calls
            // reuse the cached instance.
            if (pages[position] == null) {
                pages[position] = MlzxChildFragment.newInstance(infoList.get(position));
            }
            return pages[position];
        }

        @Override
        public int getCount() {
            return infoList.size();
        }
    }
}
