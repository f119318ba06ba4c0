/*
 * Creates homework for the chosen class-divisions. onCreate reads the extras and stored
 * credentials, restores any picked attachments, and loads the subject names through
 * SubjectListTask. That task also fills subjectIds in the same order as the spinner. The attach
 * button shows UploadAttachmentFragment with the shared attachment list. The send button validates
 * the form, then a worker thread uploads any files with MultipartUtility and posts
 * NewCreateHomework through the static post helper. Each path of the worker ends in finishSend on
 * the UI thread, which dismisses the progress dialog and, on success, opens NewHomeworkActivity.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.homework;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garnedor.intellinectsschool.intellitestschool.R;
import com.garnedor.intellinectsschool.intellitestschool.teacher.Constants;
import com.garnedor.intellinectsschool.intellitestschool.teacher.Network;
import com.garnedor.intellinectsschool.intellitestschool.teacher.attachment_create_view.attachmentAdapter.AttachmentListContract;
import com.garnedor.intellinectsschool.intellitestschool.teacher.attachment_create_view.attachmentAdapter.MultipartUtility;
import com.garnedor.intellinectsschool.intellitestschool.teacher.attachment_create_view.attachmentAdapter.UploadAttachmentFragment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes homework for the class-divisions chosen in HomeworkActivity: one of their common
 * subjects, the text and up to 5 attachments. Attachments go first to upload_api.php (code HMWK);
 * the homework is then created with the returned path, as circulars are.
 */
