/*
 * Wraps the location client. onCreate builds the client on the application context, registers
 * myListener and applies the options in initLocation, and StartLocation and StopLocation then
 * switch it on and off. Both switches check isStarted, so a repeated call does nothing. Before
 * onCreate the client is null, and the switches also do nothing.
 */
package org.cocos2dx.gamejava;

import android.app.Activity;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class SG_LBS {

    private LocationClient mLocationClient = null;
    public BDAbstractLocationListener myListener = new MyLocationListener();
    private Activity mActivity = null;

    public void onCreate(Activity activity){

        mActivity = activity;

        mLocationClient = new LocationClient(activity.getApplicationContext()); //声明LocationClient类
        mLocationClient.registerLocationListener( myListener );    //注册监听函数
        initLocation();
    }




    private void initLocation(){
        if(mLocationClient != null){
            LocationClientOption option = new LocationClientOption();

            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
            option.setCoorType("WGS84");//可选，默认gcj02，设置返回的定位结果坐标系
            // 1000*60*3 = 180000 ms, so a location request is made every three minutes.
            int span=1000*60*3;
            option.setScanSpan(span);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
            option.setOpenGps(true);//可选，默认false,设置是否使用gps
            option.setIgnoreKillProcess(false);//可选，默认true，定位SDK内部是一个service，并放到了独立进程。设置是否在stop的时候杀死这个进程，默认杀死
            option.setEnableSimulateGps(false);//可选，默认false，设置是否需要过滤gps仿真结果，默认需要
            mLocationClient.setLocOption(option);
        }
    }

    public void StartLocation(){

        // The isStarted check keeps a second StartLocation from restarting a client that is
        // already running.
        if(mLocationClient != null && !mLocationClient.isStarted()){
            mLocationClient.start();
        }
    }

    public void StopLocation() {

        // Stopping happens only if the client exists and is running, so early or repeated calls
        // are harmless no-ops.
        if(mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
        }
    }
}
