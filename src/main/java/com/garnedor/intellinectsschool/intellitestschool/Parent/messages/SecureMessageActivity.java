/*
 * Shows the logged-in student's secure messages in a list, loaded from the server when a
 * connection is available and from a local data source otherwise. onCreate binds the views, reads
 * the student's standard and division from shared preferences, then calls get_messages;
 * swipe-to-refresh makes the same online-or-offline choice again. Both paths fill messageList,
 * build a new MessageTableAdapter over it, and toggle the available and unavailable layouts so one
 * of them is visible. Row taps reach onClick, which indexes messageList with the view id, logs an
 * analytics event and opens SecureHMCDetailsActivity with that message's fields.
 */
package com.garnedor.intellinectsschool.intellitestschool.Parent.messages;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.garnedor.intellinectsschool.intellitestschool.Network;
import com.garnedor.intellinectsschool.intellitestschool.Parent.homework.SecureHMCDetailsActivity;
import com.garnedor.intellinectsschool.intellitestschool.R;
import com.garnedor.intellinectsschool.intellitestschool.utils.CommonConstant;
import com.garnedor.intellinectsschool.intellitestschool.utils.DataCallback;
import com.garnedor.intellinectsschool.intellitestschool.home.dash.DrawablePainter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

/**
 * messageList is replaced by whichever loader ran last and is read by onClick, so a tap position
 * refers to the list most recently handed to an adapter.
 */
public class SecureMessageActivity extends AppCompatActivity implements View.OnClickListener {

    SwipeRefreshLayout refreshLayout;
    /**
     * Container that starts hidden and is hidden again by EndFragment; each adapter receives it.
     */
    LinearLayout fragment_parent;
    LinearLayout layout_msg_available;
    LinearLayout layout_msg_unavailable;


    ImageView no_data_img;

    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    MessageTableAdapter adapter;
    List<Message> messageList;
    /**
     * Created only on the online path of get_messages, which is why the error handler checks it
     * for null before dismissing.
     */
    ProgressDialog progress;

    LinearLayout message_table_header;

    TextView tv_name, tv_class, tv_header;
    /**
     * student_std and student_div filter the offline messages and title the details screen;
     * student_class joins them only for display.
     */
    String student_name, student_std, student_class, student_div;
    SharedPreferences sharedPreferences;

