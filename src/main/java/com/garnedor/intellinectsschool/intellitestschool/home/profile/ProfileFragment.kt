/*
 * Shows one profile card (name, class, roll number, GR number, parents, mobiles, address, blood
 * group and photo) and fills it from one of three sources picked in onCreateView. A parent login,
 * or an employee login with no matching "from" argument, reads stored values from the "Garnedor
 * Ventures" preferences through getData. "Student Profile" fetches the student's record over the
 * network and shows one entry through getData1. "Teacher Profile" maps a passed EmpDetails entry
 * onto the same student slots. The str_* fields and lateinit views are shared state, and the views
 * must be bound before any render method runs.
 */
package com.garnedor.intellinectsschool.intellitestschool.home.profile

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.garnedor.intellinectsschool.intellitestschool.Network
import com.garnedor.intellinectsschool.intellitestschool.Parent.student_profile.SecureStudentProfileActivity
import com.garnedor.intellinectsschool.intellitestschool.R
import com.garnedor.intellinectsschool.intellitestschool.teacher.student_info.TeacherStudentProfile
import com.garnedor.intellinectsschool.intellitestschool.teacher.teacher_info.EmpDetails
import com.garnedor.intellinectsschool.intellitestschool.utils.CommonConstant
import com.garnedor.intellinectsschool.intellitestschool.utils.RoundImage
import com.garnedor.intellinectsschool.ischool.retrofit.APIClient
import com.squareup.picasso.Picasso

