/*
 * Drives a three-slot photo form for a verification record, a BaseAuthInfo that arrives in the
 * fragment arguments. A tap on a slot opens PhotoPickerActivity with a request code tied to that
 * slot. onActivityResult maps the code back to slot 0, 1 or 2 and uploads the picked file, passing
 * the slot index to UploadImageCallback. refreshViews lays out images and buttons from
 * authInfo.status and hands the status-specific button work to five abstract hooks. The cancel
 * buttons go through confirmation dialogs whose listeners receive this fragment.
 */
package com.lantatia.emulian.fragment.auth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.api.AuthApi;
import com.lantatia.emulian.api.MessageApi;
import com.lantatia.emulian.activity.PhotoPickerActivity;
import com.lantatia.emulian.activity.auth.AuthConfirmActivity;
import com.lantatia.emulian.bean.BaseAuthInfo;
import com.lantatia.emulian.core.BaseFragment;
import com.lantatia.emulian.utils.DeviceInfo;
import com.lantatia.emulian.utils.DialogUtils;
import com.lantatia.emulian.view.EditImageView;

/**
 * 认证基础类
 */
public abstract class BaseAuthFragment extends BaseFragment implements EditImageView.OnActionListener {
    /**
     * Request codes for the three photo slots. onAddClick picks one per slot and onActivityResult
     * turns it back into slot index 0, 1 or 2, so the two switches must stay in step.
     */
    private final static int REQUEST_CODE_FRONT = 1001;
    private final static int REQUEST_CODE_BACK = 1002;
    private final static int REQUEST_CODE_HAND = 1003;
    public final static String ARG_AUTH_INFO = "auth_info";

    /**
     * Always three entries, filled in initViews from img_iv_1 to img_iv_3. Index i matches
     * authInfo.image(i+1) in refreshViews and the upload index in onActivityResult.
     */
    protected EditImageView[] imageViews;
    protected TextView imageTitleText;
    protected TextView introText;
    protected View defaultLayout;
    protected TextView cancelTv;
    protected TextView nextOrConfirmTv;
    protected TextView cancelAuthTv;
    protected TextView authTipTv;
    protected LinearLayout headerLayout;
    protected TextView failText;

    /**
     * Read from the arguments at the end of initData. onAddClick, onClick and addErrorView
     * dereference it without a null check, so the fragment must be created with ARG_AUTH_INFO set.
     */
    protected BaseAuthInfo authInfo;

    @Override
    protected void initViews(View view) {
        imageViews = new EditImageView[3];
        imageViews[0] = (EditImageView) view.findViewById(R.id.img_iv_1);
        imageViews[1] = (EditImageView) view.findViewById(R.id.img_iv_2);
        imageViews[2] = (EditImageView) view.findViewById(R.id.img_iv_3);
        imageTitleText = (TextView) view.findViewById(R.id.img_title);
        introText = (TextView) view.findViewById(R.id.img_intro_tv);
        defaultLayout = view.findViewById(R.id.default_layout);
        cancelTv = (TextView) view.findViewById(R.id.cancel_tv);
        nextOrConfirmTv = (TextView) view.findViewById(R.id.next_or_confirm_tv);
        cancelAuthTv = (TextView) view.findViewById(R.id.cancel_auth);
        authTipTv = (TextView) view.findViewById(R.id.auth_tip_tv);
        headerLayout = (LinearLayout) view.findViewById(R.id.header_layout);
        failText = (TextView) view.findViewById(R.id.img_fail);
    }

    @Override
    protected void initEvents() {
        // authInfo is only assigned in initData, so refreshing is skipped until it has been read.
        if (authInfo != null) {
            refreshViews();
        }
    }

