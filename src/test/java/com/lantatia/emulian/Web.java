package com.lantatia.emulian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The web engine's part for the app's web containers, which Robolectric's WebView does not play: it runs no
 * script and fetches nothing. A page is fetched from where the app loaded it, and a page's bridge call is the
 * URL the app's bridge script opens (emulian://jsbridge/call/func/callbackId/base64(body)).
 */
public final class Web {

    private Web() {
    }

    /** The screen's system WebView: the one inside its X5 web view (id web_view), else its own (common_content). */
    public static android.webkit.WebView view(Activity screen) {
        com.tencent.smtt.sdk.WebView x5 = screen.findViewById(R.id.web_view);
        return x5 != null ? (android.webkit.WebView) x5.getView() : screen.findViewById(R.id.common_content);
    }

    /** The URL the screen's web view loaded last. */
    public static String url(Activity screen) {
        return shadowOf(view(screen)).getLastLoadedUrl();
    }

    /**
     * Loads the page the screen's web view was given, over HTTP, and hands it to the app as the engine would:
     * started, finished, then its title (Robolectric's WebView answers its URL as its title, so the page's own
     * title comes last). Returns the page's HTML.
     */
    public static String load(Activity screen) {
        android.webkit.WebView view = view(screen);
        ShadowWebView shadow = shadowOf(view);
        String url = shadow.getLastLoadedUrl();
        String html;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (!connection.getContentType().startsWith("text/html")) {
                throw new AssertionError("not a web page: " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        shadow.getWebViewClient().onPageStarted(view, url, null);
        shadow.getWebViewClient().onPageFinished(view, url);
        ReflectionHelpers.setField(shadow, "originalUrl", url); // a script the app runs in the page leaves its URL
        int start = html.indexOf("<title>") + "<title>".length();
        if (shadow.getWebChromeClient() != null) {
            shadow.getWebChromeClient().onReceivedTitle(view, html.substring(start, html.indexOf("</title>", start)));
        }
        Ui.idle(100);
        return html;
    }

    /** A page's call of the app's bridge function with this JSON body; true when the app took the URL. */
    public static boolean call(Activity screen, String func, String json) {
        android.webkit.WebView view = view(screen);
        String body = Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        boolean taken = shadowOf(view).getWebViewClient()
                .shouldOverrideUrlLoading(view, "emulian://jsbridge/call/" + func + "/1/" + body);
        Ui.idle(100);
        return taken;
    }
}
