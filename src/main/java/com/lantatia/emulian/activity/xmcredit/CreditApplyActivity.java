/*
 * Runs a five-step shopping-credit application, with one input fragment per step, all editing the
 * same account object from the launching intent or a new one. Once the verification list loads,
 * showCurrentFragment hides every created fragment and adds or shows the current step's fragment.
 * At the same time, updateStepIndicator recolors the numbered tabs and moves the progress line.
 * The next button validates the current fragment. The first step also runs a server identity check
 * unless the account arrived with status 2, the middle steps just advance, and the last step
 * submits the whole account and opens a result screen.
 */
package com.lantatia.emulian.activity.xmcredit;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lantatia.emulian.R;
import com.lantatia.emulian.api.AuthApi;
import com.lantatia.emulian.api.XmCreditApi;
import com.lantatia.emulian.bean.BaseAuthInfo;
import com.lantatia.emulian.bean.xmcredit.CreAccountInfo;
import com.lantatia.emulian.bean.xmcredit.CreditInfoContact;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.fragment.credit.CreditApplyFragment;
import com.lantatia.emulian.fragment.credit.CreditBankFragment;
import com.lantatia.emulian.fragment.credit.CreditCompanyFragment;
import com.lantatia.emulian.fragment.credit.CreditDatumFragment;
import com.lantatia.emulian.fragment.credit.FamilyInfoFragment;
import com.lantatia.emulian.fragment.credit.UserInfoFragment;
import com.lantatia.emulian.utils.DeviceInfo;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.view.LoadingView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物金申请
 */
public class CreditApplyActivity extends BaseActivity {
    /**
     * start writes the account under this key, and initData reads it back.
     */
    private static final String KEY_CREDIT_INFO = "key_credit_info";

