/*
 * An abstract fragment that collects a supply listing (stock and minimum-sale quantities, price
 * and unit, warehouse area and address, description, images, detail images and one video) and
 * publishes it. initView binds the views and adds decimal watchers. initEvents reads the
 * LocalSourceInfo and an optional PurchaseDetailInfo from the arguments. loadData creates the
 * lists and adapters. Publishing runs as a chain: uploadVideos, then uploadImages, then
 * uploadDetailImages, then submitSource. Each step stores the returned pid string in sourceInfo
 * before calling the next, and any failure hides the progress and offers a retry. fillSourceInfo
 * and restoreFields copy data between the views and the shared sourceInfo in opposite directions.
 */
package com.lantatia.emulian.fragment.publish;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.CityListActivity;
import com.lantatia.emulian.activity.MySupplyActivity;
import com.lantatia.emulian.activity.video.Video;
import com.lantatia.emulian.activity.video.VideoPickerActivity;
import com.lantatia.emulian.adapter.EditImageListAdapter2;
import com.lantatia.emulian.api.CatalogApi;
import com.lantatia.emulian.api.MessageApi;
import com.lantatia.emulian.api.WoodGoodsApi;
import com.lantatia.emulian.bean.AreaInfo;
import com.lantatia.emulian.bean.ImageBean;
import com.lantatia.emulian.bean.LocalSourceInfo;
import com.lantatia.emulian.bean.PurchaseDetailInfo;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.core.AreaCache;
import com.lantatia.emulian.core.BaseFragment;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.core.ApiClient.Callback;
import com.lantatia.emulian.event.SourceSucEvent;
import com.lantatia.emulian.utils.DecimalInputFilter;
import com.lantatia.emulian.utils.DialogUtils;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.ListUtils;
import com.lantatia.emulian.utils.LogUtils;
import com.lantatia.emulian.utils.NetworkUtils;
import com.lantatia.emulian.view.CustomProgressDialog;
import com.lantatia.emulian.view.EditImageViewForVideo;
import com.lantatia.emulian.view.ExpandLayout;
import com.lantatia.emulian.view.NoScrollGridView;
import com.lantatia.emulian.view.RecyclerView.OnItemClickListener;
import com.lantatia.emulian.view.dialog.BottomSheetView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布供应信息主界面
 */
public abstract class SupplyPublishFragment extends BaseFragment implements View.OnFocusChangeListener {
    /**
     * Argument key under which initEvents reads the LocalSourceInfo that this screen edits and
     * publishes.
     */
    public static final String CACHE_KEY = "cache_info";//缓存的key
    /**
     * Argument key for an optional purchase request. When it is present, the price unit comes from
     * that request and its id is sent with the listing.
     */
    public static final String PURCHASE_INFO_KEY = "w_purchase_info";//求购信息
    public static final int MAX_IMAGE_COUNT = 5;//图片选择的最大数量
    public static final int MAX_DETAIL_IMAGE_COUNT = 15;//图片详情选择的最大数量
    /**
     * The two type constants are handed to the image adapters and are also matched as request
     * codes in onActivityResult, so each grid's picked paths go to its own list.
     */
    public static final int IMAGE_TYPE = 0;//普通图片选择类型
    public static final int DETAIL_IMAGE_TYPE = 10;//详情图片选择类型
    /**
     * Request codes for the city picker and the video picker, both handled in onActivityResult.
     */
    public static final int REQUEST_CITY = 101;//地区
    public static final int REQUEST_VIDEO = 102;//视频选择

