/*
 * Implements the analytics hooks by forwarding game events to Facebook App Events, AppsFlyer and
 * the CCAnalyse account API. onCreate must run first, because it stores the activity, builds the
 * Facebook logger, initialises CCAnalyse, starts AppsFlyer tracking and sends an AdWords
 * conversion report. Every event method hands its SDK work to runOnUiThread on the shared
 * instance. AccountLogin creates the CCAccount that the level, name and server setters modify
 * afterwards, so it has to be posted before them.
 */
package org.cocos2dx.gamejava;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.coco.CCAnalyse;
import com.coco.analyse.game.CCAccount;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.ads.conversiontracking.AdWordsConversionReporter;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

public class SG_EventLogChannel extends SG_EventLogBase {

    /**
     * Assigned only in AccountLogin; the level, name and server setters all act on it and assume a
     * login was posted first.
     */
    private CCAccount account = null;
    /**
     * Built in initFacebookSdk during onCreate; all three Facebook methods log through it.
     */
    private AppEventsLogger logger = null;

    @Override
    protected void FaceBook_Event(final String event_category, final String event_type, final String parameters){

        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Log.d("FaceBook", "---FaceBook_event:"
                        + " type:" + event_category
                        + " key:" + event_type
                        + " value:" + parameters);

                // Each event carries one pair: event_type is the key and parameters the value. For
                // example, category "level_up", type "level" and value "12" log event level_up
                // with {level: "12"}.
                Bundle facebookParameters = new Bundle();
                facebookParameters.putString(event_type, parameters);
                logger.logEvent(event_category, facebookParameters);
            }
        });
    }

    @Override
    protected void FaceBook_complete_registration(final String parameters){

        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Log.d("FaceBook", "---FaceBook_complete_registration:" + parameters);

                Bundle facebookParameters = new Bundle();
                // The registration info is stored under the event's own name as its key.
                facebookParameters.putString(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, parameters);
                logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, facebookParameters);
            }
        });
    }

    @Override
    protected void FaceBook_purchase(final String strPrice){

        // The price is parsed before anything is posted. A non-numeric price such as "abc" throws
        // here, is caught and logged below, and no purchase is sent. "4.99" is logged as 4.99 USD.
        try {
            final double price = Double.parseDouble(strPrice);
            instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("FaceBook_purchase", "---FaceBook_purchase: " + strPrice);
                    logger.logPurchase(BigDecimal.valueOf(price), Currency.getInstance("USD"));
                }
            });
        } catch (Exception e){
            Log.d("FaceBook", e.getMessage());
        }
    }

    @Override
    protected void AppsFlyer_af_Event(final String event_category, final String event_type, final String parameters){

        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Log.d("AppsFlyer_af_Event",
                        "---AppsFlyer_af_Event:"
                        + " type:" + event_category
                        + " key:" + event_type
                        + " value:" + parameters);

                // Same single-pair shape as the Facebook event: {event_type: parameters}, tracked
                // under event_category.
                Map<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put(event_type, parameters);
                AppsFlyerLib.getInstance().trackEvent(mActivity, event_category, eventValue);
            }
        });
    }


    @Override
    protected void AppsFlyer_af_Login(final String parameters){

        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("AppsFlyer_af_Login", "---AppsFlyer_af_Login: " + parameters);
                Map<String, Object> eventValue = new HashMap<String, Object>();
                // The event name and its only key are both af_login.
                eventValue.put("af_login", parameters);
                AppsFlyerLib.getInstance().trackEvent(mActivity, "af_login", eventValue);
            }
        });
    }

    @Override
    protected void AppsFlyer_af_complete_registration(final String parameters){

        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null payload drops the registration event entirely.
                if (parameters == null) return;
                Log.d("AppsFlyer", "---AppsFlyer_af_complete_registration: " + parameters);
                Map<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put("af_complete_registration", parameters);
                AppsFlyerLib.getInstance().trackEvent(mActivity, "af_complete_registration", eventValue);
            }
        });
    }

    @Override
    protected void AppsFlyer_af_purchase(final String parameters){

        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("AppsFlyer_af_purchase", "---AppsFlyer_af_purchase: " + parameters);
                Map<String, Object> eventValue = new HashMap<String, Object>();
                // Revenue is passed through as the raw string without parsing, and the currency is
                // always USD.
                eventValue.put("af_revenue", parameters);
                eventValue.put("af_currency", "USD");
                AppsFlyerLib.getInstance().trackEvent(mActivity, "af_purchase", eventValue);
            }
        });
    }

    @Override
    protected void AccountLogin(final String LoginInfo) {

        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // format: uid&type&level&server
                String [] info = LoginInfo.split("&");
                // At least four &-separated fields are required, because fewer make these index
                // reads throw. For example, "1001&facebook&7&s2" gives uid 1001, type facebook,
                // level 7 and server s2.
                String uid = info[0];
                String type = info[1];
                String strLevel = info[2];
                String server = info[3];

                // Replaces any earlier account, so later setters act on the most recent login.
                account = CCAccount.createAccount(uid);

                // Only the exact type "facebook" sets an account type; any other type leaves it as
                // createAccount returned it.
                if(type.equals("facebook")){
                    account.setAccountType("TypeTYPE1");
                }

                // A non-numeric level is printed and skipped, and the login still goes ahead
                // without a level from this call.
                try {
                    int level = Integer.parseInt(strLevel);
                    account.setLevel(level);
                } catch (NumberFormatException e){
                    e.printStackTrace();
                }

                account.setGameServer(server);


                // The login is reported only after the type, level and server have been applied to
                // the account.
                CCAccount.accountLogin(account);

            }
        });

    }

    @Override
    protected void AccountSetLevel(final String strLevel) {

        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // A non-numeric level is printed and ignored, so the account keeps whatever level
                // it already had.
                try {
                    int level = Integer.parseInt(strLevel);
                    account.setLevel(level);

                } catch (NumberFormatException e){
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    protected void AccountSetName(final String name) {

        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // A null name is ignored rather than passed to the account.
                if(name == null) return;

                account.setName(name);

            }
        });
    }

    @Override
    protected void AccountSetGameServer(final String server) {

        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null server is ignored, as with the name setter.
                if(server == null) return;
                account.setGameServer(server);
            }
        });
    }

    private void initFacebookSdk()
    {
        //init facebook sdk
        AppEventsLogger.activateApp(mActivity.getApplicationContext());
        // activateApp runs before the logger is created; onPause and onResume repeat the
        // deactivate and activate calls later.
        logger = AppEventsLogger.newLogger(mActivity.getApplicationContext());
    }

    @Override
    public void onCreate(AppCompatActivity activity) {

        mActivity = activity;
        initFacebookSdk();

        //analyse init
        CCAnalyse.init(mActivity);

        // Tracking is started against the Application rather than the activity.
        AppsFlyerLib.getInstance().startTracking(mActivity.getApplication(), "YOUR_APPSFLYER_DEV_KEY");

        // Reports the conversion once per onCreate with value "0.00"; the final false is the
        // reporter's repeatable flag.
        AdWordsConversionReporter.reportWithConversionId(mActivity.getApplicationContext(),
                /** Your AdWords conversion ID */
                "YOUR_CONVERSION_ID",
                /** Your AdWords conversion label */
                "YOUR_CONVERSION_LABEL",
                "0.00",
                false);
    }

    @Override
    public void onPause() {
        try {
            // The null check skips the SDK calls if onCreate never ran, and any exception they
            // throw is swallowed so the lifecycle callback cannot fail.
            if(mActivity != null){

                CCAnalyse.onPause(mActivity);
                AppEventsLogger.deactivateApp(mActivity.getApplicationContext());
            }

        }catch (Exception e)
        {

        }
    }

    @Override
    public void onResume() {
        try {
            // Mirrors onPause with the same guard and the same swallowing of exceptions.
            if(mActivity != null){

                CCAnalyse.onResume(mActivity);
                AppEventsLogger.activateApp(mActivity.getApplicationContext());
            }
        }catch (Exception e)
        {

        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
