/*
 * Shows subjects as checkbox rows that can be searched, with at most one row selected at a time.
 * The selection is tracked by selectedPosition and selectedSubject. onBindViewHolder checks and
 * highlights only the row at selectedPosition. A checkbox click records or clears the selection,
 * redraws every row and reports the choice to fragmentCompose.pojosubject. filter rebuilds the
 * shown list from the full copy in list1, then finds the selected subject again by reference so
 * its highlight follows it to its new index. checkCheckBox lets outside code set isSelected flags
 * by position.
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
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.SubjectList

import java.util.ArrayList
import java.util.Locale

class SubjectListAdapter_Re(
    var context: Context?,
    list: List<SubjectList>,
    var fragmentCompose: Fragment_Compose,
    communication_type: String
) : RecyclerView.Adapter<SubjectListAdapter_Re.FruitHolder>() {
    /**
     * Holds -1 when nothing is selected. Otherwise it is an index into the currently shown list,
     * which may be filtered, not into list1.
     */
    private var selectedPosition = -1
    /**
     * Kept next to the index so filter can find the selection again by reference after rows move
     * or disappear.
     */
    private var selectedSubject: SubjectList? = null
    var list: ArrayList<SubjectList>
    var isselected = false

    var list1: MutableList<SubjectList> = ArrayList()
    var str_name: String? = null
    var communication_type: String? = ""
    private val mSelectedItemsIds: ArrayList<SubjectList>

    init {
        // The argument must really be an ArrayList at runtime. The cast keeps the caller's list
        // object, so filter's clear and add change that same list. list1 gets its own copy so the
        // full set survives filtering.
        this.list = list as ArrayList<SubjectList>
        list1 = ArrayList<SubjectList>()
        list1.addAll(list)
        mSelectedItemsIds = ArrayList<SubjectList>()
        this.communication_type = communication_type

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FruitHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.spinner_item, parent, false)
        return FruitHolder(v)

    }

    override fun getItemCount(): Int {
        return list.size

    }

    @SuppressLint("SuspiciousIndentation")
    override fun onBindViewHolder(holder: FruitHolder, position: Int) {


        // This local shadows the field, which is why later lines reach the field through the
        // qualified this.
        val list = list[position]

       if(selectedPosition == position){
            holder.itemView.setBackgroundColor(Color.parseColor("#cfdff3"))
        } else{
            holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"))
        }
        holder.checkBox.text = list.subjectName
        holder.checkBox.isChecked = list.isSelected




        holder.checkBox.tag = this@SubjectListAdapter_Re.list[position]
        // Only the single selected row stays checked
        if (position==selectedPosition){
            holder.checkBox.isChecked = true
        } else{
            holder.checkBox.isChecked = false
        }
        // The listener captures position at bind time. Every click ends in notifyDataSetChanged,
        // which rebinds all rows, so the captured position is refreshed before the next click.
        holder.checkBox.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                var subjectId = ""
                // The CheckBox has already toggled when onClick runs, so isChecked is the new
                // state. For example, with row 0 selected, clicking row 2 sets selectedPosition to
                // 2, and the redraw then unchecks row 0.
                if (holder.checkBox.isChecked) {
                    selectedPosition = position
                    selectedSubject = this@SubjectListAdapter_Re.list[position]
                    holder.itemView.setBackgroundColor(Color.parseColor("#cfdff3"))
                    val contact = holder.checkBox.tag as SubjectList
                    contact.isSelected = holder.checkBox.isChecked
                    this@SubjectListAdapter_Re.list[selectedPosition].isSelected = holder.checkBox.isChecked
                    // The fragment receives code and name joined by a pipe, so code M1 and name
                    // Maths give M1|Maths.
                    subjectId = this@SubjectListAdapter_Re.list[selectedPosition].code + "|" + this@SubjectListAdapter_Re.list[selectedPosition].subjectName
                } else {
                 selectedPosition = -1
                 selectedSubject = null
                }
                notifyDataSetChanged()
                // After an uncheck subjectId is still the empty string, so the fragment is told
                // that the selection was cleared.
                fragmentCompose.pojosubject("subject", subjectId)


            }
        })

    }

    /**
     * The flags change only when value and isChecked agree: both true selects the row, both false
     * deselects it. A mixed pair changes nothing but still redraws. position indexes both
     * mSelectedItemsIds and the shown list.
     */
    fun checkCheckBox(position: Int, value: Boolean, isChecked: Boolean, str_name: String?) {
        this.str_name = str_name

        if (value && isChecked) {


            isselected = true

            mSelectedItemsIds.add(position, SubjectList(true))
            list[position].isSelected = true

        } else if (!value && !isChecked) {

            isselected = false

            // Swaps the marker at position for an unselected one, keeping the list the same
            // length.
            mSelectedItemsIds.removeAt(position)
            mSelectedItemsIds.add(position, SubjectList(false))

            list[position].isSelected = false

        }
        this.notifyDataSetChanged()

    }

    /**
     * Matching ignores case, using the default locale, and accepts a substring of either
     * subjectName or subjectGroup, so sci matches the group Science. An empty query restores all
     * of list1.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun filter(charText: String) {
        val charText = charText.lowercase(Locale.getDefault())
        list.clear()

        try {
            if (charText.isEmpty()) {
                list.addAll(list1)
            } else {

                for (wp in list1) {
                    if (wp.subjectName!!.lowercase(Locale.getDefault()).contains(charText)|| wp.subjectGroup!!.lowercase(Locale.getDefault()).contains(charText)) {
                        list.add(wp)
                    }
                }
            }

            // Finds the selected subject by reference. The result is -1 when it is filtered out or
            // none is selected, so no row is highlighted. When a later query shows it again, its
            // new index is found.
            selectedPosition = list.indexOfFirst { it === selectedSubject }
            notifyDataSetChanged()
        } catch (e: Exception) {
            if (charText.isEmpty()) {
                list.addAll(list1)
            } else {
                for (wp in list1) {
                    if (wp.subjectName!!.lowercase(Locale.getDefault()).contains(charText)|| wp.subjectGroup!!.lowercase(Locale.getDefault()).contains(charText)) {
                        list.add(wp)
                    }

                }

            }
            selectedPosition = list.indexOfFirst { it === selectedSubject }
            notifyDataSetChanged()
            e.printStackTrace()
        }
    }

    class FruitHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_name: TextView = itemView.findViewById(R.id.text) as TextView
        var checkBox: CheckBox = itemView.findViewById(R.id.checkbox) as CheckBox


    }

    /**
     * Returns the live shown list, including any filtering, not the full list1.
     */
    fun getList_2(): List<SubjectList> {
        return list
    }
}
