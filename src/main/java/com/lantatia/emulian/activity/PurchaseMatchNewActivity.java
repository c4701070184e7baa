/*
 * Shows one purchase request to its owner, with its details, action buttons and two tabbed lists
 * below. loadPurchase fetches the purchase by catId and purchaseId, bindPurchaseInfo fills the
 * header and enables buttons by status, and the first successful load builds the pager, whose two
 * list fragments report back through onResult to hide the loading view. Status changes go through
 * a confirm dialog and submitStatus, which on success posts a PurchaseSucEvent; this activity
 * subscribes to that event and reloads itself. For non-agency viewers of a waiting or passed
 * purchase, a Timer feeds countdownHandler once a second with the seconds left in an eight-hour
 * window.
 */
package com.lantatia.emulian.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.agency.AgencyActivity;
import com.lantatia.emulian.activity.publish.PublishAndUpdatePurchaseActivity;
import com.lantatia.emulian.api.PurchaseApi;
import com.lantatia.emulian.bean.PurchaseInfo;
import com.lantatia.emulian.bean.ShareInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.event.PurchaseSucEvent;
import com.lantatia.emulian.fragment.list.AgencyGoodsListFragment;
import com.lantatia.emulian.fragment.list.BaseListFragment;
import com.lantatia.emulian.fragment.list.GoodsListFragment;
import com.lantatia.emulian.utils.DateUtils;
import com.lantatia.emulian.utils.DialogUtils;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.ImageUrlBuilder;
import com.lantatia.emulian.utils.ShareUtil;
import com.lantatia.emulian.utils.StatusBarUtils;
import com.lantatia.emulian.view.LoadingView;
import com.lantatia.emulian.view.spec.SpecInfoView;
import com.google.android.material.tabs.TabLayout;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class PurchaseMatchNewActivity extends BaseActivity implements BaseListFragment.LoadCallback {
    /**
     * Intent extra keys written by start and read back in initViews, so both places always use the
     * same key.
     */
    private static final String catIdExtra = "catId";
    private static final String wPurchaseIdExtra = "w_purchase_id";
    private static final String isAgencyIdExtra = "is_agency_id";

    private LoadingView loadingView;
    private TextView applyTimeTv; // 距离订单非代理商失效的时间
    private TextView toggleTv; // 关闭、开启按钮

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private AgencyGoodsListFragment supplyFragment; // 货源

    private PurchaseInfo purchaseInfo;

    private int catId;
    private int purchaseId;
    private int isAgency;
    private String[] tabTitles;
    private PagerAdapter pagerAdapter;
    private GoodsListFragment completeFragment; // 撮合成功
    /**
     * Next value to post; the timer thread reads and then decrements it, so it holds one below the
     * value last sent to the handler.
     */
    private int countdownSeconds; // time counting down
    private Timer countdownTimer;

    /**
     * Built while the activity is constructed, so its messages are handled on that thread rather
     * than the timer thread, and it may touch views. message.what carries the remaining seconds: 0
     * ends the countdown, stops the timer and disables applying, and any other value is formatted
     * into the hint through DateUtils.formatSeconds.
     */
    private Handler countdownHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 0) {
                countdownTimer.cancel();
                applyTimeTv.setText(getString(R.string.purchase_agency_doing));
                findViewById(R.id.apply_tv).setEnabled(false);
            } else {
                applyTimeTv.setText(Html.fromHtml(
                        getString(R.string.purchase_agency_count_down_hint, DateUtils.formatSeconds(message.what))));
            }
            return true;
        }
    });

    /**
     * Launches the screen; an isAgency of 1 hides the countdown and disables applying (see
     * refreshCountdown).
     */
    public static void start(Context context, int catId, int purchaseId, int isAgency) {
        Intent intent = new Intent(context, PurchaseMatchNewActivity.class);
        intent.putExtra(catIdExtra, catId);
        intent.putExtra(wPurchaseIdExtra, purchaseId);
        intent.putExtra(isAgencyIdExtra, isAgency);
        context.startActivity(intent);
    }

    /**
     * Runs on the first data load, on retry from the loading view and on every PurchaseSucEvent. A
     * null parse result is shown as a network error, the same as a failed request.
     */
    private void loadPurchase() {
        loadingView.loading();

        PurchaseApi.loadPurchaseByCategoryAndId(this, catId, purchaseId, new ApiClient.Callback() {
            @Override
            public void onFail(String xml) {
                loadingView.netErr();
            }

            @Override
            public void onSuccess(String xml) throws JSONException {
                purchaseInfo = GsonProvider.getGson().fromJson(xml, PurchaseInfo.class);

                if (purchaseInfo != null) {
                    bindPurchaseInfo();

                    // Only the first successful load creates the pager, and its fragments then
                    // call onResult themselves. On later reloads the fragments already exist, so
                    // onResult(0) is called directly to hide the loading view.
                    if (pagerAdapter == null) {
                        setupPager();
                    } else {
                        onResult(0);
                    }
                } else {
                    loadingView.netErr();
                }
            }
        });
    }

    /**
     * Reached only from the waiting and passed branches of bindPurchaseInfo.
     */
    private void refreshCountdown() {
        if (isAgency == 1) {
            findViewById(R.id.apply_tv).setEnabled(false);
            applyTimeTv.setVisibility(View.GONE);
            return;
        }

        // addTime is compared with System.currentTimeMillis, so it is in milliseconds; a device
        // clock behind addTime is clamped so the elapsed time is never negative.
        long addTime = purchaseInfo.addTime;
        long currentTime = System.currentTimeMillis();
        if (currentTime < addTime) currentTime = addTime;
        // Eight hours is 28800 s. Example: a purchase added 2 h ago gives 28800 - 7200 = 21600 s
        // left, while one added 9 h ago gives -3600 and takes the expired branch.
        int orderKeepSeconds = 8 * 3600;
        int seconds = orderKeepSeconds - (int) ((currentTime - addTime) / 1000);

        if (seconds <= 0) {
            applyTimeTv.setText(getString(R.string.purchase_agency_doing));
            findViewById(R.id.apply_tv).setEnabled(false);
        } else {
            applyTimeTv.setVisibility(View.VISIBLE);
            startCountdown(seconds);
        }
    }

    private void bindPurchaseInfo() {
        TextView nameTv = (TextView) findViewById(R.id.purchase_name_tv);
        TextView offerTv = (TextView) findViewById(R.id.purchase_offer_tv);
        TextView commentTv = (TextView) findViewById(R.id.purchase_comment_tv);

        SpecInfoView specInfoView = (SpecInfoView) findViewById(R.id.spec_info_view);

        // Drops the first three characters of the name, so the name must be at least three
        // characters long.
        nameTv.setText(purchaseInfo.wprchaseName.substring(3));
        offerTv.setText(purchaseInfo.purposePrice);
        commentTv.setText(purchaseInfo.content);
        specInfoView.setKey(3);
        specInfoView.setIsShowNewView(true);
        specInfoView.setData(purchaseInfo.wpurchaseInfoKey, purchaseInfo.wpurchaseInfoValue);

        // Statuses not listed here leave the buttons and the countdown as an earlier bind left
        // them.
        switch (purchaseInfo.status) {
            case PurchaseInfo.STATUS_CHECK_NOT_PASS:
                applyTimeTv.setVisibility(View.GONE);
                toggleTv.setText(mContext.getString(R.string.purchase_cancel));
                toggleTv.setEnabled(false);
                findViewById(R.id.edit_tv).setEnabled(true);
                findViewById(R.id.complete_tv).setEnabled(false);
                findViewById(R.id.apply_tv).setEnabled(false);
                break;

            case PurchaseInfo.STATUS_CHECK_WAIT:
            case PurchaseInfo.STATUS_CHECK_PASS:
                toggleTv.setText(mContext.getString(R.string.purchase_cancel));
                toggleTv.setEnabled(true);
                findViewById(R.id.edit_tv).setEnabled(true);
                findViewById(R.id.complete_tv).setEnabled(true);
                findViewById(R.id.apply_tv).setEnabled(true);
                refreshCountdown();
                break;

            case PurchaseInfo.STATUS_OFF_THE_SHELVES: // 已经关闭，此按钮为开启按钮
                applyTimeTv.setVisibility(View.GONE);
                toggleTv.setText(mContext.getString(R.string.purchase_open));
                toggleTv.setEnabled(true);
                findViewById(R.id.edit_tv).setEnabled(true);
                findViewById(R.id.complete_tv).setEnabled(false);
                findViewById(R.id.apply_tv).setEnabled(false);
                break;

            case PurchaseInfo.STATUS_COMPLETED: // 已撮合成功
                applyTimeTv.setVisibility(View.GONE);
                toggleTv.setText(mContext.getString(R.string.purchase_open));
                toggleTv.setEnabled(false);
                findViewById(R.id.edit_tv).setEnabled(false);
                findViewById(R.id.complete_tv).setEnabled(false);
                findViewById(R.id.apply_tv).setEnabled(false);
                break;
        }
    }

    /**
     * Builds the adapter once; a non-null pagerAdapter is how loadPurchase tells a first load from
     * a reload.
     */
    private void setupPager() {
        pagerAdapter = new PurchasePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onResult(int tc) {
        if (tc == 0) {
            if (!loadingView.isNetErr()) loadingView.hide();
        } else {
            loadingView.netErr();
        }
    }

    @Override
    protected void findViews() {
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        applyTimeTv = (TextView) findViewById(R.id.apply_time_tv);
        toggleTv = (TextView) findViewById(R.id.toggle_tv);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    @Override
    protected void initData() {
        loadPurchase();
    }

    @Override
    protected void initViews() {
        StatusBarUtils.setStatusBarPadding(mBarLayout, this, false);

        // Missing extras fall back to -1; loadPurchase and both fragments use these values as read
        // here.
        catId = getIntent().getIntExtra(catIdExtra, -1);
        purchaseId = getIntent().getIntExtra(wPurchaseIdExtra, -1);
        isAgency = getIntent().getIntExtra(isAgencyIdExtra, -1);

        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadPurchase();
            }
        });

        // Its length sets the tab count and its order the tab order: the supply list first, the
        // completed list second.
        tabTitles = new String[]{getString(R.string.purchase_supply_all), getString(R.string.purchase_complete)};

        // All four buttons are routed to the onClick below.
        toggleTv.setOnClickListener(this);
        findViewById(R.id.edit_tv).setOnClickListener(this);
        findViewById(R.id.complete_tv).setOnClickListener(this);
        findViewById(R.id.apply_tv).setOnClickListener(this);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_purchase_match_new);
        // Registered here and unregistered in onDestroy, which ties the subscription to the
        // activity's lifetime.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAgencySuc(PurchaseSucEvent event) {
        loadPurchase();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.edit_tv: // 编辑
                PublishAndUpdatePurchaseActivity.start(this, catId, purchaseId);
                break;
            case R.id.toggle_tv: // 关闭或打开
                // The toggle asks for the opposite state: an off-the-shelves purchase is reopened
                // as STATUS_CHECK_PASS, and any other status is taken off the shelves.
                if (purchaseInfo.status == PurchaseInfo.STATUS_OFF_THE_SHELVES) {
                    showStatusConfirm(mContext.getString(R.string.purchase_update_open_tips), PurchaseInfo.STATUS_CHECK_PASS);
                } else {
                    showStatusConfirm(mContext.getString(R.string.purchase_update_close_tips), PurchaseInfo.STATUS_OFF_THE_SHELVES);
                }
                break;
            case R.id.complete_tv: // 完成
                showStatusConfirm(getString(R.string.purchase_update_complete_tips), PurchaseInfo.STATUS_COMPLETED);
                break;
            case R.id.apply_tv: // 申请代理
                AgencyActivity.start(this, purchaseId);
                break;
        }
    }

    private class PurchasePagerAdapter extends FragmentPagerAdapter {

        PurchasePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                if (supplyFragment == null) {
                    supplyFragment = AgencyGoodsListFragment.newInstance(catId, purchaseId, isAgency);
                    supplyFragment.setLoadListener(PurchaseMatchNewActivity.this);
                }
                return supplyFragment;
            }

            if (completeFragment == null) {
                completeFragment = GoodsListFragment.newInstance(catId, purchaseId);
                completeFragment.setLoadListener(PurchaseMatchNewActivity.this);
            }
            return completeFragment;
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

    /**
     * 采购状态修改
     */
    private void showStatusConfirm(String tips, final int status) {
        // Only the confirm button sends the status to the server; cancel just closes the dialog.
        DialogUtils.showTipDialog(mContext, null,
                tips,
                mContext.getString(R.string.order_dialog_confirm),
                mContext.getString(R.string.order_dialog_cancel),
                new DialogUtils.DialogActionListener() {
                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onSure(Dialog dialog) {
                        submitStatus(status);
                        dialog.dismiss();
                    }
                });
    }

    private void submitStatus(int status) {
        // The waiting indicator stays up until the server answers. On failure the response text is
        // toasted as it is; success needs a body equal to "true" ignoring case, and anything else,
        // including an empty body, is reported as a failure.
        waitingSomething(getString(R.string.working));
        PurchaseApi.updatePurchaseStatus(this, status, purchaseId, new ApiClient.Callback() {
            @Override
            public void onFail(String xml) {
                stopWaiting();
                toast(xml);
            }

            @Override
            public void onSuccess(String xml) throws JSONException {
                stopWaiting();
                if (!TextUtils.isEmpty(xml) && xml.equalsIgnoreCase("true")) {
                    toast(mContext.getString(R.string.order_dialog_success));

                    // Received by onAgencySuc, which reloads this screen.
                    EventBus.getDefault().post(new PurchaseSucEvent());
                } else {
                    toast(mContext.getString(R.string.order_dialog_failure));
                }
            }
        });
    }

    /**
     * 开始倒数计时
     *
     * @param seconds 秒数
     */
    public void startCountdown(int seconds) {
        // Cancels any earlier timer first, so repeated loads never leave two timers counting into
        // the same handler.
        if (countdownTimer != null) countdownTimer.cancel();
        countdownTimer = new Timer();
        countdownSeconds = seconds;
        // Fires at once and then every second, posting the current value before decrementing it.
        // Starting at 3 posts 3, 2, 1, 0, and the handler cancels the timer on 0.
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                countdownHandler.sendEmptyMessage(countdownSeconds--);
            }
        }, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so no more countdown messages reach the handler once the activity is
        // destroyed.
        if (countdownTimer != null) countdownTimer.cancel();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 分享
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.browser_menu, menu);
        final MenuItem shareItem = menu.findItem(R.id.action_share);
        // The share item's action view takes its own clicks, so they are forwarded to
        // onOptionsItemSelected to run the same share path.
        shareItem.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(shareItem);
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            // Sharing needs a loaded purchase that carries share data; before the first load, or
            // without that data, only a toast is shown. The image is requested as a 400x400
            // thumbnail.
            if (purchaseInfo != null && purchaseInfo.shareInfo != null) {
                ShareInfo shareInfo = purchaseInfo.shareInfo;
                ShareUtil.share(this, shareInfo.title, shareInfo.content, shareInfo.link,
                        ImageUrlBuilder.sizedThumbnail(shareInfo.image, 400, 400));
            } else {
                toast("获取信息失败");
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
