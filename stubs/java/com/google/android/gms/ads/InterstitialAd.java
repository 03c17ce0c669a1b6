/*
 * Stand-in for Google Mobile Ads' InterstitialAd: no ad ever loads. Once a listener is set it is
 * told, on the main thread, that the ad failed to load, so the work waiting behind the ad goes on.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    public static final int ERROR_CODE_NO_FILL = 3;

    public void setAdListener(final AdListener listener) {
        // Reports failure at once; the real ad waits for loadAd.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
