/*
 * Turns TeacherSectionListContract items into list rows showing the section name in upper case.
 * getView inflates the row layout only when no recycled view is offered and caches the TextView in
 * a ViewHolder stored as the view's tag, so recycled rows skip the findViewById lookup.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.teacher_info.sectionTeacher;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garnedor.intellinectsschool.intellitestschool.R;

import java.util.ArrayList;

public class TeacherSectionListAdapter extends ArrayAdapter<TeacherSectionListContract> {

    public TeacherSectionListAdapter(Context context, ArrayList<TeacherSectionListContract> Student) {
        // Resource id 0 is passed because getView inflates its own layout.
        super(context, 0, Student);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final TeacherSectionListContract student = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag


        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.t_listview_teacher_section, parent, false);

            viewHolder.tvteacherSection = (TextView) convertView.findViewById(R.id.teacher_section);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Text is set on every call, recycled or not, so a reused row never keeps the previous
        // item's name.
        viewHolder.tvteacherSection.setText(student.getTeacherSectionName().toUpperCase());


        return convertView;
    }

    private static class ViewHolder {
        TextView tvteacherSection;
    }
}
