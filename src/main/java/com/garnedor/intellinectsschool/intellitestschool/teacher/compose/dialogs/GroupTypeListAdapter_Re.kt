/*
 * Shows group types as single-choice checkboxes and sends the chosen one to Fragment_Compose as a
 * "class|" or "specific|" string. The prefix comes from the item's place in the unfiltered list.
 * The list on display is the same ArrayList the caller passed in, so filter rewrites the caller's
 * list in place from the list1 copy made at construction. selectedPosition and selectedItem
 * together hold the single pick, and filter works the position out again from the item so the
 * highlight follows it across searches.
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
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.GroupTypeList

import java.util.Locale

class GroupTypeListAdapter_Re(var context: Context?, list: List<GroupTypeList>, var fragmentCompose: Fragment_Compose, communication_type:String) : RecyclerView.Adapter<GroupTypeListAdapter_Re.FruitHolder>() {
    var communication_type: String? = ""
    /**
     * Index into the current, possibly filtered, list; -1 means nothing is picked.
     */
    private var selectedPosition = -1
    private var selectedItem: GroupTypeList? = null
    var list: ArrayList<GroupTypeList> = ArrayList()
    // Unfiltered copy used to rebuild the list when searching
    var list1: MutableList<GroupTypeList> = ArrayList()
    /**
     * Only checkCheckBox writes to this, putting GroupTypeList(true) or GroupTypeList(false) at
     * the given index.
     */
    private val mSelectedItemsIds: ArrayList<GroupTypeList>
    var str_name: String? = null
    var isselected = false
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FruitHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.spinner_item, parent, false)
        return FruitHolder(view)
    }

    override fun onBindViewHolder(holder: FruitHolder, position: Int) {
        val model = list[position]
        if (selectedPosition == position) {
            holder.itemView.setBackgroundColor(Color.parseColor("#cfdff3"))
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"))
        }
        holder.checkBox.text = model.groupName
        holder.checkBox.isChecked = model.isSelected!!
        holder.checkBox.tag = list[position]
        // The checked state shown ends up following selectedPosition alone and overrides
        // model.isSelected, though that value must still be non-null or binding throws.
        if (position == selectedPosition) {
            holder.checkBox.isChecked = true
        } else {
            holder.checkBox.isChecked = false
        }
        // position is captured when the row is bound, and notifyDataSetChanged rebinds every row
        // so the listeners stay current after a filter.
        holder.checkBox.setOnClickListener {
            var s = ""
            if (holder.checkBox.isChecked) {
                selectedPosition = position
                selectedItem = list[position]
                // Position 0 selects a class group, position 1 a specific group
                if (list1.indexOf(list[selectedPosition]) == 0) {
                    (holder.checkBox.tag as GroupTypeList).isSelected = holder.checkBox.isChecked
                    list[selectedPosition].isSelected = holder.checkBox.isChecked
                    s = "class|" + list[selectedPosition].groupName
                } else {
                    // If a search leaves only list1's second item at row 0, clicking it still
                    // gives "specific|" plus its name, because the index is looked up in list1.
                    // Items from index 2 onward leave s empty.
                    if (list1.indexOf(list[selectedPosition])==1){
                        (holder.checkBox.tag as GroupTypeList).isSelected = holder.checkBox.isChecked
                        list[selectedPosition].isSelected = holder.checkBox.isChecked
                        s = "specific|" + list[selectedPosition].groupName
                    }
                }
            } else {
                // Unchecking clears the pick, and the empty s below is what gets sent.
                selectedPosition = -1
                selectedItem = null
            }
            notifyDataSetChanged()
            // The fragment is told on every click, including with an empty value when the box is
            // unchecked.
            fragmentCompose.pojosubject("groupType", s)
        }
    }

    /**
     * In the checked branch, add inserts at position and shifts later entries. In the unchecked
     * branch, removeAt followed by add swaps the entry out. Both branches need position to be in
     * range for mSelectedItemsIds and list. When value and isChecked differ, neither branch runs,
     * but the view still refreshes.
     */
    fun checkCheckBox(position: Int, value: Boolean, isChecked: Boolean, str_name: String?) {
        this.str_name = str_name
        if (value && isChecked) {
            isselected = true
            mSelectedItemsIds.add(position, GroupTypeList(true))
            list[position].isSelected = true
        } else if (!value && !isChecked) {
            isselected = false
            mSelectedItemsIds.removeAt(position)
            mSelectedItemsIds.add(position, GroupTypeList(false))
            list[position].isSelected = false
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun getList_2(): List<GroupTypeList> {
        return list
    }

    class FruitHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_name: TextView = itemView.findViewById(R.id.text)
        var checkBox: CheckBox = itemView.findViewById(R.id.checkbox)
    }

    init {
        // The cast needs an ArrayList and keeps the caller's object, so later edits to list also
        // show in the dialog's groupTypeLists.
        this.list = list as ArrayList<GroupTypeList>
        list1.addAll(list)
        mSelectedItemsIds = ArrayList<GroupTypeList>()
        this.communication_type = communication_type
    }

    fun filter(charText: String) {
        var charText = charText
        charText = charText.toLowerCase(Locale.getDefault())
        list.clear()
        try {
            // An empty query restores all of list1. Any other query keeps names that contain it,
            // ignoring case, so "gr" matches "Group A".
            if (charText.length == 0) {
                list.addAll(list1)
            } else {
                for (cn in list1) {
                    if (cn.groupName!!.toLowerCase(Locale.getDefault()).contains(charText)) {
                        list.add(cn)
                    }
                }
            }
            // If the picked item was at row 3 and the search moves it to row 0, selectedPosition
            // becomes 0. If the search hides it, selectedPosition becomes -1 while selectedItem is
            // kept.
            selectedPosition = selectedItem?.let { list.indexOf(it) } ?: -1
            notifyDataSetChanged()
        } catch (e: Exception) {
            if (charText.length == 0) {
                list.addAll(list1)
            } else {
                for (cn in list1) {
                    if (cn.groupName!!.toLowerCase(Locale.getDefault()).contains(charText)) {
                        list.add(cn)
                    }
                }
            }
            selectedPosition = selectedItem?.let { list.indexOf(it) } ?: -1
            notifyDataSetChanged()
            e.printStackTrace()
        }
    }

}
