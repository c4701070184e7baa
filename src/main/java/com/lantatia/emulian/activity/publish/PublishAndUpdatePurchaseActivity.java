package com.lantatia.emulian.activity.publish;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.api.ProductApi;
import com.lantatia.emulian.api.PurchaseApi;
import com.lantatia.emulian.bean.Category;
import com.lantatia.emulian.bean.PurchaseDetailInfo;
import com.lantatia.emulian.constant.StatusCodes;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.fragment.publish.CrudePurchaseFragment;
import com.lantatia.emulian.fragment.publish.PublishPurchaseSpfFragment;
import com.lantatia.emulian.fragment.publish.PublishPurchaseTmlFragment;
import com.lantatia.emulian.fragment.publish.PurchaseEditFragment;
import com.lantatia.emulian.utils.CategoryPicker;
import com.lantatia.emulian.utils.GsonProvider;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;

/**
 * 发布求购（先选品种）或编辑已有求购，表单按品种选择
 */
public class PublishAndUpdatePurchaseActivity extends BaseActivity {
    private static final String EXTRA_PURCHASE_ID = "wpurchaseId";
    private static final String EXTRA_AUTO_OPEN = "autoOpen";

    private TextView categoryTv;
    private List<Category> categories;
    private PurchaseEditFragment fragment;
    private int purchaseId;

    public static void start(Context context) {
        context.startActivity(new Intent(context, PublishAndUpdatePurchaseActivity.class));
    }

    public static void start(Context context, int catId, int purchaseId) {
        startEditWithAutoOpen(context, catId, purchaseId, false);
    }

    public static void startEdit(Context context, int catId, int purchaseId) {
        startEditWithAutoOpen(context, catId, purchaseId, false);
    }

    /**
     * autoOpen 为 true 时，修改成功后重新开启该求购
     */
    public static void startEditWithAutoOpen(Context context, int catId, int purchaseId, boolean autoOpen) {
        Intent intent = new Intent(context, PublishAndUpdatePurchaseActivity.class);
        intent.putExtra(EXTRA_PURCHASE_ID, purchaseId);
        intent.putExtra(EXTRA_AUTO_OPEN, autoOpen);
        context.startActivity(intent);
    }

    private static PurchaseEditFragment newPurchaseFragment(PurchaseDetailInfo info, boolean edit) {
        if (info.catId == 183005 || info.catId == 183006) {
            return PublishPurchaseSpfFragment.newInstance(info, edit);
        }
        if (info.pcatId == StatusCodes.CAT_ID_CRUDE) {
            return CrudePurchaseFragment.newInstance(info, edit);
        }
        return PublishPurchaseTmlFragment.newInstance(info, edit);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_publish_and_update_purchase);
    }

    @Override
    protected void findViews() {
        categoryTv = (TextView) findViewById(R.id.category_tv);
    }

    @Override
    protected void initViews() {
        purchaseId = getIntent().getIntExtra(EXTRA_PURCHASE_ID, 0);
        ((TextView) findViewById(R.id.toolbar_title_tv)).setText(purchaseId == 0 ? "发布求购" : "修改求购");
        if (purchaseId == 0) {
            categoryTv.setOnClickListener(this);
        }
    }

    @Override
    protected void initData() {
        if (purchaseId == 0) {
            loadCategories();
        } else {
            loadPurchase();
        }
    }

    private void loadPurchase() {
        waitingSomething("加载中...");
        PurchaseApi.loadPurchaseDetail(this, purchaseId, new ApiClient.Callback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                stopWaiting();
                PurchaseDetailInfo info = PurchaseDetailInfo.convert(GsonProvider.getGson().fromJson(result, PurchaseDetailInfo.class));
                if (info == null) {
                    toast(getString(R.string.no_data));
                    return;
                }
                info.wpurchaseId = purchaseId;
                info.isNeedAutoOpen = getIntent().getBooleanExtra(EXTRA_AUTO_OPEN, false);
                categoryTv.setText(info.pcatName + " - " + info.catName);
                showForm(info, true);
            }

            @Override
            public void onFail(String errorInfo) {
                stopWaiting();
                toast(errorInfo);
            }
        });
    }

    private void loadCategories() {
        waitingSomething("加载中...");
        ProductApi.loadCategoryCount(this, -1, new ApiClient.Callback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                stopWaiting();
                categories = GsonProvider.getGson().fromJson(result, new TypeToken<List<Category>>() {
                }.getType());
                showCategoryPicker();
            }

            @Override
            public void onFail(String errorInfo) {
                stopWaiting();
                toast(errorInfo);
            }
        });
    }

    /**
     * 列出所有大类下的品种，选中后换成对应的求购表单
     */
    private void showCategoryPicker() {
        CategoryPicker.show(this, categories, new CategoryPicker.OnPickedListener() {
            @Override
            public void onPicked(Category parent, Category child) {
                selectCategory(parent, child);
            }
        });
    }

    private void selectCategory(Category parent, Category child) {
        categoryTv.setText(parent.catname + " - " + child.catname);
        PurchaseDetailInfo info = new PurchaseDetailInfo();
        info.catId = child.catid;
        info.catName = child.catname;
        info.pcatId = parent.catid;
        info.pcatName = parent.catname;
        showForm(info, false);
    }

    private void showForm(PurchaseDetailInfo info, boolean edit) {
        fragment = newPurchaseFragment(info, edit);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.category_tv) {
            if (categories == null) {
                loadCategories();
            } else {
                showCategoryPicker();
            }
        }
    }

    /**
     * 交货地由表单从 Activity 启动选择，结果交给表单
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 新发布时询问是否保存草稿；修改时直接返回
     */
    @Override
    public void onBackPressed() {
        if (fragment != null && purchaseId == 0) {
            fragment.confirmExit();
        } else {
            super.onBackPressed();
        }
    }
}
