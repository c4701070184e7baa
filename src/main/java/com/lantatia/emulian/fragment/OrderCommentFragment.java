/*
 * Lets a buyer rate an order from one to five stars and write a comment, then submits both through
 * OrderApi2. loadData builds five clickable star views, and each click records a score through
 * showScore. The comment button's click reaches onClick, which checks the score and the text
 * before calling submitComment. After a successful submit, setEditable(false) turns the form into
 * read-only text and clears loaded, which also stops the stars from responding. The order and the
 * loaded flag come from OrderBaseFragment.
 */
package com.lantatia.emulian.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantatia.emulian.R;
import com.lantatia.emulian.api.OrderApi2;
import com.lantatia.emulian.bean.Order;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.utils.ScreenMetrics;
import com.lantatia.emulian.utils.ScrollUtils;

import org.json.JSONException;

/**
 * 评论:
 */
public class OrderCommentFragment extends OrderBaseFragment {
    private LinearLayout scoreLayout;
    private EditText commentInput;
    private TextView commentText;
    private Button commentButton;

    // -1 表示未评分
    private int selectedScore = -1;
    private ImageView[] starViews;

    /**
     * Sends the score and comment with the current user's name and the order's itemid; only a
     * response body of exactly "true" counts as success.
     */
    private void submitComment(final int score, final String comment) {
        showProgress("正在提交评价...");
        OrderApi2.commentOrder(activityContext, MainApplication.getCurrentUser().username, order.itemid,
                score, comment, new ApiClient.Callback() {

                    @Override
                    public void onSuccess(String result) throws JSONException {
                        dismissProgress();
                        if (result.equals("true")) {
                            showToast("评价成功");
                            // The score is stored on the order before setEditable, because
                            // setEditable(false) redraws the stars from order.buyer_star.
                            order.buyer_star = score;
                            setEditable(false);
                        } else {
                            showToast("操作失败，请稍后重试");
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        dismissProgress();
                        showToast(message);
                    }
                });

    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        scoreLayout = (LinearLayout) view.findViewById(R.id.score_layout);
        commentInput = (EditText) view.findViewById(R.id.comment_et);
        commentText = (TextView) view.findViewById(R.id.comment_tv);
        commentButton = (Button) view.findViewById(R.id.comment_btn);
    }

    @Override
    protected void loadData() {
        // 设置星级点击事件
        starViews = new ImageView[5];
        // Star views are created in code and added to score_layout, so initView must have found
        // that layout before this runs.
        float density = ScreenMetrics.get(getActivity()).density;
        for (int i = 0; i < 5; i++) {
            final int score = i;
            starViews[i] = new ImageView(activityContext);
            // Each star is 24dp square, converted to pixels with the screen density; the padding
            // of 2 is in raw pixels.
            starViews[i].setLayoutParams(new LinearLayout.LayoutParams(ScrollUtils.toPixels(24f, density), ScrollUtils.toPixels(24f, density)));
            starViews[i].setPadding(2, 2, 2, 2);
            starViews[i].setScaleType(ImageView.ScaleType.FIT_XY);
            starViews[i].setImageResource(R.drawable.icon_star_false);
            scoreLayout.addView(starViews[i]);

            starViews[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Stars ignore clicks until loaded is true, and setEditable(false) sets it
                    // back to false after a submit.
                    if (!loaded)
                        return;
                    // score is the zero-based index, so the first star gives a rating of 1 and the
                    // fifth gives 5.
                    showScore(score + 1);
                }
            });
        }
        commentButton.setOnClickListener(this);
    }

    /**
     * 设置评分.
     */
    private void showScore(int score) {
        selectedScore = score;
        for (int i = 0; i < 5; i++) {
            if (starViews[i] == null)
                return;
            // Fills every star whose index is below the score: a score of 3 fills indices 0, 1 and
            // 2 and leaves 3 and 4 empty.
            if (i < score) {
                starViews[i].setImageResource(R.drawable.icon_star_true);
            } else {
                starViews[i].setImageResource(R.drawable.icon_star_false);
            }
        }
    }

    /**
     * 设置评论区状态, 可编辑时表示未评论.
     */
    private void setEditable(boolean editable) {
        // Without an order there is no stored score to show, so nothing changes.
        if (order == null)
            return;
        // Passing true only sets loaded; the input views change only on the false path.
        this.loaded = editable;
        if (!editable) {
            showScore(order.buyer_star);
            // Copies the typed comment into the read-only text view before the input is hidden.
            commentText.setText(commentInput.getText().toString().trim());
            commentInput.setVisibility(View.GONE);
            commentText.setVisibility(View.VISIBLE);
            commentButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateOrder(Order order, boolean first) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.comment_btn) {
            String comment = commentInput.getText().toString().trim();
            // The score is checked before the text, so when neither is given the user is asked to
            // score first.
            if (selectedScore == -1) {
                showToast("请为本次交易评分");
            } else if (TextUtils.isEmpty(comment)) {
                showToast("请输入评论内容");
            } else {
                submitComment(selectedScore, comment);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_comment, container, false);
    }
}
