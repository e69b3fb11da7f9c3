package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdListener. The stand-in ad service never calls it.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }
}
