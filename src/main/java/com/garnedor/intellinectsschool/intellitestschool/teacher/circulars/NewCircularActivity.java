/*
 * Builds a table of circular counts per month and class group, and opens the circular list for a
 * month when its row is tapped. onCreate works out a row height from screen density and starts a
 * background task that posts the school database key with a count action to the circulars
 * endpoint. On the main thread the reply is either a no-data marker, which reveals a label, or a
 * JSON object. Its classgroup array supplies the header cells and its finalgroup array supplies
 * one row per month with its count cells. Each month row captures the month number and year it
 * passes to CircularsListActivity when tapped.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.circulars;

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
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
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

public class NewCircularActivity extends Activity {

    /**
     * Made visible only when the reply reports no data; the table is then left empty.
     */
    TextView academic_year;
    /**
     * Screen density, used to turn the minimum row height from density-independent pixels into
     * pixels.
     */
    float scale;
    /**
     * The minimum row height in pixels, shared by the header row and every month row.
     */
    int pixels;
    /**
     * The table every row is appended to, in the order the rows are built.
     */
    TableLayout tl;
    /**
     * Reused for each row being built, so it refers only to the most recently built row.
     */
    TableRow tr;
    /**
     * Reused for each count cell; once the table is built it holds the last cell created.
     */
    TextView valueTV;
    TextView companyTV;
    TextView valuePrimary;
    TextView valueSecondary;
    private FirebaseAnalytics mFirebaseAnalytics;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.t_activity_new_circular);
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        academic_year = (TextView) findViewById(R.id.academic_year);

        scale = getResources().getDisplayMetrics().density;
        // Converts 50dp to pixels, rounding to nearest. For example, density 1.5 gives (int)(75 +
        // 0.5) = 75, and density 2.0 gives (int)(100.5) = 100.
        pixels = (int) (50 * scale + 0.5f);
        tl = (TableLayout) findViewById(R.id.maintable);
        // The table is filled only when this task's reply arrives; until then only the static
        // layout is shown.
        new CircularCountAsyncTask().execute();

    }

    /**
     * Layout click handler for the back control.
     */
    public void onBack(View v) {
        onBackPressed();
    }

    private class CircularCountAsyncTask extends AsyncTask<String, Void, String> {
        String uri = Constants.URL + "circulars_api.php";
        /**
         * Owned by the task: shown in onPreExecute, then dismissed in both doInBackground's
         * finally block and onPostExecute.
         */
        ProgressDialog progress;
        String school_db_settings_array;
        SharedPreferences prefs;

        URL url;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (Network.isNetworkAvailable(NewCircularActivity.this)) {
                progress = new ProgressDialog(NewCircularActivity.this, 0);
                progress.setTitle(NewCircularActivity.this.getString(R.string.app_name));
                progress.setMessage(getResources().getString(R.string.loading_progress_dialog));
                progress.setCancelable(false);
                // Cancellation is disabled, so the dialog stays up until the task dismisses it.
                progress.show();

                prefs = getSharedPreferences("school_id", 0);
                // Read on the main thread before the background step; null when the preference is
                // absent, which later makes encoding throw and the screen close.
                school_db_settings_array = prefs.getString("school_db_settings_array", null);

            } else {
                Toast toast = Toast.makeText(NewCircularActivity.this, R.string.no_network_message, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                // Cancelling here, before doInBackground starts, keeps the request from running,
                // and the screen is closed.
                cancel(true);
                finish();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // An empty start value lets the loop append lines directly.
            String replyText = "";
            HttpURLConnection conn = null;
            // Connectivity is checked again; if it is gone, the method returns null without a
            // request and without touching the dialog.
            if (Network.isNetworkAvailable(NewCircularActivity.this)) {
                try {
                    url = new URL(uri);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    OutputStream OS = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(OS, "UTF-8"));
                    // The body has just two encoded fields, the school key and the count action,
                    // joined with &.
                    String data = URLEncoder.encode("school_db_settings_array", "UTF-8") + "=" + URLEncoder.encode(school_db_settings_array, "UTF-8") + "&"
                            + URLEncoder.encode("action", "UTF-8") + "=" + URLEncoder.encode("GetAllCircularCount", "UTF-8");


                    String employeesettings = getSharedPreferences("school_id", 0).getString("school_employee_class_setting_array", null);
                    Log.e("TAGGGG", "circularsettings" + employeesettings);

                    // The body is written and its stream closed before getInputStream sends the
                    // request and reads the response.
                    writer.write(data);
                    writer.flush();
                    writer.close();
                    OS.close();
                    Log.e("TAGGGG", "circulardata" + data);

                    // An HTTP error status makes this throw; the generic catch then closes the
                    // screen and the method returns null.
                    InputStream IS = conn.getInputStream();
                    // Bytes are read as UTF-8. readLine drops line breaks, so the lines are
                    // joined without separators.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(IS, "UTF-8"));
                    String tmpStr = null;
                    while ((tmpStr = reader.readLine()) != null) {
                        replyText += tmpStr;
                    }
                    reader.close();
                    IS.close();
                    conn.disconnect();

                    // The finally block still runs after this return, disconnecting and dismissing
                    // the dialog before onPostExecute.
                    return replyText;
                } catch (UnknownHostException e) {

                } catch (ConnectException e) {

                } catch (MalformedURLException mue) {
                    Log.e("URL", "Wrong or no URL passed");
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                    // Dismissal is skipped when the activity is already destroyed, as it can be
                    // after finish in the catch blocks.
                    if (!isDestroyed()) progress.dismiss();
                }

            }
            // Null covers a lost network and every caught exception; onPostExecute treats it as a
            // network failure.
            return null;
        }

        @Override
        protected void onPostExecute(String reply) {
            // Dismisses again on the main thread, which covers the path where doInBackground
            // returned early without reaching its finally block.
            if (!isDestroyed()) progress.dismiss();
            Log.e("reply circular count", "" + reply);
            if (reply == null) {
                Toast toast = Toast.makeText(NewCircularActivity.this, NewCircularActivity.this.getResources().getString(R.string.no_network_message), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                cancel(true);
                finish();

            } else {
                // This is a substring test, so any reply containing "No data" reveals the label
                // and builds no table.
                if (reply.contains("No data")) {
                    academic_year.setVisibility(View.VISIBLE);
                } else {
                    try {

                        // The reply must be an object holding both the classgroup and finalgroup
                        // arrays; if either is missing, the JSONException path shows the
                        // load-failure toast.
                        JSONObject jsonObject = new JSONObject(reply);
                        JSONArray class_array = jsonObject.getJSONArray("classgroup");

                        JSONArray month_array = jsonObject.getJSONArray("finalgroup");

                        // The header row is built first: a "Month" cell followed by one cell per
                        // class group.
                        tr = new TableRow(NewCircularActivity.this);
                        tr.setMinimumHeight(pixels);
                        tr.setLayoutParams(new LayoutParams(
                                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

                        TextView cname = new TextView(NewCircularActivity.this);
                        cname.setText("Month");
                        cname.setTextColor(Color.WHITE);
                        cname.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                                LayoutParams.MATCH_PARENT, 1f));
                        cname.setPadding(12, 12, 12, 12);
                        cname.setTextSize(16);
                        cname.setGravity(Gravity.CENTER);
                        cname.setBackgroundResource(R.drawable.cell_shape);
                        cname.setBackgroundColor(getResources().getColor(R.color.green_alpha));
                        cname.setGravity(Gravity.CENTER);
                        tr.addView(cname);

                        for (int i = 0; i < class_array.length(); i++) {

                            JSONObject object = class_array.getJSONObject(i);
                            String groupname = object.getString("groupname");

                            // Known group names are shortened to fit the header cells; any other
                            // name is shown unchanged.
                            if (groupname.equals("Pre Primary")) {
                                groupname = "Pre-pri";
                            } else if (groupname.equals("Primary")) {
                                groupname = "Pri";
                            } else if (groupname.equals("Secondary")) {
                                groupname = "Sec";
                            } else if (groupname.equals("Jr College")) {
                                groupname = "Jr Clg";
                            } else if (groupname.equals("Degree College")) {
                                groupname = "Degree Clg";
                            }

                            TextView hpro = new TextView(NewCircularActivity.this);
                            hpro.setText(groupname);
                            hpro.setTextColor(Color.WHITE);
                            hpro.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                                    LayoutParams.MATCH_PARENT, 1f));
                            hpro.setPadding(12, 12, 12, 12);
                            hpro.setBackgroundResource(R.drawable.cell_shape);
                            hpro.setGravity(Gravity.CENTER);
                            hpro.setTextSize(16);
                            hpro.setBackgroundColor(getResources().getColor(R.color.green_alpha));
                            tr.addView(hpro);

                        }
                        // The header row is added before any month row, so it stays at the top of
                        // the table.
                        tl.addView(tr, new TableLayout.LayoutParams(
                                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

                        // Each finalgroup object becomes one row: its month label, then its count
                        // cells.
                        for (int i = 0; i < month_array.length(); i++) {
                            final JSONObject object = month_array.getJSONObject(i);

                            tr = new TableRow(NewCircularActivity.this);
                            tr.setMinimumHeight(pixels);
                            tr.setLayoutParams(new LayoutParams(
                                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

                            TextView classtv = new TextView(NewCircularActivity.this);
                            // month_no and year are final so the click listener below can capture
                            // them for this row.
                            final String month = object.getString("month");
                            final String month_no = object.getString("month_no");
                            final String month_year = object.getString("year");
                            classtv.setText(object.getString("month"));
                            classtv.setTextColor(Color.BLACK);
                            classtv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                                    LayoutParams.MATCH_PARENT, 1f));
                            classtv.setPadding(12, 12, 12, 12);
                            classtv.setGravity(Gravity.CENTER);
                            classtv.setBackgroundResource(R.drawable.cell_shape);
                            classtv.setGravity(Gravity.CENTER);
                            tr.addView(classtv);

                            // Values are added in array order, so the j-th value appears under the
                            // j-th class-group header cell, after the Month column.
                            JSONArray value_array = object.getJSONArray("finalvalue");

                            for (int j = 0; j < value_array.length(); j++) {
                                String month1 = value_array.getString(j);

                                valueTV = new TextView(NewCircularActivity.this);
                                valueTV.setText(month1);
                                valueTV.setTextColor(Color.BLACK);
                                valueTV.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                                        LayoutParams.MATCH_PARENT, 1f));
                                valueTV.setPadding(12, 12, 12, 12);
                                valueTV.setBackgroundResource(R.drawable.cell_shape);
                                valueTV.setGravity(Gravity.CENTER);
                                tr.addView(valueTV);

                                // The listener is set on the whole row, so a tap anywhere in it
                                // opens that month. It is set again for each value with identical
                                // behaviour, and a month with an empty finalvalue array gets no
                                // listener and cannot be tapped.
                                tr.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        //Fire base adding the analytics
                                        Bundle bundle = new Bundle();
                                        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "CircularListActivity");
                                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "CircularListActivity");
                                        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "CircularListActivity");
                                        Log.e("bundle", "" + bundle);
                                        mFirebaseAnalytics.logEvent("CircularListActivity", bundle);
                                        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                                        mFirebaseAnalytics.setMinimumSessionDuration(2000);
                                        mFirebaseAnalytics.setSessionTimeoutDuration(300000);
                                        // Sends the month number as the "month" extra and the year
                                        // as "year", which are the keys CircularsListActivity
                                        // reads.
                                        Intent intent = new Intent(NewCircularActivity.this, CircularsListActivity.class);
                                        intent.putExtra("month", month_no);
                                        intent.putExtra("year", month_year);
                                        startActivity(intent);

                                    }
                                });

                            }

                            // The row is added after all its cells, so a JSONException inside it
                            // drops only that row and leaves earlier rows in place.
                            tl.addView(tr, new TableLayout.LayoutParams(
                                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

                        }


                    } catch (JSONException e) {
                        // Rows added before the failure stay in the table; the toast reports that
                        // loading did not complete.
                        e.printStackTrace();
                        Toast toast = Toast.makeText(NewCircularActivity.this, "Unable to load circulars.", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }
            }
        }
    }
}
