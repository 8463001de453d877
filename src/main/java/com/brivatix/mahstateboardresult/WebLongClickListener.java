package com.brivatix.mahstateboardresult;

import android.view.View;

public class WebLongClickListener implements View.OnLongClickListener {

    public WebLongClickListener(MyWebActivity activity) {
    }

    @Override
    public boolean onLongClick(View view) {
        // consumed: no text selection or copy menu on the page
        return true;
    }
}
