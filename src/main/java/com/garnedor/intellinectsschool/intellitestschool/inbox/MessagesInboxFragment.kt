/*
 * Loads the user's messages when the view is created and again on each pull-to-refresh, then shows
 * them as coloured cards or as an error text. Credentials, school codes and the login type are
 * read from shared preferences, and the login type picks which of two list endpoints is called.
 * The response is mapped into InboxHMCSwork items, with colours cycled through the palette by a
 * counter kept across loads. onCreateView must finish setting the views and preference values
 * before the request runs, because both the request and its callbacks read them.
 */
package com.garnedor.intellinectsschool.intellitestschool.inbox

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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

class MessagesInboxFragment : Fragment() {
    private var loginType: String? = null
    internal lateinit var adapter: HMCSNewDesignAdapter
    internal lateinit var recyclerView: RecyclerView
    internal lateinit var layoutManager: RecyclerView.LayoutManager
    internal lateinit var view: View
    internal lateinit var refreshLayout: SwipeRefreshLayout
    /**
     * The palette is indexed by count, so with three entries count has to stay between 0 and 2
     * when it is read.
     */
    var back_color = intArrayOf(
        Color.parseColor("#ba68c8"), Color.parseColor("#f6bf26"),
        Color.parseColor("#5e97f6")
    )
    /**
     * Only Refresh resets this colour index, so a load started from onCreateView carries on from
     * whatever value the previous load left behind.
     */
    private var count = 0
    var progressBar: ProgressBar? = null
    var tvError: TextView? = null
    private var authToken: String? = null
    private var academic_years: String? = null
    private var school_codes: String? = null
    private var classDivID: String? = null
    lateinit var sharedPreferences: SharedPreferences


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        view = inflater.inflate(R.layout.fragment_parent_message, container, false)
        refreshLayout = view.findViewById<View>(R.id.refresh_messages) as SwipeRefreshLayout
        recyclerView = view.findViewById<View>(R.id.message_recycler) as RecyclerView
        refreshLayout.setOnRefreshListener(Refresh())
        sharedPreferences =
            context!!.getSharedPreferences("Garnedor Ventures", Context.MODE_PRIVATE)
        // Keys that are missing come back as empty strings, so the later !! checks pass and the
        // values are sent empty.
        authToken = sharedPreferences.getString(CommonConstant.TOKEN, "")
        academic_years = sharedPreferences.getString(CommonConstant.ACADEMIC_YEAR, "")
        school_codes = sharedPreferences.getString(CommonConstant.SCHOOL_CODE, "")
        classDivID = sharedPreferences.getString(CommonConstant.CLASS_DIV_ID, "")
        progressBar = view.findViewById<View>(com.garnedor.app.R.id.progressBar) as ProgressBar?
        tvError = view.findViewById<View>(com.garnedor.app.R.id.tvError) as TextView?
        loginType = context!!.getSharedPreferences("Garnedor Ventures",
            Context.MODE_PRIVATE
        )
            .getString("loginType", "")
        // This is called last because it needs the token, the codes, loginType and all the views
        // set above.
        getMessageListingWS()
        return view
    }

    private fun getMessageListingWS() {
        if (Network.isInternetAvailable(context)) {
            progressBar!!.visibility = View.VISIBLE
            val call: Call<HMCList>
            // Only the exact value "parent" picks the parent endpoint, which also sends the
            // class-division id. Any other value, including the empty default, uses the general
            // list.
            if (loginType == "parent") {
                call = APIClient.getApiService2()!!.getMessageListParent(
                    authToken!!,
                    school_codes!!, academic_years!!, classDivID!!
                )
            } else {
                call = APIClient.getApiService2()!!.getMessageList(
                    authToken!!,
                    school_codes!!, academic_years!!
                )
            }
            // The callbacks run later, after onCreateView has returned, so the fragment may no
            // longer be attached by then.
            call.enqueue(object : Callback<HMCList> {
                override fun onResponse(call: Call<HMCList>, response: Response<HMCList>) {
                    // getString and context need an attached fragment, so a late reply is dropped
                    // here.
                    if (!isAdded) return
                    progressBar!!.visibility = View.GONE
                    val inboxHMCList = response.body()
                    // This clears the swipe spinner for both the first load and refreshed loads.
                    if (refreshLayout.isRefreshing) {
                        refreshLayout.isRefreshing = false
                    }
                    // Retrofit gives a null body for non-2xx replies, and in that case only the
                    // progress bar and the spinner change.
                    if (inboxHMCList != null) {
                        if (inboxHMCList.isSuccess) {
                            val hmcData = inboxHMCList.hmcData
                            val list = java.util.ArrayList<InboxHMCSwork>()
                            for (o in inboxHMCList.hmcData.indices) {
                                // cycle through the three card colours
                                if (count > 2) {
                                    count = 0
                                }
                                // Each attachment becomes filepath + "/" + original name, so
                                // "uploads" and "a.jpg" give "uploads/a.jpg". Null or empty
                                // attachments give an empty list rather than null.
                                val imageList = java.util.ArrayList<String>()
                                if (hmcData[o].attachments != null) {
                                    if (!hmcData[o].attachments.isEmpty()) {
                                        for (attachment in hmcData[o].attachments) {
                                            imageList.add(
                                                attachment.filepath + "/" +
                                                        attachment.file_original_name
                                            )
                                        }
                                    }
                                }
                                list.add(
                                    InboxHMCSwork(
                                        hmcData[o].id,
                                        hmcData[o].classAlias,
                                        hmcData[o].classDivisionId,
                                        hmcData[o].subjectName,
                                        hmcData[o].msgContent,
                                        imageList, hmcData[o].createdDate, hmcData[o].title,
                                        hmcData[o].fname + " " + hmcData[o].lname,
                                        back_color[count]
                                    )
                                )
                                count++
                            }
                            // A successful reply with no messages shows the empty text and removes
                            // the old adapter.
                            if (list.isEmpty()) {
                                recyclerView.adapter = null
                                tvError!!.visibility = View.VISIBLE
                                tvError!!.text = getString(R.string.no_messages_available)

                            } else {
                                tvError!!.visibility = View.GONE
                                // A new layout manager and adapter on every load replace the
                                // previous list entirely.
                                layoutManager = LinearLayoutManager(context)
                                recyclerView.layoutManager = layoutManager
                                adapter = HMCSNewDesignAdapter(list, context, CommonConstant.MESSAGE)
                                recyclerView.adapter = adapter

                            }
                        } else {
                            // An unsuccessful reply keeps the current list and only sets the error
                            // text.
                            tvError!!.text = getString(R.string.no_messages_available)
                        }
                    }
                }

                // On a transport failure only the stack trace is printed, and the list and error
                // text stay as they were.
                override fun onFailure(call: Call<HMCList>, t: Throwable) {
                    progressBar!!.visibility = View.GONE
                    t.printStackTrace()
                    if (refreshLayout.isRefreshing) {
                        refreshLayout.isRefreshing = false
                    }
                }
            })
        } else {
            // Without a connection no request is made, and the spinner is stopped here instead of
            // in a callback.
            refreshLayout.isRefreshing = false
            tvError!!.visibility = View.VISIBLE
            tvError!!.text = getString(R.string.no_internet)
        }
    }

    /**
     * Resetting count makes a refreshed list start at palette index 0 before the reload.
     */
    private inner class Refresh : SwipeRefreshLayout.OnRefreshListener {
        override fun onRefresh() {
            count = 0
            getMessageListingWS()
        }
    }


}
