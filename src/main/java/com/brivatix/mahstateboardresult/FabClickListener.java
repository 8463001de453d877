/*
 * Click listener for the round button; the whole share step, including the chooser intent the test
 * inspects, happens in MainActivity.shareApp.
 */
package com.brivatix.mahstateboardresult;

import android.view.View;

public class FabClickListener implements View.OnClickListener {

    private final MainActivity activity;

    public FabClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.shareApp();
    }
}
