/*
 * Feeds a grid of attendance legend entries: each cell shows one name from the array given to the
 * constructor and a swatch coloured according to that name. getView looks up the inflater lazily,
 * reuses recycled cells, and maps names to colour resources by case-insensitive match. The adapter
 * keeps no state beyond the activity, the name array and the cached inflater.
 */
package com.garnedor.intellinectsschool.intellitestschool.Parent.attendance;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.garnedor.intellinectsschool.intellitestschool.R;

public class AttendanceAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * getCount, getItem and getView all use this array, and positions index straight into it, so
     * the item count equals its length.
     */
    private String[] legendName;
    private LayoutInflater inflater;

    public AttendanceAdapter(Activity activity, String[] from) {
        this.activity = activity;
        legendName = from;
    }

    @Override
    public int getCount() {
        return legendName.length;
    }

    @Override
    public Object getItem(int position) {
        return legendName[position];
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, because the names carry no ids of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is looked up on the first getView call and kept for every later cell.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled cell is reused as it is, and only its text and swatch are rewritten below.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.legend_layout, null);

        TextView legendname = (TextView) convertView.findViewById(R.id.txt_name);
        TextView legendColor = (TextView) convertView.findViewById(R.id.txt_colors);

        legendname.setText(legendName[position]);
        // equalsIgnoreCase ignores case, so each of the eight names CalendarActivity passes
        // matches exactly one branch; for example "Other" matches "other". The colour resources
        // are the same ones CalendarActivity paints on days with the matching status code.
        if (legendName[position].equalsIgnoreCase("present")) {
            legendColor.setBackgroundColor(ResourcesCompat.getColor(activity.getResources(),R.color.present,null));
        } else if (legendName[position].equalsIgnoreCase("Holiday")) {
            legendColor.setBackgroundColor(ResourcesCompat.getColor(activity.getResources(),R.color.holiday,null));

        }

        else if (legendName[position].equalsIgnoreCase("Weekly off")) {
            legendColor.setBackgroundColor(ResourcesCompat.getColor(activity.getResources(),R.color.weekly_off,null));

        }else if (legendName[position].equalsIgnoreCase("Sick Leave")) {
            legendColor.setBackgroundColor(ResourcesCompat.getColor(activity.getResources(),R.color.sick_leave,null));

        } else if (legendName[position].equalsIgnoreCase("Absent")) {
            legendColor.setBackgroundColor(ResourcesCompat.getColor(activity.getResources(),R.color.absent,null));

        } else if (legendName[position].equalsIgnoreCase("Extra-curricular")) {
            legendColor.setBackgroundColor(ResourcesCompat.getColor(activity.getResources(),R.color.extra_curricular,null));

        } else if (legendName[position].equalsIgnoreCase("other")) {
            legendColor.setBackgroundColor(ResourcesCompat.getColor(activity.getResources(),R.color.other,null));

        }
        else if (legendName[position].equalsIgnoreCase("Half Day")) {
            legendColor.setBackgroundColor(ResourcesCompat.getColor(activity.getResources(),R.color.half_day,null));

        }

        return convertView;
    }


}
