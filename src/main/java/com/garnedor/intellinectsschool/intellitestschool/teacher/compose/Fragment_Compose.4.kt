package com.garnedor.intellinectsschool.intellitestschool.teacher.compose

import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import androidx.fragment.app.Fragment
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipDrawable
import com.google.android.material.chip.ChipGroup
import com.garnedor.intellinectsschool.intellitestschool.R

// This file shows part 4 of 14 of the Fragment_Compose class. This part handles the
// compose screen's communication type radio buttons and builds the chips for selected receivers.
// Members used here but declared in other parts:
//   fun getChip(): Chip
//   fun getSMSMessageType_2()
//   fun getSMSReceiversGroup()
class Fragment_Compose : Fragment(), View.OnClickListener,
    CompoundButton.OnCheckedChangeListener {

    private var rb_homework: RadioButton? = null
    private var rb_message: RadioButton? = null
    private var rb_circular: RadioButton? = null
    private var rb_sms: RadioButton? = null

    private var ic_attachment: ImageView? = null

    private var layout_compose_homework: LinearLayout? = null
    private var layout_compose_message: LinearLayout? = null
    private var layout_compose_circular: LinearLayout? = null
    private var layout_compose_sms: LinearLayout? = null

    private var et_title: EditText? = null
    private var et_description: EditText? = null

    // homework layout
    private var btn_grouptype: Button? = null
    private var btn_classgroup: Button? = null
    private var btn_class: Button? = null
    private var btn_division: Button? = null
    private var btn_subject: Button? = null

    // message layout
    private var btn_grouptypemessage: Button? = null
    private var btn_classgroupmessage: Button? = null
    private var btn_classmessage: Button? = null
    private var btn_divisionmessage: Button? = null

    // circular layout
    private var btn_grouptypecircular: Button? = null
    private var btn_classgroupcircular: Button? = null
    private var btn_classcircular: Button? = null

    // sms layout
    private var btn_msgtype: Button? = null
    private var btn_receiversgroup: Button? = null

    private var layout_mobile: LinearLayout? = null
    private var btn_smsclassgroup: Button? = null
    private var btn_smsclass: Button? = null
    private var btn_smsdivision: Button? = null
    private var btn_student: Button? = null
    private var btn_teachingstaff: Button? = null
    private var btn_nonteachingstaff: Button? = null
    private var chipGroup: ChipGroup? = null
    private var et_mobile: EditText? = null
    private var btn_addmobile: Button? = null
    private var chip: Chip? = null

    /**
     * Stays empty until one of the communication type radio buttons is checked.
     */
    private var communication_type = ""

    override fun onCheckedChanged(
        buttonView: CompoundButton,
        isChecked: Boolean
    ) {
        // The radio buttons are made mutually exclusive by hand here. Unchecking the others calls
        // back into this listener with isChecked false, which every branch ignores, so each
        // selection runs its setup once.
        when (buttonView.id) {
            R.id.rb_homework -> {
                if (isChecked) {
                    rb_homework!!.isChecked = true

                    rb_message!!.isChecked = false
                    rb_circular!!.isChecked = false
                    rb_sms!!.isChecked = false

                    // Each branch stores its type as a string code: homework "1", message "2",
                    // circular "3", SMS "4".
                    communication_type = "1"

                    ic_attachment!!.visibility = View.VISIBLE
                    layout_compose_homework!!.visibility = View.VISIBLE

                    layout_compose_sms!!.visibility = View.GONE
                    layout_compose_message!!.visibility = View.GONE
                    layout_compose_circular!!.visibility = View.GONE

                    // Made visible again because the SMS branch hides it.
                    et_title!!.visibility = View.VISIBLE

                    // The selector buttons go back to their prompt text so no earlier choice
                    // carries over into the new type.
                    btn_grouptype!!.text = "Select GroupType"
                    btn_classgroup!!.text = "Select ClassGroup"
                    btn_class!!.text = "Select Class"
                    btn_division!!.text = "Select Division"
                    btn_subject!!.text = "Select Subject"

                    // Title and description are cleared on every switch, so typed text is not kept
                    // across types.
                    et_title!!.setText("")
                    et_description!!.setText("")
                }
            }
            R.id.rb_message -> {
                if (isChecked) {
                    rb_homework!!.isChecked = false

                    rb_message!!.isChecked = true

                    rb_circular!!.isChecked = false
                    rb_sms!!.isChecked = false

                    communication_type = "2"

                    ic_attachment!!.visibility = View.VISIBLE
                    layout_compose_message!!.visibility = View.VISIBLE

                    layout_compose_sms!!.visibility = View.GONE
                    layout_compose_homework!!.visibility = View.GONE
                    layout_compose_circular!!.visibility = View.GONE

                    et_title!!.visibility = View.VISIBLE

                    btn_grouptypemessage!!.text = "Select GroupType"
                    btn_classgroupmessage!!.text = "Select ClassGroup"
                    btn_classmessage!!.text = "Select Class"
                    btn_divisionmessage!!.text = "Select Division"

                    et_title!!.setText("")
                    et_description!!.setText("")
                }
            }
            R.id.rb_circular -> {
                if (isChecked) {
                    rb_homework!!.isChecked = false
                    rb_message!!.isChecked = false

                    rb_circular!!.isChecked = true
                    rb_sms!!.isChecked = false

                    communication_type = "3"

                    ic_attachment!!.visibility = View.VISIBLE
                    layout_compose_circular!!.visibility = View.VISIBLE

                    layout_compose_sms!!.visibility = View.GONE
                    layout_compose_homework!!.visibility = View.GONE
                    layout_compose_message!!.visibility = View.GONE

                    et_title!!.visibility = View.VISIBLE

                    btn_grouptypecircular!!.text = "Select GroupType"
                    btn_classgroupcircular!!.text = "Select ClassGroup"
                    btn_classcircular!!.text = "Select Class"

                    et_title!!.setText("")
                    et_description!!.setText("")
                }
            }
            R.id.rb_sms -> {
                if (isChecked) {
                    rb_homework!!.isChecked = false
                    rb_message!!.isChecked = false
                    rb_circular!!.isChecked = false

                    rb_sms!!.isChecked = true

                    communication_type = "4"

                    // INVISIBLE rather than GONE keeps the attachment icon's space, so the header
                    // row does not shift when switching to SMS.
                    ic_attachment!!.visibility = View.INVISIBLE
                    layout_compose_sms!!.visibility = View.VISIBLE

                    layout_compose_homework!!.visibility = View.GONE
                    layout_compose_message!!.visibility = View.GONE
                    layout_compose_circular!!.visibility = View.GONE

                    // Every receiver-specific SMS control starts hidden each time SMS is chosen,
                    // whatever was shown before.
                    btn_smsclassgroup!!.visibility = View.GONE
                    btn_smsclass!!.visibility = View.GONE
                    btn_smsdivision!!.visibility = View.GONE
                    btn_student!!.visibility = View.GONE
                    btn_teachingstaff!!.visibility = View.GONE
                    btn_nonteachingstaff!!.visibility = View.GONE
                    layout_mobile!!.visibility = View.GONE
                    et_mobile!!.visibility = View.GONE
                    chipGroup!!.visibility = View.GONE
                    btn_addmobile!!.visibility = View.GONE

                    // SMS has no title, so the title field is hidden and only the description is
                    // used, relabelled "Message".
                    et_title!!.visibility = View.GONE

                    et_description!!.hint = "Message"

                    btn_msgtype!!.text = "Select MessageType"
                    btn_receiversgroup!!.text = "Select Receivers Group"

                    et_title!!.setText("")
                    et_description!!.setText("")
                    et_mobile!!.setText("")

                    // Called only after the SMS fields are reset, so the SMS buttons and inputs
                    // are back to their defaults before these run.
                    getSMSMessageType_2()
                    getSMSReceiversGroup()
                }
            }
        }
    }

    /**
     * Builds a chip styled from R.xml.chip for one receiver and stores it in the chip field as
     * well as returning it. The caller adds it to chipGroup.
     */
    private fun getChip(
        chipGroup: ChipGroup,
        chipStr: String
    ): Chip? {
        chip = Chip(context)
        // context!! requires the fragment to be attached when this runs.
        chip!!.chipDrawable = ChipDrawable.createFromResource(context!!, R.xml.chip)
        // Converts 10dp into pixels for the current screen, for example 20px at a density of 2.0
        // or 30px at 3.0.
        val paddingDp = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 10f,
            this.resources.displayMetrics
        ).toInt()
        chip!!.setPadding(paddingDp, paddingDp, paddingDp, paddingDp)
        chip!!.text = chipStr
        // Pressing the close icon removes a view from the chip group passed in here.
        chip!!.setOnCloseIconClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                chipGroup.removeView(getChip())
            }
        })
        return chip
    }
}
