/*
 * Shows a student's weekly class timetable as two four-column tables, the first with time, Monday,
 * Tuesday and Wednesday and the second with time, Thursday, Friday and Saturday. onCreate first
 * reads the student's name, class and division from app-private preferences through
 * setTimetableData. It then calls fetchSecureTimetable, which asks ClassTimetableDataSource for
 * the TimeTableDetails list of that class and division and turns each entry into one row in each
 * table. The first entry is styled as the header row, and rows holding break labels are shaded
 * gray. A null result swaps in the "unavailable" layout instead; swipe-to-refresh is styled but
 * switched off.
 */
package com.garnedor.intellinectsschool.intellitestschool.Parent.class_timetable;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garnedor.intellinectsschool.intellitestschool.Network;
import com.garnedor.intellinectsschool.intellitestschool.R;
import com.garnedor.intellinectsschool.intellitestschool.home.dash.DrawablePainter;
import com.garnedor.intellinectsschool.intellitestschool.utils.CommonConstant;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Every field is set in onCreate or in the helpers it calls, except progress, so the views must be
 * looked up before those helpers run.
 */
public class SecureClassTimetableActivity extends AppCompatActivity {
    TableLayout tableLayout_1, tableLayout_2;
    TextView tv_name,tv_class,tv_header;
    SharedPreferences sharedPreferences;
    /**
     * Filled from preferences by setTimetableData; student_std and student_div are the two keys
     * passed to the timetable query and stay null when the preference is absent.
     */
    String student_name, student_class, student_div, student_std;
    SwipeRefreshLayout refreshLayout;
    /**
     * Only created and shown by get_class_timetable; it is null until that method runs with a
     * network available.
     */
    ProgressDialog progress;
    LinearLayout layout_ctt_available,layout_ctt_unavailable;
    ImageView no_data_img;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.activity_secure_class_timetable);
       DrawablePainter dp = new DrawablePainter(this);
       dp.paintDrawables();

       tv_name = findViewById(R.id.secure_ctt_child_name);
       tv_class = findViewById(R.id.secure_ctt_child_class);
       tv_header =findViewById(com.garnedor.app.R.id.header_text) ;
       no_data_img = findViewById(R.id.no_data_img);
       // Tints the placeholder image by multiplying its pixels with colorPrimaryDark, so white
       // areas take the theme colour and dark areas stay dark.
       no_data_img.getDrawable().setColorFilter(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, null), PorterDuff.Mode.MULTIPLY);
       tv_header.setText(R.string.class_timetable);

       tableLayout_1 = (TableLayout) findViewById(R.id.secure_ctt_table_1);
       tableLayout_2 = (TableLayout) findViewById(R.id.secure_ctt_table_2);
       // Clears any children the layout file put in the tables, so the only rows left are those
       // fetchSecureTimetable adds.
       tableLayout_1.removeAllViews();
       tableLayout_2.removeAllViews();

       refreshLayout = findViewById(R.id.refresh_ctt);
       layout_ctt_available = findViewById(R.id.secure_ctt_available);
       layout_ctt_unavailable = findViewById(R.id.secure_ctt_unavailable);

       // Must run before fetchSecureTimetable, because it fills student_std and student_div, which
       // select the timetable; it also needs tv_name and tv_class looked up above.
       setTimetableData();

       // A JSONException from the data source stops the table building part-way and is only
       // printed; the activity stays open with whatever rows and visibility were set before the
       // throw.
       try {
           fetchSecureTimetable();
       } catch (JSONException e) {
           e.printStackTrace();
       }
       refreshLayout.setProgressBackgroundColorSchemeColor(ContextCompat.getColor(SecureClassTimetableActivity.this, R.color.white));
       // All three spinner colours are the same, so the refresh indicator shows one steady colour
       // rather than cycling.
       refreshLayout.setColorSchemeColors(ContextCompat.getColor(SecureClassTimetableActivity.this, R.color.colorPrimaryDark),
               ContextCompat.getColor(SecureClassTimetableActivity.this, R.color.colorPrimaryDark), ContextCompat.getColor(SecureClassTimetableActivity.this, R.color.colorPrimaryDark));
       refreshLayout.setOnRefreshListener(new Refresh());
       // Disabling the layout turns off the pull-down gesture, so the Refresh listener registered
       // just above is not triggered by swiping.
       refreshLayout.setEnabled(false);
   }


    /**
     * Builds both tables from one list, looping over it twice. Row index a = 0 is the header, and
     * each later index is one period. A null list means no timetable and only flips the two
     * layouts. An empty but non-null list shows the "available" layout with empty tables.
     */
    private void fetchSecureTimetable() throws JSONException {

        ClassTimetableDataSource dataSource = new ClassTimetableDataSource();
        dataSource.open(SecureClassTimetableActivity.this);
        // The query keys come straight from preferences and may be null if setTimetableData found
        // no stored class or division.
        ArrayList<TimeTableDetails> timetableArray =  dataSource.getClassTimetable(student_std,student_div);
        if(timetableArray!=null){
            layout_ctt_available.setVisibility(View.VISIBLE);
            layout_ctt_unavailable.setVisibility(View.GONE);
            if(timetableArray.size()>0){
                Log.e("SIZE", timetableArray.size()+" ");
                // first table: time, Monday, Tuesday, Wednesday
                for(int a = 0;a<timetableArray.size();a++){

                    // The same index a is used in both loops, so row a of the second table always
                    // pairs with row a of the first. Both tables end up with the same number of
                    // rows, including the header.
                    TimeTableDetails timetableEntry = timetableArray.get(a);
                    TableRow row = new TableRow(SecureClassTimetableActivity.this); // creating table   row for each subject row
                    row.setWeightSum(4.0f);
                    row.setGravity(Gravity.CENTER);

                    // This one-pixel border view gets size and colour here, but it is never added
                    // to the row or table, so it does not appear on screen.
                    View row_border = new View(SecureClassTimetableActivity.this);
                    row_border.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 1));
                    row_border.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, null));

                    // Column b picks the field: 0 is the time, and 1, 2 and 3 are Monday, Tuesday
                    // and Wednesday. Each branch applies header styling when a is 0 and normal
                    // cell styling otherwise.
                    for(int b = 0;b<4;b++){
                        TextView tv = new TextView(SecureClassTimetableActivity.this);
                        tv.setGravity(Gravity.CENTER);
                        tv.setPadding(20, 20, 20, 20);
                        tv.setTextColor(Color.parseColor("#000000"));
                        tv.setBackgroundResource(R.drawable.secure_msg_table_cell_bg);
                        // Width 0 with weight 1.0, against the row's weight sum of 4, gives each
                        // of the four cells a quarter of the row width whatever the text length.
                        tv.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.0f));

                        if (b == 0) {
                            // The header cell gets larger padding, bold white text and a solid
                            // colorPrimaryDark background, replacing the cell drawable set above.
                            if (a == 0) {
                                tv.setTypeface(null, Typeface.BOLD);
                                tv.setPadding(30, 30, 30, 30);
                                tv.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, null));
                                tv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                            } else {
                                tv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black, null));
                                tv.setBackgroundResource(R.drawable.secure_msg_table_cell_bg);
                            }

                            tv.setText(timetableEntry.getTime());
                        } else if (b == 1) {
                            if (a == 0) {
                                tv.setTypeface(null, Typeface.BOLD);
                                tv.setPadding(30, 30, 30, 30);
                                tv.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, null));
                                tv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                            } else {
                                tv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black, null));
                                tv.setBackgroundResource(R.drawable.secure_msg_table_cell_bg);
                            }

                            tv.setText(timetableEntry.getMon());
                        } else if (b == 2) {
                            if (a == 0) {
                                tv.setTypeface(null, Typeface.BOLD);
                                tv.setPadding(30, 30, 30, 30);
                                tv.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, null));
                                tv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                            } else {
                                tv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black, null));
                                tv.setBackgroundResource(R.drawable.secure_msg_table_cell_bg);
                            }

                            tv.setText(timetableEntry.getTue());

                        } else if (b == 3) {
                            if (a == 0) {
                                tv.setTypeface(null, Typeface.BOLD);
                                tv.setPadding(30, 30, 30, 30);
                                tv.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, null));
                                tv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                            } else {
                                tv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black, null));
                                tv.setBackgroundResource(R.drawable.secure_msg_table_cell_bg);
                            }

                            tv.setText(timetableEntry.getWed());
                        }

                        // break periods get a gray row
                        if (tv.getText().toString().equalsIgnoreCase("first break") || tv.getText().toString().equalsIgnoreCase("second break") || tv.getText().toString().equalsIgnoreCase("Break") || tv.getText().toString().equalsIgnoreCase("Recess") || tv.getText().toString().equalsIgnoreCase("Lunch Break")
                                || tv.getText().toString().equalsIgnoreCase("Short Break") || tv.getText().toString().equalsIgnoreCase("Short Recess")) {
                            // The row background is reset once per cell, so the last cell whose
                            // text is not "--" decides the final colour. For example, cells
                            // "10:30", "Break", "--", "--" end gray, because the white from
                            // "10:30" is replaced by gray and the two "--" cells change nothing.
                            // With "Maths" in the last cell, the row ends white.
                            row.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.gray, null));
                        } else {
                            // In the header row any non-break cell paints the row
                            // colorPrimaryDark, so a break label in the header's last column would
                            // leave the header gray.
                            if (a == 0) {
                                row.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, null));
                            } else {
                                // A "--" cell leaves the row colour as the previous cell set it.
                                // If all four cells of a non-header row are "--", the row keeps
                                // its default background.
                                if (!tv.getText().toString().equalsIgnoreCase("--")) {
                                    row.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                                }
                            }
                        }
                        row.addView(tv);
                    }
                    // The row is added only after all four cells, so its background already
                    // reflects the last qualifying cell.
                    tableLayout_1.addView(row);


                }
                // second table: time, Thursday, Friday, Saturday
                for (int a = 0; a < timetableArray.size(); a++) {

                    // Second pass over the same list for the Thursday to Saturday table, with the
                    // same header, break and "--" colour rules as the first loop.
                    TimeTableDetails timetableEntry = timetableArray.get(a);
                    TableRow row = new TableRow(SecureClassTimetableActivity.this); // creating table   row for each subject row
                    row.setWeightSum(4.0f);
                    row.setGravity(Gravity.CENTER);

                    View row_border = new View(SecureClassTimetableActivity.this);
                    row_border.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 1));
                    row_border.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, null));

                    for (int b = 0; b < 4; b++) {
                        TextView tv = new TextView(SecureClassTimetableActivity.this);
                        tv.setGravity(Gravity.CENTER);
                        tv.setPadding(20, 20, 20, 20);
                        // Unlike the first loop, no default cell drawable is set here. Every
                        // branch still sets a background, header colour or cell drawable, so both
                        // tables' cells look alike.
                        tv.setTextColor(android.graphics.Color.parseColor("#000000"));
                        tv.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.0f));
                        if (b == 0) {
                            if (a == 0) {
                                tv.setTypeface(null, Typeface.BOLD);
                                tv.setPadding(30, 30, 30, 30);
                                tv.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, null));
                                tv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                            } else {
                                tv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black, null));
                                tv.setBackgroundResource(R.drawable.secure_msg_table_cell_bg);
                            }

                            tv.setText(timetableEntry.getTime());
                        } else if (b == 1) {
                            if (a == 0) {
                                tv.setTypeface(null, Typeface.BOLD);
                                tv.setPadding(30, 30, 30, 30);
                                tv.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, null));
                                tv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                            } else {
                                tv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black, null));
                                tv.setBackgroundResource(R.drawable.secure_msg_table_cell_bg);
                            }

                            // Columns 1, 2 and 3 here map to Thursday, Friday and Saturday, while
                            // column 0 repeats the time so the table can be read on its own.
                            tv.setText(timetableEntry.getThur());
                        } else if (b == 2) {
                            if (a == 0) {
                                tv.setTypeface(null, Typeface.BOLD);
                                tv.setPadding(30, 30, 30, 30);
                                tv.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, null));
                                tv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                            } else {
                                tv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black, null));
                                tv.setBackgroundResource(R.drawable.secure_msg_table_cell_bg);
                            }

                            tv.setText(timetableEntry.getFri());
                        } else if (b == 3) {
                            if (a == 0) {
                                tv.setTypeface(null, Typeface.BOLD);
                                tv.setPadding(30, 30, 30, 30);
                                tv.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, null));
                                tv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                            } else {
                                tv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black, null));
                                tv.setBackgroundResource(R.drawable.secure_msg_table_cell_bg);
                            }

                            tv.setText(timetableEntry.getSat());
                        }

                        // break periods get a gray row
                        if (tv.getText().toString().equalsIgnoreCase("first break") || tv.getText().toString().equalsIgnoreCase("second break") || tv.getText().toString().equalsIgnoreCase("Break") || tv.getText().toString().equalsIgnoreCase("Recess") || tv.getText().toString().equalsIgnoreCase("Lunch Break")
                                || tv.getText().toString().equalsIgnoreCase("Short Break") || tv.getText().toString().equalsIgnoreCase("Short Recess")) {
                            // Same last-qualifying-cell rule as the first table. Because the break
                            // check runs per table, a row can be gray here and white in the first
                            // table, for example when only Thursday holds "Recess" and Monday
                            // holds "Maths".
                            row.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.gray, null));
                        } else {
                            if (a == 0) {
                                row.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, null));
                            } else {
                                if (!tv.getText().toString().equalsIgnoreCase("--")) {
                                    row.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                                }
                            }
                        }
                        row.addView(tv);
                    }
                    // Rows are appended in list order, so periods appear in the order the data
                    // source returned them.
                    tableLayout_2.addView(row);
                }
            }
        }
        else{
            // set no data
            layout_ctt_available.setVisibility(View.GONE);
            layout_ctt_unavailable.setVisibility(View.VISIBLE);
        }
        // Reached on both the null and non-null paths, so the data source opened at the start is
        // closed once per normal call.
        dataSource.close(SecureClassTimetableActivity.this);

    }

    /**
     * Reads from the private preferences file and fills both header text views. The class label
     * joins standard and division with " - ", so "5" and "A" give "5 - A". When either value is
     * missing, Java string concatenation shows the word "null" in its place.
     */
    private void setTimetableData() {
        sharedPreferences = getSharedPreferences("Garnedor Ventures", MODE_PRIVATE);
        // loginType defaults to an empty string and is used only in the log line below.
        String loginType = sharedPreferences.getString("loginType","");

        student_std = sharedPreferences.getString(CommonConstant.CLASS_NAME,null);
        student_div = sharedPreferences.getString(CommonConstant.CLASS_DIV_ID,null);
        student_name = sharedPreferences.getString("sName",null);
        student_class=student_std+" - "+student_div;

        tv_name.setText(student_name);
        tv_class.setText(student_class);


        Log.e("TAG", "Div:" +student_div+":" +loginType);
    }

    /**
     * The View parameter matches the signature of a click handler. The method calls onBackPressed
     * and then also calls finish on the activity.
     */
    public void BackToPrevious(View v) {
        onBackPressed();
        finish();
    }

    @Override
    public void onBackPressed() {
        // Only delegates to the default back handling, which closes the activity when nothing else
        // consumes the back press.
        super.onBackPressed();
    }

    /**
     * Swipe listener attached in onCreate; its onRefresh returns without reloading or touching the
     * tables.
     */
    private class Refresh implements SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {
        }
    }

    /**
     * When Network reports a connection, this shows a modal, non-cancelable, indeterminate spinner
     * and keeps it in the progress field. Without a connection it does nothing, and progress keeps
     * its previous value.
     */
    public void get_class_timetable(){
        if (Network.isInternetAvailable(SecureClassTimetableActivity.this)) {
            progress = new ProgressDialog(SecureClassTimetableActivity.this);
            progress.setMessage("Please wait...");
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setIndeterminate(true);
            progress.setProgress(0);
            // Setting cancelable to false means back presses and outside taps cannot close the
            // dialog, so only code that calls dismiss on progress can remove it.
            progress.setCancelable(false);
            progress.show();
        }
    }
}
