/*
 * Shows class groups as checkbox rows in a RecyclerView and reports the current choice to
 * Fragment_Compose through pojosubject("classgroup", ...). The communication_type given at
 * construction sets the mode. In "1", "2" and "3" one row can be checked, tracked by
 * selectedPosition. In "4" many rows can be checked, tracked through each item's isSelected flag.
 * The shown list is the caller's own list object, which filter clears and refills from list1, the
 * full copy made at construction, so selection lives on the shared items and on selectedPosition
 * rather than on views.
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

import androidx.annotation.NonNull
import androidx.recyclerview.widget.RecyclerView

import com.garnedor.intellinectsschool.intellitestschool.R
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.ClassGroupList
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.Fragment_Compose

import java.util.Locale

class ClassGroupListAdapter_Re(
    var context: Context?,
    list: List<ClassGroupList>,
    communication_type: String,
    var fragmentCompose: Fragment_Compose
) : RecyclerView.Adapter<ClassGroupListAdapter_Re.FruitHolder>() {
    /**
     * Rows currently shown; it is the same object the caller passed in, so filtering changes the
     * caller's list too.
     */
    var list: ArrayList<ClassGroupList>
    var str_name: String? = null
    var communication_type = ""
    /**
     * Index in list of the single checked row in modes 1 to 3; -1 means none.
     */
    private var selectedPosition = -1
    var isselected = false
    /**
     * Unfiltered copy holding the same item objects as list, so isSelected changes made through
     * list are seen here when mode 4 joins every selected item, shown or filtered out.
     */
    var list1: List<ClassGroupList>
    /**
     * Filled only by checkCheckBox, with placeholder ClassGroupList entries indexed by row
     * position.
     */
    var mSelectedItemsIds = ArrayList<ClassGroupList>()
    @NonNull
    override fun onCreateViewHolder(@NonNull viewGroup: ViewGroup, viewType: Int): FruitHolder {
        // The spinner_item layout must contain R.id.text and R.id.checkbox for FruitHolder to find
        // them.
        val v = LayoutInflater.from(context).inflate(R.layout.spinner_item, viewGroup, false)
        return FruitHolder(v)
    }

    @SuppressLint("ResourceType")
    override fun onBindViewHolder(@NonNull fruitHolder: FruitHolder, @SuppressLint("RecyclerView") position: Int) {
        val fruits = list[position]
        // In modes 1 to 3 this highlight marks the single selected row; in mode 4
        // perform_onclick_operations sets the colour again from isSelected.
        if (selectedPosition == position) {
            fruitHolder.itemView.setBackgroundColor(Color.parseColor("#cfdff3"));
        } else
            fruitHolder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
        fruitHolder.checkBox.text = fruits.classGroupName
        // isSelected must not be null here, or the !! throws.
        fruitHolder.checkBox.isChecked = fruits.isSelected!!
        // The tag carries the bound item so the click listener can update it directly.
        fruitHolder.checkBox.tag = list[position]
        if (communication_type.equals("1") || communication_type == "2" || communication_type == "3") {

            // Single selection: only the selected position stays checked
            if (position == selectedPosition) {
                fruitHolder.checkBox.setChecked(true);

            } else {
                fruitHolder.checkBox.setChecked(false);

            }
        } else if (communication_type.equals("4")) {
            // In mode 4 every bind reports the full joined selection to the fragment, not only
            // clicks.
            perform_onclick_operations(fruitHolder, position, fruits)
        }
        // A new listener is set on each bind and captures this bind's position.
        fruitHolder.checkBox.setOnClickListener { v ->
            var str_count = ""
            if (communication_type.equals("1") || communication_type == "2" || communication_type == "3") {
                if (fruitHolder.checkBox.isChecked()) {

                    selectedPosition = position
                    fruitHolder.itemView.setBackgroundColor(Color.parseColor("#cfdff3"));
                    (fruitHolder.checkBox.getTag() as ClassGroupList).isSelected = fruitHolder.checkBox.isChecked()

                    list[selectedPosition]!!.isSelected = fruitHolder.checkBox.isChecked()
                    // Checking the row with id 5 named A sends "5|A"; unchecking leaves str_count
                    // empty, so an empty string is sent.
                    str_count = list[selectedPosition].classGroupId
                        .toString() + "|" + list[selectedPosition].classGroupName

                } else {
                    selectedPosition = -1;
                }
                // A full refresh lets the previously checked row rebind as unchecked, since
                // binding checks it only when position equals selectedPosition.
                notifyDataSetChanged();

                fragmentCompose.pojosubject("classgroup", str_count)

            } else if (communication_type.equals("4")) {

                (fruitHolder.checkBox.getTag() as ClassGroupList).isSelected = fruitHolder.checkBox.isChecked()
                list[position]!!.isSelected = fruitHolder.checkBox.isChecked()

                // Multiple selection: join all selected items as ",id|name"
                val count = list1.size
                // Walks list1, not list, so items hidden by the current filter stay in the result;
                // with ids 5 "A" and 7 "B" selected this builds ",5|A,7|B".
                for (i in 0 until count) {
                    if (list1[i]!!.isSelected == true
                    ) {
                        fruitHolder.itemView.setBackgroundColor(Color.parseColor("#cfdff3"));
                        str_count = "$str_count,"
                        str_count = str_count + list1[i]!!.classGroupId + "|" + list1[i]!!.classGroupName;

                    }
                }
                // The loop above may colour this row because of any selected item, so the colour
                // is reset from this row's own checkbox.
                fruitHolder.itemView.setBackgroundColor(Color.parseColor(if (fruitHolder.checkBox.isChecked()) "#cfdff3" else "#ffffff"));

                // Drops the leading comma, so ",5|A,7|B" becomes "5|A,7|B"; an empty string is
                // sent unchanged.
                if (str_count.length > 2) {
                    val output = str_count.substring(1);
                    fragmentCompose.pojosubject("classgroup", output)
                } else
                    fragmentCompose.pojosubject("classgroup", str_count)
            }
        }
    }

    /**
     * Runs during binding in mode 4. It syncs the row's colour and flag with the item's isSelected
     * and then sends the joined selection, just as a click does.
     */
    private fun perform_onclick_operations(
        fruitHolder: FruitHolder,
        position: Int,
        fruits: ClassGroupList
    ) {
        var str_count: String = ""
        // When the bound item is not selected, it is cleared and the other selected items are still joined.
        if (fruits.isSelected == true) {

            fruitHolder.itemView.setBackgroundColor(Color.parseColor("#cfdff3"));
            (fruitHolder.checkBox.getTag() as ClassGroupList).isSelected = true;
            list[position]!!.isSelected = true
            // Same join as the click path, built from every item in list1.
            var count = list1.size
            for (i in 0 until count) {
                if (list1[i]!!.isSelected == true
                ) {
                    fruitHolder.itemView.setBackgroundColor(Color.parseColor("#cfdff3"));
                    str_count = "$str_count,"
                    str_count = (str_count + list1[i]!!.classGroupId + "|" + list1[i]!!.classGroupName);

                }
            }

        } else if (fruits.isSelected == false) {
            fruitHolder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));

            (fruitHolder.checkBox.getTag() as ClassGroupList).isSelected = false
            list[position]!!.isSelected = false
            for (i in 0 until list1.size) {
                if (list1[i]!!.isSelected == true) {
                    str_count = str_count + "," + list1[i]!!.classGroupId + "|" + list1[i]!!.classGroupName
                }
            }
        }
        // Strips the leading comma as in the click path.
        if (str_count.length > 2) {
            val output = str_count.substring(1);
            fragmentCompose.pojosubject("classgroup", output)
        } else
            fragmentCompose.pojosubject("classgroup", str_count)
    }

    /**
     * When value and isChecked are both true, a selected placeholder is inserted at position; when
     * both are false, the entry at position is replaced by an unselected one. Mixed arguments only
     * store str_name and refresh the list.
     */
    fun checkCheckBox(position: Int, value: Boolean, isChecked: Boolean, str_name: String?) {
        this.str_name = str_name
        if (value && isChecked) {
            isselected = true
            // position must not exceed mSelectedItemsIds.size, or add throws
            // IndexOutOfBoundsException.
            mSelectedItemsIds.add(position, ClassGroupList(isselected))
            list[position]!!.isSelected = isselected
        } else if (!value && !isChecked) {
            isselected = false
            // Removes the old entry only when it exists, so the add below replaces it rather than
            // shifting later entries.
            if (position < mSelectedItemsIds.size) mSelectedItemsIds.removeAt(position)
            mSelectedItemsIds.add(position, ClassGroupList(isselected))
            list[position]!!.isSelected = isselected
        }
        // In mode 4 the refresh rebinds rows and so reports the new selection.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {   // Return the Size of the List Items.
        return list.size
    }

    /**
     * Exposes the filtered rows, not list1.
     */
    val list_2: List<ClassGroupList>
        get() = list

    fun filter(charText: String) {  // Filters the list by class group name.
        var charText = charText
        charText = charText.lowercase(Locale.getDefault())
        // The selected item is remembered by reference before clearing, since filtering can move
        // or drop its index.
        val selectedItem = if (selectedPosition in list.indices) list[selectedPosition] else null
        list.clear()
        try {
            if (charText.length == 0) {
                list.addAll(list1)

            } else {

                for (st in list1) {
                    // Case-insensitive substring match in the default locale; a null name throws
                    // here.
                    if (st!!.classGroupName!!.lowercase(Locale.getDefault()).contains(charText)) {
                        list.add(st)
                    }
                }
            }
            // Finds the remembered item by identity in the new rows, giving -1 if it was filtered
            // out.
            selectedPosition = if (selectedItem == null) -1 else list.indexOfFirst { it === selectedItem }
            notifyDataSetChanged()
        } catch (e: Exception) {
            // After an exception the list is rebuilt the same way, the selection is restored, and
            // the error is printed.
            if (charText.length == 0) {
                list.addAll(list1)

            } else {
                for (st in list1) {
                    if (st!!.classGroupName!!.lowercase(Locale.getDefault()).contains(charText)) {
                        list.add(st)
                    }
                }
            }
            selectedPosition = if (selectedItem == null) -1 else list.indexOfFirst { it === selectedItem }
            notifyDataSetChanged()

            e.printStackTrace()
        }
    }

    class FruitHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var tv_name: TextView
        var checkBox: CheckBox

        /**
         * Both views are looked up once, when the holder is created, and reused on every bind.
         */
        init {
            tv_name = itemView.findViewById(R.id.text)
            checkBox = itemView.findViewById(R.id.checkbox)
        }
    }

    init {
        // The cast keeps the caller's object and throws ClassCastException if it is not an
        // ArrayList; list1 copies it so that filter can restore every item.
        this.list = list as ArrayList<ClassGroupList>
        this.list1 = ArrayList(list)
        this.communication_type = communication_type

    }
}
