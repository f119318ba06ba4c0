/*
 * Fetches a "benefits" description for one column from the server in the background and caches it
 * in shared preferences. onPreExecute checks connectivity, then either shows a progress dialog or
 * shows a toast and cancels. doInBackground POSTs the form fields action, school_id (read from the
 * "school_id" preferences file) and column_name, and returns the reply body, or null on failure.
 * onPostExecute dismisses the dialog and finishes the hosting activity when the result is null.
 * Otherwise it parses the reply as JSON and saves "description" under "feature_benefits" when
 * "status" is "true".
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.attendance;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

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
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

public class BenefitsAsyncClass extends AsyncTask<String, Void, String> {

    String uri;
    URL url;
    Context context;
    String columnName;
    private ProgressDialog progress;

    /**
     * context is used for dialogs, toasts and preferences, and on failure it is cast to Activity
     * and finished, so it must be an Activity; colName is sent as column_name.
     */
    public BenefitsAsyncClass(Context context1, String colName) {
        this.context = context1;
        this.columnName = colName;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Without network, no dialog is created and the task is cancelled.
        if (Network.isNetworkAvailable(context)) {
            progress = ProgressDialog.show(context, context.getString(R.string.app_name), context.getResources().getString(R.string.loading_progress_dialog), true);
        } else {
            Toast toast = Toast.makeText(context, R.string.no_network_message, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            cancel(true);
            return;
        }
    }

    @Override
    protected String doInBackground(String... params) {

        // Stays null if the second network check fails, so onPostExecute treats that like a failed
        // request.
        String answer = null;

        // Connectivity is checked again because it may have changed since onPreExecute.
        if (Network.isNetworkAvailable(context)) {
            uri = Constants.URL + "benefits_api.php";

            HttpURLConnection httpURLConnection = null;
            try {
                url = new URL(uri);
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setDoInput(true);
                httpURLConnection.setReadTimeout(15000); //15000 milliseconds = 15 seconds
                httpURLConnection.setConnectTimeout(15000);

                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                // The body is form-encoded: each key and value is URL-encoded and the pairs are
                // joined with "&", giving action=Benefits&school_id=...&column_name=....
                String passApiKey = URLEncoder.encode("action", "UTF-8") + "=" +
                        URLEncoder.encode("Benefits", "UTF-8");
                passApiKey += "&" + URLEncoder.encode("school_id", "UTF-8") + "=" +
                        URLEncoder.encode(context.getSharedPreferences("school_id", Context.MODE_PRIVATE).getString("school_id", "dummy"), "UTF-8");
                passApiKey += "&" + URLEncoder.encode("column_name", "UTF-8") + "=" +
                        URLEncoder.encode(columnName, "UTF-8");

                writer.write(passApiKey);
                writer.flush();
                // Closing the writer ends the request body before the reply is read.
                writer.close();
                outputStream.close();
                InputStream inputStream = httpURLConnection.getInputStream();
                // The reply is decoded as UTF-8, like the request body.
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String line;
                answer = "";

                try {
                    // readLine drops line breaks, so a multi-line reply is joined into one string.
                    while ((line = reader.readLine()) != null) {
                        answer += line;
                    }
                } finally {
                    reader.close();
                    inputStream.close();
                }
                return answer;

            } catch (UnknownHostException e) {
                return null;
            } catch (ConnectException e) {
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                // Runs on every exit, including after the successful return of answer.
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
        }
        return answer;
    }

    @Override
    protected void onPostExecute(String result) {

        progress.dismiss();

        // A null result means there was no network or the request failed; the user is told and the
        // activity closes.
        if (result == null) {
            Toast toast = Toast.makeText(context, context.getResources().getString(R.string.no_network_message), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            cancel(true);
            ((Activity) context).finish();
            return;
        }

        Log.e("reply from benefits api", "" + result);

        String status;
        String description;

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            status  = jsonObject.getString("status");
            // Any other status, or a missing key (which raises JSONException), leaves the stored
            // preferences unchanged.
            if (status.equals("true")){
                description = jsonObject.getString("description");
                SharedPreferences sp = context.getSharedPreferences("school_id", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // The value goes into the same "school_id" preferences file as the school id, and
                // apply writes it asynchronously.
                editor.putString("feature_benefits", description);
                editor.apply();
                Log.d("benefits", sp.getString("feature_benefits", description));
            }
         } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
