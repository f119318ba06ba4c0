/*
 * Builds and shows a modal dialog for picking teaching staff from msglist, with the rows drawn by
 * SMS_TeachingStaffAdapter_Re. createDialog must run before any field is used, because it creates
 * the dialog, fills the nullable view fields and attaches every listener. A select-all checkbox,
 * offered only for communication types "1" to "4", pushes one checked state to each row through
 * the adapter. The search box filters the adapter as text changes. Cancel closes the dialog and
 * calls back into the fragment, while OK only closes it.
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
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.TeachersList

class SMS_TeachingStaffDialog(
    var fragmentCompose: Fragment_Compose,
    var msglist: ArrayList<TeachersList>,
    var communication_type: String
) {
    /**
     * Stays null until createDialog runs, and every listener below dereferences it with !!.
     */
    var alertDialog: Dialog? = null
    var box_list: RecyclerView? = null
    var layout_search: LinearLayout? = null
    var txt_heading: TextView? = null
    var btn_cancel: TextView? = null
    var checkbox_all: CheckBox? = null
    var inputSearch: EditText? = null
    var btn_ok: Button? = null

    /**
     * Built over the same msglist that the select-all loops use for their indices.
     */
    var setTopBox_replaceAdp: SMS_TeachingStaffAdapter_Re? = null
    fun createDialog() {
        alertDialog = Dialog(fragmentCompose.context)
        alertDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        alertDialog!!.setContentView(R.layout.layout_spinnerlist_recycler)
        val window = alertDialog!!.window
        window.setGravity(Gravity.CENTER)
        window.setBackgroundDrawableResource(R.drawable.dialog_background)
        // Taps outside the dialog do not close it, so the buttons are the normal way out.
        alertDialog!!.setCanceledOnTouchOutside(false)
        alertDialog!!.show()

        box_list = alertDialog!!.findViewById<View>(R.id.box_list) as RecyclerView
        layout_search = alertDialog!!.findViewById<View>(R.id.layout_search) as LinearLayout
        // The search row appears only above ten entries: 10 teachers hide it, 11 show it.
        if (msglist.size > 10) layout_search!!.setVisibility(View.VISIBLE) else layout_search!!.setVisibility(
            View.GONE
        )
        txt_heading = alertDialog!!.findViewById<View>(R.id.txt_heading) as TextView
        btn_cancel = alertDialog!!.findViewById<View>(R.id.btn_cancel) as TextView
        checkbox_all = alertDialog!!.findViewById<View>(R.id.checkbox_all) as CheckBox
        inputSearch = alertDialog!!.findViewById<View>(R.id.inputSearch) as EditText
        btn_ok = alertDialog!!.findViewById<View>(R.id.btn_ok) as Button

        box_list!!.setLayoutManager(LinearLayoutManager(fragmentCompose.context))
        txt_heading!!.setText("Select TeachingStaff")
        setTopBox_replaceAdp = SMS_TeachingStaffAdapter_Re(
        fragmentCompose.context, msglist, fragmentCompose, communication_type
        )
        box_list!!.setAdapter(setTopBox_replaceAdp)
        // For any other type string the checkbox is left as the layout sets it, and no listener is
        // attached.
        if (communication_type == "1" || communication_type =="2" ||  communication_type=="3" || communication_type=="4"){
            checkbox_all!!.setVisibility(View.VISIBLE)
            checkbox_all!!.setOnCheckedChangeListener { buttonView, isChecked ->
                if (checkbox_all!!.isChecked) {
                    for (t in msglist.indices) {
                        // Each msglist index gets true plus the new state, so checking the box
                        // marks every row.
                        setTopBox_replaceAdp!!.checkCheckBox(t, true, isChecked, "DESELECT ALL")
                    }
                } else {
                    for (t in msglist.indices) {
                        setTopBox_replaceAdp!!.checkCheckBox(t, false, isChecked, "SELECT ALL")
                    }
                }
            }
        }

        // OK sends nothing back to the fragment and only dismisses.
        btn_ok!!.setOnClickListener { v ->
            alertDialog!!.dismiss()
        }
        btn_cancel!!.setOnClickListener { v ->
            alertDialog!!.dismiss()
            // Reports the cancel to the fragment under the key "SMSTeachingStaff" with an empty
            // value.
            fragmentCompose.pojosubject("SMSTeachingStaff", "")
        }

        inputSearch!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The query is lowercased before filtering, and the list is redrawn after each
                // keystroke.
                setTopBox_replaceAdp!!.filter(s.toString().toLowerCase())
                setTopBox_replaceAdp!!.notifyDataSetChanged()
            }

            override fun afterTextChanged(s: Editable) {}
        })
    }
}
