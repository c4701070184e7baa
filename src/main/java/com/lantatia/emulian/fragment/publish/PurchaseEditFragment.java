/*
 * Holds the form logic shared by creating and editing a purchase request. Subclasses supply the
 * layout and the publish validation. This class binds the common views, reads the detail and the
 * edit flag from the arguments, wires click handlers and input filters, and fills the form from
 * the detail. The pickers (server unit list, wood list, city activity and date dialog) write each
 * choice into both the view and purchaseDetail, the one object later sent to the server.
 * Submitting either creates a purchase and opens the result screen, or updates one after
 * confirmation and may reopen it. Every successful path posts PurchaseSucEvent and finishes the
 * host activity.
 */
package com.lantatia.emulian.fragment.publish;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.CityListActivity;
import com.lantatia.emulian.activity.publish.PurchaseResultActivity;
import com.lantatia.emulian.api.CatalogApi;
import com.lantatia.emulian.api.PurchaseApi;
import com.lantatia.emulian.bean.AreaInfo;
import com.lantatia.emulian.bean.PurchaseDetailInfo;
import com.lantatia.emulian.bean.PurchaseInfo;
import com.lantatia.emulian.bean.WoodInfo;
import com.lantatia.emulian.constant.StatusCodes;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.core.BaseFragment;
import com.lantatia.emulian.event.PurchaseSucEvent;
import com.lantatia.emulian.utils.DecimalInputFilter;
import com.lantatia.emulian.utils.DialogUtils;
import com.lantatia.emulian.utils.NetworkUtils;
import com.lantatia.emulian.view.CustomProgressDialog;
import com.lantatia.emulian.view.RecyclerView.OnItemClickListener;
import com.lantatia.emulian.view.dialog.BottomSheetView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建求购和编辑求购的基础类
 */
public abstract class PurchaseEditFragment extends BaseFragment {
    /**
     * This code is matched in onActivityResult to recognise the city chosen for the delivery
     * point.
     */
    public static final int REQUEST_SELECT_CITY = 101;
    // 缓存信息
    public static final String EXTRA_CACHE_INFO = "purchase_cache_info";
    // 编辑模式标识
    public static final String EXTRA_EDIT = "purchase_edit";

    // 规格
    protected TextView lengthText;
    // 树种名称
    protected TextView woodText;
    // 求购数量
    protected EditText purchaseNumEt;
    // 单位
    protected TextView unitText;
    // 交货地
    protected TextView deliveryPointText;
    // 交货时间
    protected TextView deliveryDateText;
    // 价格下限
    protected EditText priceMinEt;
    // 价格上限
    protected EditText priceMaxEt;
    // 备注
    protected EditText psEt;
    // 底部发布按钮
    protected TextView publishText;
    // 基本信息标题
    protected TextView baseTitleText;

    // 树种列表
    protected List<WoodInfo> woodList;
    // 底部弹出选择菜单
    protected BottomSheetView<String> pickerSheet;
    // 选择菜单数据源
    protected List<String> pickerItems;
    // 求购信息数据
    protected PurchaseDetailInfo purchaseDetail;
    // 是否是编辑状态
    protected boolean editMode;
    /**
     * Kept so the dialog and network callbacks can finish the hosting activity once they complete.
     */
    protected Activity hostActivity;

    /**
     * Created on first use and then reused, so its minimum date and starting date stay at the
     * moment it was first opened.
     */
    private DatePickerDialog deliveryDatePicker;

    @Override
    protected void initView(View rootView) {
        lengthText = rootView.findViewById(R.id.length_et);
        purchaseNumEt = rootView.findViewById(R.id.purchase_num_et);
        unitText = rootView.findViewById(R.id.unit_tv);
        deliveryPointText = rootView.findViewById(R.id.delivery_point_tv);
        deliveryDateText = rootView.findViewById(R.id.delivery_date_tv);
        priceMinEt = rootView.findViewById(R.id.price_min_et);
        priceMaxEt = rootView.findViewById(R.id.price_max_et);
        psEt = rootView.findViewById(R.id.ps_et);
        publishText = rootView.findViewById(R.id.publish_tv);
        baseTitleText = rootView.findViewById(R.id.base_title);
    }

