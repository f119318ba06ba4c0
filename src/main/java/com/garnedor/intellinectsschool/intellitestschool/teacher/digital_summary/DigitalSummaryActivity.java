/*
 * Shows one day's per-group statistics in swipeable tabs. The day defaults to today and can be
 * changed with a date picker bounded by the academic year's start and end dates stored in
 * SharedPreferences. Each load runs HMCStatsListAsyncTask, which POSTs the school settings,
 * employee id and date to activity.php. It parses the JSON array into
 * hmcStatsListContractCountList, then builds or refreshes the pager. Every page is an
 * HMCStatsCountFragment whose arguments hold one group serialized with Gson plus the date label
 * text. The group list, fDate, adapter and firstAttempt are shared between the task callbacks and
 * the pager code, so page i, tab i and list entry i always refer to the same group.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.digital_summary;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.garnedor.intellinectsschool.intellitestschool.R;
import com.garnedor.intellinectsschool.intellitestschool.teacher.Constants;
import com.garnedor.intellinectsschool.intellitestschool.teacher.Network;
import com.garnedor.intellinectsschool.intellitestschool.teacher.Util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DigitalSummaryActivity extends AppCompatActivity {

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Picked year, month and day; month is zero-based as Calendar returns it, so onDateSet adds 1
     * when formatting.
     */
    int year;
    int month;
    int day;
    /**
     * Date as dd-MM-yyyy; it is both the label text and the value sent in the "date" POST field.
     */
    String fDate;
    /**
     * Date as year-month-day without zero padding after a pick; it is handed to the task but only
     * logged there.
     */
    String editDate;
    TextView tvDate;
    /**
     * Id shared by changeDate and onCreateDialog to identify the date picker dialog.
     */
    static final int DATE_PICKER_ID = 1111;

    String previousDate;
    /**
     * Academic bounds expected as day-month-year separated by '-'; onCreateDialog splits them in
     * that order.
     */
    String startDate;
    String endDate;

    TabLayout tabLayout;
    ViewPager viewPager;

    /**
     * Groups from the last successful parse; position i here is page i of the adapter and tab i of
     * the TabLayout.
     */
    List<HMCStatsListContract> hmcStatsListContractCountList = new ArrayList<>();

    /**
     * True until the first parse succeeds; onPostExecute uses it to decide whether the pager still
     * has to be built.
     */
    boolean firstAttempt = true;

    ViewPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.t_whatsup_today_activity);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        setupDate();

        SharedPreferences prefs = getSharedPreferences("school_id", MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();

        // A missing preference gives "", which splits into one part, so onCreateDialog then sets
        // no min or max date.
        startDate = prefs.getString("start_date_academic", "");
        endDate = prefs.getString("end_date_academic", "");

        Log.e("Start Date", prefs.getString("start_date_academic", ""));
        Log.e("End Date", prefs.getString("end_date_academic", ""));

        // setupDate must run first because the task sends fDate and the pages read tvDate. The
        // empty argument is only logged.
        HMCStatsListAsyncTask hmcStatsListAsyncTask = new HMCStatsListAsyncTask();
        hmcStatsListAsyncTask.execute("");

    }

    /**
     * Sets the label to today and seeds year, month and day from the current Calendar.
     */
    private void setupDate() {
        tvDate = findViewById(R.id.hmc_stats_date);
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        fDate = sdf.format(d);
        editDate = new SimpleDateFormat("yyyy-MM-dd").format(d);
        tvDate.setText(fDate);

        tvDate.setVisibility(View.VISIBLE);

        @SuppressLint("SimpleDateFormat") DateFormat oup_dd_mm_yyyy = new SimpleDateFormat("dd-MM-yyy");
        @SuppressLint("SimpleDateFormat") DateFormat inp_yyyy_mm_dd = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = oup_dd_mm_yyyy.parse(fDate);

        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        // The parsed value is used only in this log line.
        Log.e("date oncreta", inp_yyyy_mm_dd.format(date));

        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Uses the Activity's managed-dialog mechanism, which calls onCreateDialog only the first time
     * for an id and reuses that dialog afterwards, so the picker keeps the last chosen date.
     */
    public void changeDate(View view) {
        showDialog(DATE_PICKER_ID);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Ids other than DATE_PICKER_ID get no dialog.
        if (id == DATE_PICKER_ID) {
            final Calendar c = Calendar.getInstance();
            int cyear = c.get(Calendar.YEAR);
            int cmonth = c.get(Calendar.MONTH);
            int cday = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(this, pickerListener, cyear, cmonth, cday);

            Calendar cal = Calendar.getInstance();
            cal.set(cyear, cmonth, cday);
            Calendar calMinDate = Calendar.getInstance();
            // Parts are read as [day, month, year]; a month part of "06" becomes Calendar month 5.
            // Anything other than exactly three parts leaves the minimum open.
            String[] separated1 = startDate.split("-");
            if (separated1 != null && separated1.length == 3) {
                calMinDate.set(Integer.valueOf(separated1[2]), Integer.valueOf(separated1[1]) - 1, Integer.valueOf(separated1[0]));
                datePickerDialog.getDatePicker().setMinDate(calMinDate.getTimeInMillis());
            }
            Calendar calMaxDate = Calendar.getInstance();
            // Same parsing as the minimum date, applied to the end of the academic year.
            String[] separated = endDate.split("-");
            if (separated != null && separated.length == 3) {
                calMaxDate.set(Integer.valueOf(separated[2]), Integer.valueOf(separated[1]) - 1, Integer.valueOf(separated[0]));
                datePickerDialog.getDatePicker().setMaxDate(calMaxDate.getTimeInMillis());
            }
            return datePickerDialog;
        }
        return null;
    }

    /**
     * Each pick stores the date, rebuilds fDate and editDate, and starts a new load for that day.
     */
    private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;

            // Day 5 and month index 2 give "05-03-" plus the year. editDate gets the same values
            // unpadded with month 3 and day 5.
            fDate = String.format("%02d", day) + "-" + String.format("%02d", (month + 1)) + "-" + year;
            editDate = year + "-" + (month + 1) + "-" + day;
            HMCStatsListAsyncTask hmcStatsListAsyncTask = new HMCStatsListAsyncTask();
            hmcStatsListAsyncTask.execute(editDate);
        }
    };

    /**
     * Order matters. The adapter must exist before setupWithViewPager creates tabs from it,
     * customizeTabs needs those tabs to exist, and the selection listener is attached last.
     */
    private void tab() {
        viewPager = findViewById(R.id.container);
        tabLayout = findViewById(R.id.tabs);
        setupViewPager();
        tabLayout.setupWithViewPager(viewPager);
        // Keeps the selected tab in step when the user swipes between pages.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        customizeTabs();
        addOnChangeListener();
    }

    /**
     * Creates a fresh adapter with one fragment per group. Each fragment's arguments carry that
     * group's Gson JSON and the current label text.
     */
    private void setupViewPager() {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        for (HMCStatsListContract statsListContract : hmcStatsListContractCountList) {
            Bundle bundle = new Bundle();
            bundle.putString("HMCStatsList", Util.getGsonParser().toJson(statsListContract));
            bundle.putString("Date",tvDate.getText().toString());
            HMCStatsCountFragment hmcStatsCountFragment = new HMCStatsCountFragment();
            hmcStatsCountFragment.setArguments(bundle);
            adapter.addFrag(hmcStatsCountFragment);
        }
        viewPager.setAdapter(adapter);
        // Keeps up to two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);
    }

    /**
     * Gives every tab a custom view with the group name. Tab 0 starts styled as selected (black on
     * white) and the rest as unselected (white on green_alpha), matching the colours the selection
     * listener sets.
     */
    private void customizeTabs() {

        Log.e("HMCCList", "" + hmcStatsListContractCountList.size());
        for (int i = 0; i < hmcStatsListContractCountList.size(); i++) {
            // Returns null when there are fewer tabs than groups; such a group then gets no custom
            // view.
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            RelativeLayout relativeLayout = (RelativeLayout)
                    LayoutInflater.from(this).inflate(R.layout.t_whatsuptoday_custom_tab_layout, tabLayout, false);
            TextView tabTitle = relativeLayout.findViewById(R.id.tab_title);
            if (i == 0) {
                tabTitle.setText(hmcStatsListContractCountList.get(i).getGroupName());
                tabTitle.setTextColor(getResources().getColor(R.color.black));
                relativeLayout.setBackgroundResource(R.color.white);
            } else {
                tabTitle.setText(hmcStatsListContractCountList.get(i).getGroupName());
                tabTitle.setTextColor(getResources().getColor(R.color.white));
                relativeLayout.setBackgroundResource(R.color.green_alpha);
            }
            if (tab != null) {
                tab.setCustomView(relativeLayout);
            }
        }
    }

    /**
     * Refreshes fragments that already exist, found under the FragmentPagerAdapter tag for each
     * position. Positions without a fragment yet are skipped; they receive current arguments when
     * instantiateItem creates them.
     */
    private void updateTabViews() {
        for (int i = 0; i < hmcStatsListContractCountList.size(); i++) {
            HMCStatsCountFragment hmcStatsCountFragment = (HMCStatsCountFragment) getSupportFragmentManager().findFragmentByTag(adapter.getFragmentTag(i));
            if (hmcStatsCountFragment != null) {
                Bundle bundle = new Bundle();
                String hmcStatsListContract = (Util.getGsonParser().toJson(hmcStatsListContractCountList.get(i)));
                bundle.putString("Date", tvDate.getText().toString());
                bundle.putString("HMCStatsList", hmcStatsListContract);
                hmcStatsCountFragment.setArguments(bundle);
                // Besides replacing the arguments, this pushes the new group and date into the
                // already visible fragment.
                hmcStatsCountFragment.update(hmcStatsListContractCountList.get(i), tvDate.getText().toString());
            }
        }
    }

    private void addOnChangeListener() {
        // Only positions 0 to 3 are handled in both callbacks; tabs at higher positions keep
        // whatever colours customizeTabs gave them.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The selected tab switches to black text on a white background.
                switch (tab.getPosition()) {
                    case 0:
                        TabLayout.Tab tabL = tabLayout.getTabAt(tab.getPosition());
                        tabL = tabLayout.getTabAt(0);
                        View tabView = tabL.getCustomView();
                        if (tabView != null) {
                            TextView tabTextView = tabView.findViewById(R.id.tab_title);
                            tabTextView.setTextColor(getResources().getColor(R.color.black));
                            tabView.setBackgroundResource(R.color.white);
                            tabL.setCustomView(tabView);
                        }
                        break;
                    case 1:
                        TabLayout.Tab tab1 = tabLayout.getTabAt(1);
                        View tabView1 = tab1.getCustomView();
                        if (tabView1 != null) {
                            TextView tabTextView = tabView1.findViewById(R.id.tab_title);
                            tabTextView.setTextColor(getResources().getColor(R.color.black));
                            tabView1.setBackgroundResource(R.color.white);
                            tab1.setCustomView(tabView1);
                        }
                        break;
                    case 2:
                        TabLayout.Tab tab2 = tabLayout.getTabAt(2);
                        View tabView2 = tab2.getCustomView();
                        if (tabView2 != null) {
                            TextView tabTextView = tabView2.findViewById(R.id.tab_title);
                            tabTextView.setTextColor(getResources().getColor(R.color.black));
                            tabView2.setBackgroundResource(R.color.white);
                            tab2.setCustomView(tabView2);
                        }
                        break;
                    case 3:
                        TabLayout.Tab tab3 = tabLayout.getTabAt(3);
                        View tabView3 = tab3.getCustomView();
                        if (tabView3 != null) {
                            TextView tabTextView = tabView3.findViewById(R.id.tab_title);
                            tabTextView.setTextColor(getResources().getColor(R.color.black));
                            tabView3.setBackgroundResource(R.color.white);
                            tab3.setCustomView(tabView3);
                        }
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // The tab being left goes back to white text on green_alpha.
                switch (tab.getPosition()) {
                    case 0:
                        TabLayout.Tab tabV = tabLayout.getTabAt(tab.getPosition());
                        tabV = tabLayout.getTabAt(0);
                        View tabView = tabV.getCustomView();
                        if (tabView != null) {
                            TextView tabTextView = tabView.findViewById(R.id.tab_title);
                            tabTextView.setTextColor(getResources().getColor(R.color.white));
                            tabView.setBackgroundResource(R.color.green_alpha);
                            tabV.setCustomView(tabView);
                        }
                        break;
                    case 1:
                        TabLayout.Tab tab1 = tabLayout.getTabAt(1);
                        View tabView1 = tab1.getCustomView();
                        if (tabView1 != null) {
                            TextView tabTextView = tabView1.findViewById(R.id.tab_title);
                            tabTextView.setTextColor(getResources().getColor(R.color.white));
                            tabView1.setBackgroundResource(R.color.green_alpha);
                            tab1.setCustomView(tabView1);
                        }
                        break;
                    case 2:
                        TabLayout.Tab tab2 = tabLayout.getTabAt(2);
                        View tabView2 = tab2.getCustomView();
                        if (tabView2 != null) {
                            TextView tabTextView = tabView2.findViewById(R.id.tab_title);
                            tabTextView.setTextColor(getResources().getColor(R.color.white));
                            tabView2.setBackgroundResource(R.color.green_alpha);
                            tab2.setCustomView(tabView2);
                        }
                        break;
                    case 3:
                        TabLayout.Tab tab3 = tabLayout.getTabAt(3);
                        View tabView3 = tab3.getCustomView();
                        if (tabView3 != null) {
                            TextView tabTextView = tabView3.findViewById(R.id.tab_title);
                            tabTextView.setTextColor(getResources().getColor(R.color.white));
                            tabView3.setBackgroundResource(R.color.green_alpha);
                            tab3.setCustomView(tabView3);
                        }
                        break;
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Keeps its own list of fragments by position, and the page count is that list's size.
     * Positions are filled by addFrag and overwritten by instantiateItem.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {

        FragmentManager fragmentManager;
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private HashMap<Integer, String> mFragmentTags = new HashMap<>();

        private ViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            this.fragmentManager = fragmentManager;
        }

        /**
         * FragmentPagerAdapter asks for a new item only when no fragment with the position's tag
         * is already in the FragmentManager. The stored fragment is normally returned.
         */
        @Override
        public Fragment getItem(int position) {
            Log.e("getItem", "" + position);
            if (mFragmentList.get(position) == null) {
                HMCStatsCountFragment hmcStatsCountFragment = new HMCStatsCountFragment();
                Bundle bundle = new Bundle();
                String hmcStatsListContract = (Util.getGsonParser().toJson(hmcStatsListContractCountList.get(position)));
                bundle.putString("Date", tvDate.getText().toString());
                bundle.putString("HMCStatsList", hmcStatsListContract);
                hmcStatsCountFragment.setArguments(bundle);
                return hmcStatsCountFragment;
            } else {
                return mFragmentList.get(position);
            }
        }

        public FragmentManager getFragmentManager() {
            return fragmentManager;
        }

        /**
         * Reports that no page keeps its position whenever the pager re-checks its items after a
         * data change.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            Log.e("getItemPosition", "Called");
            return FragmentPagerAdapter.POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The superclass finds a fragment by a tag built from the container id and position,
            // or calls getItem. Fragments detached by an earlier adapter on the same pager can
            // therefore be reused here. Fresh arguments are set, and the instance is stored so
            // later lookups see the same fragment.
            Fragment createdFragment = (Fragment) super.instantiateItem(container, position);
            Bundle bundle = new Bundle();
            String hmcStatsListContract = (Util.getGsonParser().toJson(hmcStatsListContractCountList.get(position)));
            bundle.putString("HMCStatsList", hmcStatsListContract);
            bundle.putString("Date", tvDate.getText().toString());
            createdFragment.setArguments(bundle);
            mFragmentList.set(position, createdFragment);
            return createdFragment;
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        private void addFrag(Fragment fragment) {
            mFragmentList.add(fragment);
        }

        // Tag under which FragmentPagerAdapter registers the fragment at this position
        private String getFragmentTag(int position) {
            // The prefix and field order must match FragmentPagerAdapter's own naming, or
            // findFragmentByTag in updateTabViews finds nothing.
            return "android:switcher:" + R.id.container + ":" + position;
        }
    }

    /**
     * Runs one load. A progress dialog is shown on the UI thread, the POST is made in the
     * background, and the response is applied to the list and pager in onPostExecute.
     */
    private class HMCStatsListAsyncTask extends AsyncTask<String, Void, String> {
        URL url;
        String uri = Constants.URL + "activity.php";
        ProgressDialog progress;
        SharedPreferences prefs;
        String school_db_settings_array;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Without a network the task is cancelled before doInBackground, so onPostExecute does
            // not run, and the activity is closed.
            if (Network.isNetworkAvailable(DigitalSummaryActivity.this)) {
                progress = new ProgressDialog(DigitalSummaryActivity.this, 0);
                progress.setTitle(getString(R.string.app_name));
                progress.setMessage(getResources().getString(R.string.loading_progress_dialog));
                progress.show();
                prefs = getSharedPreferences("school_id", MODE_PRIVATE);
                // Stays null when the preference was never stored; this value is sent as the first
                // POST field.
                school_db_settings_array = prefs.getString("school_db_settings_array", null);
            } else {
                Toast toast = Toast.makeText(DigitalSummaryActivity.this, R.string.no_network_message, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                cancel(true);
                finish();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String line = "";
            String result = "";
            if (Network.isNetworkAvailable(DigitalSummaryActivity.this)) {
                try {
                    url = new URL(uri);
                    Log.e("DS Url", uri);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    OutputStream outputStream1 = conn.getOutputStream();
                    BufferedWriter bufferedWriter1 = new BufferedWriter(
                            new OutputStreamWriter(outputStream1, "UTF-8"));

                    // Form-encoded body with three fields: school_db_settings_array, employee_id
                    // and date. A missing employee_id is turned into the text "null" by the string
                    // concatenation before encoding. The date is fDate, not the task argument.
                    String post_data1 = URLEncoder.encode("school_db_settings_array", "UTF-8")
                            + "=" + URLEncoder.encode(school_db_settings_array, "UTF-8")
                            + "&" + URLEncoder.encode("employee_id", "UTF-8") + "=" +
                            URLEncoder.encode("" + getSharedPreferences("school_id", MODE_PRIVATE).getString("employee_id", null), "UTF-8")
                            + "&" + URLEncoder.encode("date", "UTF-8")
                            + "=" + URLEncoder.encode(fDate, "UTF-8");
                    Log.e("DS Data", post_data1);
                    bufferedWriter1.write(post_data1);
                    bufferedWriter1.flush();
                    bufferedWriter1.close();
                    outputStream1.close();
                    // HttpURLConnection throws an IOException here for HTTP error statuses, which
                    // the generic catch below handles by closing the activity.
                    InputStream inputStream1 = conn.getInputStream();
                    // The response is read as UTF-8, and lines are joined with no separator
                    // between them.
                    BufferedReader bufferedReader1 = new BufferedReader(new InputStreamReader(inputStream1, "UTF-8"));
                    while ((line = bufferedReader1.readLine()) != null) {
                        result += line;
                    }
                    bufferedReader1.close();
                    inputStream1.close();
                    conn.disconnect();
                    // The task argument is used only for this log; the first load passes "".
                    Log.e("DigSum Date", URLEncoder.encode(params[0], "UTF-8"));
                    return result;
                } catch (UnknownHostException | ConnectException e) {
                    // Connection failures end in a null result
                } catch (MalformedURLException e) {
                    // A malformed base URL closes the activity rather than showing an error page.
                    Log.e("URL", "Wrong or no URL passed");
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                } finally {
                    if (!isDestroyed()) progress.dismiss();
                }
                // Reached after any caught exception, so onPostExecute treats it like a network
                // failure.
                return null;
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String data) {
            Log.e("Dig Summary", "" + data);
            if (data == null) {
                Toast noNetwork = Toast.makeText(DigitalSummaryActivity.this,
                        getResources().getString(R.string.no_network_message), Toast.LENGTH_SHORT);
                noNetwork.setGravity(Gravity.CENTER, 0, 0);
                noNetwork.show();
            } else if (data.contains("No data available") || data.trim().equals("null")) {
                new AlertDialog.Builder(DigitalSummaryActivity.this)
                        .setTitle(getString(R.string.app_name))
                        .setMessage("No data available")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .setNegativeButton(android.R.string.no, null)
                        .setIcon(R.drawable.ic_alert_box)
                        .show();

            } else {
                // An empty body is reported as an error without touching the list.
                if (data.equals("")) {
                    Toast.makeText(DigitalSummaryActivity.this,
                            getResources().getString(R.string.something_is_wrong), Toast.LENGTH_SHORT).show();
                } else {
                    // Cleared first so groups from the previous day do not remain when the new
                    // array is shorter.
                    hmcStatsListContractCountList.clear();
                    try {
                        JSONArray 	jsonArray = new JSONArray(data);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            // Groups with an empty "classes" array are dropped; three objects
                            // where the second has no classes give two tabs. A missing "classes"
                            // key throws JSONException, which stops the loop.
                            if (jsonObject1 != null && jsonObject1.getJSONArray("classes").length() > 0) {
                                hmcStatsListContractCountList.add(new HMCStatsListContract(jsonObject1));
                            }
                        }
                        // The label shows the loaded date before the pages read it.
                        tvDate.setText(fDate);
                        // The first successful load builds the pager and its tabs. A later load
                        // with another number of groups gets a new pager and new tabs; one with
                        // the same number refreshes the existing fragments in place.
                        if (firstAttempt) {
                            firstAttempt = false;
                            tab();
                        } else if (adapter.getCount() != hmcStatsListContractCountList.size()) {
                            setupViewPager();
                            customizeTabs();
                        } else {
                            updateTabViews();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Dismisses the progress dialog half a second later on the main thread, unless the
                // activity has been destroyed by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // To dismiss the dialog
                        if (!isDestroyed()) progress.dismiss();
                    }
                }, 500);
            }
        }
    }

    /**
     * Takes a View parameter and performs the same action as the system back button.
     */
    public void onBackProfile(View view) {
        onBackPressed();
    }
}
