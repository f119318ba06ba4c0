/*
 * Shows teachers as checkbox rows in a RecyclerView and reports the current selection to
 * Fragment_Compose through pojosubject under the key "SMSTeachingStaff". The adapter keeps two
 * lists that share the same TeachersList objects: list1 holds every teacher given at construction,
 * and list holds the rows that are shown, which filter rebuilds from list1. Because the objects
 * are shared, an isSelected flag set on a visible row also counts when the selection string is
 * built from list1. Click and bind selection handling runs only when communication_type is "1",
 * "2", "3" or "4".
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.compose.dialogs

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garnedor.intellinectsschool.intellitestschool.R
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.Fragment_Compose
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.TeachersList

import java.util.Locale

class SMS_TeachingStaffAdapter_Re(var context: Context?,

                                  list: List<TeachersList>, var fragmentCompose: Fragment_Compose, communication_type: String) : RecyclerView.Adapter<SMS_TeachingStaffAdapter_Re.FruitHolder>() {

    var str_name: String? = null
    /**
     * Filled only by checkCheckBox, which inserts one TeachersList per call at the given index;
     * add(position, ...) throws IndexOutOfBoundsException when position exceeds the current size.
     */
    val mSelectedItemsIds: ArrayList<TeachersList>

     var isselected=false
    private var selectedPosition=-1
    var list: ArrayList<TeachersList> = ArrayList()
     /**
      * Full, unfiltered set of teachers; filter always rebuilds list from here.
      */
     var list1: MutableList<TeachersList> = ArrayList()
    var communication_type: String? = ""
    init {
        // The cast keeps the caller's own list object, so the argument must be an ArrayList, and
        // filter's clear and add change that same object.
        this.list=list as ArrayList<TeachersList>
        this.communication_type = communication_type
        mSelectedItemsIds = ArrayList()
       list1.addAll(list)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FruitHolder {
        val view = LayoutInflater.from(context)
                .inflate(R.layout.spinner_item, parent, false)
        return FruitHolder(view)
    }

    override fun onBindViewHolder(holder: FruitHolder, position: Int) {
        val list: TeachersList = list[position]
        holder.checkBox.text = list.fullName+" (" +list.mobNo+")"
        holder.checkBox.isChecked = list.isSelected
        // The tag carries the bound item so the click listener updates that object, not whatever
        // the position holds later.
        holder.checkBox.tag = this.list[position]


        if (selectedPosition == position) {
            holder.itemView.setBackgroundColor(Color.parseColor("#cfdff3")) //highlight
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#ffffff")) //not
        }
        // Rebinding a row whose item is already selected sends the whole selection string to the
        // fragment again.
        if (communication_type == "1" || communication_type == "2" || communication_type == "3" || communication_type == "4") {
            perform_onclick_operations(holder, position, list)
        }
        holder.checkBox.setOnClickListener {
            if (communication_type == "1" || communication_type == "2" || communication_type == "3"
                            || communication_type == "4") {
                val fruits1 = holder.checkBox.tag as TeachersList
                fruits1.isSelected = holder.checkBox.isChecked
                this.list[position].isSelected = holder.checkBox.isChecked
                val SIZE = list1.size
                var result: String
                result = ""
                holder.mainLayout.setBackgroundColor(Color.parseColor(if (holder.checkBox.isChecked) "#cfdff3" else "#ffffff"))
                // Builds ",name|id" for every selected teacher
                for (i in 0 until SIZE) {
                    if (list1[i].isSelected) {
                        // Example: with teachers A (id 5) and B (id 7) selected, result becomes
                        // ",A|5,B|7".
                        result = result + "," + list1[i].fullName + "|"+list1[i].intellinectId
                    }
                }
                if (result.length > 2) {
                    val c = result.length
                    // Drops the leading comma, so ",A|5,B|7" becomes "A|5,B|7"; with no selection
                    // the empty string is sent unchanged.
                    result = result.substring(1, c)
                    fragmentCompose.pojosubject("SMSTeachingStaff", result)
                } else {
                    fragmentCompose.pojosubject("SMSTeachingStaff", result)
                }
            }
        }
    }

    /**
     * For a selected item, this highlights the row, marks it selected and sends the selection
     * string built from list1. For an unselected item, it clears the flags and returns without
     * calling the fragment.
     */
    private fun perform_onclick_operations(holder: FruitHolder, position: Int, fruits: TeachersList) {
        var result: String
        result = ""
        if (fruits.isSelected == true) {
            holder.itemView.setBackgroundColor(Color.parseColor("#cfdff3")) //highlight
            val fruits1 = holder.checkBox.tag as TeachersList
            fruits1.isSelected = true
            list[position].isSelected = true
            val SIZE = list1.size
            for (i in 0 until SIZE) {
                if (list1[i].isSelected) {
                    // Set on each selected entry in list1, so the bound row is highlighted
                    // whenever any teacher is selected.
                    holder.mainLayout.setBackgroundColor(Color.parseColor("#cfdff3"))
                    result = result + "," + list1[i].fullName + "|"+list1[i].intellinectId
                }
            }
        } else if (!fruits.isSelected) {
            holder.itemView.setBackgroundColor(Color.parseColor("#ffffff")) //not
            val fruits1 = holder.checkBox.tag as TeachersList
            fruits1.isSelected = false
            list[position].isSelected = false
            return
        }

        if (result.length > 2) {
            val c = result.length
            result = result.substring(1, c)
            fragmentCompose.pojosubject("SMSTeachingStaff", result)
        } else {
            fragmentCompose.pojosubject("SMSTeachingStaff", result)
        }
    }

    /**
     * Acts only when value and isChecked agree; mixed inputs just refresh the list. position
     * indexes the visible list, so after a filter it refers to the filtered rows.
     */
    fun checkCheckBox(position: Int, value: Boolean, isChecked: Boolean, str_name: String?) {
        this.str_name = str_name
        if (value && isChecked) {
            isselected = true
            mSelectedItemsIds.add(position, TeachersList(true))
            list[position].isSelected = true
        } else if (!value && !isChecked) {
            isselected = false
            // Only an entry that the checked branch added at position is removed.
            if (position < mSelectedItemsIds.size) mSelectedItemsIds.removeAt(position)
            mSelectedItemsIds.add(position, TeachersList(false))
            list[position].isSelected = false
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun getList_2(): List<TeachersList> {
        return list
    }

    class FruitHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up but never written; the bind step puts the name and number on the checkbox text
         * instead.
         */
        var tv_name: TextView = itemView.findViewById<View>(R.id.text) as TextView
        var checkBox: CheckBox = itemView.findViewById<View>(R.id.checkbox) as CheckBox
        var mainLayout: LinearLayout = itemView.findViewById(R.id.mainLayout)

    }

    /**
     * An empty query restores every teacher. Otherwise, a teacher is kept when their lowercased
     * fullName contains the lowercased query, so "an" keeps both "Anita" and "Joanna". A null
     * fullName throws at the !! operator.
     */
    fun filter(charText: String) {
        val charText = charText.toLowerCase(Locale.getDefault())
        list.clear()
        try {

            if (charText.length == 0) {
                list.addAll(list1)
            } else {
                for (wp in list1) {
                    if (wp.fullName!!.toLowerCase(Locale.getDefault()).contains(charText)) {
                        list.add(wp)
                    }
                }
            }


            // Needed so the RecyclerView rebinds against the rebuilt list, which also reattaches
            // click listeners with the new positions.
            notifyDataSetChanged()
        } catch (e: Exception) {
            if (charText.length == 0) {
                list.addAll(list1)
            } else {
                for (wp in list1) {
                    if (wp.fullName!!.toLowerCase(Locale.getDefault()).contains(charText)) {
                        list.add(wp)
                    }
                }
            }
            notifyDataSetChanged()
            e.printStackTrace()
        }
    }
}
