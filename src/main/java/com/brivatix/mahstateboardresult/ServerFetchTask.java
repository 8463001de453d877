/*
 * Runs one HTTP exchange on a background thread: params[0] is the full address, and for method 1
 * params[1] is the encoded form body. Back on the UI thread it hides the progress indicator, then
 * either shows a toast or copies the site's cookies into the WebView cookie manager and shows the
 * page in a dialog titled with MainActivity.rollNumber. The context must be a MainActivity,
 * because it is cast to one.
 */
package com.brivatix.mahstateboardresult;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

/**
 * Sends a result request (method 0: GET of the address, 1: POST of the form) and shows the page that comes back.
 */
public class ServerFetchTask extends AsyncTask<String, String, String> {

    private final Context context;
    private final CookieManager cookieManager;
    private final int method;
    /**
     * Set in doInBackground and read in onPostExecute, where it is the base URL and the cookie
     * lookup key.
     */
    private String address;

    public ServerFetchTask(Context context, CookieManager cookieManager, int method, boolean unused) {
        this.context = context;
        this.cookieManager = cookieManager;
        this.method = method;
    }

    @Override
    protected String doInBackground(String... params) {
        address = params[0];
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(address).openConnection();
            conn.setReadTimeout(30000 /* milliseconds */);
            conn.setConnectTimeout(15000 /* milliseconds */);
            // Any other method value leaves the connection's default GET.
            if (method == 1) {
                byte[] form = params[1].getBytes("UTF-8");
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // The length is the UTF-8 byte count, which can exceed the character count for
                // non-ASCII input.
                conn.setFixedLengthStreamingMode(form.length);
                OutputStream os = conn.getOutputStream();
                os.write(form);
                os.close();
            }
            // Reading the status sends the request; a status of 400 or more yields null, just like
            // an I/O failure.
            if (conn.getResponseCode() >= 400) {
                return null;
            }
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream page = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // The page is copied in chunks of at most 4096 bytes until read reports no more data.
            for (int n = is.read(buffer); n > 0; n = is.read(buffer)) {
                page.write(buffer, 0, n);
            }
            is.close();
            // The body is always decoded as UTF-8, whatever charset the server declares.
            return page.toString("UTF-8");
        } catch (IOException e) {
            System.out.println("e " + e);
            return null;
        } finally {
            // Runs on every path, including the early return for an error status.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String page) {
        ((MainActivity) context).hideProgress();
        // Null stands for both an HTTP error and an I/O failure; either way the user only gets the
        // toast.
        if (page == null) {
            Toast.makeText(context, "Result could not be fetched, please try another server", Toast.LENGTH_LONG).show();
            return;
        }
        android.webkit.CookieManager webCookies = android.webkit.CookieManager.getInstance();
        // The WebView keeps its own cookies, separate from the java.net store, so the session is
        // copied over and requests made from the page carry it.
        for (HttpCookie cookie : cookieManager.getCookieStore().get(URI.create(address))) {
            webCookies.setCookie(address, cookie.toString());
        }
        WebView webView = new WebView(context);
        // With the request address as base URL, relative links and images in the page resolve
        // against the result site.
        webView.loadDataWithBaseURL(address, page, "text/html", "UTF-8", null);
        new AlertDialog.Builder(context)
                .setTitle(MainActivity.rollNumber)
                .setView(webView)
                .setPositiveButton("OK", null)
                .show();
    }
}
