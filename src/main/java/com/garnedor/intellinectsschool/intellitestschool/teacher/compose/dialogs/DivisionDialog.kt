/*
 * Shows a centered, untitled dialog that lists divisions in a RecyclerView backed by
 * DivisionListAdapter_Re and lets the user search, bulk-toggle and close it. Nothing happens until
 * createDialog is called, and every view field stays null before then. createDialog inflates the
 * layout, shows the dialog, looks up its views, hides the search row for short lists, installs the
 * adapter and wires the listeners. The select-all checkbox, the search box and the buttons all act
 * through the one shared adapter instance, and Cancel also calls back into the owning
 * Fragment_Compose.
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
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.DivisionList
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.Fragment_Compose

/**
 * communication_type is copied into a nullable field by init; the rest of the class reads that
 * field, not the parameter.
 */
class DivisionDialog(var fragmentCompose: Fragment_Compose, var divisionLists: ArrayList<DivisionList>, communication_type: String) {
    var box_list: RecyclerView? = null
    var btn_cancel: TextView? = null
    var txt_heading: TextView? = null
    var alertDialog: Dialog? = null
    var inputSearch: EditText? = null
    var btn_ok: Button? = null
    var layout_search: LinearLayout? = null
    var communication_type: String? = ""
    var setTopBox_replaceAdp: DivisionListAdapter_Re? = null
    var checkbox_all: CheckBox? = null

    init {
        this.communication_type = communication_type
    }

    fun createDialog() {
        // The !! throws a NullPointerException if the fragment has no context, for example when it
        // is not attached.
        alertDialog = Dialog(fragmentCompose.context!!)
        alertDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        alertDialog!!.setContentView(R.layout.layout_spinnerlist_recycler)
        val window = alertDialog!!.window
        window!!.setGravity(Gravity.CENTER)
        window.setBackgroundDrawableResource(R.drawable.dialog_background)
        // Only the OK and Cancel buttons close the dialog, because a tap outside does not.
        alertDialog!!.setCanceledOnTouchOutside(false)
        alertDialog!!.show()

        box_list = alertDialog!!.findViewById(R.id.box_list)
        layout_search = alertDialog!!.findViewById(R.id.layout_search)
        // The search field is only shown for long lists
        if (divisionLists != null) {
            // For example, 11 divisions show the search row and 10 or fewer hide it.
            if (divisionLists!!.size > 10) {
                layout_search!!.visibility = View.VISIBLE
            } else {
                layout_search!!.visibility = View.GONE
            }
        }
        txt_heading = alertDialog!!.findViewById(R.id.txt_heading)
        btn_cancel = alertDialog!!.findViewById(R.id.btn_cancel)
        checkbox_all = alertDialog!!.findViewById(R.id.checkbox_all)
        inputSearch = alertDialog!!.findViewById(R.id.inputSearch)
        btn_ok = alertDialog!!.findViewById(R.id.btn_ok)

        checkbox_all!!.visibility = View.VISIBLE
        box_list!!.layoutManager = LinearLayoutManager(fragmentCompose.context, LinearLayoutManager.VERTICAL, false)
        txt_heading!!.text = "Select Division"
        // The adapter gets the same list object and the fragment, so the select-all and search
        // handlers below act on this instance.
        setTopBox_replaceAdp = DivisionListAdapter_Re(fragmentCompose.context, divisionLists, communication_type!!, fragmentCompose)
        box_list!!.adapter = setTopBox_replaceAdp

        // The checkbox stays visible for other types but has no listener, so toggling it then does
        // nothing.
        if (communication_type == "1" || communication_type == "2" || communication_type == "3" || communication_type == "4" ) {
            checkbox_all!!.visibility = View.VISIBLE
            checkbox_all!!.setOnCheckedChangeListener { compoundButton, b ->
                if (checkbox_all!!.isChecked) {
                    run {
                        var i = 0;
                        val len = divisionLists.size;
                        // Walks every index from 0 up to the list size taken when the box is
                        // toggled. Each index gets the new state, the listener's checked flag and
                        // a label string naming the opposite action.
                        while (i < len) {
                            setTopBox_replaceAdp!!.checkCheckBox(i, true, b, "DESELECT ALL");
                            i++
                        }
                    }
                }else{
                    run {
                        var i = 0;
                        val len = divisionLists.size;
                        while (i < len) {
                            setTopBox_replaceAdp!!.checkCheckBox(i, false, b, "SELECT ALL");
                            i++
                        }
                    }
                }
            }
        }

        // OK only dismisses the dialog.
        btn_ok!!.setOnClickListener { alertDialog!!.dismiss() }
        btn_cancel!!.setOnClickListener {
            alertDialog!!.dismiss()
            // Cancel also passes an empty string to the fragment under the key "division".
            fragmentCompose.pojosubject("division", "")
        }

        inputSearch!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(cs: CharSequence, arg1: Int, arg2: Int, arg3: Int) {
                // The adapter is refiltered and redrawn on each keystroke with the full current
                // text.
                setTopBox_replaceAdp!!.filter(cs.toString())
                setTopBox_replaceAdp!!.notifyDataSetChanged()
            }

            override fun beforeTextChanged(arg0: CharSequence, arg1: Int, arg2: Int, arg3: Int) {
            }

            override fun afterTextChanged(arg0: Editable) {
            }
        })
    }
}
