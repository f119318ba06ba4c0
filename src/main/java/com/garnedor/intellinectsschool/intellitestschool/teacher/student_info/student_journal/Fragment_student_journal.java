/*
 * Lists a student's journal note categories with the number of notes in each, and opens the notes
 * of the category the user taps. onCreateView binds an empty StudentJournalAdapter and starts
 * StudentJournalCountAsyncTask. That task reads the school code from shared preferences, posts it
 * with the student id to the journal view endpoint, and fills the adapter from the JSON array it
 * gets back. A tap logs an analytics event and starts StudentJournalListActivity with the student
 * name, class and division from the fragment arguments, plus the tapped row's id, category id and
 * category name.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.student_info.student_journal;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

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
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_student_journal extends Fragment {
    StudentJournalAdapter adapter;
    TextView previousNote, academicYear, emptyJournal;
    Button previousYear, nextYear;
    ListView studentJournalListView;
    String intelliectId;

    /**
     * Recreated for every parsed reply, holding the same objects that are added to the adapter.
     */
    StudentNotesListCountContract studentNotesListCountContracts[];
    /**
     * Set to the number of elements in the last parsed reply.
     */
    int LenghtOfArray;
    ArrayList<String> journallistAdapter = new ArrayList<>();
    ArrayList<String> academicyearAdapter = new ArrayList<>();
    int Count = 0;
    String academicyear;
    private FirebaseAnalytics mFirebaseAnalytics;
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.t_fragment_student_journal, container, false);
        // The key here is "intellinectId"; the value is URL-encoded into the request, so a missing
        // key makes URLEncoder.encode throw and the generic catch finish the activity.
        intelliectId = this.getArguments().getString("intellinectId");
        // Obtained once per view creation and reused by every tap in the listener below.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        ArrayList<StudentNotesListCountContract> studentNoteslist = new ArrayList<StudentNotesListCountContract>();
        adapter = new StudentJournalAdapter(getContext(), studentNoteslist);
        studentJournalListView = (ListView) rootView.findViewById(R.id.listview_student_journal);
        emptyJournal = (TextView) rootView.findViewById(R.id.empty_journal);
        studentJournalListView.setAdapter(adapter);
        new StudentJournalCountAsyncTask().execute();

        studentJournalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StudentNotesListCountContract sContract = (StudentNotesListCountContract) studentJournalListView.getItemAtPosition(position);
                Intent intent = new Intent(getActivity(), StudentJournalListActivity.class);

                // Each tap logs an event named "StudentProfileActivity" whose item id, name and
                // content type are all "StudentJournalList".
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "StudentJournalList");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "StudentJournalList");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "StudentJournalList");
                Log.e("bundle",""+bundle);
                mFirebaseAnalytics.logEvent("StudentProfileActivity", bundle);
                mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                // Sessions shorter than 2000 ms are not counted, and the timeout is 5 * 60000 =
                // 300000 ms, five minutes; these settings are applied again on every tap.
                mFirebaseAnalytics.setMinimumSessionDuration(2000L);
                mFirebaseAnalytics.setSessionTimeoutDuration(5 * 60000L);
                mFirebaseAnalytics.setUserProperty("Student", "JournalList");

                Log.e("inFragment",""+ getArguments().getString("studentName"));
                // Name, class and division come from the fragment arguments; a missing key passes
                // a null extra to the next activity.
                intent.putExtra("student_name", getArguments().getString("studentName"));
                intent.putExtra("className", getArguments().getString("className"));
                intent.putExtra("divName", getArguments().getString("divName"));
                Log.e("divNamein Frag", "" + getArguments().getString("divName"));
                intent.putExtra("academicYear", academicyear);
                // This id is taken from the tapped row, not from the fragment arguments.
                intent.putExtra("intellinectId", sContract.getIntellinectId());
                intent.putExtra("categoryId", sContract.getCategoryId());
                intent.putExtra("categoryName", sContract.getCategoryName());

                startActivity(new Intent(intent));

            }
        });
        return rootView;

    }


    /**
     * Takes no parameters; it returns null for a failed or offline request and otherwise the raw
     * reply body.
     */
    class StudentJournalCountAsyncTask extends AsyncTask<String, Void, String> {

        URL url;
        String uri = Constants.URL+"journal_view_api.php";

        SharedPreferences prefs;
        ProgressDialog progress;
        String school_db_settings_array, school_code;
        protected void onPreExecute() {
            super.onPreExecute();
            if (Network.isNetworkAvailable(getActivity())) {
                progress = new ProgressDialog(getActivity(), 0);
                progress.setTitle(getString(R.string.app_name));
                progress.setMessage(getResources().getString(R.string.loading_progress_dialog));
                progress.show();
                prefs = getActivity().getSharedPreferences("school_id", getActivity().MODE_PRIVATE);
                school_db_settings_array = prefs.getString("school_db_settings_array", null);
                // school_code is encoded in the request without a "" prefix, so if it is missing
                // the encoder throws and the generic catch finishes the activity.
                school_code = prefs.getString("school_code", null);
            } else {
                Toast toast = Toast.makeText(getActivity(), R.string.no_network_message, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                cancel(true);
                getActivity().finish();
            }
        }


        @Override
        protected String doInBackground(String... params) {
            String result = "";
            // The network is checked again in the background; offline gives null, and the UI then
            // shows the no-network toast.
            if(Network.isNetworkAvailable(getActivity())){
                HttpURLConnection connection = null;
                try {
                    url = new URL(uri);
                    String line = "";
                    connection = (HttpURLConnection) url.openConnection();

                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    OutputStream Osw = connection.getOutputStream();
                    BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(Osw, "UTF-8"));
                    // Form-encoded body with three fields; action is fixed to JournalListCount and
                    // intellinectid carries the fragment's student id.
                    String data = URLEncoder.encode("school_code", "UTF-8") + "=" + URLEncoder.encode(school_code, "UTF-8") + "&"
                            + URLEncoder.encode("action", "UTF-8") + "=" + URLEncoder.encode("JournalListCount", "UTF-8") + "&"
                            + URLEncoder.encode("intellinectid", "UTF-8") + "=" + URLEncoder.encode(intelliectId, "UTF-8");

                    bw.write(data);
                    bw.flush();
                    bw.close();
                    Osw.close();
                    // The URL and the body are logged joined together, with no separator between
                    // them.
                    Log.d("data",""+url + data);
                    InputStream RESPONSE = connection.getInputStream();
                    // The body is read as UTF-8, and lines are joined without separators, so
                    // any line breaks are dropped.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(RESPONSE, "UTF-8"));
                    while ((line = reader.readLine()) != null) {
                        result += line;
                    }
                    reader.close();
                    RESPONSE.close();

                    connection.disconnect();
                } catch (MalformedURLException e) {
                    Log.e("URL", "Wrong or no URL passed");
                    if (getActivity() != null) getActivity().finish();
                    result = null;
                } catch (UnknownHostException | ConnectException ignore) {
                    result = null;
                } catch (Exception e) {
                    e.printStackTrace();
                    if (getActivity() != null) getActivity().finish();
                    result = null;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                    // The finally block runs on every path through the try, so the dialog
                    // dismissal here is always attempted.
                    if (getActivity() != null && !getActivity().isDestroyed()) progress.dismiss();  // Dismiss the progressdialog
                }
            }
            else {
                result=null;
            }
            return result;
        }
        @Override
        protected void onPostExecute(String success) {
            if (getActivity() != null && !getActivity().isDestroyed()) progress.dismiss();
            // Once the fragment is detached, none of the UI work below is done.
            if (getActivity() == null) return;
            if (success == null) {
                //failed to establish connection
                Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.no_network_message), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else if (success.contains("No data to display")) {
                emptyJournal.setVisibility(View.VISIBLE);
            }

            else {
                emptyJournal.setVisibility(View.GONE);
                try {
                    // Each element needs the string fields count, student_id, category_name and
                    // category_id; a missing field stops the loop at that element, and the rows
                    // added before it stay shown.
                    JSONArray jArray = new JSONArray(success);
                    // Clearing first means a repeated load replaces the rows instead of appending
                    // to them.
                    adapter.clear();
                    Log.d("Checked",""+jArray.length()+"chedk");
                    LenghtOfArray = jArray.length();
                    studentNotesListCountContracts = new StudentNotesListCountContract[jArray.length()];
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json_data = jArray.getJSONObject(i);
                        studentNotesListCountContracts[i] = new StudentNotesListCountContract(json_data.getString("count"), json_data.getString("student_id"),
                                json_data.getString("category_name"), json_data.getString("category_id"));
                        adapter.add(studentNotesListCountContracts[i]);

                    }
                } catch (JSONException e) {
                    Log.e("JSONException", "JounralEntry");
                }
            }
        }
    }


}
