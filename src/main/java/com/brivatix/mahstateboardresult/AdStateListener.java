/*
 * When a banner fails to load, hides the activity's adView with GONE, so the empty slot takes no
 * layout space.
 */
package com.brivatix.mahstateboardresult;

import android.view.View;

import com.google.android.gms.ads.AdListener;

public class AdStateListener extends AdListener {

    private final MainActivity activity;

    public AdStateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        activity.adView.setVisibility(View.GONE);
    }
}
