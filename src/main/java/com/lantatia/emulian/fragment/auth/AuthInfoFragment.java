/*
 * Shared base for the real-name and company verification input screens. It binds three image slots
 * and the action buttons from the layout, reads a BaseAuthInfo from the fragment arguments, and
 * switches the screen between editable, under-review and approved modes by its status. Adding an
 * image goes through onAddClick, which opens PhotoPickerActivity with one request code per slot.
 * onActivityResult then uploads the chosen file and writes the returned URL into that slot.
 * Subclasses supply the mode-specific views and submitAuth, and both cancel paths pass through a
 * confirm dialog before calling AuthApi or finishing the activity.
 */
package com.lantatia.emulian.fragment.auth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.PhotoPickerActivity;
import com.lantatia.emulian.activity.auth.AuthConfirmActivity;
import com.lantatia.emulian.api.AuthApi;
import com.lantatia.emulian.api.MessageApi;
import com.lantatia.emulian.bean.BaseAuthInfo;
import com.lantatia.emulian.bean.ImageBean;
import com.lantatia.emulian.core.BaseFragment;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.utils.DeviceInfo;
import com.lantatia.emulian.utils.DialogUtils;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.PhoneUtils;
import com.lantatia.emulian.view.EditImageView;

import org.json.JSONException;

/**
 * 认证资料输入页面基类
 */
public abstract class AuthInfoFragment extends BaseFragment implements EditImageView.OnActionListener {
    /**
     * Bundle key under which the caller places the BaseAuthInfo; loadData reads it back with
     * getParcelable.
     */
    public static final String AUTH_INFO_KEY = "auth_info";

    /**
     * Photo picker request codes. onActivityResult maps 1001, 1002 and 1003 to slots 0, 1 and 2,
     * so each code must stay paired with the slot that launches it in onAddClick.
     */
    private static final int REQUEST_FRONT = 1001;
    private static final int REQUEST_BACK = 1002;
    private static final int REQUEST_HAND = 1003;

    protected TextView imgTitle;
    protected TextView imgIntroText;
    /**
     * Holds exactly three slots, filled in initView in the order img_iv_1, img_iv_2, img_iv_3;
     * bindAuthInfo and uploadImage index them 0 to 2.
     */
    protected EditImageView[] imageViews;
    protected TextView imgFailText;

    protected View defaultLayout;
    protected TextView cancelText;
    protected TextView confirmText;
    protected TextView cancelAuthText;

    protected TextView authTipText;

    protected LinearLayout headerLayout;

    /**
     * Null until loadData reads the arguments. bindAuthInfo, onClick and onAddClick dereference it
     * without a check.
     */
    protected BaseAuthInfo authInfo;

    protected abstract void showCompletedState();

    protected abstract void showReviewState();

    protected abstract void setupEditableForm();

    protected abstract void setupInputViews();

    protected abstract void submitAuth();

    /**
     * Fills the slots from image1 to image3 first, so the status handling below sees which slots
     * are empty.
     */
    protected void bindAuthInfo() {
        imageViews[0].setImage(authInfo.image1);
        imageViews[1].setImage(authInfo.image2);
        imageViews[2].setImage(authInfo.image3);

        // For approved or verifying records the slots become read-only and empty ones are hidden,
        // so a record with two images shows only two.
        if (authInfo.status == BaseAuthInfo.STATUS_APPROVED || authInfo.status == BaseAuthInfo.STATUS_VERIFYING) {
            for (EditImageView imageView : imageViews) {
                imageView.setEditable(false);
                if (TextUtils.isEmpty(imageView.getImage())) {
                    imageView.setVisibility(View.GONE);
                }
            }
        }

        // A failed record gets cancel/commit labels and the editable form. A verifying one hides
        // the default buttons and shows cancelAuthText so the user can withdraw. An approved one
        // only hides the buttons. Any other status matches no case and keeps the layout's
        // defaults.
        switch (authInfo.status) {
            case BaseAuthInfo.STATUS_FAILED:
                cancelText.setText(getString(R.string.auth_cancel));
                confirmText.setText(getString(R.string.auth_commit));
                setupInputViews();
                setupEditableForm();
                break;
            case BaseAuthInfo.STATUS_VERIFYING:
                defaultLayout.setVisibility(View.GONE);
                cancelAuthText.setVisibility(View.VISIBLE);
                showReviewState();
                showCompletedState();
                break;

            case BaseAuthInfo.STATUS_APPROVED:
                defaultLayout.setVisibility(View.GONE);
                showReviewState();
                showCompletedState();
                break;
        }
    }

