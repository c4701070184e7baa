/*
 * Lists goods the user can pick as recommendations; each row shows cover, category title, spec
 * table, price and a check box driven by the goods' user_recommend flag. updateRecommendList seeds
 * recommendList and selectedList from the flagged goods. Tapping a row then toggles the flag, adds
 * the goods to or removes them from selectedList, reports the change and flips the check box. Taps
 * do nothing until a listener is set.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.GoodsInfo;
import com.lantatia.emulian.utils.FrescoUtil;
import com.lantatia.emulian.utils.ListUtils;
import com.lantatia.emulian.view.NoScrollUnEnableListView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class RecommendSourceAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<GoodsInfo> goodsList;
    private OnRecommendChangeListener listener = null;
    private List<GoodsInfo> recommendList; //已推荐过的货源
    private List<GoodsInfo> selectedList; //已选择的货源
    /**
     * Set only through setMaxSelectCount; the toggles in getView read it but never change it.
     */
    private int maxSelectCount;

    public RecommendSourceAdapter(Context context, List<GoodsInfo> data) {
        this.context = context;
        goodsList = data;
        inflater = LayoutInflater.from(context);
        recommendList = new ArrayList<>();
        selectedList = new ArrayList<>();
    }

    /**
     * 获取选中的货源列表
     * @return 选中的货源列表
     */
    public List<GoodsInfo> getSelectedList() {
        return selectedList;
    }

    @Override
    public int getCount() {
        return goodsList == null ? 0 : goodsList.size();
    }

    @Override
    public GoodsInfo getItem(int position) {
        return goodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SourceViewHolder holder;
        if (convertView == null) {
            holder = new SourceViewHolder();
            convertView = inflater.inflate(R.layout.item_my_recommend_source_filter, parent, false);
            convertView.setTag(holder);

            holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.icon_iv);
            holder.nameText = (TextView) convertView.findViewById(R.id.name_tv);
            holder.specList = (NoScrollUnEnableListView) convertView.findViewById(R.id.spec_info_view);
            holder.priceText = (TextView) convertView.findViewById(R.id.price_tv);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_source_cb);
        } else {
            holder = (SourceViewHolder) convertView.getTag();
        }

        final GoodsInfo goods = getItem(position);
        //商品封面，如果类型是视频类的，则显示第一帧缩参图
        if ("video".equals(goods.type))
            FrescoUtil.setImageUrl(holder.icon, goods.thumb + "?vframe/jpg/offset/0");
        else
            FrescoUtil.setImageUrl(holder.icon, goods.thumb);

        //标题
        holder.nameText.setText(goods.pcatname + " " + goods.catname);

        //商品详情列表
        final GoodsSpecThreeAdapter adapter = new GoodsSpecThreeAdapter(context);
        // The layout type is set before setData, ahead of the adapter receiving its data.
        holder.specList.setAdapter(adapter);
        adapter.setLayoutType(1);
        adapter.setData(goods.meta_listGrp_name, goods.meta_listGrp_value);

        //商品价格
        holder.priceText.setText(goods.price);

        //是否选中
        holder.checkBox.setChecked(goods.user_recommend == 1);

        //选择或取消选择该货源
        final SourceViewHolder finalHolder = holder;
        // The click handler is replaced on each bind and captures this row's goods and holder.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果监听不为空
                if (listener != null) {
                    //如果已选中，则取消选中
                    if (finalHolder.checkBox.isChecked()) {
                        // Removal uses the goods' equals, so it only succeeds for the same object
                        // or an equal one held in selectedList.
                        selectedList.remove(goods);
                        goods.user_recommend = 0;
                    }
                    else {
                        // The limit blocks new selections only; deselecting is always allowed.
                        // Example: after setMaxSelectCount(4), tapping any unchecked row shows the
                        // notice, and neither the flag, the list nor the box changes.
                        if (maxSelectCount >= 4) { //如果已经达到4个
                            Toast.makeText(context, "不好意思，最多只能推荐四个货源！", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        goods.user_recommend = 1;
                        selectedList.add(goods);
                    }

                    // This is read before the box flips: a row that was checked (now deselected)
                    // reports 0, and an unchecked row (now selected) reports 1.
                    int recommendPosition = finalHolder.checkBox.isChecked() ? 0 : 1;
                    listener.onRecommendToggled(recommendPosition); //通知监听器
                    // The box is flipped only after the listener has been told, so the listener
                    // sees the old check state on the view.
                    finalHolder.checkBox.setChecked(!finalHolder.checkBox.isChecked());
                }
            }
        });

        return convertView;
    }

    /**
     * 获取已推荐过的货源列表
     * @return 已推荐过的货源列表
     */
    public List<GoodsInfo> getRecommendList() {
        return recommendList;
    }

    /**
     * 通过goodslist初始化已推荐过的货源列表和已选择过的货源列表
     * @return 已推荐货源数量
     */
    public int updateRecommendList(List<GoodsInfo> list) {
        // Null or empty input returns 0 and leaves both lists as they were.
        if (ListUtils.isEmpty(list))
            return 0;

        if (ListUtils.isNotEmpty(selectedList))
            selectedList.clear();

        if (ListUtils.isNotEmpty(recommendList))
            recommendList.clear();

        // The same flagged objects go into both lists. Example: 5 goods with 2 flagged fill each
        // list with those 2 and return 2. Later taps change only selectedList, so recommendList
        // keeps the starting set.
        for (GoodsInfo g : list) {
            if (g.user_recommend == 1) {
                recommendList.add(g);
                selectedList.add(g);
            }
        }

        return recommendList.size();
    }

    /**
     * 设置推荐监听器
     * @param listener 监听器
     */
    public void setRecommendListener(OnRecommendChangeListener listener) {
        this.listener = listener;
    }

    public void setMaxSelectCount(int count) {
        maxSelectCount = count;
    }

    private class SourceViewHolder {
        private SimpleDraweeView icon; //商品封面
        private TextView nameText; //商品名称
        private NoScrollUnEnableListView specList; //商品详情
        private TextView priceText; //价格
        private CheckBox checkBox; //是否选中
    }

    public interface OnRecommendChangeListener {
        void onRecommendToggled(int position); //货源选中状态切换时调用
    }
}
