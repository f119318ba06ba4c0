/*
 * Renders each ClassListContract as one row of a selectable class list, reusing recycled rows
 * through a ViewHolder kept in the row's tag. The label prefix depends on the employee role read
 * from shared preferences. The row's background and checkbox image follow the item's isChecked
 * flag, so a caller changes that flag and then refreshes the adapter to redraw the row.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.messages.classlistadapter;

import android.annotation.SuppressLint;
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

public class ClassListAdapter extends ArrayAdapter<ClassListContract> {

    public ClassListAdapter(Context context, ArrayList<ClassListContract> objects) {
        // The resource id 0 is passed because getView inflates its own layout instead of using
        // ArrayAdapter's default text view.
        super(context, 0, objects);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        ClassListContract classListContract = getItem(position);

        ViewHolder viewHolder; // view lookup cache stored in tag

        // A null convertView means there is no row to reuse, so the layout is inflated once and
        // its child views are cached in a holder. Otherwise the cached holder is read back from
        // the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.t_listview_messages_class, parent, false);

            viewHolder.tvClassName = convertView.findViewById(R.id.messages_class_name);
            viewHolder.imCheckbox = convertView.findViewById(R.id.messages_class_checkbox);
            viewHolder.layout = convertView.findViewById(R.id.messages_class_name_parent);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Populate the data into the template view using the data object
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("school_id", 0);
        // The role defaults to 0 when the key is missing, and role 0 always gets the CLASS prefix.
        int employeeRole = sharedPreferences.getInt("employee_role_id", 0);
        String classDiv = "CLASS ";
        // roles 1 and 2 see a "SELECT" entry for class id 0
        if ((employeeRole == 1 || employeeRole == 2)
                && classListContract.getClassId() == 0)
            classDiv = "SELECT ";

        // classDiv already ends with a space, so class "5" with division "A" shows as "CLASS  5
        // A", with two spaces after the prefix.
        viewHolder.tvClassName.setText(String.format("%s %s %s", classDiv, classListContract.getClassName(), classListContract.getDivName()));

        // Both branches set a value on every call, because a recycled row would otherwise keep the
        // colour and checkbox of the item it showed before.
        viewHolder.layout.setBackgroundColor(ContextCompat.getColor(getContext(), classListContract.isChecked ? R.color.colorPrimaryIV : android.R.color.white));
        viewHolder.imCheckbox.setImageResource(classListContract.isChecked ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);

        // Return the completed view to render on screen
        return convertView;
    }

    // View lookup cache
    private static class ViewHolder {
        TextView tvClassName;
        ImageView imCheckbox;
        LinearLayout layout;
    }

}
