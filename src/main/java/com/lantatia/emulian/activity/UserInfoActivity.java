/*
 * Shows and edits the signed-in user's profile. On start it fetches the user from the server and
 * stores it as MainApplication's current user. It then posts handler messages that fill the text
 * fields, binding icons and avatar, and the user refresh in turn loads the verification states.
 * Taps open editor screens or dialogs, and their results come back through onActivityResult, which
 * refreshes single views from the stored user. Avatar and gender changes both end in
 * updateUserField, which saves the server's returned user before updating the view, so
 * MainApplication's current user is the state these steps read.
 */
package com.lantatia.emulian.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lantatia.emulian.R;
import com.lantatia.emulian.api.AuthApi;
import com.lantatia.emulian.api.MessageApi;
import com.lantatia.emulian.bean.BaseAuthInfo;
import com.lantatia.emulian.bean.CropOption;
import com.lantatia.emulian.bean.ImageBean;
import com.lantatia.emulian.bean.User;
import com.lantatia.emulian.constant.Gender;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.event.BOActionEvent;
import com.lantatia.emulian.event.PersonalCenterEvent;
import com.lantatia.emulian.utils.DialogUtils;
import com.lantatia.emulian.utils.FrescoUtil;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.NetworkUtils;
import com.lantatia.emulian.view.LoadingView;
import com.facebook.drawee.view.SimpleDraweeView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * 用户资料编辑页面
 */
public class UserInfoActivity extends BaseActivity {
    private static final String TAG = "UserInfoActivity";

    private SimpleDraweeView avatarView;
    private TextView nicknameView;
    private TextView phoneView;
    private TextView emailView;
    private TextView genderView;
    private ImageView authNameIcon;
    private ImageView authCompanyIcon;
    private ImageView authVbankIcon;
    private ImageView qqIcon;
    private ImageView weixinIcon;

    private List<BaseAuthInfo> authList;
    private LoadingView loadingView;

    /**
     * Request codes that onActivityResult switches on; REQUEST_AVATAR is also used by
     * openAvatarPicker.
     */
    private final static int REQUEST_NICKNAME = 1002;
    private final static int REQUEST_MOBILE = 1004;
    private final static int REQUEST_EMAIL = 1005;
    private final static int REQUEST_AVATAR = 1006;
    private final static int REQUEST_AUTH = 1007;

    private static final int MSG_REFRESH_USER = 101;
    private static final int MSG_REFRESH_AVATAR = 102;
    /**
     * The Handler is built without a Looper, so it uses the looper of the thread that creates the
     * activity. Messages posted from the network callbacks therefore update views on that thread.
     * MSG_REFRESH_USER redraws the text fields and binding icons, and MSG_REFRESH_AVATAR redraws
     * only the avatar.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_USER:
                    // Reads the stored user rather than a message argument, so it shows whatever
                    // setCurrentUser last saved.
                    User user = MainApplication.getCurrentUser();
                    nicknameView.setText(user.nickname);
                    // An empty mobile number shows the bind prompt instead of a blank field.
                    if (TextUtils.isEmpty(user.mobile)) {
                        phoneView.setText(getString(R.string.bind_phone));
                    } else {
                        phoneView.setText(user.mobile);
                    }
                    // An address ending in this suffix is replaced by the bind prompt; any other
                    // address, null included, is shown as stored.
                    if (user.email != null && user.email.endsWith("@company.example")) {
                        emailView.setText(R.string.bind_email);
                    } else {
                        emailView.setText(user.email);
                    }
                    genderView.setText(Gender.labelOf(user.gender));
                    // Each user refresh also re-fetches the verification list, whose callbacks
                    // hide the loading view once the server answers.
                    loadAuthStatus();

                    qqIcon.setImageResource(user.isBindQQ() ? R.drawable.icon_set_qq_true : R.drawable.icon_set_qq_false);
                    weixinIcon.setImageResource(user.isBindWeChat() ? R.drawable.icon_set_weixin_true
                            : R.drawable.icon_set_weixin_false);
                    break;
                case MSG_REFRESH_AVATAR:
                    FrescoUtil.setImageUrl(avatarView, MainApplication.getCurrentUser().thumb);
                    break;
            }
            return true;
        }
    });

    @Override
    protected void findViews() {
        avatarView = findViewById(R.id.icon_iv);
        nicknameView = findViewById(R.id.nickname_tv);
        phoneView = findViewById(R.id.phone_tv);
        emailView = findViewById(R.id.email_tv);
        genderView = findViewById(R.id.gender_tv);
        authNameIcon = findViewById(R.id.auth_name_iv);
        authCompanyIcon = findViewById(R.id.auth_company_iv);
        authVbankIcon = findViewById(R.id.auth_vbank_iv);
        qqIcon = findViewById(R.id.bind_qq_iv);
        weixinIcon = findViewById(R.id.bind_weixin_iv);
        loadingView = findViewById(R.id.loading_view);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_user_info);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        // The first load starts here, and the loading view's retry button repeats the same request
        // after a network error.
        loadUserInfo();
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadUserInfo();
            }
        });
    }

    /**
     * Shows the loading state, then asks the server for the current user's details by user id. On
     * failure the error is toasted and the loading view switches to its retry state. On success
     * the parsed user replaces MainApplication's current user, and both refresh messages are
     * posted.
     */
    private void loadUserInfo() {
        loadingView.loading();
        AuthApi.getUserInfo(mContext, MainApplication.getCurrentUser().userid, new ApiClient.Callback() {
            @Override
            public void onFail(String error) {
                toast(error);
                loadingView.netErr();
            }

            @Override
            public void onSuccess(String resp) throws JSONException {
                User user = GsonProvider.getGson().fromJson(resp, User.class);
                MainApplication.setCurrentUser(user);
                handler.sendEmptyMessage(MSG_REFRESH_USER);
                handler.sendEmptyMessage(MSG_REFRESH_AVATAR);
            }
        });
    }

