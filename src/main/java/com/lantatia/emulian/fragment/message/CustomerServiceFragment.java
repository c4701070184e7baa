/*
 * Fetches grouped customer-service contacts, shows them in a list with sticky group headers, and
 * dials a contact's number on tap. initEvents creates the backing list and starts the first
 * request, and loadData attaches the tap and retry handlers. When the request returns groups, they
 * fill the shared contacts list and the adapter is built. An empty result shows the no-data state,
 * and a failure shows the network-error state, whose retry repeats the request.
 */
package com.lantatia.emulian.fragment.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.Nullable;

import com.lantatia.emulian.R;
import com.lantatia.emulian.adapter.StickyContactAdapter;
import com.lantatia.emulian.api.TypeListApi;
import com.lantatia.emulian.bean.ServiceContactGroupInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseFragment;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.PhoneUtils;
import com.lantatia.emulian.view.LoadingView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 客服模块
 *
 */
public class CustomerServiceFragment extends BaseFragment {

    private StickyListHeadersListView listView;
    private LoadingView loadingView;

    /**
     * Created in initEvents before the first request, so the addAll in the callback never runs on
     * a null list.
     */
    private List<ServiceContactGroupInfo> contacts;
    /**
     * Built only after a successful non-empty load; the item click handler uses it, so taps are
     * expected only once the list has an adapter.
     */
    private StickyContactAdapter adapter;

    private View rootView;

    @Override
    protected void initView(View view) {
        listView = (StickyListHeadersListView) view.findViewById(R.id.sticky_header_list_view);
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
    }

    @Override
    protected void initEvents() {
        contacts = new ArrayList<>();
        loadServiceContacts();
    }

    @Override
    protected void loadData() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position goes straight to the adapter, and the telephone of the
                // contact it returns is passed to PhoneUtils.dial.
                PhoneUtils.dial(context, adapter.getItem(position).telephone);
            }
        });
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadServiceContacts();
            }
        });
    }

    private void loadServiceContacts() {
        loadingView.loading();
        TypeListApi.requestEmuAll(context, new ApiClient.Callback() {
            @Override
            public void onSuccess(String json) throws JSONException {
                List<ServiceContactGroupInfo> groups = GsonProvider.getGson().fromJson(json, new TypeToken<List<ServiceContactGroupInfo>>() {
                }.getType());
                // New groups are appended to contacts rather than replacing it, and each
                // successful load recreates the adapter over that same list.
                if (groups.size() > 0) {
                    loadingView.hide();
                    contacts.addAll(groups);
                    adapter = new StickyContactAdapter(getActivity(), contacts);
                    listView.setAdapter(adapter);
                }else {
                    loadingView.noData();
                }

            }

            @Override
            public void onFail(String errMsg) {
                loadingView.netErr();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the inflated root across view recreations and detaches it from any old parent
        // before returning it.
        if (rootView == null) {
            autoInitViews = true;
            rootView = inflater.inflate(R.layout.fragment_customer_service, container, false);
        } else {
            autoInitViews = false;
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }
}
