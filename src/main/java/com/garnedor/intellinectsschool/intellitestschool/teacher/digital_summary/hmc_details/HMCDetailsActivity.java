/*
 * Shows the homework, messages and circulars recorded for one class on one date, taken from a JSON
 * string passed in the launching intent's extras. onCreate binds the views and parses that JSON
 * into a single HMCStats object kept in a field. For each of the three lists, it then either fills
 * an adapter and attaches it or, when the list is empty, reveals that section's no-data label.
 * Tapping any row opens CircularDetailActivity with that row's date, a subject-like text, its body
 * and its attachment, read back from the same HMCStats lists by position. When the intent carries
 * no extras, nothing beyond the static layout is filled in.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.digital_summary.hmc_details;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garnedor.intellinectsschool.intellitestschool.R;
import com.garnedor.intellinectsschool.intellitestschool.teacher.Util;
import com.garnedor.intellinectsschool.intellitestschool.teacher.circulars.CircularDetailActivity;
import com.garnedor.intellinectsschool.intellitestschool.teacher.digital_summary.HMCStatsListContract;
import com.garnedor.intellinectsschool.intellitestschool.teacher.digital_summary.hmc_details.circular.CircularDetails;
import com.garnedor.intellinectsschool.intellitestschool.teacher.digital_summary.hmc_details.circular.CircularDetailsListAdapter;
import com.garnedor.intellinectsschool.intellitestschool.teacher.digital_summary.hmc_details.homework.HomeworkDetails;
import com.garnedor.intellinectsschool.intellitestschool.teacher.digital_summary.hmc_details.homework.HomeworkDetailsListAdapter;
import com.garnedor.intellinectsschool.intellitestschool.teacher.digital_summary.hmc_details.message.MessageDetails;
import com.garnedor.intellinectsschool.intellitestschool.teacher.digital_summary.hmc_details.message.MessageDetailsListAdapter;

import java.util.ArrayList;

public class HMCDetailsActivity extends AppCompatActivity {

    /**
     * Each section pairs a ListView with a no-data TextView; the label is made visible only when
     * the matching list in hmcStats is empty.
     */
    TextView tvTitle, tvDate, tvNoDataCircular, tvNoDataMessage, tvNoDataHomework;
    ListView circularListView, messageListView, homeworkListView;
    CircularDetailsListAdapter circularListAdapter;
    MessageDetailsListAdapter messageListAdapter;
    HomeworkDetailsListAdapter homeworkDetailsListAdapter;
    /**
     * Parsed once in onCreate and read afterwards by the three setup methods and by every row
     * click listener, which index into its lists by the clicked position.
     */
    HMCStatsListContract.HMCStats hmcStats;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.t_activity_daily_hmc);

        tvTitle = findViewById(R.id.header_name);
        tvDate = findViewById(R.id.hmc_stats_date);

        circularListView = findViewById(R.id.lvCircular);
        messageListView = findViewById(R.id.lvMessage);
        homeworkListView = findViewById(R.id.lvHomework);

        tvNoDataCircular = findViewById(R.id.tv_circular_nodata);
        tvNoDataHomework = findViewById(R.id.tv_homework_nodata);
        tvNoDataMessage = findViewById(R.id.tv_message_nodata);

        // All loading happens inside this branch; without extras the title, date and lists are
        // left untouched.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            // Declared final so the three anonymous click listeners below can capture it and send
            // it as the "class" extra.
            final String title = bundle.getString("Title");
            tvTitle.setText("Class : " + title);
            String date = bundle.getString("Date");
            Log.e("Date",date+"**");
            tvDate.setText(date);
            tvDate.setClickable(false);
            tvDate.setVisibility(View.VISIBLE);

            String hmcStatsJson = bundle.getString("HMCStatsList");
            // Must be assigned before any setup call, since those methods read their items
            // straight from hmcStats.
            hmcStats = Util.getGsonParser().fromJson(hmcStatsJson, HMCStatsListContract.HMCStats.class);

            if (hmcStats.getHomeworkDetailsList().size() > 0) {
                // The adapter starts over an empty list and setupHomeworkList appends each item in
                // the order hmcStats holds them, which is what lets the click listener map a
                // position back to hmcStats.getHomeworkDetailsList().get(position).
                ArrayList<HomeworkDetails> homeworkDetailsAList = new ArrayList<>();
                homeworkDetailsListAdapter = new HomeworkDetailsListAdapter(this, homeworkDetailsAList);
                setupHomeworkList();
                homeworkListView.setAdapter(homeworkDetailsListAdapter);
                // Called only after the adapter is attached and filled, so the height is worked
                // out from the full set of rows.
                Util.setListViewHeightBasedOnChildren(homeworkListView);
                homeworkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // The id and div extras are always sent as empty strings; for homework,
                        // subject carries the subject display name.
                        Intent detailActivityIntent = new Intent(view.getContext(), CircularDetailActivity.class);
                        detailActivityIntent.putExtra("id", "");
                        detailActivityIntent.putExtra("date", hmcStats.getHomeworkDetailsList().get(position).getDate());
                        detailActivityIntent.putExtra("class", title);
                        detailActivityIntent.putExtra("div", "");
                        detailActivityIntent.putExtra("subject", hmcStats.getHomeworkDetailsList().get(position).getSubDisplayName());
                        detailActivityIntent.putExtra("body", hmcStats.getHomeworkDetailsList().get(position).getHmwContent());
                        // Attachments of two characters or fewer count as absent: an empty or
                        // two-character value sends the literal "NULL" as url, while a
                        // three-character value is passed through unchanged.
                        if(hmcStats.getHomeworkDetailsList().get(position).getAttachment().length()>2){
                            detailActivityIntent.putExtra("url", hmcStats.getHomeworkDetailsList().get(position).getAttachment());
                        }
                        else{
                            detailActivityIntent.putExtra("url","NULL");
                        }
                        startActivity(detailActivityIntent);

                    }
                });
            }else
            {
                // No adapter is attached in this case, so only the label tells the user the
                // section is empty.
                tvNoDataHomework.setVisibility(View.VISIBLE);
            }

            if (hmcStats.getMessageDetailsList().size() > 0) {
                // Same pattern as homework: an empty adapter filled in list order, then the height
                // is fixed after attaching.
                ArrayList<MessageDetails> messageDetailsAList = new ArrayList<>();
                messageListAdapter = new MessageDetailsListAdapter(this, messageDetailsAList);
                setupMessageList();
                messageListView.setAdapter(messageListAdapter);
                Util.setListViewHeightBasedOnChildren(messageListView);

                messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        Intent detailActivityIntent = new Intent(view.getContext(), CircularDetailActivity.class);
                        detailActivityIntent.putExtra("id", "");
                        detailActivityIntent.putExtra("date", hmcStats.getMessageDetailsList().get(position).getDate());
                        detailActivityIntent.putExtra("class", title);
                        detailActivityIntent.putExtra("div", "");
                        // For messages, the employee name stands in as the subject.
                        detailActivityIntent.putExtra("subject", hmcStats.getMessageDetailsList().get(position).getEmployeeName());
                        detailActivityIntent.putExtra("body", hmcStats.getMessageDetailsList().get(position).getMsgContent());
                        Log.e("AttUrl",hmcStats.getMessageDetailsList().get(position).getAttachment()+"***");
                        // The same two-character threshold as the homework rows decides between
                        // the real attachment and "NULL".
                        if(hmcStats.getMessageDetailsList().get(position).getAttachment().length()>2){
                            detailActivityIntent.putExtra("url", hmcStats.getMessageDetailsList().get(position).getAttachment());
                        }
                        else{
                            detailActivityIntent.putExtra("url","NULL");
                        }
                        startActivity(detailActivityIntent);

                    }
                });
            }
            else
            {
                tvNoDataMessage.setVisibility(View.VISIBLE);
            }

            if (hmcStats.getCircularDetailsList().size() > 0) {
                ArrayList<CircularDetails> circularDetailsAList = new ArrayList<>();
                circularListAdapter = new CircularDetailsListAdapter(this, circularDetailsAList);
                setupCircularList();
                circularListView.setAdapter(circularListAdapter);
                Util.setListViewHeightBasedOnChildren(circularListView);

                circularListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        Intent detailActivityIntent = new Intent(view.getContext(), CircularDetailActivity.class);
                        detailActivityIntent.putExtra("id", "");
                        detailActivityIntent.putExtra("date", hmcStats.getCircularDetailsList().get(position).getDate());
                        detailActivityIntent.putExtra("class", title);
                        detailActivityIntent.putExtra("div", "");
                        // Circular rows use the circular's title as subject and its content as
                        // body.
                        detailActivityIntent.putExtra("subject", hmcStats.getCircularDetailsList().get(position).getTitle());
                        detailActivityIntent.putExtra("body", hmcStats.getCircularDetailsList().get(position).getCirContent());
                        if(hmcStats.getCircularDetailsList().get(position).getAttachment().length()>2){
                            detailActivityIntent.putExtra("url", hmcStats.getCircularDetailsList().get(position).getAttachment());
                        }
                        else{
                            detailActivityIntent.putExtra("url","NULL");
                        }
                        startActivity(detailActivityIntent);

                    }
                });
            }
            else
            {
                tvNoDataCircular.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Copies every homework entry into the adapter one by one; needs both hmcStats and
     * homeworkDetailsListAdapter set, so it is called from onCreate only after both assignments.
     */
    private void setupHomeworkList() {
        for (HomeworkDetails homework : hmcStats.getHomeworkDetailsList()) {
            homeworkDetailsListAdapter.add(homework);
        }
    }

    private void setupMessageList() {
        for (MessageDetails message : hmcStats.getMessageDetailsList()) {
            messageListAdapter.add(message);
        }
    }

    private void setupCircularList() {
        for (CircularDetails circular : hmcStats.getCircularDetailsList()) {
            circularListAdapter.add(circular);
        }
    }

    /**
     * Takes a View so it can serve as a click handler from the layout, and simply delegates to the
     * normal back behaviour.
     */
    public void onBackProfile(View view) {
        onBackPressed();
    }
}
