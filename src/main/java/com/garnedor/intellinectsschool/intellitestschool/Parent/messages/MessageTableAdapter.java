/*
 * RecyclerView adapter that shows a header row followed by one row per Message. Position 0 is
 * always the header and data rows are shifted by one, so position p shows messageList.get(p-1) and
 * getItemCount adds one. A data row shows the date as day-month, a shortened teacher name and the
 * content. Tapping a row opens SecureHMCDetailsActivity with those values. When the attachment
 * string is longer than two characters, a download icon appears; tapping it makes the given
 * container visible and puts an AttachmentFragment into R.id.fragment_container.
 */
package com.garnedor.intellinectsschool.intellitestschool.Parent.messages;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.garnedor.intellinectsschool.intellitestschool.Constants;
import com.garnedor.intellinectsschool.intellitestschool.Parent.homework.SecureHMCDetailsActivity;
import com.garnedor.intellinectsschool.intellitestschool.R;
import com.garnedor.intellinectsschool.intellitestschool.teacher.attachment_create_view.attachmentView.AttachmentFragment;
import com.garnedor.intellinectsschool.intellitestschool.utils.CommonConstant;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Raw Adapter type, so the holder is checked with instanceof in onBindViewHolder.
 */
public class MessageTableAdapter extends RecyclerView.Adapter {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_DATA = 1;
    private Context context;
    private List<Message> messageList;
    /**
     * Container made visible when an attachment is opened.
     */
    private LinearLayout fragment_parent;

