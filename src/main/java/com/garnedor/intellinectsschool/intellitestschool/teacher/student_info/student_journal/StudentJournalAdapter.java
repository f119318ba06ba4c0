/*
 * Turns each StudentNotesListCountContract into a list row showing the category name and the note
 * count. Rows are recycled: a new row is inflated only when none is offered, and a ViewHolder
 * stored in the view's tag saves looking up its two text views again.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.student_info.student_journal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garnedor.intellinectsschool.intellitestschool.R;

import java.util.ArrayList;

public class StudentJournalAdapter extends ArrayAdapter<StudentNotesListCountContract> {
    public StudentJournalAdapter(Context context, ArrayList<StudentNotesListCountContract> studentJournalListCount) {
        // The resource id 0 is never used for inflation, because getView is overridden and
        // inflates its own row layout.
        super(context, 0, studentJournalListCount);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StudentNotesListCountContract studentCountValue = getItem(position);
        ViewHolder viewHolder;
        View view;
        // Every row inflated here gets a ViewHolder tag, which is what makes the cast in the else
        // branch hold for recycled rows.
        if (convertView == null) {
            viewHolder= new ViewHolder();
            // If there's no view to re-use, inflate a brand new view
            view = LayoutInflater.from(getContext()).inflate(R.layout.t_listview_student_journal, parent, false);

            viewHolder.tvStudentNoteCategory= (TextView) view.findViewById(R.id.student_journal_category);
           viewHolder.tvStudentNoteCount= (TextView) view.findViewById(R.id.student_journal_no_of_notes);
            view.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        // Both texts are set on every call, because a recycled row still shows the previous item's
        // values.
        viewHolder.tvStudentNoteCategory.setText(studentCountValue.getCategoryName());
        viewHolder.tvStudentNoteCount.setText(studentCountValue.getCount());

        // Return the completed view to render on screen
        return view;
    }

    // View lookup cache
    private static class ViewHolder {
        TextView tvStudentNoteCategory;
       TextView tvStudentNoteCount;
    }


}
