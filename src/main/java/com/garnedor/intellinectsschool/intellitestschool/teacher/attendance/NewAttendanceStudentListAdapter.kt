/*
 * Binds each student's name, photo and attendance code into a row, and a tap opens that row's
 * ReactionView picker. The tap registers a local receiver for "code_status" intents; when one
 * arrives, its "code" extra is written into that student's AttendanceData, the rows redraw, and
 * the receiver unregisters itself. The listener field is shared by all rows, and each tap
 * unregisters the previous receiver before registering a new one, so after any tap at most one row
 * is waiting for a code. rvStudentList is used to hide the pickers on the other visible rows.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.attendance

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.garnedor.intellinectsschool.intellitestschool.R
import com.garnedor.intellinectsschool.intellitestschool.teacher.attendance.attendancepopup.ReactionView
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList

class NewAttendanceStudentListAdapter(var userlist: ArrayList<AttendanceData>, var context: Context, var rvStudentList: RecyclerView) : RecyclerView.Adapter<NewAttendanceStudentListAdapter.MyItemViewHolder>() {
    class MyItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyItemViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.row_attendance_student_list, parent, false)
        return MyItemViewHolder(v)
    }

    override fun getItemCount(): Int {
        return userlist.size

    }

    /**
     * Holds the receiver from the most recent tap, so the next tap can remove it.
     */
    var listener: BroadcastReceiver? = null
    var register = false

    override fun onBindViewHolder(holder: MyItemViewHolder, position: Int) {

        holder.itemView.findViewById<TextView>(R.id.tvStudentList).setText(userlist.get(position).name)
        // Students without a recorded code default to present
        if (userlist.get(position).attendance == null || userlist.get(position).attendance!!.length == 0) {
            // The default is stored back into userlist and not only shown, so every bound row ends
            // up with a code in the model.
            userlist.get(position).attendance = "P"
            holder.itemView.findViewById<TextView>(R.id.tvCode).setText(userlist.get(position).attendance)

        } else {
            holder.itemView.findViewById<TextView>(R.id.tvCode).setText(userlist.get(position).attendance)

        }
        // The receiver only gets local broadcasts whose action is exactly "code_status".
        var filter = IntentFilter("code_status")
        // The placeholder drawable shows while the photo loads.
        Picasso.with(context).load(userlist.get(position).student_photo).placeholder(R.drawable.profile_pic).into(holder.itemView.findViewById<CircleImageView>(R.id.img_menu_icon));
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Removes the receiver from an earlier tap, so a code meant for this row cannot
                // also be written into a previously tapped student.
                listener?.let { LocalBroadcastManager.getInstance(context).unregisterReceiver(it) }
                listener = object : BroadcastReceiver() {
                    override fun onReceive(context: Context?, intent: Intent?) {
                        // If the intent has no "code" extra, getStringExtra gives null, which is
                        // stored. On the next bind the null branch above turns it back into "P".
                        val code = intent!!.getStringExtra("code")
                        userlist.get(position).attendance = code
                        // notifyDataSetChanged rebinds every row from userlist, and the next line
                        // also sets the visible text directly.
                        notifyDataSetChanged()
                        holder.itemView.findViewById<TextView>(R.id.tvCode).setText(code)

                        // One-shot receiver: after the first code it is removed, so each tap
                        // accepts exactly one code.
                        LocalBroadcastManager.getInstance(context!!).unregisterReceiver(this)
                    }
                }
                LocalBroadcastManager.getInstance(context).registerReceiver(listener!!, filter)
                // childCount covers only the rows currently attached to the RecyclerView, so every
                // visible picker is hidden before the tapped row's picker is shown.
                for (i in 0 until rvStudentList.childCount) {
                    val viewHolder = rvStudentList.getChildViewHolder(rvStudentList.getChildAt(i))
                    viewHolder.itemView.findViewById<ReactionView>(R.id.view_reaction).visibility = View.GONE
                }
                holder.itemView.findViewById<ReactionView>(R.id.view_reaction).visibility = View.VISIBLE
                holder.itemView.findViewById<ReactionView>(R.id.view_reaction).show()
            }

        })
    }


}
