/*
 * Shows a three-column picker where each column lists the children of the row selected in the
 * column to its left. setSelect(int, int, int) marks the first row, refills the second column from
 * it, marks the second row, then refills and marks the third, so each lower column is rebuilt from
 * the level above. Clicks in the second or third column commit all three positions and notify the
 * listener with the chosen path. A first-column click only browses, and hiding the window reverts
 * to the committed path. Every level defaults to row 0.
 */
package com.lantatia.emulian.view.expandlist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.adapter.SelectListAdapter;
import com.lantatia.emulian.utils.ListUtils;
import com.lantatia.emulian.view.CustomPopupWindow;
import com.lantatia.emulian.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以展示三级列表的视图
 */
public class ExpandThreeListView<T extends IExpandListBean> extends LinearLayout{
    private static final int DEFAULT_FIRST_SELECT = 0;
    private static final int DEFAULT_SECOND_SELECT = 0;
    private static final int DEFAULT_THIRD_SELECT = 0;

    private LoadingView loadingView;
    private ListView firstLV;
    private ListView secondLV;
    private ListView thirdLV;

    private List<T> firstData;
    private List<T> secondData;
    private List<T> thirdData;
    private SelectListAdapter<T> firstAdapter;
    private SelectListAdapter<T> secondAdapter;
    private SelectListAdapter<T> thirdAdapter;
    private CustomPopupWindow popupWindow;
    private OnItemSelectListener<T> mOnItemSelectListener;
    /**
     * Committed path restored when the window goes GONE; first-column clicks leave it alone.
     */
    private int lastSelectFirst = DEFAULT_FIRST_SELECT;
    private int lastSelectSecond = DEFAULT_SECOND_SELECT;
    private int lastSelectThird = DEFAULT_THIRD_SELECT;

    public ExpandThreeListView(Context context) {
        this(context,null);
    }

