/*
 * Stand-in for the ads configuration library's loader: no ad service, so the slot stays empty.
 */
package com.draronor.adsconfig;

import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdSize;

public class AdsLoader {
    private static AdsLoader instance;

    public static synchronized AdsLoader getInstance(Context context) {
        if (instance == null) {
            instance = new AdsLoader();
        }
        return instance;
    }

    public void loadAd(AdSize size, RelativeLayout container) {
        Log.d("AdsLoader", "no " + size + " ad to load");
    }
}
