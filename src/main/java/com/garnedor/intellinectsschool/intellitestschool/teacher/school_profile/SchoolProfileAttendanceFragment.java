/*
 * Loads attendance counts for one date and shows them in two lists, one per class group and one
 * per class. onCreateView builds both adapters over empty lists, starts AttendanceListAsyncTask
 * with the "Date" argument, and then attaches the adapters. The task runs in three steps.
 * onPreExecute shows a progress dialog and reads the school settings from the "school_id"
 * preferences. doInBackground POSTs the form and returns the raw body, or null on failure.
 * onPostExecute parses the JSON and refills both adapters. With no network, the host activity is
 * finished instead.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.school_profile;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.garnedor.intellinectsschool.intellitestschool.R;
import com.garnedor.intellinectsschool.intellitestschool.teacher.Constants;
import com.garnedor.intellinectsschool.intellitestschool.teacher.Network;
import com.garnedor.intellinectsschool.intellitestschool.teacher.attendance.classgroupattendance.ClassGroupAttendanceAdapter;
import com.garnedor.intellinectsschool.intellitestschool.teacher.attendance.classgroupattendance.ClassGroupAtttendanceListContract;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolProfileAttendanceFragment extends Fragment {

    static final int DATE_PICKER_ID = 1111;
    int year, month, day;
    TextView tvDate;
    String editDate, fDate;
    /**
     * Rebuilt on each parsed response and sized to match the JSON arrays, so index i lines up with
     * element i of "classList" or "classGroupList".
     */
    ClassGroupAtttendanceListContract[] attendanceClassListContract;
    ClassGroupAtttendanceListContract[] attendanceGroupListContract;
    /**
     * Each parsed response appends one string here: the raw JSON text of the matching array, not
     * one entry per row.
     */
    ArrayList<String> grouplistAdapter = new ArrayList<>();
    ArrayList<String> classlistAdapter = new ArrayList<>();
    ClassGroupAttendanceAdapter adapter, adapterclass;
    ListView classGroupAttendance, classAttendance;


    public SchoolProfileAttendanceFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.t_fragment_school_profile_attendance, container, false);
        ArrayList<ClassGroupAtttendanceListContract> arrayList = new ArrayList<>();
        ArrayList<ClassGroupAtttendanceListContract> classList = new ArrayList<>();

        adapter = new ClassGroupAttendanceAdapter(getActivity(), arrayList);
        adapterclass = new ClassGroupAttendanceAdapter(getActivity(), classList);
        //finding listview using id
        classGroupAttendance = view.findViewById(R.id.classgroupAttendance);
        classAttendance = view.findViewById(R.id.classwiseAttendance);

        //get arguments
        Bundle args = getArguments();
        // getArguments() must not be null here. The "Date" value goes unchanged into the
        // "attenddate" form field.
        editDate = args.getString("Date");
        tvDate = view.findViewById(R.id.attendance_student_date);
        // The task is started before the adapters are attached. This works because onPostExecute
        // runs on the main thread only after onCreateView has returned.
        new AttendanceListAsyncTask().execute(editDate);
        classGroupAttendance.setAdapter(adapter);
        classAttendance.setAdapter(adapterclass);


        return view;
    }

    private class AttendanceListAsyncTask extends AsyncTask<String, Void, String> {
        SharedPreferences prefs;
        String school_db_settings_array;
        String uri;
        ProgressDialog progress;
        URL url;

        public AttendanceListAsyncTask() {
            // The endpoint is Constants.URL with the attendance script name appended. Every
            // request in this task is sent to it.
            this.uri = Constants.URL + "attendance_api.php";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // If there is no network, cancel(true) keeps onPostExecute from running and the host
            // activity is closed. The dialog and preferences below are therefore set only when a
            // request will follow.
            if (Network.isNetworkAvailable(getActivity())) {

                progress = new ProgressDialog(getActivity(), 0);
                progress.setTitle(getString(R.string.app_name));
                progress.setMessage(getResources().getString(R.string.loading_progress_dialog));
                progress.show();

                prefs = getActivity().getSharedPreferences("school_id", getActivity().MODE_PRIVATE);
                // This is null when the key was never stored. It is sent as-is in the POST body.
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
        protected String doInBackground(String... args) {
            String in = "";

            // Connectivity is checked again on the worker thread, and null is returned without a
            // request if it was lost since onPreExecute.
            if (Network.isNetworkAvailable(getActivity())) {
                try {
                    url = new URL(uri);
                    HttpURLConnection httpConn = (HttpURLConnection) url
                            .openConnection();
                    httpConn.setRequestMethod("POST");
                    httpConn.setDoOutput(true);
                    httpConn.setDoInput(true);
                    OutputStream ops = httpConn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(ops, "UTF-8"));
                    // The body is form-encoded as school_db_settings_array, action=AttendanceList,
                    // employee_id, role and attenddate. The "" + prefix turns a missing employee
                    // id into the text "null". The role defaults to 0, so a stored role id of 3 is
                    // sent as role=3.
                    String postdata = URLEncoder.encode("school_db_settings_array", "UTF-8") + "=" + URLEncoder.encode(school_db_settings_array, "UTF-8") + "&"

                            + URLEncoder.encode("action", "UTF-8") + "=" + URLEncoder.encode("AttendanceList", "UTF-8") + "&"
                            + URLEncoder.encode("employee_id", "UTF-8") + "=" + URLEncoder.encode("" + getActivity().getSharedPreferences("school_id", getActivity().MODE_PRIVATE).getString("employee_id", null), "UTF-8") + "&"
                            + URLEncoder.encode("role", "UTF-8") + "=" + URLEncoder.encode("" + getActivity().getSharedPreferences("school_id", getActivity().MODE_PRIVATE).getInt("employee_role_id", 0), "UTF-8") + "&"
                            + URLEncoder.encode("attenddate", "UTF-8") + "=" + URLEncoder.encode(args[0], "UTF-8");

                    // The body must be written and the stream closed before getInputStream() is
                    // called. Reading the response is what completes the POST.
                    writer.write(postdata);
                    writer.flush();
                    writer.close();
                    ops.close();

                    Log.d("editdata", "" + postdata);

                    // The body is decoded as UTF-8 and lines are joined with no separator, so
                    // a multi-line response becomes one string.
                    InputStream ips = httpConn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(ips,
                            "UTF-8"));
                    String line = "";
                    while ((line = reader.readLine()) != null) {
                        in += line;
                    }

                    reader.close();
                    ips.close();
                    httpConn.disconnect();
                    return in;
                } catch (UnknownHostException | ConnectException e) {
                    // server unreachable: result stays null
                } catch (MalformedURLException error) {
                    // A malformed URL means every request would fail, so the host activity is
                    // closed when one is still attached.
                    Log.e("URL", "Wrong or no URL passed");
                    if (getActivity() != null) getActivity().finish();
                } catch (Exception e) {
                    // Any other failure is handled the same way: the stack trace is printed and
                    // the activity finishes, so the user never sees the no-network toast.
                    e.printStackTrace();
                    if (getActivity() != null) getActivity().finish();
                } finally {
                    // This runs on the worker thread whether or not an exception occurred.
                    // onPostExecute dismisses the same dialog again.
                    if (getActivity() != null && !getActivity().isDestroyed()) progress.dismiss();
                }
                // This is reached only after a caught exception. A null result makes onPostExecute
                // show the no-network message.
                return null;
            } else {
                return null;
            }

        }

        @Override
        protected void onPostExecute(String result) {
            if (getActivity() != null && !getActivity().isDestroyed()) progress.dismiss();
            // The dialog dismissal above checks getActivity() for itself. This check stops the
            // toasts and view updates once the fragment has been detached.
            if (getActivity() == null) return;
            Log.e("editattendane", "" + result);
            if (result == null) {
                Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.no_network_message), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                // The server signals an empty day either with a body containing "No data
                // available" or with the bare JSON literal null. Both cases hide both lists.
                if (result.contains("No data available") || result.trim().equals("null")) {
                    classAttendance.setVisibility(View.GONE);
                    classGroupAttendance.setVisibility(View.GONE);
                    Toast toast = Toast.makeText(getActivity(), "No data available.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    classAttendance.setVisibility(View.VISIBLE);
                    classGroupAttendance.setVisibility(View.VISIBLE);
                    try {
                        // The expected shape is an object with arrays "classGroupList" and
                        // "classList". A missing key or a wrong type throws JSONException, which
                        // leaves only the rows added before the error, while the lists stay
                        // visible.
                        JSONObject jsonObject=new JSONObject(result);
                        // Both adapters are emptied first, so a second response replaces the rows
                        // instead of appending to them.
                        adapter.clear();
                        adapterclass.clear();

                        JSONArray groupArray=jsonObject.getJSONArray("classGroupList");
                        Log.d("Length",groupArray.length()+"*****"+jsonObject.length());
                        attendanceGroupListContract=new ClassGroupAtttendanceListContract[groupArray.length()];
                        for (int i=0;i<groupArray.length();i++){
                            JSONObject object=groupArray.getJSONObject(i);
                            Log.e("length of json object",object.length()+"checkd length"+object.getString("groupPresentStudent"));

                            // Counts are kept as strings, in the order total, present, absent,
                            // exactly as the server sends them.
                            attendanceGroupListContract[i]= new ClassGroupAtttendanceListContract(object.getString("classGroupId"),object.getString("classGroupName"),object.getString("groupTotalStudent"),object.getString("groupPresentStudent"),object.getString("groupAbsentStudent"));
                            adapter.add(attendanceGroupListContract[i]);
                        }
                        JSONArray classArray=jsonObject.getJSONArray("classList");
                        Log.d("Length",classArray.length()+"*****"+jsonObject.length());
                        attendanceClassListContract=new ClassGroupAtttendanceListContract[classArray.length()];
                        for (int i=0;i<classArray.length();i++){
                            JSONObject object=classArray.getJSONObject(i);
                            Log.e("length of class json ",object.length()+"checkd length");

                            // The label joins class and division with a hyphen. For example,
                            // class_name "5" and division_name "A" give "5-A".
                            attendanceClassListContract[i]= new ClassGroupAtttendanceListContract(object.getString("classid"),object.getString("class_name")+"-"+object.getString("division_name"),object.getString("totalStudent"),object.getString("presentStudent"),object.getString("absentStudent"));
                            adapterclass.add(attendanceClassListContract[i]);
                        }

                        // getString on an array value returns that array's JSON text.
                        grouplistAdapter.add(jsonObject.getString("classGroupList"));
                        classlistAdapter.add(jsonObject.getString("classList"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        }

    }
}
