/** Stand-in of the Baidu location SDK's BDLocationListener, which can't be had here. */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
