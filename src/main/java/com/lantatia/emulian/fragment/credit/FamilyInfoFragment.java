/*
 * Second page of the credit application, covering marriage, children, car and two emergency
 * contacts. Taps on the selector TextViews go through onClick to the overridden showOptionsDialog.
 * That dialog writes keys into creditInfo and expands or collapses the spouse and car-number
 * sections. validate checks the fields in screen order, stops at the first empty one with a toast,
 * and calls save only when all pass. save then copies the typed text into creditInfo, blanking the
 * spouse and car values whose section is collapsed.
 */
package com.lantatia.emulian.fragment.credit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.xmcredit.CreAccountInfo;
import com.lantatia.emulian.view.ExpandLayout;
import com.lantatia.emulian.view.RecyclerView.OnItemClickListener;
import com.lantatia.emulian.view.dialog.BottomSheetView;

import java.util.Arrays;
import java.util.List;

public class FamilyInfoFragment extends CreditApplyFragment {

    private TextView mateStatusTv;
    private TextView childTv;
    private TextView carTv;
    private EditText carIdEt;
    private EditText contactOneNameEt;
    private EditText contactOneMobileEt;
    private TextView contactOneRelationTv;
    private EditText contactTwoNameEt;
    private EditText contactTwoMobileEt;
    private TextView contactTwoRelationTv;
    private EditText mateNameEt;
    private EditText mateMobileEt;
    private EditText mateIdCardEt;
    /**
     * Holds the spouse name, phone and ID inputs; its expanded state decides whether validate
     * requires them and whether save keeps them.
     */
    private ExpandLayout mateLayout;
    /**
     * Wraps the car number input and is expanded only when the first car option is picked;
     * validate and save read its state the same way as the spouse section.
     */
    private ExpandLayout carIdLayout;


    /**
     * Builds the page with the shared application object in its arguments, where
     * CreditApplyFragment.loadData reads it back.
     */
    public static FamilyInfoFragment newInstance(CreAccountInfo info) {
        FamilyInfoFragment fragment = new FamilyInfoFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_INFO, info);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        mateStatusTv = view.findViewById(R.id.mate_tv);
        mateLayout = view.findViewById(R.id.mate_layout);
        mateNameEt = view.findViewById(R.id.mate_name_et);
        mateMobileEt = view.findViewById(R.id.mate_mobile_et);
        mateIdCardEt = view.findViewById(R.id.mate_id_card_et);
        childTv = view.findViewById(R.id.child_tv);
        carTv = view.findViewById(R.id.car_tv);
        carIdLayout = view.findViewById(R.id.car_id_layout);
        carIdEt = view.findViewById(R.id.car_id_et);
        contactOneNameEt = view.findViewById(R.id.contact_one_name_et);
        contactOneMobileEt = view.findViewById(R.id.contact_one_mobile_et);
        contactOneRelationTv = view.findViewById(R.id.contact_one_relation_tv);
        contactTwoNameEt = view.findViewById(R.id.contact_two_name_et);
        contactTwoMobileEt = view.findViewById(R.id.contact_two_mobile_et);
        contactTwoRelationTv = view.findViewById(R.id.contact_two_relation_tv);
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void loadData() {
        // Loads creditInfo before any listener can write into it.
        super.loadData();
        mateStatusTv.setOnClickListener(this);
        childTv.setOnClickListener(this);
        carTv.setOnClickListener(this);
        contactOneRelationTv.setOnClickListener(this);
        contactTwoRelationTv.setOnClickListener(this);
        // Deferred with post so both layouts have been measured. Their full heights are recorded
        // for later expansion, then both start collapsed, so the spouse and car-number fields are
        // optional until a pick at position 0 expands them.
        mateLayout.post(new Runnable() {
            @Override
            public void run() {
                mateLayout.setMeasureHeight(mateLayout.getMeasuredHeight());
                carIdLayout.setMeasureHeight(carIdLayout.getMeasuredHeight());
                mateLayout.initExpand(false);
                carIdLayout.initExpand(false);
            }
        });
    }

