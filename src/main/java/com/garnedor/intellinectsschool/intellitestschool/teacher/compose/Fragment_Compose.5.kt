package com.garnedor.intellinectsschool.intellitestschool.teacher.compose

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.garnedor.intellinectsschool.intellitestschool.R
import com.garnedor.intellinectsschool.intellitestschool.teacher.attachment_create_view.attachmentAdapter.AttachmentListContract
import com.garnedor.intellinectsschool.intellitestschool.teacher.attachment_create_view.attachmentAdapter.UploadAttachmentFragment_New
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.dialogs.ClassDialog
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.dialogs.ClassGroupDialog
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.dialogs.DivisionDialog
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.dialogs.GroupTypeDialog
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.dialogs.SMS_MessageDialog
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.dialogs.SMS_NonTeachingStaffDialog
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.dialogs.SMS_ReceiverGroupDialog
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.dialogs.SMS_TeachingStaffDialog
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.dialogs.SchoolGroupDialog
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.dialogs.StudentDialog
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.dialogs.SubjectDialog

/**
 * Compose screen for the teacher side. Its single click handler drives four chains of selector
 * buttons: the general chain (group type, class group, class, division, subject), the circular
 * chain, the message chain and the SMS chain. Each button's label doubles as its selection state;
 * a button still showing its "Select ..." label counts as not chosen.
 */