    @Override
    protected void initData() {
        for (EditImageView iv : imageViews)
            iv.setOnActionListener(this);

        cancelTv.setOnClickListener(this);
        nextOrConfirmTv.setOnClickListener(this);
        cancelAuthTv.setOnClickListener(this);

        String tip = getString(R.string.auth_tips, "400-000-0000");
        // The clickable range starts 13 characters before the end of the formatted tip, and the
        // inserted number is 12 characters long. For a 40-character tip the span covers indices 27
        // to 40.
        SpannableString s = new SpannableString(tip);
        // 末尾的电话号码部分可点击
        s.setSpan(
            new TipPhoneSpan(this),
            s.length() - 12 - 1,
            s.length(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        authTipTv.setText(s);
        // Highlight color 0 is fully transparent, so tapping the number leaves no colored
        // background.
        authTipTv.setHighlightColor(0);
        // Without a link movement method the TextView does not pass taps on to clickable spans.
        authTipTv.setMovementMethod(LinkMovementMethod.getInstance());

        authInfo = getArguments().getParcelable(ARG_AUTH_INFO);
    }

    @Override
    public void onAddClick(View view) {
        // Starts as the front code. Every branch that reaches the shared call below overwrites it,
        // and unknown views return before it is used.
        int photo_id = REQUEST_CODE_FRONT;
        switch (view.getId()) {
            case R.id.img_iv_1:
                photo_id = REQUEST_CODE_FRONT;
                // For type truename, each slot opens the picker with its own tag (front, back,
                // hand) and returns here. Every other type falls through to one shared call.
                if (this.authInfo.type.equals("truename")) {
                    PhotoPickerActivity.startForResult(this, "front", true, photo_id);
                    return;
                }
                break;
            case R.id.img_iv_2:
                photo_id = REQUEST_CODE_BACK;
                if (this.authInfo.type.equals("truename")) {
                    PhotoPickerActivity.startForResult(this, "back", true, photo_id);
                    return;
                }
                break;
            case R.id.img_iv_3:
                photo_id = REQUEST_CODE_HAND;
                if (this.authInfo.type.equals("truename")) {
                    PhotoPickerActivity.startForResult(this, "hand", true, photo_id);
                    return;
                }
                break;
            default:
                return;
        }

        // Other types use one picker tag for all three slots but keep the slot's request code. For
        // example, type company tapping img_iv_2 starts with 1002, and that result is uploaded to
        // slot 1.
        PhotoPickerActivity.startForResult(this, "comp_corp_photo", true, photo_id);
    }

    @Override
    public void onDeleteClick(View view) {
        EditImageView iv = (EditImageView) view;
        // Only clears the slot on screen; authInfo is not changed here.
        iv.setImage(null);
    }

    @Override
    public void onShowImg(View view, String localPath) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            // 取消
            case R.id.cancel_tv:
                // A failed record gets the cancel-verification dialog; any other status gets the
                // dialog for abandoning the current input.
                if (authInfo.status == BaseAuthInfo.STATUS_FAILED) {
                    showCancelDialog();
                } else {
                    showCloseInputDialog();
                }
                break;

            case R.id.cancel_auth:
                showCancelDialog();
                break;

            case R.id.next_or_confirm_tv:
                onNextClick();
                break;

            default:
                break;
        }
    }

    /**
     * 重置界面信息，恢复初始状态
     */
    protected void refreshViews() {
        // Slots are filled from image1 to image3 in order, before the status checks below decide
        // which stay visible.
        imageViews[0].setImage(authInfo.image1);
        imageViews[1].setImage(authInfo.image2);
        imageViews[2].setImage(authInfo.image3);

        // Once a record is approved or under review, every slot is locked and slots without an
        // image are hidden, so only submitted photos remain.
        if (authInfo.status == BaseAuthInfo.STATUS_APPROVED || authInfo.status == BaseAuthInfo.STATUS_VERIFYING) {
            for (EditImageView iv : this.imageViews) {
                iv.setEditable(false);
                if (TextUtils.isEmpty(iv.getImage()))
                    iv.setVisibility(View.GONE);
            }
        }

        // Statuses other than the three below leave the buttons as the layout defines them.
        switch (authInfo.status) {
            // 未认证
            case BaseAuthInfo.STATUS_FAILED:
                cancelTv.setText(getString(R.string.auth_cancel));
                nextOrConfirmTv.setText(getString(R.string.auth_commit));
                // A failed record runs both hooks, draft setup first and review setup second, so
                // the review hook has the last word on shared buttons.
                setupDraftButtons();
                setupReviewButtons();
                break;

            // 审核中
            case BaseAuthInfo.STATUS_VERIFYING:
                // Under review, the default buttons are replaced by the single cancel_auth button,
                // which opens the cancel dialog.
                defaultLayout.setVisibility(View.GONE);
                cancelAuthTv.setVisibility(View.VISIBLE);
                hideEditControls();
                disableEditing();
                break;

            // 已认证
            case BaseAuthInfo.STATUS_APPROVED:
                // An approved record gets the same read-only treatment as one under review, but
                // without the cancel_auth button.
                defaultLayout.setVisibility(View.GONE);
                hideEditControls();
                disableEditing();
                break;

            default:
                break;
        }
    }

