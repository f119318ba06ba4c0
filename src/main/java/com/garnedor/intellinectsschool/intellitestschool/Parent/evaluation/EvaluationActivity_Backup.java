/*
 * Screen that fetches a student's evaluation report entries and lists them. onCreate reads the
 * stored student id and the configured school id, prepares the list and container views, then
 * calls getEvalution. That method checks connectivity, shows a blocking spinner and asks
 * Network.getEvaluation for JSON; on a true status it turns each "all_rc_urls" entry's "name" and
 * "rc_pdf_url" into an Evaluation_Model and hands the list and the hidden fragment_parent
 * container to Evaluation_Adapter. A false status or empty array shows the "unavailable" layout,
 * and no connection shows an alert instead of loading.
 */
package com.garnedor.intellinectsschool.intellitestschool.Parent.evaluation;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnedor.intellinectsschool.intellitestschool.Constants;
import com.garnedor.intellinectsschool.intellitestschool.Network;
import com.garnedor.intellinectsschool.intellitestschool.R;
import com.garnedor.intellinectsschool.intellitestschool.fcm.GarnedorApp;
import com.garnedor.intellinectsschool.intellitestschool.models.Evaluation_Model;
import com.garnedor.intellinectsschool.intellitestschool.utils.DataCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EvaluationActivity_Backup extends AppCompatActivity {

    String student_id, school_code, name, pdf_url;
    LinearLayout layout_hw_unavailable;
    ProgressDialog progress;
    /**
     * Loaded once when the class is first used, from the application context rather than this
     * activity.
     */
    private static SharedPreferences sharedPreferences = GarnedorApp.getAppContext().
            getSharedPreferences("Garnedor Ventures", Context.MODE_PRIVATE);
    RecyclerView evaluation_recycler_view;
    List<Evaluation_Model> evaluation_models;
    LinearLayout fragment_parent;


    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation);
        // null when no id has been stored; the value is passed to the network call unchanged.
        student_id = sharedPreferences.getString("intellinectId", null);
        school_code = String.valueOf(Constants.SCHOOL_ID);
        Log.e("CHAMPP", student_id + " " + school_code);
        // This header and the container below come from the com.garnedor.app R class, not this
        // package's R.
        TextView actionBarTitle = findViewById(com.garnedor.app.R.id.header_text);
        actionBarTitle.setText(R.string.evaluation);
        actionBarTitle.setVisibility(View.VISIBLE);
        layout_hw_unavailable = findViewById(R.id.evalution_unavailable);
        fragment_parent = findViewById(com.garnedor.app.R.id.fragment_container_parent);
        // Starts hidden; EndFragment hides it again later.
        fragment_parent.setVisibility(View.GONE);
        evaluation_recycler_view = findViewById(R.id.evaluation_recycler_view);
        evaluation_recycler_view.setLayoutManager(new LinearLayoutManager(this));
        // Results are appended to this list without clearing it, so each successful fetch adds to
        // any rows already held.
        evaluation_models = new ArrayList<>();
        getEvalution();
    }

    public void getEvalution() {
        if (Network.isInternetAvailable(EvaluationActivity_Backup.this)) {
            progress = new ProgressDialog(EvaluationActivity_Backup.this);
            progress.setMessage("Please wait...");
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setIndeterminate(true);
            progress.setProgress(0);
            progress.setCancelable(false);
            progress.show();
            Network.getEvaluation(EvaluationActivity_Backup.this, student_id,
                    school_code, new DataCallback() {
                        @Override
                        public void onSuccess(String results) {

                            try {
                                // Dismissed first, before any parsing that could throw, since the
                                // dialog cannot be cancelled by the user.
                                progress.dismiss();
                                JSONObject jsonObject = new JSONObject(results);
                                Log.e("CHAMPP", results);
                                // A missing "status" key throws JSONException, which is only
                                // printed; the views then keep their current visibility.
                                Boolean aBoolean = jsonObject.getBoolean("status");
                                if (aBoolean) {
                                    Log.d("CHAMP", aBoolean.toString());
                                    layout_hw_unavailable.setVisibility(View.GONE);
                                    evaluation_recycler_view.setVisibility(View.VISIBLE);
                                    JSONArray jsonArray = jsonObject.getJSONArray("all_rc_urls");
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                            name = jsonObject1.getString("name");
                                            pdf_url = jsonObject1.getString("rc_pdf_url");
                                            evaluation_models.add(new Evaluation_Model(name, pdf_url));
                                        }
                                        // The adapter is attached once, after every entry has been
                                        // added.
                                        evaluation_recycler_view.setAdapter(new Evaluation_Adapter(EvaluationActivity_Backup.this, evaluation_models, fragment_parent));
                                    } else {
                                        // An empty array is treated like a false status: the
                                        // unavailable layout replaces the list.
                                        layout_hw_unavailable.setVisibility(View.VISIBLE);
                                        evaluation_recycler_view.setVisibility(View.GONE);
                                    }
                                } else {

                                    layout_hw_unavailable.setVisibility(View.VISIBLE);
                                    evaluation_recycler_view.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

        } else {
            // Offline path: nothing is fetched and both buttons only dismiss the dialog, so there
            // is no automatic retry.
            new AlertDialog.Builder(EvaluationActivity_Backup.this)
                    .setTitle(R.string.app_name).setMessage(R.string.no_internet)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.dismiss();
                        }
                    }).setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_alert_box, null)).show();
        }
    }

    /**
     * Takes a View so it can be used as a click handler; it delegates to onBackPressed.
     */
    public void BackToPrevious(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Closes the container that Evaluation_Adapter receives, leaving the list on screen.
     */
    public void EndFragment(View view) {
        fragment_parent.setVisibility(View.GONE);
    }
}
