/*
 * Lets a logged-in user give a product a score of one to five stars and write a text comment, then
 * submits both through ProductApi. initData reads the product id from the intent that start()
 * builds. initViews fills score_layout with five star images whose click handlers set score. The
 * send menu item checks the text and calls sendComment. On a "true" reply, a Comment is built
 * locally and returned as the "Comment" extra with RESULT_OK, which CommentListActivity reads when
 * its REQUEST_COMMENT result arrives.
 */
package com.lantatia.emulian.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lantatia.emulian.R;
import com.lantatia.emulian.api.ProductApi;
import com.lantatia.emulian.bean.Comment;
import com.lantatia.emulian.bean.SPInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.utils.DateUtils;
import com.lantatia.emulian.utils.ScreenMetrics;
import com.lantatia.emulian.utils.ScrollUtils;

import org.json.JSONException;

/**
 * 评论页
 */
public class CommentActivity extends BaseActivity {

    /**
     * Read from the SPInfo.ID_PRODUCT extra in initData; -1 when the extra is absent.
     */
    private int productId;
    /**
     * Stays 0 until a star is tapped, and is sent as-is, so a comment can be submitted with score
     * 0.
     */
    private int score;
    private EditText contentEditText;
    private LinearLayout scoreLayout;
    /**
     * Element i is the star for score i + 1.
     */
    private ImageView[] starViews;

    /**
     * Both callbacks call stopWaiting, so the cancelable progress shown here is closed on success
     * and on failure; text and score are final so the callback can reuse them to build the local
     * Comment.
     */
    private void sendComment(final String text, final int score) {
        waitingSomethingCancelable("正在提交评论...");

        ProductApi.addProductComment(mContext, productId, MainApplication.getCurrentUser().nickname,
                MainApplication.getCurrentUser().userid, text, score, new ApiClient.Callback() {
                    @Override
                    public void onFail(String errmsg) {
                        stopWaiting();
                        toast(errmsg);
                    }

                    @Override
                    public void onSuccess(String data) throws JSONException {
                        stopWaiting();
                        // Only a body of exactly "true" counts as success; any other body keeps
                        // the page open with a generic failure toast, so the user can edit and
                        // send again.
                        if (data.equals("true")) {
                            // The Comment is rebuilt from local values instead of being parsed
                            // from the reply; its timestamp comes from the device clock in
                            // yyyy-MM-dd HH:mm:ss form.
                            Comment comment = new Comment();
                            comment.setCustomer_name(MainApplication.getCurrentUser().nickname);
                            comment.setGrade(score);
                            comment.setContent(text);
                            comment.setDate_add(DateUtils.formatNow("yyyy-MM-dd HH:mm:ss"));

                            Intent intent = new Intent();
                            intent.putExtra("Comment", comment);
                            // Returning the Comment lets the caller show the new entry and update
                            // its counts without reloading from the server.
                            setResult(Activity.RESULT_OK, intent);

                            finish();
                        } else {
                            toast("评论失败");
                        }
                    }
                });
    }

    /**
     * 将评论页面活性入栈
     */
    public static void start(Activity context, int itemid, int requestCode) {
        // startActivityForResult is required, because the new Comment only reaches the caller
        // through onActivityResult under requestCode.
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra(SPInfo.ID_PRODUCT, itemid);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_comment);
    }

    @Override
    protected void findViews() {
        scoreLayout = (LinearLayout) this.findViewById(R.id.score_layout);
        contentEditText = (EditText) this.findViewById(R.id.content_et);
    }

    @Override
    protected void initViews() {
        starViews = new ImageView[5];
        // gapWidth is used as raw pixels for the padding, whereas width goes through dpToPx with
        // the screen density.
        float gapWidth = 2;
        float width = 24;
        float density = ScreenMetrics.getInstance(this).density;

        // 添加5颗星
        for (int i = 0; i < 5; i++) {
            starViews[i] = new ImageView(mContext);
            starViews[i].setLayoutParams(new LinearLayout.LayoutParams(ScrollUtils.dpToPx(width, density),
                    ScrollUtils.dpToPx(width, density)));
            // The same padding is applied on all four sides, so each image is drawn inside its
            // square with that margin.
            starViews[i].setPadding((int) gapWidth, (int) gapWidth, (int) gapWidth, (int) gapWidth);
            starViews[i].setScaleType(ImageView.ScaleType.FIT_XY);
            starViews[i].setImageResource(R.drawable.icon_star_false);
            scoreLayout.addView(starViews[i]);

            // A final copy of the loop index is needed so the anonymous listener can capture it.
            final int index = i;
            starViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping star at index i gives score i + 1 and fills stars 0..i; for example
                    // tapping the third star (index 2) sets score 3, fills stars 0 to 2 and
                    // empties stars 3 and 4.
                    score = index + 1;
                    for (int j = 0; j < 5; j++) {
                        if (j <= index) {
                            starViews[j].setImageResource(R.drawable.icon_star_true);
                        } else {
                            starViews[j].setImageResource(R.drawable.icon_star_false);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void initData() {
        // Runs after initViews in the base lifecycle only if BaseActivity orders it so; productId
        // is only used at send time, so either order works here.
        productId = getIntent().getIntExtra(SPInfo.ID_PRODUCT, -1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu supplies the action_send item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.comment_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_send) {
            // Trimming means a comment of only spaces counts as empty; length counts Java chars,
            // so the 500 limit applies to the trimmed text.
            String text = contentEditText.getText().toString().trim();
            if (text.length() == 0) {
                toast("评论内容不能为空");
            } else if (text.length() > 500) {
                toast("评论至多包含500个字");
            } else {
                sendComment(text, score);
            }
        }
        // The superclass result is returned for every item, including action_send.
        return super.onOptionsItemSelected(item);
    }
}
