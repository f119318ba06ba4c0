/*
 * Screen that lists class groups for attendance. onCreate reads the token, school code and
 * academic year from preferences, connects ClassGroupListAdapter to the shared classGrouplist, and
 * then calls getClassGroupListing. That method makes an asynchronous request and appends the
 * returned groups into the same list before notifying the adapter. Network errors and an empty
 * result are shown in tvError, and a progress bar stays visible while the request runs.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.attendance

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garnedor.intellinectsschool.intellitestschool.Network
import com.garnedor.intellinectsschool.intellitestschool.R
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.ClassGroupList
import com.garnedor.intellinectsschool.intellitestschool.utils.CommonConstant
import com.garnedor.intellinectsschool.ischool.retrofit.APIClient

import java.util.ArrayList

import retrofit2.Call
import retrofit2.Response

class NewClassGroupAttendanceActivity : AppCompatActivity() {
    /**
     * Nullable, but it is assigned in onCreate before the request starts, so the !! in the
     * response callback holds.
     */
    var classGroupListAdapter: ClassGroupListAdapter? = null
    lateinit var sharedPreferences: SharedPreferences
    private var authToken: String? = null
    private var academic_years: String? = null
    private var school_codes: String? = null
    /**
     * The same instance is handed to the adapter, so rows appear once items are added here and the
     * adapter is notified.
     */
    val classGrouplist = ArrayList<ClassGroupList>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_class_group_attendance)
        findViewById<TextView>(R.id.header_text).setText("Class Group")
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        // Token, school code and academic year come from the "Garnedor Ventures" preferences
        // file. They are sent as-is with the request.
        sharedPreferences = getSharedPreferences("Garnedor Ventures", Context.MODE_PRIVATE)
        // A missing key yields the "" default rather than null, so the !! on these values in the
        // request do not throw for absent preferences.
        authToken = sharedPreferences.getString(CommonConstant.TOKEN, "")
        academic_years = sharedPreferences.getString(CommonConstant.ACADEMIC_YEAR, "")
        school_codes = sharedPreferences.getString(CommonConstant.SCHOOL_CODE, "")
        classGroupListAdapter = ClassGroupListAdapter(classGrouplist, this)
        findViewById<RecyclerView>(R.id.rv_classGroupList).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_classGroupList).addItemDecoration(DividerItemDecoration(findViewById<RecyclerView>(R.id.rv_classGroupList).getContext(), DividerItemDecoration.VERTICAL))
        findViewById<RecyclerView>(R.id.rv_classGroupList).adapter = classGroupListAdapter
        // Called last, after the adapter is attached, so the callback has an adapter to notify.
        getClassGroupListing()
    }

    private fun getClassGroupListing() {
        // When offline, no request is made and tvError is only made visible, with whatever text it
        // already has.
        if (Network.isInternetAvailable(this)) {
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
            // enqueue runs the call asynchronously. Retrofit on Android delivers these callbacks
            // on the main thread, which is why they can touch views directly.
            APIClient.apiService2!!.getClassGroupListing(authToken!!, school_codes!!, academic_years!!).enqueue(object : retrofit2.Callback<ClassGroupResponse> {
                override fun onFailure(call: Call<ClassGroupResponse>, t: Throwable) {
                    findViewById<TextView>(R.id.tvError).visibility = View.VISIBLE
                    // Prefixing "" turns a null message into the text "null" instead of failing.
                    findViewById<TextView>(R.id.tvError).setText("" + t.message)
                    findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                }

                override fun onResponse(call: Call<ClassGroupResponse>, response: Response<ClassGroupResponse>) {
                    // The spinner is hidden for every response, whatever its status code.
                    findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                    // Only status 200 is handled. Any other code, including other 2xx codes,
                    // leaves the list and tvError unchanged.
                    if (response.code() == 200) {
                        var response = response.body()
                        if (response != null) {

                            // Items are appended, not replaced. This only stays free of duplicates
                            // because the listing is fetched once per onCreate.
                            for (i in 0 until response.classGroupListing.size) {
                                classGrouplist.add(response.classGroupListing.get(i))
                            }
                            // One notify after all items are added redraws the whole list at once.
                            classGroupListAdapter!!.notifyDataSetChanged()
                            // The success flag and message are not consulted; only an empty data
                            // array produces the "No class Group Available" text.
                            if (response.classGroupListing.isEmpty()) {
                                findViewById<TextView>(R.id.tvError).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.tvError).setText("No class Group Available")

                            }

                        }
                    }

                }

            })
        } else {
            // Shows the error view for the no-network case.
            findViewById<TextView>(R.id.tvError).visibility = View.VISIBLE
        }
    }
}
