/*
 * Opens an email chooser addressed to a help desk address built from the school code, then closes
 * itself at once. The subject and body are prefilled from saved login preferences, device details
 * and the app's version. onCreate calls SendEmail and then finish, so the activity never shows a
 * screen of its own.
 */
package com.garnedor.intellinectsschool.intellitestschool.Parent.help_ticket;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garnedor.intellinectsschool.intellitestschool.Constants;
import com.garnedor.intellinectsschool.intellitestschool.utils.Common_Methods;

public class TickectHelpActivity extends AppCompatActivity {
    Common_Methods cm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SendEmail(Constants.SCHOOL_CODE.toLowerCase() + "@helpdesk.example", Constants.SCHOOL_ID + "", Constants.SCHOOL_CODE);
        // finish runs as soon as startActivity returns, so the chooser appears over whatever
        // screen was beneath this activity.
        finish();
    }

    private void SendEmail(String emailId, String schoolId, String schoolCode) {

        cm = new Common_Methods(this);
        PackageManager manager = getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(this.getPackageName(), 0x00000001);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        SharedPreferences sharedPreferences = getSharedPreferences("Garnedor Ventures", 0); // 0 - for private mode
        // If no "sName" value is saved, the default gives the subject "Ticket from :".
        String subject = "Ticket from " + sharedPreferences.getString("sName", ":");
        String body = "Description: \n\n\n\n Please do not delete the account details below School Name: " + schoolCode + "(" + schoolId + ")" + "\nClass: " + sharedPreferences.getString("schoolClass", "") + "\nRoll No: " + sharedPreferences.getString("roll_no", "") + "\n" + sharedPreferences.getString("key_of_role", "") + " Mobile No: " + sharedPreferences.getString("key_of_mobile_number", "") + "\n\n Android Device Name: " + cm.getDeviceName() + "\n Android Version: " + cm.get_android_version() + "\n App Version name: " + info.versionName + "\n App Version code: " + info.versionCode;

        // ACTION_SENDTO with a mailto URI offers only apps that handle mailto links, not every app
        // that accepts shared text.
        Intent mailTo = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", emailId, null));
        mailTo.putExtra(Intent.EXTRA_SUBJECT, subject);
        mailTo.putExtra(Intent.EXTRA_TEXT, body);
        try {
            startActivity(Intent.createChooser(mailTo, "Send email..."));
        } catch (ActivityNotFoundException e) {
            // If starting the chooser throws ActivityNotFoundException, the user sees this toast
            // instead of a crash.
            Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

}
