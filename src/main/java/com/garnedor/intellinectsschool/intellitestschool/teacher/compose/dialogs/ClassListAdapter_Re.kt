/*
 * Backs a RecyclerView of class rows with checkboxes and reports the chosen classes to
 * Fragment_Compose through pojosubject("class", ...). The rows shown come from list, which filter
 * narrows by name, while list1 keeps the full set used to build the reported string. With
 * communication_type "1" only the row at selectedPosition is shown checked and a click reports one
 * "classId|className". With "2", "3" or "4" each bind and each click rejoin every selected entry
 * of list1 as "id|name,id|name". Selection lives in the shared ClassList objects' isSelected
 * flags, so list and list1 see the same changes.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.compose.dialogs

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garnedor.intellinectsschool.intellitestschool.R
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.ClassList
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.Fragment_Compose

import java.util.Locale

/**
 * The list passed in must be an ArrayList at runtime because init casts it, and filter later
 * clears and refills that same object.
 */
class ClassListAdapter_Re(context: Context?, list: List<ClassList>, communication_type: String, fragmentCompose: Fragment_Compose) : RecyclerView.Adapter<ClassListAdapter_Re.FruitHolder>() {

    var context: Context? = context
    var list: ArrayList<ClassList> = ArrayList()
    /**
     * Holds the same ClassList objects as list but is never filtered, so filter rebuilds from it
     * and the selection strings count classes that the current filter hides.
     */
    var list1: MutableList<ClassList> = ArrayList()
    /**
     * Index into list of the single-selection row, or -1 for none; filter remaps it after the list
     * changes.
     */
    private var selectedPosition = -1
    var communication_type: String
    /**
     * Written only by checkCheckBox; nothing in this adapter reads it.
     */
    private val mSelectedItemsIds = ArrayList<ClassList>()
    var isselected = false
    var str_name: String? = null
    var fragmentCompose :Fragment_Compose


    init {
        this.communication_type = communication_type
        // Casts rather than copies, so a List that is not an ArrayList throws ClassCastException
        // here.
        this.list = list as ArrayList<ClassList>
        this.list1.addAll(list)
        this.fragmentCompose=fragmentCompose
    }


    class FruitHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_name: TextView
        var checkBox: CheckBox = itemView.findViewById(R.id.checkbox)

