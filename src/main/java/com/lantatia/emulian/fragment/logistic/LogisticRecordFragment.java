/*
 * Shows a pull-to-refresh list of logistic order records filtered by a type taken from the
 * fragment arguments, with an edit mode for selecting, deleting and pinning records. Loading and
 * the refresh view come from PullListFragment, and this class supplies the URL, request
 * parameters, item type and adapter. The menu's edit item toggles edit mode: entering it disables
 * pulling, slides up the action panel and widens the bottom padding, and resetEditState undoes
 * this. Pin, unpin and delete each call TransitApi behind a progress dialog, then reset edit mode
 * and reload on success, or show the server message on failure.
 */
package com.lantatia.emulian.fragment.logistic;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lantatia.emulian.R;
import com.lantatia.emulian.adapter.LogisticRecordAdapter;
import com.lantatia.emulian.api.TransitApi;
import com.lantatia.emulian.bean.logistic.LogisticOrderInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.ApiEndpoints;
import com.lantatia.emulian.fragment.PullListFragment;
import com.lantatia.emulian.net.RequestParams;
import com.lantatia.emulian.utils.DeviceInfo;
import com.lantatia.emulian.utils.DialogUtils;
import com.lantatia.emulian.view.pulltorefresh.PullToRefreshBase;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;

/**
 * <p>Title: LogisticRecordFragment</p>
 * <p/>
 * <p>Description: 物流工具中物流记录Fragment</p>
 */
public class LogisticRecordFragment extends PullListFragment<LogisticOrderInfo> implements LogisticRecordAdapter.LogisticRecordListener {
    private static final String KEY_LOGISTIC_TYPE = "logistic_type";
    private View actionLayout; //操作面板
    private TextView deleteAllView;
    private CheckBox selectAllBox; //全选按钮
    /**
     * The number of checked rows, kept current by onCheckedChanged and the select-all click. It
     * fills the delete prompt and blocks deletion when it is zero.
     */
    private int selectedCount;
    private String logisticType;
    /**
     * onCreateOptionsMenu reads this flag to pick the edit item's title, so the menu must be
     * invalidated whenever it changes.
     */
    private boolean editMode = false;

