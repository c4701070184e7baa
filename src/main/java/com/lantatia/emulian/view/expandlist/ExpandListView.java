/*
 * Shows a two-column picker: the left list holds top-level items and the right list holds the
 * children of the selected left item. setSelect(int, int) is the single path that marks a left
 * row, refills rightData from that row's child list and marks a right row, where -1 means no right
 * selection. lastSelectLeft and lastSelectRight hold the committed choice, written only on a right
 * click or an outside selection. When the window goes GONE the view reverts to that choice, so
 * browsing the left column without picking a child is discarded.
 */
package com.lantatia.emulian.view.expandlist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.adapter.SelectListAdapter;
import com.lantatia.emulian.view.CustomPopupWindow;
import com.lantatia.emulian.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 可展开的两级列表
 *
 */
public class ExpandListView<T extends IExpandListBean> extends LinearLayout{
    private static final int DEFAULT_LEFT_SELECT = 0;
    /**
     * -1 marks that no right row is selected.
     */
    private static final int DEFAULT_RIGHT_SELECT = -1;

    private TextView titleTv;
    private LoadingView loadingView;
    private ListView leftLV;
    private ListView rightLV;

    private List<T> leftData;
    private List<T> rightData;
    private SelectListAdapter<T> leftAdapter;
    private SelectListAdapter<T> rightAdapter;
    private CustomPopupWindow popupWindow;
    private OnItemSelectListener<T> mOnItemSelectListener;
    /**
     * Committed selection that hiding the window restores; left-column clicks do not change it.
     */
    private int lastSelectLeft = DEFAULT_LEFT_SELECT;
    private int lastSelectRight = DEFAULT_RIGHT_SELECT;


    public ExpandListView(Context context) {
        this(context,null);
    }

    public ExpandListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int winHeight = dm.heightPixels;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_expand_view,this);
        setOrientation(VERTICAL);
        titleTv = (TextView) findViewById(R.id.title_tv);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        leftLV = (ListView) findViewById(R.id.left_lv);
        rightLV = (ListView) findViewById(R.id.right_lv);

        // Height is fixed at half the screen height in pixels, e.g. 960 on a 1920-pixel-tall
        // display.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , winHeight/2));
        initListView();
    }

    private void initListView(){
        leftData = new ArrayList<T>();
        rightData = new ArrayList<T>();

        leftLV.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        leftAdapter = new SelectListAdapter<T>(getContext() , leftData , "left" , true);
        leftLV.setAdapter(leftAdapter);
        leftLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Re-clicking the selected left row does nothing. A new row clears the right
                // selection and scrolls the right list to its top, without notifying the listener
                // or committing.
                if(leftAdapter.getSelectedPosition()!=i){
                    setSelect(i , DEFAULT_RIGHT_SELECT);
                    if(rightData.size()>0)
                        rightLV.setSelection(0);
                }
            }
        });

        rightAdapter = new SelectListAdapter<T>(getContext() , rightData , "right" , false);
        rightLV.setAdapter(rightAdapter);
        rightLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if(rightAdapter.getSelectedPosition()!=i){
                    selectRight(i);
                }

                // Commits both columns and notifies with the clicked child, even when the same row
                // was clicked again.
                lastSelectLeft = leftAdapter.getSelectedPosition();
                lastSelectRight = rightAdapter.getSelectedPosition();
                if(mOnItemSelectListener!=null)
                    mOnItemSelectListener.onItemSelect(rightData.get(i));
            }
        });
    }

    private void initPopupWindow(){
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.removeAllViews();
        // Moves this view into a fresh FrameLayout that fills the popup, so taps on the frame
        // outside the lists reach its click listener and dismiss.
        frameLayout.addView(this);

        popupWindow = new CustomPopupWindow(frameLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT ,true);

        // Semi-transparent backdrop, and animation style 0 shows and hides the popup without
        // animation.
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

    public int getLastSelectLeft(){
        return lastSelectLeft;
    }

    public void hideTitle(){
        titleTv.setVisibility(GONE);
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

    private void refreshRight(int i){
        T node = leftData.get(i);
        rightData.clear();
        // Expects a non-null child list; the right data is cleared and refilled in place rather
        // than replaced.
        rightData.addAll(node.getChildList());
    }

    private void resetSelect(){
        // Restores only when either column differs from the committed pair.
        if(lastSelectLeft!=leftAdapter.getSelectedPosition() || lastSelectRight!=rightAdapter.getSelectedPosition()){
            setSelect(lastSelectLeft , lastSelectRight);
        }
    }

    private void selectRight(int i){
        rightAdapter.setSelectedPosition(i);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // resetSelect runs before the scrolling below, so the lists come back positioned on the
        // committed rows.
        if(visibility == GONE){
            resetSelect();
        }
        // Scrolls each list to its selected row only when that index is below the list's size.
        if(leftData.size() > leftAdapter.getSelectedPosition())
            leftLV.setSelection(leftAdapter.getSelectedPosition());
        if(rightData.size() > rightAdapter.getSelectedPosition())
            rightLV.setSelection(rightAdapter.getSelectedPosition());
        super.onWindowVisibilityChanged(visibility);
    }

    public void setData(List<T> data){
        // Defaults are reset even when the new data is null or empty; in that case the old rows
        // stay and the no-data state is shown.
        lastSelectLeft = DEFAULT_LEFT_SELECT;
        lastSelectRight = DEFAULT_RIGHT_SELECT;
        if(data==null || data.isEmpty()){
            loadingView.noData();
            return;
        }

        leftData.clear();
        leftData.addAll(data);
        // Starts on the first left item with no child selected.
        setSelect(DEFAULT_LEFT_SELECT , DEFAULT_RIGHT_SELECT);

        loadingView.hide();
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
        // A top-level match selects that row with no child; otherwise each child list is searched
        // and a hit selects both parent and child. The committed pair is then copied from the
        // adapters, matched or not.
        for(T node : leftData){
            if(node.equals(t)){
                setSelect(leftData.indexOf(node) , -1);
                break;
            }
            List<T> list = node.getChildList();
            for(T leaf : list){
                if(leaf.equals(t)){
                    setSelect(leftData.indexOf(node) , list.indexOf(leaf));
                    break;
                }
            }
        }

        lastSelectLeft = leftAdapter.getSelectedPosition();
        lastSelectRight = rightAdapter.getSelectedPosition();
    }

    /**
     * 根据text做定位
     * @param t 要选中的项
     */
    public void setSelectByFilter(T t){
        if(t==null)
            return;
        // Compares only top-level text, so children are never matched and the right column ends
        // with no selection.
        for(T node : leftData){
            if(node.getText().equals(t.getText())){
                setSelect(leftData.indexOf(node) , -1);
                break;
            }
        }
        lastSelectLeft = leftAdapter.getSelectedPosition();
        lastSelectRight = rightAdapter.getSelectedPosition();
    }

    /**
     * Order matters: the right data must be refilled from row i before right position j is
     * applied.
     */
    private void setSelect(int i , int j){
        leftAdapter.setSelectedPosition(i);
        refreshRight(i);
        rightAdapter.setSelectedPosition(j);
    }

    public void setTitle(String title){
        titleTv.setText(title);
    }

    public void showAsDropDown(View view){
        // The popup is built on first show and reused afterwards.
        if(popupWindow==null)
            initPopupWindow();
        popupWindow.showAsDropDown(view);
    }

    public interface OnItemSelectListener<T>{
        public void onItemSelect(T t);
    }
}
