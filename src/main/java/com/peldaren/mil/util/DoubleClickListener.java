package com.peldaren.mil.util;

import android.os.SystemClock;
import android.view.View;

/**
 * A click within DOUBLE_CLICK_TIME of the previous one is a double click; any other is a single
 * click. Both are reported as they happen, so a double click follows a single one.
 */
public abstract class DoubleClickListener implements View.OnClickListener {

    private static final long DOUBLE_CLICK_TIME = 300;
    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long clickTime = SystemClock.uptimeMillis();
        if (lastClickTime != 0 && clickTime - lastClickTime < DOUBLE_CLICK_TIME) {
            lastClickTime = 0;
            onDoubleClick(v);
        } else {
            lastClickTime = clickTime;
            onSingleClick(v);
        }
    }

    public abstract void onSingleClick(View v);

    public abstract void onDoubleClick(View v);
}
