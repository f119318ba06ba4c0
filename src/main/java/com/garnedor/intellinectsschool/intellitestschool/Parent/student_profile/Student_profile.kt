/*
 * Shows a student's profile, read from a private shared-preferences file, inside a fragment.
 * onCreateView inflates the layout, binds every view field and then calls getData. getData must
 * run after that binding, because it writes straight into those views. Most text fields are filled
 * only when the stored value is non-blank, so otherwise the layout's own text stays. Blood group
 * always gets a value, and the photo is loaded by Picasso with a fallback drawable.
 */
package com.garnedor.intellinectsschool.intellitestschool.Parent.student_profile

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.garnedor.intellinectsschool.intellitestschool.R
import com.garnedor.intellinectsschool.intellitestschool.utils.RoundImage
import com.squareup.picasso.Picasso

class Student_profile : Fragment() {

    /**
     * All the views are lateinit and are assigned only in onCreateView, so reading one before that
     * throws UninitializedPropertyAccessException.
     */
    internal lateinit var tv_student_name: TextView
    internal lateinit var tv_student_class: TextView
    internal lateinit var tv_student_roll_no: TextView
    internal lateinit var tv_student_mother_name: TextView
    internal lateinit var tv_student_mother_mobile: TextView
    internal lateinit var tv_student_father_name: TextView
    internal lateinit var tv_student_father_mobile: TextView
    internal lateinit var tv_student_addrress: TextView
    internal lateinit var img_student_pic: ImageView
    internal lateinit var tv_student_blood_group: TextView
    internal lateinit var tv_strudent_gr_no: TextView
    /**
     * These hold the values that getData reads and stay null when a key is absent.
     */
    internal var str_student_name: String? = null
    internal var str_student_class: String? = null
    internal var str_student_roll_no: String? = null
    internal var str_student_mother_name: String? = null
    internal var str_student_mother_mobile: String? = null
    internal var str_student_father_name: String? = null
    internal var str_student_father_mobile: String? = null
    internal var str_student_addrress: String? = null
    internal var str_student_blood_group: String? = null
    internal var str_strudent_gr_no: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        val rootView = inflater!!.inflate(R.layout.fragment_student_profile_data, container, false)
        tv_student_name = rootView.findViewById(R.id.tv_student_name)
        tv_student_class = rootView.findViewById(R.id.tv_student_class)
        tv_student_roll_no = rootView.findViewById(R.id.tv_student_roll_no)
        tv_student_mother_name = rootView.findViewById(R.id.tv_student_mother_name)
        tv_student_mother_mobile = rootView.findViewById(R.id.tv_student_mother_mobile)
        tv_student_father_name = rootView.findViewById(R.id.tv_student_father_name)
        tv_student_father_mobile = rootView.findViewById(R.id.tv_student_father_mobile)
        tv_student_addrress = rootView.findViewById(R.id.tv_student_addrress)
        tv_student_blood_group = rootView.findViewById(R.id.tv_student_blood_group)
        tv_strudent_gr_no = rootView.findViewById(R.id.tv_strudent_gr_no)
        img_student_pic = rootView.findViewById(R.id.img_student_pic)

        getData()


        return rootView
    }
    /**
     * This needs the fragment to be attached, since context!! throws a NullPointerException when
     * context is null.
     */
    fun getData() {
        val data = context!!.getSharedPreferences("Garnedor Ventures", Context.MODE_PRIVATE)
        str_student_blood_group = data.getString("blood_group", null)
        str_student_name = data.getString("allergy", null)
        str_student_roll_no = data.getString("birth_date", null)
        str_strudent_gr_no = data.getString("father_name", null)
        str_student_mother_name = data.getString("mother_name", null)
        str_student_mother_mobile = data.getString("address", null)
        str_student_father_name = data.getString("father_name", null)
        str_student_father_mobile = data.getString("father_mobile", null)
        str_student_addrress = data.getString("address", null)

        Log.d("CHAMPP","vive"+str_student_father_name)

        val data1 = context!!.getSharedPreferences("Garnedor Ventures", Context.MODE_PRIVATE)
        val data2 = context!!.getSharedPreferences("Garnedor Ventures", Context.MODE_PRIVATE)

        // A view is written only if the stored value is neither "" nor a single space. For
        // example, sName "Asha" shows "Asha", while a missing key yields the "" default and the
        // layout's text stays.
        if (data1.getString("sName", "") !=" "&& data1.getString("sName", "") !="") {

            tv_student_name!!.text = data1.getString("sName", "")
        }
        // The first check uses " " as its default, so a missing key fails that test and is skipped
        // just as with "".
        if (data1.getString("schoolClass", " ") !=" " && data1.getString("schoolClass", "") !="") {

            // Only schoolClass is checked, so schoolClass "5" with schoolDiv "B" shows "Class: 5 -
            // B", and a missing division shows "Class: 5 - ".
            tv_student_class.text = "Class: " + data1.getString("schoolClass", "") + " - " + data1.getString("schoolDiv", "")
        }

        if (data2.getString("roll_no", "") !=" " && data2.getString("roll_no", "") !="") {

            tv_student_roll_no!!.text = "Roll No.: " + data2.getString("roll_no", "")
        }
        if (data2.getString("gr_no", "") !=" " && data2.getString("gr_no", "") !="") {

            tv_strudent_gr_no!!.text = "Gr No.: " + data2.getString("gr_no", "")
        }


        // A null value passes this outer test, because null differs from "". The inner test then
        // rejects null and also the literal text "null".
        if(str_student_father_name!="" && str_student_father_name!=" ") {
            if (str_student_father_name!= null && str_student_father_name!="null") {
                tv_student_father_name!!.text = str_student_father_name
            }
        }

        if (str_student_mother_name!="" && str_student_mother_name!=" ") {
            if (str_student_mother_name!=null && str_student_mother_name!="null") {
                tv_student_mother_name!!.text = str_student_mother_name
            }
        }

        // Unlike the fields above, this one always gets text. For example, "O+" gives "Blood Group
        // :O+", while null, "", " " or "null" give the N/A label.
        if(str_student_blood_group!="" && str_student_blood_group!=" " && str_student_blood_group!=null && str_student_blood_group!="null" ) {
            tv_student_blood_group!!.text = "Blood Group :" + str_student_blood_group
        }else{
            tv_student_blood_group!!.text = "Blood Group : N/A "

        }


        val studentProfile = data1.getString("studentProfile", "")
        // isNullOrBlank sends empty and whitespace-only values to the default picture without a
        // network request.
        if (studentProfile.isNullOrBlank()) {
            img_student_pic.setImageResource(R.drawable.default_profile_pic)
        } else {
            // Picasso loads the value as an image source asynchronously, applies the RoundImage
            // transform, and shows the default picture if loading fails.
            Picasso.with(getContext())
                    .load(studentProfile)
                    .transform(RoundImage())
                    .error(R.drawable.default_profile_pic)
                    .into(img_student_pic)
        }



    }
}
