package org.cocos2dx.gamejava;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;

/**
 * Hands each location fix to the game as longitude and latitude.
 */
public class MyLocationListener extends BDAbstractLocationListener {

    @Override
    public void onReceiveLocation(BDLocation location) {
        gamejava.instance.onSendGpsInfo(location.getLongitude(), location.getLatitude());
    }
}
