package com.garnedor.intellinectsschool.intellitestschool.teacher.compose

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.chip.Chip
import com.garnedor.intellinectsschool.intellitestschool.R
import com.garnedor.intellinectsschool.intellitestschool.home.dash.NewDashboardActivity
import com.garnedor.intellinectsschool.intellitestschool.teacher.attachment_create_view.attachmentAdapter.AttachmentListContract
import com.garnedor.intellinectsschool.intellitestschool.utils.CommonConstant

class Fragment_Compose : Fragment(), View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    var schoolGroupcircular: String? = ""
    var division: String? = ""
    var divisionmessage: String? = ""
    var class1: String? = ""
    var class1message: String? = ""
    var class1circular: String? = ""
    var subjects: String? = ""
    var SMSstudent: String? = ""
    var SMSTeachingStaff: String? = ""
    var SMSNonTeachingStaff: String? = ""
    var SMSMessageType: String? = ""
    var SMSReceiverGroupType: String? = ""
    var communication_type: String? = ""
    var selected_student_garnedorId: String? = ""
    var selected_teacher_garnedorId: String? = ""
    var selected_nonteacher_garnedorId: String? = ""
    internal var db_settings: String? = ""
    internal var class_details: String? = ""
    internal var school_code: String? = ""
    internal var employee_id: String? = ""
    internal var path: String = ""
    internal var token: String = ""
    internal var is_academicYear: String = ""
    internal var datastring: String = ""
    internal var data1: String = ""
    internal var product: String = ""
    var groupTypeList = java.util.ArrayList<GroupTypeList>()
    var classgroupList = java.util.ArrayList<ClassGroupList>()
    var schoolgroupList = java.util.ArrayList<SchoolGroupList>()
    var classList = java.util.ArrayList<ClassList>()
    var divList = java.util.ArrayList<DivisionList>()
    var subjectList = java.util.ArrayList<SubjectList>()
    var smsMsgtypeList = java.util.ArrayList<SMS_MessageType>()
    var smsReceivergroupList = java.util.ArrayList<SMS_Receiversgroup>()
    var studentList = java.util.ArrayList<StudentList>()
    var teachersList = java.util.ArrayList<TeachersList>()
    var nonteachersList = java.util.ArrayList<NonTeachersList>()
    var attachmentList = java.util.ArrayList<AttachmentListContract>()
    var reply: String? = null
    var isAttached: Boolean = false
    var fileSize: Long = 0L

    var chip: Chip? = null

    private var fragment_parent: LinearLayout? = null
    private var iv_back: ImageView? = null
    private var ic_attachment: ImageView? = null
    private var ic_send: ImageView? = null
    private var tv_header: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The chip theme is applied to the context before inflation, so Chip views in the layout
        // resolve its attributes; applying it after inflate would not restyle views already built.
        context!!.theme.applyStyle(R.style.ChipsTheme, true)
        val root = inflater.inflate(R.layout.fragment_compose_main, container, false)
        (activity as NewDashboardActivity).onHidingToolbar()
        fragment_parent = root.findViewById(R.id.fragment_container_parent1)
        // The back button and header IDs come from the com.garnedor.app R class, not this
        // package's R.
        iv_back = root.findViewById<View>(com.garnedor.app.R.id.iv_back) as ImageView
        ic_attachment = root.findViewById<View>(R.id.ic_attachment) as ImageView
        // Rotates the attachment icon 135 degrees in code rather than in the layout.
        ic_attachment!!.rotation = 135F
        ic_send = root.findViewById<View>(R.id.ic_send) as ImageView
        tv_header = root.findViewById<View>(com.garnedor.app.R.id.header_text) as TextView
        tv_header?.visibility = View.VISIBLE
        tv_header?.text = "Compose"


        //Shared Preference
        val settings = context!!.getSharedPreferences("Garnedor Ventures", Context.MODE_PRIVATE)
        // The class JSON, employee ID and DB settings default to null when missing, so these
        // fields may be null, unlike token and academic year.
        val prefTeacher = context!!.getSharedPreferences("school_id", Context.MODE_PRIVATE)
        class_details = prefTeacher.getString("json", null)
        employee_id = prefTeacher.getString("employee_id", null)
        db_settings = prefTeacher.getString("school_db_settings_array", null)
        // The !! cannot fail on a missing key, because getString then returns the empty-string
        // default.
        token = settings.getString(CommonConstant.TOKEN, "")!!
        is_academicYear = settings.getString(CommonConstant.ACADEMIC_YEAR, "")!!
        // school_code is nullable, so no !! is needed here.
        school_code = settings.getString(CommonConstant.SCHOOL_CODE, "")
        product = "Intellischools"
        // Called only after every preference-backed field is set, so code that reads them sees the
        // stored values.
        object_Initialize(root)

        getGroupType_2()

        return root
    }
}
