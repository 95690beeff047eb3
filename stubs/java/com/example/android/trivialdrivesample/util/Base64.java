package com.example.android.trivialdrivesample.util;

/**
 * Stand-in for the Google Play billing helper's Base64 utility: standard Base64 (with padding,
 * no line breaks) through java.util.Base64.
 */
public class Base64 {

    private Base64() {
    }

    public static String encode(byte[] source) {
        return java.util.Base64.getEncoder().encodeToString(source);
    }
}
