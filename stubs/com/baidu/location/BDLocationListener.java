// Stand-in for the Baidu location SDK's listener interface (com.baidu.location.BDLocationListener);
// no registry serves the SDK.
package com.baidu.location;

/**
 * Receives the fixes a LocationClient delivers.
 */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