        init {
            tv_name = itemView.findViewById(R.id.text) as TextView

        }

    }

    override fun getItemCount(): Int {
        return list.size
    }


    fun getList_2(): List<ClassList>{
        return list
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FruitHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.spinner_item, parent, false)
        return FruitHolder(view)
    }


    override fun onBindViewHolder(holder: FruitHolder, position: Int) {
        val fruits = list[position]

        holder.checkBox.setText(fruits.className)
        // isSelected must be non-null here, or the !! throws.
        holder.checkBox.isChecked = fruits.isSelected!!
        // The tag lets the click listener reach the bound ClassList object.
        holder.checkBox.tag = list[position]
        if (selectedPosition === position) {
            holder.itemView.setBackgroundColor(Color.parseColor("#cfdff3"))
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"))

        }

        // Type "1" allows a single selection, types "2".."4" allow several
        if(communication_type.equals("1")) {
            // After a click, notifyDataSetChanged rebinds every row, and this branch then unchecks
            // whichever row was chosen before.
            if (position === selectedPosition) {
                holder.checkBox.setChecked(true)
            } else {
                holder.checkBox.setChecked(false)
            }
        }
        else if(communication_type.equals("2")|| communication_type.equals("3") || communication_type.equals("4")) {
            // Each bind of these types sends the joined selection to the fragment again, not just
            // each click.
            perform_onclick_operations(holder, position, fruits)
        }

        // position is captured at bind time, and the full rebind after each change keeps it
        // matching list.
        holder.checkBox.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                var str_subject_name = ""
                if (communication_type.equals("1"))
                {
                    if (holder.checkBox.isChecked()) {
                        selectedPosition = position
                        holder.itemView.setBackgroundColor(Color.parseColor("#cfdff3"))
                        val elem = holder.checkBox.getTag() as ClassList
                        elem.isSelected = holder.checkBox.isChecked
                        list[selectedPosition].isSelected = holder.checkBox.isChecked
                        str_subject_name = list[selectedPosition].classId.toString()+"|"+list[selectedPosition].className

                    } else {

                        // Unchecking clears the single selection, and pojosubject then receives an
                        // empty string.
                        selectedPosition = -1

                    }
                    notifyDataSetChanged()

                    fragmentCompose.pojosubject("class",str_subject_name)
                }
                else
                if(communication_type.equals("2")|| communication_type.equals("3") || communication_type.equals("4")){
                    val elem = holder.checkBox.getTag() as ClassList
                    elem.isSelected = holder.checkBox.isChecked
                    list[position].isSelected = holder.checkBox.isChecked
                    // Loops over list1 rather than list, so selections hidden by the current
                    // filter stay in the result.
                    val size = list1.size
                    // Builds ",id|name,id|name..." from all selected classes
                    for (i in 0..size-1) {
                        if (list1[i].isSelected == true) {
                            // The clicked row is highlighted or cleared by its own checkbox state,
                            // but only when at least one entry in list1 is selected.
                            holder.itemView.setBackgroundColor(Color.parseColor(if (holder.checkBox.isChecked) "#cfdff3" else "#ffffff"))
                            str_subject_name = str_subject_name + "," + list1[i].classId+"|"+list1[i].className

                        }
                    }
                    // Drops the leading comma: selected (5, "A") and (7, "B") build ",5|A,7|B",
                    // which is sent as "5|A,7|B". With nothing selected the empty string is sent.
                    if (str_subject_name.length > 2) {
                        str_subject_name = str_subject_name.substring(1, str_subject_name.length)
                        fragmentCompose.pojosubject("class",str_subject_name)

                    } else {

                        fragmentCompose.pojosubject("class",str_subject_name)
                    }
                }

            }
        })
    }


    /**
     * Runs on bind. Every row rebuilds the joined string from all selected entries, so an
     * unselected row does not clear the others.
     */
    private fun perform_onclick_operations(holder: FruitHolder, position: Int, fruits: ClassList) {

        var str_subject_name = ""

        // A selected row is highlighted, and its flag is written back to both the tagged object
        // and list[position].
        if (fruits.isSelected == true) {

            holder.itemView.setBackgroundColor(Color.parseColor("#cfdff3"))
            val elem = holder.checkBox.getTag() as ClassList
            elem.isSelected = true
            list[position].isSelected = true
            val size = list1.size
            for (i in 0..size-1) {
                if (list1[i].isSelected == true) {
                    holder.itemView.setBackgroundColor(Color.parseColor("#cfdff3"))
                    str_subject_name = str_subject_name + "," + list1[i].classId+"|"+list1[i].className

                }
            }

        } else {
            // A null isSelected skips this block, leaving the flags as they are, but the string
            // below is still rebuilt.
            if (fruits.isSelected == false) {
                holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"))
                val elem = holder.checkBox.getTag() as ClassList
                elem.isSelected = false
                list[position].isSelected = false
            }
            for (i in 0..list1.size-1) {
                if (list1[i].isSelected == true) {
                    str_subject_name = str_subject_name + "," + list1[i].classId+"|"+list1[i].className
                }
            }

        }
        // Same trimming as in the click handler, so binding and clicking report the same format.
        if (str_subject_name.length > 2) {
            str_subject_name = str_subject_name.substring(1, str_subject_name.length)
            fragmentCompose.pojosubject("class",str_subject_name)

        } else {
            fragmentCompose.pojosubject("class",str_subject_name)

        }
    }


    /**
     * Only the pairs (true, true) and (false, false) change state; mixed arguments just store
     * str_name and refresh. mSelectedItemsIds.add(position, ...) needs position to be at most its
     * current size, or it throws IndexOutOfBoundsException.
     */
    fun checkCheckBox(position: Int, value: Boolean, isChecked: Boolean, str_name: String?) {

        this.str_name = str_name
        if (value && isChecked) {
            isselected = true

            mSelectedItemsIds.add(position, ClassList(true))
            list[position].isSelected = true
        } else if (!value && !isChecked) {
            isselected = false

            // Only an entry that the checked branch added at position is removed.
            if (position < mSelectedItemsIds.size) mSelectedItemsIds.removeAt(position)
            // After any removal, a ClassList(false) marker is inserted at position.
            mSelectedItemsIds.add(position, ClassList(false))
            list[position].isSelected = false

        }


        notifyDataSetChanged()

    }


    // Filters the list by class name
    fun filter(charText: String) {
        var charText = charText
        // Both the query and each className are lowercased with the default locale, so matching
        // ignores case.
        charText = charText.toLowerCase(Locale.getDefault())
        // Keeps the selected object before list is cleared, so its new index can be found
        // afterwards.
        val selectedItem = if (selectedPosition in list.indices) list[selectedPosition] else null
        list.clear()
        try {



            // An empty query restores every entry from list1.
            if (charText.length == 0) {
                list.addAll(list1)
            } else {
                for (wp in list1) {
                    if (wp.className!!.toLowerCase(Locale.getDefault()).contains(charText)) {
                        list.add(wp)
                    }
                }
            }
            // Matches by identity. If the selected item was at 3 and stays as the only match,
            // selectedPosition becomes 0. If it was filtered out, indexOfFirst gives -1, meaning
            // no selection.
            selectedPosition = if (selectedItem == null) -1 else list.indexOfFirst { it === selectedItem }
            notifyDataSetChanged()

        } catch (e: Exception) {
            // On an exception, the same rebuild and remap run again, and then the stack trace is
            // printed.
            if (charText.length == 0) {
                list.addAll(list1)
            } else {
                for (wp in list1) {
                    if (wp.className!!.toLowerCase(Locale.getDefault()).contains(charText)) {
                        list.add(wp)
                    }
                }
            }
            selectedPosition = if (selectedItem == null) -1 else list.indexOfFirst { it === selectedItem }
            notifyDataSetChanged()
            e.printStackTrace()
        }
    }
}
