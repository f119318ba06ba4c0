/*
 * Shows a centered, untitled dialog that lists school groups in a RecyclerView driven by
 * SchoolGroupListAdapter_Re, so the compose fragment can collect a selection. The init block
 * copies the constructor arguments into fields. createDialog then builds every view, hands the
 * communication type to the adapter, and decides whether the select-all checkbox is wired. Search
 * text goes to the adapter's filter on each keystroke. Until createDialog runs, every view field
 * stays null and the forced unwraps in the listeners would throw.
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
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garnedor.intellinectsschool.intellitestschool.R
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.Fragment_Compose
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.SchoolGroupList

class SchoolGroupDialog(var fragmentCompose: Fragment_Compose, var schoolgroupLists: java.util.ArrayList<SchoolGroupList>, communication_type: String) {
    /**
     * Starts as "" and is overwritten by the init block, which runs after this initializer because
     * Kotlin runs initializers and init blocks in textual order.
     */
    var communication_type: String? = ""
    var alertDialog: Dialog? = null
    var txt_heading: TextView? = null
    var box_list: RecyclerView? = null
    var btn_ok: Button? = null
    var btn_cancel: TextView? = null
    var setTopBox_replaceAdp: SchoolGroupListAdapter_Re? = null
    var checkbox_all: CheckBox? = null
    var inputSearch: EditText? = null
    var rtn1 = 0
    var layout_search: LinearLayout? = null
    fun createDialog() {
        alertDialog = Dialog(fragmentCompose.context)
        alertDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        alertDialog!!.setContentView(R.layout.layout_spinnerlist_recycler)
        val window = alertDialog!!.window
        window!!.setGravity(Gravity.CENTER)
        window.setBackgroundDrawableResource(R.drawable.dialog_background)
        // Touches outside the window do not dismiss the dialog, so closing normally goes through
        // OK or Cancel.
        alertDialog!!.setCanceledOnTouchOutside(false)
        alertDialog!!.show()
        box_list = alertDialog!!.findViewById<View>(R.id.box_list) as RecyclerView
        layout_search = alertDialog!!.findViewById<View>(R.id.layout_search) as LinearLayout
        // The search row appears only for more than ten groups: 11 groups show it, while exactly
        // 10 hide it.
        if (schoolgroupLists.size > 10) {
            layout_search!!.setVisibility(View.VISIBLE)
        } else {
            layout_search!!.setVisibility(View.GONE)
        }
        txt_heading = alertDialog!!.findViewById<View>(R.id.txt_heading) as TextView
        btn_cancel = alertDialog!!.findViewById<View>(R.id.btn_cancel) as TextView
        checkbox_all = alertDialog!!.findViewById<View>(R.id.checkbox_all) as CheckBox
        inputSearch = alertDialog!!.findViewById<View>(R.id.inputSearch) as EditText
        box_list!!.setLayoutManager(LinearLayoutManager(fragmentCompose.context))
        btn_ok = alertDialog!!.findViewById<View>(R.id.btn_ok) as Button
        txt_heading!!.setText("Select School Group")
        setTopBox_replaceAdp =
            SchoolGroupListAdapter_Re(fragmentCompose.context, schoolgroupLists, fragmentCompose,communication_type!!)
        box_list!!.setAdapter(setTopBox_replaceAdp)


        // For types "1" to "4" the checkbox is hidden but still gets a listener. Any other value
        // leaves the checkbox with its layout visibility and no listener.
        if(communication_type == "1"||communication_type == "2"||communication_type == "3"||communication_type == "4") {
            checkbox_all!!.setVisibility(View.INVISIBLE)
            checkbox_all!!.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {

                    // The loop covers indices 0 until the list size, so five groups mean five
                    // calls, for indices 0 to 4. Each call passes the new state and the label for
                    // the opposite action.
                    if(checkbox_all!!.isChecked) {
                        for (i in 0 until schoolgroupLists.size) {
                            setTopBox_replaceAdp!!.checkCheckBox(i,true,isChecked,"DESELECT ALL")
                        }
                    }
                    else
                    {
                        for (i in 0 until schoolgroupLists.size) {
                            setTopBox_replaceAdp!!.checkCheckBox(i,false,isChecked,"SELECT ALL")
                        }
                    }
                }
            })
        }
        btn_ok!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // OK only closes the dialog. Any choices stay wherever the adapter already put
                // them.
                alertDialog!!.dismiss()
            }
        })
        btn_cancel!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                alertDialog!!.dismiss()
                // Cancel also reports the "schoolGroup" key with an empty value back to the
                // fragment.
                fragmentCompose.pojosubject("schoolGroup", "")
            }
        })
        inputSearch!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(cs: CharSequence, arg1: Int, arg2: Int, arg3: Int) {
                // When user changed the Text
                setTopBox_replaceAdp!!.filter(cs.toString().toLowerCase())
                setTopBox_replaceAdp!!.notifyDataSetChanged()
            }

            override fun beforeTextChanged(arg0: CharSequence, arg1: Int, arg2: Int,
                                           arg3: Int) {
            }

            override fun afterTextChanged(arg0: Editable) {



            }
        })
    }

    init {
        // These assignments go to the fields of the same names, giving the constructor parameters
        // their stored values.
        this.fragmentCompose = fragmentCompose
        this.schoolgroupLists = schoolgroupLists
        this.communication_type = communication_type
    }
}
