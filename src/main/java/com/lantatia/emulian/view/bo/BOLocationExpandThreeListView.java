/*
 * Shows a three-column cascading location picker in which the row picked in the first list decides
 * what the second list holds, and the second decides the third. setData loads the tree, and the
 * index-based setSelect always refills a lower list before it sets that list's row. The adapters
 * hold the live highlighted rows, while the lastSelect fields keep a snapshot of them. That
 * snapshot is what the OK button reads and what is reapplied when the window goes GONE. OK joins
 * the chosen levels into a comma-separated path and reports it to the listener with the deepest
 * non-empty mark and the last level's text.
 */
package com.lantatia.emulian.view.bo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.adapter.MerchantLocationAdapter;
import com.lantatia.emulian.bean.BOMerchantLocationInfo;
import com.lantatia.emulian.utils.ListUtils;
import com.lantatia.emulian.utils.StringUtils;
import com.lantatia.emulian.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class BOLocationExpandThreeListView extends LinearLayout{
    public interface OnItemSelectListener{
        void onItemSelected(String path, String mark, String displayText);
    }

    private static final int DEFAULT_FIRST_SELECT = 0;
    private static final int DEFAULT_SECOND_SELECT = 0;
    private static final int DEFAULT_THIRD_SELECT = 0;

    /**
     * Snapshot of the selection, refreshed after every row click and every programmatic select;
     * the OK button and resetSelect read these rather than the adapters.
     */
    private int lastSelectFirst = 0;
    private int lastSelectSecond = 0;
    private int lastSelectThird = 0;

    private ListView firstLV;
    private ListView secondLV;
    private ListView thirdLV;
    private List<BOMerchantLocationInfo> firstData;
    private List<BOMerchantLocationInfo> secondData;
    private List<BOMerchantLocationInfo> thirdData;
    private MerchantLocationAdapter firstAdapter;
    private MerchantLocationAdapter secondAdapter;
    private MerchantLocationAdapter thirdAdapter;
    private TextView boExpandThreeResetBtn;
    private TextView boExpandThreeOkBtn;

    private LoadingView loadingView;

    private OnItemSelectListener mOnItemSelectListener;

    public BOLocationExpandThreeListView(Context context) {
        this(context, null);
    }

    public BOLocationExpandThreeListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BOLocationExpandThreeListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.layout_bo_expand_three_view, this);
        setOrientation(VERTICAL);

        loadingView = (LoadingView)findViewById(R.id.loading_view);
        firstLV = findViewById(R.id.first_lv);
        secondLV = findViewById(R.id.second_lv);
        thirdLV = findViewById(R.id.third_lv);
        boExpandThreeResetBtn = findViewById(R.id.bo_expand_three_reset_btn);
        boExpandThreeOkBtn = findViewById(R.id.bo_expand_three_ok_btn);
        firstLV.setDividerHeight(0);
        secondLV.setDividerHeight(0);
        thirdLV.setDividerHeight(0);

        // Builds the result only when a listener is set; each lastSelect index must be within its
        // list, because get throws otherwise.
        boExpandThreeOkBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemSelectListener != null) {
                    StringBuilder fullTextBuilder = new StringBuilder();
                    String mark = null;
                    // Stays "全部地区" only if the first list is empty; otherwise it becomes the text
                    // of the deepest level that was appended.
                    String displayText = "全部地区";

                    if (ListUtils.isNotEmpty(firstData)) {
                        BOMerchantLocationInfo firstItem = firstData.get(lastSelectFirst);
                        fullTextBuilder.append(firstItem.getText());
                        displayText = firstItem.getText();
                        if (!StringUtils.isEmpty(firstItem.mark)) {
                            mark = firstItem.mark;
                        }
                    }

                    if (ListUtils.isNotEmpty(secondData)) {
                        BOMerchantLocationInfo secondItem = secondData.get(lastSelectSecond);
                        String itemText = secondItem.getText();
                        // A second or third level whose text is "全部地区" is left out of the path,
                        // the display text and the mark. For example, first "A" with mark "a" and
                        // second "全部地区" gives path "A", mark "a" and display "A".
                        if (!"全部地区".equals(itemText)) {
                            fullTextBuilder.append(",").append(itemText);
                            displayText = itemText;
                            // A level with an empty mark keeps the mark of the level above, so the
                            // reported mark is the deepest non-empty one, or null if none is set.
                            if (!StringUtils.isEmpty(secondItem.mark)) {
                                mark = secondItem.mark;
                            }
                        }
                    }

                    if (ListUtils.isNotEmpty(thirdData)) {
                        BOMerchantLocationInfo thirdItem = thirdData.get(lastSelectThird);
                        String itemText = thirdItem.getText();
                        if (!"全部地区".equals(itemText)) {
                            fullTextBuilder.append(",").append(itemText);
                            displayText = itemText;
                            if (!StringUtils.isEmpty(thirdItem.mark)) {
                                mark = thirdItem.mark;
                            }
                        }
                    }

                    mOnItemSelectListener.onItemSelected(fullTextBuilder.toString(), mark, displayText);
                }
            }
        });

        // Reset moves both the snapshot and the adapters back to row 0 of each level, refilling
        // the second and third lists for the first row, then scrolls the first list to the top.
        boExpandThreeResetBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                lastSelectFirst = DEFAULT_FIRST_SELECT;
                lastSelectSecond = DEFAULT_SECOND_SELECT;
                lastSelectThird = DEFAULT_THIRD_SELECT;
                setSelect(DEFAULT_FIRST_SELECT, DEFAULT_SECOND_SELECT, DEFAULT_THIRD_SELECT);
                firstLV.setSelection(DEFAULT_FIRST_SELECT);
            }
        });

        initListView();
    }

    private void initListView(){
        firstData = new ArrayList<>();
        secondData = new ArrayList<>();
        thirdData = new ArrayList<>();

        firstLV.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        firstAdapter = new MerchantLocationAdapter(getContext(), firstData, false);
        firstLV.setAdapter(firstAdapter);
        firstLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Only a click on a different row refills the lower lists, putting the second and
                // third lists back to row 0; a click on the row already selected keeps them as
                // they are.
                if (firstAdapter.getSelectedPosition() != position) { // 用户正常点击列表
                    setSelect(position, DEFAULT_SECOND_SELECT, DEFAULT_THIRD_SELECT);
                    if (secondData.size() > 0) {
                        secondLV.setSelection(DEFAULT_SECOND_SELECT);
                    }
                }//else 假如用户在差不多的地方点到了非用户点中选中的项，则不刷新选项卡。
                // Every click re-syncs the snapshot from the adapters, whether or not the
                // selection changed.
                lastSelectFirst = firstAdapter.getSelectedPosition();
                lastSelectSecond = secondAdapter.getSelectedPosition();
                lastSelectThird = thirdAdapter.getSelectedPosition();
            }

        });

        secondAdapter = new MerchantLocationAdapter(getContext(), secondData, false);
        secondLV.setAdapter(secondAdapter);
        secondLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Choosing another second-level row refills the third list from that row's
                // children; the first list is untouched.
                if (secondAdapter.getSelectedPosition() != position) {
                    selectSecond(position);
                    // refreshThird refills the list before the third selection is reset, so it
                    // points at row 0 of the new children.
                    refreshThird(position);
                    selectThird(DEFAULT_THIRD_SELECT);
                }
                lastSelectFirst = firstAdapter.getSelectedPosition();
                lastSelectSecond = secondAdapter.getSelectedPosition();
                lastSelectThird = thirdAdapter.getSelectedPosition();
            }
        });

        thirdAdapter = new MerchantLocationAdapter(getContext(), thirdData, false);
        thirdLV.setAdapter(thirdAdapter);
        thirdLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (thirdAdapter.getSelectedPosition() != position) {
                    selectThird(position);
                }
                lastSelectFirst = firstAdapter.getSelectedPosition();
                lastSelectSecond = secondAdapter.getSelectedPosition();
                lastSelectThird = thirdAdapter.getSelectedPosition();
            }
        });
    }

    /**
     * 选中某项
     * @param first one
     * @param second two
     * @param third three
     */
    private void setSelect(int first, int second, int third){
        // Order matters: refreshSecond reads firstData at the new first index and refills
        // secondData before the second position is set, and refreshThird then reads secondData, so
        // it must run after that.
        firstAdapter.setSelectedPosition(first);
        refreshSecond(first);
        secondAdapter.setSelectedPosition(second);
        refreshThird(second);
        thirdAdapter.setSelectedPosition(third);
    }

    private void refreshSecond(int select) {
        // Throws if firstData is empty or select is out of range, so callers need data loaded
        // first.
        BOMerchantLocationInfo selected = firstData.get(select);
        secondData.clear();
        // Child entries named "全部" are renamed to "全部地区" on the shared objects themselves, so the
        // OK button's "全部地区" check matches them too.
        if(ListUtils.isNotEmpty(selected.getChildList())){
            for(BOMerchantLocationInfo info : selected.getChildList()) {
                if("全部".equals(info.name)) {
                    info.name = "全部地区";
                }
            }
            secondData.addAll(selected.getChildList());
        }
    }

    /**
     * Clears the third list first; if the second list is empty it stays empty, so a first-level
     * entry without children leaves both lower columns blank.
     */
    private void refreshThird(int select){
        thirdData.clear();
        if(secondData.size() > 0){
            BOMerchantLocationInfo selected = secondData.get(select);
            if(ListUtils.isNotEmpty(selected.getChildList())){
                for(BOMerchantLocationInfo info : selected.getChildList()) {
                    if("全部".equals(info.name)) {
                        info.name = "全部地区";
                    }
                }
                thirdData.addAll(selected.getChildList());
            }
        }
    }

    private void resetSelect() {
        // Reapplies the snapshot only when some adapter's row differs from it, which avoids
        // refilling the lower lists needlessly.
        if (lastSelectFirst != firstAdapter.getSelectedPosition() || lastSelectSecond != secondAdapter.getSelectedPosition() ||
            lastSelectThird != thirdAdapter.getSelectedPosition()) {
            setSelect(lastSelectFirst, lastSelectSecond, lastSelectThird);
        }
    }

    private void selectSecond(int position){
        secondAdapter.setSelectedPosition(position);
    }

    private void selectThird(int position){
        thirdAdapter.setSelectedPosition(position);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // When the window goes GONE the adapters return to the snapshot before the scroll steps
        // below run.
        if(visibility == GONE){
            resetSelect();
        }
        // Each list scrolls to its selected row only when that index is below the list size, so a
        // position left over from larger data is not used.
        if(firstData.size() > firstAdapter.getSelectedPosition()){
            firstLV.setSelection(firstAdapter.getSelectedPosition());
        }
        if(secondData.size() > secondAdapter.getSelectedPosition()){
            secondLV.setSelection(secondAdapter.getSelectedPosition());
        }
        if (thirdData.size() > thirdAdapter.getSelectedPosition()) {
            thirdLV.setSelection(thirdAdapter.getSelectedPosition());
        }
        super.onWindowVisibilityChanged(visibility);
    }

    public void netError(){
        loadingView.netErr();
    }

    public void loading(){
        loadingView.loading();
    }

    public void noData(){
        loadingView.noData();
    }

    public int getLastSelectFirst(){
        return lastSelectFirst;
    }

    /**
     * The snapshot goes back to row 0 even when the new data is null or empty; in that case only
     * the no-data state is shown and the old lists stay.
     */
    public void setData(List<BOMerchantLocationInfo> data){
        lastSelectFirst = DEFAULT_FIRST_SELECT;
        lastSelectSecond = DEFAULT_SECOND_SELECT;
        lastSelectThird = DEFAULT_THIRD_SELECT;

        if(data == null || data.isEmpty()){
            loadingView.noData();
            return;
        }

        for(BOMerchantLocationInfo info : data) {
            // Top-level entries named "全国" are renamed in place to "全部地区".
            if("全国".equals(info.name)) {
                info.name = "全部地区";
            }
        }

        firstData.clear();
        firstData.addAll(data);
        setSelect(DEFAULT_FIRST_SELECT, DEFAULT_SECOND_SELECT, DEFAULT_THIRD_SELECT);
        loadingView.hide();
    }

    /**
     * @param select 要选中的项，如果没有则不选
     */
    public void setSelect(BOMerchantLocationInfo select){
        if(select == null){
            return;
        }
        // Matches by equals at each of the three levels and selects the matching path, with the
        // levels below the match set to row 0. indexOf also uses equals, so an equal duplicate
        // resolves to its first position.
        for (BOMerchantLocationInfo top : firstData) {
            if (top.equals(select)) {
                setSelect(firstData.indexOf(top), DEFAULT_SECOND_SELECT, DEFAULT_THIRD_SELECT);
                break;
            } else {
                List<BOMerchantLocationInfo> childList = top.getChildList();
                for (BOMerchantLocationInfo info : childList) {
                    if (info.equals(select)) {
                        setSelect(firstData.indexOf(top), childList.indexOf(info), DEFAULT_THIRD_SELECT);
                        break;
                    } else {
                        List<BOMerchantLocationInfo> thirdList = info.getChildList();
                        for (BOMerchantLocationInfo third : thirdList) {
                            if (third.equals(select)) {
                                setSelect(firstData.indexOf(top), childList.indexOf(info), thirdList.indexOf(third));
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Runs whether or not a match was found, so with no match the snapshot just takes the
        // adapters' current rows.
        lastSelectFirst = firstAdapter.getSelectedPosition();
        lastSelectSecond = secondAdapter.getSelectedPosition();
        lastSelectThird = thirdAdapter.getSelectedPosition();
    }

    /**
     * @param select 按名称匹配第一级选中项，如果没有则不选
     */
    public void setSelectByFilter(BOMerchantLocationInfo select){
        if(select == null){
            return;
        }
        for (BOMerchantLocationInfo top : firstData) {
            // Compares only the first level's text; on a match the second and third levels go back
            // to row 0.
            if (top.getText().equals(select.getText())) {
                setSelect(firstData.indexOf(top), DEFAULT_SECOND_SELECT, DEFAULT_THIRD_SELECT);
                break;
            }
        }
        lastSelectFirst = firstAdapter.getSelectedPosition();
        lastSelectSecond = secondAdapter.getSelectedPosition();
        lastSelectThird = thirdAdapter.getSelectedPosition();
    }

    public void setOnItemSelectListener(OnItemSelectListener listener){
        mOnItemSelectListener = listener;
    }
}
