package com.garnedor.intellinectsschool.intellitestschool.teacher.compose

import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.chip.ChipGroup
import com.garnedor.intellinectsschool.intellitestschool.R

/**
 * One instance is registered as the click and checked-change listener for every control below, so
 * each callback has to tell its source apart by the view it receives.
 */
class Fragment_Compose : Fragment(), View.OnClickListener,
    CompoundButton.OnCheckedChangeListener {

    // ===============================
    // UI COMPONENTS
    // ===============================
    private var rb_homework: RadioButton? = null
    /**
     * Every view field starts null and stays null until object_Initialize assigns it from the
     * inflated layout, so nothing may dereference these before that call.
     */
    private var rb_circular: RadioButton? = null
    private var rb_message: RadioButton? = null
    private var rb_sms: RadioButton? = null

    private var iv_back: ImageView? = null
    private var btn_msgtype: Button? = null
    private var progressBar: ProgressBar? = null

    private var main_content_profile: LinearLayout? = null
    private var layout_compose_homework: LinearLayout? = null
    private var layout_compose_message: LinearLayout? = null
    private var layout_compose_circular: LinearLayout? = null
    private var layout_compose_sms: LinearLayout? = null
    private var layout_mobile: LinearLayout? = null

    private var ic_send: ImageView? = null
    private var ic_attachment: ImageView? = null

    private var btn_grouptype: Button? = null
    private var btn_grouptypemessage: Button? = null
    private var btn_grouptypecircular: Button? = null

    private var btn_receiversgroup: Button? = null
    private var btn_teachingstaff: Button? = null
    private var btn_nonteachingstaff: Button? = null

    private var layout_classgroup: LinearLayout? = null
    private var layout_classgroupmessage: LinearLayout? = null
    private var layout_classgroupcircular: LinearLayout? = null
    private var layout_subject: LinearLayout? = null
    private var layout_classDivision: LinearLayout? = null
    private var layout_classDivisionmessage: LinearLayout? = null
    private var layout_classDivisioncircular: LinearLayout? = null

    private var btn_classgroup: Button? = null
    private var btn_class: Button? = null
    private var btn_classmessage: Button? = null
    private var btn_classcircular: Button? = null
    private var btn_classgroupmessage: Button? = null
    private var btn_classgroupcircular: Button? = null

    private var btn_smsclassgroup: Button? = null
    private var btn_smsclass: Button? = null
    private var btn_smsdivision: Button? = null
    private var btn_student: Button? = null

    private var btn_subject: Button? = null
    private var btn_division: Button? = null
    private var btn_divisionmessage: Button? = null

    private var et_mobile: EditText? = null
    private var btn_addmobile: Button? = null
    private var chipGroup: ChipGroup? = null

    private var et_title: EditText? = null
    private var et_description: EditText? = null
    private var tvAttachmentCount: TextView? = null

    // ===============================
    // INITIALIZATION
    // ===============================

    /**
     * Looks up the screen's views by id and wires up the radio buttons and click listeners.
     */
    private fun object_Initialize(view: View) {

        // findViewById searches only the given view's tree and returns null when the id is absent.
        // Passing a view that does not contain these layouts leaves the fields null.
        main_content_profile = view.findViewById(R.id.main_content_profile)
        layout_compose_homework = view.findViewById(R.id.layout_compose_homework)
        layout_compose_message = view.findViewById(R.id.layout_compose_message)
        layout_compose_circular = view.findViewById(R.id.layout_compose_circular)
        layout_compose_sms = view.findViewById(R.id.layout_compose_sms)
        layout_mobile = view.findViewById(R.id.layout_mobile)

        tvAttachmentCount = view.findViewById(R.id.tvAttachmentCount)

        layout_classgroup = view.findViewById(R.id.layout_classgroup)
        layout_classgroupmessage = view.findViewById(R.id.layout_classgroupmessage)
        layout_classgroupcircular = view.findViewById(R.id.layout_classgroupcircular)
        layout_subject = view.findViewById(R.id.layout_subject)
        layout_classDivision = view.findViewById(R.id.layout_classDivision)
        layout_classDivisionmessage = view.findViewById(R.id.layout_classDivisionmessage)
        layout_classDivisioncircular = view.findViewById(R.id.layout_classDivisioncircular)

        btn_msgtype = view.findViewById(R.id.btn_msgtype)
        btn_receiversgroup = view.findViewById(R.id.btn_receiversgroup)
        btn_teachingstaff = view.findViewById(R.id.btn_teachingstaff)
        btn_nonteachingstaff = view.findViewById(R.id.btn_nonteachingstaff)

        btn_smsclassgroup = view.findViewById(R.id.btn_smsclassgroup)
        btn_smsclass = view.findViewById(R.id.btn_smsclass)
        btn_smsdivision = view.findViewById(R.id.btn_smsdivision)
        btn_student = view.findViewById(R.id.btn_student)

        // This id comes from another package's R class. It still resolves only if a view with that
        // id is inflated somewhere inside this tree.
        progressBar = view.findViewById(com.garnedor.app.R.id.progressBar)
        btn_addmobile = view.findViewById(R.id.btn_addmobile)
        chipGroup = view.findViewById(R.id.chipGroup)
        et_mobile = view.findViewById(R.id.et_mobile)

        btn_grouptype = view.findViewById(R.id.btn_grouptype)
        btn_grouptypemessage = view.findViewById(R.id.btn_grouptypemessage)
        btn_grouptypecircular = view.findViewById(R.id.btn_grouptypecircular)

        btn_classgroup = view.findViewById(R.id.btn_classgroup)
        btn_classgroupmessage = view.findViewById(R.id.btn_classgroupmessage)
        btn_classgroupcircular = view.findViewById(R.id.btn_classgroupcircular)

        btn_class = view.findViewById(R.id.btn_class)
        btn_classmessage = view.findViewById(R.id.btn_classmessage)
        btn_classcircular = view.findViewById(R.id.btn_classcircular)

        btn_division = view.findViewById(R.id.btn_division)
        btn_divisionmessage = view.findViewById(R.id.btn_divisionmessage)

        btn_subject = view.findViewById(R.id.btn_subject)

        // These lookups must stay ahead of the listener section. The wiring below reads the fields
        // directly and cannot see a view that has not been assigned yet.
        rb_homework = view.findViewById(R.id.rb_homework)
        rb_circular = view.findViewById(R.id.rb_circular)
        rb_message = view.findViewById(R.id.rb_message)
        rb_sms = view.findViewById(R.id.rb_sms)

        et_title = view.findViewById(R.id.et_title)
        et_description = view.findViewById(R.id.et_description)

        ic_attachment!!.visibility = View.INVISIBLE

        // ===============================
        // LISTENERS
        // ===============================
        rb_homework?.setOnCheckedChangeListener(this)
        // The radio buttons are wired with safe calls. A layout lacking one of these ids silently
        // leaves that button without a listener instead of failing.
        rb_circular?.setOnCheckedChangeListener(this)
        rb_message?.setOnCheckedChangeListener(this)
        rb_sms?.setOnCheckedChangeListener(this)

        ic_send!!.setOnClickListener(this)
        iv_back!!.setOnClickListener(this)
        ic_attachment!!.setOnClickListener(this)

        // These use !!, so any button id missing from the layout throws a NullPointerException
        // here and aborts the rest of the wiring. Calls after the failing line never run.
        btn_grouptype!!.setOnClickListener(this)
        btn_grouptypemessage!!.setOnClickListener(this)
        btn_grouptypecircular!!.setOnClickListener(this)

        btn_classgroup!!.setOnClickListener(this)
        btn_classgroupmessage!!.setOnClickListener(this)
        btn_classgroupcircular!!.setOnClickListener(this)

        btn_class!!.setOnClickListener(this)
        btn_classmessage!!.setOnClickListener(this)
        btn_classcircular!!.setOnClickListener(this)

        btn_division!!.setOnClickListener(this)
        btn_divisionmessage!!.setOnClickListener(this)

        btn_subject!!.setOnClickListener(this)

        btn_msgtype!!.setOnClickListener(this)
        btn_receiversgroup!!.setOnClickListener(this)
        btn_teachingstaff!!.setOnClickListener(this)
        btn_nonteachingstaff!!.setOnClickListener(this)

        btn_smsclassgroup!!.setOnClickListener(this)
        btn_smsclass!!.setOnClickListener(this)
        btn_smsdivision!!.setOnClickListener(this)
        btn_student!!.setOnClickListener(this)
        // The add-mobile button shares the same listener as the compose controls. Its click must
        // be dispatched alongside them rather than in a handler of its own.
        btn_addmobile!!.setOnClickListener(this)
    }

}
