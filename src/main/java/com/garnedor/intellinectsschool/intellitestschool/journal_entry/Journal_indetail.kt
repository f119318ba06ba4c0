/*
 * Shows the journal entries for one category as a coloured list fetched from the school server.
 * onCreate reads the student id, category id and category name from the launching intent, reads
 * the token, academic year and school code from two preference files, and then starts the fetch.
 * get_sudent_list checks connectivity, shows a blocking spinner and queues an asynchronous
 * Retrofit call. The callback gives each returned entry a background colour by cycling through
 * back_color, then binds the list to the RecyclerView through Journal_Detail_Adapter. Every
 * failure path ends in an alert dialog instead of a list. The preference values must be loaded
 * before the fetch, because the call asserts them non-null.
 */
package com.garnedor.intellinectsschool.intellitestschool.journal_entry

import android.app.AlertDialog
import android.app.ProgressDialog
import android.graphics.Color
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

class Journal_indetail : AppCompatActivity(){
    internal lateinit var teacher_class_list_recycler : RecyclerView
    internal lateinit var tv_header : TextView
    internal lateinit var progress: ProgressDialog
    internal var layoutManager: RecyclerView.LayoutManager?=null
    internal var str_token: String? = null
    internal var str_ac_yr: String? = null
    internal var str_schoolcode: String? = null
    internal var str_intellinectid: String? = null
    internal lateinit var adapter: Journal_Detail_Adapter
    internal var str_catId: String? = null
    internal var str_category: String? = null
    internal var str_garnedorId: String? = null
    internal lateinit var layout_class_division :LinearLayout
    /**
     * Index into back_color for the next entry. It is a field, not a local, so a second load
     * continues the rotation where the last one stopped.
     */
    private var count: Int = 0
    /**
     * The three background colours handed out in turn, one to each journal entry.
     */
    var back_color = intArrayOf(
            Color.parseColor("#ba68c8"), Color.parseColor("#f6bf26"), Color.parseColor("#5e97f6"))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.t_class_listing_timetable)
        tv_header = findViewById (com.garnedor.app.R.id.header_text)
        tv_header.visibility = View.VISIBLE
        teacher_class_list_recycler = findViewById(R.id.teacher_class_list_recycler)
        layout_class_division= findViewById(R.id.layout_class_division)
        // The class and division selector in this shared layout is hidden on this screen.
        layout_class_division.visibility = View.GONE
        val bundle :Bundle ?= intent.extras
        // Without extras, the id and category id stay null and are later sent as empty strings,
        // and a generic header is shown.
        if (bundle !=null){
            str_garnedorId = bundle.getString("intellinectid")
            str_catId = bundle.getString("catId")
            str_category = bundle.getString("category")
            tv_header.text  = "Journals for : "+str_category
        }else{
            tv_header.text = "Journal Entry"
        }
        // Two separate preference files are used: the token comes from the first, the academic
        // year and school code from the second.
        val pref = getSharedPreferences("Garnedor Ventures", 0) // 0 -> mode private
        val sch_code = getSharedPreferences("school_id", 0) // 0 -> mode private

        str_token = pref.getString(CommonConstant.TOKEN, "")
        str_ac_yr = sch_code.getString(Constants.ACADEMIC_YEAR, "")
        str_schoolcode = sch_code.getString("school_code", "")

        Log.e("CHAMPPP",str_schoolcode+" "+str_ac_yr+" "+str_intellinectid)
        get_sudent_list()
    }


    fun get_sudent_list(){
        // When offline, only an alert is shown. Nothing retries, so the list stays empty until the
        // activity is created again.
        if (Network.isInternetAvailable(this)) //returns true if internet available
        {
            // A new dialog is built on each call. Being non-cancelable, it blocks the screen until
            // a callback dismisses it.
            progress = ProgressDialog(this)
            progress.setMessage("Please wait...")
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            progress.isIndeterminate = true
            progress.progress = 0
            progress.setCancelable(false)
            progress.show()

            val service = APIClient.getApiService3()
            // Token, school code and year are asserted non-null, while missing intent values fall
            // back to empty strings.
            val call = service!!.get_journalDetailsByCatId(str_token!! , str_schoolcode!! , str_ac_yr!!, str_garnedorId ?: "", str_catId ?: "")

            // enqueue returns at once, and Retrofit delivers the result to one of the two
            // callbacks below on Android's main thread, so views can be touched there.
            call.enqueue(object : Callback<StudentByClassDiv_Model>{
                override fun onResponse(call: Call<StudentByClassDiv_Model>, response: Response<StudentByClassDiv_Model>) {
                    progress.dismiss()
                    Log.d("CHAMPP",response.toString())
                    // Only HTTP 200 counts as success. Any other code, including other 2xx codes,
                    // shows the server error alert.
                    if (response.code() == 200){
                        if (response.body()!!.success) {
                            val data = response.body()!!.studentJournalDetails!!
                            Log.d("CHAMPP",data.toString())
                            // An empty list skips colouring but still reaches the adapter, so the
                            // recycler simply shows nothing.
                            if (data.size > 0) {
                                for (i in 0 until data.size) {
                                    // Wraps the index before use. Starting from 0, five entries
                                    // get colours 0, 1, 2, 0, 1, and count is left at 2.
                                    if (count > 2) {
                                        count = 0
                                    }
                                    data[i].back_color = back_color[count]
                                    count++
                                }
                            }
                            // The adapter gets the same list objects whose back_color was just
                            // set.
                            adapter = Journal_Detail_Adapter(data , this@Journal_indetail)
                            val layoutManager = LinearLayoutManager(applicationContext)
                            teacher_class_list_recycler.layoutManager = layoutManager
                            teacher_class_list_recycler.itemAnimator = DefaultItemAnimator()

                            teacher_class_list_recycler.adapter = adapter

                        } else {
                            progress.dismiss()
                            AlertDialog.Builder(this@Journal_indetail)
                                    .setTitle(R.string.app_name)
                                    .setMessage("No student available for this class")
                                    .setPositiveButton("OK") { dialog, which -> dialog.dismiss() }
                                    .setIcon(ResourcesCompat.getDrawable(resources, R.drawable.ic_alert_box, null))
                                    .show()
                        }

                    } else {
                        AlertDialog.Builder(this@Journal_indetail)
                                .setTitle(R.string.app_name)
                                .setMessage("Something wrong with server try after sometime")
                                .setPositiveButton("OK") { dialog, which -> dialog.dismiss() }
                                .setIcon(ResourcesCompat.getDrawable(resources, R.drawable.ic_alert_box, null))
                                .show()

                    }
                }

                // Called for a transport failure or when the response cannot be converted to
                // StudentByClassDiv_Model.
                override fun onFailure(call: Call<StudentByClassDiv_Model>, t: Throwable) {
                    progress.dismiss()
                    AlertDialog.Builder(this@Journal_indetail)
                            .setTitle(R.string.app_name)
                            .setMessage("No Subject Assign to you currently")
                            .setPositiveButton("OK") { dialog, which -> dialog.dismiss() }
                            .setNegativeButton("Cancel") { dialog, which -> dialog.dismiss() }
                            .setIcon(ResourcesCompat.getDrawable(resources, R.drawable.ic_alert_box, null))
                            .show()
                }

            })
        } else {

            AlertDialog.Builder(this)
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.no_internet)
                    .setPositiveButton("OK") { dialog, which -> dialog.dismiss() }
                    .setNegativeButton("Cancel") { dialog, which -> dialog.dismiss() }
                    .setIcon(ResourcesCompat.getDrawable(resources, R.drawable.ic_alert_box, null))
                    .show()
        }
    }

    /**
     * Takes a View so it can act as a click handler, and delegates to onBackPressed so both exits
     * take the same path.
     */
    fun BackToPrevious(view: View) {
        onBackPressed()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Finishes the activity explicitly after the default back handling.
        finish()
    }
}
