package com.solravex.utils.ui;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Common set-up of the library's full-screen activities.
 */
public class ActivityUtils {

    /** Keeps the screen on while the activity tracks vehicles. */
    public static void setup(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
