/*
 * A RecyclerView adapter that shows message types as single-choice checkbox rows and reports the
 * chosen one to Fragment_Compose. It keeps two lists: list holds the rows currently shown and is
 * the caller's own ArrayList, cast in init; list1 is a snapshot of all entries taken at
 * construction, which filter searches. selectedPosition indexes the shown list, while selectedItem
 * holds the chosen object so that filter can find its row again. Every click and every filter call
 * rebinds all rows, so only the selected row stays highlighted and checked.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.compose.dialogs

import android.annotation.SuppressLint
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
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.SMS_MessageType

import java.util.Locale

class SMS_MessageTypeAdapter_Re(
    var context: Context?,
    list: List<SMS_MessageType>,
    var fragmentCompose: Fragment_Compose
) :

    RecyclerView.Adapter<SMS_MessageTypeAdapter_Re.FruitHolder>() {
    /**
     * The same object the caller passed in, so changes made by filter are also seen through the
     * dialog's msglist.
     */
    var list: ArrayList<SMS_MessageType>
    /**
     * Filled once in init and only read afterwards, so entries added to the caller's list later
     * never appear in search results.
     */
    var list1: MutableList<SMS_MessageType> = ArrayList()
    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): FruitHolder {
        val view: View
        view = LayoutInflater.from(context)
            .inflate(R.layout.spinner_item, parent, false)

        return FruitHolder(view)
    }

    override fun onBindViewHolder(
        holder: FruitHolder,
        @SuppressLint("RecyclerView") position: Int
    ) {
        val moduleAssign_beans1 =
            list[position]
        // Highlighting follows selectedPosition, not the item's isSelected flag.
        if (position == selectedPosition) {
            holder.itemView.setBackgroundColor(Color.parseColor("#cfdff3"))
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"))
        }
        holder.checkBox
            .setText(moduleAssign_beans1.messageType)
        holder.checkBox.isChecked = moduleAssign_beans1.isSelected
        holder.checkBox
            .setTag(list[position])
        // Overrides the isSelected value set above: checked state follows selectedPosition only,
        // so at most one row shows as checked.
        if (position == selectedPosition) {
            holder.checkBox.isChecked = true
        } else {
            holder.checkBox.isChecked = false
        }
        // position is captured at bind time and stays current because each click and each filter
        // calls notifyDataSetChanged, which rebinds every row.
        holder.checkBox.setOnClickListener {
            var name: String = ""
            // The checkbox has already toggled when the click fires, so isChecked is the new
            // state: checking a row selects it, and unchecking the selected row clears the
            // selection.
            if (holder.checkBox.isChecked) {
                // selectedPosition is an index into the filtered list; filter remaps it from selectedItem.
                selectedPosition = position
                selectedItem = list[position]
                holder.itemView.setBackgroundColor(Color.parseColor("#cfdff3"))
                val moduleAssign_beans =
                    holder.checkBox
                        .getTag() as SMS_MessageType
                moduleAssign_beans.isSelected = holder.checkBox.isChecked
                list[selectedPosition].isSelected = holder.checkBox.isChecked
              // The value sent out is valuemessageType, not the displayed messageType text.
              name  = "" + list[selectedPosition].valuemessageType
            } else {
                selectedPosition = -1
                selectedItem = null
            }
            notifyDataSetChanged()
            // Runs on every click, passing the chosen value or "" when the row was unchecked.
            fragmentCompose.pojosubject("SMSMessageType",name)
        }
    }

    /**
     * -1 means nothing is chosen, or the chosen item is hidden by the current filter.
     */
    var selectedPosition = -1
    private var selectedItem: SMS_MessageType? = null
    override fun getItemCount(): Int {
        return list.size
    }

    class FruitHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_name: TextView = itemView.findViewById(R.id.text)
        var checkBox: CheckBox = itemView.findViewById(R.id.checkbox)
    }

    /**
     * Keeps the entries of list1 whose messageType contains the query, ignoring case, in list1's
     * order; an empty query restores every entry.
     */
    fun filter(charText: String) {
        var charText = charText
        charText = charText.lowercase(Locale.getDefault())
        list.clear()
        try {
            if (charText.length == 0) {
                list.addAll(list1)
            } else {
                for (wp in list1) {
                    if (wp
                            .messageType!!
                            .lowercase(Locale.getDefault())
                            .contains(charText)
                    ) {
                        list.add(wp)
                    }
                }
            }
            // The chosen row is found again by identity, e.g. the fifth entry overall that is the
            // second match becomes 1, and -1 if it no longer matches.
            selectedPosition = list.indexOfFirst { it === selectedItem }
            notifyDataSetChanged()
        } catch (e: Exception) {
            if (charText.length == 0) {
                list.addAll(list1)
            } else {
                for (wp in list1) {
                    if (wp
                            .messageType!!
                            .lowercase(Locale.getDefault())
                            .contains(charText)
                    ) {
                        list.add(wp)
                    }
                }
            }
            selectedPosition = list.indexOfFirst { it === selectedItem }
            notifyDataSetChanged()
            e.printStackTrace()
        }
    }

    /**
     * The currently shown rows, the same object as list rather than a copy.
     */
    val list_2: List<SMS_MessageType>
        get() = list

    init {
        // The cast throws ClassCastException if a List that isn't an ArrayList is passed; the
        // dialog passes its ArrayList msglist.
        this.list = list as ArrayList<SMS_MessageType>
        list1.addAll(list)
    }
}
