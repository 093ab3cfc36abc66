/*
 * Callback contract for handing a Google Play services AdvertisingIdClient.Info result to its
 * receiver.
 */
package com.nornetra.spiderlte;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public interface AdvertisingInfoListener {
    public void onInfoReceived(AdvertisingIdClient.Info info);
}
