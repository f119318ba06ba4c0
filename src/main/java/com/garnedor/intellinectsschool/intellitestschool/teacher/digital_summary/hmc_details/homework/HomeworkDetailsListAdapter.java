/*
 * Turns a list of HomeworkDetails into rows showing the subject in upper case, the homework text
 * and an attachment icon. Rows are recycled: a ViewHolder stored as each row's tag keeps its three
 * child views, so they are looked up only when a row is first inflated.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.digital_summary.hmc_details.homework;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnedor.intellinectsschool.intellitestschool.R;

import java.util.ArrayList;

public class HomeworkDetailsListAdapter extends ArrayAdapter<HomeworkDetails> {

    /**
     * The resource id 0 goes unused because getView inflates its own layout.
     */
    public HomeworkDetailsListAdapter(Context context, ArrayList<HomeworkDetails> hmw_details){
        super(context,0,hmw_details);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Get the data item for this position
        HomeworkDetails info_details = getItem(position);

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.t_homework_listview_item, parent, false);
            viewHolder.tvHomeworkSubejct = (TextView) convertView.findViewById(R.id.homework_subject);
            viewHolder.tvHomeworkContent = (TextView) convertView.findViewById(R.id.homework_content);
            viewHolder.ivAttachmentIcon = (ImageView) convertView.findViewById(R.id.homework_list_attachment_icon);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvHomeworkSubejct.setText(info_details.getSubDisplayName().toUpperCase());
        viewHolder.tvHomeworkContent.setText(info_details.getHmwContent());

        // An attachment of length 2 or less, such as an empty string, hides the icon; "a.pdf"
        // (length 5) shows it. Both branches set visibility because a recycled row keeps its old
        // state.
        if (info_details.getAttachment().length()<=2){
            // INVISIBLE keeps the icon's space, so the row text does not shift.
            viewHolder.ivAttachmentIcon.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.ivAttachmentIcon.setVisibility(View.VISIBLE);
        }


        // Return the completed view to render on screen
        return convertView;

    }

    private static class ViewHolder {

        TextView tvHomeworkSubejct;
        TextView tvHomeworkContent;
        ImageView ivAttachmentIcon;

    }
}
