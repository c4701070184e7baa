/*
 * Base class for the pages of a credit application that share one CreAccountInfo. loadData reads
 * that object from the arguments under KEY_INFO. Each subclass implements validate and save to
 * copy its form into it. showOptionsDialog opens a bottom sheet of display values; picking one
 * puts the value on the tapped TextView and, for the reside-type view, stores the key at the same
 * position in the house record.
 */
package com.lantatia.emulian.fragment.credit;

import android.view.View;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.xmcredit.CreAccountInfo;
import com.lantatia.emulian.core.BaseFragment;
import com.lantatia.emulian.view.RecyclerView.OnItemClickListener;
import com.lantatia.emulian.view.dialog.BottomSheetView;

import java.util.List;

public abstract class CreditApplyFragment extends BaseFragment {
    protected CreAccountInfo creditInfo;
    public static final String KEY_INFO = "key_info";
    protected BottomSheetView<String> bottomSheet;
    protected List<String> currentItems;

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void loadData() {
        // creditInfo stays null until this runs, so subclasses call super.loadData() before
        // anything writes into it.
        creditInfo = getArguments().getParcelable(KEY_INFO);
    }

    public abstract boolean validate();

    public abstract void save();

    protected void showOptionsDialog(String title, final TextView textView, final List<String> keys, final List<String> values) {
        bottomSheet = new BottomSheetView<>(activityContext);
        bottomSheet.setTitle(title);
        bottomSheet.show();
        bottomSheet.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                switch (textView.getId()) {
                    case R.id.reside_type_tv:
                        textView.setText(values.get(position));
                        creditInfo.mbXMCreditInfoHouse.resideType = keys.get(position);
                        break;
                }

                bottomSheet.dismiss();
            }
        });
        currentItems = values;
        bottomSheet.setData(values);
    }
}
