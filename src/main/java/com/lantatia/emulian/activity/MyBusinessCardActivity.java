/*
 * Shows the signed-in user's business card on screen and builds a picture version of it that can
 * be saved or shared. initData fetches a card id, and then loadCardInfo fetches the card, parses
 * it into cardInfo and fills two copies of it: the on-screen CardView, and a layout inflated off
 * screen (picCardView). The off-screen copy is filled by chained Glide loads, background first and
 * then avatar, and is measured and laid out only when those loads finish. The create button's
 * capture, viewSaveToImage, needs that layout to have happened, or it finds zero height. A
 * HomePageCardUpdEvent sent after editing re-inflates the off-screen copy and reloads the card.
 */
package com.lantatia.emulian.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.api.ShopApi;
import com.lantatia.emulian.bean.HomePageCardInfo;
import com.lantatia.emulian.bean.ShareInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.event.HomePageCardUpdEvent;
import com.lantatia.emulian.utils.DialogUtils;
import com.lantatia.emulian.utils.FrescoUtil;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.ImageUrlBuilder;
import com.lantatia.emulian.utils.ShareUtil;
import com.lantatia.emulian.view.LoadingView;
import com.lantatia.emulian.view.dialog.SaveScreenCaptureDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * 我的名片
 */

public class MyBusinessCardActivity extends BaseActivity {
    private CardView cardLayout;
    private SimpleDraweeView cardBgPic;

    private TextView shopNameView;
    private TextView shopAddressView;
    private TextView shopContractView;
    private TextView shopMobileView;
    private TextView shopIntroductionView;

    private TextView createCardButton;
    private TextView editCardButton;

    private LoadingView loadingView;

    /**
     * Kept so that onHomePageCardUpdSuc can close the not-configured prompt, which its "yes"
     * action leaves open.
     */
    private Dialog configDialog;
    /**
     * Inflated without a parent, so it is never attached to the window; it gets a size only from
     * measureAndLayout and is drawn only by the capture.
     */
    private View picCardView;
    private FrameLayout picCardLayout;
    private ImageView picCardBgPic;

    private TextView picShopNameView;
    private TextView picShopAddressView;
    private TextView picShopContractView;
    private TextView picShopMobileView;
    private TextView picShopIntroductionView;

    private SimpleDraweeView picCardShopIcon;
    private TextView      picCardShopNickname;
    private TextView      picCardShopCompany;
    private ScrollView    picCardScrollView;

    /**
     * Stays null until the first successful load; fillPicCard and the share menu check for null
     * before reading it.
     */
    private HomePageCardInfo cardInfo;

    /**
     * Comes from the fetchUserInfo response in initData and must be set before loadCardInfo runs.
     */
    private String cardId;

    /**
     * 加载卡片信息
     */

    private void loadCardInfo() {
        // Both callbacks call stopWaiting, because onHomePageCardUpdSuc opens a waiting dialog
        // before it calls this method.
        ShopApi.fetchContactCard(this, cardId, new ApiClient.Callback() {
            @Override
            public void onFail(final String msg) {
                stopWaiting();
                // The message must match exactly, brackets included. Any other message goes to the
                // toast and error-view branch.
                if ("[您尚未配置商户信息，请前往配置]".equals(msg)) {
                    loadingView.hide();
                    configDialog = DialogUtils.showTipDialog(mContext,
                            "提示",
                            "您尚未配置商户信息，请前往配置",
                            "是",
                            "否",
                            new DialogUtils.DialogActionListener() {
                                @Override
                                public void onCancel(Dialog dialog) {
                                    dialog.dismiss();
                                    // Turning down the prompt closes the screen, because there is
                                    // no card to show.
                                    finish();
                                }

                                @Override
                                public void onSure(Dialog dialog) {
                                    // The dialog is not dismissed here. It stays open behind the
                                    // edit screen until the update event closes it.
                                    MyBusinessCardEditActivity.start(mContext);
                                }
                            });
                } else {
                    toast(msg);
                    // The error view's retry listener reruns initData, so a retry fetches both the
                    // id and the card again.
                    loadingView.netErr();
                }
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                // If Gson yields null, fillCardView shows the error view and fillPicCard returns
                // without doing anything.
                cardInfo = GsonProvider.getGson().fromJson(response, HomePageCardInfo.class);
                loadingView.hide();
                fillCardView();
                fillPicCard();
                stopWaiting();
            }
        });
    }

