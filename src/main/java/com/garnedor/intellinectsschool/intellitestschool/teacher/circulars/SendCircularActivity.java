/*
 * Lets a teacher write a circular with a subject, a body and optional attachments, then post it
 * once for each class chosen on the previous screen; those class keys and details arrive as the
 * "list" and "map" intent extras. Pressing send checks the form and the summed attachment size.
 * When files are attached, uploadMultipleFile first sends them together on a worker thread, so the
 * server path it returns can go with every circular. One SendCircularBackgroundTask then posts the
 * circular per class, and checkAllFileUploaded compares the shared upload_counter with
 * no_of_uploads to find the last reply. At that point the progress dialog closes, the outcome is
 * shown and logged to Firebase Analytics, and a successful save starts CircularLogAsyncTask, which
 * records the send and opens NewCircularActivity.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.circulars;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.garnedor.intellinectsschool.intellitestschool.R;
import com.garnedor.intellinectsschool.intellitestschool.teacher.Constants;
import com.garnedor.intellinectsschool.intellitestschool.teacher.Network;
import com.garnedor.intellinectsschool.intellitestschool.teacher.attachment_create_view.attachmentAdapter.AttachmentListAdapter;
import com.garnedor.intellinectsschool.intellitestschool.teacher.attachment_create_view.attachmentAdapter.AttachmentListContract;
import com.garnedor.intellinectsschool.intellitestschool.teacher.attachment_create_view.attachmentAdapter.MultipartUtility;
import com.garnedor.intellinectsschool.intellitestschool.teacher.attachment_create_view.attachmentAdapter.UploadAttachmentFragment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AttachmentCountInterface so the attachment fragment can report how many files are
 * chosen, through setAttachmentCount.
 */
public class SendCircularActivity extends AppCompatActivity implements View.OnClickListener, UploadAttachmentFragment.AttachmentCountInterface {
    private static final String TAG = SendCircularActivity.class.getSimpleName();
    private FirebaseAnalytics mFirebaseAnalytics;
    LinearLayout fragment_parent;
    EditText circularText, circularSubject;
    TextView circularClassHeader;
    private Button sendCircular, ivAttachment;
    /**
     * The subject and content are read from the inputs when send is pressed and read again by
     * every SendCircularBackgroundTask, so they must be set before any task starts; employee_id
     * and school_code come from preferences in onCreate.
     */
    String headerText, employee_id, school_code, circular_content, circular_subject;
    Uri selectedFileUri;
    private String selectedFilePath;
    private String originalFileName;
    long fileSize;
    /**
     * Number of replies expected before the send counts as finished, set to list.size(), one per
     * selected class.
     */
    int no_of_uploads;

    private static final int PICK_FILE_REQUEST = 1;
    public static final int REQUEST_READ_STORAGE = 100;
    SharedPreferences prefs;
    /**
     * Shown once sending starts; the upload and send paths dismiss it on failure or when the last
     * reply arrives.
     */
    private ProgressDialog dialog;

