/*
 * Shows the circulars in a RecyclerView as a table: a fixed header row at position 0, then one row
 * per list item, so list index equals adapter position minus one. Each bound row shows a day-month
 * date, a subject and the details text, and shows a download icon only when the attachment string
 * is long enough. A row tap starts SecureHMCDetailsActivity with the row's fields as extras. The
 * download tap makes the supplied container visible and puts an AttachmentFragment into it.
 */
package com.garnedor.intellinectsschool.intellitestschool.Parent.circular;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.garnedor.intellinectsschool.intellitestschool.Parent.homework.SecureHMCDetailsActivity;
import com.garnedor.intellinectsschool.intellitestschool.R;
import com.garnedor.intellinectsschool.intellitestschool.teacher.attachment_create_view.attachmentView.AttachmentFragment;
import com.garnedor.intellinectsschool.intellitestschool.utils.CommonConstant;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Adapter for the circular table. It holds the caller's list and never changes it.
 */
public class CircularTableAdapter extends RecyclerView.Adapter {
    private List<Circular> circularList;
    private Context context;
    /**
     * View types: 0 for the header at position 0 only, and 1 for every data row.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_DATA = 1;
    /**
     * Container owned by the activity. It is hidden until a download icon is tapped and is hidden
     * again by the activity.
     */
    private LinearLayout fragment_parent;

    public CircularTableAdapter(List<Circular> circularList, Context context, LinearLayout fragment_parent) {
        this.circularList = circularList;
        this.context = context;
        this.fragment_parent = fragment_parent;
    }

    /**
     * Inflates the header layout for TYPE_HEADER and the row layout for any other type, and wraps
     * them in the matching holder.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.circular_table_header, parent, false);
            holder = new CircularHeader(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.circular_table_layout, parent, false);
            holder = new CircularItem(v);
        }
        return holder;
    }

    /**
     * Header holders need no binding. Data rows read the list at position minus one, and every
     * view property is set on each bind because RecyclerView reuses holders that still carry an
     * earlier row's state.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CircularItem) {
            // position 0 is the header row
            String postDate = circularList.get(position - 1).getPostDate();
            // Stored dates are parsed as year-month-day and shown as day-month only.
            SimpleDateFormat simpleDateFormat_data = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat simpleDateFormat_required = new SimpleDateFormat("dd-MM");
            Date date = null;
            try {
                date = simpleDateFormat_data.parse(postDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // If parsing fails, the raw stored string is shown and passed on to the row click
            // unchanged.
            final String requiredFormat = date != null ? simpleDateFormat_required.format(date) : postDate;

            ((CircularItem) holder).tv_date.setGravity(Gravity.CENTER_HORIZONTAL);
            ((CircularItem) holder).tv_date.setText(requiredFormat);

            ((CircularItem) holder).tv_subject.setGravity(Gravity.START);
            ((CircularItem) holder).tv_subject.setTypeface(null, Typeface.NORMAL);
            ((CircularItem) holder).tv_subject.setPadding(20, 20, 20, 20);
            ((CircularItem) holder).tv_subject.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.black, null));
            ((CircularItem) holder).tv_subject.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.white, null));

            ((CircularItem) holder).tv_details.setTypeface(null, Typeface.NORMAL);
            ((CircularItem) holder).tv_details.setPadding(20, 20, 20, 20);
            ((CircularItem) holder).tv_details.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.black, null));
            ((CircularItem) holder).tv_details.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.white, null));

            ((CircularItem) holder).tv_date.setBackgroundResource(R.drawable.secure_msg_table_cell_bg);
            ((CircularItem) holder).tv_subject.setBackgroundResource(R.drawable.secure_msg_table_cell_bg);
            ((CircularItem) holder).tv_details.setBackgroundResource(R.drawable.secure_msg_table_cell_bg);
            ((CircularItem) holder).linearLayout.setBackgroundResource(R.drawable.secure_msg_table_cell_bg);

            // Attachment strings of two characters or fewer count as no attachment. The icon is
            // set to GONE in that case so a reused holder does not keep an earlier row's icon.
            if (circularList.get(position - 1).getPostAttachment().length() > 2) {
                ((CircularItem) holder).iv_download.setVisibility(View.VISIBLE);
                ((CircularItem) holder).iv_download.setOnClickListener(new downloadAttachments(circularList.get(position - 1).getPostAttachment()));
            } else {
                ((CircularItem) holder).iv_download.setVisibility(View.GONE);
            }

            ((CircularItem) holder).row_layout.setOnClickListener(new OnRowClick(requiredFormat,
                    circularList.get(position - 1).getPostTitle(),
                    circularList.get(position - 1).getPostContent(),
                    circularList.get(position - 1).getPostAttachment()));


            // The details text is set on every bind and the subject below always gets either the
            // title or a fallback, so no reused text stays.
            final String details = circularList.get(position - 1).getPostContent();
            ((CircularItem) holder).tv_details.setText(details);
            // Titles of two characters or fewer are replaced by "Circular N", where N is the
            // adapter position; for example the third data row at position 3 becomes "Circular 3".
            if (circularList.get(position - 1).getPostTitle().length() > 2) {
                ((CircularItem) holder).tv_subject.setText(circularList.get(position - 1).getPostTitle());
            } else {
                ((CircularItem) holder).tv_subject.setText("Circular " + holder.getAdapterPosition());
            }
        }
    }

    /**
     * Click listener that captures one row's values when the row is bound and sends them to the
     * detail screen when it is tapped.
     */
    private class OnRowClick implements View.OnClickListener {
        private String download;
        private String details;
        private String requiredFormat;
        private String sent_by;

