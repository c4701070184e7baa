/*
 * Shows one wood-goods offer and lets the user share it, open the seller, call, favourite, add to
 * the purchase list or buy. The detail comes either as the goods' current data (catId plus
 * wgoodsId) or as the snapshot stored with an order, and an orderId above 0 takes precedence.
 * initViews wires the clicks and commits the banner fragment at once. initData then reads the
 * extras, and loadDetail fetches. On success the result is stored in info, missing ids are filled
 * from it, and showInfo fills the views, the banner and a detail fragment. Every click only toasts
 * while info is null. Favourite, cart and buy also send a logged-out user to login.
 */
package com.lantatia.emulian.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.lantatia.emulian.R;
import com.lantatia.emulian.action.ActionRouter;
import com.lantatia.emulian.activity.video.VideoPlayerActivity;
import com.lantatia.emulian.adapter.GalleryAdapter;
import com.lantatia.emulian.api.OrderApi2;
import com.lantatia.emulian.api.ProductListApi;
import com.lantatia.emulian.api.WoodGoodsApi;
import com.lantatia.emulian.bean.MetaSourceInfo;
import com.lantatia.emulian.bean.ShareInfo;
import com.lantatia.emulian.bean.SourceImage;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.event.MyCollectEvent;
import com.lantatia.emulian.event.PurchaseOrderEvent;
import com.lantatia.emulian.fragment.BannerSourceFragment;
import com.lantatia.emulian.fragment.SourceDetailFragment;
import com.lantatia.emulian.utils.FrescoUtil;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.PhoneUtils;
import com.lantatia.emulian.utils.ShareUtil;
import com.lantatia.emulian.utils.StringUtils;
import com.lantatia.emulian.view.spec.SpecInfoView;
import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 货源(供应)详情: banner, price and specs, seller, image-text detail; favourite, share, call,
 * add to the purchase list (cart) and buy.
 * Opened by goods (catId + wgoodsId) or by an order id, which shows the goods snapshot of that order.
 */
public class SourceDetailActivity extends BaseActivity {

    /** Extra key of the goods id; the same key startByGoods writes. */
    public static final String EXTRA_ID = "key_wgoods_id";
    /**
     * Optional extras: absent keys fall back to the defaults chosen in initData.
     */
    private static final String EXTRA_CAT_ID = "key_cat_id";
    private static final String EXTRA_ORDER_ID = "key_order_id";
    private static final String EXTRA_PURCHASE_ID = "key_purchase_id";
    /**
     * Set only by startFromMyCollect, and it decides whether toggleFocus posts MyCollectEvent.
     */
    private static final String EXTRA_FROM_COLLECT = "key_from_collect";

    /** ProductListApi type code of wood goods (focus type "wgoods"). */
    private static final int FOCUS_TYPE_WGOODS = 17;

    /**
     * -1 when the extra is missing. loadDetail's callback replaces any value <= 0 with info.catId,
     * so favourite, cart and buy get a category on the order route too.
     */
    private int catId;
    private int wgoodsId;
    /**
     * A value above 0 switches loadDetail to the order snapshot request.
     */
    private int orderId;
    /**
     * -1 unless opened from a purchase request. It is passed unchanged to OrderConfirmActivity
     * when buying.
     */
    private int purchaseId;
    private boolean fromMyCollect;
    /**
     * Null until the first successful load. onClick, openImage and showFocus all check it before
     * use.
     */
    private MetaSourceInfo info;

    private FrameLayout bannerContainer;
    private FrameLayout detailContainer;
    private BannerSourceFragment bannerFragment;
    private TextView titleText;
    private TextView priceText;
    private TextView priceUnitText;
    private TextView stockText;
    private TextView startSellText;
    private TextView addressText;
    private TextView noticeText;
    private SpecInfoView specView;
    private SimpleDraweeView sellerAvatar;
    private TextView sellerNameText;
    private ImageView shareImage;
    private TextView focusText;
    private TextView callText;
    private TextView cartText;
    private TextView buyText;

    /**
     * Goods route: orderId stays 0, so the live goods detail is requested.
     */
    public static void startByGoods(Context context, int catId, int wgoodsId) {
        Intent intent = new Intent(context, SourceDetailActivity.class);
        intent.putExtra(EXTRA_CAT_ID, catId);
        intent.putExtra(EXTRA_ID, wgoodsId);
        launch(context, intent);
    }

