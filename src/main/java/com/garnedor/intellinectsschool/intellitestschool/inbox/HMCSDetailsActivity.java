/*
 * Shows one inbox message in detail, built from the extras its intent carries, and lets the user
 * open each attachment. onCreate binds the views first. Then, when the extras hold no "result"
 * string, setDataFromActivity fills the header, title, sender, date and description, and builds
 * one tappable card for each attachment URL in a JSON array. A tap opens the copy already saved
 * under external storage in "Garnedor Ventures/<login type>" through a FileProvider URI; otherwise
 * it starts DownloadFile, which writes to that same folder while showing a progress dialog. The
 * login type is kept in a field because both the tap handler and DownloadFile build their paths
 * from it.
 */
package com.garnedor.intellinectsschool.intellitestschool.inbox;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.garnedor.intellinectsschool.intellitestschool.R;
import com.garnedor.intellinectsschool.intellitestschool.utils.CommonConstant;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class HMCSDetailsActivity extends AppCompatActivity {
    /**
     * Log tag used for the download progress messages.
     */
    private static final String TAG ="TAG" ;

    /**
     * Values read from the intent extras; str_attachments holds a JSON array of URL strings.
     */
    String str_title, str_date,str_discription,sent_by,str_first_letter,str_first_letter_backcolor,str_attachments;
    LinearLayout attachment_layout;
    /**
     * Sub-folder name under "Garnedor Ventures" used for downloads. It is set only in
     * setDataFromActivity, so it stays null when that method does not run.
     */
    private String login_type;

    TextView  tv_date,tv_title,tvDescription,tv_teachername,tv_header,tv_first_latter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init_views, because findViewById searches it. init_views
        // must run before the setData methods, which write into those views.
        setContentView(R.layout.hmcs_details_layout);
        init_views();
        Bundle bundle = getIntent().getExtras();
        // Without extras, no field is filled and the layout keeps its default text.
        if(bundle != null){
            String result = bundle.getString("result", null);
            Log.e("NOTIFICATION",bundle.toString());
            // A "result" string selects the notification path. Any other bundle, such as the one
            // HMCSNewDesignAdapter builds, is read as activity extras.
            if (result != null) {
                try {
                    Log.e("NOTIFICATION",bundle.toString());
                    setDataFromNotification(bundle);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                setDataFromActivity(bundle);
            }
        }

    }

    public void init_views() {
        attachment_layout = findViewById(R.id.attachment_layout);
        tv_teachername = findViewById(R.id.tv_teachername);
        // The header view id comes from the com.garnedor.app R class, not from the one the other
        // views use.
        tv_header = findViewById(com.garnedor.app.R.id.header_text);
        tv_date = findViewById(R.id.tv_date);
        tv_title = findViewById(R.id.tv_title);
        tvDescription = findViewById(R.id.tvDescription);
        tv_first_latter = findViewById(R.id.txt_sender_latter);

    }

    //Setting the data for the heading
    private void setDataFromActivity(Bundle bundle) {
        // These keys are the ones HMCSNewDesignAdapter puts into its intent. A key missing from
        // the bundle gives null here, or "" for login_type.
        login_type= bundle.getString(CommonConstant.HMC_TYPE,"");
        String header = bundle.getString("header", null);
        String title = bundle.getString("title", null);
        str_date = bundle.getString("date", null);
        str_discription = bundle.getString("details", null);
        sent_by = bundle.getString("sent_by", null);
        str_first_letter = bundle.getString("capital_letter", null);
        str_first_letter_backcolor = bundle.getString("capital_letter_back_color", null);
        str_attachments = bundle.getString("attachments",null);

        tv_header.setText(header);
        tv_first_latter.setText(str_first_letter);
        tv_title.setText(title);
        tv_teachername.setText(sent_by);

        // A null date, or one of two characters or fewer, hides the view instead of showing it.
        if (str_date!=null && str_date.length()>2){
            tv_date.setVisibility(View.VISIBLE);
            tv_date.setText(str_date);
        }else {
            tv_date.setVisibility(View.GONE);}

        if (str_discription != null && str_discription.length()>2) {
            tvDescription.setVisibility(View.VISIBLE);
            tvDescription.setText(str_discription);
            // Linkify.ALL makes web addresses, email addresses, phone numbers and map addresses in
            // the description tappable.
            Linkify.addLinks(tvDescription, Linkify.ALL);
        } else {
            tvDescription.setVisibility(View.GONE);
        }

        // The test is for more than 2 characters, so the empty JSON array "[]" hides the section.
        // The adapter sends "[]" when a message has no attachments.
        if(str_attachments!=null && str_attachments.length()>2) {

            attachment_layout.setVisibility(View.VISIBLE);
            try {
                // Text that is not a JSON array throws here. The outer catch logs it, and the
                // section stays visible but empty.
                final JSONArray itemArray = new JSONArray(str_attachments);
                final TextView[] myTextViews = new TextView[itemArray.length()];
                LinearLayout[] layout_btn = new LinearLayout[itemArray.length()];

                for (int i = 0; i < itemArray.length();i++){
                    final TextView rowTextView = new TextView(this);

                    layout_btn[i]= new LinearLayout(this);
                    // Cards get ids 0 to n-1 in array order.
                    layout_btn[i].setId(i);
                    layout_btn[i].setBackground(ContextCompat.getDrawable(this, R.drawable.rounded_corner_border));
                    layout_btn[i].setOrientation(LinearLayout.VERTICAL);
                    LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layout_btn[i].setLayoutParams(lp1);
                   String url = itemArray.getString(i);
                    // The name is the text after the last '/', so ".../notes/week1.pdf" gives
                    // "week1.pdf". A URL with no '/' gives the whole string, because lastIndexOf
                    // returns -1 and substring then starts at 0.
                    String fileName = url.substring(url.lastIndexOf('/') + 1, url.length());

                    ImageView imageView = new ImageView(this);
                    imageView.setImageResource(R.drawable.attachment_defult);
                    imageView.setAdjustViewBounds(true);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // The preview is 200 pixels high, full width, and starts as the default
                    // attachment icon.
                    LinearLayout.LayoutParams lpg = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            200);
                    lpg.gravity = Gravity.CENTER;
                    imageView.setLayoutParams(lpg);
                    layout_btn[i].addView(imageView);

                    // Picasso loads the URL into the preview asynchronously. If the load fails,
                    // for example for a file that is not an image, it shows the default profile
                    // picture.
                    Picasso.with(HMCSDetailsActivity.this)
                            .load(url)
                            .error(R.drawable.default_profile_pic)
                            .into(imageView);

                    // Footer row of the card: a 50x50 icon followed by the file name, capped at
                    // two lines.
                    LinearLayout ll = new LinearLayout(this);
                    ll.setBackgroundColor(getResources().getColor(R.color.home_background));
                    ll.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(5, 5, 5, 5);
                    ll.setLayoutParams(lp);

                    ImageView image = new ImageView(this);

                    //Set ImageView Properties
                    image.setImageResource(R.drawable.attachment_defult);
                    image.setAdjustViewBounds(true);
                    LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(50,50);
                    lp2.gravity = Gravity.CENTER;
                    image.setLayoutParams(lp2);
                    ll.addView(image);

                    rowTextView.setText(fileName);
                    rowTextView.setTextSize(12);
                    rowTextView.setMaxLines(2);
                    rowTextView.setPadding(5, 5, 5, 5);
                    LinearLayout.LayoutParams lp1_1 = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp1_1.setMargins(10, 10, 10, 10);
                    rowTextView.setLayoutParams(lp1_1);
                    ll.addView(rowTextView);

                    myTextViews[i] = rowTextView;
                    layout_btn[i].addView(ll);
                    // An anonymous class can only capture effectively final locals, so the index
                    // is copied. The listener uses it to pick this card's URL at tap time.
                    final int finalI = i;
                    layout_btn[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // The URL and name are read again from the array at tap time; they
                                // equal the values the loop used.
                                String url = itemArray.getString(finalI);
                                String fileName = url.substring(url.lastIndexOf('/') + 1, url.length());
                                // Must match the folder DownloadFile writes to (external storage,
                                // "Garnedor Ventures", then login_type, then the file name),
                                // or a file already downloaded is never found and is fetched again
                                // on every tap.
                                File direct = new File(Environment.getExternalStorageDirectory() + "/Garnedor Ventures/" + login_type + "/" + fileName);
                                // The resolved attachment path must stay inside this folder.
                                File baseFolder = new File(Environment.getExternalStorageDirectory() + "/Garnedor Ventures/");
                                // isInsideFolder compares canonical paths. A name or login type
                                // containing ".." that resolves outside the folder counts as not
                                // downloaded and goes to DownloadFile, which rejects the same
                                // location.
                                if (isInsideFolder(baseFolder, direct) && direct.exists()) {

                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    String extension = fileExt(url);
                                    // The authority, package name plus ".provider", must match a
                                    // FileProvider declared for the app that exposes this folder.
                                    // Otherwise getUriForFile throws IllegalArgumentException.
                                    Uri uri = FileProvider.getUriForFile(HMCSDetailsActivity.this, getPackageName() + ".provider", direct);

                                    if (extension.equals("jpg") || extension.equals("png")) {
                                        intent.setDataAndType(uri, "image/*");
                                    } else if (extension.equals("pdf")) {
                                        intent.setDataAndType(uri, "application/pdf");
                                    } else if (extension.equals("doc") || extension.equals("docx")) {
                                        intent.setDataAndType(uri, "application/msword");
                                    } else if (extension.equals("ppt") || extension.equals("pptx")) {
                                        intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
                                    } else if (extension.equals("xls") || extension.equals("xlsx")) {
                                        intent.setDataAndType(uri, "application/vnd.ms-excel");
                                    } else {
                                        intent.setDataAndType(uri, "*/*");
                                    }

                                    // The read grant lets the receiving app open the content URI.
                                    // NEW_TASK starts it as a new task.
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    try {
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException e) {
                                        // Reached when no installed app accepts the chosen MIME
                                        // type.
                                        Toast.makeText(getApplicationContext(), "No handler for this type of file.", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    // Once the download finishes, the next tap on this card finds
                                    // the file and opens it instead of fetching it again.
                                    new DownloadFile().execute(itemArray.getString(finalI));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    attachment_layout.addView(layout_btn[i]);
                }



            } catch (Exception e) {
                // Any failure while building cards is only logged. Cards added before the failure
                // stay on screen.
                e.printStackTrace();
            }


        }else {
            attachment_layout.setVisibility(View.GONE);
        }



    }
    //Checks that the given file lies within the given folder
    private static boolean isInsideFolder(File base, File file) {
        // The separator is appended so that a sibling such as ".../Garnedor Ventures2/x" does not
        // match the prefix ".../Garnedor Ventures/". Canonical paths resolve ".." and symbolic
        // links first. An IOException during resolution counts as outside.
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    //Returning the file extension
    private String fileExt(String url) {
        // Example: "files/Report.PDF?v=2" loses its query and becomes "files/Report.PDF". The
        // extension is then "PDF", returned as "pdf". A URL with no dot anywhere returns null.
        if (url.indexOf("?") > -1) {
            url = url.substring(0, url.indexOf("?"));
        }
        if (url.lastIndexOf(".") == -1) {
            return null;
        } else {
            String ext = url.substring(url.lastIndexOf(".") + 1);
            // Cuts the extension at an encoded character, so "pdf%20copy" gives "pdf".
            if (ext.indexOf("%") > -1) {
                ext = ext.substring(0, ext.indexOf("%"));
            }
            // When the last dot is in the host, as in "host.com/file", the text after it is
            // "com/file", which is cut here to "com".
            if (ext.indexOf("/") > -1) {
                ext = ext.substring(0, ext.indexOf("/"));
            }
            return ext.toLowerCase();

        }
    }

    //to read the pdf file and store in bitmap form so we can set to imageview
    private ArrayList<Bitmap> pdfToBitmap(File pdfFile) {

        // The list stays empty if opening or rendering fails, because the catch only logs.
        ArrayList<Bitmap> bitmaps = new ArrayList<>();

        try {
            PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY));

            Bitmap bitmap;
            final int pageCount = renderer.getPageCount();
            // The loop renders only page index 0, so the list holds at most one bitmap.
            for (int i = 0; i < 1; i++) {
                PdfRenderer.Page page = renderer.openPage(i);

                // Converts PDF points (72 per inch) to screen pixels. The integer division runs
                // first: 480 dpi gives 6, so a 612-point-wide page becomes 3672 pixels, while 420
                // dpi truncates to 5.
                int width = getResources().getDisplayMetrics().densityDpi / 72 * page.getWidth();
                int height = getResources().getDisplayMetrics().densityDpi / 72 * page.getHeight();
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

                // A null clip and a null transform make the page fill the whole bitmap.
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

                bitmaps.add(bitmap);

                // close the page
                page.close();

            }

            // close the renderer
            renderer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmaps;
    }

    //Downloading the attachment and storing it in external storage
    private class DownloadFile extends AsyncTask<String, String, String> {

        /**
         * Created in onPreExecute and dismissed in onPostExecute.
         */
        private ProgressDialog progressDialog;
        /**
         * Taken from the text after the last '/' of the URL. It is set in doInBackground.
         */
        private String fileName;
        private  boolean isDownloaded;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(HMCSDetailsActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Not cancelable, so the back key and outside touches leave the dialog up until
            // onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... f_url) {
            // The URL arrives as f_url[0]. The returned string is the message onPostExecute shows
            // as a toast.
            int count;
            InputStream input = null;
            OutputStream output = null;
            File file = null;
            try {
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                // This connection is used only to read Content-Length, which is -1 when the server
                // does not send one. The bytes are read through a separate openStream.
                connection.connect();
                // this will be useful so that you can show a tipical 0-100% progress bar
                int lenghtOfFile = connection.getContentLength();

                // download the file
                input = new BufferedInputStream(url.openStream(),
                        8192);

                // Output stream
                fileName = f_url[0].substring(f_url[0].lastIndexOf('/') + 1, f_url[0].length());

                // Same base folder and sub-folder layout as the tap handler in
                // setDataFromActivity, so a finished file is found there on the next tap.
                File baseFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "Garnedor Ventures");
                File direct = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "Garnedor Ventures/" + login_type);

                file = new File(direct, fileName);
                // The check runs before any folder is created or byte is written. A rejection goes
                // to the catch, which returns "Something went wrong".
                if (!isInsideFolder(baseFolder, file)) {
                    input.close();
                    throw new IOException("Invalid file location: " + fileName);
                }

                if (!direct.exists()) {
                    // mkdirs creates "Garnedor Ventures" and the login-type folder in one call.
                    direct.mkdirs();
                }

                // Opening the output creates or truncates the file, so any earlier copy is
                // overwritten.
                output = new FileOutputStream(file);

                byte data[] = new byte[1024];

                // total is a long so that total * 100 does not overflow for large files.
                long total = 0;

                // Each pass reads at most 1024 bytes from the stream, which is buffered in
                // 8192-byte blocks.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    if (lenghtOfFile > 0) {
                        // Percent done: 512 of 2048 bytes gives 25. The update is skipped when the
                        // length is unknown (0 or less), which avoids dividing by zero, and the
                        // bar then stays at 0.
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                        Log.d(TAG, "Progress: " + (int) ((total * 100) / lenghtOfFile));
                    }

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();
                // Tells the media scanner about the new file so gallery apps can list it. The
                // completion callback does nothing.
                MediaScannerConnection.scanFile(HMCSDetailsActivity.this.getApplicationContext(), new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {

                    }
                });

                // Success message naming the folder and file.
                return "Downloaded at: " + direct + File.separator + fileName;

            } catch (Exception e) {
                // String.valueOf turns a null exception message into the text "null" instead of
                // failing.
                Log.e("Error: ", String.valueOf(e.getMessage()));
                // A partial file would be opened as the downloaded copy on the next tap.
                if (output != null) file.delete();
            } finally {
                // A second close after a successful close has no effect on these streams. Errors
                // are ignored so the finally block never replaces the returned value.
                try { if (output != null) output.close(); } catch (IOException ignored) { }
                try { if (input != null) input.close(); } catch (IOException ignored) { }
            }

            // Reached only after the catch has run.
            return "Something went wrong";
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * Runs on the UI thread, so it can dismiss the dialog and show a toast.
         */
        @Override
        protected void onPostExecute(String message) {
            // dismiss the dialog after the file was downloaded
            progressDialog.dismiss();

            // Display File path after downloading
            Toast.makeText(getApplicationContext(), message,
                    Toast.LENGTH_LONG).show();
        }
    }
    /**
     * The (View) parameter matches the signature a layout onClick handler needs.
     */
    public void BackToPrevious(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void setDataFromNotification(Bundle bundle) throws JSONException {

    }

}