        /**
         * The bind passes the post title as sent_by, so the title goes out under the "sent_by"
         * extra, and date is the formatted or raw date chosen in the bind.
         */
        OnRowClick(String date, String sent_by, String details, String download) {
            requiredFormat = date;
            this.details = details;
            this.sent_by = sent_by;
            this.download = download;
        }

        @Override
        public void onClick(View v) {
            // Class and division are read from shared preferences at tap time, so the title
            // reflects the stored values at that moment; a missing class is concatenated as the
            // text "null".
            SharedPreferences sharedPreferences = context.getSharedPreferences("Garnedor Ventures", Context.MODE_PRIVATE);
            String student_std = sharedPreferences.getString("schoolClass", null);
            String student_div = sharedPreferences.getString(CommonConstant.ISIRIS_DIVNAME, "");
            Intent intent = new Intent(context, SecureHMCDetailsActivity.class);
            intent.putExtra("header", "Circular");
            intent.putExtra("title", "Circular for " + student_std + " - " + student_div);
            intent.putExtra("date", requiredFormat);
            intent.putExtra("details", details);
            intent.putExtra("sent_by", sent_by);
            intent.putExtra("attachments", download);
            context.startActivity(intent);
        }
    }


    @Override
    public int getItemCount() {
        // One extra for the header, so an empty list still shows the header row.
        return circularList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (headerPosition(position))
            return TYPE_HEADER;
        else
            return TYPE_DATA;
    }

    /**
     * Only position 0 is the header.
     */
    private boolean headerPosition(int position) {
        return position == 0;
    }

    /**
     * Opens the attachment viewer for one row's attachment string, passed to the fragment under
     * the "downloadAbles" key.
     */
    private class downloadAttachments implements View.OnClickListener {
        String attachmentName;

        downloadAttachments(String str) {
            attachmentName = str;
        }

        @Override
        public void onClick(View v) {
            fragment_parent.setVisibility(View.VISIBLE);
            // The cast requires the adapter's context to be a FragmentActivity. Any other context
            // throws ClassCastException on tap.
            FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            AttachmentFragment fragment = new AttachmentFragment();
            Bundle bundle = new Bundle();
            bundle.putString("downloadAbles", attachmentName);
            fragment.setArguments(bundle);
            // Replacing the fragment keeps at most one AttachmentFragment in the container,
            // however many times icons are tapped.
            fragmentTransaction.replace(R.id.fragment_container, fragment);
            fragmentTransaction.commit();
        }
    }


    /**
     * Header row holder. It has no per-row data, only the attachment icon turned once when the
     * holder is created.
     */
    private class CircularHeader extends RecyclerView.ViewHolder {
        ImageView imageView;

        CircularHeader(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.secure_circular_attachment_icon);
            // Turns the header's attachment icon 35 degrees.
            imageView.setRotation(35);
        }
    }

    /**
     * Data row holder. It looks up its child views once so that bind does no findViewById calls.
     */
    private class CircularItem extends RecyclerView.ViewHolder {
        LinearLayout linearLayout, row_layout;
        TextView tv_date, tv_details, tv_subject;
        ImageView iv_download;

        CircularItem(@NonNull View itemView) {
            super(itemView);
            tv_date = itemView.findViewById(R.id.hmc_date);
            tv_subject = itemView.findViewById(R.id.hmc_subject);
            tv_details = itemView.findViewById(R.id.hmc_details);
            iv_download = itemView.findViewById(R.id.hmc_download);
            linearLayout = itemView.findViewById(R.id.hmc_linear_layout);
            row_layout = itemView.findViewById(R.id.circular_table_row);
        }
    }
}
