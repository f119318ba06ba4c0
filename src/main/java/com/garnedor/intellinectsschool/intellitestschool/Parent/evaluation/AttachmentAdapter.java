/*
 * Lists a set of attachments as numbered rows and lets the user either open a file already saved
 * on external storage or download it with a progress bar. onBindViewHolder decides each row's
 * state by checking whether the local file exists. A click on the download icon starts
 * DownloadAttachment, which streams the URL to disk in the background, publishes percentages back
 * to the row's progress bar, and on completion switches the row to an "open" button. The static
 * context, fileName array and isdownloading flag are shared by every adapter instance and every
 * task, so only one download is allowed at a time.
 */
package com.garnedor.intellinectsschool.intellitestschool.Parent.evaluation;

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
import com.garnedor.intellinectsschool.intellitestschool.utils.Attachment;
import com.garnedor.intellinectsschool.intellitestschool.utils.OpenFile;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class AttachmentAdapter extends RecyclerView.Adapter<AttachmentAdapter.RecyclerViewHolder> {

    /**
     * Static so the static DownloadAttachment task can reach it; each new adapter overwrites the
     * value for all instances and tasks.
     */
    private static Context context;
    private ArrayList<Attachment> arrayList;
    /**
     * URL split into path segments, written by doInBackground and read again in onPostExecute to
     * rebuild the saved file's path.
     */
    private static String[] fileName;
    private static FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(GarnedorApp.getAppContext());

    /**
     * Global gate set on click and cleared in onPostExecute; while true, further download clicks
     * only show a toast.
     */
    public static boolean isdownloading = false;

    public AttachmentAdapter(ArrayList<Attachment> arrayList, Context context) {
        this.arrayList = arrayList;
        AttachmentAdapter.context = context;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.attachment_list_item, viewGroup, false);
        RecyclerViewHolder recyclerViewHolder = new RecyclerViewHolder(v);
        return recyclerViewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {
        // Rows are labelled by 1-based position, for example position 0 shows "Attachment 1", not
        // by file name.
        holder.tv_attachment_name.setText("Attachment " + (position + 1));
        Log.e("af", arrayList.get(position).getFileName());

        holder.iv_attachment_icon_left.setImageDrawable(arrayList.get(position).getIc_download_left());
        holder.iv_attachment_icon_left.setRotation(35);
        // Reset on every bind because a recycled holder may still show a bar from an earlier
        // download.
        holder.progressBar.setVisibility(View.GONE);

        // The local file name is the seventh path segment of the attachment URL
        final String[] file_name = arrayList.get(holder.getAdapterPosition()).getFileName().split("/");
        if (new File(Environment.getExternalStorageDirectory() + "/" + GarnedorApp.getAppContext().getString(R.string.app_name) + "/" + GarnedorApp.getAppContext().getString(R.string.downloads) + "/" + file_name[6]).exists()) {
            holder.iv_attachment_icon_right.setVisibility(View.GONE);
            Log.e("af", file_name[6] + " ");
            holder.tv_open.setVisibility(View.VISIBLE);
            holder.tv_open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OpenFile.showFile(file_name[6], context);
                }
            });
        } else {
            holder.iv_attachment_icon_right.setVisibility(View.VISIBLE);
            holder.tv_open.setVisibility(View.GONE);
            holder.iv_attachment_icon_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isdownloading) {
                        Toast.makeText(context, "Downloading is in Progress", Toast.LENGTH_SHORT).show();
                    } else {
                        // Set before the task starts so a second tap, on this or any other row, is
                        // refused until onPostExecute clears it.
                        isdownloading = true;
                        holder.iv_attachment_icon_right.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.VISIBLE);
                        // Determinate bar from 0 to 100, matching the integer percentages that
                        // onProgressUpdate receives.
                        holder.progressBar.setMax(100);
                        holder.progressBar.setEnabled(true);
                        holder.progressBar.setIndeterminate(false);
                        Log.e("CHAMM", arrayList.get(holder.getAdapterPosition()).getFileName());
                        // The serial executor runs queued tasks one after another; the URL becomes
                        // params[0] in doInBackground.
                        new DownloadAttachment(holder).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, arrayList.get(holder.getAdapterPosition()).getFileName());
                    }
                }
            });
        }
    }

    /**
     * Static nested task holding only the row's holder; it uses the adapter's static fields for
     * context, file name and the busy flag.
     */
    private static class DownloadAttachment extends AsyncTask<String, String, String> {
        RecyclerViewHolder holder;

        DownloadAttachment(RecyclerViewHolder holder) {
            this.holder = holder;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Tracks the output file once it has been created, so the catch block can delete a
            // half-written file.
            File partial = null;
            try {
                URL url = new URL(params[0]);
                fileName = params[0].split("/");

                // This first connection is used only to read the content length; the bytes are
                // read through a second stream opened by url.openStream().
                URLConnection connection = url.openConnection();
                connection.connect();

                // -1 when the server sends no length, in which case no progress is published and
                // the bar stays at zero.
                int fileLength = connection.getContentLength();
                Log.d("CHAMMsdsd", fileName[6]);
                // download the file
                InputStream input = new BufferedInputStream(url.openStream(), 99000);
                // Nested try/finally blocks close the output and then the input even when reading
                // or writing throws.
                try {
                    File outFile = new File(Environment.getExternalStorageDirectory() + "/" + context.getString(R.string.app_name) + "/" + context.getString(R.string.downloads) + "/" + fileName[6]);
                    OutputStream output = new FileOutputStream(outFile);
                    partial = outFile;
                    try {
                        byte data[] = new byte[1024];
                        long total = 0;
                        int count;
                        while ((count = input.read(data)) != -1) {
                            total += count;
                            if (fileLength > 0) {
                                // total is a long, so 100 * total cannot overflow; for example 512
                                // of 2048 bytes gives 100 * 512 / 2048 = 25.
                                int percentage = (int) (100 * total / fileLength);
                                publishProgress(String.valueOf(percentage));
                            }
                            output.write(data, 0, count);
                        }

                        output.flush();
                    } finally {
                        output.close();
                    }
                } finally {
                    input.close();
                }
            } catch (Exception e) {
                // Any failure, from URL parsing to a write error, removes the partial file and
                // returns the exception text; a null return means success.
                if (partial != null) {
                    partial.delete();
                }
                Log.e("CHAMM: ", String.valueOf(e));
                return String.valueOf(e);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Runs on the UI thread and parses the percentage string built in doInBackground.
            holder.progressBar.setProgress(Integer.parseInt(values[0]));

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            {
                isdownloading = false;
                if (result == null) {
                    // download finished without error
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "AttachmentDownloadSuccess");
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,"AttachmentDownloadSuccess");
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "AttachmentDownloadSuccess");
                    analytics.logEvent("AttachmentDownloadSuccess", bundle);
                    analytics.setAnalyticsCollectionEnabled(true);
                    analytics.setMinimumSessionDuration(2000);
                    analytics.setSessionTimeoutDuration(300000);

                    // Copied into a final local so the click listener keeps this file's name even
                    // if a later download overwrites the static array.
                    final String savedName = fileName[6];
                    // Success is confirmed by checking that the file exists, not only by the null
                    // result.
                    if (new File(Environment.getExternalStorageDirectory() + "/" + context.getString(R.string.app_name) + "/" + context.getString(R.string.downloads) + "/" + fileName[6]).exists()) {
                        Toast.makeText(context, "File downloaded successfully", Toast.LENGTH_SHORT).show();
                        holder.progressBar.setVisibility(View.GONE);
                        holder.iv_attachment_icon_right.setVisibility(View.GONE);
                        holder.tv_open.setVisibility(View.VISIBLE);
                        holder.tv_open.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                OpenFile.showFile(savedName, context);
                            }
                        });
                    } else {
                        // File missing despite no exception: the row returns to the download icon
                        // so the user can retry.
                        Toast.makeText(context.getApplicationContext(), "File not downloaded.Please try again ", Toast.LENGTH_SHORT).show();
                        holder.progressBar.setVisibility(View.GONE);
                        holder.iv_attachment_icon_right.setVisibility(View.VISIBLE);
                    }
                } else {
                    // download failed
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "AttachmentDownloadFailed");
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,"AttachmentDownloadFailed");
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "AttachmentDownloadFailed");
                    analytics.logEvent("AttachmentDownloadFailed", bundle);
                    analytics.setAnalyticsCollectionEnabled(true);
                    analytics.setMinimumSessionDuration(2000);
                    analytics.setSessionTimeoutDuration(300000);

                    // Same recovery as the missing-file case: hide the bar and show the download
                    // icon again.
                    Toast.makeText(context.getApplicationContext(), "File not downloaded.Please try again ", Toast.LENGTH_SHORT).show();
                    holder.progressBar.setVisibility(View.GONE);
                    holder.iv_attachment_icon_right.setVisibility(View.VISIBLE);
                }
            }

        }

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Non-static inner holder caching the row's views, so binding and the download task update
     * them without repeated lookups.
     */
    class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView tv_attachment_name;
        ImageView iv_attachment_icon_left;
        public ImageView iv_attachment_icon_right;
        public ProgressBar progressBar;
        public TextView tv_open;

        RecyclerViewHolder(View itemView) {
            super(itemView);

            tv_attachment_name = itemView.findViewById(R.id.attachment_name);
            tv_open = itemView.findViewById(R.id.attachment_open);
            iv_attachment_icon_left = itemView.findViewById(R.id.attachment_icon);
            iv_attachment_icon_right = itemView.findViewById(R.id.download_icon);
            progressBar = itemView.findViewById(R.id.attachment_progress);

        }
    }

}
