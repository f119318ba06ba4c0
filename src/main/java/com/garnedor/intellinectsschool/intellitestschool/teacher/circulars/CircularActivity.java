/*
 * Shows a list of classes fetched from a server so a teacher can choose which classes a circular
 * goes to, then passes the choices to SendCircularActivity. onCreate sets up an empty adapter and
 * the row click handling. If the Permissions check returns true, it runs ClassListAsyncTask, which
 * posts the stored school and employee settings and fills the adapter from the JSON reply. Row
 * clicks flip each ClassListContract's isChecked flag and keep the no_of_items_checked counter and
 * the check flag in step; for roles 1, 2 and 4, row 0 is an extra ALL row that selects or clears
 * every class. openSendCircularActivity reads the flags back, groups class ids by board and builds
 * a header text before starting the send screen.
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
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.garnedor.intellinectsschool.intellitestschool.R;
import com.garnedor.intellinectsschool.intellitestschool.teacher.Constants;
import com.garnedor.intellinectsschool.intellitestschool.teacher.Network;
import com.garnedor.intellinectsschool.intellitestschool.teacher.Permissions;
import com.garnedor.intellinectsschool.intellitestschool.teacher.circulars.classlistadapter.ClassListAdapter;
import com.garnedor.intellinectsschool.intellitestschool.teacher.circulars.classlistadapter.ClassListContract;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircularActivity extends Activity {
    ListView listView;
    /**
     * Mirrors the checked state of the ALL row. It is set when ALL is tapped and cleared by
     * changeSelectionForAll, and it is read before a single class is toggled to decide whether the
     * counter must drop the ALL row.
     */
    boolean check;
    ImageButton gotoCircularList;
    /**
     * no_of_items_checked counts checked rows as clicks happen; tapping ALL sets it to the full
     * row count, ALL itself included, so openSendCircularActivity can compare it with the adapter
     * count. countSubj is refilled there with the total character length of the selected class
     * labels.
     */
    int no_of_items_checked = 0, countSubj = 0;
    ClassListAdapter adapter;
    SharedPreferences prefs;
    /**
     * Role read from preferences with 0 as the default; roles 1, 2 and 4 get the ALL row, which
     * moves every class to positions 1 and up.
     */
    int role_id;
    String[] json;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.t_activity_circular);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // pre-populate list view before the data is fetched from the internet
        prefs = getSharedPreferences("school_id", MODE_PRIVATE);
        role_id = prefs.getInt("employee_role_id", 0);

        // The adapter starts empty and is filled later by ClassListAsyncTask.onPostExecute through
        // adapter.add, so no rows can be clicked until the load finishes.
        ArrayList<ClassListContract> dummyClassList = new ArrayList<>();

        adapter = new ClassListAdapter(this, dummyClassList);
        listView = (ListView) findViewById(R.id.circular_list_view);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // an item is clicked inside the list view...

                // the 'ALL' row toggles every class in the list
                if (position == 0 && (role_id == 1 || role_id == 2 || role_id == 4)) {

                    // Toggling ALL: the tapped row's image and background are chosen from the
                    // state before the flip, then the flag is flipped and copied into check.
                    ClassListContract singleClass = (ClassListContract) listView.getItemAtPosition(position);
                    ImageView checkbox = (ImageView) view.findViewById(R.id.circular_class_checkbox);
                    LinearLayout classParent = (LinearLayout) view.findViewById(R.id.circular_class_parent);
                    checkbox.setImageResource(singleClass.isChecked ? android.R.drawable.checkbox_off_background : android.R.drawable.checkbox_on_background);
                    classParent.setBackgroundColor(ContextCompat.getColor(CircularActivity.this, singleClass.isChecked ? android.R.color.white : R.color.colorPrimaryIV));
                    singleClass.isChecked = !singleClass.isChecked;
                    check=singleClass.isChecked;
                    // Every class row from index 1 onward takes ALL's new state; setting isChecked
                    // here and calling notifyDataSetChanged below lets the list redraw the rows
                    // from their flags.
                    for (int i=1;i<listView.getCount();i++){
                        ClassListContract class_all = (ClassListContract) listView.getItemAtPosition(i);
                        LinearLayout classParent_all = (LinearLayout) view.findViewById(R.id.circular_class_parent);
                        classParent_all.setBackgroundColor(ContextCompat.getColor(CircularActivity.this, check ? R.color.colorPrimaryIV : android.R.color.white));
                        class_all.isChecked = check;
                    }
                    // Example: with ALL plus 4 classes, selecting ALL gives a count of 5 and
                    // clearing it gives 0.
                    no_of_items_checked = check?listView.getCount():0;
                    // keep track of the number of items checked for selection
                    ((ArrayAdapter) listView.getAdapter()).notifyDataSetChanged();

                    // scroll list view till the chosen item...
                    listView.smoothScrollToPosition(position);
                } else {
                    // Single row toggle: as in the ALL branch, the image and background are chosen
                    // from the current flag, which is flipped only after the ALL handling.
                    ClassListContract singleClass = (ClassListContract) listView.getItemAtPosition(position);
                    ImageView checkbox = (ImageView) view.findViewById(R.id.circular_class_checkbox);
                    LinearLayout classParent = (LinearLayout) view.findViewById(R.id.circular_class_parent);
                    checkbox.setImageResource(singleClass.isChecked ? android.R.drawable.checkbox_off_background : android.R.drawable.checkbox_on_background);
                    classParent.setBackgroundColor(ContextCompat.getColor(CircularActivity.this, singleClass.isChecked ? android.R.color.white : R.color.colorPrimaryIV));

                    //select/unselect 'all' while selecting remaining classes
                    if (role_id == 1 || role_id == 2 || role_id == 4) {
                        // This runs before the toggle, so ALL is unchecked whether a class is
                        // being selected or deselected; the counter drops the ALL row if it was counted.
                        if (check) no_of_items_checked--;
                        changeSelectionForAll();
                    }

                    // The counter follows the new flag: a class that becomes checked adds one and
                    // a class that becomes unchecked subtracts one.
                    singleClass.isChecked = !singleClass.isChecked;

                    // keep track of the number of items checked for selection
                    no_of_items_checked = singleClass.isChecked ? ++no_of_items_checked : --no_of_items_checked;
                }
            }
        });

        // load the classes only when the permission check lets the user stay here
        Permissions permissions = new Permissions(this, getIntent());
        if (permissions.gotoListIfOnlyRead(NewCircularActivity.class)) {
            // The load runs in the background; rows appear only when onPostExecute adds them.
            new ClassListAsyncTask().execute();

            // The screen name is used as the id, the name and the content type. The session
            // settings are a 2000 ms minimum session and a 300000 ms (5 minute) timeout.
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "CircularClassListActivity");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "CircularClassListActivity");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "CircularClassListActivity");
            Log.e("bundle", "" + bundle);
            mFirebaseAnalytics.logEvent("CircularClassListActivity", bundle);
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
            mFirebaseAnalytics.setMinimumSessionDuration(2000);
            mFirebaseAnalytics.setSessionTimeoutDuration(5 * 60 * 1000);

        }

        gotoCircularList = findViewById(R.id.circular_icon_list);

        gotoCircularList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs the navigation the same way, then opens NewCircularActivity without
                // finishing this activity, so it stays on the back stack.
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "CircularGroupCountActivity");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "CircularGroupCountActivity");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "CircularGroupCountActivity");
                Log.e("bundle", "" + bundle);
                mFirebaseAnalytics.logEvent("CircularGroupCountActivity", bundle);
                mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                mFirebaseAnalytics.setMinimumSessionDuration(2000);
                mFirebaseAnalytics.setSessionTimeoutDuration(5 * 60 * 1000);

                Intent newCircular_intent =
                        new Intent(CircularActivity.this, NewCircularActivity.class);
                startActivity(newCircular_intent);
            }
        });
    }

    /**
     * Unchecks the 'ALL' entry when a single class is toggled.
     */
    private void changeSelectionForAll() {
        // getItem(0) is the ALL row only for roles 1, 2 and 4, and the one call to this method is
        // inside that role check.
        ClassListAdapter adapter = (ClassListAdapter) listView.getAdapter(); // get the custom adapter

        ClassListContract all = adapter.getItem(0);
        all.isChecked = false;

        adapter.notifyDataSetChanged();

        // Clearing check keeps a later class toggle from decrementing the counter a second time
        // for the ALL row.
        check = false;
    }

    /**
     * Takes a View so it can serve as an onClick handler; it only performs the normal back action.
     */
    public void onBackFromCirculars(View view) {
        onBackPressed();
    }

    /**
     * Starts at index 1 for roles 1, 2 and 4 so the ALL row never counts as a selected class. The
     * first pass only confirms that at least one real class is checked.
     */
    public void openSendCircularActivity(View view) {
        int start = (role_id == 1 || role_id == 2 || role_id == 4) ? 1 : 0;
        boolean any_checked = false;
        for (int i = start; i < listView.getCount(); ++i) {
            ClassListContract singleClass = (ClassListContract) listView.getItemAtPosition(i);

            if (singleClass.isChecked) {
                any_checked = true;
                break;
            }
        }

        if (!any_checked) {
            /*
            if nothing is selected lets raise an alert... tell the user to select at least one
             */
            Toast.makeText(this, "Select at least one class", Toast.LENGTH_SHORT).show();
        } else {
            /*
            lets iterate over the list view to check the ones that are selected
             */

            Map<Integer, String> board_class = new HashMap<>();
            Map<String, List<Integer>> selected_class = new HashMap<>();

            // This local counter shadows the field and only decides whether a comma goes before
            // the next label; the field is read explicitly as this.no_of_items_checked below.
            int no_of_items_checked = 0;

            String headerText = "Class: ";
            countSubj = 0;
            for (int i = start; i < listView.getCount(); ++i) {
                ClassListContract singleClass = (ClassListContract) listView.getItemAtPosition(i);

                if (singleClass.isChecked) {
                    // get the header text that we want to show...
                    String clazz = singleClass.getClassName();
                    String division = singleClass.getDivName();

                    // Example: checking 5 A and then 6 B builds "Class: 5 A, 6 B".
                    headerText += ((no_of_items_checked > 0) ? ", " : "");
                    headerText += (clazz + " " + division);
                    String phrase_data = clazz + " " + division;
                    // countSubj grows by the label's character count, so a label of "Grade 10 A"
                    // adds 10.
                    char[] characters_array = phrase_data.toCharArray();
                    for (int s = 0; s < characters_array.length; s++) {
                        countSubj++;
                    }
                    Log.e("check count subj", countSubj + "check");
                    try {

                        // get the ids for the selected items...
                        String class_id = "" + String.valueOf(singleClass.getClassId());

                        Log.e("check for class", board_class + "*****" + singleClass.getBoardId() + "%%%" + class_id);
                        JSONArray classArray = new JSONArray();
                        // board_class maps a board id to a JSON array string of its class ids. If
                        // the board is already present, its string is parsed back, the entry is
                        // removed, the new id is appended and the array is stored again. So
                        // classes 5 and 7 on board 2 end up as 2 -> ["5","7"], with the ids stored
                        // as strings.
                        if (board_class.containsKey(singleClass.getBoardId())) {
                            classArray = new JSONArray(board_class.get(singleClass.getBoardId()));
                            board_class.remove(singleClass.getBoardId());
                            Log.e("remove map", singleClass.getBoardId() + "remove");
                        }
                        classArray.put(class_id);
                        board_class.put(singleClass.getBoardId(), classArray.toString());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    no_of_items_checked++;
                }
            }

            // create an array list of unique board IDs
            List<Integer> selectedBoardIds = new ArrayList<>(board_class.keySet());

            // Long selections collapse: three labels of 10 characters give 30, which is over the
            // limit of 25, so the header becomes Multiple Classes.... The All Classes check runs
            // afterwards and wins when both apply.
            if (countSubj > 25) {
                headerText = "Multiple Classes...";
            }
            // The field counter equals the adapter count after ALL is selected, because both then
            // include the ALL row.
            if (this.no_of_items_checked == listView.getAdapter().getCount()) {
                headerText = "All Classes";
            }

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "CircularSendActivity");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "CircularSendActivity");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "CircularSendActivity");
            Log.e("bundle", "" + bundle);
            mFirebaseAnalytics.logEvent("CircularSendActivity", bundle);
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
            mFirebaseAnalytics.setMinimumSessionDuration(2000);
            mFirebaseAnalytics.setSessionTimeoutDuration(5 * 60 * 1000);

            // start new activity to send the message...
            Intent create_circular_activity =
                    new Intent(this, SendCircularActivity.class);

            // set the header text
            Log.e("headerText", headerText);
            // SendCircularActivity receives the header under "headerText", the board map as a
            // Serializable under "map" and the board ids under "list".
            create_circular_activity.putExtra("headerText", headerText);

            // setup the json strings to pass as extras to the new activity
            create_circular_activity.putExtra("map", (Serializable) board_class);
            // The cast holds because selectedBoardIds was built as an ArrayList from the map keys,
            // with one entry per board.
            create_circular_activity.putIntegerArrayListExtra("list", (ArrayList<Integer>) selectedBoardIds);

            startActivity(create_circular_activity);
        }
    }

    /**
     * Fetches the class list for the signed-in employee. onPreExecute gathers the settings on the
     * UI thread, doInBackground posts them and returns the raw reply or null, and onPostExecute
     * turns the reply into adapter rows or leaves the screen.
     */
    private class ClassListAsyncTask extends AsyncTask<String, Void, String> {
        ProgressDialog progress;

        /**
         * The endpoint is the shared base URL from Constants with circulars_api.php appended.
         */
        String uri = Constants.URL + "circulars_api.php";
        URL url;

        SharedPreferences prefs;
        int employee_role_id;
        String school_db_settings_array, subjectJSONObjects;

        ClassListContract[] newUser;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Without a network, the task is cancelled and the activity finished before any
            // request is made; the progress dialog is created only in the network branch.
            if ((Network.isNetworkAvailable(CircularActivity.this))) {
                progress = new ProgressDialog(CircularActivity.this, 0);
                progress.setTitle(getString(R.string.app_name));
                progress.setMessage(getResources().getString(R.string.loading_progress_dialog));
                progress.setCancelable(false);
                progress.show();

                prefs = getSharedPreferences("school_id", MODE_PRIVATE);
                employee_role_id = prefs.getInt("employee_role_id", 0);
                school_db_settings_array = prefs.getString("school_db_settings_array", null);
                // Both settings strings default to null; the request later prefixes them with "",
                // which sends the text "null" when a key is missing.
                subjectJSONObjects = prefs.getString("school_employee_class_setting_array", null);

            } else {
                Toast toast = Toast.makeText(CircularActivity.this, R.string.no_network_message, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                cancel(true);
                CircularActivity.this.finish();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            // The network is checked again here; without one, null is returned and onPostExecute
            // closes the screen.
            if ((Network.isNetworkAvailable(CircularActivity.this))) {

                String jsonStringFromMYSQL = "";
                HttpURLConnection con = null;
                try {

                    url = new URL(uri);
                    con = (HttpURLConnection) url.openConnection();
                    con.setRequestMethod("POST");

                    con.setDoOutput(true);
                    con.setDoInput(true);
                    OutputStream os = con.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

                    // Form-encoded body: the two settings strings, action NewClassList, the
                    // employee id read straight from preferences, and the role id. Each key and
                    // value is URL-encoded as UTF-8.
                    String post_data = URLEncoder.encode("school_db_settings_array", "UTF-8") + "=" + URLEncoder.encode("" + school_db_settings_array, "UTF-8") + "&" +
                            URLEncoder.encode("school_employee_class_setting_array", "UTF-8") + "=" + URLEncoder.encode("" + subjectJSONObjects, "UTF-8") + "&" +
                            URLEncoder.encode("action", "UTF-8") + "=" + URLEncoder.encode("NewClassList", "UTF-8") + "&" +
                            URLEncoder.encode("employee_id", "UTF-8") + "=" + URLEncoder.encode("" + (getSharedPreferences("school_id", MODE_PRIVATE)).getString("employee_id", null), "UTF-8") + "&" +
                            URLEncoder.encode("employee_role_id", "UTF-8") + "=" + URLEncoder.encode("" + employee_role_id, "UTF-8");
                    // Writing and closing the output stream sends the body before the response is
                    // read.
                    writer.write(post_data);
                    writer.flush();
                    writer.close();
                    os.close();

                    Log.e("classData", url + post_data);

                    InputStream inputStream = con.getInputStream();
                    // The reply is read as UTF-8 and its lines are joined without line breaks
                    // before being parsed as JSON or compared to the fixed replies below.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    String temp;

                    // Lines are concatenated without separators, so a reply split across lines
                    // becomes one string.
                    while ((temp = reader.readLine()) != null) {
                        jsonStringFromMYSQL += temp;
                    }

                    reader.close();
                    inputStream.close();
                    con.disconnect();

                    return jsonStringFromMYSQL;

                } catch (UnknownHostException | ConnectException e) {
                    // no connection: fall through and return null
                } catch (MalformedURLException e) {
                    // A bad URL finishes the activity; execution then continues past the try block
                    // to return null.
                    Log.e("URL", "Wrong or no URL passed");
                    CircularActivity.this.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    CircularActivity.this.finish();
                } finally {
                    // The finally block runs on every path, including the early return of the
                    // reply, so the connection is disconnected and the dialog dismissed whatever
                    // happened.
                    if (con != null) {
                        con.disconnect();
                    }
                    if (!isDestroyed()) progress.dismiss();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String jsonResult) {
            // Dismissed again here as well, which covers the path where doInBackground skipped the
            // request.
            if (!isDestroyed()) progress.dismiss();
            // A null reply covers lost connections, bad URLs, other request failures and a missing
            // network; the user sees the no-network toast and the screen closes.
            if (jsonResult == null) {
                Toast toast = Toast.makeText(
                        CircularActivity.this, CircularActivity.this.getResources().getString(R.string.no_network_message),
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

                CircularActivity.this.finish();
                cancel(true);
            } else {
                Log.e("reply", jsonResult);
                // The server can answer with plain text instead of JSON. No Class Data is matched
                // ignoring case and No Class Settings is matched exactly; both open
                // NewCircularActivity, close this screen and show the no-class-assigned toast.
                if (jsonResult.equalsIgnoreCase("No Class Data")) {
                    Intent newCircular_intent =
                            new Intent(CircularActivity.this, NewCircularActivity.class);
                    startActivity(newCircular_intent);
                    CircularActivity.this.finish();
                    Toast toast = Toast.makeText(CircularActivity.this, R.string.no_class_assigned, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else if (jsonResult.equals("No Class Settings")) {
                    Intent newCircular_intent =
                            new Intent(CircularActivity.this, NewCircularActivity.class);
                    startActivity(newCircular_intent);
                    CircularActivity.this.finish();
                    Toast toast = Toast.makeText(CircularActivity.this, R.string.no_class_assigned, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    try {
                        // Any other reply must be a JSON array of class objects; a parse failure
                        // or a missing field lands in the catch and closes the screen.
                        JSONArray jArray = new JSONArray(jsonResult);
                        adapter.clear();
                        //to show 'all' for admin roles
                        if (role_id == 1 || role_id == 2 || role_id == 4) {
                            // The ALL row uses zero ids and an empty division, and it is added
                            // before the classes so that it sits at position 0.
                            adapter.add(new ClassListContract("ALL", 0 , "", 0, 0, 0));
                        }
                        newUser = new ClassListContract[jArray.length()];
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject json_data = jArray.getJSONObject(i);

                            // An empty class_id string becomes 0 instead of making getInt throw.
                            int class_id = json_data.getString("class_id").equals("") ? 0 : json_data.getInt("class_id");
                            newUser[i] = new ClassListContract(
                                    json_data.getString("class_name"),
                                    class_id,
                                    json_data.getString("division_title"),
                                    json_data.getInt("division_id"),
                                    json_data.getInt("board_id"),
                                    json_data.getInt("stream_id")


                            );
                            // newUser holds the same objects the adapter holds, so flips made
                            // through the list view are seen through both.
                            adapter.add(newUser[i]);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("att_onPostExecute", e.getLocalizedMessage());
                        CircularActivity.this.finish();
                    }
                }
            }
        }
    }
}
