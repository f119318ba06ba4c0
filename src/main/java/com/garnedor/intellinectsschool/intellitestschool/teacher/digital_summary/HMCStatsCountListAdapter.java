/*
 * Turns the per-class-division count rows into list items, showing the class-division name,
 * homework count, message count and circular count in upper case. A resource id of 0 is passed to
 * ArrayAdapter because getView inflates its own row layout. Each new row view stores a ViewHolder
 * as its tag, so a recycled row reuses its looked-up TextViews instead of searching for them
 * again.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.digital_summary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garnedor.intellinectsschool.intellitestschool.R;

import java.util.ArrayList;

public class HMCStatsCountListAdapter extends ArrayAdapter<HMCStatsListContract.HMCStatsCount> {

    public HMCStatsCountListAdapter(Context context, ArrayList<HMCStatsListContract.HMCStatsCount> classes) {
        super(context, 0, classes);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HMCStatsListContract.HMCStatsCount hmcStatsCount = getItem(position);
        ViewHolder viewHolder;
        // A null convertView means there is no recycled row, so the layout is inflated and its
        // views are looked up once.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.t_listview_hmcstats, parent, false);

            viewHolder.tvclassname = convertView.findViewById(R.id.classname);
            viewHolder.homeworks = convertView.findViewById(R.id.homeworks);
            viewHolder.messages = convertView.findViewById(R.id.messages);
            viewHolder.circulars = convertView.findViewById(R.id.circulars);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Upper-casing changes only letters, so a name like "5a-b" shows as "5A-B" while the
        // digit-only count strings stay the same. Null strings from the item would throw here.
        viewHolder.tvclassname.setText(hmcStatsCount.getClassDivisionName().toUpperCase());
        viewHolder.homeworks.setText(hmcStatsCount.getHomeworks().toUpperCase());
        viewHolder.messages.setText(hmcStatsCount.getMessages().toUpperCase());
        viewHolder.circulars.setText(hmcStatsCount.getCirculars().toUpperCase());

        return convertView;
    }

    /**
     * Holds the four TextViews of one row so that recycled rows skip findViewById.
     */
    private static class ViewHolder {
        TextView tvclassname;
        TextView homeworks;
        TextView messages;
        TextView circulars;
    }
}
