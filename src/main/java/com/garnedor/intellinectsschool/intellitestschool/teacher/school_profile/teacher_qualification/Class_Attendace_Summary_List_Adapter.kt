/*
 * Shows one row per class division attendance entry in a RecyclerView. It inflates the
 * school_profile_attendacne layout and writes the division name and the student, present and
 * absent totals into four TextViews. The adapter keeps the list it was given, so later changes to
 * that list appear only after the adapter is notified.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.school_profile.teacher_qualification

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garnedor.intellinectsschool.intellitestschool.R
import com.garnedor.intellinectsschool.intellitestschool.teacher.school_profile.School_profile_Model

class Class_Attendace_Summary_List_Adapter(private val attendance_summary: ArrayList<School_profile_Model.AttendanceClassDivisionDetails>, private val context: Context) : RecyclerView.Adapter<Class_Attendace_Summary_List_Adapter.CustomViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomViewHolder {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        val itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.school_profile_attendacne, parent, false)
        return CustomViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: CustomViewHolder, position: Int) {

        holder.txt_class_group.text = attendance_summary.get(position).class_division

        // Calling toString on a null Int? gives the text "null", so a missing totalStudent or
        // totalPresent shows that word in the row.
        holder.txt_total_sudent.text = attendance_summary.get(position).totalStudent.toString()

        holder.txt_present_student.text = attendance_summary.get(position).totalPresent.toString()

        holder.txt_absent_student.text = attendance_summary.get(position).totalAbsent.toString()

    }

    override fun getItemCount(): Int {

        return attendance_summary.size
    }

    /**
     * Looks up the four TextViews once per row view, so rebinding while scrolling reuses them
     * instead of searching again.
     */
    inner class CustomViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var txt_class_group: TextView = view.findViewById(R.id.txt_class_group)
        var txt_total_sudent: TextView = view.findViewById(R.id.txt_total_sudent)
        var txt_present_student: TextView = view.findViewById(R.id.txt_present_student)
        var txt_absent_student: TextView = view.findViewById(R.id.txt_absent_student)

    }
}
