/*
 * Shows a list of school news items, fetched from the server when the device is online and read
 * from a local Room cache otherwise. onCreate builds the views, opens the database and calls
 * get_news, which either fetches over the network or reads the cache; a pull-to-refresh gesture
 * makes the same choice. getOnlineData parses the response and keeps only published posts. It
 * queues a rewrite of the cache on the disk executor and shows the posts in reverse of server
 * order. getOfflineData reads the cache off the main thread and posts the result back, and both
 * paths rebuild the adapter or show a placeholder layout when the list is empty.
 */
package com.garnedor.intellinectsschool.intellitestschool.Parent.news;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garnedor.intellinectsschool.intellitestschool.Constants;
import com.garnedor.intellinectsschool.intellitestschool.Network;
import com.garnedor.intellinectsschool.intellitestschool.R;
import com.garnedor.intellinectsschool.intellitestschool.home.dash.DrawablePainter;
import com.garnedor.intellinectsschool.intellitestschool.utils.DataCallback;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;

public class NewsActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    /**
     * Holds the items currently on screen; each load assigns a new list instead of clearing this
     * one, so an adapter built earlier keeps its old list.
     */
    ArrayList<NewsTb> newsNewRoomList = new ArrayList<>();
    ProgressDialog progress;
    NewsListNewAdapter adapter;
    RecyclerView.LayoutManager layoutManager;
    /**
     * fragment_layout is hidden by EndFragment; linearLayout is the placeholder shown in place of
     * the list when there is no news to show.
     */
    LinearLayout fragment_layout,linearLayout;
    ImageView iv_nda;
    SwipeRefreshLayout swipeRefreshLayout;
    AppDatabaseRoom appDatabaseRoom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        new DrawablePainter(this).paintDrawables();

        fragment_layout = findViewById(R.id.fragment_swipe_down);
        newsInit();
        appDatabaseRoom = AppDatabaseRoom.getInstance(getApplicationContext());
        // Runs after appDatabaseRoom is assigned because both the offline read and the online
        // cache write use it.
        get_news();
    }

    private void newsInit() {
        TextView title = findViewById(com.garnedor.app.R.id.header_text);
        title.setText(R.string.news);
        title.setVisibility(View.VISIBLE);

        recyclerView = findViewById(R.id.news_refresh_layout);
        // Created once here and reattached to the RecyclerView on every load, in both
        // getOfflineData and getOnlineData.
        layoutManager = new LinearLayoutManager(this);

        swipeRefreshLayout = findViewById(R.id.news_swipe_layout);
        swipeRefreshLayout.setColorSchemeColors(
                ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, null));

        linearLayout = findViewById(R.id.nda_layout);
        iv_nda = findViewById(R.id.nda_image);

        iv_nda.setImageDrawable(Constants.NDA_IMAGE);
        // A refresh makes the same online/offline choice as get_news but without the progress
        // dialog, since the swipe spinner already shows activity.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (Network.isInternetAvailable(NewsActivity.this)) {

                    Network.getNews(NewsActivity.this, new DataCallback() {
                        @Override
                        public void onSuccess(String response) {
                            // The toast is tied to the spinner check, so it appears at most once
                            // per active refresh.
                            if (swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                                Toast.makeText(NewsActivity.this, "Refreshed", Toast.LENGTH_LONG).show();
                            }
                            getOnlineData(response);
                        }
                    });
                } else {

                    // No callback will arrive on this path, so the spinner is stopped right away
                    // after the cache read is queued.
                    getOfflineData();
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                        Toast.makeText(NewsActivity.this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    public void BackToPrevious(View view) {
        onBackPressed();
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    public void EndFragment(View view) {
        fragment_layout.setVisibility(View.GONE);
    }

    /**
     * Only the online path shows the non-cancelable dialog; it is dismissed in the success
     * callback before parsing, and again in getOnlineData's catch.
     */
    public void get_news() {

        if (Network.isInternetAvailable(this)) {

            progress = new ProgressDialog(this);
            progress.setMessage("Please wait...");
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setIndeterminate(true);
            progress.setProgress(0);
            progress.setCancelable(false);
            progress.show();
            Network.getNews(NewsActivity.this, new DataCallback() {
                @Override
                public void onSuccess(String response) {
                    progress.dismiss();
                    getOnlineData(response);
                }
            });

        } else {
            getOfflineData();
        }

    }

    private void getOfflineData() {
        newsNewRoomList = new ArrayList<>();
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the disk executor; the cast holds because getAll builds an ArrayList.
                // The field is written here and then read on the main thread inside runOnUiThread.
                newsNewRoomList = (ArrayList<NewsTb>) appDatabaseRoom.newsDao().getAll();

                // Views may only be changed on the UI thread, so the result is posted back before
                // touching them.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cached rows arrive ordered by the date text, descending, and are shown
                        // as is, without the reverse applied to online data.
                        if (newsNewRoomList.size() > 0) {


                            recyclerView.setVisibility(View.VISIBLE);
                            linearLayout.setVisibility(View.GONE);
                            adapter = new NewsListNewAdapter(newsNewRoomList, NewsActivity.this);
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setAdapter(adapter);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            linearLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
    }

    /**
     * Parses a JSON array of posts. Example: entries A (publish), B (draft), C (Publish) give the
     * list [A, C], which is cached as A, C and displayed as C, A after the reverse. Any parse
     * error falls through to the cached list.
     */
    private void getOnlineData(String response) {
        newsNewRoomList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                // getString throws if a key is missing, which sends the whole response to the
                // catch before the cache is touched.
                String date = jsonArray.getJSONObject(i).getString("lastModifiedDate");
                String title = jsonArray.getJSONObject(i).getString("postTitle");
                String description = jsonArray.getJSONObject(i).getString("postContent");
                String newsId = jsonArray.getJSONObject(i).getString("id");
                String secure_news_url = jsonArray.getJSONObject(i).getString("featuredImage");
                String postStatus = jsonArray.getJSONObject(i).getString("postStatus");

                // The comparison ignores case, so "Publish" and "PUBLISH" also pass; entries with
                // any other status are dropped.
                if(postStatus.equalsIgnoreCase("publish")){
                    final NewsTb newsTb = new NewsTb();
                    newsTb.setDate(date);
                    newsTb.setTitle(title);
                    newsTb.setNews_id(newsId);
                    newsTb.setDescription(description);
                    newsTb.setSecure_news_url(secure_news_url);

                    newsNewRoomList.add(newsTb);
                }
            }

            // The cache is replaced in one queued task once every entry has parsed. The list on
            // screen comes from newsNewRoomList, not from the database.
            final ArrayList<NewsTb> toCache = new ArrayList<>(newsNewRoomList);
            AppExecutors.getInstance().diskIO().execute(new Runnable() {
                @Override
                public void run() {
                    // An empty or all-unpublished response still clears the table. The delete and
                    // each insert commit in separate transactions inside the DAO.
                    appDatabaseRoom.newsDao().deleteNewsTable();
                    for (NewsTb item : toCache) {
                        appDatabaseRoom.newsDao().insert(item);
                    }
                }
            });

            // Reversed after the copy for the cache was taken, so only the displayed list changes
            // order and the cache keeps server order.
            Collections.reverse(newsNewRoomList);
            if (newsNewRoomList.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                linearLayout.setVisibility(View.GONE);
                adapter = new NewsListNewAdapter(newsNewRoomList, this);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
            } else {
                recyclerView.setVisibility(View.GONE);
                linearLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // the dialog only exists when the first load went online
            if (progress != null) {
                progress.dismiss();
            }
            e.printStackTrace();
            Toast.makeText(NewsActivity.this, "Could not load news", Toast.LENGTH_SHORT).show();
            // Shows whatever the cache held before this response, since the cache write is only
            // queued after every entry has parsed.
            getOfflineData();
        }
    }

}
