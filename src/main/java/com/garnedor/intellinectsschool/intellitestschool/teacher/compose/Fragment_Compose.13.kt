package com.garnedor.intellinectsschool.intellitestschool.teacher.compose

import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import okhttp3.MultipartBody

/**
 * Each form's choices are read back from the button labels, so a label is the selected value and a
 * label such as "Select Class" means nothing has been picked yet.
 */
class Fragment_Compose : Fragment(), View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private var btn_grouptype: Button? = null
    private var btn_classgroup: Button? = null
    private var btn_class: Button? = null
    private var btn_subject: Button? = null
    private var btn_division: Button? = null
    private var et_title: EditText? = null
    private var et_description: EditText? = null

    /**
     * The message form has its own group type, class group and division buttons, separate from the
     * homework ones, so each communication type is read from its own set of fields.
     */
    private var btn_grouptypemessage: Button? = null
    private var btn_classgroupmessage: Button? = null
    private var btn_divisionmessage: Button? = null

    /**
     * The circular form has its own set of buttons; btn_classcircular may hold several classes
     * joined by commas.
     */
    private var btn_grouptypecircular: Button? = null
    private var btn_classgroupcircular: Button? = null
    private var btn_classcircular: Button? = null

    /**
     * "1" is homework, "2" is message and "3" is circular. Any other non-blank value makes
     * SendMessage_withAttachment do nothing and show no dialog.
     */
    private var communication_type: String? = ""
    private var school_code: String? = ""
    private var employee_id: String? = ""
    private var token: String = ""
    private var is_academicYear: String = ""

    /**
     * datastring is only ever appended to, in the circular Class branch. data1 is the same text
     * with its first character, the leading comma, removed.
     */
    private var datastring: String = ""
    private var data1: String = ""

    // Checks the compose form for the selected communication type and sends it with the given attachments
    fun SendMessage_withAttachment(list: List<MultipartBody.Part>) {
        // If Communication Type is Homework
        if (!communication_type.equals("") && !communication_type.equals(" ") && !communication_type.equals(
                null
            )
        ) {

            if (communication_type.equals("1")) {
                // Group type Handeling
                when {
                    // "Class" is tested before "Specific", so a label containing both words goes
                    // to this branch. This branch sends the class group, subject and division,
                    // while the Specific branch sends only the class group.
                    btn_grouptype!!.text.toString()
                        .contains("Class") -> {
                        if (et_title!!.text.toString().equals(null) && et_description!!.text.toString().equals(null) && btn_classgroup!!.text.toString()
                                .equals(
                                    "Select ClassGroup"
                                )
                            && btn_class!!.text.toString().equals("Select Class") && btn_subject!!.text.toString()
                                .equals(
                                    "Select Subject"
                                ) && btn_division!!.text.toString().equals("Select Division")
                        ) {
                            // context!! throws if the fragment is not attached, so this method
                            // must only be called while it is attached.
                            AlertDialog.Builder(context!!)
                                .setMessage("Please select All Field first")
                                .setCancelable(false)
                                .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
                                .show()
                            return
                        }


                        // Every value sent is the current button or field text as shown, including
                        // the subject and division labels.
                        send_homework_withAttachment(
                            token,
                            school_code.toString(),
                            communication_type.toString(),
                            btn_grouptype!!.text.toString(),
                            et_title!!.text.toString(),
                            et_description!!.text.toString(),
                            is_academicYear,
                            employee_id.toString(),
                            employee_id.toString(),
                            "",
                            btn_classgroup!!.text.toString(),
                            btn_subject!!.text.toString(),
                            btn_division!!.text.toString(),
                            list
                        )

                    }
                    // A group type label containing neither "Class" nor "Specific", for example
                    // the unselected placeholder, falls through to the alert below.
                    btn_grouptype!!.text.toString()
                        .contains("Specific") -> {

                        if (et_title!!.text.toString().equals(null) && et_description!!.text.toString().equals(
                                null
                            ) && btn_classgroup!!.text.toString().equals("Select ClassGroup")
                        ) {
                            AlertDialog.Builder(context!!)
                                .setMessage("Please select All Field first")
                                .setCancelable(false)
                                .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
                                .show()
                            return
                        }


                        send_homework_specific_withAttachment(
                            token,
                            school_code.toString(),
                            communication_type.toString(),
                            btn_grouptype!!.text.toString(),
                            et_title!!.text.toString(),
                            et_description!!.text.toString(),
                            is_academicYear,
                            employee_id.toString(),
                            employee_id.toString(),
                            "",
                            btn_classgroup!!.text.toString(),
                            list

                        )

                    }
                    else -> {
                        AlertDialog.Builder(context!!).setMessage("Please select All Field first")
                            .setCancelable(false)
                            .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }.show()
                    }
                }
            }
            // If Communication Type is MESSAGE
            else if (communication_type.equals("2")) {
                // Send message to group
                // Group type Handeling
                when {
                    // The message branch reads btn_grouptypemessage, not btn_grouptype, so the
                    // homework selection has no effect here.
                    btn_grouptypemessage!!.text.toString()
                        .contains("Class") -> {
                        if (et_title!!.text.toString().equals(null) && et_description!!.text.toString().equals(
                                null
                            ) && btn_classgroupmessage!!.text.toString().equals("Select ClassGroup")
                            && btn_divisionmessage!!.text.toString().equals("Select Division")
                        ) {
                            AlertDialog.Builder(context!!)
                                .setMessage("Please select All Field first")
                                .setCancelable(false)
                                .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
                                .show()
                            return
                        }


                        // Messages to a class carry the class group and division but no subject.
                        send_message_withAttachment(
                            token,
                            school_code.toString(),
                            communication_type.toString(),
                            btn_grouptypemessage!!.text.toString(),
                            et_title!!.text.toString(),
                            et_description!!.text.toString(),
                            is_academicYear,
                            employee_id.toString(),
                            employee_id.toString(),
                            "",
                            btn_classgroupmessage!!.text.toString(),
                            btn_divisionmessage!!.text.toString(),
                            list
                        )

                    }
                    btn_grouptypemessage!!.text.toString()
                        .contains("Specific") -> {
                        if (et_title!!.text.toString().equals(null) && et_description!!.text.toString().equals(
                                null
                            ) && btn_classgroupmessage!!.text.toString().equals("Select ClassGroup")
                        ) {
                            AlertDialog.Builder(context!!)
                                .setMessage("Please select All Field first")
                                .setCancelable(false)
                                .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
                                .show()
                            return
                        }


                        send_message_specific_withAttachment(
                            token,
                            school_code.toString(),
                            communication_type.toString(),
                            btn_grouptypemessage!!.text.toString(),
                            et_title!!.text.toString(),
                            et_description!!.text.toString(),
                            is_academicYear,
                            employee_id.toString(),
                            employee_id.toString(),
                            "",
                            btn_classgroupmessage!!.text.toString(),
                            list
                        )

                    }
                    else -> {
                        AlertDialog.Builder(context!!).setMessage("Please select All Field first")
                            .setCancelable(false)
                            .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }.show()
                    }
                }
            }
            // If Communication Type is CIRCULAR
            else if (communication_type.equals("3")) {
                // Circular to group
                when {
                    // The circular branch reads btn_grouptypecircular. Only its Class branch
                    // builds the class list.
                    btn_grouptypecircular!!.text.toString()
                        .contains("Class") -> {
                        if (et_title!!.text.toString().equals(null) && et_description!!.text.toString().equals(
                                null
                            ) && btn_classgroupcircular!!.text.toString().equals("Select ClassGroup")
                            && btn_classcircular!!.text.toString().equals("Select Class")
                        ) {
                            AlertDialog.Builder(context!!)
                                .setMessage("Please select All Field first")
                                .setCancelable(false)
                                .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
                                .show()
                            return
                        }
                        // Handle multiple select for classes here
                        val data = btn_classcircular!!.text.toString().split(",").toTypedArray()
                        // Each class is paired with the single selected class group as
                        // ",class|group". For example, classes "5A,5B" with group "G" append
                        // ",5A|G,5B|G".
                        for (string in data) {
                            datastring =
                                datastring + "," + string + "|" + btn_classgroupcircular!!.text.toString()
                        }
                        // data1 changes only when datastring is longer than two characters;
                        // otherwise it keeps whatever it held before. With ",5A|G,5B|G" it becomes
                        // "5A|G,5B|G".
                        if (datastring.length > 2) {
                            data1 = datastring.substring(1, datastring.length)
                        }

                        // The class group is sent both on its own and inside each data1 entry.
                        send_circular_withAttachment(
                            token,
                            school_code.toString(),
                            communication_type.toString(),
                            btn_grouptypecircular!!.text.toString(),
                            et_title!!.text.toString(),
                            et_description!!.text.toString(),
                            is_academicYear,
                            employee_id.toString(),
                            employee_id.toString(),
                            "",
                            btn_classgroupcircular!!.text.toString(),
                            data1,
                            list
                        )
                    }
                    btn_grouptypecircular!!.text.toString()
                        .contains("Specific") -> {

                        if (et_title!!.text.toString().equals(null) && et_description!!.text.toString().equals(
                                null
                            ) && btn_classgroupcircular!!.text.toString().equals("Select ClassGroup")
                        ) {
                            AlertDialog.Builder(context!!)
                                .setMessage("Please select All Field first")
                                .setCancelable(false)
                                .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
                                .show()
                            return
                        }


                        // Specific circulars send only the class group and no class list, so
                        // datastring and data1 are left unchanged.
                        send_circular_specific_withAttachment(
                            token,
                            school_code.toString(),
                            communication_type.toString(),
                            btn_grouptypecircular!!.text.toString(),
                            et_title!!.text.toString(),
                            et_description!!.text.toString(),
                            is_academicYear,
                            employee_id.toString(),
                            employee_id.toString(),
                            "",
                            btn_classgroupcircular!!.text.toString(),
                            list
                        )

                    }
                    else -> {
                        AlertDialog.Builder(context!!).setMessage("Please select All Field first")
                            .setCancelable(false)
                            .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }.show()
                    }
                }
            }
        } else {
            // A null, empty or single-space communication type stops everything here, before any
            // group type is looked at.
            AlertDialog.Builder(context!!).setMessage("Please select Communication Type first")
                .setCancelable(false)
                .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }.show()
        }
    }




}
