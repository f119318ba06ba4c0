/*
 * Fills a student's profile text views from values cached in the "Garnedor Ventures" preferences.
 * onCreateView inflates the layout, binds the nine TextViews and then calls getData. getData reads
 * nine preference strings into fields and passes them to setData for display. The binding must
 * come first because setData writes straight into the views.
 */
package com.garnedor.intellinectsschool.intellitestschool.Parent.student_profile;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garnedor.intellinectsschool.intellitestschool.R;
import com.garnedor.intellinectsschool.intellitestschool.fcm.GarnedorApp;

public class StudentProfileDataFragment extends Fragment {
    TextView tv_blood_group, tv_allergy, tv_dob, tv_fName, tv_mName, tv_address,
             tv_udise_no, tv_garnedor_id, tv_aadhar_card_no;
    String blood_group, allergy, dob, fName, mName, address,
            udise_no, garnedor_id, aadhar_card_no;
    /**
     * Preferences are read through the app-wide context from GarnedorApp, taken when the fragment
     * is constructed, rather than through the fragment's own context.
     */
    Context context = GarnedorApp.getAppContext();
    String from;

    public StudentProfileDataFragment () {
        //Empty Constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_student_profile_data, container, false);
        StudentProfileDataFragmentInit(view);
        getData();


        return view;
    }

    private void StudentProfileDataFragmentInit(View view) {
        tv_blood_group = (TextView) view.findViewById(R.id.student_profile_blood_group);
        tv_allergy = (TextView) view.findViewById(R.id.student_profile_allergy);
        tv_dob = (TextView) view.findViewById(R.id.student_profile_dob);
        tv_fName = (TextView) view.findViewById(R.id.student_profile_fathers_name);
        tv_mName = (TextView) view.findViewById(R.id.student_profile_mothers_name);
        tv_address = (TextView) view.findViewById(R.id.student_profile_address);
        tv_udise_no = (TextView) view.findViewById(R.id.student_profile_udise_no);
        tv_garnedor_id = (TextView) view.findViewById(R.id.student_profile_garnedor_id);
        tv_aadhar_card_no = (TextView) view.findViewById(R.id.student_profile_aadhar_card_no);
    }

    /**
     * Can be called again after the preferences change. It still needs the views bound in
     * onCreateView, because setData dereferences them for any value that passes its filter.
     * Missing keys come back as null.
     */
    public void getData() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Garnedor Ventures", Context.MODE_PRIVATE);
        blood_group = sharedPreferences.getString("blood_group", null);
        allergy = sharedPreferences.getString("allergy", null);
        // Some fields use keys that differ from their names: dob comes from "birth_date" and
        // aadhar_card_no from "aadharCard".
        dob = sharedPreferences.getString("birth_date", null);
        fName = sharedPreferences.getString("father_name", null);
        mName = sharedPreferences.getString("mother_name", null);
        address = sharedPreferences.getString("address", null);
        udise_no = sharedPreferences.getString("udise_no", null);
        garnedor_id = sharedPreferences.getString("garnedor_id", null);
        aadhar_card_no = sharedPreferences.getString("aadharCard", null);
        setData();
    }

    /**
     * A value is shown only if it is non-null and is not "", a single space or the literal text
     * "null". Otherwise the view keeps the text it already has. For example, "O+" is shown and
     * "null" is skipped, while "  " with two spaces passes the filter and is shown blank. Nothing
     * is cleared, so a value that later turns null leaves the previous text in place.
     */
    private void setData() {
        if(blood_group != null && !blood_group.equals("") && !blood_group.equals(" ") ) {
            if(blood_group != null && !blood_group.equals("null")) {
                tv_blood_group.setText(blood_group);
            }
        }
        if(allergy != null && !allergy.equals("") && !allergy.equals(" ") ) {
            if(allergy != null && !allergy.equals("null")) {
                tv_allergy.setText(allergy);
            }
        }
        if(dob != null && !dob.equals("") && !dob.equals(" ") ) {
            if(dob != null && !dob.equals("null")) {
                tv_dob.setText(dob);
            }
        }
        if(fName != null && !fName.equals("") && !fName.equals(" ") ) {
            if(fName != null && !fName.equals("null")) {
                tv_fName.setText(fName);
            }
        }
        if(mName != null && !mName.equals("") && !mName.equals(" ") ) {
            if(mName != null && !mName.equals("null")) {
                tv_mName.setText(mName);
            }
        }
        if(address != null && !address.equals("") && !address.equals(" ") ) {
            if(address != null && !address.equals("null")) {
                tv_address.setText(address);
            }
        }
        if(udise_no != null && !udise_no.equals("") && !udise_no.equals(" ") ) {
            if(udise_no != null && !udise_no.equals("null")) {
                tv_udise_no.setText(udise_no);
            }
        }
        if(garnedor_id != null && !garnedor_id.equals("") && !garnedor_id.equals(" ") ) {
            if(garnedor_id != null && !garnedor_id.equals("null")) {
                tv_garnedor_id.setText(garnedor_id);
            }
        }
        if(aadhar_card_no != null && !aadhar_card_no.equals("") && !aadhar_card_no.equals(" ") ) {
            if(aadhar_card_no != null && !aadhar_card_no.equals("null")) {
                tv_aadhar_card_no.setText(aadhar_card_no);
            }
        }
    }
}
