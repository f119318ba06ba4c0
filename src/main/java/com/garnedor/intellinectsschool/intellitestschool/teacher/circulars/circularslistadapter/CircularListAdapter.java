/*
 * Binds each CircularListContract in the backing list to a recycled row showing its date, class
 * and division, title and an attachment icon. getView inflates the row layout only when no
 * recycled view is supplied, and caches the child views in a ViewHolder stored as the view's tag
 * so later binds skip the lookups. Every bind parses the stored date string again and reformats it
 * for display.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.circulars.circularslistadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.garnedor.intellinectsschool.intellitestschool.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class CircularListAdapter extends ArrayAdapter<CircularListContract>
{
    public CircularListAdapter(@NonNull Context context,
                               @NonNull ArrayList<CircularListContract> objects)
    {
        // Resource id 0 is passed because getView inflates its own layout and never uses
        // ArrayAdapter's default text-view inflation.
        super(context,0, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        CircularListContract contract = getItem(position);
        ViewHolder holder;
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.t_circulars_list_item, parent, false);
            holder.tvCircularDate = (TextView) convertView.findViewById(R.id.circulars_date);
            holder.tvCircularClass = (TextView) convertView.findViewById(R.id.circulars_class);
            holder.tvCircularSubject = (TextView) convertView.findViewById(R.id.circulars_subject);
            holder.imAttachment = convertView.findViewById(R.id.circulars_list_attachment_icon);
            convertView.setTag(holder);
        }
        else
        {
            // A recycled row already carries the holder set as its tag in the branch above, so
            // this cast depends on every row coming from this adapter.
            holder = (ViewHolder)convertView.getTag();
        }
        // Both formatters are built on each call: a year-month-day value becomes a two-digit day
        // plus a three-letter month, shown after "Date: ". Locale.US keeps the month names in
        // English whatever the device language.
        SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat outputDateFormat = new SimpleDateFormat("dd MMM", Locale.US);

        try
        {
            Date date = inputDateFormat.parse(contract.getHomeworkDate());
            String formattedDate = outputDateFormat.format(date);
            holder.tvCircularDate.setText(String.format("Date: %s", formattedDate));
        } catch (ParseException e)
        {
            // When the stored date does not match the input pattern, the date view is not updated
            // for this bind.
            e.printStackTrace();
        }

        holder.tvCircularClass.setText(String.format("%s %s", contract.getHomeworkClass(), contract.getHomeworkDiv()));
        holder.tvCircularSubject.setText(String.format("Title: \t %s ", contract.getHomeworkSubject()));

        // 0 and 4 are the View.VISIBLE and View.INVISIBLE values. The icon is hidden but keeps its
        // space only when the attachment URL is the literal text "NULL"; any other value shows it.
        int viewStatus = 0;
        if (contract.getAttachmentUrl().equals("NULL"))
        {
            viewStatus = 4;
        }

        holder.imAttachment.setVisibility(viewStatus);

        return convertView;
    }

    private static class ViewHolder
    {
        TextView tvCircularDate;
        TextView tvCircularClass;
        TextView tvCircularSubject;
        ImageView imAttachment;
    }
}
