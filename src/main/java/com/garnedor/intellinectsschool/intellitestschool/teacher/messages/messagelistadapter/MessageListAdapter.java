/*
 * Turns MessageListContract items into rows that show a reformatted date, the class and division,
 * and an attachment icon. Rows are recycled through a ViewHolder stored in the view tag. The class
 * text and the icon visibility are set on every call, so a reused row shows the current item's
 * values.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.messages.messagelistadapter;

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

public class MessageListAdapter extends ArrayAdapter<MessageListContract> {

    public MessageListAdapter(Context context, ArrayList<MessageListContract> objects) {
        // Layout id 0 is passed because getView inflates t_messages_list_item itself.
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        // Get the data item for this position
        MessageListContract messageListContract = getItem(position);

        ViewHolder viewHolder; // view lookup cache stored in tag

        // Inflation and the findViewById lookups happen only for new rows; a reused row gets its
        // holder back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.t_messages_list_item, parent, false);

            viewHolder.tvHomeworkDate = convertView.findViewById(R.id.message_date);
            viewHolder.tvHomeworkClass = convertView.findViewById(R.id.message_class);
            viewHolder.imAttachment = convertView.findViewById(R.id.message_list_attachment_icon);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }

        // parse date
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Parses the stored yyyy-MM-dd string and shows it as the day plus a short month name.
        // Locale.US keeps the month abbreviations in English whatever the device locale is.
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM", Locale.US);
        String formattedDate = "";
        Date date;
        try {
            // If parsing fails, the exception is only logged and the date text is not set for this
            // row.
            date = inputFormat.parse(messageListContract.getHomeworkDate());
            formattedDate = outputFormat.format(date);
            viewHolder.tvHomeworkDate.setText(String.format("Date: %s", formattedDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        viewHolder.tvHomeworkClass.setText(String.format("Class: %s %s", messageListContract.getHomeworkClass(), messageListContract.getHomeworkDiv()));
        // A literal "NULL" string marks a message with no attachment. INVISIBLE rather than GONE
        // keeps the icon's space, so the rows stay aligned.
        viewHolder.imAttachment.setVisibility(messageListContract.getAttachmentUrl().equals("NULL") ? View.INVISIBLE : View.VISIBLE);

        return convertView;
    }

    // View lookup cache
    private static class ViewHolder {
        TextView tvHomeworkDate;
        TextView tvHomeworkClass;
        ImageView imAttachment;
    }
}
