/*
 * Lists the teacher's classes and sends a tap on one to the next screen, in a mode set by the
 * "activity" intent extra. In attendance mode onCreate first runs AuthenticationBackgroundTask,
 * which checks whether the attendance service is active, fills authMap with the permitted class
 * ids per board, and then starts AttendanceAsyncTask. The other modes start AttendanceAsyncTask
 * directly. That task fetches the class list into the shared adapter, and the click handler reads
 * authMap only in attendance mode. Both tasks share the progress dialog field.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.attendance;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.garnedor.intellinectsschool.intellitestschool.R;
import com.garnedor.intellinectsschool.intellitestschool.teacher.Constants;
import com.garnedor.intellinectsschool.intellitestschool.teacher.Network;
import com.garnedor.intellinectsschool.intellitestschool.teacher.Permissions;
import com.garnedor.intellinectsschool.intellitestschool.teacher.attendance.classgroupattendance.ClassGroupAttendanceActivity;
import com.garnedor.intellinectsschool.intellitestschool.teacher.attendance.classlistadapter.ClassListAdapter;
import com.garnedor.intellinectsschool.intellitestschool.teacher.attendance.classlistadapter.ClassListContract;
import com.garnedor.intellinectsschool.intellitestschool.teacher.class_timeTable.ClassTimetableActivity;
import com.garnedor.intellinectsschool.intellitestschool.teacher.sms.SmsUsageActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceActivity extends Activity {

    /**
     * Holds the last parsed class list in the same order as the adapter rows; each
     * AttendanceAsyncTask reply replaces it.
     */
    ClassListContract[] newUser;
    ListView classListView;
    ClassListAdapter adapter;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    String editDate;
    /**
     * The month is zero-based, as in Calendar and DatePicker. onCreate sets these in attendance
     * mode for allowed roles, and a picked date overwrites them.
     */
    int year, month, day;
    /**
     * activity is the mode string from the launching intent. fDate is today's date in dd-MM-yyyy
     * form, shown in tvDate.
     */
    String activity, fDate;
    ImageView sms_icon_list;
    /**
     * Maps a board id to a string holding a JSON array of permitted class ids. Only
     * AuthenticationBackgroundTask builds it, so it stays null in the non-attendance modes, whose
     * click path never reads it.
     */
    Map<Integer, String> authMap;
    /**
     * Dialog id passed to showDialog and matched in onCreateDialog.
     */
    static final int DATE_PICKER_ID = 1111;
    private FirebaseAnalytics mFirebaseAnalytics;
    TextView tvDate;
    /**
     * Shared by both tasks. In attendance mode the auth task shows it and AttendanceAsyncTask
     * dismisses it.
     */
    private ProgressDialog progress;

    private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            // The picker's month is zero-based and no field is zero-padded, so month index 2 and
            // day 5 give "<year>-3-5".
            editDate = year + "-" + (month + 1) + "-" + day;
            Intent i;
            Log.e("next Activity","************************8");
            // ClassGroupAttendanceActivity receives the picked day as a plain string under the
            // "Date" extra.
            i = new Intent(AttendanceActivity.this, ClassGroupAttendanceActivity.class);
            i.putExtra("Date", editDate);
            startActivity(i);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.t_activity_attendance);

        Intent myintent = getIntent();
        activity = myintent.getStringExtra("activity");

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        sms_icon_list = findViewById(R.id.sms_icon_list);

        // Every preference this class reads comes from the private "school_id" file.
        prefs = getSharedPreferences("school_id", MODE_PRIVATE);
        editor = prefs.edit();
        if (activity != null && prefs != null) {
            // The attendance_taken_for key is written only in attendance mode and only when the
            // file does not hold it yet.
            if (!prefs.contains("attendance_taken_for") && activity.equals("attendance")) {
                editor.putStringSet("attendance_taken_for", null);
                editor.apply();
            }
        }
        TextView title = findViewById(R.id.attendance_title);
        // "attendance" and "student_info" must match exactly, while the other three modes ignore
        // case. Any other mode string leaves the title text null.
        String titleStr = activity.equals("attendance") ? "Attendance" :
                activity.equals("student_info") ? "Student Profile" : activity.equalsIgnoreCase("class_timeTable") ? "Class Timetable" :
                        activity.equalsIgnoreCase("exam_timeTable") ? "Exam Timetable" : activity.equalsIgnoreCase("sms_student") ? "SMS" : null;
        title.setText(titleStr);

        // A missing role reads as 0, which passes the "< 3" test. So roles 0, 1, 2 and 4 see
        // today's date, while role 3 or 5 and above does not.
        if (activity.equals("attendance") && ((getSharedPreferences("school_id", MODE_PRIVATE).getInt("employee_role_id", 0) < 3)
                || ((getSharedPreferences("school_id", MODE_PRIVATE).getInt("employee_role_id", 0) == 4)))) {
            tvDate = findViewById(R.id.attendance_student_date);

            Date presentTime = new Date();
            // For day 5 of month 3 this yields "05-03-" followed by the four-digit year.
            SimpleDateFormat formattedDate = new SimpleDateFormat("dd-MM-yyyy");
            fDate = formattedDate.format(presentTime);
            tvDate.setText(fDate);
            tvDate.setVisibility(View.VISIBLE);

            // All three analytics parameters carry the same screen label, sent under the event
            // name "AttendanceActivity".
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "AttendanceViewActivity");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "AttendanceViewActivity");
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "AttendanceViewActivity");
            Log.e("bundle", "" + params);
            mFirebaseAnalytics.logEvent("AttendanceActivity", params);
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
            // Sets a 2000 ms minimum session length and a 300000 ms (five minute) inactivity
            // timeout.
            mFirebaseAnalytics.setMinimumSessionDuration(2000);
            mFirebaseAnalytics.setSessionTimeoutDuration(300000);
            mFirebaseAnalytics.setUserProperty("Attendance", "AttendanceViewActivity");

            // The parsed date is only reformatted to yyyy-MM-dd for the log. fDate and the display
            // keep their value, and a ParseException is only printed.
            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyy");
            SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date1 = df.parse(fDate);
                Log.e("date oncreta", s.format(date1));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Seeds the picker fields with today. onCreateDialog reads its own Calendar and does
            // not use these fields.
            final Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
        }

        // Each mode starts at most one request chain. An unknown mode starts none, so the list
        // stays empty.
        if (activity.equalsIgnoreCase("attendance")) {
            new AuthenticationBackgroundTask().execute();
        } else if (activity.equalsIgnoreCase("student_info")) {
            Intent intent = getIntent();
            // In student_info mode the class list loads only when the Permissions check returns
            // true; otherwise no request is made and no dialog shows.
            if (new Permissions(AttendanceActivity.this, intent).checkPermissionForAccess()) {
                new AttendanceAsyncTask().execute();
            }
        } else if (activity.equalsIgnoreCase("class_timeTable") || activity.equalsIgnoreCase("exam_timeTable")) {
            new AttendanceAsyncTask().execute();
        } else if (activity.equalsIgnoreCase("sms_student")) {
            // The SMS usage icon appears only in sms_student mode, and tapping it reaches smsList.
            sms_icon_list.setVisibility(View.VISIBLE);

            new AttendanceAsyncTask().execute();
        }


        // The adapter is created after the tasks are started, but that is safe. Each task's
        // onPostExecute runs later on the main thread, after onCreate returns, so adapter is set
        // before any task writes to it. onPreExecute, however, runs inside execute(), so the
        // progress dialog already shows during onCreate.
        ArrayList<ClassListContract> items = new ArrayList<ClassListContract>();
        adapter = new ClassListAdapter(AttendanceActivity.this, items, activity);

        classListView = (ListView) findViewById(R.id.attendance_class_listview);

        if (classListView != null) {
            classListView.setAdapter(adapter);
        }
        classListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each row is a ClassListContract built from one element of the class-list reply.
                ClassListContract itemAtPosition = (ClassListContract) classListView.getItemAtPosition(position);
                int board_id = itemAtPosition.getBoardId();
                // These four modes forward every class without checking authMap, and choose only
                // the target screen.
                if (activity.equals("student_info") || activity.equals("class_timeTable") || activity.equals("exam_timeTable") || activity.equals("sms_student")) {
                    Class classTo;
                    if (activity.equals("student_info"))
                        classTo = AttendanceStudentActivity.class;
                    else if (activity.equals("class_timeTable") || activity.equals("exam_timeTable"))
                        classTo = ClassTimetableActivity.class;
                    else if (activity.equals("sms_student"))
                        classTo = AttendanceStudentActivity.class;
                    else
                        classTo = null;

                    // Every extra is sent as a string through "" + value, so class id 7 arrives as
                    // "7" and receivers must parse numbers back.
                    final Intent intent = new Intent(AttendanceActivity.this, classTo);
                    intent.putExtra("ClassId", "" + itemAtPosition.getClassId());
                    intent.putExtra("DivId", "" + itemAtPosition.getDivId());
                    intent.putExtra("ClassName", "" + itemAtPosition.getClassName());
                    intent.putExtra("DivName", "" + itemAtPosition.getDivName());
                    intent.putExtra("boardId", "" + itemAtPosition.getBoardId());
                    intent.putExtra("activity", activity);
                    startActivity(intent);
                } else {
                    // In attendance mode a class opens only if the row's board appears in authMap
                    // and its JSON array contains the row's class id.
                    boolean permission = false;

                    // Example: authMap {1: "[3,4]"}. Class 4 on board 1 opens the student list.
                    // Class 5 on board 1, or any class on board 2, gets the no-service toast.
                    if (authMap.containsKey(board_id)) {
                        try {
                            JSONArray jsonArray = new JSONArray(authMap.get(board_id));

                            Log.e("Permitted class len", "" + jsonArray.length());
                            // A linear scan that stops at the first matching id.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Log.e("Permitted class", jsonArray.getInt(i) + "+++++" + itemAtPosition.getClassId());
                                if (jsonArray.getInt(i) == itemAtPosition.getClassId()) {
                                    permission = true;
                                    break;
                                }
                            }
                            if (!permission) {
                                Toast toast = Toast.makeText(AttendanceActivity.this, R.string.no_attendance_service_class, Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            } else {
                                Intent intent = new Intent(AttendanceActivity.this, AttendanceStudentActivity.class);
                                intent.putExtra("ClassId", "" + itemAtPosition.getClassId());
                                intent.putExtra("DivId", "" + itemAtPosition.getDivId());
                                intent.putExtra("ClassName", "" + itemAtPosition.getClassName());
                                intent.putExtra("DivName", "" + itemAtPosition.getDivName());
                                intent.putExtra("boardId", "" + itemAtPosition.getBoardId());
                                intent.putExtra("activity", activity);
                                startActivity(intent);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast toast = Toast.makeText(AttendanceActivity.this, R.string.no_attendance_service_class, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }
            }
        });

    }


    /**
     * Activity caches a dialog per id, so onCreateDialog runs only on the first call. Later calls
     * reuse the same picker and its last state.
     */
    public void changeDate(View view) {
        showDialog(DATE_PICKER_ID);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_PICKER_ID:
                // The picker opens on today's date.
                final Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog dp = new DatePickerDialog(this, pickerListener, year, month, day);
                c.set(year, month, day);
                // Setting the maximum to the current moment blocks picking any future day.
                dp.getDatePicker().setMaxDate(new Date().getTime());
                return dp;
        }
        return null;
    }

    /**
     * Takes a View so it can act as a click handler; it behaves like the system back action.
     */
    public void onBackAttendance(View v) {
        onBackPressed();
    }

    /**
     * Opens the SMS usage screen with no extras.
     */
    public void smsList(View v) {
        startActivity(new Intent(AttendanceActivity.this, SmsUsageActivity.class));
    }

    /**
     * Asks authentication_api.php whether the school's attendance service is active and which
     * classes per board it covers. It then either chains the class-list request or leaves the
     * screen.
     */
    private class AuthenticationBackgroundTask extends AsyncTask<String, Void, String> {
        URL url;
        String uri = Constants.URL + "authentication_api.php";
        String school_db_settings_array, action, column_name, school_id;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Without a network the task is cancelled and the activity finishes. AsyncTask calls
            // onCancelled instead of onPostExecute for a cancelled task, so no reply handling
            // runs.
            if (Network.isNetworkAvailable(AttendanceActivity.this)) {

                progress = ProgressDialog.show(AttendanceActivity.this, getString(R.string.app_name),
                        getString(R.string.please_wait), true);

                SharedPreferences deets = getSharedPreferences("school_id", MODE_PRIVATE);

                school_db_settings_array = deets.getString("school_db_settings_array", null);
                school_id = deets.getString("school_id", "");
                // The action and column are fixed, so this task only ever checks the attendance
                // service.
                action = "ServiceActiveCheck";
                column_name = "attendance";

            } else {
                Toast toast = Toast.makeText(AttendanceActivity.this, R.string.no_network_message, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                cancel(true);
                AttendanceActivity.this.finish();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String reply = "";
            // The network is checked again because it can drop between onPreExecute and the worker
            // thread. A null return makes onPostExecute show the network message.
            if (Network.isNetworkAvailable(AttendanceActivity.this)) {
                try {
                    url = new URL(uri);
                    HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setDoInput(true);
                    // Connecting and reading may each take up to 15000 ms before an exception ends
                    // the request.
                    httpURLConnection.setConnectTimeout(15000);
                    httpURLConnection.setReadTimeout(15000);

                    OutputStream outputStream = httpURLConnection.getOutputStream();
                    BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));

                    // A form-encoded body of four key=value pairs joined by "&". A missing
                    // school_db_settings_array is sent as the text "null" because of the "" +
                    // concatenation.
                    String data = URLEncoder.encode("school_db_settings_array", "UTF-8") + "=" + URLEncoder.encode("" + school_db_settings_array, "UTF-8") + "&"
                            + URLEncoder.encode("action", "UTF-8") + "=" + URLEncoder.encode(action, "UTF-8") + "&"
                            + URLEncoder.encode("column_name", "UTF-8") + "=" + URLEncoder.encode(column_name, "UTF-8") + "&"
                            + URLEncoder.encode("school_id", "UTF-8") + "=" + URLEncoder.encode(school_id, "UTF-8");

                    Log.e("auth data", URLDecoder.decode(data, "UTF-8"));
                    bufferedWriter.write(data);
                    bufferedWriter.flush();
                    bufferedWriter.close();
                    outputStream.close();

                    Log.e("data", uri + data);
                    InputStream inputStream = httpURLConnection.getInputStream();
                    // The reply is decoded as ISO-8859-1, and readLine drops line terminators, so
                    // a multi-line reply is joined into one string with no separators.
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "iso-8859-1"));
                    String line = "";
                    while ((line = bufferedReader.readLine()) != null) {
                        // Append server response in string
                        reply += line;
                    }
                    bufferedReader.close();
                    inputStream.close();
                    httpURLConnection.disconnect();
                    return reply;
                } catch (UnknownHostException | ConnectException e) {
                    return null;
                } catch (MalformedURLException e) {
                    Log.e("URL", "Wrong or no URL passed");
                    AttendanceActivity.this.finish();
                    return null;
                } catch (Exception e) {
                    e.printStackTrace();
                    AttendanceActivity.this.finish();
                    return null;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String reply) {
            // A null reply and the server's "Cannot Check Service Status" text (any case) are both
            // treated as a network failure.
            if (reply == null || reply.equalsIgnoreCase("Cannot Check Service Status")) {
                progress.dismiss();
                Toast toast = Toast.makeText(AttendanceActivity.this, getResources().getString(R.string.no_network_message), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                cancel(true);
                AttendanceActivity.this.finish();
            } else {
                Log.e("reply*", reply);
                try {
                    // Only a reply that starts with "{" after trimming is parsed. Any other text
                    // is handled as an inactive service.
                    if (!reply.equalsIgnoreCase("Cannot Check Service Status") && reply.trim().startsWith("{")) {
                        JSONObject jsonObject = new JSONObject(reply);
                        String active = jsonObject.getString("active");
                        // Only the exact string "1" counts as active. authMap is rebuilt from
                        // scratch, and a repeated board id keeps the last entry's class string.
                        // The dialog stays open here because AttendanceAsyncTask does not show its
                        // own in attendance mode and dismisses this one.
                        if (active.equals("1")) {
                            Log.e("active", jsonObject.getString("active"));
                            authMap = new HashMap<>();
                            JSONArray jsonArray = jsonObject.getJSONArray("classDetails");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                Log.e("Board&Class", object.getInt("board") + object.getString("class"));
                                authMap.put(object.getInt("board"), object.getString("class"));

                            }
                            Intent intent = getIntent();
                            if (new Permissions(AttendanceActivity.this, intent).checkPermissionForAccess()) {
                                new AttendanceAsyncTask().execute();
                            }
                        } else {
                            // For an inactive service the activity finishes and BenefitsAsyncClass
                            // runs with the "attendance" key and this activity as its context.
                            progress.dismiss();
                            AttendanceActivity.this.finish();
                            new BenefitsAsyncClass(AttendanceActivity.this, "attendance").execute();
                        }
                    } else {
                        progress.dismiss();
                        AttendanceActivity.this.finish();
                        new BenefitsAsyncClass(AttendanceActivity.this, "attendance").execute();
                    }
                } catch (JSONException e) {
                    progress.dismiss();
                    e.printStackTrace();
                    Log.e("att_onPostExecute", e.getLocalizedMessage());
                    AttendanceActivity.this.finish();
                }
            }
        }
    }

    /**
     * Posts a NewClassList request to attendance_api.php for the signed-in employee and fills the
     * adapter with the classes returned.
     */
    private class AttendanceAsyncTask extends AsyncTask<String, Void, String> {
        URL url;
        String uri = Constants.URL + "attendance_api.php";
        String school_db_settings_array, subjectJSONObjects;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (Network.isNetworkAvailable(AttendanceActivity.this)) {
                // Only the non-attendance modes show a dialog here; attendance mode relies on the
                // one AuthenticationBackgroundTask left open.
                if (activity.equalsIgnoreCase("student_info") || activity.equalsIgnoreCase("class_timeTable") || activity.equalsIgnoreCase("exam_timeTable") || activity.equalsIgnoreCase("sms_student")) {
                    progress = ProgressDialog.show(AttendanceActivity.this, getString(R.string.app_name),
                            getString(R.string.please_wait), true);
                }
                SharedPreferences deets = getSharedPreferences("school_id", MODE_PRIVATE);

                school_db_settings_array = deets.getString("school_db_settings_array", null);
                // The employee's class settings are read from preferences and posted as-is.
                subjectJSONObjects = deets.getString("school_employee_class_setting_array", null);// subject is here class

            } else {
                Toast toast = Toast.makeText(AttendanceActivity.this, R.string.no_network_message, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                cancel(true);
                AttendanceActivity.this.finish();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String reply = "";
            if (Network.isNetworkAvailable(AttendanceActivity.this)) {
                HttpURLConnection httpURLConnection = null;
                try {
                    url = new URL(uri);
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setDoInput(true);
                    httpURLConnection.setConnectTimeout(15000);
                    httpURLConnection.setReadTimeout(15000);

                    OutputStream outputStream = httpURLConnection.getOutputStream();
                    BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));

                    // A five-pair form body. A missing employee_id is sent as "null" and a missing
                    // role as "0".
                    String data = URLEncoder.encode("school_db_settings_array", "UTF-8") + "=" + URLEncoder.encode("" + school_db_settings_array, "UTF-8") + "&"
                            + URLEncoder.encode("school_employee_class_setting_array", "UTF-8") + "=" + URLEncoder.encode("" + subjectJSONObjects, "UTF-8") + "&"
                            + URLEncoder.encode("action", "UTF-8") + "=" + URLEncoder.encode("NewClassList", "UTF-8") + "&"
                            + URLEncoder.encode("employee_id", "UTF-8") + "=" + URLEncoder.encode("" + getSharedPreferences("school_id", MODE_PRIVATE).getString("employee_id", null), "UTF-8") + "&"
                            + URLEncoder.encode("employee_role_id", "UTF-8") + "=" + URLEncoder.encode("" + getSharedPreferences("school_id", MODE_PRIVATE).getInt("employee_role_id", 0), "UTF-8");

                    bufferedWriter.write(data);
                    Log.e("classList Data", URLDecoder.decode(data, "UTF-8"));
                    bufferedWriter.flush();
                    bufferedWriter.close();
                    outputStream.close();

                    Log.e("data", uri + data);
                    InputStream inputStream = httpURLConnection.getInputStream();
                    // Unlike the auth reply, this reply is decoded as UTF-8.
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    String line = "";
                    while ((line = bufferedReader.readLine()) != null) {
                        // Append server response in string
                        reply += line;
                    }
                    bufferedReader.close();
                    inputStream.close();
                    httpURLConnection.disconnect();
                    return reply;
                } catch (UnknownHostException | ConnectException e) {
                    return null;
                } catch (MalformedURLException e) {
                    Log.e("URL", "Wrong or no URL passed");
                    AttendanceActivity.this.finish();
                    return null;
                } catch (Exception e) {
                    e.printStackTrace();
                    AttendanceActivity.this.finish();
                    return null;
                } finally {
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String reply) {
            // The dialog is dismissed before any branch, so every outcome closes it.
            progress.dismiss();
            if (reply == null) {
                Toast toast = Toast.makeText(AttendanceActivity.this, getResources().getString(R.string.no_network_message), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                cancel(true);
                AttendanceActivity.this.finish();
            } else {
                Log.e("reply", reply);
                // These two replies are the server's ways of saying the employee has no classes.
                // The first is matched ignoring case, the second exactly. Both finish the screen
                // with a toast.
                if (reply.equalsIgnoreCase("No Class Data") || reply.equals("No Class Settings")) {
                    AttendanceActivity.this.finish();
                    Toast toast = Toast.makeText(AttendanceActivity.this, R.string.no_class_assigned, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    try {
                        // Each element needs class_name, class_id, division_title, division_id and
                        // board_id. One missing key aborts the loop and finishes the activity, but
                        // rows already added remain in the adapter.
                        JSONArray jsonArray = new JSONArray(reply);
                        // The list is cleared first, so a repeat reply replaces the rows instead
                        // of adding to them.
                        adapter.clear();
                        newUser = new ClassListContract[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            newUser[(i)] = new ClassListContract(jsonObject.getString("class_name"), jsonObject.getInt("class_id"), jsonObject.getString("division_title"), jsonObject.getInt("division_id"), jsonObject.getInt("board_id"));
                            adapter.add(newUser[i]);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("att_onPostExecute", e.getLocalizedMessage());
                        AttendanceActivity.this.finish();
                    }
                }
            }
        }
    }
}
