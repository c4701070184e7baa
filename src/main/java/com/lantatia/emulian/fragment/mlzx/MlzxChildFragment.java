/*
 * Displays one MlzxInfo product page with a header image, titles, two detail lines, a description
 * card and two buttons that open web pages. newInstance stores the info in the argument bundle and
 * initData reads it back to fill the views, choosing orange or blue button styling by product
 * name. Clicks send a user who is not logged in to the login screen; otherwise each button opens
 * its own address. The inflated view is cached across onCreateView calls.
 */
package com.lantatia.emulian.fragment.mlzx;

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
import com.lantatia.emulian.utils.ImageLoader;
import com.lantatia.emulian.view.CYTextView;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 单个产品的展示子Fragment
 * 
 */
public class MlzxChildFragment extends BaseFragment {
	private View rootView;

	private SimpleDraweeView bgImage;
	private TextView barTitle, headTitle, headFirstLine, headSecondLine, cardTitle, applyButton, toH5Button;
	private CYTextView cardContent;

	private MlzxInfo info;

	/**
	 * The info travels in the arguments bundle under "mlzx_key" rather than a field, so it is
	 * still there when the system recreates the fragment.
	 */
	public static MlzxChildFragment newInstance(MlzxInfo info) {
		final MlzxChildFragment fragment = new MlzxChildFragment();

		final Bundle args = new Bundle();
		args.putParcelable("mlzx_key", info);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	protected void initViews(View view) {
		bgImage = (SimpleDraweeView) view.findViewById(R.id.mlzx_title_bg_iv);
		barTitle = (TextView) view.findViewById(R.id.mlzx_bar_title_tv);
		headTitle = (TextView) view.findViewById(R.id.mlzx_head_title_tv);
		headFirstLine = (TextView) view.findViewById(R.id.mlzx_head_content_firstline);
		headSecondLine = (TextView) view.findViewById(R.id.mlzx_head_content_secondline);
		cardTitle = (TextView) view.findViewById(R.id.mlzx_card_title_tv);
		cardContent = (CYTextView) view.findViewById(R.id.mlzx_card_content_tv);
		applyButton = (TextView) view.findViewById(R.id.mlzx_card_apply_tv);
		toH5Button = (TextView) view.findViewById(R.id.mlzx_card_to_h5_tv);

		// The fragment itself is the listener for both buttons, so BaseFragment must implement
		// View.OnClickListener; onClick below tells the buttons apart by view id.
		toH5Button.setOnClickListener(this);
		applyButton.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// The key must match the one used in newInstance; if no info is found, every view keeps
		// its layout defaults.
		info = getArguments().getParcelable("mlzx_key");
		if (null != info) {
			ImageLoader.loadImage(bgImage, info.productIconUrl);
			barTitle.setText(info.productName);
			headTitle.setText(info.productName);
			// Only indices 1 and 2 of productIconDetail are shown, so the list needs at least
			// three entries.
			headFirstLine.setText(info.productIconDetail.get(1));
			headSecondLine.setText(info.productIconDetail.get(2));
			cardTitle.setText(info.productName);
			cardContent.setText(info.productDesc);

			// Only an exact match with this name gets the orange styling and the daicai label; any
			// other name, including null, falls to the blue styling and the yuncang label.
			if ("木联代采".equals(info.productName)) {
				applyButton.setBackgroundResource(R.drawable.btn_round_mlzx_bg_orange);
				toH5Button.setText(context.getString(R.string.mlzx_daicai));
				toH5Button.setTextColor(context.getResources().getColor(R.color.mlzx_orange_btn_normal));
				toH5Button.setBackgroundResource(R.drawable.btn_round_mlzx_bg_stroke_orange);
			} else {
				applyButton.setBackgroundResource(R.drawable.btn_round_mlzx_bg_blue);
				toH5Button.setText(context.getString(R.string.mlzx_yuncang));
				toH5Button.setTextColor(context.getResources().getColor(R.color.mlzx_blue_btn_normal));
				toH5Button.setBackgroundResource(R.drawable.btn_round_mlzx_bg_stroke_blue);
			}
		}
	}

	@Override
	protected void initEvents() {

	}

	@Override
	public void onClick(View view) {
		// Both buttons check login first; no address is opened until the user is logged in.
		if (!MainApplication.isLoggedIn()) {
			LoginActivity.start(context);
		} else {
			switch (view.getId()) {
				case R.id.mlzx_card_to_h5_tv:
					// Both buttons call the same web view starter with false as the toolbar flag
					// and differ only in which address they pass.
					BaseWebViewActivity.startWithToolbarFlag(context, info.myProductAddress, false);
					break;

				case R.id.mlzx_card_apply_tv:
					BaseWebViewActivity.startWithToolbarFlag(context, info.applyAddress, false);
					break;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated once; later calls return the cached root with autoInit cleared
		// and detach it from its old parent, since a view may have only one parent.
		if (rootView == null) {
			this.autoInit = true;
			rootView = inflater.inflate(R.layout.fragment_mlzx_child, container, false);
		} else {
			this.autoInit = false;
		}

		ViewGroup vg = (ViewGroup) rootView.getParent();
		if (vg != null) {
			vg.removeView(rootView);
		}

		return rootView;
	}
}
