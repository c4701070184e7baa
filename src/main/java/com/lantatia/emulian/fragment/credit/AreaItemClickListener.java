/*
 * Handles a tap in the province, city or district sheet; the id of textView, the field that opened
 * the sheet, decides the level. The two constructors differ only in which city and district views
 * they take from the fragment. At click time the fragment's runtime type decides whether codes go
 * to the work or the house address.
 */
package com.lantatia.emulian.fragment.credit;

import android.view.View;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.xmcredit.XMAreaInfo;
import com.lantatia.emulian.view.RecyclerView.OnItemClickListener;
import com.lantatia.emulian.view.dialog.BottomSheetView;

import java.util.List;

/**
 * 省市区选择。选中的编码存入申请信息（ApplyUserFragment 为居住地址，ApplyCompanyFragment 为企业地址）；
 * 换省份清空市和区，换城市清空区，选中的序号存在下一级 TextView 的 tag 里供下一级取子列表
 */
class AreaItemClickListener implements OnItemClickListener {
    final BaseApplyFragment fragment;
    final TextView textView;
    /**
     * The list the sheet is showing, so position indexes it directly.
     */
    final List<XMAreaInfo> areas;
    final BottomSheetView picker;
    final TextView cityView;
    final TextView areaView;

    AreaItemClickListener(ApplyUserFragment fragment, TextView textView, List<XMAreaInfo> areas, BottomSheetView picker) {
        this.fragment = fragment;
        this.textView = textView;
        this.areas = areas;
        this.picker = picker;
        this.cityView = fragment.cityTv;
        this.areaView = fragment.areaTv;
    }

    AreaItemClickListener(ApplyCompanyFragment fragment, TextView textView, List<XMAreaInfo> areas, BottomSheetView picker) {
        this.fragment = fragment;
        this.textView = textView;
        this.areas = areas;
        this.picker = picker;
        this.cityView = fragment.cityText;
        this.areaView = fragment.areaText;
    }

    @Override
    public void onItemClick(View view, int position) {
        XMAreaInfo area = areas.get(position);
        // This is decided by the runtime type, because both constructors store into the same
        // BaseApplyFragment field.
        boolean company = fragment instanceof ApplyCompanyFragment;
        switch (textView.getId()) {
            case R.id.province_tv:
                if (company) {
                    fragment.accountInfo.mbXMCreditInfoWork.comPro = area.areaCode;
                } else {
                    fragment.accountInfo.mbXMCreditInfoHouse.residePro = area.areaCode;
                }
                // Old city and district text belongs to the previous province, so both are
                // blanked; their stored codes are not cleared here.
                cityView.setText(null);
                areaView.setText(null);
                // Example: tapping the third province stores 2, the index under which that
                // province's cities are found.
                cityView.setTag(position);
                break;
            case R.id.city_tv:
                if (company) {
                    fragment.accountInfo.mbXMCreditInfoWork.comCity = area.areaCode;
                } else {
                    fragment.accountInfo.mbXMCreditInfoHouse.resideCity = area.areaCode;
                }
                areaView.setText(null);
                // Changing the city leaves the province code and the city view's tag as they were.
                areaView.setTag(position);
                break;
            case R.id.area_tv:
                if (company) {
                    fragment.accountInfo.mbXMCreditInfoWork.comArea = area.areaCode;
                } else {
                    fragment.accountInfo.mbXMCreditInfoHouse.resideArea = area.areaCode;
                }
                break;
            // An unknown id saves nothing, but the name is still shown and the sheet still closes.
            default:
                break;
        }
        textView.setText(area.areaName);
        picker.dismiss();
    }
}
