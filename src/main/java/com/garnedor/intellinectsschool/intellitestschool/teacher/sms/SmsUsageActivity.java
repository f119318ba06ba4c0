/*
 * Shows a table of SMS counts with one row per month and one column per class group, fetched from
 * the sms_view_api.php endpoint. onCreate works out a row height and starts
 * CircularCountAsyncTask. The task's onPreExecute checks the network, shows a blocking progress
 * dialog and reads the employee and school settings from the "school_id" preferences.
 * doInBackground POSTs those settings with action SMSCount and returns the raw reply, and
 * onPostExecute turns the JSON into a header row plus one TableRow per month. Tapping a month row
 * logs an analytics event and opens SmsListActivity for that month and year.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.sms;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a {@link Activity} which displays a table of monthly SMS counts per class group.
 * Tapping a month row opens the SMS list for that month.
 */

public class SmsUsageActivity extends Activity{
    /**
     * valueTV is reassigned for each count cell, so after the table is built it refers only to the
     * last cell.
     */
    TextView academic_year,valueTV, companyTV, valuePrimary, valueSecondary;
    TableRow tr;
    TableLayout tl;
    int pixels;
    float scale;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.t_activity_sms_usage);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        academic_year =  findViewById(R.id.academic_year);
        scale =  getResources().getDisplayMetrics().density;
        // Converts 50dp to pixels, rounding by adding 0.5 before truncating. For example, density
        // 2.75 gives 137.5 + 0.5 = 138.
        pixels = (int) (50 * scale + 0.5f);
        tl =  findViewById(R.id.sms_table);

        // Started last because the task reads tl, academic_year and pixels, which must be set
        // first.
        new CircularCountAsyncTask().execute();
    }

    /**
     * Takes a View, the signature a layout's android:onClick handler needs, and hands off to
     * onBackPressed.
     */
    public void onBack(View v) {
        onBackPressed();
    }


    /**
     * This AsyncTask fetches the SMS usage counts in the background and fills the table.
     */
    private class CircularCountAsyncTask extends AsyncTask<String, Void, String> {
        /**
         * Created only when the network check passes, and dismissed both in doInBackground's
         * finally and in onPostExecute.
         */
        ProgressDialog progress;
        String uri =  Constants.URL+"sms_view_api.php";
        URL url;
        /**
         * These settings are filled in onPreExecute and sent in doInBackground; the strings are
         * null when no value was saved, and role_id falls back to 0.
         */
        int role_id;
        String subject_settings,school_db_settings_array,employee_id;
        SharedPreferences prefs;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // When offline, cancel(true) makes AsyncTask deliver its result to onCancelled instead
            // of onPostExecute, and finish closes the screen.
            if (Network.isNetworkAvailable(SmsUsageActivity.this)) {
                progress = new ProgressDialog(SmsUsageActivity.this, ProgressDialog.STYLE_SPINNER);
                progress.setTitle(getString(R.string.app_name));
                progress.setMessage(getResources().getString(R.string.loading_progress_dialog));
                progress.setCancelable(false);
                progress.show();

                prefs = getSharedPreferences("school_id", MODE_PRIVATE);
                school_db_settings_array = prefs.getString("school_db_settings_array",null);
                employee_id = prefs.getString("employee_id",null);
                role_id = prefs.getInt("employee_role_id",0);
                subject_settings = prefs.getString("school_employee_class_setting_array",null);
            } else {
                Toast toast =  Toast.makeText(SmsUsageActivity.this, R.string.no_network_message, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                cancel(true);
                finish();
            }
        }

        @Override
        protected String doInBackground(String... strReq) {
            String data = "";
            // Checks the network again on the worker thread; when offline, the method falls
            // through and returns null.
            if (Network.isNetworkAvailable(SmsUsageActivity.this)) {
                HttpURLConnection conn = null;
                try {
                    url = new URL(uri);
                    conn = (HttpURLConnection) url.openConnection();
                    // Sends a form-encoded POST, and setDoOutput(true) is needed before
                    // getOutputStream can be used.
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    OutputStream outStream = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outStream, "UTF-8"));

                    // Each name and value is URL-encoded and the pairs are joined with "&"; for
                    // example, role_id 3 adds "role_id=3". A missing preference value is null,
                    // which makes encode throw; the generic catch below handles that by finishing
                    // the activity.
                    String postData = URLEncoder.encode("school_db_settings_array", "UTF-8") + "=" + URLEncoder.encode(school_db_settings_array, "UTF-8") + "&"
                            + URLEncoder.encode("action", "UTF-8") + "=" + URLEncoder.encode("SMSCount", "UTF-8") + "&"
                            + URLEncoder.encode("employee_id", "UTF-8") + "=" + URLEncoder.encode(employee_id, "UTF-8")
                            + "&" + URLEncoder.encode("role_id", "UTF-8") + "=" + URLEncoder.encode(""+role_id, "UTF-8") + "&"
                            + URLEncoder.encode("school_employee_class_setting_array", "UTF-8") + "=" + URLEncoder.encode(subject_settings, "UTF-8");
                    writer.write(postData);
                    writer.flush();
                    // Closing the writer flushes and ends the request body before the reply is
                    // read.
                    writer.close();
                    outStream.close();
                    Log.e("data", "" + postData);
                    // For an HTTP error status getInputStream throws an IOException, which the
                    // generic catch handles.
                    InputStream inputStream = conn.getInputStream();
                    // The reply is decoded as UTF-8. readLine drops line breaks, so lines are
                    // joined with no separator between them.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    String strRead;
                    while ((strRead = reader.readLine()) != null) {
                        data = data + strRead;
                    }

                    reader.close();
                    inputStream.close();
                    conn.disconnect();
                    return data;
                } catch (UnknownHostException | ConnectException e) {
                    // Network error: null makes onPostExecute show the no-network message
                    return null;
                } catch (MalformedURLException e) {
                    // the URL is not in a valid form
                    Log.e("URL", "Wrong or no URL passed");
                    // After this catch and the next one, control passes the finally block and
                    // reaches return null at the end, so onPostExecute still runs and receives
                    // null.
                    finish();
                } catch (Exception e) {
                    // Some other exception occurred
                    e.printStackTrace();
                    finish();
                } finally {
                    // Runs on every way out of the try, including the return statements.
                    if (conn != null) {
                        conn.disconnect();
                    }
                    if (!isDestroyed()) progress.dismiss();
                }
            }
            // Null here means either no network or a caught error; onPostExecute treats both as a
            // network failure.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The isDestroyed check keeps the dialog from being touched after the activity has
            // gone.
            if (!isDestroyed()) progress.dismiss();
            Log.e("reply sms count",""+result);

            try {
                // Null leads to the no-network message and closes the screen.
                if (result == null) {
                    Toast toast =  Toast.makeText(SmsUsageActivity.this, getResources().getString(R.string.no_network_message), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    cancel(true);
                    finish();
                } else if(result.contains("No message is display")||result.contains("No API Methods")||result.contains("url not found")){
                    Toast toast =  Toast.makeText(SmsUsageActivity.this, "Server Error", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    cancel(true);
                } else if(result.contains("No data")){
                    academic_year.setVisibility(View.VISIBLE);
                } else {
                    // Expects an object with "class_group" (objects with group_name) and "message"
                    // (objects with month, month_no, year and a particular_message array of
                    // no_count). A missing key throws JSONException, which is caught at the end
                    // and leaves the table part-built.
                    JSONObject jsonObject = new JSONObject(result);

                    /**
                     *class group names for the header and monthly SMS counts
                     */
                    JSONArray class_group = jsonObject.getJSONArray("class_group");
                    JSONArray jsonArray = jsonObject.getJSONArray("message");

                    /**
                     *header row of the table
                     */
                    tr = new TableRow(SmsUsageActivity.this);
                    // Every row, header included, is at least pixels tall.
                    tr.setMinimumHeight(pixels);
                    TableRow.LayoutParams llp = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                    tr.setLayoutParams(llp);

                    /**
                     *header cell for the month column
                     */

                    TextView temp = new TextView(SmsUsageActivity.this);
                    temp.setText("Month");
                    temp.setTextColor(Color.WHITE);

                    // Weight 1 with a MATCH_PARENT width gives each cell an equal share of the
                    // row.
                    TableRow.LayoutParams txvLP = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT, 1f);
                    temp.setLayoutParams(txvLP);
                    temp.setPadding(12, 12, 12, 12);
                    temp.setTextSize(16);
                    temp.setGravity(Gravity.CENTER);
                    temp.setBackgroundResource(R.drawable.cell_shape);
                        temp.setBackgroundColor(getResources().getColor(R.color.green_alpha));
                    temp.setGravity(Gravity.CENTER);
                    tr.addView(temp);

                    /**
                     *one header cell per class group, with shortened names
                     */
                    for (int k = 0; k < class_group.length(); k++) {
                        JSONObject tempJsonObject = class_group.getJSONObject(k);

                        String group_name = tempJsonObject.getString("group_name");
                        if (group_name.equals("Pre Primary"))
                            group_name = "Pre-pri";
                        else if (group_name.equals("Primary"))
                            group_name = "Pri";
                        else if (group_name.equals("Secondary"))
                            group_name = "Sec";
                        else if (group_name.equals("Jr College"))
                            group_name = "Jr Clg";
                        else if (group_name.equals("Degree College"))
                            group_name = "Degree Clg";
                        temp = new TextView(SmsUsageActivity.this);
                        temp.setText(group_name);
                        temp.setTextColor(Color.WHITE);
                        txvLP = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT, 1f);
                        temp.setLayoutParams(txvLP);
                        temp.setPadding(12, 12, 12, 12);
                        temp.setBackgroundResource(R.drawable.cell_shape);
                        temp.setGravity(Gravity.CENTER);
                        temp.setTextSize(16);
                        temp.setBackgroundColor(getResources().getColor(R.color.green_alpha));
                        tr.addView(temp);
                    }
                    // Added before the month loop, so the header sits above all month rows.
                    tl.addView(tr, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject tempJson = jsonArray.getJSONObject(i);
                        tr = new TableRow(SmsUsageActivity.this);
                        tr.setMinimumHeight(pixels);
                        TableRow.LayoutParams llp1 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                        tr.setLayoutParams(llp1);

                        TextView monthTV = new TextView(SmsUsageActivity.this);
                        String month_name = tempJson.getString("month");
                        // Stored in final locals so each row's click listener keeps its own month
                        // number and year.
                        final String month = tempJson.getString("month_no");
                        final String year = tempJson.getString("year");
                        monthTV.setText(tempJson.getString("month"));
                        monthTV.setTextColor(Color.BLACK);
                        TableRow.LayoutParams paramV = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT, 1f);
                        monthTV.setLayoutParams(paramV);
                        monthTV.setPadding(12, 12, 12, 12);
                        monthTV.setGravity(Gravity.CENTER);
                        monthTV.setBackgroundResource(R.drawable.cell_shape);
                        monthTV.setGravity(Gravity.CENTER);
                        tr.addView(monthTV);

                        JSONArray particular_message = tempJson.getJSONArray("particular_message");
                        // Appends one count cell per entry and does not check that the number of
                        // entries matches the number of group columns.
                        for (int j = 0; j < particular_message.length(); j++) {
                            JSONObject tempJson1 = particular_message.getJSONObject(j);
                            String count = tempJson1.getString("no_count");
                            // An empty or null count is shown as "0".
                            if (count.isEmpty()|| tempJson1.isNull("no_count")) {
                                count = "0";
                            }

                            valueTV = new TextView(SmsUsageActivity.this);
                            valueTV.setText(count);
                            valueTV.setTextColor(Color.BLACK);

                            paramV = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT, 1f);
                            valueTV.setLayoutParams(paramV);
                            valueTV.setPadding(12, 12, 12, 12);
                            valueTV.setBackgroundResource(R.drawable.cell_shape);
                            valueTV.setGravity(Gravity.CENTER);

                            tr.addView(valueTV);

                            // The listener belongs to the whole row, so tapping any cell opens
                            // that month. Each pass sets it again with the same month and year,
                            // and a month with an empty particular_message array gets no listener
                            // at all.
                            tr.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    Bundle bundle = new Bundle();
                                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "SMSListActivity");
                                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "SMSListActivity");
                                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "SMSListActivity");
                                    mFirebaseAnalytics.logEvent("SMSListActivity", bundle);

                                    // Applied on every tap: collection is enabled, the minimum
                                    // session is 2000 ms, and the session timeout is 300000 ms,
                                    // which is five minutes.
                                    mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                                    mFirebaseAnalytics.setMinimumSessionDuration(2000);
                                    mFirebaseAnalytics.setSessionTimeoutDuration(300000);

                                    // SmsListActivity receives "month" and "year" as string extras
                                    // taken from this row.
                                    Intent sms_details_popup = new Intent(SmsUsageActivity.this, SmsListActivity.class);
                                    sms_details_popup.putExtra("month", month);
                                    sms_details_popup.putExtra("year", year);
                                    startActivity(sms_details_popup);
                                }
                            });
                        }
                        tl.addView(tr, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
