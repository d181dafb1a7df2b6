// A stand-in for the AdBuddiz ad service's SDK, which no package registry serves: it has only the
// calls that OtherGame makes, and it shows no ad and calls no network.
package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;

public final class AdBuddiz {
    private AdBuddiz() {
    }

    public static void setPublisherKey(String key) {
    }

    public static void cacheAds(Activity activity) {
    }

    public static void showAd(Activity activity) {
    }
}
