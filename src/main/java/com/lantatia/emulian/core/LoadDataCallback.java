package com.lantatia.emulian.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lantatia.emulian.bean.User;
import com.lantatia.emulian.utils.DrawableLoadTask;
import com.lantatia.emulian.utils.GsonProvider;

import java.util.List;

/**
 * BaseFragment.loadData(Context): keeps the freshly loaded user as the current user and shows
 * the avatar in the fragment's header image, when it has one.
 */
class LoadDataCallback implements ApiClient.Callback, DrawableLoadTask.DrawableLoadListener {
    final BaseFragment fragment;
    final Context context;

    LoadDataCallback(BaseFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public void onSuccess(String result) {
        User user = GsonProvider.getGson().fromJson(result, User.class);
        if (user == null) {
            return;
        }
        // The answer may omit the id; the logged-in id is kept then.
        if (user.userid == 0) {
            user.userid = MainApplication.getCurrentUser().userid;
        }
        MainApplication.setCurrentUser(user);
        if (fragment.headerImage != null && !TextUtils.isEmpty(user.thumb)) {
            DrawableLoadTask task = new DrawableLoadTask();
            task.setCallback(this);
            task.execute(user.thumb);
        }
    }

    @Override
    public void onFail(String errorInfo) {
        if (fragment.isAdded()) {
            fragment.showToast(errorInfo);
        }
    }

    @Override
    public void onDrawablesLoaded(List<Drawable> drawables) {
        if (fragment.headerImage != null && drawables != null && !drawables.isEmpty()) {
            fragment.headerImage.setImageDrawable(drawables.get(0));
        }
    }
}
