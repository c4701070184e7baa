/*
 * Builds the SPF listing form on top of BaseSourceFragment's shared fields. Overridden hooks bind
 * the views, choose which width input shows by category id, prefill from a purchase detail or from
 * cached source info, and validate then publish. Wood and place come from catalog lists fetched on
 * first tap and kept in woods and places. Brand, grade, length and width come from resource arrays
 * shown in option sheets. The chosen place and wood, plus the picker and field texts, are copied
 * into the shared sourceInfo, which AppCache saves before the publish task runs.
 */
package com.lantatia.emulian.fragment.publish;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.api.CatalogApi;
import com.lantatia.emulian.bean.LocalSourceInfo;
import com.lantatia.emulian.bean.PlaceInfo;
import com.lantatia.emulian.bean.PurchaseDetailInfo;
import com.lantatia.emulian.bean.WoodInfo;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.utils.NetworkUtils;
import com.lantatia.emulian.view.dialog.BottomSheetView;

import java.util.Arrays;
import java.util.List;

/**
 * 发布SPF货源：在基础货源信息之外选择树种、产地、品牌、等级及长宽高规格
 */

public class SSPFFragment extends BaseSourceFragment {
    /**
     * Wood and place labels are package-private, unlike most of the other views, and open the
     * catalog pickers when tapped.
     */
    TextView woodTv;
    TextView placeTv;
    private TextView brandTv, gradeTv;
    TextView lengthTv ;
    private TextView widthEt;
    private TextView heightEt;

    /**
     * The current selections. Publish refuses to proceed while either is null, and fillSourceInfo
     * copies both into sourceInfo.
     */
    PlaceInfo place;
    WoodInfo wood;

    /**
     * Catalog lists cached for the fragment's life. While null, a tap on the matching label
     * fetches the list instead of showing a picker.
     */
    List<PlaceInfo> places;
    List<WoodInfo> woods;

