/*
 * Builds and shows the app's pop-up dialogs, and each method returns a Dialog that is already on
 * screen. Most of them go through createDialog, which makes an AlertDialog with a transparent
 * style, sets its cancel flags, shows it, sets its width from the shorter screen side and puts in
 * a layout resource. It then passes the dialog to a DialogInitializer, which finds the views and
 * wires the buttons to one of the listener interfaces. The many short wrappers differ only in
 * cancel flags and in whether the dialog is dismissed before the callback runs. The
 * privacy-agreement and exit dialogs use stock AlertDialog buttons instead of a custom layout. The
 * category picker keeps its selection in the caller's BOCategoryInfo objects and redraws them
 * through CategoryAdapter.
 */
package com.lantatia.emulian.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.BOCategoryInfo;
import com.lantatia.emulian.view.CYTextView;

import java.util.List;

/**
 * 主要封装了各种弹出框的创建方法
 */
public class DialogUtils {

    /**
     * Fraction of the shorter screen side used as dialog width; showLayoutDialog and every
     * layout-based dialog here pass this value to createDialog.
     */
    public static final float DEFAULT_WIDTH_RATIO = 0.8f;
    /**
     * A wider ratio that callers can pass to createDialog as its ratio argument.
     */
    public static final float WIDE_WIDTH_RATIO = 0.9f;
    /**
     * Plain protocol name; it is the option string handed to OptionListener when the link in the
     * agreement text is tapped.
     */
    private static final String PRIVACY_PROTOCOL_NAME = "用户隐私协议";
    /**
     * The protocol name wrapped in title-mark brackets; this exact substring is searched for in
     * the agreement message to place the clickable span.
     */
    private static final String PRIVACY_PROTOCOL_LINK = "《" + PRIVACY_PROTOCOL_NAME + "》";

