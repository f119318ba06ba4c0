/*
 * Shows downloaded-usage rows in a RecyclerView: each DownloadedUsageConstant in the list fills
 * one row inflated from t_recyclerview_downloaded_usage with its name, usage and logged-in text.
 * The holder looks up its three TextViews once, when the row view is created, so binding only sets
 * text. The row count comes from the caller's list, which the adapter reads directly.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.school_profile.downloaded_usage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnedor.app.school_profile.downloaded_usage.DownloadedUsageConstant;
import com.garnedor.intellinectsschool.intellitestschool.R;

import java.util.ArrayList;

public class DownloadedUsageAdapter  extends RecyclerView.Adapter<DownloadedUsageAdapter.MyViewHolder> {

    /**
     * Held by reference, so changes the caller makes to this list appear once the adapter is
     * notified.
     */
    private ArrayList<DownloadedUsageConstant> arrayList;
    Context context;

    public DownloadedUsageAdapter(Context cntx, ArrayList<DownloadedUsageConstant> arraylist) {
        this.arrayList = arraylist;
        this.context = cntx;
    }

    @Override
    public DownloadedUsageAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still lets the layout's params resolve against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.t_recyclerview_downloaded_usage, parent, false);
                    return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.downloaded_name.setText(arrayList.get(position).getDownloaded_name());
        holder.downloaded_usage.setText(arrayList.get(position).getDownloaded_usage());
        holder.logged_in.setText(arrayList.get(position).getLogged_in());
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView downloaded_name, downloaded_usage, logged_in;

        public MyViewHolder(View itemView) {
            super(itemView);

            downloaded_name = itemView.findViewById(R.id.downloaded_name);
            downloaded_usage = itemView.findViewById(R.id.downloaded_usage);
            logged_in = itemView.findViewById(R.id.logged_in);
        }
    }
}
