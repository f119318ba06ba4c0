/*
 * Shows one circular (class, date, subject, body) and lets the user open or download its
 * attachment. onCreate fills the fields from intent extras, then overwrites them from the optional
 * JSON "result" extra, reformats the date and splits the attachment URL into path segments kept in
 * attachment. downloadFile reuses a file already in the circulars folder or, once storage
 * permission is granted, starts DownloadFileFromURL. That task reports progress to the dialog
 * built in onCreateDialog, deletes a partial file on failure, and hands the finished file to a
 * viewer. Tapping the attachment label instead shows an AttachmentFragment that receives the whole
 * url string.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.circulars;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.garnedor.intellinectsschool.intellitestschool.R;
import com.garnedor.intellinectsschool.intellitestschool.teacher.attachment_create_view.attachmentView.AttachmentFragment;
import com.garnedor.intellinectsschool.intellitestschool.home.dash.DrawablePainter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircularDetailActivity extends  AppCompatActivity  implements
        ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener {

    TextView  tvDate, tvBody, tvDateInside, tvSubject, tvClass, imAttachment;
    /**
     * Filled first from plain intent extras and then replaced by the JSON extra when it parses, so
     * the JSON values win.
     */
    String body, class_div, subject, date, url;
    /**
     * Path segments of the first attachment URL; index 6 supplies the local file name and joining
     * them with "/" rebuilds the URL.
     */
    String[] attachment;
    /**
     * Stays "null" unless the JSON extra supplies a type.
     */
    String type = "null";
    private int pushID;
    LinearLayout attachmentLayout,fragment_parent;
    FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Dialog id passed to showDialog/dismissDialog; onCreateDialog builds the progress dialog only
     * for this id.
     */
    public static final int progress_bar_type = 0;
    /**
     * Kept in a field so onProgressUpdate can move the bar of the dialog created in
     * onCreateDialog.
     */
    private ProgressDialog pDialog;


    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.t_activity_circular_detail );

        mFirebaseAnalytics= FirebaseAnalytics.getInstance( this);
        new DrawablePainter(this).paintDrawablesisris();
        Intent intent = getIntent();
        if( intent  != null)
        {
            class_div = intent.getStringExtra("class");
            date = intent.getStringExtra("date");
            body = intent.getStringExtra("body");
            url = intent.getStringExtra("url");
            subject=intent.getStringExtra("subject");
        }


        tvClass = (TextView)  findViewById(R.id.circular_detail_class);
        tvBody = (TextView) findViewById(R.id.circular_detail_body);
        tvSubject = (TextView) findViewById(R.id.circular_detail_subject);
        tvDateInside = (TextView) findViewById(com.garnedor.app.R.id.date);
        attachmentLayout = (LinearLayout) findViewById(R.id.notification_download);
        imAttachment = (TextView) findViewById( R.id.circular_detail_attachment );
        fragment_parent = (LinearLayout) findViewById(com.garnedor.app.R.id.fragment_container_parent);
        fragment_parent.setVisibility(View.GONE);

        Bundle bundle = getIntent().getExtras();
        // A "result" extra marks a launch that carries the circular as one JSON string, as from a
        // notification.
        String json = bundle.getString("result");
        Log.e("mytag", "CIRCULAR BUNDLE RESULT : " + json);

        if(json!=null)
        {
            try {
                JSONObject result = new JSONObject( json );
                // Only this path adds the "Class: " prefix; the plain "class" extra is shown as
                // given.
                class_div = "Class: "+result.getString( "standard" );
                date = result.getString( "date" );
                body = result.getString( "content" );
                // If any of these keys is missing, getString throws and the catch leaves the later
                // fields as the extras set them.
                type = result.getString( "type" );
                subject = result.getString( "title" );
                url = result.getString("attachment");
                // Decoding turns %20 back into spaces, which doInBackground encodes again before
                // connecting.
                url = URLDecoder.decode(url, "UTF-8");
                Bundle bundle1 = new Bundle();
                bundle1.putString(FirebaseAnalytics.Param.ITEM_ID, "CircularNotification");
                bundle1.putString(FirebaseAnalytics.Param.ITEM_NAME, "CircularNotification");
                bundle1.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "CircularNotification");
                Log.e("bundle",""+bundle1);
                mFirebaseAnalytics.logEvent("CircularDetailsActivity", bundle1);
                mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                mFirebaseAnalytics.setMinimumSessionDuration(2000);
                mFirebaseAnalytics.setSessionTimeoutDuration(300*1000);
                mFirebaseAnalytics.setUserProperty("Notification", "CircularNotification");

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // Server dates arrive as yyyy-MM-dd and are shown as day and short month, e.g.
        // "2015-12-24" becomes "24 Dec".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd MMM", Locale.US);

        try {
            // On a ParseException date keeps its raw text and is shown unchanged.
            date = sdf1.format(sdf.parse( date ));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // An empty body shows the not_available string instead of a blank view.
        if(!body.equalsIgnoreCase(""))
            tvBody.setText( body );
        else
            tvBody.setText( getResources().getString( R.string.not_available ) );


        tvDateInside.setText(String.format( "%s", date ));
        tvClass.setText(String.format( "%s", class_div ));
        tvSubject.setText(subject);

        // org.json returns the text "null" for a JSON null, so a circular without an attachment
        // hides both attachment views and registers no click listener.
        if(url.equalsIgnoreCase("NULL")) {
            attachmentLayout.setVisibility(View.GONE);
            imAttachment.setVisibility(View.GONE);
        }
        else
        {
            attachmentLayout.setVisibility(View.VISIBLE);
            imAttachment.setOnClickListener( this );
            // downloadFile fetches the first attachment; url is a JSON array of URLs or one URL.
            try {
                attachment = (url.startsWith("[") ? new JSONArray(url).getString(0) : url).split("/");
            } catch (JSONException e) {
                // Text that starts with "[" but is not valid JSON is split as a single URL.
                attachment = url.split("/");
            }
        }



    }


    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case progress_bar_type:
                // Max 100 matches the whole-percent values that doInBackground publishes.
                pDialog = new ProgressDialog(this);
                pDialog.setMessage("Downloading file. Please wait...");
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // Cancelling only closes the dialog; the AsyncTask keeps running.
                pDialog.setCancelable(true);
                pDialog.show();
                return pDialog;
            default:
                return null;
        }
    }

    public void onBackMessages(View v){
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back leaves the screen whatever the type, also when a notification's JSON gave one.
        if(type.equalsIgnoreCase("null")) {
            Log.e("if condition","if");
            super.onBackPressed();
            finish();


        } else {
            super.onBackPressed();
        }
    }


    /**
     * Opens the local copy if it exists, otherwise downloads it; the View parameter is not used.
     */
    public void downloadFile(View view)
    {
        File destFile = new File( Environment.getExternalStorageDirectory() + "/"+ getString( R.string.app_name) +"/" +getString( R.string.circulars_dir) + "/" + attachment[6]);
        if( !destFile.exists())
        {
            if(isStoragePermissionGranted())
            {
                // The app and circulars folders must exist before FileOutputStream can create the
                // file.
                destFile.getParentFile().mkdirs();
                new DownloadFileFromURL().execute( TextUtils.join("/", attachment) );
            }
            else
            {
                // Without permission nothing is downloaded; the user has to tap again after
                // granting it.
                Toast error = new Toast(this);
                error = Toast.makeText(this, "Permission is not granted", Toast.LENGTH_SHORT);
                error.setGravity(Gravity.CENTER, 0, 0);
                error.show();
            }
        }
        else
        {
            String mimeType = null;
            String extension = MimeTypeMap.getFileExtensionFromUrl( destFile.getName() );
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension( extension );
            if( mimeType == null )
                mimeType = "*/*";
            Intent intent = new Intent(Intent.ACTION_VIEW);

            intent.setDataAndType( Uri.fromFile(destFile), mimeType);
            startActivity( intent );
        }

    }

    /**
     * On API 23 and later the permission is checked at runtime, and a missing one triggers a
     * request (code 1) while returning false at once.
     */
    public  boolean isStoragePermissionGranted()
    {
        if( Build.VERSION.SDK_INT >= 23)
        {
            if (this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED)
            {
                Log.v("Permission","Permission is granted");
                return true;
            }
            else
            {

                Log.v("Permission","Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else
        {
            // Before API 23 the manifest permission is granted at install, so no check is done.
            Log.v("Permission","Permission is granted");
            return true;
        }
    }

    /**
     * Fires only for imAttachment; the fragment receives the full url string, which may be a JSON
     * array of several attachments.
     */
    @Override
    public void onClick(View v) {
        fragment_parent.setVisibility(View.VISIBLE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        AttachmentFragment fragObj = new AttachmentFragment();
        Bundle bu=new Bundle();
        bu.putString("downloadAbles", url);
        fragObj.setArguments(bu);
        // replace swaps out any fragment from an earlier tap instead of stacking them.
        transaction.replace(R.id.fragment_container, fragObj);
        transaction.commit();
    }

    /**
     * Hides the fragment area but leaves the fragment attached.
     */
    public void EndFragment(View v){
        fragment_parent.setVisibility(View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult( requestCode, permissions, grantResults );
        // The result arrays are empty when the request was cancelled
        if( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            // Only logs the grant; the download is not restarted here.
            Log.v("Permission", "Permission: "+permissions[0]+ "was "+grantResults[0]);

        }
    }

    class DownloadFileFromURL extends AsyncTask<String, String, String>
    {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showDialog( progress_bar_type );
        }

        /**
         * Always returns null, so onPostExecute judges success by whether the file exists.
         */
        @Override
        protected String doInBackground(String... url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            boolean done = false;
            try
            {
                String strURL = url[0];
                // Spaces left by URLDecoder in onCreate are re-encoded so the URL can be opened.
                strURL = strURL.replaceAll( " ", "%20" );
                URL url1 = new URL( strURL );
                URLConnection connection = url1.openConnection();
                connection.connect();
                // Read from a first connection; the bytes come from a second stream opened by
                // url1.openStream().
                int lenghtOfFile = connection.getContentLength();


                input = new BufferedInputStream( url1.openStream(), 8192 );
                output = new FileOutputStream( Environment.getExternalStorageDirectory().toString()+"/"+ getString( R.string.app_name) +"/" +getString( R.string.circulars_dir) + "/" + attachment[6] );
                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Progress is sent only when the server gives a length; total is a long, so
                    // 512000 of 1024000 bytes gives 51200000 / 1024000 = 50 without overflow.
                    if( lenghtOfFile > 0 )
                        publishProgress( "" + (int) ((total * 100) / lenghtOfFile) );
                    output.write( data, 0, count );
                }

                output.flush();
                output.close();
                input.close();
                // Set only after a complete write, so the finally block can tell a finished file
                // from a partial one.
                done = true;
            } catch (UnknownHostException | ConnectException e) {

            } catch (Exception e) {
                Log.e( "Error: ", "" + e.getMessage() );
            } finally {
                try { if( output != null ) output.close(); } catch (Exception e) { }
                try { if( input != null ) input.close(); } catch (Exception e) { }
                // A file that was opened but not finished is deleted, so a later existence check
                // never opens a truncated download.
                if( !done && output != null )
                    new File( Environment.getExternalStorageDirectory().toString()+"/"+ getString( R.string.app_name) +"/" +getString( R.string.circulars_dir) + "/" + attachment[6] ).delete();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            pDialog.setProgress( Integer.parseInt( progress[0] ) );
        }

        @Override
        protected void onPostExecute(String file_url) {
            // Matches the showDialog call in onPreExecute.
            dismissDialog( progress_bar_type );
            Log.e("download_file_url", file_url + "");

            // Always true because doInBackground returns null; the existence check below decides
            // between success and failure.
            if( file_url == null)
            {
                File destFile = new File( Environment.getExternalStorageDirectory() + "/"+ getString( R.string.app_name) +"/" +getString( R.string.circulars_dir) + "/" + attachment[6]);
                if( destFile.exists() )
                {
                    String mimeType = null;
                    String extension = MimeTypeMap.getFileExtensionFromUrl( destFile.getName() );
                    mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension( extension );

                    Bundle bu=new Bundle();
                    bu.putString(FirebaseAnalytics.Param.ITEM_ID, "AttachmentDownloads");
                    bu.putString(FirebaseAnalytics.Param.ITEM_NAME, "AttachmentDownloads");
                    bu.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "AttachmentDownloads");
                    Log.e("bundle",""+bu);
                    // Analytics records the download only when the file exists afterwards.
                    mFirebaseAnalytics.logEvent("AttachmentDownloads", bu);
                    mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                    mFirebaseAnalytics.setMinimumSessionDuration(2000);
                    mFirebaseAnalytics.setSessionTimeoutDuration(300*1000);

                    mFirebaseAnalytics.setUserProperty("Attachments", "Circular");

                    if( mimeType == null )
                        mimeType = "*/*";
                    Intent newIntent = new Intent( Intent.ACTION_VIEW );
                    // Starting an activity from the application context rather than an Activity
                    // needs FLAG_ACTIVITY_NEW_TASK.
                    newIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                    newIntent.setDataAndType( Uri.fromFile( destFile ), mimeType );
                    try {
                        getApplicationContext().startActivity( newIntent );
                    } catch( ActivityNotFoundException e )
                    {
                        Toast.makeText( CircularDetailActivity.this, "No handler for this type of file.", Toast.LENGTH_LONG ).show();
                    }
                }
                else
                {
                    // Reached when the download failed and the partial file was deleted, or
                    // nothing was written.
                    Toast.makeText( getApplicationContext(), "File not downloaded.Please try again", Toast.LENGTH_SHORT ).show();
                }
                cancel( true );
            }

        }
    }



}
