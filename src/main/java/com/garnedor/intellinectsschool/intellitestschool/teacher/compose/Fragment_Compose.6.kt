package com.garnedor.intellinectsschool.intellitestschool.teacher.compose

import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.google.android.material.chip.ChipGroup

/**
 * Compose screen state for four communication types. The view fields are nullable but dereferenced
 * with !!, so pojosubject must only run after they are bound, or it throws a NullPointerException.
 */
class Fragment_Compose : Fragment(), View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private var btn_grouptype: Button? = null
    private var btn_grouptypemessage: Button? = null
    private var btn_grouptypecircular: Button? = null
    private var btn_classgroup: Button? = null
    private var btn_classgroupmessage: Button? = null
    private var btn_classgroupcircular: Button? = null
    private var btn_class: Button? = null
    private var btn_classmessage: Button? = null
    private var btn_classcircular: Button? = null
    private var btn_division: Button? = null
    private var btn_divisionmessage: Button? = null
    private var btn_subject: Button? = null
    private var btn_msgtype: Button? = null
    private var btn_receiversgroup: Button? = null
    private var btn_smsclassgroup: Button? = null
    private var btn_smsclass: Button? = null
    private var btn_smsdivision: Button? = null
    private var btn_teachingstaff: Button? = null
    private var btn_nonteachingstaff: Button? = null
    private var btn_student: Button? = null
    private var btn_addmobile: Button? = null


    private var layout_classgroup: LinearLayout? = null
    private var layout_classDivision: LinearLayout? = null
    private var layout_subject: LinearLayout? = null
    private var layout_classgroupmessage: LinearLayout? = null
    private var layout_classDivisionmessage: LinearLayout? = null
    private var layout_classgroupcircular: LinearLayout? = null
    private var layout_classDivisioncircular: LinearLayout? = null
    private var layout_mobile: LinearLayout? = null
    private var chipGroup : ChipGroup? = null
    private var et_mobile : EditText? = null




    //	 Selected values used for validation
    private var groupType = ""
    private var groupTypemessage = ""
    private var groupTypecircular = ""
    private var classgroup = ""
    private var classgroupmessage =""
    private var classgroupcircular = ""
    private var schoolGroup =""
    private var schoolGroupmessage =""
    private var schoolGroupcircular =""
    private var division =""
    private var divisionmessage =""
    private var class1=""
    private var class1message =""
    private var class1circular =""
    private var subjects=""
    private var SMSstudent=""
    private var SMSTeachingStaff=""
    private var SMSNonTeachingStaff=""
    private var SMSMessageType=""
    private var SMSReceiverGroupType=""

    /**
     * Selects which block of pojosubject reacts: "1", "2" and "3" drive the plain, message and
     * circular controls, "4" the SMS controls. Any other value makes pojosubject do nothing.
     */
    private var communication_type = ""
    /**
     * Comma-joined ids from the last multi-pick, in the same order as the names shown on the
     * matching button.
     */
    private var selected_student_garnedorId = ""
    private var selected_teacher_garnedorId = ""
    private var selected_nonteacher_garnedorId = ""

    //	Global Values
    private var school_code =""
    private var token=""
    private var is_academicYear=""
    private var product =""

    //	Set Data according to their keys ..
    //	Handles the value picked for each compose field (group type, class group, class,
    //	division, subject and the SMS receivers) and updates the matching buttons and views.
    fun pojosubject(key_value: String, str_value: String) {

        // Each type block checks key_value itself, so an unknown key within a known type changes
        // nothing.
        if (communication_type.equals("1")) {


            if (key_value.equals("groupType")) {

                groupType = str_value

                // "class" is tested before "specific", so a value containing both takes the class
                // path.
                if (groupType.contains("class")) {
                    layout_classgroup?.visibility = View.VISIBLE
                    layout_classDivision?.visibility = View.VISIBLE
                    layout_subject?.visibility = View.VISIBLE
                    btn_grouptype!!.text = groupType
                    // Lookups use token and school_code as they stand at call time, so both must
                    // be set before the first selection.
                    getclassgroupbygrouptype(token, school_code)
                }

                else if (groupType.contains("specific")) {
                    layout_classgroup?.visibility = View.VISIBLE
                    // The specific path keeps only the group picker; it is then filled with school
                    // groups, not class groups.
                    layout_classDivision?.visibility = View.GONE
                    layout_subject?.visibility = View.GONE
                    btn_grouptype!!.text = groupType
                    getschoolgroupbygrouptype(token, school_code)
                }

                else if (groupType.equals("")) {
                    // Empty and unrecognised values only reset the label; layout visibility stays
                    // as the previous pick left it.
                    btn_grouptype!!.text = "Select GroupType"
                }

                else {
                    btn_grouptype!!.text = "Select GroupType"
                }
            }
            if (key_value.equals("classgroup")) {

                classgroup = str_value


                when {
                    classgroup != null -> {

                        btn_classgroup!!.text = classgroup
                        getclassbyclassgroup(token, school_code, is_academicYear, classgroup)
                    }
                    classgroup.equals("") -> btn_classgroup!!.text = "Select ClassGroup"
                    else -> btn_classgroup!!.text = "Select ClassGroup"
                }

            }
            if (key_value.equals("schoolGroup")) {

                schoolGroup = str_value

                when {
                    schoolGroup != null -> {

                        // schoolGroup reuses btn_classgroup, so that one button shows either a
                        // class group or a school group, whichever was picked last.
                        btn_classgroup!!.text = schoolGroup

                    }
                    schoolGroup.equals("") -> btn_classgroup!!.text = "Select SchoolGroup"
                    else -> btn_classgroup!!.text = "Select SchoolGroup"
                }

            }
            if (key_value.equals("class")) {

                class1 = str_value


                when {
                    class1.equals(null) -> btn_class!!.text = "Select Class"
                    class1.equals("") -> btn_class!!.text = "Select Class"
                    else -> {
                        btn_class!!.text = class1
                        // Picking a class loads its divisions for the current academic year, which
                        // in turn lead to subjects.
                        getdivisionbyclass(token, school_code, is_academicYear, class1)

                    }
                }

            }
            if (key_value.equals("division")) {

                division = str_value


                when {
                    division.equals(null) -> btn_division!!.text = "Select Division"
                    division.equals("") -> btn_division!!.text = "Select Division"
                    else -> {
                        btn_division!!.text = division
                        // The subject lookup is keyed by product and school_code, not by token or
                        // by the chosen class.
                        getsubjectListing(product, school_code)
                    }
                }

            }
            if (key_value.equals("subject")) {

                subjects = str_value


                when {
                    subjects.equals(null) -> btn_subject!!.text = "Select Subject"
                    subjects.equals("") -> btn_subject!!.text = "Select Subject"
                    else -> btn_subject!!.text = subjects
                }

            }

        }



        if (communication_type.equals("2")) {

            if (key_value.equals("groupType")) {
                groupTypemessage = str_value


                when {
                    groupTypemessage != null -> {
                        if (groupTypemessage.contains("class")) {
                            layout_classgroupmessage?.visibility = View.VISIBLE
                            layout_classDivisionmessage?.visibility = View.VISIBLE
                            btn_grouptypemessage!!.text = groupTypemessage
                            getclassgroupbygrouptype(token, school_code)
                        } else if (groupTypemessage.contains("specific")) {
                            layout_classgroupmessage?.visibility = View.VISIBLE
                            layout_classDivisionmessage?.visibility = View.GONE
                            btn_grouptypemessage!!.text = groupTypemessage
                            getschoolgroupbygrouptype(token, school_code)
                        } else if (groupTypemessage.equals("")) {
                            btn_grouptypemessage!!.text = "Select GroupType"
                        } else {
                            btn_grouptypemessage!!.text = "Select GroupType"
                        }
                    }
                    else -> btn_grouptypemessage!!.text = "Select GroupType"

                }
            }
            if (key_value.equals("classgroup")) {

                classgroupmessage = str_value


                when {
                    classgroupmessage != null -> {


                        // Type 2 repeats the type 1 chain on the message-suffixed fields and
                        // buttons, without the subject step.
                        btn_classgroupmessage!!.text = classgroupmessage
                        getclassbyclassgroup(token, school_code, is_academicYear, classgroupmessage)
                    }
                    classgroupmessage.equals("") -> btn_classgroupmessage!!.text = "Select ClassGroup"
                    else -> btn_classgroupmessage!!.text = "Select ClassGroup"
                }

            }
            if (key_value.equals("schoolGroup")) {

                schoolGroupmessage = str_value


                when {
                    schoolGroupmessage != null -> {
                        btn_classgroupmessage!!.text = schoolGroupmessage
                    }
                    schoolGroupmessage.equals("") -> btn_classgroupmessage!!.text = "Select SchoolGroup"
                    else -> btn_classgroupmessage!!.text = "Select SchoolGroup"

                }
            }
            if (key_value.equals("class")) {

                class1message = str_value


                when {
                    class1message.equals(null) -> btn_classmessage!!.text = "Select Class"
                    class1message.equals("") -> btn_classmessage!!.text = "Select Class"
                    else -> {
                        btn_classmessage!!.text = class1message
                        // Type 2 stops at division: picking one only sets the label.
                        getdivisionbyclass(token, school_code, is_academicYear, class1message)
                    }

                }

            }
            if (key_value.equals("division")) {

                divisionmessage = str_value


                when {
                    divisionmessage.equals(null) -> btn_divisionmessage!!.text = "Select Division"
                    divisionmessage.equals("") -> btn_divisionmessage!!.text = "Select Division"
                    else -> btn_divisionmessage!!.text = divisionmessage
                }

            }

        }

        if (communication_type.equals("3")) {

            if (key_value.equals("groupType")) {

                groupTypecircular = str_value


                when {
                    groupTypecircular != null -> {
                        if (groupTypecircular.contains("class")) {
                            layout_classgroupcircular?.visibility = View.VISIBLE
                            layout_classDivisioncircular?.visibility = View.VISIBLE
                            btn_grouptypecircular!!.text = groupTypecircular
                            getclassgroupbygrouptype(token, school_code)
                        } else if (groupTypecircular.contains("specific")) {
                            layout_classgroupcircular?.visibility = View.VISIBLE
                            layout_classDivisioncircular?.visibility = View.GONE
                            btn_grouptypecircular!!.text = groupTypecircular
                            getschoolgroupbygrouptype(token, school_code)
                        } else if (groupTypecircular.equals("")) {
                            btn_grouptypecircular!!.text = "Select GroupType"
                        } else {
                            btn_grouptypecircular!!.text = "Select GroupType"
                        }
                    }
                    else -> btn_grouptypecircular!!.text = "Select GroupType"

                }
            }
            if (key_value.equals("classgroup")) {

                classgroupcircular = str_value


                when {
                    classgroupcircular != null -> {

                        btn_classgroupcircular!!.text = classgroupcircular
                        getclassbyclassgroup(token, school_code, is_academicYear, classgroupcircular)
                    }
                    classgroupcircular.equals("") -> btn_classgroupcircular!!.text = "Select ClassGroup"
                    else -> btn_classgroupcircular!!.text = "Select ClassGroup"
                }

            }
            if (key_value.equals("schoolGroup")) {

                schoolGroupcircular = str_value


                when {
                    schoolGroupcircular != null -> {
                        btn_classgroupcircular!!.text = schoolGroupcircular
                    }
                    schoolGroupcircular.equals("") -> btn_classgroupcircular!!.text = "Select SchoolGroup"
                    else -> btn_classgroupcircular!!.text = "Select SchoolGroup"

                }
            }
            if (key_value.equals("class")) {

                class1circular = str_value

                when {
                    class1circular.equals(null) -> btn_classcircular!!.text = "Select Class"
                    class1circular.equals("") -> btn_classcircular!!.text = "Select Class"
                    else -> btn_classcircular!!.text = class1circular
                }

            }
        }
        if (communication_type.equals("4")) {

            // Under type 4 the message type must be chosen before the receiver group, because the
            // receiver branch reads SMSMessageType to pick its layout.
            if (key_value.equals("SMSMessageType")) {

                SMSMessageType = str_value


                when {
                    SMSMessageType.equals(null) -> btn_msgtype!!.text = "Select MessageType"
                    SMSMessageType.equals("") -> btn_msgtype!!.text = "Select MessageType"
                    else -> {
                        btn_msgtype!!.text = SMSMessageType
                    }
                }

            }
            if (key_value.equals("SMSReceiverGroupType")) {

                SMSReceiverGroupType = str_value

                if (SMSMessageType!=null){
                    // In group mode students are targeted by class group, class and division, with
                    // no individual student picker.
                    if (SMSMessageType.equals("group")) {
                        btn_receiversgroup!!.text = SMSReceiverGroupType


                        if (btn_receiversgroup!!.text.equals("students")) {
                            btn_smsclassgroup!!.visibility = View.VISIBLE
                            btn_smsclass!!.visibility = View.VISIBLE
                            btn_smsdivision!!.visibility = View.VISIBLE
                            btn_student!!.visibility = View.GONE
                            btn_teachingstaff!!.visibility = View.GONE
                            btn_nonteachingstaff!!.visibility = View.GONE
                            // layout_mobile and et_mobile are hidden in every non-mobile branch,
                            // so switching away from mobilenumber clears the number entry.
                            layout_mobile!!.visibility = View.GONE
                            et_mobile!!.visibility = View.GONE
                        } else if (btn_receiversgroup!!.text.equals("teachingstaff")) {
                            btn_smsclassgroup!!.visibility = View.GONE
                            btn_smsclass!!.visibility = View.GONE
                            btn_smsdivision!!.visibility = View.GONE
                            btn_student!!.visibility = View.GONE
                            layout_mobile!!.visibility = View.GONE
                            // Both staff pickers stay hidden here, because in group mode no
                            // individual staff member is chosen.
                            btn_teachingstaff!!.visibility = View.GONE
                            btn_nonteachingstaff!!.visibility = View.GONE
                            et_mobile!!.visibility = View.GONE
                        } else if (btn_receiversgroup!!.text.equals("nonteachingstaff")) {
                            btn_smsclassgroup!!.visibility = View.GONE
                            btn_smsclass!!.visibility = View.GONE
                            btn_smsdivision!!.visibility = View.GONE
                            btn_student!!.visibility = View.GONE
                            layout_mobile!!.visibility = View.GONE
                            btn_teachingstaff!!.visibility = View.GONE
                            btn_nonteachingstaff!!.visibility = View.GONE
                            et_mobile!!.visibility = View.GONE
                        } else if (btn_receiversgroup!!.text.equals("mobilenumber")) {
                            btn_smsclassgroup!!.visibility = View.GONE
                            btn_smsclass!!.visibility = View.GONE
                            btn_smsdivision!!.visibility = View.GONE
                            btn_student!!.visibility = View.GONE
                            btn_teachingstaff!!.visibility = View.GONE
                            btn_nonteachingstaff!!.visibility = View.GONE
                            layout_mobile!!.visibility = View.VISIBLE
                            et_mobile!!.visibility = View.VISIBLE
                            // btn_addmobile and chipGroup are only changed in the mobilenumber
                            // branches, so other branches leave them as they were.
                            btn_addmobile!!.visibility = View.VISIBLE
                            chipGroup!!.visibility = View.VISIBLE
                        }else {
                            btn_receiversgroup!!.text = ("Select Receiver Group")
                        }



                    }

                else if (SMSMessageType.equals("individual")) {
                        btn_receiversgroup!!.text = SMSReceiverGroupType

                        // Individual mode shows the one picker that matches the receiver group,
                        // plus the class chain for students.
                        if (btn_receiversgroup!!.text.equals("students")) {
                            btn_smsclassgroup!!.visibility = View.VISIBLE
                            btn_smsclass!!.visibility = View.VISIBLE
                            btn_smsdivision!!.visibility = View.VISIBLE
                            btn_student!!.visibility = View.VISIBLE
                            layout_mobile!!.visibility = View.GONE
                            btn_teachingstaff!!.visibility = View.GONE
                            btn_nonteachingstaff!!.visibility = View.GONE
                            et_mobile!!.visibility = View.GONE
                        } else if (btn_receiversgroup!!.text.equals("teachingstaff")) {
                            btn_teachingstaff!!.visibility = View.VISIBLE
                            btn_nonteachingstaff!!.visibility = View.GONE
                            btn_smsclassgroup!!.visibility = View.GONE
                            btn_smsclass!!.visibility = View.GONE
                            btn_smsdivision!!.visibility = View.GONE
                            btn_student!!.visibility = View.GONE
                            layout_mobile!!.visibility = View.GONE
                            et_mobile!!.visibility = View.GONE
                        } else if (btn_receiversgroup!!.text.equals("nonteachingstaff")) {
                            btn_nonteachingstaff!!.visibility = View.VISIBLE
                            btn_teachingstaff!!.visibility = View.GONE
                            btn_smsclassgroup!!.visibility = View.GONE
                            btn_smsclass!!.visibility = View.GONE
                            btn_smsdivision!!.visibility = View.GONE
                            btn_student!!.visibility = View.GONE
                            layout_mobile!!.visibility = View.GONE
                            et_mobile!!.visibility = View.GONE
                        } else if (btn_receiversgroup!!.text.equals("mobilenumber")) {
                            btn_smsclassgroup!!.visibility = View.GONE
                            btn_smsclass!!.visibility = View.GONE
                            btn_smsdivision!!.visibility = View.GONE
                            btn_student!!.visibility = View.GONE
                            layout_mobile!!.visibility = View.VISIBLE
                            // The individual number path shows only the entry field; the add
                            // button and chips used for group numbers are hidden.
                            btn_addmobile!!.visibility = View.GONE
                            chipGroup!!.visibility = View.GONE
                            et_mobile!!.visibility = View.VISIBLE
                            btn_teachingstaff!!.visibility = View.GONE
                            btn_nonteachingstaff!!.visibility = View.GONE
                        }else {
                            btn_receiversgroup!!.text = ("Select Receiver Group")
                        }

                    }
                    else{
                        // Any message type other than "group" or "individual" resets the receiver
                        // label whatever was picked.
                        if (SMSReceiverGroupType.equals("")) {
                            btn_receiversgroup!!.text = ("Select Receiver Group")
                        } else {
                            btn_receiversgroup!!.text = ("Select Receiver Group")
                        }
                    }



                }else {
                    if (SMSReceiverGroupType.equals("")) {
                        btn_receiversgroup!!.text = ("Select Receiver Group")
                    } else {
                        btn_receiversgroup!!.text = ("Select Receiver Group")
                    }
                }
            }
            // This runs after the receiver handling on every type 4 call, whatever the key. So
            // setting SMSMessageType to "group" starts the class group lookup in the same call.
            if (SMSMessageType.equals("group")) {

                getclassgroupbygrouptype(token, school_code)


                if (key_value.equals("classgroup")) {

                    // Type 4 writes the same classgroup, class1 and division fields as type 1, but
                    // shows them on the SMS buttons.
                    classgroup = str_value


                    when {
                        classgroup != null -> {

                            btn_smsclassgroup!!.text = classgroup
                            getclassbyclassgroup(token, school_code, is_academicYear, classgroup)
                        }
                        classgroup.equals("") -> btn_smsclassgroup!!.text = "Select ClassGroup"
                        else -> btn_smsclassgroup!!.text = "Select ClassGroup"
                    }

                }

                if (key_value.equals("class")) {

                    class1 = str_value

                    when {
                        class1.equals(null) -> btn_smsclass!!.text = "Select Class"
                        class1.equals("") -> btn_smsclass!!.text = "Select Class"
                        else -> {
                            btn_smsclass!!.text = class1
                            getdivisionbyclass(token, school_code, is_academicYear, class1)

                        }
                    }

                }
                if (key_value.equals("division")) {

                    division = str_value


                    when {
                        division.equals(null) -> btn_smsdivision!!.text = "Select Division"
                        division.equals("") -> btn_smsdivision!!.text = "Select Division"
                        else -> btn_smsdivision!!.text = division
                    }

                }


            } else if (SMSMessageType.equals("individual")) {

                // In individual mode every call refetches class groups, teachers and non-teachers,
                // so all three pickers have data whichever receiver group is chosen.
                getclassgroupbygrouptype(token, school_code)
                getteachersList(token,school_code)
                getnonteachersList(token,school_code)

                if (key_value.equals("classgroup")) {

                    classgroup = str_value


                    when {
                        classgroup != null -> {

                            btn_smsclassgroup!!.text = classgroup
                            getclassbyclassgroup(token, school_code, is_academicYear, classgroup)
                        }
                        classgroup.equals("") -> btn_smsclassgroup!!.text = "Select ClassGroup"
                        else -> btn_smsclassgroup!!.text = "Select ClassGroup"
                    }

                }

                if (key_value.equals("class")) {

                    class1 = str_value


                    when {
                        class1.equals(null) -> btn_smsclass!!.text = "Select Class"
                        class1.equals("") -> btn_smsclass!!.text = "Select Class"
                        else -> {
                            btn_smsclass!!.text = class1
                            getdivisionbyclass(token, school_code, is_academicYear, class1)

                        }
                    }

                }
                if (key_value.equals("division")) {

                    division = str_value


                    when {
                        division.equals(null) -> btn_smsdivision!!.text = "Select Division"
                        division.equals("") -> btn_smsdivision!!.text = "Select Division"
                        else -> {
                            btn_smsdivision!!.text = division
                            // Only individual mode loads students, for the chosen division, to
                            // feed btn_student.
                            getstudentListing(token, school_code, is_academicYear, division)

                        }
                    }

                }
                if (key_value.equals("SMSstudent")) {

                    SMSstudent = str_value

                    when {
                        SMSstudent != null -> {



                            // Input is comma-separated "name|id" pairs. For "Ann|17,Bo|42" the
                            // button shows "Ann,Bo" and the stored ids are "17,42".
                            val three_stringsList = SMSstudent.split(",")

                            // An empty value splits into one empty entry with no "|", so the
                            // button text and id both end up empty.
                            var countListvalue = three_stringsList.size
                            var ii = 0
                            var dd = ""
                            var ja =""
                            var aj =""
                            var bj =""

                            while (ii < countListvalue) {
                                val name = three_stringsList[ii]

                                try {
                                    //Split again
                                    val splitName = name.split("|")


                                    // Entries without a "|" are skipped; anything after the second
                                    // part is ignored.
                                    if (splitName.size >= 2) {
                                        // ja and bj always start with a comma, because every
                                        // append adds one before the part.
                                        ja = ja + ","+ splitName[0]
                                        bj = bj + ","+ splitName[1]
                                        // The else branch drops that leading comma. After
                                        // "Ann|17", ja is ",Ann" (4 characters), so aj becomes
                                        // "Ann".
                                        if (ja.length <= 2 && bj.length <= 2){
                                            aj = ja
                                            dd = bj
                                        } else {
                                             aj = ja.substring(1, ja.length)
                                             dd = bj.substring(1, bj.length)

                                        }


                                    }
                                } catch (e: Exception) {

                                }

                                ii++

                            }

                            // Only the last computed aj and dd are kept, so names and ids stay
                            // aligned by position.
                            btn_student!!.text = aj
                            selected_student_garnedorId = dd

                        }
                        SMSstudent.equals("") -> btn_student!!.text = "Select SMSstudent"
                        else -> btn_student!!.text = "Select SMSstudent"
                    }

                }
                if (key_value.equals("SMSTeachingStaff")) {

                    SMSTeachingStaff = str_value
                    when {
                        SMSTeachingStaff != null -> {


                            // Same "name|id" parsing as for students, writing to the teacher
                            // button and id field.
                            val three_stringsList = SMSTeachingStaff.split(",")

                            var countListvalue = three_stringsList.size
                            var ii = 0
                            var dd = ""
                            var ja =""
                            var aj =""
                            var bj =""
                            while (ii < countListvalue) {
                                val name = three_stringsList[ii]

                                try {
                                    //Split again
                                    val splitName = name.split("|")


                                    if (splitName.size >= 2) {
                                         ja = ja + ","+ splitName[0]
                                         bj = bj + ","+ splitName[1]



                                        if (ja.length <= 2 && bj.length <= 2){
                                             aj = ja
                                             dd = bj
                                        } else {
                                             aj = ja.substring(1, ja.length)
                                             dd = bj.substring(1, bj.length)

                                        }




                                    }
                                } catch (e: Exception) {

                                }

                                ii++

                            }

                            btn_teachingstaff!!.text = aj
                            selected_teacher_garnedorId = dd
                        }
                        SMSTeachingStaff.equals("") -> btn_teachingstaff!!.text = "Select SMSTeachingStaff"
                        else -> btn_teachingstaff!!.text = "Select SMSTeachingStaff"
                    }


                }
                if (key_value.equals("SMSNonTeachingStaff")) {

                    SMSNonTeachingStaff = str_value

                    when {
                        SMSNonTeachingStaff != null -> {

                            // Same "name|id" parsing as for students, writing to the non-teaching
                            // button and id field.
                            val three_stringsList = SMSNonTeachingStaff.split(",")

                            var countListvalue = three_stringsList.size
                            var ii = 0
                            var dd = ""
                            var ja =""
                            var aj =""
                            var bj =""

                            while (ii < countListvalue) {
                                val name = three_stringsList[ii]

                                try {
                                    //Split again
                                    val splitName = name.split("|")


                                    if (splitName.size >= 2) {
                                         ja = ja + ","+ splitName[0]
                                         bj = bj + ","+ splitName[1]




                                        if (ja.length <= 2 && bj.length <= 2){
                                             aj = ja
                                             dd = bj
                                        } else {
                                             aj = ja.substring(1, ja.length)
                                             dd = bj.substring(1, bj.length)

                                        }




                                    }
                                } catch (e: Exception) {

                                }

                                ii++

                            }

                            btn_nonteachingstaff!!.text = aj
                            selected_nonteacher_garnedorId = dd
                        }
                        SMSNonTeachingStaff.equals("") -> btn_nonteachingstaff!!.text = "Select SMSNonTeachingStaff"
                        else -> btn_nonteachingstaff!!.text = "Select SMSNonTeachingStaff"
                    }

                }

            } else{
                // Any message type other than "group" or "individual" is reset here, after the
                // label was set above. Only those two values stay on btn_msgtype.
                btn_msgtype!!.text = ("Select MessageType")
            }

        }




    }


}