    @Override
    protected void initEvents() {
        hostActivity = getActivity();
        // This is null when newInstance received no detail. In that case fillForm is skipped, and
        // purchaseDetail stays null until something assigns it.
        purchaseDetail = getArguments().getParcelable(PurchaseEditFragment.EXTRA_CACHE_INFO);
        editMode = getArguments().getBoolean(PurchaseEditFragment.EXTRA_EDIT, false);
        // Edit mode only changes the button text here. publish() in the subclass decides between
        // creating and updating.
        if (editMode) {
            publishText.setText(getString(R.string.purchase_edit_confirm));
        }
        if (purchaseDetail != null) {
            fillForm();
        }
    }

    @Override
    protected void loadData() {
        deliveryPointText.setOnClickListener(this);
        deliveryDateText.setOnClickListener(this);
        unitText.setOnClickListener(this);
        publishText.setOnClickListener(this);

        purchaseNumEt.setFilters(new InputFilter[]{new DecimalInputFilter(1E8, 3)});
        priceMinEt.setFilters(new InputFilter[]{new DecimalInputFilter(1E9, 2)});
        priceMaxEt.setFilters(new InputFilter[]{new DecimalInputFilter(1E9, 2)});

        // Html.fromHtml needs a flags argument from API 24 onward. The single-argument form is
        // used on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            baseTitleText.setText(Html.fromHtml(getString(R.string.info_base), Html.FROM_HTML_MODE_COMPACT));
        } else {
            baseTitleText.setText(Html.fromHtml(getString(R.string.info_base)));
        }

