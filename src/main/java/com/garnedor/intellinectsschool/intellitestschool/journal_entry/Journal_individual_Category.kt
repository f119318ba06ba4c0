/*
 * Shows one student's journal counts, grouped by category, in a list. onCreate reads the student's
 * id, name, class, division and photo from the launching intent's extras. It reads the token,
 * academic year and school code from two shared-preference files, and these fields must be set
 * before get_sudent_list runs, because the request asserts they are non-null. get_sudent_list
 * shows a blocking spinner and enqueues one Retrofit call; its callback either binds the
 * journalCount list to a Journal_List_Adapter in the RecyclerView or shows an alert dialog.
 */
package com.garnedor.intellinectsschool.intellitestschool.journal_entry

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.View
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

import om.garnedor.intellinectsschool.ischool.retrofit.APIServices

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Journal_individual_Category : AppCompatActivity() {

    /**
     * Spinner created fresh on each get_sudent_list call that has network; it is dismissed from
     * whichever callback finishes the request.
     */
    internal lateinit var progress: ProgressDialog
    internal lateinit var teacher_class_list_recycler: RecyclerView
    internal lateinit var adapter: Journal_List_Adapter
    internal var layoutManager: RecyclerView.LayoutManager? = null

    internal lateinit var tv_header: TextView
    internal var str_token: String? = null
    internal var str_garnedorId: String? = null
    internal var str_schoolcode: String? = null
    internal var str_ac_yr: String? = null
    internal var str_student_name: String? = null
    internal var str_class_name: String? = null
    internal var str_division_name: String? = null
    internal var str_intellinectid: String? = null
    internal var str_classDivisionId: String? = null
    internal var str_profile_pic: String? =null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.journal_for_student)

        tv_header = findViewById(com.garnedor.app.R.id.header_text) as TextView
        tv_header.setVisibility(View.VISIBLE)

        teacher_class_list_recycler = findViewById(R.id.teacher_class_list_recycler) as RecyclerView

        // Extras are optional: without them the header falls back to a generic title and the
        // student id stays null.
        val intent=intent
        val extras= intent.extras
        if(extras!=null){

            str_garnedorId=extras.getString("intellinectid")
            str_student_name=extras.getString("student_name")
            str_class_name=extras.getString("class")
            str_division_name=extras.getString("division")
            str_profile_pic=extras.getString("profile_pic")

            tv_header.setText("Journals for : "+str_student_name)
        }else{
            tv_header.setText("Journal Entry")
        }

        // Token and school settings live in two separate preference files; both are read with an
        // empty-text default, so a missing key never yields null for the assertions in
        // get_sudent_list.
        var pref_token = getSharedPreferences("Garnedor Ventures", Context.MODE_PRIVATE);
        var pre_school_id = getSharedPreferences("school_id", Context.MODE_PRIVATE);

        str_token = pref_token.getString(CommonConstant.TOKEN, "")
        str_ac_yr = pre_school_id.getString(Constants.ACADEMIC_YEAR, "")
        str_schoolcode = pre_school_id.getString("school_code", "")

        Log.e("CHAMPPP", str_schoolcode +" "+  str_ac_yr+" "+str_intellinectid)

        // Loads data once per activity creation; nothing here refreshes the list later.
        get_sudent_list()

    }

    /**
     * Sends one request only if Network reports a connection; otherwise it shows a no-internet
     * dialog and leaves the list empty.
     */
    fun get_sudent_list() {
        if (Network.isInternetAvailable(this)) {
            progress = ProgressDialog(this)
            progress.setMessage("Please wait...")
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            progress.setIndeterminate(true)
            progress.setProgress(0)
            // Not cancelable, so the user cannot dismiss the spinner and touch the screen while
            // the request is in flight.
            progress.setCancelable(false)
            progress.show()
            val apiService: APIServices = APIClient.getApiService3()!!
            // A missing student id is sent as empty text instead of null, because the API
            // parameter is non-null.
            val call: Call<StudentByClassDiv_Model> = apiService.get_journalCountByIntId(str_token!!, str_schoolcode!!, str_ac_yr!!, str_garnedorId ?: "")

            // enqueue runs the request off the main thread, and Retrofit on Android delivers
            // onResponse and onFailure back on the main thread, so views and dialogs can be
            // touched there.
            call.enqueue(object : Callback<StudentByClassDiv_Model> {
                override fun onResponse(call: Call<StudentByClassDiv_Model>, response: Response<StudentByClassDiv_Model>) {

                    // Dismissed before any branch, so every HTTP status closes the spinner before
                    // its own handling.
                    progress.dismiss()
                    Log.d("CHAMPP", response.toString())

                    // Only status 200 is read as data; any other code, such as 401 or 500, takes
                    // the generic server-error dialog below.
                    if (response.code() == 200) {
                        // A 200 reply can still report success false; that case shows the "no
                        // student" dialog instead of a list.
                        if (response.body()!!.success) {

                            // A successful reply is expected to carry journalCount; the assertion
                            // throws if the key is absent.
                            val listSubject = response.body()!!.journalCount!!
                            Log.d("CHAMPP", listSubject.toString())

                            // Inside the anonymous Callback, this@Journal_individual_Category
                            // names the activity, both for the adapter field and as the adapter's
                            // Context.
                            this@Journal_individual_Category.adapter = Journal_List_Adapter(listSubject, this@Journal_individual_Category)
                            val layoutManager: RecyclerView.LayoutManager?
                            layoutManager = LinearLayoutManager(applicationContext)
                            teacher_class_list_recycler.setLayoutManager(layoutManager)
                            teacher_class_list_recycler.setItemAnimator(DefaultItemAnimator())
                            teacher_class_list_recycler.setAdapter(adapter)

                        }else{
                            progress.dismiss()

                            val return_response = AlertDialog.Builder(this@Journal_individual_Category)
                            return_response.setTitle(R.string.app_name)
                            return_response.setMessage("No student available for this class")
                            return_response.setPositiveButton("OK", DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                            return_response.setIcon(ResourcesCompat.getDrawable(resources, R.drawable.ic_alert_box, null))
                            return_response.show()

                        }
                    } else {
                        val return_response = AlertDialog.Builder(this@Journal_individual_Category)
                        return_response.setTitle(R.string.app_name)
                        return_response.setMessage("Something wrong with server try after sometime")
                        return_response.setPositiveButton("OK", DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                        return_response.setIcon(ResourcesCompat.getDrawable(resources, R.drawable.ic_alert_box, null))
                        return_response.show()
                    }
                }

                // Called for transport-level problems such as a timeout or unparsable JSON, not
                // for HTTP error codes.
                override fun onFailure(call: Call<StudentByClassDiv_Model>, t: Throwable) {
                    progress.dismiss()
                    val return_response = AlertDialog.Builder(this@Journal_individual_Category)
                    return_response.setTitle(R.string.app_name)
                    return_response.setMessage("No Subject Assign to you currently")
                    return_response.setPositiveButton("OK", DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                    return_response.setNegativeButton("Cancel", DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                    return_response.setIcon(ResourcesCompat.getDrawable(resources, R.drawable.ic_alert_box, null))
                    return_response.show()
                }
            })
        }else{
            val return_response = AlertDialog.Builder(this)
            return_response.setTitle(R.string.app_name)
            return_response.setMessage(R.string.no_internet)
            return_response.setPositiveButton("OK", DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
            return_response.setNegativeButton("Cancel", DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
            return_response.setIcon(ResourcesCompat.getDrawable(resources, R.drawable.ic_alert_box, null))
            return_response.show()
        }

    }



    /**
     * Takes a View so it can serve as a click handler; it routes through onBackPressed so both
     * paths end the same way.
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
