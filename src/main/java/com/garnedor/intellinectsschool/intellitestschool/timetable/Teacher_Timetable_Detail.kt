/*
 * Shows a class's timetable: it fetches the weekly schedule once from the server, then shows it
 * either as day pages in a ViewPager or as one week grid. onCreate finds the class and division in
 * shared preferences or intent extras, then calls get_teacher_timetable. On a successful reply,
 * get_weekly_respnse fills the per-day lists, builds one page item per day and the grid, and
 * records today's page index. The Today and Tomorrow tabs move the pager to that index or the next
 * one, and the Weekly tab swaps the pager for the grid.
 */
package com.garnedor.intellinectsschool.intellitestschool.timetable

import android.app.AlertDialog
import android.app.ProgressDialog
import android.graphics.Color
import android.graphics.Point
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.Display
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.garnedor.intellinectsschool.intellitestschool.Network
import com.garnedor.intellinectsschool.intellitestschool.R
import com.garnedor.intellinectsschool.intellitestschool.teacher.Constants
import com.garnedor.intellinectsschool.intellitestschool.teacher.class_timeTable.ClassTimetable
import com.garnedor.intellinectsschool.intellitestschool.utils.CommonConstant
import com.garnedor.intellinectsschool.ischool.retrofit.APIClient

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Screen state is kept in fields because the network callback, the tab listener and the table
 * builder all run at different times and share these values.
 */
class Teacher_Timetable_Detail : FragmentActivity() {

    internal lateinit var layout: LinearLayout

    /**
     * Screen size in pixels, read in onCreate; width is later split evenly among the grid columns.
     */
    internal var width: Int = 0
    internal var height: Int = 0
    internal lateinit var teacher_class_name: TextView
    internal lateinit var teacher_divsion_name: TextView
    internal lateinit var tv_header: TextView
    internal lateinit var viewPager: ViewPager
    internal var str_class_name: String? = null
    internal var str_division_id: String? = null
    internal var str_class_id: String? = null
    internal var str_division_name: String? = null
    internal var str_schoolcode: String? = null
    internal var str_ac_yr: String? = null
    internal var str_garnedorId: String? = null
    internal var str_token: String? = null
    internal var tta: ArrayList<ClassTimetable>? = null
    /**
     * Each list holds the most recent non-null list of that day seen while walking the reply, so
     * it grows more complete as the loop goes on.
     */
    internal var monday_list: List<Time_Table_ArrayModel.Monday>? = null
    internal var tuesday_list: List<Time_Table_ArrayModel.Tuesday>? = null
    internal var wenesday_list: List<Time_Table_ArrayModel.Wednesday>? = null
    internal var thurday_list: List<Time_Table_ArrayModel.Thursday>? = null
    internal var friday_list: List<Time_Table_ArrayModel.Friday>? = null
    internal var saturday_list: List<Time_Table_ArrayModel.Saturday>? = null
    /**
     * Column width shared by every cell in the week grid, set once per reply.
     */
    internal var row_width: Int = 0
    internal var row_back_color: Int = 0
    /**
     * Index of the pager page whose day name matches today; stays 0 until a reply is handled, so
     * the tabs move to page 0 or 1 before that.
     */
    internal var view_pager_current_postion: Int = 0

    internal var day_list: ArrayList<String> = ArrayList()

