/*
 * Opens the app. A user with a stored session goes straight to the dashboard. Anyone else sees a
 * sign-in form, and login() sends the mobile number, password, school code, device id and stored
 * FCM token in one Retrofit call. A reply where either the parent or the employee flag is true is
 * saved to the "Garnedor Ventures" preferences and opens the dashboard. Any other reply shows a
 * toast.
 */
package com.garnedor.intellinectsschool.intellitestschool.Parent.splash

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.garnedor.intellinectsschool.intellitestschool.Constants
import com.garnedor.intellinectsschool.intellitestschool.R
import com.garnedor.intellinectsschool.intellitestschool.authentication.New_Login_Model
import com.garnedor.intellinectsschool.intellitestschool.home.dash.NewDashboardActivity
import com.garnedor.intellinectsschool.intellitestschool.utils.CommonConstant
import com.garnedor.intellinectsschool.intellitestschool.utils.DeviceID
import com.garnedor.intellinectsschool.ischool.retrofit.APIClient
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The launcher: opens the dashboard for a signed-in user, else signs a parent or an employee in
 * with the mobile number and password.
 */
class SplashActivity : AppCompatActivity() {

    /**
     * Set only when the form is shown. The early return in onCreate leaves them unset, which is
     * fine because only the form's button calls login().
     */
    private lateinit var etMobile: EditText
    private lateinit var etPassword: EditText
    private lateinit var progressBar: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val pref = getSharedPreferences("Garnedor Ventures", Context.MODE_PRIVATE)
        // Both must hold: the flag and a non-empty stored login reply. A flag left without a reply
        // shows the form again.
        if (pref.getBoolean("loggedInFlag", false) && !pref.getString(CommonConstant.LOGIN_RESPONSE, "").isNullOrEmpty()) {
            openDashboard()
            return
        }
        setContentView(R.layout.activity_splash)
        etMobile = findViewById(R.id.etMobile)
        etPassword = findViewById(R.id.etPassword)
        progressBar = findViewById(R.id.progressBar)
        // The click listener is the only path into login(), so the views above are always set by
        // the time it runs.
        findViewById<Button>(R.id.btnLogin).setOnClickListener { login() }
    }

    private fun login() {
        // The mobile number is trimmed; the password is sent exactly as typed, spaces included.
        val mobile = etMobile.text.toString().trim()
        val password = etPassword.text.toString()
        if (mobile.isEmpty()) {
            Toast.makeText(this, "Mobile Number is empty", Toast.LENGTH_SHORT).show()
            return
        }
        if (password.isEmpty()) {
            Toast.makeText(this, "Password is empty", Toast.LENGTH_SHORT).show()
            return
        }
        val pref = getSharedPreferences("Garnedor Ventures", Context.MODE_PRIVATE)
        progressBar.visibility = View.VISIBLE
        // The FCM token falls back to an empty string when none is stored, so the call never
        // receives null there.
        APIClient.getApiService3().getLogin(password, mobile, Constants.SCHOOL_CODE, DeviceID.setDeviceId(),
            pref.getString("fcm_token", "") ?: "").enqueue(object : Callback<New_Login_Model> {
            override fun onResponse(call: Call<New_Login_Model>, response: Response<New_Login_Model>) {
                progressBar.visibility = View.GONE
                val data = response.body()
                // Retrofit gives a null body for a non-2xx reply or an empty body; both land here.
                if (data == null) {
                    Toast.makeText(this@SplashActivity, "Something wrong with server, please try again", Toast.LENGTH_LONG).show()
                } else if (data.parentSuccess == true || data.empSuccess == true) {
                    // firstOrNull() leaves inst null for a missing or empty instDetails list. The
                    // school code and academic year are then stored as null.
                    val inst = data.instDetails?.firstOrNull()
                    // The whole reply is stored as JSON together with the separate keys other
                    // screens read. apply() writes in the background, so openDashboard runs
                    // without waiting for it.
                    pref.edit()
                        .putString(CommonConstant.LOGIN_RESPONSE, Gson().toJson(data))
                        .putString(CommonConstant.TOKEN, data.sessionToken)
                        .putString("key_of_mobile_number", mobile)
                        .putString("password", password)
                        .putString(CommonConstant.SCHOOL_CODE, inst?.code)
                        .putString(CommonConstant.ACADEMIC_YEAR, inst?.accademicYear)
                        .putBoolean("loggedInFlag", true)
                        .apply()
                    openDashboard()
                } else {
                    // Shows the parent message, or the employee message when the parent message is
                    // null.
                    Toast.makeText(this@SplashActivity, data.parentMessage ?: data.empMessage, Toast.LENGTH_LONG).show()
                }
            }

            // Called when no HTTP reply could be used, for example no connection or a body that
            // could not be converted. Every such case shows the same no_internet text.
            override fun onFailure(call: Call<New_Login_Model>, t: Throwable) {
                progressBar.visibility = View.GONE
                Toast.makeText(this@SplashActivity, R.string.no_internet, Toast.LENGTH_LONG).show()
            }
        })
    }

    private fun openDashboard() {
        // finish() removes this screen, so pressing back on the dashboard does not return to the
        // sign-in form.
        startActivity(Intent(this, NewDashboardActivity::class.java))
        finish()
    }
}
