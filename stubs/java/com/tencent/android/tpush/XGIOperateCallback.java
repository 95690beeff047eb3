// Stand-in for the XG push SDK: result of a push operation such as registration.
package com.tencent.android.tpush;

/**
 * For registration, onSuccess gets the device token as data and flag 0.
 */
public interface XGIOperateCallback {

    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
