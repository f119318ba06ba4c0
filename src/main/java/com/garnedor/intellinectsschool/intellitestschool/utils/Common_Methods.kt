/*
 * Provides device helpers tied to a Context. One builds a version string from Build.VERSION and
 * the name of the matching VERSION_CODES constant. Another forms a device name from the
 * manufacturer and model. A third shows a modal alert with one Ok button. The helpers share no
 * state, and create_dialog uses the context passed to it rather than the stored one.
 */
package com.garnedor.intellinectsschool.intellitestschool.utils

import android.content.Context
import android.os.Build
import android.util.Log
import androidx.appcompat.app.AlertDialog
import com.garnedor.intellinectsschool.intellitestschool.R

class Common_Methods(internal var context: Context)
{
    fun get_android_version() : String {
        val fields = Build.VERSION_CODES::class.java.fields
        val builder = StringBuilder()
        builder.append(Build.VERSION.RELEASE)
        // Reads every VERSION_CODES constant by reflection and appends " : NAME : sdk=N" for each
        // one equal to SDK_INT, so release "13" on SDK 33 becomes "13 : NAME : sdk=33".
        for (field in fields) {
            val fieldName = field.name
            // The value stays -1 if the read fails, which never equals SDK_INT, so that field is
            // skipped.
            var fieldValue = -1
            try {
                fieldValue = field.getInt(Any())
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
            if (fieldValue == Build.VERSION.SDK_INT) {
                builder.append(" : ").append(fieldName).append(" : ")
                    .append("sdk=").append(fieldValue)
            }
        }
        Log.d("OSSS", "OS: " + builder.toString())
        return builder.toString()
    }

    val deviceName: String
        get() {
            val manufacturer = Build.MANUFACTURER
            val model = Build.MODEL
            // With manufacturer "acme", model "Acme X1" gives "Acme X1" and model "X1" gives "Acme
            // X1", so the name is never doubled.
            return if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
                capitalize(model)
            } else {
                capitalize(manufacturer) + " " + model
            }
        }

    private fun capitalize(s: String?): String {
        // Null or empty input gives an empty string, and otherwise only the first character is
        // upper-cased.
        if (s == null || s.length == 0) {
            return ""
        }
        val first = s[0]
        return if (Character.isUpperCase(first)) {
            s
        } else {
            Character.toUpperCase(first).toString() + s.substring(1)
        }
    }

    public fun create_dialog(context: Context, message : String) {
        val dialog = AlertDialog.Builder(context)
        dialog.setTitle("Sample Academy")
        dialog.setMessage(message)
        dialog.setIcon(R.drawable.ic_alert_box)
        // The dialog cannot be cancelled, so the user must press Ok, which only dismisses it.
        dialog.setCancelable(false)
        dialog.setPositiveButton("Ok"){dialogInterface, which ->
            dialogInterface.dismiss() }
        val alertDialog = dialog.create()
        alertDialog.show()
    }
}
