/*
 * Loads a staff member's profile and monthly activity counts from a web service and shows them as
 * tabs in a ViewPager. onCreate reads the session token, academic year and school code from stored
 * preferences, takes the employee id from the launching intent or falls back to a stored one, then
 * starts the request. When a response with at least one employee arrives, tab builds the adapter
 * through setupViewPager and links the TabLayout to it, so the tabs exist only after data has
 * loaded. The usage tab is added whenever the adapter is built; the profile tab depends on the
 * stored employee role.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.teacher_info

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.garnedor.intellinectsschool.intellitestschool.R
import com.garnedor.intellinectsschool.intellitestschool.home.profile.ProfileFragment
import com.garnedor.intellinectsschool.intellitestschool.teacher.Network
import com.garnedor.intellinectsschool.intellitestschool.utils.CommonConstant
import com.garnedor.intellinectsschool.ischool.retrofit.APIClient

import java.io.Serializable
import java.util.ArrayList

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EMP_Teacher_Profile_New : AppCompatActivity() {
    internal var str_profile_pic: String? = null
    internal var str_student_name: String? = null
    internal var str_garnedorId: String? = null
    internal var str_class_name: String? = null
    internal var str_division_name: String? = null
    var token = ""
    var is_academicYear = ""
    var class_details: String? = null
    var employee_id: String? = null
    var employeeId: String? = null
    /**
     * Both lists start empty and are replaced wholesale by the response; monthDetails holds only
     * the first employee's months.
     */
    var monthDetails: List<MonthDetails> = ArrayList()
    var empDetails: List<EmpDetails> = ArrayList()
    var school_code: String? = null
    internal var from: String? = null

    private var tabLayout: TabLayout? = null
    private var viewPager: ViewPager? = null
    private var adapter: ViewPagerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_teachers_new)

        val i = intent
        val extras = i.extras
        // Session values come from this preference file, while the employee id and role are read
        // from a separate one below.
        val staffPrefs = getSharedPreferences("Garnedor Ventures", MODE_PRIVATE)
        token = staffPrefs.getString(CommonConstant.TOKEN, "") ?: ""
        is_academicYear = staffPrefs.getString(CommonConstant.ACADEMIC_YEAR, "") ?: ""
        school_code = staffPrefs.getString(CommonConstant.SCHOOL_CODE, "")
        // The employee id is read from the intent extras when present, else from the stored id.
        if (extras != null) {
            from = extras.getString("from")
            employeeId = intent.getStringExtra("employeeId")
        }
        // Runs when there were no extras or the intent lacked the id; if neither source has it,
        // employeeId stays null.
        if (employeeId == null) {
            employeeId = getSharedPreferences("school_id", MODE_PRIVATE).getString("employee_id", null)
        }
        val title = findViewById<TextView>(com.garnedor.app.R.id.header_text)
        val back = findViewById<ImageView>(com.garnedor.app.R.id.iv_back)
        title.text = "" + from

        getData_TeachersProfile(token, school_code.toString(), employeeId!!, is_academicYear)
    }

    private fun getData_TeachersProfile(token: String, school_code: String, employeeId: String, is_academicYear: String) {
        // When offline, no request is made and the screen keeps its layout with no tabs.
        if (Network.isInternetAvailable(this)) {

            val apiService = APIClient.apiService3
            val call = apiService!!.get_teachersProfile(token, school_code, employeeId, is_academicYear)
            call.enqueue(object : Callback<TeacherProfile> {
                override fun onResponse(call: Call<TeacherProfile>, response: Response<TeacherProfile>) {
                    val teacherprofile = response.body()
                    // A missing body or an empty employee list ends here without any message, so
                    // no tabs are created; this guard also keeps the index 0 read below within
                    // range.
                    if (teacherprofile == null || teacherprofile.empDetails.isNullOrEmpty()) return
                    this@EMP_Teacher_Profile_New.empDetails = response!!.body()!!.empDetails
                    // Only the first employee's month list is used, even if the response carries
                    // several employees.
                    this@EMP_Teacher_Profile_New.monthDetails = response!!.body()!!.empDetails[0].MonthDetails
                    Log.e("TAG", "month" + this@EMP_Teacher_Profile_New.empDetails)
                    Log.e("TAG", "month" + this@EMP_Teacher_Profile_New.monthDetails)
                    if (this@EMP_Teacher_Profile_New.empDetails != null || this@EMP_Teacher_Profile_New.monthDetails != null) {
                        tab(this@EMP_Teacher_Profile_New.empDetails, this@EMP_Teacher_Profile_New.monthDetails)
                    }
                }

                override fun onFailure(call: Call<TeacherProfile>, t: Throwable) {
                    t.printStackTrace()
                    Log.e("TAG", "Msg:" + t.message)
                }
            })
        }
    }
    /**
     * Must run after the data has arrived: the adapter is set on the pager first, so
     * setupWithViewPager can create one tab per page with the text from getPageTitle.
     */
    fun tab(empDetails: List<EmpDetails>, monthDetails: List<MonthDetails>) {
        viewPager = findViewById<View>(R.id.container) as ViewPager
        setupViewPager(viewPager!!, empDetails, monthDetails)
        tabLayout = findViewById<View>(R.id.tabs) as TabLayout
        assert(this.tabLayout != null)
        tabLayout!!.setupWithViewPager(viewPager)
    }

    fun setupViewPager(viewPager: ViewPager, empDetails: List<EmpDetails>, monthDetails: List<MonthDetails>) {
        adapter = ViewPagerAdapter(supportFragmentManager)
        val bundle = Bundle()
        bundle.putString("employeeId", employeeId)
        bundle.putString("from","Teacher Profile")
        // The cast succeeds only if the runtime list implements Serializable, such as an
        // ArrayList.
        bundle.putSerializable("monthdetails", monthDetails as Serializable)
        val frg = Fragment_usage()

        frg.setArguments(bundle)
        adapter!!.addFragment(frg, "Digital Engagement")

        // The profile tab is only added for certain employee roles
        if (getSharedPreferences("school_id", MODE_PRIVATE).getInt("employee_role_id", 0) > 4 && getSharedPreferences("school_id", MODE_PRIVATE).getInt("employee_role_id", 0) != 9 || getSharedPreferences("school_id", MODE_PRIVATE).getInt("employee_role_id", 0) == 3) {
            val b = Bundle()
            b.putString("employeeId", employeeId)
            b.putString("userType", "teacher")
            b.putString("from", "Teacher Profile")
            b.putSerializable("empdetails", empDetails as Serializable)
            val fra = ProfileFragment()
            fra.setArguments(b)
            adapter!!.addFragment(fra, "Teacher's Profile")
        }

        viewPager.adapter = adapter
    }

    /**
     * Keeps fragments and titles in two parallel lists that each add method grows together, so one
     * position indexes both; pages appear in the order they were added.
     */
    class ViewPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        private val mfragmentlist = ArrayList<Fragment>()
        private val mFragmentTitleList = ArrayList<String?>()

        override fun getItem(position: Int): Fragment {
            return mfragmentlist[position]
        }

        override fun getCount(): Int {
            return mfragmentlist.size
        }

        /**
         * Adds a page with a null title, which leaves its tab without text.
         */
        fun addFrag(fragment: Fragment) {
            mfragmentlist.add(fragment)
            mFragmentTitleList.add(null)
        }

        fun addFragment(fragment: Fragment, title: String) {
            mfragmentlist.add(fragment)
            mFragmentTitleList.add(title)
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mFragmentTitleList[position]
        }

    }

    fun onBack(view: View) {
        onBackPressed()
    }

    fun BackToPrevious(view: View) {

        onBackPressed()
    }

    /**
     * Both onBack and BackToPrevious route here; finish runs after the default back handling.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

}
