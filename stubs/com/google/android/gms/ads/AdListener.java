// Stand-in for Google Mobile Ads (AdMob) AdListener: callbacks with empty bodies. The stand-in never calls them,
// because no ad ever loads, opens or closes.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
