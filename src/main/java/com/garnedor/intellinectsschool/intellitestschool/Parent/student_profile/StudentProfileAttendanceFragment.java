/*
 * Shows a student's monthly attendance list from JSON cached in the "Garnedor Ventures"
 * preferences under "attendance_frag_data". onCreateView binds the views, sets up the RecyclerView
 * and runs the parse. onRefreshAttendance repeats the same read and parse, so later changes to the
 * preference reach the screen. When the key is absent only the no-data layout is shown. Otherwise
 * the top and list layouts are shown, and each array element becomes an AttendanceContract handed
 * to AttendanceFragmentAdapter. Both paths write the shared Constants.ATTENDANCE_CHECK flag.
 */
package com.garnedor.intellinectsschool.intellitestschool.Parent.student_profile;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnedor.intellinectsschool.intellitestschool.Constants;
import com.garnedor.intellinectsschool.intellitestschool.Parent.attendance.AttendanceContract;
import com.garnedor.intellinectsschool.intellitestschool.Parent.attendance.AttendanceFragmentAdapter;
import com.garnedor.intellinectsschool.intellitestschool.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentProfileAttendanceFragment extends Fragment {

    RecyclerView recyclerView;
    /**
     * Three sibling containers whose visibility is switched together: the no-data layout is
     * visible exactly when the other two are gone.
     */
    LinearLayout attendance_fragment_top, attendance_fragment_recycler_parent, nda_layout;
    AttendanceFragmentAdapter adapter;
    /**
     * Rows are appended here and cleared before each parse. The adapter is always rebuilt over this same list.
     */
    ArrayList<AttendanceContract> contract = new ArrayList<AttendanceContract>();
    public StudentProfileAttendanceFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_student_profile_attendance, container, false);
        attendance_fragment_top = (LinearLayout) view.findViewById(R.id.attendance_fragment_top);
        attendance_fragment_recycler_parent = (LinearLayout) view.findViewById(R.id.attendance_fragment_recycler_parent);
        nda_layout = (LinearLayout) view.findViewById(R.id.no_data_available_layout);

        recyclerView = (RecyclerView) view.findViewById(R.id.attendance_fragment_recycler);
        LinearLayoutManager layoutManager= new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Lets the RecyclerView skip re-measuring itself when rows change, because its size comes
        // from the parent layout rather than from its rows.
        recyclerView.setHasFixedSize(true);

        SharedPreferences sharedPreferences = getContext().getSharedPreferences("Garnedor Ventures", Context.MODE_PRIVATE);
        // Null means nothing has been cached yet, which selects the no-data branch below. Any
        // non-null text goes to the JSON parser, and text that is not a JSON array throws there
        // and is caught.
        String attendance_fragment_data = sharedPreferences.getString("attendance_frag_data", null);
        Log.e("SAP", attendance_fragment_data + " ");
        if (attendance_fragment_data != null) {
            nda_layout.setVisibility(View.GONE);
            attendance_fragment_top.setVisibility(View.VISIBLE);
            attendance_fragment_recycler_parent.setVisibility(View.VISIBLE);
            try {
                // Expects a top-level array such as
                // [{"month":"June","presentDays":"18","workingDays":"20","monthPOS":6}], which
                // yields one row built as AttendanceContract("June", "18", "20", 6). An empty
                // array still hides the no-data layout and leaves an empty list.
                JSONArray jsonArray = new JSONArray(attendance_fragment_data);
                Log.e("SAPL", jsonArray.length() + " ");
                // The list is cleared and the global ATTENDANCE_CHECK reset to 0 before each pass.
                // After a full pass it is set to 1.
                contract.clear();
                Constants.ATTENDANCE_CHECK = 0;
                if (Constants.ATTENDANCE_CHECK == 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Log.e("Here", "Here" + Constants.ATTENDANCE_CHECK);
                        JSONObject object = jsonArray.getJSONObject(i);
                        // presentDays and workingDays are read as text, so numeric JSON values
                        // arrive as strings. monthPOS must be a number or a numeric string. A
                        // missing key throws JSONException.
                        AttendanceContract attendanceContract = new AttendanceContract(object.getString("month"), object.getString("presentDays"),
                                object.getString("workingDays"), object.getInt("monthPOS"));
                        contract.add(attendanceContract);
                    }
                    Constants.ATTENDANCE_CHECK = 1;
                }
                Log.e("Here", "Here contract size:" + contract.size());
                adapter = new AttendanceFragmentAdapter(contract, getContext());
                recyclerView.setAdapter(adapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else {
            nda_layout.setVisibility(View.VISIBLE);
            attendance_fragment_top.setVisibility(View.GONE);
            attendance_fragment_recycler_parent.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Needs onCreateView to have run, since it writes to the bound views, and needs the fragment
     * attached so getContext() returns a context.
     */
    public void onRefreshAttendance () {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("Garnedor Ventures", Context.MODE_PRIVATE);
        String attendance_fragment_data = sharedPreferences.getString("attendance_frag_data", null);
        Log.e("SAP", attendance_fragment_data + " ");
        if (attendance_fragment_data != null) {
            nda_layout.setVisibility(View.GONE);
            attendance_fragment_top.setVisibility(View.VISIBLE);
            attendance_fragment_recycler_parent.setVisibility(View.VISIBLE);
            try {
                JSONArray jsonArray = new JSONArray(attendance_fragment_data);
                Log.e("SAPL", jsonArray.length() + " ");
                // Same pass as in onCreateView. A refresh re-reads the preference data into the
                // cleared list.
                contract.clear();
                Constants.ATTENDANCE_CHECK = 0;
                if (Constants.ATTENDANCE_CHECK == 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Log.e("Here", "Here" + Constants.ATTENDANCE_CHECK);
                        JSONObject object = jsonArray.getJSONObject(i);
                        AttendanceContract attendanceContract = new AttendanceContract(object.getString("month"), object.getString("presentDays"),
                                object.getString("workingDays"), object.getInt("monthPOS"));
                        contract.add(attendanceContract);
                    }
                    Constants.ATTENDANCE_CHECK = 1;
                }
                adapter = new AttendanceFragmentAdapter(contract, getContext());
                recyclerView.setAdapter(adapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else {
            nda_layout.setVisibility(View.VISIBLE);
            attendance_fragment_top.setVisibility(View.GONE);
            attendance_fragment_recycler_parent.setVisibility(View.GONE);
        }
    }
}
