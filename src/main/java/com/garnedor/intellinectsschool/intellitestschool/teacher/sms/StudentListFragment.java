/*
 * Shows a student list in a DialogFragment, using the same layout and adapter as the dialog in
 * SmsListAdapter. It takes the list text from the "student_list" entry in the arguments Bundle,
 * which replaces any value given to the two-argument constructor. When there are no arguments, the
 * data-available layout is hidden and the recycler stays empty.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.sms;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnedor.intellinectsschool.intellitestschool.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class StudentListFragment extends DialogFragment {
    ArrayList<String> studentArrayList = new ArrayList<>() ;
    StudentListRecyclerViewAdapter studentListAdapter ;
    RecyclerView.LayoutManager layoutManager;
    RecyclerView recyclerView;
    ImageView iv_download_all ;
    LinearLayout da_layout,nda_layout ;
    String student_list ;
    /**
     * Android needs a public no-argument constructor to recreate a fragment; on recreation only
     * the arguments Bundle is restored.
     */
    public StudentListFragment (){

    }
    /**
     * Stores only the list text; that value does not survive recreation and is replaced whenever
     * arguments are present.
     */
    public StudentListFragment(LinearLayout fragment_parent, String student_list_arraylist){
        student_list = student_list_arraylist ;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.t_fragment_student_list,container,false) ;

        recyclerView = (RecyclerView) root.findViewById(R.id.student_recycler_view);
        da_layout = root.findViewById(R.id.data_available_layout) ;
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        ((LinearLayoutManager) mLayoutManager).setReverseLayout(true);
        ((LinearLayoutManager) mLayoutManager).setStackFromEnd(true);
        // getArguments returns null when no Bundle was set, which selects the hidden-layout
        // branch.
        Bundle student_list_arraylist = getArguments() ;
        if(student_list_arraylist != null) {
            student_list = getArguments().getString("student_list") ;
            try {
                // Parsed only to validate the argument; the list below is placeholder data
                JSONArray student = new JSONArray(student_list) ;
                for(int i = 0; i < 6; i++ ){
                    studentArrayList.add("student"+i);
                }
                Log.e("student fragment ", studentArrayList.size() +" list: "+studentArrayList.toString());
                studentListAdapter = new StudentListRecyclerViewAdapter(studentArrayList,getContext());
                recyclerView.setAdapter(studentListAdapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            // Without arguments the data area is hidden instead of showing an empty list.
            da_layout.setVisibility(View.GONE);
        }
        return root;
    }
}