    /**
     * One entry per day of the reply, handed to the pager adapter; entries are only ever added.
     */
    internal var items: MutableList<CustomObject> = mutableListOf<CustomObject>()
    private var progress: ProgressDialog? = null
    private var tabLayout: TabLayout? = null
    /**
     * Order matters here: views and tabs are set up, the class identity is read, the screen size
     * is measured, and only then is the fetch started, because it needs both the ids and the
     * width.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.garnedor.intellinectsschool.intellitestschool.R.layout.t_new_activity_class_timetable)

        tv_header = findViewById(com.garnedor.app.R.id.header_text)
        viewPager = findViewById(R.id.view_pager)
        teacher_class_name = findViewById(com.garnedor.intellinectsschool.intellitestschool.R.id.teacher_class_name)
        teacher_divsion_name =
            findViewById(com.garnedor.intellinectsschool.intellitestschool.R.id.teacher_divsion_name)
        tabLayout = findViewById(R.id.tabs)
        // Tabs are added before the listener is attached, so selecting the first tab during setup
        // does not trigger a load.
        tabLayout!!.addTab(tabLayout!!.newTab().setText("Today"))
        tabLayout!!.addTab(tabLayout!!.newTab().setText("Tomorrow"))
        tabLayout!!.addTab(tabLayout!!.newTab().setText("Weekly"))
        tabLayout!!.setTabGravity(TabLayout.GRAVITY_FILL)
        // Positions 0 and 1 show the pager and jump to a page, and every other position shows the
        // week grid instead.
        tabLayout!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (tab.position == 0) {
                    viewPager.setVisibility(View.VISIBLE)
                    layout.setVisibility(View.GONE)
                    get_todys_timetable()
                } else if (tab.position == 1) {
                    get_tommarrow_time_table()
                    viewPager.setVisibility(View.VISIBLE)
                    layout.setVisibility(View.GONE)
                } else {
                    viewPager.setVisibility(View.GONE)
                    layout.setVisibility(View.VISIBLE)

                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        tv_header.setVisibility(View.VISIBLE)

        // The tab listener uses layout, but it only runs on a later tap, after this assignment has
        // run.
        layout = findViewById(R.id.linearLayout1)
        val intent = intent
        val extras = intent.extras
        // Two preference files are read: one for the login token and role, the other for the
        // academic year, teacher id and school code.
        val sharedPreferences =
            getSharedPreferences("Garnedor Ventures", MODE_PRIVATE)
        val teacherPreferences = getSharedPreferences("school_id", MODE_PRIVATE)
        str_token = sharedPreferences.getString(CommonConstant.TOKEN, "")
        val loginType: String? = sharedPreferences.getString("loginType", "")
        str_ac_yr = teacherPreferences.getString(Constants.ACADEMIC_YEAR, "")
        str_garnedorId =
            teacherPreferences.getString(Constants.TEACHER_GARNEDOR_ID, "")
        str_schoolcode = teacherPreferences.getString("school_code", "")
        // A parent login takes the class from stored preferences; any other role takes it from the
        // intent extras and also fills the class and division labels.
        if (loginType == "parent") {
            str_class_id = sharedPreferences.getString(CommonConstant.STUDENT_CLASS_ID, "")
            str_class_name = sharedPreferences.getString(CommonConstant.CLASS_NAME, "")
            str_division_id = sharedPreferences.getString(CommonConstant.CLASS_DIV_ID, "")
            str_division_name = sharedPreferences.getString(CommonConstant.CLASS_DIV_ID, "")
            tv_header.setText("Time table( $str_class_name-$str_division_id )")
        } else {
            // Without extras the class and division fields stay null.
            if (extras != null) {
                str_class_id = extras.getString("classId")
                str_division_id = extras.getString("divisionId")
                str_division_name = extras.getString("divisionName")
                str_class_name = extras.getString("className")
                tv_header.setText("Time table( $str_class_name-$str_division_name )")
                teacher_class_name.setText("Class : " + str_class_name!!)
                teacher_divsion_name.setText("Division : " + str_division_name)
            }
        }
        // Point receives the display size in pixels, for example 1080 by 1920.
        val display: Display = getWindowManager().getDefaultDisplay()
        val size = Point()
        display.getSize(size)
        width =  size.x
        height = size.y

        get_teacher_timetable()
    }


    /**
     * Shows a blocking spinner and sends one request with the token, school, teacher, year, class
     * and division. On success the table is built; any other result shows a dialog whose OK closes
     * the screen.
     */
    fun get_teacher_timetable() {
        if (Network.isInternetAvailable(this)) {
            // setCancelable(false) keeps the user from dismissing the spinner, so it only goes
            // away when the request succeeds or fails.
            progress = ProgressDialog(this)
            progress!!.setMessage("Please wait...")
            progress!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            progress!!.setIndeterminate(true)
            progress!!.setProgress(0)
            progress!!.setCancelable(false)
            progress!!.show()
            val apiService = APIClient.apiService3
            // Every argument is force-unwrapped, so all six fields must be non-null before this
            // call.
            val call = apiService?.getTeacher_timetable(
                str_token!!,
                str_schoolcode!!,
                str_garnedorId!!,
                str_ac_yr!!,
                str_class_id!!,
                str_division_id!!
            )
            call!!.enqueue(object :
                Callback<Teacher_Timetable_Class_Details?> {
                override fun onResponse(
                    call: Call<Teacher_Timetable_Class_Details?>,
                    response: Response<Teacher_Timetable_Class_Details?>
                ) {
                    progress!!.dismiss()
                    Log.d("CHAMPP", response.toString())

                    // Only HTTP 200 is handled as a reply; any other code shows the server's
                    // status message instead.
                    if (response.code() == 200) {

                        // The success flag is compared as the string "true", not as a boolean.
                        if (response.body()!!.sucess == "true") {

                            get_weekly_respnse(response)
                        } else {
                            // An empty timetable ends the screen: OK calls onBackPressed, which
                            // finishes the activity.
                            val builder = AlertDialog.Builder(this@Teacher_Timetable_Detail)
                            builder.setTitle(com.garnedor.intellinectsschool.intellitestschool.R.string.app_name)
                                .setMessage("No timetable available for this class")
                                .setPositiveButton(
                                    "OK"
                                ) { dialog, id ->
                                    onBackPressed()
                                }
                                .setIcon(
                                    ResourcesCompat.getDrawable(
                                        resources,
                                        com.garnedor.intellinectsschool.intellitestschool.R.drawable.ic_alert_box,
                                        null
                                    )
                                )
                            builder.show()
                        }

                    } else {
                        var builder = AlertDialog.Builder(this@Teacher_Timetable_Detail)
                        builder.setTitle(com.garnedor.intellinectsschool.intellitestschool.R.string.app_name)
                            .setMessage(response.message())
                            .setPositiveButton(
                                "OK"
                            ) { dialog, id ->
                                onBackPressed()
                            }
                            .setIcon(
                                ResourcesCompat.getDrawable(
                                    resources,
                                    com.garnedor.intellinectsschool.intellitestschool.R.drawable.ic_alert_box,
                                    null
                                )
                            )
                        builder.show()
                    }

                }

                // A transport failure shows the same "no timetable" message as an empty reply, and
                // it also closes the screen.
                override fun onFailure(call: Call<Teacher_Timetable_Class_Details?>, t: Throwable) {
                    progress!!.dismiss()
                    var builder = AlertDialog.Builder(this@Teacher_Timetable_Detail)
                    builder.setTitle(com.garnedor.intellinectsschool.intellitestschool.R.string.app_name)
                        .setMessage("No timetable available for this class")
                        .setPositiveButton(
                            "OK"
                        ) { dialog, id ->
                            onBackPressed()
                        }
                        .setIcon(
                            ResourcesCompat.getDrawable(
                                resources,
                                com.garnedor.intellinectsschool.intellitestschool.R.drawable.ic_alert_box,
                                null
                            )
                        )
                    builder.show()
                }
            })
        } else {
            // With no connection both buttons just close the dialog; the screen stays open and no
            // retry is made.
            val builder = AlertDialog.Builder(this)
            builder.setTitle(com.garnedor.intellinectsschool.intellitestschool.R.string.app_name)
                .setMessage(com.garnedor.intellinectsschool.intellitestschool.R.string.no_internet)
                .setPositiveButton(
                    "OK"
                ) { dialog, id -> dialog.dismiss() }
                .setNegativeButton(
                    "Cancel"
                ) { dialog, id -> dialog.dismiss() }
                .setIcon(
                    ResourcesCompat.getDrawable(
                        resources,
                        com.garnedor.intellinectsschool.intellitestschool.R.drawable.ic_alert_box,
                        null
                    )
                )
            builder.show()
        }
    }


