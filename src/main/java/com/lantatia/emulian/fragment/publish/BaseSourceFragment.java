/*
 * Shared base for the publish-a-source form fragments. It binds the stock, price, address,
 * description, image and video fields, fills them from the fragment arguments or a saved draft,
 * and runs the upload-and-submit chain. The chain runs through callbacks: uploadVideos, then
 * uploadSelectedImages, optionally uploadImages for the detail images, and finally submitSource.
 * fillSourceInfo copies the widgets back into sourceInfo, which both the draft save and the
 * submission read. publish() does nothing in this class, so the publish button has an effect only
 * through a subclass override.
 */
package com.lantatia.emulian.fragment.publish;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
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
import com.lantatia.emulian.activity.video.Video;
import com.lantatia.emulian.activity.video.VideoListActivity;
import com.lantatia.emulian.adapter.ExpressImageAdapter;
import com.lantatia.emulian.api.WoodGoodsApi;
import com.lantatia.emulian.api.CatalogApi;
import com.lantatia.emulian.api.MessageApi;
import com.lantatia.emulian.bean.AreaInfo;
import com.lantatia.emulian.bean.ImageBean;
import com.lantatia.emulian.bean.LocalSourceInfo;
import com.lantatia.emulian.bean.PurchaseDetailInfo;
import com.lantatia.emulian.core.AreaCache;
import com.lantatia.emulian.core.BaseFragment;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.callback.TypedCallback;
import com.lantatia.emulian.utils.ListUtils;
import com.lantatia.emulian.utils.DecimalInputFilter;
import com.lantatia.emulian.utils.DialogUtils;
import com.lantatia.emulian.utils.NetworkUtils;
import com.lantatia.emulian.view.CustomProgressDialog;
import com.lantatia.emulian.view.EditImageViewForVideo;
import com.lantatia.emulian.view.ExpandLayout;
import com.lantatia.emulian.view.NoScrollGridView;
import com.lantatia.emulian.view.dialog.BottomSheetView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSourceFragment extends BaseFragment implements View.OnFocusChangeListener {
    /**
     * Argument key for a LocalSourceInfo. When the object's isCache flag is set, initEvents
     * refills the form from it.
     */
    public static final String KEY_CACHE_INFO = "cache_info";
    /**
     * Argument key for a PurchaseDetailInfo. When present, initEvents takes the price unit from it
     * instead of applying the area and cache, and submitSource sends its wpurchaseId.
     */
    public static final String KEY_PURCHASE_INFO = "w_purchase_info";
    /**
     * Caps handed to the main and detail image adapters respectively.
     */
    public static final int MAX_IMAGE_COUNT = 5;
    public static final int MAX_DETAIL_IMAGE_COUNT = 15;
    /**
     * Request codes dispatched in onActivityResult. The two image codes are also passed to their
     * ExpressImageAdapter.
     */
    public static final int REQUEST_IMAGE = 0;
    public static final int REQUEST_DETAIL_IMAGE = 10;
    public static final int REQUEST_CITY = 101;
    public static final int REQUEST_VIDEO = 102;
    protected EditText stockNumEt;
    protected EditText startNumEt;
    protected TextView stockAddressTv;
    protected TextView detailAddressEt;
    protected EditText priceEt;
    protected TextView startUnitTv;
    protected TextView stockUnitTv;
    protected TextView priceUnitTv;
    protected EditText simpleInfoEt;

    protected TextView locationTitleTv;
    protected TextView baseTitleTv;
    protected TextView sellTitleTv;
    protected TextView uploadImgTitleTv;
    protected TextView uploadVideoTitleTv;

    protected ImageView mulianIcon;

    /**
     * 选项对话框
     */
    protected BottomSheetView<String> optionSheet;

    /**
     * 对话框数据列表
     */
    protected List<String> optionList;

    /**
     * fillSourceInfo assigns this list object itself, not a copy, to sourceInfo.images;
     * detailImageList and videoList are handed over the same way.
     */
    protected List<String> imageList;

    protected List<String> detailImageList;

    protected ExpressImageAdapter imageAdapter;

    protected ExpressImageAdapter detailImageAdapter;

    /**
     * Result of the most recent picture upload. Each upload callback overwrites it before moving
     * on.
     */
    protected ImageBean imageBean;

    /**
     * 发布的货源信息
     */
    protected LocalSourceInfo sourceInfo;

    protected Activity hostActivity;

    /**
     * Non-null only when supplying against a purchase request. It switches initEvents,
     * uploadSelectedImages, submitSource and the draft save onto the purchase path.
     */
    protected PurchaseDetailInfo purchaseDetail;

    /**
     * Videos to upload. A newly picked video is inserted at index 0 after the previous
     * selectedVideo is removed.
     */
    protected List<Video> videoList;

    /**
     * The video shown in videoImageLayout. It is also an element of videoList, and removing it
     * from the list relies on that identity.
     */
    protected Video selectedVideo;

    protected SourceFocusListener focusListener;

    protected TextView publishTv;

    protected TextView expandTv;

    protected ExpandLayout expandLayout;

    protected NoScrollGridView imageGridView;

    protected NoScrollGridView detailImageGridView;

    protected EditImageViewForVideo videoImageLayout;

    String videoPath = "";

    /**
     * Besides looking up the views, this installs two watchers that keep the start-sale quantity
     * from silently exceeding the stock.
     */
    @Override
    protected void initViews(View rootView) {
        expandTv = (TextView) rootView.findViewById(R.id.expand_tv);
        expandLayout = (ExpandLayout) rootView.findViewById(R.id.expand_layout);
        stockNumEt = (EditText) rootView.findViewById(R.id.stock_num_et);
        startNumEt = (EditText) rootView.findViewById(R.id.start_num_et);
        stockAddressTv = (TextView) rootView.findViewById(R.id.stockAddress_tv);
        detailAddressEt = (TextView) rootView.findViewById(R.id.detail_addr_et);
        priceEt = (EditText) rootView.findViewById(R.id.price_et);
        startUnitTv = (TextView) rootView.findViewById(R.id.start_unit_tv);
        stockUnitTv = (TextView) rootView.findViewById(R.id.stock_unit_tv);
        priceUnitTv = (TextView) rootView.findViewById(R.id.price_unit_tv);
        imageGridView = (NoScrollGridView) rootView.findViewById(R.id.img_gv);
        detailImageGridView = (NoScrollGridView) rootView.findViewById(R.id.detail_img_gv);
        videoImageLayout = (EditImageViewForVideo) rootView.findViewById(R.id.video_img_layout);
        simpleInfoEt = (EditText) rootView.findViewById(R.id.simple_info_et);
        publishTv = (TextView) rootView.findViewById(R.id.publish);

        locationTitleTv = (TextView) rootView.findViewById(R.id.location_title);
        baseTitleTv = (TextView) rootView.findViewById(R.id.base_title);
        sellTitleTv = (TextView) rootView.findViewById(R.id.sell_title);
        uploadImgTitleTv = (TextView) rootView.findViewById(R.id.upload_img_title);
        uploadVideoTitleTv = (TextView) rootView.findViewById(R.id.upload_video_title);

        mulianIcon = (ImageView) rootView.findViewById(R.id.icon_mulian);
        // Re-checks the pair whenever the stock changes; the start-sale field has a mirror
        // watcher, so the warning appears whichever field is edited last.
        stockNumEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String startStr = startNumEt.getText().toString().trim();
                // Nothing to compare until both fields hold text.
                if (startStr.isEmpty()) {
                    return;
                }
                if (TextUtils.isEmpty(s.toString())) {
                    return;
                }
                // A lone decimal point is not a number yet.
                if (!isNumber(startStr) || !isNumber(s.toString().trim())) {
                    return;
                }
                // Example: start 10 and stock typed as 8 give 8 - 10 = -2 < 0, so the toast shows;
                // equal values give 0 and pass. The toast only warns and does not change either
                // field.
                if (Float.parseFloat(s.toString().trim()) - Float.parseFloat(startStr) < 0) {
                    showToast("起售量不能大于库存量");
                }
            }
        });
        // Mirror of the stock watcher, run when the start-sale quantity changes; here the
        // difference is stock minus the new value.
        startNumEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String stockStr = stockNumEt.getText().toString().trim();
                if (stockStr.isEmpty()) {
                    return;
                }
                if (TextUtils.isEmpty(s.toString())) {
                    return;
                }
                if (!isNumber(stockStr) || !isNumber(s.toString().trim())) {
                    return;
                }
                // Example: stock 50 and start typed as 60 give 50 - 60 = -10, so the warning
                // shows.
                if (Float.parseFloat(stockStr) - Float.parseFloat(s.toString().trim()) < 0) {
                    showToast("起售量不能大于库存量");
                }
            }
        });
    }

    /**
     * Reads the arguments and chooses between the purchase path and the normal path with the area
     * and an optional draft.
     */
    @Override
    protected void initEvents() {
        hostActivity = getActivity();
        // A missing key yields null from getParcelable, and the matching branch below is then
        // skipped.
        sourceInfo = getArguments().getParcelable(KEY_CACHE_INFO);
        purchaseDetail = getArguments().getParcelable(KEY_PURCHASE_INFO);
        // On the purchase path no area or draft is applied. fillPurchaseUnit also writes into
        // sourceInfo, so the cache-info argument must be present here too.
        if (purchaseDetail != null) {
            fillPurchaseUnit();
        } else {
            // Otherwise the current area is the default stock location, set both on the label and,
            // when present, in sourceInfo.
            AreaInfo areaInfo = AreaCache.getCurrentArea(context);
            if (sourceInfo != null) {
                sourceInfo.areaId = areaInfo.areaid;
                sourceInfo.areaName = areaInfo.areaname;
            }
            stockAddressTv.setText(areaInfo.areaname);
            // Only a source flagged isCache is restored as a draft.
            if (sourceInfo != null && sourceInfo.isCache)
                restoreFromCache();
        }
    }

    /**
     * Creates the lists and adapters that restoreFromCache and onActivityResult append to, and
     * wires the click, filter and video actions.
     */
    @Override
    protected void initData() {
        stockAddressTv.setOnClickListener(this);
        expandTv.setOnClickListener(this);
        publishTv.setOnClickListener(this);
        priceUnitTv.setOnClickListener(this);
        optionList = new ArrayList<>();
        priceEt.setFilters(new InputFilter[]{new DecimalInputFilter(1E9, 2)});
        imageList = new ArrayList<>();
        detailImageList = new ArrayList<>();
        videoList = new ArrayList<>();
        // Each grid gets its own list, cap and request code, so onActivityResult can tell which
        // grid a picker result belongs to.
        imageAdapter = new ExpressImageAdapter(context, imageList, MAX_IMAGE_COUNT, REQUEST_IMAGE);
        imageGridView.setAdapter(imageAdapter);
        detailImageAdapter = new ExpressImageAdapter(context, detailImageList, MAX_DETAIL_IMAGE_COUNT, REQUEST_DETAIL_IMAGE);
        detailImageGridView.setAdapter(detailImageAdapter);
        setTitleTexts();
        InputFilter filter = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.equals("")) { // for backspace
                    return source;
                }
                if (source.toString().matches("[a-zA-Z0-9\\u4e00-\\u9fa5\\- \\.\\，\\,\\:\\。]+")) {
                    return source;
                }
                return "";
            }
        };
        // setFilters replaces the field's whole filter array, so any filters set in the layout no
        // longer apply.
        simpleInfoEt.setFilters(new InputFilter[]{filter});
        // Starts with an empty video slot until a draft or a pick supplies one.
        videoImageLayout.setImage(null);
        videoImageLayout.setOnActionListener(new EditImageViewForVideo.changeActionListener() {
            @Override
            public void changeImage() {
                VideoListActivity.startForResult(getActivity(), REQUEST_VIDEO);
            }

            // Clears the preview and shows the placeholder icon again. Only the selected video is
            // dropped from videoList; other entries stay.
            @Override
            public void deleteImage() {
                videoImageLayout.setImage(null);
                mulianIcon.setVisibility(View.VISIBLE);
                if (videoList.size() > 0 && selectedVideo != null) {
                    videoList.remove(selectedVideo);
                    selectedVideo = null;
                }
            }
        });
    }

    /**
     * Reuses the inherited toast object, updating its text and duration, so frequent warnings from
     * the quantity watchers do not build new Toasts. Nothing is shown once the fragment is not
     * added.
     */
    @Override
    public void showToast(String content) {
        if (!isAdded())
            return;
        if (toast != null) {
            toast.setText(content);
            toast.setDuration(Toast.LENGTH_LONG);
        } else {
            toast = Toast.makeText(context, content, Toast.LENGTH_LONG);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Builds a fresh sheet on each call; choosing an item writes the raw string into textView.
     * optionList is replaced by the given list reference, not filled from it.
     */
    protected void showOptionSheet(String title, final TextView textView, List<String> dataList) {
        optionSheet = new BottomSheetView<>(context);
        optionSheet.setTitle(title);
        optionSheet.show();
        optionSheet.setOnItemClickListener(new BottomSheetView.OnItemClickListener<String>() {
            @Override
            public void onItemClick(String item) {
                textView.setText(item);
            }
        });
        optionList = dataList;
        optionSheet.setData(dataList);
    }

    /**
     * Used for the detail images after the main images are uploaded. Its result replaces the
     * earlier one in imageBean.
     */
    protected void uploadImages(List<String> imgList) {
        // Stores the upload result, then submits the source.
        MessageApi.uploadPicList(context, MainApplication.getCurrentUser().userid, MainApplication.getCurrentUser().username, imgList, new TypedCallback<ImageBean>() {
            @Override
            public void onSuccess(ImageBean bean) {
                imageBean = bean;
                submitSource();
            }
        });
    }

    /**
     * Second stage of the chain. After the main images upload, purchase supply submits directly;
     * otherwise the detail images, if any, are uploaded before submitting.
     */
    protected void uploadSelectedImages() {
        MessageApi.uploadPicList(context, MainApplication.getCurrentUser().userid, MainApplication.getCurrentUser().username, imageList, new TypedCallback<ImageBean>() {
            @Override
            public void onSuccess(ImageBean bean) {
                imageBean = bean;
                if (purchaseDetail != null) {
                    submitSource();
                } else if (sourceInfo.detailImages.size() > 0) {
                    uploadImages(sourceInfo.detailImages);
                } else {
                    submitSource();
                }
            }
        });
    }

    /**
     * Entry of the upload chain. With no videos it goes straight to the images; otherwise it
     * uploads them and continues only when the reply carries at least one entry.
     */
    protected void uploadVideos() {
        if (ListUtils.isEmpty(videoList)) {
            uploadSelectedImages();
        } else {
            MessageApi.uploadVideos(context, MainApplication.getCurrentUser().userid, MainApplication.getCurrentUser().username, videoList, new TypedCallback<ImageBean>() {
                @Override
                public void onSuccess(ImageBean data) {
                    // Each returned entry's image URL, video URL, size and duration is copied onto
                    // the Video at the same index, so the reply order must match videoList.
                    if (data != null && data.getImgs() != null && data.getImgs().size() > 0) {
                        for (int i = 0; i < data.getImgs().size(); i++) {
                            ImageBean.ImgsBean imgsBean = data.getImgs().get(i);
                            videoList.get(i).imagePath = imgsBean.imgUrl;
                            videoList.get(i).videoUrl = imgsBean.videoUrl;
                            videoList.get(i).width = imgsBean.width;
                            videoList.get(i).height = imgsBean.height;
                            videoList.get(i).duration = imgsBean.duration;
                        }
                        uploadSelectedImages();
                    }
                }
            });
        }
    }

    /**
     * Forwards only focus gains, not losses, and only when a listener is set.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus && this.focusListener != null)
            focusListener.onFocus();
    }

    public void setFocusListener(SourceFocusListener focusListener) {
        this.focusListener = focusListener;
    }

    /**
     * Callback the host sets through setFocusListener. Within this class only onFocus is called.
     */
    public interface SourceFocusListener {
        void onFocus();

        boolean isEnabled();

        /** 求购供货时规格选择是否已就绪（求购信息已收起） */
        boolean isReady();

        /** 收起求购信息，让规格选择就绪 */
        void prepare();
    }

    @Override
    public void onDestroy() {
        // Drops the reference to the host's listener as the fragment is destroyed.
        if (focusListener != null)
            focusListener = null;
        super.onDestroy();
    }

    /**
     * Results are ignored unless they are RESULT_OK and carry data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_IMAGE:
                    // Picked paths arrive under "default_select_array" and are appended after the
                    // existing ones, so repeated picks accumulate.
                    imageList.addAll(data.getStringArrayListExtra("default_select_array"));
                    imageAdapter.notifyDataSetChanged();
                    break;
                case REQUEST_DETAIL_IMAGE:
                    detailImageList.addAll(data.getStringArrayListExtra("default_select_array"));
                    detailImageAdapter.notifyDataSetChanged();
                    break;
                case REQUEST_CITY:
                    // Updates both sourceInfo and the label; sourceInfo must be non-null on this
                    // path.
                    AreaInfo cityInfo = data.getParcelableExtra("select_city");
                    sourceInfo.areaId = cityInfo.areaid;
                    sourceInfo.areaName = cityInfo.areaname;
                    stockAddressTv.setText(cityInfo.areaname);
                    break;
                case REQUEST_VIDEO:
                    // The new pick replaces the previous selection at the front of videoList, and
                    // the preview switches to its thumbnail.
                    if (ListUtils.isNotEmpty(videoList) && selectedVideo != null) {
                        videoList.remove(selectedVideo);
                    }
                    selectedVideo = data.getParcelableExtra("select_video");
                    videoList.add(0, selectedVideo);
                    videoImageLayout.setImage(selectedVideo.imagePath);
                    mulianIcon.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Checks connectivity first, then fetches the units for sourceInfo.catId and lists them in a
     * sheet whose choice is written into priceUnitTv.
     */
    private void loadPriceUnits() {
        if (!NetworkUtils.isNetworkAvailable(context, false)) {
            showToast(getResources().getString(R.string.net_err));
            return;
        }
        CatalogApi.requestByCategory(context, sourceInfo.catId, new TypedCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> data) {
                showOptionSheet("选择计价单位", priceUnitTv, data);
            }
        });
    }

    /**
     * Handles the four views that initData registered this fragment on.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.expand_tv:
                expandLayout.toggleExpand();
                break;
            case R.id.publish:
                publish();
                break;
            case R.id.stockAddress_tv:
                CityListActivity.startForResultFromActivity(getActivity(), 102, REQUEST_CITY);
                break;
            case R.id.price_unit_tv:
                loadPriceUnits();
                break;
            default:
                break;
        }
    }

    protected void publish() {
    }

    /**
     * Parses with Double, so "1e3", "NaN" and "Infinity" count as numbers, while "." and "" do
     * not. The watchers then parse with Float.
     */
    protected static boolean isNumber(String s) {
        try {
            Double.parseDouble(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 显示发布失败的重试框
     *
     * @param message 提示内容
     */
    protected void showRetryDialog(String message) {
        // Retrying restarts from the main-image upload, not from the video upload.
        DialogUtils.showDialog(context, "提示", message, "重新提交", "取消", new DialogUtils.OnDialogListener() {
            @Override
            public void onConfirm() {
                uploadSelectedImages();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * 显示带文字的进度框
     *
     * @param message 等待的文字
     */
    public void showUncancelableProgress(String message) {
        // Any existing dialog is dismissed first, so only one is shown. The new one ignores back
        // and outside taps and stays until dismissProgress runs, as in submitSource's success
        // callback.
        if (progressDialog != null) {
            dismissProgress();
        }
        progressDialog = CustomProgressDialog.createDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * 提交货源信息
     */
    protected void submitSource() {
        // Sends the purchase id, or 0 when not supplying a purchase. Success only dismisses the
        // progress dialog.
        WoodGoodsApi.publishWoodGoods(context, sourceInfo, purchaseDetail == null ? 0 : purchaseDetail.wpurchaseId, new TypedCallback<String>() {
            @Override
            public void onSuccess(String data) {
                dismissProgress();
            }
        });
    }

    /**
     * The titles are HTML string resources. From Android N the flagged fromHtml overload is used,
     * since the one-argument form is deprecated there.
     */
    private void setTitleTexts() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            baseTitleTv.setText(Html.fromHtml(getString(R.string.info_base), Html.FROM_HTML_MODE_COMPACT));
            sellTitleTv.setText(Html.fromHtml(getString(R.string.info_sell), Html.FROM_HTML_MODE_COMPACT));
            uploadImgTitleTv.setText(Html.fromHtml(getString(R.string.goods_info_upload_img), Html.FROM_HTML_MODE_COMPACT));
            uploadVideoTitleTv.setText(Html.fromHtml(getString(R.string.goods_info_upload_video), Html.FROM_HTML_MODE_COMPACT));
        } else {
            baseTitleTv.setText(Html.fromHtml(getString(R.string.info_base)));
            sellTitleTv.setText(Html.fromHtml(getString(R.string.info_sell)));
            uploadImgTitleTv.setText(Html.fromHtml(getString(R.string.goods_info_upload_img)));
            uploadVideoTitleTv.setText(Html.fromHtml(getString(R.string.goods_info_upload_video)));
        }
    }

    /**
     * Copies trimmed widget text into sourceInfo and hands over the live lists, so later edits to
     * those lists also show in sourceInfo. The area and price unit are not read here; they are set
     * when chosen or restored.
     */
    protected void fillSourceInfo() {
        sourceInfo.price = priceEt.getText().toString().trim();
        sourceInfo.stockNum = stockNumEt.getText().toString().trim();
        sourceInfo.startSellNum = startNumEt.getText().toString().trim();
        sourceInfo.stockAddress = detailAddressEt.getText().toString().trim();
        sourceInfo.introduce = simpleInfoEt.getText().toString().trim();
        sourceInfo.images = imageList;
        sourceInfo.detailImages = detailImageList;
        sourceInfo.videos = videoList;
    }

    /**
     * Refills every field from the draft. The lists are appended to, so they must already exist
     * from initData and be empty to avoid duplicates.
     */
    protected void restoreFromCache() {
        // The unit labels change only when the draft has a unit; otherwise their current text
        // stays.
        if (!TextUtils.isEmpty(sourceInfo.pUnit)) {
            priceUnitTv.setText(getString(R.string.price_unit, sourceInfo.pUnit));
            startUnitTv.setText(sourceInfo.pUnit);
            stockUnitTv.setText(sourceInfo.pUnit);
        }
        stockNumEt.setText(sourceInfo.stockNum);
        startNumEt.setText(sourceInfo.startSellNum);
        priceEt.setText(sourceInfo.price);
        stockAddressTv.setText(sourceInfo.areaName);
        detailAddressEt.setText(sourceInfo.stockAddress);
        simpleInfoEt.setText(sourceInfo.introduce);
        if (ListUtils.isNotEmpty(sourceInfo.images)) {
            imageList.addAll(sourceInfo.images);
        }
        if (ListUtils.isNotEmpty(sourceInfo.detailImages)) {
            detailImageList.addAll(sourceInfo.detailImages);
        }
        // With saved videos, the first one becomes the selected, previewed video.
        if (ListUtils.isNotEmpty(sourceInfo.videos)) {
            videoList.addAll(sourceInfo.videos);
            selectedVideo = videoList.get(0);
            videoImageLayout.setImage(selectedVideo.imagePath);
            mulianIcon.setVisibility(View.GONE);
        } else {
            videoImageLayout.setImage(null);
        }
        imageAdapter.notifyDataSetChanged();
        detailImageAdapter.notifyDataSetChanged();
    }

    /**
     * Copies the purchase's unit into sourceInfo and shows it on all three unit labels.
     */
    protected void fillPurchaseUnit() {
        sourceInfo.pUnit = purchaseDetail.pUnit;
        priceUnitTv.setText(getString(R.string.price_unit, purchaseDetail.pUnit));
        startUnitTv.setText(purchaseDetail.pUnit);
        stockUnitTv.setText(purchaseDetail.pUnit);
    }

    /**
     * Builds a 100x75 thumbnail of a local video file. extractThumbnail crops and scales the
     * mini-kind frame and recycles that input. On IllegalArgumentException the result is whatever
     * was assigned before the failure, or null if setDataSource failed. Other runtime errors fall
     * back to the add-image drawable's bitmap. The retriever is released in every case.
     */
    public Bitmap getVideoThumbnail(String videoPath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            try {
                media.setDataSource(videoPath);
                bitmap = media.getFrameAtTime();
                bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, 100, 75, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            } catch (IllegalArgumentException e) {
                Log.e("screen", e.toString());
                e.printStackTrace();
            } catch (RuntimeException e) {
                bitmap = ((BitmapDrawable) this.context.getResources().getDrawable(R.drawable.icon_add_img)).getBitmap();
                Log.e("screen", e.toString());
                e.printStackTrace();
            }
        } finally {
            try {
                media.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Only the confirm button saves a draft; the dialog itself neither closes the screen nor
     * clears anything.
     */
    public void confirmExitEdit() {
        String forAlert = "退出此次编辑,是否保存当前信息？";
        DialogUtils.showDialog(context, null, forAlert, getString(R.string.save), getString(R.string.cancel), new DialogUtils.OnDialogListener() {
            @Override
            public void onConfirm() {
                photoTask();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Saves the form as a draft. Purchase supply is cached as the PurchaseDetailInfo, carrying the
     * unit taken from sourceInfo; otherwise sourceInfo itself is cached.
     */
    private void photoTask() {
        fillSourceInfo();
        if (purchaseDetail != null) {
            purchaseDetail.pUnit = sourceInfo.pUnit;
            AppCache.setPublishPurchaseCache(purchaseDetail);
        } else {
            AppCache.setPublishSourceCache(sourceInfo);
        }
    }

    /**
     * Adds nothing to outState itself; it only syncs the widgets into sourceInfo, which must be
     * non-null at this point.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        fillSourceInfo();
    }
}