    /**
     * These are two alternative width inputs: a manual field inside widthLayout and a list-backed
     * label inside widthLayoutChoice. initEvents shows one and hides the other.
     */
    private View widthLayout,widthLayoutChoice;
    TextView widthTv;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_publish_source_spf, container, false);
    }

    /**
     * Puts both objects into the arguments as Parcelables under these keys. Bundle accepts null
     * values, so either may be absent.
     */
    public static SSPFFragment newInstance(LocalSourceInfo cache, PurchaseDetailInfo purchaseDetailInfo) {
        SSPFFragment fragment = new SSPFFragment();
        Bundle args = new Bundle();
        args.putParcelable("cache_info", cache);
        args.putParcelable("w_purchase_info", purchaseDetailInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        woodTv = (TextView) view.findViewById(R.id.source_wood);
        placeTv = (TextView) view.findViewById(R.id.source_place);
        brandTv = (TextView) view.findViewById(R.id.brand_tv);
        gradeTv = (TextView) view.findViewById(R.id.grade_tv);
        lengthTv = (TextView) view.findViewById(R.id.length_et);
        widthEt = (TextView) view.findViewById(R.id.width_et);
        widthLayout = view.findViewById(R.id.width_layout);
        widthLayoutChoice = view.findViewById(R.id.width_layout_choice);
        widthTv = (TextView) view.findViewById(R.id.width_tv);
        heightEt = (TextView) view.findViewById(R.id.height_et);
    }


    @Override
    protected void initData() {
        super.initData();
        woodTv.setOnClickListener(this);
        placeTv.setOnClickListener(this);
        brandTv.setOnClickListener(this);
        gradeTv.setOnClickListener(this);
        lengthTv.setOnClickListener(this);
        // widthEt and heightEt get no click listener. They are typed into directly.
        widthTv.setOnClickListener(this);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        // If catId matches neither value, both width layouts keep their visibility from the layout
        // file.
        if(sourceInfo.catId == 183005) {  //宽度手动填写
             widthLayout.setVisibility(View.VISIBLE);
             widthLayoutChoice.setVisibility(View.GONE);
        } else if (sourceInfo.catId== 183006){  //宽度从列表选择
             widthLayout.setVisibility(View.GONE);
             widthLayoutChoice.setVisibility(View.VISIBLE);

        }
    }

    @Override
    protected void fillPurchaseUnit() {
        super.fillPurchaseUnit();
        // The length label shows the number plus a hard-coded feet suffix. For example, "12"
        // becomes "12英尺", while sourceInfo keeps the bare "12".
        lengthTv.setText(purchaseDetail.specTypeLength + "英尺");
        widthEt.setText(purchaseDetail.specTypeWidth);
        widthTv.setText(purchaseDetail.specTypeWidth + "英寸");

        heightEt.setText(purchaseDetail.specTypeHeight);
        // Length and width go into sourceInfo here because fillSourceInfo never reads length from
        // lengthTv, whose text carries the unit suffix, and reads width only from the manual
        // field.
        sourceInfo.specTypeLength = purchaseDetail.specTypeLength;
        sourceInfo.specTypeWidth = purchaseDetail.specTypeWidth;
        // A WoodInfo is built from the purchase's mcat fields and the wood label is disabled, so
        // the species is fixed to the purchase.
        woodTv.setEnabled(false);
        wood = new WoodInfo();
        wood.mcatname = purchaseDetail.mcatName;
        wood.mcatId = purchaseDetail.mcatId;
        woodTv.setText(wood.mcatname);
    }

    @Override
    protected void publish() {
        // The checks run in order and stop at the first failure, so only one toast shows per tap.
        super.publish();
        if (wood == null) {
            showToast("请选择树种");
        } else if(place == null) {
            showToast("请选择产地");
        } else if(brandTv.getText().toString().trim().isEmpty()) {
            showToast("请选择品牌");
        } else if(gradeTv.getText().toString().trim().isEmpty()) {
            showToast("请选择级别");
        } else if(lengthTv.getText().toString().trim().isEmpty()) {
            showToast("请选择长度");
        } else if(widthLayoutChoice.getVisibility()==View.VISIBLE  &&  widthTv.getText().toString().trim().isEmpty()) {
            showToast("请选择宽度");
        } else if (stockAddressTv.getText().toString().isEmpty()) {
            showToast("请选择存货城市");
        } else if(priceEt.getText().toString().trim().isEmpty()) {
            showToast("请填写价格");
        } else if (priceUnitTv.getText().toString().trim().isEmpty()){
            showToast("请选择货源单位");
        }else if (stockNumEt.getText().toString().trim().isEmpty()){
            showToast("请填写库存数");
        }else if (startNumEt.getText().toString().trim().isEmpty()){
            showToast("请填写起售数");
        }else if (!isNumber(stockNumEt.getText().toString().trim())){
            showToast("请填写库存数");
        }else if (!isNumber(startNumEt.getText().toString().trim())){
            showToast("请填写起售数");
        }else if (Double.parseDouble(stockNumEt.getText().toString().trim()) <  Double.parseDouble(startNumEt.getText().toString().trim())){
            showToast("起售数不能大于库存数");
        } else if(simpleInfoEt.getText().toString().trim().isEmpty()) {
            showToast("请填写简单描述");
        } else if(imageList==null || imageList.size()<1){
            showToast("请上传货品主图");
        }else if(detailImageList==null || detailImageList.size()<1){
            showToast("请上传货品详情图");
        }
        else {
            // Blocks repeat taps while publishing. fillSourceInfo runs first so sourceInfo is
            // complete and saved before the task posted 50 ms later runs.
            publishTv.setClickable(false);
            showUncancelableProgress("正在发布...");
            fillSourceInfo();
            publishTv.postDelayed(new PublishTask2(this), 50);
        }
    }


    @Override
    protected void fillSourceInfo() {
        super.fillSourceInfo();
        sourceInfo.mPlaceInfo = place;
        sourceInfo.mWoodInfo = wood;
        sourceInfo.brand = brandTv.getText().toString().trim();
        sourceInfo.degree = gradeTv.getText().toString().trim();
        // Only the manual layout takes width from widthEt. With the list layout, specTypeWidth
        // keeps whatever sourceInfo already holds.
        if(widthLayout.getVisibility()==View.VISIBLE) {
            sourceInfo.specTypeWidth=widthEt.getText().toString().trim();
        }
        // Height is always read from its field, whichever width layout is shown.
        sourceInfo.specTypeHeight=heightEt.getText().toString().trim();
        // Saving here means the cache holds the last values sent to publish, including the base
        // fields filled by super.
        AppCache.saveSourceInfo(sourceInfo);
    }

    @Override
    protected void restoreFromCache() {
        super.restoreFromCache();
        // Place and wood are taken back from the cached sourceInfo, so a later publish can pass
        // without picking them again.
        place = sourceInfo.mPlaceInfo;
        wood = sourceInfo.mWoodInfo;
        if (place != null) placeTv.setText(place.proAreaName);
        if (wood != null) woodTv.setText(sourceInfo.mWoodInfo.mcatname);
        // The length label is rebuilt with the feet string resource appended to the stored bare
        // number.
        if (sourceInfo.specTypeLength != null)
            lengthTv.setText(sourceInfo.specTypeLength + getString(R.string.feet));
        // The width label is restored for the list-choice category, the manual field for the manual one.
        if(sourceInfo.catId == 183006 && sourceInfo.specTypeWidth!=null) widthTv.setText(sourceInfo.specTypeWidth + getString(R.string.inch));
        if(sourceInfo.catId == 183005 && sourceInfo.specTypeWidth!=null) widthEt.setText(sourceInfo.specTypeWidth);
        heightEt.setText(sourceInfo.specTypeHeight);
        brandTv.setText(sourceInfo.brand);
        gradeTv.setText(sourceInfo.degree);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Wood and place taps show a picker only when their list is non-null. Otherwise they
            // request the catalog through a callback that holds this fragment and show nothing
            // yet.
            case R.id.source_wood:
                if (woods != null)
                    showWoodPicker();
                else
                    loadWoods();
                break;
            case R.id.source_place:
                if (places != null)
                    showPlacePicker();
                else
                    loadPlaces();
                break;
            case R.id.brand_tv:
                // Brand and grade options come from string arrays and are written into the tapped
                // label by showOptionSheet.
                showOptionSheet("请选择具体品牌", brandTv, Arrays.asList(getResources().getStringArray(R.array.brand_spf)));
                break;
            case R.id.grade_tv:
                showOptionSheet("请选择具体等级", gradeTv, Arrays.asList(getResources().getStringArray(R.array.degree_spf)));

                break;
            case R.id.length_et:
                // When a purchase detail is present and focusListener is not ready, the tap
                // prepares it and posts LengthPickerTask 1000 ms later instead of opening the
                // sheet now.
                if (purchaseDetail != null && !focusListener.isReady()) {
                    focusListener.prepare();
                    lengthTv.postDelayed(new LengthPickerTask(this), 1000);
                } else {
                    showOptionSheet("请选择具体长度", lengthTv, Arrays.asList(getResources().getStringArray(R.array.length_spf)));
                }
                break;
            case R.id.width_tv:
                // This follows the same deferred path as length, using WidthPickerTask and the
                // width array.
                if (purchaseDetail != null && !focusListener.isReady()) {
                    focusListener.prepare();
                    widthTv.postDelayed(new WidthPickerTask(this), 1000);
                } else {
                    showOptionSheet("请选择具体宽度", widthTv, Arrays.asList(getResources().getStringArray(R.array.width_spf)));
                }
                break;
        }
    }

    private void loadPlaces() {
        // With no connection it only shows a toast, so places stays null and the next tap tries
        // again.
        if (!NetworkUtils.isConnected(context, false)) {
            showToast(getResources().getString(R.string.net_err));
            return;
        }
        // Place data comes from requestDefault and wood data from requestSummary, each with a
        // callback holding this fragment.
        CatalogApi.requestDefault(context, new PlaceCallback(this));
    }

    private void loadWoods() {
        if (!NetworkUtils.isConnected(context, false)) {
            showToast(getResources().getString(R.string.net_err));
            return;
        }
        CatalogApi.requestSummary(context, new WoodCallback(this));
    }

    private void showSheet(String title, BottomSheetView view) {
        // The sheet is shown, titled and put in its loading state before the pickers attach a
        // listener and data.
        view.show();
        view.setTitle(title);
        view.loading();
    }

    final void showPlacePicker() {
        // A new sheet is built on every tap. The item listener gets both the fragment and the
        // sheet.
        BottomSheetView<PlaceInfo> view = new BottomSheetView<>(context);
        showSheet("请选择产地", view);
        view.setOnItemClickListener(new PlaceItemClickListener(this, view));
        view.setData(places);
    }

    final void showWoodPicker() {
        // This builds the wood picker the same way as the place picker, fed from the cached woods
        // list.
        BottomSheetView<WoodInfo> view = new BottomSheetView<>(context);
        showSheet("请选择树种", view);
        view.setOnItemClickListener(new WoodItemClickListener(this, view));
        view.setData(woods);
    }


}
