/*
 * Shows service contact groups in a sticky-header list inside a layout that is inflated once and
 * reused. initViews looks up the list and loading view, initData attaches the item-click and retry
 * listeners to them, and initEvents creates the empty contact list before starting the first load.
 * loadContacts switches the loading view to its loading state and calls TypeListApi.requestEmuAll,
 * with ServiceContactCallback receiving the result.
 */
package com.lantatia.emulian.fragment.message;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantatia.emulian.R;
import com.lantatia.emulian.api.TypeListApi;
import com.lantatia.emulian.adapter.StickyContactAdapter;
import com.lantatia.emulian.bean.ServiceContactGroupInfo;
import com.lantatia.emulian.core.BaseFragment;
import com.lantatia.emulian.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 客服中心_客服联系人列表
 * 
 */
public class ServiceContactFragment extends BaseFragment {
	private View rootView;

	StickyListHeadersListView listView;
	LoadingView loadingView;

	List<ServiceContactGroupInfo> contacts;
	StickyContactAdapter adapter;

	@Override
	protected void initViews(View view) {
		listView = (StickyListHeadersListView) view.findViewById(R.id.sticky_header_list_view);
		loadingView = (LoadingView) view.findViewById(R.id.loading_view);
	}

	@Override
	protected void initData() {
		listView.setOnItemClickListener(new ServiceItemClickListener(this));
		loadingView.setRetryListener(new ServiceRetryListener(this));
	}

	final void loadContacts() {
		loadingView.loading();
		TypeListApi.requestEmuAll(context, new ServiceContactCallback(this));
	}

	@Override
	protected void initEvents() {
		contacts = new ArrayList<>();
		// contacts is created before the request starts, so the callback can fill it.
		loadContacts();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
			Bundle savedInstanceState) {
		// The layout is inflated only on the first call; later calls reuse it and clear the base
		// class's autoInit flag.
		if (rootView == null) {
			this.autoInit = true;
			rootView = inflater.inflate(R.layout.fragment_customer_service, container, false);
		} else {
			this.autoInit = false;
		}

		// A view can have only one parent, so the cached root is detached from its previous
		// container before being returned; adding it again while still attached would throw.
		ViewGroup vg = (ViewGroup) rootView.getParent();
		if (vg != null) {
			vg.removeView(rootView);
		}

		return rootView;
	}
}
