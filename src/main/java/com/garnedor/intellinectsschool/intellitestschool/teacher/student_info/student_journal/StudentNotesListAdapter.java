/*
 * Binds a list of journal entries to RecyclerView rows, filling in the date, the class-division,
 * the details, the teacher name and an attachment control. The attachment value is either "NULL"
 * or a JSON array whose first string is a URL. On bind, the adapter looks for a file named after
 * the URL's last path segment in the app's journal folder on external storage. If the file is
 * there, the row shows an open control; if not, tapping the attachment icon queues a
 * DownloadAttachment. That task streams the file into that same path and updates the row's
 * progress bar. When it finishes, it swaps the icon for the open control only if the holder still
 * shows the entry the download started from.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.student_info.student_journal;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.garnedor.intellinectsschool.intellitestschool.R;
import com.garnedor.intellinectsschool.intellitestschool.fcm.GarnedorApp;
import com.garnedor.intellinectsschool.intellitestschool.utils.OpenFile;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class StudentNotesListAdapter extends RecyclerView.Adapter<StudentNotesListAdapter.MyViewHolder> {

    /**
     * Assigned in each onCreateViewHolder, so it is set before any row can start a download;
     * DownloadAttachment uses it to log an event after a successful download.
     */
    FirebaseAnalytics mFirebaseAnalytics;

    private List<StudentNotesListContract> attachList;
    /**
     * Holds the attachment value of whichever row was bound most recently; each bind overwrites
     * it.
     */
    String urlAttach;
    private Context context;
    /**
     * Icon of the row whose download was started last; it is set in the click handler before
     * execute, so onPreExecute, which runs inside that execute call, can hide it.
     */
    private ImageView iv_holder;


    /**
     * The given list is kept by reference, not copied, so getItemCount and binding always read the
     * caller's current contents.
     */
    public StudentNotesListAdapter(ArrayList<StudentNotesListContract> attachList, Context context) {
        this.attachList = attachList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.t_student_note_list_item, parent, false);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        final StudentNotesListContract contract = attachList.get(position);

        // A fixed US locale keeps the month abbreviation in English on every device; a
        // year-month-day value is shown as day, short month name and year.
        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat output = new SimpleDateFormat("dd MMM yyyy", Locale.US);
        try {
            String formattedDate = output.format(input.parse(contract.getJournalDate()));
            holder.tvStudentNoteDate.setText(String.format("%s", formattedDate));
        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        holder.tvStudentClass.setText("Class: " + contract.getClassName() + "-" + contract.getDivName());
        holder.tvStudentNoteDetails.setText(contract.getJournalDetails());
        holder.tvTeacherName.setText(contract.getEmployee_name());
        // The tag records which entry this holder shows; DownloadAttachment compares it on
        // completion to tell whether the holder was rebound to another entry.
        holder.itemView.setTag(contract);
        // Holders are reused, so the open control and progress bar are reset here; the attachment
        // branch below turns the open control back on when the file exists.
        holder.tv_open.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);

        // INVISIBLE rather than GONE keeps the icon's space in the layout when there is no
        // attachment.
        holder.imAttachment.setVisibility(contract.getAttachmetUrl().equals("NULL") ? View.INVISIBLE : View.VISIBLE);


        urlAttach = contract.getAttachmetUrl();

        if (!urlAttach.equalsIgnoreCase("NULL")) {
            holder.progressBar.setProgress(0);
            try {
                // Only index 0 of the array is used; an empty array or malformed text throws
                // JSONException, which is caught below.
                JSONArray attachmentArray = new JSONArray(attachList.get(holder.getAdapterPosition()).getAttachmetUrl());
                String attachmentFile = attachmentArray.getString(0);

                // The last path segment becomes the local file name, e.g. "files/notes/report.pdf"
                // gives "report.pdf"; DownloadAttachment writes to the same folder under the same
                // name, so a finished download is found here on later binds.
                final String[] file_name = attachmentFile.split("/");
                String fileChk = file_name[file_name.length - 1];
                File myFile = new File(Environment.getExternalStorageDirectory() + "/" + GarnedorApp.getAppContext().getString(R.string.app_name)
                        + "/" + GarnedorApp.getAppContext().getString(R.string.student_journal_dir) + "/" + fileChk);

                if (myFile.exists()) {
                    holder.imAttachment.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                    Log.e("af", file_name[file_name.length - 1] + " ");
                    holder.tv_open.setVisibility(View.VISIBLE);

                    holder.tv_open.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String getFullFile = file_name[file_name.length - 1];
                            OpenFile.showFile(getFullFile, context, "SUJOU");
                        }
                    });

                } else {
                    holder.imAttachment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            iv_holder = holder.imAttachment;
                            // The serial executor queues downloads so they run one at a time;
                            // iv_holder must be assigned before execute because onPreExecute reads
                            // it.
                            new DownloadAttachment(holder).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, attachmentFile);
                        }
                    });

                }
            } catch (JSONException e) {
                // On a malformed attachment value the icon stays visible and no click listener is
                // set here.
                e.printStackTrace();
            }
        }

    }

    @Override
    public int getItemCount() {
        return attachList.size();
    }

    /**
     * Looks up each row view once per holder so that binding only sets values.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvStudentNoteDate, tvStudentNoteDetails, tvStudentClass, tvTeacherName;
        ImageView imAttachment,tv_open;
        ProgressBar progressBar;

        MyViewHolder(View view) {
            super(view);
            tvStudentNoteDate = view.findViewById(R.id.student_note_date);
            tvStudentNoteDetails = view.findViewById(R.id.student_note_category);
            tvStudentClass = view.findViewById(R.id.student_class);
            tvTeacherName = view.findViewById(R.id.student_note_teacherName);
            imAttachment = view.findViewById(R.id.student_note_list_attachment_icon);
            tv_open = view.findViewById(R.id.attachment_open);
            progressBar = view.findViewById(R.id.attachment_progress);
        }
    }

    /**
     * Takes the URL as its single parameter, publishes progress as percentage strings, and returns
     * null on success or the exception text on failure; the row it updates is the holder passed
     * in.
     */
    private class DownloadAttachment extends AsyncTask<String, String, String> {

        MyViewHolder holder;
        Object item;
        String[] ownName;

        DownloadAttachment(MyViewHolder holder) {
            this.holder = holder;
            // Captured at start so onPostExecute can compare it with the holder's tag at the end.
            this.item = holder.itemView.getTag();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The bar runs from 0 to 100 to match the percentages published during the copy.
            holder.progressBar.setMax(100);
            holder.progressBar.setEnabled(true);
            holder.progressBar.setVisibility(View.VISIBLE);
            iv_holder.setVisibility(View.GONE);
            holder.progressBar.setIndeterminate(false);
        }

        @Override
        protected String doInBackground(String... url) {
            try {
                URL fileURL = new URL(url[0]);
                Log.e("url", "  " + fileURL);
                // ownName is set before any network call, so the catch block can delete the
                // partial file by name if connecting or copying fails.
                ownName = url[0].split("/");

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                URLConnection connection = fileURL.openConnection();
                // The length comes from this connection; the bytes below are read through a second
                // connection that openStream opens.
                connection.connect();
                int fileLength = connection.getContentLength();

                // download the file
                try (InputStream input = new BufferedInputStream(fileURL.openStream(), 8192);
                     OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory() + "/" + context.getString(R.string.app_name) + "/" + context.getString(R.string.student_journal_dir) + "/" + ownName[ownName.length - 1])) {

                    // Each 1024-byte chunk is written as soon as it is read.
                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // publishing the progress....
                        if (fileLength > 0) {
                            // total is a long, so total * 100 does not overflow on large files;
                            // e.g. 50000 of 200000 bytes gives 5000000 / 200000 = 25. When the
                            // length is 0 or -1, no progress is published and the bar stays at 0.
                            publishProgress("" + (int) ((total * 100) / fileLength));
                        }
                        output.write(data, 0, count);
                    }

                    output.flush();
                    output.close();
                    input.close();
                }
            } catch (Exception e) {
                Log.e("Error: ", String.valueOf(e));
                // ownName is still null when the URL itself is malformed, and in that case no file
                // was created.
                if (ownName != null) {
                    // A failed download leaves no partial file, which the next bind would offer to open.
                    new File(Environment.getExternalStorageDirectory() + "/" + context.getString(R.string.app_name) + "/" + context.getString(R.string.student_journal_dir) + "/" + ownName[ownName.length - 1]).delete();
                }
                // A non-null result tells onPostExecute that the download failed.
                return String.valueOf(e);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            // Converts the published percentage string back to an int for the bar.
            holder.progressBar.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Row views are only changed while the holder still shows the entry this download
            // started from; a rebound entry shows its file state from onBindViewHolder.
            final boolean sameRow = holder.itemView.getTag() == item;
            if (sameRow) {
                holder.progressBar.setVisibility(View.GONE);
            }
            if (result == null) {
                // Even when the result is null, the file's existence is checked again before
                // success is reported.
                File f = new File(Environment.getExternalStorageDirectory() + "/" + context.getString(R.string.app_name) + "/" + context.getString(R.string.student_journal_dir) + "/" + ownName[ownName.length - 1]);
                if (f.exists()) {
                    // The toast and the analytics event fire whatever the holder now shows,
                    // because the file is saved in either case.
                    Toast.makeText(context, "File downloaded successfully", Toast.LENGTH_SHORT).show();
                    if (sameRow) {
                        holder.progressBar.setVisibility(View.GONE);
                        holder.imAttachment.setVisibility(View.GONE);
                        holder.tv_open.setVisibility(View.VISIBLE);

                        holder.tv_open.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Uses this task's own file name, not one taken from the holder's
                                // current entry.
                                String getFullFile = ownName[ownName.length - 1];
                                OpenFile.showFile(getFullFile, context, "SUJOU");
                            }
                        });
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "AttachmentDownloads");
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "AttachmentDownloads");
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "AttachmentDownloads");
                    Log.e("bundle", "" + bundle);

                    mFirebaseAnalytics.logEvent("AttachmentDownloads", bundle);
                    mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                    mFirebaseAnalytics.setMinimumSessionDuration(2000);
                    // 500 * 60 * 10 = 300000 ms, a five-minute session timeout; the minimum
                    // session duration above is 2000 ms.
                    mFirebaseAnalytics.setSessionTimeoutDuration(500 * 60 * 10);
                    mFirebaseAnalytics.setUserProperty("Attachments", "StudentJournal");
                } else {
                    if (sameRow) {
                        holder.progressBar.setVisibility(View.GONE);
                        holder.imAttachment.setVisibility(View.VISIBLE);
                    }
                    // The application context is used so the toast does not depend on the
                    // adapter's context.
                    Toast.makeText(context.getApplicationContext(), "File not downloaded.Please try again", Toast.LENGTH_SHORT).show();
                }
            } else {
                if (sameRow) {
                    holder.progressBar.setVisibility(View.GONE);
                    holder.imAttachment.setVisibility(View.VISIBLE);
                }
                Toast.makeText(context.getApplicationContext(), "File not downloaded.Please try again", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
