/*
 * Shows a web page in a WebView with a banner ad. It loads the URL passed under extra C when that
 * URL has an http or https scheme, and a default page otherwise. The nested client shows the
 * progress bar while a page loads, keeps http and https links inside the view and refuses other
 * schemes. The up arrow uses the activity's back behaviour, and the ad follows the activity
 * lifecycle.
 */
package com.brivatix.mahstateboardresult;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MyWebActivity extends AppCompatActivity {

    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Default page; onCreate replaces it only with a C extra whose scheme passes isWebUrl.
     */
    private String pageUrl = "http://www.appmaker.example/";
    private AdView adView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_web);
        adView = (AdView) findViewById(R.id.declarationadView2);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String requested = extras.getString("C");
            // Any other scheme, or a missing extra, leaves the default page in place.
            if (requested != null && isWebUrl(requested.trim())) {
                pageUrl = requested;
            }
        }

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(new MyWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(false);
        // A scale of 0 leaves the initial zoom to the WebView's default, combined with overview
        // mode and the narrow viewport set above.
        webView.setInitialScale(0);
        webView.loadUrl(pageUrl);
        webView.setOnLongClickListener(new WebLongClickListener(MyWebActivity.this));
        webView.setLongClickable(false);
    }

    private static boolean isWebUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Uses the activity's back behaviour, which leaves this screen; it doesn't step back
            // through the WebView's history.
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }
    public class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }


        /**
         * Returning false lets the WebView load the link itself; returning true stops it. On
         * Lollipop and later, links starting with http, which also covers https, load in place and
         * any other scheme is dropped. On older versions, or if reading the request throws, the
         * link is allowed.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    if (request.getUrl().toString().startsWith("http"))
                        return false;
                    else
                        return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }

        /**
         * Older callback with the same rule: URLs starting with http load in the view and all
         * others are blocked.
         */
        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("http"))
                return false;
            else
                return true;
        }
    }
}