    @Override
    public boolean validate() {
        // Each branch tests one field. The first empty one shows its toast and falls through to
        // return false, so at most one message appears per call. Spouse and car-number fields
        // count only while their section is expanded.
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
        } else if (carIdLayout.isExpand() && carIdEt.getText().toString().isEmpty()) {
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
            // The form is copied into creditInfo only after every check has passed.
            save();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.mate_tv:
                // Keys are null here and for car_tv because the overridden showOptionsDialog uses
                // only the position for those two views, to expand or collapse a section.
                showOptionsDialog("请选择婚姻状况", mateStatusTv, null, Arrays.asList(getResources().getStringArray(R.array.credit_marry)));
                break;
            case R.id.child_tv:
                // Keys and values come from parallel arrays, so the picked position indexes both;
                // the arrays must be the same length or keys.get goes out of range.
                showOptionsDialog("请选择是否有子女", childTv
                        , Arrays.asList(getResources().getStringArray(R.array.credit_N_F_key))
                        , Arrays.asList(getResources().getStringArray(R.array.credit_N_F_value)));
                break;
            case R.id.car_tv:
                // Reuses the children value list, so position 0 is the first answer of that list
                // and expands the car-number section.
                showOptionsDialog("请选择是否有汽车", carTv, null
                        , Arrays.asList(getResources().getStringArray(R.array.credit_N_F_value)));
                break;
            case R.id.contact_one_relation_tv:
                showOptionsDialog("请选择与联系人关系", contactOneRelationTv
                        , Arrays.asList(getResources().getStringArray(R.array.credit_relation_key))
                        , Arrays.asList(getResources().getStringArray(R.array.credit_relation_value)));
                break;
            case R.id.contact_two_relation_tv:
                showOptionsDialog("请选择与联系人关系", contactTwoRelationTv
                        , Arrays.asList(getResources().getStringArray(R.array.credit_relation_key))
                        , Arrays.asList(getResources().getStringArray(R.array.credit_relation_value)));
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_credit_apply_family, container, false);
    }

    @Override
    public void save() {
        // Spouse values are written as empty strings when the section is collapsed, so text typed
        // before collapsing does not reach creditInfo.
        if (mateLayout.isExpand()) {
            creditInfo.mbXMCreditInfoMarry.coupleName = mateNameEt.getText().toString().trim();
            creditInfo.mbXMCreditInfoMarry.couplePhone = mateMobileEt.getText().toString().trim();
            creditInfo.mbXMCreditInfoMarry.couplePid = mateIdCardEt.getText().toString().trim();
        } else {
            creditInfo.mbXMCreditInfoMarry.coupleName = "";
            creditInfo.mbXMCreditInfoMarry.couplePhone = "";
            creditInfo.mbXMCreditInfoMarry.couplePid = "";
        }
        if (carIdLayout.isExpand()) {
            creditInfo.mbXMCreditInfoCar.carNum = carIdEt.getText().toString().trim();
        } else {
            creditInfo.mbXMCreditInfoCar.carNum = "";
        }
        // Assumes creditInfo.contacts already holds at least two entries; their relation keys were
        // set when picked in the dialog.
        creditInfo.contacts.get(0).name = contactOneNameEt.getText().toString().trim();
        creditInfo.contacts.get(0).phone = contactOneMobileEt.getText().toString().trim();
        creditInfo.contacts.get(1).name = contactTwoNameEt.getText().toString().trim();
        creditInfo.contacts.get(1).phone = contactTwoMobileEt.getText().toString().trim();
    }

    /**
     * Replaces the base dialog so the switch covers this page's views. The base reside-type case
     * is absent here, and the chosen value is put on the TextView after the switch for every view.
     */
    @Override
    protected void showOptionsDialog(String title, final TextView textView, final List<String> keys, final List<String> values) {
        bottomSheet = new BottomSheetView<>(activityContext);
        bottomSheet.setTitle(title);
        bottomSheet.show();
        bottomSheet.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                switch (textView.getId()) {
                    case R.id.mate_tv:
                        // Position 0 of the marriage list expands the spouse section and any other
                        // position collapses it; e.g. picking position 2 hides the spouse fields,
                        // and validate then skips them.
                        if (position == 0) {
                            mateLayout.expand();
                        } else {
                            mateLayout.collapse();
                        }

                        break;
                    case R.id.car_tv:
                        if (position == 0) {
                            carIdLayout.expand();
                        } else {
                            carIdLayout.collapse();
                        }
                        break;
                    case R.id.child_tv:
                        // Stores the key at the picked position; e.g. position 1 stores the second
                        // entry of credit_N_F_key while the TextView shows the second entry of
                        // credit_N_F_value.
                        creditInfo.mbXMCreditInfoMarry.hasChild = keys.get(position);
                        break;
                    case R.id.contact_one_relation_tv:
                        creditInfo.contacts.get(0).relation = keys.get(position);
                        break;
                    case R.id.contact_two_relation_tv:
                        creditInfo.contacts.get(1).relation = keys.get(position);
                        break;
                }

                textView.setText(values.get(position));
                bottomSheet.dismiss();
            }
        });
        currentItems = values;
        bottomSheet.setData(values);
    }
}
