/*
 * Loads the circulars list from the API when the view is created and on swipe refresh, and shows
 * it in a RecyclerView. Each item becomes an InboxHMCSwork row with a cycling background colour
 * and goes to HMCSNewDesignAdapter. onCreateView must read the token, year, school code and class
 * from shared preferences before the first request, because getCircularListingWS dereferences them
 * with !!. The stored login type picks the parent endpoint, which also sends the class, or the
 * general one. The colour index count lives across loads, and Refresh resets it to zero.
 */
package com.garnedor.intellinectsschool.intellitestschool.inbox

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.firebase.analytics.FirebaseAnalytics
import com.garnedor.intellinectsschool.intellitestschool.Network
import com.garnedor.intellinectsschool.intellitestschool.Parent.circular.Circular
import com.garnedor.intellinectsschool.intellitestschool.R
import com.garnedor.intellinectsschool.intellitestschool.utils.CommonConstant
import com.garnedor.intellinectsschool.ischool.retrofit.APIClient

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CircularInboxFragment : Fragment() {

    lateinit var sharedPreferences: SharedPreferences
    private var authToken: String? = null
    private var academic_years: String? = null
    private var school_codes: String? = null
    private var classname: String? = null

    lateinit internal var layoutManager: RecyclerView.LayoutManager
    lateinit internal var refreshLayout: SwipeRefreshLayout
    lateinit internal var recyclerView: RecyclerView
    internal var circularList: List<Circular>? = null
    internal var adapter: HMCSNewDesignAdapter? = null
    lateinit internal var view: View
    internal var fragment_parent: LinearLayout? = null
    internal var layout_circulars_unavailable: LinearLayout? = null
    /**
     * Row background colours; count indexes this array, so count must stay in 0..2 when it is
     * used.
     */
    var back_color = intArrayOf(Color.parseColor("#ba68c8"), Color.parseColor("#f6bf26"), Color.parseColor("#5e97f6"))
    /**
     * Index into back_color, kept between loads; only Refresh sets it back to 0 before a reload.
     */
    private var count: Int = 0
    internal var no_data_img: ImageView? = null
    internal var download: String? = null
    var progressBar: ProgressBar? = null
    internal var student_std: String? = null
    internal var student_div: String? = null
    internal var student_name: String? = null
    internal var student_class: String? = null
    internal var analytics: FirebaseAnalytics? = null
    var tvError: TextView? = null
    private var loginType: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        view = inflater.inflate(R.layout.fragment_parent_message, container, false)
        // getString falls back to "" for missing keys, so a fresh install sends empty strings
        // rather than failing the !! checks.
        sharedPreferences = context!!.getSharedPreferences("Garnedor Ventures", Context.MODE_PRIVATE)
        authToken = sharedPreferences.getString(CommonConstant.TOKEN, "")
        academic_years = sharedPreferences.getString(CommonConstant.ACADEMIC_YEAR, "")
        school_codes = sharedPreferences.getString(CommonConstant.SCHOOL_CODE, "")
        school_codes = sharedPreferences.getString(CommonConstant.SCHOOL_CODE, "")
        classname = sharedPreferences.getString(CommonConstant.CLASS_NAME, "")
        recyclerView = view.findViewById(R.id.message_recycler)
        // These ids come from com.garnedor.app.R, not this module's R. The inflated layout
        // must contain them or the later !! accesses throw.
        tvError = view.findViewById(com.garnedor.app.R.id.tvError)
        layoutManager = LinearLayoutManager(context)
        refreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.refresh_messages)
        progressBar = view.findViewById(com.garnedor.app.R.id.progressBar)
        // The listener is registered but the gesture is turned off on the next line, so Refresh
        // runs only while the layout is enabled.
        refreshLayout.setOnRefreshListener(Refresh())
        refreshLayout.isEnabled = false
        loginType = context!!.getSharedPreferences("Garnedor Ventures", Context.MODE_PRIVATE)
                .getString("loginType", "")
        // The request starts before the view is returned; its callback checks isAdded before
        // touching the UI.
        getCircularListingWS(loginType)
        return view

    }

    /**
     * Resetting count makes a refreshed list start again from the first colour instead of where
     * the last load stopped.
     */
    private inner class Refresh : SwipeRefreshLayout.OnRefreshListener {
        override fun onRefresh() {
            count = 0;
            getCircularListingWS(loginType)
        }
    }

    /**
     * Skips the request when offline and only shows a message. Otherwise it shows the progress
     * bar, picks the endpoint, and enqueues the call asynchronously. The callback builds the rows
     * and replaces the adapter.
     */
    private fun getCircularListingWS(loginType: String?) {
        if (Network.isInternetAvailable(context)) {
            progressBar!!.visibility = View.VISIBLE
            var hmcCall: Call<HMCList>
            // The match is case-sensitive, so only "parent" exactly picks the parent endpoint;
            // "Parent", an empty string or null all use the general list.
            if (loginType.equals("parent", ignoreCase = false)) {
                hmcCall = APIClient.getApiService2()!!.getCircularListParent(authToken!!, school_codes!!, academic_years!!, classname!!)
            } else {
                hmcCall = APIClient.getApiService2()!!.getCircularList(authToken!!, school_codes!!, academic_years!!)
            }
            hmcCall.enqueue(object : Callback<HMCList> {


                override fun onResponse(call: Call<HMCList>, response: Response<HMCList>) {
                    // A response can arrive after the fragment is detached, and getString would
                    // then throw IllegalStateException, so the late result is dropped.
                    if (!isAdded) {
                        return
                    }
                    progressBar!!.visibility = View.GONE
                    val hmcCall = response.body()
                    if (refreshLayout.isRefreshing) {
                        refreshLayout.isRefreshing = false
                    }
                    // A null body, as on a non-2xx response, leaves the list and error text
                    // untouched; only the indicators are cleared above.
                    if (hmcCall != null) {

                        if (hmcCall.isSuccess) {

                            val hmcData = hmcCall.hmcData
                            val hmcsworks = ArrayList<InboxHMCSwork>()

                            // Example: with count at 0 and five items, the colours used are
                            // indexes 0, 1, 2, 0, 1, and count ends at 2, so the next load without
                            // a reset starts at index 2.
                            for (i in 0 until hmcCall.hmcData.size) {

                                // cycle through the three background colours
                                if (count > 2) {
                                    count = 0;
                                }
                                val list = ArrayList<String>()
                                // Each attachment becomes one string of filepath and original name
                                // joined by "/", for example "uploads" and "a.pdf" give
                                // "uploads/a.pdf".
                                if (hmcData[i].attachments != null && !hmcData[i].attachments.isEmpty()) {
                                    for (attachment in hmcData[i].attachments) {
                                        list.add(attachment.filepath + "/" + attachment.file_original_name)
                                    }
                                }
                                // The arguments are positional, so their order must match the
                                // InboxHMCSwork constructor; the sender shown is first and last
                                // name joined by one space.
                                val hmcsWork = InboxHMCSwork(

                                        hmcData[i].id,
                                        hmcData[i].classAlias,
                                        hmcData[i].classDivisionId,
                                        hmcData[i].subjectName,
                                        hmcData[i].msgContent,
                                        list,
                                        hmcData[i].createdDate,
                                        hmcData[i].title,
                                        hmcData[i].fname + " " + hmcData[i].lname,
                                        back_color[count])
                                hmcsworks.add(hmcsWork)
                                count++
                            }

                            // An empty but successful result shows the no-circulars message;
                            // otherwise a new layout manager and adapter replace the old ones on
                            // each load.
                            if (hmcsworks.isEmpty()) {
                                tvError!!.visibility = View.VISIBLE
                                tvError!!.text = getString(R.string.no_circulars_available)
                            } else {
                                layoutManager = LinearLayoutManager(context)
                                recyclerView.layoutManager = layoutManager
                                adapter = HMCSNewDesignAdapter(hmcsworks, context, CommonConstant.CIRCULAR)
                                recyclerView.adapter = adapter
                            }

                        } else {
                            // Only the text is set here; the visibility of tvError is left as it
                            // was.
                            tvError!!.text = getString(R.string.no_circulars_available)
                        }
                    }
                }

                // A failure only clears the progress and refresh indicators; any list already
                // shown stays.
                override fun onFailure(call: Call<HMCList>, t: Throwable) {
                    t.printStackTrace()
                    progressBar!!.visibility = View.GONE
                    if (refreshLayout.isRefreshing) {
                        refreshLayout.isRefreshing = false
                    }
                }
            })
        } else {
            tvError!!.text = getString(R.string.no_internet)
        }

    }


}
