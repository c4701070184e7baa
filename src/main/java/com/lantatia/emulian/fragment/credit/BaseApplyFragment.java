/*
 * Abstract base for credit-application screens, keeping the account info, the open bottom sheet
 * and the option list it shows. initData reads the account info from the argument bundle under
 * KEY_INFO. Subclasses validate their input with isInputValid and send it with submit.
 * showOptionSheet opens a titled bottom-sheet list and hands item clicks to an
 * OptionClickListener, which gets this fragment and the target TextView.
 */
package com.lantatia.emulian.fragment.credit;

import android.view.View;
import android.widget.TextView;

import com.lantatia.emulian.bean.xmcredit.CreAccountInfo;
import com.lantatia.emulian.core.BaseFragment;
import com.lantatia.emulian.view.dialog.BottomSheetView;

import java.util.List;

public abstract class BaseApplyFragment extends BaseFragment {
    public static final String KEY_INFO = "key_info";

    protected CreAccountInfo accountInfo;
    protected BottomSheetView<String> bottomSheet;
    protected List<String> options;

    @Override
    protected void initViews(View v) {

    }

    @Override
    protected void initEvents() {

    }

    /**
     * 检查请求信息是否有效
     */
    public abstract boolean isInputValid();

    public abstract void submit();

    /**
     * Both lists go to the click listener, but only options is shown in the sheet and kept in the
     * field.
     */
    protected void showOptionSheet(String title, TextView textView, List<String> opts, final List<String> options) {
        bottomSheet = new BottomSheetView<>(context);
        bottomSheet.setTitle(title);
        bottomSheet.show();
        bottomSheet.setOnItemClickListener(new OptionClickListener(this, textView, options, opts));

        this.options = options;
        bottomSheet.setData(options);
    }

    @Override
    protected void initData() {
        // The fragment must be created with arguments, because getArguments() is used here with no
        // null check.
        accountInfo = getArguments().getParcelable(KEY_INFO);
    }
}
