/*
 * Shows the signed-in teacher's class groups in a list and opens a teacher-name screen for the
 * chosen group. onCreate runs a permission check and, only when it passes, logs an analytics event
 * and starts TeacherSectionAsyncTask; it then binds an empty adapter to the list. The task posts a
 * form request built from stored school settings and employee identity, parses the JSON array
 * reply into TeacherSectionListContract rows and refills that same adapter. Tapping a row sends
 * that row's id as the "class_group_id" extra. A missing network, a failed request or an
 * unparsable reply shows a toast or logs, then finishes the activity.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.teacher_info;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.garnedor.intellinectsschool.intellitestschool.R;
import com.garnedor.intellinectsschool.intellitestschool.teacher.Constants;
import com.garnedor.intellinectsschool.intellitestschool.teacher.Network;
import com.garnedor.intellinectsschool.intellitestschool.teacher.Permissions;
import com.garnedor.intellinectsschool.intellitestschool.teacher.teacher_info.sectionTeacher.TeacherSectionListAdapter;
import com.garnedor.intellinectsschool.intellitestschool.teacher.teacher_info.sectionTeacher.TeacherSectionListContract;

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

public class TeacherSectionActivity extends AppCompatActivity {
    /**
     * Kept as fields because both the click listener and the task's onPostExecute use them.
     */
    ListView teacherListView;
    TeacherSectionListAdapter adapter;

    /**
     * Preferences file "school_id", read here for the role id and again by the task for the
     * settings and employee fields.
     */
    SharedPreferences prefs;
    int role_id;
    String[] json;
    boolean check;
    int no_of_items_checked = 0;

    private FirebaseAnalytics mFirebaseAnalytics;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.t_activity_teacher_section);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        Permissions permissions = new Permissions(TeacherSectionActivity.this,getIntent());
        // Analytics and the load run only when this check returns true; the adapter and list below
        // are set up either way.
        if(permissions.gotoListIfOnlyRead(Teacher_info_profile.class)) {
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "ClassGroupSection");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "ClassGroupSection");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ClassGroupSection");
            Log.e("bundle", "" + bundle);
            mFirebaseAnalytics.logEvent("TeacherProfileActivity", bundle);
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);

            // Durations are in milliseconds: 2000 is a two-second minimum session and 300000 a
            // five-minute timeout.
            mFirebaseAnalytics.setMinimumSessionDuration(2000);
            mFirebaseAnalytics.setSessionTimeoutDuration(300000);
            mFirebaseAnalytics.setUserProperty("Teacher", "ClassGroupSection");

            // Starting the task before the adapter exists is fine: onPreExecute runs now, but
            // onPostExecute is posted to the main thread and cannot run until onCreate returns, by
            // which time adapter is assigned.
            new TeacherSectionAsyncTask().execute();
        }

        prefs = getSharedPreferences("school_id", 0);
        role_id = prefs.getInt("employee_role_id", 0);

        // The list starts empty; rows arrive only through adapter.add in the task.
        final ArrayList<TeacherSectionListContract> student = new ArrayList<TeacherSectionListContract>();
        adapter = new TeacherSectionListAdapter(TeacherSectionActivity.this, student);

        teacherListView = (ListView) findViewById(R.id.teacher_section_listview);
        teacherListView.setAdapter(adapter);

        teacherListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                Bundle bundle = new Bundle();

                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "TeachersNameList" );
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "TeachersNameList");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "TeachersNameList");
                Log.e("bundle", ""+bundle);
                mFirebaseAnalytics.logEvent("TeacherProfileActivity", bundle);
                mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);

                mFirebaseAnalytics.setMinimumSessionDuration(2000);
                mFirebaseAnalytics.setSessionTimeoutDuration(300000);
                mFirebaseAnalytics.setUserProperty("Teacher", "TeachersNameList");

                // getItemAtPosition returns the adapter's TeacherSectionListContract for the
                // tapped row, so its id string is sent as the class_group_id extra.
                Intent intent = new Intent(v.getContext(), TeacherNameActivity.class);
                intent.putExtra("class_group_id",((TeacherSectionListContract) teacherListView.getItemAtPosition(position)).getId());
                startActivity(intent);
            }
        });
    }

    /**
     * Takes a View so it matches the signature Android expects for a click handler; it routes to
     * the normal back behaviour.
     */
    public void onBack(View view){
        onBackPressed();
    }

    /**
     * Runs the POST on a background thread; the reply text, or null on any failure, goes to
     * onPostExecute on the main thread.
     */
    private class TeacherSectionAsyncTask extends AsyncTask<String, Void, String>{

        URL url;
        ProgressDialog progress;
        /**
         * Shared base URL plus the script name; this screen always sends action=TeacherSection to
         * it.
         */
        String uri = Constants.URL+ "teacher_profile_api.php";

        SharedPreferences prefs;
        String school_db_settings_array;
        TeacherSectionListContract[] newSection;

        protected void onPreExecute() {
            super.onPreExecute();
            // Without a network the task cancels itself, so onCancelled runs in place of
            // onPostExecute, and the activity is finished.
            if (Network.isNetworkAvailable(TeacherSectionActivity.this)) {
                // Code for if there is an Internet connection
                progress = new ProgressDialog(TeacherSectionActivity.this, ProgressDialog.STYLE_SPINNER);
                progress.setTitle(getString(R.string.app_name));
                progress.setMessage(getResources().getString(R.string.loading_progress_dialog));
                progress.show();

                prefs = getSharedPreferences("school_id", 0);
                // Null when no settings were stored; encoding a null later throws, and the general
                // catch turns that into finish().
                school_db_settings_array = prefs.getString("school_db_settings_array", null);

            } else {
                Toast toast = Toast.makeText(TeacherSectionActivity.this, R.string.no_network_message, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                cancel(true);
                finish();
            }
        }

        @Override
        protected String doInBackground(String... params) {

            String result = "";
            // Network is checked again because connectivity can drop between onPreExecute and this
            // thread starting; failing here returns null.
            if (Network.isNetworkAvailable(TeacherSectionActivity.this)) {

                HttpURLConnection conn = null;
                try {
                    url = new URL(uri);

                    conn = (HttpURLConnection) url.openConnection();

                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);


                    OutputStream out = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(out, "UTF-8"));
                    // Body is form-encoded, e.g.
                    // school_db_settings_array=<stored>&action=TeacherSection&employee_id=42&employee_role_id=3;
                    // the "" + prefix turns a missing employee id into the text "null", and the
                    // role id defaults to 0.
                    String data = URLEncoder.encode("school_db_settings_array", "UTF-8")
                            + "=" + URLEncoder.encode(school_db_settings_array, "UTF-8");

                    data += "&" + URLEncoder.encode("action", "UTF-8") + "="
                            + URLEncoder.encode("TeacherSection", "UTF-8");

                    data += "&" + URLEncoder.encode("employee_id", "UTF-8") + "="
                            + URLEncoder.encode("" + getSharedPreferences("school_id", 0).getString("employee_id", null), "UTF-8");

                    data += "&" + URLEncoder.encode("employee_role_id", "UTF-8") + "="
                            + URLEncoder.encode(getSharedPreferences("school_id", 0).getInt("employee_role_id", 0)+"", "UTF-8");

                    writer.write(data);
                    writer.flush();
                    writer.close();
                    Log.e("TeacherSectionData",data);
                    // The body must be written and closed before getInputStream, which sends the
                    // request and waits for the reply.
                    out.close();

                    InputStream instream = conn.getInputStream();
                    BufferedReader reader;
                    // Reply bytes are decoded as UTF-8. readLine
                    // drops line breaks, which the JSON parse does not need.
                    reader = new BufferedReader(new InputStreamReader(instream, "UTF-8"));
                    String line;

                    while ((line = reader.readLine()) != null)
                        result = result + line;

                    reader.close();
                    instream.close();
                    conn.disconnect();
                    // The finally block still runs after this return, disconnecting and dismissing
                    // the dialog.
                    return result;

                } catch (UnknownHostException | ConnectException exception){
                    // Connection failures fall through to a null result
                } catch (MalformedURLException malformedURLException) {
                    // A bad URL or any other exception finishes the activity here; null is then
                    // returned and onPostExecute shows the no-network toast.
                    Log.e("URL", "Wrong or no URL passed");
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                } finally {
                    // Runs on success and failure alike, so the connection and dialog are released
                    // whichever path left the try.
                    if (conn != null) conn.disconnect();
                    if (!isDestroyed()) progress.dismiss();
                }
            }
            return null;
        }

        protected void onPostExecute(String result) {
            // The isDestroyed guard keeps the dialog from being dismissed on an activity that is
            // already gone.
            if (!isDestroyed()) progress.dismiss();

            // Null covers both no network and every caught exception, so each failure shows the
            // same network message.
            if (result== null) {

                Toast toast = Toast.makeText(TeacherSectionActivity.this, getResources().getString(R.string.no_network_message), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                finish();
                cancel(true);
                return;
            }
            Log.e("reply teacher section", result);
            try {
                // Expects a top-level array such as [{"GroupName":"Class 5","id":"12"}], which
                // yields one row shown as CLASS 5 whose click sends "12".
                JSONArray jsonArray = new JSONArray(result);

                // Clearing first means a repeat load replaces rows instead of appending
                // duplicates.
                adapter.clear();
                newSection = new TeacherSectionListContract[jsonArray.length()];

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    newSection[i] = new TeacherSectionListContract(object.getString("GroupName"),
                           object.getString("id"));

                    adapter.add(newSection[i]);
                }


            } catch (JSONException e) {
                // A non-array reply or a missing GroupName or id key lands here, logs the message
                // and closes the screen; rows added before the bad element stay in the adapter.
                e.printStackTrace();
                Log.e("att_onPostExecute", e.getLocalizedMessage());
                finish();
            }
        }
    }
}
