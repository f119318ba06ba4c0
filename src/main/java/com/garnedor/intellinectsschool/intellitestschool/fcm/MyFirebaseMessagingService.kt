/*
 * Handles Firebase Cloud Messaging events for the app. For an incoming message with a non-empty
 * data payload, the data map is turned into a JSONObject. Five string keys are read from it and
 * copied into an Intent for NotificationActivity, which NotificationUtils then posts as a
 * notification. On a token refresh, the new token is written to private shared preferences under
 * fcm_token before two Network calls run.
 */
package com.garnedor.intellinectsschool.intellitestschool.fcm

import android.content.Context
import android.content.Intent
import android.os.Vibrator
import android.util.Log

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.garnedor.intellinectsschool.intellitestschool.Network
import com.garnedor.intellinectsschool.intellitestschool.utils.DataCallback
import com.garnedor.intellinectsschool.intellitestschool.utils.NotificationUtils

import org.json.JSONException
import org.json.JSONObject

class MyFirebaseMessagingService : FirebaseMessagingService() {
    /**
     * Replaced by a new NotificationUtils on every showNotificationMessage call.
     */
    private var notificationUtils: NotificationUtils? = null
    private var listAttach: ArrayList<String>? = null
    val TAG = "TAG"

    internal lateinit var vibrator: Vibrator

    /**
     * getString throws JSONException when any one of the five keys is missing. That drops the
     * whole notification, and the exception is only logged.
     */
    private fun handleDataMessage(json: JSONObject, title: String?) {
        Log.e(TAG, "push json: $json")


        try {
            var attachment = json.getString("attachment")
            var alert = json.getString("alert")
            var content = json.getString("content")
            var date = json.getString("date")
            var noticeTitle = json.getString("title")

            // The extras reuse the payload's key names, and isfromService tells the activity it
            // was opened from this service.
            val intent = Intent(applicationContext, NotificationActivity::class.java)

            intent.putExtra("title",noticeTitle)
            intent.putExtra("content",content)
            intent.putExtra("alert",alert)
            intent.putExtra("date",date)
            intent.putExtra("isfromService","service_class")
            intent.putExtra("attachment", attachment)

            // Fall back to the content as the heading when the payload has no title
            if (noticeTitle != null) {
                showNotificationMessage(applicationContext, noticeTitle, content, intent)
            } else {
                showNotificationMessage(applicationContext, content, content, intent)
            }

        } catch (e: JSONException) {
            Log.e(TAG, "Json Exception: " + e.message)
        } catch (e: Exception) {
            Log.e(TAG, "Exception: " + e.message)
        }

    }

    private fun showNotificationMessage(
        context: Context,
        title: String,
        message: String,
        intent: Intent
    ) {
        // Built from the application context passed in by handleDataMessage.
        notificationUtils = NotificationUtils(context)
        // NEW_TASK is required to start an activity from a non-activity context. CLEAR_TASK clears
        // the existing task when the notification is opened.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        notificationUtils!!.showNotificationMessage(title, message, intent)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)


        if (remoteMessage == null)
            return

        // Only data payloads are handled. A message that carries only a notification part does
        // nothing here.
        if (remoteMessage.data.size > 0) {
            Log.e(TAG, "Data Payload: " + remoteMessage.data.toString())
            Log.e(TAG, "Noti Payload: " + remoteMessage.notification?.body)
            val data = remoteMessage.data

            try {
                // JSONObject(Map) copies the data entries, which are all strings, into a JSON
                // object.
                val json = JSONObject(data)
                handleDataMessage(json, remoteMessage.notification?.body)

            } catch (e: Exception) {
                Log.e(TAG, "Exception: " + e.message)
            }

        }
    }


    override fun onNewToken(refreshedToken: String) {
        super.onNewToken(refreshedToken)

        // MODE_PRIVATE keeps the stored token readable only by this app.
        var pref = applicationContext.getSharedPreferences(
            "Garnedor Ventures",
            android.content.Context.MODE_PRIVATE
        )
        var editor = pref.edit()
        editor.putString("fcm_token", refreshedToken)
        // apply writes to disk in the background, but later reads from the same preferences see
        // the new token at once.
        editor.apply()

        Log.e("TOKEN", "FCM token refreshed")
        // Runs after the token is saved, so any read of fcm_token from these preferences gets the
        // refreshed value.
        Network.sendTokenPostLogin()
        Network.updateFcmKeyData(this, object : DataCallback {
            // The success response is ignored.
            override fun onSuccess(response: String) {

            }

        })

    }


}