public class SendHomeworkActivity extends AppCompatActivity implements View.OnClickListener, UploadAttachmentFragment.AttachmentCountInterface {
    LinearLayout fragment_parent;
    EditText homeworkText;
    Spinner subjectSpinner;
    TextView tvAttachmentCount;
    Button attachFile, sendHomework;
    /**
     * Must be present in the intent: SubjectListTask iterates it to build the subject id list.
     */
    int[] commonSubjects;
    String classDetails, employee_id, school_code, db_settings, homework_content;
    /**
     * Index i holds the id of spinner item i. It is filled only by SubjectListTask, so it stays
     * empty until the subject list arrives.
     */
    List<Integer> subjectIds = new ArrayList<>();
    /**
     * The same object is given to UploadAttachmentFragment, summed for the size check, uploaded by
     * the worker, and saved across recreation.
     */
    ArrayList<AttachmentListContract> attachmentList = new ArrayList<>();
    /**
     * Assigned just before the worker starts and dismissed in finishSend.
     */
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.t_activity_send_homework);

        commonSubjects = getIntent().getIntArrayExtra("commonSubjects");
        classDetails = getIntent().getStringExtra("class_details");
        ((TextView) findViewById(R.id.send_homework_class_division)).setText(getIntent().getStringExtra("classList"));

        homeworkText = findViewById(R.id.send_homework_etMessage);
        subjectSpinner = findViewById(R.id.send_homework_subject);
        tvAttachmentCount = findViewById(R.id.tv_filecount);
        attachFile = findViewById(R.id.attachFileHomework);
        sendHomework = findViewById(R.id.btnSendHomework);
        fragment_parent = findViewById(com.garnedor.app.R.id.fragment_container_parent);
        fragment_parent.setVisibility(View.GONE);

        SharedPreferences prefs = getSharedPreferences("school_id", MODE_PRIVATE);
        employee_id = prefs.getString("employee_id", null);
        school_code = prefs.getString("school_code", null);
        db_settings = prefs.getString("school_db_settings_array", null);

        attachFile.setOnClickListener(this);
        sendHomework.setOnClickListener(this);
        // A recreated activity replaces the empty list with the saved one, so picked files survive
        // rotation.
        if (savedInstanceState != null && savedInstanceState.containsKey("attachment")) {
            attachmentList = savedInstanceState.getParcelableArrayList("attachment");
        }
        new SubjectListTask().execute();
    }

    public void onBackMessages(View view) {
        onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // putParcelableArrayList needs a Parcelable element type, which AttachmentListContract
        // must therefore be.
        outState.putParcelableArrayList("attachment", attachmentList);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setAttachmentCount(int c) {
        // For example, 1 shows "1 file selected", while 0 and 3 show "0 files selected" and "3
        // files selected".
        tvAttachmentCount.setText(c + (c == 1 ? " file selected" : " files selected"));
    }

    @Override
    public void onClick(View v) {
        if (v == attachFile) {
            fragment_parent.setVisibility(View.VISIBLE);
            // Each press builds a new fragment around the same attachment list, then returns so
            // nothing is sent.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new UploadAttachmentFragment(fragment_parent, attachmentList))
                    .commit();
            return;
        }
        homework_content = homeworkText.getText().toString();
        // An empty subjectIds means the subjects have not loaded or none exist. A position of -1
        // means nothing is selected.
        if (subjectSpinner.getSelectedItemPosition() < 0 || subjectIds.isEmpty()) {
            toast("Select a subject");
            return;
        }
        // Text alone or attachments alone are enough. Whitespace-only text with no files is
        // rejected.
        if (attachmentList.isEmpty() && homework_content.trim().isEmpty()) {
            toast("Homework is empty");
            return;
        }
        long fileSize = 0;
        for (AttachmentListContract a : attachmentList) fileSize += a.getFileSize();
        // Files of 8,000,000 and 5,000,000 bytes sum to 13,000,000, which is at or above 12582912,
        // so the dialog shows and nothing is uploaded.
        if (fileSize >= 12582912) {
            new AlertDialog.Builder(this).setMessage(getResources().getText(R.string.message_not_sent))
                    .setCancelable(false).setPositiveButton("OK", null).show();
            return;
        }
        if (!Network.isNetworkAvailable(this)) {
            toast(getString(R.string.no_network_message));
            return;
        }
        dialog = ProgressDialog.show(this, getString(R.string.app_name), getString(R.string.please_wait), true);
        final String subjectId = String.valueOf(subjectIds.get(subjectSpinner.getSelectedItemPosition()));
        new Thread(new Runnable() {
            public void run() {
                // Stays empty when there are no attachments and is sent as an empty "path".
                String path = "";
                try {
                    if (!attachmentList.isEmpty()) {
                        MultipartUtility multipart = new MultipartUtility(Constants.URL + "upload_api.php", "UTF-8");
                        multipart.addFormField("action", "upload_attachment");
                        multipart.addFormField("school_db_settings_array", db_settings);
                        multipart.addFormField("upload_code", Constants.UPLOAD_CODE_HMWK);
                        multipart.addFormField("school_code", school_code);
                        multipart.addFormField("employee_id", employee_id);
                        for (AttachmentListContract a : attachmentList) {
                            // Every file goes under the same field name, "uploaded_file[]", in
                            // list order.
                            multipart.addFilePart("uploaded_file[]", new File(a.getFilePath()));
                        }
                        // The reply must be a JSON object with a boolean "attached". A missing key
                        // or non-JSON reply throws and ends in "Homework was not sent".
                        JSONObject upload = new JSONObject(multipart.finish());
                        if (!upload.getBoolean("attached")) {
                            finishSend("File Not Upload.", false);
                            return;
                        }
                        // The homework is created only after a successful upload, and it carries
                        // this path.
                        path = upload.getString("path");
                    }
                    String reply = post(Constants.URL + "homework_api.php",
                            "school_db_settings_array", db_settings,
                            "action", "NewCreateHomework",
                            "employee_id", employee_id,
                            "class_details", classDetails,
                            "subject_id", subjectId,
                            "homework_content", homework_content,
                            "path", path);
                    // A reply without a boolean "save_status" throws into the catch below.
                    boolean saved = new JSONObject(reply).getBoolean("save_status");
                    finishSend(saved ? "Homework sent successfully" : "Homework was not sent", saved);
                } catch (Exception e) {
                    e.printStackTrace();
                    finishSend("Homework was not sent", false);
                }
            }
        }).start();
    }

    private void finishSend(final String text, final boolean sent) {
        runOnUiThread(new Runnable() {
            public void run() {
                // On failure the activity stays open with its text and attachments, so the user
                // can send again.
                dialog.dismiss();
                toast(text);
                if (sent) {
                    startActivity(new Intent(SendHomeworkActivity.this, NewHomeworkActivity.class));
                    finish();
                }
            }
        });
    }

    private void toast(String text) {
        Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /** Form-encoded POST of name/value pairs; the reply's lines joined without separators. */
    public static String post(String uri, String... pairs) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setDoInput(true);
        StringBuilder data = new StringBuilder();
        // An odd number of arguments makes pairs[i + 1] throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pairs.length; i += 2) {
            if (i > 0) data.append('&');
            data.append(URLEncoder.encode(pairs[i], "UTF-8")).append('=').append(URLEncoder.encode("" + pairs[i + 1], "UTF-8"));
        }
        try {
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(data.toString());
            // Closing the writer finishes the body before the reply is read.
            writer.close();
            // For an HTTP error status, getInputStream throws IOException, which reaches the
            // caller after the finally block disconnects.
            InputStream in = conn.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            StringBuilder reply = new StringBuilder();
            try {
                String line;
                while ((line = reader.readLine()) != null) reply.append(line);
            } finally {
                reader.close();
            }
            return reply.toString();
        } finally {
            conn.disconnect();
        }
    }

    /** Names of the common subjects for the spinner: [{subject_id, subject_name}]. */
    private class SubjectListTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... voids) {
            // Offline returns null. onPostExecute then parses "" and takes its JSONException path.
            if (!Network.isNetworkAvailable(SendHomeworkActivity.this)) return null;
            JSONArray ids = new JSONArray();
            // Subjects 3 and 7 are sent as "[3,7]".
            for (int id : commonSubjects) ids.put(id);
            try {
                return post(Constants.URL + "homework_api.php",
                        "school_db_settings_array", db_settings,
                        "action", "SubjectList",
                        "subject_ids", ids.toString());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String reply) {
            List<String> names = new ArrayList<>();
            try {
                // Mapping null to "" makes a failed request throw JSONException, so it exits the
                // same way as a malformed reply: toast and finish.
                JSONArray subjects = new JSONArray(reply == null ? "" : reply);
                for (int i = 0; i < subjects.length(); i++) {
                    // Ids and names are added together, which keeps spinner position i matched to
                    // subjectIds.get(i).
                    subjectIds.add(subjects.getJSONObject(i).getInt("subject_id"));
                    names.add(subjects.getJSONObject(i).getString("subject_name"));
                }
            } catch (JSONException e) {
                toast(getString(R.string.no_network_message));
                finish();
                return;
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(SendHomeworkActivity.this, android.R.layout.simple_spinner_item, names);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // An empty reply array leaves the spinner empty. Sending is then blocked by the check
            // in onClick.
            subjectSpinner.setAdapter(adapter);
        }
    }
}
