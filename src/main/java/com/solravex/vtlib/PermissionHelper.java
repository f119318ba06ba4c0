/*
 * Wraps the runtime permission calls for one activity and calls the platform API only on API 23
 * and later. On older releases permissions are granted at install time, so requestPermissions does
 * nothing there and hasPermission reports every permission as granted.
 */
package com.solravex.vtlib;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionHelper {
    Activity activity;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public void requestPermissions(String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            activity.requestPermissions(permissions, requestCode);
        }
    }

    public boolean hasPermission(String permission) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            return activity.checkSelfPermission(permission)== PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }
}