    /**
     * Null when the listing is not answering a purchase request. submitSource then sends a
     * purchase id of 0 and never opens MySupplyActivity.
     */
    protected PurchaseDetailInfo purchaseDetail;//求购的详情信息（可能为空）
    /**
     * Shared model that fillSourceInfo writes, restoreFields reads and submitSource sends. The
     * upload callbacks add pidStr and detailPidStr to it.
     */
    protected LocalSourceInfo sourceInfo;
    protected List<String> imageList;//普通图片的列表
    protected List<String> detailImageList;//图片详情的列表
    //默认展开、基本信息、补充信息
    protected TextView expandText, baseTitle, sellTitle;
    protected ExpandLayout expandLayout;
    //库存数、起售数、详细信息
    protected EditText stockNumEdit, startNumEdit, simpleInfoEdit;
    protected EditText priceEdit;//价格
    //仓库地址、详细地址、发布、位置标题
    protected TextView stockAddressText, detailAddressText, publishButton, locationTitle;
    //起售单位、库存单位、价格单位显示
    protected TextView startUnitText, stockUnitText, priceUnitText;
    //普通图片、图片详情图片
    protected NoScrollGridView imageGrid, detailImageGrid;
    //  图片、视频标题
    protected TextView uploadImgTitle, uploadVideoTitle;
    protected EditImageViewForVideo videoImageLayout;
    protected ImageView mulianIcon;
    protected Activity activity;
    protected FocusListener listener;//焦点监听器

    //图片适配器(普通、详情)
    protected EditImageListAdapter2 imageAdapter, detailImageAdapter;
    /**
     * Holds the list last given to showUnitPicker. Its click handler looks up the tapped index
     * here when the click happens, so it always uses the latest list.
     */
    protected List<String> unitNames;//返回的单位列表
    protected BottomSheetView<String> bottomSheet;//底部抽屉
    /**
     * Parsed response of the most recent video or image upload, overwritten at each step of the
     * publish chain.
     */
    protected ImageBean uploadResult;//图片上传的结果
    /**
     * Pid string returned by the video upload, appended after a comma to both image pid strings.
     * It stays "" when no video was uploaded, which leaves a trailing comma, e.g. "3,4,".
     */
    String pidStr = "";
    protected List<Video> videoList;
    /**
     * The video shown in the video slot. It is the entry removed from videoList when the video is
     * replaced or deleted.
     */
    protected Video selectedVideo;

    //获取设定的单位
    private void loadUnitList() {
        // Stops before any request when offline, showing the network-error toast instead.
        if (!NetworkUtils.isNetworkConnected(activityContext, false)) {
            showToast(getResources().getString(R.string.net_err));
            return;
        }
        // Asks for the units of the listing's category. The response's "unitList" field is parsed
        // as a JSON array of strings.
        CatalogApi.requestByCategory(activityContext, sourceInfo.catId, new Callback() {
            @Override
            public void onSuccess(String json) throws JSONException {
                JSONObject response = new JSONObject(json);
                List<String> unitList = new com.google.gson.Gson().fromJson(response.optString("unitList"), new com.google.gson.reflect.TypeToken<List<String>>() {
                }.getType());
                // A missing field makes optString return "", which Gson parses to null, so that
                // case also ends in the no-data toast.
                if (unitList != null) {
                    // The picker targets the price unit label, so a choice also sets
                    // sourceInfo.pUnit and the start and stock unit labels.
                    showUnitPicker("请选择单位", priceUnitText, unitList);
                } else {
                    showToast(getResources().getString(R.string.no_data));
                }
            }

            @Override
            public void onFail(String error) {
                showToast(getResources().getString(R.string.no_data));
            }
        });

    }

