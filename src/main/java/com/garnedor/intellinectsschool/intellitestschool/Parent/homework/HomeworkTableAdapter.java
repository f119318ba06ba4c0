/*
 * Backs a RecyclerView table of homework entries in which position 0 is a fixed header row and
 * each later position p shows homeworkList item p - 1. getItemViewType picks the header or data
 * layout, onCreateViewHolder inflates it, and onBindViewHolder fills only data rows, reformatting
 * the date and attaching two click listeners. Tapping a row starts SecureHMCDetailsActivity with
 * the entry's fields as extras. Tapping the download icon shows fragment_parent and places an
 * AttachmentFragment into R.id.fragment_container. The context given must be a FragmentActivity,
 * because the download listener casts it to reach the fragment manager.
 */
package com.garnedor.intellinectsschool.intellitestschool.Parent.homework;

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

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.garnedor.intellinectsschool.intellitestschool.Constants;
import com.garnedor.intellinectsschool.intellitestschool.R;
import com.garnedor.intellinectsschool.intellitestschool.teacher.attachment_create_view.attachmentView.AttachmentFragment;
import com.garnedor.intellinectsschool.intellitestschool.utils.CommonConstant;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HomeworkTableAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Container that is made visible before an attachment fragment is placed; nothing in this
     * adapter hides it again.
     */
    private LinearLayout fragment_parent;
    /**
     * Stored by reference and read at bind time, so the bound rows reflect the caller's list as it
     * stands when each row is bound.
     */
    private List<Homework> homeworkList;

    private static final int TYPE_HEADER = 0;  // Declaring Header view
    private static final int TYPE_DATA = 1;  // Declaring Data view


    /**
     * The context serves resource lookups, shared preferences, startActivity and the
     * FragmentActivity cast in downloadAttachments.
     */
    public HomeworkTableAdapter(List<Homework> homeworkList, Context context, LinearLayout fragment_parent) {
        this.homeworkList = homeworkList;
        this.context = context;
        this.fragment_parent = fragment_parent;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // Here we inflate the corresponding layout of the viewType from the dataset.
        if (viewType == TYPE_HEADER) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.homework_table_header, parent, false);
            return new HomeworkHeader(itemView);
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.homework_table_row_layout, parent, false);
            return new HomeworkItem(itemView);
        }

    }

    /**
     * Header holders are left alone here, since their only setup (the icon rotation) happens in
     * the HomeworkHeader constructor.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Here we use the information in the list we created to define the views
        if (holder instanceof HomeworkItem) {

            //DATE PART START
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // Output drops the year and swaps to day-month order, giving a short cell for the
            // narrow date column.
            SimpleDateFormat newdateFormat = new SimpleDateFormat("dd-MM");
            Date date = null;
            try {
                // Subtracting one skips the header row: adapter position 1 maps to list index 0.
                date = dateFormat.parse(homeworkList.get(position - 1).getDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // requiredFormat is also handed to OnRowClick, so the details screen shows the same
            // shortened date as the cell.
            final String requiredFormat = date != null ? newdateFormat.format(date) : homeworkList.get(position - 1).getDate();
            //DATE PART END
            ((HomeworkItem) holder).tv_date.setGravity(Gravity.CENTER_HORIZONTAL);
            ((HomeworkItem) holder).tv_date.setText(requiredFormat);
            ((HomeworkItem) holder).tv_subject.setGravity(Gravity.CENTER_HORIZONTAL);
            ((HomeworkItem) holder).tv_subject.setTypeface(null, Typeface.NORMAL);
            ((HomeworkItem) holder).tv_subject.setPadding(20, 20, 20, 20);
            ((HomeworkItem) holder).tv_subject.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.black, null));
            ((HomeworkItem) holder).tv_subject.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.white, null));
            ((HomeworkItem) holder).tv_details.setTypeface(null, Typeface.NORMAL);
            ((HomeworkItem) holder).tv_details.setPadding(20, 20, 20, 20);
            ((HomeworkItem) holder).tv_details.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.black, null));
            ((HomeworkItem) holder).tv_details.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.white, null));

            ((HomeworkItem) holder).tv_date.setBackgroundResource(R.drawable.secure_msg_table_cell_bg);
            ((HomeworkItem) holder).tv_subject.setBackgroundResource(R.drawable.secure_msg_table_cell_bg);
            ((HomeworkItem) holder).tv_details.setBackgroundResource(R.drawable.secure_msg_table_cell_bg);
            ((HomeworkItem) holder).linearLayout.setBackgroundResource(R.drawable.secure_msg_table_cell_bg);

            ((HomeworkItem) holder).iv_download.setImageDrawable(Constants.DOWNLOAD_ICON);
            ((HomeworkItem) holder).iv_download.setRotation(0f);
            ((HomeworkItem) holder).tv_subject.setText(homeworkList.get(position - 1).getSubject());
            ((HomeworkItem) holder).row_layout.setOnClickListener(new OnRowClick(requiredFormat,homeworkList.get(position - 1).getSubject(),homeworkList.get(position - 1).getContent(),homeworkList.get(position - 1).getImage()));
           // Only an image value longer than two characters counts as an attachment; shorter
           // values hide the icon with GONE, so the row keeps no empty space for it.
           if(homeworkList.get(position - 1).getImage().length() > 2) {
                ((HomeworkItem) holder).iv_download.setVisibility(View.VISIBLE);
               ((HomeworkItem) holder).iv_download.setOnClickListener(new downloadAttachments(homeworkList.get(position - 1).getImage()));
            }
            else
                ((HomeworkItem) holder).iv_download.setVisibility(View.GONE);
            ((HomeworkItem) holder).tv_details.setText(homeworkList.get(position - 1).getContent());
        }
    }



    @Override
    public int getItemCount() {

        // One extra slot for the header, so an empty list still shows one row, the header.
        return homeworkList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {

        // Only position 0 is the header; every other position binds data.
        if (headerPosition(position)) {
            return TYPE_HEADER;
        }
        return TYPE_DATA;
    }
    private boolean headerPosition(int position) {
        return position == 0;
    }

    /**
     * Header holder whose only work is tilting the attachment icon 35 degrees.
     */
    private class HomeworkHeader extends RecyclerView.ViewHolder {
        ImageView imageView;

        HomeworkHeader(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.secure_hw_attachment_icon);
            imageView.setRotation(35f);
        }
    }

    private class HomeworkItem extends RecyclerView.ViewHolder {
        TextView tv_date, tv_subject, tv_details;
        LinearLayout linearLayout;
        LinearLayout row_layout;
        ImageView iv_download;

        /**
         * Looks up every cell view once per holder so onBindViewHolder can reuse them on recycled
         * rows.
         */
        HomeworkItem(View itemView) {
            super(itemView);
            tv_date = (TextView) itemView.findViewById(R.id.hmc_date);
            tv_subject = (TextView) itemView.findViewById(R.id.hmc_subject);
            tv_details = (TextView) itemView.findViewById(R.id.hmc_details);
            iv_download = (ImageView) itemView.findViewById(R.id.hmc_download);
            linearLayout =(LinearLayout) itemView.findViewById(R.id.hmc_linear_layout);
            row_layout = (LinearLayout) itemView.findViewById(R.id.hw_table_row);

        }
    }

    /**
     * Click handler that opens the attachment viewer inside the hosting activity rather than in a
     * new screen.
     */
    private class downloadAttachments implements View.OnClickListener {
        String attachmentName;

        downloadAttachments(String attachmentName) {
            this.attachmentName = attachmentName;
        }

        @Override
        public void onClick(View v) {
            // The container is shown before the transaction so the fragment is visible as soon as
            // it is attached.
            fragment_parent.setVisibility(View.VISIBLE);
            Bundle mbundle = new Bundle();
            FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
            AttachmentFragment fragobj = new AttachmentFragment();

                // The raw image string travels under the key "downloadAbles", the same key the
                // details activity uses for its own attachment viewer.
                mbundle.putString("downloadAbles", attachmentName);
            fragobj.setArguments(mbundle);
            // replace removes any fragment already in the container, so repeated taps do not stack
            // viewers.
            transaction.replace(R.id.fragment_container, fragobj);
            transaction.commit();
        }
    }
        /**
         * Captures one entry's values at bind time and forwards them as extras to the details
         * screen.
         */
        private class OnRowClick implements View.OnClickListener{
            private String requiredFormat;
            private String sent_by;
            private String details;
            private String download;

            /**
             * The bind code passes the entry's subject as sending_by, so the "sent_by" extra holds
             * the subject.
             */
            OnRowClick(String requiredFormat, String sending_by, String content,String downloadable){
                this.requiredFormat = requiredFormat;
                this.details = content;
                this.sent_by = sending_by;
                this.download = downloadable;
            }

            @Override
            public void onClick(View view) {
                // Class and division come from private preferences rather than the entry; a
                // missing key returns null, which string concatenation writes out as the word null
                // in the title.
                SharedPreferences sharedPreferences = context.getSharedPreferences("Garnedor Ventures", Context.MODE_PRIVATE);
                final String schoolClass = sharedPreferences.getString("schoolClass", null);
                final String divisionName = sharedPreferences.getString(CommonConstant.ISIRIS_DIVNAME, null);
                Intent intent = new Intent(context, SecureHMCDetailsActivity.class);
                // The details activity checks whether this header contains "Homework" to choose
                // the subject icon over the user icon for the sent_by row.
                intent.putExtra("header","Homework Details");
                intent.putExtra("title","Homework for " + schoolClass + " - " + divisionName);
                intent.putExtra("date", requiredFormat);
                intent.putExtra("details", details);
                intent.putExtra("sent_by", sent_by);
                intent.putExtra("attachments", download);
                context.startActivity(intent);

            }
        }
    }