    // 设置草稿编辑状态的按钮初始状态
    protected abstract void setupDraftButtons();

    // 设置审核模式的按钮初始状态
    protected abstract void setupReviewButtons();

    // 点击下一步或确认按钮
    protected abstract void onNextClick();

    // 让当前编辑界面的编辑功能不可用
    protected abstract void disableEditing();

    // 隐藏编辑按键
    protected abstract void hideEditControls();

    /**
     * 取消认证 对话框
     */
    protected void showCancelDialog() {
        // Title, tip and both button labels come from string resources. CancelAuthDialogListener
        // receives this fragment and handles the outcome.
        DialogUtils.showConfirmDialog(context, getString(R.string.auth_cancel_confirm),
            getString(R.string.auth_cancel_tips), getString(R.string.auth_continue),
            getString(R.string.auth_cancel), new CancelAuthDialogListener(this));
    }

    // 显示放弃输入对话框
    protected void showCloseInputDialog() {
        DialogUtils.showConfirmDialog(context, getString(R.string.auth_cancel_confirm),
            getString(R.string.auth_close_input_tips), getString(R.string.auth_close),
            getString(R.string.auth_close_no), new CloseInputDialogListener(this));
    }

    /**
     * 打开确认输入内容的创建界面
     */
    protected void openConfirmActivity() {
        // Hands the current authInfo object to the confirmation screen.
        AuthConfirmActivity.start(context, this.authInfo);
    }

    // 添加错误信息
    protected void addErrorView(String msg, int index) {
        // Inflated with no parent, so the root's XML layout params are not applied; addView below
        // attaches the view.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_auth_error_text, null);

        // 公司认证的页面特殊处理下
        if (authInfo.type.equals("company")) {
            TextView tv = (TextView) view.findViewById(R.id.space_tv);
            tv.setMinWidth(DeviceInfo.dp2px(context, 100));
        }

        TextView tv = (TextView) view.findViewById(R.id.error_tv);
        tv.setText(msg);
        // index is a position among the header's children. It must lie between 0 and the current
        // child count, and -1 appends at the end.
        headerLayout.addView(view, index);
    }

    // 将图片上传到服务器
    private void uploadImage(String fileName, final int index) {
        // Progress is shown before the request starts. UploadImageCallback receives this fragment
        // and the slot index 0 to 2 that onActivityResult passed in.
        showBlockingProgress("正在上传图片...");

        MessageApi.uploadSinglePic(context, fileName, new UploadImageCallback(this, index));
    }

    // 提交认证
    final void submitAuth() {
        // Progress is shown first, then the request is sent. SubmitAuthCallback receives this
        // fragment.
        showBlockingProgress(getString(R.string.working));

        // Only the auth type is sent: this is the cancel request of CancelAuthDialogListener (the
        // full submission happens in AuthConfirmActivity).
        AuthApi.cancelValidate(context, authInfo.type, new SubmitAuthCallback(this));
    }

    @SuppressWarnings("ConstantConditions") @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks return here with nothing uploaded.
        if (resultCode != Activity.RESULT_OK)
            return;

        if (data != null) {
            String path = data.getStringExtra("default_select");
            if (path.contains("file://"))
                path = Uri.parse(path).getPath();

            // Maps each request code back to its imageViews slot index; other codes are ignored.
            switch (requestCode) {
                case REQUEST_CODE_FRONT:
                    uploadImage(path, 0);
                    break;

                case REQUEST_CODE_BACK:
                    uploadImage(path, 1);
                    break;

                case REQUEST_CODE_HAND:
                    uploadImage(path, 2);
                    break;

                default:
                    break;
            }
        }
    }
}