    /**
     * Creates one grid cell with fixed text size and padding and the given column width.
     */
    private fun getTextView(
        id: Int,
        title: String,
        color: Int,
        typeface: Int,
        bgColor: Int,
        row_width: Int
    ): TextView {
        val tv = TextView(this)
        tv.id = id
        tv.setText(title)
        tv.setTextColor(color)
        tv.setTextSize(14.0f)
        tv.setPadding(10, 40, 10, 40)
        tv.setTypeface(Typeface.DEFAULT, typeface)
        tv.setBackgroundColor(bgColor)
        tv.setLayoutParams(getLayoutParams(row_width))
        return tv
    }

    /**
     * Same as getTextView except that text is limited to two lines, for the day header cells.
     */
    private fun getHeader_TextView(
        id: Int,
        title: String,
        color: Int,
        typeface: Int,
        bgColor: Int,
        row_width: Int
    ): TextView {
        val tv = TextView(this)
        tv.id = id
        tv.setText(title)
        tv.setTextColor(color)
        tv.setMaxLines(2)
        tv.setTextSize(14.0f)
        tv.setPadding(10, 40, 10, 40)
        tv.setTypeface(Typeface.DEFAULT, typeface)
        tv.setBackgroundColor(bgColor)
        tv.setLayoutParams(getLayoutParams(row_width))
        return tv
    }

