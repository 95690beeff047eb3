package com.example.android.trivialdrivesample.util;

/**
 * Stand-in for the Google Play billing helper's product details: the SKU with its formatted price
 * and ISO 4217 currency code, as the store lists it.
 */
public class SkuDetails {

    final String mSku;
    private final String mPrice;
    private final String mCurrencyCode;

    SkuDetails(String sku, String price, String currencyCode) {
        mSku = sku;
        mPrice = price;
        mCurrencyCode = currencyCode;
    }

    public String getPrice() {
        return mPrice;
    }

    public String getPriceCurrencyCode() {
        return mCurrencyCode;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + mSku + " " + mPrice + " " + mCurrencyCode;
    }
}
