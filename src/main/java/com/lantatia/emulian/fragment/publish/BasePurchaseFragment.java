/*
 * Base for the "publish purchase" form fragments: it binds the shared fields (quantity, unit,
 * delivery point and date, price range, remark) and handles their pickers, while each subclass
 * supplies publish(). Arguments give the PurchaseDetailInfo that backs the form and whether it is
 * being edited. fillForm copies that object into the views, and collectInput copies the typed text
 * back. publishPurchase, updatePurchase and refreshPurchase each show a progress dialog that the
 * back button cannot dismiss, then send their request through PurchaseApi with a callback. Unit
 * and wood options come from CatalogApi, and both requests give up with a toast when there is no
 * network.
 */
package com.lantatia.emulian.fragment.publish;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.CityListActivity;
import com.lantatia.emulian.api.PurchaseApi;
import com.lantatia.emulian.api.CatalogApi;
import com.lantatia.emulian.bean.AreaInfo;
import com.lantatia.emulian.bean.PurchaseDetailInfo;
import com.lantatia.emulian.bean.PurchaseInfo;
import com.lantatia.emulian.bean.WoodInfo;
import com.lantatia.emulian.constant.StatusCodes;
import com.lantatia.emulian.core.BaseFragment;
import com.lantatia.emulian.utils.DecimalInputFilter;
import com.lantatia.emulian.utils.DialogUtils;
import com.lantatia.emulian.utils.NetworkUtils;
import com.lantatia.emulian.view.CustomProgressDialog;
import com.lantatia.emulian.view.dialog.BottomSheetView;

import java.util.Calendar;
import java.util.List;

/**
 * 我要采购,每个类型的表单都有共通性
 */

public abstract class BasePurchaseFragment extends BaseFragment {
  public static final String PURCHASE_CACHE_KEY = "purchase_cache_info";
  public static final String PURCHASE_EDIT_KEY = "purchase_edit";
  public static final int REQUEST_CITY = 101;

  //此变量用于获取当前activity
  protected Activity activity;

  /**
   * 数量 与 单位
   * 单位是通过 purchaseInfo.catId 网络请求获取的
   */
  protected TextView unitView;
  protected EditText purchaseNumEt;
  protected TextView deliveryPointView;
  protected TextView deliveryDateView;

  /**
   * 价格下限/上限
   */
  protected EditText priceMinEt;
  protected EditText priceMaxEt;
  protected EditText remarkEt;
  protected TextView publishView;
  protected TextView baseTitleView;
  protected TextView extraView;
  protected TextView lengthView;
  private DatePickerDialog datePicker;
  protected PurchaseDetailInfo purchaseInfo;
  protected boolean editMode;

  /**
   * 获取单位
   */
  private void loadUnits() {
    if (!NetworkUtils.isConnected(context, false)) {
      showToast(getResources().getString(R.string.net_err));
      return;
    }
    // Units depend on the category, so the request takes purchaseInfo.catId; purchaseInfo must
    // already be set.
    CatalogApi.requestByCategory(context, purchaseInfo.catId, new UnitsCallback(this));
  }

  /**
   * 获取木制品
   */
  private void loadWoods() {
    if (!NetworkUtils.isConnected(context, false)) {
      showToast(getResources().getString(R.string.net_err));
      return;
    }
    // The result goes to WoodsCallback; onClick uses a non-null woodList to skip this request next
    // time.
    CatalogApi.requestSummary(context, new WoodsCallback(this));
  }

  /**
   * 木制品列表
   */
  protected List<WoodInfo> woodList;

  /**
   * 展示木制品弹窗
   */
  final void showWoodPicker() {
    // The sheet is shown in a loading state by prepareSheet before the list is handed to it.
    BottomSheetView<WoodInfo> sheet = new BottomSheetView<>(context);
    prepareSheet("请选择树种", sheet);
    sheet.setOnItemClickListener(new WoodItemClickListener(this, sheet));
    sheet.setData(woodList);
  }

  /**
   * 日期选择
   */
  private void showDatePicker() {
    // The dialog is built once and then reused, so reopening it starts from the date picked last
    // time.
    if (datePicker == null) {// 第一次需初始化datePicker
      // 获取当前年,月,日
      Calendar calendar = Calendar.getInstance();
      int year = calendar.get(Calendar.YEAR);
      int month = calendar.get(Calendar.MONTH);
      int day = calendar.get(Calendar.DAY_OF_MONTH);
      datePicker = new PurchaseDatePickerDialog(this, context, R.style.AppTheme_AppDate, new DeliveryDateListener(this), year, month, day);
      // The minimum is the moment the dialog is first built, so no earlier day can be picked.
      datePicker.getDatePicker().setMinDate(calendar.getTimeInMillis());
    }
    datePicker.setTitle("请选择交货日期");
    datePicker.show();
  }

