package com.brivatix.mahstateboardresult;

import android.content.DialogInterface;

public class DialogNoListener implements DialogInterface.OnClickListener {

    private final MainActivity activity;

    public DialogNoListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