    /**
     * Same as startByGoods.
     */
    public static void start(Context context, int catId, int wgoodsId) {
        startByGoods(context, catId, wgoodsId);
    }

    /** Shows the goods of an order, as it was when the order was placed. */
    public static void startByOrderId(Context context, int orderId) {
        Intent intent = new Intent(context, SourceDetailActivity.class);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        launch(context, intent);
    }

    /**
     * Same as startByOrderId. The int-only overload means an order id, not a goods id.
     */
    public static void start(Context context, int orderId) {
        startByOrderId(context, orderId);
    }

    /**
     * Another name for startByOrderId.
     */
    public static void actionStart(Context context, int orderId) {
        startByOrderId(context, orderId);
    }

    /** Opened from a purchase request (求购): buying passes that purchase id on to the order. */
    public static void startByPurchase(Context context, int catId, int wgoodsId, int purchaseId) {
        Intent intent = new Intent(context, SourceDetailActivity.class);
        intent.putExtra(EXTRA_CAT_ID, catId);
        intent.putExtra(EXTRA_ID, wgoodsId);
        intent.putExtra(EXTRA_PURCHASE_ID, purchaseId);
        launch(context, intent);
    }

    /** Opened from my favourites: a favourite change then tells that list to reload. */
    public static void startFromMyCollect(Context context, int catId, int wgoodsId, boolean fromMyCollect) {
        Intent intent = new Intent(context, SourceDetailActivity.class);
        intent.putExtra(EXTRA_CAT_ID, catId);
        intent.putExtra(EXTRA_ID, wgoodsId);
        intent.putExtra(EXTRA_FROM_COLLECT, fromMyCollect);
        launch(context, intent);
    }

