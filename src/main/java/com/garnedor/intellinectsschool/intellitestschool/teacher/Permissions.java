package com.garnedor.intellinectsschool.intellitestschool.teacher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Role check of an employee screen: the int arrays "permissions_read_write" and "permissions_read"
 * the caller puts into the intent are compared with the stored employee_role_id.
 */
public class Permissions {
    private final Activity activity;
    private final int roleId;
    private final int[] readWrite;
    private final int[] read;

    public Permissions(Activity activity, Intent intent) {
        this.activity = activity;
        roleId = activity.getSharedPreferences("school_id", Context.MODE_PRIVATE).getInt("employee_role_id", 0);
        readWrite = intent == null ? null : intent.getIntArrayExtra(Constants.PERMISSIONS_READ_WRITE);
        read = intent == null ? null : intent.getIntArrayExtra(Constants.PERMISSIONS_READ);
    }

    /**
     * True when the role may write here. A role that may only read is sent to listActivity and
     * this screen closes; any other role is refused.
     */
    public boolean gotoListIfOnlyRead(Class<?> listActivity) {
        if (contains(readWrite, roleId)) return true;
        if (contains(read, roleId)) {
            activity.startActivity(new Intent(activity, listActivity));
        } else {
            refuse();
        }
        activity.finish();
        return false;
    }

    /** True when the role may see this screen; otherwise it is refused and closed. */
    public boolean checkPermissionForAccess() {
        if (contains(read, roleId)) return true;
        refuse();
        activity.finish();
        return false;
    }

    private void refuse() {
        Toast toast = Toast.makeText(activity, "You do not have permission to access this", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private static boolean contains(int[] roles, int role) {
        if (roles == null) return false;
        for (int r : roles) if (r == role) return true;
        return false;
    }
}
