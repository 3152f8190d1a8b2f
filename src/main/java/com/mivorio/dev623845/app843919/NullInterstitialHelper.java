/*
 * Interstitial helper that never shows or loads an ad: each readiness query returns false, load
 * does nothing and its state is AdConfig.DISABLED, while getPlacementKey is left to
 * InterstitialHelperBase.
 */
package com.mivorio.dev623845.app843919;

import android.app.Activity;

public final class NullInterstitialHelper extends InterstitialHelperBase {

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
