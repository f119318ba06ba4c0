/*
 * Shows a modal, untitled dialog that lists the given class groups through a
 * ClassGroupListAdapter_Re, with a search box for longer lists and a select-all checkbox that
 * depends on the communication type. createDialog must run before any view field is used, because
 * every view reference stays null until it is looked up from the inflated layout. The select-all
 * checkbox drives the adapter row by row, and the search box drives it by filter text. The cancel
 * button also reports an empty class group back to Fragment_Compose through pojosubject.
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
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.ClassGroupList
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.ClassList
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.Fragment_Compose

/**
 * Holds the owning fragment, the class groups to list, and a communication type code that decides
 * whether select-all is visible.
 */
class ClassGroupDialog(
    var fragmentCompose: Fragment_Compose,
    var classgroupLists: ArrayList<ClassGroupList>,
    var communication_type: String
) {
    var classList = ArrayList<ClassList>()
    var alertDialog: Dialog? = null
    var box_list: RecyclerView? = null
    var classgroup: String? = null
    var txt_heading: TextView? = null
    var checkbox_all: CheckBox? = null
    var setTopBox_replaceAdp: ClassGroupListAdapter_Re? = null
    var inputSearch: EditText? = null
    var btn_ok: Button? = null
    var btn_cancel: TextView? = null
    var layout_search: LinearLayout? = null
    var rtn1 = 0
    fun createDialog() {
        // context!! throws if the fragment has no context, so call this only while the fragment is
        // attached.
        alertDialog = Dialog(fragmentCompose.context!!)
        alertDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        alertDialog!!.setContentView(R.layout.layout_spinnerlist_recycler)
        val window = alertDialog!!.window
        window!!.setGravity(Gravity.CENTER)
        window.setBackgroundDrawableResource(R.drawable.dialog_background)
        // Outside taps do not close the dialog, so only the two buttons dismiss it.
        alertDialog!!.setCanceledOnTouchOutside(false)
        alertDialog!!.show()
        // findViewById works here because setContentView has already inflated the layout, and each
        // cast throws if an id is missing or belongs to another view type.
        layout_search = alertDialog!!.findViewById<View>(R.id.layout_search) as LinearLayout
        // The search box is only shown for longer lists
        if (classgroupLists.size > 10) {
            layout_search!!.visibility = View.VISIBLE
        } else {
            layout_search!!.visibility = View.GONE
        }
        box_list = alertDialog!!.findViewById<View>(R.id.box_list) as RecyclerView
        txt_heading = alertDialog!!.findViewById<View>(R.id.txt_heading) as TextView
        checkbox_all = alertDialog!!.findViewById<View>(R.id.checkbox_all) as CheckBox
        inputSearch = alertDialog!!.findViewById<View>(R.id.inputSearch) as EditText
        btn_ok = alertDialog!!.findViewById<View>(R.id.btn_ok) as Button
        btn_cancel = alertDialog!!.findViewById<View>(R.id.btn_cancel) as TextView

        box_list!!.layoutManager = LinearLayoutManager(fragmentCompose.context!!)
        txt_heading!!.text = "Select Class Group"

        // The adapter receives the same classgroupLists instance, so the select-all loops below
        // walk its indices position by position.
        setTopBox_replaceAdp = ClassGroupListAdapter_Re(fragmentCompose.context!!, classgroupLists, communication_type, fragmentCompose)
        box_list!!.adapter = setTopBox_replaceAdp

        if (communication_type == "1" || communication_type == "2" || communication_type == "3"){
            // For types 1 to 3 the checkbox is hidden but still takes up space and still gets a
            // listener. For any code other than 1 to 4, no listener is set and visibility stays as
            // the layout defines it.
            checkbox_all!!.visibility = View.INVISIBLE
            checkbox_all!!.setOnCheckedChangeListener { buttonView, isChecked ->
                if (checkbox_all!!.isChecked) {
                    //Select All
                    for (i in classgroupLists.indices){
                        // Each row position is passed to the adapter with the new checked state
                        // and a label string.
                        setTopBox_replaceAdp!!.checkCheckBox(i, true, isChecked, "DESELECT ALL")
                    }
                } else {
                    //De-select All
                    for (i in classgroupLists.indices){
                        setTopBox_replaceAdp!!.checkCheckBox(i, false, isChecked, "SELECT ALL")
                    }
                }
            }
        } else if (communication_type == "4"){
            checkbox_all!!.visibility = View.VISIBLE
            checkbox_all!!.setOnCheckedChangeListener { buttonView, isChecked ->
                if (checkbox_all!!.isChecked) {
                    //Select All
                    for (i in classgroupLists.indices){
                        setTopBox_replaceAdp!!.checkCheckBox(i, true, isChecked, "DESELECT ALL")
                    }
                } else {
                    //De-select All
                    for (i in classgroupLists.indices){
                        setTopBox_replaceAdp!!.checkCheckBox(i, false, isChecked, "SELECT ALL")
                    }
                }
            }
        }

        // OK only closes the dialog and leaves the selections as the adapter holds them.
        btn_ok!!.setOnClickListener { alertDialog!!.dismiss() }
        btn_cancel!!.setOnClickListener {
            alertDialog!!.dismiss() 
            // After closing, cancel reports an empty class group under the "classgroup" key.
            fragmentCompose.pojosubject("classgroup", "")
        }
        inputSearch!!.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The query is lowercased before filtering, and the adapter is refreshed on every
                // text change.
                setTopBox_replaceAdp!!.filter(s.toString().toLowerCase())
                setTopBox_replaceAdp!!.notifyDataSetChanged()
            }

            override fun afterTextChanged(s: Editable) {}

        })
    }
}
