/*
 * A RecyclerView adapter that shows divisions as checkbox rows. When communication_type is "1" to
 * "4", each bind and each checkbox click rebuilds a string from every selected division in list1
 * and sends it to fragmentCompose.pojosubject("division", ...). list holds the rows currently
 * shown and is narrowed by filter. list1 is a copy of the full list taken at construction.
 * Selection state lives on the shared DivisionList objects, so changes made through list are also
 * seen in list1. checkCheckBox lets callers set a row's state from outside, and it triggers a full
 * rebind.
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
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.DivisionList
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.Fragment_Compose
import java.util.Locale

class DivisionListAdapter_Re(
    var context: Context?, list: List<DivisionList>, communication_type: String,
    fragmentCompose: Fragment_Compose
) :
    RecyclerView.Adapter<DivisionListAdapter_Re.FruitHolder>() {
    var fragmentCompose: Fragment_Compose
    var selectedPosition: Int = -1
    var list: ArrayList<DivisionList>
    var list1: List<DivisionList>
    var str_name: String? = null
    var isselected: Boolean = false
    private val mSelectedItemsIds: ArrayList<DivisionList>
    var communication_type: String

    init {
        // The cast requires an ArrayList, and list then refers to the caller's own list object, so
        // filter's clear and add also change the caller's list.
        this.list = list as ArrayList<DivisionList>
        // This copy holds the same DivisionList references, so an isSelected change made through
        // list shows up here. Items added to list after construction never reach list1.
        this.list1 = ArrayList(list)
        this.mSelectedItemsIds = ArrayList()
        this.communication_type = communication_type
        this.fragmentCompose = fragmentCompose
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FruitHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.spinner_item, parent, false)

        return FruitHolder(view)
    }

    override fun onBindViewHolder(holder: FruitHolder, position: Int) {

        val divisionList = list[position]
        val name = divisionList.classAliase
        holder.checkBox.setText(name)

        // A null isSelected throws here, so every item must have it set before binding.
        holder.checkBox.isChecked = divisionList.isSelected!!
        // The tag carries the bound item so that the click listener can read it back later.
        holder.checkBox.tag = list[position]

        if (selectedPosition == position) {
            holder.itemView.setBackgroundColor(Color.parseColor("#cfdff3"))
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"))
        }

        if (communication_type.equals("1") || communication_type.equals("2") || communication_type.equals(
                "3"
            ) || communication_type.equals("4")) {
            // Because this runs on every bind, the fragment receives a fresh division string on
            // each scroll or rebind, not only on clicks.
            perform_onclick_operations(holder, position, divisionList)
        }


        holder.checkBox.setOnClickListener {
            if (communication_type.equals("1") || communication_type.equals("2") || communication_type.equals(
                    "3"
                ) || communication_type.equals("4")) {
                val contact = holder.checkBox.tag as DivisionList
                contact.isSelected = holder.checkBox.isChecked
                // position was captured at bind time. After filter rebinds, it indexes the
                // filtered list.
                list[position].isSelected = holder.checkBox.isChecked

                // Comma-separated entries of pipe-joined fields for every selected division
                var Division_Id = ""
                val list1 = this.list1.size
                for (i in 0 until list1) {
                    if (this.list1[i].isSelected == true) {
                        holder.itemView.setBackgroundColor(Color.parseColor(if (holder.checkBox.isChecked) "#cfdff3" else "#ffffff"))
                        // Each entry holds seven fields: classDivisionId, its last character,
                        // classId, className, classGroupId, classGroupName and classAliase. For
                        // example, a classDivisionId of "10A" starts the entry with "10A|A|".
                        // classDivisionId must be non-null and non-empty, because its last
                        // character is taken.
                        Division_Id = (Division_Id + "," + this.list1[i].classDivisionId + "|" + this.list1[i].classDivisionId!![this.list1[i].classDivisionId!!.length - 1] + "|" + this.list1[i].classId + "|" + this.list1[i].className
                                + "|" + this.list1[i].classGroupId + "|" + this.list1[i].classGroupName
                                + "|" + this.list1[i].classAliase
                                )

                    }
                }
                // The leading comma is stripped. For example, ",10A|A|..." becomes "10A|A|...".
                // With nothing selected, the empty string is sent as it is, because both branches
                // send the value.
                if (Division_Id.length > 2) {
                    Division_Id =
                        Division_Id.substring(1, Division_Id.length)


                    fragmentCompose.pojosubject("division", Division_Id)
                } else {
                    fragmentCompose.pojosubject("division", Division_Id)
                }

            }
        }
    }

    /**
     * The bound item's isSelected chooses the background and is written back to the item. The
     * selection string is then rebuilt from list1, the same way the click listener builds it.
     */
    private fun perform_onclick_operations(
        holder: FruitHolder,
        position: Int,
        fruits: DivisionList
    ) {
        var Division_Id = ""
        if (fruits.isSelected == true) {
            holder.itemView.setBackgroundColor(Color.parseColor("#cfdff3"))
            val contact = holder.checkBox.tag as DivisionList
            contact.isSelected = true
            list[position].isSelected = true
            val list1 = this.list1.size

            for (i in 0 until list1) {
                if (this.list1[i].isSelected == true) {
                    holder.itemView.setBackgroundColor(Color.parseColor("#cfdff3"))

                    Division_Id = (Division_Id + "," + this.list1[i].classDivisionId + "|" +this.list1[i].classDivisionId!![this.list1[i].classDivisionId!!.length - 1] + "|" + this.list1[i].classId + "|" + this.list1[i].className
                            + "|" + this.list1[i].classGroupId + "|" + this.list1[i].classGroupName
                            + "|" + this.list1[i].classAliase
                            )
                }

            }

        } else if (fruits.isSelected == false) {
            holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"))
            val contact = holder.checkBox.tag as DivisionList
            contact.isSelected = false
            list[position].isSelected = false

            // In the unselected branch, the string still lists the other selected divisions, but
            // the loop does not touch the background.
            for (i in 0 until list1.size) {
                if (list1[i].isSelected == true) {
                    Division_Id = (Division_Id + "," + list1[i].classDivisionId + "|" +list1[i].classDivisionId!![list1[i].classDivisionId!!.length - 1] + "|" + list1[i].classId + "|" + list1[i].className
                            + "|" + list1[i].classGroupId + "|" + list1[i].classGroupName
                            + "|" + list1[i].classAliase
                            )
                }
            }
        }
        if (Division_Id.length>2) {
            Division_Id =
                Division_Id.substring(1, Division_Id.length)


            fragmentCompose.pojosubject("division", Division_Id)
        } else {
            fragmentCompose.pojosubject("division", Division_Id)
        }
    }


    /**
     * value and isChecked must agree: a mismatched pair changes no state, but it still triggers a
     * rebind. In the checked branch, add(position, ...) throws if position is greater than the
     * current size of mSelectedItemsIds.
     */
    fun checkCheckBox(
        position: Int,
        value: Boolean,
        isChecked: Boolean,
        str_name: String?
    ) {
        this.str_name = str_name

        if (value && isChecked) {
            isselected = true
            mSelectedItemsIds.add(position, DivisionList(true))
            list[position].isSelected = true

        } else if (!value && !isChecked) {
            isselected = false
            // Only an entry that the checked branch added at position is replaced.
            if (position < mSelectedItemsIds.size) {
                mSelectedItemsIds.removeAt(position)
                mSelectedItemsIds.add(position, DivisionList(false))
            }
            list[position].isSelected = false
        }
        // The full rebind reruns onBindViewHolder for each visible row, so the new selection
        // string is sent to the fragment again.
        notifyDataSetChanged()
    }


    override fun getItemCount(): Int {
        return list.size
    }


    /**
     * This returns the displayed list itself, not a copy, so it reflects the current filter.
     */
    val list_2: List<DivisionList>
        get() = list

    /**
     * The text is matched, ignoring case, as a substring of classGroupName, classDivisionId,
     * classAliase or className. An empty text restores every item from list1.
     */
    fun filter(charText: String) {
        var text = charText
        text = text.lowercase(Locale.getDefault())
        list.clear()

        // The non-null assertions throw if any of the four fields is null. The catch block then
        // rebuilds list from the start with null-safe checks, in which a null field simply does
        // not match.
        try {
            if (text.length == 0) {
                list.addAll(list1)
            } else {
                for (wp in list1) {
                    if (wp.classGroupName!!.lowercase(Locale.getDefault()).contains(text)
                        || wp.classDivisionId!!.lowercase(Locale.getDefault()).contains(text)
                        || wp.classAliase!!.lowercase(Locale.getDefault()).contains(text)
                        || wp.className!!.lowercase(Locale.getDefault()).contains(text)
                    ) {
                        list.add(wp)
                    }
                }
            }
            notifyDataSetChanged()
        } catch (e: Exception) {
            list.clear()

            if (text.length == 0) {
                list.addAll(list1)
            } else {
                for (wp in list1) {
                    if (wp.classGroupName?.lowercase(Locale.getDefault())?.contains(text) == true
                        || wp.classDivisionId?.lowercase(Locale.getDefault())?.contains(text) == true
                        || wp.classAliase?.lowercase(Locale.getDefault())?.contains(text) == true
                        || wp.className?.lowercase(Locale.getDefault())?.contains(text) == true
                    ) {
                        list.add(wp)
                    }
                }
            }
            notifyDataSetChanged()
            e.printStackTrace()

        }
    }

    /**
     * The holder looks up its views once from spinner_item: the checkbox carries the division name
     * and its checked state.
     */
    class FruitHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var checkBox: CheckBox
        var tv_name: TextView

        init {
            tv_name = itemView.findViewById(R.id.text)
            checkBox = itemView.findViewById(R.id.checkbox)
        }
    }
}
