package com.garnedor.intellinectsschool.intellitestschool.teacher.student_info;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garnedor.intellinectsschool.intellitestschool.R;

/**
 * A student's profile opened from the class register: the student's name, roll number and class.
 * Extras: ClassId, DivId, ClassName, DivName, stuId, RollNo, name, intellinectId.
 */
public class StudentInfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.t_activity_student_info);
        ((TextView) findViewById(R.id.student_info_name)).setText(getIntent().getStringExtra("name"));
        ((TextView) findViewById(R.id.student_info_class)).setText(String.format("Roll no %s, class %s %s",
                getIntent().getStringExtra("RollNo"), getIntent().getStringExtra("ClassName"), getIntent().getStringExtra("DivName")));
    }

    public void onBack(View view) {
        onBackPressed();
    }
}
