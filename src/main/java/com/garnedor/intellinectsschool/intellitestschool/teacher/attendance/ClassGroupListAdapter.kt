/*
 * Shows each class group's name as a row in a RecyclerView and opens NewTermListActivity for the
 * group that is tapped. The constructor keeps the caller's ArrayList itself, not a copy, so rows
 * reflect whatever the owner adds before it calls notifyDataSetChanged.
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
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.ClassGroupList
import com.garnedor.intellinectsschool.intellitestschool.utils.CommonConstant

import java.util.ArrayList

/**
 * classGrouplist is shared with the owning activity, which fills it after this adapter is built;
 * getItemCount reads its current size.
 */
class ClassGroupListAdapter(var classGrouplist: ArrayList<ClassGroupList>, val context: Context) : RecyclerView.Adapter<ClassGroupListAdapter.MyItemViewHolder>() {
    class MyItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyItemViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.row_classgroup_list, parent, false)
        return MyItemViewHolder(v)
    }

    override fun getItemCount(): Int {
        return classGrouplist.size

    }

    override fun onBindViewHolder(holder: MyItemViewHolder, position: Int) {
        // The holder caches no views, so the title TextView is looked up again on every bind.
        holder.itemView.findViewById<TextView>(R.id.tvCLassTitle).setText(classGrouplist.get(position).classGroupName)
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // position is captured when the row is bound, so the click reads the group that
                // was at that index at bind time.
                var intent = Intent(context, NewTermListActivity::class.java)
                // The id is sent as a String through toString(), so the receiving screen must read
                // this extra as a String.
                intent.putExtra(CommonConstant.CLASS_GROUP_ID,classGrouplist.get(position).classGroupId.toString())
                context.startActivity(intent)
            }

        })

    }


}
