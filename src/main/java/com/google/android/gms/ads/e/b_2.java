/*
 * Declares an interface of eight void callback methods that holds no state.
 */
package com.google.android.gms.ads.e;

public interface b_2 {

    void M();

    void N();

    void O();

    void Q();

    void R();

    void a(a_2 event);

    void b(int errorCode);

    void ha();

}
