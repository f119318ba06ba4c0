/*
 * Fetches the terms of one class group and lists them so a teacher can pick one for attendance.
 * onCreate reads the token, academic year and school code from the "Garnedor Ventures" preferences
 * and the class group id from the launching intent, then calls getTermListing. That method checks
 * connectivity and sends the request asynchronously through Retrofit. On a 200 response with a
 * body, it copies the term list into classGrouplist and hands that list, with the group id and
 * name from the response, to a TermbyClassGrouptAdapter on the RecyclerView. The three preference
 * fields must be loaded before getTermListing runs, because it dereferences them with !!.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garnedor.intellinectsschool.intellitestschool.Network
import com.garnedor.intellinectsschool.intellitestschool.R
import com.garnedor.intellinectsschool.intellitestschool.utils.CommonConstant
import com.garnedor.intellinectsschool.ischool.retrofit.APIClient

import om.garnedor.intellinectsschool.ischool.retrofit.APIServices

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NewTermListActivity : AppCompatActivity() {

    lateinit var sharedPreferences: SharedPreferences

    /**
     * Read with an empty-string default, so a missing key yields "" rather than null and the !! in
     * getTermListing does not throw for it.
     */
    private var authToken: String? = null
    private var academic_years: String? = null
    private var school_codes: String? = null
    /**
     * Filled only in onResponse and given to the adapter by reference, so the rows show exactly
     * what this list holds.
     */
    val classGrouplist = arrayListOf<TermsDetails>()

    var classGroupListAdapter: TermbyClassGrouptAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_term_list)
        sharedPreferences = getSharedPreferences(
            "Garnedor Ventures",
            Context.MODE_PRIVATE
        )

        authToken = sharedPreferences.getString(CommonConstant.TOKEN, "")
        academic_years = sharedPreferences.getString(CommonConstant.ACADEMIC_YEAR, "")
        school_codes = sharedPreferences.getString(CommonConstant.SCHOOL_CODE, "")

        findViewById<TextView>(R.id.header_text).text = "Term List"

        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        // The launching activity must supply this extra as a String; if it is absent, the !!
        // throws and the screen does not open.
        val classGroupId = intent.getStringExtra(CommonConstant.CLASS_GROUP_ID)!!

        getTermListing(classGroupId)
    }

    private fun getTermListing(classGroupId: String) {
        // When offline no request is made; tvError is only made visible and keeps whatever text
        // the layout gives it.
        if (Network.isInternetAvailable(this)) {

            findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
            val apiServices: APIServices = APIClient.apiService3!!

            val call = apiServices.getTermListing(
                authToken!!,
                school_codes!!,
                academic_years!!,
                classGroupId
            )

            call.enqueue(object : Callback<TermResponse?> {
                override fun onResponse(
                    call: Call<TermResponse?>,
                    response: Response<TermResponse?>
                ) {
                    findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE

                    // Only status 200 changes the screen; any other code just leaves the progress
                    // bar hidden.
                    if (response.code() == 200) {
                        val disclosureListResponse = response.body()
                        if (disclosureListResponse != null) {

                            // Copies the terms in response order, so three entries in termDetails
                            // give three rows.
                            var i = 0
                            var arraySize = disclosureListResponse.data.termDetails.size
                            while (i < arraySize) {
                                classGrouplist.add(disclosureListResponse.data.termDetails.get(i))
                                i++
                            }

                            findViewById<RecyclerView>(R.id.rv_TermList).layoutManager =
                                LinearLayoutManager(this@NewTermListActivity)
                            // The adapter gets the class group id and name from the response body,
                            // not from the intent extra, and passes them on when a term is tapped.
                            classGroupListAdapter = TermbyClassGrouptAdapter(
                                classGrouplist,
                                this@NewTermListActivity,
                                disclosureListResponse.data.classGroupId, disclosureListResponse.data.classGroupName
                            )
                            findViewById<RecyclerView>(R.id.rv_TermList).adapter =
                                classGroupListAdapter


                        }else{
                            // A 200 reply with a null body shows this message instead of a list.
                            findViewById<TextView>(R.id.tvError).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tvError).text="Terms not Available"

                        }
                    }
                }

                // On a network or parsing failure the progress bar is hidden and nothing else
                // changes.
                override fun onFailure(call: Call<TermResponse?>, t: Throwable) {
                    findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                }
            })
        } else {
            findViewById<TextView>(R.id.tvError).visibility = View.VISIBLE
        }
    }

}
