/*
 * Shows a web page in a full-screen WebView, with a spinner dialog over it until the first page
 * finishes. The page address comes from the launching intent: a "result" extra wins over a "URL"
 * extra, and an optional "postData" extra turns the load into a POST. The WebViewClient closes the
 * dialog in onPageFinished, and onDestroy closes it if the activity ends first.
 */
package com.garnedor.intellinectsschool.intellitestschool.Parent.support;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.garnedor.intellinectsschool.intellitestschool.Network;
import com.garnedor.intellinectsschool.intellitestschool.R;

import java.nio.charset.StandardCharsets;

public class WebViewActivity extends AppCompatActivity {

    ProgressDialog progress;
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        WebView view = (WebView) findViewById(R.id.web_view_global);

        Bundle b = getIntent().getExtras();

        progress = new ProgressDialog(this);
        progress.setMessage("Loading...");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        // The user cannot dismiss the dialog; only onPageFinished or onDestroy closes it. With no
        // extras or no address, it stays up until the activity is destroyed.
        progress.setCancelable(false);
        progress.show();

        if(b != null) {
            String URL=null;
            if(b.getString("result", null) != null) {
                URL = b.getString("result", null);
                url = URL;
            } else {
                // Only on the "URL" path, and only when offline, the WebView prefers cached copies
                // and falls back to the network. The "result" path keeps the default cache mode.
                if(!Network.isInternetAvailable(this)) {
                    view.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                }
                url = b.getString("URL"); }

            view.setVisibility(View.VISIBLE);
            view.getSettings().setJavaScriptEnabled(true);
            view.getSettings().setLoadsImagesAutomatically(true);
            view.getSettings().setDomStorageEnabled(true);
            view.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            view.getSettings().setBuiltInZoomControls(true);
            if (Build.VERSION.SDK_INT >= 21) {
                // On API 21 and later, HTTP resources inside an HTTPS page are blocked.
                view.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);}
            if(url != null) {
                // A "postData" extra holds form fields that are posted to the address.
                if (b.getString("postData") != null)
                    view.postUrl(url, b.getString("postData").getBytes(StandardCharsets.UTF_8));
                else
                    view.loadUrl(url);
                setContentView(view);}

            // Set after the load call, yet it still receives that load's callbacks, because page
            // loading proceeds asynchronously on the main thread after onCreate returns.
            view.setWebViewClient(new WebViewClient(){
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    if(progress != null && progress.isShowing()) {
                        progress.dismiss();
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the dialog here keeps it from outliving the activity's window.
        if(progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }
}
