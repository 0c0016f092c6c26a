/*
 * Turns the back button into a two-press exit: the first press shows a toast, and a second press
 * within 2000 ms finishes the activity. The press time and the toast are kept per instance, so one
 * handler should serve one activity.
 */
package com.seldera.membership.util;

import android.app.Activity;
import android.content.res.Resources;
import android.widget.Toast;

import com.seldera.membership.R;

public class BackPressCloseHandler {
    private static final String TAG = "BackPressCloseHandler";
    /**
     * Time of the last press that showed the toast. It starts at 0, so the very first press always
     * falls outside the window.
     */
    private long lastBackPressTime = 0;

    private Activity activity;

    /**
     * Made by the constructor and reused for each press of this handler.
     */
    public Toast mToast;

    public BackPressCloseHandler(Activity context) {
        this.activity = context;

        mToast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
    }


    public void onBackPressed() {

        // Example: a press at t=10000 sets the window to end at 12000. A press at 11500 finishes
        // the activity; a press at 12500 starts a new window.
        if (System.currentTimeMillis() > lastBackPressTime + 1000 * 2) {
            lastBackPressTime = System.currentTimeMillis();
            showBackToast();
            return;
        }
        if (System.currentTimeMillis() <= lastBackPressTime + 1000 * 2) {
            try {
                if (mToast == null) {
                    mToast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
                }
                // Cancelling hides the prompt toast so it doesn't linger after the screen closes.
                activity.finish();
                mToast.cancel();

            } catch (Exception e) {
                activity.finish();
            }
        }
    }


    /**
     * Swaps the prompt text into the reused toast instead of stacking new toasts.
     */
    private void showBackToast() {
        Resources res = activity.getResources();

        if (mToast == null) {
            mToast = Toast.makeText(activity, res.getString(R.string.msg_toastBack), Toast.LENGTH_SHORT);
        } else {
            mToast.setText(res.getString(R.string.msg_toastBack));
        }

        mToast.show();
    }
}
