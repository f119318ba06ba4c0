/*
 * Shows a student's profile to a parent. onCreate fills the header from stored preferences and
 * builds a two-page ViewPager (data and attendance fragments) tied to a TabLayout with custom icon
 * views. It then finds the detail text views and fills them through getData and setData. A swipe
 * starts two requests, and only the profile request's success runs refreshProfile, which re-reads
 * the header, tells both fragments to reload and refills the details. Tab icons swap between a
 * black set for the selected tab and a white set for the rest.
 */
package com.garnedor.intellinectsschool.intellitestschool.Parent.student_profile;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.garnedor.intellinectsschool.intellitestschool.Constants;
import com.garnedor.intellinectsschool.intellitestschool.Network;
import com.garnedor.intellinectsschool.intellitestschool.R;
import com.garnedor.intellinectsschool.intellitestschool.fcm.GarnedorApp;
import com.garnedor.intellinectsschool.intellitestschool.home.dash.DrawablePainter;
import com.garnedor.intellinectsschool.intellitestschool.utils.DataCallback;
import com.garnedor.intellinectsschool.intellitestschool.utils.RoundImage;
import com.squareup.picasso.Picasso;

/**
 * Parent-side profile screen. The header fields and the profile tab's detail fields come from the
 * shared "Garnedor Ventures" preferences, which SecureStudentProfileParser fills. A swipe
 * reloads them from the network.
 */
public class SecureStudentProfileActivity extends AppCompatActivity {
    /**
     * Header views, filled from preferences by both profileInit and refreshProfile.
     */
    TextView tv_header, tv_class, tv_roll_no, tv_gr_no;
    SwipeRefreshLayout refreshLayout;
    ImageView circleImageView;
    SharedPreferences sharedPreferences;

    TabLayout tabLayout;
    ViewPager viewPager;
    ViewPagerAdapter viewPagerAdapter;
    StudentProfileAttendanceFragment studentProfileAttendanceFragment;
    StudentProfileDataFragment studentProfileDataFragment;
    StudentProfileAcademicsFragment studentProfileAcademicsFragment;
    /**
     * Taken when the activity object is constructed, before onCreate; getData is its only user
     * here, so the detail fields are read through this context rather than the activity.
     */
    Context context = GarnedorApp.getAppContext();

    //tab layout variable
    int tab_icons_white[] = {R.drawable.ic_attendance_white,
            R.drawable.ic_profile_student_white,
            R.drawable.ic_evaluation_white};
    /**
     * Both arrays are indexed by tab position: black marks the selected tab and white marks the
     * others.
     */
    int tab_icons_black[] = {R.drawable.ic_attendance_black,
            R.drawable.ic_profile_student_black,
            R.drawable.ic_evaluation_black};
    TextView tv_blood_group;
    TextView tv_allergy;
    TextView tv_dob;
    TextView tv_fName;
    TextView tv_mName;
    TextView tv_address;
    TextView tv_udise_no;
    TextView tv_garnedor_id;
    TextView tv_aadhar_card_no;

