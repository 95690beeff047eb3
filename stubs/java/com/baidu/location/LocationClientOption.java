// Stand-in for the Baidu location SDK: the settings a LocationClient starts with.
package com.baidu.location;

/**
 * Plain settings holder. LocationClient uses the scan span and the GPS switch; the other
 * values are kept and logged when the client starts.
 */
public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    LocationMode locationMode = LocationMode.Hight_Accuracy;
    String coorType = "gcj02";
    int scanSpan = 0;
    boolean openGps = false;
    boolean ignoreKillProcess = true;
    boolean enableSimulateGps = false;

    public void setLocationMode(LocationMode mode) {
        locationMode = mode;
    }

    public void setCoorType(String type) {
        coorType = type;
    }

    /** Milliseconds between location requests. */
    public void setScanSpan(int span) {
        scanSpan = span;
    }

    public void setOpenGps(boolean open) {
        openGps = open;
    }

    public void setIgnoreKillProcess(boolean ignore) {
        ignoreKillProcess = ignore;
    }

    public void setEnableSimulateGps(boolean enable) {
        enableSimulateGps = enable;
    }

    @Override
    public String toString() {
        return "mode=" + locationMode + " coorType=" + coorType + " scanSpan=" + scanSpan
                + " openGps=" + openGps + " ignoreKillProcess=" + ignoreKillProcess
                + " enableSimulateGps=" + enableSimulateGps;
    }
}
