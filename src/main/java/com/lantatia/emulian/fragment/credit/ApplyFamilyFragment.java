/*
 * Collects the family details for the credit application: marital status, spouse details,
 * children, car and plate number, and two emergency contacts. Marital status, children, car and
 * contact relations are picked from bottom-sheet option lists built from string arrays. The spouse
 * and plate fields sit in ExpandLayouts, and whether each layout is expanded decides if those
 * fields are validated and saved. isInputValid walks the fields in screen order, toasts the first
 * missing one and, when all pass, calls submit to write the text fields into accountInfo.
 */
package com.lantatia.emulian.fragment.credit;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.xmcredit.CreAccountInfo;
import com.lantatia.emulian.view.ExpandLayout;
import com.lantatia.emulian.view.dialog.BottomSheetView;

import java.util.Arrays;
import java.util.List;

/**
 * 授信申请-家庭信息页
 */
public class ApplyFamilyFragment extends BaseApplyFragment {
    /**
     * Whether these two layouts are expanded decides if the spouse fields and the plate number are
     * required in isInputValid and copied in submit.
     */
    ExpandLayout mateLayout;
    ExpandLayout carLayout;
    private TextView mateStatusTv;
    private EditText mateNameEt;
    private EditText mateMobileEt;
    private EditText mateIdCardEt;
    private TextView childTv;
    private TextView carTv;
    private EditText carIdEt;
    private EditText contactOneNameEt;
    private EditText contactOneMobileEt;
    private TextView contactOneRelationTv;
    private EditText contactTwoNameEt;
    private EditText contactTwoMobileEt;
    private TextView contactTwoRelationTv;


    @Override
    protected void initViews(View view) {
        mateStatusTv = (TextView) view.findViewById(R.id.mate_tv);
        mateLayout = (ExpandLayout) view.findViewById(R.id.mate_layout);
        mateNameEt = (EditText) view.findViewById(R.id.mate_name_et);
        mateMobileEt = (EditText) view.findViewById(R.id.mate_mobile_et);
        mateIdCardEt = (EditText) view.findViewById(R.id.mate_id_card_et);
        childTv = (TextView) view.findViewById(R.id.child_tv);
        carTv = (TextView) view.findViewById(R.id.car_tv);
        carLayout = (ExpandLayout) view.findViewById(R.id.car_id_layout);
        carIdEt = (EditText) view.findViewById(R.id.car_id_et);
        contactOneNameEt = (EditText) view.findViewById(R.id.contact_one_name_et);
        contactOneMobileEt = (EditText) view.findViewById(R.id.contact_one_mobile_et);
        contactOneRelationTv = (TextView) view.findViewById(R.id.contact_one_relation_tv);
        contactTwoNameEt = (EditText) view.findViewById(R.id.contact_two_name_et);
        contactTwoMobileEt = (EditText) view.findViewById(R.id.contact_two_mobile_et);
        contactTwoRelationTv = (TextView) view.findViewById(R.id.contact_two_relation_tv);
    }

