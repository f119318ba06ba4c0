/*
 * Shows one notification whose title, alert type, body, date and attachment list arrive as intent
 * extras, then lets the user open the attachments or go back. onCreate reads the extras into
 * fields, writes them into the header and body views, and decides whether the attachment row is
 * shown. Tapping that row loads AttachmentFragment into a container with the decoded attachment
 * string. EndFragment hides the container again. The back arrow depends on the "isfromService"
 * extra: without it the dashboard is restarted as a fresh task, with it the screen simply
 * finishes.
 */
package com.garnedor.intellinectsschool.intellitestschool.fcm

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.garnedor.intellinectsschool.intellitestschool.R
import com.garnedor.intellinectsschool.intellitestschool.home.dash.DrawablePainter
import com.garnedor.intellinectsschool.intellitestschool.home.dash.NewDashboardActivity
import com.garnedor.intellinectsschool.intellitestschool.teacher.attachment_create_view.attachmentView.AttachmentFragment

import java.net.URLDecoder
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class NotificationActivity : AppCompatActivity() {

    private var listAttachment: ArrayList<String>? = null
    private var attachment_url: String? = null
    private var from: String? = null
    private var type: String? = null
    internal lateinit var imageView: ImageView
    var uri = ""
    internal lateinit var tvtype: TextView
    internal lateinit var tvname: TextView
    internal lateinit var tvdetails: TextView
    internal var tvtitle: TextView? = null

    private lateinit var mContext: Context
    var sharedPreferences: SharedPreferences? = null

    var body: String? = null
    var types: String? = null
    var datestr: String? = null
    @get:JvmName("getTitle_2")
    var title: String? = null
    var iddstr: String? = null
    var apikeystr: String? = null
    var attachmentstr: String? = null
    var attachment: String? = null
    private val list =
        ArrayList<Long>()

    private var myString: String? = null
    var value: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)

        // Fills the shared icon slots in Constants tinted with menu_color before any view of this
        // screen is set up.
        DrawablePainter(this).paintDrawables()

        tvname = findViewById(R.id.hmc_title)
        tvtype = findViewById(com.garnedor.app.R.id.header_text)
        tvdetails = findViewById(R.id.details)
        imageView = findViewById(com.garnedor.app.R.id.iv_back)

        val intent = intent
        if (intent.extras != null) {
            // Undoes percent-encoding, so an extra of "%5B%5D" becomes "[]" and is then caught by
            // the empty-list check further down.
            attachment_url = URLDecoder.decode(intent.getStringExtra("attachment"), "UTF-8")
            body = intent.getStringExtra("content")
            types = intent.getStringExtra("alert")
            datestr = intent.getStringExtra("date")
            title = intent.getStringExtra("title")
            from = intent.getStringExtra("isfromService")

            // Convert the date from yyyy-MM-dd to a display format
            val inSDF = SimpleDateFormat("yyyy-MM-dd")
            val outSDF = SimpleDateFormat("dd MMM yyyy")
            var date: Date? = null
            try {
                // A missing or malformed date leaves date null, so the raw string is shown instead
                // of the reformatted one.
                date = inSDF.parse(datestr)
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            // A parsed date is shown as two-digit day, short month name and four-digit year; a
            // null date string shows as empty text.
            val outDateString = if (date != null) outSDF.format(date) else datestr ?: ""
            val tvdate = findViewById<TextView>(R.id.date)
            tvdate.text = "" + outDateString



            // Whatever this block decides is overwritten by the attachment_url check below, which
            // sets the row's visibility again.
            try {
                if (intent.getStringExtra("attachmentString")!!.equals(null)) {
                    findViewById<LinearLayout>(R.id.hmc_sent_by).visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.hmc_sent_by).visibility = View.VISIBLE
                }
            } catch (e: Exception) {
                findViewById<LinearLayout>(R.id.hmc_sent_by).visibility = View.GONE
            }

        }
        // The row stays hidden for null, empty or "[]" attachments, so an empty JSON array of
        // attachments shows no row.
        if (attachment_url.equals("", ignoreCase = false) || attachment_url.equals(
                "[]",
                ignoreCase = false
            ) || attachment_url == null || attachment_url!!.isEmpty()
        ) {
            findViewById<LinearLayout>(R.id.hmc_sent_by).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.hmc_sent_by).visibility = View.VISIBLE
        }

        findViewById<LinearLayout>(R.id.hmc_sent_by).setOnClickListener {
            findViewById<LinearLayout>(R.id.fragment_container_parent).visibility = View.VISIBLE
            val fragmentManager = supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            val fragment = AttachmentFragment()
            val b = Bundle()
            b.putString("downloadAbles", attachment_url)
            fragment.arguments = b

            // replace rather than add, so repeated taps swap in a fresh AttachmentFragment instead
            // of stacking copies.
            fragmentTransaction.replace(R.id.fragment_container, fragment)
            fragmentTransaction.commit()
        }


        tvname.text = title
        tvtype.text = types
        tvdetails.text = body



        imageView.setOnClickListener {
            if (from == null) {
                val intent1 = Intent(this@NotificationActivity, NewDashboardActivity::class.java)
                // Clearing the task stops the back button from returning to this notification once
                // the dashboard is open.
                intent1.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent1)
                finish()
            } else {
                finish()
            }


        }


    }


    /**
     * Only the container is hidden; the fragment stays attached until the next tap on the row
     * replaces it.
     */
    fun EndFragment(view: View) {
        findViewById<LinearLayout>(R.id.fragment_container_parent).visibility = View.GONE
    }

}
