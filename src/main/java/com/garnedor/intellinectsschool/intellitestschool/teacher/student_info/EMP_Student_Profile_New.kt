/*
 * Hosts a ProfileFragment for either a student or a teacher, chosen by the "from" extra in the
 * launching intent. onCreate copies the extras into fields, shows the from text in the header,
 * then adds the fragment to fragment_container with arguments built from those fields. Student
 * mode passes on the id, name, class and division, while teacher mode passes only the mode string.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.student_info

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.garnedor.intellinectsschool.intellitestschool.R
import com.garnedor.intellinectsschool.intellitestschool.home.profile.ProfileFragment

class EMP_Student_Profile_New : AppCompatActivity() {

    internal var str_garnedorId: String? = null
    internal var str_student_name: String? = null
    internal var str_class_name: String? = null
    internal var str_division_name: String? = null
    internal var str_profile_pic: String? = null
    internal var from: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_call)
        val bundle = intent.extras
        // With no extras, every field stays null, so the header reads "null" and neither branch
        // below adds a fragment.
        if (bundle != null) {

            str_garnedorId = bundle.getString("intellinectid")
            str_student_name = bundle.getString("student_name")
            str_class_name = bundle.getString("class")
            str_division_name = bundle.getString("division")
            str_profile_pic = bundle.getString("profile_pic")
            from = bundle.getString("from")
        }

        // These header ids come from com.garnedor.app.R, not this package's R.
        val txt_header:TextView = findViewById(com.garnedor.app.R.id.header_text)

        val img_back:ImageView = findViewById(com.garnedor.app.R.id.iv_back)
        // String concatenation turns a null from into the text "null" instead of throwing.
        txt_header.text = ""+from


        val fm = supportFragmentManager
        val fragmentTransaction = fm.beginTransaction()
        val bundleDetail = Bundle()

        // Kotlin equals on a nullable String returns false for null. Any from other than these two
        // exact labels, including one that differs only in case, leaves the container empty.
        if (from.equals("Student Profile")) {
            val studentProfileFragment = ProfileFragment()
            bundleDetail.putString("from", "Student Profile")
            bundleDetail.putString("intellinectid",str_garnedorId)
            bundleDetail.putString("student_name",str_student_name)
            bundleDetail.putString("class",str_class_name)
            bundleDetail.putString("division",str_division_name)
            studentProfileFragment.arguments = bundleDetail
            // The tag "fragment" lets this fragment be found later through findFragmentByTag.
            fragmentTransaction.add(R.id.fragment_container, studentProfileFragment, "fragment")
            fragmentTransaction.commit()
        } else if (from.equals("Teacher Profile")) {
            val fragmentTeacherProfile = ProfileFragment()
            bundleDetail.putString("from", "Teacher Profile")
            fragmentTeacherProfile.arguments = bundleDetail
            fragmentTransaction.add(R.id.fragment_container, fragmentTeacherProfile, "fragment")
            fragmentTransaction.commit()
        }
    }

    /**
     * The single View parameter matches what an XML android:onClick handler must accept; it runs
     * the same back handling as the system back button.
     */
    fun BackToPrevious(view: View) {
        onBackPressed()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }


}
