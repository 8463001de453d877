/*
 * Robolectric tests that drive the real main screen: the server spinner, the share button, the
 * menu entries, the exit dialog asked on back, a pushed link at launch, and a banner that gets no
 * ad. Results are read from started intents, toasts and dialogs. Because handlers may post work,
 * the helpers idle the main looper before they look.
 */
package com.brivatix.mahstateboardresult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.appmaker.mahstateboardresult";

    /**
     * JUnit makes a new test object per test, so each test gets a freshly created and resumed
     * activity.
     */
    private final MainActivity main = Robolectric.setupActivity(MainActivity.class);

    /**
     * Idles first so posted click results have run, then takes the next started intent, or null
     * when none was started.
     */
    private Intent started() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void spinnerPicksTheServer() {
        ((Spinner) main.findViewById(R.id.spinner)).setSelection(2);
        // The selection listener fires only once the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        // Spinner position 2 is stored zero-based, while the toast counts from one and reports
        // server 3.
        assertEquals(2, main.selectedServer);
        assertEquals("Selected Server : 3", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void roundButtonSharesTheApp() {
        main.findViewById(R.id.fab).performClick();
        // The started intent is a chooser; the ACTION_SEND intent sits inside it under
        // EXTRA_INTENT.
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Download App From Here"));
    }

    @Test
    public void aboutOpensWithItsBannerAndUpClosesIt() {
        shadowOf(main).clickMenuItem(R.id.action_settings);
        // The About screen is built from the intent the menu started, so it receives the same
        // extras.
        ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class, started()).setup();
        assertTrue((about.get().getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(View.VISIBLE, about.get().findViewById(R.id.declarationadView2).getVisibility());
        // Home-up must finish the About screen; the remaining lifecycle calls then shut it down
        // within the test.
        shadowOf(about.get()).clickMenuItem(android.R.id.home);
        assertTrue(about.get().isFinishing());
        about.pause().stop().destroy();
    }

    @Test
    public void menuOpensStorePagesAndPolicy() {
        shadowOf(main).clickMenuItem(R.id.action_rateus);
        // Rate-us opens the app's store page as the VIEW intent's data.
        assertEquals(STORE_PAGE, started().getDataString());
        shadowOf(main).clickMenuItem(R.id.action_other);
        assertEquals("https://play.google.com/store/apps/developer?id=App+Maker", started().getDataString());
        shadowOf(main).clickMenuItem(R.id.action_policy);
        // Policy starts the in-app web page screen; building it from that intent shows which
        // address its WebView loaded.
        WebView web = Robolectric.buildActivity(MyWebActivity.class, started()).setup().get().findViewById(R.id.webview);
        assertEquals("https://www.appmaker.example/policy", shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Back shows the exit dialog; the chosen button is clicked and the looper idled so its effect
     * is visible.
     */
    private void answerExitDialog(int button) {
        main.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backAsksBeforeLeaving() {
        answerExitDialog(AlertDialog.BUTTON_NEGATIVE);
        // No: nothing is started, the dialog is closed and the activity keeps running.
        assertNull(started());
        assertFalse(ShadowDialog.getLatestDialog().isShowing() || main.isFinishing());
        answerExitDialog(AlertDialog.BUTTON_NEUTRAL);
        assertEquals(STORE_PAGE, started().getDataString());
        // Yes is answered last because it finishes the activity.
        answerExitDialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void pushedWebLinkOpensTheWebPageScreen() {
        // The "link" extra is a launch intent carrying a pushed link.
        Intent pushed = new Intent().putExtra("link", "https://www.appmaker.example/news");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, pushed).setup().get();
        // A web link is passed on to the web page screen under extra "C"; the launch also creates
        // the notification channel and subscribes to the "global" topic.
        assertEquals("https://www.appmaker.example/news", shadowOf(main).getNextStartedActivity().getStringExtra("C"));
        assertNotNull(main.getSystemService(NotificationManager.class).getNotificationChannel("my_channel_01"));
        assertTrue(FirebaseMessaging.getInstance().topics.contains("global"));
        // A market link and a bare "http:" without host start no screen.
        for (String link : new String[] { "market://details?id=x", "http:" }) {
            main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("link", link)).setup().get();
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }

    @Test
    public void mainBannerHidesWhenNoAdComes() {
        // Idling delivers the posted load failure, after which AdStateListener hides the banner.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, main.findViewById(R.id.declarationadView2).getVisibility());
    }
}
