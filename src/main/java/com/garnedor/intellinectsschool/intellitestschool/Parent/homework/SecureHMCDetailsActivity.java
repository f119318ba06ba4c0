/*
 * Shows one homework, message or circular entry as labelled rows for date, details, sender or
 * subject, and download, filled either from in-app extras or from a notification payload. onCreate
 * binds all views in hmcInit first, because both fill methods write to those views. If the extras
 * carry a "result" JSON string, setDataFromNotification parses it. Otherwise setDataFromActivity
 * reads the plain extras. A row is shown only when its value is non-null and longer than two
 * characters. The download link shows the fragment_parent overlay holding an AttachmentFragment,
 * and EndFragment hides the overlay again.
 */
package com.garnedor.intellinectsschool.intellitestschool.Parent.homework;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.garnedor.intellinectsschool.intellitestschool.Constants;
import com.garnedor.intellinectsschool.intellitestschool.R;
import com.garnedor.intellinectsschool.intellitestschool.home.dash.DrawablePainter;
import com.garnedor.intellinectsschool.intellitestschool.teacher.attachment_create_view.attachmentView.AttachmentFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class SecureHMCDetailsActivity extends AppCompatActivity {

    TextView tv_header, tv_date, tv_details, tv_sent_by, tv_download, tv_title;
    LinearLayout hmc_date, hmc_details, hmc_sent_by, hmc_download;
    ImageView iv_hmc_icon_1, iv_hmc_icon_2, iv_hmc_icon_3, iv_hmc_icon_4;
    FirebaseAnalytics analytics;
    Bundle bundleFirebase;
    /**
     * Filled by whichever setData method runs; division starts null and is overwritten in the
     * notification path.
     */
    String attachments, schoolID,standard,division = null,date, details, sent_by;
    /**
     * Overlay holding the attachment viewer, hidden in hmcInit until a download is tapped.
     */
    LinearLayout fragment_parent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secure_hmc_details);

        new DrawablePainter(this).paintDrawables();

        // Obtained before the fill methods run, because setDataFromNotification logs events
        // through it.
        analytics = FirebaseAnalytics.getInstance(SecureHMCDetailsActivity.this);
        hmcInit();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The presence of "result" alone selects the notification path; every other extras
            // bundle is treated as coming from the homework table.
            String json = bundle.getString("result",null);
            Log.e("NOTIFICATION",bundle.toString());

            if(json != null) {
                try {

                    Log.e("NOTIFICATION",bundle.toString());
                    // Any JSONException, such as a missing key read with getString, stops filling
                    // partway and is only printed.
                    setDataFromNotification(bundle);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else
            setDataFromActivity(bundle);
        }
    }
    /**
     * Reads the extras that the homework table's row click sends. Each value is shown only when it
     * is non-null and longer than two characters, so "ab" hides its row while "abc" shows it.
     */
    private void setDataFromActivity(Bundle bundle){
        String header = bundle.getString("header",null);
        String headerTitle = bundle.getString("title",null);
        date = bundle.getString("date",null);
        details = bundle.getString("details",null);
        sent_by = bundle.getString("sent_by",null);
        attachments = bundle.getString("attachments",null);

        tv_header.setText(header);
        tv_title.setText(headerTitle);

        // The "dd-MM" date from the table has five characters, so it passes this check.
        if (date != null && date.length() > 2) {
            hmc_date.setVisibility(View.VISIBLE);
            tv_date.setText(date);
        }  else
            hmc_date.setVisibility(View.GONE);
        if (details != null && details.length() > 2) {
            hmc_details.setVisibility(View.VISIBLE);
            tv_details.setText(details);
            // Makes web addresses, emails and phone numbers in the details tappable; only this
            // path does so.
            Linkify.addLinks(tv_details, Linkify.ALL);
        } else
            hmc_details.setVisibility(View.GONE);

        if(sent_by != null && sent_by.length() > 2) {
            hmc_sent_by.setVisibility(View.VISIBLE);
            tv_sent_by.setText(sent_by);
            // A header containing "Homework" means the sent_by row holds a subject, so it gets the
            // subject icon; any other header gets the user icon.
            if(header.contains("Homework"))
                iv_hmc_icon_3.setImageDrawable(Constants.SUBJECT_ICON);
            else
                iv_hmc_icon_3.setImageDrawable(Constants.USER_ICON);
        } else
            hmc_sent_by.setVisibility(View.GONE);

        // The listener is attached to the text link, while visibility is set on the whole row
        // container.
        if(attachments != null && attachments.length() > 2) {
            hmc_download.setVisibility(View.VISIBLE);
            tv_download.setOnClickListener(new downloadAttachments(attachments));
        } else
            hmc_download.setVisibility(View.GONE);
    }

    /**
     * Fills the screen from a JSON payload. getString throws JSONException for a missing key, so
     * "alert", "schoolId", "standard", "division", "date" and "content" must all be present.
     */
    private void setDataFromNotification(Bundle bundle) throws JSONException {

        String json = bundle.getString("result");
        JSONObject jsonObject = new JSONObject(json);
        // "alert" names the notification type and drives the title, header, sender row, icon and
        // analytics event below.
        String notification_name = jsonObject.getString("alert");
            Log.e("json",notification_name+" "+jsonObject);
            // A JSON null attachment becomes Java null, which later hides the download row; get
            // throws if the key is absent.
            attachments = jsonObject.get("attachment") == JSONObject.NULL ? null : jsonObject.getString("attachment");
            schoolID = jsonObject.getString("schoolId");
        if(jsonObject.getString("standard") != null) {
            standard = jsonObject.getString("standard");
        }
        if(jsonObject.getString("division") != null) {
            // A literal "null" string clears the division; any other value gets a " - " prefix.
            // Alert "Homework", standard "5" and division "A" give the title "Homework for 5 - A"
            // and the header "Homework Details".
            division = jsonObject.getString("division");
            if(division.equalsIgnoreCase("null")) {
                division = "";
            }else
            division = " - " + jsonObject.getString("division");
        }
        else
            division = "";
            tv_title.setText(notification_name +" for "+standard+division);
            tv_header.setText(notification_name +" Details");

            date = jsonObject.getString("date");
            details = jsonObject.getString("content");

            if (date.length() > 2 && date != null) {
                hmc_date.setVisibility(View.VISIBLE);
                tv_date.setText(date);
            } else
                hmc_date.setVisibility(View.GONE);
            if (details.length() > 2 && details != null) {
                hmc_details.setVisibility(View.VISIBLE);
                tv_details.setText(details);
            } else
                hmc_details.setVisibility(View.GONE);

            // Messages and homework take the sender from "sent_by" with the user icon, and
            // circulars take "title" with the subject icon. Any other alert hides the row.
            if (notification_name.equalsIgnoreCase("message") || notification_name.equalsIgnoreCase("homework")) {

                hmc_sent_by.setVisibility(View.VISIBLE);
                sent_by = jsonObject.getString("sent_by");
                if (sent_by.length() > 2 && sent_by != null) {
                    hmc_sent_by.setVisibility(View.VISIBLE);
                    tv_sent_by.setText(sent_by);
                } else
                    hmc_sent_by.setVisibility(View.GONE);

                iv_hmc_icon_3.setImageDrawable(Constants.USER_ICON);
        } else if(notification_name.equalsIgnoreCase("circular")) {
                hmc_sent_by.setVisibility(View.VISIBLE);
                sent_by = jsonObject.getString("title");
                if (sent_by.length() > 2 && sent_by != null) {
                    hmc_sent_by.setVisibility(View.VISIBLE);
                    tv_sent_by.setText(sent_by);
                } else
                    hmc_sent_by.setVisibility(View.GONE);

                iv_hmc_icon_3.setImageDrawable(Constants.SUBJECT_ICON);
        } else
            hmc_sent_by.setVisibility(View.GONE);

            // Same rule as the in-app path: only an attachment value of three or more characters
            // shows the download row.
            if (attachments != null && attachments.length() > 2) {
                hmc_download.setVisibility(View.VISIBLE);
                tv_download.setOnClickListener(new downloadAttachments(attachments));
            } else
                hmc_download.setVisibility(View.GONE);

            // Each known type logs one event whose name is also used as item id, item name and
            // content type; unknown types log nothing. Each branch then sets a 2000 ms minimum
            // session and a 300000 ms (five-minute) session timeout.
            if (notification_name.equalsIgnoreCase("message")) {
                bundleFirebase = new Bundle();
                bundleFirebase.putString(FirebaseAnalytics.Param.ITEM_ID, "MessageNotificationReceived");
                bundleFirebase.putString(FirebaseAnalytics.Param.ITEM_NAME, "MessageNotificationReceived");
                bundleFirebase.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "MessageNotificationReceived");
                analytics.logEvent("MessageNotificationReceived", bundleFirebase);

                analytics.setAnalyticsCollectionEnabled(true);
                analytics.setMinimumSessionDuration(2000);
                analytics.setSessionTimeoutDuration(300000);
            } else if (notification_name.equalsIgnoreCase("homework")) {
                bundleFirebase = new Bundle();
                bundleFirebase.putString(FirebaseAnalytics.Param.ITEM_ID, "HomeworkNotificationReceived");
                bundleFirebase.putString(FirebaseAnalytics.Param.ITEM_NAME, "HomeworkNotificationReceived");
                bundleFirebase.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "HomeworkNotificationReceived");
                analytics.logEvent("HomeworkNotificationReceived", bundleFirebase);

                analytics.setAnalyticsCollectionEnabled(true);
                analytics.setMinimumSessionDuration(2000);
                analytics.setSessionTimeoutDuration(300000);
            } else if (notification_name.equalsIgnoreCase("circular")) {
                bundleFirebase = new Bundle();
                bundleFirebase.putString(FirebaseAnalytics.Param.ITEM_ID, "CircularNotificationReceived");
                bundleFirebase.putString(FirebaseAnalytics.Param.ITEM_NAME, "CircularNotificationReceived");
                bundleFirebase.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "CircularNotificationReceived");
                analytics.logEvent("CircularNotificationReceived", bundleFirebase);

                analytics.setAnalyticsCollectionEnabled(true);
                analytics.setMinimumSessionDuration(2000);
                analytics.setSessionTimeoutDuration(300000);

            }

    }

    /**
     * Some ids come from com.garnedor.app.R and others from this package's R. Icon 3 is left
     * unset here because it depends on the content type.
     */
    private void hmcInit(){

        // Views are bound before any fill method runs; both paths assume these fields are
        // non-null.
        tv_header = (TextView)findViewById(com.garnedor.app.R.id.header_text);
        tv_date = (TextView)findViewById(com.garnedor.app.R.id.date);
        tv_details = (TextView)findViewById(R.id.details);
        tv_sent_by = (TextView)findViewById(R.id.sent_by);
        tv_download = (TextView)findViewById(R.id.download);
        // Adds the underline flag while keeping the existing paint flags, so the download label
        // reads as a link.
        tv_download.setPaintFlags(tv_download.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);

        tv_title = (TextView)findViewById(R.id.hmc_title);

        hmc_date = (LinearLayout)findViewById(R.id.hmc_date);
        hmc_details = (LinearLayout)findViewById(R.id.hmc_details);
        hmc_sent_by = (LinearLayout)findViewById(com.garnedor.app.R.id.hmc_sent_by);
        hmc_download = (LinearLayout)findViewById(R.id.hmc_download);

        iv_hmc_icon_1 = (ImageView) findViewById(R.id.hmc_icon_1);
        iv_hmc_icon_2 = (ImageView)findViewById(R.id.hmc_icon_2);
        iv_hmc_icon_3 = (ImageView)findViewById(R.id.hmc_icon_3);
        iv_hmc_icon_4 = (ImageView)findViewById(R.id.hmc_icon_4);


        iv_hmc_icon_1.setImageDrawable(Constants.CALENDER_ICON);
        // Icons 1, 2 and 4 are fixed for every entry type.
        iv_hmc_icon_2.setImageDrawable(Constants.DESCRIPTION_ICON);

        iv_hmc_icon_4.setImageDrawable(Constants.DOWNLOAD_ICON);

        fragment_parent = (LinearLayout)findViewById(com.garnedor.app.R.id.fragment_container_parent);
        // Starts hidden so the overlay appears only after a download tap.
        fragment_parent.setVisibility(View.GONE);
    }

    /**
     * Public with a single View parameter, the shape that android:onClick handlers take; it hides
     * the overlay without removing the fragment.
     */
    public void EndFragment(View view) {
        fragment_parent.setVisibility(View.GONE);
    }
    //----------back to previous activity--------
    public void BackToPrevious(View view) {
        // Delivers the normal back behaviour, then finish ensures this activity closes.
        onBackPressed();
        finish();
    }


    //--------Download Attachments------------------
    private class downloadAttachments implements View.OnClickListener {
        String attachmentName;

        downloadAttachments(String attachmentName) {
            this.attachmentName = attachmentName;
        }

        @Override
        public void onClick(View view) {
            // commit after the activity's state has been saved throws IllegalStateException; it is
            // caught so the tap simply has no further effect.
            try {
                fragment_parent.setVisibility(View.VISIBLE);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                AttachmentFragment fragobj = new AttachmentFragment();
                Bundle mbundle = new Bundle();
                Log.e("CHAMPP", attachmentName);
                // Uses the same "downloadAbles" key that the homework table adapter uses when it
                // opens AttachmentFragment.
                mbundle.putString("downloadAbles", attachmentName);
                fragobj.setArguments(mbundle);
                transaction.replace(R.id.fragment_container, fragobj);
                transaction.commit();
            } catch (IllegalStateException e) {
            }
        }
    }

}
