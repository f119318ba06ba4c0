/*
 * Shows the home screen as a two-column grid of feature tiles and opens the matching screen when a
 * tile is tapped. onCreateView reads the login type and school code from shared preferences, puts
 * an empty list behind Menu_Adapter and starts an asynchronous feature request. The response
 * callback fills that list with fixed tiles, the server's allowed features and a final Beta tile,
 * then refreshes the adapter. Each tap goes through getActivityIntent, which picks the target
 * activity from the tile's serviceName and the login type, adding URL or permission extras where
 * needed. While the fragment is resumed, a local broadcast can swap in a click handler that
 * carries a different login type.
 */
package com.garnedor.intellinectsschool.intellitestschool.home.dash

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garnedor.intellinectsschool.intellitestschool.Parent.attendance.SecureAttendanceActivity
import com.garnedor.intellinectsschool.intellitestschool.Parent.bus_tracking.New_BusTrackingActivity
import com.garnedor.intellinectsschool.intellitestschool.Parent.circular.SecureCircularsActivity
import com.garnedor.intellinectsschool.intellitestschool.Parent.class_timetable.SecureClassTimetableActivity
import com.garnedor.intellinectsschool.intellitestschool.Parent.evaluation.EvaluationActivity
import com.garnedor.intellinectsschool.intellitestschool.Parent.events.Events_Activity_New
import com.garnedor.intellinectsschool.intellitestschool.Parent.homework.SecureHomeworkActivity
import com.garnedor.intellinectsschool.intellitestschool.Parent.messages.SecureMessageActivity
import com.garnedor.intellinectsschool.intellitestschool.Parent.news.NewsActivity
import com.garnedor.intellinectsschool.intellitestschool.Parent.support.WebViewActivity
import com.garnedor.intellinectsschool.intellitestschool.R
import com.garnedor.intellinectsschool.intellitestschool.inbox.InboxActivity
import com.garnedor.intellinectsschool.intellitestschool.teacher.attendance.AttendanceActivity
import com.garnedor.intellinectsschool.intellitestschool.teacher.circulars.CircularActivity
import com.garnedor.intellinectsschool.intellitestschool.teacher.digital_summary.DigitalSummaryActivity
import com.garnedor.intellinectsschool.intellitestschool.teacher.homework.HomeworkActivity
import com.garnedor.intellinectsschool.intellitestschool.teacher.messages.MessageActivity
import com.garnedor.intellinectsschool.intellitestschool.teacher.school_profile.SchoolProfileActivity
import com.garnedor.intellinectsschool.intellitestschool.teacher.teacher_info.TeacherSectionActivity
import com.garnedor.intellinectsschool.intellitestschool.utils.CommonConstant
import com.garnedor.intellinectsschool.ischool.retrofit.APIClient
import om.garnedor.intellinectsschool.ischool.home.Menu_Adapter
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Home grid of feature tiles. The tiles are built from fixed local entries plus the server's
 * feature list, and each tap is routed by its serviceName and by the login type read from the
 * "Garnedor Ventures" prefs.
 */
class DashboardFragment : Fragment() {

    /**
     * The grid that shows menuList; it is looked up in onCreateView, so it is only usable after
     * the view has been created.
     */
    private lateinit var menuRecyclerView: RecyclerView
    private lateinit var teacher_prefs: SharedPreferences
    private var stringSchoolCode: String? = null
    private var stringUserId: String? = null
    private var schoolDBArray: String? = null
    /**
     * Read from the main prefs file; it is sent as the feature request's parameter and compared in
     * onResponse to decide whether two of the parent tiles are added.
     */
    private var schoolCode: String? = null
    private lateinit var startYear: String
    private lateinit var startMonth: String
    private lateinit var cDate: Date
    private lateinit var sharedPreferences: SharedPreferences
    private lateinit var editor: SharedPreferences.Editor
    /**
     * Read once in onCreateView. The click handler reads this field at tap time, and onResponse
     * reads it to choose between the parent tile set and the set used for any other value.
     */
    private var loginType: String? = null
    private var staffRoomStatus: Boolean = false
    private var stringMobileNo: String? = null
    private var stringPassword: String? = null
    private var currentDate: String? = null
    private var endDateAcademic: String? = null
    private lateinit var startDateAcademic: String
    private lateinit var homeMenuAdapter: Menu_Adapter
    /**
     * Tile data behind the grid: it starts empty in onCreateView, is appended to by onResponse and
     * addStaticIcon, and can lose tiles in the receiver's click handler; each change is followed
     * by notifyDataSetChanged on homeMenuAdapter.
     */
    private lateinit var menuList: ArrayList<FeatureData>


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflating through a clone of the inflater bound to this wrapper makes the layout use
        // AppTheme whatever theme the host activity has.
        val contextThemeWrapper = ContextThemeWrapper(activity, R.style.AppTheme)
        // clone the inflater using the ContextThemeWrapper
        val localInflater = inflater.cloneInContext(contextThemeWrapper)
        val view = localInflater.inflate(R.layout.fragment_home, container, false)
        (activity as NewDashboardActivity).onShowToolbar()
        menuRecyclerView = view.findViewById(R.id.menu_recycler_view)
        context?.let { DrawablePainter.paintIcon(it) }
        // Main prefs file: it supplies the school code and login type here and receives the cached
        // school details in onResponse.
        sharedPreferences = context!!.getSharedPreferences("Garnedor Ventures", Context.MODE_PRIVATE)
        sharedPreferences = context!!.getSharedPreferences("Garnedor Ventures", Context.MODE_PRIVATE)
        editor = sharedPreferences.edit()
        // An absent code becomes the empty string, which is still sent to the server as it is.
        schoolCode = sharedPreferences.getString(CommonConstant.SCHOOL_CODE, "")

