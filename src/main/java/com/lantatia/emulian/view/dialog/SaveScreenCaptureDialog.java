/*
 * Shows a bitmap in a title-less dialog with a cancel action and a save action. The constructor
 * stores the user id and the bitmap before it builds the views, because initViews reads the bitmap
 * field. Saving inserts the bitmap into the system image store under a title built from the user
 * id and the current time. It reports the outcome with a toast and closes the dialog only when the
 * save succeeds.
 */
package com.lantatia.emulian.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantatia.emulian.R;

/**
 * 名片截图预览：显示生成的图片，“保存到相册”把图片存入系统相册（标题含用户 id），“取消”关闭。
 */
public class SaveScreenCaptureDialog extends Dialog {

    /**
     * Used only to build the saved image's title: user 42 gives card_42_ followed by the
     * millisecond clock.
     */
    private final int userId;
    /**
     * May be null; the preview then shows nothing, and saving shows only the failure toast.
     */
    private final Bitmap bitmap;

    public SaveScreenCaptureDialog(Context context, int userId, Bitmap bitmap) {
        super(context);
        this.userId = userId;
        this.bitmap = bitmap;
        // Must come before setContentView in initViews, because a window feature cannot be
        // requested once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initViews(context);
        Window window = getWindow();
        if (window != null) {
            // With a transparent window background, only the image and the white button bar are
            // drawn, and the root's padding stays see-through.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Makes the dialog span the screen width and be only as tall as its content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void initViews(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // 15dp in pixels, so 30px at density 2.0; it is used for the root padding and for the gap
        // above the buttons.
        int padding = (int) (15 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        ImageView imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        // Caps the preview at 65% of the screen height, so 1300px on a 2000px-tall screen. Because
        // setAdjustViewBounds keeps the aspect ratio, a tall card shrinks instead of pushing the
        // buttons off screen.
        int maxHeight = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.65f);
        imageView.setMaxHeight(maxHeight);
        root.addView(imageView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density));
        buttonsParams.topMargin = padding;
        root.addView(buttons, buttonsParams);

        TextView cancel = createButton(context, "取消", 0xFF666666);
        // Both buttons have zero width and weight 1, which splits the bar into equal halves.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        TextView save = createButton(context, "保存到相册", context.getResources().getColor(R.color.colorPrimary));
        buttons.addView(save, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveToAlbum();
            }
        });
        setContentView(root);
    }

    private TextView createButton(Context context, String text, int color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setGravity(Gravity.CENTER);
        return button;
    }

    private void saveToAlbum() {
        // Without a bitmap there is nothing to save, so the failure toast is shown and the dialog
        // stays open.
        if (bitmap == null) {
            Toast.makeText(getContext(), "图片保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // The current time keeps each save's title distinct, even for the same user.
        String title = "card_" + userId + "_" + System.currentTimeMillis();
        String uri = null;
        try {
            // insertImage returns the new image's uri as a string, or null when storing fails. A
            // runtime exception is treated the same way, so both cases end in the failure toast.
            uri = MediaStore.Images.Media.insertImage(getContext().getContentResolver(), bitmap, title, title);
        } catch (RuntimeException e) {
            uri = null;
        }
        if (uri != null) {
            Toast.makeText(getContext(), "已保存到相册", Toast.LENGTH_SHORT).show();
            // Dismissed only on success, so after a failure the user can tap save again.
            dismiss();
        } else {
            Toast.makeText(getContext(), "图片保存失败", Toast.LENGTH_SHORT).show();
        }
    }
}