    @Override
    protected void initData() {
        super.initData();
        // Each tappable selector is routed to onClick, which opens its option sheet.
        mateStatusTv.setOnClickListener(this);
        childTv.setOnClickListener(this);
        carTv.setOnClickListener(this);
        contactOneRelationTv.setOnClickListener(this);
        contactTwoRelationTv.setOnClickListener(this);

        // View.post queues MateLayoutRunnable on the UI thread's message queue, so it runs after
        // the current initialisation returns, not inline.
        mateLayout.post(new MateLayoutRunnable(this));
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public boolean isInputValid() {
        // Checks stop at the first empty field. Spouse fields count only while mateLayout is
        // expanded, and the plate only while carLayout is. Example: with mateLayout collapsed and
        // the spouse name empty, the next check is the children selector.
        if (mateStatusTv.getText().toString().isEmpty()) {
            showToast("请选择婚姻状况");
        } else if (mateLayout.isExpand() && mateNameEt.getText().toString().isEmpty()) {
            showToast("请填写配偶姓名");
        } else if (mateLayout.isExpand() && mateMobileEt.getText().toString().isEmpty()) {
            showToast("请填写配偶手机号码");
        } else if (mateLayout.isExpand() && mateIdCardEt.getText().toString().isEmpty()) {
            showToast("请填写配偶身份证号码");
        } else if (childTv.getText().toString().isEmpty()) {
            showToast("请选择是否有子女");
        } else if (carTv.getText().toString().isEmpty()) {
            showToast("请选择是否有汽车");
        } else if (carLayout.isExpand() && carIdEt.getText().toString().isEmpty()) {
            showToast("请填写车牌号码");
        } else if (contactOneNameEt.getText().toString().isEmpty()) {
            showToast("请填写紧急联系人-1真实姓名");
        } else if (contactOneMobileEt.getText().toString().isEmpty()) {
            showToast("请填写紧急联系人-1手机号码");
        } else if (contactOneRelationTv.getText().toString().isEmpty()) {
            showToast("请选择与紧急联系人-1的关系");
        } else if (contactTwoNameEt.getText().toString().isEmpty()) {
            showToast("请填写紧急联系人-2真实姓名");
        } else if (contactTwoMobileEt.getText().toString().isEmpty()) {
            showToast("请填写紧急联系人-2手机号码");
        } else if (contactTwoRelationTv.getText().toString().isEmpty()) {
            showToast("请选择与紧急联系人-2的关系");
        } else {
            submit();
            return true;
        }
        return false;
    }

    @Override
    public void submit() {
        // A collapsed section stores empty strings instead of keeping earlier entries, so text
        // typed before collapsing is not submitted.
        if (mateLayout.isExpand()) {
            accountInfo.mbXMCreditInfoMarry.coupleName = mateNameEt.getText().toString().trim();
            accountInfo.mbXMCreditInfoMarry.couplePhone = mateMobileEt.getText().toString().trim();
            accountInfo.mbXMCreditInfoMarry.couplePid = mateIdCardEt.getText().toString().trim();
        } else {
            accountInfo.mbXMCreditInfoMarry.coupleName = "";
            accountInfo.mbXMCreditInfoMarry.couplePhone = "";
            accountInfo.mbXMCreditInfoMarry.couplePid = "";
        }
        if (carLayout.isExpand()) {
            accountInfo.mbXMCreditInfoCar.carNum = carIdEt.getText().toString().trim();
        } else {
            accountInfo.mbXMCreditInfoCar.carNum = "";
        }

        // Indexes 0 and 1 need accountInfo.contacts to hold at least two entries, or get throws
        // IndexOutOfBoundsException. Relations and the other selector values are not written by
        // this method.
        accountInfo.contacts.get(0).name = contactOneNameEt.getText().toString().trim();
        accountInfo.contacts.get(0).phone = contactOneMobileEt.getText().toString().trim();
        accountInfo.contacts.get(1).name = contactTwoNameEt.getText().toString().trim();
        accountInfo.contacts.get(1).phone = contactTwoMobileEt.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs before the selector cases below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.mate_tv: {
                // Marital status passes null keys, so only the display values are given.
                List<String> options = Arrays.asList(getResources().getStringArray(R.array.credit_marry));
                showOptionSheet("请选择婚姻状况", mateStatusTv, null, options);
                break;
            }
            case R.id.child_tv: {
                List<String> values = Arrays.asList(getResources().getStringArray(R.array.credit_N_F_value));
                // Children use the credit_N_F values with their matching key array. The car
                // selector below reuses the same values but passes null keys.
                List<String> keys = Arrays.asList(getResources().getStringArray(R.array.credit_N_F_key));
                showOptionSheet("请选择是否有子女", childTv, keys, values);
                break;
            }
            case R.id.car_tv: {
                List<String> values = Arrays.asList(getResources().getStringArray(R.array.credit_N_F_value));
                List<String> keys = null;
                showOptionSheet("请选择是否有汽车", carTv, keys, values);
                break;
            }
            case R.id.contact_one_relation_tv: {
                // Both contact relation selectors use the same key and value arrays and differ
                // only in the TextView that receives the choice.
                List<String> values = Arrays.asList(getResources().getStringArray(R.array.credit_relation_value));
                List<String> keys = Arrays.asList(getResources().getStringArray(R.array.credit_relation_key));
                showOptionSheet("请选择与联系人关系", contactOneRelationTv, keys, values);
                break;
            }
            case R.id.contact_two_relation_tv: {
                List<String> values = Arrays.asList(getResources().getStringArray(R.array.credit_relation_value));
                List<String> keys = Arrays.asList(getResources().getStringArray(R.array.credit_relation_key));
                showOptionSheet("请选择与联系人关系", contactTwoRelationTv, keys, values);
                break;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_credit_apply_family, container, false);
    }


    public static ApplyFamilyFragment newInstance(CreAccountInfo info) {
        ApplyFamilyFragment fragment = new ApplyFamilyFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_info", info);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void showOptionSheet(String title, final TextView textView, final List<String> keys, final List<String> values) {
        // Each call builds a new sheet that replaces the inherited bottomSheet. The sheet is shown
        // before its title, listener and data are set.
        bottomSheet = new BottomSheetView<>(context);
        bottomSheet.setTitle(title);
        bottomSheet.show();
        // OptionItemClickListener gets the target TextView and both lists, with keys possibly
        // null, so every selector on this page goes through the same listener class.
        bottomSheet.setOnItemClickListener(new OptionItemClickListener(this, textView, keys, values));
        // The inherited options field points at the same values list the sheet displays.
        options = values;
        bottomSheet.setData(options);
    }
}
