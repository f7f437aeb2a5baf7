// Stands in for the ads SDK's MobileAds: initialization is immediate; no ad is ever served.
package com.google.android.gms.ads;

import android.content.Context;

import u1.b_2;
import u1.c_2;

public class MobileAds {
    /** Initializes and calls the listener back at once. */
    public static void a(Context context, c_2 listener) {
        listener.a(new b_2());
    }
}
