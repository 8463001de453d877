// Stand-in for the Google Mobile Ads event type that b_2 names.
package com.google.android.gms.ads.e;

public class a_2 {
}
