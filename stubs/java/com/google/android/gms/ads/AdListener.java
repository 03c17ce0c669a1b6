/*
 * Stand-in for Google Mobile Ads' AdListener: the callbacks that the app overrides, each doing
 * nothing by default.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
