/*
 * Tests app start through the splash screen, with local blog feeds whose addresses are written as
 * "infofeed" and "configfeed". Nothing may start before three seconds. The splash then loads both
 * feeds, saves the settings post's JSON into the app settings, finishes itself and starts the main
 * screen. The main screen is built from that intent and shows the notice and the boards the
 * settings allow.
 */
package com.brivatix.mahstateboardresult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubs.BlogFeed;
import stubs.ResultSite;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final BlogFeed feed = new BlogFeed();
    /**
     * The same "myAppSetting" file that the app reads its feed addresses and settings from.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("myAppSetting", 0);

    public SplashActivityTest() throws Exception {
    }

    @After
    public void tearDown() {
        feed.stop();
    }

    /** starts the app with the feeds' posts; the settings post carries the given JSON as the app's blog holds it */
    private MainActivity start(String info, String settings) throws Exception {
        // The settings sit between X markers as the name string of the first "data" entry, with
        // quotes escaped, e.g. {"ssc":"true"} becomes "X{\"ssc\":\"true\"}X".
        String config = "{\"data\":[{\"name\":\"X" + settings.replace("\"", "\\\"") + "X\"}]}";
        // Written with commit, so the addresses are in place before the splash starts.
        prefs.edit().putString("infofeed", feed.post("info", info)).putString("configfeed", feed.post("config", config)).commit();
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // At 2.9 s nothing has been started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // The remaining 100 ms reach the 3 s delay; the test then waits for the background load to
        // start the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = Wait.until(() -> shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
        // Built from the splash's intent so the main screen receives its extras.
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    private static boolean checked(MainActivity main, int id) {
        // Gives whether the radio button or other compound button with that id is checked.
        return ((CompoundButton) main.findViewById(id)).isChecked();
    }

    @Test
    public void appStartsFromSplashWithFeedsSettingsAndChecksAResult() throws Exception {
        ResultSite site = new ResultSite();
        // hscu1 points server 1 of HSC at the local result site; "ssc" arrives as the string
        // "true".
        MainActivity main = start("Results declared today", "{\"hscu1\":\"" + site.address("hsc", 1) + "\",\"ssc\":\"true\"}");
        assertEquals("true", prefs.getString("ssc", null));
        assertEquals("Results declared today", ((TextView) main.findViewById(R.id.tvscrollmsg)).getText().toString());
        // HSC is checked by default, so a check can run right away.
        assertTrue(checked(main, R.id.radioButton));
        assertTrue(ResultCheckTest.check(main, 1, R.id.radioButton, "2100451", "Sunita").contains("Rahul Patil"));
        site.stop();
    }

    @Test
    public void settingsOpenOnlyTheDeclaredBoards() throws Exception {
        MainActivity main = start("x", "{\"hsc\":\"false\",\"ssc\":\"true\"}");
        // With HSC closed and SSC open, SSC is preselected and the button stays enabled; with both
        // closed the button is disabled.
        assertTrue(checked(main, R.id.radioButton2) && main.findViewById(R.id.buttoncheck).isEnabled());
        main = start("x", "{\"hsc\":\"false\",\"ssc\":\"false\"}");
        assertFalse(main.findViewById(R.id.buttoncheck).isEnabled());
    }

    @Test
    public void settingsThatAreNotJsonLeaveTheDefaults() throws Exception {
        MainActivity main = start("x", "no settings today");
        // Text that is not JSON writes no settings, so "hsc" stays absent, HSC is checked and the
        // button is enabled.
        assertNull(prefs.getString("hsc", null));
        assertTrue(checked(main, R.id.radioButton) && main.findViewById(R.id.buttoncheck).isEnabled());
    }
}
