/*
 * Routes the parent to the attendance calendar according to the "attendanceType" value stored in
 * shared preferences. For "daily", "monthly" or "termwise", onCreate shows the matching option,
 * opens CalendarActivity on the current month and year, and finishes, so the screen normally
 * passes straight through. The three options also carry the same launch code as click handlers,
 * which matter when the stored type matches none of the three and the screen stays open.
 * get_attendance refreshes the stored type from the network when a connection exists, and
 * otherwise reads it from preferences.
 */
package com.garnedor.intellinectsschool.intellitestschool.Parent.attendance;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garnedor.intellinectsschool.intellitestschool.Network;
import com.garnedor.intellinectsschool.intellitestschool.R;
import com.garnedor.intellinectsschool.intellitestschool.home.dash.DrawablePainter;
import com.garnedor.intellinectsschool.intellitestschool.utils.DataCallback;

import java.util.Calendar;

public class SecureAttendanceActivity extends AppCompatActivity {
    TextView tv_daily, tv_monthly, tv_term_wise;
    String attendanceType2;
    ProgressDialog progress;
    String attendanceType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secure_attendance);
        new DrawablePainter(this)
                .paintDrawables();
        tv_daily = findViewById(R.id.attendance_daily);
        tv_monthly = findViewById(R.id.attendance_monthly);
        tv_term_wise = findViewById(R.id.attendance_term_wise);

        SharedPreferences shared_pref = getSharedPreferences("Garnedor Ventures", MODE_PRIVATE);
        // This is read once, from the same preference file the other attendance screens use.
        attendanceType = shared_pref.getString("attendanceType", null);


        // Get the attendance Type (monthly, termwise, or daily)
        Log.e("TAGGG", "Attendance Type:" + attendanceType);
        // The match ignores case, so "Daily" and "daily" take the same route. Any other value
        // skips all three branches and leaves the options as the layout shows them.
        if (attendanceType.equalsIgnoreCase("daily")) {
            tv_daily.setVisibility(View.VISIBLE);
            tv_monthly.setVisibility(View.GONE);
            tv_term_wise.setVisibility(View.GONE);
            Intent calendarIntent = new Intent(SecureAttendanceActivity.this, CalendarActivity.class);
            Calendar calendar = Calendar.getInstance();
            // Only the daily route adds FLAG_ACTIVITY_CLEAR_TASK; the other two routes launch with
            // default flags.
            calendarIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Calendar.MONTH counts from zero, so adding 1 gives 1 to 12, the numbering
            // CalendarActivity compares with the response's month values. For example, in March
            // MONTH is 2 and pos is 3.
            calendarIntent.putExtra("pos", calendar.get(Calendar.MONTH) + 1);
            calendarIntent.putExtra("year", calendar.get(Calendar.YEAR));
            startActivity(calendarIntent);
            // Calling finish after startActivity removes this screen, so going back from the
            // calendar does not return here.
            finish();
        } else if (attendanceType.equalsIgnoreCase("monthly")) {
            tv_daily.setVisibility(View.GONE);
            tv_monthly.setVisibility(View.VISIBLE);
            tv_term_wise.setVisibility(View.GONE);
            Intent calendarIntent = new Intent(SecureAttendanceActivity.this, CalendarActivity.class);
            Calendar calendar = Calendar.getInstance();
            // The monthly and termwise routes add a "from" extra naming the type; the daily route
            // sends none.
            calendarIntent.putExtra("from", "monthly");
            calendarIntent.putExtra("pos", calendar.get(Calendar.MONTH) + 1);
            calendarIntent.putExtra("year", calendar.get(Calendar.YEAR));
            startActivity(calendarIntent);
            finish();
        } else if (attendanceType.equalsIgnoreCase("termwise")) {
            tv_daily.setVisibility(View.GONE);
            tv_monthly.setVisibility(View.GONE);
            tv_term_wise.setVisibility(View.VISIBLE);
            Calendar calendar = Calendar.getInstance();
            Intent calendarIntent = new Intent(SecureAttendanceActivity.this, CalendarActivity.class);
            calendarIntent.putExtra("from", "termwise");
            calendarIntent.putExtra("pos", calendar.get(Calendar.MONTH) + 1);
            calendarIntent.putExtra("year", calendar.get(Calendar.YEAR));
            startActivity(calendarIntent);
            finish();
        }

        // This is the same launch as the daily branch above, but without the clear-task flag.
        tv_daily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent calendarIntent = new Intent(SecureAttendanceActivity.this, CalendarActivity.class);
                Calendar calendar = Calendar.getInstance();
                calendarIntent.putExtra("pos", calendar.get(Calendar.MONTH) + 1);
                calendarIntent.putExtra("year", calendar.get(Calendar.YEAR));
                startActivity(calendarIntent);
                finish();
            }
        });

        tv_monthly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                Intent calendarIntent = new Intent(SecureAttendanceActivity.this, CalendarActivity.class);
                calendarIntent.putExtra("from", "monthly");
                calendarIntent.putExtra("pos", calendar.get(Calendar.MONTH) + 1);
                calendarIntent.putExtra("year", calendar.get(Calendar.YEAR));
                startActivity(calendarIntent);
                finish();
            }
        });

        tv_term_wise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                Intent calendarIntent = new Intent(SecureAttendanceActivity.this, CalendarActivity.class);
                calendarIntent.putExtra("from", "termwise");
                calendarIntent.putExtra("pos", calendar.get(Calendar.MONTH) + 1);
                calendarIntent.putExtra("year", calendar.get(Calendar.YEAR));
                startActivity(calendarIntent);
                finish();
            }
        });


    }

    public void BackToPrevious(View view) {
        onBackPressed();
        finish();
    }


    /**
     * Shows a non-cancellable spinner while Network refreshes the secure messages, then rereads
     * attendanceType from preferences and dismisses the spinner once the callback reports success.
     */
    public void get_attendance() {


        if (Network.isInternetAvailable(this)) {
            progress = new ProgressDialog(this);
            progress.setMessage("Please wait...");
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setIndeterminate(true);
            progress.setProgress(0);
            progress.setCancelable(false);
            progress.show();
            Network.getSecureMessagesRefresh(this, new DataCallback() {
                @Override
                public void onSuccess(String responseMsg) {
                    SharedPreferences shared_pref = getSharedPreferences("Garnedor Ventures", MODE_PRIVATE);
                    attendanceType = shared_pref.getString("attendanceType", null);

                    progress.dismiss();

                }
            });
        } else
            attendanceType = getSharedPreferences("Garnedor Ventures", MODE_PRIVATE).getString("attendanceType", null);


    }
}
