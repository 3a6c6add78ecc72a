// Stand-in for the ad service's full-screen ad, which is not rebuilt here. There is no network, so
// an ad counts as loaded at once; show() posts its closing to the main looper, as a real ad closes
// after the user leaves it.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private AdListener mListener = new AdListener();
    private boolean mLoaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd(AdRequest request) {
        mLoaded = true;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        mLoaded = false;
        new Handler(Looper.getMainLooper()).post(() -> mListener.onAdClosed());
    }
}
