/*
 * Shows one purchase request, loaded by category and id, and lets its owner pause, reopen, edit or
 * complete it, sign up an agency, and share it. initData calls loadPurchaseInfo, which parses the
 * response, binds it to the views, and builds the two-tab pager on the first success only. Status
 * changes go through a confirm dialog and then submitOrder. On success it posts PurchaseSucEvent,
 * which this activity also subscribes to, so the page reloads itself. A Timer thread drives the
 * agency countdown by sending the remaining seconds to a main-thread handler, and the list
 * fragments report back through onResult to hide or fail the loading view.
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

public class PurchaseMatchActivity extends BaseActivity implements BaseListFragment.LoadCallback {
    private static final String EXTRA_CAT_ID = "catId";
    private static final String EXTRA_PURCHASE_ID = "w_purchase_id";
    private static final String EXTRA_IS_AGENCY = "is_agency_id";

    private int catId;
    private int purchaseId;
    private int agencyStatus;

    private LoadingView loadingView;
    private TextView applyTimeView;
    private TextView toggleView;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private String[] titles;

    private PurchasePagerAdapter pagerAdapter;
    private AgencyGoodsListFragment supplyFragment;  //正在提供
    private GoodsListFragment completeFragment;  //提供完成

    private PurchaseInfo purchaseInfo;  //求购信息

    /**
     * Sign-up window for agencies in seconds: 60 * 60 * 8 = 28800, i.e. eight hours measured from
     * the purchase's addTime.
     */
    private int totalCountDownSeconds = 60 * 60 * 8;  //倒计时总秒数
    /**
     * Written by startCountDown and decremented on the Timer thread each tick; the value sent is
     * the one before the decrement.
     */
    private int remainingSeconds;  //剩余秒数
    private Timer countDownTimer;

    /**
     * Created with the activity on the main thread, so it is bound to the main looper. Timer ticks
     * that arrive here can therefore touch views safely.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // what carries the remaining seconds. Zero ends the countdown: the timer is stopped,
            // the "in progress" text replaces the countdown, and agency sign-up is disabled. Any
            // other value is formatted as a countdown hint.
            if (msg.what == 0) {
                countDownTimer.cancel();
                applyTimeView.setText(getString(R.string.purchase_agency_doing));
                findViewById(R.id.apply_tv).setEnabled(false);
            } else {
                applyTimeView.setText(Html.fromHtml(getString(R.string.purchase_agency_count_down_hint, DateUtils.formatCountDown(msg.what))));
            }
            return true;
        }
    });

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_purchase_match);
        // Registered as soon as the layout is set, so onAgencySuc can receive events; unregistered
        // in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void findViews() {
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        applyTimeView = (TextView) findViewById(R.id.apply_time_tv);
        toggleView = (TextView) findViewById(R.id.toggle_tv);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    @Override
    protected void initViews() {
        StatusBarUtils.setStatusBarPadding(mBarLayout, this, false);

        Intent intent = getIntent();
        // Each extra falls back to -1 when the caller did not supply it; start() always puts all
        // three.
        catId = intent.getIntExtra(EXTRA_CAT_ID, -1);
        purchaseId = intent.getIntExtra(EXTRA_PURCHASE_ID, -1);
        agencyStatus = intent.getIntExtra(EXTRA_IS_AGENCY, -1);

        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPurchaseInfo();
            }
        });

        // Two titles fix the pager at two pages. This must run before initPager, because getCount
        // and getPageTitle read this array.
        titles = new String[]{getString(R.string.purchase_supply_all), getString(R.string.purchase_complete)};

        toggleView.setOnClickListener(this);
        findViewById(R.id.edit_tv).setOnClickListener(this);
        findViewById(R.id.complete_tv).setOnClickListener(this);
        findViewById(R.id.apply_tv).setOnClickListener(this);
    }

    /**
     * 收到求购事件后，刷新页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAgencySuc(PurchaseSucEvent event) {
        // Fired by submitOrder after a successful status change, and by any other sender of
        // PurchaseSucEvent; it reloads the whole page so buttons and countdown match the new
        // status.
        loadPurchaseInfo();
    }

    @Override
    protected void initData() {
        loadPurchaseInfo();
    }

    /**
     * Called after every successful load, so each branch sets the enabled state of all four
     * buttons rather than relying on earlier values. A status not listed in the switch leaves the
     * buttons as they were.
     */
    private void bindPurchaseInfo() {
        setTitle(purchaseInfo.wprchaseName);

        TextView goodNameTv = (TextView) findViewById(R.id.goods_name_tv);
        TextView priceTv = (TextView) findViewById(R.id.price_range_tv);
        TextView psTv = (TextView) findViewById(R.id.ps_tv);
        SpecInfoView specInfoView = (SpecInfoView) findViewById(R.id.spec_info_view);

        goodNameTv.setText(purchaseInfo.wprchaseName);
        priceTv.setText(purchaseInfo.purposePrice);
        psTv.setText(purchaseInfo.content);
        specInfoView.setKey(2);
        specInfoView.setData(purchaseInfo.wpurchaseInfoKey, purchaseInfo.wpurchaseInfoValue);

        switch (purchaseInfo.status) {
            case PurchaseInfo.STATUS_CHECK_WAIT:
            // Pending review and approved purchases can be paused, edited, completed or applied
            // for, and are the only states that run the countdown.
            case PurchaseInfo.STATUS_CHECK_PASS:
                toggleView.setText(mContext.getString(R.string.purchase_cancel));
                toggleView.setEnabled(true);
                findViewById(R.id.edit_tv).setEnabled(true);
                findViewById(R.id.complete_tv).setEnabled(true);
                findViewById(R.id.apply_tv).setEnabled(true);
                //倒计时
                //是否开始倒计时

                refreshCountDown();
                break;
            // A paused purchase can be reopened or edited, but not completed or applied for.
            case PurchaseInfo.STATUS_OFF_THE_SHELVES:
                applyTimeView.setVisibility(View.GONE);
                toggleView.setText(mContext.getString(R.string.purchase_open));
                toggleView.setEnabled(true);
                findViewById(R.id.edit_tv).setEnabled(true);
                findViewById(R.id.complete_tv).setEnabled(false);
                findViewById(R.id.apply_tv).setEnabled(false);
                break;
            // A completed purchase is final: every action is disabled.
            case PurchaseInfo.STATUS_COMPLETED:
                applyTimeView.setVisibility(View.GONE);
                toggleView.setText(mContext.getString(R.string.purchase_open));
                toggleView.setEnabled(false);
                findViewById(R.id.edit_tv).setEnabled(false);
                findViewById(R.id.complete_tv).setEnabled(false);
                findViewById(R.id.apply_tv).setEnabled(false);
                break;
            // A rejected purchase can only be edited; pausing, completing and applying are
            // disabled.
            case PurchaseInfo.STATUS_CHECK_NOT_PASS:
                applyTimeView.setVisibility(View.GONE);
                toggleView.setText(mContext.getString(R.string.purchase_cancel));
                toggleView.setEnabled(false);
                findViewById(R.id.edit_tv).setEnabled(true);
                findViewById(R.id.complete_tv).setEnabled(false);
                findViewById(R.id.apply_tv).setEnabled(false);
                break;
        }
    }

    /**
     * 刷新代理倒计时的时间
     */
    private void refreshCountDown() {
        // An agencyStatus of 1 means the agency already applied, so no timer is started and the
        // countdown line is hidden.
        if (agencyStatus == 1) {  //已代理
            findViewById(R.id.apply_tv).setEnabled(false);
            applyTimeView.setVisibility(View.GONE);
            return;
        }

        long startMillis = purchaseInfo.addTime;  //发布时间
        long currentMillis = System.currentTimeMillis();
        // A publish time in the future is treated as zero elapsed time, so the full window is
        // shown instead of more than eight hours.
        if (currentMillis < startMillis) {
            currentMillis = 0;
        } else {
            currentMillis = currentMillis - startMillis;
        }
        // Example: published two hours ago, so the elapsed time is 7,200,000 ms and second = 28800
        // - 7200 = 21600, about six hours left.
        int second = totalCountDownSeconds - (int) (currentMillis / 1000);
        // The window has already passed; this is the same outcome the handler reaches when a
        // running countdown hits zero.
        if (second <= 0) {  //代理报名已经错过
            applyTimeView.setText(getString(R.string.purchase_agency_doing));
            findViewById(R.id.apply_tv).setEnabled(false);
        } else {  //开始倒计时
            applyTimeView.setVisibility(View.VISIBLE);
            startCountDown(second);
        }
    }

    /**
     * 开始倒计时刷新
     */
    public void startCountDown(int second) {
        // 重新加载时停止之前的倒计时
        if (countDownTimer != null) {
            // A reload calls this again; without the cancel, two timers would tick the same shared
            // counter and the countdown would run twice as fast.
            countDownTimer.cancel();
        }
        countDownTimer = new Timer();
        remainingSeconds = second;
        countDownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(remainingSeconds--);
            }
        }, 0, 1000);
    }

    private void loadPurchaseInfo() {
        // The loading view stays up after a successful parse. It is hidden only through onResult,
        // either from a fragment's first load or from the direct call on reload.
        loadingView.loading();
        PurchaseApi.loadPurchaseByCategoryAndId(this, catId, purchaseId, new ApiClient.Callback() {
            @Override
            public void onFail(String errmsg) {
                loadingView.netErr();
            }

            @Override
            public void onSuccess(String body) throws JSONException {
                purchaseInfo = GsonProvider.getGson().fromJson(body, PurchaseInfo.class);
                if (purchaseInfo != null) {
                    bindPurchaseInfo();
                    // The pager and its fragments are built once. On later reloads the fragments
                    // already exist and will not report, so onResult(0) is called directly to hide
                    // the loading view.
                    if (pagerAdapter == null) {
                        initPager();
                    } else {
                        onResult(0);
                    }
                } else {
                    // A body that parses to null is treated like a network failure, which offers
                    // the retry action.
                    loadingView.netErr();
                }
            }
        });
    }

    private void initPager() {
        pagerAdapter = new PurchasePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * The requested status is sent only when the user confirms; cancelling just closes the dialog.
     */
    private void showConfirmDialog(String content, final int status) {
        DialogUtils.showTipDialog(mContext, null, content, mContext.getString(R.string.order_dialog_confirm), mContext.getString(R.string.order_dialog_cancel), new DialogUtils.DialogActionListener() {
            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onSure(Dialog dialog) {
                submitOrder(status);
                dialog.dismiss();
            }
        });
    }

    /**
     * Launch helper; the three extras it puts are the ones read back in initViews.
     */
    public static void start(Context context, int catId, int purchaseId, int agencyStatus) {
        Intent intent = new Intent(context, PurchaseMatchActivity.class);
        intent.putExtra(EXTRA_CAT_ID, catId);
        intent.putExtra(EXTRA_PURCHASE_ID, purchaseId);
        intent.putExtra(EXTRA_IS_AGENCY, agencyStatus);
        context.startActivity(intent);
    }

    private void submitOrder(int status) {
        waitingSomething(getString(R.string.working));
        PurchaseApi.updatePurchaseStatus(this, status, purchaseId, new ApiClient.Callback() {
            @Override
            public void onFail(String errmsg) {
                stopWaiting();
                toast(errmsg);
            }

            @Override
            public void onSuccess(String body) throws JSONException {
                stopWaiting();
                // Only a body equal to "true", in any letter case, counts as success. An empty or
                // other body shows the failure toast and no reload happens.
                if (!TextUtils.isEmpty(body) && body.equalsIgnoreCase("true")) {
                    toast(mContext.getString(R.string.order_dialog_success));
                    EventBus.getDefault().post(new PurchaseSucEvent());
                } else {
                    toast(mContext.getString(R.string.order_dialog_failure));
                }
            }
        });
    }

    @Override
    public void onResult(int count) {
        // A count of zero hides the loading view unless it already shows an error. Any non-zero
        // count switches it to the error state.
        if (count == 0) {
            if (!loadingView.isNetErr())
                loadingView.hide();
        } else {
            loadingView.netErr();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.toggle_tv:  //暂停、手动开启
                // The toggle reopens a paused purchase by requesting the approved status. From any
                // other status it requests the paused status.
                if (purchaseInfo.status == PurchaseInfo.STATUS_OFF_THE_SHELVES) {  //手动开启采购
                    showConfirmDialog(mContext.getString(R.string.purchase_update_open_tips), PurchaseInfo.STATUS_CHECK_PASS);
                } else {  //暂停采购
                    showConfirmDialog(mContext.getString(R.string.purchase_update_close_tips), PurchaseInfo.STATUS_OFF_THE_SHELVES);
                }
                break;
            case R.id.edit_tv:  //编辑
                PublishAndUpdatePurchaseActivity.startEdit(this, catId, purchaseId);
                break;
            case R.id.complete_tv:  //提供完成
                showConfirmDialog(getString(R.string.purchase_update_complete_tips), PurchaseInfo.STATUS_COMPLETED);
                break;
            case R.id.apply_tv:  //代理
                AgencyActivity.start(this, purchaseId);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.browser_menu, menu);
        final MenuItem item = menu.findItem(R.id.action_share);
        // The share item uses a custom action view, which receives taps itself, so each tap is
        // forwarded to onOptionsItemSelected to share the same way as a menu selection.
        item.getActionView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onOptionsItemSelected(item);
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_share) {
            // Sharing needs a loaded purchase with share data, so before the first successful
            // load, or when shareInfo is absent, only a failure toast appears. The image is sent
            // as a 400 by 400 thumbnail.
            if (purchaseInfo != null && purchaseInfo.shareInfo != null) {
                ShareInfo s = purchaseInfo.shareInfo;
                ShareUtil.shareWebPage(this, s.title, s.content, s.link, ImageUrlBuilder.sizedThumbnail(s.image, 400, 400));
            } else {
                toast("获取信息失败");
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Fragments are cached in the activity's fields, so getItem returns the same instance each
     * time and each keeps the activity as its load listener.
     */
    private class PurchasePagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        PurchasePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                if (supplyFragment == null) {
                    // Page 0 lists agencies still supplying the purchase and receives agencyStatus
                    // as well. Page 1 lists completed supply and needs only the category and
                    // purchase ids.
                    supplyFragment = AgencyGoodsListFragment.newInstance(catId, purchaseId, agencyStatus);
                    supplyFragment.setLoadListener(PurchaseMatchActivity.this);
                }
                return supplyFragment;
            } else {
                if (completeFragment == null) {
                    completeFragment = GoodsListFragment.newInstance(catId, purchaseId);
                    completeFragment.setLoadListener(PurchaseMatchActivity.this);
                }
                return completeFragment;
            }
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
