/*
 * Shows non-teaching staff as checkbox rows in a RecyclerView and reports the current selection to
 * Fragment_Compose through pojosubject under the key "SMSNonTeachingStaff". The adapter keeps two
 * lists: list holds the rows currently shown, and list1 holds the full set used both to build the
 * selection string and to restore or narrow rows in filter. Both lists hold the same item objects,
 * so a change to isSelected on a shown row is seen when list1 is scanned. Each report is a
 * comma-joined string of name|id entries for every selected staff member, including ones hidden by
 * the current filter.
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
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.NonTeachersList

import java.util.Locale

class SMS_NonTeachingStaffAdapter_Re(
    context: Context?,
    list: List<NonTeachersList>,
    var fragmentCompose: Fragment_Compose,
    communication_type: String
) : RecyclerView.Adapter<SMS_NonTeachingStaffAdapter_Re.FruitHolder>() {

    var context: Context?
    private var selectedPosition = -1
    var isselected = false
    /**
     * Filled by position with placeholder NonTeachersList entries in checkCheckBox.
     */
    val mSelectedItemsIds = ArrayList<NonTeachersList>()
    var str_name: String? = null

    var list: ArrayList<NonTeachersList> = ArrayList()
    var list1: MutableList<NonTeachersList> = ArrayList()
    var communication_type: String? = ""

    init {
        this.context = context
        // The cast does not copy, so list is the caller's own list object and filter's clear and
        // add change it too; list1 is a separate list that holds the same items.
        this.list = list as ArrayList<NonTeachersList>
        list1.addAll(list)
        this.communication_type = communication_type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FruitHolder {
        // The inflated spinner_item layout must contain views with the ids text and checkbox,
        // which FruitHolder looks up.
        val v = LayoutInflater.from(context).inflate(R.layout.spinner_item, parent, false)
        return FruitHolder(v)
    }

    override fun onBindViewHolder(holder: FruitHolder, position: Int) {
        val item = list[position]

        // The row label has the form "name (mobile)", for example "Ravi (98765)".
        holder.checkBox.text = item.fullName + " (" + item.mobNo + ")"
        holder.checkBox.isChecked = item.isSelected
        // The tag carries the bound item so that the click listener updates this row's object.
        holder.checkBox.tag = list[position]

        if (selectedPosition == position) {
            holder.itemView.setBackgroundColor(Color.parseColor("#cfdff3"))
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"))
        }
        // For communication types "1" to "4", each bind restyles the row from item.isSelected and
        // sends the whole selection string again, so scrolling or notifyDataSetChanged reports the
        // selection again.
        if (communication_type == "1" || communication_type == "2" || communication_type == "3" || communication_type == "4") {
            perform_onclick_operations(holder, position, item)
        }
        // A new listener is set on every bind and replaces the one left from the view's previous
        // row.
        holder.checkBox.setOnClickListener {
            val contact = holder.checkBox.tag as NonTeachersList
            contact.isSelected = holder.checkBox.isChecked
            list[position].isSelected = holder.checkBox.isChecked
            // Collects all selected staff as ",name|id" entries; the leading comma is stripped below
            var ss = ""
            for (i in list1.indices) {
                if (list1[i].isSelected) {
                    holder.itemView.setBackgroundColor(Color.parseColor(if (holder.checkBox.isChecked) "#cfdff3" else "#ffffff"))
                    ss = ss + "," + list1[i].fullName + "|" + list1[i].intellinectId
                }
            }
            // Example: with A (id 5) and B (id 7) selected, ss is ",A|5,B|7" and "A|5,B|7" is
            // sent; with nothing selected, ss is "" and is sent as it is.
            if (ss.length > 2) {
                val str = ss.substring(1, ss.length)
                fragmentCompose.pojosubject("SMSNonTeachingStaff", str)
            } else {
                fragmentCompose.pojosubject("SMSNonTeachingStaff", ss)
            }
        }

    }

    /**
     * Both branches write the item's flag back to it and to list[position], then rebuild the
     * string from list1; the branches differ only in the background colour and in the value
     * written.
     */
    private fun perform_onclick_operations(myViewHolder: FruitHolder, position: Int, fruits: NonTeachersList) {
        if (fruits.isSelected) {
            myViewHolder.itemView.setBackgroundColor(Color.parseColor("#cfdff3"))
            val contact = myViewHolder.checkBox.tag as NonTeachersList
            contact.isSelected = true
            list[position].isSelected = true
            var ss = ""
            for (i in list1.indices) {
                if (list1[i].isSelected) {
                    myViewHolder.itemView.setBackgroundColor(Color.parseColor("#cfdff3"))
                    ss = ss + "," + list1[i].fullName + "|" + list1[i].intellinectId
                }
            }
            if (ss.length > 2) {
                val str = ss.substring(1, ss.length)
                fragmentCompose.pojosubject("SMSNonTeachingStaff", str)
            } else {
                fragmentCompose.pojosubject("SMSNonTeachingStaff", ss)
            }
        } else if (!fruits.isSelected) {
            myViewHolder.itemView.setBackgroundColor(Color.parseColor("#ffffff"))
            val contact = myViewHolder.checkBox.tag as NonTeachersList
            contact.isSelected = false
            list[position].isSelected = false
            var ss = ""
            for (i in list1.indices) {
                if (list1[i].isSelected) {
                    ss = ss + "," + list1[i].fullName + "|" + list1[i].intellinectId
                }
            }
            if (ss.length > 2) {
                val str = ss.substring(1, ss.length)
                fragmentCompose.pojosubject("SMSNonTeachingStaff", str)
            } else {
                fragmentCompose.pojosubject("SMSNonTeachingStaff", ss)

            }
        }
    }

    /**
     * add(position, ...) needs position <= mSelectedItemsIds.size, or it throws
     * IndexOutOfBoundsException. When value and isChecked differ, only the refresh runs.
     */
    fun checkCheckBox(position: Int, value: Boolean, isChecked: Boolean, str_name: String?) {
        this.str_name = str_name
        if (value && isChecked) {
            isselected = true
            mSelectedItemsIds.add(position, NonTeachersList(true))
            list[position].isSelected = true
        } else if (!value && !isChecked) {
            isselected = false
            if (position < mSelectedItemsIds.size) mSelectedItemsIds.removeAt(position)
            mSelectedItemsIds.add(position, NonTeachersList(false))
            list[position].isSelected = false
        }
        notifyDataSetChanged()
    }

    /**
     * Counts only the rows that the current filter shows, not the whole of list1.
     */
    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Returns the live shown list, whose contents filter replaces.
     */
    fun getList_2(): List<NonTeachersList> {
        return list
    }

    class FruitHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_name: TextView
        var checkBox: CheckBox

        init {
            tv_name = itemView.findViewById(R.id.text)
            checkBox = itemView.findViewById(R.id.checkbox)
        }
    }

    /**
     * Lowercases the query with the default locale and keeps the rows whose lowercased fullName
     * contains it. For example, "ra" keeps "Ravi" and "Tara". An empty query restores every row
     * from list1. Because the item objects are shared, selections survive filtering.
     */
    fun filter(charText: String) {
        var charText = charText
        charText = charText.toLowerCase(Locale.getDefault())
        // The list is cleared before it is refilled from list1, so list1 must stay the complete
        // source.
        list.clear()
        try {
            if (charText.length == 0) {
                list.addAll(list1)
            } else {
                for (nl in list1) {
                    if (nl.fullName!!.toLowerCase(Locale.getDefault()).contains(charText)) {
                        list.add(nl)
                    }
                }
            }
            notifyDataSetChanged()
        } catch (e: Exception) {
            if (charText.length == 0) {
                list.addAll(list1)
            } else {
                for (nl in list1) {
                    if (nl.fullName!!.toLowerCase(Locale.getDefault()).contains(charText)) {
                        list.add(nl)
                    }
                }
            }
            notifyDataSetChanged()
            e.printStackTrace()
        }

    }
}
