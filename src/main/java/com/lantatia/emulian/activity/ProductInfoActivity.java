/*
 * Loads one product by id and fills the detail screen from it. initData fetches JSON, parses it
 * into the product field with Gson and calls showProduct, which fills the gallery, texts, comment
 * count and favourite state. The product field stays null until that load succeeds, and onClick
 * refuses every action before then. A favourite tap changes is_focus only after the server call
 * succeeds. CommentListActivity can send back new comment counts through onActivityResult.
 */
package com.lantatia.emulian.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.lantatia.emulian.R;
import com.lantatia.emulian.adapter.GalleryAdapter;
import com.lantatia.emulian.api.ProductApi;
import com.lantatia.emulian.api.ProductListApi;
import com.lantatia.emulian.bean.SPInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.PhoneUtils;
import com.lantatia.emulian.utils.ShareUtil;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品详情 (home "new"/"hot" products): pictures, price, details, comments; favourite, share, call.
 */
public class ProductInfoActivity extends BaseActivity {

    /**
     * Request code that links the comment list's reply to onActivityResult.
     */
    private static final int REQUEST_COMMENTS = 1;
    /** ProductListApi type code of products (focus type "product"). */
    private static final int FOCUS_TYPE_PRODUCT = 16;

    /**
     * Read from the intent in initData; 0 if the extra is missing.
     */
    private int productId;
    /**
     * Null until the load succeeds; the click handlers, the gallery and the result handler all
     * read it.
     */
    private SPInfo product;

    private ViewPager galleryPager;
    private GalleryAdapter galleryAdapter;
    private TextView titleText;
    private TextView priceText;
    private TextView specText;
    private TextView companyText;
    private TextView introduceText;
    private TextView detailText;
    private TextView commentText;
    private TextView focusText;
    private TextView shareText;
    private TextView callText;

