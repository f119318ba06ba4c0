/*
 * Lists the teachers of a class group and opens the profile of the one tapped. onCreate reads
 * class_group_id from the intent, starts a POST with action TeacherName plus the employee id and
 * role id stored in the "school_id" preferences, and binds an empty adapter that onPostExecute
 * fills from the JSON array reply. A row tap starts Teacher_info_profile with that teacher's
 * employeeId and full name. No network, a failed request, a non-array reply containing "null" or
 * malformed JSON each close the activity.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.teacher_info;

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
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garnedor.intellinectsschool.intellitestschool.R;
import com.garnedor.intellinectsschool.intellitestschool.teacher.Constants;
import com.garnedor.intellinectsschool.intellitestschool.teacher.Network;
import com.garnedor.intellinectsschool.intellitestschool.teacher.teacher_info.teacherNameAdapter.TeacherNameListAdapter;
import com.garnedor.intellinectsschool.intellitestschool.teacher.teacher_info.teacherNameAdapter.TeacherNameListContract;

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

public class TeacherNameActivity extends AppCompatActivity{

    TeacherNameListAdapter adapter;
    /**
     * The task declares its own field of the same name, and that task field is the one
     * onPostExecute fills; this outer array is left unassigned by the shown code.
     */
    TeacherNameListContract newTeacherName[];
    String classGroupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.t_activity_teacher_name);

        // The value is sent as ClassGroup_id. If it is null, URLEncoder.encode throws inside
        // doInBackground and the generic catch closes the activity.
        classGroupId = getIntent().getStringExtra("class_group_id");

        // The task starts before the adapter is created. onPostExecute is posted to the main
        // thread, so it runs only after onCreate has set the adapter.
        new TeacherNameAsyncTask().execute();

        //ArrayList to pass to adapter
        final ArrayList<TeacherNameListContract> arrayList = new ArrayList<>();
        adapter = new TeacherNameListAdapter(this, arrayList);
        final ListView teacherListView = (ListView) findViewById(R.id.teacherName_listview);

        teacherListView.setAdapter(adapter);

        teacherListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          // getItemAtPosition returns the adapter's item for that row, which is the
          // TeacherNameListContract added in onPostExecute.
          TeacherNameListContract teacherNameListContract = (TeacherNameListContract)
                  teacherListView.getItemAtPosition(position);
                Intent intent = new Intent(view.getContext(), Teacher_info_profile.class);
                intent.putExtra("employeeId", teacherNameListContract.getEmployeeId());
                // The two name parts are joined with one space, so fname "A" and lname "B" give "A
                // B".
                intent.putExtra("teacherName", teacherNameListContract.getFname() + " " + teacherNameListContract.getLname());
                startActivity(intent);
            }
        });
    }

    public void onBack(View view) {
        onBackPressed();
    }


    private class TeacherNameAsyncTask extends AsyncTask<String, Void, String> {

        private String uri;
        TeacherNameListContract newTeacherName[];
        ProgressDialog progress;
        SharedPreferences prefs ;
        URL url;
        String school_db_settings_array;

        private TeacherNameAsyncTask() {
            uri = Constants.URL + "teacher_profile_api.php";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            // Without a network, the task is cancelled before doInBackground runs and the activity
            // finishes, so the user returns to the previous screen after the toast.
            if(Network.isNetworkAvailable(TeacherNameActivity.this)){

                progress = new ProgressDialog(TeacherNameActivity.this, 0);

                progress.setTitle(getString(R.string.app_name));
                progress.setMessage(getResources().getString(R.string.loading_progress_dialog));

                progress.show();
                prefs = getSharedPreferences("school_id",Context.MODE_PRIVATE);
                school_db_settings_array = prefs.getString("school_db_settings_array", null);

            }
            else{
                Toast toast = Toast.makeText(TeacherNameActivity.this, R.string.no_network_message, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

                cancel(true);
                finish();

            }
        }


        @Override
        protected String doInBackground(String... params) {


            String data = "";

            if(Network.isNetworkAvailable(TeacherNameActivity.this)) {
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

                    SharedPreferences sharedPreferences = TeacherNameActivity.this.getSharedPreferences("school_id", Context.MODE_PRIVATE);
                    // Both values are read at request time. A missing role defaults to 0, and a
                    // missing employee id is sent as the text "null" because of the "" prefix.
                    String employeeId = sharedPreferences.getString("employee_id", null);
                    int employee_role_id = sharedPreferences.getInt("employee_role_id", 0);
                    BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                    // The body looks like
                    // school_db_settings_array=<settings>&action=TeacherName&employee_id=<id>&employee_role_id=<role>&ClassGroup_id=<group>.
                    String post_data = URLEncoder.encode("school_db_settings_array", "UTF-8") + "=" + URLEncoder.encode("" + school_db_settings_array , "UTF-8") + "&"
                            +URLEncoder.encode("action", "UTF-8")+"="+URLEncoder.encode("TeacherName", "UTF-8")+ "&"
                            +URLEncoder.encode("employee_id", "utf-8")+"="+URLEncoder.encode(""+employeeId, "utf-8")+"&"
                            +URLEncoder.encode("employee_role_id", "utf-8")+"="+URLEncoder.encode(""+employee_role_id, "utf-8")+"&"
                            +URLEncoder.encode("ClassGroup_id", "utf-8")+"="+URLEncoder.encode(classGroupId, "utf-8");
                    bufferedWriter.write(post_data);
                    bufferedWriter.flush();
                    bufferedWriter.close();
                    outputStream.close();
                    InputStream inputStream = httpURLConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    String line;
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
                    TeacherNameActivity.this.finish();
                    return null;

                } catch (Exception e) {
                    e.printStackTrace();
                    TeacherNameActivity.this.finish();
                    return null;
                } finally {
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                    // Dismisses the dialog after success or failure, as long as the activity is
                    // not destroyed.
                    if (!isDestroyed()) progress.dismiss();

                }
            }
            else {
                return null;
            }
        }



        @Override
        protected void onPostExecute(String reply) {

            // The dialog is dismissed again on the main thread before the reply is inspected.
            if (!isDestroyed()) progress.dismiss();

            // Every null reply shows the no-network text, whatever the real cause, and then
            // finishes the activity.
            if(reply == null){
                Toast toast = Toast.makeText(TeacherNameActivity.this, getResources().getString(R.string.no_network_message), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                TeacherNameActivity.this.finish();

                cancel(true);
            }
            else
            {
                Log.e("reply teacher name", reply);
                // A non-array body holding "null" counts as "no teachers": the activity
                // closes and no_teacher_present is shown.
                if(!reply.trim().startsWith("[") && reply.contains("null")){
                    TeacherNameActivity.this.onBackPressed();
                    finish();
                    Toast toast = Toast.makeText(TeacherNameActivity.this, R.string.no_teacher_present, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();


                } else {
                    try {

                        // Each element must carry employee_id, fname, lname, division_title and
                        // class_name; a missing key throws JSONException and closes the activity.
                        JSONArray jsonArray = new JSONArray(reply);
                        adapter.clear();
                        newTeacherName = new TeacherNameListContract[jsonArray.length()];

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            String employeeId = jsonObject.getString("employee_id");
                            String fname = jsonObject.getString("fname");
                            String lname = jsonObject.getString("lname");
                            String division_title = jsonObject.getString("division_title");
                            String className = "";
                            // The fallback applies only when both fields are empty. A division ""
                            // with class "" shows not_available, while a division "" with class
                            // "5" shows "5".
                            if(jsonObject.getString("division_title").equals("") && jsonObject.getString("class_name").equals("")){
                                className = getResources().getString(R.string.not_available);
                            } else {
                                className = jsonObject.getString("class_name");
                            }
                            newTeacherName[i] = new TeacherNameListContract(employeeId, fname, lname, division_title, className);
                            adapter.add(newTeacherName[i]);

                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("att_onPostExecute", e.getLocalizedMessage());
                        TeacherNameActivity.this.finish();
                    }
                }
            }

        }
    }
}
