/*
 * No state is kept, so a repeated call just prints again.
 */
package com.nornetra.spiderlte;

/**
 * Stand-in for the phone's ad and analytics services: it shows no ads and sends nothing, it only
 * prints each call on standard output.
 */
public class AdServices implements ActionResolver, IActivityRequestHandler {
    @Override
    public void setScreenName(String screenName) {
        System.out.println("Screen: " + screenName);
    }

    @Override
    public void showNative() {
        System.out.println("Native ad shown");
    }

    @Override
    public void hideNative() {
        System.out.println("Native ad hidden");
    }

    @Override
    public void showAds(boolean show) {
        System.out.println("Interstitial asked for: " + show);
    }
}
