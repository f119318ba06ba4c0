package com.garnedor.intellinectsschool.intellitestschool.teacher.compose

import android.app.Dialog
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.garnedor.intellinectsschool.intellitestschool.teacher.attachment_create_view.attachmentAdapter.AttachmentListContract
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.dialogs.ClassDialog
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.dialogs.ClassGroupDialog
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.dialogs.DivisionDialog
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.dialogs.SMS_MessageDialog
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.dialogs.SMS_NonTeachingStaffDialog
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.dialogs.SMS_ReceiverGroupDialog
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.dialogs.SMS_TeachingStaffDialog
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.dialogs.SchoolGroupDialog
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.dialogs.StudentDialog
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.dialogs.SubjectDialog
import java.util.ArrayList

/**
 * The fragment itself is the click and checked-change listener, so those callbacks live in this
 * class rather than in separate listener objects.
 */
class Fragment_Compose : Fragment(), View.OnClickListener,
    CompoundButton.OnCheckedChangeListener {

    /**
     * This is the AppCompat toolbar, not android.widget.Toolbar; the full name keeps the two
     * apart.
     */
    var toolbar: androidx.appcompat.widget.Toolbar? = null
    /**
     * The dialog fields start as null and stay null until each dialog is created, so callers must
     * check for or create one before showing it.
     */
    internal var classdialog: ClassDialog?=null
    internal var divisiondialog: DivisionDialog?=null
    internal var studentdialog: StudentDialog?=null
    internal var subjectdialog: SubjectDialog?=null
    internal var smsreceiversdialog: SMS_ReceiverGroupDialog?=null
    internal var classgroupdialog: ClassGroupDialog?=null
    internal var smsmessagedialog: SMS_MessageDialog?=null
    internal var smsteachingstaffdialog: SMS_TeachingStaffDialog?=null
    internal var smsnonteachingstaffdialog: SMS_NonTeachingStaffDialog?=null
    internal var schoolgroupdialog: SchoolGroupDialog?=null
    internal var dialog: Dialog? = null

    /**
     * Every view reference starts as null and is only usable after the layout has been bound to
     * these fields; reads before then must handle null.
     */
    var tv_header: TextView? = null
    var iv_back: ImageView? = null
    var ic_attachment: ImageView? = null
    var ic_send: ImageView? = null
    internal var layout_compose_message: LinearLayout? = null
    internal var layout_compose_homework: LinearLayout? = null
    internal var layout_compose_circular: LinearLayout? = null

    internal var fragment_parent: LinearLayout? = null
    var main_content_profile: LinearLayout? = null

    var layout_classDivision: LinearLayout? = null
    var layout_classgroup: LinearLayout? = null
    var layout_subject: LinearLayout? = null
    internal var layout_mobile: LinearLayout? = null
    var btn_addmobile: Button? = null
    var btn_grouptype: Button?=null
    var btn_class: Button?=null
    var btn_division: Button?=null
    var btn_student: Button?=null
    var btn_classgroup: Button?=null
    var btn_subject: Button?=null
    var et_mobile: EditText?=null
    var rb_sms: RadioButton? = null
    var rb_message: RadioButton? = null
    var rb_homework: RadioButton? = null
    var rb_circular: RadioButton? = null
    internal var layout_compose_sms: LinearLayout? = null
    var layout_classDivisionmessage: LinearLayout? = null
    var layout_classgroupmessage: LinearLayout? = null
    var layout_classDivisioncircular: LinearLayout? = null
    var layout_classgroupcircular: LinearLayout? = null
    var btn_grouptypemessage: Button?=null
    var btn_classmessage: Button?=null
    var btn_divisionmessage: Button?=null
    var btn_classgroupmessage: Button?=null
    var btn_grouptypecircular: Button?=null
    var btn_classcircular: Button?=null
    var btn_classgroupcircular: Button?=null
    var et_description: EditText?=null
    var et_title: EditText?=null
    var chipGroup: ChipGroup?=null;
    var btn_smsclass: Button?=null
    var btn_smsdivision: Button?=null
    var btn_smsclassgroup: Button?=null
    var btn_teachingstaff: Button?=null
    var btn_nonteachingstaff: Button?=null
    var btn_msgtype: Button?=null
    var btn_receiversgroup: Button?=null

    var tvAttachmentCount: TextView? = null
    /**
     * Starts false and must be set explicitly; nothing here sets it on its own.
     */
    private var isAttached = false
    /**
     * The selection strings start empty rather than null, so reads before any choice is made get
     * "" and need no null check.
     */
    var groupType = ""
    /**
     * The "message" and "circular" copies are separate fields from the plain ones, so changing one
     * never changes the others.
     */
    var groupTypemessage = ""
    var groupTypecircular = ""
    var classgroup = ""
    var classgroupmessage = ""
    var classgroupcircular = ""
    var schoolGroup = ""
    var schoolGroupmessage = ""
    private var schoolGroupcircular = ""
    private var division = ""
    private var divisionmessage = ""
    private var class1 = ""
    private var class1message = ""
    private var class1circular = ""
    private var subjects = ""
    private var SMSstudent = ""
    private var SMSTeachingStaff = ""
    private var SMSNonTeachingStaff = ""
    private var SMSMessageType = ""
    private var SMSReceiverGroupType = ""

    private var communication_type = ""
    private var selected_student_garnedorId = ""
    private var selected_teacher_garnedorId = ""
    private var selected_nonteacher_garnedorId = ""

    private var db_settings = ""
    private var class_details = ""
    private var school_code = ""
    private var employee_id = ""
    private var path = ""
    private var token = ""
    private var is_academicYear = ""
    private var datastring = ""
    private var data1 = ""
    private var product = ""
    /**
     * Starts at 0 until a size is assigned.
     */
    private var fileSize: Long = 0
    var progressBar: ProgressBar? = null
    /**
     * Unlike the other string fields this one is nullable and starts as null, so reads must handle
     * that case.
     */
    private var reply: String? = null
    /**
     * Holds only one chip at a time; assigning a new one replaces the previous reference.
     */
    private var chip: Chip? = null
    /**
     * Every list starts empty, so loops over them do nothing until they are filled.
     */
    private var groupTypeList = ArrayList<GroupTypeList>()
    private var classgroupList = ArrayList<ClassGroupList>()
    private var schoolgroupList = ArrayList<SchoolGroupList>()
    private var classList = ArrayList<ClassList>()
    private var divList = ArrayList<DivisionList>()
    private var subjectList = ArrayList<SubjectList>()
    private var smsMsgtypeList = ArrayList<SMS_MessageType>()
    private var smsReceivergroupList = ArrayList<SMS_Receiversgroup>()
    private var studentList = ArrayList<StudentList>()
    private var teachersList = ArrayList<TeachersList>()
    private var nonteachersList = ArrayList<NonTeachersList>()
    private var attachmentList = ArrayList<AttachmentListContract>()

}
