/*
 * Shows a grid of goods on the home screen and opens the source detail screen when one is tapped.
 * loadData binds an empty list to the adapter and sets the tap handler. initEvents and refresh
 * both send the same request, and its success callback refills that same list. An empty or failed
 * response leaves the previously shown goods in place.
 */
package com.lantatia.emulian.fragment.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.Nullable;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.SourceDetailActivity;
import com.lantatia.emulian.adapter.HomeSaleAdapter;
import com.lantatia.emulian.api.WoodGoodsApi;
import com.lantatia.emulian.bean.GoodsInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseFragment;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.view.NoScrollGridView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class HomeSaleFragment extends BaseFragment {
    private NoScrollGridView saleGrid;
    /**
     * Backing list of goodsAdapter, changed in place by the request callback.
     */
    private List<GoodsInfo> goods;
    private HomeSaleAdapter goodsAdapter;
    
    @Override
    protected void initView(View view) {
        saleGrid=view.findViewById(R.id.sale_grid_view);
    }
    
    @Override
    protected void initEvents() {
        loadSaleGoods();
    }
    
    @Override
    protected void loadData() {
        goods=new ArrayList<>();
        goodsAdapter=new HomeSaleAdapter(getActivity(),goods);
        saleGrid.setAdapter(goodsAdapter);
        saleGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is taken from the adapter, which holds goods, so the position matches
                // the tapped cell.
                final GoodsInfo item=goodsAdapter.getItem(position);
                SourceDetailActivity.startByGoods(getActivity(),item.catId,item.wgoodsId);
            }
        });
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_sale,container,false);
    }
    
    public void refresh(){
        loadSaleGoods();
    }
    
    private void loadSaleGoods(){
        // Requests goods with the arguments 1 and 6; the callback writes into goods, so loadData
        // must have run first.
        WoodGoodsApi.queryUserGoods(activityContext, 1, 6, new ApiClient.Callback() {
            @Override
            public void onSuccess(String json) throws JSONException {
                List<GoodsInfo> items= GsonProvider.getGson().fromJson(json,new TypeToken<List<GoodsInfo>>(){}.getType());
                // Only a non-empty response replaces the list; an empty one keeps the previous
                // goods on screen.
                if(items.size()>0){
                    goods.clear();
                    goods.addAll(items);
                    goodsAdapter.notifyDataSetChanged();
                }
            }
        
            @Override
            public void onFail(String errMsg) {
            }
        });
    }
    
    @Override
    public void onClick(View v) {
    
    }
}
