/*
 * Shows the academic record screen; the fragment only inflates t_fragment_academic_record without
 * attaching it, leaves attachment to the host, and holds no data or state of its own.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.student_info.academic_record;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garnedor.intellinectsschool.intellitestschool.R;

public class Fragment_academic_record extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.t_fragment_academic_record, container, false);
    }
}