  //子类虚函数
  protected abstract void publish();

  /**
   * 网络请求(去更新采购)
   */
  protected void updatePurchase() {
    showUncancelableProgress(getString(R.string.working));
    // purchaseInfo is sent as it is, so text typed in the fields is only included after
    // collectInput has run.
    PurchaseApi.updatePurchase(context, purchaseInfo, new UpdateCallback(this));
  }

  /**
   * 再次确认 保存修改
   */
  protected void confirmUpdate() {
    DialogUtils.showDialog(context,
      null,
      getString(R.string.purchase_update_tips),
      context.getString(R.string.order_dialog_confirm),
      context.getString(R.string.order_dialog_cancel), new ConfirmUpdateListener(this));
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled pick or a result with no data leaves the form as it was.
    if (resultCode != Activity.RESULT_OK || data == null) {
      return;
    }
    if (requestCode == REQUEST_CITY) {
      AreaInfo info = data.getParcelableExtra("select_city");
      // The id and name are stored on purchaseInfo so the request carries the chosen area; the
      // name is also shown in the view.
      purchaseInfo.deliveryAreaId = info.areaid;
      purchaseInfo.deliveryAreaName = info.areaname;
      deliveryPointView.setText(info.areaname);
    }
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      case R.id.delivery_point_tv:
        //打开城市选择器
        CityListActivity.startForResultFromActivity(getActivity(), 102, REQUEST_CITY);
        break;
      case R.id.delivery_date_tv:
        //设置时间
        showDatePicker();
        break;
      case R.id.unit_tv:
        //加载单位
        loadUnits();
        break;
      case R.id.wood_tv:
        // 注入并展示
        if (woodList == null) {
          // 网络加载木制品
          loadWoods();
        } else {
          showWoodPicker();
        }
        break;
      case R.id.publish_tv:
        //点击发布采购
        publish();
    }
  }

  @Override
  protected void initViews(View view) {
    lengthView = (TextView) view.findViewById(R.id.length_et);
    purchaseNumEt = (EditText) view.findViewById(R.id.purchase_num_et);
    unitView = (TextView) view.findViewById(R.id.unit_tv);
    deliveryPointView = (TextView) view.findViewById(R.id.delivery_point_tv);
    deliveryDateView = (TextView) view.findViewById(R.id.delivery_date_tv);

    priceMinEt = (EditText) view.findViewById(R.id.price_min_et);
    priceMaxEt = (EditText) view.findViewById(R.id.price_max_et);

    remarkEt = (EditText) view.findViewById(R.id.ps_et);
    publishView = (TextView) view.findViewById(R.id.publish_tv);
    baseTitleView = (TextView) view.findViewById(R.id.base_title);
  }

  @Override
  protected void initEvents() {
    activity = getActivity();
    // This may be null; in that case fillForm is skipped and the form starts empty.
    purchaseInfo = getArguments().getParcelable(PURCHASE_CACHE_KEY);
    //默认为非编辑模式
    editMode = getArguments().getBoolean(PURCHASE_EDIT_KEY, false);

    // In edit mode the publish button gets the confirm-edit label, while the click still goes to
    // the same publish().
    if (editMode) {
      publishView.setText(getString(R.string.purchase_edit_confirm));
    }
    if (purchaseInfo != null) {
      fillForm();
    }
  }

  @Override
  protected void initData() {
    deliveryPointView.setOnClickListener(this);
    deliveryDateView.setOnClickListener(this);
    unitView.setOnClickListener(this);
    publishView.setOnClickListener(this);
    // Quantity gets DecimalInputFilter(1E08, 3), and both prices get DecimalInputFilter(1E09, 2).
    purchaseNumEt.setFilters(new InputFilter[]{new DecimalInputFilter(1E08, 3)});
    priceMinEt.setFilters(new InputFilter[]{new DecimalInputFilter(1E09, 2)});
    priceMaxEt.setFilters(new InputFilter[]{new DecimalInputFilter(1E09, 2)});

    // From API 24 (N) fromHtml takes a flags argument; older devices use the one-argument form.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      baseTitleView.setText(Html.fromHtml(getString(R.string.info_base), Html.FROM_HTML_MODE_COMPACT));
    } else {
      baseTitleView.setText(Html.fromHtml(getString(R.string.info_base)));
    }
    RemarkInputFilter remarkFilter = new RemarkInputFilter(this);
    remarkEt.setFilters(new InputFilter[]{remarkFilter});
  }

  /**
   * 一个进度条显示methods
   */
  public void showUncancelableProgress(String label) {
    // An open dialog is dismissed first, so at most one progress dialog is held in the shared
    // field.
    if (progressDialog != null) {
      dismissProgress();
    }
    progressDialog = CustomProgressDialog.createDialog(context);
    progressDialog.setMessage(label);
    progressDialog.setCancelable(false);
    // The dialog can't be cancelled by the back button or by touching outside it, so the request's
    // callback must dismiss it.
    progressDialog.setCanceledOnTouchOutside(false);
    progressDialog.show();
  }


  /**
   * 网络请求(发布采购)
   */
  protected void publishPurchase() {

    showUncancelableProgress(getString(R.string.working));
    PurchaseApi.submitPurchase(context, purchaseInfo, new PublishCallback(this));
  }

  /**
   * 退出编辑时询问是否保存当前信息
   */
  public void confirmLeaveEdit() {
    DialogUtils.showDialog(context,
      null,
      "退出此次编辑,是否保存当前信息？",
      getString(R.string.save),
      getString(R.string.cancel), new SaveEditCallback(this));
  }

  /**
   * 收集input输入框的输入
   * 并注入 全局变量PurchaseDetailInfo
   */
  protected void collectInput() {
    // All four values are trimmed, so text of only spaces is stored as an empty string.
    purchaseInfo.purchaseQuantity = purchaseNumEt.getText().toString().trim();
    purchaseInfo.floorPrice = priceMinEt.getText().toString().trim();
    purchaseInfo.peakPrice = priceMaxEt.getText().toString().trim();
    purchaseInfo.content = remarkEt.getText().toString().trim();
  }

  protected void fillForm() {
    // 按采购分类设置备注提示
    switch (purchaseInfo.pcatId) {
      case StatusCodes.CAT_ID_CRUDE:
        remarkEt.setHint(getString(R.string.purchase_ps_crude_hint));
        break;
      case StatusCodes.CAT_ID_TIMBER:
        remarkEt.setHint(getString(R.string.purchase_ps_timber_hint));
        break;
      case StatusCodes.CAT_ID_LANDSCAPE:
        remarkEt.setHint(getString(R.string.purchase_ps_landscape_hint));
        break;
      case StatusCodes.CAT_ID_MANMADE:
        remarkEt.setHint(getString(R.string.purchase_ps_manmade_hint));
        break;
    }

    // Unit, delivery area and date are set by pickers rather than typed, so only this method
    // writes them into the views.
    purchaseNumEt.setText(purchaseInfo.purchaseQuantity);
    unitView.setText(purchaseInfo.pUnit);
    deliveryPointView.setText(purchaseInfo.deliveryAreaName);
    priceMinEt.setText(purchaseInfo.floorPrice);
    priceMaxEt.setText(purchaseInfo.peakPrice);
    deliveryDateView.setText(purchaseInfo.deliveryDay);
    remarkEt.setText(purchaseInfo.content);
  }

  /**
   * toast
   */
  @Override
  public void showToast(String msg) {
    // One Toast is reused, so each new message replaces the old one rather than queuing behind it.
    if (toast != null) {
      toast.setText(msg);
      toast.setDuration(Toast.LENGTH_LONG);
    } else {
      toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
    }
    toast.setGravity(Gravity.CENTER, 0, 0);
    toast.show();
  }

  // 当前选择项弹窗
  protected BottomSheetView<String> woodSheet;
  // 需要展示的类型集合
  protected List<String> woodNames;

  /**
   * 展示选择项
   *
   * @param title   标题
   * @param view    显示至屏幕的文本
   * @param options 选择项
   */
  public void showOptionSheet(String title, TextView view, List<String> options) {
    woodSheet = new BottomSheetView<>(context);
    woodSheet.setTitle(title);
    woodSheet.show();
    // The listener gets the same list and target view; woodNames and woodSheet keep the latest
    // options and sheet for subclasses to use.
    woodSheet.setOnItemClickListener(new OptionItemClickListener(this, view, options));
    woodNames = options;
    woodSheet.setData(options);
  }

  private void prepareSheet(String title, BottomSheetView<WoodInfo> sheet) {
    sheet.show();
    sheet.setTitle(title);
    sheet.loading();
  }

  /**
   * 重新打开
   */
  protected void refreshPurchase(PurchaseDetailInfo purchase) {
    showUncancelableProgress(getString(R.string.open));
    // This works on the given purchase's id, not on purchaseInfo, and asks for status
    // STATUS_CHECK_PASS.
    PurchaseApi.updatePurchaseStatus(context, PurchaseInfo.STATUS_CHECK_PASS, purchase.wpurchaseId, new RefreshCallback(this));
  }
}
