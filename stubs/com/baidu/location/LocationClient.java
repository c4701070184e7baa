/**
 * Stand-in of the Baidu location SDK's LocationClient, which can't be had here: there is no
 * location device or network locating behind it, so starting it delivers no location to the
 * listeners.
 */
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /** Nothing can be located here, so no listener is called. */
    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }
}
