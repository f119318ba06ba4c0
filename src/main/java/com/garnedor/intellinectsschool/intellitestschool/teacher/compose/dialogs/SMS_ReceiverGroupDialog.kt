/*
 * Shows a modal list of SMS receiver groups from which the user picks one, built around
 * SMS_ReceiversTypeAdapter_Re. createDialog must run before any field is used: it inflates the
 * layout, looks up the views and hands recTypelist to the adapter. The adapter reports each pick
 * to fragmentCompose.pojosubject under the key "SMSReceiverGroupType". The search box feeds typed
 * text into the adapter's filter, and Cancel sends an empty value under the same key before
 * closing.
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
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.SMS_Receiversgroup

import java.util.Locale

class SMS_ReceiverGroupDialog(
    var fragmentCompose: Fragment_Compose,
    var recTypelist: ArrayList<SMS_Receiversgroup>,
    var communication_type: String
) {

    /**
     * Every view field stays null until createDialog assigns it, and the listeners dereference
     * them with !!.
     */
    var alertDialog: Dialog? = null
    var setTopBox_replaceAdp: SMS_ReceiversTypeAdapter_Re? = null
    var box_list: RecyclerView? = null
    var txt_heading: TextView? = null
    var checkbox_all: CheckBox? = null
    var btn_cancel: TextView? = null
    var btn_ok: Button? = null
    var inputSearch: EditText? = null
    var layout_search: LinearLayout? = null

    fun createDialog() {
        // The fragment must be attached here, or context!! throws.
        alertDialog = Dialog(fragmentCompose.context!!)
        alertDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        alertDialog!!.setContentView(R.layout.layout_spinnerlist_recycler)

        val window = alertDialog!!.window
        window!!.setGravity(Gravity.CENTER)
        window.setBackgroundDrawableResource(R.drawable.dialog_background)

        alertDialog!!.setCanceledOnTouchOutside(false)
        alertDialog!!.show()

        box_list = alertDialog!!.findViewById<View>(R.id.box_list) as RecyclerView
        layout_search = alertDialog!!.findViewById<View>(R.id.layout_search) as LinearLayout
        // The search field is only shown for longer lists
        if (recTypelist.size > 10) {
            // For example, 11 groups show the search row, while exactly 10 remove it, because the
            // test is strictly greater.
            layout_search!!.visibility = View.VISIBLE
        } else {
            layout_search!!.visibility = View.GONE
        }
        txt_heading = alertDialog!!.findViewById<View>(R.id.txt_heading) as TextView
        btn_cancel = alertDialog!!.findViewById<View>(R.id.btn_cancel) as TextView
        checkbox_all = alertDialog!!.findViewById<View>(R.id.checkbox_all) as CheckBox
        inputSearch = alertDialog!!.findViewById<View>(R.id.inputSearch) as EditText
        btn_ok = alertDialog!!.findViewById<View>(R.id.btn_ok) as Button

        // The adapter allows only one selection, so the select-all box is hidden; INVISIBLE still
        // keeps its space in the layout.
        checkbox_all!!.visibility = View.INVISIBLE
        box_list!!.layoutManager = LinearLayoutManager(fragmentCompose.context)
        txt_heading!!.text = "Select Receivers Group"
        // The adapter holds this same list object, and its filter clears and refills it.
        // recTypelist therefore follows the current search, while the adapter keeps its own full
        // copy.
        setTopBox_replaceAdp = SMS_ReceiversTypeAdapter_Re(fragmentCompose.context, recTypelist, fragmentCompose)
        box_list!!.adapter = setTopBox_replaceAdp


        // OK only closes the dialog, because the chosen group was already reported to the fragment
        // when its checkbox was clicked.
        btn_ok!!.setOnClickListener(View.OnClickListener {

            alertDialog!!.dismiss()
        })

        btn_cancel!!.setOnClickListener(View.OnClickListener {
            alertDialog!!.dismiss()

            // Sends an empty value under the same key the adapter uses for a pick.
            fragmentCompose.pojosubject("SMSReceiverGroupType", "")
        })

        inputSearch!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(cs: CharSequence, arg1: Int, arg2: Int, arg3: Int) {
                // Each keystroke filters again from the adapter's full copy, so deleting
                // characters widens the list again.
                setTopBox_replaceAdp!!.filter(cs.toString().lowercase(Locale.getDefault()))
                setTopBox_replaceAdp!!.notifyDataSetChanged()
            }

            override fun beforeTextChanged(arg0: CharSequence, arg1: Int, arg2: Int, arg3: Int) {
            }

            override fun afterTextChanged(arg0: Editable) {
            }
        })


    }

}
