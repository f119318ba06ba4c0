/*
 * Shows one row per month of usage counts in a RecyclerView, binding each HMCUsageContract's month
 * and its circular, message, homework, student-note and SMS usage into a row inflated from
 * t_recyclerview_hmc_usage. The holder resolves the row's TextViews when the view is created, and
 * onBindViewHolder copies the values for the given position. getItemCount follows the size of the
 * list passed to the constructor.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.school_profile.hmc_usage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnedor.app.school_profile.hmc_usage.HMCUsageContract;
import com.garnedor.intellinectsschool.intellitestschool.R;

import java.util.ArrayList;

public class HMCUsageAdapter extends RecyclerView.Adapter<HMCUsageAdapter.MyViewHolder> {

    private ArrayList<HMCUsageContract> arrayList;
    Context context;

    public HMCUsageAdapter(Context cntx, ArrayList<HMCUsageContract> arraylist) {
        this.arrayList = arraylist;
        this.context = cntx;
    }

    @Override
    public HMCUsageAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.t_recyclerview_hmc_usage, parent, false);
                    return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
       // Values are read from the list on every bind, so a recycled holder shows whatever the item
       // at this position holds now.
       holder.month_usage.setText(arrayList.get(position).getMonth());
        holder.cir_usage.setText(arrayList.get(position).getCircular_usage());
        holder.msg_usage.setText(arrayList.get(position).getMessage_usage());
        holder.hwk_usage.setText(arrayList.get(position).getHomework_usage());

        holder.student_note_usage.setText(arrayList.get(position).getStudent_note_usage());
        holder.sms_usage.setText(arrayList.get(position).getSms_usage());
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView month_usage, cir_usage, msg_usage, hwk_usage, student_note_usage, sms_usage, teachers_notes_usage;

        public MyViewHolder(View itemView) {
            super(itemView);

            // These IDs must exist in t_recyclerview_hmc_usage; findViewById returns null for an
            // ID the layout lacks, and setText on that field would then throw during binding.
            cir_usage = itemView.findViewById(R.id.circulars_usage);
            msg_usage = itemView.findViewById(R.id.messages_usage);
            msg_usage = itemView.findViewById(R.id.messages_usage);
            hwk_usage = itemView.findViewById(R.id.homework_usage);

            student_note_usage = itemView.findViewById(R.id.student_note_usage);
            sms_usage = itemView.findViewById(R.id.sms_usage);
            month_usage = itemView.findViewById(R.id.month_usage);
        }
    }
}
