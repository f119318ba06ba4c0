/*
 * Hosts the main dashboard after login. It reads the stored login response and turns its parent
 * and employee entries into one list of Child roles, then activates the first role. Activating a
 * role (getParticularRoleData) copies that role's fields into shared preferences and broadcasts
 * its login type on the local "Dashboard" action. For parent roles it also fetches student data
 * over the network. While the activity is resumed, mReceiver picks up that broadcast and swaps the
 * bottom navigation menu and navigation graph between the parent and employee variants. A popup
 * opened from the profile image lets the user pick another role or log out; logging out wipes
 * credentials and local tables, then returns to the splash screen.
 */
package com.garnedor.intellinectsschool.intellitestschool.home.dash

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.setupWithNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.garnedor.intellinectsschool.intellitestschool.Constants
import com.garnedor.intellinectsschool.intellitestschool.Network
import com.garnedor.intellinectsschool.intellitestschool.Parent.circular.CircularDataSource
import com.garnedor.intellinectsschool.intellitestschool.Parent.class_timetable.ClassTimetableDataSource
import com.garnedor.intellinectsschool.intellitestschool.Parent.class_timetable.ExamTimetableDataSource
import com.garnedor.intellinectsschool.intellitestschool.Parent.events.EventDataSource
import com.garnedor.intellinectsschool.intellitestschool.Parent.homework.HomeworkDataSource
import com.garnedor.intellinectsschool.intellitestschool.Parent.messages.MessageDataSource
import com.garnedor.intellinectsschool.intellitestschool.Parent.splash.SplashActivity
import com.garnedor.intellinectsschool.intellitestschool.R
import com.garnedor.intellinectsschool.intellitestschool.authentication.New_Login_Model
import com.garnedor.intellinectsschool.intellitestschool.home.FacilityDataSource
import com.garnedor.intellinectsschool.intellitestschool.utils.Child
import com.garnedor.intellinectsschool.intellitestschool.utils.CommonConstant
import com.garnedor.intellinectsschool.intellitestschool.utils.DataCallback
import com.garnedor.intellinectsschool.intellitestschool.utils.RoundImage
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView
import java.io.File
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Lifecycle order matters here: onCreate builds the role list and activates a role before onResume
 * registers mReceiver, so onCreate has to set up the menu and graph for the first role itself.
 */
class NewDashboardActivity : AppCompatActivity() {
    lateinit var navView: BottomNavigationView
    lateinit var navController: NavController
    lateinit var toolbar: Toolbar
    /**
     * This is the main preferences file, opened in onCreate. The editor field below is created
     * from it once and reused later by the role-picker callback.
     */
    private lateinit var pref: SharedPreferences
    private lateinit var editor: SharedPreferences.Editor

    /**
     * This is nullable because findViewById may return null. fetchSecureData dereferences it with
     * !!, so the layout must contain this view.
     */
    var progressBar: ProgressBar? = null

    /**
     * getChildData fills this list and returns this same instance, so onCreate and the role
     * adapter both work on this field. Parent entries come first, then employee entries.
     */
    internal var childList: ArrayList<Child> = ArrayList<Child>()


