/*
 * Shows a two-column grid of beta features and opens the matching screen when a tile is tapped.
 * The tiles depend on the "loginType" string stored in the "Garnedor Ventures" preferences:
 * "parent" gets two, "employee" gets six, and any other value gets an empty grid. Each tile is a
 * FeatureData whose icon is a local resource URI built by addStaticIcon. Taps go to
 * getActivityIntent, which compares the tile's serviceName against fixed strings. The names passed
 * to addStaticIcon must therefore match those strings exactly, or the tile does nothing when
 * tapped.
 */
package com.garnedor.intellinectsschool.intellitestschool.home.dash

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garnedor.intellinectsschool.intellitestschool.R
import com.garnedor.intellinectsschool.intellitestschool.journal_entry.Teacher_Journal_class_list
import com.garnedor.intellinectsschool.intellitestschool.teacher.attendance.NewClassGroupAttendanceActivity
import com.garnedor.intellinectsschool.intellitestschool.teacher.school_profile.School_profile
import com.garnedor.intellinectsschool.intellitestschool.teacher.teacher_info.EMP_Teacher_Profile_New
import com.garnedor.intellinectsschool.intellitestschool.timetable.Teacher_Class_Timetable
import com.garnedor.intellinectsschool.intellitestschool.timetable.Teacher_Timetable_Detail

import java.util.ArrayList

import om.garnedor.intellinectsschool.ischool.home.Menu_Adapter

class BetaDashboardActivity : AppCompatActivity() {
    private var loginType: String? = null
    private lateinit var menuList: ArrayList<FeatureData>
    private lateinit var homeMenuAdapter: Menu_Adapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_beta_dashboard)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        findViewById<TextView>(R.id.header_text).text = "Beta"

        // A missing key reads as "", which matches neither branch and leaves the menu empty.
        loginType =
            getSharedPreferences("Garnedor Ventures", MODE_PRIVATE).getString("loginType", "")

        menuList = ArrayList()

        if (loginType == "parent") {
            addStaticIcon(R.drawable.dash_timetable, "TimeTable")
            addStaticIcon(R.drawable.dash_attendance, "Attendance")
        } else if (loginType == "employee") {
            addStaticIcon(R.drawable.dash_timetable, "TimeTable")
            addStaticIcon(R.drawable.dash_attendance, "Attendance")
            addStaticIcon(R.drawable.dash_circular, "Journal Entry")
            addStaticIcon(R.drawable.dash_student_profile, "Student Profile")
            addStaticIcon(R.drawable.dash_teacher_profile, "Teacher Profile")
            addStaticIcon(R.drawable.dash_circular, "School Profile")
        }

        // The layout manager is set on the view before the adapter is attached below.
        findViewById<RecyclerView>(R.id.rv_beta_dashboard).apply {
            setHasFixedSize(true)
            layoutManager = GridLayoutManager(this@BetaDashboardActivity, 2)
        }

        // menuList is complete at this point, so the adapter is built over the final set of tiles.
        homeMenuAdapter = Menu_Adapter(this, menuList)

        findViewById<RecyclerView>(R.id.rv_beta_dashboard).apply {
            adapter = homeMenuAdapter
            // The tapped FeatureData is passed along together with the login type read in
            // onCreate.
            homeMenuAdapter.setOnItemClick {
                getActivityIntent(loginType, it)
            }
        }
    }

    /**
     * Picks the target screen from the login type and serviceName. A name with no matching branch
     * starts nothing. "Attendance" leads to different screens for the two roles. Parents get
     * Teacher_Journal_class_list with "from" set to lowercase "attendance", while employees get
     * NewClassGroupAttendanceActivity with "Attendance".
     */
    private fun getActivityIntent(loginType: String?, menuModel: FeatureData) {
        if (loginType == "parent") {
            if (menuModel.serviceName == "Attendance") {
                startActivity(
                    Intent(
                        this@BetaDashboardActivity,
                        Teacher_Journal_class_list::class.java
                    ).putExtra("from", "attendance")
                )
            } else if (menuModel.serviceName == "TimeTable") {
                startActivity(
                    Intent(
                        this@BetaDashboardActivity,
                        Teacher_Timetable_Detail::class.java
                    )
                )
            }
        } else if (loginType == "employee") {
            // The employee "TimeTable" opens the class timetable list, not the detail screen that
            // parents get.
            if (menuModel.serviceName == "TimeTable") {
                startActivity(
                    Intent(
                        this@BetaDashboardActivity,
                        Teacher_Class_Timetable::class.java
                    )
                )
            } else if (menuModel.serviceName == "Attendance") {
                startActivity(
                    Intent(
                        this@BetaDashboardActivity,
                        NewClassGroupAttendanceActivity::class.java
                    ).putExtra("from", "Attendance")
                )
            } else if (menuModel.serviceName == "Journal Entry") {
                startActivity(
                    Intent(
                        this@BetaDashboardActivity,
                        Teacher_Journal_class_list::class.java
                    ).putExtra("from", "Journal")
                )
            } else if (menuModel.serviceName == "Student Profile") {
                // "Student Profile" reuses the journal class list, told apart from the journal
                // entry only by the "from" extra.
                startActivity(
                    Intent(
                        applicationContext,
                        Teacher_Journal_class_list::class.java
                    ).putExtra("from", "Student Profile")
                )
            } else if (menuModel.serviceName == "Teacher Profile") {
                val intent = Intent(applicationContext, EMP_Teacher_Profile_New::class.java)
                intent.putExtra("from", "Teacher Profile")
                startActivity(intent)
            } else if (menuModel.serviceName == "School Profile") {
                startActivity(
                    Intent(
                        this@BetaDashboardActivity,
                        School_profile::class.java
                    ).putExtra("from", "School Profile")
                )
            }
        }
    }

    private fun addStaticIcon(resourceId: Int, name: String) {
        val imageUri = Uri.parse("android.resource://" + packageName + "/" + resourceId).toString()

        val featureData = FeatureData()
        featureData.serviceName = name
        featureData.android_icon = imageUri

        menuList.add(featureData)
    }
}
