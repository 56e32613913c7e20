// Stand-in for Google Mobile Ads' AdListener: callbacks of an ad; the stand-in service only ever
// calls onAdFailedToLoad.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
