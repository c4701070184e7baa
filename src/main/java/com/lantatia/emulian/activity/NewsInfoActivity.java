package com.lantatia.emulian.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lantatia.emulian.R;
import com.lantatia.emulian.adapter.NewsCommentAdapter;
import com.lantatia.emulian.api.NewsApi;
import com.lantatia.emulian.bean.News;
import com.lantatia.emulian.bean.NewsComment;
import com.lantatia.emulian.bean.User;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.utils.DateUtils;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.ShareUtil;
import com.lantatia.emulian.view.NoScrollListView;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯详情: the article, its comments and a box to add one; share.
 */
public class NewsInfoActivity extends BaseActivity {

    private static final int COMMENT_PAGE_SIZE = 20;

    private int newsId;
    private News news;
    private final List<NewsComment> comments = new ArrayList<>();
    private NewsCommentAdapter commentAdapter;

    private TextView titleText;
    private TextView infoText;
    private WebView contentView;
    private NoScrollListView commentListView;
    private EditText commentEdit;
    private TextView sendText;
    private TextView shareText;

    public static void start(Context context, int newsId) {
        Intent intent = new Intent(context, NewsInfoActivity.class);
        intent.putExtra(News.ID_NEWS, newsId);
        context.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_news_info);
    }

    @Override
    protected void findViews() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar); // already set up by BaseActivity
        ((TextView) findViewById(R.id.toolbar_title_tv)).setText("资讯详情");
        titleText = (TextView) findViewById(R.id.title_tv);
        infoText = (TextView) findViewById(R.id.info_tv);
        contentView = (WebView) findViewById(R.id.content_wv);
        shareText = (TextView) findViewById(R.id.share_tv);
        commentListView = (NoScrollListView) findViewById(R.id.comment_lv);
        commentEdit = (EditText) findViewById(R.id.comment_et);
        sendText = (TextView) findViewById(R.id.send_tv);
    }

    @Override
    protected void initViews() {
        commentAdapter = new NewsCommentAdapter(this, comments);
        commentListView.setAdapter(commentAdapter);
        shareText.setText("分享");
        sendText.setText("发送");
        commentEdit.setHint("写评论");
        shareText.setOnClickListener(this);
        sendText.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        newsId = getIntent().getIntExtra(News.ID_NEWS, 0);
        waitingSomething(getString(R.string.loading));
        NewsApi.getNewsDetail(this, newsId, new ApiClient.Callback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                stopWaiting();
                News detail = GsonProvider.getGson().fromJson(result, News.class);
                if (detail == null) {
                    toast("获取资讯失败");
                    return;
                }
                news = detail;
                showNews();
            }

            @Override
            public void onFail(String errorInfo) {
                stopWaiting();
                toast(TextUtils.isEmpty(errorInfo) ? "获取资讯失败" : errorInfo);
            }
        });
        loadComments();
    }

    private void showNews() {
        titleText.setText(news.title);
        StringBuilder info = new StringBuilder();
        if (!TextUtils.isEmpty(news.catname)) info.append(news.catname).append("  ");
        if (!TextUtils.isEmpty(news.author)) info.append(news.author).append("  ");
        // addtime is in seconds
        if (news.addtime > 0) info.append(DateUtils.formatDate(news.addtime * 1000L, "yyyy-MM-dd"));
        infoText.setText(info.toString().trim());
        String html = !TextUtils.isEmpty(news.content) ? news.content : news.introduce;
        contentView.loadDataWithBaseURL(news.linkurl, html == null ? "" : html, "text/html", "utf-8", null);
    }

    private void loadComments() {
        NewsApi.getCommentList(this, newsId, 1, COMMENT_PAGE_SIZE, new ApiClient.Callback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                List<NewsComment> list = GsonProvider.getGson().fromJson(result,
                        new TypeToken<List<NewsComment>>() {
                        }.getType());
                comments.clear();
                if (list != null) comments.addAll(list);
                commentAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(String errorInfo) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.share_tv) {
            if (news == null || TextUtils.isEmpty(news.linkurl)) {
                toast("暂无分享信息");
            } else {
                ShareUtil.shareWebPage(this, news.title, news.introduce, news.linkurl, news.thumb);
            }
        } else if (id == R.id.send_tv) {
            sendComment();
        }
    }

    private void sendComment() {
        if (!MainApplication.isLoggedIn()) {
            LoginActivity.start(this);
            return;
        }
        String content = commentEdit.getText().toString().trim();
        if (content.length() == 0) {
            toast("请输入评论内容");
            return;
        }
        User user = MainApplication.getCurrentUser();
        String mail = !TextUtils.isEmpty(user.email) ? user.email : user.mail;
        sendText.setEnabled(false);
        NewsApi.addComment(this, newsId, user.username, content, mail, new ApiClient.Callback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                sendText.setEnabled(true);
                commentEdit.setText("");
                toast("评论成功");
                loadComments();
            }

            @Override
            public void onFail(String errorInfo) {
                sendText.setEnabled(true);
                toast(TextUtils.isEmpty(errorInfo) ? "评论失败" : errorInfo);
            }
        });
    }
}
