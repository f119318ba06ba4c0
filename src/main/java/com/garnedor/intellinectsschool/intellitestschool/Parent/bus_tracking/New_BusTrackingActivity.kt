/*
 * Shows a school bus's live position by asking a server for tracking settings and loading a map
 * page built from them into a WebView. onCreate reads a stored id from shared preferences and
 * starts BusAsyncTask. The task checks connectivity first. It then posts the id as form fields off
 * the main thread and passes the first line of the reply to onPostExecute. That method parses the
 * reply as JSON, joins pickup and drop points with toCSV into the page's query string, and ends
 * each failure in an alert or toast that leaves the screen. getPostDataString turns the JSON
 * request into those form fields.
 */
package com.garnedor.intellinectsschool.intellitestschool.Parent.bus_tracking

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.garnedor.intellinectsschool.intellitestschool.Network
import com.garnedor.intellinectsschool.intellitestschool.R
import com.garnedor.intellinectsschool.intellitestschool.home.dash.DrawablePainter

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.net.URLEncoder

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class New_BusTrackingActivity : Activity() {

    internal lateinit var tv_header: TextView
    internal lateinit var webview: WebView
    /**
     * Set to false when a page starts loading and to true when the WebView reports a load error.
     */
    internal var isPageError = false
    /**
     * Id sent to the server in doInBackground; it is empty when the preference is absent, because
     * of the "" default.
     */
    var str_garnedorId = ""
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_newbus_tracking)
        DrawablePainter(this).paintDrawables()
        tv_header = findViewById(com.garnedor.app.R.id.header_text)
        tv_header.visibility = View.VISIBLE
        tv_header.setText(R.string.bus_tracking)
        val sharedPreferences = getSharedPreferences("Garnedor Ventures", Context.MODE_PRIVATE)
        val sharedPreferences1 = getSharedPreferences("Garnedor Ventures", Context.MODE_PRIVATE)
        str_garnedorId  = sharedPreferences1.getString("intellinectId", "")!!
        Log.d("MZA",str_garnedorId)
        // This read has no default, so if the id was never stored the !! below throws before the
        // task starts.
        val garnedorId = sharedPreferences.getString("intellinectId",null)
        webview = findViewById(R.id.bus_tracking)
        // The task starts only after webview is bound, because onPostExecute loads the page into
        // it.
        BusAsyncTask(this@New_BusTrackingActivity, garnedorId!!).execute(garnedorId)
    }

    /**
     * Declared inner so it can call finish and error_message and read str_garnedorId and webview
     * of the enclosing activity.
     */
    inner class BusAsyncTask(internal var acontext: Context, internal var aIntelId: String) : AsyncTask<String, Void, String>() {

        override fun onPreExecute() {
            super.onPreExecute()
            if (!Network.isInternetAvailable(acontext)) {
                Toast.makeText(acontext, "No Internet Connection", Toast.LENGTH_SHORT).show()
                // With the task cancelled, onPostExecute is not called, so no dialog follows, and
                // finish closes the screen.
                cancel(true)
                finish()
            }
        }

        override fun doInBackground(vararg strings: String): String? {
            val result: String?

            var os: OutputStream? = null
            var httpURLConnection: HttpURLConnection? = null
            var url: URL
            val l_url = "https://school.example/bus_tracking_ws/login_drivool.php"
            Log.i("URL generated is= ", l_url)
            try {
                url = URL(l_url)

                val json_send = JSONObject()
                json_send.put("action", "login_drivool")

                json_send.put("intellinectsid", str_garnedorId)
                Log.e("params", json_send.toString())

                httpURLConnection = url.openConnection() as HttpURLConnection
                // Both timeouts are 150000 ms (150 seconds), so a stalled server holds the task
                // that long before the IOException path runs.
                httpURLConnection.readTimeout = 150000
                httpURLConnection.connectTimeout = 150000
                httpURLConnection.requestMethod = "POST"
                httpURLConnection.doInput = true
                httpURLConnection.doOutput = true

                os = httpURLConnection.outputStream
                val writer = BufferedWriter(
                        OutputStreamWriter(os, "UTF-8"))
                // The body is URL-encoded key=value pairs, not JSON text, for example
                // action=login_drivool&intellinectsid= followed by the encoded id.
                writer.write(this@New_BusTrackingActivity.getPostDataString(json_send))

                writer.flush()
                // The writer must be flushed and closed before responseCode is read, because
                // reading the status sends the request and waits for the reply.
                writer.close()
                os!!.close()

                val responseCode = httpURLConnection.responseCode

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    val read = BufferedReader(
                            InputStreamReader(httpURLConnection.inputStream))
                    var line: String
                    val sb = StringBuilder()
                    // Only the first line of the response is used
                    line = read.readLine()
                    // Copies the line char by char, so the result equals the line. If the body is
                    // empty, readLine gives null, the assignment above throws, and the generic
                    // catch leads to the null return.
                    for (x in 0..line.toCharArray().size - 1) {
                        sb.append(line.toCharArray()[x])

                    }
                    read.close()
                    result = sb.toString()
                } else {
                    // A non-200 status gives text such as "false : 500". It is not JSON, so
                    // parsing in onPostExecute throws into the outer catch, which shows the error dialog.
                    result = "false : " + responseCode
                }
                return result
            } catch (e: MalformedURLException) {
                Log.e("CHAMPP","ERRRORRR1")
                e.printStackTrace()
            } catch (e: IOException) {
                Log.e("CHAMPP","ERRRORRR2")
                e.printStackTrace()
            }
            catch (e : Exception)
            {
                Log.e("CHAMPP","ERRRORRR3")
                e.printStackTrace()
            }
            finally {
                // This finally runs on every path, including after return result, so the stream is
                // closed and the connection released each time.
                try {
                    os?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                httpURLConnection?.disconnect()
            }

            // Reached only after one of the catches; onPostExecute treats null as "Bus Tracking
            // Not Available".
            return null
        }

        override fun onPostExecute(json_response: String?) {
            super.onPostExecute(json_response)
            try {
                val garageCode = "delgsi03"
                val DroidzonaAk = "YOUR_DRIVOOL_KEY"
                val PICKUPDROPPOINTS: String
                var strg = ""
                var showonly: JSONArray? = null

                // A null or empty reply shows a dialog that cannot be cancelled, and its Ok goes
                // back.
                if (json_response == null || json_response == "") {

                    val builder = AlertDialog.Builder(this@New_BusTrackingActivity)
                    builder.setTitle("School App")
                    builder.setMessage("Bus Tracking Not Available")
                    builder.setIcon(R.drawable.ic_alert_box)
                    builder.setCancelable(false)
                    builder.setPositiveButton("Ok") { dialog, which -> this@New_BusTrackingActivity.onBackPressed()
                    }

                    val alert = builder.create()
                    alert.show()

                } else {
                    val jsonObject = JSONObject(json_response)

                    // getBoolean throws if status is missing or not boolean, and the outer catch
                    // then shows error_message.
                    val isStatusTrue = jsonObject.getBoolean("status")
                    if (isStatusTrue) {
                        val showonlyList = ArrayList<String>()
                        val gapn = jsonObject.getString("gapn")
                        val SHOWONLY = jsonObject.getString("SHOWONLY")
                        PICKUPDROPPOINTS = jsonObject.getString("PICKUPDROPPOINTS")
                        val ZOOMTO = jsonObject.getString("ZOOMTO")
                        // When ZOOMTO equals garageCode, only the error dialog appears and no page
                        // loads.
                        if (ZOOMTO == garageCode) {
                            error_message()
                        } else {
                            // The last entry of SHOWONLY is used as the prefix
                            try {
                                showonly = JSONArray(SHOWONLY)
                                for (i in 0 until showonly.length()) {
                                    val value = showonly.getString(i)
                                    Log.e("ERRRRRR", value)
                                    // Each pass overwrites strg, so SHOWONLY ["a","b"] leaves strg
                                    // as "b".
                                    strg = value
                                }
                            }
                            catch (e : JSONException)
                            {
                                // After a SHOWONLY parse failure, the error dialog shows and the
                                // pickup step is skipped.
                                e.printStackTrace()
                                error_message();
                                return
                            }

                            try {
                                Log.d("CHAMPP", PICKUPDROPPOINTS)
                                val pickupDropPoints = JSONObject("" + PICKUPDROPPOINTS.toString())
                                val it = pickupDropPoints.keys()

                                while (it.hasNext()) {
                                    Log.d("CHAMPP","CHAMOOOO1");
                                    val bus = it.next()
                                    // This is the same literal as garageCode, so that key's points
                                    // never join the list.
                                    if (bus == "delgsi03") {
                                        continue
                                    }
                                    val obj = pickupDropPoints.getJSONObject(bus)

                                    val it2 = obj.keys()
                                    while (it2.hasNext()) {
                                        var key = it2.next()

                                        // For a bus object {"p":"7","d":"9"} with strg "b", this
                                        // adds "b.7" and "b.9"; other keys are ignored.
                                        if (key == "p") {
                                            showonlyList.add(strg + "." + obj.getString("p"))
                                        }
                                        if (key == "d") {
                                            showonlyList.add(strg + "." + obj.getString("d"))

                                        }
                                        Log.d("CHAMPP",showonlyList.toString());
                                    }

                                    // showonlyList is not cleared per bus, so each later bus calls
                                    // loadUrl with a showonly list that also holds earlier buses'
                                    // points, joined by commas in toCSV.
                                    val url = "https://www.drivool.com/track/vtschool.html?g=" + gapn + "&k=" + DroidzonaAk + "&showonly=" + toCSV(showonlyList) + "&z=" + ZOOMTO

                                    val webSettings = webview.settings
                                    webSettings.javaScriptEnabled = true

                                    webview.loadUrl(url)
                                    webview.visibility = View.VISIBLE

                                    val webSettings2 = webview.settings
                                    webSettings2.javaScriptEnabled = true
                                    webSettings2.builtInZoomControls = true

                                    webview.requestFocusFromTouch()
                                    webview.webViewClient = WebViewClient()

                                    webview.webChromeClient = WebChromeClient()
                                    // This replaces the plain client set just above; the WebView
                                    // keeps only the last client assigned.
                                    webview.webViewClient = object : WebViewClient() {
                                        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                                            isPageError = false
                                            super.onPageStarted(view, url, favicon)
                                        }

                                        override fun onPageFinished(view: WebView, url: String) {
                                            super.onPageFinished(view, url)
                                        }

                                        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {

                                            isPageError = true

                                        }
                                    }
                                }

                            } catch (e: JSONException) {
                                e.printStackTrace()
                                error_message()
                            }
                        }
                    } else {
                        // When status is false, the server's response text is shown and the screen
                        // closes.
                        Toast.makeText(acontext, jsonObject.getString("response"), Toast.LENGTH_LONG).show()

                        cancel(true)
                        finish()
                    }
                }
            }
            catch (e : Exception)
            {
                // Catches exceptions from the top-level parse and from the getString calls outside
                // the inner tries, such as a missing gapn or ZOOMTO.
                e.printStackTrace()
                error_message()
            }
        }
    }

    /**
     * Encodes each key and value with URLEncoder in UTF-8, so a space becomes + and an & or =
     * inside a value is escaped, and joins the pairs with &. For example, {"action":"x y"} gives
     * action=x+y, and an empty object gives "". Values are turned to text with toString before
     * encoding.
     */
    @Throws(Exception::class)
    fun getPostDataString(params: JSONObject): String {
        val result = StringBuilder()
        var first = true

        val itr = params.keys()

        while (itr.hasNext()) {

            val key = itr.next()
            val value = params.get(key)

            if (first)
                first = false
            else
                result.append("&")

            result.append(URLEncoder.encode(key, "UTF-8"))
            result.append("=")
            result.append(URLEncoder.encode(value.toString(), "UTF-8"))

        }
        return result.toString()
    }

    /**
     * Calls onBackPressed, then finish.
     */
    public fun BackToPrevious(view: View){

        onBackPressed()
        finish()

    }

    /**
     * The dialog cannot be cancelled, so the user must press Ok, which dismisses it and goes back.
     */
    public fun error_message(){
        val builder = AlertDialog.Builder(this@New_BusTrackingActivity)
        builder.setTitle("School App")
        builder.setMessage("Bus tracking is not available currently")
        builder.setIcon(R.drawable.ic_alert_box)
        builder.setCancelable(false)
        builder.setPositiveButton("Ok") { dialog, which ->
            dialog.dismiss()
            onBackPressed()
        }

        val alert = builder.create()
        alert.show()
    }

    companion object {

        /**
         * Joins the entries with commas: ["b.7","b.9"] gives "b.7,b.9" and an empty list gives "".
         * The size check makes sure there is a trailing comma for deleteCharAt to remove.
         */
        fun toCSV(array: ArrayList<String>): String {
            var result = ""
            if (array.size > 0) {
                val sb = StringBuilder()
                for (s in array) {
                    sb.append(s).append(",")
                }
                result = sb.deleteCharAt(sb.length - 1).toString()
            }
            return result
        }
    }

}
