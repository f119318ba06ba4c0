/*
 * Shows each attachment's file name in a row with a cancel icon, bound to a list that the caller
 * passes in and keeps. Tapping a row's cancel icon removes that entry from the same list and tells
 * the RecyclerView which rows moved, so the caller's list and the shown rows stay in step.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.attachment_create_view.attachmentAdapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garnedor.intellinectsschool.intellitestschool.R;

import java.util.List;

public class AttachmentListAdapter extends RecyclerView.Adapter<AttachmentListAdapter.MyViewHolder>{

    private List<AttachmentListContract> attachList;
    private Context context;
    TextView tvAttachment;
    /**
     * tvfilename and cancel are looked up once for each inflated row, so rebinding a recycled row
     * only sets its text and listener.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView tvfilename;
        public ImageView cancel;
        Button btn_add;
        MyViewHolder(View view)
        {
            super(view);
           tvfilename = (TextView) view.findViewById(R.id.attachment_filename);
      cancel=(ImageView) view.findViewById(R.id.attachment_cancel);


        }
        @Override
        public void onClick(View v)
        {
            Log.e("In on click","on click cancel"+tvfilename.getText());
        }
    }

    /**
     * Keeps the given list by reference, so removals in removeAt change the caller's list, and
     * getItemCount follows that list.
     */
    AttachmentListAdapter(List<AttachmentListContract> attachList, Context context) {
        this.attachList = attachList;
        this.context=context;
    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewtype)
    {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself; the
        // parent is still passed so the row's layout parameters come from it.
        View itemView= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.t_listview_attachment,viewGroup,false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position)
    {
        final AttachmentListContract cr=attachList.get(position);
        // Each bind replaces both the text and the cancel listener, so a recycled holder keeps
        // nothing from the row it showed before.
        holder.tvfilename.setText(cr.getAttachmentName());

        // The listener reads the holder's current adapter position when tapped, and ignores taps
        // on a row that has already been removed.
        holder.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                        int currentPosition = holder.getAdapterPosition();
                        if (currentPosition != RecyclerView.NO_POSITION) {
                            removeAt(currentPosition);
                        }
                    }



        });
    }
    /**
     * The entry leaves the shared list before the view is notified. The range change rebinds the
     * rows from position onward.
     */
    private void removeAt(int position) {
        attachList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, attachList.size());
    }

    @Override
    public int getItemCount(){
        return attachList.size();
    }

}
