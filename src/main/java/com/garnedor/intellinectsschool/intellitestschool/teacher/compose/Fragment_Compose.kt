/*
 * Lets a teacher compose homework, messages, circulars and SMS and post them through Retrofit
 * calls. Checking a radio button sets communication_type, shows one compose block and resets that
 * block's selector labels. pojosubject then takes each chosen key and value, stores it, relabels
 * the matching button and starts the lookup whose reply builds the next step's dialog. Pressing
 * send totals the attachment sizes and either goes through uploadMultipleFile_New to
 * SendMessage_withAttachment or straight to SendMessage_withoutAttachment; both validate the
 * labels and call one send method. Each send's onResponse hides the progress bar, runs clearAll on
 * success and shows the result.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.compose

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.garnedor.intellinectsschool.intellitestschool.Network
import com.garnedor.intellinectsschool.intellitestschool.R
import com.garnedor.intellinectsschool.intellitestschool.home.dash.NewDashboardActivity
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
import com.garnedor.intellinectsschool.intellitestschool.utils.CommonConstant
import com.garnedor.intellinectsschool.ischool.retrofit.APIClient
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipDrawable
import com.google.android.material.chip.ChipGroup
import java.io.File
import java.io.IOException
import java.util.ArrayList
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import om.garnedor.intellinectsschool.ischool.retrofit.APIServices
import org.json.JSONException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Compose screen for the teacher side. Its single click handler drives four chains of selector
 * buttons: the general chain (group type, class group, class, division, subject), the circular
 * chain, the message chain and the SMS chain. Each button's label doubles as its selection state;
 * a button still showing its "Select ..." label counts as not chosen, and the sends read their
 * values back from the labels.
 *
 * The fragment itself is the click and checked-change listener, so those callbacks live in this
 * class rather than in separate listener objects, and each callback tells its source apart by the
 * view it receives. The view fields are nullable but dereferenced with !!, so pojosubject, the
 * sends and clearAll must only run after object_Initialize has bound them.
 */
