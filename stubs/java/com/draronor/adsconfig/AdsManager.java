/*
 * Stand-in for the ads configuration library's manager: no ad service, so no ad is shown and its
 * interstitials never load.
 */
package com.draronor.adsconfig;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.InterstitialAd;

public class AdsManager {
    private static AdsManager instance;

    public static synchronized AdsManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    public void showAd(Activity activity) {
        Log.d("AdsManager", "no ad to show in " + activity.getClass().getSimpleName());
    }

    public InterstitialAd getInterstitial() {
        return new InterstitialAd();
    }
}
