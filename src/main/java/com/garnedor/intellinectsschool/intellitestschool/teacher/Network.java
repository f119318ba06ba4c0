/*
 * Static networking helpers for the teacher app: connectivity checks, blocking HTTP calls that
 * return a raw body or parsed JSON, and Volley POSTs that save login and school data into
 * SharedPreferences. The blocking helpers (post, get, getMethod and its thin wrappers,
 * executeHttpGet, executeHttpGetObject, executePostRequest) run on the calling thread and signal
 * failure by returning null or throwing. The Volley methods queue requests on
 * Constants.REQUEST_QUEUE and report back through DataCallback.onSuccess, which also carries
 * failure markers such as "Failed", "F" or "error". LoginProcess fills the "school_id" preferences
 * file, and fcmToken, capSchoolId, chatClassGroupProcess and the school_profile.php calls read
 * their request fields back from it. checkSecureConnection resets the Constants base URLs that
 * every Volley call builds on.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.garnedor.app.DataCallback;
import com.garnedor.intellinectsschool.intellitestschool.R;
import com.garnedor.intellinectsschool.intellitestschool.fcm.GarnedorApp;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Network {


    /**
     * One analytics instance is created when the class loads, from the application context, and is
     * shared by every Volley success listener below.
     */
    private static FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(GarnedorApp.getAppContext());

    /**
     * Returns true only when an active network exists and reports connected; a null NetworkInfo
     * (no default network) gives false rather than an exception.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    /**
     * Returns null both when the device is offline and when execution throws IOException, so
     * callers must null-check before reading the status line. The legacy client is built on every
     * call, even when it is not used.
     */
    private static HttpResponse executeService(HttpClient client, HttpUriRequest request, Context context) {
        HttpResponse response = null;
        HttpClient legacyClient = new MyHttpClient(context);

        if (isNetworkAvailable(context)) {
            try {
                // SDK_INT > 21 means API 22 and up use the client passed in; API 21 and below go
                // through MyHttpClient built from the context.
                if (Build.VERSION.SDK_INT > 21)
                    response = client.execute(request);
                else
                    response = legacyClient.execute(request);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    /**
     * Sends entity as a JSON body and returns the response body as text. The result is null when
     * executeService returns null or the status is anything but 200 or 201.
     */
    private static String post(String url, HttpEntity entity, Context context) {
        String responseString = null;
        DefaultHttpClient client = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);

        httpPost.setHeader("Content-Type", "application/json");
        httpPost.setEntity(entity);


        HttpResponse response = executeService(client, httpPost, context);
        if (response != null) {
            StatusLine statusLine = response.getStatusLine();

            Log.d("response line", String.valueOf(statusLine.getStatusCode()));

            // Only 201 and 200 are read; for example a 204 or 404 leaves responseString null.
            if (statusLine.getStatusCode() == HttpStatus.SC_CREATED || statusLine.getStatusCode() == HttpStatus.SC_OK) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try {
                    // If writeTo fails partway, the bytes already copied are still returned by
                    // toString, which decodes with the platform default charset.
                    response.getEntity().writeTo(out);
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                responseString = out.toString();
                Log.d("response", responseString);
            }

        }

        return responseString;

    }

    /**
     * Plain HttpURLConnection GET with no timeouts set. The body is returned only for 200; any
     * other code, including 201, or any exception, gives null.
     */
    private static String getMethod(String url, Context context) {
        String result = null;
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) (new URL(url).openConnection());
            if (con.getResponseCode() == 200) {
                InputStream is = con.getInputStream();
                result = readStream(is);
                Log.v("CatalogClient", result);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // con stays null if the URL is malformed or openConnection throws, so the null check
            // avoids a second failure in finally.
            if (con != null) {
                con.disconnect();
            }
        }
        return result;
    }


    /**
     * Reads the response from network
     */
    private static String readStream(InputStream is) {

        // Lines are appended with no separator, because readLine strips terminators; "a\nb" comes
        // back as "ab". On an IOException the text read so far is returned.
        StringBuffer sb = new StringBuffer();
        BufferedReader br = null;
        try {

            br = new BufferedReader(new InputStreamReader(is));

            String line = "";

            while ((line = br.readLine()) != null) {

                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();

        } finally {

            if (br != null) {

                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();

                }

            }

        }

        return sb.toString();
    }

    /**
     * GET through executeService with the same 200/201 rule as post, returning null on anything
     * else.
     */
    public static String get(String url, HttpEntity entity, Context context) {
        String responseString = null;
        final HttpParams httpParams = new BasicHttpParams();

        // Both limits are 15000 ms: one for opening the connection, the other for the wait between
        // incoming data.
        HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
        HttpConnectionParams.setSoTimeout(httpParams, 15000);

        DefaultHttpClient client = new DefaultHttpClient(httpParams);
        HttpGet httpGet = new HttpGet(url);

        httpGet.setHeader("Content-Type", "application/json");


        HttpResponse response = executeService(client, httpGet, context);
        Log.e("response string", response + "check");
        if (response != null) {
            StatusLine statusLine = response.getStatusLine();

            Log.d("response line", String.valueOf(statusLine.getStatusCode()));

            // Same acceptance rule as post: only 201 or 200 leaves a non-null result.
            if (statusLine.getStatusCode() == HttpStatus.SC_CREATED || statusLine.getStatusCode() == HttpStatus.SC_OK) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try {
                    response.getEntity().writeTo(out);
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                responseString = out.toString();
                Log.d("response", responseString);
            }

        }

        return responseString;
    }

    /**
     * Probes url and returns true only on HTTP 200. Whatever the result, the four Constants base
     * URLs are reset before returning, so every later Volley call uses them.
     */
    static boolean checkSecureConnection(String url, Context context) throws IOException {
        URL urlObj = new URL(url);
        // openConnection sits outside the try, so a failure there propagates to the caller as the
        // declared IOException and the Constants are not reset.
        HttpURLConnection conn = (HttpURLConnection) urlObj.openConnection();
        int status;
        boolean check_connect;
        check_connect = false;
        try {
            // Any exception from getResponseCode, such as a timeout, is caught here and leaves
            // check_connect false, which makes the method return false.
            status = conn.getResponseCode();
            if (status == 200) {
                check_connect = true;
            } else {
                check_connect = false;
            }
            Log.e("status**", status + "" + "response" + check_connect);
        } catch (final Exception e) {

        }


        conn.disconnect();
        // These assignments run on both the true and the false path, so the return value does not
        // change which base URLs are used afterwards.
        Constants.CAP_URL = "https://portal.example/intellischools_teachers_app/teachers_script/cap/getAdmissionDetails.php";
        Constants.URL = "https://portal.example/intellischools_teachers_app/teachers_script/";
        Constants.URL_TOKEN = "https://portal.example/intellischools_teachers_app/";
        Constants.IP_ADDRESS = "https://portal.example/intellinect_dashboard";

        if (!check_connect) {

            Log.e("**Redirect to URL : ", "" + urlObj);

            return false;

        }

        Log.e("**Direct to URL : ", "" + url);
        return true;
    }


    /**
     * Performs a GET on url through getMethod and returns the body on HTTP 200, or null otherwise.
     */
    public static String postPushRegID(String url, final String string, Context context) {
        Log.e("", "URl : " + url);


        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(url);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        String response = Network.getMethod(url, context);


        Log.e("response : ", "response : " + response);

        return response;
    }

    /**
     * Same GET path as postPushRegID: body on HTTP 200, null otherwise.
     */
    public static String getAllNews(String url, Context context) {

        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(url);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String response = Network.getMethod(url, context);

        return response;
    }

    /**
     * Same GET path through getMethod; null means a non-200 status or a failed request.
     */
    public static String getAllEvents(String url, Context context) {
        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(url);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String response = Network.getMethod(url, context);

        return response;
    }

    /**
     * Same GET path through getMethod with the same null-on-failure rule.
     */
    public static String getAllCategories(String url, Context context) {


        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(url);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String response = Network.getMethod(url, context);

        return response;
    }

    /**
     * Logs the URL and the result around the same getMethod GET.
     */
    public static String getTimeTable(String url, Context context) {
        StringEntity stringEntity = null;
        try {

            Log.e("TAG", "url is : " + url);

            stringEntity = new StringEntity(url);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String response = Network.getMethod(url, context);


        Log.e("TAG", "response is : " + response);

        return response;
    }

    /**
     * GET through getMethod; the returned body is logged and passed back unchanged.
     */
    public static String getMaxModifiedDate(String url, Context context) {

        StringEntity stringEntity = null;
        try {
            Log.e("Called URL : ", "Called URL :" + url);
            stringEntity = new StringEntity(url);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String response = Network.getMethod(url, context);


        Log.e("Last modified Date : ", "Last Modified Date : " + response);

        return response;
    }


    /**
     * Builds the request URL from paramsList plus the stored token fields and parses the whole
     * body as a JSON array. A non-null paramsList gains three entries on every call. Connection
     * failures and error statuses surface as IOException from getInputStream, and a body that is
     * not an array raises JSONException; neither is caught here.
     */
    public static JSONArray executeHttpGet(Context context, ArrayList<NameValuePair> paramsList) throws IOException, JSONException {

        String url = null;
        String result = "";
        BufferedReader reader = null;

        try {

            url = formTheURL(context, paramsList);
            // URLEncodedUtils encodes "/" as %2F; this turns it back, so a value "a/b" is sent as
            // "a/b". The replacement covers the whole URL, including the token.
            url = url.replace("%2F", "/");
            HttpURLConnection con = (HttpURLConnection) (new URL(url).openConnection());

            // Set time out for connection
            con.setConnectTimeout(30000);
            con.setReadTimeout(30000);
            try {
                // The exception is logged and rethrown, so the caller still sees the failure.
                reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }

            StringBuffer sb = new StringBuffer("");
            String line = "";
            String NL = System.getProperty("line.separator");
            while ((line = reader.readLine()) != null) {
                // A separator is kept after each line; it does not affect JSON parsing but keeps
                // multi-line bodies intact.
                sb.append(line).append(NL);
            }
            // The reader is closed here on success and again in finally; a second close on a
            // closed BufferedReader does nothing.
            reader.close();

            result = sb.toString();

            return new JSONArray(result);

        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }


    /**
     * Same request building, timeouts and error rules as executeHttpGet, but the body must be a
     * JSON object.
     */
    public static JSONObject executeHttpGetObject(Context context, ArrayList<NameValuePair> paramsList) throws IOException, JSONException {

        String url = null;
        String result = "";
        BufferedReader reader = null;

        try {

            url = formTheURL(context, paramsList);
            // Restores encoded slashes in the same way as executeHttpGet.
            url = url.replace("%2F", "/");
            HttpURLConnection con = (HttpURLConnection) (new URL(url).openConnection());

            // Set time out for connection
            con.setConnectTimeout(30000);
            con.setReadTimeout(30000);
            try {
                reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }

            StringBuffer sb = new StringBuffer("");
            String line = "";
            String NL = System.getProperty("line.separator");
            while ((line = reader.readLine()) != null) {
                sb.append(line).append(NL);
            }
            reader.close();

            result = sb.toString();

            return new JSONObject(result);

        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }


    /**
     * Appends token, macId and android=true to the list, form-encodes it and puts it after the
     * fixed script path. For [("action","x")] the result is IP_ADDRESS +
     * "/WS/index_main.php?action=x&token=...&macId=...&android=true". A null list is replaced by a
     * new one; a list passed in is changed in place, so reusing it repeats the three fields.
     */
    private static String formTheURL(Context context, ArrayList<NameValuePair> paramsList) {

        String formatedParams = null;
        if (paramsList == null) {
            paramsList = new ArrayList<NameValuePair>();
        }
        String token = getToken(context);
        paramsList.add(new BasicNameValuePair("token", token));
        paramsList.add(new BasicNameValuePair("macId", getMacId(context)));
        paramsList.add(new BasicNameValuePair("android", "true"));


        // Pairs are joined with "&" and encoded as form data in UTF-8, so a space in a value
        // becomes "+".
        formatedParams = URLEncodedUtils.format(paramsList, "utf-8");
        String path = Constants.IP_ADDRESS + "/WS/index_main.php";

        StringBuilder sbUrl = new StringBuilder();
        sbUrl.append(path);
        // The path always ends in ".php", so "?" is always appended.
        if (!path.endsWith("?")) {
            sbUrl.append("?");
        }
        sbUrl.append(formatedParams);
        return sbUrl.toString();
    }

    /**
     * Adds the same three fields as formTheURL but returns the list for a form POST. A non-null
     * list is changed and returned as the same object.
     */
    private static ArrayList<NameValuePair> applyToken(ArrayList<NameValuePair> paramsList, Context context) {

        if (paramsList == null) {
            paramsList = new ArrayList<NameValuePair>();
        }
        String token = getToken(context);
        paramsList.add(new BasicNameValuePair("token", token));

        paramsList.add(new BasicNameValuePair("macId", getMacId(context)));

        paramsList.add(new BasicNameValuePair("android", "true"));
        return paramsList;
    }

    /**
     * Reads the telephony device id and returns it when non-null; otherwise the value comes from
     * Settings.Secure.ANDROID_ID.
     */
    private static String getMacId(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Falls back to ANDROID_ID when the telephony device id is unavailable
        if (manager.getDeviceId() != null) {
            return manager.getDeviceId();
        }
        String imeiOld = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return imeiOld;
    }

    /**
     * Reads the saved "kOfPassword" value from the private app preferences; an empty token is sent
     * when none is stored.
     */
    private static String getToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.garnedor.app",
                Context.MODE_PRIVATE);
        return prefs.getString("kOfPassword", "");
    }

    /**
     * paramsList must not be null, because add runs before applyToken's null check. The action
     * goes in as the "url" field next to the token fields, and the target is a fixed base joined
     * with the IpAddressToUse string resource, not a Constants URL.
     */
    public static JSONObject executeHttpPost(Context context, ArrayList<NameValuePair> paramsList, String action) throws IOException, JSONException {
        paramsList.add(new BasicNameValuePair("url", action));
        paramsList = applyToken(paramsList, context);

        String url = "https://203.0.113.10:8090/SchoolApp" + context.getResources().getString(R.string.IpAddressToUse);

        return executePostRequest(url, paramsList);
    }


    /**
     * Form-encoded UTF-8 POST that parses the whole body as a JSON object. There is no
     * connectivity check and no status check, so an error page that is not JSON raises
     * JSONException, and an offline device raises IOException from execute.
     */
    public static JSONObject executePostRequest(String url, ArrayList<NameValuePair> paramsList) throws IOException, JSONException {

        String result = "";
        BufferedReader reader = null;
        try {

            HttpParams httpParams = new BasicHttpParams();
            // Set timeout for connection
            HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
            HttpClient client = new DefaultHttpClient(httpParams);
            HttpPost post = new HttpPost(url);
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(paramsList, "UTF-8");
            post.setEntity(entity);
            HttpResponse response = client.execute(post);

            try {
                // Logged and rethrown, as in the GET helpers.
                reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
            StringBuffer sb = new StringBuffer("");
            String line = "";
            String NL = System.getProperty("line.separator");
            while ((line = reader.readLine()) != null) {
                sb.append(line).append(NL);
            }
            reader.close();

            result = sb.toString();

            JSONObject respObj = new JSONObject(result);

            return respObj;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same test as isNetworkAvailable: true only when an active network exists and is connected.
     */
    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }


    /**
     * POSTs school_code and mobile_no and passes the raw body to the callback. A Volley error also
     * goes through onSuccess with the string "error", so callers must check for that value.
     */
    public static void registrationProcess(final Context context, final String school_code, final String ph_no, final DataCallback dataCallback) {


        String url = Constants.URL + "registration_api.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Registration Response", response);
                dataCallback.onSuccess(response);


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Registration Error", "" + error.getMessage());
                dataCallback.onSuccess("error");


            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("school_code", school_code);
                params.put("mobile_no", ph_no);

                return params;
            }
        };

        // Each Volley method adds its request to the shared Constants.REQUEST_QUEUE, which must
        // exist before any of them are called.
        Constants.REQUEST_QUEUE.add(stringRequest);
    }


    /**
     * Logs in and, when login_status is true, copies the reply into the "school_id" preferences
     * file that later calls read. The callback gets the raw body when login_status is false and
     * also after a JSONException. It gets "Failed" when the role is "NULL" or Volley reports an
     * error. It is not called at all for a null response.
     */
    public static void LoginProcess(final Context context, final String username, final String password, final String school_code
            , final String mobile_no, final DataCallback dataCallback) {


        String url = Constants.URL + "login_api.php";
        Log.e("school code", "" + school_code + "******");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Login Resp", response);
                try {
                    if (response != null) {
                        JSONObject reply = new JSONObject(response);
                        // getBoolean throws JSONException when the key is missing, which skips
                        // saving and falls through to the callback with the raw body.
                        Boolean boolean_reply = Boolean.valueOf(reply.getBoolean("login_status"));
                        if (boolean_reply) {

                            String school_id_result = reply.getString("school_id");
                            String school_name_result = reply.getString("school_name");
                            String employee_id_result = reply.getString("employee_id");
                            boolean chatStatus = reply.getBoolean("chat_status");
                            final JSONObject reply_db_arrray = reply.getJSONObject("school_db_settings_array");
                            Log.e("db", "" + reply_db_arrray);


                            JSONArray reply_subject_arrray;

                            // org.json returns JSONObject.NULL for a JSON null, and
                            // JSONObject.NULL.equals(null) is true, so a null class array takes
                            // this branch. A missing key throws instead.
                            if (reply.get("school_employee_class_setting_array").equals(null)) {
                                reply_subject_arrray = null;
                                Toast toast = Toast.makeText(context, "You haven't been assigned to any class.", Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            } else {
                                reply_subject_arrray = reply.getJSONArray("school_employee_class_setting_array");
                            }

                            JSONObject sms_setting = reply.getJSONObject("sms_settings");
                            String teacher_last_name = reply.getString("last_name");


                            // An unassigned role arrives as the text "NULL". It is tested before
                            // getInt, which would throw on it, and nothing is saved in this case.
                            if (reply.getString("employee_role_id").equals("NULL")) {
                                Toast toast = Toast.makeText(context, "You haven't been assigned any role, contact school admin", Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                dataCallback.onSuccess("Failed");
                                return;
                            }
                            // getInt also accepts numeric strings, so "3" gives 3.
                            int teacher_employee_id = reply.getInt("employee_role_id");
                            String employee_email = reply.getString("employee_email");
                            String start_date_academic = reply.getString("start_date_academic");
                            String end_date_academic = reply.getString("end_date_academic");
                            final SharedPreferences shared_pref = context.getSharedPreferences("school_id", Context.MODE_PRIVATE);

                            // No value is written until apply runs; any getString that throws
                            // before then, including "url" below, leaves the preferences
                            // unchanged.
                            SharedPreferences.Editor editor = shared_pref.edit();
                            editor.putString("school_id", school_id_result);
                            editor.putString("user_id", username);
                            // fcmToken reads the mobile number back from this same key.
                            editor.putString("1234567890", mobile_no);
                            editor.putString("password", password);
                            editor.putString("school_name", school_name_result);
                            editor.putString("employee_id", employee_id_result);
                            // The settings object is stored as JSON text; chatClassGroupProcess
                            // and the school_profile.php calls send this string back unchanged.
                            editor.putString("school_db_settings_array", "" + reply_db_arrray);
                            // When the class array was JSON null, "" + null stores the text
                            // "null".
                            editor.putString("school_employee_class_setting_array", "" + reply_subject_arrray);
                            // Stored in upper case, so "abc12" becomes "ABC12"; capSchoolId reads
                            // this value and upper-cases it again.
                            editor.putString("school_code", school_code.toUpperCase());
                            editor.putString("sms_settings", "" + sms_setting);
                            editor.putInt("employee_role_id", teacher_employee_id);
                            editor.putString("employee_email", employee_email);
                            editor.putString("start_date_academic", start_date_academic);
                            editor.putString("end_date_academic", end_date_academic);
                            editor.putString("profile_url", reply.getString("url"));
                            editor.putString("last_name", teacher_last_name);
                            // The chat status uses the key "false" in this file;
                            // chatClassGroupProcess writes the same key in the separate
                            // "chatGroup" file.
                            editor.putBoolean("false", chatStatus);
                            editor.apply();
                            // apply updates the in-memory preferences at once and writes to disk
                            // later, so this read already sees the new school_code.
                            SharedPreferences uSharedPreferences = context.getSharedPreferences("school_id", Context.MODE_PRIVATE);
                            Log.e("yo", "" + uSharedPreferences.getString("school_code", "null"));
                            // Two further files mark the session: rememberMe in the app
                            // preferences and login_flag in another file, each with its own
                            // editor.
                            context.getSharedPreferences("com.garnedor.app", Context.MODE_PRIVATE).edit().putBoolean("rememberMe", true).apply();
                            context.getSharedPreferences("Garnedor Ventures", Context.MODE_PRIVATE).edit().putString("login_flag", "loggedIn").apply();
                        }


                    } else {
                        Toast toast = Toast.makeText(context, context.getResources().getString(R.string.no_network_message), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        return;
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached for both true and false login_status and after a JSONException, but not
                // after the two early returns above.
                dataCallback.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Login error", "" + error.getMessage());
                // A network or server error gives "Failed", the same marker as the missing-role
                // case.
                dataCallback.onSuccess("Failed");

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("school_code", school_code);
                params.put("mobile_no", mobile_no);
                params.put("password", password);
                params.put("user_name", username);
                Log.e("params", school_code + mobile_no + username);

                return params;
            }
        };

        Constants.REQUEST_QUEUE.add(stringRequest);
    }


    /**
     * Registers this device for push messages. School id, user id and mobile number are read from
     * the "school_id" file when the method is called, so they are null until LoginProcess has
     * saved them. There is no callback; errors are only logged.
     */
    public static void fcmToken(final Context context, final String device_id) {

        String url = Constants.URL_TOKEN + "ws_nec/employee_device_registration.php";

        // Mode 0 is Context.MODE_PRIVATE, so this is the same file LoginProcess writes.
        final SharedPreferences shared_pref = context.getSharedPreferences("school_id", 0);

        final String school_id = shared_pref.getString("school_id", null);
        final String username = shared_pref.getString("user_id", null);
        final String mobile_no = shared_pref.getString("1234567890", null);
        // FirebaseInstanceId.getToken returns null until a token has been generated, in which case
        // device_token is sent as null.
        final String token = FirebaseInstanceId.getInstance().getToken();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Token Response", response);
                if (response == null) {
                    Toast toast = Toast.makeText(context, context.getResources().getString(R.string.no_network_message), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Token Error", "" + error.getMessage());

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("school_id", school_id);
                params.put("action", "DeviceRegister");
                params.put("mobile_no", mobile_no);
                params.put("username", username);
                params.put("device_id", device_id);
                params.put("mobile_platform_id", "1");
                params.put("device_token", token);

                return params;
            }
        };

        Constants.REQUEST_QUEUE.add(stringRequest);
    }


    /**
     * Looks up a numeric school id for the stored school code and saves it as "school_id_cap". The
     * callback gets "S" on success and "F" on a parse or network failure.
     */
    public static void capSchoolId(final Context context, final DataCallback dataCallback) {

        String url = Constants.CAP_URL;

        SharedPreferences shared_pref = context.getSharedPreferences("school_id", 0);

        // Despite its name, this variable holds the school code saved by LoginProcess, not the
        // school id.
        final String school_id = shared_pref.getString("school_code", null);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray reply = new JSONArray(response);
                    // The reply must be a non-empty array; an empty array makes getJSONObject(0)
                    // throw JSONException, which reports "F".
                    final JSONObject reply_school_id_array = reply.getJSONObject(0);
                    int CAPSchoolId = reply_school_id_array.getInt("id");
                    Log.e("reply123", "" + CAPSchoolId);
                    SharedPreferences.Editor editor = context.getSharedPreferences("school_id", 0).edit();
                    editor.putInt("school_id_cap", CAPSchoolId);
                    editor.apply();
                    Bundle params = new Bundle();
                    params.putString(FirebaseAnalytics.Param.ITEM_ID, "LoginActivity");
                    params.putString(FirebaseAnalytics.Param.ITEM_NAME, "LoginActivity");
                    params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "LoginActivity");
                    // The analytics settings are applied again on each success: minimum session
                    // 2000 ms and session timeout 5 * 60 * 1000 = 300000 ms, i.e. five minutes.
                    analytics.logEvent("HomeActivity", params);
                    analytics.setAnalyticsCollectionEnabled(true);
                    analytics.setMinimumSessionDuration(2000);
                    analytics.setSessionTimeoutDuration(5 * 60 * 1000);

                    dataCallback.onSuccess("S");


                } catch (JSONException e) {
                    e.printStackTrace();
                    dataCallback.onSuccess("F");

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dataCallback.onSuccess("F");

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("school_code", school_id.toUpperCase());
                params.put("action", "SchoolId");
                return params;
            }
        };

        Constants.REQUEST_QUEUE.add(stringRequest);


    }


    /**
     * Sends the stored login data with action ChatClassGroupList and saves the reply's chat group
     * fields into the "chatGroup" preferences. There is no callback, and errors are only logged.
     */
    public static void chatClassGroupProcess(final Context context) {

        String url = Constants.URL + "chat_api.php";


        SharedPreferences shared_pref = context.getSharedPreferences("school_id", 0);

        final String school_code = shared_pref.getString("school_code", null);
        final String reply_db_array = shared_pref.getString("school_db_settings_array", null);
        final String reply_emp_class_subject_setting_array = shared_pref.getString("school_employee_class_setting_array", null);
        final String employee_id = shared_pref.getString("employee_id", null);
        // Defaults to 0 when no role was saved, and is then sent as the text "0".
        final int employee_role_id = shared_pref.getInt("employee_role_id", 0);
        final String user_id = shared_pref.getString("user_id", null);


        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (response != null) {

                    try {
                        Log.e("response", response);
                        // Every field is read before apply, so a missing key throws and discards
                        // all of these edits.
                        JSONObject reply = new JSONObject(response);
                        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("chatGroup", 0);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("nogroup", reply.getString("classGroupName"));
                        editor.putString("nogroup", reply.getString("classGroupName"));
                        editor.putString("ischoolsystem.net", reply.getString("domainName"));
                        // The group count is stored under the key held in
                        // Constants.CHAT_CLASS_GROUP_LENGTH.
                        editor.putInt(Constants.CHAT_CLASS_GROUP_LENGTH, reply.getInt("lengthOfArray"));
                        editor.putString("192.113.11.145", reply.getString("ipAddress"));
                        editor.putBoolean("true", reply.getBoolean("loginStatus"));
                        editor.putString("conference.app.ischool.system", reply.getString("groupDomain"));
                        // The "false" key in this file is always reset to false, whatever the
                        // reply contains.
                        editor.putBoolean("false", false);
                        editor.apply();


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // Shown only when Volley delivers a null body; this overload takes the
                    // resource id directly.
                    Toast toast = Toast.makeText(context, R.string.no_network_message, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("school id Error", "" + error.getMessage());


            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("action", "ChatClassGroupList");
                params.put("school_db_settings_array", reply_db_array);
                params.put("school_employee_class_setting_array", reply_emp_class_subject_setting_array);
                params.put("intellinectid", employee_id);
                // The int is turned into text for the form, so role 3 is sent as "3".
                params.put("employee_role_id", "" + employee_role_id);
                params.put("schoolCode", school_code);
                params.put("username", user_id);


                return params;
            }

        };

        Constants.REQUEST_QUEUE.add(stringRequest);
    }

    /**
     * One of four calls to school_profile.php that differ mainly in the action field. Each sends
     * the stored settings JSON and logs an analytics event before checking status. On "success"
     * the callback gets the reply's "response" value; any other status, a parse error or a network
     * error gives "Failed", and a non-success status also shows a toast.
     */
    public static void downloadedUsage(final Context context, final DataCallback dataCallback) {

        String url = Constants.URL + "school_profile.php";
        final SharedPreferences shared_pref = context.getSharedPreferences("school_id", 0);
        final String reply_db_array = shared_pref.getString("school_db_settings_array", null);


        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("downloadedUSage", response);

                try {
                    JSONObject reply = new JSONObject(response);
                    Bundle params = new Bundle();
                    params.putString(FirebaseAnalytics.Param.ITEM_ID, "DownloadedUsageFragment");
                    params.putString(FirebaseAnalytics.Param.ITEM_NAME, "DownloadedUsageFragment");
                    params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "DownloadedUsageFragment");
                    // The event is logged before the status check, so a reply with a non-success
                    // status is still recorded.
                    analytics.logEvent("DownloadedUsageFragment", params);
                    analytics.setAnalyticsCollectionEnabled(true);
                    analytics.setMinimumSessionDuration(2000);
                    analytics.setSessionTimeoutDuration(5 * 60 * 1000);
                    // Only the exact text "success" counts; any other value, or a missing key that
                    // throws, ends with "Failed".
                    if (reply.getString("status").equals("success")) {
                        String downloaded_flag = reply.getString("response");
                        dataCallback.onSuccess(downloaded_flag);

                    } else {
                        Toast toast = Toast.makeText(context, "Server Error", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        dataCallback.onSuccess("Failed");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dataCallback.onSuccess("Failed");

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("school id Error", "" + error.getMessage());
                dataCallback.onSuccess("Failed");

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("school_db_settings_array", reply_db_array);
                params.put("action", "downloaded_usage");
                return params;
            }
        };

        Constants.REQUEST_QUEUE.add(stringRequest);
    }

    /**
     * Same request and reply handling as downloadedUsage, with action "hmc_usage".
     */
    public static void hmcUsage(final Context context, final DataCallback dataCallback) {

        String url = Constants.URL + "school_profile.php";
        final SharedPreferences shared_pref = context.getSharedPreferences("school_id", 0);
        final String reply_db_array = shared_pref.getString("school_db_settings_array", null);


        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("hmcUsage", response);

                try {
                    JSONObject reply = new JSONObject(response);
                    Bundle params = new Bundle();
                    params.putString(FirebaseAnalytics.Param.ITEM_ID, "DigitialEngagementFragment");
                    params.putString(FirebaseAnalytics.Param.ITEM_NAME, "DigitialEngagementFragment");
                    params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "DigitialEngagementFragment");
                    analytics.logEvent("DigitialEngagementFragment", params);
                    analytics.setAnalyticsCollectionEnabled(true);
                    analytics.setMinimumSessionDuration(2000);
                    analytics.setSessionTimeoutDuration(5 * 60 * 1000);
                    // Same success rule: only the exact status "success" passes the "response"
                    // value on.
                    if (reply.getString("status").equals("success")) {
                        String hmc_flag = reply.getString("response");
                        dataCallback.onSuccess(hmc_flag);

                    } else {
                        Toast toast = Toast.makeText(context, "Server Error", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        dataCallback.onSuccess("Failed");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dataCallback.onSuccess("Failed");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("school id Error", "" + error.getMessage());
                dataCallback.onSuccess("Failed");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("school_db_settings_array", reply_db_array);
                params.put("action", "hmc_usage");
                return params;
            }
        };

        Constants.REQUEST_QUEUE.add(stringRequest);
    }

    /**
     * Same request and reply handling as downloadedUsage, with action "teachers_qualification".
     */
    public static void teacherQualification(final Context context, final DataCallback dataCallback) {

        String url = Constants.URL + "school_profile.php";
        final SharedPreferences shared_pref = context.getSharedPreferences("school_id", 0);
        final String reply_db_array = shared_pref.getString("school_db_settings_array", null);


        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("teacherQualification", response);

                try {
                    JSONObject reply = new JSONObject(response);
                    Bundle params = new Bundle();
                    params.putString(FirebaseAnalytics.Param.ITEM_ID, "TeachersQualitificationFragment");
                    params.putString(FirebaseAnalytics.Param.ITEM_NAME, "TeachersQualitificationFragment");
                    params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "TeachersQualitificationFragment");
                    analytics.logEvent("TeachersQualitificationFragment", params);
                    analytics.setAnalyticsCollectionEnabled(true);
                    analytics.setMinimumSessionDuration(2000);
                    analytics.setSessionTimeoutDuration(5 * 60 * 1000);
                    // The "response" value is passed on only when status is exactly "success".
                    if (reply.getString("status").equals("success")) {
                        String hmc_flag = reply.getString("response");
                        dataCallback.onSuccess(hmc_flag);

                    } else {
                        Toast toast = Toast.makeText(context, "Server Error", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        dataCallback.onSuccess("Failed");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dataCallback.onSuccess("Failed");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("school id Error", "" + error.getMessage());
                dataCallback.onSuccess("Failed");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("school_db_settings_array", reply_db_array);
                params.put("action", "teachers_qualification");
                return params;
            }
        };

        Constants.REQUEST_QUEUE.add(stringRequest);
    }

    /**
     * Same pattern with action "school_profile", but it also sends the stored school code. Unlike
     * the other three, its error listener reports "Failed" without logging.
     */
    public static void schoolProfile(final Context context, final DataCallback dataCallback) {

        String url = Constants.URL + "school_profile.php";
        final SharedPreferences shared_pref = context.getSharedPreferences("school_id", 0);
        final String reply_db_array = shared_pref.getString("school_db_settings_array", null);
        final String school_code = shared_pref.getString("school_code", null);


        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject reply = new JSONObject(response);
                    Bundle params = new Bundle();
                    params.putString(FirebaseAnalytics.Param.ITEM_ID, "SchoolProfileActivity");
                    params.putString(FirebaseAnalytics.Param.ITEM_NAME, "SchoolProfileActivity");
                    params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "SchoolProfileActivity");
                    analytics.logEvent("SchoolProfileActivity", params);
                    analytics.setAnalyticsCollectionEnabled(true);
                    analytics.setMinimumSessionDuration(2000);
                    analytics.setSessionTimeoutDuration(5 * 60 * 1000);
                    // The success check and the "Failed" fallback match the other
                    // school_profile.php calls.
                    if (reply.getString("status").equals("success")) {
                        String hmc_flag = reply.getString("response");
                        dataCallback.onSuccess(hmc_flag);
                    } else {
                        Toast toast = Toast.makeText(context, "Server Error", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        dataCallback.onSuccess("Failed");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dataCallback.onSuccess("Failed");
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dataCallback.onSuccess("Failed");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("school_db_settings_array", reply_db_array);
                params.put("action", "school_profile");
                // May be null if LoginProcess has not stored a school code yet.
                params.put("school_code", school_code);
                return params;
            }
        };

        Constants.REQUEST_QUEUE.add(stringRequest);
    }


}
