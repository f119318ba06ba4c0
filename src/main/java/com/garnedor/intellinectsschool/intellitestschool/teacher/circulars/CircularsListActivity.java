/*
 * Shows the circulars for one month and year as a tappable list. The month and year come from the
 * launching intent, and the school database key comes from shared preferences. onCreate attaches
 * an empty adapter to the list view and starts a background task, which posts those three values
 * to the circulars endpoint and reads the whole reply as text. Back on the main thread the reply
 * either switches the screen to its empty-state label, or is parsed as a JSON array into entries
 * that are sorted by descending id and added to the adapter. Tapping an entry logs an analytics
 * event and opens the detail screen, passing that entry's fields as extras.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.circulars;

import android.app.Activity;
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.garnedor.intellinectsschool.intellitestschool.R;
import com.garnedor.intellinectsschool.intellitestschool.teacher.Constants;
import com.garnedor.intellinectsschool.intellitestschool.teacher.Network;
import com.garnedor.intellinectsschool.intellitestschool.teacher.circulars.circularslistadapter.CircularListAdapter;
import com.garnedor.intellinectsschool.intellitestschool.teacher.circulars.circularslistadapter.CircularListContract;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircularsListActivity extends Activity {

    ListView circularListView;
    CircularListAdapter adapter;
    /**
     * Taken unchanged from the intent extras "month" and "year" and sent as form fields. A missing
     * extra leaves null, which makes URLEncoder.encode throw, so the request fails and the screen
     * closes.
     */
    String month,year;
    /**
     * Read before the task starts so doInBackground can encode it. It is null when the preference
     * is absent, and that takes the same failure path as a missing month.
     */
    String school_db;
    /**
     * Shared with the background task: it is created in onPreExecute and dismissed in
     * doInBackground's finally block.
     */
    private ProgressDialog progress;
    private FirebaseAnalytics mFirebaseAnalytics;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.t_activity_circulars_list);

        Intent data = getIntent();
        month = data.getStringExtra("month");
        year = data.getStringExtra("year");

        // The adapter starts empty and is filled only in onPostExecute, after the reply has been
        // parsed and sorted.
        ArrayList<CircularListContract> dataList = new ArrayList<>();
        adapter = new CircularListAdapter(CircularsListActivity.this, dataList);
        circularListView = (ListView) findViewById(R.id.circulars_listview);
        circularListView.setAdapter(adapter);
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // get school db from shared preferences
        SharedPreferences schoolPref= getSharedPreferences("school_id", 0);
        // Must be set before execute below, because doInBackground reads this field when it builds
        // the request body.
        school_db = schoolPref.getString("school_db_settings_array", null);
        //Call for background task to get the circular list for particular month-year
        new CircularListListBackgroundTask().execute();
        //item click listener to get the details and attachment of the particular circular
        circularListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Returns the adapter's entry at the tapped position, which is the sorted order
                // built in onPostExecute.
                CircularListContract item = (CircularListContract) circularListView.getItemAtPosition(position);
                //Fire base adding the analytics
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "CircularDetailsActivity");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "CircularDetailsActivity");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "CircularDetailsActivity");
                Log.e("bundle", "" + bundle);
                mFirebaseAnalytics.logEvent("CircularDetailsActivity", bundle);
                mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                mFirebaseAnalytics.setMinimumSessionDuration(2000);
                mFirebaseAnalytics.setSessionTimeoutDuration(300000);
                // The class extra carries the "Class: "-prefixed, de-duplicated class list, and
                // div is the empty string set during parsing.
                Intent details = new Intent(view.getContext(), CircularDetailActivity.class);
                details.putExtra("id",item.getId());
                details.putExtra("date",item.getHomeworkDate());
                details.putExtra("class",item.getHomeworkClass());
                details.putExtra("div",item.getHomeworkDiv());
                details.putExtra("subject",item.getHomeworkSubject());
                details.putExtra("body",item.getHomework());
                details.putExtra("url",item.getAttachmentUrl());
                startActivity(details);
            }
        });

    }
    /**
     * Layout click handler for the back control; it routes through onBackPressed so both exits
     * behave the same way.
     */
    public void onBackMessages(View v){
        onBackPressed();
    }

    @Override
    public void onBackPressed()
    {
        // Ends the activity directly, returning to whatever screen launched it.
        finish();
    }