    FirebaseAnalytics analytics;
    Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secure_messages);
        new DrawablePainter(this).paintDrawablesisris();

        // Must run before the refresh colour setup and setStudentData, because both use views that
        // messageInit binds, such as refreshLayout and tv_name.
        messageInit();

        analytics = FirebaseAnalytics.getInstance(this);

        refreshLayout.setProgressBackgroundColorSchemeColor(ContextCompat.getColor(SecureMessageActivity.this, R.color.white));
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(SecureMessageActivity.this, R.color.colorPrimaryDark),
                ContextCompat.getColor(SecureMessageActivity.this, R.color.colorPrimaryDark),
                ContextCompat.getColor(SecureMessageActivity.this, R.color.colorPrimaryDark));

        // Student data is read before loading, because the offline path filters by student_std and
        // student_div.
        setStudentData();
        get_messages();

    }

    private void messageInit() {
        message_table_header = findViewById(R.id.message_table_header);
        tv_name = findViewById(R.id.secure_msg_child_name);
        tv_class = findViewById(R.id.secure_msg_child_class);
        tv_header = findViewById(com.garnedor.app.R.id.header_text);

        no_data_img = findViewById(R.id.no_data_img);
        // Tints the empty-state image by multiplying the primary dark colour over the drawable's
        // pixels.
        no_data_img.getDrawable().setColorFilter(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, null), PorterDuff.Mode.MULTIPLY);

        tv_header.setText(R.string.messages_small);

        refreshLayout = findViewById(R.id.refresh_messages);

        layout_msg_available = (LinearLayout) findViewById(R.id.secure_message_available);
        layout_msg_unavailable = (LinearLayout) findViewById(R.id.secure_message_unavailable);
        recyclerView = (RecyclerView) findViewById(R.id.message_recycler);
        layoutManager = new LinearLayoutManager(this);
        fragment_parent = (LinearLayout) findViewById(com.garnedor.app.R.id.fragment_container_parent);
        // Kept hidden until something shows it; EndFragment hides it again.
        fragment_parent.setVisibility(View.GONE);
        bundle = getIntent().getExtras();

        // Online, the spinner stops inside the callback once a result arrives; offline, local data
        // loads synchronously and the spinner stops straight after.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Network.isInternetAvailable(SecureMessageActivity.this)) {
                    Network.getSecureMessages(SecureMessageActivity.this, new DataCallback() {
                        @Override
                        public void onSuccess(String result) {
                            if (refreshLayout.isRefreshing()) refreshLayout.setRefreshing(false);
                            SecureMessageActivity.this.get_online_response(result);
                        }
                    });
                } else {
                    fetchSecureMessages();
                    if (refreshLayout.isRefreshing()) refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * An empty result from the data source shows the unavailable layout; otherwise the old row
     * views are removed and a fresh adapter is bound to the new list.
     */
    private void fetchSecureMessages() {
        MessageDataSource messageDataSource = new MessageDataSource();
        Log.e("message", student_std + " " + student_div);
        messageList = messageDataSource.getAllMessageStdDiv(SecureMessageActivity.this, student_std, student_div);
        Log.e("message size", messageList.size() + " ");
        if (messageList.size() < 1) {
            layout_msg_available.setVisibility(View.GONE);
            layout_msg_unavailable.setVisibility(View.VISIBLE);
        } else {
            recyclerView.removeAllViews();
            layout_msg_available.setVisibility(View.VISIBLE);
            layout_msg_unavailable.setVisibility(View.GONE);
            adapter = new MessageTableAdapter(messageList, SecureMessageActivity.this, fragment_parent);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    /**
     * A missing standard or name stays null, while a missing division becomes an empty string;
     * with schoolClass "5" and division "A", student_class is "5 - A".
     */
    private void setStudentData() {
        sharedPreferences = SecureMessageActivity.this.getSharedPreferences("Garnedor Ventures", Context.MODE_PRIVATE);
        student_std = sharedPreferences.getString("schoolClass", null);
        student_div = sharedPreferences.getString(CommonConstant.ISIRIS_DIVNAME, "");
        student_name = sharedPreferences.getString("sName", null);
        student_class = student_std + " - " + student_div;
        tv_name.setText(student_name);
        tv_class.setText(student_class);
    }

    public void BackToPrevious(View view) {
        onBackPressed();
        finish();
    }

    @Override
    public void onClick(View view) {
        // The clicked row's view id is its position in messageList
        int rid = view.getId();
        // An id of 0 is skipped, so no details screen opens for it.
        if (rid != 0) {
            Log.e("rid", String.valueOf(rid));

            String getDateGMT = messageList.get(rid).getPostDateGmt();
            Log.e("DATE", "" + getDateGMT);

            // The stored date is parsed as year-month-day and shown as day-month only, dropping
            // the year.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM");

            // A parse failure is only logged, and parsedDate stays null.
            Date parsedDate = null;
            try {
                parsedDate = inputFormat.parse(getDateGMT);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Each tap logs a "MessageDetails" event and re-applies the analytics settings:
            // collection on, a 2000 ms (2 s) minimum session and a 300000 ms (5 min) session
            // timeout.
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "MessageDetails");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "MessageDetails");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "MessageDetails");
            analytics.logEvent("MessageDetails", bundle);
            analytics.setAnalyticsCollectionEnabled(true);
            analytics.setMinimumSessionDuration(2000);
            analytics.setSessionTimeoutDuration(300000);

            String newDateStr = outputFormat.format(parsedDate);

            // Content, teacher and attachment all come from the same list entry as the date.
            String post_content = messageList.get(rid).getPostContent();
            String post_teacher = messageList.get(rid).getTeacher();
            String post_attachments = messageList.get(rid).getImage();

            // The details screen is shared with homework, so the header and title extras label it
            // as a message for the student's standard and division.
            Intent i = new Intent(this, SecureHMCDetailsActivity.class);
            i.putExtra("header", "Message");
            i.putExtra("title", "Message for " + student_std + " " + student_div);
            i.putExtra("date", newDateStr);
            i.putExtra("details", post_content);
            i.putExtra("sent_by", post_teacher);
            i.putExtra("attachments", post_attachments);
            Log.e("DATA", newDateStr + " " + post_content + " " + post_teacher + "-" + post_attachments + "-");
            startActivity(i);
        }
    }

    public void EndFragment(View v) {
        fragment_parent.setVisibility(View.GONE);
    }

    /**
     * Online, a non-cancelable spinner dialog is shown and dismissed in the callback before the
     * result is parsed; offline, the local source is read directly with no dialog.
     */
    private void get_messages() {

        if (Network.isInternetAvailable(SecureMessageActivity.this)) {

            progress = new ProgressDialog(SecureMessageActivity.this);
            progress.setMessage("Please wait...");
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setIndeterminate(true);
            progress.setProgress(0);
            progress.setCancelable(false);
            progress.show();

            Network.getSecureMessages(SecureMessageActivity.this, new DataCallback() {
                @Override
                public void onSuccess(String result) {
                    progress.dismiss();
                    get_online_response(result);
                }
            });
        } else {
            fetchSecureMessages();
        }

    }

    /**
     * Every array element must have postDateGmt, postTitle, postContent, standard, division,
     * teacher and postAttachment; a missing key makes getString throw, and the catch dismisses the
     * dialog and logs the error. An empty array changes nothing, so the previous list and layouts
     * stay.
     */
    private void get_online_response(String result) {
        try {
            JSONArray array = new JSONArray(result);

            if (array.length() > 0) {
                messageList = new ArrayList<>();

                if (messageList.size() > 0) {
                    messageList.clear();
                }
                for (int i = 0; i < array.length(); i++) {
                    Message message = new Message();

                    String date = array.getJSONObject(i).getString("postDateGmt");
                    String title = array.getJSONObject(i).getString("postTitle");
                    String description = array.getJSONObject(i).getString("postContent");
                    String str_std = array.getJSONObject(i).getString("standard");
                    String str_div = array.getJSONObject(i).getString("division");
                    String teacher = array.getJSONObject(i).getString("teacher");
                    String image_url = array.getJSONObject(i).getString("postAttachment");

                    message.setPostDateGmt(date);
                    message.setPostTitle(title);
                    message.setPostContent(description);
                    message.setStandard(str_std);
                    message.setDivision(str_div);
                    message.setTeacher(teacher);
                    message.setImage(image_url);

                    messageList.add(message);
                }

                // The list is built on the calling thread, and only the view changes go through
                // runOnUiThread, which runs them at once if already on the UI thread.
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (messageList.size() < 1) {
                            layout_msg_available.setVisibility(View.GONE);
                            layout_msg_unavailable.setVisibility(View.VISIBLE);
                        } else {
                            layout_msg_available.setVisibility(View.VISIBLE);
                            layout_msg_unavailable.setVisibility(View.GONE);

                            // A fresh adapter over the new list keeps row positions matching the
                            // list that onClick reads.
                            adapter = new MessageTableAdapter(messageList, SecureMessageActivity.this, fragment_parent);
                            recyclerView.setAdapter(adapter);
                            recyclerView.setLayoutManager(layoutManager);
                        }
                    }
                });
                Log.d("MESSAGE_SIZE", "" + messageList.size());
            }
        } catch (Exception e) {
            // During a swipe refresh the dialog may already have been dismissed by the initial
            // load, or may never have been created.
            if (progress != null) {
                progress.dismiss();
            }
            e.printStackTrace();
            Log.d("MESSAGE_SIZE", "" + e);
        }
    }

}
