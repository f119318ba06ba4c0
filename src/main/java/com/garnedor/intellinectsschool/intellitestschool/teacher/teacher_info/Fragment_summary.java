/*
 * Shows a teacher's own class and the classes taught per subject, using the same profile endpoint
 * and TeacherProfile action as the basic-info dialog. onCreateView starts TeacherSummaryAsyncTask
 * and attaches an empty TeacherAdapter to the list view. When the reply arrives, onPostExecute
 * sets the class line, clears the adapter and adds one TeacherContract per entry of the reply's
 * Summary array. Empty or null values are swapped for the not-available string before display.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.teacher_info;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.garnedor.intellinectsschool.intellitestschool.teacher.teacher_info.summaryAdapter.TeacherAdapter;
import com.garnedor.intellinectsschool.intellitestschool.teacher.teacher_info.summaryAdapter.TeacherContract;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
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

/**
 * Must be created with a Bundle holding "employeeId", which onCreateView reads from getArguments()
 * without a null check.
 */
public class Fragment_summary extends Fragment {
    TextView teacherClass;
    /**
     * Filled in parallel with the adapter, one entry per Summary item, and rebuilt on each reply.
     */
    TeacherContract[] teacherContract;
    TeacherAdapter adapter;
    String employeeId;
    public Fragment_summary() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

         employeeId = getArguments().getString("employeeId");

        View rootView = inflater.inflate(R.layout.t_fragment_summary, container, false);
        teacherClass = (TextView) rootView.findViewById(R.id.teacher_class);

        // Started before the adapter exists, which works because onPostExecute is posted to the
        // main thread and runs only after this method returns.
        new TeacherSummaryAsyncTask().execute();

