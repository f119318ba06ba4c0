/*
 * Shows each TermsDetails as a row_classgroup_list row with its term name and, on tap, opens
 * Teacher_Journal_class_list for that term. The list, class group id and name all come from
 * NewTermListActivity. The list is held by reference, so getItemCount follows whatever that list
 * currently contains.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.attendance

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garnedor.intellinectsschool.intellitestschool.R
import com.garnedor.intellinectsschool.intellitestschool.journal_entry.Teacher_Journal_class_list
import com.garnedor.intellinectsschool.intellitestschool.utils.CommonConstant

class TermbyClassGrouptAdapter(
    var classGrouplist: ArrayList<TermsDetails>,
    val context: Context,
    val classGroupId: Int,
    val classGroupName: String
) :
    RecyclerView.Adapter<TermbyClassGrouptAdapter.MyItemViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return MyItemViewHolder(inflater.inflate(R.layout.row_classgroup_list, parent, false))
    }

    override fun getItemCount(): Int {
        return classGrouplist.size
    }

    override fun onBindViewHolder(holder: MyItemViewHolder, position: Int) {

        holder.itemView.findViewById<TextView>(R.id.tvCLassTitle).text =
            classGrouplist.get(position).termName
        // The listener captures position at bind time. A tap starts the journal class list with
        // "from" set to "Attendance", the group name, the group id as a string and the chosen
        // TermsDetails, which can travel in the intent because it is Serializable.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                context.startActivity(
                    Intent(
                        context,
                        Teacher_Journal_class_list::class.java
                    )
                        .putExtra("from", "Attendance")
                        .putExtra(CommonConstant.CLASS_GROUP_NAME, classGroupName)
                        .putExtra(CommonConstant.CLASS_GROUP_ID, classGroupId.toString())
                        .putExtra(CommonConstant.TERM_LIST, classGrouplist.get(position))
                )
            }
        })
    }

    class MyItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