        // 备注中不允许输入引号、撇号和尖括号
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Pattern pattern = Pattern.compile("[“”\"‘’'<>′]");
                Matcher matcher = pattern.matcher(source.toString());
                if (matcher.find()) {
                    return "";
                }
                return null;
            }
        };
        psEt.setFilters(new InputFilter[]{inputFilter});
    }

    @Override
    public void showToast(String msg) {
        // The single toast is reused, so a new message replaces the one on screen instead of
        // queuing behind it.
        if (toast != null) {
            toast.setText(msg);
            toast.setDuration(Toast.LENGTH_LONG);
        } else {
            toast = Toast.makeText(activityContext, msg, Toast.LENGTH_LONG);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored, so the delivery point keeps its
        // previous value.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == REQUEST_SELECT_CITY) {
                AreaInfo areaInfo = data.getParcelableExtra("select_city");
                // The area id goes into the detail for submission, and the name is shown and also
                // kept for refilling the form later.
                purchaseDetail.deliveryAreaId = areaInfo.areaid;
                purchaseDetail.deliveryAreaName = areaInfo.areaname;

                deliveryPointText.setText(purchaseDetail.deliveryAreaName);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.delivery_point_tv:
                CityListActivity.startForResultFromActivity(getActivity(),
                        102, REQUEST_SELECT_CITY);
                break;
            case R.id.delivery_date_tv:
                showDeliveryDatePicker();
                break;
            case R.id.unit_tv:
                loadUnits();
                break;
            case R.id.publish_tv:
                publish();
                break;
            case R.id.wood_tv:
                // The wood list is fetched once. After the first successful load, taps reuse the
                // cached list without a network call.
                if (woodList != null) {
                    showWoodPicker();
                } else {
                    loadWoods();
                }
                break;
        }
    }

    // 加载求购单位列表
    private void loadUnits() {
        // The network check happens before any request. When offline, only the error toast is
        // shown.
        if (!NetworkUtils.isNetworkConnected(activityContext, Boolean.FALSE)) {
            showToast(getResources().getString(R.string.net_err));
            return;
        }
        // Units depend on the purchase's category id, so the list is requested again on every tap.
        CatalogApi.requestByCategory(activityContext, purchaseDetail.catId, new ApiClient.Callback() {
            @Override
            public void onFail(String msg) {
                showToast(getResources().getString(R.string.no_data));
            }

            @Override
            public void onSuccess(String data) throws JSONException {
                JSONObject jo = new JSONObject(data);
                Gson gson = new Gson();
                // unitList is read as a JSON array of strings. A missing key gives an empty
                // string, which Gson turns into null, so the no-data toast appears instead of the
                // picker.
                List<String> units = gson.fromJson(jo.optString("unitList"), new TypeToken<List<String>>() {
                }.getType());
                if (units != null) {
                    showPicker("请选择单位", unitText, units);
                } else {
                    showToast(getResources().getString(R.string.no_data));
                }
            }
        });
    }

    // 加载树种列表
    private void loadWoods() {
        if (!NetworkUtils.isNetworkConnected(activityContext, Boolean.FALSE)) {
            showToast(getResources().getString(R.string.net_err));
            return;
        }
        CatalogApi.requestSummary(activityContext, new ApiClient.Callback() {
            @Override
            public void onFail(String msg) {
                showToast(getResources().getString(R.string.no_data));
            }

            @Override
            public void onSuccess(String data) throws JSONException {
                Gson gson = new Gson();
                // The parsed list is kept in woodList, which is the cache checked in onClick.
                woodList = gson.fromJson(data, new TypeToken<List<WoodInfo>>() {
                }.getType());
                if (woodList != null) {
                    showWoodPicker();
                } else {
                    showToast(getResources().getString(R.string.no_data));
                }
            }
        });
    }

    /**
     * 准备底部弹窗选择菜单，数据加载中。
     *
     * @param pickerTitle 选择菜单标题
     * @param sheet       底部弹窗
     */
    private void prepareSheet(String pickerTitle, BottomSheetView sheet) {
        // Shows the sheet in its loading state. The caller then sets the data, which replaces the
        // loading view.
        sheet.show();
        sheet.setTitle(pickerTitle);
        sheet.loading();
    }

    private void showWoodPicker() {
        final BottomSheetView<WoodInfo> sheet = new BottomSheetView<>(activityContext);
        prepareSheet("请选择树种", sheet);
        sheet.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position is bounds-checked against the list. The sheet is dismissed even if
                // the click falls outside it.
                if (woodList != null && woodList.size() > position) {
                    WoodInfo wood = woodList.get(position);
                    woodText.setText(wood.mcatname);
                    purchaseDetail.mcatName = wood.mcatname;
                    purchaseDetail.mcatId = wood.mcatId;
                }
                sheet.dismiss();
            }
        });
        sheet.setData(woodList);
    }

    private void showDeliveryDatePicker() {
        if (deliveryDatePicker == null) {
            Calendar cal = Calendar.getInstance();
            int curYear = cal.get(Calendar.YEAR);
            int curMonth = cal.get(Calendar.MONTH);
            int curDay = cal.get(Calendar.DAY_OF_MONTH);

            deliveryDatePicker = new DatePickerDialog(activityContext, R.style.AppTheme_AppDate, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    // Calendar months start at 0, hence the +1. For example, month 0 and day 5
                    // give "1月5日" after the year. The same text goes to the view and the detail.
                    String date = year + "年" + (month + 1) + "月" + day + "日";
                    deliveryDateText.setText(date);
                    purchaseDetail.deliveryDay = date;
                }
            }, curYear, curMonth, curDay) {
                @Override
                public void onDateChanged(@NonNull DatePicker view, int year, int month, int dayOfMonth) {
                    super.onDateChanged(view, year, month, dayOfMonth);
                }
            };

            // Days before the current one cannot be picked. The limit is the time when the dialog
            // was first built.
            deliveryDatePicker.getDatePicker().setMinDate(cal.getTimeInMillis());
        }

        deliveryDatePicker.setTitle("请选择交货日期");
        deliveryDatePicker.show();
    }

    public void confirmExit() {
        // The cancel action drops the saved draft and leaves. The save action copies the form
        // first, so subclasses that cache in collectInput keep a draft. Both actions finish the
        // host activity.
        DialogUtils.showTipDialog(activityContext, null, "退出此次编辑,是否保存当前信息？", getString(R.string.save), getString(R.string.cancel), new DialogUtils.DialogActionListener() {
            @Override
            public void onCancel(Dialog dialog) {
                AppCache.setPublishPurchaseCache(null);
                dialog.dismiss();
                hostActivity.finish();
            }

            @Override
            public void onSure(Dialog dialog) {
                collectInput();
                dialog.dismiss();
                hostActivity.finish();
            }
        });
    }

    /**
     * Copies only the fields typed as free text. Picker choices are already written into
     * purchaseDetail as they are made. Subclasses extend this with their own fields.
     */
    protected void collectInput() {
        purchaseDetail.purchaseQuantity = purchaseNumEt.getText().toString().trim();
        purchaseDetail.floorPrice = priceMinEt.getText().toString().trim();
        purchaseDetail.peakPrice = priceMaxEt.getText().toString().trim();
        purchaseDetail.content = psEt.getText().toString().trim();
    }

    /**
     * 显示选择菜单的底部抽屉
     * @param title 菜单标题
     * @param target 显示选择结果的控件
     * @param list 数据源
     */
    public void showPicker(String title, final TextView target, final List<String> list) {
        pickerSheet = new BottomSheetView<>(activityContext);
        pickerSheet.setTitle(title);
        pickerSheet.show();
        pickerSheet.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                switch (target.getId()) {
                    case R.id.length_et:
                        // 长度从6开始，递增为2
                        purchaseDetail.specTypeLength = String.valueOf(6 + 2 * position);
                        break;
                    case R.id.unit_tv:
                        purchaseDetail.pUnit = list.get(position);
                        break;
                    case R.id.width_tv:
                        // 宽度从6开始，递增为2
                        purchaseDetail.specTypeWidth = String.valueOf(6 + 2 * position);
                        break;
                }
                // pickerItems is assigned below, before the sheet can be clicked, so this shows
                // the same list entry that was tapped.
                target.setText(pickerItems.get(position));
                pickerSheet.dismiss();
            }
        });
        pickerItems = list;
        pickerSheet.setData(list);
    }

    protected void fillForm() {
        // 按求购品类设置备注提示
        switch (purchaseDetail.pcatId) {
            case StatusCodes.CAT_ID_TIMBER:
                psEt.setHint(getString(R.string.purchase_ps_timber_hint));
                break;
            case StatusCodes.CAT_ID_CRUDE:
                psEt.setHint(getString(R.string.purchase_ps_crude_hint));
                break;
            case StatusCodes.CAT_ID_LANDSCAPE:
                psEt.setHint(getString(R.string.purchase_ps_landscape_hint));
                break;
            case StatusCodes.CAT_ID_MANMADE:
                psEt.setHint(getString(R.string.purchase_ps_manmade_hint));
                break;
        }
        purchaseNumEt.setText(purchaseDetail.purchaseQuantity);
        unitText.setText(purchaseDetail.pUnit);
        deliveryPointText.setText(purchaseDetail.deliveryAreaName);
        priceMinEt.setText(purchaseDetail.floorPrice);
        priceMaxEt.setText(purchaseDetail.peakPrice);
        deliveryDateText.setText(purchaseDetail.deliveryDay);
        psEt.setText(purchaseDetail.content);
    }

    // 编辑求购信息并提交
    protected void updatePurchase() {
        showUncancelableProgress(getString(R.string.working));
        PurchaseApi.updatePurchase(activityContext, purchaseDetail, new ApiClient.Callback() {
            @Override
            public void onFail(String msg) {
                dismissProgress();
                showToast(activityContext.getString(R.string.order_dialog_failure));
            }

            @Override
            public void onSuccess(String data) throws JSONException {
                dismissProgress();
                // The update counts as successful only when the response body is "true", ignoring
                // case. Any other body is treated as a failure.
                if (!TextUtils.isEmpty(data) && data.equalsIgnoreCase("true")) {
                    if (purchaseDetail.isNeedAutoOpen) {
                        // When reopening is needed, the event and the finish wait until the status
                        // update succeeds.
                        autoOpenPurchase(purchaseDetail);
                    } else {
                        showToast(activityContext.getString(R.string.order_dialog_success));
                        EventBus.getDefault().post(new PurchaseSucEvent());
                        hostActivity.finish();
                    }
                } else {
                    showToast(activityContext.getString(R.string.order_dialog_failure));
                }
            }
        });
    }

    // 编辑求购信息确认
    protected void confirmUpdate() {
        DialogUtils.showTipDialog(activityContext, null, getString(R.string.purchase_update_tips),
                activityContext.getString(R.string.order_dialog_confirm), activityContext.getString(R.string.order_dialog_cancel), new DialogUtils.DialogActionListener() {
                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onSure(Dialog dialog) {
                        // The update request starts before the dialog is dismissed. Its own
                        // progress dialog takes over while the request runs.
                        updatePurchase();
                        dialog.dismiss();
                    }
                });
    }

    public void showUncancelableProgress(String msg) {
        // Any existing progress dialog is dismissed before a new one is created, so a chained
        // request such as update followed by reopen does not stack dialogs.
        if (progressDialog != null) {
            dismissProgress();
        }
        progressDialog = CustomProgressDialog.createDialog(activityContext);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * 重开求购
     */
    protected void autoOpenPurchase(PurchaseDetailInfo purchaseDetail) {
        showUncancelableProgress(getString(R.string.open));
        // The status is set to STATUS_CHECK_PASS for this wpurchaseId. The parameter hides the
        // field of the same name.
        PurchaseApi.updatePurchaseStatus(activityContext, PurchaseInfo.STATUS_CHECK_PASS, purchaseDetail.wpurchaseId, new ApiClient.Callback() {
            @Override
            public void onFail(String msg) {
                dismissProgress();
                showToast(activityContext.getString(R.string.order_dialog_failure));
            }

            @Override
            public void onSuccess(String data) throws JSONException {
                dismissProgress();
                if (!TextUtils.isEmpty(data) && data.equalsIgnoreCase("true")) {
                    showToast(activityContext.getString(R.string.order_dialog_success));
                    EventBus.getDefault().post(new PurchaseSucEvent());
                    hostActivity.finish();
                } else {
                    showToast(activityContext.getString(R.string.order_dialog_failure));
                }
            }
        });
    }

    protected void createPurchase() {
        showUncancelableProgress(getString(R.string.working));
        PurchaseApi.submitPurchase(activityContext, purchaseDetail, new ApiClient.Callback() {
            @Override
            public void onFail(String msg) {
                dismissProgress();
                PurchaseResultActivity.start(activityContext, purchaseDetail, false);
            }

            @Override
            public void onSuccess(String data) throws JSONException {
                dismissProgress();
                JSONObject jsonObject = new JSONObject(data);
                // optInt returns 0 when the id is missing, so 0 is treated as a failed submission.
                int id = jsonObject.optInt("wpurchaseId");
                if (id != 0) {
                    // On success the draft cache is cleared and the new id is stored before the
                    // result screen receives the detail.
                    AppCache.setPublishPurchaseCache(null);
                    purchaseDetail.wpurchaseId = id;
                    PurchaseResultActivity.start(activityContext, purchaseDetail, true);
                    EventBus.getDefault().post(new PurchaseSucEvent());
                    hostActivity.finish();
                } else {
                    // On failure, whether from a zero id or the request itself, the result screen
                    // opens with false. The fragment stays open and the draft cache is kept.
                    PurchaseResultActivity.start(activityContext, purchaseDetail, false);
                }
            }
        });
    }

    /**
     * 底部按钮事件
     */
    protected abstract void publish();
}