    /**
     * Staging values that getData fills and setData reads, so setData must always run after
     * getData.
     */
    String blood_group;
    String allergy;
    String dob;
    String fName;
    String mName;
    String address;
    String udise_no;
    String garnedor_id;
    String aadhar_card_no;
    String birth_date;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secure_student_profile);
        new DrawablePainter(this).paintDrawables();
        // profileInit also creates the fragments through tabSetup, so they exist before the
        // refresh listener below can reach refreshProfile, which calls into them.
        profileInit();
        refreshLayout = findViewById(R.id.refresh_profile);
        refreshLayout.setProgressBackgroundColorSchemeColor(ContextCompat.getColor(this, R.color.white));
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorPrimaryDark), ContextCompat.getColor(this, R.color.colorPrimaryDark), ContextCompat.getColor(this, R.color.colorPrimaryDark));
        refreshLayout.setOnRefreshListener(new Refresh());

        tv_blood_group = findViewById(R.id.student_profile_blood_group);
        tv_allergy = findViewById(R.id.student_profile_allergy);
        tv_dob = findViewById(R.id.student_profile_dob);
        tv_fName = findViewById(R.id.student_profile_fathers_name);
        tv_mName = findViewById(R.id.student_profile_mothers_name);
        tv_address = findViewById(R.id.student_profile_address);
        tv_udise_no = findViewById(R.id.student_profile_udise_no);
        tv_garnedor_id = findViewById(R.id.student_profile_garnedor_id);
        tv_aadhar_card_no = findViewById(R.id.student_profile_aadhar_card_no);

        // Runs last because setData writes into the detail views found just above; calling it
        // earlier would find those fields still null.
        getData();

    }

    private void profileInit() {
        // Both handles open the same "Garnedor Ventures" file (mode 0 is MODE_PRIVATE), so they
        // read the same stored values.
        sharedPreferences = getSharedPreferences("Garnedor Ventures", Context.MODE_PRIVATE);
        SharedPreferences preferences = getSharedPreferences("Garnedor Ventures", 0);
        tv_header = findViewById(com.garnedor.app.R.id.header_text);
        tv_class = findViewById(R.id.tv_student_profile_class);
        tv_roll_no = findViewById(R.id.tv_student_profile_roll_no);
        tv_gr_no = findViewById(R.id.tv_student_profile_gr_no);
        // An empty or single-space value counts as missing and leaves the view's layout text in
        // place, e.g. sName stored as " " changes nothing.
        if (!sharedPreferences.getString("sName", "").equals(" ") && !sharedPreferences.getString("sName", "").equals(""))
            tv_header.setText(sharedPreferences.getString("sName", ""));
        // The division is appended even when absent, e.g. schoolClass "5" with schoolDiv "A" gives
        // "Class: 5 - A", while a missing schoolDiv gives "Class: 5 - ".
        if (!sharedPreferences.getString("schoolClass", " ").equals(" ") && !sharedPreferences.getString("schoolClass", "").equals(""))
            tv_class.setText("Class: " + sharedPreferences.getString("schoolClass", "") + " - " + sharedPreferences.getString("schoolDiv", ""));
        if (!preferences.getString("roll_no", "").equals(" ") && !preferences.getString("roll_no", "").equals(""))
            tv_roll_no.setText("Roll No.: " + preferences.getString("roll_no", ""));
        if (!preferences.getString("gr_no", "").equals(" ") && !preferences.getString("gr_no", "").equals(""))
            tv_gr_no.setText("Gr No.: " + preferences.getString("gr_no", ""));
        circleImageView = findViewById(R.id.student_profile_dp);

        String studentProfile = sharedPreferences.getString("studentProfile", "");
        // A blank or missing URL shows the default icon at once; otherwise Picasso loads the
        // image, rounds it with RoundImage and falls back to the same icon if loading fails.
        if (studentProfile.trim().isEmpty())
            circleImageView.setImageResource(R.drawable.ic_profile_student_black);
        else
            Picasso.with(this)
                    .load(studentProfile)
                    .transform(new RoundImage())
                    .error(R.drawable.ic_profile_student_black)
                    .into(circleImageView);

        // Must exist before tabSetup, because setupViewPager adds the pages into this adapter.
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        tabSetup();

    }

    /**
     * Called only after a successful profile request. It needs tabSetup to have run, since it
     * calls into both fragments. Unlike profileInit it uses null defaults, and it reloads the
     * photo only for a non-blank URL, with no error fallback, so a missing URL keeps the picture
     * already shown.
     */
    void refreshProfile() {

        sharedPreferences = getSharedPreferences("Garnedor Ventures", Context.MODE_PRIVATE);
        SharedPreferences preferences = getSharedPreferences("Garnedor Ventures", 0);
        tv_header = findViewById(com.garnedor.app.R.id.header_text);
        tv_class = findViewById(R.id.tv_student_profile_class);
        tv_roll_no = findViewById(R.id.tv_student_profile_roll_no);
        tv_gr_no = findViewById(R.id.tv_student_profile_gr_no);
        // A missing key returns null, fails the first test and leaves the header unchanged.
        if (sharedPreferences.getString("sName", null) != null && !sharedPreferences.getString("sName", null).equals(" ") && !sharedPreferences.getString("sName", null).equals(""))
            tv_header.setText(sharedPreferences.getString("sName", null));
        if (sharedPreferences.getString("schoolClass", null) != null && !sharedPreferences.getString("schoolClass", null).equals(" ") && !sharedPreferences.getString("schoolClass", null).equals(""))
            tv_class.setText("Class: " + sharedPreferences.getString("schoolClass", null) + " - " + sharedPreferences.getString("schoolDiv", ""));
        if (preferences.getString("roll_no", null) != null && !preferences.getString("roll_no", null).equals(" ") && !preferences.getString("roll_no", null).equals(""))
            tv_roll_no.setText("Roll No.: " + preferences.getString("roll_no", null));
        if (preferences.getString("gr_no", null) != null && !preferences.getString("gr_no", null).equals(" ") && !preferences.getString("gr_no", null).equals(""))
            tv_gr_no.setText("Gr No.: " + preferences.getString("gr_no", null));
        circleImageView = findViewById(R.id.student_profile_dp);
        String studentProfile = sharedPreferences.getString("studentProfile", "");
        if (!studentProfile.trim().isEmpty())
            Picasso.with(this).load(studentProfile).transform(new RoundImage()).into(circleImageView);

        //UPDATE FRAGMENTS
        studentProfileDataFragment.getData();
        // Lets the attendance page reload as well; the attendance request's own callback does
        // nothing.
        studentProfileAttendanceFragment.onRefreshAttendance();
        // Re-reads the detail keys, which the profile request is expected to have refreshed in
        // preferences.
        getData();
    }

    /**
     * Starts both requests together; the spinner is stopped only in the profile callback or on the
     * no-connection branch.
     */
    private class Refresh implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            if (Network.isInternetAvailable(SecureStudentProfileActivity.this)) {
                // The success response is not used here; the attendance fragment is refreshed from
                // refreshProfile instead.
                Network.getStudentProfileAttendance(SecureStudentProfileActivity.this, new DataCallback() {
                    @Override
                    public void onSuccess(String responseJson) {

                    }
                });
                Network.getStudentProfileData(SecureStudentProfileActivity.this, new DataCallback() {
                    @Override
                    public void onSuccess(String responseJson) {
                        // Views and fragments are updated before the toast and before the spinner
                        // stops.
                        refreshProfile();
                        Toast.makeText(SecureStudentProfileActivity.this, "Refreshed", Toast.LENGTH_LONG).show();
                        refreshLayout.setRefreshing(false);
                    }
                });
            } else {
                Toast.makeText(SecureStudentProfileActivity.this, "No internet connection", Toast.LENGTH_LONG).show();
                // Without this call the refresh indicator would keep spinning when offline.
                refreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Titles are passed as null, so each tab shows only the custom view that tabSetup gives it.
     */
    private void setupViewPager(ViewPager viewPager) {

        studentProfileAttendanceFragment = new StudentProfileAttendanceFragment();
        studentProfileDataFragment = new StudentProfileDataFragment();
        studentProfileAcademicsFragment = new StudentProfileAcademicsFragment();
        // Insertion order fixes tab positions: 0 is the data page and 1 is the attendance page.
        viewPagerAdapter.addFragments(studentProfileDataFragment, null);
        viewPagerAdapter.addFragments(studentProfileAttendanceFragment, null);

        viewPager.setAdapter(viewPagerAdapter);
    }

    /**
     * setupWithViewPager must come before the loop, because it creates one tab per adapter page.
     * The loop then gives each tab an inflated custom view holding its icon.
     */
    public void tabSetup() {
        viewPager = findViewById(R.id.student_profile_viewpager);
        setupViewPager(viewPager);
        tabLayout = findViewById(R.id.student_profile_tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab_layout, tabLayout, false);
            ImageView tabTitle = relativeLayout.findViewById(R.id.tab_title);
            // Position 0 is the page shown first, so it starts with the selected (black) icon.
            if (i == 0) {
                tabTitle.setImageDrawable(ResourcesCompat.getDrawable(getResources(), tab_icons_black[i], null));
            } else {
                tabTitle.setImageDrawable(ResourcesCompat.getDrawable(getResources(), tab_icons_white[i], null));
            }

            tab.setCustomView(relativeLayout);

        }

        // Moving from tab 0 to tab 1 fires onTabUnselected(0), which paints 0 white, and
        // onTabSelected(1), which paints 1 black and moves the pager.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Keeps the pager in step when a tab is tapped rather than swiped.
                viewPager.setCurrentItem(tab.getPosition());
                switch (tab.getPosition()) {
                    case 0:
                        TabLayout.Tab tab1 = tabLayout.getTabAt(0);
                        View relLay1 = tab1.getCustomView();
                        ImageView tabTitle1;
                        tabTitle1 = relLay1.findViewById(R.id.tab_title);
                        tabTitle1.setImageDrawable(ResourcesCompat.getDrawable(getResources(), tab_icons_black[0], null));
                        tabLayout.getTabAt(1).setIcon(tab_icons_white[1]);
                        tab1.setCustomView(relLay1);
                        break;

                    case 1:
                        TabLayout.Tab tab2 = tabLayout.getTabAt(1);
                        View relLay2 = tab2.getCustomView();
                        ImageView tabTitle2;
                        tabTitle2 = relLay2.findViewById(R.id.tab_title);
                        tabTitle2.setImageDrawable(ResourcesCompat.getDrawable(getResources(), tab_icons_black[1], null));
                        tabLayout.getTabAt(0).setIcon(tab_icons_white[0]);
                        tab2.setCustomView(relLay2);
                        break;

                    case 2:
                        TabLayout.Tab tab3 = tabLayout.getTabAt(2);
                        View relLay3 = tab3.getCustomView();
                        ImageView tabTitle3;
                        tabTitle3 = relLay3.findViewById(R.id.tab_title);
                        tabTitle3.setImageDrawable(ResourcesCompat.getDrawable(getResources(), tab_icons_black[2], null));
                        tabLayout.getTabAt(0).setIcon(tab_icons_white[0]);
                        tabLayout.getTabAt(1).setIcon(tab_icons_white[1]);
                        tab3.setCustomView(relLay3);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Paints the custom view of the tab being left with its white icon.
                switch (tab.getPosition()) {
                    case 0:
                        TabLayout.Tab tab1 = tabLayout.getTabAt(0);
                        View relLay1 = tab1.getCustomView();
                        ImageView tabTitle1;
                        tabTitle1 = relLay1.findViewById(R.id.tab_title);
                        //set white title image when notselected
                        tabTitle1.setImageDrawable(ResourcesCompat.getDrawable(getResources(), tab_icons_white[0], null));
                        tab1.setCustomView(relLay1);
                        break;

                    case 1:
                        TabLayout.Tab tab2 = tabLayout.getTabAt(1);
                        View relLay2 = tab2.getCustomView();
                        ImageView tabTitle2;
                        tabTitle2 = relLay2.findViewById(R.id.tab_title);
                        tabTitle2.setImageDrawable(ResourcesCompat.getDrawable(getResources(), tab_icons_white[1], null));
                        tab2.setCustomView(relLay2);
                        break;

                    case 2:
                        TabLayout.Tab tab3 = tabLayout.getTabAt(2);
                        View relLay3 = tab3.getCustomView();
                        ImageView tabTitle3;
                        tabTitle3 = relLay3.findViewById(R.id.tab_title);
                        tabTitle3.setImageDrawable(ResourcesCompat.getDrawable(getResources(), tab_icons_white[2], null));
                        tab3.setCustomView(relLay3);
                        break;
                }
            }

            // Reselecting the current tab changes nothing.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }


    /**
     * Takes a View, the form of a click handler. The flag is reset here and again inside
     * onBackPressed.
     */
    public void BackToPrevious(View view) {
        Constants.ATTENDANCE_CHECK = 0;
        onBackPressed();
        finish();
    }

    @Override
    public void onBackPressed() {
        // Reset before leaving, so Constants.ATTENDANCE_CHECK is 0 whichever way the user goes
        // back.
        Constants.ATTENDANCE_CHECK = 0;

        super.onBackPressed();
    }

    /**
     * Reads the same preferences file that SecureStudentProfileParser writes, then pushes the
     * values to the views.
     */
    public void getData() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Garnedor Ventures", MODE_PRIVATE);
        //Student Data
        blood_group = sharedPreferences.getString("blood_group", null);
        allergy = sharedPreferences.getString("allergy", null);
        // The parser stores the JSON birthDate under this key.
        dob = sharedPreferences.getString("birth_date", null);
        fName = sharedPreferences.getString("father_name", null);
        mName = sharedPreferences.getString("mother_name", null);
        address = sharedPreferences.getString("address", null);
        udise_no = sharedPreferences.getString("udise_no", null);
        garnedor_id = sharedPreferences.getString("garnedor_id", null);
        aadhar_card_no = sharedPreferences.getString("aadharCard", null);
        setData();
    }

    /**
     * A value is shown only if it is not null, "", " " or the text "null". org.json's getString
     * turns a JSON null into "null". Only blood group has a fallback: "O+" gives "Blood Group
     * :O+", and "null" gives "Blood Group : N/A ". The other views keep their current text when
     * their value is missing.
     */
    private void setData() {
        if (blood_group != null && !blood_group.equals("") && !blood_group.equals(" ") && !blood_group.equals("null"))
            tv_blood_group.setText("Blood Group :" + blood_group);
        else
            tv_blood_group.setText("Blood Group : N/A ");
        if (allergy != null && !allergy.equals("") && !allergy.equals(" ") && !allergy.equals("null"))
            tv_allergy.setText(allergy);
        if (dob != null && !dob.equals("") && !dob.equals(" ") && !dob.equals("null"))
            tv_dob.setText(dob);
        if (fName != null && !fName.equals("") && !fName.equals(" ") && !fName.equals("null"))
            tv_fName.setText(fName);
        if (mName != null && !mName.equals("") && !mName.equals(" ") && !mName.equals("null"))
            tv_mName.setText(mName);
        if (address != null && !address.equals("") && !address.equals(" ") && !address.equals("null"))
            tv_address.setText(address);
        if (udise_no != null && !udise_no.equals("") && !udise_no.equals(" ") && !udise_no.equals("null"))
            tv_udise_no.setText(udise_no);
        if (garnedor_id != null && !garnedor_id.equals("") && !garnedor_id.equals(" ") && !garnedor_id.equals("null"))
            tv_garnedor_id.setText(garnedor_id);
        if (aadhar_card_no != null && !aadhar_card_no.equals("") && !aadhar_card_no.equals(" ") && !aadhar_card_no.equals("null"))
            tv_aadhar_card_no.setText(aadhar_card_no);
    }

}
