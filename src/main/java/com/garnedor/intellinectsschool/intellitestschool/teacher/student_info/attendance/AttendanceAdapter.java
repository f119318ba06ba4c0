/*
 * Binds AttendanceContract rows to a list. Each new row inflates
 * t_listview_student_info_attendance once and keeps its three TextViews in a ViewHolder tag, and a
 * reused row only has its month, working-day and present-day texts rewritten.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.student_info.attendance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garnedor.intellinectsschool.intellitestschool.R;

import java.util.ArrayList;

public class AttendanceAdapter extends ArrayAdapter<AttendanceContract> {

    public AttendanceAdapter(Context context, ArrayList<AttendanceContract> attendanceContract) {
        // Resource 0 is passed because getView inflates its own layout and never uses
        // ArrayAdapter's default view.
        super(context, 0, attendanceContract);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AttendanceContract attendanceDetails = getItem(position);
        ViewHolder viewHolder;

        // A recycled view already carries its ViewHolder, so findViewById runs only when a row is
        // first created.
        if (convertView == null) {

            viewHolder = new ViewHolder();

            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.t_listview_student_info_attendance, parent, false);

            viewHolder.tvmonth = (TextView) convertView.findViewById(R.id.attendance_month);
            viewHolder.tvWorkingDays = (TextView) convertView.findViewById(R.id.attendance_working_days);
            viewHolder.tvPresentDays = (TextView) convertView.findViewById(R.id.attendance_present_days);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The values are Strings, so setText shows them as text rather than looking them up as
        // resource ids.
        viewHolder.tvmonth.setText(attendanceDetails.getMonth());
        viewHolder.tvWorkingDays.setText(attendanceDetails.getWorkingDays());
        viewHolder.tvPresentDays.setText(attendanceDetails.getPresentDays());

        return convertView;
    }

    private static class ViewHolder {
        TextView tvmonth;
        TextView tvWorkingDays;
        TextView tvPresentDays;
    }
}
