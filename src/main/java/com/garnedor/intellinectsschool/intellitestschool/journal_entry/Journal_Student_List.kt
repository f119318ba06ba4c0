/*
 * Loads the students of one class division from the server and lists them in a RecyclerView.
 * onCreate reads the launch extras and the saved token, academic year and school code, then calls
 * get_sudent_list. That method shows a blocking spinner and enqueues a Retrofit request. Its
 * callback either builds Journal_Student_List_Adapter from the response or shows a dialog, and
 * some of those dialogs close the screen. onDestroy cancels the pending request and closes the
 * spinner, and onFailure ignores cancelled calls.
 */
package com.garnedor.intellinectsschool.intellitestschool.journal_entry

import android.app.ProgressDialog
import android.content.Context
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
import com.garnedor.intellinectsschool.intellitestschool.utils.CommonConstant
import com.garnedor.intellinectsschool.ischool.retrofit.APIClient

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Journal_Student_List : AppCompatActivity() {

    internal lateinit var teacher_class_list_recycler: RecyclerView
    internal var str_token: String? = null
    internal var str_schoolcode: String? = null
    internal var str_ac_yr: String? = null
    internal var str_classDivisionId: String? = null
    internal lateinit var tv_header: TextView

    internal var layoutManager: RecyclerView.LayoutManager? = null
    internal lateinit var adapter: Journal_Student_List_Adapter

    internal var str_role: String? = null
    internal var str_garnedorId: String? = null
    internal var str_class: String? = null
    /**
     * Read from the "from" extra and handed unchanged to the adapter; it stays null when the extra
     * is absent.
     */
    private var from:String?=null
    internal var str_division: String? = null
    internal lateinit var layout_class_division: LinearLayout
    internal lateinit var li_teacher_list_available: LinearLayout
    internal lateinit var li_teacher_list_unavailable: LinearLayout
    internal lateinit var progress: ProgressDialog
    private var employeeList: ArrayList<StudentByClassDiv_Model.StudentDetails>? = null
    /**
     * Kept so onDestroy can cancel a request that is still in flight.
     */
    private var studentCall: Call<StudentByClassDiv_Model>? = null



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.t_class_listing_timetable)
        tv_header = findViewById<View>(com.garnedor.app.R.id.header_text) as TextView
        tv_header.setVisibility(View.VISIBLE)

        val intent = intent
        if (intent != null) {
            from = intent.getStringExtra("from")

        }


        teacher_class_list_recycler = findViewById(R.id.teacher_class_list_recycler)

        li_teacher_list_available = findViewById(R.id.li_teacher_list_available)
        li_teacher_list_unavailable = findViewById(R.id.li_teacher_list_unavailable)

        layout_class_division = findViewById(R.id.layout_class_division)
        layout_class_division.setVisibility(View.GONE)

        val extras = intent.extras
        if (extras != null) {

            str_classDivisionId = extras.getString("classId")
            str_class = extras.getString("class")
            str_division = extras.getString("division")
            // If the "class" or "division" extra is missing, string concatenation puts the text
            // "null" into the header.
            tv_header.setText("Student List for : " + str_class + "-" + str_division)


        } else {
            // With no extras, str_classDivisionId stays null and the request sends an empty string
            // as the class id.
            tv_header.setText("Journal Entry")
        }

        val sharedPreferences = getSharedPreferences("Garnedor Ventures", Context.MODE_PRIVATE)
        val sharedPreferences1 = getSharedPreferences("school_id", Context.MODE_PRIVATE)
        // Missing preference keys fall back to "", so the non-null assertions on these values in
        // get_sudent_list do not throw for absent entries.
        str_token = sharedPreferences.getString(CommonConstant.TOKEN, "")
        str_ac_yr = sharedPreferences1.getString(Constants.ACADEMIC_YEAR, "")
        str_schoolcode = sharedPreferences1.getString("school_code", "")
        Log.e("CHAMPPP", str_schoolcode + " " + str_ac_yr+" "+str_classDivisionId)

        get_sudent_list()



    }

    /**
     * Makes one network attempt and does not retry. Without internet it only shows a dialog and
     * creates neither the spinner nor the call.
     */
    fun get_sudent_list() {
        //loader
        if(Network.isInternetAvailable(this)){
            // A new dialog is built on each call and assigned to the lateinit field, which
            // onDestroy checks before touching it.
            progress = ProgressDialog(this)
            progress!!.setMessage("Please wait...")
            progress!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            progress!!.isIndeterminate = true
            progress!!.progress = 0
            // Not cancelable, so only the callbacks or onDestroy can close it.
            progress!!.setCancelable(false)
            progress!!.show()



            val apiService2 = APIClient.getApiService3()
            // A missing classId is sent as "" rather than null.
            val call2 = apiService2!!.get_studentByClassDiv(str_token!!, str_schoolcode!!, str_ac_yr!!, str_classDivisionId ?: "")
            // Stored before enqueue so that onDestroy can cancel the request even if no callback
            // has arrived yet.
            studentCall = call2

            call2.enqueue(object : Callback<StudentByClassDiv_Model> {
                override fun onResponse(call: Call<StudentByClassDiv_Model>, response: Response<StudentByClassDiv_Model>) {
                    // Dismissed first, so every response path ends with the spinner closed.
                    progress!!.dismiss()

                    Log.d("CHAMPP", response.toString());

                    // Only exactly 200 counts as success. Any other code, including other 2xx
                    // codes, shows the server-error dialog.
                    if (response.code() == 200) {


                        // Assumes a 200 response always has a body; a null body throws here.
                        if (response.body()!!.success) {

                            val studentDetails = response.body()!!.studentDetails
                            // Assumes studentDetails is non-null whenever success is true. A fresh
                            // adapter replaces the recycler's contents each time.
                            adapter = Journal_Student_List_Adapter(studentDetails!!, this@Journal_Student_List,from)
                            val mLayoutManager = LinearLayoutManager(applicationContext)
                            teacher_class_list_recycler.setLayoutManager(mLayoutManager)

                            teacher_class_list_recycler.setItemAnimator(DefaultItemAnimator())


                            teacher_class_list_recycler.setAdapter(adapter)


                        } else {
                            progress!!.dismiss()

                            // Pressing OK runs onBackPressed, which leaves this screen because
                            // there is nothing to show.
                            android.app.AlertDialog.Builder(this@Journal_Student_List).setTitle(R.string.app_name).setMessage("No student available for this class").setPositiveButton("OK") { dialog, which -> onBackPressed() }.setIcon(ResourcesCompat.getDrawable(this@Journal_Student_List.getResources(), R.drawable.ic_alert_box, null)).show()
                        }
                    } else {

                        // Also leaves the screen on OK.
                        android.app.AlertDialog.Builder(this@Journal_Student_List).setTitle(R.string.app_name).setMessage("Something wrong with server try after sometime").setPositiveButton("OK") { dialog, which -> onBackPressed() }.setIcon(ResourcesCompat.getDrawable(this@Journal_Student_List.getResources(), R.drawable.ic_alert_box, null)).show()
                    }


                }

                override fun onFailure(call: Call<StudentByClassDiv_Model>, t: Throwable) {
                    // Cancelling in onDestroy reports through onFailure. Returning here avoids
                    // touching the spinner or opening a dialog on a destroyed activity.
                    if (call.isCanceled) return
                    progress!!.dismiss()
                    // Both buttons only close the dialog, so the activity stays open with an empty
                    // list.
                    android.app.AlertDialog.Builder(this@Journal_Student_List).setTitle(R.string.app_name).setMessage("Unable to load the student list, please try again").setPositiveButton("OK") { dialog, which -> dialog.dismiss() }.setNegativeButton("Cancel") { dialog, which -> dialog.dismiss() }.setIcon(ResourcesCompat.getDrawable(this@Journal_Student_List.getResources(), R.drawable.ic_alert_box, null)).show()
                }
            })
        }
        else{
            // Both buttons only close the dialog; the list stays empty until get_sudent_list is
            // called again.
            android.app.AlertDialog.Builder(this@Journal_Student_List).setTitle(R.string.app_name).setMessage(R.string.no_internet).setPositiveButton("OK") { dialog, which -> dialog.dismiss() }.setNegativeButton("Cancel") { dialog, which -> dialog.dismiss() }.setIcon(ResourcesCompat.getDrawable(this@Journal_Student_List.getResources(), R.drawable.ic_alert_box, null)).show()
        }


    }


    /**
     * Public and taking a View, which is the signature an android:onClick layout attribute
     * requires.
     */
    fun BackToPrevious(view: View) {
        onBackPressed()
    }

    /**
     * Also reached from the OK buttons of the "no student" and server-error dialogs.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onDestroy() {
        studentCall?.cancel()
        // The isInitialized check is needed because progress is only assigned when the internet
        // check passed.
        if (::progress.isInitialized && progress.isShowing) progress.dismiss()
        super.onDestroy()
    }
}
