package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Google Play in-app billing helper, with a small in-memory store behind it (one
 * per JVM). Setup always succeeds. The store lists no products and owns nothing, and every
 * purchase answers "User canceled", until a test or the start lists products, or a test pays for a
 * SKU or leaves an owned purchase, through the static hooks. A paid purchase makes the SKU owned
 * until it is consumed. The store acts when a method is called; the answer is posted to the main
 * looper and runs when it is idled. After dispose() nothing answers, not even answers already
 * posted.
 */
public class IabHelper {

    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    private static final String TAG = "IabHelper";

    // ---- the store (static: one per JVM, so tests can fill it before the activity starts) ----

    /** Listed products by SKU. */
    private static final Map<String, SkuDetails> sListed = new LinkedHashMap<>();
    /** Purchases paid for but not yet made, per SKU. */
    private static final Map<String, Integer> sPaid = new HashMap<>();
    /** Owned SKUs; the receipt is null until a helper first hands it out. */
    private static final Map<String, Purchase> sOwned = new LinkedHashMap<>();
    private static int sOrderCount = 0;

    /** A test or the start: lists a product in the store with its formatted price and currency code. */
    public static synchronized void listProduct(String sku, String price, String currencyCode) {
        sListed.put(sku, new SkuDetails(sku, price, currencyCode));
    }

    /** Test only: pays for one purchase of the SKU, so its next purchase flow succeeds. */
    public static synchronized void payFor(String sku) {
        Integer n = sPaid.get(sku);
        sPaid.put(sku, n == null ? 1 : n + 1);
    }

    /** Test only: leaves an owned, unconsumed purchase of the SKU (as after a crash before consume). */
    public static synchronized void ownUnconsumed(String sku) {
        if (!sOwned.containsKey(sku)) sOwned.put(sku, null);
    }

    /** Test only: clears all store state (listed products, payments, owned purchases, order ids). */
    public static synchronized void resetStore() {
        sListed.clear();
        sPaid.clear();
        sOwned.clear();
        sOrderCount = 0;
    }

    // ---- the helper ----

