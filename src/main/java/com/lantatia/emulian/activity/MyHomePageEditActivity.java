/*
 * Loads a merchant's home page into an edit form and saves the edits back. Loading is a chain of
 * callbacks: loadShopSequence fetches the shop sequence for the cached user id, then
 * loadBackgrounds fills the banner fragment, then loadHomePageInfo fills the form, then
 * loadGoodsList fills the recommended goods grid. A failure at any step ends the chain and shows
 * the loading view's network error. Saving runs the confirm dialog, then checkInput (which copies
 * the text fields into homePageInfo), then uploadPics (which builds a comma-separated pid list),
 * then submitHomePage. shopSequence, bgList and homePageInfo are set by the loaders and read when
 * saving, and an EventBus subscription reloads the goods grid.
 */
package com.lantatia.emulian.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.adapter.EditImageListAdapter;
import com.lantatia.emulian.adapter.HomeRecommendGoodsAdapter;
import com.lantatia.emulian.api.ShopApi;
import com.lantatia.emulian.bean.GoodsInfo;
import com.lantatia.emulian.bean.HomePageBackgroundInfo;
import com.lantatia.emulian.bean.HomePageInfo;
import com.lantatia.emulian.bean.ImageBean;
import com.lantatia.emulian.bean.PicInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.event.ChooseRecommendGoodsEvent;
import com.lantatia.emulian.event.HomePageUpdEvent;
import com.lantatia.emulian.fragment.BannerHomePageFragment;
import com.lantatia.emulian.utils.DialogUtils;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.ListUtils;
import com.lantatia.emulian.utils.StringUtils;
import com.lantatia.emulian.view.LoadingView;
import com.lantatia.emulian.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * 修改商户主页
 */
public class MyHomePageEditActivity extends BaseActivity {
    /**
     * Request code given to the picture adapter; onActivityResult only handles results that carry
     * it.
     */
    public static final int REQUEST_PIC = 100;
    /**
     * Intent extra; when true, a successful save also posts a HomePageUpdEvent before finishing.
     */
    public static final String KEY_FROM_H5 = "key_from_h5";
    private RelativeLayout rootLayout;
    // 背景布局
    private BannerHomePageFragment bannerFragment;
    // 基本信息
    private EditText nameEdit, addressEdit, contactEdit, mobileEdit, introEdit;
    private TextView introNumText;
    private NoScrollGridView picGridView;
    // 供求
    private TextView addSupplyButton;
    private NoScrollGridView supplyGridView;
    // 确认修改
    private TextView confirmButton;
    private LoadingView loadingView;

    /**
     * Fetched first in the load chain; loadHomePageInfo needs it to fetch the page and
     * submitHomePage writes it into the save payload.
     */
    private String shopSequence;
    private boolean fromH5;

