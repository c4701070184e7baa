/*
 * Lets the user choose up to three shortcut menus from a categorized list. The choices show in a
 * drag grid that ends in a placeholder tile, and a small grid previews the saved shortcuts. The
 * current picks live in static lists and adapters, so the static helpers work on the same state.
 * The text of editView switches the screen between edit mode and normal taps. Complete saves the
 * picks to the application's serializable store ("UsersTemp" then "Users") and posts the order to
 * the server. The toolbar back button undoes the edits from the snapshot loaded at start.
 */
package com.lantatia.emulian.myhomebutton.ui;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NavUtils;

import com.lantatia.emulian.R;
import com.lantatia.emulian.action.ActionRouter;
import com.lantatia.emulian.api.GeneralApi;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.event.BOMerchantClaimBackHomeEvent;
import com.lantatia.emulian.myhomebutton.adapter.CategoryExpandableAdapter;
import com.lantatia.emulian.myhomebutton.adapter.DragGridAdapter;
import com.lantatia.emulian.myhomebutton.adapter.DragSmallGridAdapter;
import com.lantatia.emulian.holder.StringHolder;
import com.lantatia.emulian.myhomebutton.drag.DragForScrollView;
import com.lantatia.emulian.myhomebutton.entity.MenuEntity;
import com.lantatia.emulian.myhomebutton.widget.CustomExpandableListView;
import com.lantatia.emulian.net.RequestParams;
import com.lantatia.emulian.view.NoScrollGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class MenuManageActivity extends BaseActivity {

    /**
     * Caps selectedMenus, and the placeholder counts toward the cap: addPlaceholder adds one only
     * below 3, and isFull reports size >= 3. For example, two picks plus the placeholder give size
     * 3, so isFull is already true.
     */
    public static final int MAX_SHORTCUTS = 3;
    /**
     * setupSmallGrid copies only the first four entries, and only when there are more than four.
     */
    public static final int MAX_SMALL_COUNT = 4;
    /**
     * These static fields are shared by every instance; onDestroy nulls the view and adapters only
     * when the grid belongs to the instance being destroyed.
     */
    private static NoScrollGridView allAppsGridView; // 主页不感应触屏的GridView
    private static DragGridAdapter selectedAdapter; // 所有应用
    private static DragSmallGridAdapter smallAdapter;
    /**
     * One entity per category, whose children are entries from the "All" store;
     * setupExpandableList rebuilds it.
     */
    private static ArrayList<MenuEntity> groupData = new ArrayList<>();
    private static CategoryExpandableAdapter groupAdapter = null;
    /**
     * The same list object backs selectedAdapter, so changes appear after notifyDataSetChanged; it
     * may end with the placeholder entry.
     */
    private static List<MenuEntity> selectedMenus = new ArrayList<>(); // 所有应用
    private static List<MenuEntity> smallMenus = new ArrayList<>(); // 我的应用
    private static MainApplication app;
    private NoScrollGridView smallGridView; // 主页不感应触屏的GridView
    private DragForScrollView scrollView;
    private CustomExpandableListView expandableListView;
    private LinearLayout topBackLayout, topSureLayout;
    private TextView editView;
    private TextView topTitleView; //顶部栏
    /**
     * Snapshot read from "Users"; the toolbar back handler restores both stores from it, and
     * saveUsers replaces it after a save.
     */
    List<MenuEntity> userMenus; //常用应用数据
    LinearLayout myApplicationLayout; // 主页布局，包括常用常应用和所有应用
    TextView titleView, completeView; //顶部栏

    /**
     * 添加图片占位，占据最后一排位置
     */
    public static void addPlaceholder() {
        // 先移除占位
        removePlaceholderFromSelected();
        // Removing first keeps at most one placeholder, and the size test runs after the removal:
        // with two picks, size 2 < 3 adds it (size 3); with three picks none is added.
        if (selectedMenus.size() < MAX_SHORTCUTS) {
            MenuEntity entity = new MenuEntity();
            // The placeholder is recognized only by this aid, and removePlaceholder checks only
            // the last element.
            entity.setAid("tupian");
            entity.setPic(R.drawable.all_big_ico);
            selectedMenus.add(entity);
        }
    }

    /**
     * 删除一项后刷新：补回占位并通知两个网格
     */
    public static void refreshMenus() {
        // addPlaceholder strips any old placeholder first, so this adds no duplicate; the adapters
        // are null-checked because onDestroy may have cleared them.
        addPlaceholder();
        if (selectedAdapter != null) {
            selectedAdapter.notifyDataSetChanged();
        }
        if (smallAdapter != null) {
            smallAdapter.notifyDataSetChanged();
        }
    }

    public static boolean isFull() {
        return selectedMenus.size() >= MAX_SHORTCUTS;
    }

    private void setupExpandableList(List<MenuEntity> userMenus) {

        expandableListView = (CustomExpandableListView) findViewById(R.id.expandableListView);
        expandableListView.setGroupIndicator(null);
        // Clearing first keeps repeated setups from duplicating groups.
        groupData.clear();
        // Each call keeps only entries whose button type equals the given string, so entries with
        // any other type appear in no group.
        addGroup(userMenus, "0", "林通信息"); //加入具体的项
        addGroup(userMenus, "1", "林通交易");
        addGroup(userMenus, "2", "林通认证");
        addGroup(userMenus, "3", "林通众信");
        addGroup(userMenus, "4", "林通物流");
        addGroup(userMenus, "5", "林通园区");

        // 注意：去除图标占位
        removePlaceholderFromSelected();

        groupAdapter = new CategoryExpandableAdapter(this, groupData);
        expandableListView.setAdapter(groupAdapter);
        // Expands every group once after the adapter is set.
        for (int i = 0; i < groupAdapter.getGroupCount(); i++) {
            expandableListView.expandGroup(i);
        }

        // 二级列表各项被点击了
        expandableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int groupPostion, long childViewId) {
                // The edit view's text acts as the mode flag; taps are handled only while it reads
                // "编辑".
                if (editView.getText().toString().equals("编辑")) {
                    MenuEntity entity = groupData.get(groupPostion);
                    handleItemClick(entity);
                }


            }
        });

        // 二级列表各项长按监听：进入可编辑模式
        expandableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Long press acts like tapping editView, entering edit mode; returning false
                // leaves the event unconsumed.
                if (editView.getText().toString().equals("编辑")) {
                    editView.performClick();
                }
                return false;
            }
        });


        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                MenuEntity entity = groupData.get(groupPosition);

                // Returning true consumes the group click, so tapping a header does not collapse
                // or expand the group.
                return true;
            }
        });

    }

    private void submitMenuOrder(DragGridAdapter adapter) {

        String appIds = "";
        // Joins the adapter's aids in display order, comma separated with no trailing comma: aids
        // a, b, c give "a,b,c".
        for (int i = 0; i < adapter.getCount(); i++) {

            if (adapter != null) {
                if (i != adapter.getCount() - 1) {
                    appIds = appIds + adapter.getItems().get(i).getAid() + ",";
                } else {
                    appIds = appIds + adapter.getItems().get(i).getAid();
                }
            }
        }
        RequestParams params = new RequestParams();
        params.putString("v", "3.4");
        params.put("uid", MainApplication.getCurrentUser().userid);
        params.putString("aidlist", appIds);
        // Success posts a StringHolder on the default EventBus; failure only shows a toast, and
        // the stores already written are not rolled back here.
        GeneralApi.postParams(MenuManageActivity.this, params, new ApiClient.Callback() {
            @Override
            public void onFail(String message) {
                Toast.makeText(MenuManageActivity.this, "修改失败，请重试！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String message) throws JSONException {
                EventBus.getDefault().post(new StringHolder("修改成功"));
            }
        });
    }

    /**
     * The title is set only when at least one entry matches, so an empty category keeps an
     * untitled group. Children whose aid matches any entry in selectedMenus are marked selected;
     * no child is set back to false here.
     */
    private void addGroup(List<MenuEntity> allApps, String buttonType_, String title) {
        MenuEntity groupEntity = new MenuEntity();
        List<MenuEntity> childs = new ArrayList<>();
        for (int i = 0; i < allApps.size(); i++) {
            if (buttonType_.equals(allApps.get(i).getButtonType())) {
                groupEntity.setTitle(title);
                childs.add(allApps.get(i));
            }
        }
        for (int i = 0; i < childs.size(); i++) {

            for (int j = 0; j < selectedMenus.size(); j++) {
                if (childs.get(i).getAid().equals(selectedMenus.get(j).getAid())) {
                    childs.get(i).setSelect(true);
                }

            }
        }
        groupEntity.setChilds(childs);
        groupData.add(groupEntity);
    }

    public static void removePlaceholderFromSelected() {
        removePlaceholder(selectedMenus);
    }

    /**
     * A null or empty list is left alone; only a placeholder in the last position is removed.
     */
    public static void removePlaceholder(List<MenuEntity> apps) {
        if (apps != null && !apps.isEmpty()) {
            MenuEntity temp = apps.get(apps.size() - 1);
            if (temp.getAid().equals("tupian")) {
                apps.remove(apps.size() - 1);
            }
        }
    }

    // 把userMenus取前四个作为常用应用显示在小的GridView上
    public void setupSmallGrid(List<MenuEntity> menus, List<MenuEntity> userMenus_) {
        // The caller's list is cleared first. When more than four exist, new entities carry only
        // the image source of the first four. Otherwise the adapter gets userMenus_ itself, not
        // the cleared list.
        if (menus != null) {
            menus.clear();
        }
        //根据userMenu_数据填充menus
        if (userMenus_ != null && userMenus_.size() > MAX_SMALL_COUNT) {// 常用应用多于四个

            for (int i = 0; i < MAX_SMALL_COUNT; i++) {//取前四个，填充进去
                MenuEntity entity = new MenuEntity();
                entity.setImage_src(userMenus_.get(i).getImage_src());
                menus.add(entity);
            }
        } else {//否则直接使用全部常用应用
            menus = userMenus_;
        }
        smallAdapter = new DragSmallGridAdapter(this, app, menus);
        smallGridView.setAdapter(smallAdapter);

    }

    /**
     * Routes the action only when the category adapter is not in edit mode and editView still
     * reads "编辑".
     */
    public void handleItemClick(MenuEntity entity) {
        if (editView.getText().toString().equals("编辑")) {
            String title = entity.getTitle();
            if (!groupAdapter.isEditMode()) {
                ActionRouter.route(MenuManageActivity.this,entity);
            }
        }
    }

    protected void saveUsers(DragGridAdapter adapter) {
        //  修改数据（保存退出）
        List<MenuEntity> userMenus = (List<MenuEntity>) app.readSerializable("UsersTemp");

        removePlaceholder(userMenus);

        app.writeSerializable((Serializable) userMenus, "Users");

        // Reading back makes the saved list the new snapshot, so a later back press restores to
        // this saved state.
        this.userMenus = (List<MenuEntity>) app.readSerializable("Users");

        //手机展示主页常用小图标
        setupSmallGrid(smallMenus, this.userMenus);
        submitMenuOrder(adapter);
    }

    /**
     * 从allUsers中移除数据
     *
     * @param allUsers
     */
    public void removeMenus(List<MenuEntity> allUsers) {
        Iterator<MenuEntity> itrAllUsers = allUsers.iterator();
        while (itrAllUsers.hasNext()) {
            MenuEntity menu = itrAllUsers.next();
            if (menu.getAid().equals(menu.getAid())) {
                itrAllUsers.remove();
            }
        }
        groupAdapter.notifyDataSetChanged();
        selectedAdapter.notifyDataSetChanged();

    }

    @Override
    protected void findViews() {
        // Must run before initViews, which sets an adapter on allAppsGridView bound here.
        titleView = (TextView) findViewById(R.id.tv_title);
        completeView = (TextView) findViewById(R.id.tv_complete);
        myApplicationLayout = (LinearLayout) findViewById(R.id.ll_myApplication);
        smallGridView = (NoScrollGridView) findViewById(R.id.gv_myhome_small);

        //绑定NoScrollGridView
        allAppsGridView = (NoScrollGridView) findViewById(R.id.gridview);
        //绑定DragForScrollView
        scrollView = (DragForScrollView) findViewById(R.id.sv_index);

        topBackLayout = (LinearLayout) findViewById(R.id.ll_top_back);
        topSureLayout = (LinearLayout) findViewById(R.id.ll_top_sure);
        topTitleView = (TextView) findViewById(R.id.tv_top_title);
        editView = (TextView) findViewById(R.id.tv_edit);

        topTitleView.setText("全部应用");
        editView.setText("编辑");

        titleView.setText("更多功能");
        editView.setVisibility(View.VISIBLE);
        completeView.setVisibility(View.GONE);
        // Completing leaves edit mode. It strips the placeholder before exiting the adapters' edit
        // modes, then saveUsers persists the working copy and submits the order.
        completeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                titleView.setText("更多功能");
                completeView.setVisibility(View.GONE);
                myApplicationLayout.setVisibility(View.VISIBLE);

                smallAdapter.notifyDataSetChanged();
                selectedAdapter.notifyDataSetChanged();
                allAppsGridView.setVisibility(View.GONE);
                // 注意：去除图标占位
                removePlaceholderFromSelected();
                selectedAdapter.exitEditMode();
                if (groupAdapter != null) {
                    groupAdapter.exitEditMode();
                }
                saveUsers(selectedAdapter);
            }
        });
        editView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                /**
                 * 进入编辑模式
                 */
                titleView.setText("更多功能应用编辑");
                completeView.setVisibility(View.VISIBLE);
                // Removing and then re-adding the placeholder guarantees exactly one trailing tile
                // while editing.
                if (editView.getText().toString().equals("编辑")) {

                    myApplicationLayout.setVisibility(View.GONE);
                    allAppsGridView.setVisibility(View.VISIBLE);
                    selectedAdapter.enterEditMode();
                    if (groupAdapter != null) {

                        removePlaceholderFromSelected();
                        groupAdapter.enterEditMode();
                        addPlaceholder();
                        groupAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a parent activity, navigation goes up and no edit state is restored.
                if (hasParentActivity()) {
                    NavUtils.navigateUpFromSameTask(MenuManageActivity.this);
                } else {
                    // A visible completeView means edit mode is active, so back cancels the edits
                    // rather than leaving the screen.
                    if (completeView.getVisibility() == View.VISIBLE) {
                    /*从编辑模式退出到应用主页中*/
                        myApplicationLayout.setVisibility(View.VISIBLE);
                        completeView.setVisibility(View.GONE);
                        titleView.setText("更多功能");
                        smallGridView.setVisibility(View.VISIBLE);
                        allAppsGridView.setVisibility(View.GONE);
                        allAppsGridView.setVisibility(View.GONE);
                        //数据恢复为初始存储
                        app.writeSerializable((Serializable) userMenus, "UsersTemp");
                        app.writeSerializable((Serializable) userMenus, "Users");
                        selectedMenus.clear();
                        if (userMenus != null) {
                            selectedMenus.addAll(userMenus);
                        }
                        for (MenuEntity group : groupData) {
                            for (Object child : group.getChilds()) {
                                MenuEntity childMenu = (MenuEntity) child;
                                // Resetting to false first clears flags on children that were
                                // picked during the discarded edit.
                                childMenu.setSelect(false);
                                for (MenuEntity selected : selectedMenus) {
                                    if (childMenu.getAid().equals(selected.getAid())) {
                                        childMenu.setSelect(true);
                                    }
                                }
                            }
                        }
                        // 注意：去除图标占位
                        removePlaceholderFromSelected();

                        selectedAdapter.exitEditMode();
                        selectedAdapter.notifyDataSetChanged();
                        if (groupAdapter != null) {
                            groupAdapter.exitEditMode();
                            groupAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Outside edit mode, back simply closes the screen.
                        finish();
                    }
                }
            }
        });

    }

    @Override
    protected void initData() {

        //获取到所有应用的数据
        List<MenuEntity> allApps = (List<MenuEntity>) app.readSerializable("All");
        setupExpandableList(allApps);
    }

    @Override
    protected void initViews() {

        // Stored in a static field, so the static helpers and later instances use the most recent
        // application reference.
        app = (MainApplication) getApplication();

        // 获取常用应用，更新布局
        userMenus = (List<MenuEntity>) app.readSerializable("Users");
        // 集合可能为null
        if (userMenus != null) {
            // If nothing is stored, selectedMenus keeps whatever the static list already held.
            selectedMenus.clear();
            selectedMenus.addAll(userMenus);
        }
        selectedAdapter = new DragGridAdapter(this, app, selectedMenus);
        allAppsGridView.setAdapter(selectedAdapter);// 所有应用
        setupSmallGrid(smallMenus, userMenus);// 常用应用
        allAppsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("setOnItemClickListener", selectedAdapter.isEditMode() + "");
                // Taps route only outside drag edit mode; position indexes selectedMenus, the same
                // list the adapter shows.
                if (!selectedAdapter.isEditMode()) {
                    //获取当前点击的应用并处理点击
                    MenuEntity entity = selectedMenus.get(position);
                    handleItemClick(entity);
                }


            }
        });
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(BOMerchantClaimBackHomeEvent claimBackHomeEvent) {
        // Runs on the posting thread and closes the screen whenever that event is posted.
        finish();
    }

    @Override
    protected void setContentView() {
        EventBus.getDefault().register(this); //注册EventBus，收到BOMerchantClaimBackHomeEvent时结束本页面。
        setContentView(R.layout.activity_myhome_menu_manage);
    }

    @Override
    protected void onDestroy() {
        // The context check stops an older instance's destroy from clearing statics a newer
        // instance has set up.
        if (allAppsGridView != null && allAppsGridView.getContext() == this) {
            allAppsGridView = null;
            selectedAdapter = null;
            smallAdapter = null;
            groupAdapter = null;
        }
        super.onDestroy();
    }
    /**
     * Uses the entity's current flag: an unselected entity is appended, and a selected one is
     * removed by aid. The working list, possibly with its placeholder, is then written to
     * "UsersTemp"; saveUsers strips the placeholder later.
     */
    public void toggleSelect(MenuEntity entity) {
        //移除占位
        removePlaceholderFromSelected();
        // 设置选中状态
        if (!entity.isSelect()) { // 点击选择
            selectedMenus.add(entity);
            addPlaceholder();
        } else {
            for (int i = 0; i < selectedMenus.size(); i++) {
                if (entity.getAid().equals(selectedMenus.get(i).getAid())) {
                    selectedMenus.remove(i);
                    addPlaceholder();
                }
            }
        }
        app.writeSerializable((Serializable) selectedMenus, "UsersTemp");
        for (int i = 0; i < groupData.size(); i++) {

            for (int j = 0; j < groupData.get(i).getChilds().size(); j++) {

                if (groupData.get(i).getChilds().get(j).getTitle().equals(entity.getTitle())) {
                    // Matches children by title, not aid, and sets the inverse of the entity's
                    // flag, which this method leaves unchanged; an unselected entity thus becomes
                    // selected in every group holding that title.
                    groupData.get(i).getChilds().get(j).setSelect(!entity.isSelect());
                }
            }
        }
// 刷新界面
        groupAdapter.notifyDataSetChanged();
        selectedAdapter.notifyDataSetChanged();
    }
    /**
     * Clears the flag on every child with the same aid in all groups; selectedMenus itself is not
     * changed here.
     */
    public void deselectMenu(MenuEntity menu) {
        // 设置选中状态
        for (int i = 0; i < groupData.size(); i++) {

            for (int j = 0; j < groupData.get(i).getChilds().size(); j++) {
                if (groupData.get(i).getChilds().get(j).getAid().equals(menu.getAid())) {
                    groupData.get(i).getChilds().get(j).setSelect(false);
                }
            }
        }
        if (groupAdapter != null) {
            groupAdapter.notifyDataSetChanged();
        }
// 刷新界面
        selectedAdapter.notifyDataSetChanged();
    }

}
