/*
 * Fills a list of class-group attendance rows from AttendanceClassgroupDetails items. Each row
 * shows the group name and the total, present and absent student counts. The holder looks up its
 * four TextViews once, and onBindViewHolder only sets their text from the item at the same
 * position.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.school_profile

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garnedor.intellinectsschool.intellitestschool.R

import java.util.ArrayList

class Attendace_Summary_List_Adapter(
    private val attendance_summary: ArrayList<School_profile_Model.AttendanceClassgroupDetails>,
    private val context: Context
) : RecyclerView.Adapter<Attendace_Summary_List_Adapter.CustomViewHolder>() {
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): CustomViewHolder {
        val view: View = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.school_profile_attendacne, viewGroup, false)
        return CustomViewHolder(view)
    }

    /**
     * The counts are numeric fields, so each is turned into a string before display. The group
     * name is shown as it is.
     */
    override fun onBindViewHolder(customViewHolder: CustomViewHolder, position: Int) {
        customViewHolder.txt_class_group.text = attendance_summary[position].classGroupName
        customViewHolder.txt_total_sudent.text = attendance_summary[position].totalStudent.toString()
        customViewHolder.txt_present_student.text = attendance_summary[position].totalPresent.toString()
        customViewHolder.txt_absent_student.text = attendance_summary[position].totalAbsent.toString()
    }

    /**
     * There is one row per summary entry. An empty list shows no rows.
     */
    override fun getItemCount(): Int {
        val arr: Int
        arr = attendance_summary.size
        return arr
    }

    inner class CustomViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var txt_class_group: TextView
        var txt_total_sudent: TextView
        var txt_present_student: TextView
        var txt_absent_student: TextView

        /**
         * Lookups run once per holder. The same views are then reused every time the holder is
         * rebound to another position.
         */
        init {
            txt_class_group = view.findViewById(R.id.txt_class_group)
            txt_total_sudent = view.findViewById(R.id.txt_total_sudent)
            txt_present_student = view.findViewById(R.id.txt_present_student)
            txt_absent_student = view.findViewById(R.id.txt_absent_student)
        }
    }
}