    /**
     * Holds the loaded page and is also the save payload: checkInput, uploadPics and
     * submitHomePage each write fields into it.
     */
    private HomePageInfo homePageInfo;
    /**
     * Backs picAdapter directly, so adding to it and calling notifyDataSetChanged updates the
     * grid; uploadPics splits it by needUpLoad7ny.
     */
    private List<PicInfo> picList;
    /**
     * Declared as Object so it can be handed to bannerFragment.setBanners, but it holds
     * HomePageBackgroundInfo items, which fillViews and submitHomePage cast back.
     */
    private List<Object> bgList;
    private List<GoodsInfo> goodsList;
    private EditImageListAdapter<PicInfo> picAdapter;
    private HomeRecommendGoodsAdapter goodsAdapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyHomePageEditActivity.class));
    }

    public static void startFromH5(Context context) {
        Intent intent = new Intent(context, MyHomePageEditActivity.class);
        intent.putExtra(KEY_FROM_H5, true);
        context.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_my_home_page_edit);
        // Registration happens here so onChooseRecommendConfirm can receive events while this
        // screen is open.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_RESIZE shrinks the window when the keyboard opens instead of letting it cover the
        // lower edit fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * 获取控件
     */
    @Override
    protected void findViews() {
        rootLayout = findViewById(R.id.layout);
        bannerFragment = (BannerHomePageFragment) getSupportFragmentManager().findFragmentById(R.id.banner_fragment);
        nameEdit = findViewById(R.id.my_homepage_base_name_et);
        addressEdit = findViewById(R.id.my_homepage_base_address_et);
        contactEdit = findViewById(R.id.my_homepage_base_contract_et);
        mobileEdit = findViewById(R.id.my_homepage_base_mobile_et);
        introEdit = findViewById(R.id.my_homepage_base_introduction_et);
        introNumText = findViewById(R.id.my_homepage_base_introduction_num_tv);
        picGridView = findViewById(R.id.my_home_page_picture_gv);
        addSupplyButton = findViewById(R.id.my_homepage_supply_add_btn);
        supplyGridView = findViewById(R.id.my_homepage_supply_list_gv);
        confirmButton = findViewById(R.id.confirm_update_btn);
        loadingView = findViewById(R.id.loading_view);


        // Both buttons share onClick, which branches on the view id.
        confirmButton.setOnClickListener(this);
        addSupplyButton.setOnClickListener(this);

        introEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Runs on every change, including the setText in fillViews, so the counter also
                // matches text loaded from the server.
                introNumText.setText(String.format(getString(R.string.my_home_page_base_introduction_number), String.valueOf(charSequence.length())));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Caps the introduction at 300 characters; TextView also applies input filters to setText,
        // so longer loaded text is cut to 300.
        introEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(300)});

    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {

        // Empty placeholder until loadHomePageInfo replaces it, so checkInput always has an object
        // to write into.
        homePageInfo = new HomePageInfo();
        picList = new ArrayList<>();
        goodsList = new ArrayList<>();
        goodsAdapter = new HomeRecommendGoodsAdapter(this, goodsList);
        supplyGridView.setAdapter(goodsAdapter);

        // The adapter shares picList, and REQUEST_PIC is the code it is given for the picker
        // result.
        picAdapter = new EditImageListAdapter<>(this, picList, 9);
        picAdapter.setRequestCode(REQUEST_PIC);
        picGridView.setAdapter(picAdapter);

        // The grid ends up bound to this second list and adapter, and these are the instances that
        // the delete and load callbacks change.
        goodsList = new ArrayList<>();
        goodsAdapter = new HomeRecommendGoodsAdapter(this, goodsList);

        supplyGridView.setAdapter(goodsAdapter);
        // A click reported by the adapter deletes the recommendation, while a plain row click on
        // the grid opens the goods detail.
        goodsAdapter.setItemClickListener(new HomeRecommendGoodsAdapter.OnGoodsClickListener() {

            @Override
            public void onItemClick(GoodsInfo goodsInfo, int position) {
                deleteGoods(goodsInfo);
            }
        });
        supplyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position indexes goodsAdapter, which reads the same goodsList the load and
                // delete callbacks change.
                GoodsInfo goods = goodsAdapter.getItem(position);

                SourceDetailActivity.startByGoods(mContext, goods.catId, goods.wgoodsId);

            }
        });

        // Starts the load chain; the loading view stays up until loadHomePageInfo succeeds.
        loadShopSequence();
    }

    @Override
    protected void initViews() {

        fromH5 = getIntent().getBooleanExtra(KEY_FROM_H5, false);

        // Retry reruns initData, which rebuilds the lists and adapters from empty and restarts the
        // chain from loadShopSequence.
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initData();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with another code or a non-OK result are ignored.
        if (resultCode == RESULT_OK && requestCode == REQUEST_PIC) {

            if (data == null) {
                return;
            }

            // Each returned URL becomes a new PicInfo built with true; existing pictures come from
            // homePageInfo.imageList instead.
            ArrayList<String> pics = data.getStringArrayListExtra("default_select_array");
            if (ListUtils.isNotEmpty(pics)) {
                for (String url : pics) {
                    picList.add(new PicInfo(url, true));
                }
            }
            // Refreshes the grid even when the picker returned no URLs.
            picAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reloads the goods grid after recommendations are confirmed on another screen; the waiting
     * dialog shown here is closed by both callbacks of loadGoodsList.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onChooseRecommendConfirm(ChooseRecommendGoodsEvent event) {
        waitingSomething(getString(R.string.working));
        loadGoodsList();
    }

    /**
     * 处理点击事件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.my_homepage_supply_add_btn://添加供求
                MyChooseRecommendGoodsActivity.start(this);
                break;
            case R.id.confirm_update_btn://确认修改
                // Saving only starts after the user confirms; "否" just closes the dialog.
                DialogUtils.showTipDialog(this, "提示", "是否保存修改？", "是", "否", new DialogUtils.DialogActionListener() {
                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onSure(Dialog dialog) {
                        // On invalid input checkInput has already shown a toast, and the dialog is
                        // still dismissed below.
                        if (checkInput()) {
                            waitingSomething(getString(R.string.working));
                            // The waiting dialog stays up through uploadPics and submitHomePage,
                            // whose failure and success callbacks all call stopWaiting.
                            uploadPics();
                        }
                        dialog.dismiss();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 校验输入的内容
     */
    private boolean checkInput() {

        // Each check assigns the field and then tests it, stopping at the first empty one and
        // showing that field's hint as the message; fields checked before it stay written into
        // homePageInfo.
        if (StringUtils.isEmpty(homePageInfo.shopName = nameEdit.getText().toString())) {
            toast(nameEdit.getHint().toString());
            return false;
        }

        if (StringUtils.isEmpty(homePageInfo.shopAddress = addressEdit.getText().toString())) {
            toast(addressEdit.getHint().toString());
            return false;
        }

        if (StringUtils.isEmpty(homePageInfo.shopContacts = contactEdit.getText().toString())) {
            toast(contactEdit.getHint().toString());
            return false;
        }

        if (StringUtils.isEmpty(homePageInfo.shopTel = mobileEdit.getText().toString())) {
            toast(mobileEdit.getHint().toString());
            return false;
        }

        if (StringUtils.isEmpty(homePageInfo.shopIntroduce = introEdit.getText().toString())) {
            toast(introEdit.getHint().toString());
            return false;
        }

        return true;
    }

    /**
     * 删除推荐的商品
     */
    private void deleteGoods(GoodsInfo goodsInfo) {

        // The waiting dialog blocks further clicks until the server answers.
        waitingSomething(getString(R.string.working));

        // Deletion is a setGoodsRecommend call with the value 0 for this goods item; the local
        // list only changes after the server confirms.
        ShopApi.setGoodsRecommend(mContext, goodsInfo.wgoodsId, goodsInfo.catId,
                0, goodsInfo.areaId, new ApiClient.Callback() {
                    @Override
                    public void onFail(String msg) {
                        stopWaiting();
                        toast(msg);
                    }

                    @Override
                    public void onSuccess(String data) throws JSONException {
                        stopWaiting();
                        // The response body is parsed as a JSON boolean; false leaves the item in
                        // the grid and shows a retry message.
                        if (GsonProvider.getGson().fromJson(data, Boolean.class)) {
                            // Removes the clicked object from the list that backs the adapter.
                            goodsList.remove(goodsInfo);
                            goodsAdapter.notifyDataSetChanged();
                            toast("删除完成！");
                        } else {
                            toast("删除失败，请稍后重试！");
                        }
                    }
                });
    }

    /**
     * 获取背景列表
     */
    private void loadBackgrounds() {

        ShopApi.fetchBasicsByType(this, "HOMEPAGE", new ApiClient.Callback() {
            @Override
            public void onFail(String msg) {
                loadingView.netErr();
                toast(msg);
            }

            @Override
            public void onSuccess(String data) throws JSONException {

                // Parsed as HomePageBackgroundInfo and stored in the Object-typed list that the
                // banner fragment takes.
                bgList = GsonProvider.getGson().fromJson(data, new com.google.gson.reflect.TypeToken<List<HomePageBackgroundInfo>>() {
                }.getType());

                bannerFragment.setBanners(bgList);

                // The page info is fetched only after the backgrounds, so fillViews can match
                // shopBgPicture against a filled bgList.
                loadHomePageInfo();
            }
        });
    }

    /**
     * 获取商户内部编码
     */
    private void loadShopSequence() {

        loadingView.loading();

        // The user id comes from AppCache, so a cached user must exist before this screen opens.
        ShopApi.fetchUserInfo(this, AppCache.getUserInfo().userid, new ApiClient.Callback() {
            @Override
            public void onFail(String msg) {
                loadingView.netErr();
                toast(msg);
            }

            @Override
            public void onSuccess(String data) throws JSONException {
                // The response is a JSON string holding the shop sequence.
                shopSequence = GsonProvider.getGson().fromJson(data, String.class);

                loadBackgrounds();
            }
        });
    }

    /**
     * 加载商户主页信息
     */
    private void loadHomePageInfo() {

        ShopApi.fetchShopInfo(this, shopSequence, new ApiClient.Callback() {
            @Override
            public void onFail(String msg) {
                loadingView.netErr();
                toast(msg);
            }

            @Override
            public void onSuccess(String data) throws JSONException {
                // Replaces the placeholder from initData; later edits and the save all use this
                // loaded object.
                homePageInfo = GsonProvider.getGson().fromJson(data, HomePageInfo.class);

                fillViews();

                // The full-screen loading view is hidden before the goods load, so a goods failure
                // shows the network error again afterward.
                loadingView.hide();

                loadGoodsList();
            }
        });
    }

    /**
     * 获取推荐的商品信息
     */
    private void loadGoodsList() {

        ShopApi.fetchUserPreview(this, new ApiClient.Callback() {
            @Override
            public void onFail(String msg) {
                // stopWaiting closes the dialog opened by onChooseRecommendConfirm or
                // deleteGoods-style calls; on the initial load chain no waiting dialog was opened
                // here.
                stopWaiting();
                loadingView.netErr();
                toast(msg);
            }

            @Override
            public void onSuccess(String data) throws JSONException {

                List<GoodsInfo> goodsInfoList = GsonProvider.getGson().fromJson(data,
                        new com.google.gson.reflect.TypeToken<List<GoodsInfo>>() {
                        }.getType());

                // Clearing and refilling the list in place keeps the adapter bound to it; a null
                // or empty response leaves the grid empty.
                goodsList.clear();

                if (ListUtils.isNotEmpty(goodsInfoList)) {
                    goodsList.addAll(goodsInfoList);
                }

                goodsAdapter.notifyDataSetChanged();

                loadingView.hide();
                stopWaiting();
            }
        });

    }

    /**
     * Copies homePageInfo into the form, appends its pictures, and selects the banner that matches
     * the saved background.
     */
    private void fillViews() {

        nameEdit.setText(homePageInfo.shopName);
        addressEdit.setText(homePageInfo.shopAddress);
        contactEdit.setText(homePageInfo.shopContacts);
        mobileEdit.setText(homePageInfo.shopTel);
        introEdit.setText(homePageInfo.shopIntroduce);

        if (ListUtils.isNotEmpty(homePageInfo.imageList)) {
            // Appends to picList; on the load chain it was just created empty in initData, so it
            // holds only the server pictures.
            picList.addAll(homePageInfo.imageList);
            picAdapter.notifyDataSetChanged();
        }

        // Example: with three backgrounds where the second's url_picture equals shopBgPicture,
        // setCurrentBanner(1) is called; the loop does not stop, so if several match the last
        // index is used.
        if (!StringUtils.isEmpty(homePageInfo.shopBgPicture) && ListUtils.isNotEmpty(bgList)) {
            for (int i = 0; i < bgList.size(); i++) {
                if (((HomePageBackgroundInfo) bgList.get(i)).url_picture.equals(homePageInfo.shopBgPicture)) {
                    bannerFragment.setCurrentBanner(i);
                }
            }
        }

    }

    /**
     * Splits the pictures into new and existing ones, keeps the existing pids, uploads the new
     * ones, and only then calls submitHomePage with the merged pid string.
     */
    private void uploadPics() {

        List<PicInfo> needUploadPics = new ArrayList<>();
        List<PicInfo> oldPics = new ArrayList<>();
        final StringBuilder pids = new StringBuilder();

        for (PicInfo pic : picList) {
            if (pic.needUpLoad7ny) {
                needUploadPics.add(pic);
            } else {
                oldPics.add(pic);
            }
        }

        // Joins the existing pids with commas and no trailing comma; for example, pids 12 and 15
        // give "12,15".
        if (ListUtils.isNotEmpty(oldPics)) {
            for (int i = 0; i < oldPics.size(); i++) {
                if (i == oldPics.size() - 1) {
                    pids.append(oldPics.get(i).pid);
                } else {
                    pids.append(oldPics.get(i).pid);
                    pids.append(",");
                }
            }
        }

        // The upload runs only when at least one picture is new; otherwise the save goes straight
        // to submitHomePage.
        if (ListUtils.isNotEmpty(needUploadPics)) {

            ShopApi.uploadAlbumPictures(mContext, AppCache.getUserInfo().userid, AppCache.getUserInfo().username,
                    needUploadPics, new ApiClient.Callback() {
                        @Override
                        public void onFail(String msg) {
                            stopWaiting();
                            toast(msg);
                        }

                        @Override
                        public void onSuccess(String data) throws JSONException {

                            ImageBean image = GsonProvider.getGson().fromJson(data, ImageBean.class);

                            if (image != null) {

                                // The pid string from the upload response is appended after the
                                // existing pids.
                                data = image.getPidStr();

                                // Example: existing "12,15" plus an uploaded "31" gives
                                // "12,15,31"; with no existing pictures it is just "31".
                                if (!StringUtils.isEmpty(pids.toString())) {
                                    pids.append(",").append(data);
                                } else {
                                    pids.append(data);
                                }
                            }

                            // If the response parses to null, only the existing pids are saved.
                            homePageInfo.pids = pids.toString();

                            submitHomePage();
                        }
                    });
        } else {

            homePageInfo.pids = pids.toString();

            submitHomePage();
        }
    }

    private void submitHomePage() {

        // The cast works because bgList only holds HomePageBackgroundInfo items.
        HomePageBackgroundInfo pageBackgroundInfo = (HomePageBackgroundInfo) bannerFragment.getCurrentBanner();

        // With no current banner, the background fields loaded from the server are sent unchanged.
        if (pageBackgroundInfo != null) {
            homePageInfo.shopBgColor = pageBackgroundInfo.code_bg_color;
            homePageInfo.shopBgPicture = pageBackgroundInfo.url_picture;
        }

        homePageInfo.shopSequence = shopSequence;

        ShopApi.saveBasics(this, homePageInfo, new ApiClient.Callback() {
            @Override
            public void onFail(String msg) {
                stopWaiting();
                toast(msg);
            }

            @Override
            public void onSuccess(String data) throws JSONException {

                stopWaiting();

                // Only a true response finishes the screen; false keeps the form open so the user
                // can try again.
                if (GsonProvider.getGson().fromJson(data, Boolean.class)) {

                    // Only screens opened through startFromH5 post the update event.
                    if (fromH5) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(new HomePageUpdEvent("from_h5"));
                    }

                    toast("商户信息更新完成!");
                    finish();
                } else {
                    toast("网络异常，信息更新失败，请稍后重试！");
                }
            }
        });
    }

}
