/*
 * Loads and saves one day's attendance through two Retrofit calls on APIClient.apiService3.
 * onCreate builds a shared query map from stored preferences, intent extras and today's date,
 * binds the RecyclerView to studentList and fetches the listing right away. The listing reply
 * refills that list in place. Save turns each student's current code into a JSON array and sends
 * it with a copy of the same map, then reports the reply in a toast. The screen stays open after
 * saving.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.attendance

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garnedor.intellinectsschool.intellitestschool.Network
import com.garnedor.intellinectsschool.intellitestschool.R
import com.garnedor.intellinectsschool.intellitestschool.utils.CommonConstant
import com.garnedor.intellinectsschool.ischool.retrofit.APIClient

import org.json.JSONArray
import org.json.JSONObject

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Today's register of one class division in a term: the students with their codes (a tap on a row
 * picks a code), saved in one call. Both calls carry the term's parameters in the query string.
 */
class AttendanceNewStudentActivity : AppCompatActivity() {

    /**
     * Handed to the list adapter at creation. getStudentList clears and refills this same object
     * instead of assigning a new one, and saveAttendance reads each entry's current attendance and
     * intellinectid from it.
     */
    val studentList = ArrayList<AttendanceData>()
    /**
     * The base query for both calls. saveAttendance adds its "attendance" key only to a copy, so
     * this map keeps just the listing parameters.
     */
    private val params = HashMap<String, String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_attendance_new_student)

        // May be null. The header then shows no term name and termId is sent as an empty string.
        val term = intent.getSerializableExtra(CommonConstant.TERM_LIST) as TermsDetails?
        val date = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        findViewById<TextView>(R.id.header_text).text = intent.getStringExtra("classAliase")
        findViewById<TextView>(R.id.tvDate).text = "${intent.getStringExtra(CommonConstant.CLASS_GROUP_NAME)} ${term?.termName ?: ""}  $date"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        val prefs = getSharedPreferences("Garnedor Ventures", MODE_PRIVATE)
        // A missing preference becomes an empty string, so every key is always present in the
        // query.
        params["token"] = prefs.getString(CommonConstant.TOKEN, "") ?: ""
        params["schoolcode"] = prefs.getString(CommonConstant.SCHOOL_CODE, "") ?: ""
        params["academicYear"] = prefs.getString(CommonConstant.ACADEMIC_YEAR, "") ?: ""
        params["classgroupId"] = intent.getStringExtra(CommonConstant.CLASS_GROUP_ID) ?: ""
        params["termId"] = term?.id?.toString() ?: ""
        params["classDivisionId"] = intent.getStringExtra("classDivisionId") ?: ""
        params["date"] = date

        val rvStudentList = findViewById<RecyclerView>(R.id.rvStudentList)
        rvStudentList.layoutManager = LinearLayoutManager(this)
        rvStudentList.adapter = NewAttendanceStudentListAdapter(studentList, this, rvStudentList)
        findViewById<Button>(R.id.btnSave).setOnClickListener { saveAttendance() }

        getStudentList()
    }

    private fun showError(message: String?) {
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        findViewById<TextView>(R.id.tvError).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvError).text = message
    }

    private fun getStudentList() {
        // When offline, this only reveals the error view with whatever text it already holds. It
        // makes no call and leaves the progress bar as it is.
        if (!Network.isInternetAvailable(this)) {
            findViewById<TextView>(R.id.tvError).visibility = View.VISIBLE
            return
        }
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        // The !! means apiService3 must already be initialised, otherwise this throws before any
        // request is made.
        APIClient.apiService3!!.getattendanceStudentList(params).enqueue(object : Callback<AttendanceStudent> {
            override fun onResponse(call: Call<AttendanceStudent>, response: Response<AttendanceStudent>) {
                val body = response.body()
                // A null body covers both an unparsable reply and a non-success HTTP status.
                // Either that or success=false shows the server's message, or the fallback text if
                // there is none.
                if (body == null || !body.success) {
                    showError(body?.message ?: "Students not available")
                    return
                }
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                studentList.clear()
                studentList.addAll(body.data ?: emptyList())
                findViewById<RecyclerView>(R.id.rvStudentList).adapter!!.notifyDataSetChanged()
                if (studentList.isEmpty()) showError("No students in this class")
            }

            override fun onFailure(call: Call<AttendanceStudent>, t: Throwable) {
                showError("" + t.message)
            }
        })
    }

    /** Sends every student's code; a student without one is present. */
    private fun saveAttendance() {
        // With no students loaded, the array stays empty and "[]" is sent.
        val codes = JSONArray()
        for (student in studentList) {
            // A null or empty code becomes "P". For example, a student whose code is "A" sends
            // "A", and one whose code is "" sends "P".
            val code = if (student.attendance.isNullOrEmpty()) "P" else student.attendance
            codes.put(JSONObject().put("intellinectid", student.intellinectid).put("attendance", code))
        }
        val save = HashMap(params)
        // toString gives compact JSON, such as [{"intellinectid":"x","attendance":"P"}], carried
        // as a query value.
        save["attendance"] = codes.toString()
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        APIClient.apiService3!!.saveAttendance(save).enqueue(object : Callback<AttendanceNewRes> {
            override fun onResponse(call: Call<AttendanceNewRes>, response: Response<AttendanceNewRes>) {
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                // Any reply with a body shows its message, even when success is false. Only a
                // missing body shows "Attendance not saved".
                Toast.makeText(this@AttendanceNewStudentActivity, response.body()?.message ?: "Attendance not saved", Toast.LENGTH_SHORT).show()
            }

            override fun onFailure(call: Call<AttendanceNewRes>, t: Throwable) {
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                // Every transport failure shows the generic no-network message, whatever the
                // actual cause.
                Toast.makeText(this@AttendanceNewStudentActivity, R.string.no_network_message, Toast.LENGTH_SHORT).show()
            }
        })
    }
}
