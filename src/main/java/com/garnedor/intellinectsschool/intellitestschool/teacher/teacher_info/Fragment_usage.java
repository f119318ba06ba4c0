/*
 * Shows a teacher's monthly usage figures in a list. onCreateView picks a layout from the "from"
 * argument, starts a background POST to the teacher profile endpoint with action
 * DigitalEngagement, and binds an empty adapter. When the reply arrives, onPostExecute either
 * reveals the academic_year view on a "No data" reply or parses a JSON array of month rows into
 * TeacherUsageContract items added to that adapter. The task relies on the fragment's adapter,
 * academic_year and employeeId fields, which onCreateView fills before the reply is handled.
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
import com.garnedor.intellinectsschool.intellitestschool.teacher.teacher_info.usageAdapter.TeacherUsageAdapter;
import com.garnedor.intellinectsschool.intellitestschool.teacher.teacher_info.usageAdapter.TeacherUsageContract;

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

public class Fragment_usage extends Fragment {


    View view;
    ArrayList<MonthDetails> monthDetails = new ArrayList<>();
    TeacherUsageAdapter adapter;
    /**
     * Rebuilt on each parsed reply, sized to the JSON array length; every entry is also added to
     * the adapter, which is what the list actually shows.
     */
    TeacherUsageContract teacherUsageContract[];
    TextView academic_year;
    /**
     * Both come from the fragment arguments; employeeId is posted as employee_id, and from only
     * chooses the layout.
     */
    String employeeId,from;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
            // With arguments, from equal to "Teacher Profile" selects t_fragment_usage_new, and
            // any other value or a null from selects t_fragment_usage.
            if (getArguments() != null) {
                employeeId = getArguments().getString("employeeId");
                from = getArguments().getString("from");
                Log.e("TAG", "from: "+from );
                if(from!=null) {
                    if (from.equals("Teacher Profile")) {
                        view = inflater.inflate(R.layout.t_fragment_usage_new, container, false);
                    } else {
                        view = inflater.inflate(R.layout.t_fragment_usage, container, false);
                    }
                }else {
                    view = inflater.inflate(R.layout.t_fragment_usage, container, false);
                }
            }
            //Getting data
            new TeacherDigitalEngagementAsyncTask().execute();

            //setting adapter to list view
            ArrayList<TeacherUsageContract> exams = new ArrayList<>();
            adapter = new TeacherUsageAdapter(getContext(), exams);
            ListView listView = (ListView) view.findViewById(R.id.listview_usage);
            academic_year = view.findViewById(R.id.academic_year);

            listView.setAdapter(adapter);
            return view;
    }


    private class TeacherDigitalEngagementAsyncTask extends AsyncTask<String, Void, String> {

        private String uri;
        ProgressDialog progress;
        SharedPreferences prefs ;
        URL url;
        String school_db_settings_array;

        private TeacherDigitalEngagementAsyncTask() {
            uri = Constants.URL + "teacher_profile_api.php";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            // The preferences are read only when a network is present. Otherwise cancel(true)
            // before doInBackground means AsyncTask calls onCancelled instead of onPostExecute, so
            // the list stays empty and only the toast is shown.
            if(Network.isNetworkAvailable(getActivity())){
                progress = new ProgressDialog(getActivity(), 0);

                progress.setTitle(getString(R.string.app_name));
                progress.setMessage(getResources().getString(R.string.loading_progress_dialog));

                progress.show();
                prefs = getActivity().getSharedPreferences("school_id",Context.MODE_PRIVATE);
                school_db_settings_array = prefs.getString("school_db_settings_array", null);

            }
            else{
                Toast toast = Toast.makeText(getActivity(), R.string.no_network_message, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

                cancel(true);

            }
        }


        @Override
        protected String doInBackground(String... params) {


            String data = "";

            // The network is checked again on the background thread; a null return here reaches
            // onPostExecute as the "Error while fetching data" toast.
            if(Network.isNetworkAvailable(getActivity())) {

                HttpURLConnection httpURLConnection = null;
                try {


                    url = new URL(uri);

                    //Http url connection
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setDoInput(true);
                    OutputStream outputStream = httpURLConnection.getOutputStream();

                    /**
                     * Creating buffer writer for HTTP url stream writing
                     * */

                    BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                    // The form body looks like
                    // school_db_settings_array=<settings>&action=DigitalEngagement&employee_id=<id>.
                    // Prefixing "" turns a missing settings value into the text "null", whereas a
                    // null employeeId makes URLEncoder.encode throw, which the generic catch turns
                    // into a null result.
                    String post_data = URLEncoder.encode("school_db_settings_array", "UTF-8") + "=" + URLEncoder.encode("" + school_db_settings_array , "UTF-8") + "&" +
                            URLEncoder.encode("action", "UTF-8") + "=" + URLEncoder.encode("DigitalEngagement", "UTF-8") + "&" +
                            URLEncoder.encode("employee_id", "UTF-8")+"="+URLEncoder.encode(employeeId, "UTF-8");
                    bufferedWriter.write(post_data);
                    bufferedWriter.flush();
                    bufferedWriter.close();
                    Log.e("data", "" + post_data);
                    outputStream.close();
                    InputStream inputStream = httpURLConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    String line;
                    // Lines are joined without separators, which is harmless for a JSON body.
                    while ((line = bufferedReader.readLine()) != null) {
                        data += line;
                    }
                    bufferedReader.close();
                    inputStream.close();
                    httpURLConnection.disconnect();
                    return data;
                } catch (UnknownHostException | ConnectException e) {
                    return null;
                } catch (MalformedURLException e) {
                    Log.e("URL", "Wrong or no URL passed");
                    return null;

                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                    // Runs on success and on failure, dismissing the dialog only while the host
                    // activity is still alive.
                    if (getActivity() != null && !getActivity().isDestroyed()) progress.dismiss();

                }
            }
            else {
                return null;
            }
        }



        @Override
        protected void onPostExecute(String reply) {

            // Returning when the fragment is detached keeps the toast and the view updates below
            // from touching a missing activity.
            if (getActivity() != null && !getActivity().isDestroyed()) progress.dismiss();
            if (getActivity() == null) return;

            if(reply == null){

                Toast toast = Toast.makeText(getActivity(), "Error while fetching data", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                cancel(true);

            }
            else
            {
                Log.e("digital engagement", reply);
                // This substring test runs before any JSON parsing, so a reply containing "No
                // data" anywhere shows academic_year and leaves the list untouched.
                if(reply.contains("No data")) {
                    academic_year.setVisibility(View.VISIBLE);
                } else {
                    try {

                        JSONArray jsonArray = new JSONArray(reply);
                        // Clearing first prevents duplicate rows if the same adapter receives
                        // another reply.
                        adapter.clear();
                        teacherUsageContract = new TeacherUsageContract[jsonArray.length()];

                        // Each object needs month, no_Msg, no_Hw, no_Journ and no_Sms. For
                        // example,
                        // [{"month":"June","no_Msg":"3","no_Hw":"1","no_Journ":"0","no_Sms":"2"}]
                        // yields one row. A missing key throws JSONException, which stops the loop
                        // but keeps the rows already added.
                        for(int j=0; j<jsonArray.length(); j++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(j);

                            String month = jsonObject.getString("month");
                            String no_Msg = jsonObject.getString("no_Msg");
                            String no_Hw = jsonObject.getString("no_Hw");
                            String no_Journ = jsonObject.getString("no_Journ");
                            String no_Sms = jsonObject.getString("no_Sms");

                            teacherUsageContract[j] = new TeacherUsageContract(month, no_Msg, no_Hw, no_Journ, no_Sms);
                            adapter.add(teacherUsageContract[j]);

                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("att_onPostExecute", e.getLocalizedMessage());
                    }
                }
            }

        }
    }
}
