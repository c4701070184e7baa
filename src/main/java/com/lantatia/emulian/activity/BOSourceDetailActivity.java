/*
 * Shows one business-opportunity post, identified by a form id plus a collection name. The reader
 * can like, collect, message, call, share or edit it. initData starts the detail load and a read
 * record at the same time. showDetail fills the views from the loaded BODetailInfo and shows only
 * the actions that fit, depending on whether the post is the current user's. Like and collect
 * change detailInfo only after the server confirms, and guard flags block a second request while
 * one is running. BOActionEvent subscriptions reload the post after an edit and close it after a
 * delete.
 */
package com.lantatia.emulian.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantatia.emulian.R;
import com.lantatia.emulian.api.InfoApi;
import com.lantatia.emulian.bean.BODetailInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.event.BOActionEvent;
import com.lantatia.emulian.fragment.BOImageFragment;
import com.lantatia.emulian.utils.DialogUtils;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.ListUtils;
import com.lantatia.emulian.utils.PhoneUtils;
import com.lantatia.emulian.utils.ShareUtil;
import com.lantatia.emulian.utils.StringUtils;
import com.lantatia.emulian.view.LoadingView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * 商机详情：标题、内容、图片、发布人，联系电话（拨打前记录）、点赞、收藏（需登录）、留言、分享。
 * 收藏变化、被编辑或删除通过 BOActionEvent 通知各列表。
 */
public class BOSourceDetailActivity extends BaseActivity {
    /**
     * Extra keys written by start and read in initData.
     */
    private static final String EXTRA_FORM_ID = "form_id";
    private static final String EXTRA_FORM_COLLECTION = "form_collection";
    private static final String EXTRA_FROM_TYPE = "from_type";
    /**
     * Login request code; a successful login reloads the detail in onActivityResult.
     */
    private static final int REQUEST_LOGIN = 101;

    private LoadingView loadingView;
    private TextView titleTv, typeTv, timeTv, locationTv, readTv, userNameTv, contentTv, noticeTv;
    private TextView likeTv, collectTv, messageTv, callTv, editTv;
    private SimpleDraweeView avatarIv;
    private ImageView shareIv;
    private FrameLayout imageLayout;

    private String formId;
    private String formCollection;
    private int fromType; // 从哪里打开的（1001 列表，1002 我的发布，1003 收藏，1004 搜索，1005 刚发布，1006/1007 消息，1008 地图）
    /**
     * Null until the first load succeeds; onClick ignores every click until then, and isMine
     * treats null as not mine.
     */
    private BODetailInfo detailInfo;
    /**
     * Set while a like or collect request is in flight, so repeated taps send nothing.
     */
    private boolean liking, collecting;

