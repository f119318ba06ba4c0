/*
 * Shows the signed-in user's homework in a RecyclerView, fetched through Retrofit. onCreateView
 * reads the token, academic year, school code and class-division id from the "Garnedor Ventures"
 * shared preferences, sets up the swipe-to-refresh listener and starts the first request. A
 * pull-to-refresh resets the colour counter and repeats the request. Parents get the call scoped
 * to their class division, and every other login type gets the general call. The callback turns
 * each HMCData into an InboxHMCSwork, then hands the list to a new HMCSNewDesignAdapter or shows
 * an empty or offline message.
 */
package com.garnedor.intellinectsschool.intellitestschool.inbox

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.firebase.analytics.FirebaseAnalytics
import com.garnedor.intellinectsschool.intellitestschool.Network
import com.garnedor.intellinectsschool.intellitestschool.R
import com.garnedor.intellinectsschool.intellitestschool.utils.CommonConstant
import com.garnedor.intellinectsschool.ischool.retrofit.APIClient

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeworkInboxFragment : Fragment() {

    internal lateinit var view: View
    internal var layoutManager: RecyclerView.LayoutManager? = null
    internal var adapter: HMCSNewDesignAdapter? = null
    /**
     * These preference values default to "" when unset and are force-unwrapped when the request is
     * built, so onCreateView must run before getHomeListingWS.
     */
    private var school_codes: String? = null
    private var authToken: String? = null
    private var academic_years: String? = null
    private var loginType: String? = null
    private var classDivID: String? = null

    internal var recyclerView: RecyclerView? = null
    internal var refreshLayout: SwipeRefreshLayout? = null
    internal var no_data_img: ImageView? = null

    var progressBar: ProgressBar? = null
    var tvError: TextView? = null
    internal var analytics: FirebaseAnalytics? = null
    lateinit var sharedPreferences: SharedPreferences
    /**
     * Index into back_color for the next row, kept between 0 and 2 by the wrap check in the loop;
     * it is 0 on the first load and set back to 0 on each refresh.
     */
    private var count: Int = 0
    /**
     * One colour per row, reused in this order every three rows.
     */
    var back_color = intArrayOf(Color.parseColor("#ba68c8"), Color.parseColor("#f6bf26"),
            Color.parseColor("#5e97f6"))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        view = inflater.inflate(R.layout.fragment_parent_message, container, false)
        sharedPreferences = context!!.getSharedPreferences("Garnedor Ventures", Context.MODE_PRIVATE)
        authToken = sharedPreferences.getString(CommonConstant.TOKEN, "")
        academic_years = sharedPreferences.getString(CommonConstant.ACADEMIC_YEAR, "")
        school_codes = sharedPreferences.getString(CommonConstant.SCHOOL_CODE, "")
        classDivID = sharedPreferences.getString(CommonConstant.CLASS_DIV_ID, "")
        refreshLayout = view.findViewById<View>(R.id.refresh_messages) as SwipeRefreshLayout
        // These two views are looked up through com.garnedor.app.R rather than this module's R.
        progressBar = view.findViewById(com.garnedor.app.R.id.progressBar)
        tvError = view.findViewById(com.garnedor.app.R.id.tvError)
        recyclerView = view.findViewById<View>(R.id.message_recycler) as RecyclerView
        layoutManager = LinearLayoutManager(context)
        recyclerView!!.setLayoutManager(layoutManager)

        refreshLayout!!.setOnRefreshListener(Refresh())
        loginType = context!!.getSharedPreferences("Garnedor Ventures", Context.MODE_PRIVATE).getString("loginType", "")
        // Each time the view is created, a fresh request is sent.
        getHomeListingWS(loginType)

        return view
    }


    private inner class Refresh : SwipeRefreshLayout.OnRefreshListener {

        override fun onRefresh() {
            // Resetting here makes the first row of the reloaded list take the first colour again.
            count = 0
            getHomeListingWS(loginType)
        }

    }

    /**
     * Nothing is returned: the list, spinner and message are updated later in the Retrofit
     * callback on the main thread. The progress bar is shown only when a request is actually sent.
     */
    private fun getHomeListingWS(loginType: String?) {
        if (Network.isInternetAvailable(context)) {
            progressBar!!.setVisibility(View.VISIBLE)
            val apiInterface: Call<HMCList>

            // A null loginType also takes the general call, because String?.equals on null
            // compares false.
            if (loginType.equals("parent")) {
                apiInterface = APIClient.apiService2!!.getHomeWorkListParent(authToken!!, school_codes!!, academic_years!!, classDivID!!)
            } else {
                apiInterface = APIClient.apiService2!!.getHomeWorkList(authToken!!, school_codes!!, academic_years!!)
            }


            apiInterface.enqueue(object : Callback<HMCList> {
                // On a network or parsing failure, only the progress and refresh indicators are
                // cleared; the current list and message stay as they were.
                override fun onFailure(call: Call<HMCList>, t: Throwable) {
                    progressBar!!.setVisibility(View.GONE)
                    t.printStackTrace()
                    if (refreshLayout!!.isRefreshing)
                        refreshLayout!!.setRefreshing(false)
                }

                override fun onResponse(call: Call<HMCList>, response: Response<HMCList>) {
                    // Once the fragment is detached, getString and context would fail, so late
                    // responses are dropped before any view is touched.
                    if (!isAdded) return
                    val responseBody = response.body()
                    progressBar!!.setVisibility(View.GONE)
                    if (refreshLayout!!.isRefreshing())
                        refreshLayout!!.setRefreshing(false)
                    // A null body, for example from a non-2xx status, leaves the list and message
                    // unchanged.
                    if (responseBody != null) {
                        if (responseBody.isSuccess) {
                            val homeworkList = responseBody.hmcData
                            val clsDivArr = ArrayList<InboxHMCSwork>()

                            // The colour check runs before each row. With five entries, count goes
                            // 0,1,2, is reset before the fourth, and the rows get colours
                            // 0,1,2,0,1.
                            for (i in 0 until responseBody.hmcData.size) {
                                // cycle through the three background colours
                                if (count > 2) {
                                    count = 0
                                }
                                val list = ArrayList<String>()

                                // Each attachment becomes "filepath/file_original_name", so
                                // filepath "docs" with name "a.pdf" gives "docs/a.pdf". A null or
                                // empty list leaves the row with no paths.
                                if (homeworkList[i].attachments != null && !homeworkList[i].attachments.isEmpty()) {
                                    for (attachments in homeworkList[i].attachments) {
                                        var path: String = ""
                                        path = attachments.filepath + "/" + attachments.file_original_name
                                        list.add(path)

                                    }
                                }
                                Log.d("TAG","list"+list)
                                // The author name joins only fname and lname with a space; mname
                                // is not included.
                                clsDivArr.add(InboxHMCSwork(homeworkList[i].id,
                                        homeworkList[i].classAlias,
                                        homeworkList[i].classDivisionId,
                                        homeworkList[i].subjectName,
                                        homeworkList[i].msgContent,
                                        list,
                                        homeworkList[i].createdDate,
                                        homeworkList[i].title,
                                        homeworkList[i].fname + " " + homeworkList[i].lname,
                                        back_color[count]))

                                count++
                            }

                            // A successful response with no entries shows a message and removes
                            // the old adapter.
                            if (clsDivArr.isEmpty()) {
                                recyclerView!!.setAdapter(null)
                                tvError!!.setVisibility(View.VISIBLE)
                                tvError!!.setText(getString(R.string.no_homework_available))
                            } else {
                                tvError!!.setVisibility(View.GONE)
                                // A new adapter is built on every successful load and replaces any
                                // previous one.
                                adapter = HMCSNewDesignAdapter(clsDivArr, context, CommonConstant.HOMEWORK)
                                recyclerView!!.setAdapter(adapter)
                            }
                        } else {
                            tvError!!.setText(getString(R.string.no_homework_available))
                        }
                    }
                }

            })
        } else {
            // Without a connection no request is made, and the existing list stays on screen under
            // the offline message.
            refreshLayout!!.setRefreshing(false)
            tvError!!.setVisibility(View.VISIBLE)
            tvError!!.setText(getString(R.string.no_internet))
        }
    }
}
