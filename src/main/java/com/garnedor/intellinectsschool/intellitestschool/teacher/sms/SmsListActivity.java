/*
 * Shows the SMS messages for the month and year passed in the intent extras. onCreate sets up the
 * RecyclerView and starts SmsListAsyncClass. The task reads the school settings, employee ID and
 * role from the "school_id" preferences and posts them with action SMSDetails to sms_view_api.php.
 * onPostExecute then treats the text response as a server error, shows the empty placeholder, or
 * parses it as a JSON array into SmsListContract rows for SmsListAdapter.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.sms;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmsListActivity extends Activity {

    RecyclerView smsRecyclerView;
    /**
     * Created once with the activity and filled by onPostExecute; the adapter receives this same
     * list.
     */
    ArrayList<SmsListContract> arrayList=new ArrayList<>();
    SmsListAdapter adapter;
    String month,year;
    TextView sms_not_available;
    RecyclerView.LayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.t_activity_sms_list);

        smsRecyclerView=(RecyclerView)findViewById(R.id.sms_list);
        sms_not_available=(TextView)findViewById(R.id.sms_not_available);
        // Both extras are sent unchanged as the month and year form fields; a null one makes
        // URLEncoder.encode throw, and the task then finishes the activity.
        month=getIntent().getStringExtra("month");
        year=getIntent().getStringExtra("year");

        Log.e("month", month+year);

        layoutManager=new LinearLayoutManager(this);
        smsRecyclerView.setLayoutManager(layoutManager);
        smsRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // This reversed manager only supplies the orientation for the divider; it is never
        // attached, so the list keeps the plain layoutManager set above and is not reversed.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(smsRecyclerView.getContext(),
                linearLayoutManager.getOrientation());
        smsRecyclerView.addItemDecoration(dividerItemDecoration);
        // Tells RecyclerView that item changes do not alter its own size, so it can skip a full
        // layout pass on updates.
        smsRecyclerView.setHasFixedSize(true);


        SmsListAsyncClass asyncClass=new SmsListAsyncClass();
        asyncClass.execute(month,year);
    }


    public void onBack(View view) {
		onBackPressed();
    }

    /**
     * onPreExecute checks the network and reads preferences on the main thread, doInBackground
     * posts the request, and onPostExecute updates the views.
     */
    public class SmsListAsyncClass extends AsyncTask<String, Void, String> {
        ProgressDialog progress;
        URL url;
        SharedPreferences prefs;
        String uri = Constants.URL + "sms_view_api.php";
        String employee_id, school_db_settings_array,subject_settings;
        /**
         * Defaults to 0 when the key is missing and is sent as decimal text, so role 3 becomes
         * "3".
         */
        int role_id;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(Network.isNetworkAvailable(SmsListActivity.this)) {
                progress = new ProgressDialog(SmsListActivity.this, 0);
                progress.setTitle(getString(R.string.app_name));
                progress.setMessage(SmsListActivity.this.getResources().getString(R.string.loading_progress_dialog));
                progress.setCancelable(false);
                progress.show();
                prefs = SmsListActivity.this.getSharedPreferences("school_id", MODE_PRIVATE);
                school_db_settings_array = prefs.getString("school_db_settings_array", null);
                employee_id = prefs.getString("employee_id", null);
                role_id = prefs.getInt("employee_role_id", 0);
                subject_settings= prefs.getString("school_employee_class_setting_array", null);
            }else {
                Toast toast = Toast.makeText(SmsListActivity.this, R.string.no_network_message, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                toast.show();
                this.cancel(true);
                SmsListActivity.this.finish();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            String line;
            // Checked again because the connection may drop after onPreExecute; with no network,
            // null is returned.
            if(Network.isNetworkAvailable(SmsListActivity.this)) {
                HttpURLConnection conn = null;
                try {
                    url = new URL(uri);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);

                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    // params[0] and params[1] are the month and year given to execute; role_id is
                    // turned into text before encoding.
                    String data = URLEncoder.encode("school_db_settings_array", "UTF-8") +
                            "=" + URLEncoder.encode(school_db_settings_array, "UTF-8") + "&" +
                            URLEncoder.encode("action", "UTF-8") +
                            "=" + URLEncoder.encode("SMSDetails", "UTF-8") + "&" +
                            URLEncoder.encode("employee_id", "UTF-8") + "=" +
                            URLEncoder.encode(employee_id, "UTF-8") + "&" +
                            URLEncoder.encode("role_id", "UTF-8") + "=" +
                            URLEncoder.encode("" + role_id, "UTF-8") + "&" +
                            URLEncoder.encode("month", "UTF-8") + "=" +
                            URLEncoder.encode(params[0], "UTF-8") + "&" +
                            URLEncoder.encode("year", "UTF-8") + "=" + URLEncoder.encode(params[1], "UTF-8");
                    writer.write(data);
                    writer.flush();
                    writer.close();
                    os.close();
                    Log.e("data", "" + data);
                    InputStream is = conn.getInputStream();
                    // This response is read as UTF-8, with lines joined and their breaks dropped.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                    while ((line = reader.readLine()) != null) {
                        result += line;
                    }
                    reader.close();
                    is.close();
                    conn.disconnect();

                    return result;

                } catch (UnknownHostException | ConnectException e) {
                    // unreachable server: falls through and returns null
                } catch (MalformedURLException m) {
                    // A malformed URL or any other error closes the screen; unreachable-server
                    // errors instead return null without finishing here.
                    Log.e("URL", "Wrong or no URL passed");
                    SmsListActivity.this.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    SmsListActivity.this.finish();
                } finally {
                    // The finally block runs on every path and releases the connection.
                    if (conn != null) {
                        conn.disconnect();
                    }
                    if (!isDestroyed()) progress.dismiss();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed only while the activity is alive, to avoid touching a dialog whose window
            // is gone.
            if (!isDestroyed()) progress.dismiss();
            Log.e("result", result + " ");
            if (result != null) {
                // These substrings mark error replies; a body containing any of them gets a toast
                // and nothing is listed.
                if (result.contains("No message is display") || result.contains("No API Methods") || result.contains("url not found")) {
                    Toast toast = Toast.makeText(SmsListActivity.this, "Server Error", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();
                    this.cancel(true);
                } else {

                    // The exact text "No data available", in any letter case, switches to the
                    // placeholder view instead of parsing.
                    if (result.equalsIgnoreCase("No data available")) {
                        Log.e("No data available", result + "");
                        sms_not_available.setVisibility(View.VISIBLE);
                        smsRecyclerView.setVisibility(View.GONE);
                    } else {
                        sms_not_available.setVisibility(View.GONE);
                        smsRecyclerView.setVisibility(View.VISIBLE);
                        try {
                            // Any other body must be a JSON array of objects, each holding the six
                            // string keys below. A missing key throws JSONException, which is
                            // printed, and the adapter is not set, so nothing is listed.
                            JSONArray jsonObj = new JSONArray(result);
                                for (int i = 0; i < jsonObj.length(); i++) {
                                    JSONObject d_obj = jsonObj.getJSONObject(i);

                                    SmsListContract contract =
                                            new SmsListContract(d_obj.getString("class_name"),
                                                    d_obj.getString("division_name"),
                                                    d_obj.getString("teacher_name"),
                                                    d_obj.getString("sms_content"),
                                                    d_obj.getString("student_name"),
                                                    d_obj.getString("date"));
                                    arrayList.add(contract);
                                }
                                // The adapter is created after the loop, so it gets the whole
                                // parsed list at once.
                                adapter=new  SmsListAdapter(arrayList,SmsListActivity.this);
                                smsRecyclerView.setAdapter(adapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            } else {
                // A null result means no network, an unreachable server or a caught exception; the
                // screen shows the no-network message and closes.
                Toast toast = Toast.makeText(SmsListActivity.this, SmsListActivity.this.getResources().getString(R.string.no_network_message), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                toast.show();
                this.cancel(true);
                SmsListActivity.this.finish();
            }
        }

    }
}
