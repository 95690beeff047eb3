package com.example.android.trivialdrivesample.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Google Play billing helper's inventory: the product details and the owned
 * purchases that one inventory query returned, keyed by SKU.
 */
public class Inventory {

    final Map<String, SkuDetails> mSkuMap = new HashMap<>();
    final Map<String, Purchase> mPurchaseMap = new HashMap<>();

    Inventory() {
    }

    /** Details of the SKU, or null when the query did not return them. */
    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    /** The owned (unconsumed) purchase of the SKU, or null when it is not owned. */
    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }
}
