package com.nornetra.spiderlte;

/**
 * Lets game code ask the host to show or hide ads.
 */
public interface IActivityRequestHandler {
    //ad service stuff
    public void showAds(boolean show);
    //ad service stuff ends
}
