// Stand-in for Google Mobile Ads (AdMob) InterstitialAd: an ad that never loads. isLoaded() is always false,
// loadAd and show do nothing, and the listener is never called.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    /** Ignored. */
    public void setAdUnitId(String adUnitId) {
    }

    /** Ignored: no ad event ever happens. */
    public void setAdListener(AdListener adListener) {
    }

    /** Does nothing: no ad is ever loaded. */
    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    /** Does nothing, since nothing is ever loaded. */
    public void show() {
    }
}