    public ExpandThreeListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandThreeListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_expand_three_view,this);
        setOrientation(VERTICAL);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        firstLV = (ListView) findViewById(R.id.first_lv);
        secondLV = (ListView) findViewById(R.id.second_lv);
        thirdLV = (ListView) findViewById(R.id.third_lv);

        initListView();
    }

    private void initListView(){
        firstData = new ArrayList<T>();
        secondData = new ArrayList<T>();
        thirdData = new ArrayList<T>();

        firstLV.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        firstAdapter = new SelectListAdapter<T>(getContext() , firstData , "map" , true);
        firstLV.setAdapter(firstAdapter);
        firstLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A new first row resets the lower columns to row 0 and scrolls the second list to
                // its top; re-clicking the current row does nothing.
                if(firstAdapter.getSelectedPosition()!=i){
                    setSelect(i , DEFAULT_SECOND_SELECT , DEFAULT_THIRD_SELECT);
                    if(secondData.size()>0)
                        secondLV.setSelection(0);
                }
            }
        });

        secondAdapter = new SelectListAdapter<T>(getContext() , secondData , "map" , false);
        secondLV.setAdapter(secondAdapter);
        secondLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if(secondAdapter.getSelectedPosition()!=i){
                    // The third level's rows are reloaded from second row i, then it drops back
                    // to row 0.
                    selectSecond(i);
                    refreshThird(i);
                    selectThird(0);
                }

                // Commits all three current positions, then reports the first-level item and the
                // clicked second-level item.
                lastSelectFirst = firstAdapter.getSelectedPosition();
                lastSelectSecond = secondAdapter.getSelectedPosition();
                lastSelectThird = thirdAdapter.getSelectedPosition();
                if(mOnItemSelectListener!=null)
                    mOnItemSelectListener.onItemSecondSelect(firstData.get(lastSelectFirst) , secondData.get(i));
            }
        });

        thirdAdapter = new SelectListAdapter<T>(getContext() , thirdData , "map"  , false);
        thirdLV.setAdapter(thirdAdapter);
        thirdLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if(thirdAdapter.getSelectedPosition()!=i){
                    selectThird(i);
                }

                // Commits the full path and reports all three levels, even when the same third row
                // is clicked again.
                lastSelectFirst = firstAdapter.getSelectedPosition();
                lastSelectSecond = secondAdapter.getSelectedPosition();
                lastSelectThird = thirdAdapter.getSelectedPosition();
                if(mOnItemSelectListener!=null)
                    mOnItemSelectListener.onItemThirdSelect(firstData.get(lastSelectFirst) , secondData.get(lastSelectSecond) , thirdData.get(i));
            }
        });
    }

    private void initPopupWindow(){
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.removeAllViews();
        // Reparents this view into a new FrameLayout that fills the popup; taps landing on the
        // frame itself dismiss it.
        frameLayout.addView(this);

        popupWindow = new CustomPopupWindow(frameLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT ,true);

        // Semi-transparent backdrop, and animation style 0 means no show or hide animation.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#33000000")));
        popupWindow.setAnimationStyle(0);
        frameLayout.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void dismiss(){
        if(popupWindow!=null)
            popupWindow.dismiss();
    }

    public int getLastSelectFirst(){
        return lastSelectFirst;
    }

    public void loading(){
        loadingView.loading();
    }

    public void netError(){
        loadingView.netErr();
    }

    public void noData(){
        loadingView.noData();
    }

    private void refreshSecond(int i){
        T node = firstData.get(i);
        secondData.clear();
        // Copies only when ListUtils.isNotEmpty accepts the child list, so an item without
        // children leaves the second column empty.
        if(ListUtils.isNotEmpty(node.getChildList()))
            secondData.addAll(node.getChildList());
    }

    private void refreshThird(int i){
        // Always clears first. With an empty second column the third stays empty; otherwise it
        // takes the children of second row i, which must be in range.
        thirdData.clear();
        if(secondData.size()>0){
            T node = secondData.get(i);
            if(ListUtils.isNotEmpty(node.getChildList()))
                thirdData.addAll(node.getChildList());
        }
    }

    private void resetSelect(){
        // Restores only when at least one of the three columns differs from the committed path.
        if(lastSelectFirst !=firstAdapter.getSelectedPosition() || lastSelectSecond !=secondAdapter.getSelectedPosition() || lastSelectThird!=thirdAdapter.getSelectedPosition()){
            setSelect(lastSelectFirst , lastSelectSecond , lastSelectThird);
        }
    }

    private void selectSecond(int i){
        secondAdapter.setSelectedPosition(i);
    }

    private void selectThird(int i){
        thirdAdapter.setSelectedPosition(i);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        if(visibility == GONE){
            resetSelect();
        }
        // Scrolls the first and second lists to their selected rows when in range; the third list
        // is not scrolled.
        if(firstData.size() > firstAdapter.getSelectedPosition())
            firstLV.setSelection(firstAdapter.getSelectedPosition());
        if(secondData.size() > secondAdapter.getSelectedPosition())
            secondLV.setSelection(secondAdapter.getSelectedPosition());
        super.onWindowVisibilityChanged(visibility);
    }

    public void setData(List<T> data){
        // The reset happens before the null check, so empty data keeps the old rows but forgets
        // the committed path.
        lastSelectFirst = DEFAULT_FIRST_SELECT;
        lastSelectSecond = DEFAULT_SECOND_SELECT;
        lastSelectThird = DEFAULT_THIRD_SELECT;
        if(data==null || data.isEmpty()){
            loadingView.noData();
            return;
        }

        firstData.clear();
        firstData.addAll(data);
        // Starts at row 0 in every column.
        setSelect(DEFAULT_FIRST_SELECT , DEFAULT_SECOND_SELECT , DEFAULT_THIRD_SELECT);

        loadingView.hide();
    }

    /**
     * 设置列表分割线不可见
     */
    public void setListWithoutDivider(){
        firstLV.setDividerHeight(0);
        secondLV.setDividerHeight(0);
        thirdLV.setDividerHeight(0);
    }

    public void setOnItemSelectListener(OnItemSelectListener<T> l){
        mOnItemSelectListener = l;
    }

    /**
     * 根据equals进行定位，不考虑text
     * @param t 要选中的项
     */
    public void setSelect(T t){
        if(t==null)
            return;
        // Searches each top-level row and then its descendants. A match at any level selects its
        // ancestors and sets the lower levels to row 0. Example: a grandchild at first row 1,
        // second row 3, third row 2 becomes setSelect(1, 3, 2). The committed path is then copied
        // from the adapters whether or not anything matched.
        for(T node1 : firstData){
            if(node1.equals(t)){
                setSelect(firstData.indexOf(node1) , 0 ,0);
                break;
            }
            List<T> list = node1.getChildList();
            for(T node2 : list){
                if(node2.equals(t)){
                    setSelect(firstData.indexOf(node1) , list.indexOf(node2) ,0);
                    break;
                }
                List<T> list2 = node2.getChildList();
                for(T node3 : list2){
                    if(node3.equals(t)){
                        setSelect(firstData.indexOf(node1) , list.indexOf(node2), list2.indexOf(node3));
                        break;
                    }
                }
            }
        }

        lastSelectFirst = firstAdapter.getSelectedPosition();
        lastSelectSecond = secondAdapter.getSelectedPosition();
        lastSelectThird = thirdAdapter.getSelectedPosition();
    }

    /**
     * 根据text做定位
     * @param t 要选中的项
     */
    public void setSelectByFilter(T t){
        if(t==null)
            return;
        for(T node : firstData){
            if(node.getText().equals(t.getText())){
                // Matches top-level text only and resets the lower levels to row 0.
                setSelect(firstData.indexOf(node) , 0 ,0);
                break;
            }
        }
        // Committed from the adapters even when no text matched, which keeps the current path.
        lastSelectFirst = firstAdapter.getSelectedPosition();
        lastSelectSecond = secondAdapter.getSelectedPosition();
        lastSelectThird = thirdAdapter.getSelectedPosition();
    }

    /**
     * 设置选中项
     * @param i 从data数组的索引值
     * @param j data中 childList中的索引值
     * @param k 第二级 childList中的索引值
     */
    private void setSelect(int i , int j , int k){
        // Order is required: refreshSecond must run before refreshThird reads secondData at j.
        // Example: (2, 1, 0) fills the second column with the children of first row 2, fills the
        // third with the children of that column's row 1, and selects row 0 there.
        firstAdapter.setSelectedPosition(i);
        refreshSecond(i);
        secondAdapter.setSelectedPosition(j);
        refreshThird(j);
        thirdAdapter.setSelectedPosition(k);
    }

    public void showAsDropDown(View view){
        // The popup is created on first show and reused afterwards.
        if(popupWindow==null)
            initPopupWindow();
        popupWindow.showAsDropDown(view);
    }

    public interface OnItemSelectListener<T>{
        public void onItemFirstSelect(T t);
        public void onItemSecondSelect(T t , T m);
        public void onItemThirdSelect(T t , T m , T n);
    }
}
