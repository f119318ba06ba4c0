/*
 * Shows a teacher's classes as rows of class name and division, and opens a follow-up screen when
 * a row is tapped. The `from` string given to the constructor decides which screen opens.
 * onCreateViewHolder inflates each row, and onBindViewHolder fills its two text views from the
 * TeachersSubject at that position and attaches the click handler. The class group name, class
 * group id and term details are forwarded only on the "Attendance" path.
 */
package com.garnedor.intellinectsschool.intellitestschool.journal_entry

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garnedor.intellinectsschool.intellitestschool.R
import com.garnedor.intellinectsschool.intellitestschool.teacher.attendance.AttendanceNewStudentActivity
import com.garnedor.intellinectsschool.intellitestschool.teacher.attendance.TermsDetails
import com.garnedor.intellinectsschool.intellitestschool.timetable.TeachersSubject
import com.garnedor.intellinectsschool.intellitestschool.utils.CommonConstant

import java.io.Serializable

/**
 * Rows map one-to-one onto teacherssubject by adapter position. The context is used both to start
 * each chosen activity and nowhere else.
 */
class Teacher_Journal_Class_List_Adapter(private val teacherssubject: ArrayList<TeachersSubject>,  private val context: Context,
                                         var from:String?, val classGroupName: String?, val classGroupId: String?, val termList: TermsDetails?) :
    RecyclerView.Adapter<Teacher_Journal_Class_List_Adapter.CustomViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomViewHolder {
        val itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.teacher_class_list, parent, false)
        return CustomViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: CustomViewHolder, position: Int) {
        holder.teacher_class_name.text=teacherssubject[position].getClassName()
        holder.teacher_divsion_name.text=teacherssubject[position].getClassDiv()
        // from.equals is Kotlin's nullable String extension, so a null from matches neither label
        // and falls through to the last branch.
        holder.itemView.setOnClickListener {
            if(from.equals("Attendance")) {
                val intent = Intent(context, AttendanceNewStudentActivity::class.java)
                // Each value goes through a string template, so every id is sent as a String
                // extra, and a null getter result becomes the text "null".
                intent.putExtra("classId", "${teacherssubject[position].getClassId()}")
                intent.putExtra("classDivisionId", "${teacherssubject[position].getClassDivisionId()}")
                intent.putExtra("classAliase", "${teacherssubject[position].getClassAliase()}")
                intent.putExtra("class", "${teacherssubject[position].getClassName()}")
                intent.putExtra(CommonConstant.CLASS_GROUP_NAME, classGroupName)
                intent.putExtra(CommonConstant.CLASS_GROUP_ID, classGroupId)
                // The cast selects the Serializable overload of putExtra, and a null termList is
                // passed as a null extra.
                intent.putExtra(CommonConstant.TERM_LIST, termList as Serializable?)
                context.startActivity(intent)
            }
            else if(from.equals("Student Profile")) {
                // Here "classId" holds getClassDivisionId rather than getClassId. The extras match
                // the final branch except for the added "from" marker.
                val intent = Intent(context, Journal_Student_List::class.java)
                intent.putExtra("from", "Student Profile")
                intent.putExtra("classId", "${teacherssubject[position].getClassDivisionId()}")
                intent.putExtra("class", "${teacherssubject[position].getClassName()}")
                intent.putExtra("division", "${teacherssubject[position].getClassDiv()}")
                context.startActivity(intent)
            } else {
                val intent = Intent(context, Journal_Student_List::class.java)
                intent.putExtra("classId", "${teacherssubject[position].getClassDivisionId()}")
                intent.putExtra("class", "${teacherssubject[position].getClassName()}")
                intent.putExtra("division", "${teacherssubject[position].getClassDiv()}")
                context.startActivity(intent)
            }
        }
    }

    override fun getItemCount(): Int {
        return teacherssubject.size

    }

    /**
     * Both text views are looked up once per inflated row, so rebinding only sets their text.
     */
    inner class CustomViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var teacher_class_name:TextView=view.findViewById<View>(R.id.teacher_class_name) as TextView
        var teacher_divsion_name:TextView=view.findViewById<View>(R.id.teacher_divsion_name) as TextView



    }

}
