/*
 * Builds and shows a modal subject-picker dialog for Fragment_Compose from a list of SubjectList
 * rows. The constructor only stores the fragment, list and communication type, and every view
 * field stays null until createDialog runs. createDialog inflates the layout and shows the dialog,
 * then finds its views and binds a SubjectListAdapter_Re to the RecyclerView. It also wires the
 * search box, the select-all checkbox and the two buttons, and each search keystroke sends the
 * full text to the adapter's filter.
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
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.SubjectList

class SubjectDialog(fragmentCompose: Fragment_Compose, subjectLists: ArrayList<SubjectList>,communication_type:String) {
    var fragmentCompose: Fragment_Compose
    var alertDialog: Dialog? = null
    var box_list: RecyclerView? = null
    var layout_search: LinearLayout? = null
    var txt_heading: TextView? = null
    var search: EditText? = null
    var setTopBox_replaceAdp: SubjectListAdapter_Re? = null
    var btn_cancel: TextView? = null
    var btn_ok: Button? = null
    var checkbox_all: CheckBox? = null
    var subjectLists: ArrayList<SubjectList>
    var communication_type:String? = ""

    init {
        this.fragmentCompose = fragmentCompose
        this.subjectLists=subjectLists
        this.communication_type = communication_type
    }

    fun createDialog() {
        // The !! throws if the fragment has no context, for example when it is not attached.
        alertDialog = Dialog(fragmentCompose.context!!)
        alertDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog!!.setContentView(R.layout.layout_spinnerlist_recycler)

        val window: Window? = alertDialog!!.window
        window!!.setGravity(Gravity.CENTER)
        window!!.setBackgroundDrawableResource(R.drawable.dialog_background)
        alertDialog!!.setCanceledOnTouchOutside(false)

        alertDialog!!.show()

        // These lookups go through the dialog after setContentView, so they resolve against the
        // inflated layout even though show has already run.
        box_list = alertDialog!!.findViewById(R.id.box_list)
        layout_search = alertDialog!!.findViewById(R.id.layout_search)
        // The search field is only shown for longer lists
        if (subjectLists.size>10){
            layout_search!!.visibility = (View.VISIBLE)
        }else{
            layout_search!!.visibility = (View.GONE)
        }
        txt_heading = alertDialog!!.findViewById(R.id.txt_heading)
        btn_cancel = alertDialog!!.findViewById(R.id.btn_cancel)
        checkbox_all = alertDialog!!.findViewById(R.id.checkbox_all)
        search = alertDialog!!.findViewById(R.id.inputSearch)
        btn_ok = alertDialog!!.findViewById(R.id.btn_ok)


        box_list!!.layoutManager = LinearLayoutManager(fragmentCompose.context)

        txt_heading!!.text = "Select Subject"
        // The !! cannot fail here because the constructor takes a non-null String.
        setTopBox_replaceAdp = SubjectListAdapter_Re(fragmentCompose.context!!,subjectLists,fragmentCompose,communication_type!!)

        box_list!!.adapter = setTopBox_replaceAdp

        // Only types "1" to "4" hide the checkbox and attach the select-all listener; any other
        // value leaves the checkbox's visibility and listener as the layout set them.
        if (communication_type.equals("1") || communication_type.equals("2") || communication_type.equals("3") || communication_type.equals("4")){
            checkbox_all!!.visibility=View.INVISIBLE
        // Each toggle loops over every index from 0 to size-1, so an empty list gives the empty
        // range 0..-1 and makes no calls; a checked box passes true with "DESELECT ALL", an
        // unchecked one passes false with "SELECT ALL".
        checkbox_all!!.setOnCheckedChangeListener { buttonView, isChecked ->
            if (checkbox_all!!.isChecked){
                for (i in 0..subjectLists.size-1){
                    setTopBox_replaceAdp!!.checkCheckBox(i,true,isChecked,"DESELECT ALL")
                }
            }else{
                for (i in 0..subjectLists.size-1){
                    setTopBox_replaceAdp!!.checkCheckBox(i,false,isChecked,"SELECT ALL")
                }
            }
        }
        }


        // OK only closes the dialog and sends nothing back to the fragment.
        btn_ok!!.setOnClickListener {
            alertDialog!!.dismiss()
        }
        // Cancel closes the dialog, then calls pojosubject with the key "subject" and an empty
        // value.
        btn_cancel!!.setOnClickListener {
            alertDialog!!.dismiss()
            fragmentCompose.pojosubject("subject","")
        }


        search!!.addTextChangedListener(object : TextWatcher {

            // The adapter is filtered on the whole current text at every change and then fully
            // redrawn.
            override fun onTextChanged(cs: CharSequence, arg1: Int, arg2: Int, arg3: Int) {
                setTopBox_replaceAdp!!.filter(cs.toString())
                setTopBox_replaceAdp!!.notifyDataSetChanged()
            }

            override fun beforeTextChanged(arg0: CharSequence, arg1: Int,
                                           arg2: Int, arg3: Int) {
            }

            override fun afterTextChanged(arg0: Editable) {
            }
        })
    }

}
