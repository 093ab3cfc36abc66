// Stand-in for Google Play services' ad-identifier service, which no registry here serves.
// It only holds the types that AdvertisingInfoListener names.
package com.google.android.gms.ads.identifier;

public class AdvertisingIdClient {
    /**
     * Empty here; the Play services Info carries the ad id and tracking-limit flag.
     */
    public static class Info {
    }
}