        ArrayList<TeacherContract> words = new ArrayList<TeacherContract>();
        // The list starts empty; rows only appear when onPostExecute adds them.
        adapter = new TeacherAdapter(getContext(), words);
        ListView readNotification = (ListView) rootView.findViewById(R.id.teacherClass_listview);
        readNotification.setAdapter(adapter);
        return  rootView;

    }


    /**
     * Fetches the same profile reply as the basic-info dialog but reads the class name, division
     * and the Summary array from it.
     */
    private class TeacherSummaryAsyncTask extends AsyncTask<String, Void, String>{

        ProgressDialog progress;
        String school_db_settings_array;
        String uri = Constants.URL+"teacher_profile_api.php";
        URL url;
        SharedPreferences prefs;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(Network.isNetworkAvailable(getActivity())) {
                progress = new ProgressDialog(getActivity(), 0);
                progress.setTitle(getString(R.string.app_name));
                progress.setMessage(getResources().getString(R.string.loading_progress_dialog));
                progress.show();
                prefs = getActivity().getSharedPreferences("school_id", Context.MODE_PRIVATE);
                // A missing preference leaves this null, and the POST body then carries the text
                // "null".
                school_db_settings_array = prefs.getString("school_db_settings_array", null);
            }
            else {
                Toast toast = Toast.makeText(getActivity(), R.string.no_network_message, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                // Cancelling here keeps the request from being sent when there is no network.
                cancel(true);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // This is where you write your code that you want to execute on a background thread.
            String data = "";

            if(Network.isNetworkAvailable(getActivity())) {

                HttpURLConnection conn = null;
                BufferedReader reader = null;
                try {
                    url = new URL(uri);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);

                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    // Same three form fields as the basic-info request: settings string, action
                    // TeacherProfile and the employee id.
                    String post_data = URLEncoder.encode("school_db_settings_array", "UTF-8") + "=" + URLEncoder.encode("" + school_db_settings_array, "UTF-8") +"&"
                            + URLEncoder.encode("action", "UTF-8") + "=" + URLEncoder.encode("TeacherProfile", "UTF-8") + "&"
                            + URLEncoder.encode("employee_id", "UTF-8")  + "=" + URLEncoder.encode(employeeId, "UTF-8") ;

                    writer.write(post_data);
                    writer.flush();
                    writer.close();
                    os.close();

                    // Logs the endpoint followed by the encoded body.
                    Log.e("data", url+post_data);

                    InputStream is = conn.getInputStream();
                    reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

                    String line = "";
                    while ((line = reader.readLine()) != null) {
                        data += line;
                    }

                    reader.close();
                    is.close();
                    conn.disconnect();
                    // Return the data back.
                    return data;
                } catch (UnknownHostException | ConnectException e) {
                    return null;
                } catch (MalformedURLException e) {
                    Log.e("URL", "Wrong or no URL passed");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closing the reader here also covers failures after it was opened; a second
                    // close after the normal path is harmless.
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (conn != null) conn.disconnect();
                    // The progress dialog is closed on both the success and failure paths.
                    if (getActivity() != null && !getActivity().isDestroyed()) progress.dismiss();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String reply) {

            if (getActivity() != null && !getActivity().isDestroyed()) progress.dismiss();
            // Without an attached activity there are no resources for toasts or strings, so the
            // reply is dropped.
            if (getActivity() == null) return;

            // Null covers no network, connection failures and any caught exception.
            if (reply == null) {
                Toast toast = Toast.makeText(getActivity(), "Error while fetching data", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                cancel(true);
            } else {
                Log.e("reply teacher summary", reply);

                JSONObject jsonObject;
                try {
                    // The class line shows not-available only when class_name and division_title
                    // are both "null" or both empty; otherwise they are joined with a space, e.g.
                    // "5" and "A" give "5 A".
                    jsonObject = new JSONObject(reply);

                    // get data from webservice
                    if( (jsonObject.getString("class_name").equals("null") && jsonObject.getString("division_title").equals("null")) ||  (jsonObject.getString("class_name").equals("") && jsonObject.getString("division_title").equals("")))
                        teacherClass.setText(teacherClass.getResources().getString(R.string.not_available));
                    else teacherClass.setText(jsonObject.getString("class_name") + " " + jsonObject.getString("division_title"));


                    // A missing Summary key throws here, after the class line is already set, so
                    // the list keeps its earlier rows.
                    JSONArray jsonArray = jsonObject.getJSONArray("Summary");
                    // Cleared before adding so a repeated reply replaces the rows instead of
                    // appending duplicates.
                    adapter.clear();

                    teacherContract = new TeacherContract[jsonArray.length()];
                    Log.e("check length", jsonArray.length()+"");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject innerObj = jsonArray.getJSONObject(i);
                        String subject = innerObj.getString("subject");

                        ArrayList<String> classes = new ArrayList<String>();
                        Log.e("Subject check", subject);
                        // A JSON null subject reads back as the text "null" and is shown as
                        // not-available.
                        if(subject.equals("null"))
                            subject = teacherClass.getResources().getString(R.string.not_available);
                        Log.e("check length in for", innerObj.getJSONArray("class").length()+"");
                        for (int x = 0; x < innerObj.getJSONArray("class").length(); x++) {
                            // Class entries that are empty or exactly two spaces become
                            // not-available; every entry keeps its position, so a list ["5 A", ""]
                            // yields ["5 A", not-available].
                            if(innerObj.getJSONArray("class").getString(x).equals("  ") || innerObj.getJSONArray("class").getString(x).equals(""))
                                classes.add(teacherClass.getResources().getString(R.string.not_available));
                            else
                                classes.add(innerObj.getJSONArray("class").getString(x));
                        }

                        // Each subject becomes one list row holding all its classes.
                        teacherContract[i] = new TeacherContract(classes, subject);
                        adapter.add(teacherContract[i]);
                    }


                } catch (JSONException e) {

                    // A parse error stops the loop, keeping the rows already added and showing no
                    // message.
                    e.printStackTrace();

                }

            }
        }
    }
}
