/*
 * A bottom-anchored dialog with an on-screen keypad that collects a six-digit payment password.
 * Each digit key appends to pwdDigits and reveals the matching dot in pwdViews; the sixth digit
 * swaps the keypad for a progress animation and passes the joined digits to the
 * OnPasswordListener. The caller later reports the result through showSuccess or showFailure, and
 * while the progress view is up the cancel button and key events are blocked.
 */
package com.lantatia.emulian.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.lantatia.emulian.R;
import com.lantatia.emulian.view.ConfirmView;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付密码
 */
public class PasswordDialogFragment extends DialogFragment implements View.OnClickListener, DialogInterface.OnKeyListener {
    private View operateView;
    private View loadingView;
    private ConfirmView confirmView;
    private TextView payStateTv;

    /**
     * pwdViews holds the six dot views in order and pwdDigits the digits typed so far; the dot at
     * index n is visible exactly when pwdDigits has more than n entries.
     */
    private List<View> pwdViews;
    private List<Integer> pwdDigits;
    private OnPasswordListener passwordListener;
    /**
     * Kept so that a listener set before the dialog builds its views is still applied in
     * initViews.
     */
    private ConfirmView.OnAnimationListener animationListener;

    private void initViews(View view) {
        pwdViews = new ArrayList<>(6);
        pwdDigits = new ArrayList<>(6);

        operateView = view.findViewById(R.id.operate_view);
        loadingView = view.findViewById(R.id.loading_view);
        confirmView = (ConfirmView) view.findViewById(R.id.confirm_view);
        payStateTv = (TextView) view.findViewById(R.id.pay_state_tv);

        pwdViews.add(view.findViewById(R.id.pwd_tv_1));
        pwdViews.add(view.findViewById(R.id.pwd_tv_2));
        pwdViews.add(view.findViewById(R.id.pwd_tv_3));
        pwdViews.add(view.findViewById(R.id.pwd_tv_4));
        pwdViews.add(view.findViewById(R.id.pwd_tv_5));
        pwdViews.add(view.findViewById(R.id.pwd_tv_6));
        for (View v : pwdViews) {
            v.setVisibility(View.INVISIBLE);
        }

        confirmView.setOnAnimationListener(animationListener);

        view.findViewById(R.id.cancel_iv).setOnClickListener(this);
        view.findViewById(R.id.key_1).setOnClickListener(this);
        view.findViewById(R.id.key_2).setOnClickListener(this);
        view.findViewById(R.id.key_3).setOnClickListener(this);
        view.findViewById(R.id.key_4).setOnClickListener(this);
        view.findViewById(R.id.key_5).setOnClickListener(this);
        view.findViewById(R.id.key_6).setOnClickListener(this);
        view.findViewById(R.id.key_7).setOnClickListener(this);
        view.findViewById(R.id.key_8).setOnClickListener(this);
        view.findViewById(R.id.key_9).setOnClickListener(this);
        view.findViewById(R.id.key_0).setOnClickListener(this);
        view.findViewById(R.id.key_del).setOnClickListener(this);
    }

    private void deleteDigit() {
        // Deleting with nothing typed is ignored; otherwise the last dot is hidden before the last
        // digit is removed, because its index is taken from the current size.
        if (pwdDigits.size() == 0) return;

        pwdViews.get(pwdDigits.size() - 1).setVisibility(View.INVISIBLE);
        pwdDigits.remove(pwdDigits.size() - 1);
    }

    private void inputDigit(int digit) {
        // Taps after the sixth digit are ignored.
        if (pwdDigits.size() >= 6) return;

        pwdDigits.add(digit);
        pwdViews.get(pwdDigits.size() - 1).setVisibility(View.VISIBLE);
        // Reaching six digits hides the keypad and shows the progress state before the listener
        // runs, so the caller's request starts while the dialog already shows that payment is in
        // progress.
        if (pwdDigits.size() == 6) {
            operateView.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            confirmView.animatedWithState(ConfirmView.State.Progressing);
            payStateTv.setText(R.string.paying);

            if (passwordListener != null) {
                passwordListener.onComplete(joinPassword());
            }
        }
    }

    private String joinPassword() {
        StringBuilder sb = new StringBuilder();
        // Digits are appended one by one, so leading zeros survive: 0, 1, 2, 3, 4, 5 gives
        // "012345".
        for (int i: pwdDigits) {
            sb.append(i);
        }

        return sb.toString();
    }

    /**
     * 支付失败
     */
    public void showFailure() {
        confirmView.animatedWithState(ConfirmView.State.Fail);
        payStateTv.setText(R.string.pay_fail);
    }

    /**
     * 支付成功
     */
    public void showSuccess() {
        confirmView.animatedWithState(ConfirmView.State.Success);
        payStateTv.setText(R.string.pay_success);
    }

    /**
     * 设置动画监听
     * @param listener
     */
    public void setAnimationListener(ConfirmView.OnAnimationListener listener) {
        this.animationListener = listener;
        // confirmView is null until onCreateDialog has run; the stored field covers that case.
        if (confirmView != null) {
            confirmView.setOnAnimationListener(listener);
        }
    }

    /**
     * 设置支付密码输入回调
     * @param listener
     */
    public void setPasswordListener(OnPasswordListener listener) {
        this.passwordListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.key_0:
                inputDigit(0);
                break;
            case R.id.key_1:
                inputDigit(1);
                break;
            case R.id.key_2:
                inputDigit(2);
                break;
            case R.id.key_3:
                inputDigit(3);
                break;
            case R.id.key_4:
                inputDigit(4);
                break;
            case R.id.key_5:
                inputDigit(5);
                break;
            case R.id.key_6:
                inputDigit(6);
                break;
            case R.id.key_7:
                inputDigit(7);
                break;
            case R.id.key_8:
                inputDigit(8);
                break;
            case R.id.key_9:
                inputDigit(9);
                break;
            case R.id.key_del:
                deleteDigit();
                break;
            case R.id.cancel_iv:
                // Cancel is ignored while the payment progress view is showing.
                if (loadingView.getVisibility() != View.VISIBLE) {
                    dismiss();
                }
                break;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The content view is built by hand on a themed Dialog, anchored to the bottom at full
        // width, and tapping outside does not dismiss it.
        Dialog dialog = new Dialog(getActivity(), R.style.PasswordDialogTheme);
        View view = getActivity().getLayoutInflater().inflate(R.layout.layout_pay_password, null);
        initViews(view);
        dialog.setContentView(view);
        dialog.setOnKeyListener(this);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true consumes every key, including back, while payment is in progress;
        // otherwise the dialog handles keys as usual.
        if (loadingView.getVisibility() == View.VISIBLE) {
            return true;
        }

        return false;
    }

    /**
     * Called once six digits have been entered, with those digits as a string.
     */
    public interface OnPasswordListener {
        void onComplete(String password);
    }
}
