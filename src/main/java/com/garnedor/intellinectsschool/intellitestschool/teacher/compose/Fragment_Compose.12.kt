package com.garnedor.intellinectsschool.intellitestschool.teacher.compose

import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

/**
 * The fragment keeps the compose form's views and chosen values in nullable fields. Each send
 * reads them with !!, so the views must be bound before any send runs.
 */
class Fragment_Compose : Fragment(), View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private var btn_class: Button? = null
    private var btn_classcircular: Button? = null
    private var btn_classgroup: Button? = null
    private var btn_classgroupcircular: Button? = null
    private var btn_classgroupmessage: Button? = null
    private var btn_division: Button? = null
    private var btn_divisionmessage: Button? = null
    private var btn_grouptype: Button? = null
    private var btn_grouptypecircular: Button? = null
    private var btn_grouptypemessage: Button? = null
    private var btn_msgtype: Button? = null
    private var btn_nonteachingstaff: Button? = null
    private var btn_receiversgroup: Button? = null
    private var btn_smsclass: Button? = null
    private var btn_smsclassgroup: Button? = null
    private var btn_smsdivision: Button? = null
    private var btn_student: Button? = null
    private var btn_subject: Button? = null
    private var btn_teachingstaff: Button? = null
    private var chipGroup: ChipGroup? = null
    private var chip: Chip? = null
    private var et_description: EditText? = null
    private var et_mobile: EditText? = null
    private var et_title: EditText? = null
    /**
     * The value "1" leads to homework sends, "2" to messages, "3" to circulars and "4" to SMS.
     */
    private var communication_type: String? = ""
    private var selected_student_garnedorId: String? = ""
    private var selected_teacher_garnedorId: String? = ""
    private var selected_nonteacher_garnedorId: String? = ""
    private var school_code: String? = ""
    private var employee_id: String? = ""
    private var token = ""
    private var is_academicYear = ""
    /**
     * Both datastring and data1 are fields, so their values persist between calls to this method.
     */
    private var datastring = ""
    private var data1 = ""

    // Checks the selected communication type and its fields, then dispatches the matching send request.
    fun SendMessage_withoutAttachment(){
        // An empty string, a single space and null all count as no communication type chosen.
        if (communication_type == "" || communication_type == " " || communication_type == null) {
            // context!! throws if the fragment is not attached. This method must run only while
            // the fragment has a host.
            AlertDialog.Builder(context!!).setMessage("Please select Communication Type first").setCancelable(false)
                .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }.show()
        } else {
            // Only "1" to "4" are handled. Any other non-blank value ends the method with no
            // dialog and no request.
            if (communication_type == "1") {
                // The group type is matched by substring, and "Class" is tested before "Specific".
                // A label containing both words always takes the class branch.
                if (btn_grouptype!!.text.toString().contains("Class")) {
                    if (et_title!!.text.toString() == null && et_description!!.text.toString() == null && btn_classgroup!!.text.toString() == "Select ClassGroup" && btn_class!!.text.toString() == "Select Class" && btn_subject!!.text.toString() == "Select Subject" && btn_division!!.text.toString() == "Select Division") {
                        AlertDialog.Builder(context!!).setMessage("Please select All Fields first").setCancelable(false)
                            .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }.show()
                    } else {
                        // employee_id fills two consecutive parameters, and the empty-string
                        // argument after them is the same in every send call in this method.
                        send_homework(
                            token, school_code.toString(),
                            communication_type.toString(), btn_grouptype!!.getText().toString(),
                            et_title!!.getText().toString(),
                            et_description!!.getText().toString(), is_academicYear,
                            employee_id.toString(), employee_id.toString(), "",
                            btn_classgroup!!.getText().toString(), btn_subject!!.getText().toString(),
                            btn_division!!.getText().toString()
                        )
                    }
                } else if (btn_grouptype!!.getText().toString().contains("Specific")) {
                    if (et_title!!.getText().toString() == null && et_description!!.getText()
                            .toString() == null && btn_classgroup!!.getText()
                            .toString() == "Select ClassGroup"
                    ) {
                        AlertDialog.Builder(context!!).setMessage("Please select All Field first")
                            .setCancelable(false)
                            .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
                            .show()
                    } else {
                        // The "Specific" form sends only the class group, without class, subject
                        // or division.
                        send_homework_specific(
                            token, school_code.toString(),
                            communication_type.toString(), btn_grouptype!!.getText().toString(),
                            et_title!!.getText().toString(),
                            et_description!!.getText().toString(), is_academicYear,
                            employee_id.toString(), employee_id.toString(), "", btn_classgroup!!.getText()
                                .toString()
                        )
                    }
                } else {
                    // Reached when the group-type label contains neither "Class" nor "Specific",
                    // for example while it still shows its prompt.
                    AlertDialog.Builder(context!!).setMessage("Please select All Field first")
                        .setCancelable(false)
                        .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
                        .show()
                }
            } else if (communication_type == "2") {
                // Message sends read the message-specific buttons (btn_grouptypemessage,
                // btn_classgroupmessage, btn_divisionmessage), not the homework ones.
                if (btn_grouptypemessage!!.getText().toString().contains("Class")) {
                    if (et_title!!.getText().toString() == null && et_description!!.getText()
                            .toString() == null && btn_classgroupmessage!!.getText()
                            .toString() == "Select ClassGroup" && btn_divisionmessage!!.getText()
                            .toString() == "Select Division"
                    ) {
                        AlertDialog.Builder(context!!).setMessage("Please select All Field first")
                            .setCancelable(false)
                            .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
                            .show()
                    } else {
                        // A class message carries a class group and a division but no subject or
                        // class list.
                        send_message(
                            token, school_code.toString(),
                            communication_type.toString(), btn_grouptypemessage!!.getText().toString(),
                            et_title!!.getText().toString(),
                            et_description!!.getText().toString(), is_academicYear,
                            employee_id.toString(), employee_id.toString(), "",
                            btn_classgroupmessage!!.getText()
                                .toString(),
                            btn_divisionmessage!!.getText().toString()
                        )
                    }
                } else if (btn_grouptypemessage!!.getText().toString().contains("Specific")) {
                    if (et_title!!.getText().toString() == null && et_description!!.getText()
                            .toString() == null && btn_classgroupmessage!!.getText()
                            .toString() == "Select ClassGroup"
                    ) {
                        AlertDialog.Builder(context!!).setMessage("Please select All Field first")
                            .setCancelable(false)
                            .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
                            .show()
                    } else {
                        // A specific message sends only the class group, like the specific
                        // homework request.
                        send_message_specific(
                            token, school_code.toString(),
                            communication_type.toString(),
                            btn_grouptypemessage!!.getText().toString(),
                            et_title!!.getText().toString(),
                            et_description!!.getText().toString(), is_academicYear,
                            employee_id.toString(), employee_id.toString(), "",
                            btn_classgroupmessage!!.getText().toString()
                        )
                    }
                } else {
                    AlertDialog.Builder(context!!).setMessage("Please select All Field first")
                        .setCancelable(false)
                        .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }.show()
                }
            } else if (communication_type == "3") {
                // Circular sends read the circular-specific buttons, and the class form needs the
                // class list built below.
                if (btn_grouptypecircular!!.getText().toString().contains("Class")) {
                    if (et_title!!.getText().toString() == null && et_description!!.getText()
                            .toString() == null && btn_classgroupcircular!!.getText()
                            .toString() == "Select ClassGroup" && btn_classcircular!!.getText()
                            .toString() == "Select Class"
                    ) {
                        AlertDialog.Builder(context!!).setMessage("Please select All Field first")
                            .setCancelable(false)
                            .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }.show()
                    } else {
                        // The class list is split on commas and each class is paired with the
                        // class group. For example, classes "5,6" and group "A" append ",5|A,6|A"
                        // to datastring, and data1 then becomes "5|A,6|A".
                        val selectedValuesLists = btn_classcircular!!.getText().toString().split(",").toTypedArray()
                        run {
                            var i = 0
                            while (i < selectedValuesLists.size) {
                                datastring =
                                    datastring + "," + selectedValuesLists[i] + "|" + btn_classgroupcircular!!.getText()
                                        .toString()
                                i++
                            }
                        }
                        // This drops the comma that each loop pass puts before its entry. The
                        // slice runs only when datastring is longer than two characters.
                        if (datastring.length > 2) {
                            val length = datastring.length
                            val data = datastring.substring(1, length)
                            data1 = data
                        }
                        // Circular sends pass the class group both on its own and inside the
                        // class|group pairs held in data1.
                        send_circular(
                            token, school_code.toString(),
                            communication_type.toString(), btn_grouptypecircular!!.getText().toString(),
                            et_title!!.getText().toString(),
                            et_description!!.getText().toString(), is_academicYear,
                            employee_id.toString(), employee_id.toString(), "",
                            btn_classgroupcircular!!.getText()
                                .toString(), data1
                        )
                    }
                } else if (btn_grouptypecircular!!.getText().toString().contains("Specific")) {
                    if (et_title!!.getText().toString() == null && et_description!!.getText()
                            .toString() == null && btn_classgroupcircular!!.getText()
                            .toString() == "Select ClassGroup"
                    ) {
                        AlertDialog.Builder(context!!).setMessage("Please select All Field first")
                            .setCancelable(false)
                            .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
                            .show()
                    } else {
                        // A specific circular sends only the class group and builds no class|group
                        // pairs.
                        send_circular_specific(
                            token, school_code.toString(),
                            communication_type.toString(),
                            btn_grouptypecircular!!.getText().toString(),
                            et_title!!.getText().toString(),
                            et_description!!.getText().toString(), is_academicYear,
                            employee_id.toString(), employee_id.toString(), "",
                            btn_classgroupcircular!!.getText().toString()
                        )
                    }
                } else {
                    AlertDialog.Builder(context!!).setMessage("Please select All Field first")
                        .setCancelable(false)
                        .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }.show()
                }
            } else if (communication_type == "4") {
                // The SMS branch chooses between "group" and "individual" from the message-type
                // button's exact text. The receivers-group button then picks the audience.
                if (btn_msgtype!!.getText() == "group") {
                    if (btn_receiversgroup!!.getText() == "students") {
                        if (btn_msgtype!!.getText()
                                .toString() == "Select MessageType" && btn_receiversgroup!!.getText()
                                .toString() == "Select Receivers Group" && et_description!!.getText()
                                .toString() == null && btn_smsclassgroup!!.getText()
                                .toString() == "Select ClassGroup" && btn_smsclass!!.getText()
                                .toString() == "Select Class" && btn_smsdivision!!.getText()
                                .toString() == "Select Division"
                        ) {
                            AlertDialog.Builder(context!!).setMessage("Please select All Field first")
                                .setCancelable(false)
                                .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
                                .show()
                        } else {
                            // SMS calls take employee_id before the description and the academic
                            // year after it. This order differs from the homework, message and
                            // circular calls.
                            sendSMS_group_student(
                                token, school_code.toString(), btn_msgtype!!.getText().toString(),
                                btn_receiversgroup!!.getText().toString(), employee_id.toString(),
                                et_description!!.getText().toString(), is_academicYear,
                                btn_smsclassgroup!!.getText().toString(), btn_smsclass!!.getText()
                                    .toString(), btn_smsdivision!!.getText().toString(), ""
                            )
                        }
                    } else if (btn_receiversgroup!!.getText() == "teachingstaff") {
                        // For group sends to teaching staff, only message type, receivers group
                        // and description are checked, and no staff selection is read.
                        if (btn_msgtype!!.getText()
                                .toString() == "Select MessageType" && btn_receiversgroup!!.getText()
                                .toString() == "Select Receivers Group" && et_description!!.getText()
                                .toString() == null
                        ) {
                            AlertDialog.Builder(context!!).setMessage("Please select All Field first")
                                .setCancelable(false)
                                .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
                                .show()
                        } else {
                            // The receivers group goes out as the fixed value "teachers", not the
                            // button's "teachingstaff" label. The request therefore never carries
                            // the button text in this branch.
                            sendSMS_group_teachingStaff(
                                token, school_code.toString(), btn_msgtype!!.getText().toString(),
                                "teachers", employee_id.toString(), et_description!!.getText()
                                    .toString(), is_academicYear, ""
                            )
                        }
                    } else if (btn_receiversgroup!!.getText() == "nonteachingstaff") {
                        if (btn_msgtype!!.getText()
                                .toString() == "Select MessageType" && btn_receiversgroup!!.getText()
                                .toString() == "Select Receivers Group" && et_description!!.getText()
                                .toString() == null
                        ) {
                            AlertDialog.Builder(context!!).setMessage("Please select All Field first")
                                .setCancelable(false)
                                .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }.show()
                        } else {
                            // Here the fixed value matches the button label "nonteachingstaff",
                            // unlike the teaching-staff branch, which sends "teachers".
                            sendSMS_group_NonteachingStaff(
                                token, school_code.toString(), btn_msgtype!!.getText().toString(),
                                "nonteachingstaff", employee_id.toString(),
                                et_description!!.getText().toString(), is_academicYear, ""
                            )
                        }
                    } else if (btn_receiversgroup!!.getText() == "mobilenumber") {
                        // Every child of chipGroup is cast to Chip, so the group must hold only
                        // Chip views. Any other view type throws ClassCastException here.
                        val NumberOfChilds = chipGroup!!.childCount
                        var selectedValuesLists = ""
                        run {
                            var i = 0
                            while (i < NumberOfChilds) {
                                val chip = chipGroup!!.getChildAt(i) as Chip
                                // Chip texts are joined with a leading comma per entry. For
                                // example, chips "98" and "97" give ",98,97", which the next step
                                // trims to "98,97".
                                selectedValuesLists = selectedValuesLists + "," + chip.getText().toString()
                                i++
                            }
                        }
                        if (selectedValuesLists.length > 2) {
                            val length1 = selectedValuesLists.length
                            selectedValuesLists = selectedValuesLists.substring(1, length1)
                        }
                        if (btn_msgtype!!.getText()
                                .toString() == "Select MessageType" && btn_receiversgroup!!.getText()
                                .toString() == "Select Receivers Group" && et_description!!.getText()
                                .toString() == null && selectedValuesLists == ""
                        ) {
                            AlertDialog.Builder(context!!).setMessage("Please select All Field first")
                                .setCancelable(false)
                                .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
                                .show()
                        } else {
                            // The mobile-number group send passes the comma-joined chip texts as
                            // its last argument.
                            sendSMS_group_MobileNumber(
                                token,
                                school_code.toString(),
                                btn_msgtype!!.getText().toString(),
                                btn_receiversgroup!!.getText().toString(),
                                employee_id.toString(),
                                et_description!!.getText().toString(),
                                is_academicYear, "", selectedValuesLists
                            )
                        }
                    }
                } else if (btn_msgtype!!.getText() == "individual") {
                    // Individual student SMS also needs the class group, class and division, plus
                    // the chosen student id.
                    if (btn_receiversgroup!!.getText() == "students") {
                        if (btn_msgtype!!.getText()
                                .toString() == "Select MessageType" && btn_receiversgroup!!.getText()
                                .toString() == "Select Receivers Group" && et_description!!.getText()
                                .toString() == null && btn_smsclassgroup!!.getText()
                                .toString() == "Select ClassGroup" && btn_student!!.getText()
                                .toString() == "Select Students" && btn_smsclass!!.getText()
                                .toString() == "Select Class" && btn_smsdivision!!.getText()
                                .toString() == "Select Division" && selected_student_garnedorId == ""
                        ) {
                            AlertDialog.Builder(context!!).setMessage("Please select All Field first")
                                .setCancelable(false)
                                .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
                                .show()
                        } else {
                            // selected_student_garnedorId goes after the division, and the
                            // empty string goes last.
                            sendSMS_individual_student(
                                token,
                                school_code.toString(),
                                btn_msgtype!!.getText().toString(),
                                btn_receiversgroup!!.getText().toString(),
                                employee_id.toString(),
                                et_description!!.getText().toString(),
                                is_academicYear,
                                btn_smsclassgroup!!.getText().toString(),
                                btn_smsclass!!.getText().toString(),
                                btn_smsdivision!!.getText().toString(),
                                selected_student_garnedorId.toString(),
                                ""
                            )
                        }
                    } else if (btn_receiversgroup!!.getText() == "teachingstaff") {
                        // Individual teaching-staff SMS depends on
                        // selected_teacher_garnedorId, set outside this method.
                        if (btn_msgtype!!.getText()
                                .toString() == "Select MessageType" && btn_receiversgroup!!.getText()
                                .toString() == "Select Receivers Group" && et_description!!.getText()
                                .toString() == null && btn_teachingstaff!!.getText()
                                .toString() == "Select TeachingStaff" && selected_teacher_garnedorId == ""
                        ) {
                            AlertDialog.Builder(context!!).setMessage("Please select All Field first")
                                .setCancelable(false)
                                .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
                                .show()
                        } else {
                            // As in the group branch, the receivers group is sent as "teachers".
                            sendSMS_individual_teachingStaff(
                                token, school_code.toString(),
                                btn_msgtype!!.getText().toString(), "teachers",
                                employee_id.toString(), et_description!!.getText()
                                    .toString(), is_academicYear,
                                selected_teacher_garnedorId.toString(),""
                            )
                        }
                    } else if (btn_receiversgroup!!.getText() == "nonteachingstaff") {
                        // Individual non-teaching-staff SMS depends on
                        // selected_nonteacher_garnedorId.
                        if (btn_msgtype!!.getText()
                                .toString() == "Select MessageType" && btn_receiversgroup!!.getText()
                                .toString() == "Select Receivers Group" && et_description!!.getText()
                                .toString() == null && btn_nonteachingstaff!!.getText()
                                .toString() == "Select NonTeachingStaff" && selected_nonteacher_garnedorId == ""
                        ) {
                            AlertDialog.Builder(context!!).setMessage("Please select All Field first")
                                .setCancelable(false)
                                .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
                                .show()
                        } else {
                            sendSMS_individual_NonteachingStaff(
                                token,
                                school_code.toString(),
                                btn_msgtype!!.getText().toString(),
                                "nonteachingstaff",
                                employee_id.toString(),
                                et_description!!.getText().toString(),
                                is_academicYear,
                                selected_nonteacher_garnedorId.toString(),""
                            )
                        }
                    } else if (btn_receiversgroup!!.getText() == "mobilenumber") {
                        // An individual mobile-number send uses the number typed in et_mobile, not
                        // the chip list used by group sends.
                        if (btn_msgtype!!.getText()
                                .toString() == "Select MessageType" && btn_receiversgroup!!.getText()
                                .toString() == "Select Receivers Group" && et_description!!.getText()
                                .toString() == null && et_mobile!!.getText().toString() == null
                        ) {
                            AlertDialog.Builder(context!!).setMessage("Please select All Field first")
                                .setCancelable(false)
                                .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
                                .show()
                        } else {
                            // The number goes out exactly as typed. This method does not split or
                            // trim it.
                            sendSMS_individual_MobileNumber(
                                token,
                                school_code.toString(),
                                btn_msgtype!!.getText().toString(),
                                btn_receiversgroup!!.getText().toString(),
                                employee_id.toString(),
                                et_description!!.getText().toString(),
                                is_academicYear, "",
                                et_mobile!!.getText().toString()
                            )
                        }
                    }
                } else {
                    // Reached when the message type is neither "group" nor "individual", for
                    // example while the button still shows its prompt.
                    AlertDialog.Builder(context!!).setMessage("Please select All Field first")
                        .setCancelable(false)
                        .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
                        .show()
                }
            }
        }
    }
}
