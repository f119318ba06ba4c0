/*
 * Fetches a student's attendance counts month by month, shows them as a list, and opens a calendar
 * for the month the user taps. onCreateView reads the student, class and board from the fragment
 * arguments, binds an empty AttendanceAdapter to the list and starts
 * StudentAttendanceCountAsyncTask. That task reads the school settings from shared preferences on
 * the UI thread, then posts them with the arguments to the student info endpoint off the UI
 * thread. Back on the UI thread it turns the JSON array reply into AttendanceContract rows in the
 * adapter. A tap sends that row's month position, the student id and the current year to
 * AttandenceCalendar.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.student_info.attendance;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.garnedor.intellinectsschool.intellitestschool.R;
import com.garnedor.intellinectsschool.intellitestschool.teacher.Constants;
import com.garnedor.intellinectsschool.intellitestschool.teacher.Network;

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
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_attendance extends Fragment {
    AttendanceAdapter adapter;
    TextView emptyAttendance;
    /**
     * Rebuilt on each parsed reply with one entry per JSON element; the same objects are the ones
     * added to the adapter.
     */
    AttendanceContract contract[];
    String board, intelliectId, classId;
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.t_fragment_attendance, container, false);
        // getArguments() must be non-null and should hold "intelliectId", "classId" and "board";
        // each of these goes through URLEncoder.encode later, which throws NullPointerException on
        // null, so a missing key ends in the generic catch.
        intelliectId = this.getArguments().getString("intelliectId");
        classId=this.getArguments().getString("classId");
        board=this.getArguments().getString("board");
        // The list starts empty, and only onPostExecute fills it, after the reply arrives.
        ArrayList<AttendanceContract> attendanceList = new ArrayList<AttendanceContract>();
        adapter=new AttendanceAdapter(getContext(),attendanceList);
        final ListView teacherListView = (ListView) rootView.findViewById(R.id.listview_attendance);
        emptyAttendance=(TextView)rootView.findViewById(R.id.empty_attendance);
        teacherListView.setAdapter(adapter);

        // A new request is sent each time the view is created, for example after the fragment is
        // recreated.
        new StudentAttendanceCountAsyncTask().execute();



        teacherListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AttendanceContract aContract = (AttendanceContract) teacherListView.getItemAtPosition(position);
                Intent intent=new Intent(getActivity(),AttandenceCalendar.class);
                Calendar calender = Calendar.getInstance();
                intent.putExtra("pos", aContract.getMonthPos());
                intent.putExtra("intellinectid", intelliectId);
                // The year always comes from the device clock, not from the reply, so the calendar
                // opens the tapped month of the current year.
                intent.putExtra("year", calender.get(calender.YEAR));
                startActivity(intent);
            }
        });
        return rootView;

    }
    /**
     * Takes no parameters; a null result is the signal for a failed or offline request, and any
     * other string is treated as the server's reply.
     */
    private class StudentAttendanceCountAsyncTask extends AsyncTask<String, Void, String> {
        URL url;
        String uri = Constants.URL + "student_info_api.php";
        SharedPreferences prefs;

        ProgressDialog progress;
        String school_db_settings_array;

        protected void onPreExecute() {
            super.onPreExecute();
            // When there is no network, cancel(true) marks the task cancelled so onPostExecute is
            // not called for it, and the host activity is finished.
            if (Network.isNetworkAvailable(getActivity())) {
                progress = new ProgressDialog(getActivity(), 0);
                progress.setTitle(getString(R.string.app_name));
                progress.setMessage(getResources().getString(R.string.loading_progress_dialog));
                progress.show();
                prefs = getActivity().getSharedPreferences("school_id", getActivity().MODE_PRIVATE);
                // A missing preference stays null, and the "" + prefix in the request turns it
                // into the text "null" instead of throwing.
                school_db_settings_array = prefs.getString("school_db_settings_array", null);
            } else {
                Toast toast = Toast.makeText(getActivity(), R.string.no_network_message, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                cancel(true);
                getActivity().finish();
            }
        }

        @Override
        protected String doInBackground(String... callstatus) {
            String result = "";
            // The network is checked again here because it may have dropped since onPreExecute;
            // offline gives null.
            if (Network.isNetworkAvailable(getActivity())) {
                HttpURLConnection connection = null;
                try {
                    url = new URL(uri);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    OutputStream Osw = connection.getOutputStream();
                    BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(Osw, "UTF-8"));
                    // Form-encoded body with five fields; for example a board value of "A B" is
                    // sent as board=A+B, with action fixed to MonthWiseAttendanceCount.
                    String data = (URLEncoder.encode("school_db_settings_array", "UTF-8") + "="
                            + URLEncoder.encode("" + school_db_settings_array, "UTF-8")) + "&"
                            + URLEncoder.encode("action", "UTF-8") + "="
                            + URLEncoder.encode("MonthWiseAttendanceCount", "UTF-8") + "&"
                            + URLEncoder.encode("intellinectid", "UTF-8") + "="
                            + URLEncoder.encode(intelliectId, "UTF-8") + "&"
                            + URLEncoder.encode("board", "UTF-8") + "="
                            + URLEncoder.encode(board, "UTF-8") + "&"
                            + URLEncoder.encode("class_id", "UTF-8") + "="
                            + URLEncoder.encode(classId, "UTF-8");
                    bw.write(data);
                    bw.flush();
                    // The writer is closed before getInputStream so the whole body has been sent
                    // before the response is read.
                    bw.close();
                    Osw.close();
                    Log.d("data", "" + data);
                    InputStream RESPONSE = connection.getInputStream();
                    // The body is read as UTF-8, and lines are joined without separators, so
                    // any line breaks in it are dropped.
                    BufferedReader br = new BufferedReader(new InputStreamReader(RESPONSE, "UTF-8"));
                    String line = "";
                    while ((line = br.readLine()) != null) {
                        result += line;
                    }
                    br.close();
                    RESPONSE.close();
                    connection.disconnect();
                } catch (MalformedURLException e) {
                    Log.e("URL", "Wrong or no URL passed");
                    if (getActivity() != null) getActivity().finish();
                    result = null;
                } catch (UnknownHostException | ConnectException ignore) {
                    result = null;
                } catch (Exception e) {
                    e.printStackTrace();
                    if (getActivity() != null) getActivity().finish();
                    result = null;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                    // Always executed
                    if (getActivity() != null && !getActivity().isDestroyed()) progress.dismiss();  // Dismiss the progressdialog
                }
            } else {
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed again on the UI thread; the early return then skips all UI
            // work once the fragment is detached.
            if (getActivity() != null && !getActivity().isDestroyed()) progress.dismiss();
            if (getActivity() == null) return;
            if (result == null) {
                Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.no_network_message), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else if (result.contains("No data")) {
                emptyAttendance.setVisibility(View.VISIBLE);
            } else {
                emptyAttendance.setVisibility(View.GONE);
                try {
                    JSONArray jArray = new JSONArray(result);
                    // Clearing first keeps a repeated load from duplicating rows; if an element
                    // lacks month, presentDays, workingDays or an int monthPOS, the JSONException
                    // leaves only the rows added before it.
                    adapter.clear();
                    contract = new AttendanceContract[jArray.length()];
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json_data = jArray.getJSONObject(i);
                        contract[i] = new AttendanceContract(json_data.getString("month"), json_data.getString("presentDays"), json_data.getString("workingDays"), json_data.getInt("monthPOS"));
                        adapter.add(contract[i]);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
