/*
 * Binds a list of class-and-division records to rows of a ListView, one row per ClassListContract,
 * shown as a class label. getView inflates a new row only when the list offers no recycled view.
 * It caches that row's TextView in a ViewHolder stored as the view's tag, so later binds skip the
 * lookup.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.attendance.classlistadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garnedor.intellinectsschool.intellitestschool.R;
import com.garnedor.intellinectsschool.intellitestschool.teacher.attendance.AttendanceActivity;

import java.util.ArrayList;

public class ClassListAdapter extends ArrayAdapter<ClassListContract> {

    /**
     * Holds the row's label so a recycled row reuses it instead of searching the view tree again.
     */
    private static class ViewHolder {

        TextView tvClassName;
    }
    String className;
    private AttendanceActivity context;

    public ClassListAdapter(AttendanceActivity context, ArrayList<ClassListContract> classList, String className) {
        super(context, 0, classList);
        this.className = className;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ClassListContract classContract = getItem(position);

        final ViewHolder viewHolder;

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.t_listview_attendance_class, parent, false);


            viewHolder.tvClassName = (TextView) convertView.findViewById(R.id.attendance_class_name);

            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // For class name "5" and division "A" this shows "CLASS 5 A"; a null name prints as
        // "null".
        viewHolder.tvClassName.setText(String.format("CLASS %s %s", classContract.getClassName(), classContract.getDivName()));

        return convertView;

    }
}
