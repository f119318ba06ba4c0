/*
 * Academics tab page with no logic of its own: it inflates its layout and returns it unattached,
 * leaving the fragment manager to add it to the container.
 */
package com.garnedor.intellinectsschool.intellitestschool.Parent.student_profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garnedor.intellinectsschool.intellitestschool.R;

public class StudentProfileAcademicsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_student_profile_academics, container, false);
    }
}
