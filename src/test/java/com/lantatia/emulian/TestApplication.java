package com.lantatia.emulian;

import com.facebook.soloader.SoLoader;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.ApiEndpoints;
import com.lantatia.emulian.core.ActivityStack;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.core.ObjectCache;
import com.lantatia.emulian.http.HttpManager;
import com.lantatia.emulian.utils.CacheDirManager;
import com.lantatia.emulian.utils.SharedPrefsHelper;
import com.lantatia.emulian.utils.SpUtils;

import java.lang.reflect.Method;

import okhttp3.Dispatcher;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.TestLifecycleApplication;

import standin.StandInServer;

/**
 * The app as the tests start it: a fresh stand-in server on this machine, the app's base URL pointed at it,
 * and Fresco's native loader in test mode (Robolectric has no native library dir); then MainApplication's own
 * onCreate runs whole.
 */
public class TestApplication extends MainApplication implements TestLifecycleApplication {
    public static StandInServer server;

    @Override
    public void onCreate() {
        if (server != null) {
            server.stop();
        }
        server = StandInServer.start(0);
        // every host the app names answers from this machine
        ApiEndpoints.restsBaseUrl = ApiClient.baseUrl = ApiClient.payUrl = server.baseUrl();
        ApiEndpoints.dataServiceV2Url = ApiEndpoints.ljldataServiceV2Url = server.baseUrl();
        ApiEndpoints.webGatewayUrl = server.baseUrl() + "/web/g/";
        ApiEndpoints.mobileUrl = server.baseUrl();
        ApiEndpoints.expressQueryUrl = server.baseUrl(); // the parcel-tracking service
        SoLoader.setInTestMode();
        clear(SpUtils.class, "prefs");
        clear(SharedPrefsHelper.class, "instance");
        clear(MainApplication.class, "currentUser");
        // a new process: no subscribers or singletons left from the screens of earlier tests
        clear(EventBus.class, "defaultInstance");
        clear(ActivityStack.class, "instance");
        clear(ObjectCache.class, "instance");
        super.onCreate();
        CacheDirManager.getInstance().init(this); // as the launcher does first; tests open screens directly
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    /** Requests still on their way when a test ends are cancelled and answered now, before the main looper is reset, not in the next test. */
    @Override
    public void afterTest(Method method) {
        Dispatcher calls = HttpManager.getInstance().getClient().dispatcher();
        calls.cancelAll();
        for (int i = 0; i < 500 && calls.runningCallsCount() > 0; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static void clear(Class<?> type, String field) {
        try {
            java.lang.reflect.Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
