/*
 * Runs a chain of steps to replace the avatar. The change button opens PhotoPickerActivity with a
 * square crop option, and onActivityResult takes the clipped file path. uploadAvatar sends that
 * file, then saveThumb writes the returned url to the user's "thumb" field. The waiting dialog
 * opened in uploadAvatar stays up across both requests and is closed on each success or failure
 * exit. The current user held by MainApplication is read when the screen opens and replaced with
 * the server's reply at the end.
 */
package com.lantatia.emulian.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantatia.emulian.R;
import com.lantatia.emulian.api.AuthApi;
import com.lantatia.emulian.api.MessageApi;
import com.lantatia.emulian.bean.CropOption;
import com.lantatia.emulian.bean.ImageBean;
import com.lantatia.emulian.bean.User;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.utils.FrescoUtil;
import com.lantatia.emulian.utils.GsonProvider;

import org.json.JSONException;

/**
 * 个人头像: shows the current user's avatar large and lets the user replace it: pick (or shoot) a photo, clip it
 * square, upload it and save it as the user's "thumb". Once a new avatar is saved the screen's result is RESULT_OK,
 * and the caller reads the new avatar from MainApplication.getCurrentUser().
 */
public class AvatarShowAndEditActivity extends BaseActivity {

    /**
     * Request code that ties the picker's result back to onActivityResult.
     */
    private static final int REQUEST_PICK_AVATAR = 1;

    private SimpleDraweeView avatarView;
    private TextView changeText;

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, AvatarShowAndEditActivity.class), requestCode);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_avatar_show_and_edit);
    }

    @Override
    protected void findViews() {
        ((TextView) findViewById(R.id.toolbar_title_tv)).setText("个人头像");
        avatarView = (SimpleDraweeView) findViewById(R.id.avatar_iv);
        changeText = (TextView) findViewById(R.id.change_avatar_tv);
    }

    @Override
    protected void initViews() {
        // The view is kept square to match the 1:1 crop.
        avatarView.setAspectRatio(1f);
        changeText.setText("更换头像");
        changeText.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The avatar shown is the cached current user's thumb, so this screen expects a current
        // user to be set.
        FrescoUtil.setImageUrl(avatarView, MainApplication.getCurrentUser().thumb);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.change_avatar_tv) {
            CropOption option = new CropOption();
            option.withAspectRatio(1f, 1f);
            option.setShowCropFrame(true);
            // The crop frame is square, and the result is capped at 1080 by 1080 pixels.
            option.withMaxResultSize(1080, 1080);
            PhotoPickerActivity.startCropForResult(this, REQUEST_PICK_AVATAR, option);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_AVATAR && resultCode == RESULT_OK && data != null) {
            // The clipped file path comes back under the "default_select" extra; a cancelled pick,
            // or a missing or empty path, does nothing.
            String path = data.getStringExtra("default_select");
            if (!TextUtils.isEmpty(path)) {
                uploadAvatar(path);
            }
        }
    }

    /** Uploads the clipped picture, then saves its url as the user's thumb. */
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
                // Only the first url is used; a reply with no urls ends the chain with a failure
                // toast and closes the waiting dialog.
                if (bean == null || bean.fileurlArray == null || bean.fileurlArray.isEmpty()) {
                    stopWaiting();
                    toast("头像上传失败");
                    return;
                }
                saveThumb(bean.fileurlArray.get(0));
            }
        });
    }

    private void saveThumb(String url) {
        User current = MainApplication.getCurrentUser();
        // userid and regid identify the account whose "thumb" field is set to the uploaded url.
        AuthApi.updateAuthParam(mContext, current.userid, current.regid, "thumb", url, new ApiClient.Callback() {
            @Override
            public void onFail(String error) {
                stopWaiting();
                toast(error);
            }

            @Override
            public void onSuccess(String resp) throws JSONException {
                stopWaiting();
                // The reply is taken as the full updated user and replaces the cached one, which
                // is where the caller reads the new thumb.
                User user = GsonProvider.getGson().fromJson(resp, User.class);
                MainApplication.setCurrentUser(user);
                FrescoUtil.setImageUrl(avatarView, user.thumb);
                toast("头像上传成功");
                // The result is set without finishing, so the user stays on the screen and the
                // result is delivered on leaving; if no save succeeds, the Android default
                // RESULT_CANCELED is returned.
                setResult(RESULT_OK);
            }
        });
    }
}
