/*
 * Shows the receipt of a completed payment and sends the user onward. newInstance packs a
 * PayResult parcelable into the arguments. initEvents unpacks it into payResult and fills in the
 * amount, order id and payer name. onClick later reads the same field, so initEvents must run
 * before any tap. initData builds a tip whose trailing service number is a tappable span that
 * dials it. Each button starts another activity and then finishes the host, so the receipt is not
 * left behind on the back stack.
 */
package com.lantatia.emulian.fragment.account;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.MainActivity;
import com.lantatia.emulian.activity.OrderInfoActivity;
import com.lantatia.emulian.bean.PayResult;
import com.lantatia.emulian.core.BaseFragment;
import com.lantatia.emulian.utils.MoneyUtils;
import com.lantatia.emulian.utils.PhoneUtils;

/**
 * 支付完成界面
 */
public class PaySuccessFragment extends BaseFragment {
    private static final String resultKey = "key_pay_result";

    private TextView totalAmountTv;
    private TextView orderIdTv;
    private TextView payerNameTv;
    private TextView tipTv;
    private TextView orderDetailBtn;
    private TextView backHomeBtn;

    /**
     * Set in initEvents from the arguments and kept so that onClick can pass its oid to the order
     * detail screen.
     */
    private PayResult payResult;

    public static PaySuccessFragment newInstance(PayResult result) {
        Bundle extra = new Bundle();
        extra.putParcelable(resultKey, result);
        PaySuccessFragment fragment = new PaySuccessFragment();
        fragment.setArguments(extra);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pay_success, container, false);
    }

    @Override
    protected void initViews(View view) {
        totalAmountTv = (TextView) view.findViewById(R.id.total_amount_tv);
        orderIdTv = (TextView) view.findViewById(R.id.order_id_tv);
        payerNameTv = (TextView) view.findViewById(R.id.payer_name_tv);
        tipTv = (TextView) view.findViewById(R.id.tip_tv);
        orderDetailBtn = (TextView) view.findViewById(R.id.order_detail_btn);
        backHomeBtn = (TextView) view.findViewById(R.id.back_home_btn);
    }

    @Override
    protected void initEvents() {
        payResult = getArguments().getParcelable(resultKey);
        totalAmountTv.setText(getString(R.string.pay_result_total_amount, MoneyUtils.format(payResult.amountTotal)));
        orderIdTv.setText(getString(R.string.pay_result_order_id, payResult.porderSeqId));
        // A missing payer name shows as "-" instead of the text "null".
        payerNameTv.setText(getString(R.string.pay_result_payer_name, payResult.payerName == null ? "-" : payResult.payerName));
    }

    @Override
    protected void initData() {
        orderDetailBtn.setOnClickListener(this);
        backHomeBtn.setOnClickListener(this);

        // A fully transparent highlight means tapping the clickable span shows no colored
        // background flash.
        tipTv.setHighlightColor(0x00000000);
        // The span starts at length-13 and ends at length-1, which fits the twelve-character
        // number only if the formatted tip ends with the number followed by exactly one character.
        // For example, a 40-character tip gets a span over indices 27 to 38. Changing the template
        // or the number without changing these offsets moves the tappable region.
        SpannableString spannableString = new SpannableString(getString(R.string.pay_result_success_tip_content, "400-000-0000"));
        // 末尾的客服电话可点击
        spannableString.setSpan(new ServiceSpan(), spannableString.length() - 12 - 1, spannableString.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipTv.setText(spannableString);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan, so the
        // number would not dial.
        tipTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_detail_btn:
                OrderInfoActivity.startAsBuyer(getActivity(), payResult.oid);
                // The host finishes after starting the detail screen, so pressing back there does
                // not return to this receipt.
                getActivity().finish();
                break;
            case R.id.back_home_btn:
                MainActivity.startMainActivity(getActivity());
                getActivity().finish();
                break;
        }
    }

    /**
     * Dials the same number that is embedded in the tip text, using the fragment's context field.
     */
    private class ServiceSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            PhoneUtils.call(context, "400-000-0000");
        }
    }
}
