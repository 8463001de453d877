/*
 * Collects a roll number and a mother's name, picks one of four result servers and a board, builds
 * the request for that server and hands it to ServerFetchTask. Server URLs and parameter names
 * come from built-in parallel arrays indexed by the spinner position. Each of them can be
 * overridden by entries in the "myAppSetting" preferences, the same file the splash screen fills
 * from its downloaded config. onCreate installs a process-wide persistent cookie manager, reads
 * the enable flags and ticker text through updateButtons, opens a passed-in link in MyWebActivity
 * and registers a notification channel. sendpost is the submit handler and depends on onCreate
 * having set up prefs, the input fields and the cookie manager first.
 */
package com.brivatix.mahstateboardresult;

import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MainActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    /**
     * Set to this activity in onCreate and used to start activities and to build the cookie store
     * and the fetch tasks.
     */
    public  Context appContext;
    private EditText rollNoField;
    private EditText motherNameField;
    private  ProgressBar progressBar;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    /**
     * Zero-based spinner position; it indexes every parallel array below and, plus one, forms the
     * suffix of the preference keys read in sendpost.
     */
    public int selectedServer = 0;
    /**
     * Default HSC URLs per server, in the same order as the spinner entries; a preference named
     * "hscu" plus the one-based server number replaces an entry.
     */
    private String hscUrls[] = { "http://www.mahresult.nic.in/hsc2018/resultview18.asp?",
            "http://result.mkcl.org/result/", "http://results.maharashtraeducation.com/JDK-HSC-Cl12018-Results-MSBSHSE.aspx?",
            "http://liveresults.jagranjosh.com/Result2018/jsp/mh/MH12.jsp?" };
    private String sscUrls[] = { "http://mahresult.nic.in/ssc2018/sscresultview18_fy.asp?", "http://sscresult.mkcl.org/result/"
            , "http://results.maharashtraeducation.com/SSC-10-Exam-Result-JDK-09.aspx?", "http://liveresults.jagranjosh.com/Result2018/jsp/mh/MH10.jsp?" };
    /**
     * Default query parameter names per server for the roll number, the mother's name and extra
     * fields; an empty name adds nothing to the default query string.
     */
    private String rollParamNames[] = { "regno", "seatNumber", "seatno", "rollNo" };
    private String nameParamNames[] = { "mname", "mother", "mname", "motherName" };
    private String numberParamNames[]  = { "", "", "B1", "id" };//are for server 3 and 4 which requires these extra fields
    private String extraParamNames[]  = { "", "", "", "" };
    /**
     * Static so other classes can read the last submitted roll number; sendpost sets it just
     * before the query is built.
     */
    public static String rollNumber;
    /**
     * Filled with six digits for server index 3 and cleared after every submit attempt, so digits
     * don't pile up across calls.
     */
    private String randomCode = "";
    private RadioGroup serverGroup;
    private RadioButton selectedServerButton;
    private String board = "HSC";
    /**
     * Static so fetch tasks and other code share the cookie manager created in onCreate.
     */
    public static CookieManager cookieManager;
    AdView adView;

    /**
     * Undoes the VISIBLE state that sendpost sets when a request starts; nothing in this class
     * calls it.
     */
    public void hideProgress()
    {
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Accepts only the http and https schemes, ignoring case; a string with no scheme gives a null
     * scheme and so returns false.
     */
    private static boolean isWebUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * Reads the "hsc" and "ssc" flags, both defaulting to "true", and the ticker text "info" from
     * preferences. The check button stays enabled while either trimmed flag is exactly "true". HSC
     * is checked when its flag is true, otherwise SSC when its flag is true, and neither radio is
     * touched when both are off. For example, hsc "false" with ssc "true" enables the button and
     * checks the SSC radio.
     */
    private void updateButtons() {
        String ssc = prefs.getString("ssc", "true").trim();
        String hsc = prefs.getString("hsc", "true").trim();
        System.out.println(hsc + " " + ssc);
        String tmp = prefs.getString("info", "           Results will be available soon.            Results will be available soon.");
        ((TextView) findViewById(R.id.tvscrollmsg)).setText(""+tmp);
        if (hsc.equals("true") || ssc.equals("true")) {
            ((Button) findViewById(R.id.buttoncheck)).setEnabled(true);

        } else {
            ((Button) findViewById(R.id.buttoncheck)).setEnabled(false);
        }
        if (hsc.equals("true")) {
            ((RadioButton) findViewById(R.id.radioButton)).setEnabled(true);
            ((RadioButton) findViewById(R.id.radioButton)).setSelected(true);
            ((RadioButton) findViewById(R.id.radioButton)).setChecked(true);
        } else if (ssc.equals("true")) {
            ((RadioButton) findViewById(R.id.radioButton2)).setEnabled(true);
            ((RadioButton) findViewById(R.id.radioButton2)).setSelected(true);
            ((RadioButton) findViewById(R.id.radioButton2)).setChecked(true);
        }
    }

    /**
     * Sends plain text through a chooser, so the user picks the target app on each share.
     */
    final void shareApp() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Hi Friends, I found an useful app to check HSC and SSC result of Maharashtra State Board. Download App From Here :\nhttps://play.google.com/store/apps/details?id=com.appmaker.mahstateboardresult\n--------------------------------------------------\n\n\nThanks \nAppMaker\nhttp://www.appmaker.example");
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "Share App via"));
    }


    /**
     * Back doesn't exit directly. It shows a dialog that tapping outside can't dismiss, so one of
     * its three buttons must be chosen, and what each button does lies in its listener.
     */
    @Override
    public void onBackPressed() {

        AlertDialog.Builder b = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
        b.setCancelable(false);
        b.setTitle("Alert");
        b.setMessage("Do you want to Exit?");
        b.setPositiveButton("Yes", new DialogYesListener(MainActivity.this));
        b.setNegativeButton("No", new DialogNoListener(MainActivity.this));
        b.setNeutralButton("Rate Us", new DialogRateListener(MainActivity.this));
        AlertDialog alert = b.create();
        alert.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        appContext = MainActivity.this;
        // The splash screen writes to this same preference file, so the values it stored override
        // the built-in defaults used here.
        prefs = getApplicationContext().getSharedPreferences("myAppSetting", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        adView = (AdView) findViewById(R.id.declarationadView2);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdStateListener(this));
        rollNoField = (EditText) findViewById(R.id.editTextRollno);
        motherNameField = (EditText) findViewById(R.id.editTextMName);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        Spinner spinner = (Spinner) findViewById(R.id.spinner);
        spinner.setOnItemSelectedListener(this);
        // Entry order must match the order of the URL and parameter arrays, because the selected
        // position indexes them directly.
        List<String> list = new ArrayList<String>();
        list.add("mahresult.nic.in");
        list.add("result.mkcl.org");
        list.add("results.maharashtraeducation.com");
        list.add("jagranjosh.com");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        spinner.setSelection(0);
        // Cookies go to a persistent store, and this manager becomes the JVM default handler, so
        // HttpURLConnection requests made anywhere in the process send and save them.
        cookieManager = new CookieManager(new PersistentCookieStore(appContext), CookiePolicy.ACCEPT_ALL);
        CookieHandler.setDefault(cookieManager);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new FabClickListener(this));
        TextView tv = (TextView) findViewById(R.id.tvscrollmsg);
        tv.setSelected(true);
        updateButtons();
        // A "link" extra is opened only if, once trimmed, it is longer than five characters and
        // uses http or https. It is passed on under key C, which MyWebActivity checks again.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            String link = b.getString("link");
            if (link != null && link.trim().length() > 5 && isWebUrl(link.trim())) {
                Intent inte = new Intent(MainActivity.this, MyWebActivity.class);
                inte.putExtra("C", "" + link);
                startActivity(inte);
            }
        }
        // Notification channels exist only from Android 8.0, so older versions skip this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // The id of the channel.
            String id = "my_channel_01";
            // The user-visible name of the channel.
            CharSequence name = "Result Notification";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);

            // Configure the notification channel.
            mChannel.setDescription("www.appmaker.example");

            mChannel.enableLights(true);
            // Sets the notification light color for notifications posted to this
            // channel, if the device supports this feature.
            mChannel.setLightColor(Color.BLUE);

            mChannel.enableVibration(true);
            // change vibrate pattern of notification
            long[] pattern = new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400};
            mChannel.setVibrationPattern(pattern);
            mNotificationManager.createNotificationChannel(mChannel);
        }
        // Subscribes to the messaging topic "global" each time this screen is created.
        com.google.firebase.messaging.FirebaseMessaging.getInstance().subscribeToTopic("global");
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Position is zero-based; the toast shows it one-based, so the first entry reads "Selected
     * Server : 1".
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        selectedServer = position;
        Toast.makeText(parent.getContext(), "Selected Server : " + (position + 1), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item opens AboutActivity.
        if (id == R.id.action_settings) {
            Intent i = new Intent(appContext, AboutActivity.class);
            appContext.startActivity(i);
            return true;
        }
        if (id == R.id.action_rateus) {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.appmaker.mahstateboardresult")));
            return true;
        }
        if (id == R.id.action_other) {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/developer?id=App+Maker")));
            return true;
        }
        // Shows the policy page inside the app through MyWebActivity, which accepts it because its
        // scheme is https.
        if (id == R.id.action_policy) {
            Intent policy = new Intent(MainActivity.this, MyWebActivity.class);
            policy.putExtra("C", "https://www.appmaker.example/policy");
            startActivity(policy);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /**
     * Click handler for the check button. It reads the inputs and the chosen board, and refuses
     * when the check button is disabled or either input is shorter than three trimmed characters.
     * Otherwise it builds the URL and query for selectedServer and starts a ServerFetchTask. Any
     * exception while building is printed, and the attempt ends there.
     */
    public void sendpost(View view) {
        String rn = "" + rollNoField.getText();
        String mname = "" + motherNameField.getText();
        serverGroup = (RadioGroup) findViewById(R.id.radioServer);
        selectedServerButton = (RadioButton) findViewById(serverGroup.getCheckedRadioButtonId());
        // The board comes from the checked radio button's label, so the label text "SSC" is what
        // switches to the SSC URLs.
        board = selectedServerButton.getText().toString();
        board = board.trim();
        // The button is disabled only when updateButtons found both board flags off.
        if (!((Button) findViewById(R.id.buttoncheck)).isEnabled()) {
            Snackbar snackbar = Snackbar.make(view, "Results are not Declared!", Snackbar.LENGTH_LONG).setAction("Action", null);
            snackbar.show();
            return;
        }
        if (rn.trim().length() >= 3 && mname.trim().length() >= 3) {
            try {
                // Preference keys use the one-based server number. Server index 0 reads "hscu1",
                // "u1", "p1", "e1" and "ex1" and falls back to the built-in arrays.
                String urlToUse = prefs.getString("hscu" + (selectedServer + 1), "" + hscUrls[selectedServer].toString());
                String paramName1 = prefs.getString("u" + (selectedServer + 1), "" + rollParamNames[selectedServer].toString());
                String paramName2 = prefs.getString("p" + (selectedServer + 1), "" + nameParamNames[selectedServer].toString());
                String paramName3 = prefs.getString("e" + (selectedServer + 1), "" + numberParamNames[selectedServer].toString());
                String paramName4 = prefs.getString("ex" + (selectedServer + 1), "" + extraParamNames[selectedServer].toString());
                String param;
                progressBar.setVisibility(View.VISIBLE);
                // For SSC only the URL changes; the parameter names are read again from the same
                // keys as for HSC.
                if (board.equals("SSC")) {
                    urlToUse = prefs.getString("sscu" + (selectedServer + 1), "" + sscUrls[selectedServer].toString());
                    paramName1 = prefs.getString("u" + (selectedServer + 1), "" + rollParamNames[selectedServer].toString());
                    paramName2 = prefs.getString("p" + (selectedServer + 1), "" + nameParamNames[selectedServer].toString());
                    paramName3 = prefs.getString("e" + (selectedServer + 1), "" + numberParamNames[selectedServer].toString());
                    paramName4 = prefs.getString("ex" + (selectedServer + 1), "" + extraParamNames[selectedServer].toString());
                }
                rollNumber = rn;
                // Default form: the roll and name pairs joined by &, then the encoded third and
                // fourth names appended with no separator or value. With server 0 defaults, roll
                // 12345 and name ASHA, this gives regno=12345&mname=ASHA.
                param = URLEncoder.encode(paramName1, "UTF-8") + "=" + URLEncoder.encode(rn, "UTF-8") + "&" + URLEncoder.encode(paramName2, "UTF-8") + "=" + URLEncoder.encode(mname, "UTF-8") + "" + URLEncoder.encode(paramName3.length() > 0 ? paramName3 : "", "UTF-8") + "" + URLEncoder.encode(paramName4.length() > 0 ? paramName4 : "", "UTF-8");
                // Server index 2 adds the third name with the fixed value SUBMIT. With the default
                // names this gives seatno=12345&mname=ASHA&B1=SUBMIT.
                if (selectedServer == 2) {
                    param = URLEncoder.encode(paramName1, "UTF-8") + "=" + URLEncoder.encode(rn, "UTF-8") + "&" + URLEncoder.encode(paramName2, "UTF-8") + "=" + URLEncoder.encode(mname, "UTF-8") + "&" + URLEncoder.encode(paramName3, "UTF-8") + "=" + URLEncoder.encode("SUBMIT", "UTF-8");
                }
                // Server index 3 adds the third name with six random digits, each from 1 to 9, so
                // a code such as 418273 never contains 0.
                if (selectedServer == 3) {
                    for (int i = 0; i < 6; i++) {
                        Random r = new Random();
                        int rand = r.nextInt(9) + 1;
                        randomCode = randomCode + rand;
                    }
                    String extra = randomCode;
                    System.out.println("extra " + extra);
                    param = URLEncoder.encode(paramName1, "UTF-8") + "=" + URLEncoder.encode(rn, "UTF-8") + "&" + URLEncoder.encode(paramName2, "UTF-8") + "=" + URLEncoder.encode(mname, "UTF-8") + "&" + URLEncoder.encode(paramName3, "UTF-8") + "=" + URLEncoder.encode(randomCode, "UTF-8");
                }
                System.out.println("url and data is  " + urlToUse + " " + param);

                // Server index 1 takes no query. The page path is built from the first character
                // of the roll number, the roll number itself and the first three letters of the
                // upper-cased name. Roll 12345 with name Asha gives 1/12345_ASH.html, which is
                // appended to the base URL.
                if (selectedServer == 1) {
                    String tmp = "" + rn.substring(0, 1);
                    tmp = tmp + "/";
                    tmp = tmp + rn;
                    tmp = tmp + "_";
                    tmp = tmp + mname.toUpperCase().substring(0, 3);
                    tmp = tmp + ".html";
                    urlToUse = urlToUse + tmp;
                    System.out.println("url is " + urlToUse);
                    // This path passes 0 and an empty second argument; the other servers pass 1
                    // together with the query string.
                    ServerFetchTask sft = new ServerFetchTask(appContext, cookieManager, 0, false);
                    sft.execute(urlToUse, "");
                } else if (selectedServer == 3) {
                    ServerFetchTask sft = new ServerFetchTask(appContext, cookieManager, 1, false);
                    sft.execute(urlToUse, "" + param);
                } else {
                    ServerFetchTask sft = new ServerFetchTask(appContext, cookieManager, 1, false);
                    sft.execute(urlToUse, "" + param);
                }

            } catch (Exception e) {
                System.out.println("e " + e);
            }
            // Cleared after each attempt, even a failed one, because the server index 3 code is
            // built by appending.
            randomCode = "";
        } else {
            Snackbar snackbar = Snackbar.make(view, "Please Enter Roll no. and Mothers name", Snackbar.LENGTH_LONG).setAction("Action", null);
            snackbar.show();
        }
    }


}
