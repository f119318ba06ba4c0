/*
 * Shows a list of students under a class-and-division title, using StudentListAdapter in its
 * "student_info" mode. onCreate inflates the layout, looks up the views, fills studentValues, sets
 * the title from the intent and then attaches the adapter. The list is filled before the adapter
 * is set, so the first layout already has the rows.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.attendance.reports;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garnedor.intellinectsschool.intellitestschool.R;
import com.garnedor.intellinectsschool.intellitestschool.teacher.attendance.studentlistadapter.StudentListAdapter;
import com.garnedor.intellinectsschool.intellitestschool.teacher.attendance.studentlistadapter.StudentListContract;

import java.util.ArrayList;

public class DefaultersListActivity extends Activity {


    TextView classTitle, date;
    ListView studentList;
    public ArrayList<StudentListContract> studentValues = new ArrayList<>();
    StudentListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.t_activity_dafaulters_list);


        // Must follow setContentView, since findViewById searches the inflated layout.
        initialize();

        setListData();
        // If either extra is missing, String.format prints it as "null" in the title.
        classTitle.setText(String.format("%s %s", getIntent().getStringExtra("ClassName"), getIntent().getStringExtra("DivName")));
        date.setText("06-09-2016");

        adapter = new StudentListAdapter(this, studentValues,"student_info");

        if (studentValues != null) {
            studentList.setAdapter(adapter);
        }


    }

    public void initialize(){
        classTitle = (TextView) findViewById(R.id.class_title);
        date = (TextView) findViewById(com.garnedor.app.R.id.date);
        studentList = (ListView) findViewById(R.id.student_listview);
    }

    /**
     * Has the single View parameter form used by layout onClick handlers.
     */
    public void onBackAttendanceStudent(View view) {
        onBackPressed();
    }

    /**
     * Adds five rows: for i from 1 to 5, the id, student id and roll number are i, the name is
     * "name i" and the id string is i as text, so roll 3 is "name 3".
     */
    public void setListData() {

        for (int i = 1; i <= 5; i++) {
            StudentListContract studentListContract = new StudentListContract(i, i, "name " + i, i, "" + i);
            studentValues.add(studentListContract);
        }
    }
}
