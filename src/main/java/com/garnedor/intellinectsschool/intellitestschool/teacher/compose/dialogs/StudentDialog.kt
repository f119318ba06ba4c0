/*
 * Builds and shows a modal, untitled dialog that lists the given students in a RecyclerView backed
 * by StudentListAdapter_Re, and wires up its controls. Every view field stays null until
 * createDialog runs, and the listeners reach the views with !!, so createDialog is the required
 * entry point. A select-all checkbox appears only for communication types "1" to "4". Text typed
 * in the search box is passed to the adapter's filter. OK only dismisses the dialog, while Cancel
 * also calls back into the fragment.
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
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.StudentList

/**
 * The fragment provides the Context for the dialog and adapter, and it receives the cancel
 * callback.
 */
class StudentDialog(var fragmentCompose: Fragment_Compose, var studentLists:ArrayList<StudentList>, communication_type: String) {
    var alertDialog: Dialog? = null
    var setTopBox_replaceAdp: StudentListAdapter_Re? = null
    var txt_heading: TextView? = null
    var btn_cancel: TextView? = null
    var rtn1 = 0
    /**
     * Copied from the constructor parameter in init. It is non-null when createDialog passes it to
     * the adapter with !!.
     */
    var communication_type: String? = ""
    var btn_ok: Button? = null
    var layout_search:LinearLayout?=null
    var  checkbox_all: CheckBox? = null
    var search: EditText? = null
    var box_list: RecyclerView? = null

    init {
        this.communication_type = communication_type
    }
    fun createDialog(){
        // Sets the content view before any findViewById call, because every lookup below depends
        // on that layout.
        alertDialog = Dialog(fragmentCompose.context)
        alertDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        alertDialog!!.setContentView(R.layout.layout_spinnerlist_recycler)
        val window = alertDialog!!.window
        window.setGravity(Gravity.CENTER)
        window.setBackgroundDrawableResource(R.drawable.dialog_background)
        alertDialog!!.setCanceledOnTouchOutside(false)
        alertDialog!!.show()

        box_list = alertDialog!!.findViewById<View>(R.id.box_list) as RecyclerView
        layout_search=alertDialog!!.findViewById<View>(R.id.layout_search) as LinearLayout
        // The search field is only shown for longer student lists
        if(studentLists!=null) {
            // The cutoff is strict. With 11 students the search layout is shown, and with exactly
            // 10 it is hidden.
            if (studentLists.size > 10) {
                layout_search!!.visibility = View.VISIBLE
            } else {
                layout_search!!.visibility = View.GONE
            }
        }
        txt_heading = alertDialog!!.findViewById<View>(R.id.txt_heading) as TextView
        btn_cancel = alertDialog!!.findViewById<View>(R.id.btn_cancel) as TextView
        checkbox_all = alertDialog!!.findViewById<View>(R.id.checkbox_all) as CheckBox
        search = alertDialog!!.findViewById<View>(R.id.inputSearch) as EditText
        btn_ok = alertDialog!!.findViewById<View>(R.id.btn_ok) as Button
        box_list!!.layoutManager = LinearLayoutManager(fragmentCompose.context)

        txt_heading!!.text = "Select Student"
        // The adapter gets the same list instance, so the select-all loops below index the
        // adapter's rows through studentLists.indices.
        setTopBox_replaceAdp = StudentListAdapter_Re(fragmentCompose.context, studentLists, fragmentCompose, communication_type!!)
        box_list!!.adapter = setTopBox_replaceAdp
        // The select-all checkbox is only made visible and wired for these four string codes; any
        // other value leaves the layout's default visibility and no listener.
        if (communication_type == "1" || communication_type == "2" || communication_type == "3" || communication_type == "4") {
            checkbox_all!!.visibility = View.VISIBLE
            checkbox_all!!.setOnCheckedChangeListener { buttonView, isChecked ->
                if (checkbox_all!!.isChecked) {
                    for (i in studentLists.indices) {
                        setTopBox_replaceAdp!!.checkCheckBox(i, true, isChecked, "DESELECT ALL")
                    }
                } else {
                    for (i in studentLists.indices) {
                        setTopBox_replaceAdp!!.checkCheckBox(i, false, isChecked, "SELECT ALL")
                    }
                }
            }
        }
        // OK dismisses without calling the fragment.
        btn_ok!!.setOnClickListener { alertDialog!!.dismiss() }
        btn_cancel!!.setOnClickListener {
            alertDialog!!.dismiss()
            // Cancel reports back with the key "SMSstudent" and an empty value after closing the
            // dialog.
            fragmentCompose.pojosubject("SMSstudent", "")
        }
        search!!.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(arg0: Editable) {
            }

            override fun beforeTextChanged(arg0: CharSequence, arg1: Int, arg2: Int, arg3: Int) {
            }

            // Each keystroke refilters the adapter and then refreshes the whole list.
            override fun onTextChanged(cs: CharSequence, arg1: Int, arg2: Int, arg3: Int) {
                setTopBox_replaceAdp!!.filter(cs.toString())
                setTopBox_replaceAdp!!.notifyDataSetChanged()

            }
        })
    }
}
