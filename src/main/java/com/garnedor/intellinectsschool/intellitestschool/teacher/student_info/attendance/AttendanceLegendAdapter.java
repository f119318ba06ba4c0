/*
 * Fills the attendance legend grid with one cell per label, each showing the label and a colour
 * swatch. The swatch colour is chosen by matching the label text against fixed names and uses the
 * same colour resources that AttandenceCalendar's SetCalendar gives the status codes. The legend
 * matches the calendar only while both keep these names and colours.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.student_info.attendance;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnedor.intellinectsschool.intellitestschool.R;

public class AttendanceLegendAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private String[] legendName;



    /**
     * The array is used as given: its length sets the cell count and its order sets the cell
     * order.
     */
    public AttendanceLegendAdapter(Activity activity, String[] legendName) {
        this.activity = activity;
        this.legendName = legendName;
    }

    @Override
    public int getCount() {
        return legendName.length;
    }

    @Override
    public Object getItem(int location) {
        return legendName[location];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The inflater is fetched on the first getView and reused for later cells.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Recycled cells are filled again below, so every call sets both the text and the swatch
        // colour.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.t_legend_layout, null);

        TextView txt_colour = (TextView) convertView.findViewById(R.id.txt_colors);
        TextView txt_name = (TextView) convertView.findViewById(R.id.txt_name);
        txt_name.setText(legendName[position]);

        // Matching ignores case but needs the whole label; for example, "half day" matches and
        // "Half-Day" does not.
        if(legendName[position].equalsIgnoreCase("Present")){
            txt_colour.setBackgroundColor(activity.getResources().getColor(R.color.present));
        }
        else if(legendName[position].equalsIgnoreCase("Holiday")){
            txt_colour.setBackgroundColor(activity.getResources().getColor(R.color.holiday));
        }
        else if(legendName[position].equalsIgnoreCase("Weekly off")){
            txt_colour.setBackgroundColor(activity.getResources().getColor(R.color.weekly_off));
        }
        else if(legendName[position].equalsIgnoreCase("Sick Leave")){
            txt_colour.setBackgroundColor(activity.getResources().getColor(R.color.sick_leave));
        }
        else if(legendName[position].equalsIgnoreCase("Absent")){
            txt_colour.setBackgroundColor(activity.getResources().getColor(R.color.absent));
        }
        else if(legendName[position].equalsIgnoreCase("Extra-curricular")){
            txt_colour.setBackgroundColor(activity.getResources().getColor(R.color.extra_curricular));
        }
        else if(legendName[position].equalsIgnoreCase("other")){
            txt_colour.setBackgroundColor(activity.getResources().getColor(R.color.other));
        }
        else if(legendName[position].equalsIgnoreCase("Half Day")){
            txt_colour.setBackgroundColor(activity.getResources().getColor(R.color.half_day));
        }
        else {
            // Any other label gets the calendar's active text colour as its swatch.
            txt_colour.setBackgroundColor(activity.getResources().getColor(R.color.calender_tc_active));
        }
        return convertView;
    }
}
