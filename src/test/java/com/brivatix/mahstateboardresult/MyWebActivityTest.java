/*
 * Tests for the in-app web page screen, each built with the address under extra "C". The first
 * test shows the progress bar only while a page loads, keeps web links in the WebView, claims
 * other schemes, consumes long clicks and finishes on home-up. The second test shows that an
 * address which is not web is replaced by a default page.
 */
package com.brivatix.mahstateboardresult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyWebActivityTest {

    private static MyWebActivity open(String page) {
        // Opens the screen with the given address under extra "C", as the main screen passes a
        // pushed link.
        return Robolectric.buildActivity(MyWebActivity.class, new Intent().putExtra("C", page)).setup().get();
    }

    @Test
    public void loadsTheGivenPageWithProgressAndKeepsToWebLinks() {
        MyWebActivity activity = open("https://www.appmaker.example/news");
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals("https://www.appmaker.example/news", shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The client's callbacks are called directly to check how the progress bar follows page
        // loads.
        client.onPageStarted(webView, "https://www.appmaker.example/news", null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
        client.onPageFinished(webView, "https://www.appmaker.example/news");
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        // False lets the WebView load the http link itself; true for mailto means the screen
        // handles it.
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://www.appmaker.example/next"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:someone@appmaker.example"));
        // Returning true consumes the long click, so no selection or copy menu appears.
        assertTrue(shadowOf(webView).getOnLongClickListener().onLongClick(webView));
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void addressThatIsNotWebLoadsTheDefaultPage() {
        WebView webView = open("javascript:alert(1)").findViewById(R.id.webview);
        // The javascript: address is not run; the default home page is loaded instead.
        assertEquals("http://www.appmaker.example/", shadowOf(webView).getLastLoadedUrl());
    }
}
