/*
 * Shows a splash layout and runs SplashDelayRunnable after 3 seconds. The nested ConfigLoadTask
 * downloads two feeds on a background thread. The text of the first is stored as the ticker
 * message "info". The second holds JSON whose key/value pairs are copied into the "myAppSetting"
 * preferences that MainActivity reads for its enable flags, server URLs and parameter names. When
 * the task finishes, it starts MainActivity and closes the splash.
 */
package com.brivatix.mahstateboardresult;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity
 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_splash);
        new Handler().postDelayed(new SplashDelayRunnable(SplashActivity.this), 3000);

    }

    class ConfigLoadTask extends AsyncTask<String, String, String> {

        /**
         * Joins lines without newline characters, so multi-line content arrives as one line; the
         * reader is closed here as well.
         */
        private String readStream(InputStream is) throws IOException {
            StringBuilder sb = new StringBuilder();
            BufferedReader r = new BufferedReader(new InputStreamReader(is));
            for (String line = r.readLine(); line != null; line = r.readLine()) {
                sb.append(line);
            }
            r.close();
            return sb.toString();
        }

        /**
         * Opens a GET request with a 15-second connect timeout and a 10-second read timeout; the
         * caller closes the returned stream.
         */
        private InputStream openStream(String urlToUse) throws IOException {
            URL url = new URL(urlToUse);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            // Starts the query
            conn.connect();
            return conn.getInputStream();
        }

        /**
         * The finally block closes the stream whether reading succeeds or throws, and an
         * IOException still reaches the caller.
         */
        private String fetch(String urlToUse) throws IOException {
            InputStream is = null;

            try {
                is = openStream(urlToUse);
                // Convert the InputStream into a string
                return readStream(is);

                // Makes sure that the InputStream is closed after the app is
                // finished using it.
            } finally {
                if (is != null) {
                    is.close();
                }
            }
        }

        @Override
        protected String doInBackground(String... url) {
            // Holds the info text, which becomes the task result; it stays empty if the first
            // fetch fails.
            String tmpResult = "";
            try {
                SharedPreferences prefs = getApplicationContext().getSharedPreferences(
                        "myAppSetting", MODE_PRIVATE);

                SharedPreferences.Editor prefsEditor = prefs.edit();
                // Each feed has its own try block, so a failed info fetch still lets the config
                // load.
                try {
                    // scrolling message from a blogger post
                    tmpResult = fetch(prefs.getString("infofeed", "https://www.blogger.com/feeds/YOUR_BLOG_ID/posts/default/INFO_POST_ID?alt=rss"));
                    int startIndex = tmpResult
                            .indexOf("<description>");
                    int endIndex = tmpResult
                            .indexOf("</description>");

                    // 13 is the length of "<description>", so only the text between the first
                    // opening tag and the first closing tag is kept.
                    tmpResult = tmpResult.substring(startIndex + 13,
                            endIndex);


                    prefsEditor.putString("info", tmpResult);
                    prefsEditor.commit();

                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("Error 1 " + e.toString());
                }
                // server config from a blogger post
                try {
                    String contentAsString = fetch(prefs.getString("configfeed", "https://www.blogger.com/feeds/YOUR_BLOG_ID/posts/default/CONFIG_POST_ID?alt=rss"));
                    int startIndex = contentAsString
                            .indexOf("<description>");
                    int endIndex = contentAsString
                            .indexOf("</description>");
                    String tmp = contentAsString.substring(startIndex + 13,
                            endIndex);
                    // Expected shape: an object whose "data" array holds objects. Each value in
                    // those objects is turned into a string, loses its first and last characters
                    // and is parsed again as an object. For example, a one-element array value
                    // [{"hsc":"true"}] becomes {"hsc":"true"}, which stores hsc = true.
                    JSONObject obj = new JSONObject(tmp);
                    JSONArray array = obj.getJSONArray("data");
                    String value, key;
                    for (int j = 0; j < array.length(); j++) {
                        JSONObject temp;
                        temp = array.getJSONObject(j);
                        for (int i = 0; i < temp.names().length(); i++) {
                            // each value is a JSON object wrapped in one extra character on each side
                            value = "" + temp.get(temp.names().getString(i));
                            value = value.substring(1, value.length() - 1);
                            JSONObject eachobj = new JSONObject(value);
                            Iterator<String> iter = eachobj.keys(); // list of all keys
                            while (iter.hasNext())
                            {
                                key = iter.next();
                                String val = eachobj.getString(key);
                                // Keys are stored exactly as given, so a key such as hscu2 or ssc
                                // overrides what MainActivity uses; each put is committed at once.
                                prefsEditor.putString("" + key, "" + val);
                                prefsEditor.commit();
                            }

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    System.out.println("Error 2 " + e.toString());
                }
                return "" + tmpResult;
            } catch (Exception e) {
                // Other exceptions from the config step, such as an IOException from fetch, land
                // here and end the task with the info text obtained so far.
                e.printStackTrace();
            }
            return "" + tmpResult;
        }

        /**
         * The result is ignored; MainActivity starts and the splash finishes, so pressing back
         * doesn't return to it.
         */
        @Override
        protected void onPostExecute(String result) {
            Intent i = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(i);
            finish();
        }
    }
}
