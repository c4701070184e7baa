/*
 * Shows one product entry passed in as a Parcelable argument. The page holds a header image, the
 * product name in three places, two detail lines, a description, and two buttons whose styling
 * depends on the name. newInstance stores the entry under "mlzx_key" and loadData reads it back
 * under the same key, so the two strings must match. A click on either button first requires a
 * logged-in user, then opens a web view at one of the entry's two addresses.
 */
package com.lantatia.emulian.fragment.belief;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.BaseWebViewActivity;
import com.lantatia.emulian.activity.LoginActivity;
import com.lantatia.emulian.bean.MlzxInfo;
import com.lantatia.emulian.core.BaseFragment;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.utils.FrescoUtil;
import com.lantatia.emulian.view.CYTextView;
import com.facebook.drawee.view.SimpleDraweeView;

public class MlzxChildFragment extends BaseFragment {

    private View rootView;
    /**
     * Set in loadData; onClick reads its addresses, so clicks rely on loadData having run with
     * non-null arguments.
     */
    private MlzxInfo info;

    private SimpleDraweeView titleBackground;
    private TextView barTitleView;
    private TextView headTitleView;
    private TextView headFirstLineView;
    private TextView headSecondLineView;
    private TextView cardTitleView;
    private CYTextView cardContentView;
    private TextView applyButton;
    private TextView h5Button;

    public static MlzxChildFragment newInstance(MlzxInfo mlzxInfo) {
        MlzxChildFragment fragment = new MlzxChildFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("mlzx_key", mlzxInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        titleBackground = (SimpleDraweeView) view.findViewById(R.id.mlzx_title_bg_iv);
        barTitleView = (TextView) view.findViewById(R.id.mlzx_bar_title_tv);
        headTitleView = (TextView) view.findViewById(R.id.mlzx_head_title_tv);
        headFirstLineView = (TextView) view.findViewById(R.id.mlzx_head_content_firstline);
        headSecondLineView = (TextView) view.findViewById(R.id.mlzx_head_content_secondline);
        cardTitleView = (TextView) view.findViewById(R.id.mlzx_card_title_tv);
        cardContentView = (CYTextView) view.findViewById(R.id.mlzx_card_content_tv);
        applyButton = (TextView) view.findViewById(R.id.mlzx_card_apply_tv);
        h5Button = (TextView) view.findViewById(R.id.mlzx_card_to_h5_tv);

        // The fragment itself is the listener, and onClick tells the two buttons apart by view id.
        h5Button.setOnClickListener(this);
        applyButton.setOnClickListener(this);
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void loadData() {

        // A null entry leaves every view at its layout defaults.
        info = getArguments().getParcelable("mlzx_key");
        if (info != null) {
            FrescoUtil.setImageUrl(titleBackground, info.productIconUrl);
            barTitleView.setText(info.productName);
            headTitleView.setText(info.productName);
            // Reads indices 1 and 2 of productIconDetail and leaves index 0 unused here; a list
            // with fewer than three entries makes get throw.
            headFirstLineView.setText(info.productIconDetail.get(1));
            headSecondLineView.setText(info.productIconDetail.get(2));
            cardTitleView.setText(info.productName);
            cardContentView.setText(info.productDesc);

            // Calling equals on the literal gives false rather than throwing when productName is
            // null. A match picks the orange styling and one button label, and anything else picks
            // the blue styling and the other label.
            if ("木联代采".equals(info.productName)) {
                applyButton.setBackgroundResource(R.drawable.btn_round_mlzx_bg_orange);
                h5Button.setText(context.getString(R.string.mlzx_daicai));
                h5Button.setTextColor(context.getResources().getColor(R.color.mlzx_orange_btn_normal));
                h5Button.setBackgroundResource(R.drawable.btn_round_mlzx_bg_stroke_orange);

            } else {
                applyButton.setBackgroundResource(R.drawable.btn_round_mlzx_bg_blue);
                h5Button.setText(context.getString(R.string.mlzx_yuncang));
                h5Button.setTextColor(context.getResources().getColor(R.color.mlzx_blue_btn_normal));
                h5Button.setBackgroundResource(R.drawable.btn_round_mlzx_bg_stroke_blue);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            autoInitViews = true;
            rootView = inflater.inflate(R.layout.fragment_mlzx_child, container, false);
        } else {
            autoInitViews = false;
        }

        // Detaches a reused root from its former parent, since a view can have only one.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Without a session, either button opens the login screen instead and nothing else
        // happens.
        if (!MainApplication.isLoggedIn()) {
            LoginActivity.start(context);
            return;
        }
        switch (v.getId()) {
            case R.id.mlzx_card_apply_tv:
                // Both destinations pass false as the toolbar flag.
                BaseWebViewActivity.startWithToolbarFlag(context, info.applyAddress, false);
                break;
            case R.id.mlzx_card_to_h5_tv:
                BaseWebViewActivity.startWithToolbarFlag(context, info.myProductAddress, false);
                break;
        }
    }
}
