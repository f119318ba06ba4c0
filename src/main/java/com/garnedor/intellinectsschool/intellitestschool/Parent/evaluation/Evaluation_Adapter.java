/*
 * Lists evaluation entries in a RecyclerView. Each row shows a name and either a download icon or
 * an open control, depending on whether a PDF exists under the app's downloads folder on external
 * storage. That PDF is named from the entry and the saved student identifiers. Tapping the icon
 * starts a DownloadAttachment task that streams the entry's URL to that path, updates the row's
 * progress bar, then switches the row to the open control. Opening hands the file to another app
 * through a FileProvider URI and a chooser. The static context, file name and isdownloading flag
 * are shared by the adapter and the static task, so one download runs at a time.
 */
package com.garnedor.intellinectsschool.intellitestschool.Parent.evaluation;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.garnedor.intellinectsschool.intellitestschool.R;
import com.garnedor.intellinectsschool.intellitestschool.fcm.GarnedorApp;
import com.garnedor.intellinectsschool.intellitestschool.models.Evaluation_Model;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class Evaluation_Adapter extends RecyclerView.Adapter<Evaluation_Adapter.ProductViewHolder> {


    /**
     * Set true when a download starts and false in onPostExecute. While it is true, taps on any
     * row's download icon only show a toast, across all adapter instances since the field is
     * static.
     */
    public static boolean isdownloading;
    /**
     * Application context, kept statically so the static DownloadAttachment task can reach
     * resources and show toasts without holding an activity.
     */
    private static Context mCtx;
    /**
     * Name of the file to download, with whitespace runs replaced by underscores. It is written
     * only by the download click and read by the task to build the output path and by
     * onPostExecute to check the result.
     */
    private static String pdf_name1;
    private static String pdf_name2;
    private List<Evaluation_Model> productList;
    SharedPreferences preferences;
    private LinearLayout fragment_parent;
    /**
     * Last path computed by onBindViewHolder or a download click; openFile copies it at once
     * because later binds overwrite it.
     */
    File file;

    public Evaluation_Adapter(Context mCtx, List<Evaluation_Model> productList, LinearLayout fragment_parent) {
        // Only the application context is kept, so the passed context needs to be valid only
        // during this call; the list is stored as given.
        Evaluation_Adapter.mCtx = mCtx.getApplicationContext();
        this.productList = productList;
        this.fragment_parent = fragment_parent;
    }

    @Override
    public Evaluation_Adapter.ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false so the RecyclerView adds the row itself.
        View view = inflater.inflate(R.layout.evalution_list, parent, false);
        Evaluation_Adapter.ProductViewHolder productViewHolder = new Evaluation_Adapter.ProductViewHolder(view);
        return productViewHolder;
    }

    @Override
    public void onBindViewHolder(final ProductViewHolder holder, final int position) {
        final Evaluation_Model product = productList.get(position);
        // Preferences are reloaded on every bind, and the download click listener reads this same
        // field later.
        preferences = mCtx.getSharedPreferences("Garnedor Ventures", Context.MODE_PRIVATE);
        holder.name.setText(product.getName());
        // Example: name "Unit Test 1", roll_no "12" and garnedor_id "G7" give "Unit Test
        // 112G7.pdf", which the next line turns into "Unit_Test_112G7.pdf"; missing preferences
        // add empty strings. These locals shadow the static fields of the same names, so binding
        // does not change the name DownloadAttachment writes.
        String pdf_name2 = (product.getName()+preferences.getString("roll_no", "")+ preferences.getString("garnedor_id", "")   + ".pdf");
        String pdf_name1 = pdf_name2.replaceAll("\\s+","_");

        // The path is external storage root, then app name, then downloads folder, then file name.
        // The task writes to the same layout, so a finished download is found here on the next
        // bind.
        file = new File(Environment.getExternalStorageDirectory() + "/" + GarnedorApp.getAppContext().getString(R.string.app_name) + "/" + GarnedorApp.getAppContext().getString(R.string.downloads) + "/" + pdf_name1);
        // Recycled holders are rebound here, so each branch sets both controls' visibility and
        // replaces their click listeners.
        if (file.exists()) {
            ///// File is Available
            openFile(holder);
        } else {
            ///// File is not Available
            downloadFile(holder, product, position);
        }
    }

    private void downloadFile(final ProductViewHolder holder, final Evaluation_Model product1, final int position) {
        // Shows the download icon and hides the open control; nothing downloads until the icon is
        // tapped.
        holder.pdf_url.setVisibility(View.VISIBLE);
        holder.tv_open.setVisibility(View.GONE);

        holder.pdf_url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isdownloading == true) {
                    Toast.makeText(mCtx, "Downloading is in Progress", Toast.LENGTH_SHORT).show();
                } else {
                    // The name is recomputed at tap time and stored in the static fields, which is
                    // where DownloadAttachment reads it.
                    pdf_name2 =  (product1.getName()+preferences.getString("roll_no", "") + preferences.getString("garnedor_id", "") +".pdf" );
                    pdf_name1 = pdf_name2.replaceAll("\\s+","_");

                    file = new File(Environment.getExternalStorageDirectory() + "/" + GarnedorApp.getAppContext().getString(R.string.app_name) + "/" + GarnedorApp.getAppContext().getString(R.string.downloads) + "/" + pdf_name1);
                    // The flag is set before the task starts, so a second tap on any row is
                    // refused until onPostExecute clears it.
                    isdownloading = true;
                    holder.pdf_url.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    // A determinate bar from 0 to 100 matches the whole-number percentages that
                    // doInBackground publishes.
                    holder.progressBar.setMax(100);
                    holder.progressBar.setEnabled(true);
                    holder.progressBar.setIndeterminate(false);
                    // The URL comes from the list at the bound position; the serial executor runs
                    // queued tasks one after another.
                    new DownloadAttachment(holder).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, productList.get(position).getPdf_url());
                }
            }
        });
    }

    private void openFile(final ProductViewHolder holder) {
        ///// File is Available
        final File target = file;
        holder.pdf_url.setVisibility(View.GONE);
        holder.tv_open.setVisibility(View.VISIBLE);
        holder.tv_open.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {

                                                  List<String> packageNames = new ArrayList<>();
                                                  Intent mainIntent = new Intent();
                                                  mainIntent.setAction(Intent.ACTION_VIEW);
                                                  mainIntent.setType("application/pdf");
                                                  // Collects packages that claim to view PDFs; the
                                                  // count only selects a branch, and both branches
                                                  // build the same chooser intent.
                                                  for (ResolveInfo resolveInfo : mCtx.getPackageManager().queryIntentActivities(mainIntent, 0)) {
                                                      packageNames.add(resolveInfo.activityInfo.packageName);
                                                  }

                                                  if (packageNames.size()==0){
                                                      Log.e("here outside if", "application/pdf");

                                                      Intent intent1 = new Intent(Intent.ACTION_VIEW);
                                                      intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                      intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                      // getUriForFile needs a FileProvider whose authority
                                                      // is the package name plus ".provider" and which
                                                      // covers this path; the read-permission flag lets
                                                      // the chosen app read the file.
                                                      Uri uri1 = FileProvider.getUriForFile(mCtx, mCtx.getPackageName() + ".provider", target);
                                                      intent1.setDataAndType(uri1, "application/pdf");
                                                      try {
                                                          // The chooser lets the user pick a viewer; a failure
                                                          // to start shows a toast instead of ending the app.
                                                          v.getContext().startActivity(Intent.createChooser(intent1, "Select an application to open file."));
                                                      } catch (android.content.ActivityNotFoundException | NullPointerException ex) {
                                                          Toast.makeText(mCtx, "No handler for this type of file.", Toast.LENGTH_LONG).show();
                                                      }
                                                  }else {
                                                      Intent intent = new Intent(Intent.ACTION_VIEW);
                                                      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                      Uri uri = FileProvider.getUriForFile(mCtx, mCtx.getPackageName() + ".provider", target);
                                                      intent.setDataAndType(uri, "application/pdf");
                                                      try {
                                                          v.getContext().startActivity(Intent.createChooser(intent, "Select an application to open file."));
                                                      } catch (android.content.ActivityNotFoundException | NullPointerException ex) {
                                                          Toast.makeText(mCtx, "No handler for this type of file.", Toast.LENGTH_LONG).show();
                                                      }
                                                  }

                                              }
                                          }

        );
    }

    @Override
    public int getItemCount() {
        // The row count follows the list's size at the time it is asked.
        return productList.size();
    }

    /**
     * Holds one row's views: the name, the open text, the download icon and the progress bar that
     * the task updates.
     */
    class ProductViewHolder extends RecyclerView.ViewHolder {
        TextView name,tv_open;
        ImageView pdf_url;
        public ProgressBar progressBar;


        public ProductViewHolder(View itemView) {
            super(itemView);

            name =  itemView.findViewById(R.id.name);
            tv_open = itemView.findViewById(R.id.tv_open);
            pdf_url =  itemView.findViewById(R.id.pdf_url);
            progressBar = itemView.findViewById(R.id.attachment_progress);
        }
    }


    /**
     * Static, so it keeps no adapter reference; it reads shared state through the static fields
     * and updates only the holder it was given.
     */
    public static class DownloadAttachment extends AsyncTask<String, String, String> {

        ProductViewHolder holder;

        DownloadAttachment(ProductViewHolder holder) {
            // The row whose progress bar and controls this task updates when it reports progress
            // and finishes.
            this.holder = holder;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... url) {

            InputStream input = null;
            OutputStream output = null;
            try {
                URL url_of_file = new URL(url[0]);
                URLConnection connection = url_of_file.openConnection();
                // getContentLength gives -1 when the server sends no length, and then no progress
                // is published.
                connection.connect();

                // this will be useful so that you can show a tipical 0-100% progress bar
                int lenghtOfFile = connection.getContentLength();
                Log.d("CHAMMsdsd", pdf_name1);
                // download the file
                input = new BufferedInputStream(url_of_file.openStream());
                // nothing else creates this folder for a parent
                new File(Environment.getExternalStorageDirectory() + "/" + mCtx.getString(R.string.app_name) + "/" + mCtx.getString(R.string.downloads)).mkdirs();

                // The output path uses the static pdf_name1 set at tap time, matching the path
                // onPostExecute checks.
                output = new FileOutputStream(Environment.getExternalStorageDirectory() + "/" + mCtx.getString(R.string.app_name) + "/" + mCtx.getString(R.string.downloads) + "/" + pdf_name1);

                // The file is copied in chunks of up to 1024 bytes.
                byte data[] = new byte[1024];

                long total = 0;

                int count;

                while ((count = input.read(data)) != -1) {
                    // Example: a length of 2048 with 1024 bytes read gives (1024*100)/2048 = 50.
                    // total is a long, so total*100 does not overflow for large files.
                    total += count;
                    // publishing the progress....
                    if (lenghtOfFile > 0) publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                    output.write(data, 0, count);
                }

                // The streams are closed here on success; finally closes them again, and its catch
                // blocks absorb any error from that.
                output.flush();
                output.close();
                input.close();
                return null;

            } catch (Exception e) {
                // The delete runs only when the output stream was opened, since no file exists at
                // the target path before that.
                Log.e("CHAMM: ", String.valueOf(e.getMessage()), e);
                // a partial file would later be offered for opening
                if (output != null) new File(Environment.getExternalStorageDirectory() + "/" + mCtx.getString(R.string.app_name) + "/" + mCtx.getString(R.string.downloads) + "/" + pdf_name1).delete();
                // A non-null return marks failure for onPostExecute.
                return String.valueOf(e);

            } finally {
                // Each close has its own try, so an error closing the output still lets the input
                // close.
                try { if (output != null) output.close(); } catch (Exception ignored) { }
                try { if (input != null) input.close(); } catch (Exception ignored) { }
            }
        }


        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);

            // Runs on the UI thread; each value is the whole-number percent string published by
            // doInBackground.
            holder.progressBar.setProgress(Integer.parseInt(progress[0]));

        }


        @Override
        protected void onPostExecute(final String message) {
            super.onPostExecute(message);
            // Cleared first for both outcomes so a new download can start even after a failure.
            isdownloading = false;
            if (message == null) {
                // Success is confirmed by the file existing at the same path built from pdf_name1.
                final File file = new File(Environment.getExternalStorageDirectory() + "/" + mCtx.getString(R.string.app_name) + "/" + mCtx.getString(R.string.downloads) + "/" + pdf_name1);

                if (file.exists()) {
                    Toast.makeText(mCtx, "File downloaded successfully", Toast.LENGTH_SHORT).show();

                    holder.progressBar.setVisibility(View.GONE);
                    holder.pdf_url.setVisibility(View.GONE);
                    holder.tv_open.setVisibility(View.VISIBLE);
                    // Installs the open listener directly, so the row can open the file without
                    // being rebound.
                    holder.tv_open.setOnClickListener(new View.OnClickListener() {
                                                          @Override
                                                          public void onClick(View v) {

                                                              List<String> packageNames = new ArrayList<>();
                                                              Intent mainIntent = new Intent();
                                                              mainIntent.setAction(Intent.ACTION_VIEW);
                                                              mainIntent.setType("application/pdf");
                                                              for (ResolveInfo resolveInfo : mCtx.getPackageManager().queryIntentActivities(mainIntent, 0)) {
                                                                  packageNames.add(resolveInfo.activityInfo.packageName);
                                                              }

                                                              Intent intent = new Intent(Intent.ACTION_VIEW);
                                                              intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                              intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                              Uri uri = FileProvider.getUriForFile(mCtx, mCtx.getPackageName() + ".provider", file);
                                                              intent.setDataAndType(uri, "application/pdf");
                                                              try {
                                                                  v.getContext().startActivity(Intent.createChooser(intent, "Select an application to open file."));
                                                              } catch (android.content.ActivityNotFoundException | NullPointerException ex) {
                                                                  Toast.makeText(mCtx, "No handler for this type of file.", Toast.LENGTH_LONG).show();
                                                              }
                                                          }
                                                      }

                    );
                } else {

                    // No file despite a null result leaves the row showing the download icon for
                    // another try.
                    Toast.makeText(mCtx.getApplicationContext(), "File not downloaded.Please try again " , Toast.LENGTH_SHORT).show();
                    holder.progressBar.setVisibility(View.GONE);
                    holder.pdf_url.setVisibility(View.VISIBLE);
                }
            } else {
                // On failure the progress bar is hidden and the download icon returns for a retry.
                Toast.makeText(mCtx.getApplicationContext(), "File not downloaded.Please try again ", Toast.LENGTH_SHORT).show();
                holder.progressBar.setVisibility(View.GONE);
                holder.pdf_url.setVisibility(View.VISIBLE);

            }
        }
    }
}
