/*
 * A fragment that only inflates fragment_swipe and returns it, holding no state or logic of its
 * own.
 */
package com.garnedor.intellinectsschool.intellitestschool.Parent.news;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnedor.intellinectsschool.intellitestschool.R;

public class SwipeFragment extends Fragment {

    public SwipeFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_swipe, container, false);
        return view;

    }


}
