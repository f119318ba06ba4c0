/*
 * Binds receiver groups to checkbox rows and supports single selection and filtering by name. list
 * is what the rows show and is the same object the caller passed in; list1 is a full copy taken at
 * construction, and filter rebuilds list from it. selectedPosition indexes into list, with -1
 * meaning nothing is chosen, and it alone decides which row is checked and highlighted. A click
 * updates it, rebinds every row and passes the chosen group's groupvalue, or an empty string on
 * uncheck, to fragmentCompose.pojosubject.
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
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.SMS_Receiversgroup

import java.util.Locale

class SMS_ReceiversTypeAdapter_Re(
    var context: Context?, list: List<SMS_Receiversgroup>,
    var fragmentCompose: Fragment_Compose
) : RecyclerView.Adapter<SMS_ReceiversTypeAdapter_Re.FruitHolder>() {

    var list: ArrayList<SMS_Receiversgroup>
    var list1: MutableList<SMS_Receiversgroup>
    /**
     * This is an index into list, not list1, and filter remaps it whenever list changes.
     */
    private var selectedPosition = -1


    init {
        this.list = list as ArrayList<SMS_Receiversgroup>
        this.list1 = ArrayList()
        list1.addAll(list)
    }

    class FruitHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_name: TextView
        var checkBox: CheckBox

        init {
            tv_name = itemView.findViewById(R.id.text)
            checkBox = itemView.findViewById(R.id.checkbox)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FruitHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.spinner_item, parent, false)
        return FruitHolder(view)
    }

    override fun onBindViewHolder(holder: FruitHolder, position: Int) {
        val receiversgroup = list[position]

        if (selectedPosition == position) {
            holder.itemView.setBackgroundColor(Color.parseColor("#cfdff3"))
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"))
        }
        holder.checkBox.text = receiversgroup.groupName
        // This value is overwritten just below. A group whose isSelected stayed true from an
        // earlier pick still shows unchecked unless it sits at selectedPosition.
        holder.checkBox.isChecked = receiversgroup.isSelected
        // The tag carries the bound group so the click handler can reach it.
        holder.checkBox.tag = list[position]

        // Only one group can be selected at a time
        if (position == selectedPosition) {
            holder.checkBox.isChecked = true
        } else {
            holder.checkBox.isChecked = false
        }

        holder.checkBox.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                var user_values: String
                // The checkbox has already toggled by the time onClick runs, so isChecked is the
                // new state.
                if (holder.checkBox.isChecked) {
                    selectedPosition = position
                    holder.itemView.setBackgroundColor(Color.parseColor("#cfdff3"))
                    val contact = holder.checkBox.tag as SMS_Receiversgroup
                    contact.isSelected = holder.checkBox.isChecked
                    list[selectedPosition].isSelected = holder.checkBox.isChecked
                    user_values = "" + list[selectedPosition].groupvalue
                } else {
                    selectedPosition = -1
                    user_values = ""
                }
                // Rebinding all rows unchecks and unhighlights the row that was selected before.
                notifyDataSetChanged()
                fragmentCompose.pojosubject("SMSReceiverGroupType", user_values)
            }
        })
    }

    override fun getItemCount(): Int {
        return list.size
    }

    val list_2: List<SMS_Receiversgroup>
        get() = list

    // Filters the list by group name
    fun filter(charText: String) {

        // Lowercasing both this text and each groupName makes the substring match
        // case-insensitive, so "par" matches "Parents".
        val charText = charText.lowercase(Locale.getDefault())
        // The group is captured before clearing, because after the rebuild the old index may point
        // at a different group or past the end.
        val selectedGroup = list.getOrNull(selectedPosition)
        list.clear()
        try {
            if (charText.length == 0) {
                list.addAll(list1)
            } else {
                for (wp in list1) {
                    if (wp.groupName!!.lowercase(Locale.getDefault()).contains(charText)) {
                        list.add(wp)
                    }
                }
            }

            // Finds the same object by identity. If the search filtered it out, the result is -1
            // and no row is selected; if it is now the second match, selectedPosition becomes 1.
            selectedPosition = list.indexOfFirst { it === selectedGroup }
            notifyDataSetChanged()
        } catch (e: Exception) {
            if (charText.length == 0) {
                list.addAll(list1)
            } else {
                for (wp in list1) {
                    if (wp.groupName!!.lowercase(Locale.getDefault()).contains(charText)) {
                        list.add(wp)
                    }
                }
            }
            selectedPosition = list.indexOfFirst { it === selectedGroup }
            notifyDataSetChanged()
            e.printStackTrace()
        }

    }

}