    public static void start(Context context, int productId) {
        Intent intent = new Intent(context, ProductInfoActivity.class);
        intent.putExtra(SPInfo.ID_PRODUCT, productId);
        context.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_product_info);
    }

    @Override
    protected void findViews() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar); // already set up by BaseActivity
        ((TextView) findViewById(R.id.toolbar_title_tv)).setText("产品详情");
        galleryPager = (ViewPager) findViewById(R.id.gallery_vp);
        titleText = (TextView) findViewById(R.id.title_tv);
        priceText = (TextView) findViewById(R.id.price_tv);
        specText = (TextView) findViewById(R.id.spec_tv);
        companyText = (TextView) findViewById(R.id.company_tv);
        introduceText = (TextView) findViewById(R.id.introduce_tv);
        detailText = (TextView) findViewById(R.id.detail_tv);
        commentText = (TextView) findViewById(R.id.comment_tv);
        focusText = (TextView) findViewById(R.id.focus_tv);
        shareText = (TextView) findViewById(R.id.share_tv);
        callText = (TextView) findViewById(R.id.call_tv);
    }

    @Override
    protected void initViews() {
        galleryAdapter = new GalleryAdapter(this);
        galleryAdapter.setOnItemClickListener(new GalleryAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(int index, Object item) {
                // Only reachable after showProduct has filled the gallery, so product is set here;
                // the viewer gets a copy of the image list.
                PictureViewActivity.start(mContext, index, new ArrayList<>(product.getImages()));
            }
        });
        galleryPager.setAdapter(galleryAdapter);
        shareText.setText("分享");
        callText.setText("电话");
        focusText.setText("收藏");
        commentText.setText("评价");
        commentText.setOnClickListener(this);
        focusText.setOnClickListener(this);
        shareText.setOnClickListener(this);
        callText.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        productId = getIntent().getIntExtra(SPInfo.ID_PRODUCT, 0);
        waitingSomething(getString(R.string.loading));
        // one/product.service: the product with the user's focus state
        ProductApi.removeFavoriteProduct(this, productId, new ApiClient.Callback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                stopWaiting();
                // The whole response is parsed as an SPInfo; if parsing gives null, product stays
                // unset and the actions stay blocked.
                SPInfo info = GsonProvider.getGson().fromJson(result, SPInfo.class);
                if (info == null) {
                    toast("获取产品信息失败");
                    return;
                }
                product = info;
                showProduct();
            }

            @Override
            public void onFail(String errorInfo) {
                stopWaiting();
                // Falls back to a fixed message when the server gives no text.
                toast(TextUtils.isEmpty(errorInfo) ? "获取产品信息失败" : errorInfo);
            }
        });
    }

    private void showProduct() {
        galleryAdapter.setData(new ArrayList<Object>(product.getImages()));
        titleText.setText(product.title);
        priceText.setText(product.getPrice());
        specText.setText(specLine());
        // Uses company, or company_name when company is empty.
        companyText.setText(!TextUtils.isEmpty(product.company) ? product.company : product.company_name);
        introduceText.setText(product.introduce);
        // detail holds HTML and is shown as styled text; an empty detail clears the field.
        detailText.setText(TextUtils.isEmpty(product.detail) ? "" : Html.fromHtml(product.detail));
        showComments();
        showFocus();
    }

    /** "n1 v1  n2 v2  n3 v3", skipping empty pairs. */
    private String specLine() {
        String[][] pairs = {{product.n1, product.v1}, {product.n2, product.v2}, {product.n3, product.v3}};
        List<String> parts = new ArrayList<>();
        for (String[] pair : pairs) {
            // A pair is kept when either half has text, and a null half adds nothing. For example,
            // 颜色/红, an empty pair and null/10kg give 颜色 红  10kg.
            if (!TextUtils.isEmpty(pair[0]) || !TextUtils.isEmpty(pair[1])) {
                parts.add((pair[0] == null ? "" : pair[0] + " ") + (pair[1] == null ? "" : pair[1]));
            }
        }
        return TextUtils.join("  ", parts);
    }

    private void showComments() {
        // For example, 5 comments show as 评价(5).
        commentText.setText("评价(" + product.comment_total + ")");
    }

    private void showFocus() {
        focusText.setText(product.isFocus() ? "已收藏" : "收藏");
        // The selected state mirrors the favourite flag so the layout can style the label.
        focusText.setSelected(product.isFocus());
    }

    @Override
    public void onClick(View v) {
        // Every action needs the loaded product.
        if (product == null) {
            toast("获取产品信息失败");
            return;
        }
        int id = v.getId();
        if (id == R.id.comment_tv) {
            CommentListActivity.start(this, product, REQUEST_COMMENTS);
        } else if (id == R.id.share_tv) {
            ShareUtil.shareWebPage(this, product.title, product.introduce, product.linkurl, product.thumb);
        } else if (id == R.id.call_tv) {
            // Prefers the mobile number and falls back to the landline.
            String phone = !TextUtils.isEmpty(product.mobile) ? product.mobile : product.telephone;
            if (TextUtils.isEmpty(phone)) {
                toast("暂无联系电话");
            } else {
                PhoneUtils.call(this, phone);
            }
        } else if (id == R.id.focus_tv) {
            // Only the favourite action requires login.
            if (!MainApplication.isLoggedIn()) {
                LoginActivity.start(this);
            } else {
                toggleFocus();
            }
        }
    }

    private void toggleFocus() {
        // Captured before the request, so on success the flag flips from the state seen at tap
        // time.
        final boolean focused = product.isFocus();
        ApiClient.Callback callback = new ApiClient.Callback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                // The local flag changes only on success; a failure leaves the label as it was and
                // shows the server's message.
                product.is_focus = focused ? 0 : 1;
                showFocus();
            }

            @Override
            public void onFail(String errorInfo) {
                toast(errorInfo);
            }
        };
        // An item that is already a favourite goes to queryItemByCategory with its item id;
        // otherwise queryItemsByType is called, which also gets the area and category ids. Both
        // calls use type 16.
        if (focused) {
            ProductListApi.queryItemByCategory(this, FOCUS_TYPE_PRODUCT, product.itemid, callback);
        } else {
            ProductListApi.queryItemsByType(this, FOCUS_TYPE_PRODUCT, product.itemid, product.areaid,
                    product.catid, callback);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CommentListActivity returns the new counts only after a comment was added.
        if (requestCode == REQUEST_COMMENTS && resultCode == RESULT_OK && data != null && product != null) {
            // Each count keeps its current value when its extra is missing, and only the total is
            // shown here.
            product.comment_total = data.getIntExtra(CommentListActivity.KEY_COMMENT_TOTAL, product.comment_total);
            product.comment_good = data.getIntExtra(CommentListActivity.KEY_COMMENT_GOOD, product.comment_good);
            product.comment_medium = data.getIntExtra(CommentListActivity.KEY_COMMENT_MEDIUM, product.comment_medium);
            product.comment_bad = data.getIntExtra(CommentListActivity.KEY_COMMENT_BAD, product.comment_bad);
            showComments();
        }
    }
}
