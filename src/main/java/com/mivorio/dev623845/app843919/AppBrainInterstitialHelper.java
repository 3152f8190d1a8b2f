/*
 * Inert interstitial helper registered under the "appbrain" key: it never shows or loads an ad,
 * every readiness query returns false, and its state reports AdConfig.DISABLED.
 */
package com.mivorio.dev623845.app843919;

import android.app.Activity;

public final class AppBrainInterstitialHelper extends InterstitialHelperBase {

    @Override
    public final String getPlacementKey() {
        // This key is the only behaviour that sets it apart from NullInterstitialHelper, which
        // leaves getPlacementKey to InterstitialHelperBase.
        return "appbrain";
    }


    @Override
    protected final boolean showInterstitial(final Activity activity) {
        return false;
    }


    @Override
    protected final boolean isLoaded() {
        return false;
    }


    @Override
    protected final int getState() {
        return AdConfig.DISABLED;
    }


    @Override
    protected final boolean isReady() {
        return false;
    }


    @Override
    protected final boolean isAvailable() {
        return false;
    }


    @Override
    protected final void load() {
    }

}
