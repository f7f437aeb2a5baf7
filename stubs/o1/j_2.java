// Stands in for the ads SDK's FullScreenContentCallback: b() dismissed, c() failed to show, e() shown.
package o1;

import com.google.android.gms.ads.AdError;

public abstract class j_2 {
    public void b() {}

    public void c(AdError adError) {}

    public void e() {}
}
