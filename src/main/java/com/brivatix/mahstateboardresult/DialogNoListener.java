/*
 * Cancels the dialog it belongs to; the exit-dialog test expects no screen started and the
 * activity left running.
 */
package com.brivatix.mahstateboardresult;

import android.content.DialogInterface;

public class DialogNoListener implements DialogInterface.OnClickListener {

    public DialogNoListener(MainActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
