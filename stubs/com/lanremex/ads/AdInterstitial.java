/*
 * Stand-in for the Ad@m interstitial ad: always ready, and loading it shows nothing.
 */
package com.lanremex.ads;

import android.content.Context;

public class AdInterstitial {

    public AdInterstitial(Context context) {
    }

    public boolean isReady() {
        return true;
    }

    public void loadAd() {
    }
}