    /**
     * Always adds FLAG_ACTIVITY_NEW_TASK, whereas launch adds it only for non-Activity contexts.
     * The Integer arguments are unboxed with intValue.
     */
    public static void startNewTask(Context context, Integer catId, Integer wgoodsId) {
        Intent intent = new Intent(context, SourceDetailActivity.class);
        intent.putExtra(EXTRA_CAT_ID, catId.intValue());
        intent.putExtra(EXTRA_ID, wgoodsId.intValue());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a context that is not
     * an Activity, so the flag is added only in that case.
     */
    private static void launch(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the player for a goods video. Its first frame, read off the UI thread, shows that the
     * video can be read and picks the orientation: taller than wide is "portrait", a square frame
     * landscape. With no frame, a toast is shown and nothing opens.
     */
    public static void playVideo(final Context context, final String videoUrl) {
        // Bound to the main looper so the toast and startActivity run on the UI thread after the
        // background read.
        final Handler main = new Handler(Looper.getMainLooper());
        // getVideoFrame can block on the network, so it runs on a separate thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap frame = getVideoFrame(videoUrl);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (frame == null) {
                            Toast.makeText(context, "亲~不好意思暂无视频哟~", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent intent = new Intent(context, VideoPlayerActivity.class);
                        intent.putExtra("path", videoUrl);
                        // Width less than height means portrait. For example, 720x1280 gives
                        // "portrait", while 1280x720 and 720x720 give "landscape".
                        intent.putExtra("type", frame.getWidth() < frame.getHeight() ? "portrait" : "landscape");
                        context.startActivity(intent);
                    }
                });
            }
        }).start();
    }

    /**
     * First frame of a (network) video, or null when it cannot be read. Blocks while it reads.
     */
    public static Bitmap getVideoFrame(String videoUrl) {
        // A null or empty URL returns null without creating a retriever.
        if (TextUtils.isEmpty(videoUrl)) return null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Both http and https URLs start with "http" and use the header-map overload for
            // network sources. Anything else is passed as a local path.
            if (videoUrl.startsWith("http")) {
                retriever.setDataSource(videoUrl, new HashMap<String, String>());
            } else {
                retriever.setDataSource(videoUrl);
            }
            // Any exception from setDataSource or frame extraction leads to the null return below.
            // No exception reaches the caller.
            return retriever.getFrameAtTime();
        } catch (Exception e) {
            return null;
        } finally {
            // Released in finally so the retriever is freed on success and on failure. A failure
            // of release is swallowed so it cannot replace the returned frame.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_source_detail);
    }

    @Override
    protected void findViews() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar); // already set up by BaseActivity
        ((TextView) findViewById(R.id.toolbar_title_tv)).setText("货源详情");
        shareImage = (ImageView) findViewById(R.id.share_iv);
        bannerContainer = (FrameLayout) findViewById(R.id.banner_container);
        titleText = (TextView) findViewById(R.id.title_tv);
        priceText = (TextView) findViewById(R.id.price_tv);
        priceUnitText = (TextView) findViewById(R.id.price_unit_tv);
        stockText = (TextView) findViewById(R.id.stock_tv);
        startSellText = (TextView) findViewById(R.id.start_sell_tv);
        addressText = (TextView) findViewById(R.id.address_tv);
        noticeText = (TextView) findViewById(R.id.notice_tv);
        specView = (SpecInfoView) findViewById(R.id.spec_view);
        sellerAvatar = (SimpleDraweeView) findViewById(R.id.seller_avatar_iv);
        sellerNameText = (TextView) findViewById(R.id.seller_name_tv);
        detailContainer = (FrameLayout) findViewById(R.id.detail_container);
        focusText = (TextView) findViewById(R.id.focus_tv);
        callText = (TextView) findViewById(R.id.call_tv);
        cartText = (TextView) findViewById(R.id.cart_tv);
        buyText = (TextView) findViewById(R.id.buy_tv);
    }

    @Override
    protected void initViews() {
        callText.setText("电话");
        cartText.setText("加入进货单");
        buyText.setText("立即购买");
        // Runs before any data, so info is null and the label starts as the unselected "收藏".
        showFocus();
        sellerAvatar.setOnClickListener(this);
        sellerNameText.setOnClickListener(this);
        shareImage.setOnClickListener(this);
        focusText.setOnClickListener(this);
        callText.setOnClickListener(this);
        cartText.setOnClickListener(this);
        buyText.setOnClickListener(this);

        bannerFragment = new BannerSourceFragment();
        // commitNow: the banner's views must exist before setBannerData is called.
        getSupportFragmentManager().beginTransaction()
                .replace(bannerContainer.getId(), bannerFragment).commitNow();
        // Banner taps arrive with their position, which openImage maps back to info.images.
        bannerFragment.setAdapterListener(new GalleryAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(int index, Object item) {
                openImage(index);
            }
        });
    }

    @Override
    protected void initData() {
        // Extras are read here, and loadDetail uses these fields, not the intent.
        catId = getIntent().getIntExtra(EXTRA_CAT_ID, -1);
        wgoodsId = getIntent().getIntExtra(EXTRA_ID, 0);
        orderId = getIntent().getIntExtra(EXTRA_ORDER_ID, 0);
        // -1 marks "not opened from a purchase request".
        purchaseId = getIntent().getIntExtra(EXTRA_PURCHASE_ID, -1);
        fromMyCollect = getIntent().getBooleanExtra(EXTRA_FROM_COLLECT, false);
        loadDetail();
    }

    private void loadDetail() {
        ApiClient.Callback callback = new ApiClient.Callback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                stopWaiting();
                MetaSourceInfo detail = GsonProvider.getGson().fromJson(result, MetaSourceInfo.class);
                if (detail == null) {
                    toast("获取商品信息失败");
                    return;
                }
                info = detail;
                // The category is backfilled from the detail's string catId, with -1 if it cannot
                // be parsed. For example, an order opened with no category extra gets -1 first,
                // and info.catId "12" then makes it 12.
                if (catId <= 0) catId = StringUtils.toInt(info.catId, -1);
                // Order snapshots start with wgoodsId 0. A non-zero id from the detail replaces it
                // so favourite and cart work.
                if (info.wgoodsId != 0) wgoodsId = info.wgoodsId;
                showInfo();
            }

            @Override
            public void onFail(String errorInfo) {
                stopWaiting();
                toast(TextUtils.isEmpty(errorInfo) ? "获取商品信息失败" : errorInfo);
            }
        };
        // A waiting dialog is shown before the request. Both callbacks close it before doing
        // anything else.
        waitingSomething(getString(R.string.loading));
        // An order id wins even if goods ids were also given.
        if (orderId > 0) {
            WoodGoodsApi.getGoodsSnapshot(this, orderId, callback);
        } else {
            WoodGoodsApi.getGoodsDetail(this, catId, wgoodsId, callback);
        }
    }

    private void showInfo() {
        // For example, pcatname "松木" and an empty catname gives "松木", because no stray space is
        // added.
        titleText.setText(joinNotEmpty(info.pcatname, info.catname));
        priceText.setText(info.price);
        priceUnitText.setText(info.priceUnit);
        // For example, stockNum "100" and pUnit "m3" gives "库存: 100 m3". An empty stockNum leaves
        // "库存: m3".
        stockText.setText("库存: " + joinNotEmpty(info.stockNum, info.pUnit));
        startSellText.setText("起售: " + joinNotEmpty(info.startSellNum, info.pUnit));
        addressText.setText(info.stockAddress);
        noticeText.setText(info.notice);
        // The notice row is hidden rather than shown empty.
        noticeText.setVisibility(TextUtils.isEmpty(info.notice) ? View.GONE : View.VISIBLE);
        specView.setData(info.meta_listGrp_name, info.meta_listGrp_value);

        // Without an owner, the avatar and name keep their layout defaults and the call button
        // later toasts.
        if (info.owner != null) {
            FrescoUtil.setImageUrl(sellerAvatar, info.owner.thumb);
            // The company name is preferred, and the real name is used when company is empty.
            sellerNameText.setText(!TextUtils.isEmpty(info.owner.company) ? info.owner.company : info.owner.trueName);
        }

        // Banner entries are plain URL strings in info.images order, so a banner index is also an
        // info.images index.
        List<Object> banners = new ArrayList<>();
        if (info.images != null) {
            for (SourceImage image : info.images) {
                banners.add(image.fileurl);
            }
        }
        // hasVideo tells the banner whether its first entry is a video.
        bannerFragment.setBannerData(banners, hasVideo(), null, false, 0);

        // Copied into a new ArrayList, or an empty one when there are no detail images, so the
        // fragment always receives a non-null list.
        ArrayList<SourceImage> detailImages = info.detailImages != null
                ? new ArrayList<>(info.detailImages) : new ArrayList<SourceImage>();
        // The load callback can arrive after the activity saved its state, when a plain commit
        // would throw IllegalStateException. commitAllowingStateLoss avoids that.
        getSupportFragmentManager().beginTransaction()
                .replace(detailContainer.getId(), SourceDetailFragment.newInstance(detailImages, info))
                .commitAllowingStateLoss();

        // 1 下架, 8 售完: nothing to buy.
        boolean onSale = !"1".equals(info.status) && !"8".equals(info.status);
        // Only cart and buy are disabled for these statuses. Favourite, call and share stay
        // usable.
        cartText.setEnabled(onSale);
        buyText.setEnabled(onSale);
        // Refreshes the favourite label from the loaded isFocus.
        showFocus();
    }

    /**
     * Only the first image is checked. For example, a fileurl ending in ".mp4" counts as video,
     * while a video placed second does not.
     */
    private boolean hasVideo() {
        return info.images != null && info.images.size() > 0 && info.images.get(0).fileurl != null
                && info.images.get(0).fileurl.contains(".mp4");
    }

    private void showFocus() {
        // isFocus 1 means favourited, and any other value, or no info yet, shows the plain label.
        focusText.setText(info != null && info.isFocus == 1 ? "已收藏" : "收藏");
        focusText.setSelected(info != null && info.isFocus == 1);
    }

    /**
     * Joins the two strings with one space only when both are non-empty. For example, "a" and "b"
     * gives "a b", and two empty strings give "".
     */
    private static String joinNotEmpty(String a, String b) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(a)) sb.append(a);
        if (!TextUtils.isEmpty(b)) sb.append(sb.length() > 0 ? " " : "").append(b);
        return sb.toString();
    }

    /** Banner tap: the video (first item, when there is one) plays, pictures open the viewer. */
    private void openImage(int index) {
        // Guards against taps before loading or positions beyond the image list.
        if (info == null || info.images == null || index >= info.images.size()) return;
        SourceImage image = info.images.get(index);
        if (index == 0 && hasVideo()) {
            // Plays the separate fileurlVideo, not the fileurl that the banner shows for that
            // entry.
            playVideo(this, image.fileurlVideo);
            return;
        }
        // All entries are passed, including a video's, so the tapped index still points at the
        // same picture in the viewer.
        ArrayList<String> urls = new ArrayList<>();
        for (SourceImage img : info.images) {
            urls.add(img.fileurl);
        }
        PictureViewActivity.start(this, index, urls);
    }

    @Override
    public void onClick(View v) {
        // Every action needs the loaded detail, so each tap only toasts until loading succeeds.
        if (info == null) {
            toast("获取商品信息失败");
            return;
        }
        int id = v.getId();
        if (id == R.id.share_iv) {
            ShareInfo share = info.shareInfo;
            // Sharing needs at least a link. Title, content and image are passed as they are.
            if (share == null || TextUtils.isEmpty(share.link)) {
                toast("暂无分享信息");
            } else {
                ShareUtil.shareWebPage(this, share.title, share.content, share.link, share.image);
            }
        } else if (id == R.id.seller_avatar_iv || id == R.id.seller_name_tv) {
            // The seller's page is opened by the goods' userId, whether the avatar or the name was
            // tapped.
            ActionRouter.openUserWebPage(this, info.userId);
        } else if (id == R.id.call_tv) {
            // Calling does not require login, only an owner mobile.
            if (info.owner == null || TextUtils.isEmpty(info.owner.mobile)) {
                toast("暂无联系电话");
            } else {
                PhoneUtils.call(this, info.owner.mobile);
            }
        } else if (!MainApplication.isLoggedIn()) {
            // favourite, cart and buy need a user
            LoginActivity.start(this);
        } else if (id == R.id.focus_tv) {
            toggleFocus();
        } else if (id == R.id.cart_tv) {
            addToCart();
        } else if (id == R.id.buy_tv) {
            // Passes catId, backfilled when needed, and purchaseId, which is -1 unless opened from
            // a purchase request.
            OrderConfirmActivity.start(this, info, catId, purchaseId);
        }
    }

    private void toggleFocus() {
        // The state is captured at tap time, so the callback flips relative to what the user saw
        // even if info changes meanwhile.
        final boolean focused = info.isFocus == 1;
        ApiClient.Callback callback = new ApiClient.Callback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                // Updated locally on success without reloading the detail. On failure the label
                // stays unchanged.
                info.isFocus = focused ? 0 : 1;
                showFocus();
                toast(focused ? "已取消收藏" : "收藏成功");
                // Only the favourites list that opened this screen is told to reload.
                if (fromMyCollect) {
                    EventBus.getDefault().post(new MyCollectEvent());
                }
            }

            @Override
            public void onFail(String errorInfo) {
                toast(errorInfo);
            }
        };
        // When already favourited, the call with just the type and id is used, and its success
        // toasts a cancellation. Otherwise the call that also takes 0 and catId is used.
        if (focused) {
            ProductListApi.queryItemByCategory(this, FOCUS_TYPE_WGOODS, wgoodsId, callback);
        } else {
            ProductListApi.queryItemsByType(this, FOCUS_TYPE_WGOODS, wgoodsId, 0, catId, callback);
        }
    }

    /** Adds the smallest sale quantity; the quantity is then changed in the purchase list. */
    private void addToCart() {
        // For example, startSellNum "5" adds 5, and an empty startSellNum adds "1".
        String quantity = TextUtils.isEmpty(info.startSellNum) ? "1" : info.startSellNum;
        waitingSomething(getString(R.string.working));
        OrderApi2.addCartWgoods(this, catId, wgoodsId, quantity, new ApiClient.Callback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                stopWaiting();
                toast("已加入进货单");
                // Posted only after a successful add, with an empty string argument.
                EventBus.getDefault().post(new PurchaseOrderEvent(""));
            }

            @Override
            public void onFail(String errorInfo) {
                stopWaiting();
                // The server's error text is shown as it is, after the waiting dialog is closed.
                toast(errorInfo);
            }
        });
    }
}
