/*
 * Binds a list of InboxHMCSwork messages to RecyclerView rows and opens HMCSDetailsActivity for
 * the tapped row. Each bind reformats the date, colours a circle holding the sender's initial,
 * shows the subject when there is one, and appends one small row per attachment name to the
 * holder's container, which onViewRecycled empties again. A tap packs the row's title, date,
 * content, teacher name, attachment URLs as a JSON array string, initial, colour and login type
 * into intent extras under the keys HMCSDetailsActivity reads. The str_ fields are scratch values
 * shared by every row and overwritten on each bind and tap.
 */
package com.garnedor.intellinectsschool.intellitestschool.inbox;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;
import com.garnedor.intellinectsschool.intellitestschool.R;
import com.garnedor.intellinectsschool.intellitestschool.utils.CommonConstant;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HMCSNewDesignAdapter extends RecyclerView.Adapter<HMCSNewDesignAdapter.ItemViewHolder> {

    /**
     * Kept by reference, not copied. getItemCount reads it directly, so changes to the list must
     * be followed by a notify call.
     */
    private List<InboxHMCSwork> messageList;
    private Context context;
    /**
     * Scratch values overwritten on every bind and every click. They hold no per-row state.
     */
    String str_title,str_teacher_name, str_date,str_details,str_send_by;
    String    [] schoolbag;
    private Boolean ADD_ELEMENT = false;
    private LinearLayout fragment_parent;
    /**
     * Used as the prefix of the details header and passed as the HMC_TYPE extra, which picks the
     * download sub-folder.
     */
    String logintype;

    public HMCSNewDesignAdapter(List<InboxHMCSwork> messageList, Context context,String logintype) {
        this.messageList = messageList;
        this.context = context;
        this.logintype = logintype;
    }

    @Override
    public int getItemCount() {
        return this.messageList.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_message_table_layout, parent, false);
        return new ItemViewHolder(view);

    }

    @Override
    public void onBindViewHolder(ItemViewHolder messageViewHolder, final int position) {

        //To change the date format in newdesign layout
        String strDate=messageList.get(position).getDate();
        // Converts "yyyy-MM-dd" into day, short month name and year. With no locale given, the
        // month name follows the device's default locale.
        SimpleDateFormat fmt1 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat fmt2 = new SimpleDateFormat("dd MMM yyyy");
        Date date = null;
        try {
            date = fmt1.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();}

        // If parsing fails, date stays null and the raw string is shown unchanged.
        String pattern = date != null ? fmt2.format(date) : strDate;

                messageViewHolder.tv_date.setText(pattern);
                String name = messageList.get(position).getTeacherName();
                messageViewHolder.tv_teachername.setText(name);
                // Removing all whitespace makes the initial the first non-space character, so "
                // maths dept" gives "m".
                name =   name.replaceAll("\\s+",""); // Getting first alphabet from name
                // mutate gives this row its own drawable state, so setColor does not recolour
                // other views that share the same background resource.
                GradientDrawable drawable = (GradientDrawable) messageViewHolder.tv_alphbate.getBackground().mutate();
                drawable.setColor(messageList.get(position).getBack_color());
                  // Made visible first because a recycled holder may still be GONE from an earlier
                  // row.
                  messageViewHolder.tvSubjects.setVisibility(View.VISIBLE);
                if (messageList.get(position).getSubject()!=null){
                    messageViewHolder.tvSubjects.setText(" | "+messageList.get(position).getSubject());
                } else {
                    messageViewHolder.tvSubjects.setText("");
                    messageViewHolder.tvSubjects.setVisibility(View.GONE);
                }
                messageViewHolder.tv_alphbate.setText(name.substring(0, 1));
                str_details =  messageList.get(position).getContent();
                str_title =  messageList.get(position).getTitle();
                str_date =    pattern;
                str_send_by = messageList.get(position).getSubject();

                messageViewHolder.tvDescription.setText(str_details);
                messageViewHolder.tv_title.setText(str_title);

        // The attachment container is shown only when the image list is non-empty.
        if(messageList.get(position).getImage().size()>0) {
            try {
                messageViewHolder.linear_layout_message.setVisibility(View.VISIBLE);
                TextView[] myTextViews = new TextView[messageList.get(position).getImage().size()];
                    messageViewHolder.linear_layout_message.setVisibility(View.VISIBLE);
                for (int i = 0; i < messageList.get(position).getImage().size(); i++) {
                    final TextView rowTextView = new TextView(context);

                    // Each entry is a URL or path. Only the part after the last '/' is displayed.
                    String file_name = messageList.get(position).getImage().get(i);
                    LinearLayout ll = new LinearLayout(context);
                    ll.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_corner_border));
                    ll.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(5, 5, 5, 5);
                    ll.setLayoutParams(lp);

                    ImageView image = new ImageView(messageViewHolder.linear_layout_message.getContext());
                    //Set ImageView Properties
                    image.setImageResource(R.drawable.attachment_defult);
                    image.setAdjustViewBounds(true);
                    LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(50,50);
                    lp2.gravity = Gravity.CENTER;
                    image.setLayoutParams(lp2);
                    ll.addView(image);

                    rowTextView.setText(file_name.substring(file_name.lastIndexOf('/') + 1, file_name.length()));
                    rowTextView.setTextSize(12);
                    rowTextView.setMaxLines(2);
                    rowTextView.setPadding(5, 5, 5, 5);
                    LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp1.setMargins(10, 10, 10, 10);
                    rowTextView.setLayoutParams(lp1);
                    ll.addView(rowTextView);

                    myTextViews[i] = rowTextView;
                    // Rows are appended, not replaced. The container is emptied only in
                    // onViewRecycled.
                    messageViewHolder.linear_layout_message.addView(ll);
                }



            } catch (Exception e) {
                e.printStackTrace();
            }


        }else {
            messageViewHolder.linear_layout_message.setVisibility(View.GONE);
        }

                // The listener is replaced on every bind. It captures this bind's position and
                // formatted date.
                messageViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                         str_title = messageList.get(position).getTitle();
                         str_details =  messageList.get(position).getContent();
                         str_date = pattern;
                         // The sent_by extra carries the teacher name, not the subject, so
                         // str_send_by is cleared here.
                         str_send_by ="";
                         str_teacher_name = messageList.get(position).getTeacherName();
                         ArrayList<String> imageArry = messageList.get(position).getImage();
                        // toString gives JSON text such as ["files/a.pdf"], which
                        // HMCSDetailsActivity parses with org.json. With no attachments it gives
                        // "[]", which that activity treats as none.
                        JsonArray jsonArray = new JsonArray();
                         for(int p=0;p<imageArry.size();p++)
                             jsonArray.add(new JsonPrimitive(imageArry.get(p)));
                         String alhabet = str_teacher_name.replaceAll("\\s+", "");

                        Intent intent = new Intent(context, HMCSDetailsActivity.class);
                        // The header text is the login type followed by " Details".
                        intent.putExtra("header", logintype + " Details");
                        intent.putExtra("title",str_title);
                        intent.putExtra("date", str_date);
                        intent.putExtra("details", str_details );
                        intent.putExtra("sent_by", str_teacher_name);
                        intent.putExtra("attachments",jsonArray.toString());
                        intent.putExtra("capital_letter",alhabet.substring(0, 1));
                        // The back colour goes in as the int returned by getBack_color.
                        intent.putExtra("capital_letter_back_color",messageList.get(position).getBack_color());
                        intent.putExtra(CommonConstant.HMC_TYPE, logintype);
                        context.startActivity(intent);

                    }
                });



    }
    @Override
    public void onViewRecycled(ItemViewHolder holder) {
        super.onViewRecycled(holder);
        // Removing the attachment rows here keeps a reused holder from showing the previous row's
        // attachments next to the new ones.
        holder.linear_layout_message.removeAllViews();

    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views are looked up once per holder, so binding does not repeat findViewById.
         */
        private final TextView tv_date;
        private final TextView tv_teachername;
        LinearLayout linear_layout_message;
        private final TextView tv_title;
        private final TextView tv_alphbate;
        private final TextView tvSubjects;
        private final TextView tvDescription;
        public ItemViewHolder(View view) {

            super(view);
            tv_date =  view.findViewById(R.id.tv_date);
            tv_teachername = view.findViewById(R.id.tv_teachername);
            tv_title = view.findViewById(R.id.tv_title);
            tv_alphbate = view.findViewById(R.id.txt_sender_latter);
            tvSubjects = view.findViewById(R.id.tvSubjects);
            tvDescription = view.findViewById(R.id.tvDescription);
            linear_layout_message =  view.findViewById(R.id.attachment_layout);
        }
    }

}
