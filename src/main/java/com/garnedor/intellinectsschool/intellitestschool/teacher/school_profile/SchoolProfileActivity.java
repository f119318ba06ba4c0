/*
 * Shows a school's profile: name, phone number and address from a server response, a downloaded
 * school image, and four fragments in a swipeable ViewPager with icon-only tabs. onCreate binds
 * the views, reads an employee id from preferences, and calls fetchData only if the permission
 * check passes; it then always builds the tabs with tab() and wires the tab listeners. fetchData
 * runs Network.schoolProfile and parses its JSON into the text views. If the response has a
 * non-empty image URL, it starts FetchProfileImageBackground to download the bitmap off the UI
 * thread. Tab selection swaps each tab's icon and background between the tabIcons1 look (selected)
 * and the tabIcons look (unselected).
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.school_profile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.garnedor.app.DataCallback;
import com.garnedor.intellinectsschool.intellitestschool.R;
import com.garnedor.intellinectsschool.intellitestschool.teacher.Network;
import com.garnedor.intellinectsschool.intellitestschool.teacher.Permissions;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolProfileActivity extends AppCompatActivity {

    private static final String TAG = SchoolProfileActivity.class.getSimpleName();
    private static final int REQUEST_PHONE_CALL = 5;
    private FirebaseAnalytics mFirebaseAnalytics;
    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Icons for unselected tabs, indexed by tab position 0 to 3. The order must match the order in
     * which setupViewPager adds fragments, or tabs get the wrong icon.
     */
    private int[] tabIcons = {
            R.drawable.ic_attendance_white,
            R.drawable.ic_downloaded_usage_white,
            R.drawable.ic_teacher_qualification_white,
            R.drawable.ic_usage_white
    };
    /**
     * Icons for the selected tab, in the same position order as tabIcons. tab() uses entry 0 for
     * the initial tab, and onTabSelected pairs these icons with a white background.
     */
    private int[] tabIcons1 = {
            R.drawable.ic_attendance_black,
            R.drawable.ic_downloaded_usage_black,
            R.drawable.ic_teacher_qualification_black,
            R.drawable.ic_usage
    };

    TextView headerTextview,contactTextview,addressTextview;
    ImageView school_image;
    ProgressBar progressBar;
    /**
     * Read from the "school_id" preferences in onCreate; it is null when the "employee_id" key has
     * never been stored.
     */
    String employeeId;
    /**
     * Assigned in setupViewPager; it owns the list of fragments that also fixes how many tabs
     * tab() creates.
     */
    ViewPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.t_activity_school_profile);

        //Firebase Analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        viewPager = (ViewPager) findViewById(R.id.container);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        headerTextview = (TextView)findViewById(R.id.header_name);
        contactTextview = (TextView)findViewById(R.id.contact_no);
        addressTextview = (TextView)findViewById(R.id.school_address);
        school_image = (ImageView)findViewById(R.id.school_image);
        progressBar = (ProgressBar)findViewById(R.id.school_image_progress);

        SharedPreferences preferences = getSharedPreferences("school_id", Context.MODE_PRIVATE);
        employeeId = preferences.getString("employee_id",null);
        // Only the profile request depends on this check; the tabs and their fragments are built
        // whether or not it passes.
        Permissions permissions = new Permissions(SchoolProfileActivity.this,getIntent());
        if(permissions.checkPermissionForAccess()) {
            fetchData();
        }
        // This must run before the listeners below are used, because every handler calls
        // getCustomView on a tab and expects the view that tab() installed.
        tab();

        // Keeps the tab strip's selection in step when the user swipes pages instead of tapping a
        // tab.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                // Each case restyles the tab at the selected position with its tabIcons1 icon on a
                // white background; only position 0 also sends an analytics event.
                switch (tab.getPosition()) {
                    case 0:

                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "AttendanceSummaryFragment");
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "AttendanceSummaryFragment");
                        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "AttendanceSummaryFragment");
                        // The event name, item id, name and content type are all the same literal,
                        // so every selection of the first tab is logged identically.
                        mFirebaseAnalytics.logEvent("AttendanceSummaryFragment", bundle);
                        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                        mFirebaseAnalytics.setMinimumSessionDuration(2000);
                        // 500 * 60 * 10 = 300000 ms, a five-minute session timeout; the minimum
                        // session duration above is 2000 ms.
                        mFirebaseAnalytics.setSessionTimeoutDuration(500 * 60 * 10);
                        mFirebaseAnalytics.setUserProperty("School", "AttendanceSummaryFragment");



                        TabLayout.Tab tabAt = tabLayout.getTabAt(tab.getPosition());
                        tabAt = tabLayout.getTabAt(0);
                        View viewAt = tabAt.getCustomView();
                        ImageView imageView = (ImageView) viewAt.findViewById(R.id.tab_title);
                        imageView.setImageDrawable(getResources().getDrawable(tabIcons1[0]));
                        imageView.setBackgroundColor(getResources().getColor(R.color.white));
                        // Re-attaching the same custom view keeps the tab showing the updated icon
                        // and background.
                        tabAt.setCustomView(viewAt);

                        break;
                    case 1:
                        tabAt = tabLayout.getTabAt(1);
                        viewAt = tabAt.getCustomView();
                        imageView = (ImageView) viewAt.findViewById(R.id.tab_title);
                        imageView.setImageDrawable(getResources().getDrawable(tabIcons1[1]));
                        imageView.setBackgroundColor(getResources().getColor(R.color.white));
                        tabAt.setCustomView(viewAt);

                        break;
                    case 2:
                        tabAt = tabLayout.getTabAt(2);
                        viewAt = tabAt.getCustomView();
                        imageView = (ImageView) viewAt.findViewById(R.id.tab_title);
                        imageView.setImageDrawable(getResources().getDrawable(tabIcons1[2]));
                        imageView.setBackgroundColor(getResources().getColor(R.color.white));
                        tabAt.setCustomView(viewAt);
                        break;

                    case 3:

                        tabAt = tabLayout.getTabAt(3);
                        viewAt = tabAt.getCustomView();
                        imageView = (ImageView) viewAt.findViewById(R.id.tab_title);
                        imageView.setImageDrawable(getResources().getDrawable(tabIcons1[3]));
                        imageView.setBackgroundColor(getResources().getColor(R.color.white));
                        tabAt.setCustomView(viewAt);
                        break;
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Reverses the selected styling: the tabIcons icon on a green_alpha background.
                // Together with onTabSelected, this leaves only the current tab with the white
                // look.
                switch (tab.getPosition()) {
                    case 0:
                        TabLayout.Tab tabAt = tabLayout.getTabAt(0);
                        View viewAt = tabAt.getCustomView();
                        ImageView imageView = (ImageView) viewAt.findViewById(R.id.tab_title);
                        imageView.setImageDrawable(getResources().getDrawable(tabIcons[0]));
                        imageView.setBackgroundColor(getResources().getColor(R.color.green_alpha));
                        tabAt.setCustomView(viewAt);
                        break;
                    case 1:
                        tabAt = tabLayout.getTabAt(1);
                        viewAt = tabAt.getCustomView();
                        imageView = (ImageView) viewAt.findViewById(R.id.tab_title);
                        imageView.setImageDrawable(getResources().getDrawable(tabIcons[1]));
                        imageView.setBackgroundColor(getResources().getColor(R.color.green_alpha));
                        tabAt.setCustomView(viewAt);
                        break;
                    case 2:
                        tabAt = tabLayout.getTabAt(2);
                        viewAt = tabAt.getCustomView();
                        imageView = (ImageView) viewAt.findViewById(R.id.tab_title);
                        imageView.setImageDrawable(getResources().getDrawable(tabIcons[2]));
                        imageView.setBackgroundColor(getResources().getColor(R.color.green_alpha));
                        tabAt.setCustomView(viewAt);
                        break;
                    case 3:
                        tabAt = tabLayout.getTabAt(3);
                        viewAt = tabAt.getCustomView();
                        imageView = (ImageView) viewAt.findViewById(R.id.tab_title);
                        imageView.setImageDrawable(getResources().getDrawable(tabIcons[3]));
                        imageView.setBackgroundColor(getResources().getColor(R.color.green_alpha));
                        tabAt.setCustomView(viewAt);
                        break;
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Builds the pager and its adapter, links the tab strip to the pager, then replaces each tab's
     * default content with an inflated layout holding a single ImageView. Tab 0 starts with its
     * selected icon and every other tab with its unselected icon.
     */
    public void tab() {

        viewPager = (ViewPager) findViewById(R.id.container);
        setupViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        // The tab count comes from the adapter's four fragments, so i stays within both icon
        // arrays. Adding a fragment without adding an icon to each array would index past their
        // ends.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            // The tab strip is passed only to supply layout parameters; attach is false because
            // setCustomView does the attaching.
            RelativeLayout view = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.t_custom_tab_layout, tabLayout, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.tab_title);
            // the first tab starts out selected
            if (i == 0) {
                imageView.setImageDrawable(getResources().getDrawable(tabIcons1[i]));
            } else {
                imageView.setImageDrawable(getResources().getDrawable(tabIcons[i]));
            }
            // getTabAt can return null, in which case that tab keeps its default look.
            if (tabAt != null) {
                tabAt.setCustomView(view);
            }
        }
    }

    /**
     * Creates the four page fragments in tab order. Only the attendance fragment gets arguments:
     * today's date under "Date", formatted as yyyy-MM-dd in the device's default locale and time
     * zone.
     */
    public void setupViewPager(ViewPager viewPager) {

        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        SchoolProfileAttendanceFragment schoolProfileAttendanceFragment = new SchoolProfileAttendanceFragment();
        Bundle bundle = new Bundle();
        Date date = new Date();
        String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
        bundle.putString("Date", currentDate);
        schoolProfileAttendanceFragment.setArguments(bundle);
        // Insertion order here sets positions 0 to 3, which the icon arrays and the analytics case
        // for position 0 depend on.
        adapter.addFrag(schoolProfileAttendanceFragment);
        adapter.addFrag(new DownloadedUsageFragment());
        adapter.addFrag(new TeacherQualificationFragment());
        adapter.addFrag(new HMCUsageFragment());
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in two parallel lists. addFrag always stores a null title, so
     * getPageTitle returns null and the tabs show only the custom icon views.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mfragmentlist = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager frag) {
            super(frag);
        }

        @Override
        public Fragment getItem(int position) {
            // A position outside 0 to getCount() - 1 throws IndexOutOfBoundsException from the
            // list.
            return mfragmentlist.get(position);
        }

        @Override
        public int getCount() {
            return mfragmentlist.size();
        }

        public void addFrag(Fragment fragment) {
            mfragmentlist.add(fragment);
            mFragmentTitleList.add(null);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Without a network connection, this shows a toast and closes the activity without sending a
     * request. Otherwise it shows a spinner dialog and hands the request to Network.schoolProfile.
     * The dialog is dismissed first in the callback, whatever the result.
     */
    public void fetchData(){
        if (Network.isNetworkAvailable(this)) {
            final ProgressDialog progress = new ProgressDialog(this, ProgressDialog.STYLE_SPINNER);
            progress.setTitle(getString(R.string.app_name));
            progress.setMessage(getResources().getString(R.string.loading_progress_dialog));
            progress.show();
            Network.schoolProfile(SchoolProfileActivity.this, new DataCallback() {
                @Override
                public void onSuccess(String result) {
                    progress.dismiss();
                    // The callback delivers the literal "Failed" when the request did not succeed.
                    // The screen then shows a centred toast and finishes, because it has nothing
                    // to display.
                    if (result.equals("Failed")) {
                        Toast toast = Toast.makeText(SchoolProfileActivity.this, "Server Error", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        SchoolProfileActivity.this.finish();
                    } else {
                        try {
                            Log.e("school profile ",result+"response");
                            JSONObject jsonObject = new JSONObject(result);
                            // getString throws JSONException when a key is missing or the body is
                            // not JSON. That path is handled below the same way as "Failed":
                            // toast, then finish.
                            String profileImageUrl = jsonObject.getString("profile_image");
                            // An empty URL starts no download, so school_image keeps its layout
                            // image and the progress bar is not hidden.
                            if(!profileImageUrl.equals("")) {
                                // The URL arrives percent-encoded and is decoded before use, so a
                                // sequence such as "%2F" becomes "/".
                                String imageUrl = URLDecoder.decode(profileImageUrl, "UTF-8");
                                FetchProfileImageBackground fetchProfileImageBackground = new FetchProfileImageBackground();
                                fetchProfileImageBackground.execute(imageUrl);
                            }
                            // These run after the image download has only been started, so the
                            // text usually appears before the image.
                            headerTextview.setText(jsonObject.getString("school_name"));
                            contactTextview.setText(jsonObject.getString("phone_number"));
                            addressTextview.setText(jsonObject.getString("school_address"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast toast = Toast.makeText(SchoolProfileActivity.this, "Server Error", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            SchoolProfileActivity.this.finish();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }else{
            Toast toast = Toast.makeText(this, getResources().getString(R.string.no_network_message), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            finish();
        }
    }

    /**
     * Takes a View so it fits the click-handler signature; it simply delegates to normal back
     * navigation.
     */
    public void onBackProfile(View view){
        onBackPressed();
    }

    /**
     * Downloads one bitmap from the URL given to execute. It moves progressBar through fixed
     * steps: 70 before starting, then 80, 83, 85 and 90 during the download, then 95 and 100 at
     * the end. It finishes by hiding the bar and showing either the downloaded image or a default
     * picture.
     */
    private class FetchProfileImageBackground extends AsyncTask<String,Integer,Bitmap> {
        String uri;
        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the bar shows progress before any
            // network work begins.
            progressBar.setProgress(70);
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            uri = params[0];
            HttpURLConnection connection = null;
            InputStream input = null;
            try {
            URL Url = new URL(uri);
            // publishProgress values reach onProgressUpdate on the UI thread, because the view
            // must not be touched from this background thread.
            publishProgress(80);
                connection = (HttpURLConnection) Url.openConnection();
                publishProgress(83);
                connection.setDoInput(true);
                connection.connect();
                publishProgress(85);
                input = connection.getInputStream();
                publishProgress(90);
                // decodeStream returns null when the bytes are not a decodable image, and
                // onPostExecute handles that the same way as a network failure.
                Bitmap myBitmap = BitmapFactory.decodeStream(input);
                return myBitmap;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        @Override
        protected void onProgressUpdate(final Integer... values) {
            // Each call receives one value, so only the first element is used.
            progressBar.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Both branches end the same way, with the bar at 100 and then hidden. They differ
            // only in whether the default picture or the downloaded bitmap is shown.
            if(bitmap == null){
                progressBar.setProgress(95);
                school_image.setImageResource(R.drawable.default_profile_pic);
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);
            }else{
                progressBar.setProgress(95);
                school_image.setImageBitmap(bitmap);
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);
            }
        }
    }
}
