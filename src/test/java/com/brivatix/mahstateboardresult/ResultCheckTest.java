/*
 * End-to-end tests of the result check against a local result site. The constructor points all
 * eight server settings at that site before any screen starts. check() then fills the form as a
 * student would, clicks, waits for the background fetch and returns the page shown. The tests
 * cover each server's request format, field checks, an unreachable site, and a session cookie that
 * is kept across restarts but dropped once expired.
 */
package com.brivatix.mahstateboardresult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.ResultSite;

@RunWith(RobolectricTestRunner.class)
public class ResultCheckTest {

    private final ResultSite site = new ResultSite();

    public ResultCheckTest() throws Exception {
        // Uses commit rather than apply, so the addresses are written before the first activity
        // reads its settings.
        SharedPreferences.Editor editor = RuntimeEnvironment.getApplication().getSharedPreferences("myAppSetting", 0).edit();
        // Writes keys hscu1..hscu4 and sscu1..sscu4, each pointing at /hsc<n>/ or /ssc<n>/ on the
        // local site.
        for (int n = 1; n <= 4; n++) {
            editor.putString("hscu" + n, site.address("hsc", n)).putString("sscu" + n, site.address("ssc", n));
        }
        editor.commit();
    }

    @After
    public void tearDown() {
        // Stops the server after each test, so every test gets its own site and request list.
        site.stop();
    }

    /** checks a result on the main screen as a student would; gives the page shown, or null when none was */
    static String check(MainActivity main, int server, int board, String roll, String mother) throws Exception {
        ((Spinner) main.findViewById(R.id.spinner)).setSelection(server - 1);
        ((CompoundButton) main.findViewById(board)).setChecked(true);
        ((TextView) main.findViewById(R.id.editTextRollno)).setText(roll);
        ((TextView) main.findViewById(R.id.editTextMName)).setText(mother);
        // Lets the spinner's selection listener apply the server before the click.
        shadowOf(Looper.getMainLooper()).idle();
        // Forgets the dialog of an earlier check, so it is not taken for this one.
        ShadowDialog.reset();
        main.findViewById(R.id.buttoncheck).performClick();
        // The progress bar turns INVISIBLE once the fetch has ended, whether it succeeded or
        // failed.
        Wait.until(() -> main.findViewById(R.id.progressBar).getVisibility() == View.INVISIBLE);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // No dialog means nothing was shown: the fields were refused or the fetch failed.
        if (dialog == null) {
            return null;
        }
        assertEquals(roll, shadowOf(dialog).getTitle().toString());
        // Gives the HTML that was passed to loadDataWithBaseURL.
        return shadowOf((WebView) shadowOf(dialog).getView()).getLastLoadDataWithBaseURL().data;
    }

    private static MainActivity start() {
        return Robolectric.setupActivity(MainActivity.class);
    }

    @Test
    public void eachServerSendsItsRequestAndShowsTheStudentsPage() throws Exception {
        MainActivity main = start();
        // Server n is spinner index n-1; radioButton checks HSC and radioButton2 checks SSC, as
        // the request paths below show.
        assertTrue(check(main, 1, R.id.radioButton, "2100451", "Sunita").contains("Rahul Patil"));
        assertTrue(check(main, 2, R.id.radioButton2, "3100781", "Kavita").contains("Amit Jadhav"));
        assertTrue(check(main, 3, R.id.radioButton, "2100452", "Asha").contains("Priya Deshmukh"));
        assertTrue(check(main, 4, R.id.radioButton2, "3100782", "Meena").contains("Sneha Kulkarni"));
        // The same roll number asked of the other board gets the site's no-result page.
        assertTrue(check(main, 1, R.id.radioButton2, "2100451", "Sunita").contains("No result found"));
        assertTrue(site.requests.get(0).startsWith("POST /hsc1/ regno=2100451&mname=Sunita "));
        // Server 2 sends GET <first digit>/<roll>_<first three letters of the mother's name, upper
        // case>.html, e.g. 3100781 with a name starting Kav gives 3/3100781_KAV.html.
        assertTrue(site.requests.get(1).startsWith("GET /ssc2/3/3100781_KAV.html "));
        assertTrue(site.requests.get(2).startsWith("POST /hsc3/ seatno=2100452&mname=Asha&B1=SUBMIT "));
        // Server 4 adds an id of six digits, each from 1 to 9.
        assertTrue(site.requests.get(3).matches("POST /ssc4/ rollNo=3100782&motherName=Meena&id=[1-9]{6} .*"));
    }

    @Test
    public void screenReadsItsOwnFieldsAfterALaterScreenCloses() throws Exception {
        MainActivity main = start();
        // Another main screen is created and destroyed first; the first screen must still send its
        // own fields.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        check(main, 1, R.id.radioButton, "2100451", "Sunita");
        assertTrue(site.requests.get(0).startsWith("POST /hsc1/ regno=2100451&mname=Sunita "));
    }

    @Test
    public void shortFieldsGiveSnackbarAndSendNothing() throws Exception {
        MainActivity main = start();
        // A two-letter name and a two-digit roll are each refused without a dialog.
        assertNull(check(main, 1, R.id.radioButton, "2100451", "Su"));
        assertNull(check(main, 1, R.id.radioButton, "21", "Sunita"));
        TextView snackbar = main.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Please Enter Roll no. and Mothers name", snackbar.getText().toString());
        // Neither refused check reached the site.
        assertTrue(site.requests.isEmpty());
    }

    @Test
    public void siteThatDoesNotAnswerGivesToast() throws Exception {
        // With the site stopped the connection fails, so the page is null and the toast is shown.
        site.stop();
        assertNull(check(start(), 1, R.id.radioButton, "2100451", "Sunita"));
        assertEquals("Result could not be fetched, please try another server", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sessionCookieIsSentBackAlsoAfterRestart() throws Exception {
        // The first request brings no cookie and gets session=s1; the second comes from a new
        // screen after a restart and must send it back.
        check(start(), 1, R.id.radioButton, "2100451", "Sunita");
        check(start(), 3, R.id.radioButton, "2100451", "Sunita");
        assertTrue(site.requests.get(0).endsWith(" cookie=null"));
        assertTrue(site.requests.get(1).endsWith(" cookie=session=s1"));
        // The cookie has also been copied to the WebView cookie manager for server 3's address.
        assertTrue(CookieManager.getInstance().getCookie(site.address("hsc", 3)).contains("session=s1"));
    }

    @Test
    public void expiredCookieIsNotSent() throws Exception {
        // Max-Age 1 is saved as now+1000 ms, so after 2.1 s the restart drops the cookie and the
        // next request goes without one.
        site.cookieMaxAge = 1;
        check(start(), 1, R.id.radioButton, "2100451", "Sunita");
        Thread.sleep(2100);
        check(start(), 1, R.id.radioButton, "2100451", "Sunita");
        assertTrue(site.requests.get(1).endsWith(" cookie=null"));
    }
}
