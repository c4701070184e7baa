/*
 * Renders one conversation as a RecyclerView of chat bubbles. buildSpans splits each message into
 * plain text spans and clickable spans for digit runs that look like phone numbers. A message is
 * shown in the from-user bubble when its user_id equals the id cached at construction, and in the
 * to-user bubble otherwise. Tapping a span opens a dialog that copies its text or dials it, and
 * tapping either avatar opens the sender's web page through ActionRouter.
 */
package com.lantatia.emulian.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.action.ActionRouter;
import com.lantatia.emulian.bean.LeaveMessageDetailInfo;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.utils.DialogUtils;
import com.lantatia.emulian.utils.FrescoUtil;
import com.lantatia.emulian.utils.ListUtils;
import com.lantatia.emulian.utils.PhoneUtils;
import com.lantatia.emulian.utils.StringUtils;
import com.lantatia.emulian.view.RecyclerView.CustomViewHolder;
import com.lantatia.emulian.view.RecyclerView.OnItemClickListener;
import com.lantatia.emulian.view.SpanTextView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LeaveMessageDetailAdapter extends RecyclerView.Adapter<CustomViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<LeaveMessageDetailInfo.ConversationMessage> messages;
    private OnItemClickListener listener;

    /**
     * Read once from AppCache at construction; a later change there is not seen by this adapter.
     */
    private int currentUserId;
    /**
     * Matches a run of at least eight characters: two or three digits, then a digit or hyphen,
     * then five or more digits, such as "13800001111" or "12-34567". The same string is used both
     * to find numbers and to split the text around them.
     */
    private String phoneRegex = "(([0-9]{2}[0-9-])|([0-9]{3}[0-9-]))" +
            "\\d{5}\\d*";
    private Pattern phonePattern = Pattern.compile(phoneRegex);

    public LeaveMessageDetailAdapter(Context context, List<LeaveMessageDetailInfo.ConversationMessage> messages, OnItemClickListener listener) {
        this.context = context;
        this.messages = messages;
        this.listener = listener;

        inflater = LayoutInflater.from(context);
        currentUserId = AppCache.getUserInfo().userid;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        ((LeaveMessageDetailViewHolder) holder).bind(position, messages.get(position));
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LeaveMessageDetailViewHolder(inflater.inflate(R.layout.item_leave_message_detail, parent, false), listener);
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class LeaveMessageDetailViewHolder extends CustomViewHolder {
        private TextView time;

        private LinearLayout toUserLayout;
        private SimpleDraweeView toUserAvatar;
        private SpanTextView toUserMessage;

        private RelativeLayout fromUserLayout;
        private SpanTextView fromUserMessage;
        private SimpleDraweeView fromUserAvatar;

        public LeaveMessageDetailViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            time = itemView.findViewById(R.id.leave_message_detail_time_tv);
            toUserLayout = itemView.findViewById(R.id.leave_message_to_user_layout);
            toUserAvatar = itemView.findViewById(R.id.leave_message_to_user_avatar_iv);
            toUserMessage = itemView.findViewById(R.id.leave_message_to_user_message_tv);
            fromUserLayout = itemView.findViewById(R.id.leave_message_from_user_layout);
            fromUserMessage = itemView.findViewById(R.id.leave_message_from_user_message_tv);
            fromUserAvatar = itemView.findViewById(R.id.leave_message_from_user_avatar_iv);
        }

        /**
         * Pairs the pieces of text between numbers with the numbers themselves, in reading order.
         * For "call 13800001111 now" the matcher finds one number at index 5 and split gives
         * ["call ", " now"], so the result is text "call ", click "13800001111", then text " now".
         */
        private List<SpanTextView.BaseSpanModel> buildSpans(String content) {
            List<SpanTextView.BaseSpanModel> spans = new ArrayList<>();
            List<NumberMatch> numberMatches = new ArrayList<>();
            Matcher matcher = phonePattern.matcher(content);

            // Set when a number starts at index 0. split then yields a leading empty piece, and
            // the first pair is emitted number-first so the order still follows the text.
            boolean startWithNumber = false;
            while (matcher.find()) {
                numberMatches.add(new NumberMatch(matcher.start(), matcher.end(), matcher.group()));
                if (matcher.start() == 0) {
                    startWithNumber = true;
                }
            }

            // String.split drops trailing empty pieces, so text ending in a number loses its final
            // empty piece, and text that is a single number gives no pieces at all.
            String[] texts = content.split(phoneRegex);


            if (ListUtils.isNotEmpty(numberMatches)) {
                if (texts.length > 0) {
                    // With fewer pieces than numbers, pieces and numbers are interleaved while
                    // pieces last, and the leftover numbers are appended as click spans.
                    if (texts.length < numberMatches.size()) {
                        for (int i = 0; i < texts.length; i++) {
                            if (i == 0 && startWithNumber) {
                                spans.add(new SpanTextView.ClickSpanModel().setContent(numberMatches.get(i).content));
                                spans.add(new SpanTextView.TextSpanModel().setContent(texts[i]));
                            } else {
                                spans.add(new SpanTextView.TextSpanModel().setContent(texts[i]));
                                spans.add(new SpanTextView.ClickSpanModel().setContent(numberMatches.get(i).content));
                            }
                        }
                        for (int i = texts.length; i < numberMatches.size(); i++) {
                            spans.add(new SpanTextView.ClickSpanModel().setContent(numberMatches.get(i).content));
                        }
                    } else {
                        // Otherwise each number is paired with the piece before it, and any pieces
                        // left after the last number, such as trailing text, are appended as plain
                        // spans.
                        for (int i = 0; i < numberMatches.size(); i++) {
                            if (i == 0 && startWithNumber) {
                                spans.add(new SpanTextView.ClickSpanModel().setContent(numberMatches.get(i).content));
                                spans.add(new SpanTextView.TextSpanModel().setContent(texts[i]));
                            } else {
                                spans.add(new SpanTextView.TextSpanModel().setContent(texts[i]));
                                spans.add(new SpanTextView.ClickSpanModel().setContent(numberMatches.get(i).content));
                            }
                        }
                        for (int i = numberMatches.size(); i < texts.length; i++) {
                            spans.add(new SpanTextView.TextSpanModel().setContent(texts[i]));
                        }
                    }
                } else {
                    // There are no text pieces, as for a message that is just "13800001111", so
                    // only click spans are produced.
                    for (int i = 0; i < numberMatches.size(); i++) {
                        spans.add(new SpanTextView.ClickSpanModel().setContent(numberMatches.get(i).content));
                    }
                }
            } else {
                // No number was found, so the whole message becomes a single plain span.
                spans.add(new SpanTextView.TextSpanModel().setContent(content));
            }
            return spans;
        }

        /**
         * Offers copy and call actions for a tapped span's text; the call action passes the raw
         * matched text, hyphens included, to PhoneUtils.
         */
        private void copyText(final String text) {
            DialogUtils.showLeaveMessageActionDialog(context, new DialogUtils.LeaveMessageActionListener() {
                @Override
                public void onCopy() {
                    // getSystemService may return null, and the check below then reports the copy
                    // as failed.
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Label", text);
                    // 将ClipData内容放到系统剪贴板里。
                    if (clipboard != null) {
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "复制失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onCall() {
                    PhoneUtils.call(context, text);
                }
            });
        }

        public void bind(int position, final LeaveMessageDetailInfo.ConversationMessage message) {
            if (message != null) {
                // An empty date hides the time line. It is set back to visible otherwise, because
                // holders are recycled.
                if (StringUtils.isEmpty(message.message_date)) {
                    time.setVisibility(View.GONE);
                } else {
                    time.setVisibility(View.VISIBLE);
                    time.setText(message.message_date);
                }

                // Empty content hides both bubbles, leaving at most the time line.
                if (StringUtils.isEmpty(message.content)) {
                    toUserLayout.setVisibility(View.GONE);
                    fromUserLayout.setVisibility(View.GONE);
                } else {
                    final List<SpanTextView.BaseSpanModel> spans = buildSpans(message.content);
                    // Messages whose user_id equals the cached current user go in the from-user
                    // layout, and all others in the to-user layout. Exactly one is made visible,
                    // so a recycled row never shows both.
                    if (message.user_id == currentUserId) {
                        toUserLayout.setVisibility(View.GONE);
                        fromUserLayout.setVisibility(View.VISIBLE);
                        FrescoUtil.setImageUrl(fromUserAvatar, message.thumb);
                        // spans is final and captured, so the index SpanTextView reports is used
                        // to fetch the tapped span's text for the copy or call dialog.
                        fromUserMessage.setText(spans, new SpanTextView.SpanClickListener() {
                            @Override
                            public void OnClickListener(int position) {
                                copyText(spans.get(position).getContent());
                            }
                        }, "#FFFFFF", true);
                    } else {
                        toUserLayout.setVisibility(View.VISIBLE);
                        fromUserLayout.setVisibility(View.GONE);
                        FrescoUtil.setImageUrl(toUserAvatar, message.thumb);
                        toUserMessage.setText(spans, new SpanTextView.SpanClickListener() {
                            @Override
                            public void OnClickListener(int position) {
                                copyText(spans.get(position).getContent());
                            }
                        }, "#3285E6", true);
                    }
                }

                // Both avatars get listeners on every bind, even the hidden one. Each opens the
                // page of this message's sender and replaces any listener left from a previously
                // bound message.
                fromUserAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActionRouter.openUserWebPage(context, message.user_id);
                    }
                });
                toUserAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActionRouter.openUserWebPage(context, message.user_id);
                    }
                });

            }
        }
    }

    /**
     * Bounds and text of one match; only content is read when spans are built.
     */
    class NumberMatch {
        public int start;
        public int end;
        public String content;

        public NumberMatch(int start, int end, String content) {
            this.start = start;
            this.end = end;
            this.content = content;
        }
    }
}
