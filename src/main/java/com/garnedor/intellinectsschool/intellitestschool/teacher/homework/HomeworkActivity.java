/*
 * Shows the classes a teacher can pick for homework and sends the choice on to the homework
 * composer. onCreate loads the rows through ClassListAsyncTask, which posts stored settings from
 * the "school_id" preferences and fills the shared adapter from the JSON reply. Taps flip each
 * row's isChecked flag and keep no_of_items_checked in step. openSendHomeworkActivity then reads
 * the checked rows and finds the subjects that all picked classes share, using the stored class
 * settings. It passes those subjects, a label and the class ids to SendHomeworkActivity.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.homework;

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
import com.garnedor.intellinectsschool.intellitestschool.teacher.homework.classlistadapter.ClassListAdapter;
import com.garnedor.intellinectsschool.intellitestschool.teacher.homework.classlistadapter.ClassListContract;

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
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ClassListContract objects held by the adapter carry the selection state, so the list rows
 * and openSendHomeworkActivity read the same isChecked flags.
 */
public class HomeworkActivity extends Activity {
    private ProgressDialog progress;
    ListView classListView;
    ClassListContract[] newUser;
    ClassListAdapter adapter;
    /**
     * Holds the checked state of the first row after it was last toggled; changeSelectionForAll
     * resets it to false.
     */
    boolean check;
    /**
     * Count of checked rows, raised or lowered on every tap; openSendHomeworkActivity sizes its
     * per-class subject table by it and refuses to go on while it is zero.
     */
    int no_of_items_checked = 0;
    SharedPreferences prefs;
    private FirebaseAnalytics mFirebaseAnalytics;
    public static final String TAG1 = "loops";
    /**
     * Roles 1 and 2 make row 0 act as a select-all row; any other value treats every row as a
     * single class.
     */
    int role_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.t_activity_homework);
        FloatingActionButton ic_arrow_forward = (FloatingActionButton) findViewById(R.id.fab);
        ic_arrow_forward.getDrawable();
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        ArrayList<ClassListContract> classContracts = new ArrayList<>();
        prefs = getSharedPreferences("school_id", Context.MODE_PRIVATE);
        // Fixed at 5 here, so the list starts at row 0 in both the click handler and
        // openSendHomeworkActivity.
        role_id =5;
        // The adapter starts empty; ClassListAsyncTask fills it later, so the list shows no rows
        // until the reply arrives.
        adapter = new ClassListAdapter(this, classContracts);
        classListView = (ListView) findViewById(R.id.homework_class_listview);
        classListView.setAdapter(adapter);

        // The list is fetched and the screen view logged only when this permission call returns
        // true.
        if(new Permissions(this, getIntent()).gotoListIfOnlyRead(NewHomeworkActivity.class)) {
            new ClassListAsyncTask().execute();

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "HomeworkClassListActivity");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "HomeworkClassListActivity");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "HomeworkClassListActivity");
            Log.e("bundle", bundle + "");
            mFirebaseAnalytics.logEvent("HomeworkClassListActivity", bundle);
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
            mFirebaseAnalytics.setMinimumSessionDuration(2000);
            mFirebaseAnalytics.setSessionTimeoutDuration(300000);
        }
        classListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Select-all path: toggling row 0 copies its new state to every later row and sets
                // the count to the full row count, so four rows give 4 when checked and 0 when
                // cleared.
                if (position == 0 && (role_id == 1 || role_id == 2)) {
                    ClassListContract contract = (ClassListContract) classListView.getItemAtPosition(position);
                    ImageView imageView = (ImageView) view.findViewById(R.id.homework_class_checkbox);
                    LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.homework_class_name_parent);
                    imageView.setImageResource(contract.isChecked ? android.R.drawable.checkbox_off_background : android.R.drawable.checkbox_on_background);
                    linearLayout.setBackgroundColor(ContextCompat.getColor(HomeworkActivity.this, contract.isChecked ? android.R.color.white : R.color.colorPrimaryIV));
                    contract.isChecked = !contract.isChecked;

                    check = contract.isChecked;
                    // Starts at 1 because row 0 is the select-all row that was just toggled above.
                    for (int i = 1; i < classListView.getCount(); i++) {
                        ClassListContract contractTemp = (ClassListContract) classListView.getItemAtPosition(i);
                        LinearLayout linearLayoutTemp = (LinearLayout) view.findViewById(R.id.homework_class_name_parent);
                        linearLayoutTemp.setBackgroundColor((ContextCompat.getColor(HomeworkActivity.this, check ? R.color.colorPrimaryIV : android.R.color.white)));
                        contractTemp.isChecked = check;
                    }
                    no_of_items_checked = check ? classListView.getCount() : 0;
                    ((ArrayAdapter) classListView.getAdapter()).notifyDataSetChanged();
                    classListView.setAdapter(adapter);
                    return;
                }

                // Single-row path: flips one row's icon, background and flag.
                ClassListContract contract = (ClassListContract) classListView.getItemAtPosition(position);
                ImageView imageView = (ImageView) view.findViewById(R.id.homework_class_checkbox);
                LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.homework_class_name_parent);
                imageView.setImageResource(contract.isChecked ? android.R.drawable.checkbox_off_background : android.R.drawable.checkbox_on_background);
                // Checked rows get the primary colour and unchecked rows go transparent, unlike
                // the select-all branch which uses white.
                linearLayout.setBackgroundColor(ContextCompat.getColor(HomeworkActivity.this, contract.isChecked ? android.R.color.transparent : R.color.colorPrimaryIV));
                contract.isChecked = !contract.isChecked;

                // Any single tap clears the select-all row, because the selection may no longer
                // cover every class.
                if (role_id == 1 || role_id == 2) changeSelectionForAll();

                // Adjusts the running count after the flag flip, so two taps on the same row leave
                // it unchanged.
                no_of_items_checked = contract.isChecked ? no_of_items_checked + 1 : no_of_items_checked - 1;
            }
        });

    }

    /**
     * Unchecks row 0 and redraws the list. It is called only after a single row changes when row 0
     * is a select-all row.
     */
    private void changeSelectionForAll() {
        ClassListAdapter adapter = ((ClassListAdapter) classListView.getAdapter());

        ClassListContract contract = (ClassListContract) adapter.getItem(0);
        contract.isChecked = false;

        adapter.notifyDataSetChanged();
        classListView.setAdapter(adapter);
        check = false;
    }


    /**
     * Takes a View so it can serve as a click handler. It collects the checked classes, builds the
     * label and JSON, intersects their subjects and starts SendHomeworkActivity.
     */
    public void openSendHomeworkActivity(View v) {
        if (no_of_items_checked == 0) {
            Toast.makeText(this, "Select at least one class", Toast.LENGTH_SHORT).show();
            return;
        }

        JSONArray jsonArray = new JSONArray();

        // Grows to a label such as "Class: 5 A, 6 B"; the comma is added before every class after
        // the first.
        String classString = "Class: ";
        int check_array_length = 0;

        // Skips the select-all row when it exists, so only real classes are collected.
        int start_pos = role_id == 1 || role_id == 2 ? 1 : 0;
        for (int i = start_pos; i < classListView.getAdapter().getCount(); i++) {
            ClassListContract contract = (ClassListContract) classListView.getItemAtPosition(i);
            if (contract.isChecked) {
                if (check_array_length != 0) classString += ", ";

                classString += contract.getClassName() + " " + contract.getDivName();
                JSONObject jsonObject = new JSONObject();
                try {
                    // Each checked class becomes one object with its class, division and board
                    // ids, sent on as the "class_details" extra.
                    jsonObject.put("class_id", contract.getClassId());
                    jsonObject.put("division_id", contract.getDivId());
                    jsonObject.put("board_id", contract.getBoardId());
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                check_array_length++;
            }
        }

        SharedPreferences sharedPreferences = getSharedPreferences("school_id", Context.MODE_PRIVATE);
        // A JSON array string of objects with "class", "division" and "subject" fields, read from
        // the same preferences file the task uses.
        String school_employee_class_setting_array = sharedPreferences.getString("school_employee_class_setting_array", null);
        // One subject-id row per checked class, filled in the same order as the loop above.
        int[][] check_array = new int[no_of_items_checked][];
        check_array_length = 0;
        Log.e("SUBJECT_SETTINGS", "" + school_employee_class_setting_array);
        if (school_employee_class_setting_array != null) {
            for (int j = start_pos; j < classListView.getCount(); j++) {
                ClassListContract contract = (ClassListContract) classListView.getItemAtPosition(j);
                if (contract.isChecked) {
                    int c_id = contract.getClassId();
                    int d_id = contract.getDivId();
                    try {
                        JSONArray array = new JSONArray(school_employee_class_setting_array);
                        // Same length as the settings array. Entries that do not match the class
                        // and division stay 0 and are dropped by removeZeros.
                        int[] arr = new int[array.length()];
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject arrayJSONObject = array.getJSONObject(i);
                            Log.e("" + i, arrayJSONObject.toString());
                            // The ids are compared as strings, so class 5 matches only a "class"
                            // value that reads "5".
                            if (arrayJSONObject.getString("class").equals("" + c_id) && arrayJSONObject.getString("division").equals("" + d_id))
                                arr[i] = arrayJSONObject.getInt("subject");

                        }
                        // For class 5 division 1 and settings whose subjects are 3 (class 5/1), 4
                        // (class 6/2) and 7 (class 5/1), arr is [3,0,7] and the row stored is
                        // [3,7].
                        check_array[(check_array_length++)] = removeZeros(arr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            Toast toast = Toast.makeText(this, "Internal error.\nPlease re-login and try again", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        // Stops quietly when no subject row was built for the first checked class, for example
        // when the settings string was missing.
        if (check_array[0] == null) return;
        int[] final_array;
        // Intersects the rows one by one: [3,7] with [7,9] gives [7,0]. Null rows, left when a row
        // failed to parse, are skipped.
        if (no_of_items_checked > 1) {
            final_array = commonArray(check_array[0], check_array[1]);
            for (int j = 2; j < check_array.length; j++)
                if (check_array[j] != null)
                    final_array = commonArray(final_array, check_array[j]);
        } else final_array = check_array[0];

        // commonArray pads its result with zeros, so this trims it to the real matches.
        final_array = removeZeros(final_array);

        // An empty array prints as "[]", which means the classes share no subject and nothing is
        // sent.
        if (Arrays.toString(final_array).equalsIgnoreCase("[]")) {
            Toast toast = Toast.makeText(this, "No common subject for selected classes", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        // Uses "All Classes" when the count equals the adapter's row count, otherwise the built
        // label.
        String classList = no_of_items_checked == classListView.getAdapter().getCount() ? "All Classes" : classString;

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "HomeworkSendActivity");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "HomeworkSendActivity");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "HomeworkSendActivity");
        Log.e("bundle", bundle + "");
        mFirebaseAnalytics.logEvent("HomeworkSendActivity", bundle);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        mFirebaseAnalytics.setMinimumSessionDuration(2000);
        mFirebaseAnalytics.setSessionTimeoutDuration(300000);
        Intent intent = new Intent(HomeworkActivity.this, SendHomeworkActivity.class);
        // The receiver gets the shared subject ids, the label and the JSON list of class, division
        // and board ids.
        intent.putExtra("commonSubjects", final_array);
        intent.putExtra("classList", classList);
        intent.putExtra("class_details", jsonArray.toString());
        startActivity(intent);
    }

    /**
     * Returns an array as long as array1 holding the values found in both inputs, packed at the
     * front and padded with zeros. Zeros in array1 are skipped because they act as padding.
     */
    public int[] commonArray(int[] array1, int[] array2) {
        int[] tempArray = new int[array1.length];
        int counter = 0;
        for (int anArray1 : array1)
            if (anArray1 != 0)
                for (int anArray2 : array2)
                    if (anArray1 == anArray2) {
                        tempArray[counter++] = anArray1;
                    }

        return tempArray;
    }

    /**
     * Moves the nonzero values to the front of the input array in place, then copies that prefix
     * out. For [3,0,7] the input becomes [3,7,7] and [3,7] is returned.
     */
    public int[] removeZeros(int[] array) {
        int noOfZeros = 0;

        // The counter counts the nonzero values found so far, which is also the next write
        // position.
        for (int i = 0; i < array.length; i++) if (array[i] != 0) array[noOfZeros++] = array[i];

        int[] result = new int[noOfZeros];
        System.arraycopy(array, 0, result, 0, noOfZeros);
        return result;
    }

    /**
     * Click handler that behaves like the system back action.
     */
    public void onBackMessages(View v) {
        onBackPressed();
    }
    /**
     * Click handler that logs an analytics event and opens NewHomeworkActivity.
     */
    public void gotoHomeworkList(View v){
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "HomeworkGroupCountActivity");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "HomeworkGroupCountActivity");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "HomeworkGroupCountActivity");
        Log.e("bundle", bundle + "");
        mFirebaseAnalytics.logEvent("HomeworkGroupCountActivity", bundle);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        mFirebaseAnalytics.setMinimumSessionDuration(2000);
        mFirebaseAnalytics.setSessionTimeoutDuration(300000);
        startActivity(new Intent(this,NewHomeworkActivity.class));
    }

    /**
     * Posts form data to attendance_api.php and hands the response body to onPostExecute, or null
     * when the host cannot be reached or no network is present.
     */
    private class ClassListAsyncTask extends AsyncTask<String, Void, String> {
        URL url;
        String uri = Constants.URL + "attendance_api.php";
        String school_db_settings_array;
        String subjectJSONObjects;
        int employee_role_id;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Without a network it shows a message, cancels the task and closes the screen before
            // any request is made.
            if (Network.isNetworkAvailable(HomeworkActivity.this)) {
                progress = ProgressDialog.show(HomeworkActivity.this, getString(R.string.app_name), getResources().getString(R.string.loading_progress_dialog), true);
                progress.setCancelable(false);
                SharedPreferences sharedPreferences = getSharedPreferences("school_id", Context.MODE_PRIVATE);
                // Set here, but the request reads employee_role_id from preferences instead.
                employee_role_id = 5;
                school_db_settings_array = sharedPreferences.getString("school_db_settings_array", null);
                subjectJSONObjects = sharedPreferences.getString("school_employee_class_setting_array", null);

            } else {
                Toast toast = Toast.makeText(HomeworkActivity.this, R.string.no_network_message, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                cancel(true);
                finish();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            //If Network is available
            if (Network.isNetworkAvailable(HomeworkActivity.this)) {
                OutputStream os;
                BufferedWriter bufferedWriter;
                String data;
                InputStream is;
                BufferedReader br;
                HttpURLConnection conn = null;
                try {
                    url = new URL(uri);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");

                    conn.setDoOutput(true);
                    conn.setDoInput(true);

                    os = conn.getOutputStream();
                    bufferedWriter = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    //defining data

                    data =
                            URLEncoder.encode("school_db_settings_array", "UTF-8") + "=" + URLEncoder.encode("" + school_db_settings_array, "UTF-8") + "&" +
                                    URLEncoder.encode("school_employee_class_setting_array", "UTF-8") + "=" + URLEncoder.encode("" + subjectJSONObjects, "UTF-8") + "&" +
                                    URLEncoder.encode("action", "UTF-8") + "=" + URLEncoder.encode("NewClassList", "UTF-8") + "&" +
                                    URLEncoder.encode("employee_id", "UTF-8") + "=" + URLEncoder.encode("" + getSharedPreferences("school_id", Context.MODE_PRIVATE).getString("employee_id", null), "UTF-8") + "&" +
                                    URLEncoder.encode("employee_role_id", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(getSharedPreferences("school_id", MODE_PRIVATE).getInt("employee_role_id", 0)));
                    //Writing the data
                    bufferedWriter.write(data);
                    bufferedWriter.flush();
                    bufferedWriter.close();
                    os.close();
                    Log.e("url", "" + url + data);

                    is = conn.getInputStream();
                    // The response is decoded as UTF-8, and its lines are joined without
                    // separators, which does not affect JSON parsing.
                    br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                    String line;
                    while ((line = br.readLine()) != null) {
                        result += line;
                    }
                    br.close();
                    is.close();
                    conn.disconnect();
                    return result;

                } catch (UnknownHostException | ConnectException e) {
                    return null;
                } catch (MalformedURLException e) {
                    Log.e("URL", "Wrong or no URL passed");
                    finish();

                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                } finally {
                    // The finally block runs even after the return above, so the dialog is
                    // dismissed and the connection closed on every path through the try.
                    if (!isDestroyed()) progress.dismiss();
                    if (conn != null) conn.disconnect();
                }
            }
            //If Network is not available
            else {
                return null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String send) {
            // Dismisses the dialog again unless the activity is destroyed, because the reply may
            // arrive on any of the paths above.
            if (!isDestroyed()) progress.dismiss();
            if (send == null) {
                Toast toast = Toast.makeText(HomeworkActivity.this, getResources().getString(R.string.no_network_message), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                cancel(true);
                finish();
            } else {
                Log.e("reply", send);
                // The server answers with one of these two plain texts when the employee has no
                // classes. In that case the screen switches to NewHomeworkActivity.
                if (send.equalsIgnoreCase("No Class Data") || send.equals("No Class Settings")) {
                    Intent intent = new Intent(HomeworkActivity.this, NewHomeworkActivity.class);
                    startActivity(intent);
                    finish();
                    Toast toast = Toast.makeText(HomeworkActivity.this, R.string.no_class_assigned, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                try {


                    // Expects a JSON array of objects with class_name, class_id, division_title,
                    // division_id and board_id. Any missing field or non-array reply goes to the
                    // catch below.
                    JSONArray jsonArray = new JSONArray(send);
                    // Clears the adapter first so a repeated reply does not duplicate rows.
                    adapter.clear();
                    newUser = new ClassListContract[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        newUser[i] = new ClassListContract(jsonObject1.getString("class_name"), jsonObject1.getInt("class_id"), jsonObject1.getString("division_title"), jsonObject1.getInt("division_id"), jsonObject1.getInt("board_id"));
                        adapter.add(newUser[i]);
                    }
                } catch (JSONException e) {
                    // A reply that cannot be parsed is treated like having no classes and opens
                    // NewHomeworkActivity.
                    Intent intent = new Intent(HomeworkActivity.this, NewHomeworkActivity.class);
                    startActivity(intent);
                    finish();
                    Toast toast = Toast.makeText(HomeworkActivity.this, R.string.no_class_assigned, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        }

    }
}