    RecyclerView recyclerView;
    AttachmentListAdapter mAdapter;
    AttachmentListContract addAttachment;
    TextView tvAttachmentCount, tvAttachment, tvAttachmentFilename;
    /**
     * Keys of the selected classes; each is posted as board_id and looked up in map to get the
     * class_ids value.
     */
    ArrayList<Integer> list;
    Map<Integer, String> map;
    private String[] selectedFilePathList;
    /**
     * db_settings is posted with every request. reply holds the circular_id parsed from the latest
     * send reply; CircularLogAsyncTask receives it as circular_id and uploadFile posts it as
     * update_ids.
     */
    String db_settings, reply;
    /**
     * Only saved and restored, as the string "photopath", across instance-state changes.
     */
    int count = 0;
    boolean isAttached = false;
    /**
     * Each parsed send reply overwrites this, so the final toast and the log step follow the last
     * reply that parsed.
     */
    boolean save_status = false;
    /**
     * Incremented only on the main thread, in onPostExecute and inside runOnUiThread blocks, so
     * two increments never run at once; onClick resets it to 0 before each send.
     */
    int upload_counter = 0;
    /**
     * The same list object is given to UploadAttachmentFragment, both in its constructor and in
     * its arguments; the send button reads its size and each entry's file size and path.
     */
    ArrayList<AttachmentListContract> attachmentList = new ArrayList<AttachmentListContract>();
    /**
     * Starts empty and is replaced by the "path" of a successful upload reply; each circular posts
     * its current value as the path field.
     */
    String path = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.t_activity_send_circular);


        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // The caller must supply both list and map; the for-each loop below throws
        // NullPointerException on a null list.
        headerText = getIntent().getStringExtra("headerText");
        map = (HashMap<Integer, String>) getIntent().getSerializableExtra("map");
        list = getIntent().getIntegerArrayListExtra("list");

        for (Integer selected_item : list) {
            Log.e("class_detail " + selected_item, map.get(selected_item));
        }
        for (int k = 0; k < attachmentList.size(); k++) {
            Log.i("Value of element " + k, "" + attachmentList.get(k));
        }

        circularText = findViewById(R.id.send_circular_etMessage);
        circularSubject = findViewById(R.id.send_circular_etSubject);
        circularClassHeader = findViewById(R.id.send_circular_class_division);
        ivAttachment = findViewById(R.id.attachFileCircular);
        sendCircular = findViewById(R.id.btnSendCircular);
        tvAttachmentCount = findViewById(R.id.tv_filecount);
        fragment_parent = findViewById(com.garnedor.app.R.id.fragment_container_parent);
        // The fragment container stays hidden until the attachment button is pressed.
        fragment_parent.setVisibility(View.GONE);
        circularClassHeader.setText(headerText);
        // Identity values come from the "school_id" preferences, and a missing key gives null.
        // URLEncoder.encode then throws on it inside SendCircularBackgroundTask, the generic catch
        // returns null, and the user sees the no-network message.
        prefs = getSharedPreferences("school_id", MODE_PRIVATE);
        employee_id = prefs.getString("employee_id", null);
        school_code = prefs.getString("school_code", null);
        db_settings = prefs.getString("school_db_settings_array", null);

        ivAttachment.setOnClickListener(this);
        sendCircular.setOnClickListener(this);
    }


    /**
     * Takes a View so it can serve as a click handler; it acts like the system back button.
     */
    public void onBackMessages(View view) {
        onBackPressed();
    }


    @Override
    public void onClick(View v) {

        // replace rather than add keeps a single attachment fragment in the container however
        // often the button is pressed.
        if (v == ivAttachment) {
            fragment_parent.setVisibility(View.VISIBLE);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            UploadAttachmentFragment first = new UploadAttachmentFragment(fragment_parent, attachmentList);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("attachmentList", attachmentList);
            first.setArguments(bundle);

            fragmentTransaction.replace(R.id.fragment_container, first);
            fragmentTransaction.commit();

            // Closes the soft keyboard, using the window token of the clicked view.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }


        if (v == sendCircular) {

            circular_content = circularText.getText().toString();
            circular_subject = circularSubject.getText().toString();
            isAttached = attachmentList.size() > 0;
            // A subject is always required. The body may be empty only when at least one file is
            // attached: an empty body with two files passes, while an empty body with none stops
            // at the next check.
            if (circular_subject.isEmpty() || circular_subject == null) {

                Toast toast = Toast.makeText(this, "Circular Subject is empty", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                if (!isAttached && (circular_content.isEmpty() || circular_content == null)) {

                    Toast toast = Toast.makeText(this, "Circular Content is empty", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                isAttached = attachmentList.size() > 0;
                fileSize = 0;
                // Sums getFileSize over every attachment; with no attachments the total stays 0
                // and always passes the limit check.
                for (int k = 0; k < attachmentList.size(); k++) {
                    Log.i("Value ofelement restart" + k, "" + attachmentList.get(k));
                    AttachmentListContract ADD = attachmentList.get(k);
                    fileSize += ADD.getFileSize();
                }

                // Example: attachments of 5,000,000 and 8,000,000 sum to 13,000,000, which is not
                // below 12582912, so the alert shows and nothing is sent.
                if (fileSize < 12582912) {
                    if (!Network.isNetworkAvailable(this)) {
                        Toast toast = Toast.makeText(this, R.string.no_network_message, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        return;
                    } else {
                        // The dialog is created only after the network check, so the early return
                        // above leaves no dialog open.
                        dialog = ProgressDialog.show(SendCircularActivity.this, "Acme Learning", getResources().getString(R.string.please_wait), true);
                    }
                    // Counting starts from zero for each send, so replies from this send are
                    // compared against this send's no_of_uploads.
                    upload_counter = 0;
                    if (isAttached) {
                        // One reply is expected per class: three selected classes give
                        // no_of_uploads = 3.
                        no_of_uploads = list.size();
                        // Network I/O cannot run on the main thread, so the upload runs on its own
                        // thread; the per-class tasks are started later, from the upload's
                        // main-thread callback.
                        new Thread(new Runnable() {
                            public void run() {
                                uploadMultipleFile(attachmentList);
                            }
                        }).start();
                    } else {
                        no_of_uploads = list.size();
                        // Each class gets its own task. Started with execute, they run one at a
                        // time on AsyncTask's default serial executor, and each carries the path
                        // value current at this point.
                        for (Integer selected_item : list) {
                            Log.e("class_detail " + selected_item, map.get(selected_item));
                            new SendCircularActivity.SendCircularBackgroundTask().execute(map.get(selected_item), "" + selected_item
                                    , path);
                        }
                    }
                } else {
                    // total attachment size is over the limit
                    AlertDialog alertDialog = new AlertDialog.Builder(SendCircularActivity.this)
                            .setMessage(getResources().getText(R.string.message_not_sent))
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
                }
            }
        }


    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // count is stored as a string and parsed back with Integer.parseInt in
        // onRestoreInstanceState.
        savedInstanceState.putString("photopath", "" + count);
        savedInstanceState.putParcelableArrayList("attachment", attachmentList);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores only when the "attachment" key is present; the field is replaced by the
        // restored list, and "photopath" must hold an integer string or parseInt throws.
        if (savedInstanceState != null)
            if (savedInstanceState.containsKey("attachment")) {
                String photopath = savedInstanceState.getString("photopath");
                attachmentList = savedInstanceState.getParcelableArrayList("attachment");
                count = Integer.parseInt(photopath);
            }
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Runs on the worker thread started by onClick. It sends every attachment in one multipart
     * request and, when the server reports them attached, starts the per-class send tasks with the
     * returned path. It returns the raw reply text, which stays null if the request throws before
     * finish() returns.
     */
    public String uploadMultipleFile(List<AttachmentListContract> attachmentList) {
        // Entry k of attachmentList becomes uploadFile[k], keeping the list order.
        File[] uploadFile = new File[attachmentList.size()];
        for (int k = 0; k < attachmentList.size(); k++) {
            Log.i("Value ofelement restart" + k, "" + attachmentList.get(k));
            AttachmentListContract ADD = attachmentList.get(k);
            File file = new File(ADD.getFilePath());
            uploadFile[k] = file;
        }
        Log.e("length of uploaded file", uploadFile.length + "length" + Constants.URL);
        String requestURL = Constants.URL + "upload_api.php";
        String response = null;
        try {
            // The form fields give the action, the settings, the fixed upload_code "CIRC" and the
            // teacher's identity. Every file is added under the same "uploaded_file[]" field name.
            MultipartUtility multipart = new MultipartUtility(requestURL, "UTF-8");

            multipart.addHeaderField("User-Agent", "CodeJava");
            multipart.addHeaderField("Test-Header", "Header-Value");
            multipart.addFormField("action", "upload_attachment");
            multipart.addFormField("school_db_settings_array", db_settings);
            multipart.addFormField("upload_code", "CIRC");
            multipart.addFormField("school_code", school_code);
            multipart.addFormField("employee_id", employee_id);

            for (File upload : uploadFile) {
                multipart.addFilePart("uploaded_file[]", upload);
            }
            response = multipart.finish();
            Log.e("response,", response);

            // This reply is matched as a substring before any JSON parsing, since it is handled
            // without being parsed.
            if (response.contains("Cannot Upload Attachment")){
                dialog.dismiss();
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(SendCircularActivity.this, "Circular was not sent.", Toast.LENGTH_LONG).show();
                    }
                });
                return response;
            }
            // A reply without an "attached" boolean or a "path" string throws JSONException, which
            // leads to showUploadFailed.
            JSONObject object = new JSONObject(response);
            Boolean attached = object.getBoolean("attached");
            // Stored in the field so the Runnable below, and through its params each
            // SendCircularBackgroundTask, can read it.
            path = object.getString("path");

            int serverResponseCode = multipart.responseCode();
            Log.e("reply_upload", attached + response + serverResponseCode);

            if (attached) {
                // Uploading done.
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(SendCircularActivity.this, "File Upload completed.", Toast.LENGTH_LONG).show();

                        no_of_uploads = list.size();
                        for (Integer selected_item : list) {
                            Log.e("class_detail " + selected_item, map.get(selected_item));
                            new SendCircularActivity.SendCircularBackgroundTask().execute(map.get(selected_item), "" + selected_item
                                    , path);
                        }
                    }
                });

            } else {
                dialog.dismiss();
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(SendCircularActivity.this, "File Not Upload.", Toast.LENGTH_LONG).show();
                    }
                });
            }

        } catch (IOException ex) {
            System.err.println(ex);
            showUploadFailed();
        } catch (JSONException e) {
            e.printStackTrace();
            showUploadFailed();
        }

        return response;

    }

    /**
     * Shared failure path for uploadMultipleFile: it posts a Runnable to the main thread that
     * dismisses the progress dialog and shows the not-sent message.
     */
    private void showUploadFailed() {
        runOnUiThread(new Runnable() {
            public void run() {
                dialog.dismiss();
                Toast.makeText(SendCircularActivity.this, "Circular was not sent.", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Posts one file plus form fields as a hand-built multipart body and returns the HTTP status.
     * It returns 0 when the path is null or not a regular file, or when an exception occurs before
     * getResponseCode. reply, db_settings, school_code and employee_id must be non-null, because
     * writeBytes throws NullPointerException on null and only IOException types are caught.
     */
    public int uploadFile(final String selectedFilePath) {

        int serverResponseCode = 0;
        HttpURLConnection connection;
        DataOutputStream dataOutputStream;
        // Each part opens with "--*****" plus CRLF, and the body ends with "--*****--" plus CRLF.
        String lineEnd = "\r\n";
        String twoHyphens = "--";
        String boundary = "*****";
        int bytesRead, bytesAvailable, bufferSize;
        byte[] buffer;
        // Caps each read at 2 * 1024 * 1024 = 2,097,152 bytes.
        int maxBufferSize = 2 * 1024 * 1024;
        if (selectedFilePath == null) {
            return 0;
        }
        File selectedFile = new File(selectedFilePath);

        if (!selectedFile.isFile()) {

            return 0;
        } else {
            try {
                FileInputStream fileInputStream = new FileInputStream(selectedFile);
                String requestURL = Constants.URL + "upload_api.php";
                URL url = new URL(requestURL);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setUseCaches(false);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Connection", "Keep-Alive");
                connection.setRequestProperty("ENCTYPE", "multipart/form-data");
                connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
                // This request header carries the local file path.
                connection.setRequestProperty("uploaded_file", selectedFilePath);


                dataOutputStream = new DataOutputStream(connection.getOutputStream());
                Log.e("Sending", "Sending action");

                // Every form part is written as a boundary line, a Content-Disposition header, a
                // blank line, the value and CRLF.
                dataOutputStream.writeBytes(twoHyphens + boundary + lineEnd);
                dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"action\"" + lineEnd);
                dataOutputStream.writeBytes(lineEnd);
                dataOutputStream.writeBytes("upload_attachment");
                dataOutputStream.writeBytes(lineEnd);

                dataOutputStream.writeBytes(twoHyphens + boundary + lineEnd);
                Log.e("Sending", "Sending db");

                dataOutputStream.writeBytes(twoHyphens + boundary + lineEnd);
                dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"school_db_settings_array\"" + lineEnd);
                dataOutputStream.writeBytes(lineEnd);
                dataOutputStream.writeBytes(db_settings);
                dataOutputStream.writeBytes(lineEnd);

                dataOutputStream.writeBytes(twoHyphens + boundary + lineEnd);
                Log.e("Sending", "Sending ids");
                dataOutputStream.writeBytes(twoHyphens + boundary + lineEnd);
                dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"update_ids\"" + lineEnd);
                dataOutputStream.writeBytes(lineEnd);
                // Sends the circular_id that the last SendCircularBackgroundTask stored in the
                // reply field.
                dataOutputStream.writeBytes(reply);
                dataOutputStream.writeBytes(lineEnd);

                dataOutputStream.writeBytes(twoHyphens + boundary + lineEnd);
                Log.e("Sending", "Sending code");
                dataOutputStream.writeBytes(twoHyphens + boundary + lineEnd);
                dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"upload_code\"" + lineEnd);
                dataOutputStream.writeBytes(lineEnd);
                dataOutputStream.writeBytes("CIRC");
                dataOutputStream.writeBytes(lineEnd);

                dataOutputStream.writeBytes(twoHyphens + boundary + lineEnd);
                Log.e("Sending", "Sending school_code");
                dataOutputStream.writeBytes(twoHyphens + boundary + lineEnd);
                dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"school_code\"" + lineEnd);
                dataOutputStream.writeBytes(lineEnd);
                dataOutputStream.writeBytes(school_code);
                dataOutputStream.writeBytes(lineEnd);

                dataOutputStream.writeBytes(twoHyphens + boundary + lineEnd);
                Log.e("Sending", "Sending employee_id");
                dataOutputStream.writeBytes(twoHyphens + boundary + lineEnd);
                dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"employee_id\"" + lineEnd);
                dataOutputStream.writeBytes(lineEnd);
                dataOutputStream.writeBytes(employee_id);
                dataOutputStream.writeBytes(lineEnd);

                dataOutputStream.writeBytes(twoHyphens + boundary + lineEnd);
                dataOutputStream.writeBytes(twoHyphens + boundary + lineEnd);


                // The file part's filename is the full local path, in quotes.
                dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"uploaded_file\";filename="
                        + "\"" + selectedFilePath + "\"" + lineEnd);
                dataOutputStream.writeBytes(lineEnd);

                // The file is copied in chunks of at most 2,097,152 bytes. For a 5,000,000-byte
                // file the reads take 2,097,152, 2,097,152 and then 805,696 bytes; available()
                // then gives 0, so read asks for 0 bytes, returns 0 and the loop ends.
                bytesAvailable = fileInputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                buffer = new byte[bufferSize];

                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                while (bytesRead > 0) {

                    dataOutputStream.write(buffer, 0, bufferSize);
                    bytesAvailable = fileInputStream.available();
                    bufferSize = Math.min(bytesAvailable, maxBufferSize);
                    bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                }
                dataOutputStream.writeBytes(lineEnd);
                // The closing boundary has two trailing hyphens to mark the end of the body.
                dataOutputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);


                // getResponseCode sends the buffered request and waits for the status line.
                serverResponseCode = connection.getResponseCode();
                String serverResponseMessage = connection.getResponseMessage();

                //response
                InputStream ip = connection.getInputStream();
                // Response bytes are decoded as UTF-8 and the lines are joined without
                // separators.
                BufferedReader reader = new BufferedReader(new InputStreamReader(ip, "UTF-8"));

                String line = "";
                String data = "";

                // Lines are concatenated with no separators, so line breaks in the reply are lost.
                while ((line = reader.readLine()) != null) {
                    data = data + line;
                }
                reader.close();
                ip.close();
                Log.e("reply_upload", data);
                Log.i(TAG, "Server Response is: " + serverResponseMessage + ": " + serverResponseCode);
                // Only status 200 is counted. The count shares upload_counter and no_of_uploads
                // with the send tasks, and when they match this opens NewCircularActivity and
                // closes the screen.
                if (serverResponseCode == 200) {
                    // Uploading done.
                    runOnUiThread(new Runnable() {
                        public void run() {

                            if (checkAllFileUploaded(no_of_uploads, ++upload_counter)) {
                                dialog.dismiss();


                                Toast.makeText(SendCircularActivity.this, "File Upload completed.", Toast.LENGTH_LONG).show();
                                startActivity(new Intent(SendCircularActivity.this, NewCircularActivity.class));
                                finish();
                            }
                        }
                    });
                }

                //close the streams //
                fileInputStream.close();
                dataOutputStream.flush();
                dataOutputStream.close();

            } catch (FileNotFoundException e) {
                e.printStackTrace();

                // The file-not-found toast is posted through runOnUiThread; the other two catches
                // call Toast directly on the calling thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(SendCircularActivity.this, "File Not Found", Toast.LENGTH_SHORT).show();
                    }
                });


            } catch (MalformedURLException e) {
                e.printStackTrace();
                Toast.makeText(this, "URL error!", Toast.LENGTH_SHORT).show();

            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "Cannot Read/Write File!", Toast.LENGTH_SHORT).show();
            }

            return serverResponseCode;
        }
    }

    /**
     * Called through AttachmentCountInterface. A count of 1 gives "1 file selected", and any other
     * count, 0 included, gives the plural form, e.g. 3 gives "3 files selected".
     */
    @Override
    public void setAttachmentCount(int c) {
        if (c == 1) {
            tvAttachmentCount.setText(c + " file selected");
        } else if (c == 0) {
            tvAttachmentCount.setText(c + " files selected");
        } else
            tvAttachmentCount.setText(c + " files selected");
    }

    /**
     * Reports a saved circular to the log endpoint, using the circular_id passed as params[0].
     * When a reply arrives it opens NewCircularActivity and closes this activity; when the reply
     * is null it only closes it.
     */
    private class CircularLogAsyncTask extends AsyncTask<String, Void, String> {
        URL url;
        /**
         * This school_code shadows the outer field, while employee_id below still writes the outer
         * field.
         */
        String school_code, principal_id;
        SharedPreferences prefs;
        String uri = Constants.URL + "logfile_api.php";
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // With no network the task is cancelled and the whole activity is closed.
            if (!Network.isNetworkAvailable(SendCircularActivity.this)) {

                Toast toast = Toast.makeText(SendCircularActivity.this, R.string.no_network_message, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                this.cancel(true);
                finish();
            } else {
                progress = new ProgressDialog(SendCircularActivity.this, 0);
                progress.setTitle(getString(R.string.app_name));
                progress.setMessage(getResources().getString(R.string.loading_progress_dialog));
                progress.setCancelable(false);
                progress.show();
                // Re-reads identity values from the same "school_id" preferences that onCreate
                // used.
                prefs = getSharedPreferences("school_id", MODE_PRIVATE);
                school_code = prefs.getString("school_code", null);
                employee_id = prefs.getString("employee_id", null);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            // Checks the network again on the background thread; without a connection it returns
            // null at once.
            if (Network.isNetworkAvailable(SendCircularActivity.this)) {
                try {
                    url = new URL(uri);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    // The body is URL-form-encoded, e.g. a circular id of 42 ends the string with
                    // "&circular_id=42"; a null school_code or employee_id makes encode throw, and
                    // the generic catch handles it.
                    String data = URLEncoder.encode("action", "UTF-8") + "=" + URLEncoder.encode("circular", "UTF-8")
                            + "&" + URLEncoder.encode("school_code", "UTF-8") + "=" + URLEncoder.encode(school_code, "UTF-8")
                            + "&" + URLEncoder.encode("employee_id", "UTF-8") + "=" + URLEncoder.encode(employee_id, "UTF-8")
                            + "&" + URLEncoder.encode("circular_id", "UTF-8") + "=" + URLEncoder.encode(params[0], "UTF-8");



                    writer.write(data);
                    writer.flush();
                    writer.close();
                    os.close();

                    Log.e("data", "" + data);
                    InputStream ip = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(ip, "UTF-8"));

                    String line = "";

                    while ((line = reader.readLine()) != null) {
                        result = result + line;
                    }
                    reader.close();
                    ip.close();
                    conn.disconnect();

                } catch (UnknownHostException e) {
                    return null;
                } catch (ConnectException e) {
                    return null;
                } catch (MalformedURLException e) {
                    Log.e("URL", "Wrong or no URL passed");
                    finish();
                    return null;

                } catch (Exception e) {

                    e.printStackTrace();
                    finish();
                    return null;
                } finally {
                    if (!isDestroyed()) progress.dismiss();
                }
                return result;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String reply) {
            if (!isDestroyed()) progress.dismiss();
            if (reply == null) {
                Toast toast = Toast.makeText(SendCircularActivity.this, getResources().getString(R.string.no_network_message), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                finish();
                cancel(true);
                return;
            }

            // Any non-null reply counts as success, whatever its content.
            startActivity(new Intent(SendCircularActivity.this, NewCircularActivity.class));
            finish();

            Log.e("reply circular Log", reply);
        }

    }

    /**
     * Callers pass ++upload_counter. With 3 classes the first two replies give false and the third
     * gives true, and a count that passes the total never matches again.
     */
    public boolean checkAllFileUploaded(int total_upload, int uploaded) {
        return total_upload == uploaded;
    }


    /**
     * Posts one circular for one class: params[0] is the class details sent as class_ids,
     * params[1] the class key sent as board_id, and params[2] the attachment path. It returns the
     * reply text, or null on any failure.
     */
    private class SendCircularBackgroundTask extends AsyncTask<String, Void, String> {

        URL url;
        String uri = Constants.URL + "circulars_api.php";
        String class_details;

        @Override
        protected String doInBackground(String... params) {
            // Without a network it returns null, which onPostExecute turns into the no-network
            // message and finish().
            if (!Network.isNetworkAvailable(SendCircularActivity.this)) {

                return null;
            } else {
                try {
                    url = new URL(uri);
                    class_details = params[0];
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    OutputStream os = conn.getOutputStream();
                    Log.e("ClassIds", class_details);
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    // action "NewCreateCirculars" names the server operation; the subject and
                    // content come from the outer fields captured when send was pressed.
                    String data = URLEncoder.encode("class_ids", "UTF-8") + "=" + URLEncoder.encode(class_details, "UTF-8")
                            + "&" + URLEncoder.encode("employee_id", "UTF-8") + "=" + URLEncoder.encode(employee_id, "UTF-8")
                            + "&" + URLEncoder.encode("school_db_settings_array", "UTF-8") + "=" + URLEncoder.encode(db_settings, "UTF-8")
                            + "&" + URLEncoder.encode("circular_subject", "UTF-8") + "=" + URLEncoder.encode(circular_subject, "UTF-8")
                            + "&" + URLEncoder.encode("circular_content", "UTF-8") + "=" + URLEncoder.encode(circular_content, "UTF-8")
                            + "&" + URLEncoder.encode("action", "UTF-8") + "=" + URLEncoder.encode("NewCreateCirculars", "UTF-8")
                            + "&" + URLEncoder.encode("board_id", "UTF-8") + "=" + URLEncoder.encode(params[1], "UTF-8")
                            + "&" + URLEncoder.encode("path", "UTF-8") + "=" + URLEncoder.encode(params[2], "UTF-8");

                    writer.write(data);
                    writer.flush();
                    writer.close();
                    os.close();

                    Log.e("data", "" + url);
                    InputStream ip = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(ip, "UTF-8"));
                    String line = "";
                    String data1 = "";
                    while ((line = reader.readLine()) != null) {
                        data1 = data1 + line;
                    }
                    reader.close();
                    ip.close();
                    conn.disconnect();
                    return data1;

                } catch (ConnectException e) {
                    return null;
                } catch (UnknownHostException e) {
                    return null;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }

        @Override
        protected void onPostExecute(String reply) {
            // A single null reply closes the activity, even while other class tasks are still
            // queued.
            if (reply == null) {
                dialog.dismiss();
                Toast toast = Toast.makeText(SendCircularActivity.this, getResources().getString(R.string.no_network_message), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                cancel(true);
                finish();

                return;
            }
            Log.e("reply on send circular", reply);

            // An "Access Denied" or empty reply is not parsed and leaves save_status unchanged,
            // but it still counts toward the total below.
            if (reply.equalsIgnoreCase("Access Denied") || reply.isEmpty()) {

            } else {
                try {
                    JSONObject obj = new JSONObject(reply);
                    // Writes the outer reply field, which the log task and uploadFile later read
                    // as the circular id.
                    SendCircularActivity.this.reply = obj.getString("circular_id");
                    save_status = obj.getBoolean("save_status");

                } catch (JSONException e) {
                    dialog.dismiss();
                    e.printStackTrace();
                }

            }
            // Only the reply that brings the counter up to no_of_uploads runs the completion
            // block.
            if (checkAllFileUploaded(no_of_uploads, ++upload_counter)) {
                dialog.dismiss();

                // The message follows save_status from the last reply that parsed. With two
                // classes, a first reply of true and a second of "Access Denied" still show
                // success, because the second leaves the value untouched.
                Toast toast = Toast.makeText(SendCircularActivity.this, save_status ? "Circular sent successfully" : "Circular was not sent", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                if (save_status) {
                    // Starts logging with the circular_id from the last reply that parsed.
                    new CircularLogAsyncTask().execute(SendCircularActivity.this.reply);
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "CircularSendSuccessfully");
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "CircularSendSuccessfully");
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "CircularSendSuccessfully");
                    Log.e("bundle", "" + bundle);
                    // Logs a success event; the session settings are in milliseconds, so 2000 is
                    // two seconds and 300000 is five minutes.
                    mFirebaseAnalytics.logEvent("CircularSendActivity", bundle);
                    mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                    mFirebaseAnalytics.setMinimumSessionDuration(2000);
                    mFirebaseAnalytics.setSessionTimeoutDuration(300000);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "CircularSendUnsuccessfully");
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "CircularSendUnsuccessfully");
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "CircularSendUnsuccessfully");
                    Log.e("bundle", "" + bundle);
                    // Logs the failure event with the same session settings.
                    mFirebaseAnalytics.logEvent("CircularSendActivity", bundle);
                    mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                    mFirebaseAnalytics.setMinimumSessionDuration(2000);
                    mFirebaseAnalytics.setSessionTimeoutDuration(300000);
                }
                // A further "CircularGroupCountActivity" event is logged on every completion,
                // whatever the outcome.
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "CircularSendActivity");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "CircularSendActivity");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "CircularSendActivity");
                Log.e("bundle", "" + bundle);
                mFirebaseAnalytics.logEvent("CircularGroupCountActivity", bundle);
                mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                mFirebaseAnalytics.setMinimumSessionDuration(2000);
                mFirebaseAnalytics.setSessionTimeoutDuration(300000);

            }
        }
    }

}
