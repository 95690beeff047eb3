/*
 * Abstract analytics facade that declares the Facebook, AppsFlyer and account event hooks, each of
 * which receives pre-formatted strings. getInstance hands out one shared implementation: it builds
 * an SG_EventLogChannel on its first call and returns that same object afterwards. Callers should
 * go through getInstance rather than construct channels themselves. mActivity is left for
 * subclasses to fill; the channel fills it in onCreate.
 */
package org.cocos2dx.gamejava;

import android.support.v7.app.AppCompatActivity;

public abstract class SG_EventLogBase extends SG_SdkBase {

    protected AppCompatActivity mActivity;

    /**
     * Filled once by getInstance; the channel's event methods also post their work through this
     * shared object.
     */
    static SG_EventLogBase instance = null;
    public static SG_EventLogBase getInstance() {

        if(instance == null) {
            instance = new SG_EventLogChannel();
        }

        return instance;
    }

    protected abstract void FaceBook_Event(String event_category, String event_type, String parameters);
    protected abstract void FaceBook_complete_registration(String parameters);
    protected abstract void FaceBook_purchase(String parameters);

    protected abstract void AppsFlyer_af_Event(String event_category, String event_type, String parameters);
    protected abstract void AppsFlyer_af_Login(String parameters);
    protected abstract void AppsFlyer_af_complete_registration(String parameters);
    protected abstract void AppsFlyer_af_purchase(String parameters);

    /*
        cocos operator
     */
    protected abstract void AccountLogin(String parameters);
    protected abstract void AccountSetLevel(String strLevel);
    protected abstract void AccountSetName(String name);
    protected abstract void AccountSetGameServer(String gameServer);
}
