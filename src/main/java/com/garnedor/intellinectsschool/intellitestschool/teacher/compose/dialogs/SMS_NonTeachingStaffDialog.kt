/*
 * Builds and shows a modal dialog that lists the staff in msglist through
 * SMS_NonTeachingStaffAdapter_Re and lets the user pick entries. createDialog must be called
 * first: it shows the dialog, looks up its views, attaches the adapter and wires the listeners. A
 * select-all checkbox, shown only for communication types "1" to "4", pushes one checked state to
 * every row through the adapter's checkCheckBox. Search text is lowercased and passed to the
 * adapter's filter. Cancel dismisses the dialog and reports an empty value to the fragment, while
 * OK only dismisses it.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.compose.dialogs

import android.app.Dialog
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garnedor.intellinectsschool.intellitestschool.R
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.Fragment_Compose
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.NonTeachersList

class SMS_NonTeachingStaffDialog constructor(
    var fragmentCompose: Fragment_Compose,
    var msglist: ArrayList<NonTeachersList>,
    var communication_type: String
) {
    var box_list: RecyclerView? = null
    var txt_heading: TextView? = null
    var btn_cancel: TextView? = null
    var checkbox_all: CheckBox? = null
    var inputSearch: EditText? = null
    var btn_ok: Button? = null
    var layout_search: LinearLayout? = null
    var alertDialog: Dialog? = null
    var setTopBox_replaceAdp: SMS_NonTeachingStaffAdapter_Re? = null

    fun createDialog() {
        // The !! throws if the fragment is not attached to a context when the dialog is built.
        alertDialog = Dialog(fragmentCompose.context!!)
        alertDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        alertDialog!!.setContentView(R.layout.layout_spinnerlist_recycler)
        val window = alertDialog!!.window
        window!!.setGravity(Gravity.CENTER)
        window.setBackgroundDrawableResource(R.drawable.dialog_background)
        alertDialog!!.setCanceledOnTouchOutside(false)
        alertDialog!!.show()
        // Views are looked up after show(), and each cast throws if the layout has no view with
        // that id.
        box_list = alertDialog!!.findViewById<View>(R.id.box_list) as RecyclerView
        layout_search = alertDialog!!.findViewById<View>(R.id.layout_search) as LinearLayout
        // The search field is only shown for longer lists
        if (msglist.size > 10) {
            // With 11 entries this branch runs and the search row is shown; a list of exactly 10
            // hides it.
            layout_search!!.visibility = View.VISIBLE
        } else {
            layout_search!!.visibility = View.GONE
        }
        txt_heading = alertDialog!!.findViewById<View>(R.id.txt_heading) as TextView
        btn_cancel = alertDialog!!.findViewById<View>(R.id.btn_cancel) as TextView
        checkbox_all = alertDialog!!.findViewById<View>(R.id.checkbox_all) as CheckBox
        inputSearch = alertDialog!!.findViewById<View>(R.id.inputSearch) as EditText
        btn_ok = alertDialog!!.findViewById<View>(R.id.btn_ok) as Button
        box_list!!.layoutManager = LinearLayoutManager(fragmentCompose.context)
        txt_heading!!.text = "Select NonTeachingStaff"
        setTopBox_replaceAdp = SMS_NonTeachingStaffAdapter_Re(
            fragmentCompose.context, msglist, fragmentCompose, communication_type
        )
        box_list!!.adapter = setTopBox_replaceAdp
        // For any other communication type, no listener is attached and the checkbox keeps the
        // visibility the layout gives it.
        if (communication_type == "1" || communication_type == "2"
            || communication_type == "3" || communication_type == "4"
        ) {
            checkbox_all!!.visibility = View.VISIBLE
            checkbox_all!!.setOnCheckedChangeListener { buttonView, isChecked ->
                if (checkbox_all!!.isChecked) {
                    // The loop walks every index of msglist, so the select-all action reaches each
                    // entry passed in.
                    for (i in msglist.indices) {
                        setTopBox_replaceAdp!!.checkCheckBox(i, true, isChecked, "DESELECT ALL")
                    }
                } else {
                    for (i in msglist.indices) {
                        setTopBox_replaceAdp!!.checkCheckBox(i, false, isChecked, "SELECT ALL")
                    }
                }
            }
        }
        // OK closes the dialog without calling back, so the choices stay wherever the adapter
        // recorded them.
        btn_ok!!.setOnClickListener { alertDialog!!.dismiss() }
        btn_cancel!!.setOnClickListener {
            alertDialog!!.dismiss()
            // Passing an empty string tells the fragment that nothing was chosen for
            // "SMSNonTeachingStaff".
            fragmentCompose.pojosubject("SMSNonTeachingStaff", "")
        }
        inputSearch!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The filter gets text lowercased with the default locale, and the refresh after
                // it redraws the list.
                setTopBox_replaceAdp!!.filter(s.toString().toLowerCase())
                setTopBox_replaceAdp!!.notifyDataSetChanged()
            }
        })
    }
}