//Asynctask to get the circular list for particular month-year
    private class CircularListListBackgroundTask extends AsyncTask<String, Void, String> {

        String uri;
        URL url;
        TextView tvNoHomework, tvHeader;
        ListView homeworkListView;

        @Override
        protected void onPreExecute() {
            // Built per run from the shared base URL, so every run posts to the same circulars
            // endpoint.
            uri = Constants.URL + "/circulars_api.php";


            // Without a network the task cancels itself before doInBackground starts and closes
            // the screen, so the dialog and view fields below are set only when a request will
            // run.
            if (Network.isNetworkAvailable(CircularsListActivity.this)) {
                progress = ProgressDialog.show(CircularsListActivity.this, getString(R.string.app_name), getResources().getString(R.string.loading_progress_dialog), true);
                progress.setCancelable(false);

                // These views are looked up here because onPostExecute toggles their visibility
                // between the list and the empty-state label.
                tvNoHomework = (TextView) findViewById(R.id.circulars_list_no_circular);
                tvHeader = (TextView) findViewById(R.id.circulars_list_header);
                homeworkListView = (ListView) findViewById(R.id.circulars_listview);
            } else {
                Toast toast = Toast.makeText(CircularsListActivity.this, R.string.no_network_message, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                cancel(true);
                finish();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // The check is repeated because connectivity can drop after onPreExecute; if it has,
            // the method skips the request and returns null.
            if (Network.isNetworkAvailable(CircularsListActivity.this)) {
                HttpURLConnection conn = null;
                try {
                    url = new URL(uri);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    OutputStream OS = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(OS, "UTF-8"));
                    // Each key and value is URL-encoded and joined with & in the order
                    // school_db_settings_array, action, month, year, request; a space in a value
                    // is sent as +.
                    String data = URLEncoder.encode("school_db_settings_array", "UTF-8") + "=" + URLEncoder.encode(school_db, "UTF-8") + "&"
                            + URLEncoder.encode("action","UTF-8") + "=" + URLEncoder.encode("CircularListParticularMonth","UTF-8") + "&"
                            + URLEncoder.encode("month","UTF-8") + "=" + URLEncoder.encode(month,"UTF-8") + "&"
                            + URLEncoder.encode("year","UTF-8") + "=" + URLEncoder.encode(year,"UTF-8") + "&"
                            + URLEncoder.encode("request","UTF-8") + "=" + URLEncoder.encode("Android","UTF-8");
                    // The decoded copy exists only for the log; the encoded string is what is
                    // written to the connection.
                    String data2 = URLDecoder.decode(data, "UTF-8");
                    Log.e("data", data2);
                    // The body is written, flushed and closed before getInputStream, which is what
                    // sends the request and waits for the response.
                    writer.write(data);
                    writer.flush();
                    writer.close();
                    OS.close();
                    // An HTTP error status makes this call throw, and the generic catch below then
                    // closes the screen.
                    InputStream IS = conn.getInputStream();
                    // Bytes are read as UTF-8. readLine drops line breaks,
                    // so the reply is all lines joined without separators.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(IS, "UTF-8"));
                    // Lines are appended by string concatenation. For example, a reply of two
                    // lines "[{" and "}]" becomes "[{}]".
                    String replyText = "";
                    String tmpStr = null;
                    while ((tmpStr = reader.readLine()) != null) {
                        replyText += tmpStr;
                    }
                    reader.close();
                    IS.close();
                    conn.disconnect();
                    Log.e("reply", replyText);

                    // The finally block still runs after this return, so the connection is
                    // disconnected and the dialog dismissed before onPostExecute sees the reply.
                    return replyText;
                } catch (UnknownHostException e) {

                } catch (ConnectException e) {

                } catch (MalformedURLException mue) {
                    Log.e("URL", "Wrong or no URL passed");
                    // Closes the activity from the worker thread; the method then returns null.
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                    // Skips dismissal when the activity is already destroyed, for example after
                    // finish above.
                    if (!isDestroyed()) progress.dismiss();
                }

            }
            // Reached when the network was gone or after any caught exception. The null result
            // makes onPostExecute show the no-network toast and close the screen.
            return null;
        }

        @Override
        protected void onPostExecute(String reply) {
            Log.e("Circular reply", "" + reply);
            // A null reply stands for every failure path of doInBackground.
            if (reply == null) {
                Toast toast = Toast.makeText(CircularsListActivity.this, getResources().getString(R.string.no_network_message), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                cancel(true);
                finish();
            } else {

                // The reply is logged under the activity's class name, and the text tests below
                // are made on the raw reply.
                Log.e(CircularsListActivity.this.getLocalClassName(), reply);

                // The empty state is shown for an exact "No Circular List", or for a reply
                // containing "No data available", or for a reply that is exactly null.
                if (reply.equalsIgnoreCase("No Circular List") || reply.contains("No data available") || reply.equalsIgnoreCase("null")) {
                    Toast toast = Toast.makeText(CircularsListActivity.this, "No Circular Given", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    // The empty state hides both the header and the list and shows only the
                    // no-circular label.
                    tvNoHomework.setVisibility(View.VISIBLE);
                    tvHeader.setVisibility(View.GONE);
                    homeworkListView.setVisibility(View.GONE);

                } else {

                    tvHeader.setVisibility(View.VISIBLE);
                    homeworkListView.setVisibility(View.VISIBLE);
                    tvNoHomework.setVisibility(View.GONE);

                    // Removes entries from any earlier fill, so the list holds only this reply's
                    // circulars.
                    adapter.clear();

                    try {
                        Log.e("class_details", reply);
                        // The reply must be a JSON array. Entries go to a local list and reach the
                        // adapter only after the loop, so a missing key in any object throws
                        // JSONException and leaves the adapter empty while the list stays visible.
                        JSONArray class_array = new JSONArray(reply);
                        HashSet< String > elements;
                        String circular_id, circular_date, circular_subject, circular_details, class_name, finalclass, getCircularClass, getCircularDivision, attachmentUrl;

                        List< CircularListContract > allhomework= new ArrayList<>();


                        for(int i =0; i < class_array.length(); i++){
                            JSONObject circularObject = class_array.getJSONObject(i);
                            circular_id = circularObject.getString("circular_id");
                            circular_date = circularObject.getString("circular_date");
                            circular_details = circularObject.getString("circular_details");
                            circular_subject = circularObject.getString("circular_subject");
                            class_name = circularObject.getString("class_name");

                            Log.e("class_name before",class_name);

                            // drop duplicate class names
                            elements = new HashSet<String>(Arrays.asList(class_name.split(",")));
                            finalclass = classNameToString(elements.toArray(new String[elements.size()]));

                            Log.e("class_name after",finalclass);

                            // The prefix is stored in the entry itself, so the detail screen
                            // receives "Class: 5A,6B" rather than the bare list.
                            getCircularClass = "Class: "+finalclass;

                            // No division is parsed, so every entry carries an empty division.
                            getCircularDivision = "";
                            attachmentUrl = circularObject.getString("attachment");
                            // The attachment URL is URL-decoded, so %-escapes become characters
                            // and + becomes a space before it is stored.
                            attachmentUrl = URLDecoder.decode(attachmentUrl, "UTF-8");

                                allhomework.add(new CircularListContract(circular_id,
                                        circular_date,
                                        getCircularClass,
                                        getCircularDivision,
                                        circular_details,
                                        circular_subject,
                                        attachmentUrl));


                        }

                        // newest circular (highest id) first
                        Collections.sort(allhomework, new Comparator<CircularListContract>() {
                            @Override
                            public int compare(CircularListContract lhs, CircularListContract rhs) {

                                // The ids are compared as numbers rather than strings, so "10"
                                // sorts before "9". Passing rhs first gives descending order: for
                                // ids 9 and 10, the entry with 10 comes first.
                                double first = Double.parseDouble(rhs.getId());
                                double second = Double.parseDouble(lhs.getId());

                                return Double.compare(first, second);
                            }
                        });
                        // Entries are added one by one in sorted order, which is the order the
                        // list shows.
                        for (CircularListContract elt : allhomework) {
                            adapter.add(elt);
                        }

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            }
        }

        /**
         * Joins the elements with commas and no spaces, for example {"5A","6B"} gives "5A,6B". An
         * empty array gives "".
         */
        public String classNameToString(String[] a) {
            StringBuilder result = new StringBuilder();
            for (String elt : a) {
                if (result.length() > 0) {
                    result.append(',');
                }
                result.append(elt);
            }
            return result.toString();
        }
    }
}
