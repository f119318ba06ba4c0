/*
 * Binds HomeworkListContract rows to t_homeworks_list_item views, showing a reformatted date, the
 * class with its division, the subject, and an attachment icon. getView inflates once per recycled
 * view, stores the found TextViews and ImageView in a ViewHolder tag, then rebinds every field for
 * the current position.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.homework.homeworklistadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnedor.intellinectsschool.intellitestschool.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class HomeworkListAdapter extends ArrayAdapter<HomeworkListContract> {
    public HomeworkListAdapter(Context context, ArrayList<HomeworkListContract> todays_homeworks) {
        super(context, 0, todays_homeworks);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HomeworkListContract homeworkRow = getItem(position);
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();

            // create the view
            convertView = LayoutInflater.from(getContext()).
                    inflate(R.layout.t_homeworks_list_item, parent, false);

            viewHolder.tvHomeworkDate = convertView.findViewById(R.id.homework_date);
            viewHolder.tvHomeworkClass = convertView.findViewById(R.id.homework_class);
            viewHolder.tvHomeworkSubject = convertView.findViewById(R.id.homework_subject);
            viewHolder.imAttachment = convertView.findViewById(R.id.homework_list_attachment_icon);

            // save view holder for reuse
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Locale.US on both formats keeps parsing and the month name in English whatever the
        // device language, turning a yyyy-MM-dd value into a two-digit day followed by a
        // three-letter month abbreviation.
        SimpleDateFormat inputDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat outputDate = new SimpleDateFormat("dd MMM", Locale.US);
        try {
            Date parsedDate = inputDate.parse(homeworkRow.getHomeworkDate());
            String convertDate = outputDate.format(parsedDate);

            viewHolder.tvHomeworkDate.setText(String.format("Date: %s", convertDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String className = "Class: " + homeworkRow.getHomeworkClass() + " "
                + homeworkRow.getHomeworkDiv();
        viewHolder.tvHomeworkClass.setText(className);

        viewHolder.tvHomeworkSubject.setText(String.format("Subject: %s", homeworkRow.getHomeworkSubject()));
        // The icon is hidden only when the attachment field holds the literal text NULL; INVISIBLE
        // rather than GONE keeps its space, so row layout does not shift.
        viewHolder.imAttachment.setVisibility(homeworkRow.getAttachmentUrl().equals("NULL") ? View.INVISIBLE : View.VISIBLE);

        return convertView;
    }

    /**
     * Caches the child views found at inflation time.
     */
    private static class ViewHolder {
        TextView tvHomeworkDate, tvHomeworkClass, tvHomeworkSubject;
        ImageView imAttachment;
    }
}
