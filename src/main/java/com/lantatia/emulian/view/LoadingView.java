/*
 * An overlay that switches between a loading spinner, an error or no-data message with an optional
 * button, and hidden, with all of its child views built in code. state records which panel is
 * showing. pendingCount counts outstanding loads: loading() sets it, and hide(), network() and
 * showNoData() each take one off. hide() hides the view when the count reaches zero while the
 * loading state is still on, or when nothing is pending at all. So an error or no-data panel shown
 * partway through a batch outlasts the remaining hide() calls. The single action button acts as
 * retry or as the no-data action, chosen by actionIsRetry.
 */
package com.lantatia.emulian.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.constant.EmptyState;

/**
 * 加载状态视图：盖在内容上面，显示“加载中”、“网络错误”（带重试按钮）或“暂无数据”（可带操作按钮），
 * hide() 后隐藏露出内容。视图由代码构建，不需要布局文件；刚创建时隐藏。
 * <p>
 * loading(int) 记下同时进行的请求数，之后每次 hide() 减一，全部结束时才隐藏；其间出现的错误或无数据状态
 * 会保留到这批请求都结束之后。
 */
public class LoadingView extends FrameLayout {

    /**
     * Values of state, which lets hide() tell a finished load from an error or no-data panel.
     */
    private static final int STATE_HIDE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_NET_ERR = 2;
    private static final int STATE_NO_DATA = 3;

    public interface OnRetryListener {
        void onRetry();
    }

    public interface OnNoDataActionListener {
        void onNoDataAction();
    }

    private LinearLayout loadingLayout;
    private TextView loadingText;
    private LinearLayout stateLayout;
    private ImageView stateImage;
    private TextView stateText;
    private TextView actionButton;

    private int state = STATE_HIDE;
    /**
     * Loads still outstanding; never negative, since each decrement first checks that it is
     * positive.
     */
    private int pendingCount = 0;
    /**
     * Chooses what actionButton does: true after network(), false after any no-data state.
     */
    private boolean actionIsRetry;

    private View.OnClickListener retryClickListener;
    private OnRetryListener retryListener;
    private OnNoDataActionListener noDataActionListener;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Clickable so touches do not fall through to the content underneath.
        setClickable(true);
        // A background given by attributes or style is kept; otherwise white, so the overlay hides
        // the content underneath.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }

        loadingLayout = new LinearLayout(context);
        loadingLayout.setOrientation(LinearLayout.VERTICAL);
        loadingLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        ProgressBar progressBar = new ProgressBar(context);
        loadingLayout.addView(progressBar, new LinearLayout.LayoutParams(dp(36), dp(36)));
        loadingText = createText(context, 14, 0xFF999999);
        LinearLayout.LayoutParams loadingTextParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        loadingTextParams.topMargin = dp(10);
        loadingLayout.addView(loadingText, loadingTextParams);
        addView(loadingLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        stateLayout = new LinearLayout(context);
        stateLayout.setOrientation(LinearLayout.VERTICAL);
        stateLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        stateLayout.setPadding(dp(30), 0, dp(30), 0);
        stateImage = new ImageView(context);
        stateLayout.addView(stateImage, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        stateText = createText(context, 14, 0xFF999999);
        stateText.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams stateTextParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        stateTextParams.topMargin = dp(12);
        stateLayout.addView(stateText, stateTextParams);
        actionButton = createText(context, 14, getResources().getColor(R.color.colorPrimary));
        actionButton.setGravity(Gravity.CENTER);
        actionButton.setPadding(dp(20), dp(6), dp(20), dp(6));
        actionButton.setBackgroundResource(R.drawable.btn_bg_green_stroke_unselected);
        LinearLayout.LayoutParams actionParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        actionParams.topMargin = dp(16);
        stateLayout.addView(actionButton, actionParams);
        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionClick(v);
            }
        });
        // The loading and message panels share the center; showLoading and showState make exactly
        // one of them visible.
        addView(stateLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // Hidden until loading() (or an error or no-data state) shows it, so it covers nothing before.
        loadingText.setText(R.string.loading);
        stateLayout.setVisibility(GONE);
        setVisibility(GONE);
    }

    private TextView createText(Context context, int sp, int color) {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        return tv;
    }

    /**
     * Rounds to the nearest pixel: 36 dp at density 1.5 is 54 + 0.5 = 54.5, cast to 54; 10 dp at
     * 2.75 is 27.5 + 0.5 = 28.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * In retry mode both retry listeners run, the click listener first; in no-data mode only the
     * no-data listener runs, and if it is unset the tap does nothing.
     */
    private void onActionClick(View v) {
        if (actionIsRetry) {
            if (retryClickListener != null) {
                retryClickListener.onClick(v);
            }
            if (retryListener != null) {
                retryListener.onRetry();
            }
        } else if (noDataActionListener != null) {
            noDataActionListener.onNoDataAction();
        }
    }

    // ---------------- loading ----------------

    public void loading() {
        loading(1);
    }

    /**
     * Shows the loading state for {@code count} requests; each later hide() ends one of them.
     */
    public void loading(int count) {
        // Counts below 1 become 1, and the count replaces rather than adds to any loads still
        // pending, so loading(2) during loading(3) leaves 2.
        pendingCount = Math.max(count, 1);
        showLoading(getContext().getString(R.string.loading));
    }

    public void loading(String message) {
        // A load started with a message always counts as one.
        pendingCount = 1;
        showLoading(message);
    }

    private void showLoading(String message) {
        state = STATE_LOADING;
        loadingText.setText(message);
        loadingLayout.setVisibility(VISIBLE);
        stateLayout.setVisibility(GONE);
        setVisibility(VISIBLE);
    }

    public boolean isLoading() {
        // Also checks visibility, since setVisibility called from outside can hide the overlay
        // without changing state.
        return state == STATE_LOADING && getVisibility() == VISIBLE;
    }

    // ---------------- done ----------------

    /**
     * Ends one pending load. The view is hidden once no load is pending. An error or no-data
     * state shown during a batch of loads stays until the batch is over; a hide() with nothing
     * pending always hides.
     */
    public void hide() {
        // Trace loading(3), network(), hide(), hide(): network() takes the count to 2 and the two
        // hides take it to 1 and then 0. Because state is NET_ERR, both hides return and the error
        // stays; the next hide() finds 0 pending and hides. With loading(2) and two hide() calls,
        // the second reaches 0 in the loading state and hides.
        if (pendingCount > 0) {
            pendingCount--;
            if (pendingCount > 0 || state != STATE_LOADING) {
                return;
            }
        }
        state = STATE_HIDE;
        loadingLayout.setVisibility(GONE);
        stateLayout.setVisibility(GONE);
        setVisibility(GONE);
    }

    /**
     * loadDone and success are other names for hide() and count the same way.
     */
    public void loadDone() {
        hide();
    }

    public void success() {
        hide();
    }

    // ---------------- errors ----------------

    public void netErr() {
        network(getContext().getString(R.string.net_err));
    }

    public void error() {
        netErr();
    }

    /**
     * Error state with the given message and a retry button.
     */
    public void network(String message) {
        finishOne();
        state = STATE_NET_ERR;
        // The error panel has no image, which also hides any icon left from an earlier no-data
        // state.
        stateImage.setVisibility(GONE);
        stateText.setText(message);
        actionIsRetry = true;
        actionButton.setText("重新加载");
        actionButton.setVisibility(VISIBLE);
        showState();
    }

    public boolean isNetErr() {
        return state == STATE_NET_ERR && getVisibility() == VISIBLE;
    }

    // ---------------- no data ----------------

    public void noData() {
        showNoData(getContext().getString(R.string.no_data), 0, false);
    }

    public void noData(EmptyState emptyState) {
        showNoData(emptyState.getTextRes(), emptyState.getIconRes(), false);
    }

    public void empty() {
        noData();
    }

    public void empty(EmptyState listType) {
        noData(listType);
    }

    /**
     * No-data state with an action button that calls the OnNoDataActionListener.
     */
    public void setNoDataWithBtn(EmptyState emptyState) {
        showNoData(emptyState.getTextRes(), emptyState.getIconRes(), true);
    }

    private void showNoData(int textRes, int iconRes, boolean withButton) {
        // A text resource of 0 falls back to the default no-data string.
        showNoData(textRes == 0 ? getContext().getString(R.string.no_data) : getContext().getString(textRes),
                iconRes, withButton);
    }

    private void showNoData(String text, int iconRes, boolean withButton) {
        finishOne();
        state = STATE_NO_DATA;
        // 0 is not a drawable, e.g. EmptyState.BANK_CARD.
        if (iconRes != 0) {
            stateImage.setImageResource(iconRes);
            stateImage.setVisibility(VISIBLE);
        } else {
            stateImage.setVisibility(GONE);
        }
        stateText.setText(text);
        actionIsRetry = false;
        actionButton.setText("去发布");
        // Without withButton the button is hidden; actionIsRetry is still cleared, so no retry
        // listener is tied to the button in this state.
        actionButton.setVisibility(withButton ? VISIBLE : GONE);
        showState();
    }

    /**
     * The load that ends in an error or no-data state is over as well.
     */
    private void finishOne() {
        // Leaves 0 at 0, so an error or no-data state with no load pending keeps the count at zero
        // and the next hide() hides.
        if (pendingCount > 0) {
            pendingCount--;
        }
    }

    private void showState() {
        loadingLayout.setVisibility(GONE);
        stateLayout.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    // ---------------- listeners ----------------

    public void setRetryListener(View.OnClickListener listener) {
        // This click listener and the OnRetryListener are kept separately; both may be set, and
        // both fire on a retry tap.
        this.retryClickListener = listener;
    }

    public void setRetryListener(OnRetryListener listener) {
        this.retryListener = listener;
    }

    public void setNoDataActionListener(OnNoDataActionListener listener) {
        this.noDataActionListener = listener;
    }
}