class Fragment_Compose : Fragment(), View.OnClickListener,
    CompoundButton.OnCheckedChangeListener {

    var toolbar: androidx.appcompat.widget.Toolbar? = null
    /**
     * The dialog fields start null and are filled only by the lookup replies further down, or, for
     * the SMS message-type and receiver-group dialogs, when SMS is checked. onClick opens them
     * with ?.createDialog(), so a click that comes before its list has arrived opens nothing and
     * shows no message.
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

    var tv_header: TextView? = null
    var iv_back: ImageView? = null
    var ic_attachment: ImageView? = null
    var ic_send: ImageView? = null
    /**
     * After a radio button is checked, exactly one of the four compose blocks is shown:
     * onCheckedChanged makes its own block visible and sets the other three to GONE.
     */
    internal var layout_compose_message: LinearLayout? = null
    internal var layout_compose_homework: LinearLayout? = null
    internal var layout_compose_circular: LinearLayout? = null

    /**
     * Made visible just before the attachment fragment replaces fragment_container1, and handed to
     * that fragment together with attachmentList.
     */
    internal var fragment_parent: LinearLayout? = null
    var main_content_profile: LinearLayout? = null

    /**
     * pojosubject toggles these rows when a group type is picked. A class group type shows the
     * class-group and class/division rows, plus the subject row for homework. A specific group
     * type keeps only the class-group row visible.
     */
    var layout_classDivision: LinearLayout? = null
    var layout_classgroup: LinearLayout? = null
    var layout_subject: LinearLayout? = null
    internal var layout_mobile: LinearLayout? = null
    /**
     * Shown only for a group SMS to mobile numbers; each press turns a ten-character entry in
     * et_mobile into a chip.
     */
    var btn_addmobile: Button? = null
    /**
     * There are three parallel sets of general selectors, one each for homework, message and
     * circular. The sends read the button labels; the string fields further down only record the
     * values pojosubject was given.
     */
    var btn_grouptype: Button?=null
    var btn_class: Button?=null
    var btn_division: Button?=null
    var btn_student: Button?=null
    var btn_classgroup: Button?=null
    var btn_subject: Button?=null
    /**
     * In a group mobile-number SMS the typed numbers move into chips and the field is emptied. In
     * an individual mobile-number SMS the field's own text is what gets sent.
     */
    var et_mobile: EditText?=null
    /**
     * onCheckedChanged keeps the four radio buttons exclusive itself, by unchecking the other
     * three whenever one is checked.
     */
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
    /**
     * All four blocks use this field as the body text. Checking SMS changes its hint to Message
     * and hides et_title, because the SMS sends pass only this text.
     */
    var et_description: EditText?=null
    var et_title: EditText?=null
    /**
     * Holds one chip per added mobile number; the group mobile-number send joins the chip texts
     * with commas, in child order.
     */
    var chipGroup: ChipGroup?=null;
    /**
     * The SMS class-group, class and division buttons open classgroupdialog, classdialog and
     * divisiondialog, the same dialog instances the other chains use.
     */
    var btn_smsclass: Button?=null
    var btn_smsdivision: Button?=null
    var btn_smsclassgroup: Button?=null
    var btn_teachingstaff: Button?=null
    var btn_nonteachingstaff: Button?=null
    var btn_msgtype: Button?=null
    var btn_receiversgroup: Button?=null

    /**
     * Written by setAttachmentCount and reset by clearAll.
     */
    var tvAttachmentCount: TextView? = null
    /**
     * Recomputed from attachmentList on every send press; it is true when at least one attachment
     * is listed.
     */
    private var isAttached = false
    /**
     * Each chain keeps its own group type, class group and school group values. The SMS chain has
     * none of its own and writes into the unsuffixed classgroup, class1 and division, so an SMS
     * pick replaces the homework value held there.
     */
    var groupType = ""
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
    /**
     * Raw comma-separated picks, each entry expected as a name and an ID joined by |. pojosubject
     * splits them into the button label and one of the selected-ID fields below.
     */
    private var SMSstudent = ""
    private var SMSTeachingStaff = ""
    private var SMSNonTeachingStaff = ""
    /**
     * Holds group or individual once picked. It chooses which SMS part of pojosubject runs and
     * which lookups that part fires.
     */
    private var SMSMessageType = ""
    private var SMSReceiverGroupType = ""

    /**
     * Selects which block of pojosubject reacts and which send runs: "1" homework, "2" message,
     * "3" circular, "4" SMS. It stays empty until one of the radio buttons is checked, and any
     * other value makes pojosubject do nothing.
     */
    private var communication_type = ""
    /**
     * Comma-joined IDs parsed from the latest student or staff pick. The student one is emptied
     * before each student parse and by clearAll. Each must be non-empty before its individual SMS
     * is sent.
     */
    private var selected_student_garnedorId = ""
    private var selected_teacher_garnedorId = ""
    private var selected_nonteacher_garnedorId = ""

    private var db_settings: String? = null
    private var class_details: String? = null
    /**
     * Session values read once in onCreateView. The school code goes into every API call, and the
     * token into every call except the subject listing.
     */
    private var school_code = ""
    private var employee_id: String? = null
    private var path = ""
    private var token = ""
    private var is_academicYear = ""
    /**
     * The circular Class branch rebuilds datastring on each send; data1 is the same text with its
     * first character, the leading comma, removed.
     */
    private var datastring = ""
    private var data1 = ""
    /**
     * Set to a fixed product string in onCreateView; only getsubjectListing sends it.
     */
    private var product = ""
    /**
     * Total of the attachment sizes in bytes, summed afresh on each send and compared against
     * 12582912.
     */
    private var fileSize: Long = 0
    /**
     * Each send method shows it just before queuing its request and hides it again in both the
     * response and the failure callback.
     */
    var progressBar: ProgressBar? = null
    private var reply: String? = null
    /**
     * getChip stores each new chip here as well as returning it, so after several adds this field
     * refers only to the latest chip.
     */
    private var chip: Chip? = null
    /**
     * Every list starts empty, so loops over them do nothing until they are filled. groupTypeList
     * is handed to every new GroupTypeDialog, so all three group-type buttons offer the same list.
     */
    private var groupTypeList = ArrayList<GroupTypeList>()
    /**
     * Each lookup replaces its list with the reply and then builds a new dialog over that list,
     * using communication_type as it stands when the reply arrives.
     */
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
    /**
     * Handed to the attachment fragment when it opens, and read on each send press for file sizes
     * and paths. clearAll empties it in place rather than replacing the list object.
     */
    private var attachmentList = ArrayList<AttachmentListContract>()


    /**
     * Applies the chips theme before inflating, so the Chip views getChip makes later resolve its
     * attributes; applyStyle with true overrides attributes already in the theme. The cast to
     * NewDashboardActivity throws ClassCastException if any other activity hosts the fragment. The
     * method then binds the views, reads the session values and seeds the group-type list.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        context!!.theme.applyStyle(R.style.ChipsTheme, true)
        val root = inflater.inflate(R.layout.fragment_compose_main, container, false)
        (activity as NewDashboardActivity).onHidingToolbar()
        fragment_parent = root.findViewById(R.id.fragment_container_parent1)
        // The back button and header IDs come from the com.garnedor.app R class, not this
        // package's R.
        iv_back = root.findViewById<View>(com.garnedor.app.R.id.iv_back) as ImageView
        ic_attachment = root.findViewById<View>(R.id.ic_attachment) as ImageView
        // Turns the attachment icon by 135 degrees; object_Initialize then hides it until
        // homework, message or circular is checked.
        ic_attachment!!.rotation = 135F
        ic_send = root.findViewById<View>(R.id.ic_send) as ImageView
        tv_header = root.findViewById<View>(com.garnedor.app.R.id.header_text) as TextView
        tv_header?.visibility = View.VISIBLE
        tv_header?.text = "Compose"


        //Shared Preference
        val settings = context!!.getSharedPreferences("Garnedor Ventures", Context.MODE_PRIVATE)
        // Two preference files feed the session. employee_id and the other stored strings come
        // from this one with null defaults. Token, academic year and school code come from the
        // first file with empty-string defaults.
        val prefTeacher = context!!.getSharedPreferences("school_id", Context.MODE_PRIVATE)
        class_details = prefTeacher.getString("json", null)
        // When the key is missing, employee_id stays null, and the sends' employee_id.toString()
        // then passes the four-letter text null as both entry-by and employee.
        employee_id = prefTeacher.getString("employee_id", null)
        db_settings = prefTeacher.getString("school_db_settings_array", null)
        token = settings.getString(CommonConstant.TOKEN, "")!!
        is_academicYear = settings.getString(CommonConstant.ACADEMIC_YEAR, "")!!
        school_code = settings.getString(CommonConstant.SCHOOL_CODE, "")!!
        product = "Intellischools"
        object_Initialize(root)

        // Fills groupTypeList with its two fixed entries. No request is needed, so the group-type
        // dialogs have a list even before any lookup returns.
        getGroupType_2()

        return root
    }

    // ===============================
    // INITIALIZATION
    // ===============================

    /**
     * Looks up the screen's views by id and wires up the radio buttons and click listeners.
     */
    private fun object_Initialize(view: View) {

        // Every view used later with !! must be found here. A missing id leaves its field null,
        // and the first handler that touches it throws NullPointerException.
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

        rb_homework = view.findViewById(R.id.rb_homework)
        rb_circular = view.findViewById(R.id.rb_circular)
        rb_message = view.findViewById(R.id.rb_message)
        rb_sms = view.findViewById(R.id.rb_sms)

        et_title = view.findViewById(R.id.et_title)
        et_description = view.findViewById(R.id.et_description)

        // Hidden until a radio button other than SMS is checked; the SMS branch hides it again.
        ic_attachment!!.visibility = View.INVISIBLE

        // ===============================
        // LISTENERS
        // ===============================
        rb_homework?.setOnCheckedChangeListener(this)
        rb_circular?.setOnCheckedChangeListener(this)
        rb_message?.setOnCheckedChangeListener(this)
        rb_sms?.setOnCheckedChangeListener(this)

        // All clicks come back to onClick in this fragment, which tells the sources apart by view
        // id.
        ic_send!!.setOnClickListener(this)
        iv_back!!.setOnClickListener(this)
        ic_attachment!!.setOnClickListener(this)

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
        btn_addmobile!!.setOnClickListener(this)
    }

    /**
     * Acts only when a button becomes checked. Setting the other three to false calls back here
     * with isChecked false, which matches no work, and setting the checked button to true again
     * fires nothing because its state does not change. Each branch sets communication_type, shows
     * its block, hides the rest and resets only its own selector labels and the shared text
     * fields.
     */
    override fun onCheckedChanged(
        buttonView: CompoundButton,
        isChecked: Boolean
    ) {
        when (buttonView.id) {
            R.id.rb_homework -> {
                if (isChecked) {
                    rb_homework!!.isChecked = true

                    rb_message!!.isChecked = false
                    rb_circular!!.isChecked = false
                    rb_sms!!.isChecked = false

                    communication_type = "1"

                    ic_attachment!!.visibility = View.VISIBLE
                    layout_compose_homework!!.visibility = View.VISIBLE

                    layout_compose_sms!!.visibility = View.GONE
                    layout_compose_message!!.visibility = View.GONE
                    layout_compose_circular!!.visibility = View.GONE

                    et_title!!.visibility = View.VISIBLE

                    // Only the homework labels are reset. groupType, classgroup and the other
                    // stored strings keep their old values until pojosubject is called again.
                    btn_grouptype!!.text = "Select GroupType"
                    btn_classgroup!!.text = "Select ClassGroup"
                    btn_class!!.text = "Select Class"
                    btn_division!!.text = "Select Division"
                    btn_subject!!.text = "Select Subject"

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

                    // The message chain ends at division, so there is no subject label to reset.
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

                    // The circular chain has no division or subject step, so only these three
                    // labels are reset.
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

                    // SMS takes no attachments. The icon is made invisible, and a send press with
                    // communication_type 4 skips the upload even if files are still listed.
                    ic_attachment!!.visibility = View.INVISIBLE
                    layout_compose_sms!!.visibility = View.VISIBLE

                    layout_compose_homework!!.visibility = View.GONE
                    layout_compose_message!!.visibility = View.GONE
                    layout_compose_circular!!.visibility = View.GONE

                    // Every recipient control starts hidden. pojosubject reveals the ones that fit
                    // the chosen message type and receiver group.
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

                    // Hidden because the SMS sends carry only the description text, never a title.
                    et_title!!.visibility = View.GONE

                    et_description!!.hint = "Message"

                    btn_msgtype!!.text = "Select MessageType"
                    btn_receiversgroup!!.text = "Select Receivers Group"

                    et_title!!.setText("")
                    et_description!!.setText("")
                    et_mobile!!.setText("")

                    // Rebuilds the message-type and receiver-group dialogs each time SMS is
                    // checked, with communication_type already set to 4, so both exist before
                    // their buttons are first pressed.
                    getSMSMessageType_2()
                    getSMSReceiversGroup()
                }
            }
        }
    }

    /**
     * Builds a chip from the chip XML drawable, with 10 dp of padding on every side and the given
     * text. It does not add the chip to the group; the caller does that. The close listener
     * captures the chipGroup argument, not the field of the same name.
     */
    private fun getChip(
        chipGroup: ChipGroup,
        chipStr: String
    ): Chip? {
        chip = Chip(context)
        chip!!.setChipDrawable(ChipDrawable.createFromResource(context!!, R.xml.chip))
        // applyDimension multiplies 10 by the display density and toInt drops the fraction: at
        // density 2.0 the padding is 20 px, and at 2.625 it is 26 px.
        val paddingDp = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 10f,
            this.resources.displayMetrics
        ).toInt()
        chip!!.setPadding(paddingDp, paddingDp, paddingDp, paddingDp)
        chip!!.text = chipStr
        // Pressing the close icon removes that chip from the chip group passed in here.
        chip!!.setOnCloseIconClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                chipGroup.removeView(view)
            }
        })
        return chip
    }

    /**
     * Dispatches every wired view by id. A selector branch first resets the labels after it in its
     * chain. If the previous step's label still shows its Select default, it stops with a toast;
     * otherwise it opens the dialog built by the last matching lookup, if there is one.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_addmobile -> { //Click Event of Add Mobile Button
                if (et_mobile!!.text.length == 10) {//Check Mobile No. is 10 digit or not
                    // A number of any other length is left in the field with no message.
                    // Duplicates are not checked, so adding the same number twice makes two chips.
                    var chip: Chip? = null
                    chip = getChip(chipGroup!!, et_mobile!!.text.toString())//Get Chip Object View for add it to ChipGroup
                    chipGroup!!.addView(chip!!)//Add Chip Object View to ChipGroup
                    et_mobile!!.setText("")//Set Empty String to EditText
                }
            }

            // Every later homework label is reset before the dialog opens, so each later step
            // reads as not chosen until it is picked again.
            R.id.btn_grouptype -> { //Click Event of GroupType Button
                et_title!!.setText("")//Set Empty String to EditText
                et_description!!.setText("")//Set Empty String to EditText
                btn_classgroup!!.text = "Select ClassGroup"
                btn_class!!.text = "Select Class"
                btn_division!!.text = "Select Division"
                btn_subject!!.text = "Select Subject"

                //Call GroupTypeDialog for select GroupType
                GroupTypeDialog(
                    this,
                    groupTypeList,
                    communication_type!!
                ).createDialog()
            }

            // All three group-type buttons open a fresh dialog over the same groupTypeList. The
            // button does not decide which chain gets the answer; communication_type inside
            // pojosubject does.
            R.id.btn_grouptypecircular -> {//Click Event of GroupCircularType Button
                et_title!!.setText("")//Set Empty String to EditText
                et_description!!.setText("")//Set Empty String to EditText
                btn_classgroupcircular!!.text = "Select ClassGroup"
                btn_classcircular!!.text = "Select Class"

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
                btn_classgroupmessage!!.text = "Select ClassGroup"
                btn_classmessage!!.text = "Select Class"
                btn_divisionmessage!!.text = "Select Division"

                //Call GroupTypeDialog for select GroupType
                GroupTypeDialog(
                    this,
                    groupTypeList,
                    communication_type!!
                ).createDialog()
            }

            // Picking a class resets division and subject. The dialog opens only once a type is
            // checked, and it lists the classes from the most recent class lookup, because every
            // chain shares classdialog.
            R.id.btn_class -> {//Click Event of Class Button
                et_title!!.setText("")//Set Empty String to EditText
                et_description!!.setText("")//Set Empty String to EditText
                btn_division!!.text = "Select Division"
                btn_subject!!.text = "Select Subject"
                if (btn_classgroup!!.text.equals("Select ClassGroup")) {//checking  btn_ClassGroup  has text of "Select ClassGroup" or not
                    Toast.makeText(context, "Please Select ClassGroup first", Toast.LENGTH_SHORT)
                        .show()
                    return
                } else if (communication_type != "" && classgroup != null) {//checking  communication_type is empty & classgroup is null or not
                    //Call ClassDialog for select Class
                    classdialog?.createDialog()
                }
            }

            // The circular chain ends at class, so nothing after it is reset here.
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

            // The stored circular group type decides which dialog opens, not the label. contains
            // is case-sensitive, so the value must hold lowercase class or specific; if it holds
            // neither, no dialog opens and no message is shown.
            R.id.btn_classgroupcircular -> {//Click Event of ClassGroupCircular Button
                et_title!!.setText("")//Set Empty String to EditText
                et_description!!.setText("")//Set Empty String to EditText
                btn_classcircular!!.text = "Select Class"
                if (btn_grouptypecircular!!.text.equals("Select GroupType")) {//checking  btn_grouptypecircular  has text of "Select GroupType" or not
                    Toast.makeText(context, "Please Select Group Type first", Toast.LENGTH_SHORT)
                        .show()
                    return
                } else if (groupTypecircular != null) {//checking groupTypecircular is null or not
                    if (groupTypecircular!!.contains("class")) {//checking  groupTypecircular  has text "class" or not
                        //Call ClassGroupDialog for select ClassGroupType
                        classgroupdialog?.createDialog()
                    } else if (groupTypecircular!!.contains("specific")) {//checking  groupTypecircular  has text "specific" or not
                        //Call SchoolGroupDialog for select GroupType
                        schoolgroupdialog?.createDialog()
                    }
                }
            }

            // The class-group and school-group dialogs are built by the lookups pojosubject
            // started when the group type was picked. Until those replies arrive, neither dialog
            // opens.
            R.id.btn_classgroup -> {//Click Event of ClassGroup Button
                et_title!!.setText("")//Set Empty String to EditText
                et_description!!.setText("")//Set Empty String to EditText
                btn_class!!.text = "Select Class"
                btn_division!!.text = "Select Division"
                btn_subject!!.text = "Select Subject"
                if (btn_grouptype!!.text.equals("Select GroupType")) {//checking  btn_grouptype  has text of "Select GroupType" or not
                    Toast.makeText(context, "Please Select Group Type first", Toast.LENGTH_SHORT)
                        .show()
                    return
                } else if (groupType != null) {//checking groupType is null or not
                    if (groupType!!.contains("class")) {//checking  groupType  has text "class" or not
                        //Call ClassGroupDialog for select ClassGroupType
                        classgroupdialog?.createDialog()
                    } else if (groupType!!.contains("specific")) {//checking  groupType  has text "specific" or not
                        //Call SchoolGroupDialog for select GroupType
                        schoolgroupdialog?.createDialog()
                    }
                }
            }

            // Same gate as the homework class-group step, but it resets only class and division,
            // since the message chain has no subject.
            R.id.btn_classgroupmessage -> {//Click Event of ClassGroupMessage Button
                et_title!!.setText("")//Set Empty String to EditText
                et_description!!.setText("")//Set Empty String to EditText
                btn_classmessage!!.text = "Select Class"
                btn_divisionmessage!!.text = "Select Division"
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

            // Opens the shared classdialog, so its list comes from the latest class lookup in any
            // chain.
            R.id.btn_classmessage -> {//Click Event of ClassMessage Button
                et_title!!.setText("")//Set Empty String to EditText
                et_description!!.setText("")//Set Empty String to EditText
                btn_divisionmessage!!.text = "Select Division"
                if (btn_classgroupmessage!!.text.equals("Select ClassGroup")) {//checking  btn_ClassGroupmessage  has text of "Select ClassGroup" or not
                    Toast.makeText(context, "Please Select ClassGroup first", Toast.LENGTH_SHORT).show()
                    return
                } else if (communication_type != "" && classgroupmessage != null) {//checking  communication_type is empty & classgroupmessage is null or not
                    //Call ClassDialog for select Class
                    classdialog?.createDialog()
                }
            }

            // divisiondialog is rebuilt by each getdivisionbyclass reply, whichever chain started
            // the lookup.
            R.id.btn_division -> {//Click Event of Division Button
                et_title!!.setText("")//Set Empty String to EditText
                et_description!!.setText("")//Set Empty String to EditText
                btn_subject!!.text = "Select Subject"
                if (btn_class!!.text.equals("Select Class")) {//checking  btn_Class  has text of "Select Class" or not
                    Toast.makeText(context, "Please Select Class first", Toast.LENGTH_SHORT).show()
                    return
                } else if (communication_type != "" && class1 != null) {//checking  communication_type is empty & class1 is null or not
                    //Call DivisionDialog for select Division
                    divisiondialog?.createDialog()
                }
            }

            // Unlike the homework division step, nothing later is reset, because the message chain
            // ends here.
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

            // The subject dialog comes from getsubjectListing, which the homework chain starts
            // when a division is picked.
            R.id.btn_subject -> {//Click Event of Subject Button
                et_title!!.setText("")//Set Empty String to EditText
                et_description!!.setText("")//Set Empty String to EditText
                if (btn_division!!.text.equals("Select Division")) {//checking  btn_Division  has text of "Select Division" or not
                    Toast.makeText(context, "Please Select Division first", Toast.LENGTH_SHORT)
                        .show()
                    return
                } else if (division != null) {//checking division is null or not
                    //Call SubjectDialog for select Subject
                    subjectdialog?.createDialog()
                }
            }

            // Reopening the SMS class-group step resets class, division, the text and the mobile
            // field. The dialog is the shared classgroupdialog; once the message type is group or
            // individual, pojosubject requests its list on every SMS call.
            R.id.btn_smsclassgroup -> {//Click Event of SmsClassGroup Button
                btn_smsclass!!.text = "Select Class"
                btn_smsdivision!!.text = "Select Division"
                et_description!!.setText("")//Set Empty String to EditText
                et_mobile!!.setText("")//Set Empty String to EditText
                btn_smsclass!!.text = "Select Class"
                btn_smsdivision!!.text = "Select Division"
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

            // Picking an SMS class resets the division label and opens the shared classdialog,
            // filled by the class lookup that the SMS class-group pick started.
            R.id.btn_smsclass -> {//Click Event of SmsClass Button
                btn_smsdivision!!.text = "Select Division"
                et_description!!.setText("") //Set Empty String to EditText
                et_mobile!!.setText("")  //Set Empty String to EditText
                btn_smsdivision!!.text = "Select Division"
                if (btn_smsclassgroup!!.text.equals("Select ClassGroup")) {//checking  btn_smsclassgroup  has text of "Select ClassGroup" or not
                    Toast.makeText(context, "Please Select ClassGroup first", Toast.LENGTH_SHORT).show()
                    return
                } else if (communication_type != "" && classgroup != null) {//checking  communication_type is empty & classgroup is null or not
                    //Call ClassDialog for select Class
                    classdialog?.createDialog()
                }
            }

            // This branch resets its own division label and the student label before it tests the
            // class, so even a refused press clears the previous division.
            R.id.btn_smsdivision -> {//Click Event of SmsDivision Button
                btn_smsdivision!!.text = "Select Division"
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

            // There is no communication_type test here. The student dialog opens whenever the
            // division label is set and a getstudentListing reply has built it, and that lookup
            // runs only for an individual SMS to students.
            R.id.btn_student -> {//Click Event of SmsStudent Button
                et_description!!.setText("")//Set Empty String to EditText
                et_mobile!!.setText("")//Set Empty String to EditText
                if (btn_smsdivision!!.text.equals("Select Division")) {//checking  btn_smsdivision  has text of "Select Division" or not
                    Toast.makeText(context, "Please Select Division first", Toast.LENGTH_SHORT)
                        .show()
                    return
                }
                //Call StudentDialog for select Student
                studentdialog?.createDialog()
            }

            // Only the receiver-group label is checked. The teaching-staff dialog exists once
            // pojosubject, in individual mode, has fetched the teachers list.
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

            // Mirrors the teaching-staff branch for the non-teaching staff dialog built by
            // getnonteachersList.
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

            // Changing the receiver group resets every recipient label, the text and the mobile
            // field, but a message type must be picked first.
            R.id.btn_receiversgroup -> {//Click Event of ReceiversGroup Button
                btn_smsclassgroup!!.text = "Select ClassGroup"
                btn_smsclass!!.text = "Select Class"
                btn_smsdivision!!.text = "Select Division"
                btn_teachingstaff!!.text = "Select TeachingStaff"
                btn_nonteachingstaff!!.text = "Select NonTeachingStaff"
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

            // The first SMS step has no precondition and resets everything after it;
            // smsmessagedialog was already built when SMS was checked.
            R.id.btn_msgtype -> {//Click Event of msgtype Button
                btn_receiversgroup!!.text = "Select Receivers Group"
                btn_smsclassgroup!!.text = "Select ClassGroup"
                btn_smsclass!!.text = "Select Class"
                btn_smsdivision!!.text = "Select Division"
                btn_teachingstaff!!.text = "Select TeachingStaff"
                btn_nonteachingstaff!!.text = "Select NonTeachingStaff"
                et_description!!.setText("")//Set Empty String to EditText

                et_mobile!!.setText("")//Set Empty String to EditText

                //Call SMS_MessageDialog for select MessageType
                smsmessagedialog?.createDialog()
            }
            com.garnedor.app.R.id.iv_back -> {
            }

            // Shows the container and replaces fragment_container1 with the attachment fragment.
            // The transaction goes on the back stack, so the back key removes the fragment again;
            // the keyboard is then hidden using the icon's window token.
            R.id.ic_attachment -> {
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

                val inputMethodManager: InputMethodManager =
                    context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager//Referencing Input Method Service to hide the soft keyboard
                inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)//Hide the soft keyboard
            }

            R.id.ic_send -> {
                // fileSize is reset and summed again on each press. Example: files of 5,000,000
                // and 7,000,000 bytes total 12,000,000, which is within 12582912 (12 × 1024 ×
                // 1024), so the send continues. Adding a 1,000,000-byte file makes 13,000,000, and
                // the not-sent alert appears instead.
                isAttached = attachmentList.size > 0
                //Add up the size of all attachments
                fileSize = 0
                for (i in 0 until attachmentList.size) {
                    fileSize += attachmentList[i].fileSize
                }
                if (fileSize <= 12582912) {//12 MB limit
                    // SMS never uploads: with type 4 the press takes the no-attachment path even
                    // when files are listed. An empty type reaches a choose-type alert on either
                    // path.
                    if (isAttached && communication_type != "4") {
                        uploadMultipleFile_New(attachmentList)
                    } else {
                        SendMessage_withoutAttachment()
                    }
                } else {
                    // An oversized set is refused before any form validation, with the same
                    // not-sent text that rejected requests show.
                    AlertDialog.Builder(context!!)
                        .setMessage(resources.getText(R.string.message_not_sent))
                        .setCancelable(false)
                        .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
                        .show()
                }
            }
        }
    }

    //	Set Data according to their keys ..
    //	Handles the value picked for each compose field (group type, class group, class,
    //	division, subject and the SMS receivers) and updates the matching buttons and views.
    fun pojosubject(key_value: String, str_value: String) {

        // Only the block matching the current communication_type reacts, and keys must match
        // exactly; a key no if in that block expects changes nothing. Within the homework, message
        // and circular blocks each call carries one key, so at most one of their ifs runs.
        if (communication_type.equals("1")) {


            if (key_value.equals("groupType")) {

                groupType = str_value

                // class is tested before specific, so a value containing both words takes the
                // class branch. Any other value, empty or not, only puts back the default label
                // and changes no rows.
                if (groupType.contains("class")) {
                    layout_classgroup?.visibility = View.VISIBLE
                    layout_classDivision?.visibility = View.VISIBLE
                    layout_subject?.visibility = View.VISIBLE
                    btn_grouptype!!.text = groupType
                    getclassgroupbygrouptype(token, school_code)
                }

                else if (groupType.contains("specific")) {
                    layout_classgroup?.visibility = View.VISIBLE
                    layout_classDivision?.visibility = View.GONE
                    layout_subject?.visibility = View.GONE
                    btn_grouptype!!.text = groupType
                    getschoolgroupbygrouptype(token, school_code)
                }

                else if (groupType.equals("")) {
                    btn_grouptype!!.text = "Select GroupType"
                }

                else {
                    btn_grouptype!!.text = "Select GroupType"
                }
            }
            // A non-empty class group becomes the label and starts the class lookup, which
            // replaces the shared classdialog; an empty one puts back the default label.
            if (key_value.equals("classgroup")) {

                classgroup = str_value


                when {
                    classgroup != "" -> {

                        btn_classgroup!!.text = classgroup
                        getclassbyclassgroup(token, school_code, is_academicYear, classgroup)
                    }
                    classgroup.equals("") -> btn_classgroup!!.text = "Select ClassGroup"
                    else -> btn_classgroup!!.text = "Select ClassGroup"
                }

            }
            // A school group only relabels the class-group button and fetches nothing, because the
            // specific-group homework send needs no class, division or subject.
            if (key_value.equals("schoolGroup")) {

                schoolGroup = str_value

                when {
                    schoolGroup != "" -> {

                        btn_classgroup!!.text = schoolGroup

                    }
                    schoolGroup.equals("") -> btn_classgroup!!.text = "Select SchoolGroup"
                    else -> btn_classgroup!!.text = "Select SchoolGroup"
                }

            }
            // A non-empty class becomes the label and starts the division lookup for the academic
            // year; an empty one resets the label.
            if (key_value.equals("class")) {

                class1 = str_value


                when {
                    class1.equals(null) -> btn_class!!.text = "Select Class"
                    class1.equals("") -> btn_class!!.text = "Select Class"
                    else -> {
                        btn_class!!.text = class1
                        getdivisionbyclass(token, school_code, is_academicYear, class1)

                    }
                }

            }
            // A non-empty division starts the subject lookup, which does not use the division: it
            // sends only the product string and the school code.
            if (key_value.equals("division")) {

                division = str_value


                when {
                    division.equals(null) -> btn_division!!.text = "Select Division"
                    division.equals("") -> btn_division!!.text = "Select Division"
                    else -> {
                        btn_division!!.text = division
                        getsubjectListing(product, school_code)
                    }
                }

            }
            // Subject is the last homework step, so the value only becomes the label.
            if (key_value.equals("subject")) {

                subjects = str_value


                when {
                    subjects.equals(null) -> btn_subject!!.text = "Select Subject"
                    subjects.equals("") -> btn_subject!!.text = "Select Subject"
                    else -> btn_subject!!.text = subjects
                }

            }

        }



        // The message block mirrors homework without the subject step; a message division only
        // relabels its button.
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
            // Starts the same class lookup as homework, so the shared classdialog is replaced with
            // this group's classes.
            if (key_value.equals("classgroup")) {

                classgroupmessage = str_value


                when {
                    classgroupmessage != "" -> {


                        btn_classgroupmessage!!.text = classgroupmessage
                        getclassbyclassgroup(token, school_code, is_academicYear, classgroupmessage)
                    }
                    classgroupmessage.equals("") -> btn_classgroupmessage!!.text = "Select ClassGroup"
                    else -> btn_classgroupmessage!!.text = "Select ClassGroup"
                }

            }
            // As in homework, a school group for a message only relabels the button and ends the
            // chain.
            if (key_value.equals("schoolGroup")) {

                schoolGroupmessage = str_value


                when {
                    schoolGroupmessage != "" -> {
                        btn_classgroupmessage!!.text = schoolGroupmessage
                    }
                    schoolGroupmessage.equals("") -> btn_classgroupmessage!!.text = "Select SchoolGroup"
                    else -> btn_classgroupmessage!!.text = "Select SchoolGroup"

                }
            }
            // A message class starts the division lookup, which replaces the shared
            // divisiondialog.
            if (key_value.equals("class")) {

                class1message = str_value


                when {
                    class1message.equals(null) -> btn_classmessage!!.text = "Select Class"
                    class1message.equals("") -> btn_classmessage!!.text = "Select Class"
                    else -> {
                        btn_classmessage!!.text = class1message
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

        // The circular block ends at class: a class value only becomes the label, and no division
        // lookup follows.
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
                    classgroupcircular != "" -> {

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
                    schoolGroupcircular != "" -> {
                        btn_classgroupcircular!!.text = schoolGroupcircular
                    }
                    schoolGroupcircular.equals("") -> btn_classgroupcircular!!.text = "Select SchoolGroup"
                    else -> btn_classgroupcircular!!.text = "Select SchoolGroup"

                }
            }
            // The send later splits this label on commas, so a value holding several
            // comma-separated classes is sent as one class|group pair per class.
            if (key_value.equals("class")) {

                class1circular = str_value

                when {
                    class1circular.equals(null) -> btn_classcircular!!.text = "Select Class"
                    class1circular.equals("") -> btn_classcircular!!.text = "Select Class"
                    else -> btn_classcircular!!.text = class1circular
                }

            }
        }
        // SMS keys are handled in two stages. The message-type and receiver-group keys set labels
        // and visibility. After that, for a group or individual message type, every call also
        // reaches the lookups and the class-group, class and division handling further down.
        if (communication_type.equals("4")) {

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
            // The label is set from the value and then compared with the four receiver keys:
            // students, teachingstaff, nonteachingstaff and mobilenumber. An unknown value
            // replaces the label with Select Receiver Group. If no message type has been picked
            // yet, the outer else handles the call.
            if (key_value.equals("SMSReceiverGroupType")) {

                SMSReceiverGroupType = str_value

                if (SMSMessageType!=null){
                    if (SMSMessageType.equals("group")) {
                        btn_receiversgroup!!.text = SMSReceiverGroupType


                        // In group mode, students get the class-group, class and division buttons
                        // but no student button, because a group send targets a whole division.
                        // The staff groups hide every recipient control, since their group sends
                        // carry no recipient IDs.
                        if (btn_receiversgroup!!.text.equals("students")) {
                            btn_smsclassgroup!!.visibility = View.VISIBLE
                            btn_smsclass!!.visibility = View.VISIBLE
                            btn_smsdivision!!.visibility = View.VISIBLE
                            btn_student!!.visibility = View.GONE
                            btn_teachingstaff!!.visibility = View.GONE
                            btn_nonteachingstaff!!.visibility = View.GONE
                            layout_mobile!!.visibility = View.GONE
                            et_mobile!!.visibility = View.GONE
                        } else if (btn_receiversgroup!!.text.equals("teachingstaff")) {
                            btn_smsclassgroup!!.visibility = View.GONE
                            btn_smsclass!!.visibility = View.GONE
                            btn_smsdivision!!.visibility = View.GONE
                            btn_student!!.visibility = View.GONE
                            layout_mobile!!.visibility = View.GONE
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
                            btn_addmobile!!.visibility = View.VISIBLE
                            chipGroup!!.visibility = View.VISIBLE
                        }else {
                            btn_receiversgroup!!.text = ("Select Receiver Group")
                        }



                    }

                else if (SMSMessageType.equals("individual")) {
                        // In individual mode, students also get the student button, each staff
                        // group shows its own picker, and the mobile path shows only the plain
                        // field without chips, whose text is sent as it stands.
                        btn_receiversgroup!!.text = SMSReceiverGroupType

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
                        // Without a recognised message type, both arms put back the same text and
                        // no recipient control changes.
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
            // Reached by every SMS key once the message type is group, so the class-group list is
            // requested again on each such call, including the call that picked the message type.
            if (SMSMessageType.equals("group")) {

                getclassgroupbygrouptype(token, school_code)


                // The SMS class-group, class and division keys write the shared unsuffixed fields
                // and the SMS buttons; the class-group and class picks start the same lookups the
                // other chains use.
                if (key_value.equals("classgroup")) {

                    classgroup = str_value


                    when {
                        classgroup != "" -> {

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
                // In group mode a division only relabels its button. No student list is fetched,
                // since a group send goes to the whole division without student IDs.
                if (key_value.equals("division")) {

                    division = str_value


                    when {
                        division.equals(null) -> btn_smsdivision!!.text = "Select Division"
                        division.equals("") -> btn_smsdivision!!.text = "Select Division"
                        else -> btn_smsdivision!!.text = division
                    }

                }


            } else if (SMSMessageType.equals("individual")) {

                // Individual mode requests class groups, teachers and non-teachers on every call
                // in this block, so the staff dialogs exist once a reply follows the individual
                // message-type pick.
                getclassgroupbygrouptype(token, school_code)
                getteachersList(token,school_code)
                getnonteachersList(token,school_code)

                if (key_value.equals("classgroup")) {

                    classgroup = str_value


                    when {
                        classgroup != "" -> {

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
                            // The chosen division value is sent as the class division id of the
                            // student lookup, whose reply rebuilds studentdialog.
                            getstudentListing(token, school_code, is_academicYear, division)

                        }
                    }

                }
                // The previous student IDs are cleared first, so an empty pick leaves no stale IDs
                // behind and the individual student send stays blocked.
                if (key_value.equals("SMSstudent")) {

                    SMSstudent = str_value
                    selected_student_garnedorId = ""

                    when {
                        SMSstudent != "" -> {



                            // Example: X1|101,Y2|102 splits into two entries. After the first, ja
                            // is ,X1 and bj is ,101, longer than two characters, so aj becomes X1
                            // and dd becomes 101. After the second, the label is X1,Y2 and the IDs
                            // are 101,102. The leading comma is dropped only once either
                            // accumulated string is longer than two characters.
                            val three_stringsList = SMSstudent.split(",")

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


                                    // Entries without a | are skipped, adding neither a name nor
                                    // an ID. If every entry is skipped, the label becomes empty
                                    // and the IDs stay empty, which blocks the individual send.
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

                            btn_student!!.text = aj
                            selected_student_garnedorId = dd

                        }
                        SMSstudent.equals("") -> btn_student!!.text = "Select SMSstudent"
                        else -> btn_student!!.text = "Select SMSstudent"
                    }

                }
                // Same name|ID parsing as the student branch. The resulting IDs become the teacher
                // ID string checked and sent by the individual teaching-staff SMS; the old IDs are
                // not cleared first but are overwritten after the loop.
                if (key_value.equals("SMSTeachingStaff")) {

                    SMSTeachingStaff = str_value
                    when {
                        SMSTeachingStaff != "" -> {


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
                // Same parsing again, producing the non-teacher ID string used by the individual
                // non-teaching-staff SMS.
                if (key_value.equals("SMSNonTeachingStaff")) {

                    SMSNonTeachingStaff = str_value

                    when {
                        SMSNonTeachingStaff != "" -> {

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
                // With a message type other than group or individual, such as an empty one, any
                // SMS key resets the message-type label.
                btn_msgtype!!.text = ("Select MessageType")
            }

        }




    }

    // Attachments, saved state and the lookups that fill the selection dialogs.

    private fun prepareFilePart(partName: String, fileUri: File?): MultipartBody.Part {

        // The File is rebuilt from its own path, and every part is labelled multipart/form-data
        // whatever the file's real type; the server receives the file's name as the filename under
        // partName.
        val path = fileUri!!.path
        val file = File(path)
        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)

        return MultipartBody.Part.createFormData(partName, file.name, requestFile)
    }

    /**
     * Maps each attachment's path to a File and turns each File into a form part, in list order.
     * All parts go to SendMessage_withAttachment, which validates the form only after the parts
     * exist. Only IOException and JSONException are caught; any other exception reaches the click
     * handler.
     */
    fun uploadMultipleFile_New(attachmentList: List<AttachmentListContract>) {

        val files = arrayOfNulls<File>(attachmentList.size)
        for (i in attachmentList.indices) {
            val imageFile = attachmentList[i]
            files[i] = File(imageFile.getFilePath())
        }

        try {
            val filePartArrayList: ArrayList<MultipartBody.Part> = ArrayList<MultipartBody.Part>()
            for (i in files.indices) {
                // Part names carry their index: three files become is_attachment[0],
                // is_attachment[1] and is_attachment[2], in list order.
                filePartArrayList.add(prepareFilePart("is_attachment[$i]", files[i]))
            }

            SendMessage_withAttachment(filePartArrayList)

        } catch (e: IOException) {
            System.err.println(e)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Saves the attachment list under the key attachment so it survives recreation; the list's
     * element type is Parcelable, as putParcelableArrayList requires.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelableArrayList("attachment", attachmentList)
        super.onSaveInstanceState(outState)
    }

    /**
     * The saved list replaces the field only when the bundle holds the key; otherwise the list
     * created with the fragment stays.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        if (savedInstanceState != null && savedInstanceState.containsKey("attachment")) {
            attachmentList =
                savedInstanceState.getParcelableArrayList("attachment")
        }
        super.onViewStateRestored(savedInstanceState)
    }

    /**
     * Only a count of exactly one gets the singular wording: 1 gives 1 file selected, while 0 and
     * 3 give 0 files selected and 3 files selected.
     */
    fun setAttachmentCount(count: Int){

        if (count == 1)
            tvAttachmentCount!!.text = count.toString()+" file selected"
        else if (count == 0)
            tvAttachmentCount!!.text = count.toString()+" files selected"
        else
            tvAttachmentCount!!.text = count.toString()+" files selected"
    }

    /**
     * Clears first, so repeated calls never duplicate the two fixed entries with ids 0 and 1.
     */
    fun getGroupType_2()
    {
        groupTypeList.clear()
        groupTypeList.add(GroupTypeList(0,"ClassGroup"))
        groupTypeList.add(GroupTypeList(1,"SpecificGroup"))

    }

    //*Get classgroup List By GroupType*
    fun getclassgroupbygrouptype(token: String,schoolCode: String)
    {
        // Only a 200 status with a body replaces classgroupList and rebuilds classgroupdialog. A
        // failed availability check, another status or a failure leaves the previous dialog, or
        // none, in place, with no message to the user. Retrofit runs these callbacks on the
        // Android main thread, so they can touch views and fields directly.
        if (Network.isInternetAvailable(context)) {
            val call: Call<ClassDetails>? = APIClient.apiService2?.getClassListing(token,schoolCode)
            call!!.enqueue(object : Callback<ClassDetails> {
                override fun onFailure(call: Call<ClassDetails>, t: Throwable) {
                    t.printStackTrace()
                }

                override fun onResponse(call: Call<ClassDetails>, response: Response<ClassDetails>) {
                    if (response.code() == 200) {

                        val responseBody = response.body()

                        if (responseBody != null) {

                            // The cast requires the parsed list to be an ArrayList at runtime;
                            // otherwise ClassCastException is thrown inside onResponse.
                            classgroupList = responseBody.data.classGroupList as ArrayList<ClassGroupList>


                            classgroupdialog = ClassGroupDialog(this@Fragment_Compose, classgroupList,communication_type!!)

                        }
                    }
                }
            })
        }

    }

    //*Get SchoolGroup By GroupType*
    fun getschoolgroupbygrouptype(token: String,schoolCode: String)
    {
        // Calls the same getClassListing endpoint as the class-group lookup and reads
        // schoolGroupList from the same response shape.
        if (Network.isInternetAvailable(context)) {
            val call: Call<ClassDetails>? = APIClient.apiService2?.getClassListing(token,schoolCode)
            call!!.enqueue(object : Callback<ClassDetails> {
                override fun onFailure(call: Call<ClassDetails>, t: Throwable) {
                    t.printStackTrace()
                }

                override fun onResponse(call: Call<ClassDetails>, response: Response<ClassDetails>) {
                    if (response.code() == 200) {

                        val responseBody = response.body()

                        if (responseBody != null) {

                            schoolgroupList = responseBody.data.schoolGroupList as ArrayList<SchoolGroupList>


                            schoolgroupdialog = SchoolGroupDialog(this@Fragment_Compose, schoolgroupList,communication_type!!)

                        }
                    }
                }
            })
        }

    }

    //*Get ClassList By ClassGroup*
    fun getclassbyclassgroup(token: String,schoolCode: String,isAcademicyear : String, classgroup: String)
    {
        // The class group goes as the third argument and the academic year as the fourth, the
        // reverse of this method's own parameter order.
        if (Network.isInternetAvailable(context)) {
            val call: Call<ClassByClassGroupList>? = APIClient.apiService2?.getClassbyclassgroup(
                token,
                schoolCode,
                classgroup,
                isAcademicyear
            )
            call!!.enqueue(object : Callback<ClassByClassGroupList> {
                override fun onFailure(call: Call<ClassByClassGroupList>, t: Throwable) {
                    t.printStackTrace()
                }

                override fun onResponse(call: Call<ClassByClassGroupList>, response: Response<ClassByClassGroupList>) {
                    if (response.code() == 200) {

                        val cgList = response.body()

                        // classList is replaced before the body check, so a 200 reply without a
                        // body leaves the list empty but keeps the old classdialog.
                        classList = ArrayList()

                        if (cgList != null) {

                            for (cg in cgList.data)
                            {
                                val cgid = cg.classGroupId

                                for (c in cg.classes)
                                {
                                    val cls =  ClassList()
                                    cls.classId = c.classId
                                    cls.className = c.className
                                    classList.add(cls)
                                }
                            }

                            // The classes of every group in the reply are flattened into one list
                            // in response order, with only classId and className copied, and the
                            // dialog is built over that list.
                            classdialog = ClassDialog(this@Fragment_Compose, classList,communication_type!!)

                        }
                    }
                }
            })
        }

    }

    //*Get DivisionList By ClassId*
    fun getdivisionbyclass(token: String,schoolCode: String ,isAcademicyear : String,class1: String)
    {
        // As with the class lookup, the class value goes third and the academic year fourth.
        if (Network.isInternetAvailable(context)) {
            val call: Call<DivisionByClassList>? = APIClient.apiService2?.getdivisionbyclass(
                token,
                schoolCode,
                class1,
                isAcademicyear
            )
            call!!.enqueue(object : Callback<DivisionByClassList> {
                override fun onFailure(call: Call<DivisionByClassList>, t: Throwable) {
                    t.printStackTrace()
                }

                override fun onResponse(call: Call<DivisionByClassList>, response: Response<DivisionByClassList>) {
                    if (response.code() == 200) {

                        val dvList = response.body()

                        // Replaced before the body check, so a 200 reply without a body empties
                        // the list while the previous divisiondialog stays.
                        divList = ArrayList()

                        if (dvList != null) {

                            for (cd in dvList.data)
                            {
                                val cid = cd.classId

                                for (c in cd.divison)
                                {
                                    val dl = DivisionList()
                                    dl.classId = c.classId
                                    dl.className = c.className
                                    dl.classGroupId = c.classGroupId
                                    dl.classGroupName = c.classGroupName
                                    dl.classDivisionId = c.classDivisionId
                                    dl.classAliase = c.classAliase
                                    divList.add(dl)
                                }
                            }

                            Log.e("TAG", "division list:" + divList.size)

                            // Each entry copies the class, class group, division id and alias
                            // fields from the reply's divison lists before the dialog is built.
                            divisiondialog = DivisionDialog(this@Fragment_Compose, divList,communication_type!!)
                        }
                    }
                }
            })
        }

    }

    //*Get SubjectList*
    fun getsubjectListing(product: String,schoolCode: String)
    {
        // Uses apiService rather than apiService2 and sends only the product string and the school
        // code. The safe call skips the request quietly when no call comes back.
        if (Network.isInternetAvailable(context)) {
            val call: Call<List<SubjectList>>? = APIClient.apiService?.getSubjectListing(product,schoolCode)
            call?.enqueue(object : Callback<List<SubjectList>> {
                override fun onFailure(call: Call<List<SubjectList>>, t: Throwable) {
                    t.printStackTrace()
                }

                override fun onResponse(call: Call<List<SubjectList>>, response: Response<List<SubjectList>>) {
                    if (response.code() == 200) {

                        val subList = response.body()

                        if (subList != null) {

                            // A 200 body becomes subjectList through a cast, which throws if the
                            // parsed list is not an ArrayList.
                            subjectList = subList as ArrayList<SubjectList>

                            subjectdialog = SubjectDialog(this@Fragment_Compose, subjectList,communication_type!!)
                        }
                    }
                }
            })
        }

    }

    //*Get StudentList By ClassDivId*
    fun getstudentListing(token: String,schoolCode: String,is_academicYear : String,classDivId : String)
    {
        // studentDetials and each inner student list are force-unwrapped, so a 200 body without
        // them throws inside onResponse.
        if (Network.isInternetAvailable(context)) {
            val call: Call<StudentMain>? = APIClient.apiService2?.getStudentList(token,schoolCode,is_academicYear,classDivId)
            call!!.enqueue(object : Callback<StudentMain> {
                override fun onFailure(call: Call<StudentMain>, t: Throwable) {
                    t.printStackTrace()
                }

                override fun onResponse(call: Call<StudentMain>, response: Response<StudentMain>) {
                    if (response.code() == 200) {

                        val studList = response.body()

                        studentList = ArrayList()

                        if (studList != null) {

                            // Every student in every division entry is copied with its class,
                            // group, division, alias, three name parts and ID, in response order.
                            for (sm in studList.studentDetials!!) {
                                val sdid = sm!!.classDivId

                                for (s in sm.getStudentList()!!) {
                                    val sl = StudentList()
                                    sl.classId = s!!.classId
                                    sl.className = s.className
                                    sl.classGroupId = s.classGroupId
                                    sl.classGroupName = s.classGroupName
                                    sl.classDivisionId = s.classDivisionId
                                    sl.classAliase = s.classAliase
                                    sl.studentFName = s.studentFName
                                    sl.studentMName = s.studentMName
                                    sl.studentLName = s.studentLName
                                    sl.intellinectid = s.intellinectid
                                    studentList.add(sl)
                                }
                            }

                            Log.e("TAG", "studentList list:" + studentList.size)

                            studentdialog = StudentDialog(this@Fragment_Compose, studentList,communication_type!!)
                        }
                    }
                }
            })
        }

    }

    // Loads staff lists, builds the SMS selection dialogs, and sends homework or messages with or
    // without attachments.

    fun getteachersList(token: String, schoolCode: String) {

        // Rebuilds the teaching-staff dialog from each 200 reply that has a body; other replies
        // leave the previous dialog in place.
        if (Network.isInternetAvailable(context)) {
            val apiService2 = APIClient.getApiService2()

            val call = apiService2?.getTeachersList(token, schoolCode)
            call!!.enqueue(object : Callback<TeachersMain> {

                override fun onResponse(call: Call<TeachersMain>, response: Response<TeachersMain>) {

                    if (response.code() == 200) {
                        val teachersMain = response.body()

                        if (teachersMain != null) {
                            // The cast requires an ArrayList at runtime.
                            teachersList = teachersMain.getTeachersList() as ArrayList<TeachersList>
                            teachersList.let {
                                smsteachingstaffdialog = SMS_TeachingStaffDialog(
                                    this@Fragment_Compose,
                                    it, communication_type!!
                                )
                            }
                        }
                    }
                }

                override fun onFailure(call: Call<TeachersMain>, t: Throwable) {
                    t.printStackTrace()
                }
            })
        }
    }

    fun getnonteachersList(token: String, schoolCode: String) {


        // Same flow as the teachers lookup, rebuilding the non-teaching staff dialog from the
        // nonteachersList of a 200 body.
        if (Network.isInternetAvailable(context)) {
            val apiService2 = APIClient.getApiService2()

            val call = apiService2?.getNonTeachersList(token, schoolCode)
            call!!.enqueue(object : Callback<NonTeachersMain> {
                override fun onResponse(
                    call: Call<NonTeachersMain>,
                    response: Response<NonTeachersMain>
                ) {

                    if (response.code() == 200) {
                        val nonteachersMain = response.body()

                        if (nonteachersMain != null) {
                            nonteachersList = nonteachersMain.nonteachersList as ArrayList<NonTeachersList>
                            nonteachersList.let {
                                smsnonteachingstaffdialog = SMS_NonTeachingStaffDialog(
                                    this@Fragment_Compose,
                                    it, communication_type!!
                                )
                            }
                        }
                    }
                }

                override fun onFailure(call: Call<NonTeachersMain>, t: Throwable) {
                    t.printStackTrace()
                }
            })
        }
    }

    /**
     * pojosubject and SendMessage_withoutAttachment compare the message type with the lowercase
     * words group and individual, which match the first value of each pair here.
     */
    fun getSMSMessageType_2() {
        smsMsgtypeList!!.clear()
        smsMsgtypeList!!.add(SMS_MessageType("group", "Group"))
        smsMsgtypeList!!.add(SMS_MessageType("individual", "Individual"))

        smsmessagedialog =
            SMS_MessageDialog(
                this@Fragment_Compose,
                smsMsgtypeList, communication_type!!
            )

    }

    /**
     * The first value of each pair matches the receiver keys that pojosubject and
     * SendMessage_withoutAttachment compare the receiver label with.
     */
    fun getSMSReceiversGroup() {
        smsReceivergroupList!!.clear()
        smsReceivergroupList!!.add(SMS_Receiversgroup("students", "Students"))
        smsReceivergroupList!!.add(SMS_Receiversgroup("teachingstaff", "Teaching Staff"))
        smsReceivergroupList!!.add(
            SMS_Receiversgroup(
                "nonteachingstaff",
                "NonTeaching Staff"
            )
        )
        smsReceivergroupList!!.add(SMS_Receiversgroup("mobilenumber", "To Mobile Number"))

        smsreceiversdialog =
            SMS_ReceiverGroupDialog(
                this@Fragment_Compose,
                smsReceivergroupList, communication_type!!
            )

    }

    /**
     * Posts a class-group homework with file parts. When the availability check fails it returns
     * without a request or any message, and the form keeps its contents.
     */
    fun send_homework_withAttachment(
        token: String,
        schoolCode: String,
        type: String,
        grouptype: String,
        title: String,
        message: String,
        is_academicYear: String,
        is_entry_by: String,
        is_employee: String,
        is_ip_addr: String,
        group: String,
        subject: String,
        division: String,
        files1: List<MultipartBody.Part>
    ) {


        if (Network.isInternetAvailable(context)) {
            progressBar!!.visibility = View.VISIBLE
            val apiService2 = APIClient.getApiService2()

            // Arguments go to the service positionally, so this order must match the service
            // method's parameters: class group, then subject, then division, then the parts.
            val call = apiService2?.sendHomeWork_withattchment(
                token,
                schoolCode,
                type,
                grouptype,
                title,
                message,
                is_academicYear,
                is_entry_by,
                is_employee,
                is_ip_addr,
                group,
                subject,
                division,
                files1
            )
            call!!.enqueue(object : Callback<SaveHomework> {
                override fun onResponse(
                    call: Call<SaveHomework>,
                    response: Response<SaveHomework>
                ) {
                    // onResponse runs for every HTTP status, so the bar is hidden here; the form
                    // is cleared only when the server accepted the request.
                    progressBar!!.visibility = View.GONE
                    val ret_val = response.body()
                    // Only the first server message is shown. An empty message list makes get(0)
                    // throw IndexOutOfBoundsException, which the safe calls do not prevent.
                    val message = ret_val?.data?.message?.get(0)?.msg
                    // On success the form is cleared before the result dialog is shown.
                    if (response.isSuccessful) clearAll()
                    // context!! requires the fragment to still be attached when the response
                    // arrives. A rejected request shows the not-sent text instead.
                    AlertDialog.Builder(context!!)
                        .setMessage(sentText(response, message))
                        .setCancelable(false)
                        .setPositiveButton(
                            "OK",
                            DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
                        ).show()
                }

                override fun onFailure(call: Call<SaveHomework>, t: Throwable) {
                    progressBar!!.visibility = View.GONE
                    t.printStackTrace()
                }
            })
        }
    }

    /**
     * Same request and reply handling as the attachment variant, without file parts.
     */
    fun send_homework(
        token: String,
        schoolCode: String,
        type: String,
        grouptype: String,
        title: String,
        message: String,
        is_academicYear: String,
        is_entry_by: String,
        is_employee: String,
        is_ip_addr: String,
        group: String,
        subject: String,
        division: String
    ) {


        if (Network.isInternetAvailable(context)) {
            progressBar!!.visibility = View.VISIBLE
            val apiService2 = APIClient.getApiService2()

            val call = apiService2?.sendHomeWork(
                token,
                schoolCode,
                type,
                grouptype,
                title,
                message,
                is_academicYear,
                is_entry_by,
                is_employee,
                is_ip_addr,
                group,
                subject,
                division
            )
            call!!.enqueue(object : Callback<SaveHomework> {
                override fun onResponse(
                    call: Call<SaveHomework>,
                    response: Response<SaveHomework>
                ) {
                    progressBar!!.visibility = View.GONE
                    val ret_val = response.body()
                    val message = ret_val?.data?.message?.get(0)?.msg
                    if (response.isSuccessful) clearAll()
                    AlertDialog.Builder(context!!)
                        .setMessage(sentText(response, message))
                        .setCancelable(false)
                        .setPositiveButton(
                            "OK",
                            DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
                        ).show()
                }

                override fun onFailure(call: Call<SaveHomework>, t: Throwable) {
                    progressBar!!.visibility = View.GONE
                    t.printStackTrace()
                }
            })
        }
    }

    /**
     * Message with files to a class group: class group, then division, no subject.
     */
    fun send_message_withAttachment(
        token: String,
        schoolCode: String,
        type: String,
        grouptype: String,
        title: String,
        message: String,
        is_academicYear: String,
        is_entry_by: String,
        is_employee: String,
        is_ip_addr: String,
        group: String,
        division: String,
        files1: List<MultipartBody.Part>
    ) {


        if (Network.isInternetAvailable(context)) {
            progressBar!!.visibility = View.VISIBLE
            val apiService2 = APIClient.getApiService2()

            val call = apiService2?.sendMessage_withattchment(
                token,
                schoolCode,
                type,
                grouptype,
                title,
                message,
                is_academicYear,
                is_entry_by,
                is_employee,
                is_ip_addr,
                group,
                division,
                files1
            )
            // Same reply handling as the homework calls: hide the bar, clear the form on success,
            // then show the first server message.
            call!!.enqueue(object : Callback<SaveMesssage> {
                override fun onResponse(
                    call: Call<SaveMesssage>,
                    response: Response<SaveMesssage>
                ) {
                    progressBar!!.visibility = View.GONE
                    val ret_val = response.body()
                    val message = ret_val?.data?.message?.get(0)?.msg
                    if (response.isSuccessful) clearAll()
                    AlertDialog.Builder(context!!)
                        .setMessage(sentText(response, message))
                        .setCancelable(false)
                        .setPositiveButton(
                            "OK",
                            DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
                        ).show()
                }

                override fun onFailure(call: Call<SaveMesssage>, t: Throwable) {
                    progressBar!!.visibility = View.GONE
                    t.printStackTrace()
                }
            })
        }
    }


    /**
     * Sends a class-group message without files, passing class group and then division.
     */
    fun send_message(token:String,schoolCode:String,type:String,grouptype:String,title:String
                             ,message:String,is_academicYear:String,is_entry_by:String,is_employee:String,is_ip_addr:String,group:String,division:String) {
        if (Network.isInternetAvailable(context)) {
            progressBar!!.visibility = View.VISIBLE
            val call = APIClient.getApiService2()?.sendMessage(token,schoolCode,type,grouptype,title,message,is_academicYear,is_entry_by,is_employee,is_ip_addr,group,division)
            call!!.enqueue(object : Callback<SaveMesssage> {
                override fun onResponse(call: Call<SaveMesssage>, response: Response<SaveMesssage>) {
                    progressBar!!.visibility = View.GONE
                    val s = response.body()
                    val respMsg = s?.data?.message?.get(0)?.msg
                    // The form is cleared only when the server accepted the request, before the
                    // dialog reports the result.
                    if (response.isSuccessful) clearAll()
                    AlertDialog.Builder(context!!).setMessage(sentText(response, respMsg)).setCancelable(false).setPositiveButton("OK",
                        DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
                    ).show()
                }

                override fun onFailure(call: Call<SaveMesssage>, t: Throwable) {
                    progressBar!!.visibility = View.GONE
                    t.printStackTrace()
                }
            })
        }
    }

    /**
     * class1 here is the joined class|group string the caller builds from the circular class
     * label, not a single class.
     */
    fun send_circular_withAttachment(token:String,schoolCode:String,type:String,grouptype:String,title:String
                                             ,message:String,is_academicYear:String,is_entry_by:String,is_employee:String,is_ip_addr:String
                                             ,group:String,class1:String,files1: List<MultipartBody.Part>)
    {
        if (Network.isInternetAvailable(context)) {
            progressBar!!.visibility = View.VISIBLE
            val call = APIClient.getApiService2()?.sendCircular_withattchment(
                token,schoolCode,type,grouptype,title,message,is_academicYear,is_entry_by,is_employee,is_ip_addr,group,class1,files1)
            // The callback logic matches send_message: the first message entry is shown and the
            // form is cleared on success.
            call!!.enqueue(object : Callback<SaveCircular> {
                override fun onResponse(call: Call<SaveCircular>, response: Response<SaveCircular>) {
                    progressBar!!.visibility = View.GONE
                    val s = response.body()
                    val respMsg = s?.data?.message?.get(0)?.msg
                    if (response.isSuccessful) clearAll()
                    AlertDialog.Builder(context!!).setMessage(sentText(response, respMsg)).setCancelable(false).setPositiveButton("OK",
                        DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
                    ).show()
                }

                override fun onFailure(call: Call<SaveCircular>, t: Throwable) {
                    progressBar!!.visibility = View.GONE
                    t.printStackTrace()
                }
            })
        }
    }

    /**
     * Sends a class-group circular without files; class1 again carries the joined class|group
     * string.
     */
    fun send_circular(token:String,schoolCode:String,type:String,grouptype:String,title:String
                              ,message:String,is_academicYear:String,is_entry_by:String,is_employee:String,is_ip_addr:String
                              ,group:String,class1:String)
    {
        if (Network.isInternetAvailable(context)) {
            progressBar!!.visibility = View.VISIBLE
            val call = APIClient.getApiService2()?.sendCircular(
                token,schoolCode,type,grouptype,title,message,is_academicYear,is_entry_by,is_employee,is_ip_addr,group,class1)
            call!!.enqueue(object : Callback<SaveCircular> {
                override fun onResponse(call: Call<SaveCircular>, response: Response<SaveCircular>) {
                    progressBar!!.visibility = View.GONE
                    val s = response.body()
                    val respMsg = s?.data?.message?.get(0)?.msg
                    if (response.isSuccessful) clearAll()
                    AlertDialog.Builder(context!!)
                        .setMessage(sentText(response, respMsg))
                        .setCancelable(false)
                        .setPositiveButton("OK",DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                        .show()
                }

                override fun onFailure(call: Call<SaveCircular>, t: Throwable) {
                    progressBar!!.visibility = View.GONE
                    t.printStackTrace()
                }
            })
        }
    }

    /**
     * The specific-group sends pass the school group label as group and no class, division or
     * subject.
     */
    fun send_homework_specific(token:String,schoolCode:String,type:String,grouptype:String,title:String
                                       ,message:String,is_academicYear:String,is_entry_by:String,is_employee:String,is_ip_addr:String
                                       ,group:String)
    {
        if (Network.isInternetAvailable(context)) {
            progressBar!!.visibility = View.VISIBLE
            val call = APIClient.getApiService2()?.sendHomework_Specific(
                token,schoolCode,type,grouptype,title,message,is_academicYear,is_entry_by,is_employee,is_ip_addr,group)
            call!!.enqueue(object : Callback<SaveHomework> {
                override fun onResponse(call: Call<SaveHomework>, response: Response<SaveHomework>) {
                    progressBar!!.visibility = View.GONE
                    val s = response.body()
                    val respMsg = s?.data?.message?.get(0)?.msg
                    if (response.isSuccessful) clearAll()
                    AlertDialog.Builder(context!!).setMessage(sentText(response, respMsg)).setCancelable(false).setPositiveButton("OK",
                        DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
                    ).show()
                }

                override fun onFailure(call: Call<SaveHomework>, t: Throwable) {
                    progressBar!!.visibility = View.GONE
                    t.printStackTrace()
                }
            })
        }
    }

    /**
     * Adds the file parts after the same arguments as the specific homework send.
     */
    fun send_homework_specific_withAttachment(token:String,schoolCode:String,type:String,grouptype:String,title:String
                                                      ,message:String,is_academicYear:String,is_entry_by:String,is_employee:String,is_ip_addr:String
                                                      ,group:String,files1: List<MultipartBody.Part>)
    {
        if (Network.isInternetAvailable(context)) {
            progressBar!!.visibility = View.VISIBLE
            val call = APIClient.getApiService2()?.sendHomework_Specific_withattchment(
                token,schoolCode,type,grouptype,title,message,is_academicYear,is_entry_by,is_employee,is_ip_addr,group,files1)
            call!!.enqueue(object : Callback<SaveHomework> {
                override fun onResponse(call: Call<SaveHomework>, response: Response<SaveHomework>) {
                    progressBar!!.visibility = View.GONE
                    val s = response.body()
                    val respMsg = s?.data?.message?.get(0)?.msg
                    if (response.isSuccessful) clearAll()
                    AlertDialog.Builder(context!!).setMessage(sentText(response, respMsg)).setCancelable(false).setPositiveButton("OK",
                        DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
                    ).show()
                }

                override fun onFailure(call: Call<SaveHomework>, t: Throwable) {
                    progressBar!!.visibility = View.GONE
                    t.printStackTrace()
                }
            })
        }
    }

    // Sends messages, circulars and SMS messages through the API, shows a progress bar while
    // waiting, and displays the server's reply in a dialog.

    fun send_message_specific(token: String, schoolCode: String, type: String, grouptype: String, title:String, message:String,  is_academicYear: String, is_entry_by: String, is_employee: String, is_ip_addr: String, group: String) {

        // Message to a specific school group, passing the label of the class-group button as
        // group.
        if (Network.isInternetAvailable(context)) {

            progressBar!!.visibility = View.VISIBLE

            val iService: APIServices? = APIClient.getApiService2()

            val call = iService?.sendMessage_Specific(token, schoolCode,type,grouptype,title,message,is_academicYear,is_entry_by,is_employee,is_ip_addr, group)
            call!!.enqueue(object : Callback<SaveMesssage> {
                override fun onFailure(call: Call<SaveMesssage>, thr: Throwable) {
                    progressBar!!.visibility = View.GONE
                    thr.printStackTrace()

                }

                override fun onResponse(call: Call<SaveMesssage>, response: Response<SaveMesssage>) {
                    progressBar!!.visibility = View.GONE
                    val body = response.body()
                    val data= body?.data
                    val msg1=data?.message
                    val m=msg1?.get(0)
                    val msg=m?.msg
                    // The form is cleared only on a successful response, before the dialog
                    // appears.
                    if (response.isSuccessful) clearAll()
                    // The empty OK handler is enough, because an AlertDialog closes itself after a
                    // button click.
                    AlertDialog.Builder(context!!).setMessage(sentText(response, msg)).setCancelable(false).setPositiveButton("OK") { _, _ -> }.show()
                }
            })
        }
    }

    /**
     * Specific-group message with file parts added after the group.
     */
    fun send_message_specific_withAttachment(token: String, schoolCode: String, type: String, grouptype: String,  title: String, message:String, is_academicYear: String, is_entry_by: String, is_employee: String, is_ip_addr: String, group: String, files1: List<MultipartBody.Part>) {

        if (Network.isInternetAvailable(context)) {

            progressBar!!.visibility = View.VISIBLE
            val iService: APIServices? = APIClient.getApiService2()

            val call = iService?.sendMessage_Specific_withattachment(token, schoolCode, type, grouptype, title, message, is_academicYear, is_entry_by, is_employee, is_ip_addr, group, files1)
            call!!.enqueue(object : Callback<SaveMesssage> {
                override fun onFailure(call: Call<SaveMesssage>, thr: Throwable) {
                    progressBar!!.visibility = View.GONE
                    thr.printStackTrace()

                }

                override fun onResponse(call: Call<SaveMesssage>, response: Response<SaveMesssage>) {
                    progressBar!!.visibility = View.GONE
                    val body = response.body()
                    val data= body?.data
                    val msg1=data?.message
                    val m=msg1?.get(0)
                    val msg=m?.msg
                    if (response.isSuccessful) clearAll()
                    AlertDialog.Builder(context!!).setMessage(sentText(response, msg)).setCancelable(false).setPositiveButton("OK") { _, _ -> }.show()

                }
            })
        }
    }

    /**
     * Circular to a specific school group, without files.
     */
    fun send_circular_specific(token: String, schoolCode: String, type: String, grouptype: String, title:String, message:String,  is_academicYear: String, is_entry_by: String, is_employee: String, is_ip_addr: String, group: String) {

        if (Network.isInternetAvailable(context)) {

            progressBar!!.visibility = View.VISIBLE

            val iService: APIServices? = APIClient.getApiService2()

            val call = iService?.sendCircular_Specific(token, schoolCode,type,grouptype,title,message,is_academicYear,is_entry_by,is_employee,is_ip_addr, group)
            call!!.enqueue(object : Callback<SaveCircular> {
                override fun onFailure(call: Call<SaveCircular>, thr: Throwable) {
                    progressBar!!.visibility = View.GONE
                    thr.printStackTrace()

                }

                override fun onResponse(call: Call<SaveCircular>, response: Response<SaveCircular>) {
                    progressBar!!.visibility = View.GONE
                    val body = response.body()
                    val data= body?.data
                    val msg1=data?.message
                    val m=msg1?.get(0)
                    val msg=m?.msg
                    if (response.isSuccessful) clearAll()
                    AlertDialog.Builder(context!!).setMessage(sentText(response, msg)).setCancelable(false).setPositiveButton("OK") { _, _ -> }.show()
                }
            })
        }
    }

    /**
     * Specific-group circular with file parts.
     */
    fun send_circular_specific_withAttachment(token: String, schoolCode: String, type: String, grouptype: String,  title: String, message:String, is_academicYear: String, is_entry_by: String, is_employee: String, is_ip_addr: String, group: String, files1: List<MultipartBody.Part>) {

        if (Network.isInternetAvailable(context)) {

            progressBar!!.visibility = View.VISIBLE

            val iService: APIServices? = APIClient.getApiService2()

            val call = iService?.sendCircular_Specific_withattachment(token, schoolCode, type, grouptype, title, message, is_academicYear, is_entry_by, is_employee, is_ip_addr, group, files1)
            call!!.enqueue(object : Callback<SaveCircular> {
                override fun onFailure(call: Call<SaveCircular>, thr: Throwable) {
                    progressBar!!.visibility = View.GONE
                    thr.printStackTrace()

                }

                override fun onResponse(call: Call<SaveCircular>, response: Response<SaveCircular>) {
                    progressBar!!.visibility = View.GONE
                    val body = response.body()
                    val data= body?.data
                    val msg1=data?.message
                    val m=msg1?.get(0)
                    val msg=m?.msg
                    if (response.isSuccessful) clearAll()
                    AlertDialog.Builder(context!!).setMessage(sentText(response, msg)).setCancelable(false).setPositiveButton("OK") { _, _ -> }.show()

                }
            })
        }
    }

    /**
     * Sends an SMS to a whole division. The employee id goes in as the sender, followed by the
     * class group, class and division labels, and the ip address comes last.
     */
    fun sendSMS_group_student(token: String, schoolCode: String, message_type: String, receiver_group_type: String,  sms_sender: String, message:String, academicYear: String, group: String, class_data: String, division: String, ip_addr: String) {
        if (Network.isInternetAvailable(context)) {

            progressBar!!.visibility = View.VISIBLE

            val iService: APIServices? = APIClient.getApiService2()

            val call = iService?.sendSMS_Group_Student(token, schoolCode,message_type,receiver_group_type,sms_sender,message,academicYear,group,class_data,division,ip_addr)
            call!!.enqueue(object : Callback<SendSMS> {
                override fun onFailure(call: Call<SendSMS>, thr: Throwable) {
                    progressBar!!.visibility = View.GONE
                    thr.printStackTrace()

                }

                override fun onResponse(call: Call<SendSMS>, response: Response<SendSMS>) {
                    progressBar!!.visibility = View.GONE
                    val body = response.body()
                    // SMS replies carry the message list at the top level, not under data.
                    val msg1=body?.message
                    val m=msg1?.get(0)
                    val msg=m?.msg
                    if (response.isSuccessful) clearAll()

                    AlertDialog.Builder(context!!).setMessage(sentText(response, msg)).setCancelable(false).setPositiveButton("OK") { _, _ -> }.show()
                }
            })
        }
    }

    /**
     * The caller passes teachers as the receiver group, not the label value teachingstaff.
     */
    fun sendSMS_group_teachingStaff(token: String, schoolCode: String, message_type: String, receiver_group_type: String,  sms_sender: String, message:String, academicYear: String, ip_addr: String) {
        if (Network.isInternetAvailable(context)) {

            progressBar!!.visibility = View.VISIBLE

            val iService: APIServices? = APIClient.getApiService2()

            val call = iService?.sendSMS_Group_TeachingStaff(token, schoolCode,message_type,receiver_group_type,sms_sender,message,academicYear,ip_addr)
            call!!.enqueue(object : Callback<SendSMS> {
                override fun onFailure(call: Call<SendSMS>, thr: Throwable) {
                    progressBar!!.visibility = View.GONE
                    thr.printStackTrace()

                }

                override fun onResponse(call: Call<SendSMS>, response: Response<SendSMS>) {
                    progressBar!!.visibility = View.GONE
                    val body = response.body()
                    val msg1=body?.message
                    val m=msg1?.get(0)
                    val msg=m?.msg
                    if (response.isSuccessful) clearAll()

                    AlertDialog.Builder(context!!).setMessage(sentText(response, msg)).setCancelable(false).setPositiveButton("OK") { _, _ -> }.show()
                }
            })
        }
    }

    /* ===================== API  CALL ===================== */
    // Send SMS messages to groups and individuals through the API and then show the result.

    /* ===================== API  CALL ===================== */

    /*----------------------------- NonteachingStaff ---------------------------*/
    fun sendSMS_group_NonteachingStaff(token: String, schoolCode: String, message_type: String, receiver_group_type: String, sms_sender: String,
                                       message: String, academicYear: String, ip_addr: String) {

        // Group SMS to all non-teaching staff; the call is force-unwrapped, so a null service
        // throws here instead of skipping.
        if(Network.isInternetAvailable(context)){

            progressBar!!.visibility = View.VISIBLE

            val call: Call<SendSMS>
            call = APIClient.getApiService2()
                ?.sendSMS_Group_NonTeachingStaff(token,schoolCode,message_type,receiver_group_type,sms_sender,message, academicYear, ip_addr)!!

            call.enqueue(object: Callback<SendSMS?> {
                override fun onResponse(
                    call: Call<SendSMS?>,
                    response: Response<SendSMS?>
                ) {
                    // onResponse also runs for non-2xx statuses. In that case body() is null, and
                    // the not-sent text is shown below.
                    progressBar!!.visibility = View.GONE

                    val sms_int = response.body()
                    val msg_list = sms_int?.message
                    val msg_sms = msg_list?.get(0)
                    val msg_unb = msg_sms?.msg
                    // This path shows the result twice, first as a short toast and then in the
                    // dialog.
                    Toast.makeText(context!!, sentText(response, msg_unb), Toast.LENGTH_SHORT).show()
                    // The form is cleared only on success; it stays filled after a rejected
                    // request or an onFailure.
                    if (response.isSuccessful) clearAll()
                    AlertDialog.Builder(context!!)
                        .setMessage(sentText(response, msg_unb))
                        .setCancelable(false)
                        .setPositiveButton("OK", object: DialogInterface.OnClickListener{
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                dialog?.dismiss()
                            }
                        })
                        .show()
                }
                override fun onFailure(call: Call<SendSMS?>, t: Throwable) {
                    progressBar!!.visibility = View.GONE
                    t.printStackTrace()
                }
            })
        }
    }

    /*----------------------------- MobileNumber ---------------------------*/
    fun sendSMS_group_MobileNumber(token: String, schoolCode: String, message_type: String, receiver_group_type: String, sms_sender: String,
                                   message: String, academicYear: String, ip_addr: String, mobileNos: String) {

        // mobileNos is the comma-joined chip list built by the caller.
        if(Network.isInternetAvailable(context)){

            progressBar!!.visibility = View.VISIBLE

            val call: Call<SendSMS>
            call = APIClient.getApiService2()
                ?.sendSMS_Group_MobileNumber(token,schoolCode,message_type,receiver_group_type,sms_sender,message, academicYear, ip_addr,mobileNos)!!

            call.enqueue(object: Callback<SendSMS?> {
                override fun onResponse(
                    call: Call<SendSMS?>,
                    response: Response<SendSMS?>
                ) {
                    progressBar!!.visibility = View.GONE
                    val sms_int = response.body()
                    val msg_list = sms_int?.message
                    val msg_sms = msg_list?.get(0)
                    val msg_unb = msg_sms?.msg
                    if (response.isSuccessful) clearAll()
                    AlertDialog.Builder(context!!)
                        .setMessage(sentText(response, msg_unb))
                        .setCancelable(false)
                        .setPositiveButton("OK", object: DialogInterface.OnClickListener{
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                dialog?.dismiss()
                            }
                        })
                        .show()
                }
                override fun onFailure(call: Call<SendSMS?>, t: Throwable) {
                    progressBar!!.visibility = View.GONE
                    t.printStackTrace()
                }
            })
        }
    }

    /*----------------------------- Individual student ---------------------------*/
    fun sendSMS_individual_student(token: String, schoolCode: String, message_type: String, receiver_group_type: String, sms_sender: String,
                                   message: String, academicYear: String, group: String,  class_data: String, division: String, garnedorId: String, ip_addr: String) {

        if(Network.isInternetAvailable(context)){

            // This writes every request field except the token to the error log, including the
            // message text and the garnedorId.
            Log.e("TAG","RESP params: $schoolCode:$message_type:$receiver_group_type:$sms_sender:$message:$academicYear:$group:$class_data:$division:$garnedorId:$ip_addr" )

            progressBar!!.visibility = View.VISIBLE

            val call: Call<SMSIndividual>
            call = APIClient.getApiService2()
                ?.sendSMS_Individual_Student(token,schoolCode,message_type, receiver_group_type,sms_sender,message, academicYear,group, class_data, division,garnedorId, ip_addr )!!
            call.enqueue(object: Callback<SMSIndividual?> {
                override fun onResponse(
                    call: Call<SMSIndividual?>,
                    response: Response<SMSIndividual?>
                ) {
                    progressBar!!.visibility = View.GONE

                    // The whole body is logged before anything is read from it.
                    Log.e("TAG","RESP: "+response.body())
                    val sms_int = response.body()

                    if (response.isSuccessful) clearAll()
                    // Unlike the group paths, the individual paths show a fixed success text for a
                    // successful HTTP response, whatever the body holds, and the not-sent text
                    // otherwise.
                    AlertDialog.Builder(context!!)
                        .setMessage(sentText(response, "SMS Send Successfully to All Students."))
                        .setCancelable(false)
                        .setPositiveButton("OK", object: DialogInterface.OnClickListener{
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                dialog?.dismiss()
                            }
                        })
                        .show()
                }
                override fun onFailure(call: Call<SMSIndividual?>, t: Throwable) {
                    progressBar!!.visibility = View.GONE
                    t.printStackTrace()
                }
            })
        }
    }

    /*----------------------------- Teaching Staff ---------------------------*/
    fun sendSMS_individual_teachingStaff(token: String, schoolCode: String, message_type: String, receiver_group_type: String, sms_sender: String,
                                         message: String, academicYear: String, garnedorId: String, ip_addr: String) {

        // Individual SMS to the teaching staff whose IDs were parsed from the picker's value.
        if(Network.isInternetAvailable(context)){


            progressBar!!.visibility = View.VISIBLE


            val call: Call<SMSIndividual>
            call = APIClient.getApiService2()
                ?.sendSMS_Individual_TeachingStaff(token,schoolCode,message_type, receiver_group_type,sms_sender,message, academicYear,garnedorId, ip_addr )!!
            call.enqueue(object: Callback<SMSIndividual?> {
                override fun onResponse(
                    call: Call<SMSIndividual?>,
                    response: Response<SMSIndividual?>
                ) {
                    progressBar!!.visibility = View.GONE

                    val sms_int = response.body()
                    val msg_list = sms_int?.message
                    val msg_unb = msg_list?.msg

                    if (response.isSuccessful) clearAll()
                    AlertDialog.Builder(context!!)
                        .setMessage(sentText(response, "SMS Send Successfully to TeachingStaff."))
                        .setCancelable(false)
                        .setPositiveButton("OK", object: DialogInterface.OnClickListener{
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                dialog?.dismiss()
                            }
                        })
                        .show()
                }

                override fun onFailure(call: Call<SMSIndividual?>, t: Throwable) {
                    progressBar!!.visibility = View.GONE
                    t.printStackTrace()
                }
            })
        }
    }

    /*----------------------------- Non TeachingStaff---------------------------*/
    fun sendSMS_individual_NonteachingStaff(token: String, schoolCode: String, message_type: String, receiver_group_type: String, sms_sender: String,
                                            message: String, academicYear: String, garnedorId: String, ip_addr: String) {

        // Individual SMS to the selected non-teaching staff, with the caller passing
        // nonteachingstaff as the receiver group.
        if(Network.isInternetAvailable(context)){

            progressBar!!.visibility = View.VISIBLE

            val call: Call<SMSIndividual>
            call = APIClient.getApiService2()?.sendSMS_Individual_NonTeachingStaff(token,schoolCode,message_type, receiver_group_type,sms_sender,message, academicYear,garnedorId, ip_addr )!!
            call.enqueue(object: Callback<SMSIndividual?> {
                override fun onResponse(
                    call: Call<SMSIndividual?>,
                    response: Response<SMSIndividual?>
                ) {
                    progressBar!!.visibility = View.GONE

                    val sms_int = response.body()
                    val msg_list = sms_int?.message
                    val msg_unb = msg_list?.msg

                    if (response.isSuccessful) clearAll()
                    AlertDialog.Builder(context!!)
                        .setMessage(sentText(response, "SMS Send Successfully to Non TeachingStaff."))
                        .setCancelable(false)
                        .setPositiveButton("OK", object: DialogInterface.OnClickListener{
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                dialog?.dismiss()
                            }
                        })
                        .show()
                }
                override fun onFailure(call: Call<SMSIndividual?>, t: Throwable) {
                    progressBar!!.visibility = View.GONE
                    t.printStackTrace()
                }
            })
        }
    }

    /*----------------------------- Individual Mobile Number  ---------------------------*/
    fun sendSMS_individual_MobileNumber(token: String, schoolCode: String, message_type: String, receiver_group_type: String, sms_sender: String,
                                        message: String, academicYear: String, ip_addr: String, mobileNos: String) {

        // Individual SMS whose mobileNos is the raw text of et_mobile.
        if(Network.isInternetAvailable(context)){
            progressBar!!.visibility = View.VISIBLE

            val call: Call<SMSIndividual>
            call = APIClient.getApiService2()?.sendSMS_Individual_MobileNumber(token,schoolCode,message_type, receiver_group_type,sms_sender,message, academicYear, ip_addr,mobileNos)!!

            call.enqueue(object: Callback<SMSIndividual?> {
                override fun onResponse(
                    call: Call<SMSIndividual?>,
                    response: Response<SMSIndividual?>
                ) {
                    progressBar!!.visibility = View.GONE

                    val sms_int = response.body()
                    val msg_list = sms_int?.message
                    val msg_unb = msg_list?.msg
                    if (response.isSuccessful) clearAll()
                    AlertDialog.Builder(context!!)
                        .setMessage(sentText(response, "SMS Send Successfully to MobileNo."))
                        .setCancelable(false)
                        .setPositiveButton("OK", object: DialogInterface.OnClickListener{
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                dialog?.dismiss()
                            }
                        })
                        .show()
                }

                override fun onFailure(call: Call<SMSIndividual?>, t: Throwable) {
                    progressBar!!.visibility = View.GONE
                    t.printStackTrace()
                }
            })
        }
    }

    // Checks the selected communication type and its fields, then dispatches the matching send request.
    fun SendMessage_withoutAttachment(){
        // An unset type shows the alert. Otherwise the type picks a block, and inside it the
        // group-type label, which must contain Class or Specific with a capital letter, chooses
        // between the class-group send and the specific-group send.
        if (communication_type == "" || communication_type == " " || communication_type == null) {
            AlertDialog.Builder(context!!).setMessage("Please select Communication Type first").setCancelable(false)
                .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }.show()
        } else {
            if (communication_type == "1") {
                // Class homework needs every field: title, text, and the class group, class,
                // subject and division labels.
                if (btn_grouptype!!.text.toString().contains("Class")) {
                    if (et_title!!.text.toString().isEmpty() || et_description!!.text.toString().isEmpty() || btn_classgroup!!.text.toString() == "Select ClassGroup" || btn_class!!.text.toString() == "Select Class" || btn_subject!!.text.toString() == "Select Subject" || btn_division!!.text.toString() == "Select Division") {
                        AlertDialog.Builder(context!!).setMessage("Please select All Fields first").setCancelable(false)
                            .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }.show()
                    } else {
                        // employee_id goes in twice, as entry-by and as employee, and the ip
                        // address is passed as an empty string.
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
                    // A specific-group homework needs only the title, the text and the class-group
                    // label, which then holds the chosen school group.
                    if (et_title!!.getText().toString().isEmpty() || et_description!!.getText()
                            .toString().isEmpty() || btn_classgroup!!.getText()
                            .toString() == "Select ClassGroup"
                    ) {
                        AlertDialog.Builder(context!!).setMessage("Please select All Field first")
                            .setCancelable(false)
                            .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
                            .show()
                    } else {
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
                    AlertDialog.Builder(context!!).setMessage("Please select All Field first")
                        .setCancelable(false)
                        .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
                        .show()
                }
            } else if (communication_type == "2") {
                // A class message needs the class group and division but not the class label,
                // because only the division is sent.
                if (btn_grouptypemessage!!.getText().toString().contains("Class")) {
                    if (et_title!!.getText().toString().isEmpty() || et_description!!.getText()
                            .toString().isEmpty() || btn_classgroupmessage!!.getText()
                            .toString() == "Select ClassGroup" || btn_divisionmessage!!.getText()
                            .toString() == "Select Division"
                    ) {
                        AlertDialog.Builder(context!!).setMessage("Please select All Field first")
                            .setCancelable(false)
                            .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
                            .show()
                    } else {
                        // Sends the class group and the division label; no class value goes to the
                        // server.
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
                    if (et_title!!.getText().toString().isEmpty() || et_description!!.getText()
                            .toString().isEmpty() || btn_classgroupmessage!!.getText()
                            .toString() == "Select ClassGroup"
                    ) {
                        AlertDialog.Builder(context!!).setMessage("Please select All Field first")
                            .setCancelable(false)
                            .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
                            .show()
                    } else {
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
                // A class circular needs the class group and class labels; there is no division
                // step.
                if (btn_grouptypecircular!!.getText().toString().contains("Class")) {
                    if (et_title!!.getText().toString().isEmpty() || et_description!!.getText()
                            .toString().isEmpty() || btn_classgroupcircular!!.getText()
                            .toString() == "Select ClassGroup" || btn_classcircular!!.getText()
                            .toString() == "Select Class"
                    ) {
                        AlertDialog.Builder(context!!).setMessage("Please select All Field first")
                            .setCancelable(false)
                            .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }.show()
                    } else {
                        // Example: a class label of 6A,6B with the class group Primary builds
                        // ,6A|Primary,6B|Primary, and dropping the first character sends
                        // 6A|Primary,6B|Primary.
                        val selectedValuesLists = btn_classcircular!!.getText().toString().split(",").toTypedArray()
                        datastring = ""
                        run {
                            var i = 0
                            while (i < selectedValuesLists.size) {
                                datastring =
                                    datastring + "," + selectedValuesLists[i] + "|" + btn_classgroupcircular!!.getText()
                                        .toString()
                                i++
                            }
                        }
                        if (datastring.length > 2) {
                            val length = datastring.length
                            val data = datastring.substring(1, length)
                            data1 = data
                        }
                        // The class group label goes as group and the joined pairs as class1.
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
                    // A specific circular needs only the title, the text and the group label.
                    if (et_title!!.getText().toString().isEmpty() || et_description!!.getText()
                            .toString().isEmpty() || btn_classgroupcircular!!.getText()
                            .toString() == "Select ClassGroup"
                    ) {
                        AlertDialog.Builder(context!!).setMessage("Please select All Field first")
                            .setCancelable(false)
                            .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
                            .show()
                    } else {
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
                // The SMS path compares the labels themselves. The message-type label must read
                // exactly group or individual, or the final alert appears. The receiver label must
                // match one of the four receiver keys; any other receiver label sends nothing and
                // shows nothing.
                if (btn_msgtype!!.getText() == "group") {
                    if (btn_receiversgroup!!.getText() == "students") {
                        // A student group SMS needs the text and the SMS class group, class and
                        // division labels.
                        if (btn_msgtype!!.getText()
                                .toString() == "Select MessageType" || btn_receiversgroup!!.getText()
                                .toString() == "Select Receivers Group" || et_description!!.getText()
                                .toString().isEmpty() || btn_smsclassgroup!!.getText()
                                .toString() == "Select ClassGroup" || btn_smsclass!!.getText()
                                .toString() == "Select Class" || btn_smsdivision!!.getText()
                                .toString() == "Select Division"
                        ) {
                            AlertDialog.Builder(context!!).setMessage("Please select All Field first")
                                .setCancelable(false)
                                .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
                                .show()
                        } else {
                            sendSMS_group_student(
                                token, school_code.toString(), btn_msgtype!!.getText().toString(),
                                btn_receiversgroup!!.getText().toString(), employee_id.toString(),
                                et_description!!.getText().toString(), is_academicYear,
                                btn_smsclassgroup!!.getText().toString(), btn_smsclass!!.getText()
                                    .toString(), btn_smsdivision!!.getText().toString(), ""
                            )
                        }
                    } else if (btn_receiversgroup!!.getText() == "teachingstaff") {
                        if (btn_msgtype!!.getText()
                                .toString() == "Select MessageType" || btn_receiversgroup!!.getText()
                                .toString() == "Select Receivers Group" || et_description!!.getText()
                                .toString().isEmpty()
                        ) {
                            AlertDialog.Builder(context!!).setMessage("Please select All Field first")
                                .setCancelable(false)
                                .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
                                .show()
                        } else {
                            // The receiver group sent is teachers, not the label value
                            // teachingstaff, and no recipient IDs are passed.
                            sendSMS_group_teachingStaff(
                                token, school_code.toString(), btn_msgtype!!.getText().toString(),
                                "teachers", employee_id.toString(), et_description!!.getText()
                                    .toString(), is_academicYear, ""
                            )
                        }
                    } else if (btn_receiversgroup!!.getText() == "nonteachingstaff") {
                        if (btn_msgtype!!.getText()
                                .toString() == "Select MessageType" || btn_receiversgroup!!.getText()
                                .toString() == "Select Receivers Group" || et_description!!.getText()
                                .toString().isEmpty()
                        ) {
                            AlertDialog.Builder(context!!).setMessage("Please select All Field first")
                                .setCancelable(false)
                                .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }.show()
                        } else {
                            // Group non-teaching SMS sends the fixed receiver value
                            // nonteachingstaff and only the text.
                            sendSMS_group_NonteachingStaff(
                                token, school_code.toString(), btn_msgtype!!.getText().toString(),
                                "nonteachingstaff", employee_id.toString(),
                                et_description!!.getText().toString(), is_academicYear, ""
                            )
                        }
                    } else if (btn_receiversgroup!!.getText() == "mobilenumber") {
                        // Every child of chipGroup is cast to Chip. Example: chips 1111111111 and
                        // 2222222222 build ,1111111111,2222222222, and dropping the first
                        // character gives the list that is sent.
                        val NumberOfChilds = chipGroup!!.childCount
                        var selectedValuesLists = ""
                        run {
                            var i = 0
                            while (i < NumberOfChilds) {
                                val chip = chipGroup!!.getChildAt(i) as Chip
                                selectedValuesLists = selectedValuesLists + "," + chip.getText().toString()
                                i++
                            }
                        }
                        // With no chips the string stays empty, and the check below then blocks
                        // the send.
                        if (selectedValuesLists.length > 2) {
                            val length1 = selectedValuesLists.length
                            selectedValuesLists = selectedValuesLists.substring(1, length1)
                        }
                        if (btn_msgtype!!.getText()
                                .toString() == "Select MessageType" || btn_receiversgroup!!.getText()
                                .toString() == "Select Receivers Group" || et_description!!.getText()
                                .toString().isEmpty() || selectedValuesLists == ""
                        ) {
                            AlertDialog.Builder(context!!).setMessage("Please select All Field first")
                                .setCancelable(false)
                                .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
                                .show()
                        } else {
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
                    // An individual student SMS also needs a student label and parsed student IDs,
                    // so a pick whose entries had no | cannot be sent.
                    if (btn_receiversgroup!!.getText() == "students") {
                        if (btn_msgtype!!.getText()
                                .toString() == "Select MessageType" || btn_receiversgroup!!.getText()
                                .toString() == "Select Receivers Group" || et_description!!.getText()
                                .toString().isEmpty() || btn_smsclassgroup!!.getText()
                                .toString() == "Select ClassGroup" || btn_student!!.getText()
                                .toString() == "Select Student" || btn_smsclass!!.getText()
                                .toString() == "Select Class" || btn_smsdivision!!.getText()
                                .toString() == "Select Division" || selected_student_garnedorId == ""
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
                                .toString() == "Select MessageType" || btn_receiversgroup!!.getText()
                                .toString() == "Select Receivers Group" || et_description!!.getText()
                                .toString().isEmpty() || btn_teachingstaff!!.getText()
                                .toString() == "Select TeachingStaff" || selected_teacher_garnedorId == ""
                        ) {
                            AlertDialog.Builder(context!!).setMessage("Please select All Field first")
                                .setCancelable(false)
                                .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
                                .show()
                        } else {
                            // As in the group path, the teaching-staff receiver is sent as
                            // teachers, followed by the parsed IDs and an empty ip address.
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
                                .toString() == "Select MessageType" || btn_receiversgroup!!.getText()
                                .toString() == "Select Receivers Group" || et_description!!.getText()
                                .toString().isEmpty() || btn_nonteachingstaff!!.getText()
                                .toString() == "Select NonTeachingStaff" || selected_nonteacher_garnedorId == ""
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
                        // This path checks only that the mobile field is non-empty; its text is
                        // sent as it stands, without the ten-character check the chip path uses.
                        if (btn_msgtype!!.getText()
                                .toString() == "Select MessageType" || btn_receiversgroup!!.getText()
                                .toString() == "Select Receivers Group" || et_description!!.getText()
                                .toString().isEmpty() || et_mobile!!.getText().toString().isEmpty()
                        ) {
                            AlertDialog.Builder(context!!).setMessage("Please select All Field first")
                                .setCancelable(false)
                                .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
                                .show()
                        } else {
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
                    // A message type other than group or individual reaches this alert.
                    AlertDialog.Builder(context!!).setMessage("Please select All Field first")
                        .setCancelable(false)
                        .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
                        .show()
                }
            }
        }
    }

    // Checks the compose form for the selected communication type and sends it with the given attachments
    fun SendMessage_withAttachment(list: List<MultipartBody.Part>) {
        // If Communication Type is Homework
        if (!communication_type.equals("") && !communication_type.equals(" ") && !communication_type.equals(
                null
            )
        ) {

            // Runs the same checks as the no-attachment path for homework, message and circular,
            // but each failed check returns at once, and the file parts are passed through. Type 4
            // matches no block here; onClick never routes SMS to this method.
            if (communication_type.equals("1")) {
                // Group type Handeling
                when {
                    // As in the no-attachment path, the label must contain Class with a capital
                    // letter.
                    btn_grouptype!!.text.toString()
                        .contains("Class") -> {
                        if (et_title!!.text.toString().isEmpty() || et_description!!.text.toString().isEmpty() || btn_classgroup!!.text.toString()
                                .equals(
                                    "Select ClassGroup"
                                )
                            || btn_class!!.text.toString().equals("Select Class") || btn_subject!!.text.toString()
                                .equals(
                                    "Select Subject"
                                ) || btn_division!!.text.toString().equals("Select Division")
                        ) {
                            AlertDialog.Builder(context!!)
                                .setMessage("Please select All Field first")
                                .setCancelable(false)
                                .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
                                .show()
                            return
                        }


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
                    btn_grouptype!!.text.toString()
                        .contains("Specific") -> {

                        if (et_title!!.text.toString().isEmpty() || et_description!!.text.toString().isEmpty() || btn_classgroup!!.text.toString().equals("Select ClassGroup")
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
                    // A class message with files needs the class group and division labels, as the
                    // send without files does.
                    btn_grouptypemessage!!.text.toString()
                        .contains("Class") -> {
                        if (et_title!!.text.toString().isEmpty() || et_description!!.text.toString().isEmpty() || btn_classgroupmessage!!.text.toString().equals("Select ClassGroup")
                            || btn_divisionmessage!!.text.toString().equals("Select Division")
                        ) {
                            AlertDialog.Builder(context!!)
                                .setMessage("Please select All Field first")
                                .setCancelable(false)
                                .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
                                .show()
                            return
                        }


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
                        if (et_title!!.text.toString().isEmpty() || et_description!!.text.toString().isEmpty() || btn_classgroupmessage!!.text.toString().equals("Select ClassGroup")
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
                    // A class circular with files needs the class group and class labels before
                    // the class pairs are joined.
                    btn_grouptypecircular!!.text.toString()
                        .contains("Class") -> {
                        if (et_title!!.text.toString().isEmpty() || et_description!!.text.toString().isEmpty() || btn_classgroupcircular!!.text.toString().equals("Select ClassGroup")
                            || btn_classcircular!!.text.toString().equals("Select Class")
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
                        // Rebuilt from empty on each send, then joined exactly as in the
                        // no-attachment circular path.
                        datastring = ""
                        for (string in data) {
                            datastring =
                                datastring + "," + string + "|" + btn_classgroupcircular!!.text.toString()
                        }
                        if (datastring.length > 2) {
                            data1 = datastring.substring(1, datastring.length)
                        }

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

                        if (et_title!!.text.toString().isEmpty() || et_description!!.text.toString().isEmpty() || btn_classgroupcircular!!.text.toString().equals("Select ClassGroup")
                        ) {
                            AlertDialog.Builder(context!!)
                                .setMessage("Please select All Field first")
                                .setCancelable(false)
                                .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
                                .show()
                            return
                        }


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
            // Reached when communication_type is empty or a single space.
            AlertDialog.Builder(context!!).setMessage("Please select Communication Type first")
                .setCancelable(false)
                .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }.show()
        }
    }

    // The server's text for an accepted send, or the not-sent text for a rejected one.
    private fun sentText(response: Response<*>, text: Any?): CharSequence =
        if (response.isSuccessful) "" + text else resources.getText(R.string.message_not_sent)

    // Resets the compose form to its default state.
    @SuppressLint("SetTextI18n")
    fun clearAll() {
        // Unchecking the radios calls onCheckedChanged with isChecked false, which does nothing,
        // so the current block stays visible while communication_type becomes empty.
        rb_homework!!.isChecked = false
        rb_message!!.isChecked = false
        rb_circular!!.isChecked = false
        rb_sms!!.isChecked = false
        // With the type empty, a later send press shows the choose-type alert until a radio button
        // is checked again.
        communication_type = ""
        et_description!!.setText("")
        et_title!!.setText("")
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
        // Only the student ID is emptied here. The teacher and non-teacher IDs, the staff button
        // labels and any chips keep their values and are only hidden.
        selected_student_garnedorId = ""
        btn_msgtype!!.text = "Select MessageType"
        btn_receiversgroup!!.text = "Select Receivers Group"
        tvAttachmentCount!!.text = "0 file selected"
        // Cleared in place, so the next send press totals zero bytes and takes the no-attachment
        // path.
        attachmentList.clear()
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