    private void applyTitleHtml() {
        // From API 24 on, the two-argument fromHtml with compact mode is used. Older devices fall
        // back to the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            baseTitle.setText(Html.fromHtml(getString(R.string.info_base), Html.FROM_HTML_MODE_COMPACT));
            sellTitle.setText(Html.fromHtml(getString(R.string.info_sell), Html.FROM_HTML_MODE_COMPACT));
            uploadImgTitle.setText(Html.fromHtml(getString(R.string.goods_info_upload_img), Html.FROM_HTML_MODE_COMPACT));
            uploadVideoTitle.setText(Html.fromHtml(getString(R.string.goods_info_upload_video), Html.FROM_HTML_MODE_COMPACT));
        } else {
            baseTitle.setText(Html.fromHtml(getString(R.string.info_base)));
            sellTitle.setText(Html.fromHtml(getString(R.string.info_sell)));
            uploadImgTitle.setText(Html.fromHtml(getString(R.string.goods_info_upload_img)));
            uploadVideoTitle.setText(Html.fromHtml(getString(R.string.goods_info_upload_video)));
        }
    }

    //展示是否重试的对话框
    protected void showRetryDialog(String msg) {
        // The confirm button re-enables the publish button so the user can submit again. Cancel
        // leaves the screen by finishing the host activity.
        DialogUtils.showTipDialog(activityContext, "提示", msg, "重新提交", "取消", new DialogUtils.DialogActionListener() {
            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
                activity.finish();
            }

            @Override
            public void onSure(Dialog dialog) {
                publishButton.setClickable(true);
                dialog.dismiss();
            }
        });
    }

    //上传普通图片
    protected void uploadImages() {
        // Second step of the publish chain. On success it stores "imagePids,videoPid" in
        // sourceInfo.pidStr and moves on to the detail images. If it fails or returns no pids, the
        // chain stops with a retry dialog.
        MessageApi.uploadPicList(activityContext, MainApplication.getCurrentUser().userid, MainApplication.getCurrentUser().username,
            imageList, new Callback() {
                @Override
                public void onFail(String error) {
                    dismissProgress();
                    showRetryDialog("图片没有上传成功！\n\n1.网络缓慢，请稍后再试；\n" +
                        "2.图片过大；");
                }

                @Override
                public void onSuccess(String json) throws JSONException {
                    uploadResult = GsonProvider.getGson().fromJson(json, ImageBean.class);
                    if (uploadResult != null) {
                        if (!TextUtils.isEmpty(uploadResult.getPidStr())) {
                            // For example, images returning "3,4" after a video returning "7"
                            // gives "3,4,7".
                            sourceInfo.pidStr = uploadResult.getPidStr() + ',' + pidStr;
                            // Called before moving on, so the submitted model matches the current
                            // fields and lists.
                            fillSourceInfo();
                            uploadDetailImages(detailImageList);
                        } else {
                            dismissProgress();
                            showRetryDialog("没有图片上传");
                        }
                    } else {
                        dismissProgress();
                        showRetryDialog("没有图片上传");
                    }
                }
            });

    }

    //上传图片详情
    protected void uploadDetailImages(final List<String> list) {
        // Third step: the detail image paths are uploaded, and their pids, followed by the video
        // pid, become detailPidStr. Only then is the listing itself sent.
        MessageApi.uploadPicList(activityContext, MainApplication.getCurrentUser().userid, MainApplication.getCurrentUser().username,
            list, new Callback() {
                @Override
                public void onFail(String error) {
                    dismissProgress();
                    showRetryDialog("图片没有上传成功！\n\n1.网络缓慢，请稍后再试；\n" +
                        "2.图片过大；");

                }

                @Override
                public void onSuccess(String json) throws JSONException {
                    uploadResult = GsonProvider.getGson().fromJson(json, ImageBean.class);
                    if (uploadResult != null) {
                        if (!TextUtils.isEmpty(uploadResult.getPidStr())) {
                            // The video pid is appended here as well, e.g. detail pids "5,6" with
                            // video "7" give "5,6,7".
                            sourceInfo.detailPidStr = uploadResult.getPidStr() + ',' + pidStr;
                            fillSourceInfo();
                            submitSource();
                        } else {
                            dismissProgress();
                            showRetryDialog("没有图片上传");
                        }
                    } else {
                        dismissProgress();
                        showRetryDialog("没有图片上传");
                    }
                }
            });
    }

    /**
     * First step of the publish chain. With no video selected, it goes straight to the image
     * upload and leaves pidStr unchanged.
     */
    protected void uploadVideos() {
        if (ListUtils.isEmpty(videoList)) {
            uploadImages();
        } else {
            MessageApi.uploadVideos(activityContext, MainApplication.getCurrentUser().userid, MainApplication.getCurrentUser().username,
                videoList, new Callback() {
                    @Override
                    public void onFail(String error) {
                        dismissProgress();
                        showRetryDialog("视频没有上传成功！\n\n1.网络缓慢，请稍后再试；\n" +
                            "2.视频过大；");
                    }

                    @Override
                    public void onSuccess(String json) throws JSONException {
                        uploadResult = GsonProvider.getGson().fromJson(json, ImageBean.class);
                        if (uploadResult != null) {
                            if (!TextUtils.isEmpty(uploadResult.getPidStr())) {
                                // Kept in the field instead of sourceInfo, because both image
                                // steps append it to their own pid strings.
                                pidStr = uploadResult.getPidStr();
                                fillSourceInfo();
                                uploadImages();
                            } else {
                                // Cleared so a later attempt does not append a pid from a video
                                // upload that returned nothing.
                                pidStr = "";
                                dismissProgress();
                                showRetryDialog("没有视频上传");
                            }
                        } else {
                            dismissProgress();
                            showRetryDialog("没有视频上传");
                        }
                    }
                });
        }

    }

    /**
     * Dismisses any dialog already tracked first, so one progress dialog is tracked at a time. The
     * new one cannot be closed by back or by touching outside while an upload runs.
     */
    public void showUncancelableProgress(String message) {
        if (progressDialog != null) {
            dismissProgress();
        }
        progressDialog = CustomProgressDialog.createDialog(activityContext);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    @Override
    protected void initView(View view) {
        expandText = view.findViewById(R.id.expand_tv);
        expandLayout = view.findViewById(R.id.expand_layout);
        stockNumEdit = view.findViewById(R.id.stock_num_et);
        startNumEdit = view.findViewById(R.id.start_num_et);
        stockAddressText = view.findViewById(R.id.stockAddress_tv);
        detailAddressText = view.findViewById(R.id.detail_addr_et);
        priceEdit = view.findViewById(R.id.price_et);
        startUnitText = view.findViewById(R.id.start_unit_tv);
        stockUnitText = view.findViewById(R.id.stock_unit_tv);
        priceUnitText = view.findViewById(R.id.price_unit_tv);
        imageGrid = view.findViewById(R.id.img_gv);
        detailImageGrid = view.findViewById(R.id.detail_img_gv);
        videoImageLayout = view.findViewById(R.id.video_img_layout);
        simpleInfoEdit = view.findViewById(R.id.simple_info_et);
        publishButton = view.findViewById(R.id.publish);
        locationTitle = view.findViewById(R.id.location_title);
        baseTitle = view.findViewById(R.id.base_title);
        sellTitle = view.findViewById(R.id.sell_title);
        uploadImgTitle = view.findViewById(R.id.upload_img_title);
        uploadVideoTitle = view.findViewById(R.id.upload_video_title);
        mulianIcon = view.findViewById(R.id.icon_mulian);



        // Two watchers, one per quantity field, apply the same rules. Text starting with "." is
        // cleared, and at most eight digits may follow the point.
        stockNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // The check runs on the whole field after each change, so a leading point also
                // clears text typed before it.
                if (!TextUtils.isEmpty(stockNumEdit.getText().toString().trim()) &&
                        ".".equals(stockNumEdit.getText().toString().trim().substring(0, 1))) {
                    showToast("请输入正确的数字");
                    stockNumEdit.setText("");
                }

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                if (!TextUtils.isEmpty(stockNumEdit.getText().toString().trim())
                        && !".".equals(stockNumEdit.getText().toString().trim().substring(0, 1))
                        && stockNumEdit.getText().toString().trim().contains(".")) {
                    // Example: "1.123456789" has its point at index 1, and 1 + 9 = 10 < 11, so it
                    // is cut to its first 10 characters, "1.12345678". The setText re-runs the
                    // watcher, which stops because 10 is not less than 10.
                    if (arg0.toString().indexOf(".") + 8 + 1 < arg0.length()) {
                        showToast("您只能输入八位小数");
                        stockNumEdit.setText(arg0.subSequence(0,
                                arg0.toString().indexOf(".") + 8 + 1));
                        // Moves the cursor to the end, since setText would otherwise reset its
                        // position.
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
                if (!TextUtils.isEmpty(startNumEdit.getText().toString().trim()) &&
                        ".".equals(startNumEdit.getText().toString().trim().substring(0, 1))) {
                    showToast("请输入正确的数字");
                    startNumEdit.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                if (!TextUtils.isEmpty(startNumEdit.getText().toString().trim())
                        && !".".equals(startNumEdit.getText().toString().trim().substring(0, 1))
                        && startNumEdit.getText().toString().trim().contains(".")) {
                    if (arg0.toString().indexOf(".") + 8 + 1 < arg0.length()) {
                        showToast("您只能输入八位小数");
                        startNumEdit.setText(arg0.subSequence(0,
                                arg0.toString().indexOf(".") + 8 + 1));
                        startNumEdit.setSelection(startNumEdit.getText().toString().length());
                    }
                }

            }
        });


    }

    @Override
    protected void initEvents() {
        activity = getActivity();
        // sourceInfo comes from the arguments and is edited in place for the rest of the screen's
        // life.
        sourceInfo = getArguments().getParcelable(CACHE_KEY);
        purchaseDetail = getArguments().getParcelable(PURCHASE_INFO_KEY);
        // When answering a purchase, only the unit is taken from the request, and no cached area
        // or fields are restored.
        if (purchaseDetail != null) {
            initPurchaseUnit();
        } else {
            //初始化时，加载缓存的地址信息
            AreaInfo areaInfo = AreaCache.getAreaInfo(activityContext);
            sourceInfo.areaId = areaInfo.areaid;
            sourceInfo.areaName = areaInfo.areaname;
            stockAddressText.setText(sourceInfo.areaName);
            // restoreFields adds into the lists and notifies both adapters, so it needs loadData
            // to have created them first.
            if (sourceInfo != null && sourceInfo.isCache) {
                restoreFields();
            }
        }



    }





    @Override
    protected void loadData() {
        stockAddressText.setOnClickListener(this);
        expandText.setOnClickListener(this);
        publishButton.setOnClickListener(this);
        priceUnitText.setOnClickListener(this);
        unitNames = new ArrayList<>();
        // Price input is limited by DecimalInputFilter, built with 1000000000.0 and 2.
        priceEdit.setFilters(new InputFilter[]{new DecimalInputFilter(1000000000.0, 2)});
        imageList = new ArrayList<>();
        detailImageList = new ArrayList<>();
        videoList = new ArrayList<>();
        imageAdapter = new EditImageListAdapter2(activityContext, imageList, MAX_IMAGE_COUNT, IMAGE_TYPE);
        imageGrid.setAdapter(imageAdapter);
        detailImageAdapter = new EditImageListAdapter2(activityContext, detailImageList, MAX_DETAIL_IMAGE_COUNT, DETAIL_IMAGE_TYPE);
        detailImageGrid.setAdapter(detailImageAdapter);

        applyTitleHtml();

        // Rejects any inserted chunk that contains a straight or curly quote, an apostrophe, a
        // prime mark or "<". Returning "" drops the whole insertion, so a pasted sentence with one
        // quote is lost entirely, while null keeps the input as typed.
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Pattern pattern = Pattern.compile("[“”\"‘’'<′]");
                Matcher matcher = pattern.matcher(source.toString());
                if (matcher.find()) {
                    return "";
                } else {
                    return null;
                }
            }
        };
        simpleInfoEdit.setFilters(new InputFilter[]{inputFilter});

        // Starts with an empty video slot. restoreFields may later show a cached video.
        videoImageLayout.setImage(null);
        videoImageLayout.setOnActionListener(new EditImageViewForVideo.OnActionListener() {
            @Override
            public void onShowImg(View v, String videoPath) {
                VideoPickerActivity.startForResult(getActivity(), REQUEST_VIDEO);
            }

            @Override
            public void onDeleteClick(View v) {
                // Removes the shown video from videoList, then syncs the list into sourceInfo.
                videoList.remove(selectedVideo);
                mulianIcon.setVisibility(View.VISIBLE);
                fillSourceInfo();
            }

            @Override
            public void onAddClick(View v) {
                mulianIcon.setVisibility(View.VISIBLE);
                VideoPickerActivity.startForResult(getActivity(), REQUEST_VIDEO);
            }
        });
    }

    /**
     * Reuses one Toast so quick messages replace each other. It returns early when the fragment is
     * not attached, so late network callbacks show nothing.
     */
    @Override
    public void showToast(String info) {
        if (!isAdded()) return;
        if (toast != null) {
            toast.setText(info);
            toast.setDuration(Toast.LENGTH_LONG);
        } else {
            toast = Toast.makeText(activityContext, info, Toast.LENGTH_LONG);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers or results without data are ignored, leaving the current state as it
        // was.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_CITY: //切换仓库地址
                    AreaInfo areaInfo = data.getParcelableExtra("select_city");
                    sourceInfo.areaId = areaInfo.areaid;
                    sourceInfo.areaName = areaInfo.areaname;
                    stockAddressText.setText(sourceInfo.areaName);
                    break;
                case IMAGE_TYPE: //普通图片列表
                    // Picked paths are appended, not swapped in, so earlier choices stay in the
                    // grid.
                    imageList.addAll(data.getStringArrayListExtra("default_select_array"));
                    imageAdapter.notifyDataSetChanged();
                    break;
                case DETAIL_IMAGE_TYPE: //详情图片列表
                    detailImageList.addAll(data.getStringArrayListExtra("default_select_array"));

                    detailImageAdapter.notifyDataSetChanged();
                    break;
                // Replaces the current video. The old selection is removed, and the new one is put
                // at index 0 so restoreFields shows it as the first entry next time.
                case REQUEST_VIDEO:
                    if (ListUtils.isNotEmpty(videoList) && selectedVideo != null) {
                        videoList.remove(selectedVideo);
                    }
                    selectedVideo = data.getParcelableExtra("select_video");
                    videoList.add(0, selectedVideo);
                    videoImageLayout.setImage(selectedVideo.path);
                    mulianIcon.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.expand_tv:
                expandLayout.toggleExpand();
                break;
            case R.id.stockAddress_tv:
                // Opens the city list. Its result comes back under REQUEST_CITY and updates the
                // area.
                CityListActivity.startForResultFromActivity(getActivity(), REQUEST_VIDEO, REQUEST_CITY);
                break;
            case R.id.price_unit_tv:
                loadUnitList();
                break;
            case R.id.publish:
                submit();
                break;
        }
    }


    /**
     * Empty hook that the publish button calls.
     */
    protected void submit() {
    }

    @Override
    public void onDestroy() {
        // Drops the listener reference on destroy, so no focus callback reaches it afterwards.
        if (listener != null) {
            listener = null;
        }
        super.onDestroy();
    }

    @Override
    public void onFocusChange(View photoView, boolean hasFocus) {
        if (hasFocus && listener != null) {
            listener.onFocusGained();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies the current fields and lists into sourceInfo when the state is saved.
        fillSourceInfo();
    }

    //提示用户保存
    public void confirmExit() {
        // Both choices finish the activity. Save first copies the fields into sourceInfo, while
        // cancel clears the publish cache through AppCache.
        DialogUtils.showTipDialog(activityContext, null, "退出此次编辑,是否保存当前信息？", getString(R.string.save), getString(R.string.cancel), new DialogUtils.DialogActionListener() {
            @Override
            public void onCancel(Dialog dialog) {
                AppCache.setPublishSourceCache(null);
                dialog.dismiss();
                activity.finish();
            }

            @Override
            public void onSure(Dialog dialog) {
                fillSourceInfo();
                dialog.dismiss();
                activity.finish();
            }
        });
    }

    //发布货源信息
    protected void submitSource() {
        // Uses 0 as the purchase id when the listing does not answer a purchase request.
        int purchaseId = purchaseDetail == null ? 0 : purchaseDetail.wpurchaseId;
        WoodGoodsApi.publishWoodGoods(activityContext, sourceInfo, purchaseId, new Callback() {
            @Override
            public void onSuccess(String json) throws JSONException {
                showToast("发布成功");
                // The publish cache is cleared only after the server accepts the listing, so a
                // failed attempt keeps the draft.
                AppCache.setPublishSourceCache(null);
                dismissProgress();
                // Posts SourceSucEvent on EventBus so that subscribers learn a listing was
                // published.
                EventBus.getDefault().post(new SourceSucEvent());
                // MySupplyActivity opens only for a purchase response whose isSkipNewView is
                // false. In every success case the current activity finishes.
                if (purchaseDetail != null && !purchaseDetail.isSkipNewView) {
                    MySupplyActivity.start(activityContext);
                }
                activity.finish();
            }

            @Override
            public void onFail(String error) {
                LogUtils.logDebug("onFail:", error);
                dismissProgress();
                showRetryDialog("货源信息没有发布成功！\n\n1.网络缓慢，请稍后在试；\n" +
                    "2.服务器问题，请重新提交；");
            }
        });
    }

    //填充sourceInfo
    protected void fillSourceInfo() {
        sourceInfo.price = priceEdit.getText().toString().trim();
        sourceInfo.stockNum = stockNumEdit.getText().toString().trim();
        sourceInfo.startSellNum = startNumEdit.getText().toString().trim();
        sourceInfo.stockAddress = detailAddressText.getText().toString().trim();
        sourceInfo.introduce = simpleInfoEdit.getText().toString().trim();
        // The list fields are assigned as references, so later changes to imageList,
        // detailImageList or videoList also show through sourceInfo.
        sourceInfo.images = imageList;
        sourceInfo.detailImages = detailImageList;
        sourceInfo.videos = videoList;
    }

    //从sourceInfo恢复数据
    protected void restoreFields() {
        // Unit labels are set only when a unit was cached, leaving the layout defaults otherwise.
        if (!TextUtils.isEmpty(sourceInfo.pUnit)) {
            priceUnitText.setText(getString(R.string.price_unit, sourceInfo.pUnit));
            startUnitText.setText(sourceInfo.pUnit);
            stockUnitText.setText(sourceInfo.pUnit);
        }
        stockNumEdit.setText(sourceInfo.stockNum);
        startNumEdit.setText(sourceInfo.startSellNum);
        priceEdit.setText(sourceInfo.price);
        stockAddressText.setText(sourceInfo.areaName);
        detailAddressText.setText(sourceInfo.stockAddress);
        simpleInfoEdit.setText(sourceInfo.introduce);
        if (ListUtils.isNotEmpty(sourceInfo.images)) {
            imageList.addAll(sourceInfo.images);
        }
        if (ListUtils.isNotEmpty(sourceInfo.detailImages)) {
            detailImageList.addAll(sourceInfo.detailImages);
        }
        // A cached video list shows its first entry and hides the mulian icon. Otherwise the slot
        // is set empty.
        if (ListUtils.isNotEmpty(sourceInfo.videos)) {
            videoList.addAll(sourceInfo.videos);
            selectedVideo = videoList.get(0);
            videoImageLayout.setImage(selectedVideo.path);
            mulianIcon.setVisibility(View.GONE);
        } else {
            videoImageLayout.setImage(null);
        }
        imageAdapter.notifyDataSetChanged();
        detailImageAdapter.notifyDataSetChanged();
    }

    public void setListener(FocusListener listener) {
        this.listener = listener;
    }

    //显示单位信息类别
    protected void showUnitPicker(final String title, final TextView target, final List<String> unitList) {
        // The tapped index is mapped through unitNames. The branch taken depends on which view
        // asked for the picker.
        bottomSheet = new BottomSheetView<>(activityContext);
        bottomSheet.setTitle(title);
        bottomSheet.show();
        bottomSheet.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int processMethod) {
                switch (target.getId()) {
                    case R.id.length_et:
                        // The stored spec value is derived from the index: index 0 gives "6" and
                        // index 2 gives "10".
                        sourceInfo.specTypeLength = String.valueOf(processMethod * 2 + 6);
                        target.setText(unitNames.get(processMethod));
                        break;
                    case R.id.width_tv:
                        sourceInfo.specTypeWidth = String.valueOf(processMethod * 2 + 6);
                        target.setText(unitNames.get(processMethod));
                        break;
                    // After storing the index as processMethod, this case falls through into
                    // default, which also sets the label text.
                    case R.id.handling_way_man_made:
                        sourceInfo.processMethod = processMethod;
                    default:
                        target.setText(unitNames.get(processMethod));
                        break;
                    case R.id.price_unit_tv:
                        // The chosen price unit is copied to the start and stock unit labels, so
                        // all three always show the same unit.
                        sourceInfo.pUnit = unitNames.get(processMethod);
                        target.setText(getString(R.string.price_unit, unitNames.get(processMethod)));
                        startUnitText.setText(unitNames.get(processMethod));
                        stockUnitText.setText(unitNames.get(processMethod));
                        break;
                }
                bottomSheet.dismiss();
            }
        });
        // Assigned after the listener is registered but before any tap can happen, so clicks index
        // into this list.
        unitNames = unitList;
        bottomSheet.setData(unitList);
    }

    protected void initPurchaseUnit() {
        // The unit is copied into sourceInfo as well as the labels, so the listing is submitted
        // with the purchase's unit.
        String purchaseUnit = sourceInfo.pUnit = purchaseDetail.pUnit;
        priceUnitText.setText(getString(R.string.price_unit, purchaseUnit));
        startUnitText.setText(purchaseDetail.pUnit);
        stockUnitText.setText(purchaseDetail.pUnit);
    }


    /**
     * Returns a thumbnail of the video scaled to 100 by 75. It returns null when the path is
     * rejected with IllegalArgumentException, and the add-image drawable's bitmap for any other
     * runtime error. The retriever is released in every case.
     */
    public Bitmap getVideoThumbnail(String videoPath) {
        Bitmap bitmap = null;
        Bitmap addImg;
        //MediaMetadataRetriever 是android中定义好的一个类，提供了统一
        //的接口，用于从输入的媒体文件中取得帧和元数据；
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            bitmap = retriever.getFrameAtTime();
            bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, 1);
            //调用ThumbnailUtils类完成对图片的缩放处理
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, 100, 75, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        } catch (IllegalArgumentException ex) {
            Log.e("screen", ex.toString());
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            //BitmapDrawable的作用就是把相应的图片转换成bitmap类型的.
            addImg = ((BitmapDrawable) activityContext.getResources().getDrawable(R.drawable.icon_add_img)).getBitmap();
            Log.e("screen", ex.toString());
            ex.printStackTrace();
           return  addImg;
        } finally {
            try {
                retriever.release();  //MediaMetadataRetriever的使用完后的资源释放。
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Callback set through setListener. onFocusChange calls onFocusGained whenever a view this
     * fragment listens to gains focus.
     */
    public interface FocusListener {
        void onFocusGained();

        boolean isReady();

        /** 针对求购供货时，规格选择是否已就绪（求购信息已收起） */
        boolean isSpecChoiceLocked();

        /** 收起求购信息，让规格选择就绪 */
        void lockSpecChoice();
    }
}
