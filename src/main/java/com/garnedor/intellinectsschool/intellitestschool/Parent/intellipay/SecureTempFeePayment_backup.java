/*
 * Opens a fee-payment portal inside a WebView by walking it through a fixed chain of loads: the
 * school login page, the academic-year page for the current year id, then a POST of the stored
 * user name and password. Only after the last page finishes is the page shown. A non-cancellable
 * progress dialog covers the whole chain. The chain starts in the getCurrentYearId callback, and
 * each stage advances by installing a new WebViewClient whose onPageFinished starts the next load.
 * A download listener passes file links to the system DownloadManager along with the WebView's
 * cookies.
 */
package com.garnedor.intellinectsschool.intellitestschool.Parent.intellipay;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.garnedor.intellinectsschool.intellitestschool.Constants;
import com.garnedor.intellinectsschool.intellitestschool.Network;
import com.garnedor.intellinectsschool.intellitestschool.R;
import com.garnedor.intellinectsschool.intellitestschool.utils.DataCallback;

import java.nio.charset.StandardCharsets;

public class SecureTempFeePayment_backup extends AppCompatActivity {

    /**
     * Shared between callbacks: onReceivedError sets it, each onPageStarted clears it, and the
     * first stage's onPageFinished reads it.
     */
    boolean isPageError = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secure_fee_payment_temp);
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_logo, null);

        // Stays up until loginWV's final page finishes, or until the year-id error path dismisses
        // it.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setIcon(drawable);
        progressDialog.setCancelable(false);
        progressDialog.show();


        // The result is only logged; the page chain does not wait for it.
        Network.initFeePay(SecureTempFeePayment_backup.this, new DataCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("Fee pay",result);
            }
        });


        final WebView webView = new WebView(this);
        // Replaces the inflated layout, so from here on the activity's content is only this
        // WebView.
        setContentView(webView);

        Network.getCurrentYearId(new DataCallback() {
            @Override
            public void onSuccess(String result) {
                // This is a substring check: any result containing "Error" aborts, and pressing
                // the button finishes the activity.
                if (result.contains("Error")){
                    progressDialog.dismiss();
                    AlertDialog.Builder builder=new AlertDialog.Builder(SecureTempFeePayment_backup.this);
                    builder.setMessage("Something is wrong, please try again").setCancelable(false).setTitle("Error").setCancelable(false).setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                           finish();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }else {
                    SharedPreferences sharedPreferences = getSharedPreferences("Garnedor Ventures", MODE_PRIVATE);
                    String username = sharedPreferences.getString("username", null);
                    String password = sharedPreferences.getString("password", null);
                    Log.e("NAMEPASS",result);
                    Log.e("NAMEPASS", "CHAMP : " + username);
                    final String SCHOOL_LOGIN_URL = "https://portal.example/dashboard/feepay/Login/" + Constants.SCHOOL_CODE;
                    // The year id returned by the callback is appended to the academic-year
                    // address.
                    final String SAVE_ACADEMIC_YEAR_URL = "https://portal.example/dashboard/feepay/SaveAcademicYear/" + result;
                    // The user name and password are posted as form fields, not put in the address.
                    final String LOGIN_URL = "https://portal.example/dashboard/feepay/login";
                    // Uri.encode percent-encodes each value, so an "&" or "=" inside a value
                    // cannot split the form body. For example, "a b&c" becomes "a%20b%26c".
                    final String LOGIN_DATA = "txt_username=" + Uri.encode(username) + "&txt_password=" + Uri.encode(password);
                    Log.e("NAMEPASS", "CHAMP : " + username);
                    Log.e("NAMEPASS",SCHOOL_LOGIN_URL);
                    Log.e("NAMEPASS",SAVE_ACADEMIC_YEAR_URL);


                    webView.getSettings().setJavaScriptEnabled(true);
                    // The login page loads while the view is hidden; the user sees only the dialog
                    // until the last stage.
                    webView.loadUrl(SCHOOL_LOGIN_URL);
                    webView.setVisibility(View.GONE);
                    WebSettings webSettings = webView.getSettings();
                    webSettings.setJavaScriptEnabled(true);
                    webSettings.setBuiltInZoomControls(true);
                    webView.requestFocusFromTouch();
                    webView.setWebViewClient(new WebViewClient());
                    webView.setWebChromeClient(new WebChromeClient());
                    // after the school login page: save academic year, then log in, then show the page
                    WebViewClient wc = new WebViewClient() {

                        @Override
                        public void onPageStarted(WebView view, String url, Bitmap favicon) {
                            // Clearing the flag here keeps an error from an earlier page from
                            // affecting this one.
                            isPageError = false;
                            super.onPageStarted(view, url, favicon);
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                            // Advances to the academic-year stage, carrying the login address and
                            // form body.
                            runWV(SAVE_ACADEMIC_YEAR_URL, LOGIN_URL, LOGIN_DATA, progressDialog, webView);
                            if (isPageError) {
                                // The second runWV replaces the client that the first call
                                // installed. The chain then ends with a plain GET of about:blank
                                // instead of the login POST, and that blank page is revealed.
                                runWV(SAVE_ACADEMIC_YEAR_URL, "about:blank", null, progressDialog, webView);
                                androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(SecureTempFeePayment_backup.this);
                                // set title
                                alertDialogBuilder.setTitle("Northwind Academy");
                                // set dialog message
                                alertDialogBuilder
                                        .setMessage("Something went wrong please try after sometime")
                                        .setIcon(R.drawable.ic_alert_box)
                                        .setCancelable(false)
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                                // Pressing Ok closes the dialog and leaves through
                                                // back navigation.
                                                onBackPressed();
                                            }
                                        });
                                androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.show();
                            }
                        }

                        @Override
                        public void onReceivedError(WebView view, int errorCode, String description,
                                                    String failingUrl) {
                            // Only records the failure; what to do about it is decided in
                            // onPageFinished.
                            isPageError = true;
                        }
                    };


                    // Replaces the default client set above, so these overrides take effect.
                    webView.setWebViewClient(wc);

                    webView.setDownloadListener(new DownloadListener() {
                        @Override
                        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                            request.setMimeType(mimetype);
                            // Attaches the session cookies so files that require the login can
                            // download.
                            String cookies = CookieManager.getInstance().getCookie(url);
                            request.addRequestHeader("cookie", cookies);
                            request.addRequestHeader("User-Agent", userAgent);
                            request.setDescription("Downloading file...");
                            // The file name is guessed from the URL, Content-Disposition and MIME
                            // type, and is used both as the title and as the file name in the
                            // public Downloads folder.
                            request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype));
                            request.allowScanningByMediaScanner();
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));
                            DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                            dm.enqueue(request);
                            Toast.makeText(getApplicationContext(), "Downloading File", //To notify the Client that the file is being downloaded
                                    Toast.LENGTH_LONG).show();

                        }


                    });
                }
            }
        });

    }


    /**
     * Loads welcomeUrl, then installs a client whose onPageFinished passes pageUrl and postData
     * unchanged to loginWV.
     */
    private void runWV(final String welcomeUrl, final String pageUrl, final String postData, final ProgressDialog progressDialog, final WebView webView) {
        webView.loadUrl(welcomeUrl);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loginWV(pageUrl, postData, progressDialog, webView);
            }

        });

    }

    /**
     * Final stage: a non-null postData is sent as a form POST, and null falls back to a plain GET
     * of pageUrl.
     */
    private void loginWV(final String pageUrl, final String postData, final ProgressDialog progressDialog, final WebView webView) {
        if (postData != null) {
            webView.postUrl(pageUrl, postData.getBytes(StandardCharsets.UTF_8));
        } else {
            webView.loadUrl(pageUrl);
        }
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The finished page is revealed and the dialog opened in onCreate is dismissed.
                webView.setVisibility(View.VISIBLE);
                progressDialog.dismiss();
            }

        });

    }

}