    public static LogisticRecordFragment newInstance(String type) {
        LogisticRecordFragment fragment = new LogisticRecordFragment();
        Bundle args = new Bundle();
        args.putString(KEY_LOGISTIC_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs at loadData, on exit from edit mode and after each successful server call. It leaves
     * the padding and animation to the caller, and invalidateOptionsMenu rebuilds the menu so the
     * title returns to "编辑".
     */
    private void resetEditState() {
        editMode = false;
        selectAllBox.setText(getString(R.string.logistic_record_select_all, 0));
        selectAllBox.setChecked(false);
        actionLayout.setVisibility(View.GONE);
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ((LogisticRecordAdapter) adapter).setEditMode(editMode);
        getActivity().invalidateOptionsMenu(); //更新menu state
    }

    private void enterEditMode(MenuItem item) {
        editMode = true;
        // The title is set directly on the item here, while resetEditState restores it by
        // invalidating the menu.
        item.setTitle("取消");
        refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        ((LogisticRecordAdapter) adapter).setEditMode(editMode);
        actionLayout.setVisibility(View.VISIBLE);
        // The bottom padding grows from 8dp to 56dp so the last rows can scroll clear of the
        // visible action panel.
        listView.setPadding(0, DeviceInfo.dpToPx(activityContext, 8), 0, DeviceInfo.dpToPx(activityContext, 56));
        actionLayout.startAnimation(showAnimation());
    }

    public void exitEditMode(MenuItem item) {
        resetEditState();
        // Puts the bottom padding back to 8dp, matching the top.
        listView.setPadding(0, DeviceInfo.dpToPx(activityContext, 8), 0, DeviceInfo.dpToPx(activityContext, 8));
        actionLayout.startAnimation(hideAnimation());
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void reload() {
        loadData(true);
    }

    /**
     * 下面是以什么方式弹出工具栏
     */
    private TranslateAnimation showAnimation() {
        // A Y start delta of 1f relative to self begins the panel one full panel height below its
        // place, and it slides up into place over 200 ms.
        TranslateAnimation animationProperties = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animationProperties.setDuration(200);
        return animationProperties;
    }

    /**
     * 下面是以什么方式隐藏工具栏
     */
    private TranslateAnimation hideAnimation() {
        // The reverse of showAnimation: the panel moves from its place to one own height below
        // over 200 ms.
        TranslateAnimation animationProperties = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        animationProperties.setDuration(200);
        return animationProperties;
    }

    /**
     * 置顶
     *
     * @param toIdStr
     */
    private void setTop(String toIdStr) {
        // toIdStr is the order id as a string. On failure the edit state is left as it was, so the
        // user can retry.
        showProgress(getString(R.string.working));
        TransitApi.setTopList(activityContext, toIdStr, new ApiClient.Callback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                dismissProgress();
                resetEditState();
                // Reloading after success lets the list show the server's new order for the pinned
                // record.
                reload();
            }

            @Override
            public void onFail(String message) {
                dismissProgress();
                showToast(message);
            }
        });
    }

    /**
     * 撤销置顶
     *
     * @param toIdStr
     */
    private void cancelTop(String toIdStr) {
        showProgress(getString(R.string.working));
        TransitApi.cancelTop(activityContext, toIdStr, new ApiClient.Callback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                dismissProgress();
                resetEditState();
                // Like setTop, this resets edit mode and reloads only on success.
                reload();
            }

            @Override
            public void onFail(String message) {
                dismissProgress();
                showToast(message);
            }
        });
    }

    /**
     * 批量删除
     *
     * @param toIdStr
     */
    private void deleteItems(String toIdStr) {
        showProgress(getString(R.string.working));
        TransitApi.deleteItems(activityContext, toIdStr, new ApiClient.Callback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                dismissProgress();
                // The success toast comes before the reset and reload, so it shows even while the
                // list is refetched.
                showToast("删除成功！");
                resetEditState();
                reload();
            }

            @Override
            public void onFail(String message) {
                dismissProgress();
                showToast(message);
            }
        });
    }

    /**
     * 删除提示框
     */
    private void showDeleteDialog() {
        DialogUtils.showTipDialog(activityContext, null, getString(R.string.logistic_record_delete_hint, selectedCount),
                null, null, new DialogUtils.DialogActionListener() {
                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onSure(Dialog dialog) {
                        // The id string is built by LogisticOrderInfo.getDelListStr from the full
                        // items list. The dialog is dismissed after the request is started.
                        String delListStr = LogisticOrderInfo.getDelListStr(items);
                        deleteItems(delListStr);
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void onTop(LogisticOrderInfo item) {
        // isTop 0 pins the record and 1 unpins it, and any other value is ignored.
        if (item.isTop == 0) {
            setTop(String.valueOf(item.toId));
        } else if (item.isTop == 1) {
            cancelTop(String.valueOf(item.toId));
        }
    }

    @Override
    public void onDelete(LogisticOrderInfo item) {
        // A single-row delete sends one id and skips the confirmation dialog used for batch
        // deletion.
        deleteItems(String.valueOf(item.toId));
    }

    /**
     * checkbox 改变监听
     */
    @Override
    public void onCheckedChanged(int selectNum) {
        this.selectedCount = selectNum;
        // Select-all shows checked only when every row is selected. For example, 3 of 5 selected
        // leaves it unchecked with its text showing 3.
        selectAllBox.setChecked(selectNum == items.size());
        selectAllBox.setText(getString(R.string.logistic_record_select_all, selectNum));
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        actionLayout = view.findViewById(R.id.log_action_layout);
        selectAllBox = (CheckBox) view.findViewById(R.id.select_all_cb);
        deleteAllView = (TextView) view.findViewById(R.id.delete_all_tv);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
    }

    @Override
    protected void loadData() {
        super.loadData();
        actionLayout.setOnClickListener(this);
        selectAllBox.setOnClickListener(this);
        deleteAllView.setOnClickListener(this);
        ((LogisticRecordAdapter) adapter).setListener(this);
        resetEditState();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.select_all_cb: //全选
                boolean checked = selectAllBox.isChecked();
                ((LogisticRecordAdapter) adapter).setAllChecked(checked);
                // Checking sets the count to items.size() and unchecking sets it to 0, and
                // notifyDataSetChanged redraws the row checkboxes.
                selectedCount = checked ? items.size() : 0;
                selectAllBox.setText(getString(R.string.logistic_record_select_all, selectedCount));
                adapter.notifyDataSetChanged();
                break;
            case R.id.delete_all_tv: //删除所选
                // With nothing selected, the click is ignored and no dialog opens.
                if (selectedCount < 1) {
                    return;
                }
                showDeleteDialog();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // logisticType is read before super.onCreate and later sent as the "property" request
        // parameter.
        logisticType = getArguments().getString(KEY_LOGISTIC_TYPE);
        super.onCreate(savedInstanceState);
        // Required for onCreateOptionsMenu to supply the edit item.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.logistic_history_menu, menu);
        // Choosing the title from editMode keeps it correct each time the menu is rebuilt after
        // invalidation.
        menu.findItem(R.id.action_edit).setTitle(editMode ? "取消" : "编辑"); //配置是否显示的是取消或者编辑
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_edit) {
            // The toggle is ignored while a refresh runs or the list is empty, and returning true
            // consumes the event.
            if (refreshView.isRefreshing() || items.size() < 1) {
                return true;
            }
            if (editMode) { //当前是编辑状态
                exitEditMode(item);
            } else { //当前是非编辑状态
                enterEditMode(item);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the menu on return so the edit title matches the current editMode.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    protected RequestParams createRequestParams() {
        RequestParams params = new RequestParams();
        params.putString("property", logisticType);
        return params;
    }

    @Override
    protected Type getItemType() {
        return new TypeToken<List<LogisticOrderInfo>>() {
        }.getType();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.lstOrderLogistics;
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new LogisticRecordAdapter(activityContext, items);
    }

    @Override
    protected void initListView() {
        super.initListView();
        // A 1-pixel divider in the disable colour separates the records.
        listView.setDivider(ContextCompat.getDrawable(activityContext, R.color.disable_color));
        listView.setDividerHeight(1);
        listView.setBackgroundColor(getResources().getColor(R.color.bg_color_gray));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_logistic_record_lsit;
    }
}