    /** Called when setup finishes. */
    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    /** Called when a purchase flow finishes; purchase is null on failure. */
    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    /** Called when an inventory query finishes. */
    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    /** Called when a multi-item consume finishes; results are in step with purchases. */
    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }

    private final Context mContext;
    private final String mPublicKey;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDebug = false;
    private boolean mSetupDone = false;
    private boolean mDisposed = false;

    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx;
        mPublicKey = base64PublicKey;
        Log.d(TAG, "IabHelper created, key length " + (base64PublicKey == null ? 0 : base64PublicKey.length()));
    }

    public void enableDebugLogging(boolean enable) {
        mDebug = enable;
        Log.d(TAG, "enableDebugLogging " + enable);
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        Log.d(TAG, "startSetup");
        if (mDisposed) return;
        answer(new Runnable() {
            public void run() {
                mSetupDone = true;
                IabResult r = new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.");
                debug("setup: " + r);
                if (listener != null) listener.onIabSetupFinished(r);
            }
        });
    }

    /** True once setup has finished, until dispose. */
    public boolean subscriptionsSupported() {
        return mSetupDone && !mDisposed;
    }

    /**
     * Buys the SKU. No purchase screen is shown: the answer is posted directly. It succeeds only
     * when a test has paid for the SKU and the SKU is not owned already.
     */
    public void launchPurchaseFlow(Activity act, final String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener) {
        Log.d(TAG, "launchPurchaseFlow " + sku + " request " + requestCode);
        if (mDisposed) return;
        IabResult r;
        Purchase p = null;
        synchronized (IabHelper.class) {
            Integer paid = sPaid.get(sku);
            if (sOwned.containsKey(sku)) {
                r = new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, "Item Already Owned");
            } else if (paid == null) {
                r = new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled.");
            } else {
                if (paid > 1) sPaid.put(sku, paid - 1); else sPaid.remove(sku);
                sOwned.put(sku, null);
                p = receipt(sku);
                r = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
            }
        }
        final IabResult result = r;
        final Purchase purchase = p;
        answer(new Runnable() {
            public void run() {
                debug("purchase " + sku + ": " + result);
                if (listener != null) listener.onIabPurchaseFinished(result, purchase);
            }
        });
    }

    /** No activity is started by the purchase flow, so there is never a result to handle. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "handleActivityResult " + requestCode + " " + resultCode);
        return false;
    }

    /** Answers the owned purchases and, when querySkuDetails, the listed details of moreSkus. */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        Log.d(TAG, "queryInventoryAsync details=" + querySkuDetails + " skus=" + moreSkus);
        if (mDisposed) return;
        final Inventory inv = new Inventory();
        synchronized (IabHelper.class) {
            if (querySkuDetails && moreSkus != null) {
                for (String sku : moreSkus) {
                    SkuDetails d = sListed.get(sku);
                    if (d != null) inv.mSkuMap.put(sku, d);
                }
            }
            for (String sku : new ArrayList<>(sOwned.keySet())) {
                inv.mPurchaseMap.put(sku, receipt(sku));
            }
        }
        answer(new Runnable() {
            public void run() {
                IabResult r = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                debug("inventory: " + inv.mSkuMap.size() + " details, owned " + inv.mPurchaseMap.keySet());
                if (listener != null) listener.onQueryInventoryFinished(r, inv);
            }
        });
    }

    /** Consumes each purchase that is still owned (matched by SKU and token). */
    public void consumeAsync(List<Purchase> purchases, final OnConsumeMultiFinishedListener listener) {
        final List<Purchase> list = new ArrayList<>(purchases);
        Log.d(TAG, "consumeAsync " + list.size() + " purchase(s)");
        if (mDisposed) return;
        final List<IabResult> results = new ArrayList<>();
        synchronized (IabHelper.class) {
            for (Purchase p : list) {
                Purchase owned = sOwned.get(p.getSku());
                if (owned != null && owned.mToken.equals(p.mToken)) {
                    sOwned.remove(p.getSku());
                    results.add(new IabResult(BILLING_RESPONSE_RESULT_OK,
                            "Successful consume of sku " + p.getSku()));
                } else {
                    results.add(new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED,
                            "Error consuming sku " + p.getSku() + ": item not owned"));
                }
            }
        }
        answer(new Runnable() {
            public void run() {
                debug("consume: " + results);
                if (listener != null) listener.onConsumeMultiFinished(list, results);
            }
        });
    }

    /** After this, later calls do nothing and no listener is called again. */
    public void dispose() {
        Log.d(TAG, "dispose");
        mDisposed = true;
        mSetupDone = false;
    }

    private void answer(final Runnable r) {
        mHandler.post(new Runnable() {
            public void run() {
                if (!mDisposed) r.run();
            }
        });
    }

    private void debug(String msg) {
        if (mDebug) Log.d(TAG, msg);
    }

    /** The receipt of an owned SKU, issued (and kept) on first use. Call with the store locked. */
    private Purchase receipt(String sku) {
        Purchase p = sOwned.get(sku);
        if (p != null) return p;
        int n = ++sOrderCount;
        try {
            JSONObject o = new JSONObject();
            o.put("orderId", String.format("GPA.0000-0000-0000-%05d", n));
            o.put("packageName", mContext.getPackageName());
            o.put("productId", sku);
            o.put("purchaseTime", System.currentTimeMillis());
            o.put("purchaseState", 0);
            o.put("purchaseToken", "token." + sku + "." + n);
            String json = o.toString();
            p = new Purchase(json, sign(json));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        sOwned.put(sku, p);
        return p;
    }

    /**
     * Stand-in signature: Base64 of SHA-256 over the app's public key and the JSON. It is not an
     * RSA signature and does not verify against the key.
     */
    private String sign(String json) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(String.valueOf(mPublicKey).getBytes(StandardCharsets.UTF_8));
            return Base64.encode(md.digest(json.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
