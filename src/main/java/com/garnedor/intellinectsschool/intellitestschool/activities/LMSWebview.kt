/*
 * Opens the school's LMS parent login inside a WebView, choosing the page from the school code and
 * the child's class stored in shared preferences. onCreate builds the URL, enables JavaScript and
 * installs a download listener that hands file links to the system DownloadManager. The back key
 * walks the WebView history before it closes the activity.
 */
package com.garnedor.intellinectsschool.intellitestschool.activities

import android.app.DownloadManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.URLUtil
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.garnedor.intellinectsschool.intellitestschool.Constants
import com.garnedor.intellinectsschool.intellitestschool.R
import com.garnedor.intellinectsschool.intellitestschool.home.dash.DrawablePainter
import com.garnedor.intellinectsschool.intellitestschool.teacher.MyWebViewClient
import com.garnedor.intellinectsschool.intellitestschool.utils.CommonConstant

class LMSWebview : AppCompatActivity() {
    /**
     * Set once in onCreate and read by onKeyDown, so it is non-null from then on.
     */
    private var textDesc: WebView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lmswebview)
        DrawablePainter(this).paintDrawables()
        val prefs = getSharedPreferences("Garnedor Ventures", MODE_PRIVATE)
        // An absent key gives an empty string, which the mapping below passes through unchanged.
        val class_level = prefs.getString(CommonConstant.CLASS_NAME, "")
        // The LMS expects the class as a Roman numeral
        val class_level_roman: String?
        class_level_roman = if (class_level == "1") "I"
        else if (class_level == "2") "II"
        else if (class_level == "3") "III"
        else if (class_level == "4") "IV"
        else if (class_level == "5") "V"
        else if (class_level == "6") "VI"
        else if (class_level == "7") "VII"
        else if (class_level == "8") "VIII"
        else if (class_level == "9") "IX"
        else if (class_level == "10") "X" else class_level
        var headerText = findViewById(R.id.header_text) as TextView
        var back = findViewById(R.id.iv_back) as ImageView
        back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
            }
        })
        headerText.text = "LMS"
        textDesc = findViewById(R.id.txtDescription) as WebView
        // With a school code of ABC and class "3", the path ends in /Parent/login/ABC/III.
        val url = "https://lms.academy.example/Parent/login/" + Constants.SCHOOL_CODE + "/" + class_level_roman
        Log.e("NEWCHAMP", url)
        textDesc!!.loadUrl(url)
        textDesc!!.settings.javaScriptEnabled = true
        textDesc!!.webViewClient = MyWebViewClient()
        // Runs when the page starts a download. The request carries the WebView's cookies for that
        // URL and its user agent, so the server sees the same session as the page.
        textDesc!!.setDownloadListener(DownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            val request = DownloadManager.Request(Uri.parse(url))
            request.setMimeType(mimetype)
            val cookies = CookieManager.getInstance().getCookie(url)
            request.addRequestHeader("cookie", cookies)
            request.addRequestHeader("User-Agent", userAgent)
            request.setDescription("Downloading file...")
            // guessFileName derives the name from the URL, Content-Disposition and MIME type. The
            // same name is used as the notification title and as the file name in the public
            // Downloads folder.
            request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype))
            request.allowScanningByMediaScanner()
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype))
            val dm = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
            dm.enqueue(request)
            Toast.makeText(applicationContext, "Downloading File", Toast.LENGTH_LONG).show()
        })
    }

    /**
     * Back steps through the WebView history and finishes only when there is none. Returning true
     * consumes the key so the default back handling does not also run; other keys go to the
     * superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (textDesc!!.canGoBack()) {
                    textDesc!!.goBack()
                } else {
                    finish()
                }
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }
}
