/*
 * A text button that disables itself after start(), shows a countdown that ticks every second,
 * then enables itself again. counting records whether the CountDownTimer is running. smsEnable
 * holds the latest value from setSmsEnable, which is applied at once when idle and otherwise when
 * finishCounting runs.
 */
package com.lantatia.emulian.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 获取短信验证码按钮：start() 后禁用并倒计时（“xx秒后重发”），结束后恢复为“重新获取”。
 * setSmsEnable 传入表单是否可以发送，倒计时期间只记下不生效，倒计时结束时再应用。
 */
public class SmsCodeView extends AppCompatTextView {

    /**
     * Countdown length in seconds; setTimeOut affects only the next start().
     */
    private int timeOut = 60;
    private boolean smsEnable = true;
    private boolean counting = false;
    private CountDownTimer timer;

    public SmsCodeView(Context context) {
        super(context);
    }

    public SmsCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmsCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param seconds 倒计时秒数
     */
    public void setTimeOut(int seconds) {
        this.timeOut = seconds;
    }

    public void setSmsEnable(boolean enable) {
        this.smsEnable = enable;
        if (!counting) {
            setEnabled(enable);
        }
    }

    /**
     * Starts the countdown after a code has been sent.
     */
    public void start() {
        // Cancelling first stops a second start() from leaving two timers writing the text.
        if (timer != null) {
            timer.cancel();
        }
        counting = true;
        setEnabled(false);
        setText(timeOut + "秒后重发");
        // The long multiplier keeps the millisecond total from overflowing int for large timeouts.
        timer = new CountDownTimer(timeOut * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up, so 59,001 ms left shows 60 and 58,998 ms shows 59.
                setText(((millisUntilFinished + 999) / 1000) + "秒后重发");
            }

            @Override
            public void onFinish() {
                finishCounting();
            }
        };
        timer.start();
    }

    private void finishCounting() {
        counting = false;
        timer = null;
        setText("重新获取");
        setEnabled(smsEnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            counting = false;
        }
        super.onDetachedFromWindow();
    }
}