    /**
     * Inflates one error row and inserts it into headerLayout at index, so the caller decides
     * where it sits among the existing header children. For company records the spacer gets a
     * minimum width of 100dp, widening the indent before the message.
     */
    protected void addErrorText(String text, int index) {
        View errorLayout = LayoutInflater.from(activityContext).inflate(R.layout.layout_auth_error_text, null);
        if (authInfo.type.equals("company")) {
            TextView spaceText = errorLayout.findViewById(R.id.space_tv);
            spaceText.setMinWidth(DeviceInfo.dpToPx(activityContext, 100));
        }
        TextView errorText = errorLayout.findViewById(R.id.error_tv);
        errorText.setText(text);

        headerLayout.addView(errorLayout, index);
    }

    /**
     * Asks the server to withdraw the application. Only a response body equal to "true", ignoring
     * case, counts as success; it closes the host activity and then shows the toast. Any other
     * body, including an empty one, shows a generic failure toast, and onFail shows the message it
     * receives.
     */
    private void requestCancelAuth() {
        showProgress(getString(R.string.working));
        AuthApi.cancelValidate(activityContext, authInfo.type, new ApiClient.Callback() {
            @Override
            public void onSuccess(String data) {
                dismissProgress();
                if (!TextUtils.isEmpty(data) && data.equalsIgnoreCase("true")) {
                    getActivity().finish();
                    showToast(getString(R.string.auth_cancel_suc), 1);
                } else {
                    showToast("操作失败，请稍后重试");
                }
            }

            @Override
            public void onFail(String errorMsg) {
                dismissProgress();
                showToast(errorMsg);
            }
        });
    }

    /**
     * 显示取消认证的二次确认对话框
     */
    protected void showCancelConfirm() {
        // onSure only dismisses the dialog; the withdrawal request runs from onCancel.
        DialogUtils.showTipDialog(activityContext, getString(R.string.auth_cancel_confirm), getString(R.string.auth_cancel_tips), getString(R.string.auth_continue), getString(R.string.auth_cancel), new DialogUtils.DialogActionListener() {
            @Override
            public void onSure(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
                requestCancelAuth();
            }
        });
    }

