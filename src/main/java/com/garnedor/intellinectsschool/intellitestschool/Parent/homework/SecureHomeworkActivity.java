/*
 * Shows the child's name and class from shared preferences and lists that class's homework in a
 * RecyclerView. The list comes from the network when a connection exists, and from the local
 * HomeworkDataSource otherwise. onCreate loads the student data, then get_homework picks the
 * source. The online path parses a JSON array in get_online_data and the offline path uses
 * fetchSecureHomework; both replace the shared homeworkList and switch between the "available" and
 * "unavailable" layouts. Pull-to-refresh makes the same choice again. Tapping an item uses the
 * view's id as an index into homeworkList and opens SecureHMCDetailsActivity with that entry's
 * date, text, subject and attachment.
 */
package com.garnedor.intellinectsschool.intellitestschool.Parent.homework;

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

public class SecureHomeworkActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * fragment_parent is handed to each HomeworkTableAdapter; it starts hidden and EndFragment
     * hides it again.
     */
    LinearLayout fragment_parent,layout_hw_available,layout_hw_unavailable;
    TextView tv_name,tv_class,tv_header;
    ImageView no_data_img;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Both loaders assign a new list here rather than clearing the old one, and onClick reads
     * whichever list was assigned last.
     */
    List<Homework> homeworkList;
    SharedPreferences sharedPreferences;
    HomeworkTableAdapter adapter;
    /**
     * student_std and student_div are set in setStudentData; the offline query and the detail
     * title both depend on them.
     */
    String student_std,student_div,student_name,student_class;
    SwipeRefreshLayout refreshLayout;
    /**
     * Created only on the online path of get_homework, so it stays null if the first load ran
     * offline; hence the null check in get_online_data.
     */
    ProgressDialog progress;
    FirebaseAnalytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secure_homework);
        new DrawablePainter(this).paintDrawablesisris();
        analytics = FirebaseAnalytics.getInstance(this);
        tv_name=(TextView)findViewById(R.id.secure_hw_child_name);
        tv_class=(TextView)findViewById(R.id.secure_hw_child_class);
        tv_header =(TextView)findViewById(com.garnedor.app.R.id.header_text);
        // Tints the empty-state image by multiplying its drawable with colorPrimaryDark.
        no_data_img=(ImageView)findViewById(R.id.no_data_img);no_data_img.getDrawable().setColorFilter(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, null), PorterDuff.Mode.MULTIPLY);

        tv_header.setText("Homework");
        refreshLayout =(SwipeRefreshLayout)findViewById(R.id.refresh_hw);
        layout_hw_available=(LinearLayout)findViewById(R.id.secure_homework_available);
        layout_hw_unavailable=(LinearLayout)findViewById(R.id.secure_homework_unavailable);
        fragment_parent=(LinearLayout)findViewById(com.garnedor.app.R.id.fragment_container_parent);
        fragment_parent.setVisibility(View.GONE);

        recyclerView =(RecyclerView)findViewById(R.id.hw_recycler);
        layoutManager =new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Must run before get_homework, because fetchSecureHomework queries with the class and
        // division loaded here.
        setStudentData();
        get_homework();


        refreshLayout.setProgressBackgroundColorSchemeColor(ContextCompat.getColor(this, R.color.white));
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorPrimaryDark),
                ContextCompat.getColor(this, R.color.colorPrimaryDark), ContextCompat.getColor(this, R.color.colorPrimaryDark));


        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Connectivity is checked again on each pull, so the data source can change
                // between refreshes.
                if (Network.isInternetAvailable(SecureHomeworkActivity.this)){
                    Network.getSecureHomework(SecureHomeworkActivity.this, new DataCallback() {
                        @Override
                        public void onSuccess(String result) {
                            // The spinner is stopped before parsing, so a malformed response still
                            // leaves it stopped.
                            if (refreshLayout.isRefreshing()) {
                                refreshLayout.setRefreshing(false);
                            }
                            get_online_data(result);
                        }
                    });
                }
                else {
                    // offline: fall back to locally stored homework
                    fetchSecureHomework();
                    // The offline read returns its list directly, so the spinner can be stopped
                    // right after it.
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                }


            }
        });
    }

    private void setStudentData(){
        // If a key is missing, the class and name become null and the division becomes an empty
        // string.
        sharedPreferences=getSharedPreferences("Garnedor Ventures", MODE_PRIVATE);
        student_std=sharedPreferences.getString("schoolClass",null);
        student_div=sharedPreferences.getString(CommonConstant.ISIRIS_DIVNAME,"");
        student_name=sharedPreferences.getString("sName",null);
        // For example, class "5" and division "A" give "5 - A"; a missing class gives "null - A"
        // through string concatenation.
        student_class=student_std+" - "+student_div;

        tv_name.setText(student_name);
        tv_class.setText(student_class);

    }

    private void fetchSecureHomework(){
       HomeworkDataSource dataSource=new HomeworkDataSource();
       homeworkList=dataSource.getAllHomeworkStdDiv(student_std,student_div);

       // An empty result shows the "unavailable" layout and leaves the recycler's previous adapter
       // in place.
       if (homeworkList.size()<1){
            layout_hw_available.setVisibility(View.GONE);
            layout_hw_unavailable.setVisibility(View.VISIBLE);
       }
       else {
           layout_hw_available.setVisibility(View.VISIBLE);
           layout_hw_unavailable.setVisibility(View.GONE);
           // A new adapter is built on each load instead of updating the old one.
           adapter =new HomeworkTableAdapter(homeworkList,SecureHomeworkActivity.this,fragment_parent);
           recyclerView.setAdapter(adapter);
       }

    }

    /**
     * Takes a View parameter so it matches the signature of a layout click handler.
     */
    public void BackToPrevious(View v){
        onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        // the clicked view's id holds the position in homeworkList
        int p=v.getId();
        // NO_ID (-1) means the view has no id; such clicks are ignored.
        if (p!=View.NO_ID){
        String homework_date=homeworkList.get(p).getDate();

        // Dates are expected as year-month-day and are shown as day-month, without the year.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("dd-MM");
        Date date = null;
        try
        {
            date = simpleDateFormat.parse(homework_date);
        }
        catch (ParseException e)
        {
            // On a parse failure, date stays null and the raw string is passed on unchanged.
            e.printStackTrace();
        }
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "HomeworkDetails");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "HomeworkDetails");
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "HomeworkDetails");
            // An analytics event is logged on every tap, before the detail screen opens.
            analytics.logEvent("HomeworkDetails", params);
            analytics.setAnalyticsCollectionEnabled(true);
            analytics.setMinimumSessionDuration(2000);
            analytics.setSessionTimeoutDuration(500*60*10);

        String hwDate=date != null ? simpleDateFormat1.format(date) : homework_date;
        String hwDetail=homeworkList.get(p).getContent();
        String subject=homeworkList.get(p).getSubject();

        String image=homeworkList.get(p).getImage();

            Intent detailIntent=new Intent(SecureHomeworkActivity.this,SecureHMCDetailsActivity.class);
            detailIntent.putExtra("header","Homework");
            // The title uses the raw class and division strings, not the combined student_class.
            detailIntent.putExtra("title","Homework for "+student_std+" "+student_div);
            detailIntent.putExtra("date",hwDate);
            detailIntent.putExtra("details",hwDetail);
            detailIntent.putExtra("subject",subject);
            // The image path travels under the "attachments" key.
            detailIntent.putExtra("attachments",image);
            startActivity(detailIntent);
        }
    }

    public void EndFragment(View view)
    {
        fragment_parent.setVisibility(View.GONE);
    }
    public void get_homework() {
        // Online loads block the screen with a modal spinner that cannot be cancelled until the
        // callback returns.
        if (Network.isInternetAvailable(SecureHomeworkActivity.this)) {
            progress=new ProgressDialog(this);
            progress.setMessage("Please wait...");
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setIndeterminate(true);
            progress.setProgress(0);
            progress.setCancelable(false);
            progress.show();
            Network.getSecureHomework(SecureHomeworkActivity.this, new DataCallback() {
                @Override
                public void onSuccess(String result) {
                    get_online_data(result);
                    progress.dismiss();
                }
            });
        }else{
            // The offline path shows no spinner.
            fetchSecureHomework();
        }

    }

    private void get_online_data(String result){
        try {

            // The result must be a JSON array; anything else throws into the catch and leaves the
            // screen unchanged.
            JSONArray parents = new JSONArray(result);
            if (parents.length() > 0) {

                // A fresh list for each response keeps items from piling up across refreshes.
                homeworkList = new ArrayList<>();
                if (homeworkList.size() > 0) {
                    homeworkList.clear();

                }
                for (int i = 0; i < parents.length(); i++) {
                    Homework homework = new Homework();
                    // Every object must carry all seven keys. A missing key throws, ends the loop,
                    // and skips the screen update for this response.
                    String  postDate = parents.getJSONObject(i).getString("postDate");
                    String  postTitle = parents.getJSONObject(i).getString("postTitle");
                    String  postContent = parents.getJSONObject(i).getString("postContent");
                    String  standard = parents.getJSONObject(i).getString("standard");
                    String  division = parents.getJSONObject(i).getString("division");
                    String  subject = parents.getJSONObject(i).getString("subject");
                    String  imagePath = parents.getJSONObject(i).getString("image");

                    homework.setDate(postDate);
                    homework.setTitle(postTitle);
                    homework.setContent(postContent);
                    homework.setStandard(standard);
                    homework.setDivision(division);
                    homework.setSubject(subject);
                    homework.setImage(imagePath);

                    homeworkList.add(homework);
                }

                // View changes are posted with runOnUiThread, so they run on the main thread
                // whichever thread delivers the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (homeworkList.size()<1){
                            layout_hw_available.setVisibility(View.GONE);
                            layout_hw_unavailable.setVisibility(View.VISIBLE);
                        }
                        else {
                            layout_hw_available.setVisibility(View.VISIBLE);
                            layout_hw_unavailable.setVisibility(View.GONE);
                            adapter = new HomeworkTableAdapter(homeworkList, SecureHomeworkActivity.this, fragment_parent);
                            recyclerView.setAdapter(adapter);
                        }

                    }
                });
            } else {
                // An empty array shows the "unavailable" layout and keeps the previous
                // homeworkList.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        layout_hw_available.setVisibility(View.GONE);
                        layout_hw_unavailable.setVisibility(View.VISIBLE);
                    }
                });
            }

        } catch (Exception e) {
            // progress is null here when no online load has run yet, for example on a refresh
            // after an offline start.
            if (progress != null) {
                progress.dismiss();
            }
            e.printStackTrace();
            Log.d("MESSAGE_SIZE",""+e);


        }

    }


}
