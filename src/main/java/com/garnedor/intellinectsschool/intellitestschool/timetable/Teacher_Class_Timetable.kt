/*
 * Shows the list of classes and subjects assigned to the signed-in teacher for the timetable
 * screen. onCreate binds the views and reads the token from one SharedPreferences file, and the
 * school code, teacher id, academic year and role from another. It then calls
 * get_teacher_classList, which checks connectivity, shows a blocking spinner and enqueues a
 * Retrofit request. On a 200 response whose sucess flag is "true", it builds a
 * Teacher_Class_List_Adapter over the returned TeachersSubject list. The pending call is kept in
 * classListCall so that onDestroy can cancel it, and onFailure ignores cancelled calls.
 */
package com.garnedor.intellinectsschool.intellitestschool.timetable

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
import com.garnedor.intellinectsschool.intellitestschool.utils.CommonConstant
import com.garnedor.intellinectsschool.ischool.retrofit.APIClient

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Teacher_Class_Timetable : AppCompatActivity() {
    internal lateinit var  teacher_class_list_recycler:RecyclerView
    internal lateinit var  adapter:Teacher_Class_List_Adapter
    /**
     * Holds the most recent subject list. It stays null until a response arrives with code 200 and
     * sucess set to "true".
     */
    private var employeeList: ArrayList<TeachersSubject>? = null
    internal var layoutManager: RecyclerView.LayoutManager? = null
    /**
     * Created only when the network check passes. If the device is offline it is never
     * initialized, so onDestroy checks isInitialized before dismissing it.
     */
    internal lateinit var progress: ProgressDialog
    /**
     * Each str_ field is filled in onCreate with "" as the default for a missing key. The !!
     * operators on the request arguments rely on that default.
     */
    internal var str_token: String? = null
    internal var str_garnedorId: String? = null
    internal var str_schoolcode: String? = null
    internal var str_role: String? = null
    internal var str_ac_yr: String? = null
    internal lateinit var  tv_header:TextView
    internal lateinit var li_teacher_list_available:LinearLayout
    internal lateinit var li_teacher_list_unavailable :LinearLayout
    /**
     * Keeps the in-flight request so onDestroy can cancel it.
     */
    private var classListCall: Call<Teacher_Classlist_Model>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.t_class_listing_timetable)

        tv_header=findViewById<View>(com.garnedor.app.R.id.header_text) as TextView
        tv_header.visibility=View.VISIBLE
        tv_header.text="Time Table"
        teacher_class_list_recycler=findViewById<View>(R.id.teacher_class_list_recycler) as RecyclerView
        li_teacher_list_available=findViewById<View>(R.id.li_teacher_list_available) as LinearLayout
        li_teacher_list_unavailable =findViewById<View>(R.id.li_teacher_list_unavailable) as LinearLayout
        // Mode 0 is MODE_PRIVATE. The token is read from "Garnedor Ventures", while every other
        // value comes from "school_id".
        val sharedPreferences_t = getSharedPreferences("Garnedor Ventures", 0)
        val sharedPreferences = getSharedPreferences("school_id", 0)
        str_token = sharedPreferences_t.getString(CommonConstant.TOKEN, "")
        str_ac_yr = sharedPreferences.getString(Constants.ACADEMIC_YEAR, "")
        str_garnedorId= sharedPreferences.getString(Constants.TEACHER_GARNEDOR_ID, "")
        str_schoolcode=sharedPreferences.getString("school_code", "")
        str_role=sharedPreferences.getString("employee_role_name", "")
        Log.e("CHAMPPP",(str_schoolcode+" "+str_garnedorId+" "+str_ac_yr+" "+str_role))

        // Runs on every onCreate, so a newly created activity, including one recreated after a
        // configuration change, fetches the list again.
        get_teacher_classList()
    }
    fun get_teacher_classList(){
        // When offline, no spinner is created and only the no-internet alert is shown.
        if (Network.isInternetAvailable(this)){
            progress = ProgressDialog(this)
            progress.setMessage("Please wait...")
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            progress.isIndeterminate = true
            progress.progress = 0
            // Because the spinner is not cancelable, the user cannot close it. Only a callback or
            // onDestroy dismisses it.
            progress.setCancelable(false)
            progress.show()
            val apiService = APIClient.getApiService3()!!
            val call = apiService.getTeacherlist_Timetable(
                str_token!!,
                str_schoolcode!!,
                str_garnedorId!!,
                str_ac_yr!!,
                str_role!!
            )
            classListCall = call
            call.enqueue(object : Callback<Teacher_Classlist_Model?> {
                override fun onResponse(call: Call<Teacher_Classlist_Model?>, response: Response<Teacher_Classlist_Model?>) {
                    // Dismissing first means the spinner closes on every response path, whether
                    // the call succeeded or failed.
                    progress.dismiss()
                    Log.d("CHAMPP", response.code().toString())
                    // Only the exact code 200 counts as success. Any other code, such as 401 or
                    // 500, falls through to the server-error dialog.
                    if (response.code() == 200) {
                        // The flag is a string compared with "true". A response with code 200 and
                        // any other value leaves the list unchanged, and nothing is shown.
                        if (response.body()!!.sucess== "true") {
                            employeeList = response.body()!!.teachersSubjects
                            // The adapter receives the returned list and this activity.
                            adapter=employeeList?.let { Teacher_Class_List_Adapter(it,this@Teacher_Class_Timetable) }!!
                            // A new layout manager and animator are set on each successful
                            // response. They use the application context, not the activity.
                            val manager = LinearLayoutManager(applicationContext)
                            teacher_class_list_recycler.layoutManager = manager
                            teacher_class_list_recycler.itemAnimator = DefaultItemAnimator()
                            teacher_class_list_recycler.adapter = adapter
                        } else {
                            progress.dismiss()
                        }
                    } else {
                        Log.d("CHAMPP", response.code().toString())
                        AlertDialog.Builder(this@Teacher_Class_Timetable)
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
                            )
                            .show()
                    }
                }

                override fun onFailure(call: Call<Teacher_Classlist_Model?>, t: Throwable) {
                    // A cancelled call comes from onDestroy. Returning early avoids dismissing or
                    // showing dialogs on an activity that is being destroyed.
                    if (call.isCanceled) return
                    progress.dismiss()
                    // Retrofit routes every failure here, including a connection error or a body
                    // that cannot be parsed, and each one shows this same message.
                    AlertDialog.Builder(this@Teacher_Class_Timetable)
                        .setTitle(R.string.app_name)
                        .setMessage("No Subject Assign to you currently")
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
                        )
                        .show()
                }
            })
        }else{
            // In both dialogs, each button only dismisses the dialog.
            AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(R.string.no_internet)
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
                )
                .show()
        }
    }
    /**
     * The View parameter lets a layout onClick attribute call this method. It routes through
     * onBackPressed so that it behaves the same as the back key.
     */
    fun BackToPrevious(view: View) {
        onBackPressed()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onDestroy() {
        // The call is cancelled before the spinner is dismissed, so a late onFailure sees
        // isCanceled and returns without touching the UI.
        classListCall?.cancel()
        if (::progress.isInitialized) progress.dismiss()
        super.onDestroy()
    }
}
