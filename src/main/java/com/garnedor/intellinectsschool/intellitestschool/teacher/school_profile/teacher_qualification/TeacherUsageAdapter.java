/*
 * Lists teacher counts per degree by reusing the downloaded-usage row layout. The name column
 * shows the degree, the usage column shows the number of teachers, and the logged-in column is
 * hidden. Data comes straight from the TeacherUsageConstant list handed to the constructor, which
 * also sets the item count.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.school_profile.teacher_qualification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnedor.app.school_profile.teacher_qualification.TeacherUsageConstant;
import com.garnedor.intellinectsschool.intellitestschool.R;

import java.util.ArrayList;

public class TeacherUsageAdapter  extends RecyclerView.Adapter<TeacherUsageAdapter.MyViewHolder> {

    private ArrayList<TeacherUsageConstant> arrayList;
    Context context;

    public TeacherUsageAdapter(Context cntx, ArrayList<TeacherUsageConstant> arraylist) {
        this.arrayList = arraylist;
        this.context = cntx;
    }

    @Override
    public TeacherUsageAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This is the downloaded-usage layout, which is why the holder below looks up the
        // downloaded_name and downloaded_usage IDs.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.t_recyclerview_downloaded_usage, parent, false);
                    return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Set on each bind, so recycled holders stay hidden as well; GONE also removes the
        // column's space from the row.
        holder.logged_in.setVisibility(View.GONE);
        holder.degree_name.setText(arrayList.get(position).getDegree_name());
        holder.teacher_usage.setText(arrayList.get(position).getNo_teachers());
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView degree_name, teacher_usage, logged_in;

        public MyViewHolder(View itemView) {
            super(itemView);

            degree_name = itemView.findViewById(R.id.downloaded_name);
            teacher_usage = itemView.findViewById(R.id.downloaded_usage);
            logged_in = itemView.findViewById(R.id.logged_in);
        }
    }
}