    /**
     * 显示关闭认证的二次确认对话框
     */
    protected void showCloseConfirm() {
        // Here onSure leaves the form by finishing the activity, and onCancel keeps the user on
        // it.
        DialogUtils.showTipDialog(activityContext, getString(R.string.auth_cancel_confirm), getString(R.string.auth_close_input_tips), getString(R.string.auth_close), getString(R.string.auth_close_no), new DialogUtils.DialogActionListener() {
            @Override
            public void onSure(Dialog dialog) {
                dialog.dismiss();
                getActivity().finish();
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows progress and uploads the file at path. It parses the response as ImageBean and puts
     * the first URL of fileurlArray into the slot at position, which is 0 to 2 as chosen in
     * onActivityResult.
     */
    private void uploadImage(String path, final int position) {
        showProgress("正在上传图片...");
        // 上传图片
        MessageApi.uploadSinglePic(activityContext, path, new ApiClient.Callback() {
            @Override
            public void onSuccess(String data) throws JSONException {
                dismissProgress();
                ImageBean bean = GsonProvider.getGson().fromJson(data, ImageBean.class);
                imageViews[position].setImage(bean.fileurlArray.get(0));
            }

            @Override
            public void onFail(String errorMsg) {
                dismissProgress();
                showToast(errorMsg);
            }
        });
    }

    @Override
    protected void initView(View view) {
        imageViews = new EditImageView[3];
        imageViews[0] = view.findViewById(R.id.img_iv_1);
        imageViews[1] = view.findViewById(R.id.img_iv_2);
        imageViews[2] = view.findViewById(R.id.img_iv_3);

        imgTitle = view.findViewById(R.id.img_title);
        imgIntroText = view.findViewById(R.id.img_intro_tv);
        defaultLayout = view.findViewById(R.id.default_layout);
        cancelText = view.findViewById(R.id.cancel_tv);
        confirmText = view.findViewById(R.id.next_or_confirm_tv);
        cancelAuthText = view.findViewById(R.id.cancel_auth);
        authTipText = view.findViewById(R.id.auth_tip_tv);
        headerLayout = view.findViewById(R.id.header_layout);
        imgFailText = view.findViewById(R.id.img_fail);
    }

    @Override
    protected void initEvents() {
        // Binding needs authInfo, which loadData fills from the arguments; while it is null
        // nothing is bound.
        if (authInfo != null) {
            bindAuthInfo();
        }
    }

    @Override
    protected void loadData() {
        // The fragment listens to the image slots and the three buttons, dispatching them in
        // onAddClick, onDeleteClick and onClick.
        for (EditImageView imageView : imageViews) {
            imageView.setOnActionListener(this);
        }
        cancelText.setOnClickListener(this);
        confirmText.setOnClickListener(this);
        cancelAuthText.setOnClickListener(this);

        // The link span starts 13 characters before the end of the formatted text, covering the 12
        // characters of the number plus one more. It therefore depends on auth_tips ending with
        // the number, and the tap dials the same number.
        SpannableString textString = new SpannableString(getString(R.string.auth_tips, "400-555-0100"));
        // 末尾的电话号码可点击拨打
        textString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PhoneUtils.call(activityContext, "400-555-0100");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the link in the orange text colour without an underline.
                ds.setColor(ContextCompat.getColor(activityContext, R.color.orange_text_color));
                ds.setUnderlineText(false);
            }
        }, textString.length() - 12 - 1, textString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        authTipText.setText(textString);
        // A transparent highlight stops a coloured block from showing on the tapped link, and
        // LinkMovementMethod is what lets the ClickableSpan receive taps.
        authTipText.setHighlightColor(Color.TRANSPARENT);
        authTipText.setMovementMethod(LinkMovementMethod.getInstance());

        authInfo = getArguments().getParcelable(AUTH_INFO_KEY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks or a missing intent leave the slots unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            String imagePath = data.getStringExtra("default_select");
            if (imagePath.contains("file://")) {
                imagePath = Uri.parse(imagePath).getPath();
            }

            // Unknown request codes are ignored, so results from other launches never touch the
            // slots.
            switch (requestCode) {
                case REQUEST_FRONT:
                    uploadImage(imagePath, 0);
                    break;
                case REQUEST_BACK:
                    uploadImage(imagePath, 1);
                    break;
                case REQUEST_HAND:
                    uploadImage(imagePath, 2);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cancel_tv:
                // For a failed record the cancel button withdraws the application; in any other
                // state it only asks whether to leave the form.
                if (authInfo.status == BaseAuthInfo.STATUS_FAILED) {
                    showCancelConfirm();
                } else {
                    showCloseConfirm();
                }
                break;

            case R.id.next_or_confirm_tv:
                submitAuth();
                break;

            case R.id.cancel_auth:
                showCancelConfirm();
                break;
        }
    }

    @Override
    public void onShowImg(View v, String url) {
    }

    @Override
    public void onAddClick(View v) {
        // Real-name records ask the picker for front, back and hand photos in slots 1 to 3. Every
        // other type requests comp_corp_photo for all three, so only the request code tells
        // onActivityResult which slot to fill.
        switch (v.getId()) {
            case R.id.img_iv_1:
                if (authInfo.type.equals("truename")) {
                    PhotoPickerActivity.startForAuth(this, "front", true, REQUEST_FRONT);
                } else {
                    PhotoPickerActivity.startForAuth(this, "comp_corp_photo", true, REQUEST_FRONT);
                }
                return;
            case R.id.img_iv_2:
                if (authInfo.type.equals("truename")) {
                    PhotoPickerActivity.startForAuth(this, "back", true, REQUEST_BACK);
                } else {
                    PhotoPickerActivity.startForAuth(this, "comp_corp_photo", true, REQUEST_BACK);
                }
                return;
            case R.id.img_iv_3:
                if (authInfo.type.equals("truename")) {
                    PhotoPickerActivity.startForAuth(this, "hand", true, REQUEST_HAND);
                } else {
                    PhotoPickerActivity.startForAuth(this, "comp_corp_photo", true, REQUEST_HAND);
                }
                return;
        }
    }

    @Override
    public void onDeleteClick(View v) {
        // The listener passes the EditImageView itself, so setting a null image empties that slot.
        EditImageView imageView = (EditImageView) v;
        imageView.setImage(null);
    }

    protected void openAuthConfirm() {
        AuthConfirmActivity.start(activityContext, authInfo);
    }
}
