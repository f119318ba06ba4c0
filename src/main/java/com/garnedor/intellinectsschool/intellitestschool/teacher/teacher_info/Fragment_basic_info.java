/*
 * Shows one employee's profile details in a full-screen dialog, with the details fetched from the
 * server by a POST to the teacher profile endpoint. onCreateView reads the employeeId and userType
 * arguments, binds the text views and starts TeacherProfileInfoAsyncTask. That task reads the
 * school settings string from the "school_id" preferences, posts it with the employee id on a
 * background thread, and its onPostExecute parses the JSON reply into the views. Any failed
 * request arrives as a null reply and only shows a toast, so the views keep whatever text the
 * layout gives them.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.teacher_info;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog fragment that must be created with a Bundle holding "employeeId" and "userType", because
 * onCreateView reads both from getArguments() with no null check.
 */
public class Fragment_basic_info extends DialogFragment {
    /**
     * Views filled by onPostExecute once the reply is parsed; they are assigned in onCreateView
     * before the task starts.
     */
    TextView email_id, dob, bloodGrp, address, experience, qualification, date_joining, last_date_joining, contact;
    String employeeId;
    String userType;
    Button dismissButton;
    public Fragment_basic_info() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.t_fragment_basic_info, container, false);

        // A missing employeeId is not caught here, but URLEncoder.encode(null) in doInBackground
        // then throws, which is caught and ends as a null reply and a toast.
        employeeId = getArguments().getString("employeeId");
        userType = getArguments().getString("userType");

        dismissButton = (Button) rootView.findViewById(R.id.dismissButton);
        contact = (TextView) rootView.findViewById(R.id.contact);
        dob = (TextView) rootView.findViewById(R.id.dob);
        bloodGrp = (TextView) rootView.findViewById(R.id.bloodgrp);
        address = (TextView) rootView.findViewById(R.id.address);
        experience = (TextView) rootView.findViewById(R.id.experience);
        qualification = (TextView) rootView.findViewById(R.id.qualification);
        date_joining = (TextView) rootView.findViewById(R.id.date_joining);
        last_date_joining = (TextView) rootView.findViewById(R.id.last_date_joining);
        email_id = (TextView) rootView.findViewById(R.id.email_id);

        // Only the principal path shows the close button; for any other userType the button keeps
        // the visibility set in the layout.
        if("teacher".equals(userType)){
            dismissButton.setVisibility(View.GONE);
        }else if("principal".equals(userType)){
            dismissButton.setVisibility(View.VISIBLE);
        }

        // The task's onPostExecute is posted to the main thread, so it cannot run before this
        // method returns the inflated view with its fields set.
        new TeacherProfileInfoAsyncTask().execute();

        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return  rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The title feature is requested here because requestFeature must happen before the
        // window's content is set, which the DialogFragment does after this method.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // request a window without the title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
    @Override
    public void onStart() {
        super.onStart();

        // getDialog() is null when the fragment is shown embedded rather than as a dialog, so the
        // window is only resized when a dialog exists.
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
            // A transparent window background leaves only the layout's own background visible
            // around the full-screen content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
    /**
     * Loads the profile for employeeId: onPreExecute shows a progress dialog and reads the
     * settings, doInBackground posts the request and returns the raw reply text or null, and
     * onPostExecute fills the views.
     */
    private class TeacherProfileInfoAsyncTask extends AsyncTask<String, Void, String>{

        ProgressDialog progress;
        String school_db_settings_array;
        String uri = Constants.URL+"teacher_profile_api.php";
        URL url;
        SharedPreferences prefs;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Without a network the task is cancelled here, so the request is never sent and only
            // the no-network toast is shown.
            if(Network.isNetworkAvailable(getActivity())) {
                progress = new ProgressDialog(getActivity(), 0);
                progress.setTitle(getString(R.string.app_name));
                progress.setMessage(getResources().getString(R.string.loading_progress_dialog));
                progress.show();
                prefs = getActivity().getSharedPreferences("school_id", Context.MODE_PRIVATE);
                // If the preference was never saved this stays null, and the POST body then
                // carries the literal text "null" because of the "" + concatenation.
                school_db_settings_array = prefs.getString("school_db_settings_array", null);
            }
            else {
                Toast toast = Toast.makeText(getActivity(), R.string.no_network_message, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                cancel(true);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // This is where you write your code that you want to execute on a background thread.
            String data = "";

            // The network is checked again here because it can drop between onPreExecute and the
            // start of the background work.
            if(Network.isNetworkAvailable(getActivity())) {

                HttpURLConnection conn = null;
                try {
                    url = new URL(uri);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);

                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    // Form-encoded body with three fields, each name and value URL-encoded, e.g.
                    // school_db_settings_array=...&action=TeacherProfile&employee_id=42 for
                    // employee id 42.
                    String post_data = URLEncoder.encode("school_db_settings_array", "UTF-8") + "=" + URLEncoder.encode("" + school_db_settings_array, "UTF-8") +"&"
                            + URLEncoder.encode("action", "UTF-8") + "=" + URLEncoder.encode("TeacherProfile", "UTF-8") + "&"
                            + URLEncoder.encode("employee_id", "UTF-8") + "=" + URLEncoder.encode(employeeId, "UTF-8");

                    // The body must be fully written and the stream closed before getInputStream,
                    // which sends the request and waits for the reply.
                    writer.write(post_data);
                    writer.flush();
                    writer.close();
                    os.close();

                    InputStream is = conn.getInputStream();
                    // The reply is decoded as UTF-8. readLine drops line breaks, so the lines
                    // are joined with nothing between them.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

                    String line = "";
                    while ((line = reader.readLine()) != null) {
                        data += line;
                    }

                    reader.close();
                    is.close();
                    conn.disconnect();
                    // Return the data back.
                    return data;
                } catch (UnknownHostException | ConnectException e) {
                    // Unreachable host or refused connection ends as null, which onPostExecute
                    // shows as the no-network toast.
                    return null;
                } catch (MalformedURLException e) {
                    Log.e("URL", "Wrong or no URL passed");
                } catch (Exception e) {
                    // Any other failure, such as an HTTP error status thrown by getInputStream,
                    // falls through to return null below.
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                    // Runs on both the success and failure paths, so the progress dialog is closed
                    // as soon as the request ends.
                    if (getActivity() != null && !getActivity().isDestroyed()) progress.dismiss();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String reply) {

            // Dismissed again on the main thread in case the background dismissal did not run,
            // e.g. when no network check passed.
            if (getActivity() != null && !getActivity().isDestroyed()) progress.dismiss();
            // A detached fragment has no activity for toasts or resources, so the reply is
            // dropped.
            if (getActivity() == null) return;

            // Null means no network, a connection failure or any caught exception in
            // doInBackground.
            if (reply == null) {
                Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.no_network_message), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                cancel(true);
            } else {
                Log.e("reply teacher profile", reply + "***");

                JSONObject jsonObject;
                try {
                    // An empty or non-JSON reply throws here and leaves every view unchanged.
                    jsonObject = new JSONObject(reply);

                    // get data from webservice
                    contact.setText(jsonObject.getString("mobile"));
                    dob.setText(jsonObject.getString("dob"));
                    experience.setText(jsonObject.getString("noofYearExp"));

                    // The blood group is never read from the reply; it always shows the
                    // not-available text.
                    bloodGrp.setText(R.string.not_available);


                    // getString throws JSONException for a missing key, which skips every field
                    // after it; fields set above stay filled.
                    if (jsonObject.getString("address").equals(""))
                        address.setText(R.string.not_available);
                    else
                        address.setText(jsonObject.getString("address"));

                    // A JSON null reads back from getString as the text "null", so both "" and
                    // "null" map to the not-available string.
                    if (jsonObject.getString("teacher_qualification").equals("") || jsonObject.getString("teacher_qualification").equals("null"))
                        qualification.setText(R.string.not_available);
                    else
                        qualification.setText(jsonObject.getString("teacher_qualification"));

                    if (jsonObject.getString("dateofJoining").equals("") || jsonObject.getString("dateofJoining").equals("null"))
                        date_joining.setText(R.string.not_available);
                    else
                        date_joining.setText(jsonObject.getString("dateofJoining"));

                    if (jsonObject.getString("lastDateofService").equals("") || jsonObject.getString("lastDateofService").equals("null"))
                        last_date_joining.setText(R.string.not_available);
                    else
                        last_date_joining.setText(jsonObject.getString("lastDateofService"));

                    if (jsonObject.getString("email_id").equals("") || jsonObject.getString("email_id").equals("null"))
                        email_id.setText(R.string.not_available);
                    else
                        email_id.setText(jsonObject.getString("email_id"));


                } catch (JSONException e) {

                    // Parse errors are only printed, so the user sees no message and the views
                    // keep their earlier text.
                    e.printStackTrace();

                }

            }
        }
    }
}