    private void loadAuthStatus() {
        // Without a connection this only shows the network error toast and returns, leaving the
        // icons as they were.
        if (!NetworkUtils.isNetworkConnected(mContext, false)) {
            toast(mContext.getString(R.string.net_err));
            return;
        }
        AuthApi.getCurrentValidateList(mContext, new ApiClient.Callback() {
            @Override
            public void onFail(String error) {
                loadingView.hide();
            }

            @Override
            public void onSuccess(String resp) throws JSONException {
                loadingView.hide();
                authList = GsonProvider.getGson().fromJson(resp, new TypeToken<List<BaseAuthInfo>>() {
                }.getType());
                // Each icon shows the approved image only when isAuthApproved finds that type,
                // keyed by truename, company and corAccount, approved in the returned list.
                authNameIcon.setImageResource(BaseAuthInfo.isAuthApproved("truename", authList) ? R
                        .drawable.icon_set_truename_true : R.drawable
                        .icon_set_truename_false);
                authCompanyIcon.setImageResource(BaseAuthInfo.isAuthApproved("company", authList) ?
                        R.drawable.icon_set_company_true :
                        R.drawable
                                .icon_set_company_false);
                authVbankIcon.setImageResource(BaseAuthInfo.isAuthApproved("corAccount", authList) ?
                        R.drawable.icon_set_vbank_true :
                        R.drawable.icon_set_vbank_false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_layout:
                // The result returns under REQUEST_AVATAR. There a returned path is uploaded, and
                // an absent or empty one only redraws the avatar.
                AvatarShowAndEditActivity.startForResult(this, REQUEST_AVATAR);
                break;
            case R.id.nickname_layout:
                // The current nickname is passed along, and the result returns under
                // REQUEST_NICKNAME, where the view is reread from the stored user.
                ModifyInfoActivity.launch(this, 102,
                        MainApplication.getCurrentUser().nickname, REQUEST_NICKNAME);
                break;
            case R.id.email_layout:
                ModifyInfoActivity.launch(this, 104,
                        MainApplication.getCurrentUser().email, REQUEST_EMAIL);
                break;
            case R.id.auth_layout:
                MeInfoActivity.startForResult(this, REQUEST_AUTH);
                break;
            case R.id.gender_layout:
                showGenderDialog();
                break;
            case R.id.password_layout:
                ResetPasswordActivity.start(this);
                break;
            case R.id.bind_qq_weixin_layout:
                BindWeChatAndQQActivity.start(mContext);
                break;
            case R.id.logout_layout:
                // Confirming logs out through MainApplication, posts a PersonalCenterEvent and a
                // logout BOActionEvent on the default EventBus, then finishes this screen.
                // Declining only closes the dialog.
                DialogUtils.showTipDialog(mContext, "", "是否退出登录？", "是", "否", new DialogUtils
                        .DialogActionListener() {
                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onSure(Dialog dialog) {
                        dialog.dismiss();
                        MainApplication.logout();
                        EventBus.getDefault().post(new PersonalCenterEvent("退出登录"));
                        EventBus.getDefault().post(new BOActionEvent().setActionType("logout"));
                        UserInfoActivity.this.finish();
                    }
                }).show();
                break;
            case R.id.logout_layout_off:
                // Accepting the account cancellation confirmation runs the same steps as logout.
                DialogUtils.showTipDialog(mContext, "", "账号注销申请提交后，若符合注销要求将在14个工作日内完成。" +
                        "账号注销后，将不可恢复，请谨慎操作。", "是", "否", new DialogUtils.DialogActionListener() {
                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onSure(Dialog dialog) {
                        dialog.dismiss();
                        MainApplication.logout();
                        EventBus.getDefault().post(new PersonalCenterEvent("退出登录"));
                        EventBus.getDefault().post(new BOActionEvent().setActionType("logout"));
                        UserInfoActivity.this.finish();
                    }
                }).show();
                break;
            case R.id.to_set_my_homepage_layout:
                MyHomePageEditActivity.start(mContext);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are dropped before the switch, whatever the request code.
        if (RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case REQUEST_AVATAR:
                // The picker returns the clipped picture to upload; the avatar screen has saved it already.
                String picked = data == null ? null : data.getStringExtra(PhotoPickerActivity.RESULT_SELECT);
                if (!TextUtils.isEmpty(picked)) {
                    uploadAvatar(picked);
                } else {
                    handler.sendEmptyMessage(MSG_REFRESH_AVATAR);
                }
                break;
            case REQUEST_NICKNAME:
                // The nickname, mobile and email branches reread the value from MainApplication's
                // current user rather than from the returned Intent.
                nicknameView.setText(MainApplication.getCurrentUser().nickname);
                break;
            case REQUEST_MOBILE:
                phoneView.setText(MainApplication.getCurrentUser().mobile);
                break;
            case REQUEST_EMAIL:
                emailView.setText(MainApplication.getCurrentUser().email);
                break;
            case REQUEST_AUTH:
                // Returning from the verification screen re-fetches only the verification icons.
                loadAuthStatus();
                break;
        }
    }

    /**
     * Sends one field and its value together with the user id and regid, holding a cancelable wait
     * indicator until the server answers. The response is parsed as the full user and saved as
     * current before any view update. Only thumb and gender then change a view; any other field
     * name just updates the stored user.
     */
    private void updateUserField(final String filed, final String value) {
        waitingSomethingCancelable(getString(R.string.working));
        AuthApi.updateAuthParam(mContext, MainApplication.getCurrentUser().userid, MainApplication
                .getCurrentUser().regid, filed, value, new ApiClient.Callback() {

            @Override
            public void onFail(String error) {
                stopWaiting();
                toast(error);
            }

            @Override
            public void onSuccess(String resp) throws JSONException {
                stopWaiting();
                User user = new Gson().fromJson(resp, User.class);
                MainApplication.setCurrentUser(user);
                switch (filed) {
                    case "thumb":
                        toast("头像上传成功");
                        handler.sendEmptyMessage(MSG_REFRESH_AVATAR);
                        break;
                    case "gender":
                        // value was built as s + "" in showGenderDialog, so parsing it recovers
                        // the same Gender constant for labelOf.
                        genderView.setText(Gender.labelOf(Integer.parseInt(value)));
                        break;
                }
            }
        });
    }

    /**
     * Uploads the local file, then saves the first URL from the upload response as the thumb
     * field. The wait indicator is shown again there, and the avatar refresh happens only after
     * both calls succeed.
     */
    private void uploadAvatar(String path) {
        waitingSomethingCancelable(getString(R.string.working));
        MessageApi.uploadSinglePic(this, path, new ApiClient.Callback() {
            @Override
            public void onFail(String error) {
                stopWaiting();
                toast(error);
            }

            @Override
            public void onSuccess(String resp) throws JSONException {
                ImageBean bean = GsonProvider.getGson().fromJson(resp, ImageBean.class);
                updateUserField("thumb", bean.fileurlArray.get(0));
            }
        });
    }

    private void showGenderDialog() {
        final String[] genderArr = new String[]{getString(R.string.male), getString(R.string.female)};
        // Preselects the stored gender: MALE maps to row 0, FEMALE to row 1, and any other value
        // leaves row 0 checked.
        int selected = 0;
        switch (MainApplication.getCurrentUser().gender) {
            case Gender.MALE: // 男
                selected = 0;
                break;
            case Gender.FEMALE: // 女
                selected = 1;
                break;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.gender)
                .setSingleChoiceItems(genderArr, selected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Converts the tapped row back to a constant, so row 1 gives
                        // Gender.FEMALE. The value is saved at once, with no confirm button.
                        int s = which == 0 ? Gender.MALE : Gender.FEMALE;
                        updateUserField("gender", s + "");
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Starts this screen with no extras; everything it shows comes from MainApplication's current
     * user.
     */
    public static void launch(Context ctx) {
        ctx.startActivity(new Intent(ctx, UserInfoActivity.class));
    }

    /**
     * Square crop, at most 1080 by 1080. The result returns under REQUEST_AVATAR, which uploads the
     * clipped picture and saves it as the avatar.
     */
    public void openAvatarPicker() {
        CropOption options = new CropOption();
        options.withAspectRatio(1f, 1f);
        options.setShowCropFrame(true);
        options.withMaxResultSize(1080, 1080);
        PhotoPickerActivity.startCropForResult(this, REQUEST_AVATAR, options);
    }
}
