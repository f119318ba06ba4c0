/*
 * Shows one month's homework for the stored employee. onCreate binds an empty HomeworkListAdapter
 * to the ListView and starts HomeworkListTask. The task posts the month, year and stored employee
 * values through SendHomeworkActivity.post off the UI thread. Back on the UI thread, it refills
 * the adapter from the JSON array reply and switches between the list and the empty-state text. A
 * missing network or failed request closes the screen with a toast, and tapping a row copies that
 * row's fields into extras for CircularDetailActivity.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.homework;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnedor.intellinectsschool.intellitestschool.R;
import com.garnedor.intellinectsschool.intellitestschool.teacher.Constants;
import com.garnedor.intellinectsschool.intellitestschool.teacher.Network;
import com.garnedor.intellinectsschool.intellitestschool.teacher.circulars.CircularDetailActivity;
import com.garnedor.intellinectsschool.intellitestschool.teacher.homework.homeworklistadapter.HomeworkListAdapter;
import com.garnedor.intellinectsschool.intellitestschool.teacher.homework.homeworklistadapter.HomeworkListContract;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the homework of one month ("month" number and "year" extras from NewHomeworkActivity);
 * a row opens its detail, shown by CircularDetailActivity (same extras).
 */
public class HomeworkListActivity extends Activity {
    /**
     * Starts empty. The task fills it, and the click listener reads rows from it by position.
     */
    HomeworkListAdapter adapter;
    ListView listView;
    TextView tvNoHomework, tvHeader;
    /**
     * Passed unchanged as POST fields. A missing extra is null, which post sends as the text
     * "null".
     */
    String month, year;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.t_activity_homework_list);
        month = getIntent().getStringExtra("month");
        year = getIntent().getStringExtra("year");
        tvNoHomework = findViewById(R.id.homework_list_no_homework);
        tvHeader = findViewById(R.id.homework_list_header);
        listView = findViewById(R.id.homework_listview);
        adapter = new HomeworkListAdapter(this, new ArrayList<HomeworkListContract>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HomeworkListContract item = adapter.getItem(position);
                Intent details = new Intent(view.getContext(), CircularDetailActivity.class);
                details.putExtra("id", item.getId());
                details.putExtra("date", item.getHomeworkDate());
                // A row with class "5" and division "A" gives "Class: 5 A". The division is also
                // sent on its own under "div".
                details.putExtra("class", "Class: " + item.getHomeworkClass() + " " + item.getHomeworkDiv());
                details.putExtra("div", item.getHomeworkDiv());
                details.putExtra("subject", item.getHomeworkSubject());
                details.putExtra("body", item.getHomework());
                details.putExtra("url", item.getAttachmentUrl());
                startActivity(details);
            }
        });
        // The list loads once per onCreate, with no other trigger.
        new HomeworkListTask().execute();
    }

    public void onBackMessages(View v) {
        onBackPressed();
    }

    /** POST homework_api.php action=HomeworkListParticularMonth; the reply lists the month's homework. */
    private class HomeworkListTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... voids) {
            // A null result takes the same path as a failed request in onPostExecute.
            if (!Network.isNetworkAvailable(HomeworkListActivity.this)) return null;
            // A missing stored string is sent as "null" by post, and a missing role id is sent as
            // "0".
            SharedPreferences prefs = getSharedPreferences("school_id", MODE_PRIVATE);
            try {
                return SendHomeworkActivity.post(Constants.URL + "homework_api.php",
                        "school_db_settings_array", prefs.getString("school_db_settings_array", null),
                        "action", "HomeworkListParticularMonth",
                        "employee_id", prefs.getString("employee_id", null),
                        "employee_role_id", "" + prefs.getInt("employee_role_id", 0),
                        "month", month,
                        "year", year,
                        "request", "Android");
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, including an HTTP error status raised by getInputStream inside
                // post, ends as null. The screen then closes with a toast.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String reply) {
            if (reply == null) {
                Toast toast = Toast.makeText(HomeworkListActivity.this, R.string.no_network_message, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                finish();
                return;
            }
            // Cleared before parsing, so a reply that cannot be parsed leaves the list empty
            // rather than stale.
            adapter.clear();
            try {
                // The reply must be a top-level JSON array whose objects have all seven keys. A
                // missing key throws from getString and stops the loop. Rows added before that
                // point stay, and later ones are dropped.
                JSONArray list = new JSONArray(reply);
                for (int i = 0; i < list.length(); i++) {
                    JSONObject o = list.getJSONObject(i);
                    // The attachment is URL-decoded as UTF-8, so "a%20b.pdf" becomes "a b.pdf" and
                    // a "+" becomes a space.
                    adapter.add(new HomeworkListContract(o.getString("homework_id"), o.getString("homework_date"),
                            o.getString("class_name"), o.getString("division_name"), o.getString("subject_name"),
                            o.getString("homework_details"), URLDecoder.decode(o.getString("attachment"), "UTF-8")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An empty result, including one from unparsable JSON, shows the no-homework text and
            // hides both the header and the list.
            boolean empty = adapter.getCount() == 0;
            tvNoHomework.setVisibility(empty ? View.VISIBLE : View.GONE);
            tvHeader.setVisibility(empty ? View.GONE : View.VISIBLE);
            listView.setVisibility(empty ? View.GONE : View.VISIBLE);
        }
    }
}
