/*
 * Shows a RecyclerView of Child entries, one row each, with the name, the class or division, and a
 * round profile picture loaded by Picasso. The selected row is tracked through the ChildPosition
 * int in the Garnedor Ventures shared preferences. A click reports the Child through onItemClick
 * and writes the clicked position there, and each bind highlights the row whose position matches
 * the stored value.
 */
package com.garnedor.intellinectsschool.intellitestschool.home.dash

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garnedor.intellinectsschool.intellitestschool.R
import com.garnedor.intellinectsschool.intellitestschool.utils.Child
import com.garnedor.intellinectsschool.intellitestschool.utils.RoundImage
import com.squareup.picasso.Picasso

class RoleListAdapter(val context: Context, private val roleList: ArrayList<Child>) :
    RecyclerView.Adapter<RoleListAdapter.ViewHolder>() {

    /**
     * The owner sets this. If it is null, clicks still store the position but notify nobody.
     */
    var onItemClick: ((Child) -> Unit)? = null

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val v = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.row_child_list, viewGroup, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return roleList.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
        viewHolder.tv_role_name.text = roleList[i].child_name
        val login = roleList[i].loginType
        // Employees show only the division. Any other login type, including null, shows class and
        // division joined by a dash, such as 5 and A giving 5-A.
        if (login.equals("employee")) {
            viewHolder.tv_class_division.text = roleList[i].child_division
        } else {
            viewHolder.tv_class_division.text = roleList[i].child_class + "-" + roleList[i].child_division
        }

        // This is read on every bind and defaults to 0, so the first row stays highlighted until a
        // click stores another position.
        val child = context.getSharedPreferences("Garnedor Ventures", 0).getInt("ChildPosition", 0)

        if (i == child) {
            viewHolder.img_active_tick.visibility = View.VISIBLE
            viewHolder.mainChildLayout.setBackgroundColor(Color.parseColor("#8BB1E2"))
        } else {
            viewHolder.img_active_tick.visibility = View.GONE
            viewHolder.mainChildLayout.setBackgroundColor(Color.parseColor("#FFFFFF"))
        }
        // With an empty URL, any pending Picasso load for this recycled view is cancelled before
        // the placeholder is set. This stops a late image from an earlier row from overwriting it.
        if (roleList[i].studentProfile!!.isNotEmpty()) {
            Picasso.with(context).load(roleList[i].studentProfile).transform(RoundImage())
                .error(R.drawable.user_defult).into(viewHolder.img_profile_pic)
        } else {
            Picasso.with(context).cancelRequest(viewHolder.img_profile_pic)
            viewHolder.img_profile_pic.setImageResource(R.drawable.user_defult)
        }
    }

    inner class ViewHolder(view: View) :
        androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {
        init {
            view.setOnClickListener {
                // adapterPosition is read at click time, so the stored index is the row's current
                // position, not the one it had when bound.
                onItemClick?.invoke(roleList[adapterPosition])
                // Remember the selected child so it is highlighted on the next bind
                val sp = context.getSharedPreferences("Garnedor Ventures", 0)
                val edit = sp.edit()
                edit.putInt("ChildPosition", adapterPosition)
                edit.apply()
            }
        }

        val mainChildLayout: LinearLayout
        val tv_role_name: TextView
        val tv_class_division: TextView
        val img_active_tick: ImageView
        val img_profile_pic: ImageView

        /**
         * Init blocks run in declaration order, so this runs after the click listener is attached.
         * The listener uses none of these views.
         */
        init {
            mainChildLayout = view.findViewById<View>(R.id.childMainLayout) as LinearLayout
            tv_role_name = view.findViewById<View>(R.id.tv_role_name) as TextView
            tv_class_division = view.findViewById<View>(R.id.tv_class_division) as TextView
            img_active_tick = view.findViewById<View>(R.id.img_active_tick) as ImageView
            img_profile_pic = view.findViewById<View>(R.id.profile_image) as ImageView

        }
    }
}
