/*
 * Lets the user either publish a new business-info post or edit an existing one, covering the
 * title, province and city, description, pictures, list display style and picture mark type.
 * Publishing runs as a chain: checkAndPublish validates the form and asks for confirmation, and
 * verifySensitiveWords sends the content to the server. If no words are flagged,
 * uploadImagesAndSubmit uploads newly picked images and joins the picture ids, and submitInfo
 * posts the form, broadcasts a BOActionEvent and closes the screen. Edit mode, opened through
 * startEdit, loads the record with loadDetail and fillDetail and adds a delete action. The fields
 * title, content, pictureIds and the two location beans carry state from one step of the chain to
 * the next.
 */
package com.lantatia.emulian.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.adapter.EditImageAdapter;
import com.lantatia.emulian.api.InfoApi;
import com.lantatia.emulian.bean.BODetailInfo;
import com.lantatia.emulian.bean.BOInfo;
import com.lantatia.emulian.bean.BOLocationInfo;
import com.lantatia.emulian.bean.ImageBean;
import com.lantatia.emulian.bean.User;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.event.BOActionEvent;
import com.lantatia.emulian.utils.DialogUtils;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.ListUtils;
import com.lantatia.emulian.utils.StringUtils;
import com.lantatia.emulian.view.LoadingView;
import com.lantatia.emulian.view.NoScrollGridView;
import com.lantatia.emulian.view.RecyclerView.OnItemClickListener;
import com.lantatia.emulian.view.dialog.BottomSheetView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * @description 商情发布和编辑界面
 */

public class BOInfoPublishAndEditActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Request code for the image picker; the adapter is given it, and onActivityResult only
     * accepts results that carry it.
     */
    private static final int REQUEST_PICK_IMAGE = 100;

    /**
     * Values passed to loadAreaOptions and showLocationPicker to choose between the city level and
     * the province level.
     */
    private static final String CITY_TYPE = "city";
    private static final String PROVINCE_TYPE = "province";

    /**
     * Intent extra keys written by startPublish and startEdit and read back in initData and
     * initViews.
     */
    private static final String KEY_IS_EDIT = "key_is_edit";
    private static final String KEY_INFO_TYPE = "key_info_type";
    private static final String KEY_FROM_ID = "key_from_id";
    private static final String KEY_FROM_COLLECTION = "key_from_collection";
    private static final String KEY_SHOW_TYPE = "key_show_type";
    private static final String KEY_FROM_TYPE = "key_from_type";

    private View toolbarShadow;

    private EditText titleEdit;
    private TextView provinceBtn;
    private TextView cityBtn;
    private EditText contentEdit;
    private NoScrollGridView pictureGrid;
    private RadioGroup styleGroup;
    private RadioButton threePicRadio;
    private RadioButton onePicRadio;
    private RadioButton nonePicRadio;
    private TextView addMarkExplainBtn;
    private RadioGroup markStyleGroup;
    private RadioButton noMarkRadio;
    private RadioButton mcmtMarkRadio;
    private RadioButton phoneMarkRadio;

    private TextView deleteBtn;

    private TextView publishBtn;
    private LoadingView loadingView;

    /**
     * Backs the picture grid; imageList is shared with the adapter, so every add is followed by
     * notifyDataSetChanged.
     */
    private EditImageAdapter<BODetailInfo.ImgBean> imageAdapter;
    private List<BODetailInfo.ImgBean> imageList; // 图片列表

    private boolean isEdit;	// 是否为编辑页面
    private String infoType;// 商情的类型
    /**
     * One of "three_pic", "one_pic" or "no_pic"; it is set by the style radio group and sent with
     * the form.
     */
    private String showType;// 展示栏位
    private String fromId;	// 记录ID
    private String fromCollection;	// 记录集合

    private User currentUser;

    private BODetailInfo detailInfo;
    /**
     * Comma-separated picture ids built by uploadImagesAndSubmit; submitInfo reads it.
     */
    private String pictureIds; // 图片ID，逗号分隔

    /**
     * One of "NONE", "DEFAULT" or "TEXT"; it is set by the mark radio group and sent with the
     * image upload.
     */
    private String selectedMarkType = "NONE";

    /**
     * Index 0 and index 1 of the location list that submitInfo sends; the picker writes mark and
     * name into these beans in place.
     */
    private BODetailInfo.LocationBean provinceLocation;
    private BODetailInfo.LocationBean cityLocation;

    /**
     * Result of the latest loadAreaOptions call; the picker's click handler indexes into it.
     */
    private List<BOLocationInfo> areaList;

    /**
     * Captured in checkAndPublish and sent by submitInfo once the asynchronous checks finish.
     */
    private String title;
    private String content;

    /**
     * Defaults to 1001 when the intent carries no value, as in startPublish.
     */
    private int fromType; // 从哪里过来的

    public BOInfoPublishAndEditActivity() {
        // The user is read once, when the activity is constructed; delete, upload and submit all
        // use this snapshot.
        currentUser = AppCache.getUserInfo();
    }

    @Override
    protected void findViews() {
        toolbarShadow = findViewById(R.id.toolbar_shadow);

        titleEdit = (EditText) findViewById(R.id.bo_info_title_edt);
        provinceBtn = (TextView) findViewById(R.id.bo_info_select_location_province_btn);
        cityBtn = (TextView) findViewById(R.id.bo_info_select_location_city_btn);
        contentEdit = (EditText) findViewById(R.id.bo_info_introduce_edt);
        pictureGrid = (NoScrollGridView) findViewById(R.id.bo_info_picture_gv);

        styleGroup = (RadioGroup) findViewById(R.id.bo_select_item_style_rg);
        threePicRadio = (RadioButton) findViewById(R.id.bo_item_three_pic_style_rb);
        onePicRadio = (RadioButton) findViewById(R.id.bo_item_one_pic_style_rb);
        nonePicRadio = (RadioButton) findViewById(R.id.bo_item_none_pic_style_rb);
        deleteBtn = (TextView) findViewById(R.id.bo_info_delete_btn);

        publishBtn = (TextView) findViewById(R.id.bo_info_publish_btn);

        loadingView = (LoadingView) findViewById(R.id.loading_view);

        addMarkExplainBtn = (TextView) findViewById(R.id.bo_to_pic_addMark_explain_btn);

        markStyleGroup = (RadioGroup) findViewById(R.id.bo_select_pic_mark_style_rg);
        noMarkRadio = (RadioButton) findViewById(R.id.bo_no_mark_rb);
        mcmtMarkRadio = (RadioButton) findViewById(R.id.bo_add_mcmt_mark_rb);
        phoneMarkRadio = (RadioButton) findViewById(R.id.bo_add_phone_mark_rb);

        // The Activity itself is the click listener for all five buttons; onClick branches on the
        // view id.
        provinceBtn.setOnClickListener(this);
        cityBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        publishBtn.setOnClickListener(this);
        addMarkExplainBtn.setOnClickListener(this);
        // Both radio groups share onCheckedChanged, which works because their button ids are all
        // distinct.
        styleGroup.setOnCheckedChangeListener(this);
        markStyleGroup.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initData() {
        infoType = getIntent().getStringExtra(KEY_INFO_TYPE);
        fromId = getIntent().getStringExtra(KEY_FROM_ID);
        fromCollection = getIntent().getStringExtra(KEY_FROM_COLLECTION);
        showType = getIntent().getStringExtra(KEY_SHOW_TYPE);
        fromType = getIntent().getIntExtra(KEY_FROM_TYPE, 1001);
        // A show type passed by startEdit is reflected in the radio group; otherwise the form
        // defaults to the three-picture style.
        if (!StringUtils.isEmpty(showType)) {
            selectPicStyle();
        } else {
            showType = "three_pic";
        }

        imageList = new ArrayList<>();
        imageAdapter = new EditImageAdapter<>(this, imageList, 9);
        imageAdapter.setRequestCode(REQUEST_PICK_IMAGE);
        pictureGrid.setAdapter(imageAdapter);

        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDetail();
            }
        });

        // Empty location beans until a record is loaded or a location is picked.
        BODetailInfo emptyInfo = new BODetailInfo();
        provinceLocation = emptyInfo.new LocationBean();
        cityLocation = emptyInfo.new LocationBean();

        // isEdit is read from the intent in initViews; edit mode fetches the record, while publish
        // mode gets a fresh, non-null detailInfo, which uploadImagesAndSubmit later reads for
        // img_mark_content.
        if (isEdit) {
            loadDetail(); // 加载详情
        } else {
            detailInfo = new BODetailInfo();
            provinceLocation = detailInfo.new LocationBean();
            cityLocation = detailInfo.new LocationBean();
        }
    }

    @Override
    protected void initViews() {
        // initData branches on this flag as well.
        isEdit = getIntent().getBooleanExtra(KEY_IS_EDIT, false); // 是否是编辑页面
        if (isEdit) {
            setTitle(R.string.bo_edit_title);
            // The picture mark type can only be chosen when publishing; when editing, fillDetail
            // sets the radios to the stored value.
            noMarkRadio.setEnabled(false);
            mcmtMarkRadio.setEnabled(false);
            phoneMarkRadio.setEnabled(false);
        } else {
            deleteBtn.setVisibility(View.GONE);
        }
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The limit is tested on the trimmed text but applied to the raw text, so 501
                // significant characters keep the first 500 raw ones. Calling setText fires this
                // watcher again, and the recursion stops because the text is then at most 500
                // long.
                if (s.toString().trim().length() > 500) {
                    contentEdit.setText(s.toString().substring(0, 500));
                    contentEdit.setSelection(500);
                    toast(R.string.bo_introduce_length_tip);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same truncation as the description, with a limit of 40; setSelection(40) keeps
                // the cursor at the end of the shortened text.
                if (s.toString().trim().length() > 40) {
                    titleEdit.setText(s.toString().substring(0, 40));
                    titleEdit.setSelection(40);
                    toast(R.string.bo_title_length_tip);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_bo_info_publish_and_edit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens, even though the title field can take
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == REQUEST_PICK_IMAGE) {
            if (data == null) {
                return;
            }
            // The picker returns its selection as a string list under this extra; each URI becomes
            // an ImgBean flagged as needing upload, and it is appended after any existing
            // pictures.
            ArrayList<String> selectedImageList = data.getStringArrayListExtra("default_select_array");
            if (ListUtils.isNotEmpty(selectedImageList)) {
                for (String uri : selectedImageList) {
                    BODetailInfo detailInfo = new BODetailInfo();
                    BODetailInfo.ImgBean bean = detailInfo.new ImgBean(uri, true);
                    imageList.add(bean);
                }
            }
            // Runs even when the list came back empty, which is harmless because nothing changed.
            imageAdapter.notifyDataSetChanged();
        }
    }

    private void checkAndPublish() {
        title = titleEdit.getText().toString();
        // A title needs at least 5 characters; the 40-character cap comes from the watcher in
        // initViews.
        if (title.length() < 5) {
            toast(R.string.bo_never_set_title_tip);
            return;
        }
        // A location counts as set only once a city name exists; choosing a province clears the
        // city, so that alone is not enough.
        if (provinceLocation == null || StringUtils.isEmpty(cityLocation.name)) {
            toast(R.string.bo_never_set_location_tip);
            return;
        }
        content = contentEdit.getText().toString();
        if (StringUtils.isEmpty(content)) {
            toast(R.string.bo_never_set_content_tip);
            return;
        }

        // The network chain starts only after the user confirms; cancelling leaves the form
        // untouched.
        DialogUtils.showTipDialog(this, "提示", getString(R.string.bo_publish_tip), getString(R.string.ok), getString(R.string.cancel), new DialogUtils.DialogActionListener() {
            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onSure(Dialog dialog) {
                dialog.dismiss();
                // The wait indicator stays up across the check, upload and submit. Only their
                // callbacks call stopWaiting.
                verifySensitiveWords(content);
            }
        });
    }

    /**
     * 去七牛前先去敏感词
     */
    private void verifySensitiveWords(String content) {
        // Started here and stopped by whichever callback ends the chain: a failure here, sensitive
        // words found, an upload failure, or the submitInfo result.
        waitingSomething(getString(R.string.working));
        InfoApi.sendFeedback(this, content, new ApiClient.Callback() {
            @Override
            public void onFail(String error) {
                toast(error);
                stopWaiting();
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                // The server answers with a list of integer lists. An empty list means nothing was
                // flagged, and only then does the image upload and submit go ahead.
                String trimResult = result;
                List<List<Integer>> indexList = GsonProvider.getGson().fromJson(trimResult, new TypeToken<List<List<Integer>>>() {
                }.getType());
                if (ListUtils.isEmpty(indexList)) { // 空集合,则不包含敏感词.可以去七牛
                    uploadImagesAndSubmit();
                } else {
                    stopWaiting();
                    showSensitiveWordDialog();
                }
            }
        });
    }

    /**
     * 加载地区详情
     */
    private void loadAreaOptions(final String type) {
        // Provinces are requested with the fixed "AREA_T" key, while cities are requested with the
        // selected province's mark. onClick refuses the city request until a province name is set,
        // so the mark is filled by then.
        String areaType = null;
        final String title;
        if (PROVINCE_TYPE.equals(type)) {
            areaType = "AREA_T";
            title = getString(R.string.bo_select_province_title);
        } else if (CITY_TYPE.equals(type)) { // 必须先选择省
            title = getString(R.string.bo_select_city_title);
            areaType = provinceLocation.mark;
        } else {
            title = null;
        }
        waitingSomething(getString(R.string.loading));
        // Each request replaces areaList, and the picker opens only after the response arrives.
        InfoApi.getMarkTree(this, areaType, null, new ApiClient.Callback() {
            @Override
            public void onFail(String error) {
                toast(error);
                stopWaiting();
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                areaList = GsonProvider.getGson().fromJson(result, new TypeToken<List<BOLocationInfo>>() {
                }.getType());
                showLocationPicker(title, type);
                stopWaiting();
            }
        });
    }

    /**
     * 加载动态详情
     */
    private void loadDetail() {
        loadingView.loading();
        // Uses the user from MainApplication, not the currentUser snapshot; on failure the loading
        // view shows its error state, and its retry listener calls this method again.
        InfoApi.checkFormStatus(this, fromId, fromCollection, MainApplication.getCurrentUser().userid, new ApiClient.Callback() {
            @Override
            public void onFail(String error) {
                loadingView.netErr();
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                // Replaces the placeholder detailInfo; fillDetail then copies it into the form and
                // the image list.
                detailInfo = GsonProvider.getGson().fromJson(result, new TypeToken<BODetailInfo>() {
                }.getType());
                fillDetail();
                loadingView.hide();
            }
        });
    }

    /**
     * 删除信息
     */
    private void deleteInfo() {
        waitingSomething(getString(R.string.working));
        // The delete goes through cancelFormFavorite with the record's id and collection.
        InfoApi.cancelFormFavorite(this, fromId, fromCollection, currentUser.userid, new ApiClient.Callback() {
            @Override
            public void onFail(String error) {
                stopWaiting();
                toast(error);
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                stopWaiting();
                // Only the exact string "true" counts as deleted; any other body shows the failure
                // tip and keeps the screen open.
                if ("true".equals(result)) {
                    toast(R.string.bo_delete_success_tip);
                    // 通知商情动态删除了
                    BOActionEvent event = new BOActionEvent(fromId, fromCollection);
                    event.setActionType("delete");
                    EventBus.getDefault().post(event);
                    finish(); // 删除成功后直接退出该页面
                } else {
                    toast(R.string.bo_delete_fail_tip);
                }
            }
        });
    }

    /**
     * 点击返回按钮时进行提示
     */
    @Override
    public void onBackPressed() {
        // Back always asks first, with wording that depends on the mode; the screen closes only
        // when the user confirms.
        String tipStr = isEdit ? getString(R.string.bo_never_edit_back_tip) :
                getString(R.string.bo_never_publish_back_tip);
        DialogUtils.showTipDialog(this, "提示", tipStr, getString(R.string.ok), getString(R.string.cancel),
                new DialogUtils.DialogActionListener() {
                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onSure(Dialog dialog) {
                        // Calls the superclass directly, because calling onBackPressed would show
                        // this dialog again.
                        BOInfoPublishAndEditActivity.super.onBackPressed();
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only one branch matches, so a change in the style group never touches selectedMarkType,
        // and a change in the mark group never touches showType.
        if (checkedId == R.id.bo_item_three_pic_style_rb) {
            showType = "three_pic";
        } else if (checkedId == R.id.bo_item_one_pic_style_rb) {
            showType = "one_pic";
        } else if (checkedId == R.id.bo_item_none_pic_style_rb) {
            showType = "no_pic";
        } else if (checkedId == R.id.bo_no_mark_rb) {
            selectedMarkType = "NONE";
        } else if (checkedId == R.id.bo_add_mcmt_mark_rb) {
            selectedMarkType = "DEFAULT";
        } else if (checkedId == R.id.bo_add_phone_mark_rb) {
            selectedMarkType = "TEXT";
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bo_info_select_location_province_btn) {
            loadAreaOptions(PROVINCE_TYPE);
        } else if (id == R.id.bo_info_select_location_city_btn) {
            // A city list depends on the province mark, so picking a city before any province only
            // shows a tip.
            if (StringUtils.isEmpty(provinceLocation.name)) {
                toast(R.string.bo_never_select_province_tip);
                return;
            }
            loadAreaOptions(CITY_TYPE);
        } else if (id == R.id.bo_info_publish_btn) {
            checkAndPublish();
        } else if (id == R.id.bo_info_delete_btn) {
            // Deletion needs a second confirmation, and deleteInfo runs only on the sure button.
            DialogUtils.showTipDialog(this, "提示", getString(R.string.bo_delete_tip),
                    getString(R.string.ok), getString(R.string.cancel), new DialogUtils.DialogActionListener() {
                        @Override
                        public void onCancel(Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onSure(Dialog dialog) {
                            deleteInfo();
                            dialog.dismiss();
                        }
                    });
        } else if (id == R.id.bo_to_pic_addMark_explain_btn) {
            BOPictureMarkExampleActivity.start(this);
        }
    }

    /**
     * 显示地区选择器
     *
     * @param type 地区选择类型
     */
    private void showLocationPicker(String title, final String type) {
        // The sheet is shown and set to loading before setData fills it from the areaList that was
        // just fetched.
        final BottomSheetView<BOLocationInfo> locationBottomSheetView = new BottomSheetView<>(mContext);
        locationBottomSheetView.show();
        locationBottomSheetView.setTitle(title);
        locationBottomSheetView.loading();
        locationBottomSheetView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The bounds check guards against a click position outside the current areaList.
                if (areaList != null && areaList.size() > position) {
                    BOLocationInfo info = areaList.get(position);
                    if (PROVINCE_TYPE.equals(type)) {
                        // Writes into the existing bean, so the list built in submitInfo picks up
                        // the change.
                        provinceLocation.mark = info.mark;
                        provinceLocation.name = info.name;
                        provinceBtn.setText(info.name);
                        cityBtn.setText("");

                        // Changing the province clears the city, so a city from the previous
                        // province cannot be submitted; checkAndPublish then requires a new city.
                        cityLocation.mark = "";
                        cityLocation.name = "";
                    } else if (CITY_TYPE.equals(type)) {
                        cityLocation.mark = info.mark;
                        cityLocation.name = info.name;
                        cityBtn.setText(info.name);
                    }
                }
                // The sheet closes on any click, including one that fails the bounds check.
                locationBottomSheetView.dismiss();
            }
        });
        locationBottomSheetView.setData(areaList);
    }

    /**
     * 选择展示类型
     */
    private void selectPicStyle() {
        // Any value other than "three_pic" or "one_pic" checks the no-picture option.
        if (showType.equals("three_pic")) {
            threePicRadio.setChecked(true);
        } else if (showType.equals("one_pic")) {
            onePicRadio.setChecked(true);
        } else {
            nonePicRadio.setChecked(true);
        }
    }

    /**
     * 填入动态详情
     */
    private void fillDetail() {
        if (detailInfo == null) {
            return;
        }
        // In edit mode the post type comes from the loaded record, because startEdit passes no
        // type.
        infoType = detailInfo.type.mark;
        titleEdit.setText(detailInfo.title);
        // Location is restored only when at least two entries exist, province at index 0 and city
        // at index 1. The loaded beans replace the placeholders, so later picker choices edit them
        // directly.
        if (ListUtils.isNotEmpty(detailInfo.location) && detailInfo.location.size() > 1) {
            provinceBtn.setText(detailInfo.location.get(0).name);
            provinceLocation = detailInfo.location.get(0);
            cityBtn.setText(detailInfo.location.get(1).name);
            cityLocation = detailInfo.location.get(1);
        }
        contentEdit.setText(detailInfo.content);
        if (ListUtils.isNotEmpty(detailInfo.img)) {
            // Loaded images are added to the shared list; new ones picked later are appended after
            // them.
            imageList.addAll(detailInfo.img);
            imageAdapter.notifyDataSetChanged();
        }

        // An unrecognised img_mark_type leaves the mark radios in their default state.
        if ("NONE".equals(detailInfo.img_mark_type)) {
            noMarkRadio.setChecked(true);
        } else if ("DEFAULT".equals(detailInfo.img_mark_type)) {
            mcmtMarkRadio.setChecked(true);
        } else if ("TEXT".equals(detailInfo.img_mark_type)) {
            phoneMarkRadio.setChecked(true);
        }
    }

    /**
     * 检测到当前内容含有敏感词，提示用户
     */
    private void showSensitiveWordDialog() {
        // Both buttons only dismiss, so the form stays open for the user to revise the content;
        // verifySensitiveWords has already stopped the wait indicator.
        DialogUtils.showConfirmDialog(mContext, "提示", getString(R.string.bo_sensitive_word_tip),
                getString(R.string.bo_sensitive_word_confirm), new DialogUtils.DialogActionListener() {
                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onSure(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 发布动态
     *
     * @param type 动态类型
     */
    public static void startPublish(Context context, String type) {
        // Only the type is passed, so isEdit is false and the screen opens in publish mode.
        Intent intent = new Intent(context, BOInfoPublishAndEditActivity.class);
        intent.putExtra(KEY_INFO_TYPE, type);
        context.startActivity(intent);
    }

    /**
     * 编辑动态
     *
     * @param fromId         编辑的ID
     * @param fromCollection 编辑的集合
     * @param showType       编辑的展示类型
     */
    public static void startEdit(Context context, String fromId, String fromCollection, String showType, int fromType) {
        // Sets isEdit and the record keys that loadDetail, deleteInfo and submitInfo use to
        // address the existing record.
        Intent intent = new Intent(context, BOInfoPublishAndEditActivity.class);
        intent.putExtra(KEY_IS_EDIT, true);
        intent.putExtra(KEY_FROM_ID, fromId);
        intent.putExtra(KEY_FROM_COLLECTION, fromCollection);
        intent.putExtra(KEY_SHOW_TYPE, showType);
        intent.putExtra(KEY_FROM_TYPE, fromType);
        context.startActivity(intent);
    }

    /**
     * 确认发布后，开始上传图片
     */
    private void uploadImagesAndSubmit() {
        // With no pictures the style is forced to "no_pic", on the radio as well, so a post
        // without images is never listed with a picture style.
        if (ListUtils.isEmpty(imageList)) { // 没有任何图片
            showType = "no_pic";
            nonePicRadio.setChecked(true);
            submitInfo();
            return;
        }
        List<BODetailInfo.ImgBean> uploadList = new ArrayList<>(); // 要上传的列表
        List<BODetailInfo.ImgBean> oldList = new ArrayList<>(); // 已存在pid列表
        final StringBuilder builder = new StringBuilder();
        // Images are split by needUpLoad7ny: those picked in onActivityResult are uploaded, the
        // rest are sent by their existing pid.
        for (BODetailInfo.ImgBean i : imageList) {
            if (i.needUpLoad7ny) { //需要上传的列表
                uploadList.add(i);
            } else {
                oldList.add(i);
            }
        }
        // Joins existing pids with commas and no trailing comma; for example, pids a and b give
        // "a,b".
        if (ListUtils.isNotEmpty(oldList)) {
            for (int n = 0; n < oldList.size(); n++) {
                if (n == oldList.size() - 1) {
                    builder.append(oldList.get(n).pid);
                } else {
                    builder.append(oldList.get(n).pid).append(",");
                }
            }
        }
        // 内容中含有手机号时，以第一个号码作为文字标识，否则使用用户手机号
        ArrayList<String> phoneNumList = StringUtils.findMatches(contentEdit.getText().toString(), "(1|861)([0-9])\\d{9}$*"); // 手机号码列表
        String content = ListUtils.isNotEmpty(phoneNumList) ? phoneNumList.get(0) : currentUser.mobile;
        if (ListUtils.isNotEmpty(uploadList)) {
            // Mark text is sent only for the "TEXT" mark type, and a stored img_mark_content takes
            // priority over the phone number; other types send null.
            InfoApi.uploadMarkWithImages(mContext, currentUser.userid, currentUser.username, uploadList, selectedMarkType, selectedMarkType.equals("TEXT") ? !StringUtils.isEmpty(detailInfo.img_mark_content) ? detailInfo.img_mark_content : content : null, new ApiClient.Callback() {
                @Override
                public void onFail(String error) {
                    stopWaiting();
                    toast(error);
                }

                @Override
                public void onSuccess(String result) throws JSONException {
                    ImageBean imageBean = GsonProvider.getGson().fromJson(result, ImageBean.class);
                    if (imageBean != null) {
                        String idStr = imageBean.getPidStr();
                        // The new ids follow the existing ones; "a,b" plus an upload result "c"
                        // gives "a,b,c". With no existing pids, the result is the upload ids
                        // alone.
                        if (!StringUtils.isEmpty(builder.toString())) {
                            builder.append(",").append(idStr);
                        } else {
                            builder.append(idStr);
                        }
                    }
                    // Even a null parse result moves on to submit, with only the existing pids.
                    pictureIds = builder.toString();
                    submitInfo();
                }
            });
        } else {
            // With nothing new to upload, only existing pids are sent.
            pictureIds = builder.toString();
            submitInfo();
        }
    }

    /**
     * 提交
     */
    private void submitInfo() {

        // The server receives the location as an ordered pair: province at index 0 and city at
        // index 1.
        List<BODetailInfo.LocationBean> locationList = new ArrayList<>();
        locationList.add(0, provinceLocation);
        locationList.add(1, cityLocation);
        // Edit mode updates the existing record by id and collection; publish mode creates a new
        // record for the user.
        if (isEdit) { // 编辑页面
            InfoApi.publishInfo(this, fromId, fromCollection, currentUser.userid, infoType, showType, content,
                    title, pictureIds, locationList, new ApiClient.Callback() {
                        @Override
                        public void onFail(String error) {
                            stopWaiting();
                            toast(error);
                        }

                        @Override
                        public void onSuccess(String result) throws JSONException {
                            stopWaiting();
                            BOInfo boInfo = GsonProvider.getGson().fromJson(result, new TypeToken<BOInfo>() {
                            }.getType());
                            toast(R.string.bo_edit_success_tip);
                            // 通知商情动态更新了
                            BOActionEvent event = new BOActionEvent(boInfo.form_id, boInfo.form_collection);
                            event.setActionType("edit");
                            EventBus.getDefault().post(event);

                            finish();
                        }
                    });
        } else {
            InfoApi.publishInfoForUser(this, currentUser.userid, infoType, showType, content, title,
                    pictureIds, locationList, new ApiClient.Callback() {
                        @Override
                        public void onFail(String error) {
                            stopWaiting();
                            toast(error);
                        }

                        @Override
                        public void onSuccess(String result) throws JSONException {
                            stopWaiting();
                            BOInfo info = GsonProvider.getGson().fromJson(result, new TypeToken<BOInfo>() {
                            }.getType());
                            toast(R.string.bo_publish_success_tip);
                            // 通知商情列表修改数据
                            BOActionEvent event = new BOActionEvent();
                            event.setActionType("add");
                            EventBus.getDefault().post(event);
                            // 启动相应的详情界面
                            BOSourceDetailActivity.start(mContext, StringUtils.isEmpty(info.form_id) ? "" : info.form_id, !StringUtils.isEmpty(info.form_collection) ? info.form_collection : "", 1005);
                            finish();
                        }
                    });
        }
    }
}
