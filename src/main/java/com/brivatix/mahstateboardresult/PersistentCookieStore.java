/*
 * Wraps an in-memory java.net cookie store that answers every read. Add, remove and removeAll also
 * update a private "cookieStore" preferences file holding one JSON entry per cookie, keyed by
 * name, domain and path. The constructor reloads those entries, so a new instance sees the cookies
 * of earlier runs, and it drops entries that have expired or can't be parsed.
 */
package com.brivatix.mahstateboardresult;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;
import java.util.Map;

/**
 * A CookieStore whose cookies are also kept in the app's SharedPreferences, so that they outlive the app.
 */
public class PersistentCookieStore implements CookieStore {

    /**
     * Comes from a new CookieManager, so its cookies are not shared with any other manager's
     * store.
     */
    private final CookieStore store = new CookieManager().getCookieStore();
    private final SharedPreferences prefs;

    public PersistentCookieStore(Context context) {
        // The application context is used so the store does not hold on to the activity that
        // created it.
        prefs = context.getApplicationContext().getSharedPreferences("cookieStore", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            try {
                JSONObject saved = new JSONObject("" + entry.getValue());
                HttpCookie cookie = new HttpCookie(saved.getString("name"), saved.getString("value"));
                cookie.setDomain(saved.optString("domain", null));
                cookie.setPath(saved.optString("path", null));
                cookie.setSecure(saved.getBoolean("secure"));
                cookie.setVersion(saved.getInt("version"));
                // The saved expiry is absolute milliseconds, or -1 for a cookie without max-age;
                // for example, saved as now+60000 and reloaded 20000 ms later, the max-age becomes
                // (60000-20000)/1000 = 40 s.
                long expires = saved.getLong("expires");
                long now = System.currentTimeMillis();
                if (expires >= 0) {
                    cookie.setMaxAge((expires - now) / 1000);
                }
                // An expired entry is deleted and not restored; an entry with -1 is restored on
                // every start.
                if (expires >= 0 && expires <= now) {
                    editor.remove(entry.getKey());
                } else {
                    store.add(saved.isNull("uri") ? null : new URI(saved.getString("uri")), cookie);
                }
            } catch (Exception e) {
                editor.remove(entry.getKey());
            }
        }
        // All removals from the loop are written in one apply.
        editor.apply();
    }

    private static String keyOf(HttpCookie cookie) {
        // A null domain appears as "null", e.g. "session|null|/"; a cookie with the same name,
        // domain and path overwrites the earlier entry.
        return cookie.getName() + "|" + cookie.getDomain() + "|" + cookie.getPath();
    }

    @Override
    public void add(URI uri, HttpCookie cookie) {
        store.add(uri, cookie);
        // Max-age 0 means the cookie is being deleted, so only the saved copy is removed.
        if (cookie.getMaxAge() == 0) {
            prefs.edit().remove(keyOf(cookie)).apply();
            return;
        }
        try {
            JSONObject saved = new JSONObject();
            // JSONObject.NULL is stored explicitly so that isNull("uri") holds on reload; a null
            // domain or path is left out by put and read back as null through optString.
            saved.put("uri", uri == null ? JSONObject.NULL : uri.toString());
            saved.put("name", cookie.getName());
            saved.put("value", cookie.getValue());
            saved.put("domain", cookie.getDomain());
            saved.put("path", cookie.getPath());
            saved.put("secure", cookie.getSecure());
            saved.put("version", cookie.getVersion());
            // Max-age seconds become an absolute time, e.g. max-age 1 gives now + 1000 ms.
            saved.put("expires", cookie.getMaxAge() < 0 ? -1 : System.currentTimeMillis() + cookie.getMaxAge() * 1000);
            prefs.edit().putString(keyOf(cookie), saved.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<HttpCookie> get(URI uri) {
        return store.get(uri);
    }

    @Override
    public List<HttpCookie> getCookies() {
        return store.getCookies();
    }

    @Override
    public List<URI> getURIs() {
        return store.getURIs();
    }

    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        // The saved copy is removed even when the memory store has no such cookie; the result
        // reports the memory store only.
        prefs.edit().remove(keyOf(cookie)).apply();
        return store.remove(uri, cookie);
    }

    @Override
    public boolean removeAll() {
        // Clears the whole preferences file, which holds only cookie entries.
        prefs.edit().clear().apply();
        return store.removeAll();
    }
}
