/*
 * Builds and shows a centered, untitled modal list from which the teacher picks one message type.
 * The list is shown through SMS_MessageTypeAdapter_Re. Call createDialog after construction: it
 * inflates the layout, looks up the views, binds the adapter to msglist and connects the search
 * box to the adapter's filter. The adapter reports each pick to Fragment_Compose as soon as a row
 * is clicked, so OK only closes the dialog. Cancel also sends an empty value under
 * "SMSMessageType".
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
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.SMS_MessageType

class SMS_MessageDialog {
    var fragmentCompose: Fragment_Compose
    /**
     * The adapter casts this same object to ArrayList and uses it as its visible list, so
     * filtering clears and refills it in place; the full set survives only in the adapter's own
     * copy.
     */
    var msglist = ArrayList<SMS_MessageType>()
    var alertDialog: Dialog? = null
    var box_list: RecyclerView? = null
    var txt_heading: TextView? = null
    var btn_cancel: TextView? = null
    var checkbox_all: CheckBox? = null
    var inputSearch: EditText? = null
    var btn_ok: Button? = null
    var layout_search: LinearLayout? = null
    var setTopBox_replaceAdp: SMS_MessageTypeAdapter_Re? = null
    var communication_type: String

    constructor(fragmentCompose: Fragment_Compose, msglist: ArrayList<SMS_MessageType>, communication_type: String) {
        this.fragmentCompose = fragmentCompose
        this.communication_type = communication_type
        this.msglist = msglist
    }

    fun createDialog() {
        alertDialog = Dialog(fragmentCompose.context)
        alertDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        alertDialog!!.setContentView(R.layout.layout_spinnerlist_recycler)
        val window = alertDialog!!.getWindow()
        window.setGravity(Gravity.CENTER)
        window.setBackgroundDrawableResource(R.drawable.dialog_background)
        // A tap outside does not close the dialog; the back key is not blocked here.
        alertDialog!!.setCanceledOnTouchOutside(false)
        alertDialog!!.show()
        // Views are looked up after setContentView, so each findViewById searches
        // layout_spinnerlist_recycler; an absent id or a view of another type makes the cast
        // throw.
        box_list = alertDialog!!.findViewById<View>(R.id.box_list) as RecyclerView
        layout_search =
            alertDialog!!.findViewById<View>(R.id.layout_search) as LinearLayout
        // The search row appears only for long lists: 11 message types show it, 10 or fewer hide
        // it.
        if (msglist.size > 10) {
            layout_search!!.setVisibility(View.VISIBLE)
        } else {
            layout_search!!.setVisibility(View.GONE)
        }
        txt_heading = alertDialog!!.findViewById<View>(R.id.txt_heading) as TextView
        btn_cancel = alertDialog!!.findViewById<View>(R.id.btn_cancel) as TextView
        checkbox_all = alertDialog!!.findViewById<View>(R.id.checkbox_all) as CheckBox
        inputSearch = alertDialog!!.findViewById<View>(R.id.inputSearch) as EditText
        btn_ok = alertDialog!!.findViewById<View>(R.id.btn_ok) as Button
        // INVISIBLE keeps the checkbox's space in the layout, unlike GONE used for the search row;
        // the adapter allows just one chosen row.
        checkbox_all!!.setVisibility(View.INVISIBLE)
        box_list!!.setLayoutManager(LinearLayoutManager(fragmentCompose.context))
        txt_heading!!.setText("Select MessageType")
        setTopBox_replaceAdp = SMS_MessageTypeAdapter_Re(
            fragmentCompose.context,
            msglist,fragmentCompose
        )
        box_list!!.setAdapter(setTopBox_replaceAdp)
        // OK only dismisses, because the chosen type was already passed to the fragment when its
        // row was clicked.
        btn_ok!!.setOnClickListener { alertDialog!!.dismiss() }
        btn_cancel!!.setOnClickListener {
            alertDialog!!.dismiss()
            // Sends an empty value under the same key the adapter uses for a pick.
            fragmentCompose.pojosubject("SMSMessageType","")
        }
        inputSearch!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(
                cs: CharSequence,
                arg1: Int,
                arg2: Int,
                arg3: Int
            ) {
                // When user changed the Text
                setTopBox_replaceAdp!!.filter(cs.toString().toLowerCase())
                // filter lower-cases the text again and also refreshes the adapter itself before
                // this call.
                setTopBox_replaceAdp!!.notifyDataSetChanged()
            }

            override fun beforeTextChanged(
                arg0: CharSequence,
                arg1: Int,
                arg2: Int,
                arg3: Int
            ) {
            }

            override fun afterTextChanged(arg0: Editable) {
            }
        })
    }
}
