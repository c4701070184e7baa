/*
 * Shows a four-item page of goods on the home screen and lets the user step through pages with two
 * buttons. pageNumber is the shared state: the previous and next buttons change it, and loadGoods
 * always requests that page from WoodGoodsApi and stores the server's pageCount for wrapping
 * backwards. Moving forward has no upper check. Instead, an empty page beyond page 1 makes
 * resetToFirstPage return to page 1, so stepping past the end wraps to the start. Tapping a cell
 * opens its goods detail, and the add-source button publishes through AuthUtils when logged in or
 * opens login otherwise.
 */
package com.lantatia.emulian.fragment.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.LoginActivity;
import com.lantatia.emulian.activity.SourceDetailActivity;
import com.lantatia.emulian.adapter.HomeSaleAdapter;
import com.lantatia.emulian.api.WoodGoodsApi;
import com.lantatia.emulian.bean.BaseAuthInfo;
import com.lantatia.emulian.bean.GoodsInfo;
import com.lantatia.emulian.bean.SourceGoodsInfo;
import com.lantatia.emulian.core.BaseFragment;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.utils.AuthUtils;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.view.NoScrollGridView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 *
 * 首页调整后的货源栏
 *
 */
public class HomeNewSourceFragment extends BaseFragment {

    private LinearLayout prevBtn;
    private LinearLayout nextBtn;
    private NoScrollGridView gridView;
    private LinearLayout addSourceLayout;

    private Animation animation;
    private HomeSaleAdapter adapter;
    private List<GoodsInfo> goodsList;
    public static List<BaseAuthInfo> authInfoList;

    // 当前是第几页
    private int pageNumber = 1;
    /**
     * Total pages reported by the last response; it stays 0 until one arrives, which the previous
     * button treats as unknown.
     */
    private int pageCount;

    @Override
    protected void initView(View view) {
        prevBtn = (LinearLayout) view.findViewById(R.id.change_btn1);
        nextBtn = (LinearLayout) view.findViewById(R.id.change_btn2);
        gridView = (NoScrollGridView) view.findViewById(R.id.grid_view);
        addSourceLayout = (LinearLayout)view.findViewById(R.id.add_source_lyt);
    }

    @Override
    protected void initEvents() {
        loadGoods();
    }

    @Override
    protected void loadData() {
        // The adapter keeps this list, so later loads refill it in place instead of replacing it.
        goodsList = new ArrayList<>();
        adapter = new HomeSaleAdapter(getActivity(), goodsList);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GoodsInfo goodsInfo = adapter.getItem(position);
                SourceDetailActivity.startByGoods(getActivity(), goodsInfo.catId, goodsInfo.wgoodsId);
            }
        });
        prevBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        addSourceLayout.setOnClickListener(this);
    }

    /**
     * 加载货源信息，首页直接显示四条
     */
    private void loadGoods() {
        WoodGoodsApi.queryGoodsPage(activityContext, pageNumber, 4, new ApiClient.Callback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                SourceGoodsInfo goodsInfo = GsonProvider.getGson().fromJson(result, new TypeToken<SourceGoodsInfo>(){}.getType());
                // Saved on every response, including empty ones, so the backward wrap uses the
                // latest total.
                pageCount = goodsInfo.pageCount;
                List<GoodsInfo> list = goodsInfo.list;
                // A page with items replaces all shown cells at once.
                if (list.size() > 0) {
                    goodsList.clear();
                    goodsList.addAll(list);
                    adapter.notifyDataSetChanged();
                } else {
                    // 当加载某一页后，结果为空，这时依据页数处理
                    if (pageNumber > 1) {
                        // 这时回到第一页
                        resetToFirstPage();
                    }
                }
            }

            @Override
            public void onFail(String error) {

            }
        });
    }

    /*
    回到第一页
    */
    public void resetToFirstPage() {
        // Example: with pageCount 3 and page 3 shown, next requests page 4; an empty answer makes
        // loadGoods call this, and page 1 is loaded. An empty page 1 does not call back here, so
        // this causes at most one extra request.
        pageNumber = 1;
        loadGoods();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_btn1:
                // Stepping back past page 1 wraps to the last page count known from the server,
                // or stays on page 1 while no page count is known yet.
                if (--pageNumber <= 0) {
                    pageNumber = pageCount > 0 ? pageCount : 1;
                }
                loadGoods();
                break;
            case R.id.change_btn2:
                // There is no bound against pageCount here; going past the last page is caught by
                // the empty-result check in loadGoods.
                ++pageNumber;
                loadGoods();
                break;
            case R.id.add_source_lyt:
                // Logged-in users publish through AuthUtils; others get the login screen, and no
                // result is awaited here, so nothing continues automatically after login.
                if (MainApplication.isLoggedIn()) {
                    AuthUtils.publishWithAuth(activityContext);
                } else {
                    LoginActivity.start(activityContext);
                }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_new_source, container, false);
    }
}
