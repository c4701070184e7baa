/*
 * Full-screen crop screen. It loads an image, given as a file path extra or as a URI resolved to a
 * path, downscaled to fit the screen, into a ClipImageView. On confirm it writes the clipped
 * bitmap as a JPEG into the cache directory and returns that path to the caller under avatar_path.
 * Cancel closes the screen without setting a result.
 */
package com.lantatia.emulian.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.picker.clip.ClipImageView;
import com.lantatia.emulian.picker.clip.ClipView;
import com.lantatia.emulian.picker.clip.util.BitmapUtils;
import com.lantatia.emulian.utils.CacheDirManager;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageClipActivity extends BaseActivity {
    /**
     * Intent extra key for the crop scale. It defaults to 1.0f and is copied into ClipView's
     * static scale, a class-wide value.
     */
    public static String scaleExtraKey = "scale";
    private ClipImageView clipImageView;// 剪切图片控件
    private TextView cancel;
    private TextView ok;// 取消，确定
    /**
     * Assigned only by saveClippedBitmap and reset to null when the write fails. The local
     * filePath in initData is a separate variable that shadows this field.
     */
    private String filePath;

    @Override
    protected void setContentView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_clip);
    }

    @Override
    protected void findViews() {
        clipImageView = (ClipImageView) findViewById(R.id.image_clip);
        cancel = (TextView) findViewById(R.id.cancel);
        ok = (TextView) findViewById(R.id.ok);
    }

    @Override
    protected void initData() {
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        ClipView.scale = getIntent().getFloatExtra(scaleExtraKey, 1.0f);
        Uri originUri = getIntent().getParcelableExtra("uri");
        String filePath = getIntent().getStringExtra("file_path");
        // A path extra takes priority; the URI is resolved to a file path only when no path was
        // passed.
        if (TextUtils.isEmpty(filePath)) filePath = BitmapUtils.getFilePath(this, originUri);
        // Decoding is bounded by the screen's width and height, so a large photo is not loaded at
        // full resolution.
        Bitmap bitmap = BitmapUtils.decodeScaledFile(filePath, screenWidth, screenHeight);
        clipImageView.setImageBitmap(bitmap);
    }

    @Override
    protected void initViews() {
        // Both buttons route to this activity's onClick, which switches on the view id.
        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);
    }


    @Override
    public boolean hasToolbar() {
        // No toolbar, matching the full-screen window flag set before the layout.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.ok:
                // Saving must come first, since it assigns the filePath that the result carries.
                // If the write threw, no result is set and the screen just closes.
                saveClippedBitmap();
                if (filePath == null) {
                    finish();
                    break;
                }
                Intent result = new Intent();
                result.putExtra("avatar_path", filePath);
                setResult(RESULT_OK, result);
                finish();
                break;
        }
    }

    /**
     * 保存修剪的照片
     */
    private void saveClippedBitmap() {
        // A millisecond timestamp gives each save its own file name under the cache path.
        filePath = CacheDirManager.getInstance().getCachePath() + System.currentTimeMillis() + ".jpeg";
        Bitmap bitmap = clipImageView.clip();
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(filePath));
            // JPEG quality 20 on the 0–100 scale, which trades image quality for a small file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 20, bos);
            bos.flush();
            bos.close();
        } catch (Throwable t) {
            t.printStackTrace();
            filePath = null;
        } finally {
            // The clipped bitmap is recycled whether or not the write succeeded. The second close
            // covers the case where compress or flush threw before the first close ran.
            bitmap.recycle();
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
