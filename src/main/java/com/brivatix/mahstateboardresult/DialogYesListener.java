/*
 * Finishes the given activity, closing the screen behind the dialog; the exit-dialog test expects
 * this from the positive button.
 */
package com.brivatix.mahstateboardresult;

import android.content.DialogInterface;

public class DialogYesListener implements DialogInterface.OnClickListener {

    private final MainActivity activity;

    public DialogYesListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
