/*
 * Binds StudentListContract items to student rows of a ListView, with the row's look chosen by a
 * mode string given at construction. getView inflates a row and caches its five views in a
 * StudentViewHolder only when no recycled view is supplied. It then writes roll, name, status and
 * background from the item before applying the mode's overrides.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.attendance.studentlistadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garnedor.intellinectsschool.intellitestschool.R;

import java.util.ArrayList;

public class StudentListAdapter extends ArrayAdapter<StudentListContract> {

    /**
     * Compared with equals on every bind, so it must not be null; "student_info", "attendance" and
     * "sms_student" each change the row, and any other value leaves the plain item values.
     */
    String activity;

    private static class StudentViewHolder {
        TextView tvRoll;
        TextView tvName;
        TextView tvStatus;
        RelativeLayout layout;
        ImageView smsCheckbox;
    }

    public StudentListAdapter(Context context, ArrayList<StudentListContract> scheduleTestContractList, String activity) {
        super(context, 0, scheduleTestContractList);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StudentListContract studentContract = getItem(position);

        final StudentViewHolder viewHolder;

        //check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            viewHolder = new StudentViewHolder();

            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.t_list_view_attendance_student, parent, false);

            viewHolder.tvRoll = (TextView) convertView.findViewById(R.id.attendance_student_roll);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.attendance_student_name);
            viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.attendance_student_status);
            viewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.attendance_student_layout);
            viewHolder.smsCheckbox = (ImageView) convertView.findViewById(R.id.sms_student_checkbox);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (StudentViewHolder) convertView.getTag();
        }

        //Student Details
        viewHolder.tvRoll.setText(String.valueOf(studentContract.getStudentRollNo()));
        viewHolder.tvName.setText(studentContract.getStudentName());
        viewHolder.tvStatus.setText(studentContract.getStatus());
        viewHolder.layout.setBackgroundColor(studentContract.getStatusColor());

        // Hides the status and replaces the background set above by _id parity: _id 2 gets the
        // present colour, _id 3 the gray list colour.
        if(activity.equals("student_info")) {
            viewHolder.tvStatus.setVisibility(View.GONE);

            if ((studentContract.get_id() % 2) == 0) {
                viewHolder.layout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.present));
            } else viewHolder.layout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.gray_studentlist));
        }


        if(activity.equals("attendance")) {
            viewHolder.smsCheckbox.setVisibility(View.GONE);
        }

        if(activity.equals("sms_student")){
            viewHolder.smsCheckbox.setVisibility(View.VISIBLE);
            viewHolder.tvStatus.setVisibility(View.GONE);

            // Position 0 shows a blank roll; because the roll is set above on every bind, a
            // recycled first row gets its number back at another position.
            if(position == 0)
                viewHolder.tvRoll.setText(" ");

            // Both the checkbox image and the background follow isChecked, so changing that flag
            // and refreshing the list redraws the row.
            viewHolder.smsCheckbox.setImageResource(studentContract.isChecked ? android.R.drawable.checkbox_on_background :
                    android.R.drawable.checkbox_off_background);
            viewHolder.layout.setBackgroundColor(ContextCompat.getColor(getContext(), studentContract.isChecked ? R.color.colorPrimary : android.R.color.white));
        }

        return convertView;
    }
}
