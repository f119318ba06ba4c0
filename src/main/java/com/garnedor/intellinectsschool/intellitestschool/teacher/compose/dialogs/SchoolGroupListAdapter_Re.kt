/*
 * Shows school groups in a RecyclerView as checkboxes, with at most one row checked and
 * highlighted at a time, and reports each pick to the compose fragment. The adapter keeps the
 * shown list and a full copy of its items. filter rebuilds the shown list from that copy and finds
 * the picked row again. Clicking a row's checkbox stores its position, flags the item selected,
 * rebinds every row and sends "schoolGroup" with an "id|groupName" text, or with an empty text on
 * uncheck.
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
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.SchoolGroupList

import java.util.ArrayList
import java.util.Locale

class SchoolGroupListAdapter_Re(
    var context: Context?, list: List<SchoolGroupList>,
    fragmentCompose: Fragment_Compose, communication_type: String
) : RecyclerView.Adapter<SchoolGroupListAdapter_Re.FruitHolder>() {
    var fragmentCompose: Fragment_Compose
    /**
     * Index into the shown list of the one checked row, or -1 when none; binding, clicks and
     * filtering all read it.
     */
    private var selectedPosition = -1
    var communication_type: String? = ""
    var isselected: Boolean = false
    var list: ArrayList<SchoolGroupList> = ArrayList()
    var list1: MutableList<SchoolGroupList> = ArrayList()
    private val mSelectedItemsIds: ArrayList<SchoolGroupList> = ArrayList()
    var str_name: String? = null

    init {
        // Cast, not copy: the adapter keeps the caller's own list, so filter's clear and refill
        // change that list too. A List that is not a java.util.ArrayList throws ClassCastException
        // here.
        this.list = list as ArrayList<SchoolGroupList>
        // The full set is kept apart from list and holds the same item objects, so filter can
        // bring back rows an earlier query removed.
        this.list1.addAll(list)
        this.fragmentCompose = fragmentCompose
        this.communication_type = communication_type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FruitHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.spinner_item, parent, false)
        return FruitHolder(view)
    }

    override fun onBindViewHolder(holder: FruitHolder, @SuppressLint("RecyclerView") position: Int) {
        val fruit = list[position]
        if (selectedPosition == position) {
            holder.itemView.setBackgroundColor(Color.parseColor("#cfdff3"))
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"))
        }
        holder.checkBox.text = fruit.groupName
        // The !! throws if isSelected is null. The value set here is replaced just below, so the
        // checked state follows selectedPosition alone.
        holder.checkBox.isChecked = fruit.isSelected!!
        holder.checkBox.tag = list[position]
        if (position == selectedPosition) {
            holder.checkBox.isChecked = true
        } else {
            holder.checkBox.isChecked = false
        }
        holder.checkBox.setOnClickListener {
            val IDs: String
            if (holder.checkBox.isChecked) {
                // For example, checking row 2 sets selectedPosition to 2, and the rebind below
                // then unchecks whichever row was checked before.
                selectedPosition = position
                val contact: SchoolGroupList =
                    holder.checkBox.tag as SchoolGroupList
                contact.isSelected = holder.checkBox.isChecked
                list[selectedPosition].isSelected =
                    holder.checkBox.isChecked
                IDs = list[selectedPosition].id.toString() + "|" + list[selectedPosition].groupName
            } else {
                selectedPosition = -1
                IDs = ""
            }
            // Rebinding every row before reporting leaves only one checked box on screen.
            notifyDataSetChanged()
            fragmentCompose.pojosubject("schoolGroup",IDs)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun checkCheckBox(position: Int, value: Boolean, isChecked: Boolean, str_name: String?) {
        this.str_name = str_name
        // Only matching flags act: when value and isChecked are both true, a true marker is added
        // at position; when both are false, the marker there is replaced by a false one. Mixed
        // flags change nothing but still rebind. add and removeAt throw IndexOutOfBoundsException
        // when position is outside mSelectedItemsIds' range.
        if (value && isChecked) {
            isselected = true
            mSelectedItemsIds.add(position, SchoolGroupList(true))
            list[position].isSelected = true
        } else if (!value && !isChecked) {
            isselected = false
            mSelectedItemsIds.removeAt(position)
            mSelectedItemsIds.add(position, SchoolGroupList(false))
            list[position].isSelected = false
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Returns the live shown list, so it reflects the latest filter.
     */
    fun getList_2(): List<SchoolGroupList> {
        return list
    }

    class FruitHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_name: TextView = itemView.findViewById(R.id.text)
        var checkBox: CheckBox = itemView.findViewById(R.id.checkbox)

    }

    // Filters the shown groups by name, case-insensitively
    @SuppressLint("NotifyDataSetChanged")
    fun filter(charText: String) {
        var charText = charText
        charText = charText.lowercase(Locale.getDefault())
        // Keeps the picked item itself, since its index changes once the list is rebuilt.
        val selectedItem = if (selectedPosition in list.indices) list[selectedPosition] else null
        list.clear()
        try {
            if (charText.isEmpty()) {
                list.addAll(list1)
            } else {
                for (wp in list1) {
                    // The !! throws on a group with no name, which sends control to the catch
                    // block.
                    if (wp.groupName?.lowercase(Locale.getDefault())!!
                            .contains(charText)
                    ) {
                        list.add(wp)
                    }
                }
            }
            // Finds the item again by identity. For example, with the picked group at index 3 and
            // a query that leaves it first, selectedPosition becomes 0, or -1 if the query
            // filtered it out.
            selectedPosition = if (selectedItem == null) -1 else list.indexOfFirst { it === selectedItem }
            notifyDataSetChanged()
        }
        catch (e: Exception) {
            if (charText.isEmpty()) {
                list.addAll(list1)
            } else {
                for (wp in list1) {
                    if (wp.groupName?.lowercase(Locale.getDefault())!!
                            .contains(charText)
                    ) {
                        list.add(wp)
                    }
                }
            }
            selectedPosition = if (selectedItem == null) -1 else list.indexOfFirst { it === selectedItem }
            notifyDataSetChanged()
            e.printStackTrace()
        }
    }
}
