/*
 * Builds and shows a modal dialog with no title that lists group types in a RecyclerView so the
 * compose fragment can pick one. createDialog must run before anything else: it inflates the
 * layout, looks up every view and passes the shared groupTypeLists to a GroupTypeListAdapter_Re,
 * which reports each pick to the fragment through pojosubject. Each edit in the search box
 * refilters that adapter. OK only closes the dialog, while Cancel closes it and reports an empty
 * groupType to the fragment.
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
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.GroupTypeList

class GroupTypeDialog(var fragmentCompose: Fragment_Compose, var groupTypeLists: ArrayList<GroupTypeList>, communication_type: String) {
    var alertDialog: Dialog? = null
    var box_list: RecyclerView? = null
    var btn_ok: Button? = null
    var btn_cancel: TextView? = null
    var txt_heading: TextView? = null
    var checkbox_all: CheckBox? = null
    var inputSearch: EditText? = null
    /**
     * Adapter built in createDialog and reused by the search watcher, so the watcher works only
     * after createDialog has run.
     */
    var setTopBox_replaceAdp: GroupTypeListAdapter_Re? = null
    var layout_search: LinearLayout? = null
    var communication_type: String? = communication_type
    var data = ""

    fun createDialog() {
        alertDialog = Dialog(fragmentCompose.context)
        alertDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        alertDialog!!.setContentView(R.layout.layout_spinnerlist_recycler)
        // The non-null assertion relies on the Dialog already having a window, which it has once
        // its content view is set.
        val window = alertDialog!!.window!!
        window.setGravity(Gravity.CENTER)
        window.setBackgroundDrawableResource(R.drawable.dialog_background)
        // Taps outside cannot close the dialog, so it closes only through OK or Cancel.
        alertDialog!!.setCanceledOnTouchOutside(false)
        alertDialog!!.show()

        box_list = alertDialog!!.findViewById<View>(R.id.box_list) as RecyclerView
        layout_search = alertDialog!!.findViewById<View>(R.id.layout_search) as LinearLayout
        // Search field is shown only for long lists
        if (groupTypeLists!=null){
            // With 11 items the search row is shown, and with 10 or fewer it is hidden.
            if (groupTypeLists.size>10){
                layout_search!!.visibility=View.VISIBLE
            }else{
                layout_search!!.visibility=View.GONE
            }
        }
        txt_heading = alertDialog!!.findViewById<View>(R.id.txt_heading) as TextView
        btn_cancel = alertDialog!!.findViewById<View>(R.id.btn_cancel) as TextView
        checkbox_all = alertDialog!!.findViewById<View>(R.id.checkbox_all) as CheckBox
        inputSearch = alertDialog!!.findViewById<View>(R.id.inputSearch) as EditText
        btn_ok = alertDialog!!.findViewById<View>(R.id.btn_ok) as Button
        box_list!!.layoutManager = LinearLayoutManager(fragmentCompose.context)
        txt_heading!!.text ="Select GroupType"

        // communication_type must be non-null here, or the assertion throws before the list
        // appears.
        setTopBox_replaceAdp = GroupTypeListAdapter_Re(fragmentCompose.context, groupTypeLists,fragmentCompose,communication_type!!)
        box_list!!.adapter = setTopBox_replaceAdp
        // OK sends nothing itself, because the adapter has already reported the pick on each
        // checkbox click.
        btn_ok!!.setOnClickListener { alertDialog!!.dismiss() }
        // Cancel overwrites any earlier pick by sending an empty groupType value.
        btn_cancel!!.setOnClickListener {
            alertDialog!!.dismiss()
            fragmentCompose.pojosubject("groupType","")
        }
        inputSearch!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(arg0: CharSequence, arg1: Int, arg2: Int, arg3: Int) {}
            // Each keystroke filters the adapter's list in place and then redraws it.
            override fun onTextChanged(cs: CharSequence, arg1: Int, arg2: Int, arg3: Int) {
                setTopBox_replaceAdp!!.filter(cs.toString())
                setTopBox_replaceAdp!!.notifyDataSetChanged()
            }

            override fun afterTextChanged(arg0: Editable) {}
        })
    }

}
