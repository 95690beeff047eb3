// Stand-in for the Baidu location SDK: receives the fixes a LocationClient delivers.
package com.baidu.location;

/**
 * Registered with LocationClient.registerLocationListener; called on the main thread.
 */
public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
