/*
 * Lists journal categories with their counts and opens Journal_indetail for the tapped category.
 * Each tap forwards the category id and name, plus the intellinectid extra read from the hosting
 * Activity's intent, so the context passed in must be an Activity.
 */
package com.garnedor.intellinectsschool.intellitestschool.journal_entry

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garnedor.intellinectsschool.intellitestschool.R

class Journal_List_Adapter (

    private val teacherssubject: ArrayList<StudentByClassDiv_Model.JournalCount>, private val context: Context
) : RecyclerView.Adapter<Journal_List_Adapter.CustomViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomViewHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.teacher_class_list, parent, false)
        return CustomViewHolder(v)
    }

    override fun onBindViewHolder(holder: CustomViewHolder, position: Int) {
         holder.teacher_class_name.text=teacherssubject[position].category
          holder.teacher_divsion_name.text=teacherssubject[position].count
          // The listener reads teacherssubject by the position captured at bind time, when the row
          // is tapped.
          holder.itemView.setOnClickListener(View.OnClickListener {
            val notetoList=Intent(context,Journal_indetail::class.java)
            // catId and category are sent as strings. A null value would arrive as the text
            // "null".
            notetoList.putExtra("catId",teacherssubject[position].catId.toString())
            notetoList.putExtra("category",teacherssubject[position].category.toString())
            // The cast throws ClassCastException if context is not an Activity. A missing extra is
            // passed on as null.
            notetoList.putExtra("intellinectid", (context as Activity).intent.getStringExtra("intellinectid"))
            context.startActivity(notetoList)
          })

    }

    override fun getItemCount(): Int {
        return teacherssubject.size
    }

    /**
     * Holds the two text views for a category row: the category name and its count.
     */
    inner class CustomViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var teacher_class_name: TextView = view.findViewById<View>(R.id.teacher_class_name) as TextView
        var teacher_divsion_name: TextView = view.findViewById<View>(R.id.teacher_divsion_name) as TextView

    }


}