    public override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_dashboard)
        toolbar = findViewById(R.id.toolbar)
        toolbar.visibility = View.VISIBLE
        // The light status bar flag requests dark status icons, to match the status bar color set
        // just below.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        val window: Window = getWindow()
        window.setStatusBarColor(ContextCompat.getColor(this@NewDashboardActivity, R.color.home_background))
        progressBar = findViewById(com.garnedor.app.R.id.progressBar)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this@NewDashboardActivity, R.color.white))
        }
        pref = getSharedPreferences("Garnedor Ventures", Context.MODE_PRIVATE)
        editor = pref!!.edit()
        // Only a session that is already logged in refreshes its profile and database settings.
        // Both calls need a non-empty stored mobile number and password, and an available
        // connection.
        val initFlag = pref!!.getBoolean("loggedInFlag", false)
        if (initFlag) {
            updateFcmKey()
            val studentName = pref!!.getString("username", "")
            val studentPassword = pref!!.getString("password", "")
            val parent_mobile = pref!!.getString("key_of_mobile_number", "")
            // getString returns the "" default when a key is missing, so a missing value skips
            // these calls instead of failing.
            if (parent_mobile!!.isNotEmpty()) {
                if (!studentPassword!!.isEmpty()) {
                    getProfileUpdates(parent_mobile, studentPassword)
                }
            }

            if (parent_mobile!!.isNotEmpty()) {
                if (!studentPassword!!.isEmpty()) {
                    getProfileUpdates(parent_mobile, studentPassword)
                    getDbSettingWs(Constants.SCHOOL_ID, parent_mobile, studentPassword)
                }
            }
        }

        navController = findNavController(com.garnedor.app.R.id.nav_host_fragment)
        navView = findViewById(R.id.nav_view)



        var loginResponse =
            getSharedPreferences("Garnedor Ventures", MODE_PRIVATE).getString(CommonConstant.LOGIN_RESPONSE, "")

        // This requires a login response to be stored already. Gson returns null for an empty
        // string, and getChildData takes a non-null model, so an empty stored value fails at the
        // next line.
        var data = Gson().fromJson(loginResponse, New_Login_Model::class.java)
        // Example: a login with two children and one employee role gives [child1, child2,
        // employee], so index 0 below is the first child. With no parent entries, index 0 is the
        // first employee role.
        val child = getChildData(data)

        if (child.size>0){
            // Changes on this editor are committed only by the apply() calls inside the two
            // branches below.
            val editor = getSharedPreferences("Garnedor Ventures", MODE_PRIVATE).edit()
            editor.putInt("ChildPosition", 0)
            // Activating the role here writes its preferences first. Its broadcast has no listener
            // yet, because mReceiver is registered only in onResume, so this block sets the menu
            // and graph directly.
            getParticularRoleData(child[0], false)

            // Parent roles get the parent menu and graph. This comparison ignores case.
            if (child[0].loginType!!.equals("parent", ignoreCase = true)) {
                navView.getMenu().clear();
                navView.inflateMenu(R.menu.bottom_nav_menu);
                val host: NavHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
                val navController: NavController = host.getNavController()
                // The local navController shadows the field. The graph is set on the host's
                // controller, while the bottom bar is bound to the field obtained from
                // findNavController.
                navController.setGraph(navController.getNavInflater().inflate(R.xml.mobile_navigation))
                navView.setupWithNavController(this.navController)
                editor.putString("loginType", child[0].loginType)
                editor.apply()
                // Parents load student data right away. Employees only get the offline warning
                // below.
                fetchSecureData()

            } else if (child[0].loginType.equals("employee", ignoreCase = true)) {
                navView.getMenu().clear();
                navView.inflateMenu(R.menu.bottom_nav_menu1);
                val host: NavHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
                val navController: NavController = host.getNavController()
                navController.setGraph(navController.getNavInflater().inflate(R.xml.mobile_navigation_emp))
                navView.setupWithNavController(this.navController)
                editor.apply()

                // Without a connection, this dialog can't be dismissed by back or by an outside
                // touch; it only closes through its Ok button.
                if (!Network.isInternetAvailable(this)) {
                    val builder = AlertDialog.Builder(this)
                    builder.setTitle("Example Schools")
                    builder.setMessage(R.string.no_internet)
                    builder.setIcon(R.drawable.ic_alert_box)
                    builder.setCancelable(false)
                    builder.setPositiveButton(
                        "Ok"
                    ) { dialog, which -> dialog.dismiss() }
                    builder.create().show()
                }

            }

        }


        // Tapping the profile image opens a role picker that lists every entry in child, plus a
        // logout row.
        findViewById<CircleImageView>(R.id.ivChangeRole).setOnClickListener {
            val dialog = Dialog(this@NewDashboardActivity)

            val window = dialog.window
            val wlp = window?.attributes!!
            wlp.gravity = Gravity.getAbsoluteGravity(100, 100)
            // Clears FLAG_DIM_BEHIND with a bit mask, so the screen behind the popup is not
            // dimmed.
            wlp.flags = wlp.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv()
            // This gravity replaces the value set two lines up. With TOP or LEFT, x and y become
            // pixel offsets from the top-left corner.
            wlp.gravity = Gravity.TOP or Gravity.LEFT
            wlp.x = 120 // x position
            wlp.y = 120 // y position
            window!!.attributes = wlp



            dialog.setContentView(R.layout.layout_dialog_role)
            // The width is set after setContentView, so the popup spans the screen width while its
            // height follows the list.
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)


            dialog.setCanceledOnTouchOutside(true)
            dialog.setCancelable(true)
            dialog.show()


            val rvRoleList = dialog.findViewById<View>(R.id.rvRoleList) as RecyclerView
            val layout_logout = dialog.findViewById<View>(R.id.layout_logout) as LinearLayout
            rvRoleList.setHasFixedSize(true)
            val layoutManager: LinearLayoutManager = LinearLayoutManager(this)
            rvRoleList.setLayoutManager(layoutManager)
            rvRoleList.addItemDecoration(DividerItemDecoration(this, layoutManager.orientation))
            val adapter = RoleListAdapter(this, child)
            layout_logout.setOnClickListener { logoutProcedure() }
            // On a pick, the popup is dismissed and the role activated. Its broadcast now reaches
            // mReceiver, because the activity is resumed, and the receiver swaps the menu. The
            // type is then recorded, and parent roles reload student data.
            adapter.onItemClick = {menuChild ->

                dialog.dismiss()
                getParticularRoleData(menuChild,true)
                val loginType = menuChild.loginType
                editor.putString("loginType", loginType)
                editor.apply()

                if(loginType!!.equals("parent", ignoreCase = true)){
                    fetchSecureData()
                }
            }
            rvRoleList.setAdapter(adapter)

        }
    }


    /**
     * Fetches the school database settings and stores the "school_db_settings_array" object as a
     * JSON string in the "school_id" preferences file. Nothing is stored when offline, on the
     * literal "Request timeout" reply, when status is false, or when parsing fails.
     */
    private fun getDbSettingWs(schoolId: Int, username: String, password: String) {
        if (Network.isInternetAvailable(this)) {

            Network.getDbSetting(this, username, password, object : DataCallback {
                override fun onSuccess(responseArrayList: String) {
                    if (responseArrayList != "Request timeout") {
                        try {
                        val rootObj = JSONObject(responseArrayList)
                        // getBoolean and getJSONObject throw JSONException for missing or mistyped
                        // keys. The catch below absorbs it, so the stored settings stay unchanged.
                        if (rootObj.getBoolean("status")) {
                            val dataObj = rootObj.getJSONObject("data")

                            val schoolSettingObj = dataObj.getJSONObject("school_db_settings_array")

                            val editor =
                                getSharedPreferences("school_id", MODE_PRIVATE).edit()

                            editor.putString("school_db_settings_array", schoolSettingObj.toString())


                            editor.apply()

                        }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }


                    }
                }
            });

        }
    }

    /**
     * Unregistering here pairs with the registration in onResume, so role broadcasts only change
     * the menu while the activity is in the foreground.
     */
    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver)
    }

    /**
     * Receives the "Dashboard" broadcasts that getParticularRoleData sends. Matching is exact and
     * case-sensitive, so "Parent" would change nothing, though getChildData only ever sets
     * "parent" or "employee". The !! on the extra means a broadcast without loginType throws.
     */
    private val mReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        public override fun onReceive(context: Context, intent: Intent) {
            var loginType=intent.getStringExtra("loginType")
            Log.d("TAG", loginType!!)

            if (loginType == "parent") {
                navView.getMenu().clear();
                navView.inflateMenu(R.menu.bottom_nav_menu);
                val host: NavHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
                val navController: NavController = host.getNavController()
                navController.setGraph(navController.getNavInflater().inflate(R.xml.mobile_navigation))
                navView.setupWithNavController(this@NewDashboardActivity.navController)
            }
            else if (loginType == "employee") {
                navView.getMenu().clear();
                navView.inflateMenu(R.menu.bottom_nav_menu1);
                val host: NavHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
                val navController: NavController = host.getNavController()
                navController.setGraph(navController.getNavInflater().inflate(R.xml.mobile_navigation_emp))
                navView.setupWithNavController(this@NewDashboardActivity.navController)
            }


        }
    }

    /**
     * IntentFilter("Dashboard") matches the action of the Intent built in getParticularRoleData.
     */
    override fun onResume() {
        super.onResume()
        LocalBroadcastManager.getInstance(getApplicationContext())
            .registerReceiver(mReceiver, IntentFilter("Dashboard"))
    }

    private fun updateFcmKey() {
        val pref = getSharedPreferences("Garnedor Ventures", MODE_PRIVATE)
        val internetConnected = Network.isInternetAvailable(this@NewDashboardActivity)
    }

    /**
     * Requests profile details for the stored mobile number and password. The reply is only
     * logged; nothing is stored.
     */
    private fun getProfileUpdates(mobile: String, password: String) {
        if (Network.isInternetAvailable(this@NewDashboardActivity)) {
            Network.getprofile_details(this@NewDashboardActivity, mobile, password,
                object : DataCallback {
                    override fun onSuccess(responseArrayList: String) {

                        Log.d("CHAMP", responseArrayList)
                    }
                })
        }
    }

    /**
     * Activates one role. It copies the role's fields into the main preferences, broadcasts its
     * login type and shows its photo on the role button. For non-parent roles it also records
     * employee fields in the "school_id" file and creates the download folders.
     */
    fun getParticularRoleData(menuChild: Child, isCallIntent:Boolean) {
        val fullname: String? = menuChild.child_name
        val childclass: String? = menuChild.child_class
        var schoolDiv: String? = menuChild.child_division
        val studentId: String? = menuChild.id
        val studentProfile: String? = menuChild.studentProfile

        var attendanceType: String? =
            menuChild.attendanceType

        // Replaces the literal placeholder "attendanceType" (case-sensitive) with "monthly". Any
        // other value, including null, is kept as it is.
        if(attendanceType.equals(
                "attendanceType",
                ignoreCase = false
            )
        ){
            attendanceType = "monthly"
        }

        val schoolBoard: String? = menuChild.schoolBoard
        val intellinectId: String? = menuChild.garnedorID
        var studentPassword: String? = menuChild.studentPassword
        val classDivId =
            menuChild.newClassDivID
        val classId =
            menuChild.classId

        val role: String? = menuChild.Parent
        val fatherUsername: String? = menuChild.fatherUsername
        val fatherPassword: String? = menuChild.fatherPassword
        val motherUsername: String? = menuChild.motherUsername
        val motherPassword: String? = menuChild.motherPassword


        Log.e("TAG", ":" + schoolDiv + ":" + classDivId)

        val editor = getSharedPreferences("Garnedor Ventures", MODE_PRIVATE).edit()
        // The first word of the name becomes studName: "Asha Rao" splits to ["Asha", "Rao"] and
        // gives "Asha". Trailing empty pieces are dropped, so a blank name yields an empty array
        // and str2[0] needs a name with a non-space character.
        val str2 = fullname!!.split(" ".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray()
        // Each !! below throws if its field is null. Values without it, such as the mother's
        // username and password, turn a null into the text "null" through string concatenation.
        editor.putString("studName", "" + str2[0])
        editor.putString("sName", "" + fullname)
        editor.putString(CommonConstant.CLASS_NAME, "" + childclass!!)
        editor.putString(CommonConstant.CLASS_DIV_ID, "" + classDivId!!)
        editor.putString(CommonConstant.ISIRIS_DIVNAME, "" + menuChild.isiris_div_name!!)
        editor.putString("schoolDiv", "" + schoolDiv!!)
        editor.putString(CommonConstant.STUDENT_CLASS_ID, "" + classId!!)
        editor.putString("studentId", "" + studentId!!)
        editor.putString("studentProfile", "" + studentProfile!!)
        editor.putString("attendanceType", "" + attendanceType!!)
        editor.putString("schoolBoard", "" + schoolBoard!!)
        editor.putString("intellinectId", "" + intellinectId!!)
        // username is overwritten with the role's id, replacing any earlier login name in this
        // file.
        editor.putString("username", "" + intellinectId)
        editor.putString(CommonConstant.FATHER_USERNAME, "" + fatherUsername!!)
        editor.putString(CommonConstant.FATHER_PASSWORD, "" + fatherPassword!!)
        editor.putString(CommonConstant.MOTHER_USERNAME, "" + motherUsername)
        editor.putString(CommonConstant.MOTHER_PASSWORD, "" + motherPassword)
        editor.putString(CommonConstant.ROLE, "" + role!!)

 editor.putString("key_of_role", "" + role)


        editor.putString("studentPassword", "" + studentPassword!!)
        // Marks the session as logged in, so the next onCreate runs the profile and settings
        // refresh.
        editor.putBoolean("loggedInFlag", true)
        editor.putString("loginType",  menuChild.loginType)
        editor.apply()

        val loginType = menuChild.loginType
        // This action name must match the IntentFilter registered in onResume.
        val intent = Intent("Dashboard")

        intent.putExtra("loginType", loginType)
        LocalBroadcastManager.getInstance(this@NewDashboardActivity).sendBroadcast(intent)


        // Only a non-empty photo URL is loaded. RoundImage transforms the bitmap, and user_defult
        // is shown if loading fails.
        if (studentProfile!!.isNotEmpty()) {
            Picasso.with(this@NewDashboardActivity).load(studentProfile)
                .transform(RoundImage())
                .error(R.drawable.user_defult)
                .into(findViewById<CircleImageView>(R.id.ivChangeRole))
        }

        if(!loginType!!.equals("parent", ignoreCase = true)){
            val pref_ =
                getSharedPreferences("school_id", MODE_PRIVATE)
            val editor_pref = pref_.edit()

            editor_pref.putString("employee_email", "" + intellinectId)
            editor_pref.putString("employee_id", "" + studentId)
            // For non-parent roles, attendanceType must be a numeric string, since toInt() throws
            // NumberFormatException otherwise.
            editor_pref.putInt("employee_role_id", attendanceType.toInt())



            editor_pref.apply()
            createInternalDirectories()

        }

    }
    /**
     * Creates the app's folder under external storage, plus a downloads subfolder named by the
     * downloads string resource. mkdirs creates any missing parents, and the exists() checks make
     * repeated calls harmless.
     */
    private fun createInternalDirectories() {
        val sd =
            File(Environment.getExternalStorageDirectory(), "Garnedor Ventures")
        if (!sd.exists()) sd.mkdirs()
        // Create DOWNLOADS FOLDER
        val downloadsPath =
            Environment.getExternalStorageDirectory().toString() + "/Garnedor Ventures"
        val f_Dir = File(downloadsPath, getString(R.string.downloads))
        if (!f_Dir.exists()) f_Dir.mkdirs()
        Log.e("Directories", "Created")
    }





    /**
     * Builds the role list from the login model and, as side effects, writes institution and
     * employee settings to preferences. It requires instDetails to be non-null and non-empty,
     * because index 0 is read with !! before any check.
     */
    private fun getChildData(newLoginModel: New_Login_Model): ArrayList<Child> {
        val lastChoosenPosition: Int = 0

        val pref_ =
            getSharedPreferences("Garnedor Ventures", MODE_PRIVATE)

        val editor_pref = pref_.edit()

        editor_pref.putString("key_of_school_id", "" + newLoginModel.instDetails!![0].isirsId)
            .apply()


        val parentRole: List<New_Login_Model.ParentDetail>? = newLoginModel.parentDetails
        val empRole: List<New_Login_Model.EmpDetail>? = newLoginModel.empDetails
        val instRole: List<New_Login_Model.InstDetail>? = newLoginModel.instDetails



        val preferences_ =
            getSharedPreferences("Garnedor Ventures", MODE_PRIVATE).edit()


        Log.d("CHAMO", "" + newLoginModel.instDetails!!.size)

        // Clearing first keeps repeated calls from duplicating entries, since the same list
        // instance is returned each time.
        if (childList.size > 0) childList.clear()


        if (instRole != null) {

            if (instRole.isNotEmpty()) {
                val editor_pref_ =
                    getSharedPreferences("Garnedor Ventures", MODE_PRIVATE).edit()
                    // The academic year, school code and school id come from the first institution
                    // entry only.
                    editor_pref_.putString(com.garnedor.intellinectsschool.intellitestschool.teacher.Constants.ACADEMIC_YEAR, "" + instRole[0].accademicYear).apply()

                editor_pref_.putString(CommonConstant.RESPONE_SCHOOL_CODE, "" + instRole[0].code).apply()
                editor_pref_.putString(CommonConstant.RESPONSE_SCHOOL_ID, "" + instRole[0].schoolId).apply()

            }
        }



        if (parentRole != null) {
            if (parentRole.isNotEmpty()) {

                // One Child is built per parent entry, tagged with login type "parent". String
                // literals fill the fields that the parent data doesn't supply.
                for (i in 0 until parentRole.size) {
                    try {
                        val student = Child(
                            parentRole[i].id.toString(),
                            parentRole[i].name,
                            parentRole[i].className,
                            parentRole[i].divisionName,
                            parentRole[i].profile,
                            "attendanceType",
                            parentRole[i].garnedorId,
                            "schoolBoard",
                            parentRole[i].studentPassword,
                            "parent",
                            parentRole[i].classdivId,
                            parentRole[i].fatherUsername,
                            parentRole[i].fatherPassword,
                            parentRole[i].motherUsername,
                            parentRole[i].motherPassword as String?,
                            parentRole[i].Parent,
                            parentRole[i].isirsdivisionName,
                            parentRole[i].classId

                        )

                        childList.add(student)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }


            }
        }


        if (empRole != null) {
            if (empRole.isNotEmpty()) {
                try {
                    val editor_pref_ =
                        getSharedPreferences("school_id", MODE_PRIVATE).edit()

                    // The optional class settings are stored as a JSON array string only when
                    // present.
                    if (newLoginModel.school_employee_class_setting_array!= null){
                        editor_pref_.putString("school_employee_class_setting_array", JSONArray(Gson().toJson(newLoginModel.school_employee_class_setting_array)).toString()).apply()
                    }
                    // lastChoosenPosition is fixed at 0, so the role id and profile URL always
                    // come from the first employee entry.
                    editor_pref_.putInt("employee_role_id",  empRole[lastChoosenPosition].employeeRoleId.toInt()).apply()


                    // If the settings serialize to anything but a JSON object (Gson writes a null
                    // as "null"), this constructor throws. The catch then skips every later write
                    // and all employee entries.
                    val allsettingLength = JSONObject(Gson().toJson(newLoginModel.schoolDbSettingsArray))
                    editor_pref_.putString("sms_settings", "[]").apply()
                    editor_pref_.putString("start_date_academic", "").apply()
                    editor_pref_.putString("end_date_academic", "").apply()
                    editor_pref_.putString("profile_url", "" + empRole[lastChoosenPosition].profile).apply()
                        // The school code and id, role name, teacher id and academic year come
                        // from the first institution and employee entries.
                        editor_pref_.putString("school_code", "" +  newLoginModel.instDetails!![0].code).apply()
                        editor_pref_.putString("school_id", "" +  newLoginModel.instDetails!![0].isirsId).apply()
                        editor_pref_.putString("employee_role_name", "" +  newLoginModel.empDetails!![0].specRole).apply()
                        editor_pref_.putString( com.garnedor.intellinectsschool.intellitestschool.teacher.Constants.TEACHER_GARNEDOR_ID, "" +  newLoginModel.empDetails!![0].garnedorId).apply()
                        editor_pref_.putString( com.garnedor.intellinectsschool.intellitestschool.teacher.Constants.ACADEMIC_YEAR, "" +  newLoginModel.instDetails!![0].accademicYear).apply()

                    editor_pref_.putString("sms_settings", "[]").apply()
                    editor_pref_.putString("start_date_academic", "").apply()
                    editor_pref_.putString("end_date_academic", "").apply()
                    editor_pref_.putString("profile_url", "" + empRole[lastChoosenPosition].profile).apply()

                    // One Child is built per employee entry, tagged "employee". Fields that only
                    // students have are empty strings, and the class id is 0L.
                    for (i in empRole.indices) {

                        val student = Child(
                            empRole[i].garnedorId,
                            empRole[i].name,
                            "",
                            empRole[i].employeeRole,
                            empRole[i].profile,
                            empRole[i].employeeRoleId.toString(),
                            "",
                            "",
                            "",
                            "employee",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            0L
                        )

                        childList.add(student)
                    }



                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }

        return childList
    }

    /**
     * Loads student data for a parent role. It shows the progress bar, marks "NSL" true, then
     * requests the profile. Only a reply without a timeout starts the attendance,
     * profile-attendance, class timetable and exam timetable requests, each started without
     * waiting for the others.
     */
    fun fetchSecureData() {

        if (Network.isInternetAvailable(this@NewDashboardActivity)) {
            progressBar!!.visibility = View.VISIBLE

            val editor = getSharedPreferences("Garnedor Ventures", MODE_PRIVATE).edit()
            editor.putBoolean("NSL", true)
            editor.apply()
            Network.getStudentProfileData(this@NewDashboardActivity, object : DataCallback {
                override fun onSuccess(responseArrayList: String) {
                    // A reply containing "Request timeout" stops the chain with a toast and hides
                    // the bar.
                    if (responseArrayList.contains("Request timeout")) {
                        Toast.makeText(
                            this@NewDashboardActivity,
                            "There is an issue with connecting to our server....",
                            Toast.LENGTH_LONG
                        ).show()
                        progressBar!!.visibility = View.GONE
                    } else {

                        Network.getAttendance(this@NewDashboardActivity, object : DataCallback {
                            override fun onSuccess(strings: String) {
                                // Whichever of the two attendance callbacks returns first hides
                                // the bar. The timetable requests don't touch it.
                                progressBar!!.visibility = View.GONE
                            }
                        })

                        Network.getStudentProfileAttendance(
                            this@NewDashboardActivity,
                            object : DataCallback {
                                override fun onSuccess(strings: String) {
                                    progressBar!!.visibility = View.GONE
                                }
                            })

                        Network.getClassTimetable(this@NewDashboardActivity, object : DataCallback {
                            override fun onSuccess(strings: String) {

                            }

                        })
                        Network.getExamTimeTable(this@NewDashboardActivity)
                    }
                }
            })
        } else {
            // When offline, a non-cancelable alert is shown instead of the fetch, and the progress
            // bar is never shown.
            val builder = AlertDialog.Builder(this@NewDashboardActivity)
            builder.setTitle("Example Schools")
            builder.setMessage(R.string.no_internet)
            builder.setIcon(R.drawable.ic_alert_box)
            builder.setCancelable(false)
            builder.setPositiveButton(
                "Ok"
            ) { dialog, which -> dialog.dismiss() }
            builder.create().show()
        }


    }

    /**
     * Looks the toolbar up again instead of using the toolbar field set in onCreate. onShowToolbar
     * below does the same.
     */
    fun onHidingToolbar() {
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        toolbar.visibility = View.GONE
    }

    fun onShowToolbar() {
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        toolbar.visibility = View.VISIBLE
    }

    /**
     * Logs out. It clears the logged-in flag and the stored passwords, resets the login limiter
     * and deletes the tables of each local data source, then restarts at the splash screen. Other
     * preferences, such as names and ids, stay in place.
     */
    fun logoutProcedure() {
        val editor = getSharedPreferences("Garnedor Ventures", MODE_PRIVATE).edit()
        editor.putBoolean("loggedInFlag", false)
        editor.remove("studentPassword")
        editor.remove(CommonConstant.FATHER_PASSWORD)
        editor.remove(CommonConstant.MOTHER_PASSWORD)
        editor.apply()
        // These static values live for the whole process, so a later login in the same process
        // sees them reset to true and 5.
        Constants.FIRST_RUN = true
        Constants.NEW_SECURE_LOGIN_REQUEST_LIMITER = 5


        Toast.makeText(this@NewDashboardActivity, "Logged out successfully.", Toast.LENGTH_LONG)
            .show()
        // Each data source is opened, has its tables deleted, then is closed, one after another.
        val dataSource = EventDataSource()
        dataSource.open(this@NewDashboardActivity)
        dataSource.deleteTables(this@NewDashboardActivity)
        dataSource.close(this@NewDashboardActivity)
        val datasourceCir = CircularDataSource()
        datasourceCir.open(this@NewDashboardActivity)
        datasourceCir.deleteTables(this@NewDashboardActivity)
        datasourceCir.close(this@NewDashboardActivity)
        val homeworkDataSource = HomeworkDataSource()
        homeworkDataSource.open(this@NewDashboardActivity)
        homeworkDataSource.deleteTables(this@NewDashboardActivity)
        homeworkDataSource.close(this@NewDashboardActivity)
        val messageDataSource = MessageDataSource()
        messageDataSource.open(this@NewDashboardActivity)
        messageDataSource.deleteTables(this@NewDashboardActivity)
        messageDataSource.close(this@NewDashboardActivity)
        val classTimetableDataSource = ClassTimetableDataSource()
        classTimetableDataSource.open(this@NewDashboardActivity)
        classTimetableDataSource.deleteTables(this@NewDashboardActivity)
        classTimetableDataSource.close(this@NewDashboardActivity)
        val exmTimetableDataSource = ExamTimetableDataSource()
        exmTimetableDataSource.open(this@NewDashboardActivity)
        exmTimetableDataSource.deleteTables(this@NewDashboardActivity)
        exmTimetableDataSource.close(this@NewDashboardActivity)
        val facilityDataSource = FacilityDataSource()
        facilityDataSource.open(this@NewDashboardActivity)
        facilityDataSource.deleteTables(this@NewDashboardActivity)
        facilityDataSource.close(this@NewDashboardActivity)
        val intent = Intent(this@NewDashboardActivity, SplashActivity::class.java)
        // NEW_TASK with CLEAR_TASK removes every activity in the task, so back can't return to the
        // dashboard; finish() also ends this one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finish()

    }
}