    /**
     * Height wraps the content; only the width is fixed.
     */
    private fun getLayoutParams(row_width: Int): TableRow.LayoutParams {
        return TableRow.LayoutParams(
            row_width,
            TableRow.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Click handler for a view with a View parameter; it just goes back.
     */
    fun BackToPrevious(view: View) {
        onBackPressed()
    }

    /**
     * finish() after super makes sure the activity closes even if the default back handling did
     * not.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * Integer division, so the result rounds down: 1080 px over 7 columns gives 154 px each,
     * leaving 2 px unused.
     */
    fun table_row_size(screen_size: Int, elemet_size: Int): Int {
        return (screen_size / elemet_size)
    }

    /**
     * Reads the reply once to fill the day lists, build the pager items and the grid header, and
     * then builds one grid row per Monday entry. The grid goes into layout and the items into a
     * new pager adapter.
     */
    fun get_weekly_respnse(response: Response<Teacher_Timetable_Class_Details?>) {
        val weekly_table = TableLayout(this@Teacher_Timetable_Detail)
        val params = TableLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT)
        weekly_table.setLayoutParams(params)
        // EEEE with an English locale gives the full day name, for example "Wednesday", to match
        // against dayname.
        val simpleDateformat = SimpleDateFormat("EEEE", Locale.ENGLISH)
        val todays_date = simpleDateformat.format(Date())
        // Both the body and the day array are force-unwrapped, so a success reply must carry them.
        val timtabarray = response.body()!!.timtabarray!!


        Log.d("CHAMPPAA", "" + table_row_size(width, timtabarray.size))
        val row = TableRow(this@Teacher_Timetable_Detail)
        // One extra column is kept for the time labels: six days on a 1080 px screen gives 1080 /
        // 7 = 154 px per column.
        row_width = table_row_size(width, timtabarray.size + 1)

        // Blank top-left cell above the time column.
        row.addView(getTextView(0, " ", Color.BLACK, Typeface.BOLD, Color.WHITE, row_width))

        // Header row shows the first two letters of each day; each day also becomes a pager page
        for (i in timtabarray.indices) {


            // A null day leaves the earlier list in place rather than clearing it.
            if (timtabarray.get(i).monday != null) {
                monday_list = timtabarray.get(i).monday
            }
            if (timtabarray.get(i).tuesday != null) {
                tuesday_list = timtabarray.get(i).tuesday
            }
            if (timtabarray.get(i).wednesday != null) {
                wenesday_list = timtabarray.get(i).wednesday
            }
            if (timtabarray.get(i).thursday != null) {
                thurday_list = timtabarray.get(i).thursday
            }
            if (timtabarray.get(i).friday != null) {
                friday_list = timtabarray.get(i).friday
            }
            if (timtabarray.get(i).saturday != null) {
                saturday_list = timtabarray.get(i).saturday
            }
            // This compares against the full weekday name in English. If no
            // dayname matches, the position keeps its previous value, which starts at 0.
            if (timtabarray.get(i).dayname == todays_date) {
                view_pager_current_postion = i
            }
            // dayname needs at least two characters; "Monday" becomes "Mo".
            val cut: String = timtabarray.get(i).dayname!!.substring(0, 2)
            row.addView(getHeader_TextView(0, cut, Color.BLACK, 0, Color.WHITE, row_width))
            // Each item receives the day lists as they stand after this entry, so item i holds
            // whatever the entries up to i have supplied.
            items.add(CustomObject(timtabarray.get(i).dayname!!,monday_list,tuesday_list,wenesday_list,thurday_list,friday_list,saturday_list))
        }
        // Header row goes first, so the time rows appear below it.
        weekly_table.addView(row)
        // Row count follows Monday's list. Every non-null day list is read at the same index, so
        // each must have at least as many entries as Monday's.
        for (i in monday_list!!.indices) {

            // Alternates the two backgrounds: odd rows get the first colour and even rows,
            // starting with row 0, get the second.
            if (i % 2 == 1) {
                row_back_color = Color.parseColor("#FFFFFF")

            } else {
                row_back_color = Color.parseColor("#EBEBEB")

            }
            val row = TableRow(this@Teacher_Timetable_Detail)
            row.setLayoutParams(getLayoutParams(width))
            // First cell of each row is Monday's start time, so all days are aligned on Monday's
            // periods.
            row.addView(
                getTextView(
                    0,
                    monday_list!!.get(i).startTime!!,
                    Color.BLACK.toInt(),
                    0,
                    row_back_color,
                    row_width
                )
            )




            if (monday_list != null)
                row.addView(
                    getTextView(
                        0,
                        monday_list!!.get(i).subjectName!!,
                        Color.BLACK.toInt(),
                        0,
                        row_back_color,
                        row_width
                    )
                )
            // A day with no list gets no cell, so that row has fewer columns than the header.
            if (tuesday_list != null) {
                row.addView(
                    getTextView(
                        0,
                        tuesday_list!!.get(i).subjectName!!,
                        Color.BLACK.toInt(),
                        0,
                        row_back_color,
                        row_width
                    )
                )
            }
            if (wenesday_list != null) {
                row.addView(
                    getTextView(
                        0,
                        wenesday_list!!.get(i).subjectName!!,
                        Color.BLACK.toInt(),
                        0,
                        row_back_color,
                        row_width
                    )
                )

            }
            if (thurday_list != null) {
                row.addView(
                    getTextView(
                        0,
                        thurday_list!!.get(i).subjectName!!,
                        Color.BLACK.toInt(),
                        0,
                        row_back_color,
                        row_width
                    )
                )

            }
            if (friday_list != null) {
                row.addView(
                    getTextView(
                        0,
                        friday_list!!.get(i).subjectName!!,
                        Color.BLACK.toInt(),
                        0,
                        row_back_color,
                        row_width
                    )
                )

            }
            if (saturday_list != null) {
                row.addView(
                    getTextView(
                        0,
                        saturday_list!!.get(i).subjectName!!,
                        Color.BLACK.toInt(),
                        0,
                        row_back_color,
                        row_width
                    )
                )

            }
            weekly_table.addView(row)
        }
        // The grid is added to layout, which only becomes visible when the Weekly tab is chosen.
        layout.addView(weekly_table)

        // The pager gets the shared items list and a reference to the pager itself.
        val adapter =
            Timetable_PagerAdapter(
                this@Teacher_Timetable_Detail,
                items,viewPager
            )
        viewPager.setAdapter(adapter)
        // Opens on today's day page, or on page 0 if no day name matched.
        viewPager.setCurrentItem(view_pager_current_postion)
    }

    /**
     * Moves the pager back to today's page, as found by the last reply.
     */
    fun get_todys_timetable() {
        viewPager.setCurrentItem(view_pager_current_postion)
    }

    /**
     * Tomorrow is simply the next page after today's; for example, with days Monday to Saturday
     * and today Wednesday at index 2, this moves to index 3.
     */
    fun get_tommarrow_time_table() {
        viewPager.setCurrentItem(view_pager_current_postion + 1)
    }
}
