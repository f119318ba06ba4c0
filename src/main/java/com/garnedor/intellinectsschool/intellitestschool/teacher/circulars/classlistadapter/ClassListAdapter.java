/*
 * Draws each ClassListContract as a selectable row whose label, background colour and checkbox
 * image follow the item's state. Rows are recycled through a ViewHolder kept as the view's tag.
 * Selection lives in each contract's public isChecked flag, so a row changes only when getView
 * runs again after that flag is toggled.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.circulars.classlistadapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.garnedor.intellinectsschool.intellitestschool.R;

import java.util.ArrayList;

public class ClassListAdapter extends ArrayAdapter<ClassListContract>
{
    public ClassListAdapter(@NonNull Context context, @NonNull ArrayList<ClassListContract> objects)
    {
        // Resource id 0 is safe here only because getView below inflates its own layout.
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ClassListContract contract = getItem(position);
        ViewHolder holder;

        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.t_listview_circular_class, parent, false);

            holder.tvClassName = convertView.findViewById(R.id.circular_class_classname);
            holder.imCheckbox = convertView.findViewById(R.id.circular_class_checkbox);
            holder.layout = convertView.findViewById(R.id.circular_class_parent);

            convertView.setTag(holder);
        }

        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // The employee role is read from shared preferences on every bind. A missing key yields 0,
        // which matches neither role 1 nor role 2, so every entry gets the "CLASS " prefix.
        SharedPreferences pref = getContext().getSharedPreferences("school_id", Context.MODE_PRIVATE);
        String name;
        int employeeRole = pref.getInt("employee_role_id", 0);
        // For roles 1 and 2, an entry with class id 0 is labelled as a selection prompt. For
        // example, role 2 with class id 0 gives the prefix "SELECT ", while role 3 gives "CLASS "
        // for every entry.
        if((employeeRole == 1 || employeeRole == 2) && contract.getClassId() == 0)
        {
            name = "SELECT ";
        }
        else
        {
            name = "CLASS ";
        }

        // The prefix already ends in a space, so class "5" and division "B" render as "CLASS  5
        // B", with two spaces after the prefix.
        holder.tvClassName.setText(String.format("%s %s %s", name, contract.getClassName(), contract.getDivName()));

        // Checked rows get the primary colour background and the "on" checkbox drawable; unchecked
        // rows get white and the "off" drawable. Both are set on every bind, so a recycled row
        // never keeps another item's look.
        int color = contract.isChecked ? R.color.colorPrimaryIV : android.R.color.white;
        holder.layout.setBackgroundColor(ContextCompat.getColor(getContext(), color));
        holder.imCheckbox.setImageResource(contract.isChecked ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);

        return convertView;
    }

    private static class ViewHolder
    {
        TextView tvClassName;
        ImageView imCheckbox;
        LinearLayout layout;

    }
}