class Fragment_Compose : Fragment(), View.OnClickListener,
    CompoundButton.OnCheckedChangeListener {
    /**
     * Set on each send from whether attachmentList has any entries; it picks between the upload
     * path and the plain send.
     */
    private var isAttached: Boolean = false
    /**
     * Handed to every new GroupTypeDialog, so all three group-type buttons offer the same list.
     */
    private var groupTypeList: ArrayList<GroupTypeList> = ArrayList()
    private var classgroupdialog: ClassGroupDialog? = null
    private var classdialog: ClassDialog? = null
    private var divisiondialog: DivisionDialog? = null
    private var subjectdialog: SubjectDialog? = null
    private var studentdialog: StudentDialog? = null
    private var smsreceiversdialog: SMS_ReceiverGroupDialog? = null
    private var smsmessagedialog: SMS_MessageDialog? = null
    private var smsteachingstaffdialog: SMS_TeachingStaffDialog? = null
    private var smsnonteachingstaffdialog: SMS_NonTeachingStaffDialog? = null
    private var schoolgroupdialog: SchoolGroupDialog? = null
    /**
     * These selection fields start as "" rather than null. The null checks in onClick therefore
     * pass until something assigns null.
     */
    private var groupType: String? = ""
    private var groupTypecircular: String? = ""
    private var groupTypemessage: String? = ""
    private var classgroup: String? = ""
    private var classgroupcircular: String? = ""
    private var classgroupmessage: String? = ""
    private var division: String? = ""
    private var class1: String? = ""
    private var class1message: String? = ""
    private var SMSReceiverGroupType: String? = ""
    /**
     * Running total of attachment sizes in bytes, compared against 12582912 when sending.
     */
    private var fileSize: Long = 0
    /**
     * Handed to UploadAttachmentFragment_New and read again on send to size and upload the
     * attachments.
     */
    private var attachmentList: ArrayList<AttachmentListContract> = ArrayList()

    /**
     * Host layout for the attachment screen; it is made visible just before that fragment is
     * placed into it.
     */
    private var fragment_parent: LinearLayout? = null

    /**
     * Passed to every GroupTypeDialog with !!, so it must be non-null before any group-type button
     * is clicked.
     */
    private var communication_type: String? = ""

    var et_title: EditText? = null
    var et_description: EditText? = null
    var et_mobile: EditText? = null

    var btn_grouptype: Button? = null
    var btn_classgroup: Button? = null
    var btn_class: Button? = null
    var btn_division: Button? = null
    var btn_subject: Button? = null

    var btn_grouptypecircular: Button? = null
    var btn_classgroupcircular: Button? = null
    var btn_classcircular: Button? = null

    var btn_grouptypemessage: Button? = null
    var btn_classgroupmessage: Button? = null
    var btn_classmessage: Button? = null
    var btn_divisionmessage: Button? = null

    var btn_msgtype: Button? = null
    var btn_receiversgroup: Button? = null

    var btn_smsclassgroup: Button? = null
    var btn_smsclass: Button? = null
    var btn_smsdivision: Button? = null

    var btn_teachingstaff: Button? = null
    var btn_nonteachingstaff: Button? = null

    var btn_student: Button? = null

    var chipGroup: ChipGroup? = null
    var chip: Chip? = null


    /**
     * Every chain branch resets the labels of the selections below it before checking its own
     * guard. The reset happens even when the guard fails and returns, so a change higher up never
     * leaves a stale class, division or subject showing.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_addmobile -> { //Click Event of Add Mobile Button
                // Only the length is tested, not whether the characters are digits. Any other
                // length is ignored without a message, and the text stays in the field.
                if (et_mobile!!.text.length == 10) {//Check Mobile No. is 10 digit or not
                    var chip: Chip? = null
                    // The chip is built from the text before the field is cleared below; reversing
                    // the two steps would add an empty chip.
                    chip = getChip(chipGroup!!, et_mobile!!.text.toString())//Get Chip Object View for add it to ChipGroup
                    chipGroup!!.addView(chip!!)//Add Chip Object View to ChipGroup
                    et_mobile!!.setText("")//Set Empty String to EditText
                }
            }

            R.id.btn_grouptype -> { //Click Event of GroupType Button
                et_title!!.setText("")//Set Empty String to EditText
                et_description!!.setText("")//Set Empty String to EditText
                btn_classgroup!!.text = "Select ClassGroup "
                btn_class!!.text = "Select Class "
                btn_division!!.text = "Select Division "
                btn_subject!!.text = "Select Subject "

                //Call GroupTypeDialog for select GroupType
                GroupTypeDialog(
                    this,
                    groupTypeList,
                    communication_type!!
                ).createDialog()
            }

            R.id.btn_grouptypecircular -> {//Click Event of GroupCircularType Button
                et_title!!.setText("")//Set Empty String to EditText
                et_description!!.setText("")//Set Empty String to EditText
                btn_classgroupcircular!!.text = "Select ClassGroup "
                btn_classcircular!!.text = "Select Class "

                //Call GroupTypeDialog for select GroupType
                GroupTypeDialog(
                    this,
                    groupTypeList,
                    communication_type!!
                ).createDialog()
            }

            R.id.btn_grouptypemessage -> {//Click Event of GroupMessageType Button
                et_title!!.setText("")//Set Empty String to EditText
                et_description!!.setText("")//Set Empty String to EditText
                btn_classgroupmessage!!.text = "Select ClassGroup "
                btn_classmessage!!.text = "Select Class "
                btn_divisionmessage!!.text = "Select Division "

                //Call GroupTypeDialog for select GroupType
                GroupTypeDialog(
                    this,
                    groupTypeList,
                    communication_type!!
                ).createDialog()
            }

            R.id.btn_class -> {//Click Event of Class Button
                et_title!!.setText("")//Set Empty String to EditText
                et_description!!.setText("")//Set Empty String to EditText
                btn_division!!.text = "Select Division "
                btn_subject!!.text = "Select Subject "
                // A null communication_type gets past the `!= ""` test below; only the empty
                // string keeps the dialog closed.
                if (btn_classgroup!!.text.equals("Select ClassGroup")) {//checking  btn_ClassGroup  has text of "Select ClassGroup" or not
                    Toast.makeText(context, "Please Select ClassGroup first", Toast.LENGTH_SHORT)
                        .show()
                    return
                } else if (communication_type != "" && classgroup != null) {//checking  communication_type is empty & classgroup is null or not
                    //Call ClassDialog for select Class
                    classdialog?.createDialog()
                }
            }

            // The circular chain stops at class; there is no division or subject step to reset
            // here.
            R.id.btn_classcircular -> {//Click Event of ClassCircular Button
                et_title!!.setText("")//Set Empty String to EditText
                et_description!!.setText("")//Set Empty String to EditText
                if (btn_classgroupcircular!!.text.equals("Select ClassGroup")) {//checking  btn_classgroupcircular  has text of "Select ClassGroup" or not
                    Toast.makeText(context, "Please Select ClassGroup first", Toast.LENGTH_SHORT).show()
                    return
                } else if (communication_type != "" && classgroupcircular != null) {//checking  communication_type is empty & classgroupcircular is null or not
                    //Call ClassDialog for select Class
                    classdialog?.createDialog()
                }
            }

            R.id.btn_classgroupcircular -> {//Click Event of ClassGroupCircular Button
                et_title!!.setText("")//Set Empty String to EditText
                et_description!!.setText("")//Set Empty String to EditText
                btn_classcircular!!.text = "Select Class "
                if (btn_grouptypecircular!!.text.equals("Select GroupType")) {//checking  btn_grouptypecircular  has text of "Select GroupType" or not
                    Toast.makeText(context, "Please Select Group Type first", Toast.LENGTH_SHORT)
                        .show()
                    return
                } else if (groupTypecircular != null) {//checking groupTypecircular is null or not
                    // "class" is tested before "specific", so a value containing both opens the
                    // class-group dialog. A value containing neither opens nothing. Both tests are
                    // case-sensitive.
                    if (groupTypecircular!!.contains("class")) {//checking  groupTypecircular  has text "class" or not
                        //Call ClassGroupDialog for select ClassGroupType
                        classgroupdialog?.createDialog()
                    } else if (groupTypecircular!!.contains("specific")) {//checking  groupTypecircular  has text "specific" or not
                        //Call SchoolGroupDialog for select GroupType
                        schoolgroupdialog?.createDialog()
                    }
                }
            }

            R.id.btn_classgroup -> {//Click Event of ClassGroup Button
                et_title!!.setText("")//Set Empty String to EditText
                et_description!!.setText("")//Set Empty String to EditText
                btn_class!!.text = "Select Class "
                btn_division!!.text = "Select Division "
                btn_subject!!.text = "Select Subject "
                if (btn_grouptype!!.text.equals("Select GroupType")) {//checking  btn_grouptype  has text of "Select GroupType" or not
                    Toast.makeText(context, "Please Select Group Type first", Toast.LENGTH_SHORT)
                        .show()
                    return
                } else if (groupType != null) {//checking groupType is null or not
                    // Same order as the circular branch: "class" wins over "specific", and a value
                    // matching neither leaves the button inert.
                    if (groupType!!.contains("class")) {//checking  groupType  has text "class" or not
                        //Call ClassGroupDialog for select ClassGroupType
                        classgroupdialog?.createDialog()
                    } else if (groupType!!.contains("specific")) {//checking  groupType  has text "specific" or not
                        //Call SchoolGroupDialog for select GroupType
                        schoolgroupdialog?.createDialog()
                    }
                }
            }

            R.id.btn_classgroupmessage -> {//Click Event of ClassGroupMessage Button
                et_title!!.setText("")//Set Empty String to EditText
                et_description!!.setText("")//Set Empty String to EditText
                btn_classmessage!!.text = "Select Class "
                btn_divisionmessage!!.text = "Select Division "
                if (btn_grouptypemessage!!.text.equals("Select GroupType")) { //checking  btn_grouptypemessage  has text of "Select GroupType" or not
                    Toast.makeText(context, "Please Select Group Type first", Toast.LENGTH_SHORT)
                        .show()
                    return
                } else if (groupTypemessage != null) {//checking groupTypemessage is null or not
                    if (groupTypemessage!!.contains("class")) {//checking  groupTypemessage  has text "class" or not
                        //Call ClassGroupDialog for select ClassGroupType
                        classgroupdialog?.createDialog()
                    } else if (groupTypemessage!!.contains("specific")) {//checking  groupTypemessage  has text "specific" or not
                        //Call SchoolGroupDialog for select GroupType
                        schoolgroupdialog?.createDialog()
                    }
                }
            }

            R.id.btn_classmessage -> {//Click Event of ClassMessage Button
                et_title!!.setText("")//Set Empty String to EditText
                et_description!!.setText("")//Set Empty String to EditText
                btn_divisionmessage!!.text = "Select Division "
                if (btn_classgroupmessage!!.text.equals("Select ClassGroup")) {//checking  btn_ClassGroupmessage  has text of "Select ClassGroup" or not
                    Toast.makeText(context, "Please Select ClassGroup first", Toast.LENGTH_SHORT).show()
                    return
                } else if (communication_type != "" && classgroupmessage != null) {//checking  communication_type is empty & classgroupmessage is null or not
                    //Call ClassDialog for select Class
                    classdialog?.createDialog()
                }
            }

            R.id.btn_division -> {//Click Event of Division Button
                et_title!!.setText("")//Set Empty String to EditText
                et_description!!.setText("")//Set Empty String to EditText
                btn_subject!!.text = "Select Subject "
                if (btn_class!!.text.equals("Select Class")) {//checking  btn_Class  has text of "Select Class" or not
                    Toast.makeText(context, "Please Select Class first", Toast.LENGTH_SHORT).show()
                    return
                } else if (communication_type != "" && class1 != null) {//checking  communication_type is empty & class1 is null or not
                    //Call DivisionDialog for select Division
                    divisiondialog?.createDialog()
                }
            }

            R.id.btn_divisionmessage -> {//Click Event of DivisionMessage Button
                et_title!!.setText("")//Set Empty String to EditText
                et_description!!.setText("")//Set Empty String to EditText
                if (btn_classmessage!!.text.equals("Select Class")) {//checking  btn_Classmessage  has text of "Select Class" or not
                    Toast.makeText(context, "Please Select Class first", Toast.LENGTH_SHORT).show()
                    return
                } else if (communication_type != "" && class1message != null) {//checking  communication_type is empty & class1message is null or not
                    //Call DivisionDialog for select Division
                    divisiondialog?.createDialog()
                }
            }

            R.id.btn_subject -> {//Click Event of Subject Button
                et_title!!.setText("")//Set Empty String to EditText
                et_description!!.setText("")//Set Empty String to EditText
                // The subject step is the end of the general chain and resets nothing below it.
                if (btn_division!!.text.equals("Select Division")) {//checking  btn_Division  has text of "Select Division" or not
                    Toast.makeText(context, "Please Select Division first", Toast.LENGTH_SHORT)
                        .show()
                    return
                } else if (division != null) {//checking division is null or not
                    //Call SubjectDialog for select Subject
                    subjectdialog?.createDialog()
                }
            }

            // In the SMS chain the description and mobile fields are cleared instead of title and
            // description.
            R.id.btn_smsclassgroup -> {//Click Event of SmsClassGroup Button
                btn_smsclass!!.text = "Select Class "
                btn_smsdivision!!.text = "Select Division "
                et_description!!.setText("")//Set Empty String to EditText
                et_mobile!!.setText("")//Set Empty String to EditText
                btn_smsclass!!.text = "Select Class "
                btn_smsdivision!!.text = "Select Division "
                if (btn_receiversgroup!!.text.equals("Select Receivers Group")) {//checking  btn_receiversgroup  has text of "Select Receivers Group" or not
                    Toast.makeText(
                        context,
                        "Please Select Receivers Group first",
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                } else if (SMSReceiverGroupType != null) {//checking SMSReceiverGroupType is null or not
                    //Call ClassGroupDialog for select ClassGroupType
                    classgroupdialog?.createDialog()
                }
            }

            R.id.btn_smsclass -> {//Click Event of SmsClass Button
                btn_smsdivision!!.text = "Select Division "
                et_description!!.setText("") //Set Empty String to EditText
                et_mobile!!.setText("")  //Set Empty String to EditText
                btn_smsdivision!!.text = "Select Division "
                if (btn_smsclassgroup!!.text.equals("Select ClassGroup")) {//checking  btn_smsclassgroup  has text of "Select ClassGroup" or not
                    Toast.makeText(context, "Please Select ClassGroup first", Toast.LENGTH_SHORT).show()
                    return
                } else if (communication_type != "" && classgroup != null) {//checking  communication_type is empty & classgroup is null or not
                    //Call ClassDialog for select Class
                    classdialog?.createDialog()
                }
            }

            R.id.btn_smsdivision -> {//Click Event of SmsDivision Button
                btn_smsdivision!!.text = "Select Division "
                btn_student!!.text = "Select Student"
                et_description!!.setText("")//Set Empty String to EditText
                et_mobile!!.setText("")//Set Empty String to EditText
                if (btn_smsclass!!.text.equals("Select Class")) {//checking  btn_smsclass  has text of "Select Class" or not
                    Toast.makeText(context, "Please Select Class first", Toast.LENGTH_SHORT).show()
                    return
                } else if (communication_type != "" && class1 != null) {//checking  communication_type is empty & class1 is null or not
                    //Call DivisionDialog for select Division
                    divisiondialog?.createDialog()
                }
            }

            R.id.btn_student -> {//Click Event of SmsStudent Button
                et_description!!.setText("")//Set Empty String to EditText
                et_mobile!!.setText("")//Set Empty String to EditText
                if (btn_receiversgroup!!.text.equals("Select Division")) {//checking  btn_receiversgroup  has text of "Select Division" or not
                    Toast.makeText(context, "Please Select Division first", Toast.LENGTH_SHORT)
                        .show()
                    return
                }
                //Call StudentDialog for select Student
                studentdialog?.createDialog()
            }

            // The staff pickers reset no other labels and clear no text. They only require that a
            // receivers group has been chosen.
            R.id.btn_teachingstaff -> {//Click Event of SmsTeachingStaff Button
                if (btn_receiversgroup!!.text.equals("Select Receivers Group")) {//checking btn_receiversgroup  has text of "Select Receivers Group" or not
                    Toast.makeText(
                        context,
                        "Please Select Receivers Group first",
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                } else {
                    smsteachingstaffdialog?.createDialog()//Call SMS_TeachingStaffDialog for select TeachingStaff
                }
            }

            R.id.btn_nonteachingstaff -> {//Click Event of SmsNonTeachingStaff Button
                if (btn_receiversgroup!!.text.equals("Select Receivers Group")) {//checking btn_receiversgroup  has text of "Select Receivers Group" or not
                    Toast.makeText(
                        context,
                        "Please Select Receivers Group first",
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                } else {
                    //Call SMS_NonTeachingStaffDialog for select NonTeachingStaff
                    smsnonteachingstaffdialog?.createDialog()
                }
            }

            R.id.btn_receiversgroup -> {//Click Event of ReceiversGroup Button
                btn_smsclassgroup!!.text = "Select ClassGroup "
                btn_smsclass!!.text = "Select Class "
                btn_smsdivision!!.text = "Select Division "
                btn_teachingstaff!!.text = "Select TeachingStaff "
                btn_nonteachingstaff!!.text = "Select NonTeachingStaff "
                et_description!!.setText("")//Set Empty String to EditText
                et_mobile!!.setText("")//Set Empty String to EditText
                if (btn_msgtype!!.text.equals("Select MessageType")) {//checking btn_msgtype  has text of "Select MessageType" or not
                    Toast.makeText(context, "Please Select MessageType first", Toast.LENGTH_SHORT)
                        .show()
                    return
                } else {
                    //Call SMS_ReceiverGroupDialog for receivers group
                    smsreceiversdialog?.createDialog()
                }
            }

            // Message type is the head of the SMS chain, so it has no guard. It resets every SMS
            // label below it, including the receivers group.
            R.id.btn_msgtype -> {//Click Event of msgtype Button
                btn_receiversgroup!!.text = "Select Receivers Group"
                btn_smsclassgroup!!.text = "Select ClassGroup "
                btn_smsclass!!.text = "Select Class "
                btn_smsdivision!!.text = "Select Division "
                btn_teachingstaff!!.text = "Select TeachingStaff "
                btn_nonteachingstaff!!.text = "Select NonTeachingStaff "
                et_description!!.setText("")//Set Empty String to EditText

                et_mobile!!.setText("")//Set Empty String to EditText

                //Call SMS_MessageDialog for select MessageType
                smsmessagedialog?.createDialog()
            }
            com.garnedor.app.R.id.iv_back -> {
            }

            R.id.ic_attachment -> {
                // The container must be visible before the transaction, or the attachment screen
                // would be committed into a hidden layout.
                fragment_parent!!.visibility = View.VISIBLE //Set Visibility of LinearLayout = VISIBLE

                //Replacing Current Fragment by UploadAttachmentFragment_New
                fragmentManager!!.beginTransaction()
                    .replace(
                        R.id.fragment_container1,
                        UploadAttachmentFragment_New(
                            this@Fragment_Compose,
                            fragment_parent,
                            attachmentList
                        ).apply { arguments = Bundle() })
                    .addToBackStack(null)
                    .commit()

                // The keyboard is hidden using the window token of the clicked icon. Any view
                // attached to the same window would serve.
                val inputMethodManager: InputMethodManager =
                    context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager//Referencing Input Method Service to hide the soft keyboard
                inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)//Hide the soft keyboard
            }

            R.id.ic_send -> {
                // isAttached is set from the list size before summing. An empty list skips the
                // loop and goes to the send without attachment.
                isAttached = attachmentList.size > 0
                //Add up the size of all attachments
                for (i in 0 until attachmentList.size) {
                    fileSize += attachmentList[i].fileSize
                }
                // 12 × 1024 × 1024 = 12582912 bytes. The test is <=, so a total of exactly
                // 12582912 is still sent, while 12582913 shows the dialog.
                if (fileSize <= 12582912) {//12 MB limit
                    if (isAttached) {
                        uploadMultipleFile_New(attachmentList)
                    } else {
                        SendMessage_withoutAttachment()
                    }
                } else {
                    // setCancelable(false) means the dialog cannot be dismissed by Back or an
                    // outside tap; only OK closes it. Nothing is sent on this path.
                    AlertDialog.Builder(context!!)
                        .setMessage(resources.getText(R.string.message_not_sent))
                        .setCancelable(false)
                        .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
                        .show()
                }
            }
        }
    }

}
