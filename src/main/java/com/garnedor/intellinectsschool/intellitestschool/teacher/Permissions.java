package com.garnedor.intellinectsschool.intellitestschool.teacher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

/**
 * The role check of the staff screens. The dashboard passes the roles allowed to read and to
 * write ("permissions_read", "permissions_read_write" int arrays); the signed-in role is the
 * "employee_role_id" stored in the "school_id" preferences. A refused role sees a message and the
 * screen closes.
 */
public class Permissions {

    private final Activity activity;
    private final int[] readWrite;
    private final int[] read;
    private final int role;

    public Permissions(Activity activity, Intent intent) {
        this.activity = activity;
        this.readWrite = intent.getIntArrayExtra(Constants.PERMISSIONS_READ_WRITE);
        this.read = intent.getIntArrayExtra(Constants.PERMISSIONS_READ);
        this.role = activity.getSharedPreferences("school_id", Context.MODE_PRIVATE).getInt("employee_role_id", 0);
    }

    /** True when the role may read this screen; otherwise refuses and closes it. */
    public boolean checkPermissionForAccess() {
        if (contains(read, role) || contains(readWrite, role)) {
            return true;
        }
        refuse();
        return false;
    }

    /**
     * True when the role may write here. A role that may only read is sent to the list screen
     * instead (and this one closes); any other role is refused.
     */
    public boolean gotoListIfOnlyRead(Class<?> listActivity) {
        if (contains(readWrite, role)) {
            return true;
        }
        if (contains(read, role)) {
            activity.startActivity(new Intent(activity, listActivity));
            activity.finish();
            return false;
        }
        refuse();
        return false;
    }

    private void refuse() {
        Toast toast = Toast.makeText(activity, "You do not have permission to access this section", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        activity.finish();
    }

    private static boolean contains(int[] roles, int role) {
        if (roles == null) {
            return false;
        }
        for (int r : roles) {
            if (r == role) {
                return true;
            }
        }
        return false;
    }
}
