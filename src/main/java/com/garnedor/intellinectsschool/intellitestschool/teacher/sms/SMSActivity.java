/*
 * Lets a teacher send one SMS to a set of students chosen on the launching screen. onCreate reads
 * the student list and the class and division IDs from the intent extras, names the recipients in
 * a single header line, and wires the send button. Pressing it gathers the school settings and
 * employee ID from the "school_id" preferences and starts SendSmsBackgroundTask. The task posts
 * everything as a form to student_info_api.php; when the response's send_sms flag is true, it
 * opens SmsUsageActivity and closes this screen.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.sms;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.garnedor.intellinectsschool.intellitestschool.R;
import com.garnedor.intellinectsschool.intellitestschool.teacher.Constants;
import com.garnedor.intellinectsschool.intellitestschool.teacher.Network;
import com.garnedor.intellinectsschool.intellitestschool.teacher.attendance.studentlistadapter.StudentListContract;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SMSActivity extends Activity {

    LinearLayout receiver_layout;
    /**
     * Set in onCreate from the extras and read later by the background task when it builds the
     * request body.
     */
    String divId, classId;
    String[] intellinectId;
    /**
     * onCreate declares a local list with the same name, and the click listeners use that local
     * list rather than this field.
     */
    ArrayList<StudentListContract> studentList;
    EditText ed_message;
    String message;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.t_activity_sms);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);


        receiver_layout=(LinearLayout)findViewById(R.id.receiver_layout);
        ed_message=(EditText)findViewById(R.id.ed_message);
        final Bundle bundle = getIntent().getExtras();
        // The launching intent must carry the "studentArray", "ClassId" and "DivId" extras;
        // getExtras returns null otherwise and this line would throw.
        final ArrayList<StudentListContract> studentList = bundle.getParcelableArrayList("studentArray");
        classId=bundle.getString("ClassId");
        divId=bundle.getString("DivId");
        LayoutInflater li = LayoutInflater.from(this);
        // Inflated with no parent, so addView gives the header default LinearLayout params.
        View v = li.inflate(R.layout.t_receiver_layout, null);
        TextView name= (TextView) v.findViewById(R.id.textfield);
        Log.e("class id", classId+divId);
        receiver_layout.addView(v);


        for (int i=0;i<studentList.size();i++){
            Log.e("student name",studentList.get(i).getStudentName());
        }
        // Names one student, or the first plus a count of the rest: for four students A, B, C, D
        // the header reads "A & 3 OTHERS ". The list must hold at least one student, since element
        // 0 is read directly.
        if(studentList.size()==1){
            name.setText(studentList.get(0).getStudentName());
        }else{
            name.setText(studentList.get(0).getStudentName()+ " & "+(studentList.size()-1)+" OTHERS ");
        }


        FloatingActionButton fab=(FloatingActionButton)findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                message=ed_message.getText().toString();
                // Only a non-empty message is sent; text made only of spaces passes this check.
                if(message.isEmpty()||message.equals("")){
                    Toast.makeText(SMSActivity.this, "Enter a message first", Toast.LENGTH_SHORT).show();
                }else {
                    SharedPreferences prefs = getSharedPreferences("school_id", MODE_PRIVATE);
                    // Each value is null when its key was never stored; URLEncoder.encode then
                    // throws in the task, which returns null and shows the no-network message.
                    String school_db_settings_array = prefs.getString("school_db_settings_array", null);
                    String sms_settings = prefs.getString("sms_settings", null);
                    String employee_id = prefs.getString("employee_id", null);
                    JSONArray arrayID = new JSONArray();

                    // The IDs are collected into one JSON array whose text is sent as a single
                    // form field, so two students become one two-element array string.
                    for (int i = 0; i < studentList.size(); i++) {
                        arrayID.put(studentList.get(i).getIntellinectId());
                    }

                     final String intellinectid = arrayID.toString();
                    SendSmsBackgroundTask sms = new SendSmsBackgroundTask(intellinectid);
                    // This argument order fixes params[0..3] in doInBackground: settings array,
                    // employee ID, message, SMS settings.
                    sms.execute(school_db_settings_array, employee_id, message, sms_settings);
                }
            }
        });

        // Tapping the recipient header leaves the screen and then empties the list taken from the
        // extras.
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                studentList.clear();
            }
        });
    }

    /**
     * Runs the send request off the main thread; a null result means no network or a failed
     * request, otherwise the body text goes to onPostExecute.
     */
    private class SendSmsBackgroundTask extends AsyncTask<String, Void, String > {

        URL url;
        ProgressDialog dialog;
        String intellinectsid;
        String uri;
        public SendSmsBackgroundTask(String intellinectsid) {
            this.intellinectsid = intellinectsid;
        }

        @Override
        protected void onPreExecute() {
            uri = Constants.URL + "student_info_api.php";
            dialog = new ProgressDialog(SMSActivity.this, 0);
            dialog.setTitle("Sending SMS");
            dialog.setMessage("Please wait...");
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
        // Without a network the request is skipped and null is returned, which onPostExecute
        // reports with the no-network message.
        if(Network.isNetworkAvailable(SMSActivity.this)) {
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

                // Builds a form-encoded body, encoding each key and value separately so spaces or
                // & in the message cannot break field boundaries; class_id and division_id come
                // from the activity fields.
                String data =
                        URLEncoder.encode("school_db_settings_array", "UTF-8") + "=" +
                                URLEncoder.encode(params[0], "UTF-8") + "&" +
                                URLEncoder.encode("action", "UTF-8") +
                                "=" + URLEncoder.encode("SendSMSForMultipleStudent", "UTF-8") + "&" +
                                URLEncoder.encode("employee_id", "UTF-8") + "=" +
                                URLEncoder.encode(params[1], "UTF-8")+ "&" +
                                URLEncoder.encode("sms_message", "UTF-8") + "=" +
                                URLEncoder.encode(params[2], "UTF-8")+ "&" +
                                URLEncoder.encode("class_id", "UTF-8") + "=" +
                                URLEncoder.encode(classId, "UTF-8")+ "&" +
                                URLEncoder.encode("division_id", "UTF-8") + "=" +
                                URLEncoder.encode(divId, "UTF-8")+ "&" +
                                URLEncoder.encode("sms_settings", "UTF-8") + "=" +
                                URLEncoder.encode(params[3], "UTF-8")+ "&" +
                                URLEncoder.encode("intellinectid", "UTF-8") + "=" +
                                URLEncoder.encode(intellinectsid, "UTF-8")
                        ;

                writer.write(data);
                // Logs a decoded copy of the request; the bytes actually written are the encoded
                // form.
                Log.e("data", uri + "?" + URLDecoder.decode(data, "UTF-8"));
                writer.flush();
                writer.close();
                os.close();
                InputStream is = conn.getInputStream();
                // The response is decoded as ISO-8859-1 and read line by line; readLine drops line
                // breaks, so a multi-line body becomes one joined string.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"));
                String result = "";
                String line;
                while ((line = reader.readLine()) != null) {
                    result += line;
                }
                reader.close();
                is.close();
                // The finally block also disconnects, so the connection is released on both the
                // success and the exception path.
                conn.disconnect();
                return result;
            } catch (Exception e) {
                // A failure is only printed; control falls through to the final return null.
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed only while the activity is alive, because touching a dialog whose window
            // is gone can throw.
            if (!isDestroyed()) dialog.dismiss();
            if (result != null) {

                Log.e("sms_test", result + " @");
                // A non-empty body must be a JSON object with a boolean send_sms; if the key is
                // missing or not boolean, getBoolean throws and the catch below shows no toast.
                if (!result.isEmpty() && !result.equals("")) {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        boolean success = jsonObj.getBoolean("send_sms");

                        if(success) {
                            Toast.makeText(SMSActivity.this, "SMS sent successfully", Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(SMSActivity.this, "SMS not sent", Toast.LENGTH_SHORT).show();
                        }

                        // Only on success does the flow move on: SmsUsageActivity starts and this
                        // screen finishes, so Back does not return to the sent form.
                        if (success) {

                                Intent intent=new Intent(SMSActivity.this,SmsUsageActivity.class);
                                startActivity(intent);
                                SMSActivity.this.finish();
                            }

                    } catch (JSONException e) {
                        dialog.cancel();
                        e.printStackTrace();
                    }

                } else if (result.isEmpty() && result.equals("")) {
                    Toast.makeText(SMSActivity.this, "Server Error, Please contact our support", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Null comes from doInBackground either with no network or after an exception, and
                // both cases show the no-network message.
                Toast toast = Toast.makeText(SMSActivity.this, SMSActivity.this.getResources().getString(R.string.no_network_message), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                toast.show();
                this.cancel(true);
            }
    }

    }


    /**
     * Public and taking a View, so a layout can bind it as a click handler that goes back.
     */
    public void BackToPrevious(View view) {
        onBackPressed();
    }
}
