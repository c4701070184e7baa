/*
 * Downloads one or two images on a background thread and delivers them as Drawables on the main
 * thread. doInBackground decodes urls[0] and, when given, urls[1] into a list in that order.
 * onPostExecute sets the first as the optional view's background, then passes the whole list to
 * the optional listener. An IOException stops loading and returns whatever was decoded so far,
 * possibly an empty list.
 */
package com.lantatia.emulian.utils;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DrawableLoadTask extends AsyncTask<String, Void, List<Drawable>> {

    /**
     * Optional target; with the no-argument constructor it stays null and only the callback
     * receives results.
     */
    @SuppressLint("StaticFieldLeak")
    View view;
    private DrawableLoadListener callback;

    public DrawableLoadTask(View view) {
        this.view = view;
    }

    public DrawableLoadTask() {
    }

    public void setCallback(DrawableLoadListener callback) {
        this.callback = callback;
    }

    @Override
    protected List<Drawable> doInBackground(String... urls) {
        String url = urls[0];
        List<Drawable> drawables = new ArrayList<>();
        try {
            // The second image is tried only after the first has loaded, so an error on the first
            // skips both.
            try (InputStream in = new URL(urls[0]).openStream()) {
                drawables.add(Drawable.createFromStream(in, null));
            }
            if (urls.length > 1) {
                try (InputStream in = new URL(urls[1]).openStream()) {
                    drawables.add(Drawable.createFromStream(in, null));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return drawables;
    }

    @Override
    protected void onPostExecute(List<Drawable> result) {
        super.onPostExecute(result);
        // Only the first drawable becomes the background; a second one reaches the callback alone.
        if (view != null && result != null && result.size() > 0) {
            view.setBackgroundDrawable(result.get(0));
        }

        if (callback != null) {
            // Called even when the list is empty, so listeners must handle receiving no images.
            callback.onDrawablesLoaded(result);
        }
    }

    public interface DrawableLoadListener {
        void onDrawablesLoaded(List<Drawable> drawables);
    }
}
