/*
 * Fetches the signed-in teacher's classes and subjects and lists them in a RecyclerView. The title
 * comes from the "from" intent extra. onCreate reads the intent extras and the values stored in
 * shared preferences, then calls get_teacher_classList once. That method checks for a connection,
 * shows a blocking spinner and sends the request through the API client. A successful reply is
 * handed to Teacher_Journal_Class_List_Adapter together with the values taken from the intent. A
 * server error, a failed call or a missing connection each show an alert dialog instead.
 */
package com.garnedor.intellinectsschool.intellitestschool.journal_entry

import android.app.AlertDialog
import android.app.ProgressDialog
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garnedor.intellinectsschool.intellitestschool.Network
import com.garnedor.intellinectsschool.intellitestschool.R
import com.garnedor.intellinectsschool.intellitestschool.teacher.Constants
import com.garnedor.intellinectsschool.intellitestschool.teacher.attendance.TermsDetails
import com.garnedor.intellinectsschool.intellitestschool.timetable.Teacher_Classlist_Model
import com.garnedor.intellinectsschool.intellitestschool.timetable.TeachersSubject
import com.garnedor.intellinectsschool.intellitestschool.utils.CommonConstant
import com.garnedor.intellinectsschool.ischool.retrofit.APIClient

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Teacher_Journal_class_list : AppCompatActivity() {

    internal var layoutManager: RecyclerView.LayoutManager? = null
    internal lateinit var teacher_class_list_recycler: RecyclerView
    internal lateinit var li_teacher_list_available: LinearLayout
    internal lateinit var li_teacher_list_unavailable: LinearLayout
    internal lateinit var progress: ProgressDialog
    internal lateinit var adapter: Teacher_Journal_Class_List_Adapter
    /**
     * Holds teachersSubjects from the last successful reply and stays null until one arrives; its
     * non-null form is what the adapter receives.
     */
    private var employeeList: ArrayList<TeachersSubject>? = null

    internal var str_token: String? = null
    internal var str_garnedorId: String? = null
    internal var str_schoolcode: String? = null
    internal var str_ac_yr: String? = null
    internal var str_role: String? = null
    internal lateinit var tv_header: TextView
    /**
     * Taken from the "from" extra; it becomes the header text, is passed to the adapter, and
     * decides whether the class group and term extras are read.
     */
    private var from: String? = null
    private var class_group_name: String? = null
    private var class_group_id: String? = null
    /**
     * Set only when from is "Attendance"; on every other path it stays null and the adapter gets
     * null, as do class_group_name and class_group_id.
     */
    var termdetails: TermsDetails? = null



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.t_class_listing_timetable)
        tv_header = findViewById<View>(com.garnedor.app.R.id.header_text) as TextView
        tv_header.visibility = View.VISIBLE


        var intentData = intent
        if (intentData != null) {
            from = intentData.getStringExtra("from")


            // Kotlin's equals on a nullable String returns false for null, so an intent without
            // "from" skips this branch instead of throwing.
            if (from.equals("Attendance")) {
                class_group_name = intentData.getStringExtra(CommonConstant.CLASS_GROUP_NAME)
                class_group_id = intentData.getStringExtra(CommonConstant.CLASS_GROUP_ID)
                // The cast is to a non-null type, so on the Attendance path the intent has to
                // carry a TermsDetails under TERM_LIST.
                termdetails = intent.getSerializableExtra(CommonConstant.TERM_LIST) as TermsDetails


            }
        }


        // The header shows the raw extra; when "from" is absent, setText receives null and the
        // header is left empty.
        tv_header.text = from
        teacher_class_list_recycler = findViewById<View>(R.id.teacher_class_list_recycler) as RecyclerView
        li_teacher_list_available = findViewById<View>(R.id.li_teacher_list_available) as LinearLayout
        li_teacher_list_unavailable = findViewById<View>(R.id.li_teacher_list_unavailable) as LinearLayout

        // The token is read from the "Garnedor Ventures" file and the school values from
        // "school_id"; keys that are not stored come back as empty strings and are sent as they
        // are.
        val login = getSharedPreferences("Garnedor Ventures", 0)
        val pref = getSharedPreferences("school_id", 0)
        str_token = login.getString(CommonConstant.TOKEN, "")
        str_ac_yr = pref.getString(Constants.ACADEMIC_YEAR, "")
        str_garnedorId = pref.getString(Constants.TEACHER_GARNEDOR_ID, "")
        str_schoolcode = pref.getString("school_code", "")
        str_role = pref.getString("employee_role_name", "")
        Log.e("CHAMPPP", str_schoolcode + " " + str_garnedorId + " " + str_ac_yr + " " + str_role)

        // This is the only place the list is loaded, so it is fetched once per activity creation.
        get_teacher_classList()
    }


    fun get_teacher_classList() {
        if (Network.isInternetAvailable(this)) {
            progress = ProgressDialog(this)
            progress!!.setMessage("Please wait...")
            progress!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            progress!!.setIndeterminate(true)
            progress!!.setProgress(0)
            // The spinner cannot be cancelled by the user; each callback dismisses it, so it stays
            // up until the call finishes.
            progress.setCancelable(false)
            progress!!.show()

            val apiService3 = APIClient.getApiService3()
            // The arguments are token, school code, teacher id, academic year and role, in this
            // order; every one comes from the values read in onCreate.
            val call = apiService3!!.getTeacherlist_Timetable(str_token!!, str_schoolcode!!, str_garnedorId!!, str_ac_yr!!, str_role!!)
            call.enqueue(object : Callback<Teacher_Classlist_Model?> {
                override fun onResponse(call: Call<Teacher_Classlist_Model?>, response: Response<Teacher_Classlist_Model?>) {
                    // The dialog is dismissed before the status is checked, so both the 200 path
                    // and the non-200 path close it.
                    progress.dismiss()
                    if (response.code() == 200) {

                        // Success is the string "true" in the sucess field; any other value leaves
                        // the list empty and shows no message.
                        if (response.body()!!.sucess == "true") {
                            employeeList = response.body()!!.teachersSubjects
                            // A new adapter is built on each successful reply, with this activity
                            // as its context and the values taken from the intent.
                            adapter = Teacher_Journal_Class_List_Adapter(employeeList!!, this@Teacher_Journal_class_list, from, class_group_name, class_group_id, termdetails)
                            val manager = LinearLayoutManager(applicationContext)
                            teacher_class_list_recycler.layoutManager = manager
                            teacher_class_list_recycler.itemAnimator = DefaultItemAnimator()
                            teacher_class_list_recycler.adapter = adapter
                        } else {
                            progress.dismiss()
                        }


                    } else {
                        // A non-200 status shows a generic server alert; both of its buttons only
                        // close the dialog.
                        AlertDialog.Builder(this@Teacher_Journal_class_list)
                                .setTitle(R.string.app_name)
                                .setMessage("Something wrong with server try after sometime")
                                .setPositiveButton("OK") { dialogInterface, i -> dialogInterface.dismiss() }
                                .setNegativeButton("Cancel") { dialogInterface, i -> dialogInterface.dismiss() }
                                .setIcon(ResourcesCompat.getDrawable(resources, R.drawable.ic_alert_box, null))
                                .show()
                    }
                }

                // Runs when the call itself fails, for example a network error or a reply that
                // cannot be parsed, yet the message shown speaks of no assigned subjects.
                override fun onFailure(call: Call<Teacher_Classlist_Model?>, t: Throwable) {
                    progress.dismiss()


                    AlertDialog.Builder(this@Teacher_Journal_class_list)
                            .setTitle(R.string.app_name)
                            .setMessage("No Subject Assign to you currently")
                            .setPositiveButton("OK") { dialogInterface, i -> dialogInterface.dismiss() }
                            .setNegativeButton("Cancel") { dialogInterface, i -> dialogInterface.dismiss() }
                            .setIcon(ResourcesCompat.getDrawable(resources, R.drawable.ic_alert_box, null))
                            .show()

                }
            })


        } else {
            // With no connection, no request is sent and only this alert appears.
            AlertDialog.Builder(this)
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.no_internet)
                    .setPositiveButton("OK") { dialogInterface, i -> dialogInterface.dismiss() }
                    .setNegativeButton("Cancel") { dialogInterface, i -> dialogInterface.dismiss() }
                    .setIcon(ResourcesCompat.getDrawable(resources, R.drawable.ic_alert_box, null))
                    .show()
        }

    }

    /**
     * The View parameter is not read; the method only hands off to onBackPressed.
     */
    fun BackToPrevious(view: View) {
        onBackPressed()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
}
