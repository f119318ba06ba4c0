/*
 * Builds and shows a modal class picker for Fragment_Compose: a centred dialog with no title,
 * whose RecyclerView is driven by a ClassListAdapter_Re over the given class list. The
 * communication type decides whether a select-all checkbox appears; when it does, the checkbox
 * pushes its state into every row through the adapter. Typing in the search field filters the
 * adapter. OK only closes the dialog, while Cancel closes it and calls pojosubject on the
 * fragment.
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
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.ClassList
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.Fragment_Compose

class ClassDialog(var fragmentCompose: Fragment_Compose
                                       , var classlist:ArrayList<ClassList>
                                       , var communication_type: String) {

    var alertDialog: Dialog? = null

    var box_list: RecyclerView? = null

    var checkbox_all: CheckBox? = null

    var txt_heading: TextView? = null

    var inputSearch: EditText? = null

    var btn_ok: Button? = null

    var btn_cancel: TextView? = null

    var layout_search: LinearLayout? = null

    /**
     * Created in createDialog and null until then, so every listener below relies on that call
     * having run.
     */
    var setTopBox_replaceAdp: ClassListAdapter_Re?=null

    fun createDialog(){

        // Throws if the fragment has no context, for example once it has been detached.
        alertDialog = Dialog(fragmentCompose.context!!)
        alertDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        alertDialog!!.setContentView(R.layout.layout_spinnerlist_recycler)
        val window = alertDialog!!.window
        window!!.setGravity(Gravity.CENTER)
        window.setBackgroundDrawableResource(R.drawable.dialog_background)
        alertDialog!!.setCanceledOnTouchOutside(false)
        alertDialog!!.show()

        box_list = alertDialog!!.findViewById(R.id.box_list)
        layout_search =  alertDialog!!.findViewById(R.id.layout_search)

        // This local copy refers to the same list as the property, which the select-all loops read
        // as this.classlist.
        val classlist= classlist

        // The search field is only offered for longer lists
        if(classlist.size>10){

            // Example: 11 classes show the search row; exactly 10 hide it.
            layout_search!!.visibility= View.VISIBLE
        }else{

            layout_search!!.visibility= View.GONE
        }


        txt_heading = alertDialog!!.findViewById(R.id.txt_heading)
        checkbox_all = alertDialog!!.findViewById(R.id.checkbox_all)
        inputSearch = alertDialog!!.findViewById(R.id.inputSearch)
        btn_ok = alertDialog!!.findViewById(R.id.btn_ok)
        btn_cancel = alertDialog!!.findViewById(R.id.btn_cancel)

        box_list!!.layoutManager = LinearLayoutManager(fragmentCompose.context)

        txt_heading!!.text= "Select Class"

        setTopBox_replaceAdp = ClassListAdapter_Re(
            fragmentCompose.context,
            classlist,
            communication_type,
            fragmentCompose
        )

        box_list!!.adapter = setTopBox_replaceAdp




        // For any value other than "1" to "4", no visibility is set and no select-all listener is
        // attached, so the checkbox keeps its layout state.
        when (communication_type) {
            "1" -> {


                checkbox_all!!.visibility = View.INVISIBLE
            }
            "2","3","4" -> {


                checkbox_all!!.visibility = View.VISIBLE

                checkbox_all!!.setOnCheckedChangeListener { buttonView, isChecked ->

                    if (checkbox_all!!.isChecked) {

                        // This branch runs only when the box has just been checked, so isChecked
                        // is true for each call below.
                        var size = this.classlist.size

                        for (i in 0 until size) {


                            // When checked, each row gets value and isChecked set to true.
                            // The unchecked branch below passes false for both.
                            setTopBox_replaceAdp!!.checkCheckBox(i, true, isChecked, "DESELECT ALL")
                        }

                    } else {
                        var size = this.classlist.size

                        for (i in 0 until size) {

                            setTopBox_replaceAdp!!.checkCheckBox(i, false, isChecked, "SELECT ALL")
                        }
                    }
                }

            }
        }


        // No callback is made here; the choices stay in the adapter's rows.
        btn_ok!!.setOnClickListener { alertDialog!!.dismiss() }

        btn_cancel!!.setOnClickListener {

            alertDialog!!.dismiss()
            // Calls back with the key "class" and an empty string, after the dialog has been
            // dismissed.
            fragmentCompose.pojosubject("class","")

        }


        inputSearch!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(cs: CharSequence, arg1: Int, arg2: Int, arg3: Int) {

            }

            override fun onTextChanged(cs: CharSequence, arg1: Int, arg2: Int, arg3: Int) {
                // When user changed the Text

                setTopBox_replaceAdp!!.filter(cs.toString().toLowerCase())

                // The query was lowercased with the default locale before filtering, and this full
                // refresh then rebinds every visible row.
                setTopBox_replaceAdp!!.notifyDataSetChanged()
            }

            override fun afterTextChanged(arg0: Editable) {}
        })

    }



}
