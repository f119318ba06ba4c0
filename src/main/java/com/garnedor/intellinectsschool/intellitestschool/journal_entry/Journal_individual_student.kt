/*
 * Shows one student's journal entries. onCreate fills the header from the launching intent's
 * extras and reads a token, academic year and school code from two shared-preference files, then
 * calls get_sudent_list. That method shows a blocking spinner and requests journal counts for the
 * student. On success it binds the returned list to the recycler view through
 * Journal_List_Adapter; otherwise it shows an alert. The progress dialog is shared between the
 * request callbacks and onDestroy, which dismisses it if it is still showing when the activity
 * goes away.
 */
package com.garnedor.intellinectsschool.intellitestschool.journal_entry

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.garnedor.intellinectsschool.intellitestschool.Network
import com.garnedor.intellinectsschool.intellitestschool.R
import com.garnedor.intellinectsschool.intellitestschool.teacher.Constants
import com.garnedor.intellinectsschool.intellitestschool.utils.CommonConstant
import com.garnedor.intellinectsschool.intellitestschool.utils.RoundImage
import com.garnedor.intellinectsschool.ischool.retrofit.APIClient
import com.squareup.picasso.Picasso

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Journal_individual_student : AppCompatActivity() {

    internal var str_class_name: String? = null
    internal var str_division_name: String? = null
    internal var str_student_name: String? = null
    internal var layoutManager: RecyclerView.LayoutManager? = null

    internal var str_profile_pic: String? = null
    internal var str_intellinectid: String? = null
    internal var str_classDivisionId: String? = null
    internal var str_ac_yr: String? = null
    /**
     * Filled from the "intellinectid" extra and sent as the student id in the request, with an
     * empty string when the extra is absent.
     */
    internal var str_garnedorId: String? = null
    internal var str_schoolcode: String? = null
    /**
     * Read with an empty-string default, so it is non-null unless a null was stored; the !! in
     * get_sudent_list relies on that.
     */
    internal var str_token: String? = null

    internal lateinit var adapter: Journal_List_Adapter
    internal lateinit var tv_header: TextView
    internal lateinit var txt_student_name: TextView
    internal lateinit var txt_class_name: TextView
    internal lateinit var txt_division_name: TextView
    internal lateinit var img_student_pic: ImageView
    internal lateinit var fab: FloatingActionButton
    internal lateinit var teacher_class_list_recycler: RecyclerView
    /**
     * Assigned only on the network-available path of get_sudent_list, which is why onDestroy
     * checks isInitialized before touching it.
     */
    internal lateinit var progress: ProgressDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.journal_for_student)


        tv_header = findViewById(com.garnedor.app.R.id.header_text)
        txt_student_name = findViewById(R.id.txt_student_name)
        txt_class_name = findViewById(R.id.txt_class_name)
        txt_division_name = findViewById(R.id.txt_division_name)
        img_student_pic = findViewById(R.id.img_student_pic)
        tv_header.visibility = View.VISIBLE
        fab = findViewById(R.id.fab)
        fab.setOnClickListener {
        }

        teacher_class_list_recycler = findViewById(R.id.teacher_class_list_recycler)


        val intent = intent
        val bundle = intent.extras


        // Without extras only the header text is set; the student fields stay null, so the request
        // later sends "" as the student id.
        if (bundle != null) {
            str_garnedorId = bundle.getString("intellinectid")
            str_student_name = bundle.getString("student_name")
            str_class_name = bundle.getString("class")
            str_division_name = bundle.getString("division")
            str_profile_pic = bundle.getString("profile_pic")

            tv_header.text = "Journals Entry"
            txt_student_name.text = str_student_name
            txt_class_name.text = "Class : " + str_class_name
            txt_division_name.text = "Division : " + str_division_name

            // Loads the picture from the URL, passes it through the RoundImage transform, and
            // shows default_profile_pic if loading fails.
            Picasso.with(this).load(str_profile_pic)
                    .transform(RoundImage()).error(R.drawable.default_profile_pic).into(
                            img_student_pic)

        } else {
            tv_header.text = "Journal Entry"

        }

        // The token lives in one preferences file while the academic year and school code live in
        // another, so both are opened.
        val sharedPreference = getSharedPreferences("Garnedor Ventures", Context.MODE_PRIVATE)
        val sharedPreference1 = getSharedPreferences("school_id", Context.MODE_PRIVATE)


        str_token = sharedPreference.getString(CommonConstant.TOKEN, "")
        str_ac_yr = sharedPreference1.getString(Constants.ACADEMIC_YEAR, "")
        str_schoolcode = sharedPreference1.getString("school_code", "")

        Log.e("CHAMPPP", "$str_schoolcode $str_ac_yr $str_intellinectid")

        // Runs on every onCreate, so a re-created activity issues the request again.
        get_sudent_list()

    }

    fun get_sudent_list() {
        // With no connection no dialog is created and only the alert below is shown.
        if (Network.isInternetAvailable(this@Journal_individual_student)) {
            // Create progress dialog
            progress = ProgressDialog(this@Journal_individual_student)

            progress.setMessage("Please wait...")
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            progress.isIndeterminate = true
            progress.progress = 0
            // Not cancelable, so the spinner stays until one of the callbacks or onDestroy
            // dismisses it.
            progress.setCancelable(false)
            progress.show()

            val apiInterface = APIClient.getApiService3()!!
            val call = apiInterface.get_journalCountByIntId(str_token!!, str_schoolcode!!, str_ac_yr!!, str_garnedorId ?: "")

            // enqueue runs the call off the main thread; on Android, Retrofit delivers these
            // callbacks on the main thread, so views can be updated directly.
            call.enqueue(object : Callback<StudentByClassDiv_Model> {

                override fun onResponse(call: Call<StudentByClassDiv_Model>, response: Response<StudentByClassDiv_Model>) {
                    // The activity may have finished while the request was in flight; showing an
                    // AlertDialog on a destroyed activity throws, and onDestroy has already
                    // dismissed the spinner.
                    if (isFinishing || isDestroyed) return
                    progress.dismiss()
                    Log.d("CHAMPP", response.toString())
                    // Only 200 counts as a reply worth parsing; any other code, such as 404 or
                    // 500, goes to the server-error alert instead.
                    if (response.code() == 200) {


                        // Assumes a 200 response always has a body; success false means the server
                        // answered but had no entries for this student.
                        if (response.body()!!.success) {

                            // The journalCount list becomes the adapter's data; !! throws if
                            // success is true but the field is missing.
                            val classwiseSubjectListModels = response.body()!!.journalCount!!
                            Log.d("CHAMPP", classwiseSubjectListModels.toString())
                            adapter = Journal_List_Adapter(classwiseSubjectListModels, this@Journal_individual_student)

                            // Creating Manager
                            val manager = LinearLayoutManager(applicationContext)
                            // The layout manager, animator and adapter are replaced on each
                            // successful response, so a repeated call rebuilds the list from
                            // scratch.
                            teacher_class_list_recycler!!.layoutManager = manager
                            teacher_class_list_recycler!!.itemAnimator = DefaultItemAnimator()
                            teacher_class_list_recycler!!.adapter = adapter


                        } else {
                            progress.dismiss()
                            AlertDialog.Builder(this@Journal_individual_student)
                                    .setTitle(R.string.app_name)
                                    .setMessage("No student available for this class")
                                    .setPositiveButton("OK") { dialog, which -> dialog.dismiss() }
                                    .setIcon(ResourcesCompat.getDrawable(resources, R.drawable.ic_alert_box, null))
                                    .show()
                        }

                    } else {

                        AlertDialog.Builder(this@Journal_individual_student).setTitle(R.string.app_name)
                                .setMessage("Something wrong with server try after sometime")
                                .setPositiveButton("OK") { dialog, which -> dialog.dismiss() }
                                .setIcon(ResourcesCompat.getDrawable(resources, R.drawable.ic_alert_box, null))
                                .show()
                    }
                }

                // Called when the request could not complete, for example on an I/O error or when
                // the body cannot be converted into StudentByClassDiv_Model.
                override fun onFailure(call: Call<StudentByClassDiv_Model>, t: Throwable) {
                    if (isFinishing || isDestroyed) return

                    progress.dismiss()
                    AlertDialog.Builder(this@Journal_individual_student).setTitle(R.string.app_name)
                            .setMessage("No Subject Assign to you currently")
                            .setPositiveButton("OK") { dialog, which -> dialog.dismiss() }
                            .setNegativeButton("Cancel") { dialog, which -> dialog.dismiss() }
                            .setIcon(ResourcesCompat.getDrawable(resources, R.drawable.ic_alert_box, null))
                            .show()

                }
            })

        } else {

            AlertDialog.Builder(this@Journal_individual_student).setTitle(R.string.app_name)
                    .setMessage(R.string.no_internet)
                    .setPositiveButton("OK") { dialog, which -> dialog.dismiss() }
                    .setNegativeButton("Cancel") { dialog, which -> dialog.dismiss() }
                    .setIcon(ResourcesCompat.getDrawable(resources, R.drawable.ic_alert_box, null))
                    .show()
        }
    }

    /**
     * Takes a View parameter so it matches the signature Android needs for a click handler named
     * in an XML layout.
     */
    fun BackToPrevious(view: View) {
        onBackPressed()
    }

    override fun onDestroy() {
        // Dismissing here keeps the dialog from outliving its window when the activity is
        // destroyed mid-request.
        if (::progress.isInitialized && progress.isShowing) progress.dismiss()
        super.onDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
}
