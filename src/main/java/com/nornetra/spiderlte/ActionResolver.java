/*
 * Lets shared game code name the current screen and show or hide native ads.
 */
package com.nornetra.spiderlte;

public interface ActionResolver {
	public void setScreenName (String screenName);

	public void showNative();

	public void hideNative();
}
