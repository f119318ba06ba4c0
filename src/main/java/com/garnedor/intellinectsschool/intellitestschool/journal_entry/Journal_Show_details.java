/*
 * Shows one journal entry whose fields arrive as extras on the launching intent: header, title,
 * sender, initial letter, date, a description with clickable links, and a list of attachments
 * whose views are built at runtime. onCreate calls init_views first, then passes the extras to
 * setDataFromNotification when a "result" extra exists, and to setDataFromActivity otherwise.
 * Tapping an attachment opens a local copy at external storage "Garnedor
 * Ventures/<login_type>/<filename>" through a FileProvider URI typed by fileExt. If that copy is
 * absent, DownloadFile writes it to the same path. login_type is set in setDataFromActivity and
 * read later by both the click handler and the download task, so both resolve the same folder.
 */
package com.garnedor.intellinectsschool.intellitestschool.journal_entry;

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
import java.io.Closeable;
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

public class Journal_Show_details extends AppCompatActivity
{
    TextView tv_header,tv_teachername,tv_first_latter,tv_date, tv_title,tvDescription;
    /**
     * Filled from the intent extras by setDataFromActivity; str_attachments holds a JSON array of
     * attachment URL strings.
     */
    String str_date,str_title,str_discription,str_attachments,sent_by,str_first_letter,str_first_letter_backcolor;
    /**
     * Folder name under "Garnedor Ventures" used for reading and for downloading attachments; it
     * is set once, before any attachment view exists, so every later tap and download sees it.
     */
    private String login_type;
    /**
     * Holds one generated card per attachment and is hidden when there are no attachments.
     */
    LinearLayout attachment_layout;
    private static final String TAG = "TAG";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hmcs_details_layout);
        // Must run before the data methods below, because they write into the TextView fields this
        // assigns.
        init_views();

        Bundle intent_bundle = getIntent().getExtras();
        if (intent_bundle != null) {
            // Only whether "result" is present picks the route; its value is not read here.
            String notification = intent_bundle.getString("result", null);

            Log.e("NOTIFICATION", intent_bundle.toString());
            if (notification != null) {
                try {
                    Log.e("NOTIFICATION", intent_bundle.toString());
                    setDataFromNotification(intent_bundle);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                setDataFromActivity(intent_bundle);
            }
        }
    }
    public void init_views()
    {

        attachment_layout =(LinearLayout)findViewById(R.id.attachment_layout);
        tv_teachername =(TextView)findViewById(R.id.tv_teachername);
        // This id comes from the com.garnedor.app R class rather than this module's R.
        tv_header = (TextView) findViewById(com.garnedor.app.R.id.header_text);
        tv_date = (TextView)findViewById(R.id.tv_date);
        tv_title =(TextView)findViewById(R.id.tv_title);
        tvDescription =(TextView)findViewById(R.id.tvDescription);
        tv_first_latter =(TextView)findViewById(R.id.txt_sender_latter);
    }

 private void setDataFromNotification(Bundle intent_bundle) throws JSONException {

    }
    private void setDataFromActivity(Bundle intent_bundle)
    {
        // Defaults to "" rather than null. With the empty default, the click path ".../Garnedor
        // Ventures//name" and the download path both resolve to the same file, because
        // java.io.File collapses the doubled separator.
        login_type = intent_bundle.getString(CommonConstant.HMC_TYPE, "");
        String header_txt = intent_bundle.getString("header", null);
        String title_txt = intent_bundle.getString("title", null);
        str_date = intent_bundle.getString("date", null);
        str_discription = intent_bundle.getString("details", null);
        sent_by = intent_bundle.getString("sent_by", null);
        str_first_letter = intent_bundle.getString("capital_letter", null);
        str_first_letter_backcolor = intent_bundle.getString("capital_letter_back_color", null);
        str_attachments = intent_bundle.getString("attachments", null);



        tv_header.setText(header_txt);
        tv_first_latter.setText(str_first_letter);

        tv_title.setText(title_txt);
        tv_teachername.setText(sent_by);
        // Values of two characters or fewer are treated as absent; for example "--" hides the date
        // row.
        if (str_date!= null && str_date.length()>2 )
        {
            tv_date.setVisibility(View.VISIBLE);
            tv_date.setText(str_date);
        }
        else
        {
            tv_date.setVisibility(View.GONE);
        }

        if (str_discription!= null && str_discription.length()>2 )
        {
            tvDescription.setVisibility(View.VISIBLE);
            tvDescription.setText(str_discription);
            // Linkify.ALL makes web URLs, email addresses, phone numbers and map addresses in the
            // description clickable.
            Linkify.addLinks(tvDescription, Linkify.ALL);
        }
        else
        {
            tvDescription.setVisibility(View.GONE);
        }

        // An empty JSON array "[]" is exactly two characters, so it hides the attachment area
        // instead of showing an empty one.
        if (str_attachments != null && str_attachments.length() > 2) {
            attachment_layout.setVisibility(View.VISIBLE);

            try {
                // A parse error or a bad element is caught at the outer catch, which leaves the
                // layout visible with only the cards built before the failure.
                final JSONArray itemArray = new JSONArray(str_attachments);
                TextView tv[] = new TextView[itemArray.length()];
                LinearLayout ly[] = new LinearLayout[itemArray.length()];



                for (int i = 0; i < itemArray.length(); i++) {
                    tv[i] = new TextView(this);
                    ly[i] = new LinearLayout(this);
                    // Card ids are the array indexes 0 to n-1.
                    ly[i].setId(i);
                    ly[i].setBackground(ContextCompat.getDrawable(this, R.drawable.rounded_corner_border));
                    ly[i].setOrientation(LinearLayout.VERTICAL);
                    LinearLayout.LayoutParams ly_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                    ly[i].setLayoutParams(ly_param);
                    attachment_layout.getContext();
                    String attahcment=itemArray.getString(i);
                    // Keeps the text after the last '/'. For example, "a/b/report.pdf" gives
                    // "report.pdf". With no '/', lastIndexOf returns -1, so the whole string is
                    // kept.
                    String filename=attahcment.substring(attahcment.lastIndexOf('/') + 1, attahcment.length());

                    ImageView img=new ImageView(this);
                    img.setImageResource(R.drawable.attachment_defult);
                    img.setAdjustViewBounds(true);
                    img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Preview is full width and 200 pixels tall, center-cropped.
                    LinearLayout.LayoutParams im_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,200);
                    im_param.gravity= Gravity.CENTER;
                    img.setLayoutParams(im_param);
                    ly[i].addView(img);
                    // Picasso replaces the placeholder with the loaded image. If the URL does not
                    // decode as an image, for example a PDF, it shows default_profile_pic instead.
                    Picasso.with(this).load(attahcment).error(R.drawable.default_profile_pic).into(img);

                    // Footer row under the preview: a 50x50 icon followed by the file name.
                    LinearLayout ly1=new LinearLayout(this);
                    ly1.setBackgroundColor(getResources().getColor(R.color.home_background));
                    ly1.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams ly1_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                    ly1_param.setMargins(5,5,5,5);
                    ly1.setLayoutParams(ly1_param);

                    ImageView img1=new ImageView(this);
                    img1.setImageResource(R.drawable.attachment_defult);
                    img1.setAdjustViewBounds(true);
                    LinearLayout.LayoutParams im1_param = new LinearLayout.LayoutParams(50,50);
                    im1_param.gravity= Gravity.CENTER;
                    img1.setLayoutParams(im1_param);
                    ly1.addView(img1);


                    tv[i].setText(filename);
                    tv[i].setTextSize(12);
                    tv[i].setMaxLines(2);
                    tv[i].setPadding(5,5,5,5);

                    LinearLayout.LayoutParams tv_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                    tv_param.setMargins(10,10,10,10);
                    tv[i].setLayoutParams(tv_param);
                    ly1.addView(tv[i]);
                    ly[i].addView(ly1);


                    // A final copy of the loop index, so the anonymous listener can capture it.
                    final int j = i;

                    ly[j].setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            try
                            {
                                String attachment_path=itemArray.getString(j);
                                String filename=attachment_path.substring(attachment_path.lastIndexOf('/') + 1, attachment_path.length());

                                // Must match the folder and name DownloadFile writes to; otherwise
                                // a file downloaded earlier would not be found and would be
                                // fetched again.
                                File fileroot = new File(Environment.getExternalStorageDirectory()+"/Garnedor Ventures/"+login_type+"/"+filename);
                                if (fileroot.exists())
                                {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    String extension= fileExt(attachment_path);
                                    // The authority is the package name plus ".provider", which
                                    // has to match the FileProvider declared for this app.
                                    Uri uri = FileProvider.getUriForFile(Journal_Show_details.this, getPackageName() + ".provider", fileroot);
                                    if (extension.equals("jpg") || extension.equals("png"))
                                        intent.setDataAndType(uri, "image/*");
                                    else if(extension.equals("pdf"))
                                        intent.setDataAndType(uri, "application/pdf");
                                    else if(extension.equals("doc") || extension.equals("docx"))
                                        intent.setDataAndType(uri,"application/msword");
                                    else if(extension.equals("ppt") || extension.equals("pptx"))
                                        intent.setDataAndType(uri,"application/vnd.ms-powerpoint");
                                    else if(extension.equals("xls") || extension.equals("xlsx"))
                                        intent.setDataAndType(uri, "application/vnd.ms-excel");
                                    else
                                        intent.setDataAndType(uri,"*/*");
                                    // Grants the receiving app read access to the content URI;
                                    // without it the viewer could not open the file.
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    try
                                    {
                                        startActivity(intent);
                                    }
                                    catch(ActivityNotFoundException e)
                                    {
                                        Toast.makeText(getApplicationContext(), "No handler for this type of file.", Toast.LENGTH_LONG).show();
                                    }
                                    //file exist start the file

                                }
                                else
                                {

                                    // Only downloads the file; the user taps the card again
                                    // afterwards to open the saved copy.
                                    new DownloadFile().execute(itemArray.getString(j));
                                }

                            } catch(JSONException e){
                                e.printStackTrace();
                            }
                        }
                    });
                    attachment_layout.addView(ly[i]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            attachment_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Removes any query string, then takes the text after the last dot and cuts it at the first
     * '%' or '/'. For example, "x/Report.PDF?v=1" becomes "x/Report.PDF", then "PDF", then "pdf",
     * and "a.b/c" gives "b". Returns null when no dot remains.
     */
    private String fileExt(String url)
    {
        if (url.indexOf("?")>-1)
        {
            url = url.substring(0,url.indexOf("?"));
        }
        if (url.lastIndexOf(".") == -1)
        {
            return null;
        } else {
            String ext = url.substring(url.lastIndexOf(".")+1);
            if (ext.indexOf("%")>-1) {
                ext = ext.substring(0,ext.indexOf("%"));
            }
            if (ext.indexOf("/")>-1)
            {
                ext = ext.substring(0,ext.indexOf("/"));
            }
            return ext.toLowerCase();

        }
    }


    /**
     * Closes a stream while ignoring IOException and does nothing for null; it is used on the
     * download failure path, where either stream may never have been opened.
     */
    private void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Downloads one URL into external storage under "Garnedor Ventures/" plus login_type.
     * Success and failure both return a message string, so onPostExecute always runs and dismisses
     * the dialog.
     */
    private class DownloadFile extends AsyncTask<String, String, String>
    {
        /**
         * Created in onPreExecute, updated in onProgressUpdate and dismissed in onPostExecute, all
         * on the UI thread.
         */
        private ProgressDialog progressDialog;
        private String fileName;
        /**
         * Set only after the output stream closes, so the failure path does not delete a complete
         * file when a later step such as input.close throws.
         */
        private boolean isDownloaded;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Journal_Show_details.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Not cancelable, so the user waits until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            File yourFile = null;
            try {
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                // Connects only to read the content length, which is -1 when the server does not
                // send one.
                connection.connect();
                // this will be useful so that you can show a typical 0-100% progress bar
                int lenghtOfFile = connection.getContentLength();
                // download the file
                input = new BufferedInputStream(url.openStream(),
                        8192);
                // Output stream
                fileName=f_url[0].substring(f_url[0].lastIndexOf('/') + 1, f_url[0].length());
                // Same folder the click handler checks; mkdirs also creates "Garnedor Ventures"
                // itself when missing.
                File sdCardRoot = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "Garnedor Ventures/" + login_type);
                if (!sdCardRoot.exists())
                    sdCardRoot.mkdirs();
                yourFile = new File(sdCardRoot, fileName);
                // FileOutputStream truncates any existing file of the same name.
                output = new FileOutputStream(yourFile);
                byte data[] = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    if (lenghtOfFile > 0) {
                        // Percent done is computed in long arithmetic, so total*100 cannot
                        // overflow int. For example, 512000 of 1024000 bytes gives 50. When the
                        // length is unknown (0 or -1), no progress is published and the bar stays
                        // at 0.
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
                isDownloaded = true;
                input.close();
                // Asks the media scanner to index the new file so gallery-type apps can list it;
                // the completion callback does nothing.
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{yourFile.getAbsolutePath()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String file, Uri uri) {
                                // Scanning complete.
                            }
                        });
                // Message for onPostExecute to show as a toast.
                return "Downloaded at: " + sdCardRoot + "/" + fileName;

            } catch (Exception e) {
                // String.valueOf avoids passing a null message to Log.e.
                Log.e("Error: ", String.valueOf(e.getMessage()));
                closeQuietly(output);
                closeQuietly(input);
                // Removes a partially written file so a later tap sees no file and downloads
                // again.
                if (yourFile != null && !isDownloaded)
                    yourFile.delete();
                return "Something went wrong";
            }
        }
        /**
         * Runs on the UI thread with the percent string from publishProgress and moves the bar.
         */
        protected void onProgressUpdate(String... progress) {
            // update the progress
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }
        @Override
        protected void onPostExecute(String message) {
            // Dismisses the dialog before the toast on both outcomes, since doInBackground returns
            // a message on success and on failure.
            progressDialog.dismiss();
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Renders only the first page of a PDF into an ARGB bitmap and returns a list holding it. The
     * list is empty if opening or rendering throws.
     */
    private  ArrayList<Bitmap>  pdfToBitmap(File pdfFile){
        ArrayList<Bitmap> bitmaps= new ArrayList<>();
        try {
            // Opens the file read-only; the renderer reads pages through this descriptor.
            PdfRenderer renderer = new PdfRenderer( ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY) );
            Bitmap bitmap;
            final int pageCount = renderer.getPageCount();
            // only the first page is rendered
            for ( int i = 0; i < 1; i++ ) {
                PdfRenderer.Page page = renderer.openPage( i );
                // Scales PDF points (72 per inch) to screen pixels. densityDpi/72 is integer
                // division done first: 480/72 is 6, so a 612-point-wide page becomes 3672 px,
                // while 160/72 truncates to 2.
                int width = getResources().getDisplayMetrics().densityDpi / 72 * page.getWidth();
                int height = getResources().getDisplayMetrics().densityDpi / 72 * page.getHeight();
                bitmap = Bitmap.createBitmap( width, height, Bitmap.Config.ARGB_8888 );
                page.render( bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY );
                bitmaps.add(bitmap);
                // The page is closed before the loop could open another, since PdfRenderer allows
                // only one open page at a time.
                page.close();
            }
            renderer.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return bitmaps;
    }

    /**
     * Takes a View parameter so it can be bound as a click handler, and it behaves the same as the
     * system back button.
     */
    public void BackToPrevious(View view)
    {
        onBackPressed();

    }
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }
}
