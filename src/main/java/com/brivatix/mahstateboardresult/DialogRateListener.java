/*
 * Opens the app's store page with a VIEW intent started from the given activity; the exit-dialog
 * test expects this from the neutral button.
 */
package com.brivatix.mahstateboardresult;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class DialogRateListener implements DialogInterface.OnClickListener {

    private final MainActivity activity;

    public DialogRateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.appmaker.mahstateboardresult")));
    }
}