        teacher_prefs = context!!.getSharedPreferences("school_id", Context.MODE_PRIVATE)
        schoolDBArray = teacher_prefs.getString("school_db_settings_array", "dummy")
        startDateAcademic = teacher_prefs.getString("start_date_academic", "1-1-2017")!!
        endDateAcademic = teacher_prefs.getString("end_date_academic", "1-2-2017")

        stringUserId = teacher_prefs.getString("user_id", "0")
        stringSchoolCode = teacher_prefs.getString("school_code", "")
        stringMobileNo = teacher_prefs.getString("1234567890", "")
        stringPassword = teacher_prefs.getString("password", "")
        staffRoomStatus = teacher_prefs.getBoolean("false", false)

        val startDateArray = startDateAcademic.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        cDate = Date()
        val fmt = SimpleDateFormat("dd-MM-yyyy")
        currentDate = fmt.format(cDate)


        // An absent login type reads as the empty string, which matches neither branch of
        // getActivityIntent, so taps then open nothing.
        loginType = sharedPreferences.getString("loginType", "")
        menuList = ArrayList()
        // Both branches leave menuList empty; the grid starts blank and gains tiles only when the
        // response to getFeatureListing arrives.
        if (loginType == "parent") {

        } else if (loginType == "employee") {
            menuList = ArrayList()
        }

        menuRecyclerView.setHasFixedSize(true)
        // Two columns, so tiles fill row by row: 12 tiles make 6 rows.
        menuRecyclerView.layoutManager = GridLayoutManager(context, 2)

        homeMenuAdapter = Menu_Adapter(view.context, menuList)
        menuRecyclerView.adapter = homeMenuAdapter

        // The handler reads the loginType field when a tile is tapped, not when it is set, and the
        // broadcast receiver can later replace this handler.
        homeMenuAdapter.setOnItemClick { data ->
            getActivityIntent(loginType, data)
        }

        // Called last so that homeMenuAdapter and menuList exist before the callback can touch
        // them.
        getFeatureListing()