    public MessageTableAdapter(List<Message> messageList, Context context, LinearLayout layout)
    {
        this.messageList = messageList;
        this.context = context;
        this.fragment_parent = layout;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_table_header, parent, false);
            return new MessageHeader(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_table_layout, parent, false);
            return new MessageItem(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Header holders need no binding; their icon is set up in the constructor.
        if (holder instanceof MessageItem) {


            MessageItem messageItem = (MessageItem) holder;
            messageItem.tv_date.setGravity(Gravity.CENTER_HORIZONTAL);
            messageItem.tv_subject.setGravity(Gravity.CENTER_HORIZONTAL);
            messageItem.tv_details.setGravity(Gravity.START);
            messageItem.tv_date.setGravity(Gravity.CENTER_HORIZONTAL);
            // Removes the header offset; position 1 maps to list index 0.
            int position_ = position-1;
            String format = "yyyy-MM-dd";
            String requiredFormat = "dd-MM";
            String dateStr = messageList.get(position_).getPostDateGmt();
            // parse reads a leading year-month-day and ignores any trailing time text; the result
            // is reformatted as day-month.
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            SimpleDateFormat sdf2 = new SimpleDateFormat(requiredFormat);
            Date date = null;
            try {
                date = sdf.parse(dateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // If parsing fails, the raw stored text is shown unchanged.
            String dateToStr = date != null ? sdf2.format(date) : dateStr;
            messageItem.tv_date.setText(dateToStr);
            // Styling is reapplied on each bind because holders are recycled across rows.
            messageItem.tv_subject.setTypeface(null, Typeface.NORMAL);
            messageItem.tv_subject.setPadding(20,20,20,20);
            messageItem.tv_subject.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.black, null));
            messageItem.tv_subject.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.white, null));
            messageItem.tv_details.setTypeface(null, Typeface.NORMAL);
            messageItem.tv_details.setPadding(20,20,20,20);
            messageItem.tv_details.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.black, null));
            messageItem.tv_details.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.white, null));
            messageItem.tv_date.setBackgroundResource(R.drawable.secure_msg_table_cell_bg);
            messageItem.tv_subject.setBackgroundResource(R.drawable.secure_msg_table_cell_bg);
            messageItem.tv_details.setBackgroundResource(R.drawable.secure_msg_table_cell_bg);
            messageItem.linearLayout.setBackgroundResource(R.drawable.secure_msg_table_cell_bg);
            messageItem.iv_download.setImageDrawable(Constants.DOWNLOAD_ICON);
            messageItem.iv_download.setRotation(0);
            // A name of two or more words becomes first initial, a dot and the second word, so
            // "Xyz Abc Def" shows "X.Abc". The full name is passed to the details screen only in
            // this branch; a single-word name passes null as sent_by.
            String[] split = messageList.get(position_).getTeacher().split(" ");
            if(split.length > 1) {
                String modified = split[0].substring(0, 1) + "." + split[1];
                messageItem.tv_subject.setText(modified);
                messageItem.row_layout.setOnClickListener(new OnRowClick(dateToStr, messageList.get(position_).getTeacher(), messageList.get(position_).getPostContent(), messageList.get(position_).getImage()));
            }else{
                messageItem.tv_subject.setText(messageList.get(position_).getTeacher());
                messageItem.row_layout.setOnClickListener(new OnRowClick(dateToStr, null, messageList.get(position_).getPostContent(),messageList.get(position_).getImage()));
            }
            // Attachment strings of two characters or fewer count as no attachment, and the icon
            // is removed from the layout.
            if(messageList.get(position_).getImage().length() > 2){
                messageItem.iv_download.setVisibility(View.VISIBLE);
                messageItem.iv_download.setOnClickListener(new downloadAttachments(messageList.get(position_).getImage()));
            }else{
                messageItem.iv_download.setVisibility(View.GONE);
            }
            messageItem.tv_details.setText(messageList.get(position_).getPostContent());
        }

    }

    @Override
    public int getItemCount() {
        // The extra item is the header, so an empty list still shows one row.
        return messageList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return headerPosition(position) ? TYPE_HEADER : TYPE_DATA;
    }

    private boolean headerPosition(int position) {
        return (position == 0);
    }

    private class MessageHeader extends RecyclerView.ViewHolder{

        ImageView imageView;

        public MessageHeader(View view){
            super(view);
            imageView = view.findViewById(R.id.secure_msg_attachment_icon);
            // The header icon is tilted 35 degrees; data-row icons are reset to 0 on bind.
            imageView.setRotation(35);
        }
    }

    private class MessageItem extends RecyclerView.ViewHolder{

        TextView tv_date, tv_subject, tv_details;
        ImageView iv_download;
        LinearLayout linearLayout, row_layout;

        public MessageItem(View view){
            super(view);
            tv_date = (TextView) view.findViewById(R.id.hmc_date);
            tv_subject = (TextView) view.findViewById(R.id.hmc_subject);
            tv_details = (TextView) view.findViewById(R.id.hmc_details);
            iv_download = (ImageView) view.findViewById(R.id.hmc_download);
            linearLayout = (LinearLayout) view.findViewById(R.id.hmc_linear_layout);
            row_layout = (LinearLayout) itemView.findViewById(R.id.message_table_row);
        }
    }

    private class OnRowClick implements View.OnClickListener{

        /**
         * requiredFormat holds the already formatted date string to display, not a pattern.
         */
        private String details, sent_by, requiredFormat, download;

        OnRowClick(String requiredFormat, String sent_by, String details, String download){
            this.requiredFormat = requiredFormat;
            this.details = details;
            this.sent_by = sent_by;
            this.download = download;
        }

        @Override
        public void onClick(View v) {

            // Class and division come from shared preferences. A missing class prints as "null" in
            // the title, and a missing division prints as an empty string.
            SharedPreferences sharedPreferences = context.getSharedPreferences("Garnedor Ventures", 0);
            String Std = sharedPreferences.getString("schoolClass", null);
            String Div = sharedPreferences.getString(CommonConstant.ISIRIS_DIVNAME, "");
            Intent intent = new Intent(context, SecureHMCDetailsActivity.class);
            intent.putExtra("header", "Message Details");
            intent.putExtra("title", "Message for"+" "+Std+" - "+Div);
            intent.putExtra("date", requiredFormat);
            intent.putExtra("details", details);
            intent.putExtra("sent_by", sent_by);
            intent.putExtra("attachments", download);
            context.startActivity(intent);

        }
    }

    /**
     * Carries the attachment string to AttachmentFragment under the "downloadAbles" argument.
     */
    private class downloadAttachments implements View.OnClickListener{
        String attachmentName;
        downloadAttachments(String name){
            this.attachmentName = name;
        }
        @Override
        public void onClick(View v) {
            fragment_parent.setVisibility(View.VISIBLE);
            // creating a bundle object and passing the string to fragment
            Bundle b = new Bundle();
            // Requires the adapter's context to be a FragmentActivity, otherwise the cast throws
            // ClassCastException.
            FragmentTransaction transaction = ((FragmentActivity)context).getSupportFragmentManager().beginTransaction();
            AttachmentFragment attachmentFragment = new AttachmentFragment();
            b.putString("downloadAbles", attachmentName);
            attachmentFragment.setArguments(b);

            // opening another fragment on button click
            transaction.replace(R.id.fragment_container, attachmentFragment);
            // replace swaps out any fragment already in the container; commit schedules the change
            // rather than applying it immediately.
            transaction.commit();

        }
    }

}
