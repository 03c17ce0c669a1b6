/*
 * Stand-in for the ads configuration library's settings: banners stay empty and interstitials
 * are never allowed.
 */
package com.draronor.adsconfig;

import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;

public class AdsConfig {
    private static AdsConfig instance;

    public static synchronized AdsConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AdsConfig();
        }
        return instance;
    }

    public static boolean canShowInterstitial(Context context) {
        return false;
    }

    public void loadBanner(AdSize size, RelativeLayout container) {
        Log.d("AdsConfig", "no " + size + " banner to load");
    }

    public InterstitialAd getInterstitial() {
        return new InterstitialAd();
    }
}
