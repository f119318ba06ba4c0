/*
 * Renders each ClassListContract as a homework class row with a label, a checkbox image and a
 * background colour, all driven by the row's isChecked flag. getView inflates
 * t_listview_homework_class once per recycled view and caches its three child views in a
 * ViewHolder tag, so later calls only rebind text, colour and image. The label prefix depends on
 * the employee role stored in the school_id preferences and on whether the row's class id is 0.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.homework.classlistadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garnedor.intellinectsschool.intellitestschool.R;

import java.util.ArrayList;

public class ClassListAdapter extends ArrayAdapter<ClassListContract> {

    public ClassListAdapter(Context context, ArrayList<ClassListContract> classList) {
        // Resource id 0 is passed because getView inflates its own layout instead of relying on
        // ArrayAdapter's default text view.
        super(context, 0, classList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ClassListContract classListRow = getItem(position);

        // The prefix ends in a space and the later format adds another, so class 5 division A
        // shows as "CLASS  5 A" with two spaces.
        String withELE = "CLASS ";
        // Read again on every bind, so a role change in preferences shows on the next redraw; a
        // missing key gives 0, which keeps the CLASS prefix.
        int role_id = getContext().getSharedPreferences("school_id", Context.MODE_PRIVATE)
                .getInt("employee_role_id", 0);
        // the placeholder row (class id 0) shown to roles 1 and 2 reads "SELECT"
        if (role_id==1 || role_id==2) {
            if (classListRow.getClassId() == 0) {
                withELE = "SELECT ";
            }
        }

        ViewHolder viewHolder;

        if (convertView == null) {

            viewHolder = new ViewHolder();

            // create the view
            convertView = LayoutInflater.from(getContext()).
                    inflate(R.layout.t_listview_homework_class, parent, false);

            viewHolder.tvClassName = convertView.findViewById(R.id.homework_class_name);
            viewHolder.imCheckbox = convertView.findViewById(R.id.homework_class_checkbox);
            viewHolder.layout = convertView.findViewById(R.id.homework_class_name_parent);

            // save view holder for reuse
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // populate the views with this row's data

        viewHolder.tvClassName.setText(String.format("%s %s %s",
                withELE,
                classListRow.getClassName(),
                classListRow.getDivName()
        ));
        // Every bind sets both colour and checkbox from isChecked, so a recycled view never keeps
        // the state of the row it showed before.
        viewHolder.layout.setBackgroundColor(ContextCompat.getColor(getContext(),
                classListRow.isChecked ? R.color.colorPrimaryIV : android.R.color.white));

        viewHolder.imCheckbox.setImageResource(classListRow.isChecked ?
                android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);

        return convertView;
    }

    /**
     * Holds the looked-up child views so findViewById runs only when a view is first inflated.
     */
    private static class ViewHolder {
        TextView tvClassName;
        ImageView imCheckbox;
        LinearLayout layout;
    }
}
