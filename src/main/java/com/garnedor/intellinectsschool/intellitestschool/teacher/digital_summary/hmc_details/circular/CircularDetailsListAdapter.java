/*
 * Renders CircularDetails items as rows showing the upper-cased title, the content and an
 * attachment icon. Inflated rows are recycled, and a ViewHolder kept as the view's tag caches the
 * child views so only new rows call findViewById.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.digital_summary.hmc_details.circular;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnedor.intellinectsschool.intellitestschool.R;

import java.util.ArrayList;

public class CircularDetailsListAdapter extends ArrayAdapter<CircularDetails> {
    /**
     * Passes 0 as the layout resource because getView inflates its own row layout.
     */
    public CircularDetailsListAdapter(Context context, ArrayList<CircularDetails> users) { super(context, 0, users); }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        CircularDetails circularDetails = getItem(position);

        // Assign the view we are converting to a local variable
        View v = convertView;

        // Check if an existing view is being reused, otherwise inflate the view
        if (v == null) {
            ViewHolder viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            v = inflater.inflate(R.layout.t_circular_listview_item, parent, false);

            viewHolder.tvCircularTitle = (TextView) v.findViewById(R.id.circular_title);
            viewHolder.tvCircularContent = (TextView) v.findViewById(R.id.circular_content);
            viewHolder.ivAttachmentIcon = v.findViewById(R.id.circular_list_attachment_icon);
            v.setTag(viewHolder);

        }
        // Reached for both new and recycled rows, so every field is rebound here; skipping one
        // would leave the previous item's value.
        ViewHolder holder = (ViewHolder) v.getTag();
        holder.tvCircularTitle.setText(circularDetails.getTitle().toUpperCase());
        holder.tvCircularContent.setText(circularDetails.getCirContent());
        // INVISIBLE keeps the icon's space; the icon shows only for attachments longer than two
        // characters, matching the activity's rule.
        holder.ivAttachmentIcon.setVisibility(circularDetails.getAttachment().length()>2?View.VISIBLE:View.INVISIBLE);
        return v;
    }

    private static class ViewHolder {
        TextView messages, circulars, tvCircularTitle, tvCircularContent;
        ImageView ivAttachmentIcon;
    }
}
