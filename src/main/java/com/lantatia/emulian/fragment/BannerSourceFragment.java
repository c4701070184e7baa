/*
 * Shows a list of items in a looping pager with a position indicator and an "n/total" counter,
 * where item 0 can be a video slot that is left out of the count. Callers push data through
 * setBannerData, which rebuilds the adapter, picks the start page and decides whether swiping is
 * allowed. The page listener installed in loadData then updates the indicator and counter on every
 * scroll callback and posts a SourceDetailEvent on the EventBus saying whether the video slot or
 * which picture is showing. A click listener given to setAdapterListener is kept and applied to
 * every adapter built later. Two layout helpers resize the gallery box, one for a dialog and one
 * for a ratio of the screen width.
 */
package com.lantatia.emulian.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.lantatia.emulian.R;
import com.lantatia.emulian.adapter.GalleryAdapter;
import com.lantatia.emulian.core.BaseFragment;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.event.SourceDetailEvent;
import com.lantatia.emulian.view.lvp.ImagePositionViewsForSourceBanner;
import com.lantatia.emulian.view.lvp.NoScrollLoopViewPager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner 轮播图Fragment
 * - 支持视频内容展示
 */
public class BannerSourceFragment extends BaseFragment {

    /**
     * Message code for the switch handler; cancelPendingSwitch and the pause and destroy callbacks
     * remove any queued message with this code.
     */
    private static final int SWITCH_MESSAGE_WHAT = 1;
    private static final int AUTO_SWITCH_INTERVAL = 5000;

    /**
     * Height-to-width ratios for applyHeightRatio, e.g. a 1080 px wide screen with RATIO_STANDARD
     * gives a box 810 px tall.
     */
    public static final float RATIO_SQUARE = 2f / 3f;
    public static final float RATIO_STANDARD = 3f / 4f;
    public static final float RATIO_SMALL = 0.6f;

    // UI组件
    private RelativeLayout bannerContainer;
    private RelativeLayout galleryContainer;
    private NoScrollLoopViewPager galleryPager;
    private ImagePositionViewsForSourceBanner indicator;
    private TextView picCountText;
    String selectType;

    // 数据与适配器
    private ImageView defaultImage;
    /**
     * Replaced by reference in setBannerData, not copied.
     */
    List<Object> dataList = new ArrayList<Object>();
    private GalleryAdapter adapter;
    private GalleryAdapter.OnItemClickListener2 adapterListener;

    // 状态标志
    private boolean autoPlayEnabled;
    private boolean hasVideo;
    boolean shouldJumpToPosition;
    /**
     * Last page index reported by the scroll listener or passed to setBannerData; with a video,
     * index 0 is the video slot.
     */
    public int currentPosition;

    /**
     * Called from every onPageScrolled, so a queued switch message is dropped while the user
     * drags.
     */
    private void cancelPendingSwitch() {
        handler.removeMessages(SWITCH_MESSAGE_WHAT);
    }

