/*
 * Shows the result of a completed payment and a tip line whose phone number can be tapped to call.
 * newInstance puts a PayResult parcelable into the arguments. initEvents reads it into payResult
 * and fills the amount, order id and payer name, and onClick later uses its oid, so initEvents
 * must have run before the order-detail button is pressed. loadData builds a SpannableString from
 * the tip format, makes the trailing number a ClickableSpan and turns on LinkMovementMethod so the
 * span receives touches. Both buttons open another screen and finish the host activity.
 */
package com.lantatia.emulian.fragment.result;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.MainActivity;
import com.lantatia.emulian.activity.OrderInfoActivity;
import com.lantatia.emulian.bean.PayResult;
import com.lantatia.emulian.core.BaseFragment;
import com.lantatia.emulian.utils.MoneyUtils;
import com.lantatia.emulian.utils.PhoneUtils;

/**
 * 支付成功
 */
public class PaySuccessFragment extends BaseFragment {

    private static final String KEY_PAY_RESULT = "key_pay_result";

    private TextView totalAmountTv;
    private TextView orderIdTv;
    private TextView payerNameTv;
    private TextView tipTv;
    private TextView orderDetailBtn;
    private TextView backHomeBtn;

    /**
     * Kept after initEvents because onClick needs its oid to open the order screen.
     */
    private PayResult payResult;

    public static PaySuccessFragment newInstance(PayResult payResult) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_PAY_RESULT, payResult);

        PaySuccessFragment fragment = new PaySuccessFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        totalAmountTv = (TextView) view.findViewById(R.id.total_amount_tv);
        orderIdTv = (TextView) view.findViewById(R.id.order_id_tv);
        payerNameTv = (TextView) view.findViewById(R.id.payer_name_tv);
        tipTv = (TextView) view.findViewById(R.id.tip_tv);
        orderDetailBtn = (TextView) view.findViewById(R.id.order_detail_btn);
        backHomeBtn = (TextView) view.findViewById(R.id.back_home_btn);
    }

    @Override
    protected void initEvents() {
        payResult = getArguments().getParcelable(KEY_PAY_RESULT);

        // The amount is formatted by MoneyUtils before it goes into the string resource.
        totalAmountTv.setText(getString(R.string.pay_result_total_amount, MoneyUtils.formatCentsAsYuan(payResult.amountTotal)));
        orderIdTv.setText(getString(R.string.pay_result_order_id, payResult.porderSeqId));
        // A missing payer name shows as "-" instead of the text "null".
        payerNameTv.setText(getString(R.string.pay_result_payer_name, payResult.payerName == null ? "-" : payResult.payerName));
    }

    @Override
    protected void loadData() {
        orderDetailBtn.setOnClickListener(this);
        backHomeBtn.setOnClickListener(this);

        // 去除ClickableSpan点击时的高亮效果
        tipTv.setHighlightColor(Color.TRANSPARENT);

        SpannableString tip = new SpannableString(getString(R.string.pay_result_success_tip_content, "400-123-4567"));
        ClickableSpan phoneSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PhoneUtils.call(getActivity(), "400-123-4567");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Replaces ClickableSpan's default link drawing: clickable_color is used and the
                // underline is turned off.
                ds.setColor(getResources().getColor(R.color.clickable_color));
                ds.setUnderlineText(false);
            }
        };
        // 设置span的位置
        int start = tip.length() - 12 - 1;
        int end = tip.length() -1;
        // The span is placed by counting from the end. The number is 12 characters, and the
        // formatted tip must end with it followed by exactly one more character. For example, a
        // tip of length 40 gives start 27 and end 39. Changing the number's length or the text
        // after it in the string resource shifts the clickable range.
        tip.setSpan(phoneSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipTv.setText(tip);
        // Without LinkMovementMethod the TextView would not pass clicks to the ClickableSpan.
        tipTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_detail_btn:
                // Opens the order as the buyer, then finishes this result screen so that going
                // back does not return to it.
                OrderInfoActivity.startAsBuyer(getActivity(), payResult.oid);
                getActivity().finish();
                break;
            case R.id.back_home_btn:
                MainActivity.startMainActivity(getActivity());
                getActivity().finish();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pay_success, container, false);
    }
}