import om.garnedor.intellinectsschool.ischool.retrofit.APIServices

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProfileFragment : Fragment() {
    internal var str_student_name: String? = null
    internal var str_student_blood_group: String? = null
    internal var str_student_mother_name: String? = null
    internal var str_student_mother_mobile: String? = null
    internal var str_student_father_name: String? = null
    internal var str_student_father_mobile: String? = null
    internal var str_student_addrress: String? = null
    /**
     * Chooses the data source in onCreateView. It stays null when the login type is not
     * "employee", so that path always ends in getData.
     */
    private var from: String? = null
    internal var str_garnedorId: String? = null
    internal var str_class_name: String? = null
    internal var str_division_name: String? = null
    internal var school_code: String? = null
    internal var class_name: String? = null
    internal var division_name: String? = null
    internal var gender: String? = null
    internal var rollNo: String? = null
    internal var grNumber: String? = null
    internal var profile_image: String? = null
    internal var student_photo: String? = null
    internal var token: String? = null
    internal var is_academicYear: String? = null
     internal var path:  String? = null
    internal lateinit var view: View

    var main_content_profile: LinearLayout? = null
    internal var class_details: String? = null
    /**
     * Starts as an empty list and is replaced by the network response. It can become null, and
     * getData1 guards against that.
     */
    var studentList : java.util.ArrayList<TeacherStudentProfile.StudentDetails>? = java.util.ArrayList<TeacherStudentProfile.StudentDetails>()
    internal var employee_id: String? = null
    var empList: List<EmpDetails>? = null
    /**
     * Index into both studentList and empList. Nothing in this class changes it from 0, so the
     * first entry is always the one shown.
     */
    internal var i: Int = 0
    var progressBar: ProgressBar?= null

    internal lateinit var tv_student_name: TextView
    internal lateinit var tv_student_class: TextView
    internal lateinit var tv_student_roll_no: TextView
    internal lateinit var tv_strudent_gr_no: TextView
    internal lateinit var tv_student_addrress: TextView
    internal lateinit var tv_student_father_name: TextView
    internal lateinit var tv_student_mother_name: TextView
    internal lateinit var tv_student_mother_mobile: TextView
    internal lateinit var tv_student_blood_group: TextView
    internal lateinit var tv_student_father_mobile: TextView
    internal lateinit var img_student_pic: ImageView

    // Receives the login type broadcast from the dashboard
    private val mReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val str_login_mob_no1 = intent.getStringExtra("loginType")
            if (str_login_mob_no1 == "parent") {
                // main_content_profile is set in onCreateView, which runs before onResume
                // registers this receiver, so the !! holds here.
                main_content_profile!!.visibility = View.VISIBLE
                getData()
            } else if (str_login_mob_no1 == "employee") {
                main_content_profile!!.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The order of steps matters. The preferences and arguments decide `from`, then every view is
     * bound, and only then is a render method called, because all three render methods write to
     * the lateinit views.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        view = inflater!!.inflate(R.layout.fragment_student_profile_data, container, false)
        main_content_profile = view.findViewById(R.id.main_content_profile)

        // Login type, token, academic year and school code all come from the same preferences
        // file, "Garnedor Ventures".
        val sharedpref_login_type = context!!.getSharedPreferences("Garnedor Ventures", Context.MODE_PRIVATE)
        // A missing key yields "", which sends the flow to the non-employee branch below.
        var str_login_type = sharedpref_login_type.getString("loginType", "")

        val sharedprefs = context!!.getSharedPreferences("Garnedor Ventures", Context.MODE_PRIVATE)
        // The token, academic year and school code default to "" and are used only by the Student
        // Profile network request.
        token = sharedprefs.getString(CommonConstant.TOKEN, "")
        is_academicYear = sharedprefs.getString(CommonConstant.ACADEMIC_YEAR, "")
        school_code = sharedprefs.getString(CommonConstant.SCHOOL_CODE, "")

        if (str_login_type == "employee") {
            main_content_profile!!.visibility = View.VISIBLE
            // With no arguments, `from` becomes "", so neither named source matches and getData
            // runs.
            if (arguments != null) {
                from = arguments!!.getString("from", "")
                // Unchecked cast. If "empdetails" is absent, empList is null, and the Teacher
                // Profile branch then requires it through empList!!.
                empList = arguments!!.getSerializable("empdetails") as List<EmpDetails>?
            } else {
                from = ""
            }

            if (from == "Student Profile") {
                // Only the id is passed on to the request. getData1 later overwrites the displayed
                // name from the response.
                str_garnedorId = arguments!!.getString("intellinectid")
                str_student_name = arguments!!.getString("student_name")
                str_class_name = arguments!!.getString("class")
                str_division_name = arguments!!.getString("division")
            }

        } else {
            main_content_profile!!.visibility = View.VISIBLE
            // a parent opens the child's full profile (details and attendance) from here
            main_content_profile!!.setOnClickListener { startActivity(Intent(context, SecureStudentProfileActivity::class.java)) }
        }
        progressBar=view.findViewById(com.garnedor.app.R.id.progressBar)

        tv_student_name = view.findViewById(R.id.tv_student_name)
        tv_student_class = view.findViewById(R.id.tv_student_class)
            tv_student_roll_no = view.findViewById(R.id.tv_student_roll_no)
            tv_student_mother_name = view.findViewById(R.id.tv_student_mother_name)
            tv_student_mother_mobile = view.findViewById(R.id.tv_student_mother_mobile)
            tv_student_father_name = view.findViewById(R.id.tv_student_father_name)
            tv_student_father_mobile = view.findViewById(R.id.tv_student_father_mobile)
            tv_student_addrress = view.findViewById(R.id.tv_student_addrress)
            tv_student_blood_group = view.findViewById(R.id.tv_student_blood_group)
            tv_strudent_gr_no = view.findViewById(R.id.tv_strudent_gr_no)
            img_student_pic = view.findViewById(R.id.img_student_pic)

            // Dispatch: "Student Profile" goes to the network, "Teacher Profile" to the employee
            // list, and any other value to the stored preferences.
            if (from == "Student Profile") {

                // toString turns a missing "intellinectid" into the text "null", which is sent as
                // the id.
                getData_StudentProfile(token!!, school_code.toString(),str_garnedorId.toString(), is_academicYear!!)

            } else if(from == "Teacher Profile"){

                getData_TeachersProfile(empList!!)
            }else getData()
            return view;

    }

    /**
     * Reuses the student layout for an employee. Experience goes in the mother-name slot, email in
     * the mother-mobile slot, date of birth in the father-name slot and mob_no in the
     * father-mobile slot. Class, division, roll, GR number and blood group are blanked so they
     * show N/A. The list must hold at least i + 1 entries, or the indexing throws.
     */
    private fun getData_TeachersProfile(empList: List<EmpDetails>) {

        str_student_name = empList[i].employeeName
        str_student_mother_name = empList[i].experience
        str_student_mother_mobile = empList[i].email_id
        str_student_father_name = empList[i].dateOfBirth
        str_student_father_mobile = empList[i].mob_no
        str_student_addrress = empList[i].address
        class_name= ""
        division_name= ""
        gender = ""
        rollNo = ""
        grNumber= ""
        profile_image = empList[i].profileImage
        str_student_blood_group = ""


        // Kotlin's equals on a null String returns false for both checks, so a null name is passed
        // to the TextView as is instead of "N/A".
        if(str_student_name.equals("") || str_student_name.equals(" ")){
            tv_student_name.text = "N/A"
        }else{
            tv_student_name.text = str_student_name
        }

        // "N/A" is shown only when both class and division are blank. Here both were just set to
        // "", so this branch always shows N/A.
        if((class_name.equals("") || class_name.equals(" ")) && (division_name.equals("") || division_name.equals(" "))){
            tv_student_class.text = "N/A"
        }else{
            tv_student_class.text = "Class: "+ class_name+" - "+ division_name
        }

        if(rollNo.equals("") || rollNo.equals(" ")){
            tv_student_roll_no.text = "N/A"
        }else {
            tv_student_roll_no.text = "Roll No.: "+ rollNo
        }

        if(grNumber.equals("") || grNumber.equals(" ")){
            tv_strudent_gr_no.text = "N/A"
        }else{
            tv_strudent_gr_no.text = "Gr No.: "+grNumber
        }

        // This four-way test treats "", a single space, null and the literal text "null" as
        // missing. A value of two spaces still passes and is shown.
        if ((str_student_addrress != "" ) && (str_student_addrress != " ") &&  (str_student_addrress != null) &&  (str_student_addrress != "null")) {
            tv_student_addrress.text = str_student_addrress
        } else{
            tv_student_addrress.text = "N/A"

        }

        if ((str_student_father_name != "" ) && (str_student_father_name != " ") &&  (str_student_father_name != null) &&  (str_student_father_name != "null")) {
            tv_student_father_name.text = str_student_father_name
        } else{
            tv_student_father_name.text = "N/A"

        }

        if ((str_student_mother_name != "" ) && (str_student_mother_name != " ") &&  (str_student_mother_name != null) &&  (str_student_mother_name != "null")) {
            tv_student_mother_name.text = str_student_mother_name
        } else{
            tv_student_mother_name.text = "N/A"

        }


        if ((str_student_mother_mobile != "" ) && (str_student_mother_mobile != " ") &&  (str_student_mother_mobile != null) &&  (str_student_mother_mobile != "null")) {
            tv_student_mother_mobile.text = str_student_mother_mobile
        } else{
            tv_student_mother_mobile.text = "N/A"

        }

        if ((str_student_father_mobile != "" ) && (str_student_father_mobile != " ") &&  (str_student_father_mobile != null) &&  (str_student_father_mobile != "null")) {
            tv_student_father_mobile.text = str_student_father_mobile
        } else{
            tv_student_father_mobile.text = "N/A"
        }

        // Being the last write, this decides the address text. Its fallback is "N/A " with a
        // trailing space.
        if ((str_student_addrress != "" ) && (str_student_addrress != " ") &&  (str_student_addrress != null) &&  (str_student_addrress != "null")) {
            tv_student_addrress.text = str_student_addrress
        } else{
            tv_student_addrress.text = "N/A "

        }

        if ((str_student_blood_group != "" ) && (str_student_blood_group != " ") &&  (str_student_blood_group != null) &&  (str_student_blood_group != "null")) {
            tv_student_blood_group.text = str_student_blood_group
        } else{
            tv_student_blood_group.text = "N/A "
        }

        // RoundImage is applied to the loaded image, and default_profile_pic replaces it if the
        // load fails.
        val creator = Picasso.with(getContext()).load(profile_image).transform(RoundImage()).error(R.drawable.default_profile_pic)
        creator.into(img_student_pic)


    }

    /**
     * Fills the card from values saved in preferences, with no network call. The parent-related
     * fields default to null, which the four-way checks below turn into "N/A".
     */
    fun getData() {


        val sharedprefs = context!!.getSharedPreferences("Garnedor Ventures", Context.MODE_PRIVATE)
        str_student_blood_group = sharedprefs.getString("blood_group", null)
        str_student_mother_name = sharedprefs.getString("mother_name", null)
        str_student_mother_mobile = sharedprefs.getString("mother_mobile", null)
        str_student_father_name = sharedprefs.getString("father_name", null)
        str_student_father_mobile = sharedprefs.getString("father_mobile", null)
        str_student_addrress = sharedprefs.getString("address", null)



        // STUDENTS PROFILE FROM HERE
        val sharedpref_profile = context!!.getSharedPreferences("Garnedor Ventures", Context.MODE_PRIVATE)
        val sharedpref_common = context!!.getSharedPreferences("Garnedor Ventures", Context.MODE_PRIVATE)

        // getString is called once for each test and once more for the text. A missing key returns
        // "", which gives "N/A".
        if ((sharedpref_profile.getString("sName", "") != " ") && (sharedpref_profile.getString("sName", "")!= "")) {
            tv_student_name.text = sharedpref_profile.getString("sName", "")
        } else{
            tv_student_name.text = "N/A"

        }

        // The first lookup defaults to " " and the second to "", so a missing class fails either
        // way. Division is appended unchecked, so class "5" with no "schoolDiv" shows "Class: 5 -
        // ".
        if ((sharedpref_profile.getString("schoolClass", " ") != " ") && (sharedpref_profile.getString("schoolClass", "") != "")) {
            tv_student_class.text = "Class: " + sharedpref_profile.getString("schoolClass", "") + " - " + sharedpref_profile.getString("schoolDiv", "")
        }else{
             tv_student_class.text = "N/A"
        }


        if ((sharedpref_common.getString("roll_no", "") != " ") && (sharedpref_common.getString("roll_no", "") != "")) {
            // With the "" default, a missing roll number is caught by the check above, so only a
            // stored value reaches this concatenation.
            tv_student_roll_no.text = "Roll No.: " + sharedpref_common.getString("roll_no", "")!!
        } else{
            tv_student_roll_no.text = "N/A"
        }

        if ((sharedpref_common.getString("gr_no", "") != " ") && (sharedpref_common.getString("gr_no", "") != "")) {
            tv_strudent_gr_no.text = "Gr No.: " + sharedpref_common.getString("gr_no", "")!!
        } else {
            tv_strudent_gr_no.text = "N/A"
        }

        if ((str_student_addrress != "" ) && (str_student_addrress != " ") &&  (str_student_addrress != null) &&  (str_student_addrress != "null")) {
            tv_student_addrress.text = str_student_addrress
        } else{
            tv_student_addrress.text = "N/A"

        }

        if ((str_student_father_name != "" ) && (str_student_father_name != " ") &&  (str_student_father_name != null) &&  (str_student_father_name != "null")) {
            tv_student_father_name.text = str_student_father_name
        } else{
            tv_student_father_name.text = "N/A"

        }

        if ((str_student_mother_name != "" ) && (str_student_mother_name != " ") &&  (str_student_mother_name != null) &&  (str_student_mother_name != "null")) {
            tv_student_mother_name.text = str_student_mother_name
        } else{
            tv_student_mother_name.text = "N/A"

        }


        if ((str_student_mother_mobile != "" ) && (str_student_mother_mobile != " ") &&  (str_student_mother_mobile != null) &&  (str_student_mother_mobile != "null")) {
            tv_student_mother_mobile.text = str_student_mother_mobile
        } else{
            tv_student_mother_mobile.text = "N/A"

        }

        if ((str_student_father_mobile != "" ) && (str_student_father_mobile != " ") &&  (str_student_father_mobile != null) &&  (str_student_father_mobile != "null")) {
            tv_student_father_mobile.text = str_student_father_mobile
        } else{
            tv_student_father_mobile.text = "N/A"
        }

        if ((str_student_blood_group != "" ) && (str_student_blood_group != " ") &&  (str_student_blood_group != null) &&  (str_student_blood_group != "null")) {
            // Unlike the other two render methods, this one adds a label: "O+" is shown as "Blood
            // Group :O+".
            tv_student_blood_group.text = "Blood Group :" + str_student_blood_group
        } else{
            tv_student_blood_group.text = "Blood Group : N/A "
        }

        // This repeats the address check, and its fallback "N/A " (with a trailing space) is the
        // text that remains.
        if ((str_student_addrress != "" ) && (str_student_addrress != " ") &&  (str_student_addrress != null) &&  (str_student_addrress != "null")) {
            tv_student_addrress.text = str_student_addrress
        } else{
            tv_student_addrress.text = "N/A "

        }

        // The image comes from the stored "studentProfile" value, with default_profile_pic shown
        // when there is none or loading fails.
        val studentProfile = sharedpref_profile.getString("studentProfile", "")
        // isNullOrBlank covers a missing key, "" and whitespace, so Picasso is only called with a
        // non-blank value.
        if (studentProfile.isNullOrBlank()) {
            img_student_pic.setImageResource(R.drawable.default_profile_pic)
        } else {
            val creator = Picasso.with(getContext()).load(studentProfile)
                .transform(RoundImage()).error(R.drawable.default_profile_pic)
            creator.into(img_student_pic)
        }

    }
    /**
     * Shows entry i of the network result. An empty or null list returns before any view changes,
     * so the inflated layout stays as it was.
     */
    fun getData1(){
        if (studentList.isNullOrEmpty()) return
        str_student_name = studentList!![i].studentName
        str_student_mother_name = studentList!![i].motherName
        str_student_mother_mobile = studentList!![i].motherMobileNo
        str_student_father_name = studentList!![i].fatherName
        str_student_father_mobile = studentList!![i].fatherMobileNo
        str_student_addrress = studentList!![i].address
        // toString on a null field yields the text "null", which the blank checks below do not
        // catch. Null class and division therefore show "Class: null - null".
        class_name= studentList!![i].className.toString()
        division_name= studentList!![i].divisionName.toString()
        gender = studentList!![i].gender.toString()
        rollNo = studentList!![i].rollNo.toString()
        grNumber= studentList!![i].grNumber.toString()
        profile_image = studentList!![i].profile_image.toString()
        student_photo = studentList!![i].student_photo.toString()
        // Blood group is not taken from the response, so it always shows "N/A " here.
        str_student_blood_group = ""
        if(str_student_name.equals("") || str_student_name.equals(" ")){
            tv_student_name.text = "N/A"
        }else{
            tv_student_name.text = str_student_name
        }

        if((class_name.equals("") || class_name.equals(" ")) && (division_name.equals("") || division_name.equals(" "))){
            tv_student_class.text = "N/A"
        }else{
            tv_student_class.text = "Class: "+ class_name+" - "+ division_name
        }

        if(rollNo.equals("") || rollNo.equals(" ")){
            tv_student_roll_no.text = "N/A"
        }else {
            tv_student_roll_no.text = "Roll No.: "+ rollNo
        }

        if(grNumber.equals("") || grNumber.equals(" ")){
            tv_strudent_gr_no.text = "N/A"
        }else{
            tv_strudent_gr_no.text = "Gr No.: "+grNumber
        }

        if ((str_student_addrress != "" ) && (str_student_addrress != " ") &&  (str_student_addrress != null) &&  (str_student_addrress != "null")) {
            tv_student_addrress.text = str_student_addrress
        } else{
            tv_student_addrress.text = "N/A"

        }

        if ((str_student_father_name != "" ) && (str_student_father_name != " ") &&  (str_student_father_name != null) &&  (str_student_father_name != "null")) {
            tv_student_father_name.text = str_student_father_name
        } else{
            tv_student_father_name.text = "N/A"

        }

        if ((str_student_mother_name != "" ) && (str_student_mother_name != " ") &&  (str_student_mother_name != null) &&  (str_student_mother_name != "null")) {
            tv_student_mother_name.text = str_student_mother_name
        } else{
            tv_student_mother_name.text = "N/A"

        }


        if ((str_student_mother_mobile != "" ) && (str_student_mother_mobile != " ") &&  (str_student_mother_mobile != null) &&  (str_student_mother_mobile != "null")) {
            tv_student_mother_mobile.text = str_student_mother_mobile
        } else{
            tv_student_mother_mobile.text = "N/A"

        }

        if ((str_student_father_mobile != "" ) && (str_student_father_mobile != " ") &&  (str_student_father_mobile != null) &&  (str_student_father_mobile != "null")) {
            tv_student_father_mobile.text = str_student_father_mobile
        } else{
            tv_student_father_mobile.text = "N/A"
        }

        if ((str_student_addrress != "" ) && (str_student_addrress != " ") &&  (str_student_addrress != null) &&  (str_student_addrress != "null")) {
            tv_student_addrress.text = str_student_addrress
        } else{
            tv_student_addrress.text = "N/A "

        }

        if ((str_student_blood_group != "" ) && (str_student_blood_group != " ") &&  (str_student_blood_group != null) &&  (str_student_blood_group != "null")) {
            tv_student_blood_group.text = str_student_blood_group
        } else{
            tv_student_blood_group.text = "N/A "
        }

        // Loads profile_image through the same round transform. default_profile_pic replaces it if
        // loading fails.
        val creator = Picasso.with(getContext()).load(profile_image).transform(RoundImage()).error(R.drawable.default_profile_pic)
        creator.into(img_student_pic)
    }
    /**
     * With no connection this does nothing, so the card keeps its inflated content and the
     * progress bar stays hidden.
     */
    fun getData_StudentProfile(token: String, schoolCode: String, GarnedorId: String, is_academicYear: String) {
        if (Network.isInternetAvailable(context)) {
            // The progress bar stays visible until one of the two callbacks hides it.
            progressBar!!.visibility=View.VISIBLE
            // Get Students Details
           val call: Call<TeacherStudentProfile>? = APIClient.getApiService3()?.get_teachers_StudentProfile(token,schoolCode,GarnedorId, is_academicYear)

            // Retrofit's enqueue runs the request off the main thread and delivers the callbacks
            // on Android's main thread, so they can touch views directly.
            call!!.enqueue(object : Callback<TeacherStudentProfile> {
                // Only the progress bar and the log are affected, so the card keeps whatever it
                // showed before.
                override fun onFailure(call: Call<TeacherStudentProfile>, t: Throwable) {
                    progressBar!!.visibility=View.GONE
                    t.printStackTrace()
                    Log.e("TAG", "  t: " + t.message)
                }

                override fun onResponse(call: Call<TeacherStudentProfile>, response: Response<TeacherStudentProfile>) {
                   progressBar!!.visibility=View.GONE
                    // The progress bar is hidden first. Then rendering stops if the fragment has
                    // been detached, because getData1 writes to views and uses getContext for
                    // Picasso.
                    if (!isAdded) return
                    val getStudentProfileResponse = response.body()

                        // Retrofit returns a null body() for an unsuccessful HTTP status, which
                        // leaves the list null. The cast also requires a present studentDetails to
                        // be a java.util.ArrayList instance.
                        studentList = response.body()?.studentDetails as java.util.ArrayList<TeacherStudentProfile.StudentDetails>?
                        getData1()

                }
            })
        }
    }

    /**
     * Pairs with onResume, so the receiver is registered exactly once while the fragment is
     * visible. "Dashboard" broadcasts sent while the fragment is paused are missed.
     */
    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(context!!).unregisterReceiver(mReceiver)
    }

    /**
     * The filter matches only the "Dashboard" action, and mReceiver reads the "loginType" extra
     * from it.
     */
    override fun onResume() {
        super.onResume()
        val bundle_filter = IntentFilter("Dashboard")
        LocalBroadcastManager.getInstance(context!!).registerReceiver(mReceiver, bundle_filter)
    }

}
