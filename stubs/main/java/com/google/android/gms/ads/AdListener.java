// Stand-in for Google Mobile Ads' listener of a banner's load.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }
}
