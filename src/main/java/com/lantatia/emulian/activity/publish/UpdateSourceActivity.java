/*
 * Loads an existing goods listing identified by category and goods id, fills an edit form with it,
 * and lets the user either resubmit it with new stock, minimum sale quantity, price, intro, banner
 * images, detail images and a video, or take it off the shelf. loadSourceInfo fetches the record
 * and fillSourceInfo builds the parallel URL and pid lists and the two image adapters. Image and
 * video pickers report back through onActivityResult, whose uploads append to or replace those
 * same lists. The confirm button runs validateForm, which ends in publishSource. The lists stay
 * null until a load succeeds, so picking, validating and publishing all depend on that load.
 */
package com.lantatia.emulian.activity.publish;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.SourceDetailActivity;
import com.lantatia.emulian.activity.video.Video;
import com.lantatia.emulian.activity.video.VideoPickerActivity;
import com.lantatia.emulian.adapter.EditImageListAdapter2;
import com.lantatia.emulian.api.MessageApi;
import com.lantatia.emulian.api.WoodGoodsApi;
import com.lantatia.emulian.bean.ImageBean;
import com.lantatia.emulian.bean.MetaSourceInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.event.SourceSucEvent;
import com.lantatia.emulian.utils.DecimalInputFilter;
import com.lantatia.emulian.utils.DialogUtils;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.ListUtils;
import com.lantatia.emulian.utils.MoneyUtils;
import com.lantatia.emulian.utils.PriceUnitUtil;
import com.lantatia.emulian.utils.StringUtils;
import com.lantatia.emulian.view.EditImageViewForVideo;
import com.lantatia.emulian.view.LoadingView;
import com.lantatia.emulian.view.NoScrollGridView;
import com.lantatia.emulian.view.NonZeroEditText;
import com.lantatia.emulian.view.spec.SpecInfoView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 供求修改上下架
 */
public class UpdateSourceActivity extends BaseActivity {

