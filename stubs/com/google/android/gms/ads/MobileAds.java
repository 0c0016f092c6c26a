// Stand-in for the Google Mobile Ads SDK, which is not served here: keeps the request configuration.
package com.google.android.gms.ads;

public class MobileAds {
    private static RequestConfiguration requestConfiguration;

    private MobileAds() {
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
