package com.garnedor.intellinectsschool.intellitestschool.teacher.attendance.classgroupattendance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garnedor.intellinectsschool.intellitestschool.R;

import java.util.ArrayList;

/**
 * One row layout serves both group and class rows: a name plus total, present and absent counts.
 */
public class ClassGroupAttendanceAdapter extends ArrayAdapter<ClassGroupAtttendanceListContract> {

    public ClassGroupAttendanceAdapter(Context context, ArrayList<ClassGroupAtttendanceListContract> users) {
        // Resource 0 is never used, because getView inflates its own layout.
        super(context, 0, users);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        ClassGroupAtttendanceListContract user = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag
        // View lookups run only for new rows. Recycled rows carry their ViewHolder in the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.t_listview_classgroup_attendance, parent, false);
            viewHolder.tvclassname = (TextView) convertView.findViewById(R.id.classname);
            viewHolder.tvtotalstudent = (TextView) convertView.findViewById(R.id.totalNumberOfStudent);
            viewHolder.tvpresent = (TextView) convertView.findViewById(R.id.presentStudent);
            viewHolder.tvabsent = (TextView) convertView.findViewById(R.id.absentStudent);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Populate the data from the data object via the viewHolder object
        viewHolder.tvclassname.setText(user.getClassname().toUpperCase());
        viewHolder.tvtotalstudent.setText(user.getTotalStudent().toUpperCase());
        viewHolder.tvpresent.setText(user.getPresent().toUpperCase());
        viewHolder.tvabsent.setText(user.getAbsent().toUpperCase());
        // Return the completed view to render on screen
        return convertView;
    }

    private static class ViewHolder {
        TextView tvclassname;
        TextView tvtotalstudent;
        TextView tvpresent;
        TextView tvabsent;

    }
}
