// Stand-in for Google Mobile Ads (AdMob) MobileAds: initialisation does nothing; no ads are ever served.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private MobileAds() {
    }

    /** Does nothing. */
    public static void initialize(Context context, String applicationId) {
    }
}
