/*
 * Shows the parent support screen: a header with the child's name and profile photo read from
 * shared preferences, and rows that open web pages, share the app or start a support email.
 * onCreate registers this activity as the click listener for the rows and the back icon, and
 * onClick dispatches on the clicked view's id. The support row goes through SendEmail into
 * sendEmailFormat, which builds a pre-filled email from preferences, device details and package
 * details and hands it to a chooser.
 */
package com.garnedor.intellinectsschool.intellitestschool.Parent.support

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Environment
import android.os.StatFs
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.garnedor.intellinectsschool.intellitestschool.Constants
import com.garnedor.intellinectsschool.intellitestschool.R
import com.garnedor.intellinectsschool.intellitestschool.utils.Common_Methods
import com.garnedor.intellinectsschool.intellitestschool.utils.RoundImage
import com.squareup.picasso.Picasso

class SupportActivity : AppCompatActivity(), View.OnClickListener {

    internal var st: String? = null
    internal var fName: String? = null
    internal var mName: String? = null
    internal var dob: String? = null
    private var intellinectid: String? = null
    internal var address: String? = null
    internal var aadhar_card_no: String? = null
    internal var father_mobile: String? = null
    internal var father_email: String? = null
    internal var mother_email: String? = null
    internal var mother_mobile: String? = null
    internal var blood_group: String? = null
    internal var garnedor_id: String? = null
    internal var udise_no: String? = null
    internal var allergy: String? = null
    internal var nameofstudent: String? = null
    internal var model_name: String? = null
    internal var version_name: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_support)

        findViewById<View>(R.id.iv_back).setOnClickListener(this)
        findViewById<View>(R.id.tvFAQ).setOnClickListener(this)
        findViewById<View>(R.id.tvFeePayment).setOnClickListener(this)
        findViewById<View>(R.id.tvTerms).setOnClickListener(this)
        findViewById<View>(R.id.tvSupport).setOnClickListener(this)
        findViewById<View>(R.id.tvShare).setOnClickListener(this)
        findViewById<View>(R.id.tv_notify).setOnClickListener(this)
        findViewById<View>(R.id.tv_storage).setOnClickListener(this)

        val txtHeaderText = findViewById<View>(R.id.header_text) as TextView
        txtHeaderText.text = "Support"

        // The name and photo URL come from the same private preferences file that sendEmailFormat
        // reads. A missing key gives an empty string, so the name view is left blank.
        val sharedPreferences = getSharedPreferences("Garnedor Ventures", Context.MODE_PRIVATE)
        val photo = sharedPreferences.getString("url", "")
        val rolseName = sharedPreferences.getString("sName", "")
        Log.e("TAG", "data from sharedPref: photo : $photo" + "rolseName: " + rolseName)

        val txtName = findViewById<View>(R.id.tvName) as TextView
        txtName.text = rolseName

        // The photo loads asynchronously through the RoundImage transformation. The default
        // picture shows while it loads and stays if the load fails.
        Picasso.with(this)
            .load(sharedPreferences.getString("url", null))
            .transform(RoundImage())
            .placeholder(R.drawable.default_profile_pic)
            .error(R.drawable.default_profile_pic)
            .into(findViewById<View>(R.id.iv_pic) as ImageView)
    }


    /**
     * Dispatches on the view id. A null view gives a null id, which falls to the empty else
     * branch.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> finish()
            // The three web rows all open WebViewActivity and differ only in the URL passed under
            // the "URL" extra.
            R.id.tvFAQ -> startActivity(Intent(this, WebViewActivity::class.java).putExtra("URL", Constants.FAQ_URL))
            R.id.tvFeePayment -> startActivity(Intent(this, WebViewActivity::class.java).putExtra("URL", Constants.SCHOOL_WEBSITE))
            // Shares a plain-text message with the store link through whichever app the user picks
            // for ACTION_SEND.
            R.id.tvShare -> {
                val url = Constants.PLAY_STORE_LINK
                val i = Intent()
                i.action = Intent.ACTION_SEND
                i.putExtra(Intent.EXTRA_TEXT, "Hey check out our app at: $url")
                i.type = "text/plain"
                startActivity(i)
            }
            R.id.tvSupport -> SendEmail()
            R.id.tvTerms -> startActivity(Intent(this, WebViewActivity::class.java).putExtra("URL", Constants.TERMS_URL))

            R.id.tv_storage -> {
                val pathh = Environment.getExternalStorageDirectory()
                val internalstat = StatFs(pathh.path)
                val internaltotalmemory = internalstat.blockSize.toLong() * internalstat.blockCount / (1024 * 1024)
                return
            }

            else -> {
            }
        }
    }

    /**
     * Lower-cases the school code, which then serves as both the mailbox name and the school label
     * in the body. For example, a code of "ABC" gives an address beginning "abc@".
     */
    private fun SendEmail() {
        var schoolcode = Constants.SCHOOL_CODE
        schoolcode = schoolcode.toLowerCase()
        sendEmailFormat(schoolcode, Constants.SCHOOL_ID.toString())
    }

    private fun sendEmailFormat(schoolcode: String, school_id: String) {
        val context: Context = this
        val methods = Common_Methods(context)
        val pm = this.packageManager
        var pInfo: PackageInfo? = null
        try {
            // Looks up this app's own package so the ticket can report the app version; only
            // versionName and versionCode are read later.
            pInfo = pm.getPackageInfo(this.packageName, PackageManager.GET_ACTIVITIES)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        val pref = getSharedPreferences("Garnedor Ventures", Context.MODE_PRIVATE)
        val emailIntent = Intent(Intent.ACTION_SEND)
        val email = schoolcode.toLowerCase() + "@academy.example".toString()
        // The body lists school, class, roll number, and the stored role with its mobile number,
        // then device and app details. It ends with "Description: " so the user types the problem
        // after it. Missing keys print as empty text.
        val schoolDetails = ("School Name: " + schoolcode + "(" + school_id + ")" + "\n"
                + "Class: " + pref.getString("schoolClass", "") + "\n"
                + "Roll No: " + pref.getString("roll_no", "") + "\n"
                + pref.getString("key_of_role", "") + " Mobile No: " + pref.getString("key_of_mobile_number", "") + "\n"
                + "\n\n"
                + " Android Device Name: " + methods.deviceName + "\n"
                + " Android Version: " + methods.get_android_version() + "\n"
                + " App Version name: " + pInfo!!.versionName + "\n"
                + " App Version code: " + pInfo.versionCode + "\n\n"
                + "Description: ")
        // The message/rfc822 type narrows ACTION_SEND to apps that handle email.
        emailIntent.type = "message/rfc822"
        // The subject uses the stored student name, or ":" when the key is absent.
        val subject = "Ticket from " + pref.getString("sName", ":")!!
        // EXTRA_EMAIL takes an array of addresses, so the single address is wrapped in a
        // one-element array.
        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf<String>(email))
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
        emailIntent.putExtra(Intent.EXTRA_TEXT, schoolDetails)
        try {
            // The chooser asks the user to pick a mail app. If nothing can handle the intent, the
            // catch shows a toast instead of letting the exception escape.
            startActivity(Intent.createChooser(emailIntent, "Send Email..."))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show()
        }
    }
}
