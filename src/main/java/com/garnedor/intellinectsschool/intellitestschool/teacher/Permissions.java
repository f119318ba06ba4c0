package com.garnedor.intellinectsschool.intellitestschool.teacher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import com.garnedor.intellinectsschool.intellitestschool.R;

/**
 * Checks the stored employee role against the role lists the caller put into the intent:
 * "permissions_read" (roles that may look) and "permissions_read_write" (roles that may also
 * send or edit). A role outside both lists is told so and the screen closes.
 */
public class Permissions {

    private final Activity activity;
    private final int[] read;
    private final int[] readWrite;
    private final int role;

    public Permissions(Activity activity, Intent intent) {
        this.activity = activity;
        this.read = intent.getIntArrayExtra(Constants.PERMISSIONS_READ);
        this.readWrite = intent.getIntArrayExtra(Constants.PERMISSIONS_READ_WRITE);
        this.role = activity.getSharedPreferences("school_id", Context.MODE_PRIVATE).getInt("employee_role_id", 0);
    }

    /** True when the role may open the screen; otherwise a toast and the screen finishes. */
    public boolean checkPermissionForAccess() {
        if (contains(read, role) || contains(readWrite, role)) {
            return true;
        }
        refuse();
        return false;
    }

    /**
     * True when the role may write, so the screen shows its own list. A role that may only read
     * is sent to readOnlyTarget instead (this screen closes) and false is returned; any other role
     * is refused.
     */
    public boolean gotoListIfOnlyRead(Class<?> readOnlyTarget) {
        if (contains(readWrite, role)) {
            return true;
        }
        if (contains(read, role)) {
            activity.startActivity(new Intent(activity, readOnlyTarget));
            activity.finish();
            return false;
        }
        refuse();
        return false;
    }

    private void refuse() {
        Toast toast = Toast.makeText(activity, R.string.no_permission_message, Toast.LENGTH_LONG);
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
