/*
 * Shows one student's day-by-day attendance on a Caldroid month calendar, coloured by status, with
 * a legend grid beneath it. onCreate reads the student id and starting month from the intent,
 * starts FetDailyAttendance and installs the calendar fragment. The task posts a form request, and
 * createArray parses the JSON response into DailyMain entries kept in mArrMainDailyDetails.
 * fetchCalendar then picks out the shown month and its two neighbours, and SetCalendar paints
 * them. The parsed list lasts as long as the activity, so a month swipe only repaints from it and
 * sends no new request.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.student_info.attendance;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.garnedor.intellinectsschool.intellitestschool.R;
import com.garnedor.intellinectsschool.intellitestschool.teacher.Constants;
import com.garnedor.intellinectsschool.intellitestschool.teacher.Network;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttandenceCalendar extends AppCompatActivity {

    String studentID, classId, intelliectId;
    /**
     * Month shown first, from the intent extra pos (0 if absent); it goes to Caldroid and is
     * compared with the server's month field, and fetchCalendar's wrap-around expects values 1 to
     * 12.
     */
    int mIntMonth;
    /**
     * Every month parsed from the response, in response order; createArray fills it and each month
     * change reads it, so later swipes need no new request.
     */
    ArrayList<DailyMain> mArrMainDailyDetails ;
    ArrayList<DailyDetails> mArrDeselect;
    private CaldroidFragment caldroidFragment;
    GridView grid_view;
    String schoolId = "";
    String role = "";
    private ProgressDialog progress;
    Long userId;
    int mIntYear;
    /**
     * Legend labels in grid order; AttendanceLegendAdapter picks each swatch colour by matching
     * this text, ignoring case, so an edited label falls back to its default colour.
     */
    String[] mStringLegendNames = {"Present", "Absent", "Sick Leave", "Half Day", "Extra-curricular", "Holiday","other", "Weekly off"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.t_activity_attandence_calendar);

        intelliectId = getIntent().getStringExtra("intellinectid");
        classId = getIntent().getStringExtra("classId");
        grid_view = (GridView) findViewById(R.id.grid_view);
        mArrMainDailyDetails = new ArrayList<>();
        mArrDeselect = new ArrayList<>();
        // The stored long becomes text by concatenation, so a missing preference gives "0".
        schoolId = "" + getApplicationContext().getSharedPreferences("Login_By", 0).getLong("Login_By", 0);

        SharedPreferences prefs = getSharedPreferences("com.garnedor.app", Context.MODE_PRIVATE);
        userId = prefs.getLong("kOfUserId", 0);
        role = prefs.getString("", "");
        grid_view.setAdapter(new AttendanceLegendAdapter(this, mStringLegendNames));
        mIntMonth = getIntent().getIntExtra("pos",0);
        mIntYear = getIntent().getIntExtra("year",0);
        SimpleDateFormat s_f = new SimpleDateFormat("dd MMM yyyy");
        Log.e("", "in attendance activity e " );
        // Without a connection no request starts and no message is shown; the calendar below still
        // appears, uncoloured.
        if (Network.isNetworkAvailable(AttandenceCalendar.this)) {
            // onPostExecute runs on the main thread, so it cannot run before onCreate returns;
            // caldroidFragment, created below, is therefore set before SetCalendar uses it.
            new FetDailyAttendance().execute();
        }

        caldroidFragment = new CaldroidFragment();
        Bundle args = new Bundle();
        Calendar cal = Calendar.getInstance();
        args.putInt(CaldroidFragment.MONTH, mIntMonth);
        // The year falls back to the current year here, while mIntYear falls back to 0.
        args.putInt(CaldroidFragment.YEAR, getIntent().getIntExtra("year", cal.get(Calendar.YEAR)));
        args.putBoolean(CaldroidFragment.ENABLE_SWIPE, true);
        caldroidFragment.setArguments(args);
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.calendar1, caldroidFragment);
        t.commit();
        caldroidFragment.setCaldroidListener(listener);
    }

    public void onBack(View v){
        onBackPressed();
    }

    /**
     * Sends one POST for the student's daily attendance and passes the raw response text to
     * onPostExecute, or null when a network error is caught.
     */
    class FetDailyAttendance extends AsyncTask<String, Void, String> {

        URL url;
        SharedPreferences prefs;
        String school_db_settings_array;
        String uri = Constants.URL + "student_info_api.php";
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            prefs = getSharedPreferences("school_id", Context.MODE_PRIVATE);
            // Null when never stored; the request body then carries the text null, because the
            // value is concatenated onto an empty string.
            school_db_settings_array = prefs.getString("school_db_settings_array", null);

            if (Network.isNetworkAvailable(AttandenceCalendar.this)) {
                progress = ProgressDialog.show(AttandenceCalendar.this, "Garnedor Ventures",
                        getResources().getString(R.string.loading_progress_dialog), true);
            } else {
                Toast.makeText(AttandenceCalendar.this, getResources().getString(R.string.no_network_message), Toast.LENGTH_SHORT).show();
                // A task cancelled here never reaches onPostExecute, so this toast is the only
                // feedback and no progress dialog is created.
                cancel(true);
            }

        }

        protected String doInBackground(String... params) {
            String result = "";
            // Connectivity is checked again because it may have dropped since onPreExecute.
            if (Network.isNetworkAvailable((AttandenceCalendar.this))) {

                HttpURLConnection conn = null;
                try {

                    url = new URL(uri);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    OutputStream os = conn.getOutputStream();

                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    // Form-encoded body of three fields, with action always Daily; a missing
                    // intellinectid extra makes URLEncoder.encode throw, and the generic catch
                    // below then calls finish().
                    String data = URLEncoder.encode("school_db_settings_array", "UTF-8") + "=" + URLEncoder.encode("" + school_db_settings_array, "UTF-8") + "&" +
                            URLEncoder.encode("action", "UTF-8") + "=" + URLEncoder.encode("Daily", "UTF-8") + "&" +
                            URLEncoder.encode("intellinectid", "UTF-8") + "=" + URLEncoder.encode(intelliectId, "UTF-8");

                    writer.write(data);

                    writer.flush();
                    writer.close();
                    os.close();
                    Log.d("data", data + "");
                    InputStream is = conn.getInputStream();
                    // The response is decoded as UTF-8. Lines are joined with no separator,
                    // which JSON parsing tolerates.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        result += line;
                    }

                    reader.close();
                    is.close();
                    conn.disconnect();
                    return result;

                } catch (java.net.UnknownHostException e) {

                } catch (java.net.ConnectException e) {
                }catch (java.net.MalformedURLException e) {
                    // Unknown-host and refused-connection errors above are swallowed and fall
                    // through to return null, which onPostExecute reports by toast; the two cases
                    // here close the activity instead.
                    Log.e("URL", "Wrong or no URL passed");
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                    if (!isDestroyed()) progress.dismiss();

                }
            } else
                return null;
            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!isDestroyed()) progress.dismiss();
            Log.e("dailyAttendance", "" + result);
            // A body that is not the expected JSON is only logged inside createArray, leaving the
            // calendar uncoloured.
            if (result != null) {
                createArray(result);
            }else {
                // A null result is reported as no network if connectivity is now gone, otherwise
                // as a failed fetch.
                if (!Network.isNetworkAvailable(AttandenceCalendar.this)) {
                    Toast.makeText(AttandenceCalendar.this, getResources().getString(R.string.no_network_message), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AttandenceCalendar.this, getResources().getString(R.string.couldnt_fetch_message), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Expects {"daily_attendance":[{"month":m,"year":y,"daily_details":{day:status,...}}]}. Each
     * array element becomes one DailyMain whose DailyDetails list holds one entry per day key. The
     * entries are appended to mArrMainDailyDetails, and then the starting month is painted.
     */
    public void createArray(String jsonString) {
        Log.e("", "in attendance activity f " );
       try {
           JSONObject jObj = new JSONObject(jsonString);
           JSONArray jArrDailyAttendance = jObj.getJSONArray("daily_attendance");
           for (int dp = 0; dp < jArrDailyAttendance.length(); dp++) {
               DailyMain daiMain = new DailyMain();
               JSONObject jDate_data = jArrDailyAttendance.getJSONObject(dp);
               JSONObject jobjDailyAttendance = jDate_data.getJSONObject("daily_details");
               ArrayList<DailyDetails> mArrDailyDetails = new ArrayList<>();
               int month = jDate_data.getInt("month");
               int year = jDate_data.getInt("year");
               daiMain.setMonth(month);
               daiMain.setYear(year);
              Log.e("", "in attendance activity g " );
               HashMap<String, String> hmap = new HashMap<>();
               // Day keys arrive in no guaranteed order, which is harmless because each day is
               // later drawn by its own date.
               Iterator<String> keys = jobjDailyAttendance.keys();

               while (keys.hasNext()) {

                   String key = keys.next();
                   String value = jobjDailyAttendance.getString(key);
                   Log.e("", "in attendance activity h " );
                   DailyDetails detail = new DailyDetails();
                   // For month 3, year 2021 and key "07" this gives "07-3-2021"; month and year
                   // are not zero-padded, and SetCalendar's dd-MM-yyyy parse accepts that.
                   String setDate = key + "-" + month + "-" + year;
                   detail.setDaily_date(setDate);
                   Log.e("", "Datedshfgshhg i : " +setDate );
                   Log.e("", "value  j : " +value );
                   detail.setStatus(value);
                   mArrDailyDetails.add(detail);
                   Log.e("", "in attendance activity hk " );
               }
               daiMain.setmArrDailyDetails(mArrDailyDetails);
               mArrMainDailyDetails.add(daiMain);
           }
           fetchCalendar(mArrMainDailyDetails, mIntMonth);
       }
       catch (Exception e){
           // Any parse error ends the loop. Months added before it stay in the list, but
           // fetchCalendar is skipped, so they show only after a month change.
           Log.e("Errror : ","Error  : "+e.toString());
       }
    }

    /**
     * Finds the shown, next and previous month's day lists by month number alone; the year is not
     * compared. When several entries share a month, the last one wins. A month with no entry keeps
     * an empty list. The month after 12 is 1, and the month before 1 is 12.
     */
    public void fetchCalendar(ArrayList<DailyMain> mArrMainDailyDetails, int mMonth) {
        ArrayList<DailyDetails> dataDetaildaily = new ArrayList<DailyDetails>();
        ArrayList<DailyDetails> dataDetaildailyNext = new ArrayList<DailyDetails>();
        ArrayList<DailyDetails> dataDetaildailyPrevious = new ArrayList<DailyDetails>();
        for (int i = 0; i < mArrMainDailyDetails.size(); i++) {

            if (mArrMainDailyDetails.get(i).getMonth() == mMonth) {

                dataDetaildaily = mArrMainDailyDetails.get(i).getmArrDailyDetails();
            }
            // For mMonth 3 the next month is (3 % 12) + 1 = 4 and the previous is ((3 + 10) % 12)
            // + 1 = 2.
            if (mArrMainDailyDetails.get(i).getMonth() == (mMonth % 12) + 1) {

                dataDetaildailyNext = mArrMainDailyDetails.get(i).getmArrDailyDetails();
            }
            if (mArrMainDailyDetails.get(i).getMonth() == ((mMonth + 10) % 12) + 1) {

                dataDetaildailyPrevious = mArrMainDailyDetails.get(i).getmArrDailyDetails();
            }
        }
        // The lists start empty, so this skips drawing only when a matching entry held a null
        // list.
        if (dataDetaildaily!=null) {
            SetCalendar(dataDetaildaily, mMonth, dataDetaildailyNext, dataDetaildailyPrevious);

        }

    }

    /**
     * Clears the colours of the neighbouring months' recorded dates, then colours each date of the
     * shown month by its status code and refreshes the calendar; each date text is parsed as
     * day-month-year in English.
     */
    public void SetCalendar(ArrayList<DailyDetails> mArrAttendance, int mMonth, ArrayList<DailyDetails> mArrDetailsNext, ArrayList<DailyDetails> mArrDetailsPrevious) {
        try {
            // Clearing removes colours set while either neighbour was the shown month; months
            // further away keep theirs.
            for(int i=0;i<mArrDetailsNext.size();i++){
                Date dateNext = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).parse(mArrDetailsNext.get(i).getDaily_date());
                caldroidFragment.clearBackgroundDrawableForDate(dateNext);
                caldroidFragment.clearTextColorForDate(dateNext);
            }
            for(int i=0;i<mArrDetailsPrevious.size();i++){
                Date datePrevious = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).parse(mArrDetailsPrevious.get(i).getDaily_date());
                caldroidFragment.clearBackgroundDrawableForDate(datePrevious);
                caldroidFragment.clearTextColorForDate(datePrevious);
            }
            // Holds a color resource id such as R.color.white, not a resolved colour value.
            int textColor = 0;
            ColorDrawable greenColor = new ColorDrawable(getResources().getColor(R.color.present));
            for (int i = 0; i < mArrAttendance.size(); i++) {
                ColorDrawable colorDrawable = null;
                Date date = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).parse(mArrAttendance.get(i).getDaily_date());
                String status = mArrAttendance.get(i).getStatus();
                if(caldroidFragment != null) {
                    if (status.equalsIgnoreCase("p")) {
                        textColor = R.color.black;
                        colorDrawable = new ColorDrawable(getResources().getColor(R.color.present));
                    }
                    else if (status.equalsIgnoreCase("w")) {
                        colorDrawable = new ColorDrawable(getResources().getColor(R.color.weekly_off));
                        textColor = R.color.white;
                    }
                    else if (status.equalsIgnoreCase("h")) {
                        colorDrawable = new ColorDrawable(getResources().getColor(R.color.holiday));
                        textColor = R.color.gray;
                    }
                    else if (status.equalsIgnoreCase("s")) {
                        colorDrawable = new ColorDrawable(getResources().getColor(R.color.sick_leave));
                        textColor = R.color.white;
                    }
                    else if (status.equalsIgnoreCase("a")) {
                        colorDrawable = new ColorDrawable(getResources().getColor(R.color.absent));
                        textColor = R.color.white;
                    }
                    else if (status.equalsIgnoreCase("e")) {
                        colorDrawable = new ColorDrawable(getResources().getColor(R.color.extra_curricular));
                        textColor = R.color.white;
                    }
                    else if (status.equalsIgnoreCase("o")) {
                        colorDrawable = new ColorDrawable(getResources().getColor(R.color.other));
                        textColor = R.color.white;
                    }
                    else if (status.equalsIgnoreCase("hd")) {
                        colorDrawable = new ColorDrawable(getResources().getColor(R.color.half_day));
                        textColor = R.color.white;
                    } else if (status.equalsIgnoreCase("1")){
                        colorDrawable = new ColorDrawable(getResources().getColor(R.color.notTaken));
                        textColor = R.color.gray;
                    }
                    else {
                        colorDrawable = new ColorDrawable(getResources().getColor(R.color.present));
                        textColor = R.color.gray;
                    }

                    caldroidFragment.setBackgroundDrawableForDate(colorDrawable, date);
                    caldroidFragment.setTextColorForDate(textColor, date);
                }
            }
        }
        catch (Exception e){
            Log.e("","" +e.toString());
        }
        // Outside the try, so colours set before a failing date or a null status still show; the
        // remaining days of that month stay unpainted.
        caldroidFragment.refreshView();
    }


    /**
     * onChangeMonth re-runs fetchCalendar on the cached list, so swipes make no request; a change
     * that fires before the response arrives finds empty lists and only refreshes.
     */
    public CaldroidListener listener = new CaldroidListener() {

        @Override
        public void onSelectDate(Date date, View view) {

        }

        @Override
        public void onChangeMonth(int month, int year) {
            String text = "month: " + month + " year: " + year;
            // Only the month is passed and the year is ignored, matching fetchCalendar's
            // month-only search.
            fetchCalendar(mArrMainDailyDetails, month);
        }

        @Override
        public void onLongClickDate(Date date, View view) {
        }

        @Override
        public void onCaldroidViewCreated() {
            caldroidFragment.getLeftArrowButton();
        }

    };

}