    private void bindPicCardViews() {
        // A second call, from onHomePageCardUpdSuc, replaces every pic* field with views from a
        // fresh inflation.
        picCardView = LayoutInflater.from(this).inflate(R.layout.view_my_business_card_picture_layout, null, false);
        picCardScrollView = picCardView.findViewById(R.id.pic_card_scrollview);
        picCardLayout = picCardView.findViewById(R.id.pic_card_layout);
        picCardBgPic = picCardView.findViewById(R.id.pic_card_bg_pic_iv);

        picShopNameView = picCardView.findViewById(R.id.pic_shop_name_tv);
        picShopAddressView = picCardView.findViewById(R.id.pic_shop_address_tv);
        picShopContractView = picCardView.findViewById(R.id.pic_shop_contract_tv);
        picShopMobileView = picCardView.findViewById(R.id.pic_shop_mobile_tv);
        picShopIntroductionView = picCardView.findViewById(R.id.pic_shop_introduction_tv);

        picCardShopIcon = picCardView.findViewById(R.id.pic_card_shop_icon_iv);
        picCardShopNickname = picCardView.findViewById(R.id.pic_card_shop_nickname_tv);
        picCardShopCompany = picCardView.findViewById(R.id.pic_card_shop_company_tv);
    }

    /**
     * The width is fixed to the screen width and the height may be at most the screen height. On a
     * 1080×1920 screen, the spec is exactly 1080 wide and up to 1920 high. The second layout call
     * then applies the measured size, which gives the scroll view's children the real heights that
     * viewSaveToImage adds up.
     */
    private void measureAndLayout(View picCardView,int screenWidth,int screenHeight) {
        picCardView.layout(0, 0, screenWidth, screenHeight);
        int childMeasureWidth = View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY);
        int childMeasureHeight = View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.AT_MOST);
        picCardView.measure(childMeasureWidth,childMeasureHeight);
        picCardView.layout(0,0,picCardView.getMeasuredWidth(),picCardView.getMeasuredHeight());
    }

    private void fillPicCard() {
        if (cardInfo == null) {
            return;
        }
        // The request manager is bound to this activity's lifecycle and is shared with
        // loadUserAvatar, so both image loads follow it.
        final RequestManager requestManager = Glide.with(this);

        // Color.parseColor throws IllegalArgumentException unless shopBgColor is a color string it
        // accepts, such as "#RRGGBB".
        picCardLayout.setBackgroundColor(Color.parseColor(cardInfo.shopBgColor));

        picShopNameView.setText(cardInfo.shopName);
        picShopAddressView.setText(cardInfo.shopAddress);
        picShopContractView.setText(cardInfo.shopContacts);
        picShopMobileView.setText(cardInfo.shopTel);
        picShopIntroductionView.setText(cardInfo.shopIntroduce);

        // Both callbacks go on to loadUserAvatar, so the picture is laid out even when the
        // background image fails to load.
        requestManager.load(cardInfo.shopBgPicture).asBitmap().into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                loadUserAvatar(requestManager);
            }

            @Override
            public void onResourceReady(final Bitmap loadedImage, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
                picCardBgPic.setImageBitmap(loadedImage);
                loadUserAvatar(requestManager);
            }
        });


    }

    /**
     * Only runs after the background image request finishes, whether it succeeded or failed. When
     * userInfo is null it only measures and lays out picCardView, so a later capture can draw it.
     */
    private void loadUserAvatar (RequestManager requestManager) {
        if (cardInfo.userInfo != null) {
            requestManager.load(cardInfo.userInfo.thumb).asBitmap().into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    // On failure only the avatar falls back to the default drawable; the name and
                    // company text are still filled in.
                    picCardShopIcon.setImageResource(R.drawable.default_avatar_me);
                    picCardShopNickname.setText(cardInfo.userInfo.trueName);
                    picCardShopCompany.setText(cardInfo.userInfo.companyName);

                    DisplayMetrics dm = new DisplayMetrics();
                    //获取屏幕分辨率
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    int screenWidth = dm.widthPixels;
                    int screenHeight = dm.heightPixels;
                    measureAndLayout(picCardView, screenWidth, screenHeight);

                }

                @Override
                public void onResourceReady(final Bitmap loadedImage, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
                    picCardShopIcon.setImageBitmap(loadedImage);
                    picCardShopNickname.setText(cardInfo.userInfo.trueName);
                    picCardShopCompany.setText(cardInfo.userInfo.companyName);

                    DisplayMetrics dm = new DisplayMetrics();
                    //获取屏幕分辨率
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    int screenWidth = dm.widthPixels;
                    int screenHeight = dm.heightPixels;
                    // Same layout step as the failure branch.
                    measureAndLayout(picCardView, screenWidth, screenHeight);
                }
            });
        } else {
            // With no user info, the avatar and text views keep their inflated defaults, but the
            // layout step still runs so the capture can work.
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            measureAndLayout(picCardView, dm.widthPixels, dm.heightPixels);
        }

    }

    /**
     * Fills the visible card. The background goes through Fresco here, while the off-screen copy
     * uses Glide because its views are plain ImageViews that are loaded by hand.
     */
    private void fillCardView() {
        if (cardInfo == null) {
            loadingView.netErr();
            return;
        }
        FrescoUtil.setImageUrl(cardBgPic, cardInfo.shopBgPicture);
        cardLayout.setCardBackgroundColor(Color.parseColor(cardInfo.shopBgColor));
        shopNameView.setText(cardInfo.shopName);
        shopAddressView.setText(cardInfo.shopAddress);
        shopContractView.setText(cardInfo.shopContacts);
        shopMobileView.setText(cardInfo.shopTel);
        shopIntroductionView.setText(cardInfo.shopIntroduce);
    }

    /**
     * The activity is started without extras; it finds the card itself from the cached user id.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, MyBusinessCardActivity.class);

        context.startActivity(starter);
    }

    /**
     * Returns a same-size copy with its corners rounded at a 30-pixel radius. A black rounded
     * rectangle is drawn first. SRC_IN then keeps the source pixels only where that rectangle is
     * opaque, so the four corners turn transparent. For example, a 1080×3200 input gives a
     * 1080×3200 output whose corners are cut by 30-pixel arcs. If an exception is thrown, the
     * original bitmap is returned unrounded.
     */
    public Bitmap toRoundedBitmap(Bitmap totalBitmap) {
        Bitmap output;
        try {
            output = Bitmap.createBitmap(totalBitmap.getWidth(),
                    totalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            final Paint paint = new Paint();
            final Rect src = new Rect(0, 0, totalBitmap.getWidth(),
                    totalBitmap.getHeight());
            final Rect dst = new Rect(0, 0, totalBitmap.getWidth(),
                    totalBitmap.getHeight());
            final RectF rectF = new RectF(new Rect(0, 0,
                    totalBitmap.getWidth(), totalBitmap.getHeight()));
            paint.setAntiAlias(true);
            // Clears the new bitmap to fully transparent, so that everything outside the rounded
            // rectangle stays see-through.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(Color.BLACK);
            canvas.drawRoundRect(rectF, 30, 30, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(totalBitmap, src, dst, paint);
            return output;
        } catch (Exception e) {
            return totalBitmap;
        }
    }

    @Override
    protected void findViews() {
        cardLayout = (CardView) findViewById(R.id.business_card_layout);
        cardBgPic = findViewById(R.id.business_card_bg_pic_iv);

        shopNameView = findViewById(R.id.shop_name_tv);
        shopAddressView = findViewById(R.id.shop_address_tv);
        shopContractView = findViewById(R.id.shop_contract_tv);
        shopMobileView = findViewById(R.id.shop_mobile_tv);
        shopIntroductionView = findViewById(R.id.shop_introduction_tv);

        createCardButton = findViewById(R.id.create_card_btn);
        editCardButton = findViewById(R.id.edit_card_btn);

        loadingView = findViewById(R.id.loading_view);
        // Both buttons are sent to this activity's onClick, which tells them apart by view id.
        createCardButton.setOnClickListener(this);
        editCardButton.setOnClickListener(this);
        // The off-screen card is inflated here, once, so that its views exist before the first
        // fillPicCard.
        bindPicCardViews();
    }

    @Override
    protected void initData() {
        // The card is fetched in two requests: the user id gives the card id, and the card id
        // gives the card. A failure in the first request stops the chain and shows the error view.
        loadingView.loading();
        // This reads the user id from AppCache and expects a cached user to be present.
        ShopApi.fetchUserInfo(this, AppCache.getUserInfo().userid, new ApiClient.Callback() {
            @Override
            public void onFail(final String msg) {
                toast(msg);
                loadingView.netErr();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                // The response body is parsed as a JSON string literal that holds the card id.
                cardId = GsonProvider.getGson().fromJson(response, String.class);
                loadCardInfo();
            }

        });
    }

    @Override
    protected void initViews() {
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.create_card_btn:
                // The capture is posted to the queue of the thread's looper, so it runs after the
                // current click has been handled rather than inside it.
                new Handler().post(saveImageTask);
                break;
            case R.id.edit_card_btn:
                MyBusinessCardEditActivity.start(this);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share_menu_homepage_card, menu);
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomePageCardUpdSuc(HomePageCardUpdEvent event) {
        bindPicCardViews();

        if (configDialog != null && configDialog.isShowing()) {
            configDialog.dismiss();
        }

        waitingSomething(getString(R.string.working));
        loadCardInfo();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            // Sharing needs a loaded card that carries shareInfo; otherwise a toast is shown and
            // the item still counts as handled.
            if (cardInfo == null || cardInfo.shareInfo == null) {
                toast("获取信息失败");
                return true;
            }
            ShareInfo shareInfo = cardInfo.shareInfo;
            // The share image is requested as a 400×400 thumbnail of shareInfo.image.
            ShareUtil.shareWebPage(this, shareInfo.title, shareInfo.content, shareInfo.link, ImageUrlBuilder.sizedThumbnail(shareInfo.image, 400, 400));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_my_business_card);

        // Registration happens here, so the update event reaches this screen only after
        // setContentView has run.
        EventBus.getDefault().register(this);
    }

    final Runnable saveImageTask = new Runnable() {
        @Override
        public void run() {
            // Only the scroll view of the off-screen card is drawn, so measureAndLayout must
            // already have run for it.
            viewSaveToImage(picCardScrollView);
        }
    };

    /**
     * 保存view为图片
     */

    public void viewSaveToImage(View view) {
        //先将scrollview中的ChildView的高度都相加得到scrollview子视图的总高度
        int h = 0;
        Bitmap bitmap = null;
        // The scroll view can hold content taller than itself, so the bitmap height is the sum of
        // its children's heights. If the image loads have not finished, the layout has not run
        // yet, the sum is 0, and the user is asked to try again.
        for (int i = 0; i < ((ScrollView) view).getChildCount(); i++) {
            h += ((ScrollView) view).getChildAt(i).getHeight();
        }
        if (h <= 0) {
            toast("生成图片失败，请稍后重试！");
            return;
        }

        // 创建对应大小的bitmap
        bitmap = Bitmap.createBitmap(
                ((ScrollView) view).getWidth(), h,
                Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        // The canvas is filled with R.color.none before the view is drawn over it.
        canvas.drawColor(getResources().getColor(R.color.none));
        view.draw(canvas);
        // The dialog receives the rounded bitmap and the cached user id. Saving or sharing the
        // image is left to the dialog.
        SaveScreenCaptureDialog dialog = new SaveScreenCaptureDialog(MyBusinessCardActivity.this,AppCache.getUserInfo().userid, toRoundedBitmap(bitmap));
        dialog.show();
        view.destroyDrawingCache();
    }
}
