/*
 * Shows a bottom-anchored dialog with a six-digit keypad for entering a payment password. Each key
 * press adds to or removes from pwdValues, and one of six indicator views is shown or hidden to
 * match the count. On the sixth digit the keypad is swapped for a loading view, ConfirmView starts
 * its progress animation, and the digits joined as a string go to the OnPasswordCompleteListener.
 * The caller then reports the result through showSuccess or showFail. While the loading view is
 * visible, the cancel button and key events are ignored.
 */
package com.lantatia.emulian.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.view.ConfirmView;

import java.util.ArrayList;
import java.util.List;

public class PayPasswordFragment extends DialogFragment implements View.OnClickListener, DialogInterface.OnKeyListener {
    /**
     * Parallel to pwdValues: indicator i is visible exactly when pwdValues.size() is greater than
     * i.
     */
    private List<View> pwdViews;
    private List<Integer> pwdValues;
    private View operateView;         // 输入密码或按钮等view
    private View loadingView;         // 等待view
    private ConfirmView confirmView;  // 动画
    private ConfirmView.OnAnimationListener animationListener;

    private TextView stateTv;

    private OnPasswordCompleteListener passwordListener;

    private void initViews(View view) {
        // Both lists are rebuilt each time onCreateDialog runs, so a recreated dialog starts with
        // no digits entered.
        pwdViews = new ArrayList<>(6);
        pwdValues = new ArrayList<>(6);

        operateView = view.findViewById(R.id.operate_view);
        loadingView = view.findViewById(R.id.loading_view);
        confirmView = (ConfirmView) view.findViewById(R.id.confirm_view);
        stateTv = (TextView) view.findViewById(R.id.pay_state_tv);

        pwdViews.add(view.findViewById(R.id.pwd_tv_1));
        pwdViews.add(view.findViewById(R.id.pwd_tv_2));
        pwdViews.add(view.findViewById(R.id.pwd_tv_3));
        pwdViews.add(view.findViewById(R.id.pwd_tv_4));
        pwdViews.add(view.findViewById(R.id.pwd_tv_5));
        pwdViews.add(view.findViewById(R.id.pwd_tv_6));

        // All indicators start hidden so that visibility matches the empty pwdValues list.
        for (View pwdView : pwdViews) {
            pwdView.setVisibility(View.INVISIBLE);
        }

        // Applies a listener stored by setOnAnimationListener before the views existed.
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

    private void addDigit(int digit) {
        // Presses after the sixth digit are ignored, so the submitted password can't change and
        // the listener can't fire twice from extra taps.
        if (pwdValues.size() >= 6) {
            return;
        }

        pwdValues.add(digit);
        // The new digit's index is size minus one, e.g. the third digit gives size 3 and reveals
        // indicator 2.
        pwdViews.get(pwdValues.size() - 1).setVisibility(View.VISIBLE);

        if (pwdValues.size() == 6) {
            operateView.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            confirmView.animatedWithState(ConfirmView.State.Progressing);
            stateTv.setText(R.string.paying);

            // The listener runs only on the press that makes the count exactly six; for digits
            // 1,2,3,4,5,6 it receives "123456".
            if (passwordListener != null) {
                passwordListener.onComplete(getPassword());
            }
        }
    }

    private String getPassword() {
        StringBuilder sb = new StringBuilder();
        // Digits are appended as text, so leading zeros survive: 0,0,7,1,2,3 gives "007123".
        for (int i : pwdValues) {
            sb.append(i);
        }

        return sb.toString();
    }

    private void deleteDigit() {
        if (pwdValues.size() == 0) {
            return;
        }

        // The indicator is hidden before the value is removed, so the index from the current size
        // still points at the digit being deleted.
        pwdViews.get(pwdValues.size() - 1).setVisibility(View.INVISIBLE);
        pwdValues.remove(pwdValues.size() - 1);
    }

    /**
     * Only the animation and status text change here; the loading view stays visible, so cancel
     * and key events stay blocked, and nothing in this class dismisses the dialog afterwards.
     */
    public void showSuccess() {
        confirmView.animatedWithState(ConfirmView.State.Success);
        stateTv.setText(R.string.pay_success);
    }

    public void showFail() {
        confirmView.animatedWithState(ConfirmView.State.Fail);
        stateTv.setText(R.string.pay_fail);
    }

    public void setOnAnimationListener(ConfirmView.OnAnimationListener animationListener) {
        // May be called before or after the dialog is created: the stored value is applied by
        // initViews, and existing views are updated at once.
        this.animationListener = animationListener;

        if (confirmView != null) {
            confirmView.setOnAnimationListener(animationListener);
        }
    }

    public void setPasswordListener(OnPasswordCompleteListener passwordListener) {
        this.passwordListener = passwordListener;
    }

    /**
     * 按钮点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_iv:
                // Cancel is ignored while a payment is in progress, which is shown by the loading
                // view being visible.
                if (loadingView.getVisibility() != View.VISIBLE) {
                    dismiss();
                }
                break;
            case R.id.key_0:
                addDigit(0);
                break;
            case R.id.key_1:
                addDigit(1);
                break;
            case R.id.key_2:
                addDigit(2);
                break;
            case R.id.key_3:
                addDigit(3);
                break;
            case R.id.key_4:
                addDigit(4);
                break;
            case R.id.key_5:
                addDigit(5);
                break;
            case R.id.key_6:
                addDigit(6);
                break;
            case R.id.key_7:
                addDigit(7);
                break;
            case R.id.key_8:
                addDigit(8);
                break;
            case R.id.key_9:
                addDigit(9);
                break;
            case R.id.key_del:
                deleteDigit();
                break;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.PasswordDialogTheme);
        // Inflated with no parent because the view is attached through dialog.setContentView
        // below.
        View view = getActivity().getLayoutInflater().inflate(R.layout.layout_pay_password, null);
        initViews(view);

        dialog.setContentView(view);
        dialog.setOnKeyListener(this);

        Window window = dialog.getWindow();
        // Anchors the dialog to the bottom of the screen at full width, with height fitting its
        // content.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        // Together with onKey, this keeps the dialog open during a payment; outside touches never
        // close it.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    /**
     * Returning true consumes the key event, so the back key can't close the dialog while the
     * loading view is visible; otherwise the default handling applies.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // 正在提交等消息时无法响应
        return loadingView.getVisibility() == View.VISIBLE;
    }

    public interface OnPasswordCompleteListener {
        void onComplete(String password);
    }
}
