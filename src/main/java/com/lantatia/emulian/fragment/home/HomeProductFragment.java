/*
 * Fills a home-screen area with two product rows, new arrivals and hot sellers, each a grid backed
 * by its own list and adapter. loadData builds the empty lists and adapters, hides both sections
 * and the coupon image, and wires taps to open the product detail screen by item id. initEvents,
 * also reached through refresh, requests both lists. Each success callback replaces the shared
 * list with at most three items and then shows or hides its section. The callbacks write into the
 * lists that loadData creates, so loadData must have run before any response arrives.
 */
package com.lantatia.emulian.fragment.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.ProductInfoActivity;
import com.lantatia.emulian.adapter.HomeProductAdapter;
import com.lantatia.emulian.bean.SPInfo;
import com.lantatia.emulian.api.ProductApi;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseFragment;
import com.lantatia.emulian.view.NoScrollGridView;
import com.facebook.drawee.view.SimpleDraweeView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class HomeProductFragment extends BaseFragment {
    /**
     * Container of the new-arrival grid; it stays hidden until a request returns at least one
     * item.
     */
    private LinearLayout newProductLayout;
    private NoScrollGridView newProductGrid;
    /**
     * Backing list shared with newProductAdapter; the adapter reads it directly, so it is changed
     * in place and not replaced after loadData.
     */
    private List<SPInfo> newProducts;
    private HomeProductAdapter newProductAdapter;
    
    private LinearLayout hotProductLayout;
    private NoScrollGridView hotProductGrid;
    private List<SPInfo> hotProducts;
    private HomeProductAdapter hotProductAdapter;
    
    /**
     * Coupon image; code in this fragment only ever hides it.
     */
    private SimpleDraweeView couponImage;
    
    @Override
    protected void initView(View view) {
        newProductLayout=view.findViewById(R.id.new_product_layout);
        newProductGrid=view.findViewById(R.id.new_product_gv);
        couponImage=view.findViewById(R.id.coupon_iv);
        hotProductLayout=view.findViewById(R.id.hot_product_layout);
        hotProductGrid=view.findViewById(R.id.hot_product_gv);
    }
    
    @Override
    protected void initEvents() {
        loadNewProducts();
        loadHotProducts();
    }
    
    @Override
    protected void loadData() {
        newProducts=new ArrayList<>();
        newProductAdapter=new HomeProductAdapter(activityContext,newProducts);
        newProductGrid.setAdapter(newProductAdapter);
    
        hotProducts=new ArrayList<>();
        hotProductAdapter=new HomeProductAdapter(activityContext,hotProducts);
        hotProductGrid.setAdapter(hotProductAdapter);
    
        // Sections start hidden so that empty grids are not shown before the first response
        // arrives.
        newProductLayout.setVisibility(View.GONE);
        hotProductLayout.setVisibility(View.GONE);
        couponImage.setVisibility(View.GONE);
        
        newProductGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes newProducts directly because the adapter was built on that same
                // list.
                ProductInfoActivity.start(activityContext, newProducts.get(position).itemid);
            }
        });
    
        hotProductGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProductInfoActivity.start(activityContext, hotProducts.get(position).itemid);
            }
        });
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_product,container,false);
    }
    
    /**
     * Re-runs both requests; the existing items stay on screen until each response clears and
     * refills its list.
     */
    public void refresh(){
        initEvents();
    }
    
    /**
     * 加载新品
     */
    private void loadNewProducts(){
        ProductApi.loadNewProducts(activityContext, 0, new ApiClient.Callback() {
            @Override
            public void onSuccess(String json) throws JSONException {
                // The response body is parsed as a JSON array of SPInfo.
                final List<SPInfo> items= new Gson().fromJson(json,new TypeToken<List<SPInfo>>(){}.getType());
    
                // The list is cleared on every successful response so that old and new items never
                // mix.
                newProducts.clear();
                if(items.size()>0){
                    // Caps the row at three: a response of 5 items keeps items 0 to 2, a response
                    // of 2 keeps both, and a response of 0 hides the section.
                    if(items.size()>3){
                        newProducts.addAll(items.subList(0,3));
                    }else{
                        newProducts.addAll(items);
                    }
                    
                    // The adapter is notified before the layout is shown so that the grid draws
                    // the new items.
                    newProductAdapter.notifyDataSetChanged();
                    newProductLayout.setVisibility(View.VISIBLE);
                }else{
                    newProductLayout.setVisibility(View.GONE);
                }
            }
    
            @Override
            public void onFail(String errMsg) {
            }
        });
    }
    
    /**
     * 加载热销推荐
     */
    private void loadHotProducts(){
        ProductApi.loadHotProducts(activityContext, 0, new ApiClient.Callback() {
            @Override
            public void onSuccess(String json) throws JSONException {
                final List<SPInfo> items= new Gson().fromJson(json,new TypeToken<List<SPInfo>>(){}.getType());
    
                // Same flow as the new arrivals: clear the list, keep up to three items, then show
                // the section, or hide it when the response is empty.
                hotProducts.clear();
                if(items.size()>0){
                    if(items.size()>3){
                        hotProducts.addAll(items.subList(0,3));
                    }else{
                        hotProducts.addAll(items);
                    }
                
                    hotProductAdapter.notifyDataSetChanged();
                    hotProductLayout.setVisibility(View.VISIBLE);
                }else{
                    hotProductLayout.setVisibility(View.GONE);
                }
            }
        
            @Override
            public void onFail(String errMsg) {
            }
        });
    }
}
