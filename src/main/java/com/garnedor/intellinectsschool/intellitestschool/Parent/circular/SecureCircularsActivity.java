/*
 * Shows the circulars of the stored student class. onCreate finds the views, loads the student's
 * class and name from shared preferences, then get_circular loads the list. With internet the list
 * comes from Network.getSecureCirculars and is parsed by get_online_data; without it
 * fetchSecureCirculars reads the local table through CircularDataSource. Both paths end by either
 * showing the "none available" layout or putting a new CircularTableAdapter on the RecyclerView.
 * Pull-to-refresh takes the same two paths, and onClick, BackToPrevious and EndFragment handle
 * taps, with EndFragment hiding the attachment container the adapter shows.
 */
package com.garnedor.intellinectsschool.intellitestschool.Parent.circular;

import android.app.ProgressDialog;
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
 * Activity for the circular list. It implements OnClickListener for views whose ids are indexes
 * into circularList.
 */
public class SecureCircularsActivity extends AppCompatActivity implements View.OnClickListener {
    TextView tv_name, tv_class, tv_header;
    CircularTableAdapter adapter;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Replaced, not changed in place, by each offline or online load, and read by onClick with the
     * view id as index.
     */
    List<Circular> circularList;
    ProgressDialog progress;
    SharedPreferences sharedPreferences;
    String student_std, student_div;
    String student_name;
    String student_class;
    LinearLayout layout_circulars_available, layout_circulars_unavailable;
    LinearLayout fragment_parent;
    SwipeRefreshLayout refreshLayout;
    FirebaseAnalytics analytics;
    String download;
    ImageView no_data_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secure_circulars);
        new DrawablePainter(this).paintDrawablesisris();

        // initiating analytics
        analytics = FirebaseAnalytics.getInstance(this);

        // Order matters: circularInit finds the views that setStudentData fills, and
        // setStudentData sets student_std, which the offline path in get_circular uses as the
        // class filter.
        circularInit();
        setStudentData();
        get_circular();
    }

    /**
     * Finds the views, hides the attachment container and sets the header text, then sets up
     * pull-to-refresh.
     */
    private void circularInit() {
        tv_name = findViewById(R.id.secure_circulars_child_name);
        tv_class = findViewById(R.id.secure_circulars_child_class);
        recyclerView = findViewById(R.id.circular_recycler);
        layoutManager = new LinearLayoutManager(this);
        // These two views are resolved through com.garnedor.app.R, not this package's R.
        fragment_parent = findViewById(com.garnedor.app.R.id.fragment_container_parent);
        // Starts hidden. The adapter's download tap shows it and EndFragment hides it again.
        fragment_parent.setVisibility(View.GONE);
        tv_header = findViewById(com.garnedor.app.R.id.header_text);
        no_data_img = findViewById(R.id.no_data_img);
        // Tints the no-data image with the primary dark colour through a multiply filter.
        no_data_img.getDrawable().setColorFilter(ResourcesCompat.getColor(getResources(),R.color.colorPrimaryDark,null), PorterDuff.Mode.MULTIPLY);
        tv_header.setText("Circulars");

        refreshLayout = findViewById(R.id.refresh_circulars);
        layout_circulars_available = findViewById(R.id.secure_circulars_available);
        layout_circulars_unavailable = findViewById(R.id.secure_circulars_unavailable);
        refreshLayout.setProgressBackgroundColorSchemeColor(ContextCompat.getColor(this, R.color.white));
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorPrimaryDark),
                ContextCompat.getColor(this, R.color.colorPrimaryDark),
                ContextCompat.getColor(this, R.color.colorPrimaryDark));
        // With internet, the spinner is stopped in the callback before the response is parsed.
        // Without internet, the local table is read first and the spinner is stopped afterwards.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Network.isInternetAvailable(SecureCircularsActivity.this)) {
                    Network.getSecureCirculars(SecureCircularsActivity.this,
                            new DataCallback() {
                                @Override
                                public void onSuccess(String response) {
                                    if (refreshLayout.isRefreshing())
                                        refreshLayout.setRefreshing(false);
                                    get_online_data(response);
                                }
                            });
                } else {
                    // Offline refresh shows whatever the local table holds for the stored class.
                    fetchSecureCirculars();
                    if (refreshLayout.isRefreshing())
                        refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Reads the stored class's rows, newest date first, from the local table. An empty result
     * shows the unavailable layout and leaves the old adapter on the RecyclerView.
     */
    private void fetchSecureCirculars() {
        CircularDataSource dataSource = new CircularDataSource();
        // Generating the circularList
        circularList = dataSource.getAllCirculars(SecureCircularsActivity.this, student_std);
        Log.e("APP", circularList.size() + " ");
        // Fewer than one item means the class has no stored circulars.
        if (circularList.size() < 1) {
            layout_circulars_available.setVisibility(View.GONE);
            layout_circulars_unavailable.setVisibility(View.VISIBLE);
        } else {
            layout_circulars_available.setVisibility(View.VISIBLE);
            layout_circulars_unavailable.setVisibility(View.GONE);
            adapter = new CircularTableAdapter(circularList, this, fragment_parent);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        }
    }


    /**
     * Reads the student from the same preference file the adapter reads. With class "5" and
     * division "A" the class label is "5 - A"; a missing class gives "null - " plus the division.
     */
    private void setStudentData() {
        sharedPreferences = getSharedPreferences("Garnedor Ventures", MODE_PRIVATE);
        student_std = sharedPreferences.getString("schoolClass", null);
        student_div = sharedPreferences.getString(CommonConstant.ISIRIS_DIVNAME, "");
        student_name = sharedPreferences.getString("sName", null);
        student_class = student_std + " - " + student_div;
        tv_name.setText(student_name);
        tv_class.setText(student_class);
    }

    /**
     * Runs the back action and then finish, so the activity ends even if the back handling keeps
     * it open.
     */
    public void BackToPrevious(View view) {
        onBackPressed();
        finish();
    }

    /**
     * Uses the clicked view's id as an index into circularList. A view without an id is skipped,
     * and any id at or past the list size throws.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() != View.NO_ID) {
            final int rid = v.getId();
            Log.e("rid", String.valueOf(rid));

            String dateString = circularList.get(rid).getPostDate();
            Log.e("DATE", "" + dateString);
            SimpleDateFormat simpleDateFormat_given = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat simpleDateFormat_required = new SimpleDateFormat("dd-MM");
            Date date = null;
            try {
                date = simpleDateFormat_given.parse(dateString);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // events for the Firebase Analytics
            Bundle bundle = new Bundle();
            // Logs one "CircularDetails" event with the same value for item id, item name and
            // content type.
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "CircularDetails");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "CircularDetails");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "CircularDetails");
            analytics.logEvent("CircularDetails", bundle);

            // Applied on each tap: turns collection on, sets a 2000 ms minimum session and a
            // 300000 ms (five minute) session timeout.
            analytics.setAnalyticsCollectionEnabled(true);
            analytics.setMinimumSessionDuration(2000);
            analytics.setSessionTimeoutDuration(300000L);
            // Uses day-month when the stored date parsed, otherwise the raw string, the same rule
            // the adapter applies.
            String requiredFormat = date != null ? simpleDateFormat_required.format(date) : dateString;
            String details = circularList.get(rid).getPostContent();
            final String sub = circularList.get(rid).getPostTitle();
            download = circularList.get(rid).getPostAttachment();
            Intent intent = new Intent(SecureCircularsActivity.this, SecureHMCDetailsActivity.class);
            intent.putExtra("header", "Circular");
            // Unlike the adapter's row click, this title joins class and division with a space,
            // and the post title goes under "subject" rather than "sent_by".
            intent.putExtra("title", "Circular for " + student_std + " " + student_div);
            intent.putExtra("date", requiredFormat);
            intent.putExtra("details", details);
            intent.putExtra("subject", sub);
            intent.putExtra("attachments", download);
            Log.e("DATA", requiredFormat + " " + details + " " + sub + " " + download);
            startActivity(intent);
        }
    }

    /**
     * Hides the attachment container. The fragment inside it is left in place until the next
     * download tap replaces it.
     */
    public void EndFragment(View view) {
        fragment_parent.setVisibility(View.GONE);
    }

    /**
     * Offline, the local table is shown at once. Online, a blocking spinner shows until the
     * network callback has parsed the response.
     */
    public void get_circular() {
        if (!Network.isInternetAvailable(SecureCircularsActivity.this)) {
            fetchSecureCirculars();
        } else {
            // Not cancelable, so the screen stays blocked until the callback dismisses it; a
            // failure without a callback would leave it showing.
            progress = new ProgressDialog(SecureCircularsActivity.this);
            progress.setMessage("Please wait...");
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setIndeterminate(true);
            progress.setProgress(0);
            progress.setCancelable(false);
            progress.show();
            // The progress dialog is dismissed only after get_online_data returns, including when
            // that method throws inside and catches its own exception.
            Network.getSecureCirculars(this, new DataCallback() {
                @Override
                public void onSuccess(String response) {
                    get_online_data(response);
                    progress.dismiss();
                }
            });
        }
    }


    /**
     * Builds a fresh list from the response text, which must be a JSON array of objects with
     * classId, postDate, postTitle, postContent, postAttachment and id. It does not write to the
     * local table.
     */
    private void get_online_data(String response) {
        try {
            JSONArray responseArray = new JSONArray(response);
            // An empty array leaves the current list, adapter and layouts unchanged.
            if (responseArray.length() > 0) {
                circularList = new ArrayList<Circular>();

                if (circularList.size() > 0) {
                    circularList.clear();
                }

                for (int i = 0; i < responseArray.length(); i++) {
                    Circular item = new Circular();
                    // Any missing key throws JSONException, which the catch below handles, so a
                    // partly built list is never shown.
                    String classID = responseArray.getJSONObject(i).getString("classId");
                    String postDate = responseArray.getJSONObject(i).getString("postDate");
                    String postTitle = responseArray.getJSONObject(i).getString("postTitle");
                    String postContent = responseArray.getJSONObject(i).getString("postContent");
                    String postAttachment = responseArray.getJSONObject(i).getString("postAttachment");
                    String id = responseArray.getJSONObject(i).getString("id");

                    item.setPostDate(postDate);
                    item.setPostTitle(postTitle);
                    item.setPostContent(postContent);
                    item.setStandard(classID);
                    item.setId(id);
                    item.setPostAttachment(postAttachment);
                    circularList.add(item);
                }

                // View changes go through runOnUiThread so they run on the main thread, whichever
                // thread delivers the network callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (circularList.size() < 1) {
                            layout_circulars_available.setVisibility(View.GONE);
                            layout_circulars_unavailable.setVisibility(View.VISIBLE);
                        } else {
                            layout_circulars_available.setVisibility(View.VISIBLE);
                            layout_circulars_unavailable.setVisibility(View.GONE);
                            adapter = new CircularTableAdapter(circularList, SecureCircularsActivity.this, fragment_parent);
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setAdapter(adapter);
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Dismisses the spinner on a parse failure. The caller dismisses it again afterwards,
            // so this runs before that second dismiss.
            if (progress != null) {
                progress.dismiss();
            }
            e.printStackTrace();
            Log.d("MESSAGE_SIZE", "" + e);
        }
    }
}
