/*
 * Fetches a school's event list and shows it to a parent. onCreate reads the token and academic
 * year from shared preferences and the school code from Constants, sets up the header and a
 * vertical RecyclerView, then calls get_events. get_events checks connectivity, shows a blocking
 * spinner and enqueues a Retrofit request. On success it tags each event with a rotating
 * background colour and passes the list to EventsAdapter_new; otherwise it shows the no-data
 * layout, the nda image or an alert. progress is only assigned inside get_events, and each
 * callback branch dismisses it.
 */
package com.garnedor.intellinectsschool.intellitestschool.Parent.events

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.garnedor.intellinectsschool.intellitestschool.Constants
import com.garnedor.intellinectsschool.intellitestschool.Network
import com.garnedor.intellinectsschool.intellitestschool.Parent.news.AppDatabaseRoom
import com.garnedor.intellinectsschool.intellitestschool.R
import com.garnedor.intellinectsschool.intellitestschool.home.dash.DrawablePainter
import com.garnedor.intellinectsschool.intellitestschool.utils.CommonConstant
import com.garnedor.intellinectsschool.ischool.retrofit.APIClient

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Events_Activity_New : AppCompatActivity(){
    internal lateinit var swipeRefreshLayout: SwipeRefreshLayout
    internal lateinit var appDatabaseRoom: AppDatabaseRoom
    internal lateinit var recyclerView: RecyclerView
    internal lateinit var adapter: EventsAdapter_new
    internal lateinit var layoutManager: RecyclerView.LayoutManager
    internal lateinit var linearLayout: LinearLayout
    internal lateinit var progress: ProgressDialog
    internal lateinit var iv_nda: ImageView
    internal lateinit var tv_header: TextView
    /**
     * Holds the event list from the last successful response and stays null until then.
     */
    internal var arrayList: List<Event_response.EventList>? = null
    internal var newsNewRoomList: List<Event_response.EventList>? = null
    /**
     * Three colours indexed 0 to 2 by cnt, giving list rows a repeating three-colour pattern.
     */
    internal var back_color = arrayOf("#f6bf26", "#ba68c8", "#5e97f6")
    internal var icons = intArrayOf(R.drawable.logo1, R.drawable.logo2, R.drawable.logo3)

    /**
     * This is a field, not a local, so a later get_events call continues the rotation where the
     * previous list stopped. For example, four events get colours 0, 1, 2, 0 and leave cnt at 1,
     * so the next list starts at colour 1.
     */
    var cnt: Int = 0
    var str_token: String = ""
    var str_schoolcode: String =""
    var str_academicYear:String=""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_events)

    //initializing
        linearLayout = findViewById(R.id.nda_layout)
        iv_nda = findViewById(R.id.nda_image)
        iv_nda.setImageDrawable(Constants.NDA_IMAGE)

        val context: Context? = applicationContext
        if (context != null) {
            DrawablePainter.paintIcon(context)
        }

        // Mode 0 is MODE_PRIVATE, and the token and the academic year are read from two separate
        // preference files.
        var sp_token = getSharedPreferences("Garnedor Ventures", 0)
        var sp_school_id = getSharedPreferences("school_id", 0)
        str_token = sp_token.getString(CommonConstant.TOKEN,"")!!
        str_academicYear = sp_school_id.getString(com.garnedor.intellinectsschool.intellitestschool.teacher.Constants.ACADEMIC_YEAR,"")!!
        str_schoolcode = Constants.SCHOOL_CODE

        // This id comes from com.garnedor.app.R, a different R class from the one used for the
        // other views.
        tv_header = findViewById(com.garnedor.app.R.id.header_text)
        tv_header.visibility = View.VISIBLE
        tv_header.setText(R.string.events)

        recyclerView = findViewById(R.id.events_recycler_layout)
        layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager

 //api call to fetch data
       get_events()

    }

    //exit from this screen
    fun BackToPrevious(view: View) {
        onBackPressed()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        this.finish()
    }

    //fetch data
    fun get_events(){
        val context: Context = this


        // When offline, no request is sent and both alert buttons only close the dialog, so the
        // screen keeps whatever it showed before and nothing retries.
        if (Network.isInternetAvailable(context)) {
            iv_nda.visibility = View.GONE
            // A new non-cancelable dialog is built on each call, so the user cannot use the screen
            // until a callback dismisses it.
            progress = ProgressDialog(context)
            progress.setMessage("Please wait...")
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            progress.isIndeterminate = true
            progress.progress = 0
            progress.setCancelable(false)
            progress.show()

            val apiService = APIClient.getApiService3()

            // The request runs asynchronously with token, school code and academic year in that
            // order, and the results arrive in onFailure or onResponse.
            apiService!!.get_events(str_token, str_schoolcode, str_academicYear).enqueue(
                object : Callback<Event_response> {
                    // On a transport failure the nda image returns, and any adapter already set
                    // stays in place.
                    override fun onFailure(call: Call<Event_response>, t: Throwable) {
                        iv_nda.visibility = View.VISIBLE
                        progress.dismiss()
                    }

                    override fun onResponse(call: Call<Event_response>, response: Response<Event_response>) {

                        // Only HTTP 200 is treated as an answer; any other code, such as 404 or
                        // 500, goes to the error alert.
                        if (response.code() == 200) {
                            // The success flag is compared as the string "true", not as a boolean.
                            if (response.body()!!.sucess.equals("true")) {
                                progress.dismiss()
                                arrayList = response.body()!!.eventList
                                // cycle through the background colours
                                for (i in arrayList!!.indices) {
                                    // The reset happens before the index is used, which keeps cnt
                                    // within 0 to 2. Five events get colours 0, 1, 2, 0, 1.
                                    if (cnt == 3) {
                                        cnt = 0
                                    }
                                    arrayList!![i].eventColor = back_color[cnt]
                                    cnt++
                                }
                                // Each successful load builds a new adapter, which replaces the
                                // previous list.
                                adapter = EventsAdapter_new(arrayList!!, this@Events_Activity_New)
                                recyclerView.adapter = adapter
                                linearLayout.visibility = View.GONE

                            } else {
                                progress.dismiss()
                                // The server answered but did not flag success, so the no-data
                                // layout is shown instead of a list.
                                linearLayout.visibility = View.VISIBLE
                            }

                        } else {
                            // Pressing OK on this alert leaves the screen through onBackPressed
                            // instead of just closing the dialog.
                            AlertDialog.Builder(this@Events_Activity_New)
                                .setTitle(R.string.app_name)
                                .setMessage("Something went wrong try after sometime")
                                .setPositiveButton(
                                    "OK",
                                    DialogInterface.OnClickListener { dialog, which ->
                                        onBackPressed()
                                    })
                                .setIcon(
                                    ResourcesCompat.getDrawable(
                                        resources,
                                        R.drawable.ic_alert_box,
                                        null
                                    )
                                )
                                .show()
                            progress.dismiss()
                        }

                    }
                })
        } else {

            AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage(R.string.no_internet)
                .setPositiveButton(
                    "OK",
                    DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()

                    })
                .setNegativeButton(
                    "Cancel",
                    DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                    })
                .setIcon(
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.ic_alert_box,
                        null
                    )
                )
                .show()
        }
    }

    //get offline data
    fun get_offline_data(){
        newsNewRoomList = ArrayList<Event_response.EventList>()
    }
}
