/*
 * Turns a list of MessageDetails into rows showing the employee name in upper case, the message
 * text and an attachment icon. A ViewHolder kept as each row's tag holds its three child views, so
 * they are found only when a row is first inflated and reused when the list recycles it.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.digital_summary.hmc_details.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnedor.intellinectsschool.intellitestschool.R;

import java.util.ArrayList;

public class MessageDetailsListAdapter extends ArrayAdapter<MessageDetails> {

    public MessageDetailsListAdapter(Context context, ArrayList<MessageDetails> msg_details){
        super(context,0,msg_details);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Get the data item for this position
        MessageDetails info_details = getItem(position);

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.t_message_listview_item, parent, false);
            viewHolder.tvTeacherName = (TextView) convertView.findViewById(R.id.teacher_name);
            viewHolder.tvMessage = (TextView) convertView.findViewById(R.id.message_content);
            viewHolder.ivAttachmentIcon = (ImageView) convertView.findViewById(R.id.message_list_attachment_icon);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // toUpperCase uses the device's default locale, so the casing of the name can vary with
        // the language setting.
        viewHolder.tvTeacherName.setText(info_details.getEmployeeName().toUpperCase());
        viewHolder.tvMessage.setText(info_details.getMsgContent());

        // Same rule as the homework list: two characters or fewer, such as "", hides the icon, and
        // "a.pdf" shows it; both branches run so a recycled row never keeps a stale icon.
        if (info_details.getAttachment().length()<=2){
            viewHolder.ivAttachmentIcon.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.ivAttachmentIcon.setVisibility(View.VISIBLE);
        }

        // Return the completed view to render on screen
        return convertView;

    }

    private static class ViewHolder {

        TextView tvTeacherName;
        TextView tvMessage;
        ImageView ivAttachmentIcon;

    }
}
