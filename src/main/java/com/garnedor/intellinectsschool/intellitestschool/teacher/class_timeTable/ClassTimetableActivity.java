/*
 * Shows a class's weekly timetable as two tables at runtime, Monday to Wednesday and Thursday to
 * Saturday, built from entries kept in a local data source. onCreate reads the school id from
 * shared preferences and the class selection from the launching intent. When a network is
 * available it starts FetchTimeTableTask, then draws whatever is already stored. The task
 * downloads the timetable as a JSON array, writes it into the data source and redraws both tables.
 * Each table keeps the first entry on top as a header and sorts the rest by period.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.class_timeTable;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.garnedor.intellinectsschool.intellitestschool.R;
import com.garnedor.intellinectsschool.intellitestschool.teacher.Constants;
import com.garnedor.intellinectsschool.intellitestschool.teacher.Network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;

public class ClassTimetableActivity extends FragmentActivity {

	private LinearLayout linearLayout_Timetable_showData;
	private RelativeLayout relativeLayout_Timetable_showTable;
	TextView textView_Timetable_sel_standard;
	ClassTimetableDataSource timeTableDatasource;
	ArrayList<ClassTimetable> tta;
	ArrayList<String> divs;
	ArrayList<String> stds;
	String division;
	String standard;
	String divisionId;
	String standardId;
	TableLayout tbllayout;
	TableLayout tbllayout_sec;
	TextView tv_header;

	private ProgressDialog progress;
	String schoolId;
	Long userId;
	String role = "";
	TextView txtDataAvailable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.t_activity_class_timetable);
		// initComp must run first: it binds the layout views and creates the data source that the
		// rest of onCreate, getSelectedData and the task all use.
		initComp();

		SharedPreferences pref = getSharedPreferences("school_id",
				Context.MODE_PRIVATE);
		// The school id becomes part of the server query; it is null if it was never stored.
		schoolId = pref.getString("school_id", null);

		SharedPreferences prefs = getSharedPreferences("com.garnedor.app",
				Context.MODE_PRIVATE);

		userId = prefs.getLong("kOfUserId", 0);

		role = prefs.getString("", "");

		tbllayout = (TableLayout) findViewById(R.id.time_table_first);

		tbllayout_sec = (TableLayout) findViewById(R.id.time_table_sec);

		txtDataAvailable = (TextView) findViewById(R.id.txtDataAvailabe);

		tv_header = (TextView) findViewById(com.garnedor.app.R.id.header_text);
		tv_header.setText(R.string.class_timetable);

		// The fetch runs asynchronously, so getSelectedData below draws from previously stored
		// entries first, and onPostExecute redraws once the download finishes.
		if (Network.isNetworkAvailable(ClassTimetableActivity.this)) {
			new FetchTimeTableTask().execute();
		}
		timeTableDatasource.close();

		// The extras carry both display names and ids. The ids drive the data source lookup and
		// the request, while the names only feed the header label.
		Intent intent = getIntent();
		standard = intent.getStringExtra("ClassName");
		division = intent.getStringExtra("DivName");
		standardId = intent.getStringExtra("ClassId");
		divisionId = intent.getStringExtra("DivId");
		textView_Timetable_sel_standard
				.setText(" Class : " + intent.getStringExtra("ClassName") + " "
						+ intent.getStringExtra("DivName"));
		getSelectedData();

	}

	/**
	 * Looks up stored entries for the selected class and division ids. If any exist, it shows the
	 * data area and builds both tables; otherwise it shows the no-data text. An id beginning with
	 * "---Select" counts as no selection, and then nothing is drawn.
	 */
	public void getSelectedData() {
		// These locals shadow the fields and hold the ids, while this.standard and this.division
		// hold the names used for the label.
		String division = divisionId;
		String standard = standardId;
		if (!division.startsWith("---Select")
				&& !standard.startsWith("---Select")) {
			timeTableDatasource.open();
			tta = timeTableDatasource.getTimeTableYearMonthStandardWise(
					standard, division);
			timeTableDatasource.close();
			if (tta.size() > 0) {
				linearLayout_Timetable_showData.setVisibility(View.VISIBLE);
				textView_Timetable_sel_standard.setText(" Class : " + this.standard
						+ "  " + this.division);
				timeTableCreateFirst(standard, division);
				timeTableCreateSecond(standard, division);
			} else {
				txtDataAvailable.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Builds the Monday-to-Wednesday table: one TableRow per timetable entry, each with four
	 * equal-width cells for time, Mon, Tue and Wed.
	 */
	public void timeTableCreateFirst(String standard, String division) {
		// This replaces the shared data source field with a new instance. timeTableCreateSecond,
		// which runs right after this method, reads through the same field.
		timeTableDatasource = new ClassTimetableDataSource(
				ClassTimetableActivity.this);
		ArrayList<ClassTimetable> tt = new ArrayList<ClassTimetable>();

		// Each cell is a quarter of the display width in pixels, so the four cells span the
		// screen; a 1080-pixel-wide display gives 270-pixel cells.
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;
		// Any exception while reading or building is caught and printed. For example, an empty
		// result makes tt.get(0) throw before the table is cleared, so the table stays as it was.
		try {
			timeTableDatasource.open();
			tt = timeTableDatasource.getTimeTableYearMonthStandardWise(
					standard, division);
			timeTableDatasource.close();
			// Only the first ClassTimetable returned is drawn.
			List<ClassTimetableDetails> timedetails = tt.get(0).getTimedetails();
			// The first entry is the header row; keep it on top and sort the rest by period
			ClassTimetableDetails first = new ClassTimetableDetails();
			first = timedetails.get(0);
			timedetails.remove(0);

			// Comparison uses getPeriod's own compareTo. If either period is null, or comparing
			// throws, the pair counts as equal, and Collections.sort is stable, so such entries
			// keep their relative order.
			Collections.sort(timedetails,
					new Comparator<ClassTimetableDetails>() {
						@Override
						public int compare(ClassTimetableDetails c1,
								ClassTimetableDetails c2) {
							try {
								if (c1.getPeriod() != null
										&& c2.getPeriod() != null) {
									return c1.getPeriod().compareTo(
											c2.getPeriod());
								}
							} catch (Exception e) {
								return 0;
							}
							return 0;
						}
					});
			timedetails.add(0, first);

			// Clears rows from an earlier build, because this method runs both from onCreate and
			// again after the download.
			tbllayout.removeAllViews();
			int count = tbllayout.getChildCount();
			for (int i = 0; i < count; i++) {
				View child = tbllayout.getChildAt(i);
				if (child instanceof TableRow)
					((ViewGroup) child).removeAllViews();
			}

			for (int i = 0; i < timedetails.size(); i++) {
				ClassTimetableDetails timedetaill = timedetails.get(i);

				TableRow rowsss = new TableRow(this);
				TableRow.LayoutParams layoutParamss = new TableRow.LayoutParams();
				layoutParamss.setMargins(1, 1, 1, 1);
				layoutParamss.weight = 1.0f;
				// Row 0 is the header, with a white background and bold text; every other row uses
				// the login button colour and normal text.
				if (i == 0) {
					rowsss.setBackgroundColor(getResources()
							.getColor(R.color.white));
				} else {
					rowsss.setBackgroundColor(getResources().getColor(
							R.color.login_button_color));
				}
				TableRow.LayoutParams layoutParams = null;
				// Columns 0 to 3 hold time, Mon, Tue and Wed. Concatenating with "" turns each
				// value into text, so a null getter result shows as "null".
				for (int j = 0; j < 4; j++) {
					TextView rowTextView = new TextView(
							ClassTimetableActivity.this);
					rowTextView.setGravity(Gravity.CENTER);

					if (j == 0) {
						layoutParams = new TableRow.LayoutParams(width / 4,
								LayoutParams.MATCH_PARENT);
						rowTextView.setLayoutParams(layoutParams);
						if (i == 0)
							rowTextView.setTypeface(null, Typeface.BOLD);
						else
							rowTextView.setTypeface(null, Typeface.NORMAL);
						rowTextView.setText(timedetaill.getTime() + "");
					} else if (j == 1) {
						layoutParams = new TableRow.LayoutParams(width / 4,
								LayoutParams.MATCH_PARENT);
						rowTextView.setLayoutParams(layoutParams);
						if (i == 0)
							rowTextView.setTypeface(null, Typeface.BOLD);
						else
							rowTextView.setTypeface(null, Typeface.NORMAL);

						rowTextView.setText(timedetaill.getMon() + "");
					} else if (j == 2) {
						layoutParams = new TableRow.LayoutParams(width / 4,
								LayoutParams.MATCH_PARENT);
						rowTextView.setLayoutParams(layoutParams);
						if (i == 0)
							rowTextView.setTypeface(null, Typeface.BOLD);
						else
							rowTextView.setTypeface(null, Typeface.NORMAL);
						rowTextView.setText(timedetaill.getTue() + "");
					} else if (j == 3) {
						layoutParams = new TableRow.LayoutParams(width / 4,
								LayoutParams.MATCH_PARENT);
						rowTextView.setLayoutParams(layoutParams);
						if (i == 0)
							rowTextView.setTypeface(null, Typeface.BOLD);
						else
							rowTextView.setTypeface(null, Typeface.NORMAL);
						rowTextView.setText(timedetaill.getWed() + "");

					}

					// Header cells get a white border, black text and 10-pixel vertical padding;
					// body cells get 5-pixel padding on every side. Text size 14 is in scaled
					// pixels, TextView's default unit.
					if (i == 0) {
						rowTextView
								.setBackgroundResource(R.drawable.border_white);
						rowTextView.setPadding(5, 10, 5, 10);
						rowTextView.setTextSize(14);
						rowTextView.setTextColor(getResources().getColor(
								R.color.black));
					} else {
						rowTextView.setTextSize(14);
						// A row is styled as a break only when its Monday cell is exactly "BREAK".
						if ("BREAK".equals(timedetaill.getMon())) {
							rowTextView
									.setBackgroundResource(R.drawable.border_faint);
							rowTextView.setPadding(5, 5, 5, 5);
						} else {
							rowTextView
									.setBackgroundResource(R.drawable.border_login);
							rowTextView.setPadding(5, 5, 5, 5);
						}
					}

					// layoutParams is the quarter-width instance made for this column, which gives
					// each cell its own width.
					rowsss.addView(rowTextView, layoutParams);
				}
				tbllayout.addView(rowsss);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Builds the Thursday-to-Saturday table the same way as timeTableCreateFirst, but into
	 * tbllayout_sec, with cells for time, Thu, Fri and Sat. Unlike the first table it has no try
	 * block, so an exception while building reaches the caller.
	 */
	public void timeTableCreateSecond(String standard, String division) {
		ArrayList<ClassTimetable> tt = new ArrayList<ClassTimetable>();

		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;
		// Reuses whatever data source instance timeTableDatasource holds, normally the one
		// timeTableCreateFirst has just created.
		timeTableDatasource.open();
		tt = timeTableDatasource.getTimeTableYearMonthStandardWise(standard,
				division);
		timeTableDatasource.close();
		// With no stored entry this method returns without touching the table.
		if (tt.size() > 0) {
			ArrayList<ClassTimetableDetails> timedetails = tt.get(0)
					.getTimedetails();
			// The first entry is the header row; keep it on top and sort the rest by period
			ClassTimetableDetails first = new ClassTimetableDetails();
			first = timedetails.get(0);
			timedetails.remove(0);

			Collections.sort(timedetails,
					new Comparator<ClassTimetableDetails>() {
						@Override
						public int compare(ClassTimetableDetails c1,
								ClassTimetableDetails c2) {
							try {
								if (c1.getPeriod() != null
										&& c2.getPeriod() != null) {
									return c1.getPeriod().compareTo(
											c2.getPeriod());
								}
							} catch (Exception e) {
								return 0;
							}
							return 0;
						}
					});
			timedetails.add(0, first);

			tbllayout_sec.removeAllViews();
			int count = tbllayout_sec.getChildCount();
			for (int i = 0; i < count; i++) {
				View child = tbllayout_sec.getChildAt(i);
				if (child instanceof TableRow)
					((ViewGroup) child).removeAllViews();
			}

			for (int i = 0; i < timedetails.size(); i++) {
				ClassTimetableDetails timedetaill = timedetails.get(i);

				TableRow rowsss = new TableRow(this);
				TableRow.LayoutParams layoutParamss = new TableRow.LayoutParams();
				layoutParamss.setMargins(1, 1, 1, 1);
				layoutParamss.weight = 1.0f;
				if (i == 0) {
					rowsss.setBackgroundColor(getResources()
							.getColor(R.color.white));
				} else {
					rowsss.setBackgroundColor(getResources().getColor(
							R.color.login_button_color));
				}
				TableRow.LayoutParams layoutParams = null;
				for (int j = 0; j < 4; j++) {
					TextView rowTextView = new TextView(
							ClassTimetableActivity.this);
					rowTextView.setGravity(Gravity.CENTER);

					if (j == 0) {
						layoutParams = new TableRow.LayoutParams(width / 4,
								LayoutParams.MATCH_PARENT);
						rowTextView.setLayoutParams(layoutParams);
						if (i == 0)
							rowTextView.setTypeface(null, Typeface.BOLD);
						else
							rowTextView.setTypeface(null, Typeface.NORMAL);
						rowTextView.setText(timedetaill.getTime() + "");
					} else if (j == 1) {
						layoutParams = new TableRow.LayoutParams(width / 4,
								LayoutParams.MATCH_PARENT);
						rowTextView.setLayoutParams(layoutParams);
						if (i == 0)
							rowTextView.setTypeface(null, Typeface.BOLD);
						else
							rowTextView.setTypeface(null, Typeface.NORMAL);

						rowTextView.setText(timedetaill.getThur() + "");
					} else if (j == 2) {
						layoutParams = new TableRow.LayoutParams(width / 4,
								LayoutParams.MATCH_PARENT);
						rowTextView.setLayoutParams(layoutParams);
						if (i == 0)
							rowTextView.setTypeface(null, Typeface.BOLD);
						else
							rowTextView.setTypeface(null, Typeface.NORMAL);
						rowTextView.setText(timedetaill.getFri() + "");
					} else if (j == 3) {
						layoutParams = new TableRow.LayoutParams(width / 4,
								LayoutParams.MATCH_PARENT);
						rowTextView.setLayoutParams(layoutParams);
						if (i == 0)
							rowTextView.setTypeface(null, Typeface.BOLD);
						else
							rowTextView.setTypeface(null, Typeface.NORMAL);
						rowTextView.setText(timedetaill.getSat() + "");

					}

					if (i == 0) {
						rowTextView
								.setBackgroundResource(R.drawable.border_white);
						rowTextView.setPadding(5, 10, 5, 10);
						rowTextView.setTextSize(14);
						rowTextView
								.setTextColor(getResources().getColor(
										R.color.black));
					} else {
						rowTextView.setTextSize(14);
						// Break styling here also tests the Monday value, so the same entry is
						// treated as a break row in both tables.
						if ("BREAK".equals(timedetaill.getMon())) {
							rowTextView
									.setBackgroundResource(R.drawable.border_faint);
							rowTextView.setPadding(5, 5, 5, 5);
						} else {
							rowTextView
									.setBackgroundResource(R.drawable.border_login);
							rowTextView.setPadding(5, 5, 5, 5);
						}
					}

					rowsss.addView(rowTextView, layoutParams);
				}
				tbllayout_sec.addView(rowsss);
			}
		}
	}

	/**
	 * Takes a View so it can serve as a click handler; it goes back and finishes this activity.
	 */
	public void onSkipClickForHome(View view) {
		onBackPressed();
		finish();
	}

	/**
	 * Binds the views onCreate needs and creates the data source and empty lists before the fetch
	 * starts or anything is drawn.
	 */
	public void initComp() {
		linearLayout_Timetable_showData = (LinearLayout) findViewById(R.id.lin_show_data);
		relativeLayout_Timetable_showTable = (RelativeLayout) findViewById(R.id.rel_timetable);
		textView_Timetable_sel_standard = (TextView) findViewById(R.id.txt_timetable_sel_standard);

		timeTableDatasource = new ClassTimetableDataSource(
				ClassTimetableActivity.this);
		tta = new ArrayList<ClassTimetable>();
		divs = new ArrayList<String>();
		stds = new ArrayList<String>();
	}

	/**
	 * Downloads the class timetable off the UI thread and stores it. onPreExecute shows a progress
	 * dialog, or cancels when offline. doInBackground builds the request from the school id and
	 * the intent extras. onPostExecute parses the JSON array, bulk-inserts it and redraws both
	 * tables.
	 */
	class FetchTimeTableTask extends AsyncTask<Void, Void, String> {
		ArrayList<ArrayList<String>> str_table_details = new ArrayList<ArrayList<String>>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is created only on this branch; later dismiss calls depend on it
			// existing.
			if (Network.isNetworkAvailable(ClassTimetableActivity.this)) {
				progress = ProgressDialog.show(
						ClassTimetableActivity.this,
						"Sample Learning Co",
						getResources().getString(
								R.string.loading_class_timeTable_progress_dialog),
						true);
			} else {
				Toast.makeText(
						ClassTimetableActivity.this,
						getResources().getString(
								R.string.no_network_message),
						Toast.LENGTH_SHORT).show();
				// Cancelling before doInBackground starts means neither doInBackground nor
				// onPostExecute runs, so no dialog is left to dismiss.
				this.cancel(true);
			}
		}

		@Override
		protected String doInBackground(Void... arg0) {
			String str = null;
			// Availability is checked again because it may have changed since onPreExecute; when
			// offline, the null result is handled in onPostExecute.
			if (Network.isNetworkAvailable(ClassTimetableActivity.this)) {
				// The query carries the school id plus the ClassId, DivId and boardId extras; a
				// missing extra is appended as the text "null".
				str = Network.getTimeTable(Constants.URL
						+ "ExamTimetable/index.php?action=getTimeTable"
						+ "&SCHOOL_ID=" + schoolId + "&classId="
						+ getIntent().getStringExtra("ClassId") + "&divId="
						+ getIntent().getStringExtra("DivId") + "&boardId="
						+ getIntent().getStringExtra("boardId"),
						getApplicationContext());
			}
			return str;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			ArrayList<ArrayList<String>> str_table = new ArrayList<ArrayList<String>>();
			// A null result only dismisses the dialog. A non-null result is parsed as a JSON array
			// and, if it is not empty, inserted before the no-data text is hidden.
			if (result != null) {
				try {
					JSONArray timetableArray = new JSONArray(result);

					timeTableDatasource.open();
					// An empty array stores nothing new and shows the no-data text instead.
					if (timetableArray.length() != 0) {
						timeTableDatasource.insertBulkTimeTable(timetableArray,
								getApplicationContext());
						txtDataAvailable.setVisibility(View.GONE);
					} else {
						txtDataAvailable.setVisibility(View.VISIBLE);
					}
					timeTableDatasource.close();
					progress.dismiss();

				} catch (Exception e) {
					// On any parse or insert failure the source is closed and the dialog
					// dismissed, so the redraw below still runs from whatever is stored.
					timeTableDatasource.close();
					progress.dismiss();
				}
			} else {
				progress.dismiss();

			}
			// Both tables are redrawn from the data source whether or not the download succeeded,
			// keyed by the ids, the same keys getSelectedData uses.
			timeTableCreateFirst(standardId, divisionId);
			timeTableCreateSecond(standardId, divisionId);
		}
	}
}