    /**
     * Intent extra keys written by start and read back in initData.
     */
    private static final String EXTRA_CAT_ID = "catId";
    private static final String EXTRA_WGOODS_ID = "wgoodsId";
    private TextView nameView;
    /**
     * Both ids come from the launching intent and are sent with every lookup, off-shelf and
     * publish request.
     */
    private int catId;
    private int wgoodsId;
    /**
     * Taken from the raw JSON of the loaded record, not from MetaSourceInfo, and sent back
     * unchanged by both updateSource and publishSource.
     */
    private String areaId;
    private SpecInfoView specInfoView;
    private TextView priceView;
    private EditText stockNumEdit, startNumEdit, priceEdit, simpleInfoEdit;
    private LoadingView loadingView;
    private GridView goodsImageGrid;
    NoScrollGridView detailImageGrid;
    private EditImageListAdapter2 bannerAdapter, detailAdapter;
    private EditImageViewForVideo videoImageView;
    private TextView confirmView;
    /**
     * Each request code is given to its image adapter and matched in onActivityResult to decide
     * whether uploaded images join the banner lists or the detail lists.
     */
    public static final int BANNER_REQUEST_CODE = 0;// 主图
    /**
     * Upper limits passed to the banner and detail image adapters.
     */
    public static final int BANNER_MAX_COUNT = 5;
    public static final int DETAIL_REQUEST_CODE = 10;// 商品图
    public static final int DETAIL_MAX_COUNT = 15;
    public static final int VIDEO_REQUEST_CODE = 101;// 视频
    /**
     * bannerUrls/bannerPids and detailUrls/detailPids are parallel lists, kept aligned by index,
     * because each upload appends URLs and pids together. All of them are null until
     * fillSourceInfo runs.
     */
    protected List<String> bannerUrls;
    protected List<String> detailUrls;
    /**
     * Holds only the URL of the last non-image file in the loaded record, so onDeleteClick can
     * remove that entry from videoUrls.
     */
    protected Video video;
    protected List<String> bannerPids;
    protected List<String> detailPids;
    /**
     * videoUrls and videoPids hold at most what the load found or what the last video upload
     * returned; a successful upload replaces both.
     */
    protected List<String> videoUrls;
    protected List<String> videoPids;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_update_source);
    }

    @Override
    protected void findViews() {
        findViewById(R.id.info_layout).setOnClickListener(this);
        nameView = findViewById(R.id.name_tv);
        specInfoView = findViewById(R.id.spec_info_view);
        priceView = findViewById(R.id.price_tv);
        stockNumEdit = findViewById(R.id.stock_num_et);
        startNumEdit = findViewById(R.id.start_num_et);
        priceEdit = (NonZeroEditText) findViewById(R.id.price_et);
        goodsImageGrid = (NoScrollGridView) findViewById(R.id.goods_image);
        detailImageGrid = findViewById(R.id.detail_img_gv);
        simpleInfoEdit = findViewById(R.id.simple_info_et);
        confirmView = findViewById(R.id.edit_confirm_tv);
        findViewById(R.id.sold_tv).setOnClickListener(this);
        confirmView.setOnClickListener(this);
        loadingView = findViewById(R.id.loading_view);
        // 头图+视频
        videoImageView = findViewById(R.id.video_img_layout);
        // Same two-step check as the start quantity watcher below: a value starting with a dot is
        // cleared, and more than eight decimal places are cut back.
        stockNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The setText("") call fires the watcher again, but the text is then empty, so the
                // recursion stops at once.
                if (!TextUtils.isEmpty(stockNumEdit.getText().toString().trim()) && ".".equals(stockNumEdit.getText().toString().trim().substring(0, 1))) {
                    toast("请输入正确的数字");
                    stockNumEdit.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(stockNumEdit.getText().toString().trim()) && !".".equals(stockNumEdit.getText().toString().trim().substring(0, 1)) && stockNumEdit.getText().toString().trim().contains(".")) {
                    // Counts the characters after the first dot. For "12.123456789": length 12,
                    // dot at index 2, 12 - 3 = 9 > 8, so the text is cut.
                    if (s.length() - (s.toString().indexOf(".") + 1) > 8) {
                        toast("您只能输入八位小数");
                        // Keeps the dot's index plus 9 characters, the dot and eight decimals:
                        // "12.123456789" becomes "12.12345678". The re-triggered watcher then sees
                        // exactly 8 decimals and leaves the text alone.
                        stockNumEdit.setText(s.subSequence(0,
                                s.toString().indexOf(".") + 9));
                        // Replacing the text resets the cursor, so it is moved back to the end.
                        stockNumEdit.setSelection(stockNumEdit.getText().toString().length());
                    }
                }
            }
        });
        startNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(startNumEdit.getText().toString().trim()) && ".".equals(startNumEdit.getText().toString().trim().substring(0, 1))) {
                    toast("请输入正确的数字");
                    startNumEdit.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(startNumEdit.getText().toString().trim()) && !".".equals(startNumEdit.getText().toString().trim().substring(0, 1)) && startNumEdit.getText().toString().trim().contains(".")) {
                    if (s.length() - (s.toString().indexOf(".") + 1) > 8) {
                        toast("您只能输入八位小数");
                        startNumEdit.setText(s.subSequence(0,
                                s.toString().indexOf(".") + 9));
                        startNumEdit.setSelection(startNumEdit.getText().toString().length());
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        // When the extras are missing, catId falls back to -1 and wgoodsId to 0, and those values
        // still go into the lookup request.
        catId = getIntent().getIntExtra(EXTRA_CAT_ID, -1);
        wgoodsId = getIntent().getIntExtra(EXTRA_WGOODS_ID, 0);
        loadSourceInfo();
    }

    @Override
    protected void initViews() {
        priceEdit.setFilters(new InputFilter[]{new DecimalInputFilter(1E9, 2)});
        // Both adding and tapping the shown video open the picker with VIDEO_REQUEST_CODE, so
        // either path ends in handleSelectedVideo.
        videoImageView.setOnActionListener(new EditImageViewForVideo.OnActionListener() {
            @Override
            public void onAddClick(View view) {
                VideoPickerActivity.startForResult(UpdateSourceActivity.this, VIDEO_REQUEST_CODE);
            }

            @Override
            public void onShowImg(View view, String url) {
                VideoPickerActivity.startForResult(UpdateSourceActivity.this, VIDEO_REQUEST_CODE);
            }

            @Override
            public void onDeleteClick(View view) {
                // Only the loaded video URL held in the video field is removed. Setting videoPids
                // to null means publishSource sends no video pid, and uploadVideos
                // recreates the list.
                videoUrls.remove(video.url);
                videoPids = null;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or one that returns no intent leaves all lists unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // The request code picks the target lists: the banner code sends the returned paths to
        // uploadImages as "banner", the detail code as "detail".
        if (requestCode == BANNER_REQUEST_CODE) {    // 图片（头图）
            uploadImages(data.getStringArrayListExtra("default_select_array"), "banner");
        } else if (requestCode == DETAIL_REQUEST_CODE) { // 图片（商品图）
            uploadImages(data.getStringArrayListExtra("default_select_array"), "detail");
        } else if (requestCode == VIDEO_REQUEST_CODE) { // 视频
            Video video = data.getParcelableExtra("select_video");
            handleSelectedVideo(video);
        }
    }

    /**
     * A null video only shows a toast.
     */
    private void handleSelectedVideo(Video video) {
        if (video == null) {
            toast("亲~视频出错啦，请重新选取");
            return;
        }
        // Old video URLs are dropped before the upload starts, but videoPids is only replaced when
        // uploadVideos succeeds.
        if (ListUtils.isNotEmpty(videoUrls)) {
            videoUrls.clear();
        }
        // The local cover path is shown at once, before any upload result.
        videoImageView.setImage(video.coverPath);
        ArrayList<Video> videos = new ArrayList<>();
        videos.add(video);
        uploadVideos(videos);
    }

    /**
     * Launches the editor for one listing. The ids travel as int extras under the keys above.
     */
    public static void start(Context context, int catId, int wgoodsId) {
        Intent it = new Intent(context, UpdateSourceActivity.class);
        it.putExtra(EXTRA_CAT_ID, catId);
        it.putExtra(EXTRA_WGOODS_ID, wgoodsId);
        context.startActivity(it);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The info row opens the read-only detail page, confirm runs validation and publishing,
        // and the sold button asks for the off-shelf call.
        switch (v.getId()) {
            case R.id.info_layout:
                SourceDetailActivity.startByGoods(this, catId, wgoodsId);
                break;
            case R.id.edit_confirm_tv:
                validateForm();
                break;
            case R.id.sold_tv:
                updateSource();
                break;
        }
    }

    /**
     * Sends the current intro text with the off-shelf request. Only a body of "true" (any case)
     * closes the screen. Any other successful body just hides the waiting dialog, with no message.
     */
    private void updateSource() {
        waitingSomething(getString(R.string.working));
        WoodGoodsApi.offShelfGoods(this, catId, wgoodsId, areaId, simpleInfoEdit.getText().toString().trim(), new ApiClient.Callback() {
            @Override
            public void onFail(String error) {
                stopWaiting();
                toast(getString(R.string.order_dialog_failure));
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                stopWaiting();
                if (result.equalsIgnoreCase("true")) {
                    toast(getString(R.string.order_dialog_success));
                    finish();
                }
            }
        });
    }

    /**
     * 验证表单
     */
    private void validateForm() {
        // 验证库存数
        if (stockNumEdit.getText().toString().trim().equals("")) {
            toast("请填写库存数");
            // 验证起售数
        } else if (startNumEdit.getText().toString().trim().equals("")) {
            toast("请填写起售数");
        } else if ((Double.parseDouble(stockNumEdit.getText().toString().trim())) < (Double.parseDouble(startNumEdit.getText().toString().trim()))) {
            toast("起售数不能大于库存数");
        } else if (priceEdit.getText().toString().trim().equals("")) {
            toast("请填写价格");
        } else if (bannerUrls == null || bannerUrls.size() < 1) {   // 验证图片
            toast("请上传货品主图");
        } else if (detailUrls == null || detailUrls.size() < 1) {   // 验证图片
            toast("请上传货品详情图");
        } else {
            publishSource();
        }
    }

    /**
     * 获取供求信息
     */
    private void loadSourceInfo() {
        loadingView.loading();
        // 跟去产品类型和标识获取供求详情
        WoodGoodsApi.queryGoodsByCatAndId(this, catId, wgoodsId, new ApiClient.Callback() {
            @Override
            public void onFail(String error) {
                loadingView.netErr();
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                // introduce and areaId are read straight from the JSON, while the rest of the
                // record is mapped by Gson from the same string.
                JSONObject jsonObject = new JSONObject(result);
                String introduce = jsonObject.optString("introduce");
                areaId = jsonObject.optString("areaId");
                MetaSourceInfo info = GsonProvider.getGson().fromJson(result, MetaSourceInfo.class);
                // The form is shown only when the mapping gives an object. Otherwise the loading
                // view shows the network-error state.
                if (info != null) {
                    loadingView.hide();
                    fillSourceInfo(info);
                        simpleInfoEdit.setText(introduce);
                } else {
                    loadingView.netErr();
                }
            }
        });
    }

    /**
     * 填充商品信息
     *
     * @param info 商品信息
     */
    @SuppressLint("SetTextI18n")
    private void fillSourceInfo(MetaSourceInfo info) {
        // With no unit in the record, the stock, start and price labels fall back to names derived
        // from catId. Otherwise pUnit is used directly.
        if (TextUtils.isEmpty(info.pUnit)) {
            ((TextView) findViewById(R.id.stock_unit)).setText(PriceUnitUtil.getCubicUnitName(mContext, catId));
            ((TextView) findViewById(R.id.start_unit)).setText(PriceUnitUtil.getCubicUnitName(mContext, catId));
            ((TextView) findViewById(R.id.price_unit)).setText(PriceUnitUtil.getPriceUnitName(mContext, catId));
            // info.price is in fen and is converted to yuan for display. The price edit box below
            // gets the same converted value.
            priceView.setText(PriceUnitUtil.formatPrice(MoneyUtils.fenToYuan(info.price), catId));
        } else {
            ((TextView) findViewById(R.id.stock_unit)).setText(info.pUnit);
            ((TextView) findViewById(R.id.start_unit)).setText(info.pUnit);
            ((TextView) findViewById(R.id.price_unit)).setText(getString(R.string.price_unit, info.pUnit));
            priceView.setText(MoneyUtils.fenToYuan(info.price) + getString(R.string.price_unit, info.pUnit));
        }
        nameView.setText(info.pcatname + " " + info.catname);
        stockNumEdit.setText(info.stockNum);
        startNumEdit.setText(info.startSellNum);
        priceEdit.setText(MoneyUtils.fenToYuan(info.price));
        specInfoView.setKey(1);
        specInfoView.setData(info.meta_listGrp_name, info.meta_listGrp_value);
        // Fresh lists on every load. The adapters built below and the upload callbacks both work
        // on these same list objects.
        bannerUrls = new ArrayList<>();
        bannerPids = new ArrayList<>();
        detailUrls = new ArrayList<>();
        detailPids = new ArrayList<>();
        videoUrls = new ArrayList<>();
        videoPids = new ArrayList<>();
        video = new Video();
        if (ListUtils.isNotEmpty(info.images)) {
            for (int i = 0; i < info.images.size(); i++) {
                // The record mixes pictures and video in images: image URLs go to the banner
                // lists, any other URL counts as the video.
                if (StringUtils.isImageUrl(info.images.get(i).fileurl)) {
                    bannerUrls.add(info.images.get(i).fileurl);
                    bannerPids.add(info.images.get(i).pid);
                } else {
                    video.url = info.images.get(i).fileurl;
                    // Inserting at index 0 puts the last non-image entry first. video.url is
                    // overwritten each time, so it also ends with that last entry.
                    videoUrls.add(0, info.images.get(i).fileurl);
                    videoPids.add(0, info.images.get(i).pid);
                }
            }
        }
        // Detail images need no split and keep the server's order, URLs and pids side by side.
        for (int i = 0; i < info.detailImages.size(); i++) {
            detailUrls.add(info.detailImages.get(i).fileurl);
            detailPids.add(info.detailImages.get(i).pid);
        }
        // Each adapter also gets the pids through setOriginalImages, and the request code it will
        // use when more images are picked.
        bannerAdapter = new EditImageListAdapter2(this, bannerUrls, BANNER_MAX_COUNT, BANNER_REQUEST_CODE);
        bannerAdapter.setOriginalImages(bannerPids);
        goodsImageGrid.setAdapter(bannerAdapter);
        detailAdapter = new EditImageListAdapter2(this, detailUrls, DETAIL_MAX_COUNT, DETAIL_REQUEST_CODE);
        detailAdapter.setOriginalImages(detailPids);
        detailImageGrid.setAdapter(detailAdapter);

        // The video slot shows the first video URL with a fixed query suffix appended, or nothing
        // when no video was found.
        videoImageView.setImage(ListUtils.isNotEmpty(videoUrls) ? videoUrls.get(0) + "?vframe/jpg/offset/0" : null);
        // A status of "4" greys out the sold button and disables its clicks.
        if (info.status.equals("4")) {
            findViewById(R.id.sold_tv).setBackgroundResource(R.drawable.btn_round_bg_gray);
            findViewById(R.id.sold_tv).setClickable(false);
        }
    }

    /**
     * 发布供求
     */
    private void publishSource() {
        // Submitted pids are the banner pids followed by the video pids. The video ones are
        // skipped after onDeleteClick set videoPids to null. Detail pids are sent separately.
        List<String> submitPids = new ArrayList<>(bannerPids);
        if (videoPids != null) {
            submitPids.addAll(videoPids);
        }
        waitingSomething(getString(R.string.working));
        WoodGoodsApi.publishWithPids(this, catId, areaId, wgoodsId, stockNumEdit.getText().toString().trim(), startNumEdit.getText().toString().trim(), priceEdit.getText().toString().trim(), simpleInfoEdit.getText().toString().trim(), submitPids, detailPids, new ApiClient.Callback() {
            @Override
            public void onFail(String error) {
                stopWaiting();
                toast(getString(R.string.order_dialog_failure));
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                stopWaiting();
                // A body of "true" (any case) posts SourceSucEvent for other screens before
                // closing. Any other body counts as failure.
                if (result.equalsIgnoreCase("true")) {
                    EventBus.getDefault().post(new SourceSucEvent());
                    toast(getString(R.string.order_dialog_success));
                    finish();
                } else {
                    toast(getString(R.string.order_dialog_failure));
                }
            }
        });
    }

    /**
     * Both buttons close the dialog, and "重新提交" also makes confirmView clickable again.
     */
    protected void showRetryDialog(String msg) {
        DialogUtils.showTipDialog(mContext, "提示", msg, "重新提交", "取消", new DialogUtils.DialogActionListener() {
            @Override
            public void onSure(Dialog dialog) {
                confirmView.setClickable(true);
                dialog.dismiss();
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Uploads the picked files under the current user's id and name. from decides which parallel
     * list pair receives the result.
     */
    protected void uploadImages(List<String> images, final String from) {
        waitingSomething(getString(R.string.working));
        MessageApi.uploadPicList(mContext, MainApplication.getCurrentUser().userid,
                MainApplication.getCurrentUser().username, images, new ApiClient.Callback() {

                    @Override
                    public void onFail(String error) {
                        stopWaiting();

                        showRetryDialog("图片没有上传成功！" + "\n\n1.网络缓慢，请稍后再试；\n2.图片过大；");
                    }

                    @Override
                    public void onSuccess(String result) throws JSONException {
                        stopWaiting();
                        ImageBean imageBean = GsonProvider.getGson().fromJson(result, ImageBean.class);
                        if (imageBean != null) {
                            // An empty pid string counts as a failed upload even when the response
                            // parsed.
                            if (!TextUtils.isEmpty(imageBean.getPidStr())) {
                                if ("banner".equals(from)) {
                                    // URLs and pids are appended in the order the server returned
                                    // them, so the response arrays must line up index for index.
                                    bannerUrls.addAll(imageBean.fileurlArray);
                                    bannerPids.addAll(imageBean.pidArray);
                                    bannerAdapter.notifyDataSetChanged();
                                } else {
                                    detailUrls.addAll(imageBean.fileurlArray);
                                    detailPids.addAll(imageBean.pidArray);
                                    detailAdapter.notifyDataSetChanged();
                                }
                            } else {
                                stopWaiting();
                                showRetryDialog("没有图片上传");
                            }
                        } else {
                            stopWaiting();
                            showRetryDialog("没有图片上传");
                        }
                    }
                });
    }

    /**
     * Uploads the one picked video. On success the server's URLs and pids replace the video lists
     * entirely.
     */
    protected void uploadVideos(List<Video> videos) {
        waitingSomething(getString(R.string.working));
        MessageApi.uploadVideos(mContext, MainApplication.getCurrentUser().userid,
                MainApplication.getCurrentUser().username, videos, new ApiClient.Callback() {

                    @Override
                    public void onFail(String error) {
                        stopWaiting();

                        showRetryDialog("视频没有上传成功！" + "\n\n1.网络缓慢，请稍后再试；\n2.视频过大；");
                    }

                    @Override
                    public void onSuccess(String result) throws JSONException {
                        ImageBean videoBean = GsonProvider.getGson().fromJson(result, ImageBean.class);
                        if (videoBean != null) {
                            if (!TextUtils.isEmpty(videoBean.getPidStr())) {
                                // 删除视频后 videoPids 为 null
                                if (videoPids == null) {
                                    videoPids = new ArrayList<>();
                                }
                                // Clearing before adding leaves only the new upload's entries,
                                // with one URL per pid at the same index.
                                videoPids.clear();
                                videoUrls.clear();
                                videoUrls.addAll(videoBean.fileurlArray);
                                videoPids.addAll(videoBean.pidArray);
                            } else {
                                showRetryDialog("没有视频上传");
                            }
                        } else {
                            showRetryDialog("没有视频上传");
                        }
                        // The waiting dialog is dismissed here after every parsed response,
                        // whether the upload was accepted or not.
                        stopWaiting();
                    }
                });
    }

}
