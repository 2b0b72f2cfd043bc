// Stand-in for the ad SDK's InterstitialAd (the ad service is not rebuilt here). Loading marks the
// ad loaded at once and reports it; show() shows no ad, and reports it closed, so that the app's
// after-ad paths run.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private AdListener adListener = new AdListener() {
    };
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        loaded = true;
        adListener.onAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        adListener.onAdClosed();
    }
}