    /**
     * 带一个"确定"按钮的确认框
     *
     * @param context
     * @param title   标题
     * @param content 内容
     */
    public static Dialog showConfirmDialog(final Context context, final String title,
                                           final String content, final String confirmText, final DialogActionListener listener) {

        // Goes through showLayoutDialog, so the back key can close this dialog but a touch outside
        // cannot. The OK button only forwards to listener.onSure and never dismisses, so closing
        // is left to the listener.
        return showLayoutDialog(context, false, R.layout.dialog_alert_bule_confirm, new DialogInitializer() {

            @Override
            public void initView(final Dialog dialog) {

                // The views can be looked up only because createDialog has already set the content
                // view before it calls initView.
                TextView ok = dialog.findViewById(R.id.ok_tv);
                TextView innerContent = dialog.findViewById(R.id.mgs_content);
                TextView titleTv = dialog.findViewById(R.id.mgs_title);
                // An empty or null content hides its TextView, so the layout collapses instead of
                // leaving a blank gap.
                if (TextUtils.isEmpty(content)) {
                    innerContent.setVisibility(View.GONE);
                } else {
                    innerContent.setText(content);
                }
                // The title follows the same rule: it is hidden when empty, otherwise set.
                if (TextUtils.isEmpty(title)) {
                    titleTv.setVisibility(View.GONE);
                } else {
                    titleTv.setText(title);
                }
                // An empty confirmText falls back to the R.string.ok resource, so the button never
                // shows blank text.
                if (!TextUtils.isEmpty(confirmText)) {
                    ok.setText(confirmText);
                } else {
                    ok.setText(R.string.ok);
                }

                // A null listener makes the button a no-op, and since nothing dismisses the
                // dialog, it then stays open until the back key is pressed.
                ok.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (listener != null) {
                            listener.onSure(dialog);
                        }
                    }
                });
            }
        });
    }

    /**
     * 带一个"确定"按钮的确认框
     *
     * @param context
     * @param cancelOnTouch 点击空白处是否可关闭对话框
     * @param title         标题
     * @param content       内容
     * @param confirmText   确定按钮文字，可以为空字符
     * @param listener      监听回调，主要响应确定按钮点击事件
     */
    public static Dialog showAlertDialog(Context context, boolean cancelOnTouch,
                                         final String title, final String content,
                                         final String confirmText, final DialogActionListener listener) {

        // Same wiring as the one-button showConfirmDialog, but it inflates dialog_alert and lets
        // the caller choose whether touching outside closes it; the back key can always close it.
        return showLayoutDialog(context, cancelOnTouch, R.layout.dialog_alert, new DialogInitializer() {

            @Override
            public void initView(final Dialog dialog) {

                TextView ok = dialog.findViewById(R.id.ok_tv);
                TextView innerContent = dialog.findViewById(R.id.mgs_content);
                TextView titleTv = dialog.findViewById(R.id.mgs_title);
                if (TextUtils.isEmpty(content)) {
                    innerContent.setVisibility(View.GONE);
                } else {
                    innerContent.setText(content);
                }
                if (TextUtils.isEmpty(title)) {
                    titleTv.setVisibility(View.GONE);
                } else {
                    titleTv.setText(title);
                }
                if (!TextUtils.isEmpty(confirmText)) {
                    ok.setText(confirmText);
                } else {
                    ok.setText(R.string.ok);
                }

                ok.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (listener != null) {
                            listener.onSure(dialog);
                        }
                    }
                });
            }
        });
    }

    /**
     * 用户输入消息的对话框
     *
     * @param context
     * @param listener 响应事件监听，消息编辑完毕，就相当于确定按钮点击事件
     */
    public static Dialog showMessageInputDialog(Context context, final MessageInputListener listener) {

        // Cannot be closed by the back key or by touching outside, so the only way out is through
        // the listener, which is called without a null check and must therefore be non-null.
        return createDialog(context, false, false, R.layout.dialog_bo_leave_a_message, DEFAULT_WIDTH_RATIO, new DialogInitializer() {

            @Override
            public void initView(final Dialog dialog) {

                // The title view is looked up but not changed, so the layout's own title text is
                // shown.
                TextView ok = dialog.findViewById(R.id.ok_tv);
                TextView cancel = dialog.findViewById(R.id.cancel_tv);
                TextView title = dialog.findViewById(R.id.bo_dialog_title);
                final EditText input = dialog.findViewById(R.id.bo_message_edt);

                // OK sends the EditText's current text as a String; an untouched field gives an
                // empty string, not null. The dialog stays open until the listener dismisses it.
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onSend(dialog, input.getText().toString());
                    }
                });
                // Cancel does not dismiss either; MessageInputListener.onCancel owns closing the
                // dialog.
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onCancel(dialog);
                    }
                });
            }
        });
    }

    /**
     * 显示类目选择的对话框
     *
     * @param context
     * @param categories 类目列表
     * @return
     */
    public static Dialog showCategorySelectDialog(Context context, final List<BOCategoryInfo> categories,
                                                  final SelectListener<BOCategoryInfo> listener) {

        // Not cancelable by the back key or an outside touch; the listener decides when to close
        // the dialog in both onSelect and onCancel.
        return createDialog(context, false, false, R.layout.dialog_bo_select_type, DEFAULT_WIDTH_RATIO, new DialogInitializer() {

            @Override
            public void initView(final Dialog dialog) {

                GridView gridView = dialog.findViewById(R.id.dialog_bo_type_gv);
                RelativeLayout layout = dialog.findViewById(R.id.bo_type_dialog_layout);
                TextView okBtn = dialog.findViewById(R.id.ok_tv);
                TextView cancelBtn = dialog.findViewById(R.id.cancel_tv);

                // The grid container gets a taller box when there are more than three categories:
                // for example, 5 items pass 300 to DeviceInfo.dpToPx and 3 items pass 200.
                int height = categories.size() > 3 ? 300 : 200;
                layout.getLayoutParams().height = DeviceInfo.dpToPx(context, height);

                // Clears any selection left on the shared BOCategoryInfo objects from an earlier
                // use, so every dialog opens with nothing highlighted. The flags live on the
                // caller's objects and stay changed after the dialog closes.
                for (BOCategoryInfo cate : categories) {
                    cate.selected = false;
                }

                // The adapter reads the same list instance, so flipping selected on an item and
                // calling notifyDataSetChanged is enough to redraw the highlight.
                final CategoryAdapter adapter = new CategoryAdapter(context, categories);
                gridView.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                // One-element array that holds the current pick, because the anonymous listeners
                // below can capture only effectively final locals.
                final BOCategoryInfo[] infos = new BOCategoryInfo[1];
                // Single selection: a tap clears every flag and then marks only the tapped item.
                // For example, tapping position 2 after position 0 leaves only item 2 selected and
                // stores it in infos[0].
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        for (BOCategoryInfo cate : categories) {
                            cate.selected = false;
                        }
                        infos[0] = categories.get(position);
                        infos[0].selected = true;
                        adapter.notifyDataSetChanged();
                    }
                });

                // OK reports infos[0] as it stands, so onSelect receives null if no item was
                // tapped before OK.
                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onSelect(dialog, infos[0]);
                    }
                });
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onCancel(dialog);
                    }
                });
            }
        });
    }


    /**
     * 用layout文件来生成一个弹出对话框
     *
     * @param context
     * @param layoutID layout文件id
     * @return
     */
    public static Dialog showLayoutDialog(Context context, boolean cancelOnTouch, int layoutID, DialogInitializer init) {
        // Always cancelable by the back key and uses DEFAULT_WIDTH_RATIO; only the outside-touch
        // behaviour is left to the caller.
        return createDialog(context, cancelOnTouch, true, layoutID, DEFAULT_WIDTH_RATIO, init);
    }


    /**
     * Central builder used by every layout-based dialog. The order matters: show, then size the
     * window, then set the content view, then call init, because init's findViewById calls only
     * find views once the layout is installed.
     */
    public static Dialog createDialog(Context context, boolean cancelOnTouch, boolean cancelable, int layoutID, float ratio, DialogInitializer init) {

        // Built with an empty builder; the custom layout is put straight into the window below
        // instead of through builder content.
        Dialog dialog = new AlertDialog.Builder(context, R.style.Transparent_Dialog).create();
        dialog.setCanceledOnTouchOutside(cancelOnTouch);
        dialog.setCancelable(cancelable);

        // The window is replaced after show, because an AlertDialog installs its own content when
        // it is first shown and would overwrite a layout set earlier.
        if (!dialog.isShowing()) {
            dialog.show();
        }
        // The window's current attributes are read so that only the width is changed; the other
        // layout values stay as they are.
        android.view.WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        WindowManager cc = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Width is based on the shorter display side, so the dialog keeps the same width in both
        // orientations: for 1080x1920 portrait or 1920x1080 landscape, 1080 * 0.8 gives 864 px.
        if (cc.getDefaultDisplay().getWidth() > cc.getDefaultDisplay().getHeight()) {

            // The cast truncates toward zero, so a fractional pixel width is dropped.
            attributes.width = (int) (cc.getDefaultDisplay().getHeight() * ratio);
        } else {
            attributes.width = (int) (cc.getDefaultDisplay().getWidth() * ratio);
        }

        // The changed attributes take effect only once they are written back to the window.
        dialog.getWindow().setAttributes(attributes);
        // The layout resource replaces the whole window content, so every view that init looks up
        // must come from this layout.
        dialog.getWindow().setContentView(layoutID);

        // init is called without a null check, so every caller must supply one; it receives the
        // dialog after it is shown and laid out.
        init.initView(dialog);
        return dialog;
    }

    /**
     * Action sheet with two entries; it can be closed by the back key or an outside touch.
     */
    public static Dialog showLeaveMessageActionDialog(Context context, final LeaveMessageActionListener listener) {

        // Each entry calls the listener first and dismisses the dialog after, so the callback
        // still runs while the dialog is on screen.
        return createDialog(context, true, true, R.layout.dialog_leave_message_action, DEFAULT_WIDTH_RATIO, new DialogInitializer() {

            @Override
            public void initView(final Dialog dialog) {

                TextView call = dialog.findViewById(R.id.message_dialog_call);
                TextView copy = dialog.findViewById(R.id.message_dialog_copy);

                // listener must be non-null, because the click handlers call it without a check.
                call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onCall();
                        dialog.dismiss();
                    }
                });

                copy.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        listener.onCopy();
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * 带"确定"和"取消"按钮的数量输入框
     *
     * @param context
     * @param cancelOnTouch 点击空白处是否可关闭对话框
     * @param title         标题
     * @param content       内容
     * @param confirmText   确定按钮文字，可以为空字符
     * @param listener      监听回调，回传对话框和输入框实例，以便取出用户输入的信息
     */
    public static Dialog showCountInputDialog(Context context, final String title,
                                              final String content, final String confirmText, final String cancelText, boolean cancelOnTouch, boolean cancel,
                                              final CountInputListener listener) {


        // The caller sets both cancel flags. Neither button dismisses the dialog; the listener
        // gets the dialog and the EditText so that it can read and check the number before
        // closing.
        return createDialog(context, cancelOnTouch, cancel, R.layout.dialog_purchase_order_select_count, DEFAULT_WIDTH_RATIO, new DialogInitializer() {

            @Override
            public void initView(final Dialog dialog) {

                TextView ok = dialog.findViewById(R.id.ok_tv);
                TextView cancel = dialog.findViewById(R.id.cancel_tv);
                TextView titleTv = dialog.findViewById(R.id.mgs_title);
                final EditText contentEditText = dialog.findViewById(R.id.count_content);

                // With no title, the input is styled to stand alone: text size 16 in the default
                // scaled units and padding of 20 px left and right and 40 px top and bottom.
                if (!TextUtils.isEmpty(title)) {
                    titleTv.setVisibility(View.VISIBLE);
                    titleTv.setText(title);
                } else {
                    titleTv.setVisibility(View.GONE);
                    contentEditText.setTextSize(16);
                    contentEditText.setPadding(20,40,20,40);
                }
                // content pre-fills the editable field as a starting value that the user can
                // change.
                contentEditText.setText(content);

                if (!TextUtils.isEmpty(confirmText)) {
                    ok.setText(confirmText);
                } else {
                    ok.setText(R.string.ok);
                }

                if (!TextUtils.isEmpty(cancelText)) {
                    cancel.setText(cancelText);
                } else {
                    cancel.setText(R.string.cancel);
                }

                // Both callbacks get the same EditText instance, so cancel can also read what was
                // typed.
                ok.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        listener.onConfirm(dialog, contentEditText);
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onCancel(dialog, contentEditText);
                    }
                });
            }
        });
    }


    /**
     * List dialog using the platform's default style rather than the transparent one. OnClick
     * receives the tapped item's index as its which argument, and the stock list closes the dialog
     * after a pick.
     */
    public static Dialog showItemsDialog(Context context, String[] items, final DialogInterface.OnClickListener OnClick) {

        // Touching outside closes it, and since setCancelable is never called, the back key can
        // close it too.
        Dialog dialog = new AlertDialog.Builder(context).setItems(items, OnClick).create();
        dialog.setCanceledOnTouchOutside(true);
        if (!dialog.isShowing()) {
            dialog.show();
        }
        android.view.WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        WindowManager cc = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Unlike createDialog, the width here is 60% of the display width alone, so in landscape
        // it follows the long side.
        attributes.width = (int) (cc.getDefaultDisplay().getWidth() * 0.6);

        dialog.getWindow().setAttributes(attributes);
        dialog.getWindow();

        return dialog;

    }

    /**
     * 显示带标题内容的类型提示框
     *
     * @param title
     * @param content
     * @param confirmText 确定按钮文字，可以为空,为空则显示“确定”
     * @param cancelText  取消按钮文字，可以为空,为空则显示“取消”
     * @param listener
     */
    public static Dialog showResourceTipDialog(final Context context, final int title,
                                               final int content, final int confirmText,
                                               final int cancelText, final DialogActionListener listener) {

        // Variant that takes resource IDs: outside touch and the back key can both close it, since
        // it goes through showLayoutDialog with cancelOnTouch set to true.
        return showLayoutDialog(context, true, R.layout.dialog_common_tip, new DialogInitializer() {

            @Override
            public void initView(final Dialog dialog) {

                TextView ok = dialog.findViewById(R.id.ok_tv);
                TextView cancel = dialog.findViewById(R.id.cancel_tv);
                TextView titleTV = dialog.findViewById(R.id.mgs_title);
                CYTextView contentTV = dialog.findViewById(R.id.mgs_content);

                // An ID of 0 means "not given" and becomes null without any resource lookup, which
                // lets the empty-text fallbacks below apply.
                final String titleStr = title == 0 ? null : context.getString(title);
                final String contentStr = content == 0 ? null : context.getString(content);
                final String confirmTextStr = confirmText == 0 ? null : context.getString(confirmText);
                final String cancelTextStr = cancelText == 0 ? null : context.getString(cancelText);

                if (!TextUtils.isEmpty(titleStr)) {
                    titleTV.setVisibility(View.VISIBLE);
                    titleTV.setText(titleStr);
                } else {
                    titleTV.setVisibility(View.GONE);
                }

                // Unlike the String variant, empty content hides the content view here instead of
                // passing it to autoSplitText.
                if (!TextUtils.isEmpty(contentStr)) {
                    contentTV.setVisibility(View.VISIBLE);
                    contentTV.autoSplitText(contentStr);
                } else {
                    contentTV.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(confirmTextStr)) {
                    ok.setText(confirmTextStr);
                } else {
                    ok.setText(R.string.ok);
                }

                if (!TextUtils.isEmpty(cancelTextStr)) {
                    cancel.setText(cancelTextStr);
                } else {
                    cancel.setText(R.string.cancel);
                }

                ok.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        listener.onSure(dialog);
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onCancel(dialog);
                    }
                });
            }
        });
    }

    /**
     * 显示带标题内容的类型提示框
     *
     * @param context
     * @param title
     * @param content
     * @param confirmText 确定按钮文字，可以为空,为空则显示“确定”
     * @param cancelText  取消按钮文字，可以为空,为空则显示“取消”
     * @param listener
     */
    public static Dialog showTipDialog(final Context context, final String title,
                                       final String content, final String confirmText,
                                       final String cancelText, final DialogActionListener listener) {

        // Passes false for both flags, so neither the back key nor an outside touch closes the
        // dialog; the listener must dismiss it.
        return showTipDialogWithOptions(context, title, content, confirmText, cancelText, false, false, listener);
    }

    /**
     * Shared body for the two-button tip dialogs on the dialog_common_tip layout; every wrapper
     * below ends up here.
     */
    public static Dialog showTipDialogWithOptions(final Context context, final String title,
                                                  final String content, final String confirmText,
                                                  final String cancelText, boolean onTouchCancel, boolean cancelable, final DialogActionListener listener) {

        // The listener is called without a null check on either button, so it must be non-null.
        return createDialog(context, onTouchCancel, cancelable, R.layout.dialog_common_tip, DEFAULT_WIDTH_RATIO, new DialogInitializer() {

            @Override
            public void initView(final Dialog dialog) {

                TextView ok = dialog.findViewById(R.id.ok_tv);
                TextView cancel = dialog.findViewById(R.id.cancel_tv);
                TextView titleTV = dialog.findViewById(R.id.mgs_title);
                CYTextView contentTV = dialog.findViewById(R.id.mgs_content);

                // When there is no title, the content grows to size 16 with 20 px side and 40 px
                // vertical padding so that it can stand on its own.
                if (!TextUtils.isEmpty(title)) {
                    titleTV.setVisibility(View.VISIBLE);
                    titleTV.setText(title);
                } else {
                    titleTV.setVisibility(View.GONE);
                    contentTV.setTextSize(16);
                    contentTV.setPadding(20,40,20,40);
                }
                // Content always goes to autoSplitText, even when empty; the resource-ID variant
                // hides the view in that case instead.
                contentTV.autoSplitText(content);

                if (!TextUtils.isEmpty(confirmText)) {
                    ok.setText(confirmText);
                } else {
                    ok.setText(R.string.ok);
                }

                if (!TextUtils.isEmpty(cancelText)) {
                    cancel.setText(cancelText);
                } else {
                    cancel.setText(R.string.cancel);
                }

                // Neither button dismisses the dialog; both only forward to the listener.
                ok.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        listener.onSure(dialog);
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onCancel(dialog);
                    }
                });
            }
        });
    }

    /**
     * 带"确定"和"取消"按钮的确认框，与 showTipDialog 相同：不能用返回键或点空白处关闭，
     * listener 负责关闭对话框
     */
    public static Dialog showConfirmDialog(Context context, String title, String content, String confirmText,
                                           String cancelText, DialogActionListener listener) {
        // Delegates with the same arguments, so the listener gets the still-open dialog and must
        // dismiss it.
        return showTipDialog(context, title, content, confirmText, cancelText, listener);
    }

    /**
     * 同上，按任一按钮都会先关闭对话框，再回调 onConfirm 或 onCancel
     */
    public static Dialog showConfirmDialog(Context context, String title, String content, String confirmText,
                                           String cancelText, OnDialogListener listener) {
        // Wraps the listener with dismissing(), so the caller's callbacks run after the dialog has
        // closed.
        return showTipDialog(context, title, content, confirmText, cancelText, dismissing(listener));
    }

    /**
     * 同上，按"确定"时关闭对话框并回调 listener（which 为 BUTTON_POSITIVE），按"取消"只关闭对话框
     */
    public static Dialog showConfirmDialog(Context context, String title, String content, String confirmText,
                                           String cancelText, final DialogInterface.OnClickListener listener) {
        // Inline adapter that dismisses first on both buttons; only OK reaches the platform
        // listener, and a null listener is skipped.
        return showTipDialog(context, title, content, confirmText, cancelText, new DialogActionListener() {
            @Override
            public void onSure(Dialog dialog) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 带"确定"和"取消"按钮的提示框，按任一按钮都会先关闭对话框再回调
     */
    public static Dialog showDialog(Context context, String title, String content, String confirmText,
                                    String cancelText, OnDialogListener listener) {
        // Same as the OnDialogListener overload of showConfirmDialog.
        return showConfirmDialog(context, title, content, confirmText, cancelText, listener);
    }

    /**
     * 可指定能否点空白处、能否用返回键关闭的确认框，同 showTipDialogWithOptions
     */
    public static Dialog showConfirm(Context context, String title, String content, String confirmText,
                                     String cancelText, boolean cancelOnTouch, boolean cancelable,
                                     DialogActionListener listener) {
        // Passes both cancel flags through unchanged; the listener still owns dismissal.
        return showTipDialogWithOptions(context, title, content, confirmText, cancelText, cancelOnTouch, cancelable, listener);
    }

    /**
     * 只有一个按钮的重要信息提示框，同 showAlertDialog；返回键可以关闭，onSure 负责关闭
     */
    public static Dialog showNoticeDialog(Context context, boolean cancelOnTouch, String title, String content,
                                          String confirmText, DialogActionListener listener) {
        // Same as showAlertDialog, on the dialog_alert layout.
        return showAlertDialog(context, cancelOnTouch, title, content, confirmText, listener);
    }

    /**
     * Adapts the argument-free OnDialogListener to DialogActionListener. Each button dismisses
     * first and then calls the matching method; a null listener still closes the dialog.
     */
    private static DialogActionListener dismissing(final OnDialogListener listener) {
        return new DialogActionListener() {
            @Override
            public void onSure(Dialog dialog) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        };
    }

    /**
     * 首次启动的隐私协议确认框，不能用返回键或点空白处关闭。
     * 按"同意"或"不同意"都会先关闭对话框，再回调 onConfirm（content 为提示正文）或 onCancel；
     * 点正文中的《用户隐私协议》回调 optionListener，option 为 "用户隐私协议"。
     */
    public static Dialog showAgreementDialog(Context context, final ConfirmListener listener,
                                             final OptionListener optionListener) {
        // The message embeds PRIVACY_PROTOCOL_LINK verbatim, which is what makes the indexOf below
        // find it; the app name comes from resources.
        final String message = "欢迎使用" + context.getString(R.string.app_name) + "！我们依据相关法律法规制定了"
                + PRIVACY_PROTOCOL_LINK + "，请您在使用前仔细阅读并充分理解其中的条款，特别是个人信息的收集、"
                + "使用与保护。点击“同意”即表示您已阅读并同意上述协议。";
        // setCancelable(false) blocks the back key. The stock positive and negative buttons close
        // the dialog before their click listeners return, and each click listener passes the
        // dialog and, for agree, the message text to ConfirmListener.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("用户隐私协议")
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            // The DialogInterface here is this AlertDialog, so the cast to Dialog
                            // holds.
                            listener.onConfirm((Dialog) d, message);
                        }
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .create();

        // A spannable copy of the message is needed to attach a clickable region to part of the
        // text.
        SpannableString text = new SpannableString(message);
        // The start offset of the bracketed name; the span covers exactly its length, brackets
        // included.
        int start = message.indexOf(PRIVACY_PROTOCOL_LINK);
        // The click passes the plain name without brackets, and the dialog, so the handler can
        // tell which document was asked for.
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (optionListener != null) {
                    optionListener.onOption(dialog, PRIVACY_PROTOCOL_NAME);
                }
            }
        }, start, start + PRIVACY_PROTOCOL_LINK.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The message is set after create and before show, with the spanned text in place of a
        // plain string.
        dialog.setMessage(text);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // The link only reacts to taps once the message view has a link movement method.
        TextView messageView = dialog.findViewById(android.R.id.message);
        // The message view exists only after show and is looked up by the platform's
        // android.R.id.message; the null check skips the setup if it is missing.
        if (messageView != null) {
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return dialog;
    }

    /**
     * 不同意隐私协议后的退出确认框，不能用返回键或点空白处关闭。
     * 按"查看协议"关闭后回调 onConfirm（content 为提示正文），按"退出应用"关闭后回调 onCancel。
     */
    public static Dialog showExitConfirmDialog(Context context, final ConfirmListener listener) {
        // Plain message with no span, so the bracketed name here cannot be tapped.
        final String message = "您需要同意" + PRIVACY_PROTOCOL_LINK + "后才能继续使用"
                + context.getString(R.string.app_name) + "。若仍不同意，将退出应用。";
        // The back key is blocked. The positive button asks the caller to show the protocol again,
        // and the negative one reports onCancel after the stock button has closed the dialog.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("温馨提示")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("查看协议", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onConfirm((Dialog) d, message);
                        }
                    }
                })
                .setNegativeButton("退出应用", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .create();
        // Together with setCancelable(false), this leaves the two buttons as the only way out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    /**
     * 两个按钮的回调，对话框已由 DialogUtils 关闭
     */
    public interface OnDialogListener {
        /**
         * Called after the dialog has already been dismissed, whether by dismissing() or
         * showConfirmDialog, so no Dialog is passed.
         */
        void onConfirm();

        void onCancel();
    }

    /**
     * Declares no methods of its own and keeps the same two callbacks as its parent.
     */
    public interface OnDialogClickListener extends OnDialogListener {
    }

    /**
     * Callback for the agreement and exit dialogs; content is the full message text that was
     * shown.
     */
    public interface ConfirmListener {
        void onConfirm(Dialog dialog, String content);

        void onCancel();
    }

    /**
     * Reports a tap on a named item inside a dialog's text together with the dialog it came from.
     */
    public interface OptionListener {
        void onOption(Dialog dialog, String option);
    }

    /**
     * onSend gets the raw text typed into the field, which may be empty.
     */
    public interface MessageInputListener {
        void onSend(Dialog dialog, String msg);

        void onCancel(Dialog dialog);
    }

    /**
     * 单选监听回调，选择了哪个，具体回传选项参数
     *
     * @param <T>
     */
    public interface SelectListener<T> {
        /**
         * data can be null when confirm is pressed before anything was picked.
         */
        void onSelect(Dialog dialog, T data);

        void onCancel(Dialog dialog);
    }

    /**
     * 弹出框操作事件监听
     */
    public static interface DialogActionListener {
        /**
         * 点击确定事件回调
         */
        public void onSure(Dialog alertDialog);

        /**
         * Called from the second button; in the layout-based dialogs here the dialog is still open
         * when it runs.
         */
        public void onCancel(Dialog alertDialog);
    }

    /**
     * Both methods get the input field itself rather than its text, so the receiver can read,
     * check or change it.
     */
    public static interface CountInputListener {
        /**
         * 点击确定事件回调
         *
         * @param alertDialog
         * @param input       输入框控件，取出输入内容用
         */
        public void onConfirm(Dialog alertDialog, EditText input);

        public void onCancel(Dialog alertDialog, EditText input);
    }

    /**
     * Receives the dialog after its layout is in place; this is where views are found and
     * listeners wired.
     */
    public static interface DialogInitializer {
        public void initView(Dialog dialog);
    }

    /**
     * Grid adapter over the caller's list. It holds the same list reference, so changes to the
     * items' selected flags show up on the next notifyDataSetChanged.
     */
    static class CategoryAdapter extends BaseAdapter {

        private List<BOCategoryInfo> categories;
        private LayoutInflater inflater;

        public CategoryAdapter(Context context, List<BOCategoryInfo> categories) {
            this.categories = categories;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // A null or empty list yields zero cells, so getItem and getView are never asked for a
            // position.
            return ListUtils.isEmpty(categories) ? 0 : categories.size();
        }

        @Override
        public Object getItem(int position) {
            return categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // The item is read on each call, so a recycled cell always shows the current name and
            // selection.
            BOCategoryInfo cate = categories.get(position);
            ViewHolder holder;
            // The view-holder pattern: a new cell inflates the item layout once and caches its
            // TextView in the tag, and a recycled cell reads it back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_bo_dialog_type, parent, false);
                holder.typeText = convertView.findViewById(R.id.bo_dialog_type_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            holder.typeText.setText(cate.name);
            // Copies the selected flag into the view's selected state, so the layout's state-based
            // styling can show the pick.
            holder.typeText.setSelected(cate.selected);

            return convertView;
        }

        /**
         * Per-cell cache for the TextView, stored as the convertView's tag.
         */
        class ViewHolder {

            public TextView typeText;
        }
    }

    /**
     * Callbacks for the two action-sheet entries; each runs just before the dialog is dismissed.
     */
    public static interface LeaveMessageActionListener {

        void onCopy();

        void onCall();
    }

    /**
     * A click callback that carries both the view and its position.
     */
    public static interface OnViewClickListener {
        void onViewClick(View view, int position);
    }

}
