/*
 * Binds a list of SmsListContract records to RecyclerView rows. Each row shows the class and
 * division, a reformatted date, the teacher name and the message text. Tapping a row opens or
 * closes a details area, and the arrow icon's rotation records whether it is open. Tapping the
 * student list parses the record's student JSON array and shows it in a dialog. Holders are
 * recycled, so every bind resets the details area and the arrow to closed, and a reused row never
 * keeps the previous item's open state.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.sms;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnedor.intellinectsschool.intellitestschool.R;
import com.garnedor.intellinectsschool.intellitestschool.teacher.ViewAnimation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class SmsListAdapter extends RecyclerView.Adapter<SmsListAdapter.MyViewHolder> {
    /**
     * Holds the caller's list itself, because the constructor assigns it without copying, so the
     * caller's later changes show here once the adapter is notified.
     */
    private List<SmsListContract> smsList ;
    /**
     * Used by showDialog to create the Dialog, inflate its layout and build the layout manager.
     */
    Context context;
    public SmsListAdapter(ArrayList<SmsListContract> dataList,Context context) {
        smsList = dataList;
        this.context = context ;
    }

    /**
     * Caches the row's child views once per inflated row, so binding does not call findViewById
     * again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_class,tv_date,tv_sms_details,tv_teacherName,tv_student_list ;
        ImageView im_click_more ;
        LinearLayout sms_layout,sms_receiver_layout,layout_details_info,fragment_parent ;
        RelativeLayout layout_view_more_details;
        public MyViewHolder(View view) {
            super(view);
            sms_layout = view.findViewById(R.id.layout_sms) ;
            tv_class = view.findViewById(R.id.sms_class_name) ;
            tv_date  = view.findViewById(R.id.sms_date) ;
            tv_teacherName = view.findViewById(R.id.sms_teacher_name) ;
            tv_sms_details = view.findViewById(R.id.sms_content) ;
            im_click_more =  view.findViewById(R.id.im_click_more) ;
            layout_details_info = view.findViewById(R.id.details_layout) ;
            layout_view_more_details = view.findViewById(R.id.view_details_layout) ;
            tv_student_list = view.findViewById(R.id.student_list) ;
            sms_receiver_layout = view.findViewById(R.id.sms_receiver_layout) ;
            // This id comes from com.garnedor.app.R, not this module's R. The container starts
            // hidden on every new holder.
            fragment_parent = view.findViewById(com.garnedor.app.R.id.fragment_container_parent);
            fragment_parent.setVisibility(View.GONE);

        }
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView add the row itself, while the parent
        // still supplies layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.t_listview_sms_details, parent, false);
        return new MyViewHolder(itemView);
    }
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final SmsListContract list = smsList.get(position);
        holder.tv_class.setText("Class: "+list.getClass_name()+" "+list.getDiv_name());
        String tempDate = "";
        try {
            // Reads the stored date as year-month-day and writes it as day, short month name and
            // year. For example, month 04 and day 05 give "05 Apr" followed by the four-digit
            // year. Locale.US keeps the month name in English on every device locale.
            SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            SimpleDateFormat dateFormat2 = new SimpleDateFormat("dd MMM yyyy", Locale.US);
            tempDate = dateFormat2.format(dateFormat1.parse(list.getDate()));

            holder.tv_date.setText(""+tempDate);
        } catch (ParseException e) {
            e.printStackTrace();
            // On a parse failure tempDate is still "", so the date view is cleared and does not
            // keep the text of a recycled row.
            holder.tv_date.setText(""+tempDate);
        }
        holder.tv_teacherName.setText(list.getTeacher_name());
        holder.tv_sms_details.setText(list.getSms_content());
        // Collapses the details area on every bind, because a recycled holder may have been left
        // open by an earlier item.
        ViewAnimation.collapse(holder.layout_details_info) ;
        // Cancels any running rotation first, so an animation from the previous item cannot
        // overwrite the reset to 0.
        holder.im_click_more.animate().cancel();
        holder.im_click_more.setRotation(0.0f);
        holder.sms_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rotation is compared exactly, so a tap while the arrow is between 0 and 180
                // matches neither branch and is ignored. This stops a second toggle during one
                // animation.
                if (holder.im_click_more.getRotation() == 0.0f) {
                    holder.im_click_more.animate().rotation(180).start();
                    ViewAnimation.expand(holder.layout_details_info);
                } else if (holder.im_click_more.getRotation() == 180.0f) {
                    holder.im_click_more.animate().rotation(0).start();
                    ViewAnimation.collapse(holder.layout_details_info);
                }
            }
        });
        holder.tv_student_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If the student text is not a JSON array, the exception is only logged and no
                    // dialog appears.
                    showDialog(list.getStudent_name());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Hides the fragment container when the container itself is tapped.
        holder.fragment_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.fragment_parent.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public int getItemCount() {
        return smsList.size();
    }

    /**
     * Builds and shows a new Dialog on each call. It parses studentList as a JSON array, so two
     * elements such as ["A","B"] give two rows, and hands the strings to
     * StudentListRecyclerViewAdapter. Parsing fails before the dialog is set up or shown, so
     * invalid text throws JSONException and nothing appears on screen.
     */
    private void showDialog(String studentList) throws JSONException {
        ArrayList<String> studentArrayList = new ArrayList<>() ;
        StudentListRecyclerViewAdapter studentListAdapter ;
        RecyclerView.LayoutManager layoutManager;
        RecyclerView recyclerView;
        Dialog dialog = new Dialog(context) ;
        // Inflated with a null parent because the dialog window does not exist yet; the annotation
        // silences the lint warning about this.
        @SuppressLint("InflateParams") View dialogView = LayoutInflater.from(context).inflate(R.layout.t_fragment_student_list,null) ;
        recyclerView = dialogView.findViewById(R.id.student_recycler_view);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
        ((LinearLayoutManager) mLayoutManager).setReverseLayout(true);
        ((LinearLayoutManager) mLayoutManager).setStackFromEnd(true);
        JSONArray student = new JSONArray(studentList) ;
        for(int i =0;i<student.length(); i++){
            studentArrayList.add(student.getString(i));
        }
        studentListAdapter = new StudentListRecyclerViewAdapter(studentArrayList,context);
        recyclerView.setAdapter(studentListAdapter);
        // A transparent window background lets the inflated layout's own background show without
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(dialogView);
        dialog.show();
    }
}
