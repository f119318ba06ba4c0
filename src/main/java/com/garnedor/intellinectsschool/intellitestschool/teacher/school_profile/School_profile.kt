/*
 * Shows a school profile screen: the header fields come from stored preferences, and two tabs
 * switch between an attendance summary layout and a digital engagement layout. onCreate binds the
 * views, reads the token, academic year and school code, and then calls
 * get_school_attendance_summry once. That method sends one Retrofit request and, on success, fills
 * three RecyclerViews from the first school entry in the response. The progress field is shared
 * between the method that starts the request and its callbacks. The helper methods at the end
 * build TextViews for table rows with a fixed width.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.school_profile

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.graphics.Point
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableRow
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.garnedor.intellinectsschool.intellitestschool.Network
import com.garnedor.intellinectsschool.intellitestschool.R
import com.garnedor.intellinectsschool.intellitestschool.teacher.Constants
import com.garnedor.intellinectsschool.intellitestschool.teacher.school_profile.teacher_qualification.Class_Attendace_Summary_List_Adapter
import com.garnedor.intellinectsschool.intellitestschool.utils.CommonConstant
import com.garnedor.intellinectsschool.intellitestschool.utils.RoundImage
import com.garnedor.intellinectsschool.ischool.retrofit.APIClient
import com.squareup.picasso.Picasso

import java.util.ArrayList

import om.garnedor.intellinectsschool.ischool.retrofit.APIServices

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class School_profile : AppCompatActivity() {
    internal lateinit var adapter: Digital_Summary_List_Adapter
    internal lateinit var adapter1: Attendace_Summary_List_Adapter
    internal lateinit var adapter2: Class_Attendace_Summary_List_Adapter

    /**
     * Both lists stay null until a successful response assigns them from the first school entry.
     */
    internal var attendanceClassgroupDetails: List<School_profile_Model.AttendanceClassgroupDetails>? = null;
    internal var attendanceClassDivisionDetails: List<School_profile_Model.AttendanceClassDivisionDetails>? = null;

    internal var row_width: Int = 0
    internal var attendance_row_width: Int = 0
    internal var attendance_division_row_width: Int = 0
    /**
     * Assigned only when the network check in get_school_attendance_summry passes, and both
     * callbacks dismiss it; reading it before that assignment throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var progress: ProgressDialog
    /**
     * Holds the month list from the response, which backs the digital engagement adapter.
     */
    internal var digital_list: List<School_profile_Model.MonthDetails>? = null

    internal lateinit var tv_header: TextView
    /**
     * These values are filled in onCreate from two preference files, each with an empty-string
     * default, so they are non-null by the time the request reads them with !!.
     */
    internal var str_token: String? = null
    internal var str_ac_yr: String? = null
    internal var str_school_name: String? = null
    internal var str_city_name: String? = null
    internal var str_pincode: String? = null
    internal var str_school_logo: String? = null
    internal var str_school_board: String? = null
    internal var str_schoolcode: String? = null

    internal lateinit var txt_school_name: TextView
    internal lateinit var txt_city_name: TextView
    internal lateinit var txt_board: TextView
    internal lateinit var school_logo: ImageView
    private var digital_summary_recycler: RecyclerView? = null
    private var attendance_classgroup_recycler: RecyclerView? = null
    private var attendance_classdivision_recycler: RecyclerView? = null
    internal lateinit var viewPager: ViewPager
    private var tabLayout: TabLayout? = null
    /**
     * Set in onCreate from the display size, in pixels.
     */
    internal var height: Int = 0
    internal var width: Int = 0
    private var attendance_summary_layout: LinearLayout? = null
    private var digital_summary_layout: LinearLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.school_profile)

        // The header view is looked up through the com.garnedor.app R class rather than this
        // module's R.
        tv_header = this.findViewById<View>(com.garnedor.app.R.id.header_text) as TextView
        digital_summary_recycler = this.findViewById<View>(R.id.digital_summary_recycler) as RecyclerView
        attendance_classgroup_recycler = this.findViewById<View>(R.id.attendance_classgroup_recycler) as RecyclerView
        attendance_classdivision_recycler = this.findViewById<View>(R.id.attendance_classdivision_recycler) as RecyclerView

        txt_school_name=findViewById<View>(R.id.txt_school_name) as TextView
        txt_city_name=findViewById<View>(R.id.txt_city_name) as TextView
        txt_board=findViewById<View>(R.id.txt_board) as TextView
        school_logo=findViewById<View>(R.id.school_logo) as ImageView

        // The header is made visible with a fixed title.
        tv_header = this.findViewById<View>(com.garnedor.app.R.id.header_text) as TextView
        tv_header.visibility = View.VISIBLE
        tv_header.text = "School Profile"

        attendance_summary_layout = this.findViewById<View>(R.id.attendance_summary_layout) as LinearLayout
        digital_summary_layout = this.findViewById<View>(R.id.digital_summary_layout) as LinearLayout
        viewPager = this.findViewById<View>(R.id.view_pager) as ViewPager
        viewPager = this.findViewById<View>(R.id.view_pager) as ViewPager
        viewPager = this.findViewById<View>(R.id.view_pager) as ViewPager
        viewPager = this.findViewById<View>(R.id.view_pager) as ViewPager


        // This matches the first tab by hand, because the listener is attached only after the tabs
        // are added, so selecting the first tab does not call onTabSelected.
        attendance_summary_layout!!.visibility = View.VISIBLE
        digital_summary_layout!!.visibility = View.GONE
        tabLayout = this.findViewById<View>(R.id.tabs) as TabLayout

        tabLayout!!.addTab(tabLayout!!.newTab().setText("Attendance Summary"))
        tabLayout!!.addTab(tabLayout!!.newTab().setText("Digital Engagement"))
        tabLayout!!.tabGravity =TabLayout.GRAVITY_FILL
        // Point receives the display size, with x as width and y as height.
        val display = windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        width = size.x
        height = size.y

        // Positions 0 and 1 follow the addTab order above; any other position leaves both layouts
        // as they are.
        tabLayout!!.addOnTabSelectedListener(object :
                TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (tab.getPosition() === 0) {
                    attendance_summary_layout!!.visibility = View.VISIBLE;
                    digital_summary_layout!!.visibility = View.GONE;
                    Log.d("CHAMPP", tab.getPosition().toString())
                } else if (tab.getPosition() === 1) {
                    attendance_summary_layout!!.visibility = View.GONE;
                    digital_summary_layout!!.visibility = View.VISIBLE;
                    Log.d("CHAMPP", tab.getPosition().toString())
                }

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })


        // The token and the school display fields come from one preference file, and the academic
        // year and school code come from the other.
        val sharedpreferences =
                getSharedPreferences("Garnedor Ventures", Context.MODE_PRIVATE)
        val sharedpreferences_school =
                getSharedPreferences("school_id", Context.MODE_PRIVATE)
        str_token = sharedpreferences.getString(CommonConstant.TOKEN, "")

        str_ac_yr = sharedpreferences_school.getString(Constants.ACADEMIC_YEAR, "")
        str_schoolcode = sharedpreferences_school.getString("school_code", "")

        str_school_name = sharedpreferences.getString(CommonConstant.SCHOOL_NAME, "")
        str_city_name = sharedpreferences.getString(CommonConstant.CITY_NAME, "")
        str_pincode = sharedpreferences.getString(CommonConstant.PINCODE, "")
        str_school_logo = sharedpreferences.getString(CommonConstant.HALF_LOGO, "")
        str_school_board = sharedpreferences.getString(CommonConstant.SCHOOL_BOARD, "")


        txt_school_name.text=str_school_name
        // The city and pincode are joined by one space, so "CityA" and "123456" give "CityA
        // 123456", and two empty values give a single space.
        txt_city_name.text=""+str_city_name+" "+str_pincode
        txt_board.text=str_school_board

        // A null or empty logo URL shows the default picture; otherwise Picasso loads the URL
        // through RoundImage and shows the same default picture if the load fails.
        if (str_school_logo.isNullOrEmpty()) {
            school_logo.setImageResource(R.drawable.default_profile_pic)
        } else {
        Picasso.with(this).load(
                str_school_logo
        ).transform(RoundImage()).error(R.drawable.default_profile_pic).into(school_logo)
        }


        // The call comes last because the request reads the token, school code and year set above,
        // and the callback needs the RecyclerViews already bound.
        get_school_attendance_summry()



        Log.e("CHAMPPP", "" + str_schoolcode + str_ac_yr)
    }




    /**
     * Checks connectivity, shows a blocking spinner, sends get_schoolProfile with the token,
     * school code and academic year, and fills the three lists from the response. Each call builds
     * a new ProgressDialog and a new request.
     */
    fun get_school_attendance_summry() {
        if (Network.isInternetAvailable(this)) {
            progress = ProgressDialog(this)
            progress.setMessage("Please wait...")
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            progress.isIndeterminate = true
            progress.setProgress(0)
            // Not cancelable, so the user cannot close the spinner while the request is pending;
            // only the callbacks dismiss it.
            progress.setCancelable(false)
            progress.show()

            // This throws if APIClient returns no service for getApiService3.
            val apiService3: APIServices = APIClient.getApiService3()!!
            val call = apiService3.get_schoolProfile(
                    str_token!!, str_schoolcode!!, str_ac_yr!!
            )

            // enqueue runs the request in the background, and Retrofit on Android delivers
            // onResponse and onFailure on the main thread, so the views can be changed inside
            // them.
            call.enqueue(object :
                    Callback<School_profile_Model> {
                override fun onResponse(call: Call<School_profile_Model>,response:Response<School_profile_Model>) {
                    progress.dismiss()
                    Log.d("VI", response.toString())

                    // Only HTTP 200 counts as a reply; any other code shows the server error
                    // alert, and the lists are left unchanged.
                    if (response.code() == 200) {

                        // With code 200 the body is read with !!, so an empty body throws here;
                        // the success flag must also be true before any list is used.
                        if (response.body()!!.success==true) {
                            Log.d("CHAMPP", response.body().toString())

                            val schoolDetails =response.body()!!.schoolDetails

                            // Only the first school entry is read, so an empty schoolDetails list
                            // throws IndexOutOfBoundsException, and a null list throws at !!.
                            digital_list = schoolDetails!!.get(0).monthDetails
                            attendanceClassgroupDetails = schoolDetails.get(0).attendanceClassgroupDetails
                            attendanceClassDivisionDetails = schoolDetails.get(0).attendanceClassDivisionDetails

                            // The cast works only when the list object at runtime is an ArrayList;
                            // a null month list fails at the !! that follows.
                            adapter = Digital_Summary_List_Adapter((digital_list as ArrayList<School_profile_Model.MonthDetails>?)!!, this@School_profile)
                            // Each RecyclerView gets its own LinearLayoutManager because a layout
                            // manager cannot be attached to two RecyclerViews.
                            val mLayoutManager = LinearLayoutManager(applicationContext)

                            digital_summary_recycler!!.setLayoutManager(mLayoutManager)
                            digital_summary_recycler!!.setItemAnimator(DefaultItemAnimator())
                            digital_summary_recycler!!.setAdapter(adapter)

                            // Class-group attendance rows go to the class-group recycler, and the
                            // same cast and null rules apply.
                            adapter1 = Attendace_Summary_List_Adapter((attendanceClassgroupDetails as ArrayList<School_profile_Model.AttendanceClassgroupDetails>?)!!, this@School_profile)
                            val mLayoutManager1 = LinearLayoutManager(applicationContext)

                            attendance_classgroup_recycler!!.setLayoutManager(mLayoutManager1)
                            attendance_classgroup_recycler!!.setItemAnimator(DefaultItemAnimator())
                            attendance_classgroup_recycler!!.setAdapter(adapter1)

                            // Division attendance rows use the adapter from the
                            // teacher_qualification package.
                            adapter2 = Class_Attendace_Summary_List_Adapter((attendanceClassDivisionDetails as ArrayList<School_profile_Model.AttendanceClassDivisionDetails>?)!!, this@School_profile)
                            val mLayoutManager3 = LinearLayoutManager(applicationContext)

                            attendance_classdivision_recycler!!.setLayoutManager(mLayoutManager3)
                            attendance_classdivision_recycler!!.setItemAnimator(DefaultItemAnimator())
                            attendance_classdivision_recycler!!.setAdapter(adapter2)

                        }else{
                            // When success is false, no list or adapter changes and no message is
                            // shown.
                            progress.dismiss()
                        }

                    }else{
                        // Both buttons only close the alert; no retry is started.
                        AlertDialog.Builder(this@School_profile)
                                .setTitle(R.string.app_name)
                                .setMessage("Something wrong with server try after sometime")
                                .setPositiveButton("OK") { dialog, which ->
                                    dialog.dismiss()

                                }
                                .setNegativeButton("Cancel") { dialog, which ->
                                    dialog.dismiss()
                                }
                                .setIcon(
                                        ResourcesCompat.getDrawable(
                                                resources,
                                                R.drawable.ic_alert_box,
                                                null
                                        )
                                ).show()
                    }
                }

                // Called for transport failures and for responses that cannot be converted into
                // School_profile_Model; it shows a fixed message whatever the Throwable is.
                override fun onFailure(call: Call<School_profile_Model>, t: Throwable) {
                    progress.dismiss()
                    Log.d("VIVV", t.toString())
                    var dialog_msg = "No Subject Assign to you currently"
                    AlertDialog.Builder(this@School_profile)
                            .setTitle(R.string.app_name)
                            .setMessage(dialog_msg)
                            .setPositiveButton("OK") { dialog, which ->
                                dialog.dismiss()

                            }
                            .setNegativeButton("Cancel") { dialog, which ->
                                dialog.dismiss()
                            }
                            .setIcon(
                                    ResourcesCompat.getDrawable(
                                            resources,
                                            R.drawable.ic_alert_box,
                                            null
                                    )
                            ).show()
                }
            })

        } else {
            // Without a connection no request is sent and no progress dialog is created.
            AlertDialog.Builder(this).setTitle(R.string.app_name)
                    .setMessage(R.string.no_internet)
                    .setPositiveButton("OK") { dialog, which -> dialog.dismiss() }
                    .setNegativeButton("Cancel") { dialog, which -> dialog.dismiss() }
                    .setIcon(
                            ResourcesCompat.getDrawable(
                                    resources,
                                    R.drawable.ic_alert_box,
                                    null
                            )
                    ).show()
        }
    }

    /**
     * Takes a View so it can serve as a click handler, and only forwards to onBackPressed.
     */
    fun BackToPrevious(view: View) {
        onBackPressed()
    }

    /**
     * finish runs after the default back handling, which closes the activity.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * Builds a table cell with 14sp text, 10px horizontal and 40px vertical padding, the given
     * style and background, and a row_width width through getLayoutParams.
     */
    fun getTextView(
            id: Int,
            title: String,
            color: Int,
            typeface: Int,
            bgColor: Int,
            row_width: Int
    ): TextView {
        val tv = TextView(this@School_profile)
        tv.id = id
        tv.text = title
        tv.setTextColor(color)
        tv.setTextSize(14.0f)
        tv.setPadding(10, 40, 10, 40)
        tv.setTypeface(Typeface.DEFAULT, typeface)
        tv.setBackgroundColor(bgColor)
        tv.layoutParams = getLayoutParams(row_width)
        return tv
    }

    /**
     * Same as getTextView, except the text is limited to two lines and the padding is 10px at the
     * sides, 20px on top and 10px at the bottom.
     */
    fun getHeader_TextView(
            id: Int,
            title: String,
            color: Int,
            typeface: Int,
            bgColor: Int,
            row_width: Int
    ): TextView {
        val tv = TextView(this@School_profile)
        tv.id = id
        tv.text = title
        tv.setTextColor(color)
        tv.setMaxLines(2)
        tv.setTextSize(14.0f)
        tv.setPadding(10, 20, 10, 10)
        tv.setTypeface(Typeface.DEFAULT, typeface)
        tv.setBackgroundColor(bgColor)
        tv.layoutParams = getLayoutParams(row_width)
        return tv
    }

    /**
     * The width is the given pixel value and the height wraps the content; these params take
     * effect only when the view is placed inside a TableRow.
     */
    fun getLayoutParams(width: Int): TableRow.LayoutParams {
        val params = TableRow.LayoutParams(
                width,
                TableRow.LayoutParams.WRAP_CONTENT
        )
        return params
    }

    /**
     * Integer division gives the width for each of elemet_size columns: 1080 / 4 gives 270, and
     * 1080 / 7 gives 154 with the remainder dropped. A zero elemet_size throws
     * ArithmeticException.
     */
    fun table_row_size(screen_size: Int, elemet_size: Int): Int {
        var row_size = 0
        row_size = screen_size / elemet_size
        return row_size
    }

}