        return view
    }

    /**
     * Requests the feature list for the stored school code asynchronously; Retrofit on Android
     * delivers onFailure or onResponse on the main thread, so the callbacks can touch dialogs and
     * the adapter directly.
     */
    private fun getFeatureListing() {
        Log.e("TAG", "schoolCode: $schoolCode")
        // If getApiService() returns null, the safe calls skip the request entirely: no tiles are
        // added and no dialog appears.
        val call = APIClient.getApiService()?.getFeatureListing("Intellischools", "$schoolCode")
        call?.enqueue(object : Callback<List<FeatureModel>> {
            // Network and conversion failures land here; they only show a dialog, and nothing
            // retries the request.
            override fun onFailure(call: Call<List<FeatureModel>>, t: Throwable) {
                t.printStackTrace()
                // The callback may run after the fragment has left its activity, and returning
                // early avoids building a dialog without a context.
                if (!isAdded) return
                AlertDialog.Builder(context)
                    .setTitle(R.string.app_name)
                    .setMessage("Something wrong with server try after sometime")
                    .setPositiveButton("OK") { dialog, _ ->
                        dialog.dismiss()
                    }
                    .show()
            }

            override fun onResponse(call: Call<List<FeatureModel>>, response: Response<List<FeatureModel>>) {
                // Same guard as in onFailure: sharedPreferences, menuList and resources are used
                // only while the fragment is attached.
                if (!isAdded) return
                val model = response.body()
                // Only a 200 response with at least one school entry builds tiles, and only the
                // first entry is used.
                if (response.code() == 200 && !model.isNullOrEmpty()) {
                    // Caches the first entry's school name, city, half logo, pincode and board in
                    // the main prefs under the CommonConstant keys, each with its own edit and
                    // apply.
                    sharedPreferences.edit().putString(CommonConstant.SCHOOL_NAME, model!![0].schoolName).apply()
                    sharedPreferences.edit().putString(CommonConstant.CITY_NAME, model[0].cityName).apply()
                    sharedPreferences.edit().putString(CommonConstant.HALF_LOGO, model[0].halfLogo).apply()
                    // The string template turns the pincode into text whatever its type; a null
                    // pincode is stored as the text "null", and the board on the next line behaves
                    // the same way.
                    sharedPreferences.edit().putString(CommonConstant.PINCODE, "${model[0].pincode}").apply()

                    sharedPreferences.edit().putString(CommonConstant.SCHOOL_BOARD, "${model[0].boardName}").apply()

                    // Tiles are appended in display order: News and Events, then the role's fixed
                    // tiles, then the server's features, then Beta last.
                    addStaticIcon(R.drawable.dash_news, "News")
                    addStaticIcon(R.drawable.dash_events, "Events")
                    // Parent example: with 4 server features that all pass the filter and a school
                    // code other than SASBDR, the grid gets 2 + 5 + 4 + 1 = 12 tiles; for SASBDR
                    // it gets 10.
                    if (loginType == "parent") {
                        addStaticIcon(R.drawable.dash_homework, "Homework")
                        addStaticIcon(R.drawable.dash_message, "Messages")
                        addStaticIcon(R.drawable.dash_circular, "Circulars")
                        if (schoolCode != "SASBDR") {
                            addStaticIcon(R.drawable.dash_bus_tracking, "Bus Tracking")
                            addStaticIcon(R.drawable.dash_homework, "Discover")
                        }

                    } else {
                        // Any login type other than parent, including an empty one, gets these
                        // eight fixed tiles, so with 4 passing server features the grid holds 2 +
                        // 8 + 4 + 1 = 15 tiles.
                        addStaticIcon(R.drawable.dash_message, "Messages")
                        addStaticIcon(R.drawable.dash_circular, "Circulars")
                        addStaticIcon(R.drawable.dash_homework, "Homework")
                        addStaticIcon(R.drawable.dash_message, "Student Profile")
                        addStaticIcon(R.drawable.dash_homework, "Teacher Profile")
                        addStaticIcon(R.drawable.dash_circular, "School Profile")
                        addStaticIcon(R.drawable.dash_circular, "Digital Summary")
                        addStaticIcon(R.drawable.dash_circular, "SMS")
                    }

                    // The first entry must carry a feature list, since the !! throws
                    // NullPointerException when it is null.
                    for (i in 0 until model[0].features!!.size) {
                        // The parent case drops three server service names and any other case
                        // drops those three plus three more; every other feature is added as the
                        // server sent it, in the server's order.
                        if (loginType == "parent") {
                            if (model[0].features!![i].serviceName != "Intelliadmissions"
                                && model[0].features!![i].serviceName != "Publishing" && model[0].features!![i].serviceName != "Sports")
                                model[0].features!![i].let { menuList.add(it) }
                        } else {
                            if (model[0].features!![i].serviceName != "Intelliadmissions"
                                && model[0].features!![i].serviceName != "Publishing" && model[0].features!![i].serviceName != "Sports"
                                && model[0].features!![i].serviceName != "LMS"
                                && model[0].features!![i].serviceName != "Intellipay"
                                && model[0].features!![i].serviceName != "Evaluation")
                                model[0].features!![i].let { menuList.add(it) }
                        }
                    }
                    addStaticIcon(R.drawable.dash_beta, "Beta")
                    // One full refresh after all tiles have been appended, rather than a
                    // notification per item.
                    homeMenuAdapter.notifyDataSetChanged()
                } else {
                    // A non-200 status or an empty list only shows this dialog. Both buttons just
                    // dismiss it and nothing retries the request.
                    AlertDialog.Builder(context)
                        .setTitle(R.string.app_name)
                        .setMessage("Something wrong with server try after sometime")
                        .setPositiveButton("OK") { dialog, _ ->
                            dialog.dismiss()
                        }
                        .setNegativeButton("Cancel") { dialog, _ ->
                            dialog.dismiss()
                        }
                        .setIcon(ResourcesCompat.getDrawable(resources, R.drawable.ic_alert_box, null))
                        .show()
                }
            }

        })

    }

    private fun addStaticIcon(resourceId: Int, name: String) {
        val path = Uri.parse(
            "android.resource://"
                    + activity!!.packageName + "/" + resourceId
        )
        val BASE_URL = path.toString()
        val featureData = FeatureData().apply {
            // The name is also the routing key that getActivityIntent matches, so it must equal a
            // branch label exactly.
            serviceName = name
            android_icon = "$BASE_URL"
        }

        // Appends without notifying; the caller refreshes the adapter once after all tiles are
        // added.
        menuList.add(featureData)
    }

    /**
     * Start activity based on the menu item selected
     */

    internal fun getActivityIntent(loginType: String?, menuModel: FeatureData) {
        // Matching is exact and case-sensitive on serviceName. A name with no branch does nothing,
        // and a login type other than parent or employee opens nothing at all.
        if (loginType == "parent") {
            when {
                menuModel.serviceName.equals("News") -> {
                    startActivity(Intent(activity, NewsActivity::class.java))
                }
                menuModel.serviceName.equals("Beta") -> {
                    startActivity(Intent(activity, BetaDashboardActivity::class.java))
                }
                menuModel.serviceName.equals("Events") -> {
                    startActivity(Intent(activity, Events_Activity_New::class.java))
                }
                menuModel.serviceName.equals("Homework") -> {
                    startActivity(Intent(activity, SecureHomeworkActivity::class.java))
                }
                menuModel.serviceName.equals("Messages") -> {
                    startActivity(Intent(activity, SecureMessageActivity::class.java))
                }
                menuModel.serviceName.equals("Circulars") -> {
                    startActivity(Intent(activity, SecureCircularsActivity::class.java))
                }
                menuModel.serviceName.equals("Bus Tracking") -> {
                    startActivity(Intent(activity, New_BusTrackingActivity::class.java))
                }
                // Web-hosted services open WebViewActivity with the URL that came with the tile's
                // feature entry.
                menuModel.serviceName.equals("Sports") -> {
                    val intent = Intent(context, WebViewActivity::class.java)
                    intent.putExtra("URL", menuModel.url)
                    startActivity(intent)
                }
                menuModel.serviceName.equals("LMS") -> {
                    val intent = Intent(context, WebViewActivity::class.java)
                    intent.putExtra("URL", menuModel.url)
                    startActivity(intent)
                }
                menuModel.serviceName.equals("Publishing") -> {
                    val intent = Intent(context, WebViewActivity::class.java)
                    intent.putExtra("URL", menuModel.url)
                    startActivity(intent)
                }
                menuModel.serviceName.equals("Intelliadmissions") -> {
                    val intent = Intent(context, WebViewActivity::class.java)
                    intent.putExtra("URL", menuModel.url)
                    startActivity(intent)
                }
                menuModel.serviceName.equals("Intellipay") -> {
                    val intent = Intent(context, WebViewActivity::class.java)
                    // The signed-in user's own account, posted so that the password stays out of
                    // the address.
                    intent.putExtra("URL", "https://parent-app.payments.example/parent/SCHOOL01")
                    intent.putExtra("postData", "username=" + Uri.encode(sharedPreferences.getString("key_of_mobile_number", ""))
                            + "&password=" + Uri.encode(sharedPreferences.getString("password", "")))
                    startActivity(intent)
                }
                menuModel.serviceName.equals("Evaluation") -> {
                    startActivity(Intent(activity, EvaluationActivity::class.java))
                }
                // The parent and employee branches open the same inbox screen and tell it which
                // side opened it through the login type extra.
                menuModel.serviceName.equals("HMCS") -> {
                    startActivity(Intent(activity, InboxActivity::class.java).putExtra(CommonConstant.LOGIN_TYPE, CommonConstant.PARENT))
                }
                menuModel.serviceName.equals("Attendance") -> {
                    startActivity(Intent(activity, SecureAttendanceActivity::class.java))
                }
                menuModel.serviceName.equals("TimeTable") -> {
                    startActivity(Intent(activity, SecureClassTimetableActivity::class.java))
                }
                // Discover has no URL of its own from the server; it always uses the fixed address
                // from CommonConstant.
                menuModel.serviceName.equals("Discover") -> {
                    val intent = Intent(context, WebViewActivity::class.java)
                    intent.putExtra("URL", CommonConstant.DISCOVER_URL)
                    startActivity(intent)
                }
                menuModel.serviceName.equals("Bus Tracking") -> {
                    startActivity(Intent(activity, New_BusTrackingActivity::class.java))
                }
            }
        } else if (loginType == "employee") {

            // Employee screens are started with permission arrays as extras, passed exactly as
            // they are written in each branch.
            when {
                menuModel.serviceName.equals("Beta") -> {
                    startActivity(Intent(activity, BetaDashboardActivity::class.java))
                }
                menuModel.serviceName.equals("News") -> {
                    startActivity(Intent(activity, NewsActivity::class.java))
                }
                menuModel.serviceName.equals("Events") -> {
                    startActivity(Intent(activity, Events_Activity_New::class.java))
                }
                menuModel.serviceName.equals("HMCS") -> {
                    startActivity(Intent(activity, InboxActivity::class.java).putExtra(CommonConstant.LOGIN_TYPE, CommonConstant.EMPLOYEE))
                }
                menuModel.serviceName.equals("Messages") -> {
                    val intent = Intent(activity, MessageActivity::class.java)
                    intent.putExtra("permissions_read_write", intArrayOf(1, 2, 3, 4, 5))
                    intent.putExtra("permissions_read", intArrayOf(1, 2, 3, 4, 5, 6))
                    startActivity(intent)
                }
                menuModel.serviceName.equals("Homework") -> {
                    val intent = Intent(activity, HomeworkActivity::class.java)
                    intent.putExtra("permissions_read_write", intArrayOf(1, 2, 3, 4, 5))
                    intent.putExtra("permissions_read", intArrayOf(1, 2, 3, 4, 5, 6))
                    startActivity(intent)
                }
                menuModel.serviceName.equals("Circulars") -> {
                    val intent = Intent(activity, CircularActivity::class.java)
                    intent.putExtra("permissions_read_write", intArrayOf(1, 2, 3, 4))
                    intent.putExtra("permissions_read", intArrayOf(1, 2, 3, 4, 5, 6, 9, 10))
                    startActivity(intent)
                }
                menuModel.serviceName.equals("Sports") -> {
                    val intent = Intent(context, WebViewActivity::class.java)
                    intent.putExtra("URL", menuModel.url)
                    startActivity(intent)
                }
                menuModel.serviceName.equals("LMS") -> {
                    val intent = Intent(context, WebViewActivity::class.java)
                    intent.putExtra("URL", menuModel.url)
                    startActivity(intent)
                }
                menuModel.serviceName.equals("Publishing") -> {
                    val intent = Intent(context, WebViewActivity::class.java)
                    intent.putExtra("URL", menuModel.url)
                    startActivity(intent)
                }
                menuModel.serviceName.equals("Intelliadmissions") -> {
                    val intent = Intent(context, WebViewActivity::class.java)
                    intent.putExtra("URL", menuModel.url)
                    startActivity(intent)
                }
                // Attendance, TimeTable, SMS and Student Profile all open AttendanceActivity; the
                // launches differ in the "activity" extra (attendance, class_timeTable,
                // sms_student, student_info) and in their permission arrays.
                menuModel.serviceName.equals("Attendance") -> {
                    val intent = Intent(context, AttendanceActivity::class.java)
                    intent.putExtra("activity", "attendance")
                    intent.putExtra("permissions_read_write", intArrayOf(1, 2, 3, 4, 5))
                    intent.putExtra("permissions_read", intArrayOf(1, 2, 3, 4, 5))
                    startActivity(intent)
                }
                menuModel.serviceName.equals("TimeTable") -> {
                    val intent = Intent(context, AttendanceActivity::class.java)
                    intent.putExtra("activity", "class_timeTable")
                    intent.putExtra("permissions_read_write", intArrayOf(1, 2, 3, 4, 5))
                    intent.putExtra("permissions_read", intArrayOf(1, 2, 3, 4, 5))
                    startActivity(intent)
                }
                // Besides the "activity" extra, SMS also sends a benefits text taken from
                // resources and a title extra.
                menuModel.serviceName.equals("SMS") -> {
                    val intent = Intent(context, AttendanceActivity::class.java)
                    intent.putExtra("benefits", this.resources.getString(R.string.new_feature))
                    intent.putExtra("title", "library")
                    intent.putExtra("activity", "sms_student")
                    intent.putExtra("permissions_read_write", intArrayOf(1, 2, 4, 5))
                    intent.putExtra("permissions_read", intArrayOf(1, 2, 4, 5))
                    startActivity(intent)
                }
                menuModel.serviceName.equals("Teacher Profile") -> {
                    val intent = Intent(activity, TeacherSectionActivity::class.java)
                    intent.putExtra("permissions_read", intArrayOf(1, 2, 3, 4, 5))
                    intent.putExtra("permissions_read_write", intArrayOf(1, 2, 3, 4, 9))
                    startActivity(intent)
                }
                // Student Profile sends only a read permission list and no read-write list, as do
                // Digital Summary and School Profile below.
                menuModel.serviceName.equals("Student Profile") -> {
                    val intent = Intent(context, AttendanceActivity::class.java)
                    intent.putExtra("activity", "student_info")
                    intent.putExtra("permissions_read", intArrayOf(1, 2, 3, 4, 5, 9))
                    startActivity(intent)
                }
                menuModel.serviceName.equals("Digital Summary") -> {
                    val intent = Intent(context, DigitalSummaryActivity::class.java)
                    intent.putExtra("benefits", this.resources.getString(R.string.digital_summary_benefits) as String)
                    intent.putExtra("title", "Digital Summary")
                    intent.putExtra("permissions_read", intArrayOf(1, 2, 9))
                    startActivity(intent)
                }
                menuModel.serviceName.equals("School Profile") -> {
                    val intent = Intent(activity, SchoolProfileActivity::class.java)
                    intent.putExtra("permissions_read", intArrayOf(1, 2, 3, 4, 9))

                    startActivity(intent)
                }

            }
        }
    }

    /**
     * Parses a dd-MM-yyyy date to epoch milliseconds at local midnight, so "01-02-2017" gives 1
     * February 2017 00:00 in the device's time zone. SimpleDateFormat is lenient by default, so
     * "32-01-2017" rolls over to 1 February, while text that cannot be parsed leaves date null and
     * the !! below throws.
     */
    internal fun dateToTimestamp(str_date: String): Long {
        val formatter = SimpleDateFormat("dd-MM-yyyy")
        var date: Date? = null
        try {
            date = formatter.parse(str_date)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        Log.e("Today is ", "*****" + date!!.time)

        return date!!.time
    }

    /**
     * Receives local "Dashboard" broadcasts only between onResume and onPause. Each broadcast must
     * carry a loginType extra, since the !! throws without it. The receiver routes nothing itself;
     * it replaces the tile click handler, so later taps use the broadcast's login type instead of
     * the field.
     */
    private val mReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val loginType = intent.getStringExtra("loginType")
            Log.d("TAG", loginType!!)
            // In employee mode each tap first removes every Homework, Circulars and Messages tile
            // and refreshes the grid, then routes the tapped tile. A 15-tile employee grid with no
            // server features of those names drops to 12 on the first tap. The tapped tile still
            // opens even if it was one of those removed, because its data was handed to the
            // handler before the removal.
            homeMenuAdapter.setOnItemClick { data ->
                if (loginType == "employee"){
                    // walk backwards so removals do not shift the items still to be checked
                    for (i in menuList.size - 1 downTo 0){
                        if (menuList[i].serviceName == "Homework"){
                            menuList.remove(menuList[i])
                        } else if (menuList[i].serviceName == "Circulars"){
                            menuList.remove(menuList[i])
                        } else if (menuList[i].serviceName == "Messages"){
                            menuList.remove(menuList[i])
                        }
                    }
                    homeMenuAdapter.notifyDataSetChanged()
                }
                getActivityIntent(loginType, data)
            }
        }
    }


    /**
     * Unregisters as the fragment leaves the foreground; paired with onResume, this keeps at most
     * one registration of mReceiver at a time.
     */
    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(context!!).unregisterReceiver(mReceiver)
    }

    override fun onResume() {
        super.onResume()
        // Only local broadcasts whose action is "Dashboard" reach mReceiver, and the registration
        // lasts until the next onPause.
        val intentFilter = IntentFilter("Dashboard")
        LocalBroadcastManager.getInstance(context!!).registerReceiver(mReceiver, intentFilter)
    }

}
