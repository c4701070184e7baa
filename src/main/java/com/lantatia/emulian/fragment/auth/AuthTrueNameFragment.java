/*
 * Real-name verification form: it shows the person's name, certificate type and certificate number
 * from an AuthTNInfo, plus image slots. The image tip panel is hidden for approved or verifying
 * records. The certificate type comes from a bottom-sheet dialog that writes its code into
 * trueNameInfo at once. submitAuth needs the name, type, number and the first three images, each
 * checked in order, before copying values back and calling openAuthConfirm.
 */
package com.lantatia.emulian.fragment.auth;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.AuthTNInfo;
import com.lantatia.emulian.bean.BaseAuthInfo;
import com.lantatia.emulian.constant.CertificateType;
import com.lantatia.emulian.view.EditImageView;
import com.lantatia.emulian.view.RecyclerView.OnItemClickListener;
import com.lantatia.emulian.view.dialog.BottomSheetView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AuthTrueNameFragment extends AuthInfoFragment {
    /**
     * Typed view of authInfo, set in initEvents before the base class continues. The hooks below
     * dereference it without null checks.
     */
    private AuthTNInfo trueNameInfo;

    /**
     * Panel of image upload tips, shown only while the record can still be edited.
     */
    private View imgTipLayout;

    private TextView trueNameEt;
    private TextView certTypeTv;
    private TextView certNumEt;

    public static AuthTrueNameFragment newInstance(BaseAuthInfo authInfo) {
        AuthTrueNameFragment fragment = new AuthTrueNameFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("auth_info", authInfo);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_auth_true_name, container, false);
    }

    @Override
    protected void bindAuthInfo() {
        super.bindAuthInfo();

        if (authInfo.status == BaseAuthInfo.STATUS_APPROVED ||
                authInfo.status == BaseAuthInfo.STATUS_VERIFYING) {
            imgTipLayout.setVisibility(View.GONE);
        } else {
            imgTipLayout.setVisibility(View.VISIBLE);
        }

        imgTitle.setText("上传照片");
        imgIntroText.setText(getString(R.string.auth_tn_img_tips));
    }

    @Override
    protected void setupEditableForm() {
        trueNameEt.setText(trueNameInfo.truename);
        // The stored certificate type code is shown as its label; the dialog maps labels back with
        // CertificateType.codeOf.
        certTypeTv.setText(CertificateType.labelOf(trueNameInfo.certificateType));
        certNumEt.setText(trueNameInfo.certificateNum);
    }

    @Override
    protected void showCompletedState() {
        // Completed records show the stored values only as hints, leaving the field text empty.
        trueNameEt.setHint(trueNameInfo.truename);
        certTypeTv.setHint(CertificateType.labelOf(trueNameInfo.certificateType));
        certNumEt.setHint(trueNameInfo.certificateNum);
    }

    @Override
    protected void showReviewState() {
        trueNameEt.setEnabled(false);
        certTypeTv.setEnabled(false);
        certNumEt.setEnabled(false);
    }

    @Override
    protected void initView(View root) {
        super.initView(root);

        trueNameEt = root.findViewById(R.id.true_name_et);
        certTypeTv = root.findViewById(R.id.cert_type_tv);
        certNumEt = root.findViewById(R.id.card_et);

        imgTipLayout = root.findViewById(R.id.img_tip_layout);
    }

    @Override
    protected void initEvents() {
        // The cast happens before super.initEvents(), so trueNameInfo is ready for any hook the
        // base class calls from there.
        trueNameInfo = (AuthTNInfo) authInfo;

        super.initEvents();
    }

    @Override
    protected void loadData() {
        super.loadData();

        // Only the certificate type picker is clickable; onClick passes the click to the base
        // class first and then opens the dialog.
        certTypeTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.cert_type_tv:
                showCertTypeDialog();
                break;
            default:
                break;
        }
    }

    //证件类型选择
    private void showCertTypeDialog() {
        BottomSheetView<String> dialog = new BottomSheetView<>(activityContext);
        dialog.setTitle("请选择账户类型");
        // Labels come from the cert_type string array. The chosen label becomes the displayed text
        // and, through codeOf, the stored certificateType.
        final List<String> certTypes = Arrays.asList(getResources().getStringArray(R.array.cert_type));
        dialog.setData(certTypes);
        dialog.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                certTypeTv.setText(certTypes.get(position));
                trueNameInfo.certificateType = CertificateType.codeOf(certTypes.get(position));
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void setupInputViews() {
        if (!TextUtils.isEmpty(trueNameInfo.truenameErrorInfo)) {
            // Error texts are placed in headerLayout right after the row of their field, at the
            // parent's index plus one. The certificate type has no error slot.
            addErrorText(trueNameInfo.truenameErrorInfo, headerLayout.indexOfChild((View) trueNameEt.getParent()) + 1);
        }
        if (!TextUtils.isEmpty(trueNameInfo.cNumErrorInfo)) {
            addErrorText(trueNameInfo.cNumErrorInfo, headerLayout.indexOfChild((View) certNumEt.getParent()) + 1);
        }
        if (!TextUtils.isEmpty(trueNameInfo.imageErrorInfo)) {
            imgFailText.setText(trueNameInfo.imageErrorInfo);
        }
    }

    @Override
    protected void submitAuth() {
        // Checks stop at the first failure with a toast; nothing is written to trueNameInfo until
        // all of them pass.
        if (trueNameEt.getText().toString().trim().isEmpty()) {
            showToast("真实姓名不能为空", 1);
            return;
        }
        if (certTypeTv.getText().toString().trim().isEmpty()) {
            showToast("请选择证件类型", 1);
            return;
        }
        if (certNumEt.getText().toString().trim().isEmpty()) {
            showToast("证件号码不能为空", 1);
            return;
        }
        // Slots 0, 1 and 2 are each required and checked in order: front, back, then the photo
        // holding the certificate.
        if (TextUtils.isEmpty(imageViews[0].getImage())) {
            showToast("请上传证件正面照片", 1);
            return;
        }
        if (TextUtils.isEmpty(imageViews[1].getImage())) {
            showToast("请上传证件反面照片", 1);
            return;
        }
        if (TextUtils.isEmpty(imageViews[2].getImage())) {
            showToast("请上传本人手持证件照片", 1);
            return;
        }

        // The first three slots were already checked, and this loop also picks up any further
        // non-empty slot in imageViews.
        List<String> images = new ArrayList<>();
        for (EditImageView iv : imageViews) {
            if (!TextUtils.isEmpty(iv.getImage())) {
                images.add(iv.getImage());
            }
        }
        trueNameInfo.images = images;
        trueNameInfo.truename = trueNameEt.getText().toString().trim();
        trueNameInfo.certificateNum = certNumEt.getText().toString().trim();

        // Reached only after validation, with trueNameInfo holding the new name, number and
        // images.
        openAuthConfirm();
    }
}
