/*
 * Shows a student's daily attendance on a Caldroid month calendar, with a legend grid beneath it.
 * onCreate reads the month and year from the intent and attaches the calendar fragment.
 * createArray then parses the stored "attendance_resp" JSON into one DailyMain per entry and
 * colours the opening month. Each later month change from the calendar listener runs
 * populateCalendar again over the same parsed list, so the JSON is parsed once per activity.
 * populateCalendar picks the lists for the shown, next and previous months, and SetCalendar clears
 * the two neighbours and paints each day of the shown month by its status code.
 */
package com.garnedor.intellinectsschool.intellitestschool.Parent.attendance;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garnedor.intellinectsschool.intellitestschool.Parent.homework.DailyDetails;
import com.garnedor.intellinectsschool.intellitestschool.R;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarActivity extends AppCompatActivity {
    private CaldroidFragment caldroidFragment;
    /**
     * This is the month to open on, taken from the "pos" extra. SecureAttendanceActivity passes 1
     * to 12, and the value is 0 when the extra is missing.
     */
    int mIntMonth;
    int mIntYear;
    /**
     * This array sets the legend grid order, and each name must match a branch in
     * AttendanceAdapter for its swatch to be coloured.
     */
    String[] mStringLegendNames = {"Present", "Absent", "Sick Leave", "Half Day", "Extra-curricular", "Holiday", "Other", "Weekly off"};
    ArrayList<com.garnedor.intellinectsschool.intellitestschool.Parent.homework.DailyDetails> mArrDeselect;
    /**
     * createArray fills this once and every month change reads it. It stays empty when no response
     * is stored.
     */
    ArrayList<DailyMain> mArrMainDailyDetails;
    TextView tv_header;
    GridView grid_view;
    String schoolId = "";
    String role = "";
    String userId;

    // Setup listener
    public CaldroidListener listener = new CaldroidListener() {

        @Override
        public void onSelectDate(Date date, View view) {

        }

        @Override
        public void onChangeMonth(int month, int year) {
            String text = "month: " + month + " year: " + year;
            // month comes from the calendar as the user navigates, so the colours follow the page
            // on screen; the data is not reloaded.
            populateCalendar(mArrMainDailyDetails, month);


        }

        @Override
        public void onLongClickDate(Date date, View view) {

        }
        @Override
        public void onCaldroidViewCreated() {
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);

        tv_header = findViewById(com.garnedor.app.R.id.header_text);
        tv_header.setText(R.string.attendance);

        grid_view = this.findViewById(R.id.attendance_grid_view);
        mArrMainDailyDetails = new ArrayList<DailyMain>();
        mArrDeselect = new ArrayList<>();
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("Garnedor Ventures", Context.MODE_PRIVATE);
        schoolId = preferences.getString("key_of_school_id", null);
        userId = preferences.getString("key_of_uid", "");
        role = preferences.getString("key_of_role", null);

        // The legend grid is filled before any attendance data is parsed and does not depend on
        // it.
        grid_view.setAdapter(new AttendanceAdapter(CalendarActivity.this, mStringLegendNames));

        mIntMonth = getIntent().getIntExtra("pos", 0);
        mIntYear = getIntent().getIntExtra("year", 0);

        // Setup caldroid fragment
        caldroidFragment = new AttendanceCaldroidFragment();
        // Setup arguments
        Bundle args = new Bundle();
        Calendar cal = Calendar.getInstance();
        args.putInt("month", mIntMonth);
        // The fragment opens on mIntYear, or on the current year from cal when it is absent.
        args.putInt("year", mIntYear != 0 ? mIntYear : cal.get(Calendar.YEAR));
        args.putBoolean("enableSwipe", true);
        args.putBoolean("squareTextViewCell", true);
        caldroidFragment.setArguments(args);

        // Attach to the activity
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.calendar, caldroidFragment);
        t.commit();
        // Setup Caldroid
        caldroidFragment.setCaldroidListener(listener);

        try {
            // A malformed response stops parsing at the first bad field. Entries parsed before it
            // stay in the list, but nothing is painted, because populateCalendar is called only
            // after the loop.
            createArray();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    private void createArray() throws JSONException {


        SharedPreferences shared_pref = getSharedPreferences("Garnedor Ventures", MODE_PRIVATE);
        // If no response is stored, the method does nothing and the calendar stays unpainted.
        String messageResponse = shared_pref.getString("attendance_resp", null);
        Log.e("TAGG", "attendance resp: " + messageResponse);


        //main object
        if (messageResponse != null) {
            JSONObject mainObject = new JSONObject(messageResponse);

            // The expected shape is
            // {"daily_attendance":[{"month":m,"year":y,"daily_details":{day:status,...}},...]},
            // and a missing key throws JSONException.
            JSONArray dailyAtt = mainObject.getJSONArray("daily_attendance");

            int i;

            for (i = 0; i < dailyAtt.length(); i++) {
                DailyMain dailyMain = new DailyMain();

                JSONObject objKey = dailyAtt.getJSONObject(i);

                JSONObject dailyDetailsObj = objKey.getJSONObject("daily_details");
                ArrayList<com.garnedor.intellinectsschool.intellitestschool.Parent.homework.DailyDetails> mArrDailyDetails = new ArrayList<>();
                int month = objKey.getInt("month");
                int year = objKey.getInt("year");
                dailyMain.setMonth(month);
                dailyMain.setYear(year);

                Map<String, String> hmap = new HashMap<>();
                Iterator<String> iter = dailyDetailsObj.keys();

                while (iter.hasNext()) {
                    // Keys are day numbers. Each day becomes its own DailyDetails, so the order
                    // the keys come back in does not matter.
                    String date = iter.next();

                    String status = dailyDetailsObj.getString(date);
                    Log.e("", "in attendance activity h ");
                    com.garnedor.intellinectsschool.intellitestschool.Parent.homework.DailyDetails dailyDetails = new com.garnedor.intellinectsschool.intellitestschool.Parent.homework.DailyDetails();

                    // This builds the day-month-year text that SetCalendar parses with
                    // "dd-MM-yyyy". For example, day key "7" in month 3 gives "7-3-" followed by
                    // the year; the parser accepts it even though the fields are not zero-padded.
                    String strdate = date + "-" + month + "-" + year;
                    dailyDetails.setDaily_date(strdate);
                    Log.e("", "Date i : " + strdate);
                    Log.e("", "value  j : " + status);
                    dailyDetails.setStatus(status);
                    mArrDailyDetails.add(dailyDetails);
                    Log.e("", "in attendance activity hk ");


                }

                // Each JSON entry adds one DailyMain, so entries for the same month in different
                // years all stay in the list.
                dailyMain.setMArrDailyDetails(mArrDailyDetails);
                mArrMainDailyDetails.add(dailyMain);

            }

            // The first paint uses the intent month, which must use the same numbering as the JSON
            // "month" values for any day to be coloured.
            populateCalendar(mArrMainDailyDetails, mIntMonth);
        }

    }

    /**
     * Picks the detail lists for month, the next month and the previous month. Only the month is
     * compared and the year is ignored, so when two entries share a month the later one wins. For
     * month 1 the previous is 12, and for 12 the next is 1.
     */
    private void populateCalendar(ArrayList<DailyMain> data, int month) {
        ArrayList<com.garnedor.intellinectsschool.intellitestschool.Parent.homework.DailyDetails> info = new ArrayList<>();
        ArrayList<com.garnedor.intellinectsschool.intellitestschool.Parent.homework.DailyDetails> nextinfo = new ArrayList<>();
        ArrayList<com.garnedor.intellinectsschool.intellitestschool.Parent.homework.DailyDetails> previnfo = new ArrayList<>();


        for (int j = 0; j < data.size(); j++) {
            if (data.get(j).getMonth() == month) {
                info = data.get(j).getMArrDailyDetails();
            }
            // Example for month 5: next is (5 % 12) + 1 = 6, and previous is ((5 + 10) % 12) + 1 =
            // 4.
            if (data.get(j).getMonth() == (month % 12) + 1) {
                nextinfo = data.get(j).getMArrDailyDetails();
            }
            if (data.get(j).getMonth() == ((month + 10) % 12) + 1) {
                previnfo = data.get(j).getMArrDailyDetails();
            }
        }
        // info starts as an empty list, so with no matching entry SetCalendar still runs; it only
        // clears the neighbour months.
        if (info != null) {
            SetCalendar(info, month, nextinfo, previnfo);
        }
    }

    private void SetCalendar(ArrayList<com.garnedor.intellinectsschool.intellitestschool.Parent.homework.DailyDetails> info, int month, ArrayList<com.garnedor.intellinectsschool.intellitestschool.Parent.homework.DailyDetails> nextinfo, ArrayList<com.garnedor.intellinectsschool.intellitestschool.Parent.homework.DailyDetails> previnfo) {
        try {
            // Clearing the neighbour months first removes colours painted while one of them was
            // the shown month, so they do not carry over onto this page.
            for (int k = 0; k < previnfo.size(); k++) {
                Date strPrevDate = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).parse(previnfo.get(k).getDaily_date());
                caldroidFragment.clearBackgroundDrawableForDate(strPrevDate);
                caldroidFragment.clearTextColorForDate(strPrevDate);
            }
            for (int k= 0; k < nextinfo.size(); k++) {
                Date strNextDate = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).parse(nextinfo.get(k).getDaily_date());
                caldroidFragment.clearBackgroundDrawableForDate(strNextDate);
                caldroidFragment.clearTextColorForDate(strNextDate);
            }
            // Background and text colour are set per day from its status code. A status matching
            // no code leaves that day uncoloured.
            Drawable blue = new ColorDrawable(ResourcesCompat.getColor(getResources(),R.color.white,null));
            // This holds a colour resource id taken from R.color, not a resolved colour value.
            int textColor=0;
            for (int p = 0; p < info.size(); p++) {
                Date strdate = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).parse(info.get(p).getDaily_date());
                String str = info.get(p).getStatus();
                if (caldroidFragment != null) {

                    Log.e("HERE", String.valueOf(strdate));
                    // Codes are matched ignoring case, and the whole string is compared, so "hd"
                    // is its own code and never matches the "h" branch.
                    if (str.equalsIgnoreCase("p")) {
                        textColor= R.color.black;

                   blue = new ColorDrawable(ResourcesCompat.getColor(getResources(),R.color.present,null));

                    } else if (str.equalsIgnoreCase("h")) {
                        textColor= R.color.white;

                          blue = new ColorDrawable(ResourcesCompat.getColor(getResources(),R.color.holiday,null));


                    } else if (str.equalsIgnoreCase("w")) {
                        textColor= R.color.white;

                         blue = new ColorDrawable(ResourcesCompat.getColor(getResources(),R.color.weekly_off,null));


                    } else if (str.equalsIgnoreCase("s")) {
                        textColor= R.color.white;

                          blue = new ColorDrawable(ResourcesCompat.getColor(getResources(),R.color.sick_leave,null));


                    } else if (str.equalsIgnoreCase("a")) {
                        textColor = R.color.white;

                        blue = new ColorDrawable(ResourcesCompat.getColor(getResources(),R.color.absent,null));

                    } else if (str.equalsIgnoreCase("e")) {
                        textColor= R.color.white;

                          blue = new ColorDrawable(ResourcesCompat.getColor(getResources(),R.color.extra_curricular,null));

                    }else if (str.equalsIgnoreCase("o")) {
                        textColor= R.color.white;

                          blue = new ColorDrawable(ResourcesCompat.getColor(getResources(),R.color.other,null));


                    }else if (str.equalsIgnoreCase("hd")) {
                        textColor           = R.color.white;


                  blue = new ColorDrawable(ResourcesCompat.getColor(getResources(),R.color.half_day,null));

                    } else if (str.equalsIgnoreCase("1")) {
                        textColor = R.color.white;

                       blue = new ColorDrawable(ResourcesCompat.getColor(getResources(),R.color.no_record,null));


                    } else {
                        // An unknown code clears the day, so a colour from an earlier paint of the
                        // same date does not remain.
                        caldroidFragment.clearBackgroundDrawableForDate(strdate);
                        caldroidFragment.clearTextColorForDate(strdate);
                        continue;
                    }
                    caldroidFragment.setBackgroundDrawableForDate(blue, strdate);
                    caldroidFragment.setTextColorForDate(textColor,strdate);
                }
            }
        } catch (Exception e) {
            Log.e("", "" + e.toString());
        }
        // Colours set above appear only after this refresh.
        caldroidFragment.refreshView();

    }

    public void BackToPrevious(View view) {
        onBackPressed();
        finish();

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Caldroid's onDetach clears the fragment's child fragment manager, which androidx's Fragment
     * still uses right after onDetach: leaving the screen crashed. The manager is put back.
     */
    public static class AttendanceCaldroidFragment extends CaldroidFragment {
        @Override
        public void onDetach() {
            // The manager is captured before super.onDetach, which clears the field, so the same
            // instance can be put back afterwards.
            FragmentManager children = getChildFragmentManager();
            super.onDetach();
            try {
                // The field is private in androidx Fragment, so it is reached by reflection. A
                // lookup failure is rethrown unchecked, because onDetach cannot throw checked
                // exceptions.
                Field field = Fragment.class.getDeclaredField("mChildFragmentManager");
                field.setAccessible(true);
                field.set(this, children);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
