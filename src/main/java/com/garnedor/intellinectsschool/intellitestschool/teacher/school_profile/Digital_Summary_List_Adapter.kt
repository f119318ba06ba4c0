/*
 * Shows one row per month of a digital communication summary. Each row has a short month name and
 * counts of homework, circulars, messages, notes and SMS. The holder finds its six TextViews once.
 * onBindViewHolder reads the MonthDetails at the same position and writes each count as text.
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

class Digital_Summary_List_Adapter(
    private val digital_summary: ArrayList<School_profile_Model.MonthDetails>,
    private val context: Context
) : RecyclerView.Adapter<Digital_Summary_List_Adapter.CustomViewHolder>() {
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): CustomViewHolder {
        val view: View = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.school_profile_digital_summary, viewGroup, false)
        return CustomViewHolder(view)
    }


    /**
     * monthname must be non-null and at least three characters long: the non-null assertion throws
     * on null, and substring throws on a shorter string. January becomes Jan.
     */
    override fun onBindViewHolder(customViewHolder: CustomViewHolder, position: Int) {
        // Short month name: first three letters
        customViewHolder.txt_month_name.text = digital_summary.get(position).monthname!!.substring(0, 3)
        customViewHolder.txt_Homework.text = digital_summary.get(position).homework.toString()
        customViewHolder.txt_Circular.text = digital_summary.get(position).circular.toString()
        customViewHolder.txt_Message.text = digital_summary.get(position).message.toString()
        customViewHolder.txt_Notes.text = digital_summary.get(position).notes.toString()
        customViewHolder.txt_SMS.text = digital_summary.get(position).sms.toString()




    }

    /**
     * There is one row per MonthDetails entry, in list order.
     */
    override fun getItemCount(): Int {
        val arr: Int
        arr = digital_summary.size
        return arr
    }



    inner class CustomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txt_month_name: TextView
        var txt_Homework: TextView
        var txt_Circular: TextView
        var txt_Message: TextView
        var txt_Notes: TextView
        var txt_SMS: TextView


        /**
         * Each view is found once when the holder is created, so rebinding only sets text.
         */
        init {
            txt_month_name = itemView.findViewById(R.id.txt_month_name)
            txt_Homework = itemView.findViewById(R.id.txt_Homework)
            txt_Circular = itemView.findViewById(R.id.txt_Circular)
            txt_Message = itemView.findViewById(R.id.txt_Message)
            txt_Notes = itemView.findViewById(R.id.txt_Notes)
            txt_SMS = itemView.findViewById(R.id.txt_SMS)
        }
    }
}