    /**
     * Step values also serve as indexes into fragments, stepTitles and the tab list, so they must
     * stay 0 to 4 in display order.
     */
    public static final int STEP_USER_INFO = 0;     // 申请用户信息
    public static final int STEP_FAMILY_INFO = 1;   // 申请人和家庭信息
    public static final int STEP_BANK_INFO = 2;     // 银行卡信息
    public static final int STEP_COMPANY_INFO = 3;  // 公司信息资料
    public static final int STEP_DATUM_INFO = 4;    // 申请资料信息

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_credit_apply);
    }

    private CreAccountInfo accountInfo;                 // 申请账户信息
    private ScrollView scrollView;                      // 内容滚动
    private LoadingView loadingView;                    // 加载视图
    private TabLayout tabLayout;                        // 步骤条
    private TextView backTv;                            // 上一步
    private TextView nextTv;                            // 下一步

    /**
     * A fragment is created the first time its step is shown and is kept afterwards, so input on
     * earlier steps survives moving back and forth.
     */
    private CreditApplyFragment[] fragments = new CreditApplyFragment[5];

    private int initialStatus;                          // 初始账户状态（点击【下一步】时据此决定是否需要验证）
    protected int step;                                 // 当前显示的页面位置
    private String[] stepTitles;                        // 流程步骤标题

    /**
     * A raw list filled from the verification-list response; only the first-step fragment receives
     * it.
     */
    private ArrayList authInfos;                        // 认证信息

    public static void start(Context context, CreAccountInfo info) {
        Intent intent = new Intent(context, CreditApplyActivity.class);
        intent.putExtra(KEY_CREDIT_INFO, info);
        context.startActivity(intent);
    }

    @Override
    protected void findViews() {
        scrollView = findViewById(R.id.scroll_view);
        loadingView = findViewById(R.id.loading_view);
        tabLayout = findViewById(R.id.tabs);
        backTv = findViewById(R.id.back_tv);
        nextTv = findViewById(R.id.next_tv);

        // The titles are built before initTabs because the tab views and the indicator loop read
        // them by index.
        stepTitles = new String[]{getString(R.string.credit_user_info), getString(R.string.credit_family_info),
                getString(R.string.credit_bank_info), getString(R.string.credit_company_info), getString(R.string.credit_datum_info)};

        initTabs();
        layoutStepLines();
        // step is still 0 here, so only the first tab starts highlighted and the trailing line
        // starts at the first tab.
        updateStepIndicator();
    }

    @Override
    protected void initData() {
        accountInfo = getIntent().getParcelableExtra(KEY_CREDIT_INFO);
        // Without an extra, a fresh account is used. An account that arrives with no contacts gets
        // two blank contact entries before any fragment sees it.
        if (accountInfo == null) {
            accountInfo = new CreAccountInfo();
        } else if (accountInfo.contacts.size() == 0) {
            accountInfo.contacts.add(new CreditInfoContact());
            accountInfo.contacts.add(new CreditInfoContact());
        }
        // Read once here; when verifyIdentity later changes accountInfo.acStat, this copy does not
        // change.
        initialStatus = accountInfo.acStat;

        loadAuthInfo();
    }

    /**
     * 获取认证信息列表
     */
    private void loadAuthInfo() {
        // The first fragment is shown only after this request succeeds. On failure, the loading
        // view shows its network error state and no fragment is added.
        loadingView.loading();

        AuthApi.getCurrentValidateList(mContext, new ApiClient.Callback() {
            @Override
            public void onFail(String message) {
                loadingView.netErr();
                toast(message);
            }

            @Override
            public void onSuccess(String responseBody) throws JSONException {
                // The body is parsed as a JSON array of BaseAuthInfo.
                Type type = new TypeToken<ArrayList<BaseAuthInfo>>() {}.getType();
                authInfos = GsonProvider.getGson().fromJson(responseBody, type);

                showCurrentFragment();
                loadingView.hide();
            }
        });
    }

    @Override
    protected void initViews() {
        backTv.setOnClickListener(this);
        nextTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.next_tv:
                // Each branch calls validate on fragments[step], which exists only after
                // showCurrentFragment has run for that step.
                switch (step) {
                    case STEP_USER_INFO:
                        if (fragments[step].validate()) {
                            // 账户状态为2时已通过验证，直接进入下一步
                            if (initialStatus == 2) nextStep();
                            else verifyIdentity();
                        }
                        break;
                    case STEP_DATUM_INFO:
                        if (fragments[step].validate()) {
                            submitCredit();
                        }
                        break;
                    default:
                        if (fragments[step].validate()) {
                            nextStep();
                        }
                        break;
                }
                break;
            case R.id.back_tv:
                previousStep();
                break;
            case R.id.tab_layout:
                // A tab's tag is its index, set in createTabView. Tapping the current tab does
                // nothing, and tabs after the current step are disabled, so they deliver no
                // clicks.
                if ((Integer) v.getTag() != step) {
                    step = (int) v.getTag();
                    updateStepIndicator();
                    showCurrentFragment();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        previousStep();
    }

    /**
     * Only steps 0 to 3 call this, since the last step submits instead, which keeps step within 0
     * to 4.
     */
    private void nextStep() {
        step++;
        updateStepIndicator();
        showCurrentFragment();
    }

    private void previousStep() {
        if (step == 0) {
            finish();
        } else {
            step--;
            updateStepIndicator();
            showCurrentFragment();
        }
    }

    /**
     * 更新步骤指示器的状态
     */
    private void updateStepIndicator() {
        // Only the trailing line moves here; layoutStepLines places the leading line once.
        View nextLine = findViewById(R.id.line_view_next);

        // 屏幕宽度减去16dp后按栏目数平分，每格为两个份长度
        int itemWidth = (MainApplication.screenWidth - DeviceInfo.dpToPx(mContext, 16)) / tabLayout.getTabCount() / 2;
        int marginTop = DeviceInfo.dpToPx(mContext, 26);
        FrameLayout.LayoutParams nextParams = (FrameLayout.LayoutParams) nextLine.getLayoutParams();
        // The left margin puts the line's start at the current tab's center, and the right margin
        // ends it at the last tab's center. On a 1080px screen where 16dp is 48px, itemWidth is
        // (1032 / 5) / 2 = 103, so step 2 gives a left margin of 103*2*2+103 = 515.
        nextParams.setMargins(itemWidth * 2 * step + itemWidth, marginTop, itemWidth, 0);
        nextLine.setLayoutParams(nextParams);

        // 步骤控制
        for (int i = 0; i < stepTitles.length; i++) {
            View tabView = tabLayout.getTabAt(i).getCustomView();
            TextView statusTv = tabView.findViewById(R.id.status_tv);
            TextView iconTv = tabView.findViewById(R.id.icon_iv);
            // Tabs up to and including the current step get the theme color and are enabled. Later
            // tabs are greyed and disabled, which also blocks jumping ahead by tapping.
            if (i <= step) {
                statusTv.setTextColor(ContextCompat.getColor(mContext, R.color.main_color));
                iconTv.setEnabled(true);
                tabView.setEnabled(true);
            } else {
                statusTv.setTextColor(ContextCompat.getColor(mContext, R.color.content_color));
                iconTv.setEnabled(false);
                tabView.setEnabled(false);
            }
        }
    }

    /**
     * 设置步骤之间线条的位置，屏幕宽度减去16dp后按栏目数平分
     */
    private void layoutStepLines() {
        View preLine = findViewById(R.id.line_view_pre);
        View nextLine = findViewById(R.id.line_view_next);

        // Same integer math as updateStepIndicator. The leading line sits itemWidth in from both
        // sides, that is, from the first tab's center to the last tab's center.
        int itemWidth = (MainApplication.screenWidth - DeviceInfo.dpToPx(mContext, 16)) / tabLayout.getTabCount() / 2;
        int marginTop = DeviceInfo.dpToPx(mContext, 26);

        FrameLayout.LayoutParams preParams = (FrameLayout.LayoutParams) preLine.getLayoutParams();
        FrameLayout.LayoutParams nextParams = (FrameLayout.LayoutParams) nextLine.getLayoutParams();
        preParams.setMargins(itemWidth, marginTop, itemWidth, 0);
        nextParams.setMargins(itemWidth * 2 * step + itemWidth, marginTop, itemWidth, 0);

        preParams.setMargins(itemWidth, marginTop, itemWidth, 0);
        preLine.setLayoutParams(preParams);
        nextLine.setLayoutParams(nextParams);
    }

    /**
     * 初始化步骤栏
     */
    private void initTabs() {
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // A zero height hides the selection indicator; the tab colors and the lines show progress
        // instead.
        tabLayout.setSelectedTabIndicatorHeight(0);
        tabLayout.setFocusable(false);

        populateTabs();
    }

    /**
     * 加载步骤栏数据
     */
    private void populateTabs() {
        // Clears existing tabs so that calling this again does not add duplicates.
        tabLayout.removeAllTabs();

        for (int i = 0; i < stepTitles.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(createTabView(i));

            // 默认情况下栏目是可点击获取焦点的，遍历设置禁止点击和获取焦点
            View view = (View) tab.getCustomView().getParent();
            // The null check skips this step when the custom view has no parent yet; taps are
            // handled by the custom view, which createTabView wires to this activity.
            if (view != null) {
                view.setClickable(false);
                view.setFocusable(false);
            }
            tabLayout.addTab(tab);
        }
    }

    /**
     * 栏目的外观样式
     *
     * @param position 栏目所在下标
     * @return 样式视图
     */
    public View createTabView(int position) {
        View tabView = LayoutInflater.from(mContext).inflate(R.layout.layout_credit_info_tab, null);
        tabView.setOnClickListener(this);
        // The tag holds the step index that onClick reads back when this tab is tapped.
        tabView.setTag(position);
        TextView statusTv = tabView.findViewById(R.id.status_tv);
        TextView iconText = tabView.findViewById(R.id.icon_iv);

        statusTv.setText(stepTitles[position]);

        // Labels are 1-based, so position 0 shows 1.
        String number = "" + (position + 1);
        iconText.setText(number);
        return tabView;
    }

    /**
     * 根据步骤显示对应的录入信息界面
     */
    private void showCurrentFragment() {
        // Scrolls to the top so each step's form starts at its first field.
        scrollView.fullScroll(ScrollView.FOCUS_UP);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // All created fragments are hidden first, so only the one added or shown below is visible
        // after the commit.
        hideFragments(transaction);

        /*
         * 返回按钮只有第一页隐藏，其余页都可见
         */
        if (step == 0) {
            backTv.setVisibility(View.GONE);
        } else {
            backTv.setVisibility(View.VISIBLE);
        }

        /*
         * 下一步按钮的文字，最后一页提交文字，其余为下一步
         */
        if (step == STEP_DATUM_INFO) {
            nextTv.setText(R.string.credit_commit);
        } else {
            nextTv.setText(R.string.next);
        }

        /*
         * 我切换过来要显示哪一页
         */
        switch (step) {
            case STEP_USER_INFO: // 申请用户信息
                if (fragments[step] == null) {
                    // This is the only fragment given authInfos. It is first created from
                    // loadAuthInfo's success callback, after the list has been set.
                    fragments[step] = UserInfoFragment.newInstance(accountInfo, authInfos);
                    transaction.add(R.id.fragment_container, fragments[step]);
                } else {
                    transaction.show(fragments[step]);
                }
                break;
            case STEP_FAMILY_INFO: // 申请人与家庭关系信息
                if (fragments[step] == null) {
                    fragments[step] = FamilyInfoFragment.newInstance(accountInfo);
                    transaction.add(R.id.fragment_container, fragments[step]);
                } else {
                    transaction.show(fragments[step]);
                }
                break;
            case STEP_BANK_INFO: // 银行卡信息
                if (fragments[step] == null) {
                    fragments[step] = CreditBankFragment.newInstance(accountInfo);
                    transaction.add(R.id.fragment_container, fragments[step]);
                } else {
                    transaction.show(fragments[step]);
                }
                break;
            case STEP_COMPANY_INFO: // 公司信息资料
                if (fragments[step] == null) {
                    fragments[step] = CreditCompanyFragment.newInstance(accountInfo);
                    transaction.add(R.id.fragment_container, fragments[step]);
                } else {
                    transaction.show(fragments[step]);
                }
                break;
            case STEP_DATUM_INFO: // 申请资料信息
                if (fragments[step] == null) {
                    fragments[step] = CreditDatumFragment.newInstance(accountInfo);
                    transaction.add(R.id.fragment_container, fragments[step]);
                } else {
                    transaction.show(fragments[step]);
                }
                break;
        }

        transaction.commit();
    }

    /**
     * 隐藏已添加的界面
     *
     * @param transaction Fragment事务
     */
    private void hideFragments(FragmentTransaction transaction) {
        for (CreditApplyFragment fragment : fragments) {
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }
    }

    /**
     * 用户录入信息校核
     */
    private void verifyIdentity() {
        waitingSomething(getString(R.string.working));
        XmCreditApi.queryCreditAccount(mContext, MainApplication.getCurrentUser().userid, new ApiClient.Callback() {
            @Override
            public void onFail(String message) {
                stopWaiting();
                toast(message);
            }

            @Override
            public void onSuccess(String responseBody) throws JSONException {
                /*
                 * 通过判断返回码是否为【200】（成功）来判断验证是否通过
                 */
                JSONObject object = new JSONObject(responseBody);
                // { "POSITIVE": "", "NEGATIVE": "", "PORTRAIT": ""}
                String positiveString = object.optString("POSITIVE");
                String nagetiveString = object.optString("NEGATIVE");
                String portraitString = object.optString("PORTRAIT");
                // Checks run in order: front, back, then handheld. The first failure shows its
                // message and skips the rest, and an empty or missing field counts as a failure.
                if (TextUtils.isEmpty(positiveString) || new JSONObject(positiveString).optInt("code") != 200) {
                    toast("身份证正面图片校验失败,如有疑问请联系客服", Toast.LENGTH_LONG);
                } else if (TextUtils.isEmpty(nagetiveString) || new JSONObject(nagetiveString).optInt("code") != 200) {
                    toast("身份证反面图片校验失败,如有疑问请联系客服", Toast.LENGTH_LONG);
                } else if (TextUtils.isEmpty(portraitString) || new JSONObject(portraitString).optInt("code") != 200) {
                    toast("身份证手持图片校验失败,如有疑问请联系客服", Toast.LENGTH_LONG);
                } else {
                    // Only accountInfo changes; initialStatus keeps its initData value, so going
                    // back to the first step and pressing next runs this check again.
                    accountInfo.acStat = 2; // 通过后修改账号状态
                    nextStep();
                }

                stopWaiting();
            }
        });
    }

    /**
     * 提交申请
     */
    private void submitCredit() {
        waitingSomething(getString(R.string.working));

        // Sends the shared accountInfo, which every step's fragment was created with and has
        // edited.
        XmCreditApi.submitCreditInfo(mContext, accountInfo, new ApiClient.Callback() {
            @Override
            public void onFail(String message) {
                stopWaiting();
                toast(message);
            }

            @Override
            public void onSuccess(String responseBody) throws JSONException {
                // A null parse result counts as failure. In that case the result screen opens but
                // this screen is not finished, so the user can come back and edit.
                CreAccountInfo result = GsonProvider.getGson().fromJson(responseBody, CreAccountInfo.class);
                if (result != null) { // 申请提交成功
                    CreditResultActivity.startWithStatus(mContext, accountInfo, true);
                    finish();
                } else { // 申请提交失败
                    CreditResultActivity.startWithStatus(mContext, accountInfo, false);
                }

                stopWaiting();
            }
        });
    }
}
