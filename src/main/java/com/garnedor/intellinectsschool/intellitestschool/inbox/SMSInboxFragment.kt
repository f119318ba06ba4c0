/*
 * Shows the SMS messages fetched from the server in a swipe-to-refresh list. onCreateView reads
 * the token, school code, academic year and login type from the "Garnedor Ventures" preferences,
 * then calls getSMSListingWS. A pull-to-refresh resets the colour counter and calls it again. The
 * asynchronous Retrofit callback turns each SMSData into an InboxHMCSwork row and installs a fresh
 * HMCSNewDesignAdapter, or reports through tvError. The progress bar, the refresh spinner, tvError
 * and count are shared between starting a request and its callbacks.
 */
package com.garnedor.intellinectsschool.intellitestschool.inbox

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.content.SharedPreferences
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.garnedor.intellinectsschool.intellitestschool.Network
import com.garnedor.intellinectsschool.intellitestschool.R
import com.garnedor.intellinectsschool.intellitestschool.utils.CommonConstant
import com.garnedor.intellinectsschool.ischool.retrofit.APIClient

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SMSInboxFragment : Fragment() {

    internal lateinit var refreshLayout: SwipeRefreshLayout
    internal lateinit var recyclerView: RecyclerView
    internal lateinit var layoutManager: RecyclerView.LayoutManager
    internal lateinit var adapter: HMCSNewDesignAdapter

    internal lateinit var view: View

    lateinit var sharedPreferences: SharedPreferences
    private var loginType: String? = null
    private var authToken: String? = null
    private var academic_years: String? = null
    private var school_codes: String? = null
    private var classDivID: String? = null
    /**
     * Row background colours, picked by count, which stays in the range 0 to 2.
     */
    var back_color = intArrayOf(Color.parseColor("#ba68c8"), Color.parseColor("#f6bf26"), Color.parseColor("#5e97f6"))

    var progressBar: ProgressBar? = null
    var tvError: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        view = inflater.inflate(R.layout.fragment_parent_message, container, false)

        refreshLayout = view.findViewById(R.id.refresh_messages)
        recyclerView = view.findViewById(R.id.message_recycler)

        refreshLayout.setOnRefreshListener(Refresh())

        // A missing key reads as an empty string, so the later !! on these values does not throw
        // for keys that were never stored.
        sharedPreferences = context!!.getSharedPreferences("Garnedor Ventures", Context.MODE_PRIVATE)
        authToken = sharedPreferences.getString(CommonConstant.TOKEN, "")
        academic_years = sharedPreferences.getString(CommonConstant.ACADEMIC_YEAR, "")
        school_codes = sharedPreferences.getString(CommonConstant.SCHOOL_CODE, "")
        classDivID = sharedPreferences.getString(CommonConstant.CLASS_DIV_ID, "")

        // Both views must be in the inflated layout, because getSMSListingWS and its callbacks
        // dereference them with !!.
        progressBar = view.findViewById(com.garnedor.app.R.id.progressBar)
        tvError = view.findViewById(com.garnedor.app.R.id.tvError)

        loginType = context!!.getSharedPreferences("Garnedor Ventures", Context.MODE_PRIVATE).getString("loginType", "")

        // The list is requested again every time the fragment's view is created.
        getSMSListingWS()

        return view

    }

    /**
     * count is a field, so the colour cycle carries over from one load to the next unless Refresh
     * resets it.
     */
    private var count = 0
    private fun getSMSListingWS() {
        if (Network.isInternetAvailable(context)) {

            progressBar!!.visibility = View.VISIBLE
            var msgCall: Call<SMSList>? = null
            // With either login type, the request is built from the token, school code and
            // academic year read in onCreateView.
            if (loginType == "parent") {
                msgCall = APIClient.apiService2!!.getSMSList(authToken!!, school_codes!!, academic_years!!)

            } else {
                msgCall = APIClient.apiService2!!.getSMSList(authToken!!, school_codes!!, academic_years!!)

            }
            // enqueue returns at once, and the reply is handled later in onResponse or onFailure.
            msgCall!!.enqueue(object : Callback<SMSList> {

                override fun onResponse(call: Call<SMSList>, response: Response<SMSList>) {

                    // The fragment may have been detached while the request was running. Without
                    // this check, getString and context would be used without a host.
                    if (!isAdded) {
                        return
                    }

                    progressBar!!.visibility = View.GONE

                    // body() is null for a non-2xx reply. In that case only the progress and
                    // refresh indicators are cleared, and the list stays as it was.
                    val list = response.body()

                    if (refreshLayout.isRefreshing) {
                        refreshLayout.isRefreshing = false
                    }

                    if (list != null) {
                        if (list.isSuccess) {
                            val datum1 = list.smaData

                            val smsList = ArrayList<InboxHMCSwork>()

                            for (j in list.smaData.indices) {
                                // cycle through the three background colours
                                if (count > 2) {
                                    // Worked example: for five items count takes 0,1,2,3→0,1, so
                                    // the rows get colours 0,1,2,0,1 and count ends at 2. A later
                                    // load without a refresh then starts on colour 2.
                                    count = 0
                                }

                                // Each row gets its own empty image list.
                                val imgs = ArrayList<String>()

                                smsList.add(InboxHMCSwork(
                                        datum1[j].id,
                                        datum1[j].is_classAlias,
                                        datum1[j].is_classDivisionId,
                                        datum1[j].receiver_group_type,
                                        datum1[j].message,
                                        imgs,
                                        datum1[j].created_at,
                                        datum1[j].message_mobile_no,
                                        datum1[j].senderName, back_color[count]
                                ))

                                count++
                            }
                            // When nothing is returned the old adapter is removed, so items from
                            // an earlier load do not stay visible.
                            if (smsList.isEmpty()) {
                                recyclerView.adapter = null
                                tvError!!.visibility = View.VISIBLE
                                tvError!!.text = "No SMS available at this moment, please try again later."
                            } else {
                                tvError!!.visibility = View.GONE
                                // A new layout manager and adapter are set on every successful
                                // load, replacing the previous rows entirely.
                                layoutManager = LinearLayoutManager(context)
                                recyclerView.layoutManager = layoutManager
                                adapter = HMCSNewDesignAdapter(smsList, context, CommonConstant.SMS)
                                recyclerView.adapter = adapter
                            }
                        } else {
                            // When the server reports no success, only the text is changed, and
                            // tvError keeps the visibility the last load gave it.
                            tvError!!.text = getString(R.string.no_messages_available)
                        }
                    }
                }

                // On a network or parsing failure, only the indicators are stopped, and any rows
                // already shown stay visible.
                override fun onFailure(call: Call<SMSList>, t: Throwable) {

                    progressBar!!.visibility = View.GONE
                    t.printStackTrace()

                    if (refreshLayout.isRefreshing) {
                        refreshLayout.isRefreshing = false
                    }
                }
            })
        } else {
            // Stops the spinner so that a pull made while offline does not keep spinning.
            refreshLayout.isRefreshing = false
            tvError!!.visibility = View.VISIBLE
            tvError!!.text = getString(R.string.no_internet)
        }
    }

    /**
     * Declared inner so it can reset count and call getSMSListingWS on this fragment.
     */
    private inner class Refresh : SwipeRefreshLayout.OnRefreshListener {
        override fun onRefresh() {
            // Resetting here makes a refreshed list start again on the first colour.
            count = 0
            getSMSListingWS()
        }
    }
}
