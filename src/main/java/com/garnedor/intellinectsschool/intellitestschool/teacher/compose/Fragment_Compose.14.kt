package com.garnedor.intellinectsschool.intellitestschool.teacher.compose

import android.annotation.SuppressLint
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.chip.ChipGroup
import com.garnedor.intellinectsschool.intellitestschool.teacher.attachment_create_view.attachmentAdapter.AttachmentListContract

/**
 * The view fields start as null, and clearAll dereferences each with !!, so calling it before they
 * are all assigned throws NullPointerException.
 */
class Fragment_Compose : Fragment(), View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private var communication_type = ""
    private var rb_homework: RadioButton? = null
    private var rb_message: RadioButton? = null
    private var rb_circular: RadioButton? = null
    private var rb_sms: RadioButton? = null
    private var et_description: EditText? = null
    private var et_title: EditText? = null
    private var tvAttachmentCount: TextView? = null
    private var chipGroup: ChipGroup? = null
    private var attachmentList = ArrayList<AttachmentListContract>()
    private var btn_grouptype: Button? = null
    private var btn_grouptypecircular: Button? = null
    private var btn_grouptypemessage: Button? = null
    private var btn_classgroup: Button? = null
    private var btn_classgroupcircular: Button? = null
    private var btn_classgroupmessage: Button? = null
    private var btn_class: Button? = null
    private var btn_classcircular: Button? = null
    private var btn_classmessage: Button? = null
    private var btn_division: Button? = null
    private var btn_divisionmessage: Button? = null
    private var btn_receiversgroup: Button? = null
    private var btn_subject: Button? = null
    private var btn_smsclassgroup: Button? = null
    private var btn_smsclass: Button? = null
    private var btn_smsdivision: Button? = null
    private var btn_student: Button? = null
    private var btn_teachingstaff: Button? = null
    private var btn_nonteachingstaff: Button? = null
    private var btn_msgtype: Button? = null
    private var et_mobile: EditText? = null
    private var btn_addmobile: Button? = null
    private var layout_mobile: LinearLayout? = null

    // Resets the compose form to its default state.
    @SuppressLint("SetTextI18n")
    fun clearAll() {
        rb_homework!!.isChecked = false
        rb_message!!.isChecked = false
        rb_circular!!.isChecked = false
        rb_sms!!.isChecked = false
        // Reset together with the radio buttons above, so no communication type stays recorded
        // once none is checked.
        communication_type = ""
        et_description!!.setText("")
        et_title!!.setText("")
        // Each selector button shows its choice as its label, so restoring the "Select ..." text
        // returns it to the no-selection state.
        btn_grouptype!!.text = "Select GroupType"
        btn_grouptypecircular!!.text = "Select GroupType"
        btn_grouptypemessage!!.text = "Select GroupType"
        btn_classgroup!!.text = "Select ClassGroup"
        btn_classgroupcircular!!.text = "Select ClassGroup"
        btn_classgroupmessage!!.text = "Select ClassGroup"
        btn_class!!.text = "Select Class"
        btn_classcircular!!.text = "Select Class"
        btn_classmessage!!.text = "Select Class"
        btn_division!!.text = "Select Division"
        btn_divisionmessage!!.text = "Select Division"
        btn_subject!!.text = "Select Subject"
        btn_smsclassgroup!!.text = "Select ClassGroup"
        btn_smsclass!!.text = "Select Class"
        btn_smsdivision!!.text = "Select Division"
        btn_student!!.text = "Select Student"
        btn_msgtype!!.text = "Select MessageType"
        btn_receiversgroup!!.text = "Select Receivers Group"
        // Kept in step with the list clear below, so the count label shows zero while the list is
        // empty.
        tvAttachmentCount!!.text = "0 file selected"
        // clear() empties the existing list in place, so any other holder of this same instance
        // also sees it empty.
        attachmentList.clear()
        // GONE also frees the layout space, so the hidden SMS recipient controls leave no blank
        // gap in the form.
        btn_smsclassgroup!!.visibility=View.GONE
        btn_smsclass!!.visibility=View.GONE
        btn_smsdivision!!.visibility=View.GONE
        btn_student!!.visibility=View.GONE
        btn_teachingstaff!!.visibility=View.GONE
        btn_nonteachingstaff!!.visibility=View.GONE
        layout_mobile!!.visibility=View.GONE
        et_mobile!!.visibility=View.GONE
        btn_addmobile!!.visibility=View.GONE
        chipGroup!!.visibility=View.GONE

    }
}
