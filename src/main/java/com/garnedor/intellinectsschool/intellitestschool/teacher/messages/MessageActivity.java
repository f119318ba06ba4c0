/*
 * Lets a teacher pick one or more classes and divisions, then opens SendMessageActivity with a
 * readable class label and a JSON array of the chosen ids. onCreate wires an empty
 * ClassListAdapter to the list and starts ClassListAsyncTask, which POSTs the stored school
 * settings to attendance_api.php and refills the adapter from the JSON reply. For employee roles
 * 1, 2 and 4 the first row is an ALL placeholder with class id 0 that ticks or clears every row.
 * The click listener keeps each row's isChecked flag, the check field and the no_of_items_checked
 * counter in step, and openSendMessageActivity reads the flags and the counter to build the
 * selection.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.messages;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.garnedor.intellinectsschool.intellitestschool.R;
import com.garnedor.intellinectsschool.intellitestschool.teacher.Constants;
import com.garnedor.intellinectsschool.intellitestschool.teacher.Network;
import com.garnedor.intellinectsschool.intellitestschool.teacher.Permissions;
import com.garnedor.intellinectsschool.intellitestschool.teacher.messages.classlistadapter.ClassListAdapter;
import com.garnedor.intellinectsschool.intellitestschool.teacher.messages.classlistadapter.ClassListContract;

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
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends Activity {

    ClassListAdapter adapter;
    ListView classListView;
    /**
     * Parsed rows from the latest reply; each element is also added to the adapter, which is what
     * the list and the send step read.
     */
    ClassListContract[] newUser;
    private ProgressDialog progress;
    /**
     * Employee role from preferences, 0 when absent; roles 1, 2 and 4 get the ALL row at position
     * 0.
     */
    int role_id;
    /**
     * Number of ticked rows; after ALL is ticked it also counts the ALL row itself, so it can
     * equal the adapter count.
     */
    int no_of_items_checked = 0;
    /**
     * Mirrors whether the ALL row is ticked; the ALL branch sets it and changeSelectionForAll
     * clears it.
     */
    boolean check;
    SharedPreferences prefs;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.t_activity_message);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        final FloatingActionButton fab = findViewById(R.id.fab);
        prefs = getSharedPreferences("school_id", Context.MODE_PRIVATE);
        role_id = prefs.getInt("employee_role_id", 0);

        ArrayList<ClassListContract> classNamesList = new ArrayList<>();
        // Starts empty, and rows arrive only when ClassListAsyncTask finishes.
        adapter = new ClassListAdapter(MessageActivity.this, classNamesList);
        classListView = findViewById(R.id.messages_class_listview);
        classListView.setAdapter(adapter);

        Permissions permissions = new Permissions(MessageActivity.this, getIntent());
        // The class list is requested, and the screen event logged, only when gotoListIfOnlyRead
        // returns true.
        if (permissions.gotoListIfOnlyRead(NewMessageActivity.class)){
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "MessagesClassListActivity");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "MessagesClassListActivity");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "MessagesClassListActivity");
            Log.e("bundle", "" + bundle);
            mFirebaseAnalytics.logEvent("MessagesClassListActivity", bundle);
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
            mFirebaseAnalytics.setMinimumSessionDuration(2000);
            // Minimum session is 2000 ms, and the timeout is 5 * 60 * 1000 = 300000 ms, five
            // minutes.
            mFirebaseAnalytics.setSessionTimeoutDuration(5 * 60 * 1000);
            new ClassListAsyncTask().execute();
        }

        classListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For roles with an ALL row, a tap on position 0 selects or clears every class at
                // once; every other tap toggles a single row.
                if (position == 0 && (role_id == 1 || role_id==2 || role_id==4)) {

                    ClassListContract assignedClassRow = (ClassListContract) classListView.getItemAtPosition(position);
                    ImageView checkBox = view.findViewById(R.id.messages_class_checkbox);
                    LinearLayout layout = view.findViewById(R.id.messages_class_name_parent);

                    // Image and colour are chosen from the state before the flip below, so they
                    // show the new state.
                    checkBox.setImageResource(assignedClassRow.isChecked ? android.R.drawable.checkbox_off_background : android.R.drawable.checkbox_on_background);
                    layout.setBackgroundColor(ContextCompat.getColor(MessageActivity.this,
                            assignedClassRow.isChecked ? android.R.color.white : R.color.colorPrimary));

                    assignedClassRow.isChecked = !assignedClassRow.isChecked;
                    check = assignedClassRow.isChecked;

                    // Starts at 1 to skip the ALL row and sets every class flag to the new ALL
                    // state.
                    for (int i = 1; i < classListView.getCount(); i++) {

                        ClassListContract assignedClassRowChild = (ClassListContract) classListView.getItemAtPosition(i);
                        LinearLayout childLayout = view.findViewById(R.id.messages_class_name_parent);

                        childLayout.setBackgroundColor(ContextCompat.getColor(MessageActivity.this,
                                check ? R.color.colorPrimary : android.R.color.white));
                        assignedClassRowChild.isChecked = check;
                    }
                    // With ALL plus three classes the count becomes 4, so the ALL row is counted
                    // too; clearing ALL resets it to 0.
                    no_of_items_checked = check ? classListView.getCount() : 0;

                    ((ArrayAdapter) classListView.getAdapter()).notifyDataSetChanged();
                    // The redraw above is needed because the loop only changed data; the list then
                    // scrolls back to the ALL row.
                    classListView.smoothScrollToPosition(position);

                } else {
                    // Single-row toggle, used for every row when the role has no ALL row and for
                    // positions from 1 otherwise.
                    ClassListContract assignedClassRow = (ClassListContract) classListView.getItemAtPosition(position);
                    ImageView checkBox = view.findViewById(R.id.messages_class_checkbox);
                    LinearLayout layout = view.findViewById(R.id.messages_class_name_parent);

                    checkBox.setImageResource(assignedClassRow.isChecked ? android.R.drawable.checkbox_off_background : android.R.drawable.checkbox_on_background);
                    layout.setBackgroundColor(ContextCompat.getColor(MessageActivity.this,
                            assignedClassRow.isChecked ? android.R.color.transparent : R.color.colorPrimary));
                    assignedClassRow.isChecked = !assignedClassRow.isChecked;

                    // A single change drops the ALL mark, since the selection may no longer be
                    // complete. The counter drops the ALL row if it was counted, then moves by one for this row.
                    if (role_id == 1 || role_id==2 || role_id==4) { if (check) no_of_items_checked--; changeSelectionForAll(); }

                    // Trace: ALL plus three classes all ticked gives 4; unticking one class
                    // subtracts 1 for ALL, then 1 for this row, leaving 2, the number of ticked
                    // classes.
                    no_of_items_checked = assignedClassRow.isChecked ? no_of_items_checked + 1 : no_of_items_checked - 1;
                }
            }
        });
    }

    /**
     * Unticks the ALL row and redraws it so it no longer shows a full selection; it is only called
     * for roles that have an ALL row at position 0.
     */
    private void changeSelectionForAll() {
        ClassListAdapter listAdapter = (ClassListAdapter) classListView.getAdapter();
        ClassListContract assignedTest0 = (ClassListContract) listAdapter.getItem(0);
        assignedTest0.isChecked = false;
        listAdapter.notifyDataSetChanged();
        check = false;
    }

    public void openSendMessageActivity(View view) {
        // Sending needs at least one ticked row, judged by the counter rather than by scanning the
        // flags.
        if (no_of_items_checked == 0) {
            Toast.makeText(this, "Select at least one class", Toast.LENGTH_SHORT).show();
        } else {
            JSONArray jsonArray =new JSONArray();
            JSONObject object;

            // Skips the ALL placeholder so its class id 0 is never sent.
            int start_i = (role_id == 1 || role_id==2 || role_id==4) ? 1 : 0;
            int a = 0;
            String classList = "Class: ";
            for (int i = start_i; i < classListView.getAdapter().getCount(); i++) {
                ClassListContract assignedClassRow = (ClassListContract) classListView.getItemAtPosition(i);

                if (assignedClassRow.isChecked) {

                    // a counts the classes already appended, so commas go only between entries, as
                    // in "Class: 5 A, 6 B".
                    classList += a != 0? ", " : "";
                    classList += assignedClassRow.getClassName() + " " + assignedClassRow.getDivName();

                    // Each ticked class becomes an object with class_id, division_id and board_id,
                    // in list order.
                    object = new JSONObject();
                    try {
                        object.put("class_id", assignedClassRow.getClassId());
                        object.put("division_id", assignedClassRow.getDivId());
                        object.put("board_id", assignedClassRow.getBoardId());
                        jsonArray.put(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    a++;
                }
            }

            // The label becomes All Classes only when the counter equals the row count: after ALL
            // is ticked, or, for roles without ALL, when every row is ticked by hand. Ticking
            // three classes by hand under an ALL role gives 3 against 4, so the class names are
            // kept.
            classList = no_of_items_checked == classListView.getAdapter().getCount()?
                    "All Classes" : classList;

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "MessagesSendActivity");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "MessagesSendActivity");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "MessagesSendActivity");
            Log.e("bundle", "" + bundle);
            mFirebaseAnalytics.logEvent("MessagesSendActivity", bundle);
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
            mFirebaseAnalytics.setMinimumSessionDuration(2000);
            mFirebaseAnalytics.setSessionTimeoutDuration(5 * 60 * 1000);
            // The next screen gets the label under classList and the array as a JSON string under
            // json.
            Intent messageIntent = new Intent(this, SendMessageActivity.class);
            messageIntent.putExtra("classList", classList);
            messageIntent.putExtra("json", jsonArray.toString());
            startActivity(messageIntent);
        }
    }

    public void onBackMessages(View view) {
        onBackPressed();
    }

    /**
     * Opens NewMessageActivity after logging an analytics event of the same form used elsewhere
     * here.
     */
    public void gotoMessagesList(View view) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "MessagesGroupCountActivity");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "MessagesGroupCountActivity");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "MessagesGroupCountActivity");
        Log.e("bundle", "" + bundle);
        mFirebaseAnalytics.logEvent("MessagesGroupCountActivity", bundle);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        mFirebaseAnalytics.setMinimumSessionDuration(2000);
        mFirebaseAnalytics.setSessionTimeoutDuration(5 * 60 * 1000);
        startActivity(new Intent(this, NewMessageActivity.class));
    }

    /**
     * Fetches the class list off the main thread; the result is the raw reply text, or null on any
     * failure.
     */
    private class ClassListAsyncTask extends AsyncTask<String, Void, String> {

        URL url;
        String school_db_settings_array, subjectJSONObjects;
        int employee_role_id;

        String uri = Constants.URL + "attendance_api.php";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Without a network the request is never sent: a centred toast is shown, the task is
            // cancelled and the activity finishes.
            if (Network.isNetworkAvailable(MessageActivity.this)) {
                progress = ProgressDialog.show(MessageActivity.this, getString(R.string.app_name), getResources().getString(R.string.loading_progress_dialog), true);
                progress.setCanceledOnTouchOutside(false);
                progress.setCancelable(false);

                // Settings are read here on the main thread and kept in fields for doInBackground.
                SharedPreferences prefs = getSharedPreferences("school_id", MODE_PRIVATE);
                employee_role_id = prefs.getInt("employee_role_id", 0);
                // Either setting may be null, and the body joins it to an empty string, so a
                // missing value is sent as the text null.
                school_db_settings_array = prefs.getString("school_db_settings_array", null);
                subjectJSONObjects = prefs.getString("school_employee_class_setting_array", null);
            } else {
                Toast toast = Toast.makeText(MessageActivity.this, R.string.no_network_message, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                cancel(true);
                finish();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String reply = "";

            // Network is checked again, since it can drop between onPreExecute and this call.
            if (Network.isNetworkAvailable(MessageActivity.this)) {

                HttpURLConnection connection = null;
                try {

                    url = new URL(uri);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    OutputStream outputStream = connection.getOutputStream();
                    BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));

                    // Form-encoded body with five keys: the two settings strings, action
                    // NewClassList, employee_id and employee_role_id, each key and value
                    // URL-encoded in UTF-8.
                    String data = URLEncoder.encode("school_db_settings_array", "UTF-8") + "=" + URLEncoder.encode("" + school_db_settings_array, "UTF-8")+ "&"
                            + URLEncoder.encode("school_employee_class_setting_array", "UTF-8") + "=" + URLEncoder.encode("" + subjectJSONObjects, "UTF-8")+ "&"
                            + URLEncoder.encode("action", "UTF-8") + "=" + URLEncoder.encode("NewClassList", "UTF-8") + "&"
                            + URLEncoder.encode("employee_id", "UTF-8") + "=" + URLEncoder.encode("" + getSharedPreferences("school_id", Context.MODE_PRIVATE).getString("employee_id", null), "UTF-8") + "&"
                            + URLEncoder.encode("employee_role_id", "UTF-8") + "=" + URLEncoder.encode("" + employee_role_id, "UTF-8");

                    bufferedWriter.write(data);
                    Log.e("Sentdata", URLDecoder.decode(data, "UTF-8"));
                    bufferedWriter.flush();
                    bufferedWriter.close();
                    outputStream.close();

                    // now we read the reply
                    InputStream input = connection.getInputStream();
                    // The reply is decoded as UTF-8, like the request. readLine
                    // drops line breaks, so the reply arrives as one joined string.
                    BufferedReader br = new BufferedReader(new InputStreamReader(input, "UTF-8"));

                    String line;
                    while ((line = br.readLine()) != null) {
                        reply += line;
                    }
                    br.close();
                    input.close();
                    connection.disconnect();
                    return reply;
                } catch (UnknownHostException | ConnectException event) {
                    return null;
                } catch (MalformedURLException event) {
                    // This catch and the general one below both finish the activity and then fall
                    // through to return null.
                    Log.e("URL", "Wrong or no URL passed");
                    finish();
                } catch (Exception event) {
                    event.printStackTrace();
                    finish();
                } finally {
                    // The finally block runs on every path, including the early returns, so an
                    // opened connection is disconnected.
                    if (connection != null) connection.disconnect();
                    if (!isDestroyed()) progress.dismiss();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String reply) {
            if (!isDestroyed()) progress.dismiss();
            // Null covers every failure path in doInBackground; the user sees a toast and the
            // screen closes.
            if (reply == null) {
                Log.e("null", "this worked");
                Toast toast = Toast.makeText(MessageActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                finish();
                cancel(true);
            } else {
                Log.e("reply", reply);
                // Two plain-text replies mean no classes: the first is matched ignoring case, the
                // second exactly, and either sends the user to NewMessageActivity instead.
                if (reply.equalsIgnoreCase("No Class Data") || reply.equals("No Class Settings")) {

                    Intent intent = new Intent(MessageActivity.this, NewMessageActivity.class);
                    startActivity(intent);
                    finish();

                    Toast toast = Toast.makeText(MessageActivity.this, R.string.no_class_assigned,
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                } else {
                    try {
                        JSONArray classData = new JSONArray(reply);
                        // Cleared first so a repeated load replaces the rows instead of appending
                        // to them.
                        adapter.clear();
                        // The ALL row with class id 0 goes in first, so real classes start at
                        // position 1, matching the offsets used by the click listener and
                        // openSendMessageActivity.
                        if (role_id == 1 || role_id==2 || role_id==4) adapter.add(new ClassListContract(
                                "ALL", 0, "", 0, 0));

                        newUser = new ClassListContract[classData.length()];
                        for (int i = 0; i < classData.length(); i++) {
                            JSONObject object = classData.getJSONObject(i);

                            // Each object needs class_name, class_id, division_title, division_id
                            // and board_id; a missing key or a non-numeric id throws
                            // JSONException.
                            newUser[i] = new ClassListContract(
                                    object.getString("class_name"),
                                    object.getInt("class_id"),
                                    object.getString("division_title"),
                                    object.getInt("division_id"),
                                    object.getInt("board_id")
                            );
                            adapter.add(newUser[i]);
                        }

                    } catch (JSONException e) {
                        // Rows added before the failing element stay in the adapter, but the
                        // activity finishes.
                        e.printStackTrace();
                        Log.e("att_onPostExecute", e.getLocalizedMessage());
                        finish();
                    }
                }
            }
        }
    }
}
