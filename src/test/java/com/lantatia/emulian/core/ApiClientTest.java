/*
 * Checks ApiClient's request handling against TestApplication.server and against small HttpServer
 * instances that answer with fixed bodies. Each test makes one call whose callback writes into
 * answer, index 0 for a result and index 1 for a failure, and await then pumps the main looper
 * until either is set. The @Before step clears the cookie key and logs out, so every test starts
 * with no key and no user. Tests that point ApiClient.baseUrl elsewhere restore it in finally.
 */
package com.lantatia.emulian.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.lantatia.emulian.TestApplication;
import com.lantatia.emulian.bean.User;
import com.lantatia.emulian.callback.ApiCallback;
import com.lantatia.emulian.http.HttpManager;
import com.lantatia.emulian.net.RequestParams;
import com.lantatia.emulian.net.callback.HttpCallback;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.Request;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    /**
     * JUnit makes a new test instance for each test, so both entries start null.
     */
    private final String[] answer = new String[2];

    @Before
    public void loggedOut() {
        // With the key set to null, the next request must fetch a key first.
        AppCache.setCookieKey(null);
        MainApplication.logout();
    }

    @Test
    public void applicationStartsWhole() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        assertNotNull(MainApplication.appContext);
        assertTrue(MainApplication.screenWidth > 0);
        assertTrue(Fresco.hasBeenInitialized());
        // The HTTP client's connect timeout is 80000 ms, that is 80 seconds.
        assertEquals(80000, HttpManager.getInstance().getClient().connectTimeoutMillis());
    }

    /** Without a cookie key the client fetches one, then the signed request reaches the stand-in. */
    @Test
    public void requestFetchesTheKeyThenReachesTheServer() throws Exception {
        ApiClient.getApi(MainApplication.appContext, ApiEndpoints.lstWcategoryService, new RequestParams(), callback());
        await();
        // The result is a JSON array with one entry per wcategory record on the server, and the
        // fetched key is now cached.
        assertEquals(TestApplication.server.records("wcategory").size(), new JSONArray(answer[0]).length());
        assertFalse(AppCache.getCookieKey().isEmpty());
    }

    /** A tagged request made before any key is cached still answers through onResult, with its tag. */
    @Test
    public void aTaggedRequestWithoutAKeyKeepsItsTag() {
        ApiClient.getSignedApi(MainApplication.appContext, ApiEndpoints.lstMapMerchantTitleService, new RequestParams(), "木", new ApiClient.TaggedCallback() {
            @Override
            public void onSuccess(String result) {
                // Setting answer[1] also ends await, so a reply through onSuccess instead of
                // onResult fails the tag check.
                answer[1] = "untagged";
            }

            @Override
            public void onResult(String result, String tag) {
                answer[0] = tag;
            }

            @Override
            public void onFail(String errorInfo) {
                answer[1] = errorInfo;
            }
        });
        await();
        assertEquals("木", answer[0]);
    }

    @Test
    public void dataFalseIsAFailure() {
        // A handler that answers false; the client reports this as a failure with the fixed
        // message checked below.
        TestApplication.server.register("check/falsy.service", (params, files) -> "false");
        ApiClient.getApi(MainApplication.appContext, "check/falsy.service", new RequestParams(), callback());
        await();
        assertEquals("操作失败，请稍后重试", answer[1]);
    }

    @Test
    public void aCodeAbove10000ReachesTheApiCallback() {
        TestApplication.server.register("check/paywd.service", (params, files) -> {
            // The handler's code and message arrive in ApiCallback.onError, which the test writes
            // as the code, a space and the message.
            throw new StandInServer.ApiError(14004, "支付密码错误");
        });
        ApiClient.getApi(MainApplication.appContext, "check/paywd.service", new RequestParams(), new ApiCallback() {
            @Override
            public void onSuccess(String result) {
                answer[0] = result;
            }

            @Override
            public void onError(int code, String msg) {
                answer[1] = code + " " + msg;
            }
        });
        await();
        assertEquals("14004 支付密码错误", answer[1]);
    }

    /** A token the server no longer knows gets 202: the app logs the user out. */
    @Test
    public void anExpiredLoginLogsOut() {
        User user = new User();
        user.userid = 1001;
        // The server does not know this token; the failure message and isLoggedIn being false show
        // that the client logged the user out.
        user.mb_token = "stale";
        MainApplication.setCurrentUser(user);
        ApiClient.getApi(MainApplication.appContext, ApiEndpoints.lstWcategoryService, new RequestParams(), callback());
        await();
        assertEquals("登录已过期，请重新登录", answer[1]);
        assertFalse(MainApplication.isLoggedIn());
    }

    /** Text before the first "{" (a server's warning, say) is skipped. */
    @Test
    public void textBeforeTheEnvelopeIsSkipped() throws Exception {
        HttpServer noisy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets the same body: a line of text, then the JSON envelope with rc 0 and data
        // [1,2].
        noisy.createContext("/", exchange -> {
            byte[] body = "Notice: x\n{\"rc\":0,\"data\":[1,2],\"errorInfo\":\"\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        noisy.start();
        try {
            // A cached key means no key fetch is needed, which this server would answer with the
            // same body.
            AppCache.setCookieKey("key");
            // Binding to port 0 had the system choose a free port, which is read back here.
            ApiClient.baseUrl = "http://127.0.0.1:" + noisy.getAddress().getPort();
            ApiClient.getApi(MainApplication.appContext, ApiEndpoints.lstWcategoryService, new RequestParams(), callback());
            await();
            assertEquals("[1,2]", answer[0]);
        } finally {
            // Restored even on failure, so later tests reach TestApplication.server.
            ApiClient.baseUrl = TestApplication.server.baseUrl();
            noisy.stop(0);
        }
    }

    /** A download the server answers with an error leaves the file already at that path as it was. */
    @Test
    public void aFailedDownloadKeepsTheFileAtItsPath() throws Exception {
        HttpServer missing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        missing.createContext("/", exchange -> {
            // A content length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        missing.start();
        try {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "update.apk");
            // The file holds known content before the download, so any overwrite would show.
            Files.write(file.toPath(), "whole".getBytes(StandardCharsets.UTF_8));
            ApiClient.sendRequest("http://127.0.0.1:" + missing.getAddress().getPort() + "/update.apk",
                    file.getParent(), file.getName(), new HttpCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    answer[0] = result;
                }

                @Override
                public void onFailure(Request request, Exception e) {
                    answer[1] = e.getMessage();
                }
            });
            await();
            // The failure message names the status, and the earlier content stays as it was.
            assertEquals("HTTP 404", answer[1]);
            assertEquals("whole", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } finally {
            missing.stop(0);
        }
    }

    private ApiClient.Callback callback() {
        return new ApiClient.Callback() {
            @Override
            public void onSuccess(String result) {
                answer[0] = result;
            }

            @Override
            public void onFail(String errorInfo) {
                answer[1] = errorInfo;
            }
        };
    }

    private void await() {
        long end = System.currentTimeMillis() + 10000;
        // Runs posted main-thread callbacks and sleeps 10 ms between passes so network threads can
        // progress; after 10 seconds it returns with both entries null, and the assertions fail.
        while (answer[0] == null && answer[1] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test rather than being ignored.
                throw new AssertionError(e);
            }
        }
    }
}
