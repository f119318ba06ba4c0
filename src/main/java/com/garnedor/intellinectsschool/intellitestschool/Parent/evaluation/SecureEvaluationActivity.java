/*
 * Shows evaluation details in a WebView by posting a form to a link passed in the intent extras.
 * The form carries an action type, the school code and the stored garnedor_id and password, each
 * URI-encoded. A loading dialog that cannot be cancelled shows at once and is dismissed when a
 * page finishes loading. When Network reports no internet, the WebView prefers cached content.
 */
package com.garnedor.intellinectsschool.intellitestschool.Parent.evaluation;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.garnedor.intellinectsschool.intellitestschool.Constants;
import com.garnedor.intellinectsschool.intellitestschool.Network;
import com.garnedor.intellinectsschool.intellitestschool.R;

import java.nio.charset.StandardCharsets;

public class SecureEvaluationActivity extends AppCompatActivity {

    /**
     * Shown for the initial load; since it cannot be cancelled, only onPageFinished removes it.
     */
    ProgressDialog progress;
    String url;
    String parameter;
    String link;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secure_evaluation2);

        WebView wv = findViewById(R.id.web_view_global);

        Bundle extras = getIntent().getExtras();
        progress = new ProgressDialog(this);
        progress.setMessage("Loading...");
        progress.setTitle(R.string.app_name);
        progress.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_logo, null));
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        progress.show();
        if (extras != null) {

            if (!Network.isInternetAvailable(this)){
                // LOAD_CACHE_ELSE_NETWORK serves cached pages even when expired and uses the
                // network only when nothing is cached.
                wv.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }
            link = extras.getString("link");
            SharedPreferences pref = getSharedPreferences("Garnedor Ventures", Context.MODE_PRIVATE);
            String garnedorId = pref.getString("garnedor_id", null);
            String password = pref.getString("key_of_password", null);
            // The form fields are encoded and posted, so the password stays out of the address.
            parameter = "txtActionType=getEvaluationDetails&txtSchoolCode=" + Uri.encode(Constants.SCHOOL_CODE) + "&txtGarnedorId=" + Uri.encode(garnedorId) + "&txtPassword=" + Uri.encode(password) + "&btnSubmit=Submit";
            url = link;
            Log.e("TAG", "url evolution :"+link);
            wv.setVisibility(View.VISIBLE);
            wv.getSettings().setJavaScriptEnabled(true);
            // With no link in the extras, no request is made.
            if (url != null) {
                wv.postUrl(url, parameter.getBytes(StandardCharsets.UTF_8));
            }

            wv.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Runs for every page that finishes loading, including pages reached by
                    // redirects.
                    progress.dismiss();

                }
            });
        }
    }
}
