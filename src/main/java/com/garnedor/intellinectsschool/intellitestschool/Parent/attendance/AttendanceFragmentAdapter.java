/*
 * Binds one row per AttendanceContract into a RecyclerView, showing the month with its working-day
 * and present-day counts. A row whose month is the literal "No data" hides the row body and shows
 * a no-data text instead. Tapping any other row opens CalendarActivity with that row's month
 * position, the student id stored in shared preferences and the current year.
 */
package com.garnedor.intellinectsschool.intellitestschool.Parent.attendance;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garnedor.intellinectsschool.intellitestschool.Constants;
import com.garnedor.intellinectsschool.intellitestschool.R;

import java.util.ArrayList;
import java.util.Calendar;

public class AttendanceFragmentAdapter extends RecyclerView.Adapter<AttendanceFragmentAdapter.RecyclerViewHolder> {
    /**
     * The adapter keeps a reference to the caller's list rather than a copy, so later changes to
     * that list show up once the adapter is notified.
     */
    private ArrayList<AttendanceContract> arrayList;
    private Context context;

    public AttendanceFragmentAdapter(ArrayList<AttendanceContract> arrayList, Context context) {
        this.arrayList = arrayList;
        this.context = context;

    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.attendance_fragment_item, viewGroup, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerViewHolder holder, final int i) {
        // This is read on every bind. The click listener below captures it, so the student id is
        // fetched when the row is tapped, not when it is bound.
        final SharedPreferences preferences = context.getSharedPreferences("Garnedor Ventures", Context.MODE_PRIVATE);
        holder.tv_month.setText(arrayList.get(i).getMonth());
        holder.tv_working_days.setText(arrayList.get(i).getWorkingDays());
        holder.tv_present_days.setText(arrayList.get(i).getPresentDays());
        Log.e("Here", " schoolIs: " + arrayList.get(i).getMonth());
        Log.e("Here", " schoolIs: " + arrayList.get(i).getWorkingDays());
        Log.e("Here", " schoolIs: " + arrayList.get(i).getPresentDays());


        // "No data" works as a sentinel month value, and this comparison is exact and
        // case-sensitive, unlike the legend matching in AttendanceAdapter.
        if (arrayList.get(i).getMonth().equals("No data")) {
            holder.text_nodata.setVisibility(View.VISIBLE);
            holder.text_nodata.setText("No HMCData Available");
            holder.attendance_fragment_parent.setVisibility(View.GONE);
        } else {
            holder.text_nodata.setVisibility(View.GONE);
            holder.attendance_fragment_parent.setVisibility(View.VISIBLE);


            // Only rows with real data get a listener. A recycled holder rebound to the no-data
            // case keeps its old listener, but its parent is GONE, so it cannot be tapped.
            holder.attendance_fragment_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i1 = new Intent(context, CalendarActivity.class);


                    final Calendar mCurrentDate = Calendar.getInstance();
                    // The position is read from the holder at click time, so a row that has moved
                    // since binding still opens its current item.
                    i1.putExtra("pos", arrayList.get(holder.getAdapterPosition()).getMonthPos());
                    String stud_id = preferences.getString("garnedor_id", null);
                    i1.putExtra("intellinectid", stud_id);
                    // The year is always the current calendar year and is not taken from the row,
                    // so a row for a month of an earlier year opens that month in the current
                    // year.
                    i1.putExtra("year", mCurrentDate.get(Calendar.YEAR));
                    context.startActivity(i1);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView tv_month, tv_working_days, tv_present_days, text_nodata;
        LinearLayout attendance_fragment_parent;
        ImageView iv_attendance_fragment_arrow;

        RecyclerViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_month = itemView.findViewById(R.id.attendance_month);
            tv_working_days = itemView.findViewById(R.id.attendance_working_days);
            tv_present_days = itemView.findViewById(R.id.attendance_present_days);
            text_nodata = itemView.findViewById(R.id.text_nodata);
            iv_attendance_fragment_arrow = itemView.findViewById(R.id.attendance_fragment_arrow);
            // The arrow drawable is set once, when the holder is created, not again on each bind.
            iv_attendance_fragment_arrow.setImageDrawable(Constants.RIGHT_ARROW);

            attendance_fragment_parent = itemView.findViewById(R.id.attendance_fragment_parent);

        }
    }
}