    /**
     * @param fromType 打开详情的来源，编辑时原样交给发布编辑页
     */
    public static void start(Context context, String formId, String formCollection, int fromType) {
        Intent intent = new Intent(context, BOSourceDetailActivity.class);
        intent.putExtra(EXTRA_FORM_ID, formId);
        intent.putExtra(EXTRA_FORM_COLLECTION, formCollection);
        intent.putExtra(EXTRA_FROM_TYPE, fromType);
        // A non-Activity context, such as the application context, has no task to start into, so
        // the new-task flag is needed for startActivity to succeed.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_bo_source_detail);
        // Registered in setContentView so BOActionEvents are received from the start.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void findViews() {
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        titleTv = (TextView) findViewById(R.id.bo_detail_title_tv);
        typeTv = (TextView) findViewById(R.id.bo_detail_type_tv);
        timeTv = (TextView) findViewById(R.id.bo_detail_time_tv);
        locationTv = (TextView) findViewById(R.id.bo_detail_location_tv);
        readTv = (TextView) findViewById(R.id.bo_detail_read_tv);
        avatarIv = (SimpleDraweeView) findViewById(R.id.bo_detail_user_avatar_iv);
        userNameTv = (TextView) findViewById(R.id.bo_detail_user_name_tv);
        contentTv = (TextView) findViewById(R.id.bo_detail_content_tv);
        imageLayout = (FrameLayout) findViewById(R.id.bo_detail_image_layout);
        noticeTv = (TextView) findViewById(R.id.bo_detail_notice_tv);
        likeTv = (TextView) findViewById(R.id.bo_detail_like_tv);
        collectTv = (TextView) findViewById(R.id.bo_detail_collect_tv);
        messageTv = (TextView) findViewById(R.id.bo_detail_leave_message_tv);
        callTv = (TextView) findViewById(R.id.bo_detail_call_tv);
        editTv = (TextView) findViewById(R.id.bo_detail_edit_tv);
        shareIv = (ImageView) findViewById(R.id.bo_detail_share_iv);
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.toolbar_title_tv)).setText("商机详情");
        likeTv.setOnClickListener(this);
        collectTv.setOnClickListener(this);
        messageTv.setOnClickListener(this);
        callTv.setOnClickListener(this);
        editTv.setOnClickListener(this);
        shareIv.setOnClickListener(this);
        loadingView.setRetryListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadDetail();
            }
        });
    }

    @Override
    protected void initData() {
        formId = getIntent().getStringExtra(EXTRA_FORM_ID);
        formCollection = getIntent().getStringExtra(EXTRA_FORM_COLLECTION);
        // A missing fromType defaults to 1001, the list source.
        fromType = getIntent().getIntExtra(EXTRA_FROM_TYPE, 1001);
        loadDetail();
        // Runs in parallel with loadDetail, and its failure is ignored.
        recordRead();
    }

    private int currentUserId() {
        // Logged-out users are sent to the server as user 0.
        return MainApplication.isLoggedIn() ? MainApplication.getCurrentUser().userid : 0;
    }

    private boolean isMine() {
        // Compares the post's user_id with the logged-in user; when logged out or not yet loaded,
        // the post is never treated as the user's own.
        return detailInfo != null && MainApplication.isLoggedIn()
                && detailInfo.user_id == MainApplication.getCurrentUser().userid;
    }

    private void loadDetail() {
        loadingView.loading();
        InfoApi.getFormDetail(this, formId, formCollection, new ApiClient.Callback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                BODetailInfo info = GsonProvider.getGson().fromJson(result, BODetailInfo.class);
                // A null parse counts as a failure and shows the retry view; any earlier
                // detailInfo is kept.
                if (info == null) {
                    loadingView.netErr();
                    return;
                }
                detailInfo = info;
                loadingView.hide();
                showDetail();
            }

            @Override
            public void onFail(String errorInfo) {
                toast(errorInfo);
                loadingView.netErr();
            }
        });
    }

    /**
     * 记一次阅读，成功后通知列表
     */
    private void recordRead() {
        InfoApi.getFormCount(this, formId, formCollection, currentUserId(), new ApiClient.Callback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                EventBus.getDefault().post(new BOActionEvent(formId, formCollection)
                        .setActionType(BOActionEvent.READ_ACTION_TYPE));
            }

            @Override
            public void onFail(String errorInfo) {
            }
        });
    }

    private void showDetail() {
        BODetailInfo info = detailInfo;
        titleTv.setText(info.title);
        contentTv.setText(info.content);
        timeTv.setText(info.time);
        // A missing read count shows as "0".
        readTv.setText(String.format(getString(R.string.bo_read_count), StringUtils.isEmpty(info.read) ? "0" : info.read));

        // The type label appears only when the type object and its name are both present.
        typeTv.setVisibility(info.type != null && !StringUtils.isEmpty(info.type.name) ? View.VISIBLE : View.GONE);
        if (info.type != null) {
            typeTv.setText(info.type.name);
        }

        // Non-empty location names are joined with single spaces, so "A", null, "B" give "A B"; an
        // empty result hides the view.
        StringBuilder location = new StringBuilder();
        if (ListUtils.isNotEmpty(info.location)) {
            for (BODetailInfo.LocationBean bean : info.location) {
                if (bean != null && !StringUtils.isEmpty(bean.name)) {
                    if (location.length() > 0) {
                        location.append(' ');
                    }
                    location.append(bean.name);
                }
            }
        }
        locationTv.setText(location);
        locationTv.setVisibility(location.length() > 0 ? View.VISIBLE : View.GONE);

        userNameTv.setText(info.user_name);
        // When no thumb is given, the avatar view keeps whatever it showed before.
        if (!StringUtils.isEmpty(info.user_thumb)) {
            avatarIv.setImageURI(info.user_thumb);
        }

        noticeTv.setText(info.notice);
        noticeTv.setVisibility(StringUtils.isEmpty(info.notice) ? View.GONE : View.VISIBLE);

        // 图片列表每次整体换成新的
        boolean hasImages = ListUtils.isNotEmpty(info.img) && !"no_pic".equals(info.show_type);
        imageLayout.setVisibility(hasImages ? View.VISIBLE : View.GONE);
        if (hasImages) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.bo_detail_image_layout, BOImageFragment.newInstance(new ArrayList<>(info.img)))
                    .commitAllowingStateLoss();
        }

        // 自己发布的可编辑，不显示联系和留言
        boolean mine = isMine();
        editTv.setVisibility(mine ? View.VISIBLE : View.GONE);
        messageTv.setVisibility(mine ? View.GONE : View.VISIBLE);
        // The call button shows only for other users' posts that carry a phone number.
        callTv.setVisibility(!mine && !StringUtils.isEmpty(info.phone) ? View.VISIBLE : View.GONE);

        // Like and collect states are drawn last, from the same detailInfo.
        showLikeState();
        showCollectState();
    }

    private void showLikeState() {
        // is_like 1 means liked; an empty count shows as "0".
        likeTv.setSelected(detailInfo.is_like == 1);
        likeTv.setText(StringUtils.isEmpty(detailInfo.like) ? "0" : detailInfo.like);
    }

    private void showCollectState() {
        collectTv.setSelected(detailInfo.is_collection == 1);
        // Both the text and the selected state follow is_collection == 1.
        collectTv.setText(detailInfo.is_collection == 1 ? "已收藏" : "收藏");
    }

    @Override
    public void onClick(View v) {
        if (detailInfo == null) {
            return;
        }
        int id = v.getId();
        // Like needs no login; a logged-out tap sends user id 0.
        if (id == R.id.bo_detail_like_tv) {
            toggleLike();
        } else if (id == R.id.bo_detail_collect_tv) {
            if (checkLogin()) {
                toggleCollect();
            }
        } else if (id == R.id.bo_detail_leave_message_tv) {
            if (checkLogin()) {
                showLeaveMessageDialog();
            }
        } else if (id == R.id.bo_detail_call_tv) {
            callPoster();
        } else if (id == R.id.bo_detail_edit_tv) {
            // fromType is passed through unchanged, so the edit page gets the original source.
            BOInfoPublishAndEditActivity.startEdit(this, formId, formCollection, detailInfo.show_type, fromType);
        } else if (id == R.id.bo_detail_share_iv) {
            share();
        }
    }

    /**
     * 未登录时去登录，登录回来后重新加载详情
     */
    private boolean checkLogin() {
        if (MainApplication.isLoggedIn()) {
            return true;
        }
        // Returns false so the caller stops; the tapped action is not resumed after login, only
        // the detail is reloaded.
        LoginActivity.startForResult(this, REQUEST_LOGIN);
        return false;
    }

    private void toggleLike() {
        if (liking) {
            return;
        }
        liking = true;
        // The target state is the opposite of the current one: 1 to like, 0 to unlike.
        final int isLike = detailInfo.is_like == 1 ? 0 : 1;
        InfoApi.setFormLike(this, formId, formCollection, currentUserId(), isLike, new ApiClient.Callback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                liking = false;
                // The count is adjusted locally rather than fetched again. Liking a post with
                // count "5" gives "6". Unliking with an empty or unreadable count gives -1, which
                // is clamped to "0".
                int count = StringUtils.toInt(detailInfo.like, 0) + (isLike == 1 ? 1 : -1);
                detailInfo.like = String.valueOf(Math.max(count, 0));
                detailInfo.is_like = isLike;
                showLikeState();
            }

            @Override
            public void onFail(String errorInfo) {
                liking = false;
                toast(errorInfo);
            }
        });
    }

    /**
     * 收藏走 add/infoCollection，取消走 upd/infoCollection（同收藏列表的取消），后台回 "true" 为成功
     */
    private void toggleCollect() {
        if (collecting) {
            return;
        }
        collecting = true;
        waitingSomething(getString(R.string.working));
        // add is true for any value but 1; it picks both the endpoint and the messages.
        final boolean add = detailInfo.is_collection != 1;
        ApiClient.Callback callback = new ApiClient.Callback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                collecting = false;
                stopWaiting();
                // Any reply other than "true" is reported as a failure, and the collected state
                // stays unchanged.
                if (!"true".equalsIgnoreCase(result)) {
                    toast(add ? "收藏失败" : "取消收藏失败");
                    return;
                }
                detailInfo.is_collection = add ? 1 : 0;
                showCollectState();
                toast(add ? "收藏成功" : "已取消收藏");
                // Tells the lists to add this item to, or drop it from, their collections.
                EventBus.getDefault().post(new BOActionEvent(formId, formCollection).setActionType(
                        add ? BOActionEvent.ADD_COLLECTION_ACTION_TYPE : BOActionEvent.DELETE_COLLECTION_ACTION_TYPE));
            }

            @Override
            public void onFail(String errorInfo) {
                collecting = false;
                stopWaiting();
                toast(errorInfo);
            }
        };
        // Login was checked in onClick before this runs, so the current user is set here.
        int userId = MainApplication.getCurrentUser().userid;
        if (add) {
            InfoApi.getFormRecord(this, formId, formCollection, userId, callback);
        } else {
            InfoApi.favoriteForm(this, formId, formCollection, userId, callback);
        }
    }

    private void showLeaveMessageDialog() {
        DialogUtils.showMessageInputDialog(this, new DialogUtils.MessageInputListener() {
            @Override
            public void onSend(final Dialog dialog, String msg) {
                // Empty or whitespace-only input is rejected, and the dialog stays open.
                if (TextUtils.isEmpty(msg) || TextUtils.isEmpty(msg.trim())) {
                    toast("请输入留言内容");
                    return;
                }
                waitingSomething(getString(R.string.working));
                InfoApi.sendFormMessage(mContext, msg.trim(), formId, formCollection,
                        MainApplication.getCurrentUser().userid, new ApiClient.Callback() {
                            @Override
                            public void onSuccess(String result) throws JSONException {
                                stopWaiting();
                                // The dialog closes only on success; on failure the typed text
                                // stays for another try.
                                dialog.dismiss();
                                toast("留言成功");
                            }

                            @Override
                            public void onFail(String errorInfo) {
                                stopWaiting();
                                toast(errorInfo);
                            }
                        });
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 先记录一次拨打，再打开拨号界面（记录成败不影响拨号）
     */
    private void callPoster() {
        if (StringUtils.isEmpty(detailInfo.phone)) {
            return;
        }
        // The call record is fire-and-forget; both callbacks are empty.
        InfoApi.submitForm(this, formId, formCollection, currentUserId(), new ApiClient.Callback() {
            @Override
            public void onSuccess(String result) throws JSONException {
            }

            @Override
            public void onFail(String errorInfo) {
            }
        });
        // The dialer opens at once rather than after the record request returns.
        PhoneUtils.dial(this, detailInfo.phone);
    }

    private void share() {
        BODetailInfo.ShareInfo shareInfo = detailInfo.share_info;
        // Without a share link, nothing is shared.
        if (shareInfo == null || StringUtils.isEmpty(shareInfo.link)) {
            toast("该信息暂不支持分享");
            return;
        }
        // An empty share title or description falls back to the post's own title or content.
        String title = StringUtils.isEmpty(shareInfo.title) ? detailInfo.title : shareInfo.title;
        String desc = StringUtils.isEmpty(shareInfo.content) ? detailInfo.content : shareInfo.content;
        ShareUtil.share(this, title, desc, shareInfo.link, shareInfo.image);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 登录后收藏、点赞状态按新用户重新取
        if (requestCode == REQUEST_LOGIN && resultCode == RESULT_OK) {
            loadDetail();
        }
    }

    /**
     * 本条信息被编辑后刷新，被删除后关闭
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BOActionEvent event) {
        String msg = event.getMsg();
        // The event's change id must equal formId and formCollection joined, so "12" and "jobs"
        // give "12jobs". Events without a message, or for other posts, are ignored.
        if (msg == null || !(formId + formCollection).equals(event.getChangeId())) {
            return;
        }
        if (BOActionEvent.EDIT_ACTION_TYPE.equals(msg)) {
            // Messages other than edit and delete change nothing here.
            loadDetail();
        } else if (BOActionEvent.DELETE_ACTION_TYPE.equals(msg)) {
            finish();
        }
    }
}