    // 自动轮播Handler
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == SWITCH_MESSAGE_WHAT) {
                handler.removeMessages(SWITCH_MESSAGE_WHAT);
                // galleryPager is nulled in onDestroy and adapter is built only in loadData or
                // setBannerData, so a late message returns here.
                if (galleryPager == null || indicator == null || adapter == null) return true;

                int currentItem = galleryPager.getCurrentItem();
                int totalCount = adapter.getCount();
                // 指示器逻辑，未使用
            }
            return true;
        }
    });

    @Override
    protected void initView(View view) {
        galleryContainer = view.findViewById(R.id.gallery_container);
        bannerContainer = view.findViewById(R.id.banner_container);
        galleryPager = view.findViewById(R.id.gallery);
        indicator = view.findViewById(R.id.indicator);
        picCountText = view.findViewById(R.id.pic_count_tv);
        defaultImage = view.findViewById(R.id.default_iv);
    }

    @Override
    protected void initEvents() {
        // 当前未绑定其他事件，可拓展
    }

    @Override
    protected void loadData() {
        // An empty adapter is attached first so the pager has one before data arrives;
        // setBannerData replaces it with a filled one.
        adapter = new GalleryAdapter(activityContext);
        if (adapterListener != null) {
            adapter.setOnItemClickListener(adapterListener);
        }
        galleryPager.setAdapter(adapter);

        galleryPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled fires many times per drag, so the counter update and the events
                // below repeat for each offset step, not once per page.
                cancelPendingSwitch();
                // Folds the looping pager index onto the dot count, e.g. with 4 dots position 5
                // lights dot 1.
                indicator.setCurrent(position % indicator.getCount());
                // Position 0 is the video slot: the counter is hidden and the event carries "1"
                // with no index.
                if(hasVideo&&position==0){
                    picCountText.setVisibility(View.GONE);
                    EventBus.getDefault().post(new SourceDetailEvent("1"));

                }
                if(hasVideo&&position!=0){
                    picCountText.setVisibility(View.VISIBLE);
                    currentPosition = position;
                    // Picture pages behind a video post "2/" plus the index, e.g. "2/3".
                    EventBus.getDefault().post(new SourceDetailEvent("2"+ "/" +String.valueOf(currentPosition)));

                }


                if(hasVideo){
                    // The video slot is not counted, so position 3 with an indicator count of 5
                    // reads "3/4".
                    picCountText.setText(String.valueOf(position).concat("/").concat(String.valueOf(indicator.getCount()-1)));

                } else {
                    // Without a video the count is 1-based, so position 2 of 5 reads "3/5", and
                    // the event is "onlyPic/2".
                    picCountText.setText(String.valueOf(position+1).concat("/").concat(String.valueOf(indicator.getCount())));
                    currentPosition = position;
                    EventBus.getDefault().post(new SourceDetailEvent("onlyPic"+ "/" +String.valueOf(currentPosition)));

                }

            }

            @Override
            public void onPageSelected(int index) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Makes a tap on the banner area dismiss the given dialog and sizes the gallery to 75% of the
     * screen width wide and 90% tall, e.g. 1080 px gives 810 x 972. Returns quietly until initView
     * has found the views.
     */
    public void setupDialogLayout(final AlertDialog dialog) {
        if (galleryContainer == null) return;

        // 点击轮播图区域，关闭弹窗
        bannerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) galleryContainer.getLayoutParams();
        layoutParams.width = (int) (MainApplication.screenWidth * 0.75);
        layoutParams.height = (int) (MainApplication.screenWidth * 0.9);
        galleryContainer.setLayoutParams(layoutParams);
    }

    /**
     * 设置轮播图数据
     */
    public void setBannerData(List<Object> dataList, boolean hasVideo, String selectType, boolean shouldJumpToPosition, int currentPosition) {
        // Fields are stored before the empty check, so an empty or null list still records the
        // flags but leaves the pager and placeholder as they were.
        this.dataList = dataList;
        this.hasVideo = hasVideo;
        this.selectType = selectType;
        this.currentPosition = currentPosition;
        this.shouldJumpToPosition = shouldJumpToPosition;
        if (dataList == null || dataList.size() <= 0) return;

        // A fresh adapter per call; the stored click listener is applied again because it lives on
        // the adapter.
        adapter = new GalleryAdapter(getActivity());
        if (adapterListener != null) {
            adapter.setOnItemClickListener(adapterListener);
        }
        adapter.setData(dataList);
        galleryPager.setAdapter(adapter);
        indicator.initViews(dataList.size());
        // The placeholder image is hidden only once there is data to show.
        defaultImage.setVisibility(View.INVISIBLE);

        // A video selection always opens on index 0 and resets currentPosition when a jump is
        // asked for.
        if ("SELECT_TYPE_VIDEO".equals(selectType)) {
            if(shouldJumpToPosition){
                galleryPager.setCurrentItem(0);
                this.currentPosition = 0;

            }
        } else {
            if(shouldJumpToPosition){
                // With a video, index 0 is the video slot, so picture jumps land on 1 or later: a
                // requested 0 or 1 opens 1, 3 opens 3.
                if(hasVideo) {
                    if(currentPosition>1){
                        galleryPager.setCurrentItem(currentPosition);

                    }
                    else {
                        galleryPager.setCurrentItem(1);
                    }
                }
                else{
                    galleryPager.setCurrentItem(currentPosition);
                }
            }
        }

        // A single item locks swiping; the indicator is hidden in both branches.
        if (dataList.size() == 1) {
            galleryPager.setNoScroll(true);
            indicator.setVisibility(View.GONE);
        } else {
            galleryPager.setNoScroll(false);
            indicator.setVisibility(View.GONE);
        }
    }

    /**
     * Can be called before or after data is set: the listener is kept for later adapters and also
     * applied to the current one if it exists.
     */
    public void setAdapterListener(GalleryAdapter.OnItemClickListener2 adapterListener) {
        this.adapterListener = adapterListener;
        if (adapter != null) {
            adapter.setOnItemClickListener(adapterListener);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_banner_source, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued messages and the view references; the handler and applyHeightRatio check
        // these for null afterwards.
        handler.removeMessages(SWITCH_MESSAGE_WHAT);
        galleryContainer = null;
        galleryPager = null;
    }

    @Override
    public void onPause() {
        super.onPause();

        handler.removeMessages(SWITCH_MESSAGE_WHAT);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Full screen width, height = width * ratio, e.g. 1080 * 0.6 = 648. Returns quietly until
     * initView has run.
     */
    public void applyHeightRatio(float ratio) {
        if (galleryContainer == null) return;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) galleryContainer.getLayoutParams();
        params.width = MainApplication.screenWidth;
        params.height = (int) (params.width * ratio);
        galleryContainer.setLayoutParams(params);
    }
}
