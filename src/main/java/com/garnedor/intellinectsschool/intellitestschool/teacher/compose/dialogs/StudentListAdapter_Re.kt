/*
 * A RecyclerView adapter that shows students as checkboxes and sends the current selection to
 * Fragment_Compose.pojosubject under the key "SMSstudent". The visible rows come from list, and
 * filter rebuilds list from the full roster in list1. Both lists hold the same StudentList
 * objects, so a check made while filtering stays on that student. Each checkbox click, and each
 * bind when communication_type is "1" to "4", scans list1 for every selected student, joins the
 * entries as "First Last|id" separated by commas, and passes that string to the fragment.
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
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.Fragment_Compose
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.StudentList

import java.util.Locale

class StudentListAdapter_Re(
    var context: Context?,
    list: List<StudentList>,
    var fragmentCompose: Fragment_Compose,
    communication_type: String
) : RecyclerView.Adapter<StudentListAdapter_Re.FruitHolder>() {
    private var selectedPosition = -1
    var isselected = false
    var str_name: String? = null
    var list: ArrayList<StudentList> = ArrayList()
    var list1: MutableList<StudentList> = ArrayList()
    var communication_type: String? = ""
    private val mSelectedItemsIds =
        ArrayList<StudentList>()

    init {
        // The caller's own list object becomes the visible list, so filter's clear and add calls
        // change it too, and it must really be an ArrayList for the cast to succeed.
        this.list = list as ArrayList<StudentList>
        // list1 copies references, not students, so setting isSelected through list is seen when
        // list1 is scanned.
        list1.addAll(list)
        this.communication_type = communication_type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FruitHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.spinner_item, parent, false)
        return FruitHolder(view)
    }

    override fun onBindViewHolder(holder: FruitHolder, position: Int) {
        val student = list[position]
        holder.checkBox.text = student.studentFName + " " + student.studentLName
        holder.checkBox.isChecked = student.isSelected
        holder.checkBox.tag = list[position]

        if (selectedPosition == position) {
            holder.itemView.setBackgroundColor(Color.parseColor("#cfdff3"))
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"))
        }
        // For these types every bind, including the ones triggered by scrolling or
        // notifyDataSetChanged, re-sends the selection string to the fragment.
        if (communication_type == "1" || communication_type == "2" || communication_type == "3" || communication_type == "4") {
            perform_onclick_operations(holder, position, student)
        }
        // The clicked box's new state is stored on the student before the scan, so the rebuilt
        // string already includes or drops it. For example, with Ann Lee (id 7) and Bo Kim (id 9)
        // checked, res becomes ",Ann Lee|7,Bo Kim|9" and "Ann Lee|7,Bo Kim|9" is sent.
        holder.checkBox.setOnClickListener {
            val fruit = holder.checkBox.tag as StudentList
            fruit.isSelected = holder.checkBox.isChecked
            list[position].isSelected = holder.checkBox.isChecked
            var res = ""
            holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"))
            for (i in list1.indices) {
                val fruit1 = list1[i]
                if (fruit1.isSelected) {
                    if (fruit1 === fruit) holder.itemView.setBackgroundColor(Color.parseColor("#cfdff3"))
                    res += ","+list1[i].studentFName+" "+list1[i].studentLName+"|"+list1[i].intellinectid
                }
            }
            // drop the leading comma
            if (res.length > 2) {
                val one = res.substring(1, res.length)
                fragmentCompose.pojosubject("SMSstudent", one)
            } else {
                // With no student selected, res is empty and an empty string is sent.
                fragmentCompose.pojosubject("SMSstudent", res)
            }
        }
    }

    /**
     * Works from the stored isSelected value rather than from a click, sets the row colour from
     * it, and then builds the same comma-joined string from list1.
     */
    private fun perform_onclick_operations(holder: FruitHolder, position: Int, fruits: StudentList) {
        var res = ""
        if (fruits.isSelected) {
            holder.itemView.setBackgroundColor(Color.parseColor("#cfdff3"))
            val fruit = holder.checkBox.tag as StudentList
            fruit.isSelected = true
            list[position].isSelected = true
            for (i in list1.indices) {
                val fruit1 = list1[i]
                if (fruit1.isSelected) {
                    holder.itemView.setBackgroundColor(Color.parseColor("#cfdff3"))
                    res += ","+list1[i].studentFName + " " + list1[i].studentLName + "|" + list1[i].intellinectid
                }
            }
        } else if (!fruits.isSelected) {
            holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"))
            val fruit = holder.checkBox.tag as StudentList
            fruit.isSelected = false
            list[position].isSelected = false
            for (i in list1.indices) {
                if (list1[i].isSelected) {
                    res += ","+list1[i].studentFName + " " + list1[i].studentLName + "|" + list1[i].intellinectid
                }
            }
        }
        if (res.length > 2) {
            val one = res.substring(1, res.length)
            fragmentCompose.pojosubject("SMSstudent", one)
        } else {
            fragmentCompose.pojosubject("SMSstudent", res)
        }
    }

    /**
     * Only the matching pairs change state: true/true selects the row and false/false clears it.
     * Any other pair leaves the data as it is but still refreshes every row.
     */
    fun checkCheckBox(position: Int, value: Boolean, isChecked: Boolean, str_name: String?) {
        this.str_name = str_name
        if (value && isChecked) {
            isselected = true
            // add(position, ...) inserts and shifts later entries, so position must not be larger
            // than mSelectedItemsIds.size.
            mSelectedItemsIds.add(position, StudentList(true))
            list[position].isSelected = true
        } else if (!value && !isChecked) {
            isselected = false
            // On the clear path the old entry at position is removed first, so the new false entry
            // takes its place instead of pushing it along.
            if (position < mSelectedItemsIds.size) mSelectedItemsIds.removeAt(position)
            mSelectedItemsIds.add(position, StudentList(false))
            list[position].isSelected = false
        }
        notifyDataSetChanged()
    }

    /**
     * Counts only the rows that pass the current filter.
     */
    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Looks up the row's text and checkbox once when the spinner_item view is inflated, so binding
     * reuses them.
     */
    class FruitHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_name: TextView
        var checkBox: CheckBox

        init {
            tv_name = itemView.findViewById(R.id.text)
            checkBox = itemView.findViewById(R.id.checkbox)
        }
    }

    /**
     * Returns the live filtered list itself, so later calls to filter change what the caller
     * holds.
     */
    fun getList_2(): List<StudentList> {
        return list
    }

    //filter
    fun filter(charText: String) {
        // Matches case-insensitively in the default locale, first against the first name and then
        // against the last name, so a student whose names both match is added only once. For
        // example, "an" matches Ann Lee and Dan Kim, and an empty query restores every student
        // from list1.
        var charText = charText
        charText = charText.lowercase(Locale.getDefault())
        // The visible list is emptied before it is rebuilt, so rows from the previous query never
        // linger.
        list.clear()
        try {
            if (charText.length == 0) {
                list.addAll(list1)
            } else {
                for (wp in list1) {
                    if (wp.studentFName!!.lowercase(Locale.getDefault()).contains(charText)) {
                        list.add(wp)
                    } else if (wp.studentLName!!.lowercase(Locale.getDefault())
                            .contains(charText)
                    ) {
                        list.add(wp)
                    }
                }
            }
            notifyDataSetChanged()
        } catch (e: Exception) {
            if (charText.length == 0) {
                list.addAll(list1)
            } else {
                for (wp in list1) {
                    if (wp.studentFName!!.lowercase(Locale.getDefault()).contains(charText)) {
                        list.add(wp)
                    } else if (wp.studentLName!!.lowercase(Locale.getDefault())
                            .contains(charText)
                    ) {
                        list.add(wp)
                    }
                }
            }
            notifyDataSetChanged()
            e.printStackTrace()
        }
    }
}
